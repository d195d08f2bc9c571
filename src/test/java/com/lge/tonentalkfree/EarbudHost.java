package com.lge.tonentalkfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.bes_lib.bluetooth.StandInEarbud;
import com.csr.gaia.android.library.StandInNeckband;
import com.lge.sdk.bbpro.internal.RtkEarbud;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lorvevel.earbud.LorvevelEarbud;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import standin.earbud.GaiaEarbud;

/**
 * What the phone shows the app when the user has paired an earbud and it is playing: a bonded
 * device of the given model name, connected on A2DP, with the stand-in device of its chip where
 * the app meets it (behind the SDK stand-in, or on the Bluetooth socket's streams).
 */
final class EarbudHost {

    static final String ADDRESS = "00:11:22:AA:BB:CC";
    static final String VERSION = "1.0.0";

    /** The stand-in device put in reach: an RtkEarbud, GaiaEarbud, LorvevelEarbud, StandInEarbud or StandInNeckband. */
    static Object earbud;

    private EarbudHost() {
    }

    /** A fresh start as a user makes it with the earbud already paired and playing: terms accepted before. */
    static void beforeStart(Application app, String model) throws IOException {
        AppHost.prepare(app);
        com.lge.tonentalkfree.preference.Preference.getInstance().setTermsOfUseVersion(app, 3);
        connect(app, model);
    }

    static BluetoothDevice connect(Application app, String model) throws IOException {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(model);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setBluetoothA2dpOn(true);
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setOutputDevices(Collections.singletonList(
                org.robolectric.shadows.AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()));

        if (BaseDeviceManager.isRealtekDevice(model) || BaseDeviceManager.isRealtekNeckband(model)) {
            RtkEarbud rtk = new RtkEarbud(model, ADDRESS, 80, 70, 60, VERSION);
            RtkEarbud.attach(rtk);
            earbud = rtk;
        } else if (BaseDeviceManager.isBesDevice(model)) {
            earbud = StandInEarbud.attach(ADDRESS, 80, 70, VERSION);
        } else if (BaseDeviceManager.isGaiaNeckband(model)) {
            earbud = StandInNeckband.attach(ADDRESS, 3900);
        } else if (BaseDeviceManager.isLorvevelDevice(model) || BaseDeviceManager.isLorvevelNeckband(model)) {
            LorvevelEarbud lorvevel = new LorvevelEarbud(model, ADDRESS, 80, VERSION);
            serve(lorvevel, device);
            earbud = lorvevel;
        } else if (BaseDeviceManager.isGaiaDevice(model)) {
            ShadowBluetoothSocket socket = socket(device);
            GaiaEarbud gaia = new GaiaEarbud(model, new Patient(socket.getOutputStreamSink()), socket.getInputStreamFeeder());
            gaia.setValue(1, 1, 80, 1, 70, 1, 60); // battery: left, right, case (in use, percent)
            gaia.start();
            earbud = gaia;
        }
        return device;
    }

    private static void serve(LorvevelEarbud lorvevel, BluetoothDevice device) throws IOException {
        ShadowBluetoothSocket socket = socket(device);
        Thread serving = new Thread(() -> {
            try {
                lorvevel.serve(new Patient(socket.getOutputStreamSink()), socket.getInputStreamFeeder());
            } catch (IOException e) {
                // the link closed
            }
        }, "lorvevel-earbud");
        serving.setDaemon(true);
        serving.start();
    }

    /**
     * The earbud restarted on new firmware: its A2DP link dropped, and it is back, a socket-served
     * one on a new socket (the app closed the old one); the phone connects it again on A2DP.
     */
    static void backAfterRestart(Application app) throws IOException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        if (earbud instanceof LorvevelEarbud) {
            ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
            serve((LorvevelEarbud) earbud, device);
        }
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        for (int state : new int[]{BluetoothProfile.STATE_DISCONNECTED, BluetoothProfile.STATE_CONNECTED}) {
            app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothProfile.EXTRA_STATE, state).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
    }

    /** Robolectric hands every RFCOMM socket of the run out as one; its pipes are the earbud's end. */
    private static ShadowBluetoothSocket socket(BluetoothDevice device) throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        return shadowOf(socket);
    }

    /**
     * The socket's pipe reports a broken pipe whenever the app thread that last wrote has ended;
     * the link is still up, so the earbud waits for the next write instead. The app writes without
     * a flush, which leaves a blocked pipe read asleep for up to a second, so the earbud looks for
     * bytes every few milliseconds as a real link delivers them.
     */
    private static final class Patient extends InputStream {
        private final InputStream in;

        Patient(InputStream in) {
            this.in = in;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            while (true) {
                try {
                    for (int wait = 0; wait < 200 && in.available() == 0; wait++) {
                        Thread.sleep(5);
                    }
                    return in.read(buffer, offset, length);
                } catch (InterruptedException interrupted) {
                    throw new InterruptedIOException();
                } catch (IOException e) {
                    if (!String.valueOf(e.getMessage()).contains("dead") && !String.valueOf(e.getMessage()).contains("broken")) {
                        throw e;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException interrupted) {
                        throw e;
                    }
                }
            }
        }
    }
}
