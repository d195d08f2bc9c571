/*
 * Drives the neckband firmware update as a singleton whose fields carry state between steps.
 * checkFirmware stores the context, starts a 10-second timer and creates a main-thread handler;
 * dispatchVersion then posts the device's reported version to that handler, which trims it to
 * three dot parts and calls checkVersion to query the server. A "900" result with a CDN URL fills
 * firmwareInfo and calls showUpdateInfo, after which startFirmwareDownload and hasEnoughStorage
 * can use that info. A completed download starts the OTA flow through NeckBandLorvevelManager,
 * otaEventListener relays apply progress and completion, notifyFirmwareUpdated reports the end,
 * and clear or a failure dialog resets everything.
 */
package com.lge.tonentalkfree.ota.neckband.firmware;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import com.lorvevel.android.lib.ota.LorvevelOtaFlowMgr;
import com.lorvevel.android.lib.ota.OnLorvevelOtaEventListener;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandLorvevelManager;
import com.lge.tonentalkfree.network.NetworkManager;
import com.lge.tonentalkfree.ota.neckband.NeckBandLorvevelFotaActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.util.StringUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class LorvevelFirmwareUpdateManager {
    // Singleton
    private static final LorvevelFirmwareUpdateManager INSTANCE = new LorvevelFirmwareUpdateManager();
    /**
     * Passed to StringUtil.containsAny together with the stored device name after its spaces are
     * removed.
     */
    private static final String[] SUPPORTED_DEVICE_NAMES = {
            "LGHBS830", "LGHBS835", "LGHBS835S", "LGHBS930", "LGHBS1010", "LGHBS1500", "LGHBS1700"};
    /**
     * Set only when the device reports program completion in otaEventListener, and reset by clear;
     * notifyFirmwareUpdated forwards onUpdated only while it is true.
     */
    public boolean otaStarted = false;

    private Context context;
    /**
     * Filled by checkVersion on a "900" response with a CDN URL. startFirmwareDownload and
     * hasEnoughStorage read its URL and size, so they need a successful check first, and clear
     * drops it.
     */
    private FirmwareInfoBean firmwareInfo;
    private ProgressDialog progressDialog = null;
    private AlertDialog alertDialog = null;
    private NeckBandDownloadManager downloadManager;
    private String deviceName;
    private String latestVersion;
    /**
     * Holds the stored device name set in the version handler, not a version number;
     * startFirmwareDownload turns it into the download file name.
     */
    private String currentVersion;
    /**
     * Request id, image directory and image name come from the version check response and are
     * echoed back in the download start and end logs; imageVersion is passed to the downloader.
     */
    private String requestId;
    private String imageDir;
    private String imageName;
    private String imageVersion;
    private boolean isDownloading = false;
    private boolean isApplying = false;
    private LorvevelFirmwareUpdateListener updateListener;
    /**
     * timer is the 10-second task from checkFirmware that dismisses the progress dialog. handler
     * is non-null only from checkFirmware until showUpdateInfo, startOta or clear sets it to null,
     * and dispatchVersion drops versions while it is null.
     */
    private Timer timer;
    private Handler handler;

    private LorvevelFirmwareUpdateManager() {
    }

    /**
     * Resets all update state through clear first, then shows an error dialog whose confirm button
     * finishes the update activity.
     */
    private void showFirmwareUpdateFailed(String title, String message) {
        Timber.d("firmwareUpdateFailed");
        clear();

        Activity activity = (Activity) context;
        if (activity == null) {
            return;
        }
        if (context == null) {
            return;
        }

        // The context must be a NeckBandLorvevelFotaActivity here or the cast throws; the dialog
        // is built on its UI thread, so callers on other threads can use this method.
        NeckBandLorvevelFotaActivity neckBandLorvevelFotaActivity = (NeckBandLorvevelFotaActivity) context;
        activity.runOnUiThread(() -> showDialog(title, message, neckBandLorvevelFotaActivity));
    }

    public static LorvevelFirmwareUpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Resolves strings through the application context, not the stored context field.
     */
    private String getResString(int resId) {
        return ToneFreeApplication.getInstance().getApplicationContext().getString(resId);
    }

    /**
     * Keeps at most one alert: any earlier one is dismissed before the new one is stored, and the
     * new one is not shown if the activity is already finishing.
     */
    private void showDialog(String title, String message, NeckBandLorvevelFotaActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResString(R.string.confirm), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    activity.finish();
                });

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = builder.create();
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Clearing handler makes later dispatchVersion calls drop their versions. fileName goes in as
     * the boot code name and filePath as the firmware file, and the static header flag is reset
     * before the flow is handed to NeckBandLorvevelManager.
     */
    private void startOta(Context context, String fileName, String filePath) {
        Timber.d("startOTA");
        handler = null;
        final LorvevelOtaFlowMgr lorvevelOtaFlowMgr = new LorvevelOtaFlowMgr(context, otaEventListener);
        lorvevelOtaFlowMgr.setBootCodeName(fileName);
        lorvevelOtaFlowMgr.setFwFileName(filePath);
        LorvevelOtaFlowMgr.fwHeaderValid = false;

        NeckBandLorvevelManager.getInstance(context).startOtaFlow(lorvevelOtaFlowMgr);
    }

    /**
     * Returns the manager to its idle state: cancels the timer, resets flags and the stored name,
     * drops the downloader, dismisses both dialogs, forgets firmwareInfo and releases the OTA
     * flow, which needs context to have been set.
     */
    public void clear() {
        Timber.d("clear");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isDownloading = false;
        isApplying = false;
        otaStarted = false;
        handler = null;
        currentVersion = "";
        if (downloadManager != null) {
            downloadManager.clearListener();
        }
        downloadManager = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        firmwareInfo = null;
        NeckBandLorvevelManager.getInstance(context).releaseOtaFlow();
    }

    public void startFirmwareDownload() {
        if (downloadManager != null) {
            downloadManager.clearListener();
            downloadManager = null;
        }

        downloadManager = new NeckBandDownloadManager(context, new FirmwareDownloadEventListener() {
            @Override
            public void onCompleted(String fileName, String filePath) {
                Timber.d("onCompleted downloaded");
                // Only the case where both values are null stops here; a null in just one of them
                // still goes on to start the OTA.
                if (fileName == null && filePath == null) {
                    Timber.d("firmware download listener: %s", "path is null");
                    isDownloading = false;
                    return;
                }

                Timber.d("bootcode path: %s", fileName);
                Timber.d("image path: %s", filePath);
                isDownloading = false;
                // Flags move from downloading to applying before startOta hands the files to the
                // OTA flow; the end log is sent afterwards, and its outcome only affects logging.
                isApplying = true;
                // call ota
                startOta(context, fileName, filePath);
                if (updateListener != null) {
                    updateListener.onDownloadComplete();
                }
                // report download completion
                FirmwareService.sendDownloadEndLog(deviceName, latestVersion, requestId, imageDir, imageName).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String decodedResponseData = "";
                        try {
                            // A null body is decoded as an empty string; invalid Base64 is logged
                            // and leaves the decoded text empty.
                            decodedResponseData = new String(Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP));
                        } catch (IllegalArgumentException e) {
                            Timber.e(e);
                        }
                        Timber.d("downloadEndLog - onResponse - decodedResponseData : " + decodedResponseData);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Timber.e("downloadEndLog - onFailure - error : " + t.getMessage());
                    }
                });
            }

            @Override
            public void onFailed() {
                Timber.e("firmware download listener onFailed");
                // A download failure ends the update through the same reset-and-dialog path used
                // when there is no network.
                showFirmwareUpdateFailed(getResString(R.string.sw_update), getResString(R.string.network_unavailable));
            }

            @Override
            public void onProgress(int cur, int total) {
                Timber.d("firmware download listener progress: " + cur + ", total: " + total);
                updateListener.onDownloadProgress(cur, total);
            }

            @Override
            public void onFilesCompleted(ArrayList<String> downloadFiles) {
                Timber.d("onCompleted(ArrayList<String>) downloaded");
            }
        });

        // Example: a stored device name "A B" gives the file name "A_B"; the URL comes from the
        // last successful version check.
        String fileName = currentVersion.replace(" ", "_");
        String url = firmwareInfo.cdnUrl;

        // If the URL is malformed, the exception is caught before onDownloadStart and
        // isDownloading are reached, so no download starts and nothing is reported to the
        // listener.
        try {
            URL newUrl = new URL(url);
            Timber.d("url: " + url);
            updateListener.onDownloadStart();
            isDownloading = true;
            // The flag is set before the downloader starts; the start log is sent alongside, and
            // its reply is only decoded and logged.
            downloadManager.startDownload(fileName, imageVersion, newUrl);

            // Start Log
            FirmwareService.sendDownloadStartLog(deviceName, latestVersion, requestId, imageDir, imageName).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String decodedResponseData = "";
                    try {
                        decodedResponseData = new String(Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP));
                    } catch (IllegalArgumentException e) {
                        Timber.e(e);
                    }
                    Timber.d("downloadStartLog - onResponse - decodedResponseData : " + decodedResponseData);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Timber.e("downloadStartLog - onFailure - error : " + t.getMessage());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a version reported by the device to the handler created by checkFirmware, but only
     * for supported devices and only while that handler exists; otherwise the pending timer is
     * cancelled and the version is dropped.
     */
    public void dispatchVersion(String version) {
        Timber.d("firmwareUpdate");

        if (!canUseFirmwareUpdate()) {
            return;
        }

        if (handler == null) {
            if (timer != null) {
                timer.cancel();
            }
            return;
        }

        // Message code 0 carries the version string as obj; the handler ignores messages whose obj
        // is null.
        handler.sendMessage(handler.obtainMessage(0, version));
    }

    public void notifyFirmwareUpdated() {
        Timber.d("firmwareUpdated");

        if (otaStarted) {
            if (updateListener != null) {
                updateListener.onUpdated();
            }
        }
    }

    public void setContext(Context context) {
        Timber.d("setContext");
        this.context = context;
    }

    public void setUpdateListener(LorvevelFirmwareUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Called once a version check has found an update: clearing handler stops further version
     * dispatches, and any progress dialog is dismissed.
     */
    public void showUpdateInfo(Context context) {
        Timber.d("showUpdateInfo");
        handler = null;
        this.context = context;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns false for an empty stored name; otherwise spaces are removed before the name is
     * checked against SUPPORTED_DEVICE_NAMES.
     */
    public boolean canUseFirmwareUpdate() {
        Timber.d("canUseFirmwareUpdate");
        String deviceName = Preference.getInstance().getDeviceName(ToneFreeApplication.getInstance().getApplicationContext());
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        deviceName = deviceName.replace(" ", "");
        return StringUtil.containsAny(deviceName, SUPPORTED_DEVICE_NAMES);
    }

    public void checkFirmware(Context context) {
        Timber.d("checkFirmware");
        this.context = context;

        // Without a mobile or Wi-Fi connection the failure dialog is shown, which also clears all
        // state, and no handler is created.
        if (!CommonUtils.isMobileOrWifiConnected(context)) {
            showFirmwareUpdateFailed(getResString(R.string.sw_update), getResString(R.string.network_unavailable));
            return;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Any earlier timer is cancelled so that only one 10-second dismissal is pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, 10000L);

        // The handler runs on the main looper, so versions posted from any thread are parsed on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj == null) {
                    Timber.d("checkFirmware - msg.obj is null");
                    return;
                }

                String version = msg.obj.toString();
                Timber.d("checkFirmware - version : " + version);
                String[] v = version.split("\\.");
                String buildVer = "";
                if (v.length >= 3) {
                    version = v[0] + "." + v[1];
                    buildVer = "." + v[2];
                }

                String deviceName = Preference.getInstance().getDeviceName(context);
                // The raw device name becomes currentVersion for the download file name, while its
                // StringUtil.normalizeModelName form goes to the server query.
                currentVersion = deviceName;
                checkVersion(StringUtil.normalizeModelName(deviceName), version + buildVer);
            }
        };
    }

    /**
     * Free space must be strictly greater than the firmware size: with 5,000,000 bytes free and a
     * 5,000,000-byte image, the storage-full dialog is shown and false is returned. Needs
     * firmwareInfo from a successful check.
     */
    public boolean hasEnoughStorage(Context context) {
        File internalFilePath = new File(context.getFilesDir().getAbsoluteFile().toString());
        long freeBytesInternal = internalFilePath.getFreeSpace();
        long fileSize = firmwareInfo.fileSize;
        Timber.d("freeBytesInternal: " + freeBytesInternal + ", fileSize: " + fileSize);
        if (freeBytesInternal <= fileSize) {
            String fileSizeString = Formatter.formatFileSize(context, fileSize);
            String body = getResString(R.string.tone_n_talk_firmware_update_storage_full_message);
            String message = String.format(body, fileSizeString);
            String title = getResString(R.string.tone_n_talk_firmware_update_storage_full_title);
            showFirmwareUpdateFailed(title, message);
            return false;
        }

        return true;
    }

    public void checkVersion(String deviceName, String version) {
        Timber.d("checkVersion - deviceName: " + deviceName + ", version: " + version);
        // Stored so that the download start and end logs report the same device name and version
        // as this query.
        this.deviceName = deviceName;
        this.latestVersion = version;

        NetworkManager.checkFirmwareVersion(deviceName, version, CommonUtils.getCountryCode(context)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String decodedResponseData = "";
                // A null body stops here. A body that is not valid Base64 leaves the decoded text
                // empty, so every tag below reads as empty and the result-code check returns.
                if (response.body() == null) {
                    Timber.e("checkFirmwareVersion - onResponse - body is null");
                    return;
                }
                try {
                    decodedResponseData = new String(Base64.decode(response.body(), Base64.NO_WRAP));
                } catch (IllegalArgumentException e) {
                    Timber.e(e);
                }
                Timber.d("checkFirmwareVersion - onResponse - decodedResponseData : " + decodedResponseData);
                // The decoded reply is parsed with Jsoup, and each value is the text of its named
                // tag; requestId, imageDir, imageName and imageVersion are stored even when the
                // result code then rejects the update.
                Element extractElement = Jsoup.parse(decodedResponseData);
                String resultCode = extractElement.select("RESULT_CD").text();
                extractElement.select("MSG").text();
                String url = extractElement.select("CDN_URL").text();
                String imgSize = extractElement.select("IMAGE_SIZE").text();
                requestId = extractElement.select("REQ_ID").text();
                imageDir = extractElement.select("IMAGE_DIR").text();
                imageName = extractElement.select("IMAGE_NAME").text();
                imageVersion = extractElement.select("IMAGE_VER").text();

                Timber.d("checkFirmwareVersion - onResponse - resultCd : " + resultCode);
                Timber.d("checkFirmwareVersion - onResponse - cdnUrl : " + url);
                Timber.d("checkFirmwareVersion - onResponse - reqId : " + requestId);
                Timber.d("checkFirmwareVersion - onResponse - imageDir : " + imageDir);
                Timber.d("checkFirmwareVersion - onResponse - imageName : " + imageName);
                Timber.d("checkFirmwareVersion - onResponse - imageVer : " + imageVersion);
                // Only result code "900" goes on, and only with a non-empty CDN URL does it build
                // firmwareInfo and call showUpdateInfo; any other code leaves firmwareInfo as it
                // was.
                if (!resultCode.equals("900")) {
                    return;
                }

                if (!TextUtils.isEmpty(url)) {
                    firmwareInfo = new FirmwareInfoBean(
                            resultCode,
                            imageVersion,
                            url,
                            Long.parseLong(imgSize)
                    );

                    Timber.d("checkFirmwareVersion - onResponse - firmwareInfo.toString() : " + firmwareInfo.toString());
                    showUpdateInfo(context);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.e("onFailure - error : " + t.getMessage());
            }
        });
    }

    /**
     * Receives callbacks from the LorvevelOtaFlowMgr built in startOta.
     */
    private final OnLorvevelOtaEventListener otaEventListener = new OnLorvevelOtaEventListener() {
        @Override
        public void onProgramComplete() {
            Timber.d("OnOtaStartApplyUI");
            Timber.e("OnOtaStartApplyUI", "OnOtaStartApplyUI");
            if (updateListener != null) {
                updateListener.onApplyStart();
            }

            // Program completion marks the apply phase done, sets otaStarted so
            // notifyFirmwareUpdated can report the update, cancels the timer and stops the OTA
            // flow.
            isApplying = false;
            otaStarted = true;
            if (timer != null) {
                timer.cancel();
            }
            NeckBandLorvevelManager.getInstance(context).stopOtaFlow();
        }

        @Override
        public void onStepResult(boolean isSuccess, String massage) {
            Timber.d("OnOtaResult: " + isSuccess + ", status: " + massage);
            // Step results are only logged; a failed step changes no state here.
            Timber.e("OnOtaResult", massage);
        }

        @Override
        public void onProgress(int progress) {
            Timber.d("OnUpdateProgressbar: " + progress);
            if (updateListener != null) {
                updateListener.onApplyProgress(progress);
            }
        }
    };

    /**
     * Callbacks for the update screen: onDownloadStart when the download begins,
     * onDownloadProgress for each downloader progress report, onDownloadComplete after the OTA has
     * been started, onApplyProgress for OTA progress, onApplyStart when the device reports program
     * completion, and onUpdated from notifyFirmwareUpdated once otaStarted is set.
     */
    public interface LorvevelFirmwareUpdateListener {
        public void onDownloadStart();

        public void onDownloadProgress(int cur, int total);

        public void onApplyStart();

        public void onApplyProgress(int progress);

        public void onDownloadComplete();

        public void onUpdated();
    }
}
