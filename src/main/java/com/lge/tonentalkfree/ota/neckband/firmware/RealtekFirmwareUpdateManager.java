/*
 * Runs a firmware update of a neckband device over an SPP link. It reads the device's current
 * version through the SDK's SppDfuAdapter, asks a server whether a newer image exists, downloads
 * the image files and sends them to the device one at a time. A single shared instance holds all
 * state, which includes flags, the image list, the DFU config and dialogs. dfuHelperCallback
 * reacts to adapter state changes, and messageHandler runs version requests, work-mode updates and
 * OTA starts in the order they are sent. The expected order of calls is initialize,
 * registerCallback, onDeviceConnected, then a version check, startDownload and startOta; results
 * reach the UI through RxBus events and RealTekFirmwareUpdateListener.
 */
package com.lge.tonentalkfree.ota.neckband.firmware;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import com.lge.sdk.core.logger.ZLogger;
import com.lge.sdk.dfu.model.DfuConfig;
import com.lge.sdk.dfu.model.DfuProgressInfo;
import com.lge.sdk.dfu.model.ImageVersionInfo;
import com.lge.sdk.dfu.model.OtaDeviceInfo;
import com.lge.sdk.dfu.model.OtaModeInfo;
import com.lge.sdk.dfu.model.Throughput;
import com.lge.sdk.dfu.utils.ConnectParams;
import com.lge.sdk.dfu.utils.DfuAdapter;
import com.lge.sdk.dfu.utils.SppDfuAdapter;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.network.NetworkManager;
import com.lge.tonentalkfree.ota.neckband.NeckBandRealtekFotaActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.util.StringUtil;
import com.lge.tonentalkplus.tonentalkfree.R;
import com.realsil.sdk.dfu.support.DfuHelperImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * A process-wide singleton; every caller gets the same object until releaseDfu drops it.
 */
public class RealtekFirmwareUpdateManager {

    /**
     * Cleared by resetInstance, so the next getInstance builds a fresh manager with default flags
     * and the application context.
     */
    private static RealtekFirmwareUpdateManager instance;

    private RealTekFirmwareUpdateListener updateListener;
    /**
     * Starts as the application context; initialize replaces it. The dialog code casts it to
     * Activity and NeckBandRealtekFotaActivity, so initialize must be given that activity before
     * any dialog is shown.
     */
    private Context context;
    private NeckBandDownloadManager downloadManager;
    private BluetoothDevice device;
    private ProgressDialog progressDialog = null;
    private AlertDialog alertDialog = null;
    private String deviceName;
    private SppDfuAdapter dfuAdapter;
    private DfuConfig dfuConfig;

    /**
     * True from the start of the download until a completion callback. It lets showError know that
     * a failure event must be posted.
     */
    private boolean isDownloading = false;
    /**
     * Selects how dfuHelperCallback treats adapter states: false means the connection only reads
     * the version, true means images are being sent.
     */
    private boolean isStartOta = false;
    /**
     * Set by startOta when the adapter is not yet initialized, so that STATE_INIT_OK starts the
     * transfer instead of the version-check timeout.
     */
    private boolean isWaitingInit = false;
    /**
     * Stops onDeviceConnected from issuing a second connect while one is in progress.
     */
    private boolean isConnecting = false;

    /**
     * Position in imagePaths of the image being sent. It is incremented on each activation success
     * and reset to 0 by resetState, showError and onFilesCompleted.
     */
    private int imageIndex = 0;
    /**
     * The fields from reqId to imageVer are taken from the server's version-check reply and echoed
     * back in the download start and end log requests.
     */
    private String reqId;
    private String imageDir;
    private String imageName;
    private String imageVer;
    private String checkId;
    private String checkVersion;
    /**
     * File names relative to the app's files directory, in sending order, with any "APP_" image
     * last.
     */
    private ArrayList<String> imagePaths;
    /**
     * Set only when the check reply carries result "900" and a non-empty CDN URL; startDownload
     * and hasEnoughStorage read it.
     */
    private FirmwareInfoBean firmwareInfo;
    private Timer timeoutTimer;
    private boolean isPendingVersionCheck = false;

    /**
     * Fallback started after STATE_INIT_OK during a version check. If the device is not prepared
     * in time, it posts a null background version.
     */
    private Disposable timeoutDisposable;
    /**
     * Chooses which RxBus event carries the version read on STATE_PREPARED; it defaults to the
     * background event.
     */
    private boolean isBackgroundCheck = true;

    /**
     * Uses the application context so that getString and network calls work before initialize is
     * called.
     */
    private RealtekFirmwareUpdateManager() {
        context = ToneFreeApplication.getInstance().getApplicationContext();
    }

    /**
     * Creates the instance lazily; synchronized so that concurrent first calls share a single
     * object.
     */
    public synchronized static RealtekFirmwareUpdateManager getInstance() {
        if (instance == null) {
            instance = new RealtekFirmwareUpdateManager();
        }
        return instance;
    }
    /**
     * Only releaseDfu calls this. Objects that already hold the old manager keep using it, while
     * getInstance returns a new one.
     */
    private static synchronized void resetInstance() {
        instance = null;
    }

