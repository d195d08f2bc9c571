// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lge.sdk.bbpro.internal.RtkEarbud;
import com.lge.sdk.dfu.model.DfuConfig;
import com.lge.sdk.dfu.model.DfuProgressInfo;
import com.lge.sdk.dfu.model.ImageVersionInfo;
import com.lge.sdk.dfu.model.OtaDeviceInfo;
import com.lge.sdk.dfu.model.OtaModeInfo;
import com.lge.sdk.dfu.model.Throughput;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * DFU over SPP with the attached stand-in earbud: connecting reads its version into the OTA device
 * info; an update sends the image file and reports progress, then the earbud keeps the image and
 * restarts (its Bluetooth link drops).
 */
public class SppDfuAdapter extends DfuAdapter {
    private static SppDfuAdapter instance;
    private final Context context;
    private RtkEarbud earbud;
    private OtaDeviceInfo otaDeviceInfo;
    private int workMode = 16;

    private SppDfuAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SppDfuAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new SppDfuAdapter(context);
        }
        return instance;
    }

    public boolean connectDevice(ConnectParams params) {
        return connect(params != null ? params.address : null);
    }

    public boolean connectDevice(BluetoothDevice device, boolean autoConnect) {
        return connect(device != null ? device.getAddress() : null);
    }

    public boolean reconnect(String address) {
        return connect(address);
    }

    private boolean connect(String address) {
        earbud = address != null ? RtkEarbud.find(address) : null;
        if (earbud == null) {
            otaDeviceInfo = null;
            setState(STATE_CONNECT_FAILED);
            return false;
        }
        int[] parts = earbud.getVersionNumbers();
        otaDeviceInfo = new OtaDeviceInfo(4, 4);
        int version = (parts[0] & 0xFF) | ((parts[1] & 0xFF) << 16) | ((parts[2] & 0xFF) << 24);
        otaDeviceInfo.getImageVersionInfos().add(new ImageVersionInfo(9, version));
        setState(STATE_PREPARED);
        return true;
    }

    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    public List<OtaModeInfo> getSupportedModes() {
        return Collections.singletonList(new OtaModeInfo(workMode));
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public boolean enterOtaMode(boolean enabled) {
        return earbud != null;
    }

    /** Needs a connected earbud and a readable image file. */
    public boolean startOtaProcedure(DfuConfig config) {
        if (earbud == null || config == null || config.filePath == null || !new File(config.filePath).canRead()) {
            return false;
        }
        byte[] image;
        try {
            image = java.nio.file.Files.readAllBytes(new File(config.filePath).toPath());
        } catch (java.io.IOException e) {
            return false;
        }
        RtkEarbud target = earbud;
        handler.post(() -> {
            reportProcessState(PROGRESS_PROCESSING);
            for (int progress = 0; progress <= 100; progress += 25) {
                DfuProgressInfo info = new DfuProgressInfo(progress, 1, 0);
                for (DfuHelperCallback callback : callbacks) {
                    callback.onProgressChanged(info);
                }
            }
            reportProcessState(PROGRESS_PENDING_ACTIVE_IMAGE);
            reportProcessState(PROGRESS_IMAGE_ACTIVE_SUCCESS);
            // The earbud activates the image and restarts, which ends this link too.
            earbud = null;
            state = STATE_INIT_OK;
            target.install(image);
        });
        return true;
    }

    private void reportProcessState(int processState) {
        for (DfuHelperCallback callback : callbacks) {
            callback.onProcessStateChanged(processState, new Throughput());
        }
    }

    /** Drops the progress reports not yet delivered. */
    public void abort() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Closes the link at the app's request, quietly: the adapter is back to initialised and no
     * state change is reported (STATE_DISCONNECTED tells of a link lost from the device's side).
     */
    public void disconnect() {
        earbud = null;
        state = STATE_INIT_OK;
    }
}
