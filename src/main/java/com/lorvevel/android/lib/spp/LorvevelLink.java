/*
 * Holds one RFCOMM link to a device address and moves framed packets in both directions. connect
 * opens the socket and streams, builds a fresh QueuedCmdsCommander and starts ConnectedThread. It
 * must succeed before sendCommand or the sendMmiCmd methods are used, because cmdsCommander is
 * null until then. Outgoing commands are written at once only when the queue is empty and its
 * enabled flag is set; otherwise they wait until the reader thread sees a simple-group response
 * and calls resumeQueuedCmds. The reader rebuilds frames in a QueuedRespIndCommander and hands
 * them to the MMI, caller-name and ACL dispatchers, along with the listeners stored by the
 * setters.
 */
package com.lorvevel.android.lib.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lorvevel.android.lib.ota.OnOtaGetFwVersionListener;
import com.lorvevel.android.lib.spp.Broadcaster.AclPacketBroadcaster;
import com.lorvevel.android.lib.spp.Commander.QueuedCmdsCommander;
import com.lorvevel.android.lib.spp.Commander.QueuedRespIndCommander;
import com.lorvevel.android.lib.spp.PacketParser.CallerNamePacketDispatcher;
import com.lorvevel.android.lib.spp.PacketParser.MmiPacketDispatcher;
import com.lorvevel.android.lib.spp.connection.OnLorvevelSppStateListener;
import com.lorvevel.android.lib.spp.mmi.LorvevelMMICmd;
import com.lorvevel.android.lib.spp.mmi.OnLorvevelCallerNameEventListener;
import com.lorvevel.android.lib.spp.mmi.OnLorvevelMmiEventListener;
import com.lorvevel.android.lib.util.Common;
import com.lorvevel.android.lib.util.Converter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

public class LorvevelLink{

    /**
     * Sixteen bytes that bytesToUuid turns into the service UUID that createSocket tries first.
     */
    private static final byte[] uuidBytes = {0, 0, 0, 0, 0, 0, 0, 0, 0, -103, -86, -69, -52, -35, -18, -1};
    /**
     * Set by each connect call before the adapter check, so it changes even when that connect
     * returns false.
     */
    private String deviceAddress = null;

    private Context context;

    private QueuedCmdsCommander cmdsCommander;

    private OnLorvevelMmiEventListener mmiListener;
    private OnLorvevelCallerNameEventListener callerNameListener;
    private OnLorvevelSppStateListener sppStateListener;
    private OnOtaGetFwVersionListener otaListener;


    private ConnectedThread connectedThread;

    /**
     * Bluetooth Adapter
     */
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothSocket socket = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * Becomes true only after socket.connect and both stream lookups succeed. write, connect and
     * disconnect all branch on it.
     */
    private boolean connected = false;



