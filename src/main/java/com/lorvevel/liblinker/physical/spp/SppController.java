/*
 * Runs a Bluetooth Classic RFCOMM link. connect opens a socket to the address in an SppLinkParam,
 * getAvailableBytes then opens the streams and starts a reader thread, write sends bytes, and
 * disconnect stops the reader and closes everything. A separate path, reset, polls the adapter's
 * A2DP profile state on a timer, counting failed polls and reporting either a stable connection or
 * a timeout error. Socket, streams and timers are guarded by one lock, and results go out through
 * the process-wide SppListenerMgr, some posted to the main thread and some fired on the calling,
 * reader or timer thread. The int methods return 0 on success; failures give 2002, 2003 or 2004,
 * or 1 from write.
 */
package com.lorvevel.liblinker.physical.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.libutils.Converter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SppController extends AbstractPhysical {
    private static final String TAG = SppController.class.getSimpleName();

    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothSocket socket = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * Posts onConnected, onInitialized and onDisconnected to the main thread; the other callbacks
     * do not go through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards the socket, streams and timers. connect and disconnect hold it while they block, so
     * write waits for them to finish.
     */
    private Object lock = new Object();
    /**
     * Incremented once per failed A2DP poll, and by reset while the stable timer is pending;
     * cleared only when the stable timer fires. Reaching 40 ends polling with error 2002.
     */
    private int connectionErrorCounter = 0;
    /**
     * Volatile because isConnected reads it from any thread without the lock.
     */
    volatile boolean connected;
    private ConnectedThread connectedThread;
    private Timer checkTimer;
    private Timer stableTimer;

    /**
     * Uses the UUID from linkParam, so connect must have stored it first. Any exception becomes
     * null, which connectSocket then hits as a NullPointerException and reports as 2004.
     */
    private BluetoothSocket createRfcommSocket(BluetoothDevice bd) {
        logger.error(TAG, "createRfcomm: " + linkParam.getSppUuid().toString());

        try {
            return bd.createRfcommSocketToServiceRecord(linkParam.getSppUuid());
        } catch (Exception e) {
            return null;
        }
    }

    SppLinkParam linkParam;

    Context context;

    /**
     * Performs the blocking connect while holding lock. An IOException closes and clears the
     * socket, while any other failure, including a null socket from createRfcommSocket, leaves the
     * field as is. Both failure paths clear connected and return 2004. On success it sets
     * connected and tells listeners 100 ms later on the main thread.
     */
    private int connectSocket(final BluetoothDevice bluetoothDevice) {
        logger.verbose(TAG, "Trying to connect" + bluetoothDevice.getAddress());

        synchronized (lock) {
            try {
                socket = createRfcommSocket(bluetoothDevice);

                socket.connect();
                connected = true;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenerMgr.notifyConnected();
                    }
                }, 100);
            } catch (IOException e) {
                logger.error(TAG, "IOException:" + e.getMessage());
                connected = false;
                try {
                    socket.close();
                } catch (IOException closeError) {
                    logger.error(TAG, "IOException:" + closeError.getMessage());
                }
                socket = null;
                return 2004;
            } catch (Exception e) {
                logger.error(TAG, "Exception:" + e.getMessage());
                connected = false;
                return 2004;
            }
        }

        logger.verbose(TAG, "SUCCESS");

        return 0;
    }

    /**
     * Closes input, output and socket in that order, then checks isConnected up to 3 times 500 ms
     * apart, so it may wait about 1500 ms before dropping the socket anyway. Success requires a
     * socket to exist; with none, or after any exception, it returns 2004 and sends no
     * onDisconnected. connected is cleared in every case.
     */
    private int doDisconnect() {
        logger.verbose(TAG, "doDisconnect");

        boolean isOk = false;

        synchronized (lock) {
            try {
                logger.verbose(TAG, "Trying to disconnect: " + linkParam.getAddress());
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }

                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }

                if (socket != null) {
                    logger.verbose(TAG, "BluetoothSocket closing");
                    socket.close();

                    for (int i = 0; i < 3; i++) {
                        if (socket.isConnected()) {
                            SystemClock.sleep(500);
                        } else {
                            logger.verbose(TAG, "BluetoothSocket closed");
                            break;
                        }
                    }

                    socket = null;

                    isOk = true;
                }
            } catch (Exception e) {
                inputStream = null;
                outputStream = null;
                socket = null;

                logger.error(TAG, "IOException" + e.getMessage());
            }

            connected = false;

            logger.verbose(TAG, "isOk = " + isOk);

            // The 100 ms pause happens while lock is still held, before onDisconnected is posted.
            if (isOk) {
                SystemClock.sleep(100);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listenerMgr.notifyDisconnected();
                    }
                });
            } else {
                return 2004;
            }
        }

        return 0;
    }
    /**
     * Needs the connected socket from connectSocket. It opens both streams, starts the reader for
     * this device and reports onInitialized 100 ms later. A missing socket surfaces as an
     * exception, which clears connected and returns 2004.
     */
    private int doInit2(BluetoothDevice bluetoothDevice) {
        logger.verbose(TAG, "doInit()");
        synchronized (lock) {
            try {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                startConnectedThread(bluetoothDevice.getAddress());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenerMgr.notifyInitialized();
                    }
                }, 100);

            } catch (IOException e) {
                logger.error(TAG, "IOException:" + e.getMessage());
                connected = false;
                return 2004;
            } catch (Exception e) {
                logger.error(TAG, "Exception:" + e.getMessage());
                connected = false;
                return 2004;
            }
        }

        logger.verbose(TAG, "SUCCESS");

        return 0;
    }
    /**
     * Called in a loop by ConnectedThread. read blocks until bytes arrive, and up to 2000 bytes
     * are copied into an exact-size array (a 5-byte chunk yields a 5-byte array), which listeners
     * receive on the reader thread. A read of 0 or -1 produces no callback.
     */
    private void handleInputStream2() throws IOException {
        logger.verbose(TAG, "handleInputStream()");

        byte[] buffer = new byte[2000];

        int count = inputStream.read(buffer);

        if (count > 0) {
            byte[] toBeTrimmed = new byte[count];

            System.arraycopy(buffer, 0, toBeTrimmed, 0, count);

            logger.verbose(TAG, "read: " + Converter.bytesToString(toBeTrimmed));

            listenerMgr.notifyDataReceived(toBeTrimmed);
        }
    }
    /**
     * A shared singleton, so listeners registered through any SppController receive events from
     * every instance.
     */
    private SppListenerMgr listenerMgr = SppListenerMgr.getInstance();

    public SppController(Context context) {
        this.context = context;
    }

    public void addListener(String type, SppListener listener) {
        listenerMgr.addListener(type, listener);
    }

    public boolean isConnected() {
        return connected;
    }
    /**
     * Flags any previous reader to stop before starting a new one bound to the given address.
     */
    public void startConnectedThread(String address) {
        stopConnectedThread();

        connectedThread = new ConnectedThread();
        connectedThread.address = address;
        connectedThread.start();
    }
    /**
     * Replaces any pending stable timer with a daemon timer that clears connectionErrorCounter
     * after 12000 ms and then discards itself.
     */
    void startStableConnectionTimer() {
        stopStableConnectionTimer();

        logger.verbose(TAG, "startStableConnectionTimer");

        synchronized (lock) {
            stableTimer = new Timer(true);
            stableTimer.schedule(new TimerTask() {
                public void run() {
                    connectionErrorCounter = 0;
                    stableTimer.cancel();
                    stableTimer = null;
                }
            }, 12000);
        }
    }
    public void stopConnectedThread() {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    void stopStableConnectionTimer() {
        logger.verbose(TAG, "stopStableConnectionTimer");

        synchronized (lock) {
            if (stableTimer != null) {
                stableTimer.cancel();
                stableTimer = null;
            }
        }
    }
    /**
     * Reader loop that keeps calling handleInputStream2 until cancel clears running. An
     * IOException ends the thread; if running is still set, the failure did not come from
     * disconnect, so the thread disconnects the controller itself. Other exceptions are logged and
     * the loop continues.
     */
    private class ConnectedThread extends Thread {

        public String address;

        private volatile boolean running = true;

        public ConnectedThread() {

        }

        /**
         * Only clears the flag. A thread blocked in read wakes when doDisconnect closes the input
         * stream, sees running false, and exits without calling disconnect again.
         */
        public void cancel() {
            running = false;
            logger.verbose(TAG, "ConnectedThread cancel");
        }

        public void run() {
            logger.verbose(TAG, "ConnectedThread running");

            while (running) {
                try {
                    if (socket != null) {
                        handleInputStream2();
                    }
                } catch (IOException e) {
                    if (running) {
                        logger.verbose(TAG, "Connected thread IO exec: "
                                + e.getMessage());
                    } else {
                        logger.verbose(TAG, "Connected thread IO exec: "
                                + e.getMessage() + "--by user");
                    }

                    if (running) {
                        SppController.this.disconnect();
                    }

                    return;
                } catch (IndexOutOfBoundsException ioobe) {
                    logger.verbose(TAG, "Connected thread ioobe");
                    ioobe.printStackTrace();
                } catch (Exception e) {
                    logger.verbose(TAG, "Connected thread Except: "
                            + e.getMessage());
                    e.printStackTrace();
                }
            }

            logger.verbose(TAG, "ConnectedThread closed");
        }
    }

    /**
     * Clears the reader's flag before closing, so the IOException caused by closing the stream is
     * treated as deliberate.
     */
    @Override
    public synchronized int disconnect() {
        logger.verbose(TAG, "close()");

        synchronized (lock) {
            stopConnectedThread();
            return doDisconnect();
        }
    }

    /**
     * Requires connect to have set bluetoothAdapter and linkParam. When connected it runs doInit2
     * and returns its code; otherwise it returns 2003.
     */
    @Override
    public int getAvailableBytes() {
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(linkParam.getAddress());

        if (bluetoothDevice == null) {
            logger.error(TAG, "Device not found.  Unable to connect.");
            return 2003;
        }

        if (isConnected()) {
            return doInit2(bluetoothDevice);
        } else {
            logger.error(TAG, "not connected.");
            return 2003;
        }
    }

    /**
     * Stores linkParam even when validation then fails. Each check returns 2002: no adapter, a
     * null address, a disabled adapter, or an address that checkBluetoothAddress rejects. That
     * last check comes before getRemoteDevice, which throws for a malformed address. The result of
     * connectSocket, 0 or 2004, is returned unchanged.
     */
    @Override
    public synchronized int connect(LinkParam linkParam) {
        logger.verbose(TAG, "open: " + linkParam.getAddress());

        this.linkParam = (SppLinkParam) linkParam;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null || linkParam.getAddress() == null) {
            logger.error(TAG, "BluetoothAdapter not initialized or invalid parameter.");
            return 2002;
        }

        if (!bluetoothAdapter.isEnabled()) {
            logger.error(TAG, "mBluetoothAdapter is not enable.");
            return 2002;
        }

        if (!BluetoothAdapter.checkBluetoothAddress(linkParam.getAddress())) {
            logger.error(TAG, "BluetoothAdapter not initialized or invalid parameter.");
            return 2002;
        }

        final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(linkParam.getAddress());

        if (bluetoothDevice == null) {
            logger.error(TAG, "Device not found.  Unable to connect.");
            return 2002;
        }

        return connectSocket(bluetoothDevice);
    }

    /**
     * Restarts profile polling. Any running check timer is cancelled, and a still-pending stable
     * timer counts as one more error. While the counter is under 40, listeners get onCheckStarted
     * and polls run every 6000 ms starting after 6000 ms. At 40 or more it only reports error
     * 2002.
     */
    @Override
    public void reset() {
        logger.verbose(TAG, "startCheckConnectable");

        synchronized (lock) {
            if (checkTimer != null) {
                checkTimer.cancel();
                checkTimer = null;
            }

            if (stableTimer != null) {
                logger.verbose(TAG, "mConnectionErrorCounter = " + connectionErrorCounter);

                connectionErrorCounter++;
            }

            if (connectionErrorCounter < 40) {
                listenerMgr.notifyCheckStarted();

                checkTimer = new Timer();
                checkTimer.schedule(new CheckProfileTask(), 6 * 1000, 6 * 1000);
            } else {
                listenerMgr.notifyError(2002);
            }
        }
    }

    /**
     * Runs on the check timer's thread and does nothing while the adapter is missing or off.
     * Starting from 0 with A2DP never connected, poll n at about 6n seconds sets the counter to n,
     * so poll 41 at about 246 s sees 40 and reports 2002.
     */
    class CheckProfileTask extends TimerTask {

        @Override
        public void run() {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                logger.verbose(TAG, "mConnectionErrorCounter = " + connectionErrorCounter);

                int timeout = 40;

                logger.verbose(TAG, "MAX_CONNECTION_ERROR = " + timeout);

                if (connectionErrorCounter >= timeout) {
                    logger.verbose(TAG, "Connection Timeout!!");

                    // Cancelling the timer from inside its own task lets this run finish and
                    // prevents any further runs.
                    stopSearching();

                    listenerMgr.notifyError(2002);
                } else {
                    logger.verbose(TAG, "checking profile");

                    // The link is judged by the A2DP profile state; the scan mode below is only
                    // logged.
                    int profileState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);

                    logger.verbose(TAG, "profile state: " + profileState);

                    int scanMode = bluetoothAdapter.getScanMode();

                    String tmpStr = "";

                    switch (scanMode) {
                        case BluetoothAdapter.SCAN_MODE_NONE:
                            tmpStr = "SCAN_MODE_NONE";
                            break;

                        case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                            tmpStr = "SCAN_MODE_CONNECTABLE";
                            break;

                        case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                            tmpStr = "SCAN_MODE_CONNECTABLE_DISCOVERABLE";
                            break;

                        default:
                            break;
                    }

                    logger.verbose(TAG, "BluetoothAdapter scanMode: " + tmpStr);

                    // On success, polling stops, this timer thread waits 2000 ms, fires
                    // onStableConnection itself, and arms the 12000 ms stable timer.
                    if (profileState == BluetoothProfile.STATE_CONNECTED) {
                        stopSearching();

                        SystemClock.sleep(2000);
                        listenerMgr.notifyStableConnection();
                        startStableConnectionTimer();
                    } else {
                        connectionErrorCounter++;
                    }
                }
            }
        }
    }

    /**
     * Cancels only the check timer; a pending stable timer keeps running.
     */
    @Override
    public void stopSearching() {
        logger.verbose(TAG, "stopCheckConnectable");

        synchronized (lock) {
            if (checkTimer != null) {
                checkTimer.cancel();
                checkTimer = null;
            }
        }
    }

    /**
     * Returns 1 on any exception, including a null outputStream before getAvailableBytes has
     * opened the streams. It holds lock, so it cannot interleave with connect or disconnect.
     */
    @Override
    public int write(byte[] data) {
        logger.verbose(TAG, "write()");

        synchronized (lock) {
            try {
                logger.verbose(TAG, "write: " + Converter.bytesToString(data));

                outputStream.write(data);
            } catch (Exception e) {
                logger.error(TAG, "IOException" + e.getMessage());

                return 1;
            }
        }

        return 0;
    }
}
