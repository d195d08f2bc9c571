/*
 * Drives one GATT or SPP link through a LorvevelStateMachine, using H4 framing. State-machine
 * events arrive on stateListener. Received bytes are queued; initialisation starts the receive
 * thread and then notifies listeners; disconnection clears the scheduler, notifies listeners and
 * stops that thread. The receive thread polls the queue, feeds each chunk to the transport and
 * hands every decoded packet to the data listeners. Sending packetizes data with the transport and
 * passes each resulting packet to the state machine in order. An A2DP broadcast receiver
 * registered in the constructor closes the link when this device's A2DP connection drops.
 */
package com.lorvevel.liblinker.host;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.gatt.GattController;
import com.lorvevel.liblinker.physical.spp.SppController;
import com.lorvevel.liblinker.statemachine.LorvevelStateListener;
import com.lorvevel.liblinker.statemachine.LorvevelStateMachine;
import com.lorvevel.liblinker.transport.AbstractTransport;

public class GeneralHost extends AbstractHost
{
    RxParsingThread rxThread;
    LorvevelStateMachine stateMachine;

    private LorvevelStateListener stateListener = new LorvevelStateListener()
    {
        @Override
        public void onError(int aErrorType)
        {
            stateListenerMgr.onError(aErrorType);
        }

        @Override
        public void onMtuChanged(int aOffset) {
            // linkIndex only shrinks. With an MTU of 512 from the param, aOffset 185 gives 182 and
            // replaces it, while a later aOffset of 600 gives 597 and is ignored.
            int to = aOffset - 3;
            if (to < linkIndex) {
                linkIndex = to;
            }
        }

        @Override
        public void onWaitingReady()
        {
            stateListenerMgr.onWaitingConnectable();
        }

        // Pending scheduled data is dropped before listeners are told, and the receive thread is
        // stopped afterwards.
        @Override
        public void onDisconnected() {
            scheduler.clear();
            stateListenerMgr.onDisconnected();
            stopRxThread();
        }

        @Override
        public void onConnected()
        {
            stateListenerMgr.onConnected();
        }

        @Override
        public void onDataReceived(byte[] aBytes)
        {
            logger.verbose("GeneralHost", "onDataReceived");
            enqueueRx(aBytes);
        }

        @Override
        public void onInitialized()
        {
            // Starting the thread empties both queues before listeners hear of initialisation, so
            // bytes queued before this point are discarded.
            startRxThread2();
            stateListenerMgr.onInitialized();
        }
    };