    /**
     * 建立AirohaLink物件
     *
     * @param context
     */
    public LorvevelLink(Context context) {
        this.context = context;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 開始監聽與接收SPP傳來資料的Thread
     */
    private synchronized void startConnectedThread() {

        // cancel only clears the old thread's running flag, so that thread stops after its current
        // read returns or throws. The field then points at the new reader.
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectedThread = new ConnectedThread(context);
        connectedThread.start();

    }

    /**
     * 在斷開連線時，中斷接收SPP資料的Thread
     */
    private void stopConnectedThread() {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }


    /**
     * 取出佇列中封包來送出的方法
     */
    private synchronized void resumeQueuedCmds() {
        // enabled is set before dequeuing, so when the queue is empty the flag stays true and the
        // next sendCommand writes straight away. When a packet is found, it is written after a 500
        // ms pause and enabled is cleared again, which keeps one command outstanding. This method
        // shares the object lock with sendCommand, so sendCommand callers wait through the pause.
        cmdsCommander.enabled = true;
        byte[] packet = cmdsCommander.dequeue();
        SystemClock.sleep(500);

        if (packet != null) {
            write(packet);
            cmdsCommander.enabled = false;
        }
    }

    /**
     * 建立SPP藍牙連線SOCKET
     *
     * @param device
     * @return
     */
    private BluetoothSocket createSocket(BluetoothDevice device) {

        /*
         * Default return value
         */
        BluetoothSocket result = null;

        // The custom UUID is tried first, and the standard serial-port UUID only if that call
        // returns null. An IOException from either attempt makes the method return null, which
        // connect treats as no socket.
        final UUID SPP_UUID = bytesToUuid( uuidBytes );
        final UUID SPP_Android_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


        try {

            result = device.createRfcommSocketToServiceRecord(SPP_UUID);
            if (null == result) {
                // 獲得藍芽通訊用的socket
                result = device.createRfcommSocketToServiceRecord(SPP_Android_UUID);
            }

        } catch (IOException e) {

            result = null;
        }

        return result;

    }

    private static UUID bytesToUuid( byte[] bytes ) {

        // ByteBuffer reads big-endian by default, so bytes 0 to 7 form the high long of the UUID
        // and bytes 8 to 15 the low long.
        ByteBuffer bb = ByteBuffer.wrap( bytes );
        long high = bb.getLong();
        long low = bb.getLong();
        return new UUID( high, low );

    }

    /**
     * 從ConnectedThread通知SPP藍牙已連線
     */
    private void notifyConnected() {
        if (sppStateListener != null) {
            sppStateListener.onConnected();
        }
    }

    /**
     * 從ConnectedThread通知SPP藍牙已斷線
     */
    private void notifyDisconnected() {
        if (sppStateListener != null) {
            sppStateListener.onDisconnected();
        }
    }

    /**
     * 設定MMI事件之Listener
     *
     * @param mmiListener
     */
    public void setMmiListener(OnLorvevelMmiEventListener mmiListener) {
        this.mmiListener = mmiListener;
    }

    /**
     * 設定OTA流程事件之Listener
     *
     * @param otaListener
     */
    public void setOtaListener(OnOtaGetFwVersionListener otaListener) {
        this.otaListener = otaListener;
    }

    /**
     * 設定 CallerName 事件之Listener
     *
     * @param callerNameListener
     */
    public void setCallerNameListener(OnLorvevelCallerNameEventListener callerNameListener) {
        this.callerNameListener = callerNameListener;
    }

    /**
     * 設定SPP藍牙連線狀態改變時的Listener
     *
     * @param pppStateListener
     */
    public void setSppStateListener(OnLorvevelSppStateListener pppStateListener) {
        this.sppStateListener = pppStateListener;
    }


    /**
     * 送出MMI Command L
     *
     */
    public void sendMmiCmdL(){
        this.sendCommand(LorvevelMMICmd.cmdKeyPressL);
    }


    /**
     * 連接SPP藍牙
     *
     * @return 連線結果* 完成連線，並開始listen SPP資料
     * true = 成功連上，可傳送訊號給MMI耳機
     * false = 無法連上，無法傳送訊號給MMI耳機
     */
    public final boolean connect(String address) {
        deviceAddress = address;

        // A disabled adapter returns false without touching the current link. An existing
        // connection is torn down before a new socket is made.
        if (!bluetoothAdapter.isEnabled()) {
            return false;
        }

        if (connected) {
            disconnect();
        }

        BluetoothDevice device;
        BluetoothAdapter oBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        device = oBluetoothAdapter.getRemoteDevice(deviceAddress);

        try {

            socket = createSocket(device);

            // A null socket skips this block and leaves connected false, so the method returns
            // false without an exception.
            if (socket != null) {

                // Blocks until the link is up or throws IOException. The streams and the flag are
                // set only after it returns.
                socket.connect();
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();

                connected = true;

                // Each successful connect starts a new command queue, so commands still queued
                // from an earlier connection are never sent.
                cmdsCommander = new QueuedCmdsCommander();

                startConnectedThread();

            }

        } catch (IOException e) {

            String errorMsg = "createConn, exception:" + e.getMessage() + "";
            // disconnect acts only when connected is true, so this close covers failures before
            // the flag was set, such as socket.connect throwing.
            if (!connected && socket != null) {
                try {
                    socket.close();
                } catch (IOException closeError) {
                }
            }
            disconnect();

            return false;

        }

        return connected;

    }

    /**
     * 離開SPP藍芽連線
     */
    public void disconnect() {
        if (connected == true) {
            try {

                // The reader thread is flagged to stop before the streams close. A read that then
                // fails finds running false, skips the exception broadcast and still calls
                // notifyDisconnected.
                stopConnectedThread();

                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }

                if (socket != null) {
                    socket.close();
                }

                connected = false;

            } catch (IOException e) {

                // When a close fails, the references are dropped. When all closes succeed, the
                // references are kept and only the connected flag guards against reuse.
                inputStream = null;
                outputStream = null;
                socket = null;
                connected = false;
            }
        }
    }

