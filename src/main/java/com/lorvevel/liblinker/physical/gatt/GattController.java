/*
 * Drives one Android BLE GATT connection for the link layer. connect opens the GATT directly;
 * gattCallback flips the connected flag and reports events to GattListenerMgr, and every later
 * operation is queued as a GattTask. Each task arms connectTimer and starts one GATT call, and the
 * matching success callback posts processNextTask to the main looper. A failing callback retries
 * the task, then reports the failure, marks the link down and closes the GATT and queue.
 * initServices, run after discovery, finds the Tx and Rx characteristics and queues notification
 * on Rx so that write can send through Tx, while reset and stopSearching run a delayed,
 * time-limited LE scan that reports a matching device's address.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.libutils.Converter;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * BLE GATT link over one BluetoothGatt. Every GATT operation except the initial connect goes
 * through taskQueue and runs one at a time. The next task starts only when the current one fails
 * to start or completes and processNextTask is posted, usually by a success callback, because
 * Android GATT accepts one outstanding operation per connection.
 */
public class GattController extends AbstractPhysical {

    Context context;
    BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    BluetoothGatt gatt;
    GattLinkParam linkParam;
    /**
     * Written from gattCallback and executeTask, read by every public entry point; volatile so
     * callers on other threads see the latest link state.
     */
    volatile boolean connected = false;
    /**
     * True from the moment reset is called, before the delayed scan actually starts, until
     * stopSearching clears it.
     */
    volatile boolean scanning = false;
    /**
     * Guards currentTask, taskQueue, both timers and the GATT teardown; Java monitors are
     * reentrant, so closeGatt2 and processNextTask may run while it is already held.
     */
    private Object lock = new Object();
    /**
     * Callbacks post processNextTask through this handler, so the next GATT call starts on the
     * main thread after the callback has returned.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private GattListenerMgr listenerMgr = GattListenerMgr.getInstance();
    private ConcurrentLinkedQueue<GattTask> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Null means idle: enqueueTask starts work at once only in that state, and the callbacks read
     * it to know which task just finished or failed.
     */
    private GattTask currentTask = null;
    /**
     * Holds the timeout timer for whichever task is running, not only connects; executeTask arms
     * it, and processNextTask, retryCurrentTask and closeGatt2 cancel it.
     */
    private Timer connectTimer = null;
    private Timer scanTimer = null;
    private final int scanTimeout = 240000;    /*scanTimeout is 240000ms (4min)*/
    /**
     * Both stay null until GattInitThread finds them among the discovered services.
     */
    BluetoothGattCharacteristic txCharacteristic = null;
    BluetoothGattCharacteristic rxCharacteristic = null;