    /**
     * Resets all state first, so the download and any open dialogs are torn down. It then posts
     * the error dialog to the activity's UI thread so that it can be called from any thread.
     */
    private void firmwareUpdateFailed(final String title, final String message) {
        resetState();

        final Activity activity = (Activity) context;
        if (activity == null || context == null) {
            Timber.d("firmwareUpdateFailed activity == null || mContext == null");
            return;
        }

        activity.runOnUiThread(() -> showErrorDialog(title, message));
    }

    private String getString(int resId) {
        return ToneFreeApplication.getInstance().getApplicationContext().getString(resId);
    }

    /**
     * The message argument is not passed on; listeners learn of the failure only from the
     * FW_UPDATE_FAIL event.
     */
    private void postUpdateFail(final String message) {
        resetState();
        RxBus.getInstance().postEvent(RxEvent.FW_UPDATE_FAIL);
    }


    /**
     * A single callback object is handed to initialize and to addDfuHelperCallback. isStartOta
     * decides whether a state belongs to a version read or to an image transfer.
     */
    private DfuAdapter.DfuHelperCallback dfuHelperCallback = new DfuAdapter.DfuHelperCallback() {
        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);

            Timber.d("onStateChanged state: " + state);
            switch (state) {
                case STATE_INIT_OK:
                    // When startOta had to initialize the adapter first, the init-complete state
                    // is where the transfer begins.
                    if (isWaitingInit) {
                        startOtaProcess();
                    } else {
                        // During a version check, a 15000 ms fallback is started. cancelTimeout
                        // runs first, so a repeated INIT_OK leaves only one pending timer.
                        if (!isStartOta) {
                            Timber.d("dfuHelperCallback - DfuAdapter.STATE_INIT_OK");
                            cancelTimeout();

                            timeoutDisposable = Observable.timer(15 * 1000, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(l -> requestBackgroundVersion(l));
                        }
                    }
                    break;
                case STATE_CONNECT_FAILED:
                    // A failed connection during a version check posts a null background version
                    // at once instead of waiting for the fallback.
                    if (!isStartOta) {
                        Timber.d("dfuHelperCallback - DfuAdapter.STATE_CONNECT_FAILED");
                        cancelTimeout();

                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, null));
                    }
                    break;
                case STATE_DISCONNECTED:
                    // During a version check, a disconnect cancels the fallback and is reported as
                    // BT_DISCONNECTED.
                    if (!isStartOta) {
                        Timber.d("dfuHelperCallback - DfuAdapter.STATE_DISCONNECTED");
                        cancelTimeout();

                        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 10));
                    } else {
                        if (isStartOta()) {
                            return;
                        }
                        isConnecting = false;
                        if (messageHandler != null) {
                            messageHandler.sendMessage(messageHandler.obtainMessage(MSG_TARGET_INFO_CHANGED));
                        }
                    }
                    break;
                case STATE_PREPARED:
                    // The device is ready during a version check: the version is read from its
                    // image list and the fallback is cancelled. In background mode the version is
                    // only posted. Otherwise it is posted and also fed into the server check
                    // through requestVersion.
                    if (!isStartOta) {
                        Timber.d("dfuHelperCallback - DfuAdapter.STATE_PREPARED - getSppDfuAdapter().getOtaDeviceInfo() : " + getDfuAdapter().getOtaDeviceInfo());
                        String fwVersion = getVersion(getDfuAdapter().getOtaDeviceInfo());
                        Timber.d("dfuHelperCallback - fwVersion : " + fwVersion);
                        cancelTimeout();
                        if (isBackgroundCheck) {
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, fwVersion));
                        } else {
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION, fwVersion));
                            RealtekFirmwareUpdateManager.getInstance().requestVersion(fwVersion);
                        }
                        // Returns so that the OTA steps below do not run for a version-read
                        // connection.
                        return;
                    }
                    // On the OTA path, after a connect or reconnect, both messages go to the same
                    // handler and run in order. The work mode is therefore set in the config
                    // before startOtaProcess reads it.
                    isConnecting = false;
                    if (messageHandler != null) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(MSG_TARGET_INFO_CHANGED));
                    }
                    if (isStartOta() && messageHandler != null) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(MSG_START_FOREGROUND_OTA));
                    }
                    break;
            }
        }

        @Override
        public void onProcessStateChanged(int state, Throughput throughput) {
            super.onProcessStateChanged(state, throughput);

            Timber.d("state: " + state);

            switch (state) {
                case PROGRESS_PROCESSING_ERROR:
                    Timber.d("PROGRESS_PROCESSING_ERROR");
                    break;
                case PROGRESS_IMAGE_ACTIVE_SUCCESS:
                    // With 3 images, the first activation makes imageIndex 1; 1 != 3, so
                    // retryImage reconnects and the next prepared state sends imagePaths[1]. After
                    // the third activation, 3 == 3, so the update finishes.
                    imageIndex++;

                    isWaitingInit = false;

                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                    }

                    if (updateListener != null) {
                        updateListener.onImageUpdated(imageIndex, getImageCount());
                    }

                    Timber.d("PROGRESS_IMAGE_ACTIVE_SUCCESS imageIndex: " + imageIndex);
                    // The decision to finish or send the next image is made 15000 ms after the
                    // activation report.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (imageIndex == getImageCount()) {
                                Timber.d("imageIndex == getImageSize()");
                                onUpdateFinished();
                            } else {
                                Timber.d("imageIndex != getImageSize()");
                                retryImage();
                            }
                        }
                    }, (long)15*1000);
                    break;
                case PROGRESS_ACTIVE_IMAGE_AND_RESET:
                    Timber.d("PROGRESS_ACTIVE_IMAGE_AND_RESET");
                    break;
            }
        }

        @Override
        public void onProgressChanged(DfuProgressInfo progressInfo) {
            super.onProgressChanged(progressInfo);
            if (progressInfo != null) {
                Timber.d("progress: " + progressInfo.getProgress());
                updateListener.onUpdateProgress(progressInfo.getProgress());
            } else {
                updateListener.onUpdateProgress(-1);
            }
        }

        // Target 0 is treated as a connection error and only resets state through
        // showError(false). Any other target goes through failUpdate. Both paths post
        // FW_UPDATE_FAIL only if a download or transfer was active.
        @Override
        public void onError(int target, int errCode) {
            Timber.e("fail type: " + target);
            ZLogger.e("ON_ERROR, process error here");

            switch (target) {
                case 0:
                    // Fills the connection-error template with the SDK's text for errCode. The
                    // text is only logged.
                    String errorMessage2 = String.format(context.getResources().getString(R.string.rtk_dfu_toast_connection_error_message),
                            DfuHelperImpl.getConnectionErrorMessage(context, errCode));
                    Timber.e(errorMessage2);
                    ZLogger.l(errorMessage2);

                    showError(false);
                    break;

                default:
                    String errorMessage = DfuHelperImpl.getErrorMessage(context, errCode);
                    Timber.e(errorMessage);
                    ZLogger.l(errorMessage);

                    failUpdate();
                    break;

            }
        }
    };

    /**
     * Handler for the error dialog's confirm button; it closes the activity held in context.
     */
    private void dismissAndFinish(DialogInterface dialog, int id) {
        dialog.dismiss();
        ((Activity) context).finish();
    }

    /**
     * Replaces any open alert and keeps the new one in alertDialog so that resetState can dismiss
     * it. The dialog is shown only if the activity is not finishing, because showing a dialog on a
     * closing activity can fail.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), (dialog, id) -> dismissAndFinish(dialog, id));

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        final Activity activity = (NeckBandRealtekFotaActivity) context;
        alertDialog = builder.create();
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Finishes the activity it is given rather than reading context.
     */
    private static void dismissAndFinishActivity(Activity activity, DialogInterface dialog, int id) {
        dialog.dismiss();
        activity.finish();
    }
    /**
     * Built the same way as showErrorDialog. Confirm closes the activity captured by
     * onUpdateFinished.
     */
    private void showUpdateCompletedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.sw_update)
                .setMessage(getString(R.string.sw_update_completed))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), (dialog, id) -> dismissAndFinishActivity(activity, dialog, id));

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        final Activity currentActiv = (NeckBandRealtekFotaActivity) context;
        alertDialog = builder.create();
        if (!currentActiv.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Compares the free space of the files directory with the image size from the check, so
     * firmwareInfo must be set. Equal values count as not enough: for 50 MB free and a 50 MB image
     * it returns false and shows the storage-full dialog. That path resets state and clears
     * firmwareInfo, so a new check is needed before trying again.
     */
    public boolean hasEnoughStorage(Context context) {
        File dir = new File(context.getFilesDir().getAbsoluteFile().toString());
        long freeBytesInternal = dir.getFreeSpace();
        long fileSize = firmwareInfo.fileSize;
        Timber.d("freeBytesInternal: " + freeBytesInternal + ", fileSize: " + fileSize);
        if (freeBytesInternal <= fileSize) {
            String size = Formatter.formatFileSize(context, fileSize);
            String message = String.format(getString(R.string.tone_n_talk_firmware_update_storage_full_message), size);

            firmwareUpdateFailed(getString(R.string.tone_n_talk_firmware_update_storage_full_title), message);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Single-file transfer used by onCompleted: shows a progress dialog, points the config at the
     * device and the file, and starts the SDK procedure. bootcodePath is only logged. A null image
     * path returns before any dialog or transfer. device must have been set by onDeviceConnected.
     */
    private void startFirmwareTransfer(Context context, String bootcodePath, String filePath) {
        Timber.d("bootcodePath: " + bootcodePath + ", filePath: " + filePath);
        if (filePath == null) {
            return;
        }

        String deviceName = Preference.getInstance().getDeviceName(this.context);

        // Dismisses any earlier progress dialog so that only one is ever on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(deviceName + " " + getString(R.string.sw_update));
        progressDialog.setMessage(String.format(getString(R.string.tone_n_talk_firmware_update_sending), deviceName));
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // A null number format hides the "x/100" text, so only the percentage bar is shown.
        progressDialog.setProgressNumberFormat(null);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        getDfuConfig().setAddress(device.getAddress());
        getDfuConfig().setFilePath(filePath);
        Timber.d("file path: " + filePath);
        // When the SDK cannot start the procedure, failUpdate resets state and posts
        // FW_UPDATE_FAIL.
        if (!getDfuAdapter().startOtaProcedure(getDfuConfig())) {
            Timber.w("startOtaProcess failed");
            failUpdate();
        }

    }

    public void failUpdate() {
        showError(true);
    }

    /**
     * A failure event is posted only if a download or transfer was in progress, so errors on a
     * version-read connection reset state without notifying listeners.
     */
    public void showError(boolean error) {
        if (isDownloading || isStartOta) {
            postUpdateFail(getString(R.string.sw_update_error));
        }

        imageIndex = 0;

        resetState();
        Timber.e("Foreground ERROR");
    }

    /**
     * Requires a device manager, a non-empty stored device name, and the manager reporting
     * firmware-update support.
     */
    public boolean canUseFirmwareUpdate() {
        BaseDeviceManager manager = BaseDeviceManager.getInstance();
        if (manager != null) {
            String name = Preference.getInstance().getDeviceName(ToneFreeApplication.getInstance().getApplicationContext());
            Timber.d("canUseFirmwareUpdate - name : " + name);
            if (TextUtils.isEmpty(name)) {
                Timber.d("BTManager is null");
                return false;
            }
            return manager.supportsFirmwareUpdate();
        } else {
            return false;
        }
    }

    /**
     * Sends the deviceName field, which is set by MSG_REQUEST_VERSION, with the version and
     * country code. id is kept only for the log requests. The reply is posted as
     * CDN_RESPONSE_VERSION_CHECK: 1 means an update is available, 0 means no update or a non-"900"
     * result, and 2 means an HTTP error, an empty body, bad Base64 or a network failure.
     */
    public void checkFirmwareVersion(String id, String version) {
        Timber.d("checkVersion: id: " + id + ", version: " + version);

        NetworkManager.checkFirmwareVersion(deviceName, version, CommonUtils.getCountryCode(context))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String decodedResponseData = "";

                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }

                        if (!response.isSuccessful() || response.body() == null) {
                            RxBus.getInstance().post(new RxMessage(RxEvent.CDN_RESPONSE_VERSION_CHECK, 2));
                            return;
                        }

                        try {
                            // The body is Base64 text; an invalid payload throws
                            // IllegalArgumentException and is reported as 2.
                            decodedResponseData = new String(Base64.decode(response.body(), Base64.NO_WRAP));
                        } catch (IllegalArgumentException e) {
                            Timber.e(e);
                            RxBus.getInstance().post(new RxMessage(RxEvent.CDN_RESPONSE_VERSION_CHECK, 2));
                            return;
                        }

                        Timber.d("checkFirmwareVersion - onResponse - decodedResponseData : " + decodedResponseData);

                        // Jsoup parses the decoded markup, and select picks elements by tag name;
                        // a missing tag yields an empty string.
                        Element document = Jsoup.parse(decodedResponseData);
                        String resultCd = document.select("RESULT_CD").text();
                        String message = document.select("MSG").text();
                        String cdnUrl = document.select("CDN_URL").text();
                        String imageSize = document.select("IMAGE_SIZE").text();
                        // These fields are stored even when no update is offered, so later log
                        // requests reuse the latest reply.
                        reqId = document.select("REQ_ID").text();
                        imageDir = document.select("IMAGE_DIR").text();
                        imageName = document.select("IMAGE_NAME").text();
                        imageVer = document.select("IMAGE_VER").text();
                        checkId = id;
                        checkVersion = version;



                        Timber.d("checkFirmwareVersion - onResponse - resultCd : " + resultCd);
                        Timber.d("checkFirmwareVersion - onResponse - cdnUrl : " + cdnUrl);
                        Timber.d("checkFirmwareVersion - onResponse - reqId : " + reqId);
                        Timber.d("checkFirmwareVersion - onResponse - imageDir : " + imageDir);
                        Timber.d("checkFirmwareVersion - onResponse - imageName : " + imageName);
                        Timber.d("checkFirmwareVersion - onResponse - imageVer : " + imageVer);

                        // The result event is posted before the reply is acted on, so receivers
                        // get it on the non-"900" path as well.
                        RxBus.getInstance().post(new RxMessage(RxEvent.CDN_RESPONSE_VERSION_CHECK, (resultCd.equals("900") && !TextUtils.isEmpty(cdnUrl)) ? 1 : 0));
                        if (!resultCd.equals("900")) {
                            Timber.e("Foreground ERROR");
                            return;
                        }

                        if (!TextUtils.isEmpty(cdnUrl)) {
                            isPendingVersionCheck = false;
                            // Update is available
                            firmwareInfo = new FirmwareInfoBean(resultCd, imageVer, cdnUrl, Long.parseLong(imageSize));
                            Timber.d("checkFirmwareVersion - onResponse - firmwareInfo.toString() : " + firmwareInfo.toString());
                        } else {
                            if (!isPendingVersionCheck) {
                                return;
                            }
                            isPendingVersionCheck = false;
                            // Update is not available
                        }



                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        Timber.e("onFailure - error : " + e.getMessage());

                        RxBus.getInstance().post(new RxMessage(RxEvent.CDN_RESPONSE_VERSION_CHECK, 2));
                    }
                });
    }

    /**
     * Returns the manager to idle: stops the timer, clears the flags and index, detaches and drops
     * the download manager, dismisses dialogs that are showing, and drops firmwareInfo and the DFU
     * config. imagePaths, device, isWaitingInit, isConnecting and the adapter connection are left
     * as they are. A dropped config is rebuilt with defaults by getDfuConfig, so a work mode set
     * earlier is lost.
     */
    public void resetState() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        isDownloading = false;
        isStartOta = false;
        imageIndex = 0;

        if (downloadManager != null) {
            downloadManager.clearListener();
        }
        downloadManager = null;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        firmwareInfo = null;

        if (dfuConfig != null) {
            dfuConfig = null;
        }
    }

    /**
     * Connects to the address stored in preferences; the device argument is only logged. It does
     * not bond, allows 3 reconnect attempts and uses a fixed service UUID. The outcome arrives as
     * state changes in dfuHelperCallback.
     */
    public void connectDevice(BluetoothDevice device) {
        Timber.d("device: " + device.getName());
        String uuid = "0000d0ff-3c17-d293-8e48-14fe2e4da212";

        ConnectParams.Builder builder = new ConnectParams.Builder()
                .address(Preference.getInstance().getDeviceAddress(this.context))
                .createBond(false)
                .reconnectTimes(3)
                .localName(null);
        // The UUID is a non-empty constant, so it is always applied.
        if (!TextUtils.isEmpty(uuid)) {
            builder.uuid(UUID.fromString(uuid));
        }

        getDfuAdapter().connectDevice(builder.build());
    }

    /**
     * Disposes the pending version fallback, if any, so that it cannot post a null version later.
     */
    public void cancelTimeout() {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    /**
     * Needs firmwareInfo and deviceName from a prior check and a listener set. A single-image
     * download ends in onCompleted, which uses startFirmwareTransfer; a multi-file download ends
     * in onFilesCompleted, which uses startOta. A download-start log request is sent once the
     * download has begun.
     */
    public void startDownload() {
        if (downloadManager != null) {
            downloadManager.clearListener();
            downloadManager = null;
        }

        downloadManager = new NeckBandDownloadManager(context, new FirmwareDownloadEventListener() {
            @Override
            public void onCompleted(String bootcodePath, String imagePath) {
                Timber.d("onCompleted(String, String)");
                // If both paths are null, isDownloading is cleared but no failure event is posted.
                if (bootcodePath == null && imagePath == null) {
                    Timber.d("firmware download listener_path is null");
                    isDownloading = false;
                    Timber.e("Foreground ERROR");
                } else {
                    Timber.d("bootcode path: %s", bootcodePath);
                    Timber.d("image path: %s", imagePath);

                    isDownloading = false;
                    isStartOta = true;

                    startFirmwareTransfer(context, bootcodePath, imagePath);

                    // The end-of-download log is sent after the transfer has started; its reply is
                    // only logged.
                    FirmwareService.sendDownloadEndLog(checkId, checkVersion, reqId, imageDir, imageName)
                            .enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    String decodedResponseData = "";

                                    try {
                                        // A null body is decoded as an empty string, so a missing
                                        // reply logs an empty result.
                                        decodedResponseData = new String(Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP));
                                    } catch (IllegalArgumentException e) {
                                        Timber.e(e);
                                    }

                                    Timber.d("downloadEndLog - onResponse - decodedResponseData : " + decodedResponseData);
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable e) {
                                    Timber.e("downloadEndLog - onFailure - error : " + e.getMessage());
                                }
                            });
                }
            }

            @Override
            public void onProgress(int progress, int total) {
                Timber.d("progress: " + String.valueOf(progress) + ", total: " + String.valueOf(total));
                updateListener.onDownloadProgress(progress, total);
            }

            @Override
            public void onFailed() {
                Timber.e("Foreground ERROR");
                postUpdateFail(getString(R.string.sw_update_error));
            }

            @Override
            public void onFilesCompleted(ArrayList<String> paths) {
                Timber.d("onCompleted(ArrayList<String>)");

                if(paths == null) {
                    Timber.d("firmware download listener_path is null");
                    isDownloading = false;
                    Timber.e("Foreground ERROR");
                } else {
                    // For ["APP_a.bin", "DSP_b.bin", "FSBL_c.bin"] the result is ["DSP_b.bin",
                    // "FSBL_c.bin", "APP_a.bin"]. Each "APP_" path overwrites tmpSubStr, so if
                    // several are present only the last one is kept.
                    imagePaths = new ArrayList<>();
                    String tmpSubStr = "";

                    // The "APP_" image is moved to the end of the list
                    for(String path: paths) {
                        if(path.startsWith("APP_")) {
                            tmpSubStr = path;
                            continue;
                        }
                        Timber.d("path: " + path);
                        imagePaths.add(path);
                    }
                    if(!"".equals(tmpSubStr)) {
                        imagePaths.add(tmpSubStr);
                    }

                    Timber.d("imagepath size: " + imagePaths.size());
                    Timber.d("imagepath" + String.valueOf(imagePaths));

                    // Reported before imageIndex is zeroed below.
                    if(updateListener != null){
                        updateListener.onUpdateStarted(imageIndex, getImageCount());
                    }


                    // The flags are set before startOta so that adapter states are treated as OTA
                    // states from now on.
                    isDownloading = false;
                    isStartOta = true;
                    isWaitingInit = false;
                    imageIndex = 0;
                    startOta();

                    FirmwareService.sendDownloadEndLog(checkId, checkVersion, reqId, imageDir, imageName)
                            .enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    String decodedResponseData = "";

                                    try {
                                        decodedResponseData = new String(Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP));
                                    } catch (IllegalArgumentException e) {
                                        Timber.e(e);
                                    }

                                    Timber.d("downloadEndLog - onResponse - decodedResponseData : " + decodedResponseData);
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable e) {
                                    Timber.e("downloadEndLog - onFailure - error : " + e.getMessage());
                                }
                            });
                }
            }
        });

        // The server name uses underscores, so "My Device" becomes "My_Device".
        String deviceNameForServer = deviceName.replace(" ", "_");
        Timber.d("deviceName: " + deviceName);
        String url = firmwareInfo.cdnUrl;
        try {
            // A malformed URL throws and falls into the catch below, which posts FW_UPDATE_FAIL.
            URL downloadUrl = new URL(url);
            Timber.d("url: " + url);
            updateListener.onDownloadStarted();
            // Set before the download starts so that an error during it makes showError post a
            // failure.
            isDownloading = true;
            downloadManager.startDownload(deviceNameForServer, imageVer, downloadUrl);

            FirmwareService.sendDownloadStartLog(checkId, checkVersion, reqId, imageDir, imageName)
                    .enqueue(new Callback<String>() {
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
                        public void onFailure(Call<String> call, Throwable e) {
                            Timber.e("downloadStartLog - onFailure - error : " + e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("Foreground ERROR");
            postUpdateFail(getString(R.string.sw_update_error));

        }
    }

    /**
     * Builds the version string only for protocol type 4 and images with id 0x09 or 0x19. For a
     * raw value of 0x01020304, the bytes are 1, 2, 3 and 4 and the result is "4.02.1": low byte,
     * second byte padded to two digits, then high byte. With several matching images the strings
     * are joined with no separator. With none, the result is an empty string.
     */
    private String getVersion(OtaDeviceInfo deviceInfo) {
        String version = "";
        List<ImageVersionInfo> imageVersionInfos = deviceInfo.getImageVersionInfos();
        Timber.d("getVersion - imageVersionInfos : " + imageVersionInfos);
        for (ImageVersionInfo imageVersionInfo : imageVersionInfos) {
            Timber.d("getVersion - imageVersionInfo : " + imageVersionInfo);
            if (deviceInfo.protocolType == 4) {
                if (imageVersionInfo.getImageId() == 0x09 || imageVersionInfo.getImageId() == 0x19) {
                    Timber.d("getVersion - imageVersionInfo.getVersion() : " + imageVersionInfo.getVersion());
                    // Locale.US keeps the digits ASCII so that the split and parseInt below work.
                    String verHex = String.format(Locale.US, "%d/%d/%d/%d",
                            imageVersionInfo.getVersion() >> 24 & 0xFF,
                            imageVersionInfo.getVersion() >> 16 & 0xFF,
                            imageVersionInfo.getVersion() >> 8 & 0xFF,
                            imageVersionInfo.getVersion() & 0xFF);
                    String[] versionTmp = verHex.split("/");
                    versionTmp[1] = String.format("%02d", Integer.parseInt(versionTmp[1]));
                    version += versionTmp[3];
                    version += ".";
                    version += versionTmp[1];
                    version += ".";
                    version += versionTmp[0];
                }
            }

        }
        Timber.d("getVersion - version : " + version);
        return version;
    }

    /**
     * The argument is passed on as the message object, which MSG_REQUEST_VERSION parses as a
     * dotted version. It is dropped when firmware update is not supported.
     */
    public void requestVersion(final String address) {
        if (!canUseFirmwareUpdate()) {
            return;
        }

        if (messageHandler == null) {
            return;
        }

        messageHandler.sendMessage(messageHandler.obtainMessage(MSG_REQUEST_VERSION, address));
    }

    /**
     * Message codes handled by messageHandler.
     */
    private static final int MSG_REQUEST_VERSION = 0;
    private static final int MSG_START_FOREGROUND = 1;
    private static final int MSG_START_FOREGROUND_OTA = 2;
    private static final int MSG_TARGET_INFO_CHANGED = 6;

    /**
     * Compared against the ints from the SDK callbacks. startOta also uses STATE_INIT_OK as a
     * threshold: any state at or above 258 counts as initialized.
     */
    private static final int STATE_INIT_OK = 258;
    private static final int STATE_PREPARED = 527;
    private static final int STATE_DISCONNECTED = 4097;
    private static final int STATE_CONNECT_FAILED = 4098;

    /**
     * Values for onProcessStateChanged; 258 also appears as STATE_INIT_OK, but the two come from
     * different callbacks.
     */
    private static final int PROGRESS_IMAGE_ACTIVE_SUCCESS = 258;
    private static final int PROGRESS_PROCESSING_ERROR = 260;
    private static final int PROGRESS_ACTIVE_IMAGE_AND_RESET = 524;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Timber.d("msg: " + msg.what);
            switch (msg.what) {
                case MSG_REQUEST_VERSION:
                    // Version requests are ignored while images are being sent.
                    if (isStartOta() || context == null) {
                        return;
                    }

                    if (msg.obj == null) {
                        Timber.d("msg.obj is null");
                        return;
                    }
                    Timber.d(msg.obj.toString());
                    String version = msg.obj.toString();
                    String subversion = "";
                    String[] versions = version.split("\\.");
                    if (versions.length >= 3) {
                        version = versions[0] + "." + versions[1];
                        subversion = "." + versions[2];
                    }
                    String name = Preference.getInstance().getDeviceName(context);
                    // The deviceName field set here is what checkFirmwareVersion sends and what
                    // startDownload uses for the server name.
                    deviceName = name;
                    checkFirmwareVersion(StringUtil.normalizeHbsName(name), version + subversion);
                    break;
                case MSG_START_FOREGROUND:
                    isStartOta = false;
                    Timber.e("Foreground ERROR");
                    break;
                case MSG_START_FOREGROUND_OTA:
                    startOtaProcess();
                    break;
                case MSG_TARGET_INFO_CHANGED:
                    Timber.d("MSG_TARGET_INFO_CHANGED");
                    // Takes the first mode the adapter reports. With no modes it falls back to 16,
                    // the same default that getDfuConfig uses.
                    List<OtaModeInfo> list = getDfuAdapter().getSupportedModes();
                    if (list != null && list.size() > 0) {
                        OtaModeInfo info = list.get(0);
                        Timber.d("set worker mode: " + info.getWorkMode());
                        getDfuConfig().setOtaWorkMode(info.getWorkMode());
                    } else {
                        Timber.d("set worker mode");
                        getDfuConfig().setOtaWorkMode(16);
                        return;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * onUpdateStarted is called once with the image count, onUpdateProgress with a percentage or
     * -1, and onImageUpdated after each activation with the number of images done so far.
     */
    public interface RealTekFirmwareUpdateListener {
        void onDownloadStarted();

        void onDownloadProgress(int progress, int total);

        void onUpdateProgress(int progress);

        void onUpdateStarted(int imageIndex, int imageSize);

        void onImageUpdated(int imageIndex, int imageSize);
    }

    /**
     * Resets state, posts the completion dialog using the captured activity, then releases the
     * adapter and the singleton. The dialog therefore does not depend on manager state after the
     * reset.
     */
    public void onUpdateFinished() {
        resetState();

        imageIndex = 0;

        final Activity activity = (Activity) context;
        if (activity == null || context == null) {
            Timber.d("firmwareUpdated activity == null || mContext == null");
            return;
        }

        activity.runOnUiThread(() -> showUpdateCompletedDialog(activity));

        reconnectSpp();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Created lazily from the SDK with whatever context is current at the first call.
     */
    public SppDfuAdapter getDfuAdapter() {
        if (dfuAdapter == null) {
            Timber.d("create mDfuhelper");
            dfuAdapter = SppDfuAdapter.getInstance(context);
        }

        return dfuAdapter;
    }

    /**
     * Returns 0 until a multi-file download has completed; in that case startOtaProcess leaves the
     * config's file path unchanged.
     */
    public int getImageCount() {
        if (imagePaths != null) {
            return imagePaths.size();
        }

        return 0;
    }

    public String getImageVersion() {
        return imageVer;
    }

    /**
     * Rebuilt with these defaults whenever resetState has dropped it. Its settings are automatic
     * activation on, battery check on, IC check off, one reconnect retry and an MTU of 256.
     */
    private DfuConfig getDfuConfig() {
        if (dfuConfig == null) {
            Timber.d("create DfuConfig");
            dfuConfig = new DfuConfig();
            dfuConfig.setAutomaticActiveEnabled(true);
            dfuConfig.setBatteryCheckEnabled(true);
            dfuConfig.setFileIndicator(-1);
            dfuConfig.setIcCheckEnabled(false);
            dfuConfig.setOtaWorkMode(16);
            dfuConfig.setRetransConnectTimes(1);
            dfuConfig.setMtuSize(256);
        }

        return dfuConfig;
    }

    /**
     * Creates the config and the adapter up front so that later calls find them ready.
     */
    public void init() {
        getDfuConfig();

        getDfuAdapter();
    }

    /**
     * Initializes the adapter with dfuHelperCallback, which makes it the receiver of all adapter
     * states.
     */
    public void registerCallback() {
        getDfuAdapter().initialize(dfuHelperCallback);
    }

    /**
     * Logs on every call; the callbacks and the handler call it to tell OTA states from
     * version-check states.
     */
    public boolean isStartOta() {
        Timber.d("isStartOTA: " + isStartOta);
        return isStartOta;
    }

    /**
     * Reconnects to the same device; the next STATE_PREPARED then sends the image at the current
     * imageIndex. It does nothing if no device has been seen.
     */
    public void retryImage() {
        if (device != null) {
            getDfuAdapter().reconnect(device.getAddress());
        }
    }

    /**
     * Disconnects the DFU link, drops the singleton, and posts BT_SPP_RECONNECT carrying the
     * device.
     */
    public void reconnectSpp() {
        if (device != null) {

            releaseDfu();

            RxBus.getInstance().post(new RxMessage(RxEvent.BT_SPP_RECONNECT, device));
        }
    }

    /**
     * After this call getInstance returns a new manager, while callbacks already queued still
     * refer to this one.
     */
    public void releaseDfu() {
        getDfuAdapter().disconnect();

        resetInstance();
    }


    /**
     * setBackground and setRemote write the same flag, so the last call wins.
     */
    public void setBackground(boolean background) {
        isBackgroundCheck = background;
    }

    /**
     * A remote (service) request gets its version as RESPONSE_GET_FW_VERSION_FOR_BACKGROUND,
     * otherwise as RESPONSE_GET_FW_VERSION.
     */
    public void setRemote(boolean remote) {
        isBackgroundCheck = remote;
    }

    /** The version came from the device itself: the pending fallback with no version is dropped. */
    public void onFwVersionReceived() {
        cancelTimeout();
    }

    /**
     * The context given here must be the activity that hosts the dialogs, because the dialog code
     * casts it.
     */
    public void initialize(Context context) {
        this.context = context;
        init();
    }

    /**
     * Remembers the device, whose address later goes into the DFU config, and connects only if no
     * connect is already marked. Only the OTA branch of STATE_PREPARED clears isConnecting, so
     * after a version read this instance does not connect again.
     */
    public void onDeviceConnected(BluetoothDevice device) {
        if (device != null) {
            Timber.d("device: " + device.getName());

            if (!isConnecting) {
                Timber.d("device address: " + device.getAddress());
                this.device = device;
                connectDevice(device);
                Timber.d("try connect");
                isConnecting = true;
            }

        }
    }

    public void setUpdateListener(RealTekFirmwareUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * If the adapter is initialized, the callback is added and the transfer starts only when the
     * adapter is idle; a busy adapter is just logged and no failure is posted. Otherwise
     * isWaitingInit is set and the adapter is initialized, so STATE_INIT_OK starts the transfer.
     */
    public void startOta() {

        Timber.d("startOTA");

        Timber.d("getDfuHelper().getState() = " + getDfuAdapter().getState());
        if ( getDfuAdapter().getState() >= STATE_INIT_OK) {

            getDfuAdapter().addDfuHelperCallback(dfuHelperCallback);

            if (getDfuAdapter().isIdle()) {
                startOtaProcess();
            } else {
                Timber.e("current ota state is busy");
            }

        } else {
            isWaitingInit = true;

            Timber.d("init DfuHelper object: " + getDfuAdapter().initialize(dfuHelperCallback));
        }
    }

    /**
     * Points the config at the current device and at the files directory plus
     * imagePaths[imageIndex]; for imageIndex 1 that is the second name in the list. device must be
     * set, and imageIndex must be below the image count, which the finish check in
     * onProcessStateChanged ensures. A refused start goes to failUpdate.
     */
    public void startOtaProcess() {
        Timber.d("startOtaProcess");

        File dir = ToneFreeApplication.getInstance().getFilesDir();
        Timber.d("directory: " + dir.toString());
        getDfuConfig().setAddress(device.getAddress());
        Timber.d("mDevice.getAddress(): " + device.getAddress());

        if (getImageCount() > 0) {
            Timber.d("imageIndex: " + imageIndex);
            getDfuConfig().setFilePath(dir+"/"+imagePaths.get(imageIndex));
            Timber.d("setFilePath: " + dir+"/"+imagePaths.get(imageIndex));
        }

        if (!getDfuAdapter().startOtaProcedure(getDfuConfig())) {
            Timber.e("Fail to start ota process");

            failUpdate();
        }
    }

    /**
     * Called by the 15-second fallback; the timer value is ignored and a null version is posted.
     */
    private void requestBackgroundVersion(Long l) throws Exception {
        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, null));
    }
}