    /**
     * Closes this link when A2DP reports disconnecting or disconnected. Intents for a device other
     * than this host's address are ignored.
     */
    public BroadcastReceiver a2dpReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // An intent with no device extra is not filtered out, and a missing state extra
                // counts as disconnected. Either case leads to closeBus2 below.
                if (device != null && !device.getAddress().equalsIgnoreCase(linkParam.getAddress()))
                {
                    return;
                }
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED);
                logger.verbose("GeneralHost", "mA2dpListener: ACTION_CONNECTION_STATE_CHANGED");
                logger.verbose("GeneralHost", "state: " + state);

                if (state == BluetoothProfile.STATE_DISCONNECTED)
                {
                    logger.verbose("GeneralHost", "BluetoothA2dp STATE_DISCONNECTED");
                    closeBus2();
                }
                if (state == BluetoothProfile.STATE_DISCONNECTING)
                {
                    logger.verbose("GeneralHost", "BluetoothA2dp STATE_DISCONNECTING");
                    closeBus2();
                }
            }
        }
    };

    public GeneralHost(Context aContext, LinkParam aParam)
    {
        super(aContext);

        this.linkParam = aParam;
        // Starts at the configured MTU; onMtuChanged can only lower it.
        this.linkIndex = this.linkParam.getMtu();

        logger.verbose("GeneralHost", "bdAddr= " + this.linkParam.getAddress() + ", linkType= " + aParam.getType());

        // A type matching neither case leaves physical null, and isBusOpened then always reports
        // false.
        switch(aParam.getType())
        {
            case GATT:
                physical = new GattController(context);
                break;
            case SPP:
                physical = new SppController(context);
                break;
        }

        // Replaces the default bypass transport, so send2 packetizes and the receive thread parses
        // with H4.
        setTransport(AbstractTransport.Type.H4);
        stateMachine = new LorvevelStateMachine(linkParam.getAddress(), physical, stateListener);

        IntentFilter a2dpFilter = new IntentFilter();
        a2dpFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(a2dpReceiver, a2dpFilter);
    }

    @Override
    public boolean closeBus2()
    {
        logger.verbose("GeneralHost", "closeBus()");
        return stateMachine.disconnect2();
    }

    @Override
    public boolean init2()
    {
        logger.verbose("GeneralHost", "init()");
        return stateMachine.init3();
    }

    /**
     * True only when both the state machine and the physical controller exist and the state
     * machine reports connected. Otherwise it logs the current state name.
     */
    @Override
    public boolean isBusOpened()
    {
        if (stateMachine != null && physical != null)
        {
            if (stateMachine.isConnected())
            {
                return true;
            }
            else
            {
                String state = stateMachine.getCurrentState().getName();
                logger.verbose("GeneralHost", "currentState getLinkType: "+ stateMachine.getLinkParam().getType());
                logger.verbose("GeneralHost", "currentState is " + state);
                return false;
            }
        }
        else
        {
            logger.verbose("GeneralHost", "mStateMachine or mPhysical is null");
            return false;
        }
    }

    @Override
    public boolean openBus2()
    {
        logger.verbose("GeneralHost", "openBus()");
        return connect2();
    }

    @Override
    public boolean reopen2()
    {
        logger.verbose("GeneralHost", "reopen()");
        return stateMachine.reconnect2();
    }

    /**
     * Refuses to send while the bus is not open. Otherwise the transport builds packets in its own
     * queue. Each packet is read, handed to send3, then removed. The result of send3 does not
     * affect the return value.
     */
    @Override
    public boolean send2(byte[] aBytes)
    {
        logger.verbose("GeneralHost", "send() to " + stateMachine.getLinkParam().getAddress());
        if (!isBusOpened())
        {
            logger.error("GeneralHost", "bus is not opened");
            return false;
        }

        if (! this.transport.packetize(aBytes, this.linkIndex))
        {
            logger.error("GeneralHost", "failed in parseTxDataToPacket");
            return false;
        }

        logger.verbose("GeneralHost", "TxPacketQueueSize = "+ transport.getTxCount());
        while(transport.getTxCount() > 0)
        {
            byte[] packet =  transport.getTxPacket();
            stateMachine.send3(packet);
            transport.removeTxPacket();
        }
        return true;
    }

    @Override
    public void submitScheduledData(TxScheduler.ITxScheduledData aData) {
        this.scheduler.scheduleData(aData);
    }

    @Override
    public void unlockScheduler2(String key) {
        logger.verbose("GeneralHost", "unlockScheduler()");
        this.scheduler.unlockScheduler(key);
    }

    /**
     * Any exception from the state machine's connect becomes error 2002 for the state listeners
     * and a false return. True means only that connect did not throw.
     */
    boolean connect2()
    {
        logger.verbose("GeneralHost", "connect()");

        try
        {
            this.stateMachine.connect(this.linkParam);

        }
        catch (Exception e)
        {
            logger.error("GeneralHost", e.getMessage());
            // connection failure error code
            stateListenerMgr.onError(2002);
            return false;
        }

        return true;
    }

    /**
     * The old thread is stopped before the queues are cleared, and a fresh thread then starts on
     * empty queues.
     */
    void startRxThread2()
    {
        stopRxThread();
        clearTxQueue();
        clearRxQueue();

        logger.verbose("GeneralHost", "startRxThread()");

        rxThread = new RxParsingThread();
        rxThread.start();
    }

    /**
     * Only clears the thread's running flag, then waits up to one second for it to exit. rxThread
     * is set to null even if that wait times out.
     */
    void stopRxThread()
    {
        try
        {
            if (rxThread != null)
            {
                synchronized (rxThread)
                {
                    if (rxThread != null)
                    {
                        logger.verbose("GeneralHost", "stopRxThread");
                        rxThread.interrupt();
                        rxThread.join(1000);
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.error("GeneralHost", e.getMessage());
        }

        rxThread = null;
    }

    class RxParsingThread extends Thread
    {
        private volatile boolean running;

        public RxParsingThread()
        {
            this.running = true;
        }

        /**
         * Replaces Thread.interrupt with a flag change. SystemClock.sleep ignores interrupts
         * anyway, and the 1 ms poll lets the loop notice the cleared flag quickly.
         */
        @Override
        public void interrupt()
        {
            logger.verbose("GeneralHost", "RxParsingThread: interrupt");
            this.running = false;
        }

        @Override
        public void run()
        {
            byte[] packet;

            logger.verbose("GeneralHost", "RxParsingThread is running");
            while (running)
            {
                // Polls every millisecond while the queue is empty.
                if (rxQueueSize() == 0)
                {
                    SystemClock.sleep(1);
                    continue;
                }

                while (running && (rxQueueSize()!=0) )
                {
                    // The chunk is removed before parsing, so a chunk the transport rejects is
                    // discarded. The break then falls back to the outer loop, which checks the
                    // running flag again.
                    packet = nextRxPacket();
                    dropRxPacket();

                    if (! transport.parseReceived(packet)) break;

                    // Decoded packets are delivered on this thread, so a slow data listener delays
                    // all further parsing.
                    while (transport.getRxCount()>0) {

                        packet = transport.getRxPacket();

                        dataListenerMgr.onPacketReceived(packet);
                        transport.removeRxPacket();
                    }

                }
            }
            logger.verbose("GeneralHost", "RxParsingThread is stopped");
        }
    }
}
