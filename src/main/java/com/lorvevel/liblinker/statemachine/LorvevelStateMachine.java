/*
 * Drives a Bluetooth link through connect, initialize, disconnect and reconnect by passing
 * numbered messages through six states on top of a physical controller. Public calls such as
 * connect and send3 only post messages, SPP or GATT callbacks post more, and each state's
 * processMessage decides what to do with them. A handler that changes state stores the code for
 * its successor in pendingWhat, and BaseState.onExit re-posts that code so the new state acts on
 * it. Results reach the caller through LorvevelStateListener.
 */
package com.lorvevel.liblinker.statemachine;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Message;
import android.os.SystemClock;

import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.liblinker.physical.gatt.GattController;
import com.lorvevel.liblinker.physical.gatt.GattListener;
import com.lorvevel.liblinker.physical.spp.SppController;
import com.lorvevel.liblinker.physical.spp.SppListener;
import com.lorvevel.liblogger.LorvevelLogger;

public class LorvevelStateMachine extends StateMachine{

    /**
     * Serves both as the log tag and as the key under which the listener is registered with the
     * physical controller.
     */
    private static String TAG = "LorvevelStateMachine";

    /**
     * Each state is created once and reused, so its retryCount and pendingWhat stay in the object
     * between visits until onEnter resets them.
     */
    private State disconnectedState = new DisconnectedState();
    private State connectingState = new ConnectingState();
    private State connectedState = new ConnectedState();
    private State initializingState = new InitializingState();
    private State checkReadyState = new CheckReadyState();
    private State disconnectingState = new DisconnectingState();

    private LorvevelLogger logger = LorvevelLogger.getInstance();
    private LorvevelStateListener listener;
    private AbstractPhysical physical;
    private LinkParam linkParam;
    /**
     * Compared with retryCount using >, so ConnectingState makes up to four connect calls (it
     * retries at retryCount 0, 1 and 2 and gives up at 3).
     */
    private int maxRetries = 2;
    /**
     * Volatile because isConnected may read it outside the handler; it is cleared when 22 is
     * handled in DisconnectedState or InitializingState.
     */
    private volatile boolean connected = false;

    @Override
    protected void onHalting() {
        logger.verbose(TAG, "halting");
        // notifyAll must hold this object's monitor; it wakes any thread waiting on it once the
        // machine halts.
        synchronized (this) {
            notifyAll();
        }
    }

    /** start connect */
    public boolean connect(LinkParam linkParam) {
        logger.verbose(TAG, "connect()");
        // Stored before posting 1 because ConnectingState reads it to open the link and the GATT
        // callbacks cast and update it; reconnect2 relies on a value stored here earlier.
        this.linkParam = linkParam;
        // Only DisconnectedState and CheckReadyState have a case for 1; the other states drop it.
        sendWhat(1);
        return true;
    }

    /** start disconnect */
    public boolean disconnect2() {
        logger.verbose(TAG, "disconnect()");
        // DisconnectedState and DisconnectingState have no case for 2, so a disconnect request
        // there has no effect.
        sendMessage(obtainMessage(2));
        return true;
    }

    /** start reconnect */
    public boolean reconnect2() {
        logger.verbose(TAG, "reconnect()");
        // Only DisconnectedState reacts to 5: it moves to CheckReadyState, which calls
        // physical.reset() and waits for a ready callback to post 1.
        sendWhat(5);
        return true;
    }

    /** start init */
    public boolean init3() {
        logger.verbose(TAG, "init()");
        // Only ConnectedState has a case for 3; other states drop the request.
        sendWhat(3);
        return true;
    }

    public boolean send3(byte[] data) {
        logger.verbose(TAG, "send()");
        // The payload travels in msg.obj, and only ConnectedState writes it out.
        Message msg = new Message();
        msg.what = 4;
        msg.obj = data;
        sendMessage(msg);
        return true;
    }

    public boolean isConnected() {
        return connected;
    }

    public LinkParam getLinkParam() {
        return linkParam;
    }

    public LorvevelStateMachine(String name, AbstractPhysical phy, LorvevelStateListener listener) {
        super(name);
        this.physical = phy;
        this.listener = listener;
        addState(disconnectedState, null);
        addState(connectingState, null);
        addState(connectedState, null);
        addState(initializingState, null);
        addState(disconnectingState, null);
        addState(checkReadyState, null);
        // All six states are added flat, each with a null parent, and the machine starts in
        // DisconnectedState.
        setInitialState(disconnectedState);
        // A listener is added only for SppController or GattController; with any other physical
        // type, no link callbacks reach the machine.
        if (SppController.class.isInstance(this.physical)) {
            ((SppController)this.physical).addListener(TAG, sppListener);
        } else if (GattController.class.isInstance(this.physical)) {
            ((GattController)this.physical).addListener(TAG, gattListener);
        }
        this.start();
    }