    /**
     * bluetoothAdapter stays null until connect runs, so reset and stopSearching depend on connect
     * having been called first.
     */
    public GattController(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public void addListener(String name, GattListener listener) {
        listenerMgr.addListener(name, listener);
    }
    public boolean isConnected() {
        return connected;
    }
    /**
     * The service list is read here, on the caller's thread, and reflects the last discovery, so
     * this belongs after onServicesDiscovered has reported success.
     */
    public synchronized void initServices() {
        new GattInitThread(gatt.getServices()).start();
    }

    /**
     * If nothing is running, the new task starts at once on the caller's thread; otherwise it
     * waits until a callback posts processNextTask. Holding lock across the offer and the idle
     * check keeps two callers from both starting a task.
     */
    private void enqueueTask(GattTask t) {
        synchronized (lock) {
            taskQueue.offer(t);
            if (currentTask == null) {
                processNextTask();
            }
        }
    }
    /**
     * Cancels the task timer, disconnects and closes the GATT, then drops currentTask and every
     * pending task, so a success callback arriving later polls an empty queue. When gatt is
     * already null, only the timer and the queue are cleared.
     */
    private void closeGatt2() {
        logger.verbose("GattController","closeGatt()");
        synchronized (lock) {
            if (connectTimer != null) {
                connectTimer.cancel();
                connectTimer = null;
            }
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
            currentTask = null;
            taskQueue.clear();
        }
    }
    private int connectGatt2(ConnectParam p) {
        logger.verbose("GattController","Trying to connect gatt: " + p.getDevice().getAddress());
        stopSearching();
        // autoConnect is false, so this is a direct connection attempt, and TRANSPORT_LE forces an
        // LE link; the returned handle replaces the gatt field.
        gatt = p.getDevice().connectGatt(context, false, gattCallback,BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            logger.error("GattController","connectGatt return null");
            return 3001;
        } else {
            return 0;
        }
    }
    private int disconnectGatt(BluetoothGatt g) {
        logger.verbose("GattController","Trying to disconnect gatt: " + g.getDevice().getAddress());
        g.disconnect();
        return 0;
    }
    /**
     * Returns 0 when discovery started, 3011 when discoverServices refused, and 3002 when there is
     * no gatt or the link is down; the result arrives in onServicesDiscovered.
     */
    private int performDiscoverServices() {
        logger.verbose("GattController","doDiscoverServices()");
        if (gatt == null) {
            logger.error("GattController", "gatt is " + "null");
            return 3002;
        }
        else if (isConnected()) {
            logger.verbose("GattController","discoverServices: " + gatt.getDevice().getAddress());
            boolean success = gatt.discoverServices();
            if (success) {
                return 0;
            } else {
                return 3011;
            }
        } else {
            logger.error("GattController", "gatt is not connected");
            return 3002;
        }
    }
    private boolean performSetConnectionPriority(ConnectionPriorityParam p) {
        logger.verbose("GattController","doSetConnectionPriority()");
        if (!isConnected()) {
            logger.error("GattController","GATT is not connected");
            return false;
        }
        gatt.requestConnectionPriority(p.getPriority());
        // No GATT callback follows this request, so the queue is advanced here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                processNextTask();
            }
        });
        return true;
    }
    /**
     * No post here: onMtuChanged advances the queue once the exchange completes.
     */
    private boolean performSetMtu(MtuParam p) {
        logger.verbose("GattController","doSetMTU()");
        if (!isConnected()) {
            logger.error("GattController","GATT is not connected");
            return false;
        }
        gatt.requestMtu(p.getMtu());
        return true;
    }
    /**
     * Enables or disables local delivery first, then writes the client configuration descriptor
     * with the matching enable or disable value; true means the descriptor write started, and
     * onDescriptorWrite finishes the task.
     */
    private boolean performSetNotification(NotificationParam p) {
        logger.verbose("GattController","doSetNotification()");
        if (!isConnected()) {
            logger.error("GattController","GATT is not connected");
            return false;
        } else if (!gatt.setCharacteristicNotification(p.getCharacteristic(), p.isEnable())) {
            logger.error("GattController","setCharacteristicNotification return false");
            return false;
        }
        BluetoothGattDescriptor dcp = p.getCharacteristic().getDescriptor(UuidTable.clientConfigDescriptorUuid);
        if (dcp == null) {
            logger.error("GattController","getDescriptor return null");
            return false;
        } else {
            dcp.setValue(p.isEnable() ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

            BluetoothGattCharacteristic c = dcp.getCharacteristic();
            // The parent characteristic's write type is switched to WRITE_TYPE_DEFAULT for the
            // descriptor write and put back only after writeDescriptor accepts it; on refusal the
            // default type stays set.
            int oldWriteType = c.getWriteType();
            c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

            boolean success = gatt.writeDescriptor(dcp);
            if (success) {
                c.setWriteType(oldWriteType);
                return true;
            } else {
                logger.error("GattController","writeDescriptor return false");
                return false;
            }

        }
    }
    /**
     * Loads the data into the characteristic, then starts the write; false means setValue or
     * writeCharacteristic refused, and onCharacteristicWrite advances the queue on success.
     */
    private boolean performWriteCharacteristic(WriteCharacteristicParam p) {
        logger.verbose("GattController","doWriteCharacteristic()");
        if (!isConnected()) {
            logger.error("GattController","GATT is not connected");
            return false;
        }
        BluetoothGattCharacteristic c = p.getCharacteristic();
        boolean success = c.setValue(p.getData());
        if (success) {
            return gatt.writeCharacteristic(c);
        } else {
            logger.error("GattController","characteristic.setValue return false");
            return false;
        }
    }
    private boolean performReadCharacteristic(ReadCharacteristicParam p) {
        logger.verbose("GattController","doReadCharacteristic()");
        if (!isConnected()) {
            logger.error("GattController","GATT is not connected");
            return false;
        }
        BluetoothGattCharacteristic c = p.getCharacteristic();
        return gatt.readCharacteristic(c);
    }
    /**
     * Looks up the descriptor by the given UUID on the task's characteristic, writes the data to
     * it, and, once that write is accepted, also issues writeCharacteristic on the same
     * characteristic and returns that call's result.
     */
    private boolean performWriteDescriptor(WriteDescriptorParam p) {
        logger.verbose("GattController","doWriteDescriptor()");
        if (!isConnected()) {
            logger.error("GattController","GATT is not connected");
            return false;
        }
        BluetoothGattDescriptor dcp = p.getCharacteristic().getDescriptor(p.getUuid());
        if (dcp == null) {
            logger.error("GattController","getDescriptor return null");
            return false;
        } else {
            dcp.setValue(p.getData());
            BluetoothGattCharacteristic c = dcp.getCharacteristic();
            int oldWriteType = c.getWriteType();
            c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

            boolean success = gatt.writeDescriptor(dcp);
            if (success) {
                c.setWriteType(oldWriteType);
                return gatt.writeCharacteristic(p.getCharacteristic());
            } else {
                logger.error("GattController","writeDescriptor return false");
                return false;
            }
        }
    }
    /**
     * Re-arms the task timer with the task's own timeout before dispatching, so each retry gets a
     * fresh full timeout. Returns true only when the GATT call was accepted, with completion
     * arriving later in gattCallback; for the int-returning helpers, any nonzero code counts as
     * not started.
     */
    private boolean executeTask(GattTask t) {
        try {
            if (connectTimer != null) {
                connectTimer.cancel();
                connectTimer = null;
            }
            connectTimer = new Timer();
            connectTimer.schedule(new GattTimeoutTask(), t.getTimeout());
            switch (t.getTaskType()) {
                case CONNECT:
                    if (connectGatt2(t.getConnectParam()) != 0) {
                        return false;
                    }
                    return true;
                case DISCONNECT:
                    if (disconnectGatt(t.getGatt()) != 0) {
                        return false;
                    }
                    return true;
                case DISCOVER_SERVICES:
                    if (performDiscoverServices() != 0) {
                        return false;
                    }
                    return true;
                case SET_CONNECTION_PRIORITY:
                    return performSetConnectionPriority(t.getConnectionPriorityParam());
                case SET_MTU:
                    return performSetMtu(t.getMtuParam());
                case SET_NOTIFICATION:
                    return performSetNotification(t.getNotificationParam());
                case READ_CHARACTERISTIC:
                    return performReadCharacteristic(t.getReadCharacteristicParam());
                case WRITE_CHARACTERISTIC:
                    return performWriteCharacteristic(t.getWriteCharacteristicParam());
                case WRITE_DESCRIPTOR:
                    return performWriteDescriptor(t.getWriteDescriptorParam());
                default:
                    return false;
            }
        }catch(Exception e){
            logger.error("GattController",e.getMessage());
            connected = false;
            listenerMgr.notifyDisconnected(gatt);
            closeGatt2();
        }
        return false;
    }
    /**
     * Cancels the finished task's timer, then polls; an empty queue leaves currentTask null, which
     * lets the next enqueueTask start immediately. A task that fails to start is dropped with no
     * callback, and the next one is tried by recursion, so three queued tasks that all fail to
     * start cost four nested calls, the last finding the queue empty.
     */
    private void processNextTask() {
        synchronized (lock) {
            if (connectTimer != null) {
                connectTimer.cancel();
                connectTimer = null;
            }
            currentTask = taskQueue.poll();
            if (currentTask == null) {
                return;
            }
            if (!executeTask(currentTask)) {
                processNextTask();
            }
        }
    }
    /**
     * Re-executes the current task, which also re-arms its timer, while its retry count differs
     * from its limit. When giving up, the timer is cancelled so no timeout is reported afterwards.
     * Each re-execution counts one retry.
     */
    private boolean retryCurrentTask() {
        synchronized (lock) {
            // The test is inequality, so if the count starts at 0 and the limit is 2, a task runs
            // at most three times: once from processNextTask and twice from here.
            if (currentTask != null && currentTask.getRetryCount() != currentTask.getRetryLimit()) {
                currentTask.increaseRetryCount();
                // The result of executeTask is returned unchanged; callers treat a retry that
                // cannot start the same as exhausted retries and close the link.
                return executeTask(currentTask);
            } else {
                if (connectTimer != null) {
                    connectTimer.cancel();
                    connectTimer = null;
                }
                return false;
            }
        }
    }
    /**
     * Queued, so it waits behind pending operations; the link is closed and listeners are told
     * only when onConnectionStateChange reports STATE_DISCONNECTED. Returns 3002 when not
     * connected.
     */
    @Override
    public int disconnect() {
        logger.verbose("GattController","close()");
        if (!isConnected()) {
            logger.verbose("GattController",linkParam.getAddress() + " is not connected!");
            return 3002;
        }
        enqueueTask(GattTask.createDisconnect(gatt));
        return 0;
    }
    /**
     * Starts service discovery directly, outside the queue, and returns its start code, 0 on
     * success; onServicesDiscovered still posts processNextTask on success.
     */
    @Override
    public int getAvailableBytes(){
        return performDiscoverServices();
    }

    @Override
    public int connect(LinkParam l) {
        logger.verbose("GattController","open()");

        if (l == null) {
            logger.error("GattController","linkParam is invalid");
            return 3001;
        }

        // The cast throws if a LinkParam of another type is passed; the stored value is later read
        // by the scan callback and GattInitThread.
        linkParam = (GattLinkParam)l;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String address = linkParam.getAddress();
        if ((bluetoothAdapter == null) || (address == null)) {
            logger.error("GattController","BluetoothAdapter not initialized or invalid parameter.");
            return 3001;
        }

        // A live connection is refused with 3003, while a stale, unconnected handle is closed
        // first, which also empties any leftover queue.
        if (gatt != null) {
            if (isConnected()) {
                logger.verbose("GattController",address + " is already connected!");
                return 3003;
            }
            closeGatt2();
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            logger.error("GattController","Device not found.  Unable to connect.");
            return 3001;
        }

        // The task only wraps the device in a ConnectParam and is never queued; connectGatt2 is
        // called directly, so no task timer is armed for the connect, and the outcome arrives in
        // onConnectionStateChange.
        GattTask t = GattTask.createConnect(device);
        t.setTimeout(10000);
        return connectGatt2(t.getConnectParam());
    }
    /**
     * Acts only while scanning is set, so calls after the first do nothing; it also cancels the
     * scan timeout so ScanTimeoutTask cannot fire later.
     */
    @Override
    public void stopSearching() {
        synchronized (lock) {
            if (scanning == true) {
                logger.verbose("GattController","stopLeScan");
                scanning = false;
                if (scanTimer != null) {
                    scanTimer.cancel();
                    scanTimer = null;
                }
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }
    /**
     * Marks scanning at once so repeated calls do not stack, and starts the legacy LE scan 1000 ms
     * later on the main thread, bounded by scanTimeout.
     */
    @Override
    public void reset() {
        synchronized (lock) {
            if (scanning == false) {
                scanning = true;
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            // If stopSearching ran during the 1000 ms delay, the flag is false and
                            // the runnable returns before scanning, so notifyReset is not sent
                            // either.
                            if (!scanning) {
                                return;
                            }
                            logger.verbose("GattController", "startLeScan");
                            bluetoothAdapter.startLeScan(leScanCallback);

                            scanTimer = new Timer();
                            scanTimer.schedule(new ScanTimeoutTask(), scanTimeout);
                        }

                        listenerMgr.notifyReset();
                    }
                }, 1000);
            }
        }
    }
    /**
     * Sends through txCharacteristic, so GattInitThread must have found it first; returns the code
     * from writeCharacteristic.
     */
    @Override
    public int write(byte[] data) {
        return writeCharacteristic(txCharacteristic,data);
    }


    /**
     * Like setMtu2 and setNotification2, true means the request was queued, not that it completed;
     * the outcome arrives through gattCallback and the listeners.
     */
    public synchronized boolean setConnectionPriority2(int priority) {
        logger.verbose("GattController","setConnectionPriority(), priority= " + priority);
        if (!isConnected()) {
            logger.error("GattController",linkParam.getAddress() + " is not connected!");
            return false;
        }
        enqueueTask(GattTask.createSetConnectionPriority(gatt, priority));
        return true;
    }
    public synchronized boolean setMtu2(int mtu) {
        logger.verbose("GattController","setMtu(), mtu= " + mtu);
        if (!isConnected()) {
            logger.error("GattController",linkParam.getAddress() + " is not connected!");
            return false;
        }
        enqueueTask(GattTask.createSetMtu(gatt, mtu));
        return true;
    }
    public synchronized boolean setNotification2(BluetoothGattCharacteristic c, boolean isEnable) {
        logger.verbose("GattController","setNotification(), charUUID= " + c.getUuid().toString() + ", isEnabled=" + isEnable);
        if (!isConnected()) {
            logger.error("GattController",linkParam.getAddress() + " is not connected!");
            return false;
        }
        // Rejects characteristics without PROPERTY_NOTIFY before queuing, so
        // performSetNotification never runs for them.
        int prop = c.getProperties();
        if ((prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            logger.error("GattController","Cannot find PROPERTY_NOTIFY");
            return false;
        }
        enqueueTask(GattTask.createSetNotification(gatt, c, isEnable));
        return true;
    }
    /**
     * Unlike its siblings, returns an int: 0 when queued, 3002 when the link is down.
     */
    public synchronized int writeCharacteristic(BluetoothGattCharacteristic c, byte[] data) {
        logger.verbose("GattController","writeCharacteristic, charUUID= " + c.getUuid().toString() + ", data= " + Converter.bytesToHexString(data));
        if (!isConnected()) {
            logger.error("GattController",linkParam.getAddress() + " is not connected!");
            return 3002;
        }
        enqueueTask(GattTask.createWriteCharacteristic(gatt, c, data));
        return 0;
    }


    /**
     * Its methods are synchronized on the callback object, not on lock, so they do not block
     * callers that hold lock; queue work they trigger takes lock itself.
     */
    final private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Remembers the last reported state so a repeated report of the same state with
        // GATT_SUCCESS is ignored.
        private int lastState = BluetoothProfile.STATE_DISCONNECTED;

        @Override
        synchronized public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            super.onConnectionStateChange(g, status, newState);
            String deviceName = g.getDevice().getName();
            String mac = g.getDevice().getAddress();

            logger.verbose("GattController",deviceName + "(" + mac + "): onConnectionStateChange, status = " + status + ", newState = " + newState);

            // A repeated state with a failure status is not ignored and falls through to the
            // branches below.
            if (lastState == newState && status == BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            lastState = newState;

            // closeGatt2 runs before listeners are told, so they see an empty queue and a null
            // gatt field; the callback's own g is passed instead.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                logger.verbose("GattController","new State is STATE_DISCONNECTED");
                connected = false;
                closeGatt2();
                listenerMgr.notifyDisconnected(g);

            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                logger.verbose("GattController", "new State is STATE_CONNECTED");
                connected = true;
                listenerMgr.notifyConnected(g);

            } else if (status != BluetoothGatt.GATT_SUCCESS) {

                logger.verbose("GattController","status is not GATT_SUCCESS");
                connected = false;
                if (retryCurrentTask()) {
                    logger.verbose("GattController","retry");
                } else {
                    logger.verbose("GattController","failed to retry");
                    if (currentTask != null) {
                        listenerMgr.notifyCharacteristicRead(g, currentTask.getTaskType().toString(), status);
                    }
                    closeGatt2();
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        listenerMgr.notifyDisconnected(g);
                    }
                }
            }
        }

        @Override
        synchronized public void onServicesDiscovered(BluetoothGatt g, int status) {
            super.onServicesDiscovered(g, status);

            String deviceName = g.getDevice().getName();
            String mac = g.getDevice().getAddress();

            logger.verbose("GattController",deviceName + "(" + mac + "): onServicesDiscovered, status = " + status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!retryCurrentTask()) {
                    if (currentTask != null) {
                        listenerMgr.notifyCharacteristicRead(g, currentTask.getTaskType().toString(), status);
                    }
                    connected = false;
                    // Setting lastState here makes a following STATE_DISCONNECTED report with
                    // GATT_SUCCESS match the repeat check and be dropped, so closeGatt2 and the
                    // disconnect notice do not run twice; the same line appears in the other
                    // failure paths.
                    lastState = BluetoothProfile.STATE_DISCONNECTED;
                    closeGatt2();
                }
            } else {
                listenerMgr.notifyRssiRead(g, status);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processNextTask();
                    }
                });
            }
        }

        @Override
        synchronized public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(g, characteristic);

            String deviceName = g.getDevice().getName();
            String mac = g.getDevice().getAddress();
            logger.verbose("GattController",deviceName + "(" + mac + "): onCharacteristicChanged, characteristic UUID = " + characteristic.getUuid().toString());

            listenerMgr.notifyCharacteristicChanged(g, characteristic);
        }

        @Override
        synchronized public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor dcp, int status) {
            super.onDescriptorWrite(g, dcp, status);

            String deviceName = g.getDevice().getName();
            String mac = g.getDevice().getAddress();

            logger.verbose("GattController",deviceName + "(" + mac + "): onDescriptorWrite, descriptor UUID = " + dcp.getUuid().toString() + ", status = " + status);
            // GATT_INVALID_ATTRIBUTE_LENGTH is handled as a success, like GATT_SUCCESS.
            if (status != BluetoothGatt.GATT_SUCCESS && status != BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH) {
                if (!retryCurrentTask()) {
                    if (currentTask != null) {
                        listenerMgr.notifyCharacteristicRead(g, currentTask.getTaskType().toString(), status);
                    }
                    connected = false;
                    lastState = BluetoothProfile.STATE_DISCONNECTED;
                    closeGatt2();
                }
            } else {
                // Reads the characteristic and flag from currentTask's notification parameters, so
                // this relies on currentTask being the task whose descriptor write just finished.
                listenerMgr.notifyNotificationChanged(g, currentTask.getNotificationParam().getCharacteristic(), currentTask.getNotificationParam().isEnable(), status);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processNextTask();
                    }
                });
            }
        }

        @Override
        synchronized public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            super.onCharacteristicWrite(g, c, status);

            String deviceName = g.getDevice().getName();
            String mac = g.getDevice().getAddress();

            logger.verbose("GattController",deviceName + "(" + mac + "): onCharacteristicWrite, characteristic UUID = " + c.getUuid().toString() + ", status = " + status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!retryCurrentTask()) {
                    if (currentTask != null) {
                        listenerMgr.notifyCharacteristicRead(g, currentTask.getTaskType().toString(), status);
                    }
                    connected = false;
                    lastState = BluetoothProfile.STATE_DISCONNECTED;
                    closeGatt2();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processNextTask();
                    }
                });
            }
        }

        @Override
        synchronized public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            super.onCharacteristicWrite(g, c, status);

            String deviceName = g.getDevice().getName();
            String mac = g.getDevice().getAddress();

            logger.verbose("GattController",deviceName + "(" + mac + "): onCharacteristicRead, characteristic UUID = " + c.getUuid().toString() + ", status = " + status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!retryCurrentTask()) {
                    if (currentTask != null) {
                        listenerMgr.notifyCharacteristicRead(g, currentTask.getTaskType().toString(), status);
                    }
                    connected = false;
                    lastState = BluetoothProfile.STATE_DISCONNECTED;
                    closeGatt2();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processNextTask();
                    }
                });
            }
        }

        @Override
        synchronized public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            super.onMtuChanged(g, mtu, status);

            String deviceName = g.getDevice().getName();
            String mac = g.getDevice().getAddress();

            logger.verbose("GattController",deviceName + "(" + mac + "): onMtuChanged, status = " + status + ", mtu = " + mtu);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!retryCurrentTask()) {
                    if (currentTask != null) {
                        listenerMgr.notifyCharacteristicRead(g, currentTask.getTaskType().toString(), status);
                    }
                    connected = false;
                    lastState = BluetoothProfile.STATE_DISCONNECTED;
                    closeGatt2();
                }
            } else {
                listenerMgr.notifyMtuChanged(g, mtu, status);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processNextTask();
                    }
                });
            }
        }
    };

    final private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            if (device.getName() == null) {
                logger.verbose("GattController","Scanned LE Device: Unknown device, " + device.getAddress());
            } else {
                logger.verbose("GattController","Scanned LE Device: " + device.getName() + ", " + device.getAddress());
            }

            // A device matches either by address or by an advertisement record byte-for-byte equal
            // to the configured payload; the first match stops the scan.
            if (device.getAddress().equals(linkParam.getAddress())
                    || Arrays.equals(scanRecord, linkParam.getPayload())) {
                stopSearching();
                logger.verbose("GattController","target bdAddr= " + device.getAddress());

                // The address is reported 1000 ms later on the main thread, after stopSearching
                // has already run.
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenerMgr.notifyAddressChanged(device.getAddress());
                    }
                }, 1000);
            }
        }
    };

    /**
     * Runs on the Timer thread when a task outlives its timeout; it only reports the task's gatt,
     * type name and timeout, and does not change currentTask or the queue.
     */
    class GattTimeoutTask extends TimerTask {
        @Override
        public void run() {
            synchronized (lock) {
                if (currentTask != null) {
                    listenerMgr.notifyDescriptorWritten(currentTask.getGatt(), currentTask.getTaskType().toString(), currentTask.getTimeout());
                }
            }
        }
    }

    /**
     * Fires scanTimeout ms after the scan starts: it stops the scan and reports the name SCAN with
     * code 3001, with no gatt.
     */
    class ScanTimeoutTask extends TimerTask {
        @Override
        public void run() {
            stopSearching();
            listenerMgr.notifyCharacteristicRead(null, "SCAN", 3001);
        }
    }

    class GattInitThread extends Thread {
        /**
         * Captured when initServices ran; later discoveries do not update this list.
         */
        final List<BluetoothGattService> services;

        public GattInitThread(List<BluetoothGattService> services) {
            this.services = services;
        }

        private boolean findTxRxCharacteristics(List<BluetoothGattService> services) {
            boolean isTxCharFound = false;
            boolean isRxCharFound = false;

            for (BluetoothGattService service : services) {
                // Only services whose UUID equals the configured service UUID are searched; if
                // several match, later matches overwrite earlier ones.
                if (!service.getUuid().equals(linkParam.getServiceUuid())) {
                    continue;
                }

                List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
                for (BluetoothGattCharacteristic c : chars) {
                    UUID charUuid = c.getUuid();
                    if (charUuid.equals(linkParam.getCharacteristicUuid())) {
                        logger.verbose("GattController","Tx Characteristic found");
                        txCharacteristic = c;
                        isTxCharFound = true;
                    } else if (charUuid.equals(linkParam.getDescriptorUuid())) {
                        logger.verbose("GattController","Rx Characteristic found");
                        rxCharacteristic = c;
                        isRxCharFound = true;
                    }
                }
            }
            // Both must be found; finding only one still stores it in its field but returns false.
            if (isTxCharFound && isRxCharFound) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void run() {
            logger.verbose("GattController","GattInitThread is running");
            // Either failure is reported with a null task name and 3010; on success,
            // setNotification2 has only queued the Rx notification, whose result arrives in
            // onDescriptorWrite.
            if (!findTxRxCharacteristics(services)) {
                logger.error("GattController","failed in isTxRxCharcFound");
                listenerMgr.notifyCharacteristicRead(gatt, null, 3010);

            } else if(setNotification2(rxCharacteristic,true)){
                // enabling notification on the Rx characteristic has been queued
            }else {
                logger.error("GattController","failed in setNotification");
                listenerMgr.notifyCharacteristicRead(gatt, null, 3010);
            }
        }
    }

}