    public void sendMmiCmdC()
    {
        this.sendCommand(LorvevelMMICmd.cmdKeyPressC );
    }

    public void sendMmiCmdA()
    {
        this.sendCommand(LorvevelMMICmd.cmdKeyReleaseA);
    }

    public void sendMmiCmdD()
    {
        this.sendCommand(LorvevelMMICmd.cmdKeyPressD);
    }

    public void sendMmiCmdV()
    {
        this.sendCommand(LorvevelMMICmd.cmdKeyPressV);
    }

    public void sendMmiCmdWithByte( byte Input )
    {
        // The argument byte is appended after the cmdKeyPressN bytes, and the result goes through
        // the same queueing as the fixed commands.
        byte[] concatBytes = { Input };
        byte[] packet = Common.concat(LorvevelMMICmd.cmdKeyPressN, concatBytes);
        this.sendCommand(packet);
    }

    public void sendMmiCmdT()
    {
        this.sendCommand(LorvevelMMICmd.cmdKeyPressT);
    }

    /**
     * 是否SPP藍芽已連線判斷方法
     *
     * @return true = 已連線
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * SPP藍芽送資料方法
     *
     * @param packet
     * @return
     */
    public int write(byte[] packet) {

        int length = 0;

        try {

            // Returns the packet length after write and flush, and -2 without writing when not
            // connected. An IOException returns -3 and also tears the connection down through
            // disconnect. This method bypasses the command queue and leaves enabled unchanged.
            if (connected == true) {

                // Every write waits 10 ms first, including the write resumeQueuedCmds makes after
                // its own 500 ms wait.
                SystemClock.sleep(10);

                outputStream.write(packet);
                outputStream.flush();

                length = packet.length;

                return length;

            }

            return -2;

        } catch (IOException e) {

            disconnect();

            return -3;

        }
    }

    public synchronized void sendCommand( byte[] packet )
    {
        // Writes directly only when nothing is queued and enabled is true, then clears enabled so
        // that later commands queue. For example, with two calls in a row, the first is written
        // and the second is enqueued; it goes out when the reader next sees a simple-group packet.
        // If enabled is false, the packet is queued even when the queue is empty.
        if( cmdsCommander.isEmpty() && cmdsCommander.enabled == true )
        {
            write(packet);
            cmdsCommander.enabled = false;
            return;
        }

        cmdsCommander.enqueue(packet);
    }

    /**
     * 等待SPP回應與指令方法
     *
     *
     */
    private class ConnectedThread extends Thread {
        private Context context;
        /**
         * Volatile because cancel runs on another thread while run checks this flag at the top of
         * each loop pass.
         */
        private volatile boolean running = false;
        /**
         * Collects frame bytes across loop passes. It is cleared after each dispatch and when a
         * frame fits none of the checks, but kept for full-ack and status packets so the next
         * frame is appended to it.
         */
        private QueuedRespIndCommander respCommander;

        public ConnectedThread(Context context) {
            this.context = context;
            this.respCommander = new QueuedRespIndCommander();
            this.running = true;
        }

        /**
         * A single read may return fewer bytes than requested, so reads repeat until len bytes are
         * in buffer or the stream ends. Returns the number of bytes read.
         */
        private int readPayload(byte[] buffer, int len) throws IOException {
            int count = 0;
            while (count < len) {
                int got = inputStream.read(buffer, count, len - count);
                if (got < 0) {
                    break;
                }
                count += got;
            }
            return count;
        }

