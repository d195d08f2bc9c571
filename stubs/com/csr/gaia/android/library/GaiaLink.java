// Stand-in for the CSR GAIA library class (not served by any registry): only what the app calls.
// The far end of the link is a StandInNeckband.
package com.csr.gaia.android.library;

import android.os.Handler;

/**
 * A GAIA link to one device. Everything it reports goes to the receive handler as a Message
 * whose what is a GaiaLink.Message ordinal; a packet from the device comes as UNHANDLED with the
 * GaiaCommand as obj.
 */
public class GaiaLink {

    /**
     * How long a connect to an address where no device answers takes to fail.
     */
    private static final long CONNECT_TIMEOUT_MS = 3000;

    public enum Transport {
        BT_SPP
    }

    public enum Message {
        CONNECTED,
        DISCONNECTED,
        ERROR,
        UNHANDLED;

        /**
         * Null for a value that is no ordinal.
         */
        public static Message valueOf(int what) {
            Message[] messages = values();
            return what >= 0 && what < messages.length ? messages[what] : null;
        }
    }

    private final Transport transport;
    private Handler receiveHandler;
    private String bluetoothAddress;
    private StandInNeckband device;

    public GaiaLink(Transport transport) {
        this.transport = transport;
    }

    /**
     * Null stops all reports.
     */
    public synchronized void setReceiveHandler(Handler handler) {
        receiveHandler = handler;
    }

    /**
     * Reports CONNECTED, or ERROR after the connect timeout when no device answers.
     */
    public synchronized void connect(String address) {
        bluetoothAddress = address;
        StandInNeckband target = StandInNeckband.find(address);
        if (target == null) {
            report(Message.ERROR, null, CONNECT_TIMEOUT_MS);
            return;
        }
        device = target;
        target.link = this;
        report(Message.CONNECTED, null, 0);
    }

    /**
     * Reports DISCONNECTED if the link was up; otherwise does nothing.
     */
    public synchronized void disconnect() {
        if (device == null) {
            return;
        }
        device.link = null;
        device = null;
        report(Message.DISCONNECTED, null, 0);
    }

    /**
     * The address last given to connect.
     */
    public synchronized String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void registerNotification(Gaia.EventId eventId) {
        send(new GaiaCommand(0x000A, Gaia.COMMAND_REGISTER_NOTIFICATION, new byte[]{(byte) eventId.ordinal()}));
    }

    /**
     * Acknowledges a packet from the device: its ids with ACKNOWLEDGMENT_MASK set, the status,
     * then each of payload as one byte.
     */
    public void sendAcknowledgement(GaiaCommand command, Gaia.Status status, int... payload) {
        byte[] data = new byte[1 + payload.length];
        data[0] = (byte) status.ordinal();
        for (int i = 0; i < payload.length; i++) {
            data[i + 1] = (byte) payload[i];
        }
        send(new GaiaCommand(command.getVendorId(), command.getCommandId() | Gaia.ACKNOWLEDGMENT_MASK, data));
    }

    /**
     * Dropped while the link is down. A null payload is sent as an empty one.
     */
    public void sendCommand(int vendorId, int commandId, byte[] payload) {
        send(new GaiaCommand(vendorId, commandId, payload));
    }

    private synchronized void send(GaiaCommand command) {
        if (device != null) {
            device.receive(command);
        }
    }

    /**
     * Called by the device for each packet it sends.
     */
    synchronized void deliver(GaiaCommand command) {
        if (device != null) {
            report(Message.UNHANDLED, command, 0);
        }
    }

    /**
     * Called by the device when it leaves.
     */
    synchronized void linkLost(StandInNeckband lost) {
        if (device != lost) {
            return;
        }
        device.link = null;
        device = null;
        report(Message.DISCONNECTED, null, 0);
    }

    private void report(Message message, Object obj, long delayMillis) {
        if (receiveHandler != null) {
            receiveHandler.sendMessageDelayed(receiveHandler.obtainMessage(message.ordinal(), obj), delayMillis);
        }
    }
}