    class DisconnectedState extends BaseState {

        public DisconnectedState() {
            stateName = "DisconnectedState";
        }

        @Override
        public boolean processMessage(Message msg) {
            logger.verbose(TAG, "DisconnectedState message: " + msg.what);
            // Once a handler has stored pendingWhat and called transitionTo, any further message
            // that still reaches this state goes to deferMessage instead of being acted on in the
            // old state.
            if (this.pendingWhat > 0) {
                deferMessage(msg);
                return true;
            }
            switch (msg.what) {
                // For example, connect posts 1, this case stores 11, and onExit posts 11 so that
                // ConnectingState opens the link.
                case 1: // connect request
                    pendingWhat = 11;
                    transitionTo(connectingState);
                    break;
                case 5: // reconnect request
                    pendingWhat = 51;
                    transitionTo(checkReadyState);
                    break;
                // Usually this is the 22 re-posted by the previous state's onExit, and this is
                // where the listener learns of the disconnect.
                case 22: // link closed
                    connected = false;
                    physical.stopSearching();
                    listener.onDisconnected();
                    break;
            }
            return true;
        }
    }
    class ConnectingState extends BaseState {

        public ConnectingState() {
            stateName = "ConnectingState";
        }

        @Override
        public boolean processMessage(Message msg) {
            logger.verbose(TAG, "ConnectingState message: " + msg.what);
            if (this.pendingWhat > 0) {
                deferMessage(msg);
                return true;
            }
            switch (msg.what) {
                case 11: // open the physical link
                    logger.verbose(TAG, "mPhysical.open() type = " + linkParam.getType().toString());
                    int ret = physical.connect(linkParam);
                    logger.verbose(TAG, "ret = " + ret);
                    // 0 means the request was accepted; the state then waits for the 12 that the
                    // onConnected callback posts.
                    if (ret == 0) {
                        // success, wait for the connected callback
                    } else if (ret == 0 || retryCount > maxRetries) { // failed
                        // connect fail
                        logger.verbose(TAG, "out of retry limit");
                        // Giving up re-posts 22 on exit, so DisconnectedState reports
                        // onDisconnected.
                        pendingWhat = 22;
                        transitionTo(disconnectedState);
                    } else {
                        // retry
                        logger.verbose(TAG, "retry connect");
                        retryCount++;
                        // The sleep blocks the handler for 500 ms, and the retried 11 stays in
                        // this state, so onEnter does not reset retryCount.
                        SystemClock.sleep(500);
                        sendMessage(obtainMessage(11));
                    }
                    break;
                case 2: // disconnect request
                    pendingWhat = 21;
                    transitionTo(disconnectingState);
                    break;
                // 12 is not acted on here: onExit re-posts it, and ConnectedState sets connected
                // and calls onConnected.
                case 12: // link connected
                    pendingWhat = 12;
                    transitionTo(connectedState);
                    break;
                case 22: // link closed
                    pendingWhat = 22;
                    transitionTo(disconnectedState);
                    break;
            }
            return true;
        }
    }
    class ConnectedState extends BaseState {

        public ConnectedState() {
            stateName = "ConnectedState";
        }

        @Override
        public boolean processMessage(Message msg) {
            logger.verbose(TAG, "ConnectedState message: " + msg.what);
            if (this.pendingWhat > 0) {
                deferMessage(msg);
                return true;
            }
            switch (msg.what) {
                case 4: // send data
                    // The cast relies on send3 having put a byte array in obj.
                    byte[] data = (byte[])msg.obj;
                    physical.write(data);
                    break;
                case 2: // disconnect request
                    pendingWhat = 21;
                    transitionTo(disconnectingState);
                    break;
                case 12: // link connected
                    // The only place connected becomes true. It stays true through initializing
                    // until the link closes.
                    connected = true;
                    listener.onConnected();
                    break;
                case 22: // link closed
                    pendingWhat = 22;
                    transitionTo(disconnectedState);
                    break;
                // onExit posts 31, which makes InitializingState start initialization.
                case 3: // init request
                    pendingWhat = 31;
                    deferMessage(msg);
                    transitionTo(initializingState);
                    break;
                // This is the 32 that InitializingState re-posts on exit after initialization
                // succeeds.
                case 32: // initialized
                    listener.onInitialized();
                    break;
            }
            return true;
        }
    }
    class InitializingState extends BaseState {