        public void run() {
            // Listener callbacks from here on, including this one, run on the reader thread rather
            // than on the thread that called connect.
            notifyConnected();

            while (running) {

                try {
                    // Both arrays are new on every pass. length holds the payload bytes before
                    // they are copied into rawData behind the header.
                    byte[] rawData = new byte[1024];
                    byte[] length = new byte[1024];

                    int rawlen = inputStream.available();
                    String logMsg = "" + rawlen;

                    byte cmd = 0;
                    int offset = 0;
                    // read() blocks for the first byte. End of stream yields -1, which matches
                    // neither frame type and leaves offset at 0.
                    if( ( cmd = (byte)inputStream.read() ) == 4 )
                    {
                        // 短封包：長度一個Byte (rawData[2])
                        rawData[0] = cmd;
                        cmd = (byte)inputStream.read();
                        rawData[1] = cmd ;

                        cmd = (byte)inputStream.read();
                        length[0] = cmd;
                        rawData[2] = (byte)cmd;

                        // The length byte is read unsigned and capped at 1018 so that header plus
                        // payload fit in rawData. For a length byte of 5, five payload bytes are
                        // read and offset becomes 8, the frame size later passed to append2.
                        int shortLen = Math.min( length[0] & 0xFF, rawData.length - 6 );
                        int readCnt = readPayload( length, shortLen );
                        offset = readCnt + 3;

                        System.arraycopy( length, 0, rawData, 3, readCnt + 3 );
                    }

                    // 以最後讀到的byte判斷是否為長封包
                    if( cmd == 2 )
                    {
                        // 長封包：長度兩個Byte (rawData[3], rawData[4])
                        rawData[0] = cmd;
                        cmd = (byte)inputStream.read();
                        rawData[1] = cmd ;

                        cmd = (byte)inputStream.read();
                        rawData[2] = cmd;

                        cmd = (byte)inputStream.read();
                        rawData[3] = cmd;

                        cmd = (byte)inputStream.read();
                        rawData[4] = cmd;
                        // Header bytes 0 to 4 are stored first, then the payload size is built
                        // from rawData[4] and rawData[3]. The read is capped at 1014 bytes, so a
                        // size of 20 reads 20 bytes and gives offset 25.
                        int sizeof = Converter.toUnsignedShort(rawData[4], rawData[3]);

                        int readCnt = readPayload(length, Math.min(sizeof, rawData.length - 10));
                        System.arraycopy(length, 0, rawData, 5, readCnt + 3 + 2);

                        offset = readCnt + 5;
                    }

                    // offset counts the header and payload bytes placed in rawData. When neither
                    // branch ran, it is 0.
                    respCommander.append2(rawData, offset);
                    byte[] packet = respCommander.toBytes();

                    if( respCommander.isCompletePacket() == true )
                    {
                        // A complete packet goes to both the MMI and caller-name dispatchers, each
                        // with the listeners stored by the setters.
                        MmiPacketDispatcher.sendMmiBroadcast(this.context, packet, mmiListener, otaListener );
                        CallerNamePacketDispatcher.dispatchCallerNameStatus(packet, callerNameListener);

                        respCommander.clear();

                        // The buffer is cleared before resumeQueuedCmds so the next frame starts
                        // empty. That call runs on this thread, so reading pauses during its 500
                        // ms wait.
                        if( MmiPacketDispatcher.isSimpleGroup(packet) == true )
                        {
                            resumeQueuedCmds();
                        }

                        continue;
                    }
                    else if( respCommander.hasFullAck() )
                    {
                        // A full acknowledgement goes only to the caller-name event handler, not
                        // to the MMI dispatcher.
                        CallerNamePacketDispatcher.dispatchCallerNameEvent(packet, callerNameListener);
                        respCommander.clear();

                        continue;
                    }
                    else if( respCommander.isAck() )
                    {
                        // Acknowledgement packets go to AclPacketBroadcaster, which matches them
                        // against its fixed byte positions.
                        AclPacketBroadcaster.broadcastResponse(this.context, packet);
                        respCommander.clear();
                        continue;
                    }
                    else if( respCommander.isFullAck() || respCommander.isStatusPacket() || respCommander.isAck() )
                    {
                        continue;
                    }

                    // Any other frame is dropped, so stray bytes are not joined to the next frame.
                    respCommander.clear();

                } catch (IOException e) {

                    // running still being true means the link failed rather than being cancelled,
                    // and only then is ACTION_SPP_EXEPTION broadcast to this app. Both paths call
                    // notifyDisconnected and end the thread.
                    if (running) {

                        String msg = e.getMessage();

                        Intent intentSppExeption = new Intent( "ACTION_SPP_EXEPTION" );
                        intentSppExeption.setPackage(context.getPackageName());
                        context.sendBroadcast(intentSppExeption);

                    } else {

                        String logMsg = e.getMessage() + "--by user";
                    }

                    notifyDisconnected();
                    return;

                } catch (IndexOutOfBoundsException iobe){
                    String logMsg = iobe.getMessage();
                } catch (Exception e) {
                    String logMsg = e.getMessage();
                }
            }
        }

        /**
         * 取消連線
         */
        public void cancel() {
            // Only clears the flag. A read that is already blocked keeps waiting until data
            // arrives or the stream is closed.
            running = false;
        }

    }

}
