/*
 * Holds data listeners under unique keys and dispatches to them. Received packets go to listeners
 * until one returns true, while schedule timeouts go to every listener.
 */
package com.lorvevel.liblinker.host;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class HostDataListenerMgr
{
    private ConcurrentHashMap<String, HostDataListener> listeners;

    private LorvevelLogger logger = LorvevelLogger.getInstance();

    HostDataListenerMgr()
    {
        listeners = new ConcurrentHashMap<String, HostDataListener>();
    }

    /**
     * A null key or listener, or a key already present, returns false without replacing anything.
     */
    public boolean addListener(String aKey, HostDataListener aListener)
    {
        logger.verbose("HostDataListenerMgr","addListener:"+aKey);
        synchronized (this)
        {
            if (aKey == null || aListener == null) return false;
            if (listeners.containsKey(aKey)) return false;
            listeners.put(aKey, aListener);
            return true;
        }
    }

    public void onPacketReceived(byte[] aBytes)
    {
        this.logger.verbose("HostDataListenerMgr","onHostPacketReceived");
        this.logger.verboseBytes("HostDataListenerMgr", aBytes);

        // ConcurrentHashMap iteration order is not insertion order, so which listener gets the
        // first chance to claim a packet is not fixed. This loop runs without the manager's lock,
        // unlike the timeout dispatch.
        for (Map.Entry iter : listeners.entrySet())
        {
            HostDataListener val = (HostDataListener) iter.getValue();
            if (val.onPacketReceived(aBytes))
            {
                break;
            }
        }
    }

    public void onScheduleTimeout(TxScheduler.ITxScheduledData aData)
    {
        this.logger.verbose("HostDataListenerMgr","onHostScheduleTimeout");

        // Holding the lock makes addListener and removeListener calls from other threads wait
        // until every listener has been called.
        synchronized (this)
        {
            for (Map.Entry iter : listeners.entrySet())
            {
                HostDataListener val = (HostDataListener) iter.getValue();
                val.onScheduleTimeout(aData);
            }
        }
    }

    public boolean removeListener(String aKey)
    {
        logger.verbose("HostDataListenerMgr","removeListener:" + aKey);

        synchronized (this)
        {
            if (aKey == null) return false;
            if (!listeners.containsKey(aKey)) return false;
            listeners.remove(aKey);
            return true;
        }
    }
}