        public InitializingState() {
            stateName = "InitializingState";
        }

        @Override
        public boolean processMessage(Message msg) {
            logger.verbose(TAG, "InitializingState message: " + msg.what);
            if (this.pendingWhat > 0) {
                deferMessage(msg);
                return true;
            }
            switch (msg.what) {
                // 32 comes from SppListener.onInitialized or GATT onNotificationStateChanged and
                // is forwarded so that ConnectedState reports onInitialized.
                case 32: // initialized
                    pendingWhat = 32;
                    transitionTo(connectedState);
                    break;
                case 31: // start initialization
                    // A nonzero result is passed to onError as the error code, and the machine
                    // returns to ConnectedState with nothing posted; on zero it waits for 32.
                    int ret = physical.getAvailableBytes();
                    if (ret != 0) {
                        listener.onError(ret);
                        transitionTo(connectedState);
                    }
                    break;
                case 2: // disconnect request
                    pendingWhat = 21;
                    transitionTo(disconnectingState);
                    break;
                // A link loss here reports onDisconnected at once and moves to CheckReadyState
                // with 51, which starts a reconnect instead of staying disconnected.
                case 22: // link closed
                    connected = false;
                    listener.onDisconnected();
                    pendingWhat = 51;
                    transitionTo(checkReadyState);
                    break;
            }
            return true;
        }
    }
    class DisconnectingState extends BaseState {

        public DisconnectingState() {
            stateName = "DisconnectingState";
        }

        @Override
        public boolean processMessage(Message msg) {
            logger.verbose(TAG, "DisconnectingState message: " + msg.what);
            if (this.pendingWhat > 0) {
                deferMessage(msg);
                return true;
            }
            switch (msg.what) {
                case 21: // close the physical link
                    // Asks the physical link to disconnect at most 3 times, 500 ms apart. After that
                    // it forces DisconnectedState with 22. Once a request returns 0, it waits for the
                    // link-closed callback.
                    if (retryCount > maxRetries) {
                        pendingWhat = 22;
                        transitionTo(disconnectedState);
                    } else if (physical.disconnect() != 0) {
                        // retry
                        logger.verbose(TAG, "retry disconnect");
                        retryCount++;
                        SystemClock.sleep(500);
                        sendMessage(obtainMessage(21));
                    }
                    break;
                // The disconnect ends here, and 22 is re-posted so that DisconnectedState reports
                // it.
                case 22: // link closed
                    pendingWhat = 22;
                    transitionTo(disconnectedState);
                    break;
            }
            return true;
        }
    }
    class CheckReadyState extends BaseState {

        public CheckReadyState() {
            stateName = "CheckReadyState";
        }

        @Override
        public boolean processMessage(Message msg) {
            logger.verbose(TAG, "CheckReadyState message: " + msg.what);
            if (this.pendingWhat > 0) {
                deferMessage(msg);
                return true;
            }
            switch (msg.what) {
                case 51: // wait until the device is ready
                    // reset() starts the wait; later a ready callback posts 1, or an error while
                    // in this state posts 0.
                    physical.reset();
                    break;
                case 1: // ready to reconnect
                    // Any search still running is stopped before reconnecting, so connect3 starts
                    // afresh.
                    physical.stopSearching();
                    pendingWhat = 11;
                    transitionTo(connectingState);
                    break;
                case 2: // disconnect request
                    physical.stopSearching();
                    // A disconnect during the wait re-posts 22, so the listener still receives
                    // onDisconnected.
                    pendingWhat = 22;
                    transitionTo(disconnectedState);
                    break;
                // pendingWhat stays -1, so nothing is re-posted and onDisconnected is not called;
                // the error has already gone to the listener.
                case 0: // error while checking
                    physical.stopSearching();
                    transitionTo(disconnectedState);
                    break;
            }
            return true;
        }
    }

    /**
     * Holds the shared transition protocol: a handler stores the next code in pendingWhat and
     * calls transitionTo, onExit posts that code, and onEnter clears it.
     */
    class BaseState extends State {
        protected volatile String stateName = "BaseState";
        protected volatile int retryCount = 0;
        protected volatile int pendingWhat = -1;

        @Override
        public void onEnter() {
            logger.verbose(TAG, "enter " + stateName);
            // Without this reset, a pendingWhat left from the last visit would make every message
            // in this state get deferred.
            this.pendingWhat = -1;
            this.retryCount = 0;
        }

