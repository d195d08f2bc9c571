/*
 * Keeps state listeners under unique keys and forwards each host state event to every one of them.
 * Each dispatch holds the manager's lock, so registration changes from other threads wait until
 * the dispatch finishes. A listener that blocks delays all the others.
 */
package com.lorvevel.liblinker.host;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class HostStateListenerMgr
{
    private ConcurrentHashMap<String, HostStateListener> listeners;

    private LorvevelLogger logger = LorvevelLogger.getInstance();

    HostStateListenerMgr()
    {
        listeners = new ConcurrentHashMap<String, HostStateListener>();
    }

    /**
     * A null key or listener, or a key already registered, returns false and leaves the existing
     * entry in place. LorvevelLinker reaches this case when it re-adds listeners to a reused host.
     */
    public boolean addListener(String aKey, HostStateListener aListener)
    {
        logger.verbose("HostStateListenerMgr","addListener:" + aKey);

        synchronized (this)
        {
            if (aKey == null || aListener == null) return false;
            if (listeners.containsKey(aKey)) return false;
            listeners.put(aKey, aListener);
            return true;
        }
    }

    public void onConnected()
    {
        logger.verbose("HostStateListenerMgr","onHostConnected");

        synchronized (this)
        {
            // Calls follow ConcurrentHashMap iteration order, not registration order.
            for (Map.Entry iter : listeners.entrySet())
            {
                HostStateListener val = (HostStateListener) iter.getValue();
                val.onConnected();
            }
        }
    }

    /**
     * GeneralHost calls this after clearing its transmit scheduler and before stopping its receive
     * thread.
     */
    public void onDisconnected()
    {
        logger.verbose("HostStateListenerMgr","onHostDisconnected");

        synchronized (this)
        {
            for (Map.Entry iter : listeners.entrySet())
            {
                HostStateListener val = (HostStateListener) iter.getValue();
                val.onDisconnected();
            }
        }
    }

    /**
     * GeneralHost also calls this with code 2002 when starting a connection throws.
     */
    public void onError(int errorType)
    {
        logger.verbose("HostStateListenerMgr","onHostError: " + errorType);

        synchronized (this)
        {
            for (Map.Entry iter : listeners.entrySet())
            {
                HostStateListener val = (HostStateListener) iter.getValue();
                val.onError(errorType);
            }
        }
    }

    /**
     * GeneralHost calls this only after it has started its receive thread.
     */
    public void onInitialized()
    {
        logger.verbose("HostStateListenerMgr","onHostInitialized");

        synchronized (this)
        {
            for (Map.Entry iter : listeners.entrySet())
            {
                HostStateListener val = (HostStateListener) iter.getValue();
                val.onInitialized();
            }
        }
    }

    public void onWaitingConnectable()
    {
        logger.verbose("HostStateListenerMgr","onHostWaitingConnectable");

        synchronized (this)
        {
            for (Map.Entry iter : listeners.entrySet())
            {
                HostStateListener val = (HostStateListener) iter.getValue();
                val.onWaitingConnectable();
            }
        }
    }

    /**
     * A null or unknown key returns false. Removal is by key only, not by listener identity.
     */
    public boolean removeListener(String aKey)
    {
        logger.verbose("HostStateListenerMgr","removeListener:" + aKey);

        synchronized (this)
        {
            if (aKey == null) return false;
            if (!listeners.containsKey(aKey)) return false;
            listeners.remove(aKey);
            return true;
        }
    }
}
