/*
 * Base for a single link. It holds the physical controller, a transport that frames outgoing data
 * and parses incoming bytes, a bounded receive queue, a transmit scheduler and two listener
 * managers. Received bytes enter through enqueueRx, and a reader takes them with nextRxPacket
 * followed by dropRxPacket, each step locking the queue on its own. Data released by the
 * TxScheduler comes back through mTxScheduleListener and goes straight to send2, while scheduler
 * timeouts go to the data listeners. Subclasses supply the open, close, init and send behaviour.
 */
package com.lorvevel.liblinker.host;

import android.content.Context;
import android.util.Log;

import com.lorvevel.liblinker.common.CircularArrayList;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.liblinker.transport.AbstractTransport;
import com.lorvevel.liblinker.transport.BypassTransport;
import com.lorvevel.liblinker.transport.H4Transport;
import com.lorvevel.liblinker.transport.NmeaTransport;
import com.lorvevel.liblogger.LorvevelLogger;

public abstract class AbstractHost
{
    protected Context context;

    protected AbstractTransport transport;
    protected AbstractPhysical physical;

    protected LinkParam linkParam;

    /**
     * Passed to the transport with each outgoing payload. GeneralHost sets it from the MTU and
     * lowers it later.
     */
    protected int linkIndex;
    protected LorvevelLogger logger;

    /**
     * Each queue holds at most 5000 entries. A further add throws, and enqueueRx turns that into a
     * false return.
     */
    private CircularArrayList<byte[]> txQueue;
    private CircularArrayList<byte[]> rxQueue;

    // Transmit Scheduler Related
    protected TxScheduler scheduler;

    protected HostStateListenerMgr stateListenerMgr;
    protected HostDataListenerMgr   dataListenerMgr;

    /**
     * Starts true and is set by LorvevelLinker on connect and disconnect. It is only a flag;
     * isBusOpened reports the real link state.
     */
    private boolean isConnected = true;

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * scheduler is built with it.
     */
    protected TxScheduler.TxScheduleListener mTxScheduleListener = new TxScheduler.TxScheduleListener()
    {
        @Override
        public void onDataReady(byte[] aBytes)
        {
            logger.verbose("AbstractHost", "onScheduleUpdated");
            // The boolean result of send2 is not passed back to the scheduler.
            send2(aBytes);
        }

        @Override
        public void onTimeout(TxScheduler.ITxScheduledData iTxScheduledData)
        {
            logger.verbose("AbstractHost", "onScheduleTimeout");
            dataListenerMgr.onScheduleTimeout(iTxScheduledData);
        }
    };

    public AbstractHost(Context aContext)
    {
        this.context = aContext;
        this.logger = LorvevelLogger.getInstance();
        this.txQueue = new CircularArrayList<>(5000);
        this.rxQueue = new CircularArrayList<>(5000);

        this.scheduler = new TxScheduler(this.context, mTxScheduleListener);

        // Default transport; GeneralHost replaces it with H4 in its constructor.
        this.transport = new BypassTransport();

        this.stateListenerMgr = new HostStateListenerMgr();
        this.dataListenerMgr = new HostDataListenerMgr();
    }

    public boolean addDataListener(String aKey, HostDataListener aListener)
    {
        return this.dataListenerMgr.addListener(aKey, aListener);
    }

    public boolean addStateListener(String aKey, HostStateListener aListener)
    {
        return this.stateListenerMgr.addListener(aKey, aListener);
    }

    /**
     * Returns false when the queue is full, and that packet is not stored.
     */
    protected boolean enqueueRx(byte[] packet)
    {
        synchronized (this.rxQueue)
        {
            try
            {
                this.rxQueue.add(packet);
            }
            catch (Exception e)
            {
                Log.e("AbstractHost", e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Ascii and H5 set transport to null. Any other value not listed keeps the current transport.
     */
    public void setTransport(AbstractTransport.Type transportType)
    {
        switch(transportType)
        {
            case Bypass:
                this.transport = new BypassTransport();
                break;
            case Ascii:
                this.logger.error("AbstractHost", "not implement yet!!!!!!!!!");
                this.transport = null;
                break;
            case Nmea:
                this.transport = new NmeaTransport();
                break;
            case H4:
                this.transport = new H4Transport();
                break;
            case H5:
                this.logger.error("AbstractHost", "not implement yet!!!!!!!!!");
                this.transport = null;
                break;
            default:
                break;
        }
    }

    protected boolean clearRxQueue()
    {
        synchronized (this.rxQueue)
        {
            try
            {
                this.rxQueue.clear();
            }
            catch (Exception e)
            {
                this.logger.error("AbstractHost", e.getMessage());
                return false;
            }
            return true;
        }
    }

    protected boolean clearTxQueue()
    {
        synchronized (this.txQueue)
        {
            try
            {
                this.txQueue.clear();
            }
            catch (Exception e)
            {
                Log.e("AbstractHost", e.getMessage());
                return false;
            }
            return true;
        }
    }

    public abstract boolean closeBus2();

    public boolean isConnected()
    {
        return isConnected;
    }

    /**
     * Peeks without removing. On an empty queue get(0) throws, the exception is logged, and null
     * is returned.
     */
    public byte[] nextRxPacket()
    {
        synchronized (rxQueue)
        {
            try
            {
                return rxQueue.get(0);
            }
            catch (Exception e)
            {
                logger.error("AbstractHost", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Takes the same lock as enqueueRx, so the size reflects all adds completed before the call.
     */
    public int rxQueueSize()
    {
        synchronized (rxQueue)
        {
            return rxQueue.size();
        }
    }

    public abstract boolean init2();

    public abstract boolean isBusOpened();

    public abstract boolean openBus2();

    /**
     * Removes the head; on an empty queue the exception is only logged. Peek and drop lock
     * separately, so the pair acts as one step only while a single thread drains the queue.
     */
    public void dropRxPacket()
    {
        synchronized (rxQueue)
        {
            try
            {
                rxQueue.remove(0);
            }
            catch (Exception e)
            {
                Log.e("AbstractHost", String.valueOf(e.getMessage()));
            }
        }
    }

    public boolean removeDataListener(String aKey)
    {
        return this.dataListenerMgr.removeListener(aKey);
    }

    public boolean removeStateListener(String aKey)
    {
        return this.stateListenerMgr.removeListener(aKey);
    }

    public abstract boolean reopen2();

    public abstract boolean send2(byte[] aBytes);

    public abstract void submitScheduledData(TxScheduler.ITxScheduledData aData);

    /**
     * Only changes the flag; the link itself is not touched.
     */
    public void setConnected(boolean aIsConnected)
    {
        isConnected = aIsConnected;
    }

    public abstract void unlockScheduler2(String key);
}