        @Override
        public void onExit() {
            logger.verbose(TAG, "exit " + stateName);
            // -1 means there is nothing to forward, as when InitializingState or CheckReadyState
            // leave after an error.
            if (this.pendingWhat >= 0) {
                logger.verbose(TAG, "sendMessage " + this.pendingWhat);
                sendMessage(obtainMessage(this.pendingWhat));
            }
        }
    }

    /**
     * Turns SPP callbacks into messages for the state handlers, or passes them straight to the
     * listener when no state change is involved.
     */
    public SppListener sppListener = new SppListener() {

        @Override
        public void onCheckStarted() {
            logger.verbose(TAG, "onSppWaitingReady");
            listener.onWaitingReady();
        }

        @Override
        public void onStableConnection() {
            logger.verbose(TAG, "onSppReadyToReconnect");
            sendMessage(obtainMessage(1));
        }

        @Override
        public void onConnected() {
            logger.verbose(TAG, "onSppConnected");
            sendMessage(obtainMessage(12));
        }

        @Override
        public void onDisconnected() {
            logger.verbose(TAG, "onSppDisconnected");
            sendMessage(obtainMessage(22));
        }

        @Override
        public void onInitialized() {
            logger.verbose(TAG, "onSppInitialized");
            sendMessage(obtainMessage(32));
        }

        @Override
        public void onError(int errorCode) {
            logger.verbose(TAG, "onSppError: " + errorCode);
            // 0 is posted only when the current state's name equals CheckReadyState, which ends
            // the wait there; the error reaches the listener in every state.
            if (getCurrentState().getName().equals("CheckReadyState")) {
                sendMessage(obtainMessage(0));
            }
            listener.onError(errorCode);
        }

        @Override
        public void onDataReceived(byte[] value) {
            // Received data skips the state handlers, so it is delivered in any state.
            listener.onDataReceived(value);
        }
    };

    public GattListener gattListener = new GattListener() {

        @Override
        public void onDeviceFound(String address) {
            logger.verbose(TAG, "onGattReadyToReconnect");
            // The found address is stored in the shared linkParam before 1 is posted, so the next
            // connect uses it; this needs linkParam from an earlier connect.
            linkParam.setAddress(address);
            sendMessage(obtainMessage(1));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            logger.verbose(TAG, "onGattServicesDiscovered");
            GattController controller = (GattController) physical;
            GattLinkParam param = (GattLinkParam) linkParam;
            // Connection priority is set only when the max write length is positive; the MTU
            // request is made in either case.
            if (param.getMaxWriteLength() > 0) {
                controller.setConnectionPriority2(param.getMaxWriteLength());
            }
            controller.setMtu2(param.getMtu());
        }

        @Override
        public void onNotificationStateChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enabled, int status) {
            logger.verbose(TAG, "onGattNotificationStateChanged");
            // Posts 32, which completes initialization, whatever the enabled flag or status.
            sendWhat(32);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            logger.verbose(TAG, "onGattMtuChanged: "+mtu);
            // The MTU is reported whatever the status, and then initServices continues setup on
            // the controller.
            listener.onMtuChanged(mtu);
            ((GattController)physical).initServices();
        }

        @Override
        public void onScanStarted() {
            logger.verbose(TAG, "onGattWaitingReady");
            listener.onWaitingReady();
        }

        @Override
        public void onConnected(BluetoothGatt gatt) {
            logger.verbose(TAG, "onGattConnected");
            sendMessage(obtainMessage(12));
        }

        @Override
        public void onDisconnected(BluetoothGatt gatt) {
            logger.verbose(TAG, "onGattDisconnected");
            sendMessage(obtainMessage(22));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            logger.verbose(TAG, "onGattCharacteristicChanged");
            listener.onDataReceived(characteristic.getValue());
        }

        @Override
        public void onOperationFailed(BluetoothGatt gatt, String taskName, int errorCode) {
            logger.verbose(TAG, "onGattTaskTimeout: "+taskName);
            // Reports the fixed code 3020 instead of errorCode and posts no message, so the state
            // stays the same.
            listener.onError(3020);
        }

        @Override
        public void onTaskTimeout(BluetoothGatt gatt, String taskName, int errorCode) {
            logger.verbose(TAG, "onGattFailed: "+errorCode);
            // As with SPP, 0 is posted only in CheckReadyState, while every error is passed on to
            // the listener.
            if (getCurrentState().getName().equals("CheckReadyState")) {
                sendMessage(obtainMessage(0));
            }
            listener.onError(errorCode);
        }
    };
}
