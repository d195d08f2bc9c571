/*
 * Keeps one RFCOMM connection to a Bluetooth device, wraps outgoing packets in frames and takes
 * incoming frames apart. connect checks the address and starts a gaia-rfcomm thread. That thread
 * opens the socket, switches to CONNECTED and then stays in a read loop that hands each payload to
 * the receiver. sendPacket writes frames on the caller's thread. Both disconnect and failures end
 * in close. The state field and the object's monitor are shared between caller threads and the
 * connection thread.
 */
package com.lge.tonentalkfree.device.gaia.core.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.BluetoothStatus;
import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.ConnectionState;
import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.Link;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.GaiaPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.publishers.ConnectionPublisher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.function.Consumer;

import timber.log.Timber;

/**
 * The RFCOMM link to the earbuds. Each payload goes in a frame: 0xFF, version, flags, 16-bit
 * length, payload.
 */
public class TransportManager implements GaiaSender {

    public static final UUID GAIA_UUID = UUID.fromString("00001107-D102-11E1-9B23-00025B00A5A5");

    /**
     * Start-of-frame byte; the reader drops every byte until it sees one, which lets it get back
     * in step after stray bytes.
     */
    private static final int SOF = 0xFF;
    private static final int VERSION = 0x03;
    /**
     * SOF, version, flags and two length bytes, so a frame is five bytes plus the payload.
     */
    private static final int HEADER_LENGTH = 5;

    private final ConnectionPublisher publisher;
    private Consumer<byte[]> receiver;
    private Consumer<ConnectionState> stateListener;

    private BluetoothSocket socket;
    private OutputStream output;
    private Link link;
    /**
     * volatile because it is written on the connection thread and read on caller threads without
     * the lock.
     */
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;

    public TransportManager(ConnectionPublisher publisher) {
        this.publisher = publisher;
    }

    public void setReceiver(Consumer<byte[]> receiver) {
        this.receiver = receiver;
    }

    public void setStateListener(Consumer<ConnectionState> stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The link while it is open, else null.
     */
    public Link getLink() {
        return state == ConnectionState.CONNECTED ? link : null;
    }

    public ConnectionState getState() {
        return state;
    }

    @SuppressLint("MissingPermission")
    public void connect(String address) {
        if (state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING) {
            return;
        }
        Link target = new Link(address);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            publisher.publishConnectionError(target, BluetoothStatus.NO_BLUETOOTH);
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            publisher.publishConnectionError(target, BluetoothStatus.DEVICE_NOT_FOUND);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // Set before CONNECTING is published, so that publication already carries the new target.
        link = target;
        setState(ConnectionState.CONNECTING);
        // The socket connect blocks, so it runs on its own thread, which then becomes the read
        // thread until the link drops.
        new Thread(() -> open(device, target), "gaia-rfcomm").start();
    }

    @SuppressLint("MissingPermission")
    private void open(BluetoothDevice device, Link target) {
        try {
            BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(GAIA_UUID);
            // The monitor pairs with close: either this check sees a disconnect that came first,
            // or close sees the socket and closes it.
            synchronized (this) {
                if (state != ConnectionState.CONNECTING) {
                    // disconnected before the socket was made
                    newSocket.close();
                    return;
                }
                // held while connecting, so a disconnect closes it and the connect fails
                socket = newSocket;
            }
            newSocket.connect();
            synchronized (this) {
                if (socket != newSocket) {
                    // disconnected as the connect ended
                    return;
                }
                output = newSocket.getOutputStream();
                setState(ConnectionState.CONNECTED);
            }
            read(newSocket.getInputStream());
        } catch (IOException e) {
            // Read before close resets it, to tell a lost link (was CONNECTED) from a failed
            // attempt (was CONNECTING).
            ConnectionState before = state;
            if (before == ConnectionState.DISCONNECTING || before == ConnectionState.DISCONNECTED) {
                // closed by disconnect
                return;
            }
            Timber.e(e);
            close();
            publisher.publishConnectionError(target, before == ConnectionState.CONNECTED ? BluetoothStatus.CONNECTION_LOST : BluetoothStatus.CONNECTION_FAILED);
        }
    }

    /**
     * Loops until the stream fails and never returns normally. For the bytes 12 FF 03 00 00 02 AA
     * BB it skips 12, reads the header, gets length 2 and passes AA BB on; only header bytes 3 and
     * 4 are used.
     */
    private void read(InputStream input) throws IOException {
        byte[] header = new byte[HEADER_LENGTH];
        while (true) {
            int first = input.read();
            if (first < 0) {
                throw new IOException("link closed");
            }
            if (first != SOF) {
                continue;
            }
            header[0] = (byte) first;
            readFully(input, header, 1, HEADER_LENGTH - 1);
            int length = ((header[3] & 0xFF) << 8) | (header[4] & 0xFF);
            byte[] payload = new byte[length];
            readFully(input, payload, 0, length);
            if (receiver != null) {
                receiver.accept(payload);
            }
        }
    }

    /**
     * InputStream.read may return fewer bytes than asked, so this loops until length bytes are in,
     * and turns end of stream into an IOException.
     */
    private static void readFully(InputStream input, byte[] buffer, int offset, int length) throws IOException {
        int read = 0;
        while (read < length) {
            int count = input.read(buffer, offset + read, length - read);
            if (count < 0) {
                throw new IOException("link closed");
            }
            read += count;
        }
    }

    @Override
    public synchronized boolean sendPacket(GaiaPacket packet) {
        if (output == null || state != ConnectionState.CONNECTED) {
            return false;
        }
        byte[] payload = packet.getBytes();
        byte[] frame = new byte[HEADER_LENGTH + payload.length];
        frame[0] = (byte) SOF;
        frame[1] = (byte) VERSION;
        frame[2] = 0;
        // Big-endian length: a 300-byte payload gives 0x01, 0x2C.
        frame[3] = (byte) (payload.length >> 8);
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, HEADER_LENGTH, payload.length);
        try {
            // A failed write only returns false; it doesn't close the link or change the state.
            output.write(frame);
            output.flush();
            return true;
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    public void disconnect() {
        if (state == ConnectionState.DISCONNECTED) {
            return;
        }
        // DISCONNECTING is set before the socket closes, so the connection thread's catch sees it
        // and publishes no error.
        setState(ConnectionState.DISCONNECTING);
        close();
    }

    /**
     * Closing the socket makes a blocked connect or read throw, which ends the connection thread.
     * A second call finds socket null, and setState ignores the repeated DISCONNECTED.
     */
    private void close() {
        synchronized (this) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
            socket = null;
            output = null;
        }
        setState(ConnectionState.DISCONNECTED);
    }

    private void setState(ConnectionState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateListener != null) {
            stateListener.accept(newState);
        }
        publisher.publishConnectionState(link, newState);
    }
}
