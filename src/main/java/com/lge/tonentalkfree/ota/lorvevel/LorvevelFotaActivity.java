/*
 * Runs a firmware-over-the-air update for earbuds linked through LorvevelDeviceManager. On
 * creation it asks for the serial number and firmware version over RxBus; the version reply
 * triggers a server check that fills cdnUrl, reqId, imageDir and imageName and either shows the
 * download button or moves to NoSwUpdateActivity. downloadAndInstall checks phone and earbud
 * battery levels and starts a DownloadManager; its START_OTA event carries the file path into a
 * new LorvevelFotaMgrEx, whose listeners drive the progress views. isOtaProcessing and the stored
 * otaRestart preference together decide whether back presses, disconnects and reconnects end the
 * screen. Every confirm dialog posted with request code 1 finishes the activity.
 */
package com.lge.tonentalkfree.ota.lorvevel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.lorvevel.libfota155x.LorvevelFotaExListener;
import com.lorvevel.libfota155x.LorvevelFotaListener;
import com.lorvevel.libfota155x.LorvevelFotaMgrEx;
import com.lorvevel.libfota155x.constant.FotaDualActionEnum;
import com.lorvevel.libfota155x.constant.FotaSingleActionEnum;
import com.lge.tonentalkfree.activity.DeviceActivity;
import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.lorvevel.LorvevelDeviceManager;
import com.lge.tonentalkfree.dialog.ConfirmDialog;
import com.lge.tonentalkfree.dialog.NotificationListenerSettingDialog;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.network.NetworkManager;
import com.lge.tonentalkfree.ota.DownloadManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Depends on ButterKnife populating the view fields in onCreate before any handler below touches
 * them.
 */
public class LorvevelFotaActivity extends DeviceActivity {
    View downloadAndInstallContainer;
    View progressContainer;
    TextView progressInfo;
    TextView percent;
    ProgressBar progressBar;
    View serialNumberContainer;
    TextView tvFwVersion;
    TextView tvSerialNumber;
    View loading;
    View downloadLoading;
    TextView updateDetail;
    View whatsNewContainer;
    TextView softwareUpdateTitle;
    TextView updateNoticeTitle;
    TextView updateNotice2Title;
    View layoutSwUpdateNotice;
    TextView textViewSoftwareUpdateNoticeTitle;
    TextView textViewSoftwareUpdateNoticeDescription;
    SwitchCompat switchSoftwareUpdateNotice;
    /**
     * Kept so showNotificationListenerDialog can tell whether a dialog is already on screen and
     * skip creating a second one.
     */
    NotificationListenerSettingDialog notificationListenerDialog = null;
    View downloadAndInstall;
    View back;
    /**
     * At most one confirm dialog is shown at a time, because showConfirmDialog drops new requests
     * while this one is showing.
     */
    private ConfirmDialog confirmDialog;
    private DownloadManager downloadManager;
    /**
     * Null until onStartOta creates it. onDestroy releases it only if it was created.
     */
    private LorvevelFotaMgrEx fotaManager;
    /**
     * Updated by onStateChanged from the update manager and read by showProgress to choose the
     * left or right wording.
     */
    private boolean isRightSide;
    /**
     * cdnUrl, reqId, imageDir and imageName come from the firmware check response. They stay null
     * until it arrives, and the download and result log requests read them afterwards.
     */
    private String cdnUrl;
    private String reqId;
    private String imageDir;
    private String imageName;
    private String contents;
    private ProgressDialog progressDialog;
    /**
     * True from onStartOta until onFinished, or until a code 1 confirm closes the screen. While
     * true, back presses and network-loss dialogs are ignored.
     */
    private boolean isOtaProcessing;
    /**
     * Set from the RESPONSE_GET_FW_VERSION payload, or set to an empty string when that payload is
     * empty. Sent with every server request.
     */
    private String fwVersion;
    /**
     * Registered in onCreate and unregistered in onDestroy; turns a connectivity broadcast into
     * NETWORK_DISCONNECTED only when neither mobile nor Wi-Fi is connected.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("networkChangeReceiver");

            // Any other broadcast action is ignored.
            if (!Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION))
                return;

            if (CommonUtils.isMobileOrWifiConnected(LorvevelFotaActivity.this))
                return;

            RxBus.getInstance().postEvent(RxEvent.NETWORK_DISCONNECTED);
        }
    };
    /**
     * Main progress listener of the update manager. Each UI change goes through runOnUiThread, so
     * it runs on the main thread whichever thread the manager calls from.
     */
    private LorvevelFotaExListener fotaExListener = new LorvevelFotaExListener() {
        @Override
        public void onFinished() {
            Timber.d("onCompleted");

            // The flag is cleared before the earbuds reboot. That is the state in which
            // onBtConnected, still seeing otaRestart stored, treats the next connection as the end
            // of the update.
            isOtaProcessing = false;
            runOnUiThread(this::showCompleted);
            // This dialog cannot be cancelled; it stays up until onBtConnected dismisses it or
            // another progress dialog replaces it.
            runOnUiThread(() -> showProgressDialog(getString(R.string.earbuds_neckband_rebooting)));
        }

        @Override
        public void onStateChanged(boolean isRightSide) {
            Timber.d("onAgentChannelReceived - isRightSide : " + isRightSide);
            LorvevelFotaActivity.this.isRightSide = isRightSide;
        }

        @Override
        public void onStarted() {
            Timber.d("onDeviceRebooted");
        }

        @Override
        public void onError(int stageEnum, int errorEnum) {
            Timber.d("onFailed - stageEnum : " + stageEnum + ", errorEnum : " + errorEnum);
            runOnUiThread(() -> showFailure(errorEnum));
            // Reported failures also go through FW_UPDATE_FAIL. isOtaProcessing is still true
            // here, so onFwUpdateFail logs a send-to-product failure.
            RxBus.getInstance().postEvent(RxEvent.FW_UPDATE_FAIL);
        }

        @Override
        public void onTransferCompleted() {
            Timber.d("onTransferCompleted");
            runOnUiThread(this::showTransformationCompleted);
            // After the transfer the commit step is started right away from this callback, with no
            // user action in between.
            fotaManager.startCommitProcess();
        }

        @Override
        public void onProgress(int stageEnum, int progress) {
            runOnUiThread(() -> showProgress(progress));
        }

        @Override
        public void onStageChanged(int stageEnum) {
            Timber.d("onRhoNotification");
            runOnUiThread(() -> showRhoStatus(stageEnum));
        }

        private void showCompleted() {
            progressInfo.setText("Completed");
        }

        private void showTransformationCompleted() {
            progressInfo.setText("Transformation is completed");
        }

        // Example: progress 57 with isRightSide false shows "Left earbud updating...", "57%" and a
        // bar at 57.
        private void showProgress(int progress) {
            if (!isRightSide) {
                progressInfo.setText("Left earbud updating...");
            } else {
                progressInfo.setText("Right earbud updating...");
            }

            percent.setText(progress + "%");
            progressBar.setProgress(progress);
        }

        private void showFailure(int errorEnum) {
            progressInfo.setText(fotaManager.getErrorMessage(errorEnum));
        }

        // A stage value of 0 shows the waiting text; any other value shows the failure text.
        private void showRhoStatus(int stageEnum) {
            progressInfo.setText(stageEnum == 0 ? "waiting for RHO..." : "failed in RHO!!!");
        }
    };
    /**
     * Secondary listener. Only onFinished acts, by posting FW_UPDATE_FAIL; every other callback
     * only writes a log line.
     */
    private LorvevelFotaListener fotaListener = new LorvevelFotaListener() {
        @Override
        public void onStarted() {
            Timber.d("notifyPartnerTransferComplete");
        }

        @Override
        public void onStateChanged(boolean isRightSide) {
            Timber.d("onAgentChannelReceived - isRightSide : " + isRightSide);
        }

        @Override
        public void onFinished() {
            Timber.d("notifyBatterLevelLow");
            RxBus.getInstance().postEvent(RxEvent.FW_UPDATE_FAIL);
        }

        @Override
        public void onLog(String status) {
            Timber.d("notifyStatus - status : " + status);
        }

        @Override
        public void onDeviceInfo(String msg) {
            Timber.d("notifyInterrupted - msg : " + msg);
        }

        @Override
        public void onError(int stageEnum, int errorEnum, String errorMsg) {
            Timber.d("notifyError - stageEnum : " + stageEnum + ", errorEnum : " + errorEnum + ", errorMsg : " + errorMsg);
        }

        @Override
        public void onVersion(String modelName) {
            Timber.d("onModelNameReceived - modelName : " + modelName);
        }

        @Override
        public void onPartitionInfo(byte role, String version) {
            Timber.d("onVersionReceived - role : " + role + ", version : " + version);
        }

        @Override
        public void onProgress(byte role, int batteryStatus) {
            Timber.d("onBatteryStatusReceived - role : " + role + ", batteryStatus : " + batteryStatus);
        }

        @Override
        public void onDualAction(FotaDualActionEnum actionEnum) {
            Timber.d("onAvailableDualActionUpdated - actionEnum : " + actionEnum);
        }

        @Override
        public void onSingleAction(FotaSingleActionEnum actionEnum) {
            Timber.d("onAvailableSingleActionUpdated - actionEnum : " + actionEnum);
        }

        @Override
        public void onPartitionProgress(byte role, String state, int stateCode) {
            Timber.d("notifyStateEnum - role : " + role + ", state : " + state + ", stateCode : " + stateCode);
        }

        @Override
        public void onMessage(String msg) {
            Timber.d("notifyCompleted - msg : " + msg);
        }
    };

    /**
     * Always dismisses the dialog. Only request code 1 goes on to clear otaRestart, refresh
     * widgets, reset the flag and finish, so dialogs shown with code 0 just close.
     */
    private void finishOtaAfterConfirm(int requestCode, Object result) throws Exception {
        confirmDialog.dismiss();

        switch (requestCode) {
            case 1:
                Timber.d("ACTION OK OTA FINISH");
                Preference.getInstance().setOtaRestart(getApplicationContext(), false);
                CommonUtils.updateAllWidgets(getApplicationContext());
                isOtaProcessing = false;
                finish();
                break;

        }
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * Sends a result code together with the device name, fwVersion and the identifiers from the
     * firmware check. A failed call is ignored; the body is only decoded and logged.
     */
    private void requestDownResultLog(String result) {
        NetworkManager.requestDownResultCmdLog(Preference.getInstance().getDeviceName(this), fwVersion, reqId, imageDir, imageName, result).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String decodedResponseData = "";

                try {
                    // A null body becomes an empty string. Input that is not Base64 is caught
                    // below, and decodedResponseData stays empty.
                    byte[] decode = Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP);
                    decodedResponseData = new String(decode);
                } catch (IllegalArgumentException e) {
                    Timber.e(e);
                }

                Timber.d("requestDownResultCmdLog - decodedResponseData success: " + decodedResponseData);
            }
        });
    }

    /**
     * Same request-and-log pattern as requestDownResultLog, sent once the download has produced
     * the file to install.
     */
    private void sendDownloadEndLog() {
        NetworkManager.downloadEndLog(Preference.getInstance().getDeviceName(this), fwVersion, reqId, imageDir, imageName).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String decodedResponseData = "";

                try {
                    byte[] decode = Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP);
                    decodedResponseData = new String(decode);
                } catch (IllegalArgumentException e) {
                    Timber.e(e);
                }

                Timber.d("responseDownloadEndLog - decodedResponseData : " + decodedResponseData);
            }
        });
    }

    /**
     * Sent right after the download is started from downloadAndInstall.
     */
    private void sendDownloadStartLog() {
        NetworkManager.downloadStartLog(Preference.getInstance().getDeviceName(this), fwVersion, reqId, imageDir, imageName).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String decodedResponseData = "";

                try {
                    byte[] decode = Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP);
                    decodedResponseData = new String(decode);
                } catch (IllegalArgumentException e) {
                    Timber.e(e);
                }

                Timber.d("responseDownloadStartLog - decodedResponseData : " + decodedResponseData);
            }
        });
    }

    /**
     * Asks the server whether newer firmware exists for the current device name, fwVersion and app
     * version. A failed call becomes an API_NETWORK_ERROR dialog that closes the screen on
     * confirm.
     */
    private void checkFirmwareVersion() {
        NetworkManager.checkFirmwareVersion(Preference.getInstance().getDeviceName(this), fwVersion, CommonUtils.getAppVersionName(this)).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                RxBus.getInstance().post(new RxMessage(RxEvent.API_NETWORK_ERROR, getString(R.string.network_unavailable)));
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Timber.d("responseVersionCheck - decodedResponseData : " + response);
                String decodedResponseData = "";

                try {
                    byte[] decode = Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP);
                    decodedResponseData = new String(decode);
                } catch (IllegalArgumentException e) {
                    Timber.e(e);
                }
                // The decoded reply is parsed with Jsoup and read by tag name. A missing tag
                // yields an empty string from text(), not null.
                Element element = Jsoup.parse(decodedResponseData);

                String resultCode = element.select("RESULT_CD").text();
                cdnUrl = element.select("CDN_URL").text();
                reqId = element.select("REQ_ID").text();
                imageDir = element.select("IMAGE_DIR").text();
                imageName = element.select("IMAGE_NAME").text();
                contents = element.select("CONTENTS").text();

                Timber.d("contentss : " + contents);
                String lang = Locale.getDefault().getLanguage();
                Timber.d("initViews - language : " + lang);

                // The what's-new block is shown only when CONTENTS is non-empty and the device
                // language is Korean.
                if (lang != null) {
                    if (!contents.equals("")) {
                        if ("ko".equalsIgnoreCase(lang)) {
                            whatsNewContainer.setVisibility(View.VISIBLE);
                        } else {
                            whatsNewContainer.setVisibility(View.GONE);
                        }
                    } else {
                        whatsNewContainer.setVisibility(View.GONE);
                    }
                }

                // Items in CONTENTS are separated by '|'. For "a|b", the screen shows "a" and "b"
                // on separate lines and the spoken description is "a,b".
                String contentDescription = contents.replace("|", ",");
                contents = contents.replace("|", "\n");

                String imageVersion = element.select("IMAGE_VER").text();
                tvFwVersion.setText(getString(R.string.now_version) + fwVersion + "\n");
                tvFwVersion.append(getString(R.string.new_version) + imageVersion + "\n");
                updateDetail.setText(" " + contents);
                updateDetail.setContentDescription(contentDescription);

                Timber.d("responseVersionCheck - resultCd : " + resultCode);
                Timber.d("responseVersionCheck - cdnUrl : " + cdnUrl);
                Timber.d("responseVersionCheck - reqId : " + reqId);
                Timber.d("responseVersionCheck - imageDir : " + imageDir);
                Timber.d("responseVersionCheck - imageName : " + imageName);
                Timber.d("responseVersionCheck - contents : " + contents);

                // The download button appears only for result code "900" with a non-empty CDN URL.
                // That keeps downloadAndInstall from running without a URL. Any other reply leaves
                // for NoSwUpdateActivity.
                if (resultCode.equals("900") && !TextUtils.isEmpty(cdnUrl)) {
                    downloadAndInstallContainer.setVisibility(View.VISIBLE);
                    serialNumberContainer.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);

                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                        EventInfoManagementHelper.INSTANCE.logEvent(getApplicationContext(), EventName.UPDATE_CHECK);
                    }
                } else {
                    startNoSwUpdateActivity();
                }
            }
        });
    }


    /**
     * The request code is carried to finishOtaAfterConfirm when the dialog is confirmed. A call
     * made while a dialog is showing is dropped, so its message is never seen.
     */
    private void showConfirmDialog(String title, String message, int requestCode) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            Timber.d("showConfirmDialog - already showing - return");
            return;
        }

        confirmDialog = new ConfirmDialog(this, title, message);
        confirmDialog.show();

        confirmDialog.confirmClicks().subscribe((v) -> finishOtaAfterConfirm(requestCode, v));
    }

    /**
     * Any previous dialog is dismissed first, so only one progress dialog is held. Null formats
     * remove the number and percent text, leaving an indeterminate spinner that cannot be
     * cancelled.
     */
    private void showProgressDialog(String message) {
        dismissProgressDialog();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * A new dialog is created only when none exists or the last one has closed.
     */
    private void showNotificationListenerDialog() {
        if (notificationListenerDialog == null || !notificationListenerDialog.isShowing()) {
            notificationListenerDialog = new NotificationListenerSettingDialog(this, true);
            notificationListenerDialog.show();
        }
    }

    /**
     * The same downloaded file is passed for both file paths of the manager. createFotaManager
     * must have run first, because this uses fotaManager.
     */
    private void startOta(String filePath) {
        Timber.d("startOta - filePath : " + filePath);

        fotaManager.setFilePaths(filePath, filePath);
        fotaManager.start(LorvevelDeviceManager.getInstance(this).getLinkParam(), 40, false, true, true);

        Timber.d("startOta - ota processing true");
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected String getScreenName() {
        return "LorvevelFotaActivity";
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while an update runs. Otherwise the stored otaRestart is cleared so a
        // later reconnect is not taken as a finished update.
        if (isOtaProcessing)
            return;

        Timber.d("onBackPressed OTA FINISH");
        Preference.getInstance().setOtaRestart(getApplicationContext(), false);

        super.onBackPressed();
    }

    /**
     * Order matters: layout and binding come before any field use, and the receiver and RxBus
     * subscriptions come before the events below are posted, so the handlers in this class are
     * listening when replies arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_lorvevel_fota);
        ButterKnife.bind(this);

        softwareUpdateTitle.setContentDescription(softwareUpdateTitle.getText() + ", " + getString(R.string.title) + " 1");
        registerNetworkReceiver();
        subscribeRxEvents();

        // Without a network, result "729" is logged and an error dialog closes the screen on
        // confirm. The device queries below are skipped.
        if (!CommonUtils.isMobileOrWifiConnected(this)) {
            Timber.d("onCreate - network unavailable");
            requestDownResultLog("729");
            RxBus.getInstance().post(new RxMessage(RxEvent.API_NETWORK_ERROR, getString(R.string.network_unavailable)));
            return;
        }

        // The replies come back as RESPONSE_GET_SERIAL_NUMBER and RESPONSE_GET_FW_VERSION; the
        // version reply starts the server check.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_SERIAL_NUMBER);
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_FW_VERSION);

        updateNoticeTitle.setText(getString(R.string.update_notice));
        updateNotice2Title.setText(getString(R.string.update_notice2));
        layoutSwUpdateNotice.setVisibility(View.VISIBLE);
        // The row's description is rebuilt whenever accessibility focus lands on it or leaves it,
        // so it reads the switch state at that moment.
        layoutSwUpdateNotice.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED || event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    layoutSwUpdateNotice.setContentDescription(textViewSoftwareUpdateNoticeTitle.getText() + ", " + textViewSoftwareUpdateNoticeDescription.getText() + ", "
                            + (switchSoftwareUpdateNotice.isChecked() ? getString(R.string.accessibility_switch_on) : getString(R.string.accessibility_switch_off)) + ", "
                            + getString(R.string.accessibility_switch));
                }
            }
        });

        layoutSwUpdateNotice.setOnClickListener(this::onSwUpdateNoticeClicked);
    }

    /**
     * Each subscription ends through takeUntil on the lifecycle observable, so the handlers stop
     * when the activity's lifecycle ends.
     */
    @SuppressLint("SetTextI18n")
    private void subscribeRxEvents() {
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.START_OTA.asFilter())
                .subscribe(this::onStartOta);
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.FW_DOWNLOAD_FAIL.asFilter())
                .subscribe(this::onFwDownloadFail);
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.FW_UPDATE_FAIL.asFilter())
                .subscribe(this::onFwUpdateFail);
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.NETWORK_DISCONNECTED.asFilter())
                .subscribe(this::onNetworkDisconnected);
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.API_NETWORK_ERROR.asFilter())
                .subscribe(this::onApiNetworkError);
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(this::onBtConnected);
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.BT_DISCONNECTED.asFilter())
                .subscribe(this::onBtDisconnected);
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_SERIAL_NUMBER.asFilter())
                .subscribe(this::onSerialNumberResponse);
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_FW_VERSION.asFilter())
                .subscribe(this::onFwVersionResponse);
    }

    /**
     * The payload is the path of the downloaded file. otaRestart is stored before the update
     * starts, so it stays set through the earbud reboot and lets onBtConnected and
     * onBtDisconnected recognise that phase.
     */
    private void onStartOta(RxMessage rxMessage) throws Exception {
        sendDownloadEndLog();

        downloadLoading.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        downloadAndInstall.setVisibility(View.GONE);
        // INVISIBLE keeps the back view's layout space while hiding it for the whole update.
        back.setVisibility(View.INVISIBLE);

        Preference.getInstance().setOtaRestart(getApplicationContext(), true);
        isOtaProcessing = true;

        createFotaManager();
        startOta((String) rxMessage.payload);
    }

    /**
     * A failed download shows an error dialog with code 1, which closes the screen. An error log
     * entry is added only while an error-info context exists.
     */
    private void onFwDownloadFail(RxMessage rxMessage) throws Exception {
        downloadLoading.setVisibility(View.GONE);

        showConfirmDialog(getString(R.string.sw_update),
                getString(R.string.sw_update_error),
                1);

        if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            errorLogInfo.setEventName(ErrorEventName.CDN_SOFTWARE_DOWNLOAD_FAIL);
            errorLogInfo.setReason(ErrorLogInfo.FailReason.NETWORK.name());
            ErrorInfoManagementHelper.INSTANCE.addErrorLog(this, errorLogInfo);
        }
    }

    /**
     * Logs result "000" and shows a closing dialog. The error event name depends on whether the
     * update had already started.
     */
    private void onFwUpdateFail(RxMessage rxMessage) throws Exception {
        downloadLoading.setVisibility(View.GONE);

        requestDownResultLog("000");

        Timber.d("FW_UPDATE_FAIL - ota processing fail");
        showConfirmDialog(getString(R.string.sw_update),
                getString(R.string.sw_update_error),
                1);

        if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            errorLogInfo.setEventName(isOtaProcessing ? ErrorEventName.SOFTWARE_SEND_TO_PRODUCT_FAIL : ErrorEventName.SOFTWARE_UPDATE_RECONNECT_FAIL);
            errorLogInfo.setReason(ErrorLogInfo.FailReason.SEND_FAIL.name());
            ErrorInfoManagementHelper.INSTANCE.addErrorLog(this, errorLogInfo);
        }

    }

    /**
     * Loss of network is reported only before the update starts. Once the update runs, the data is
     * already local.
     */
    private void onNetworkDisconnected(RxMessage rxMessage) throws Exception {
        Timber.d("NETWORK_DISCONNECTED");

        if (!isOtaProcessing)
            showConfirmDialog(getString(R.string.sw_update), getString(R.string.network_unavailable), 1);
    }

    private void onApiNetworkError(RxMessage rxMessage) throws Exception {
        Timber.d("API_NETWORK_ERROR");

        showConfirmDialog(getString(R.string.sw_update), (String) rxMessage.payload, 1);
    }

    private void onBtConnected(RxMessage rxMessage) throws Exception {
        Timber.d("FOTA -BT_CONNECTED : isOtaProcessing : " + isOtaProcessing);

        // A reconnect after the flag is cleared while otaRestart is still stored means the earbuds
        // came back after rebooting. Result "900" is logged and a completion dialog is shown.
        if (!isOtaProcessing && Preference.getInstance().isOtaRestart(getApplicationContext())) {
            Timber.d("All OTA BT_CONNECTED OTA");

            dismissProgressDialog();
            requestDownResultLog("900");
            showConfirmDialog(getString(R.string.sw_update),
                    getString(R.string.sw_update_completed),
                    1);
        }
    }

    /**
     * The payload is the device type that disconnected. Events for a type other than the current
     * device are ignored.
     */
    private void onBtDisconnected(RxMessage rxMessage) throws Exception {
        int disconnectedDeviceType = (Integer) rxMessage.payload;
        Timber.d("BT_DISCONNECTED - Connected device type : " + BaseDeviceManager.getDeviceType() + ", Disconnected device type : " + disconnectedDeviceType);

        if (BaseDeviceManager.getDeviceType() != disconnectedDeviceType)
            return;

        boolean isOtaRestart = Preference.getInstance().isOtaRestart(getApplicationContext());
        // The screen closes only when no update is running and none is waiting for a reboot.
        // During the reboot after an update, the disconnect is expected and the screen stays.
        if (!isOtaProcessing && !isOtaRestart) {
            Timber.d("BT_DISCONNECTED - is not processing OTA");
            finish();
        }
    }

    /**
     * The serial number is stored in preferences before being shown.
     */
    private void onSerialNumberResponse(RxMessage rxMessage) throws Exception {
        String serialNumber = (String) rxMessage.payload;
        Timber.d("RESPONSE_GET_SERIAL_NUMBER - serialNumber : " + serialNumber);

        Preference.getInstance().setSerialNumber(this, serialNumber);

        // The colour span covers only the label text, not the newline or the number appended after
        // it. For a 13-character label it spans positions 0 to 13.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.serial_number) + "\n");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#262626")), 0, getString(R.string.serial_number).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSerialNumber.setText(spannableStringBuilder);
        tvSerialNumber.append(serialNumber);
    }

    /**
     * Ignored while otaRestart is stored, so the version reported after a reboot does not start a
     * new server check.
     */
    private void onFwVersionResponse(RxMessage rxMessage) throws Exception {
        Timber.d("isOtaProcessing state : " + isOtaProcessing);

        boolean otaRestart = Preference.getInstance().isOtaRestart(getApplicationContext());
        if (!otaRestart) {
            fwVersion = (String) rxMessage.payload;
            Timber.d("RESPONSE_GET_FW_VERSION - fwVersion : " + fwVersion);

            // TextUtils.isEmpty covers both null and "". In either case fwVersion becomes ""
            // before NoSwUpdateActivity receives it.
            if (!TextUtils.isEmpty(fwVersion)) {
                tvFwVersion.setText(getString(R.string.version) + fwVersion);
                checkFirmwareVersion();
            } else {
                fwVersion = "";
                startNoSwUpdateActivity();
            }
        }
    }

    /**
     * With notification listener access granted, a tap flips the switch, announces the new state
     * and stores it under "sw_update_notice". Without that access, the tap leads to a permission
     * request or a settings dialog.
     */
    private void onSwUpdateNoticeClicked(View v) {
        if (CommonUtils.isNotificationListenerEnabled(this)) {
            switchSoftwareUpdateNotice.setChecked(!switchSoftwareUpdateNotice.isChecked());
            switchSoftwareUpdateNotice.announceForAccessibility(
                    switchSoftwareUpdateNotice.isChecked() ? getString(R.string.accessibility_switch_on) : getString(R.string.accessibility_switch_off)
            );

            Preference.getInstance().putBoolean(this, "sw_update_notice", switchSoftwareUpdateNotice.isChecked());
        } else {
            // On API 33 and later, without POST_NOTIFICATIONS, the permission is requested when a
            // rationale is due or the user has not answered yet. In all other cases the listener
            // settings dialog is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                    && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)
                    || !Preference.getInstance().isSelectedPostNotification(this))) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1003);
            } else {
                showNotificationListenerDialog();
            }
        }
    }

    /**
     * The server callback can arrive after the activity is gone; that case is skipped.
     * super.finish() bypasses this class's finish, so the requested orientation is not reset on
     * this path.
     */
    protected void startNoSwUpdateActivity() {
        if (isDestroyed()) {
            Timber.d("startNoSwUpdateActivityActivity - isDestroyed - return");
            return;
        }
        Intent intent = new Intent(this, NoSwUpdateActivity.class);
        intent.putExtra("extra_fw_version", fwVersion);
        startActivityWithAnimation(intent, R.anim.slide_in_right, R.anim.slide_out_left);
        super.finish();
    }

    void back() {
        Timber.d("back");
        onBackPressed();
    }

    /**
     * Battery checks run in order: phone below 20 percent, then either earbud at 0, then either
     * earbud below 40. Each failure shows a code 0 dialog, which only closes. For example, left 35
     * and right 80 stop at the 40 percent message.
     */
    void downloadAndInstall() {
        downloadLoading.setVisibility(View.VISIBLE);

        int phoneBattery = CommonUtils.getBatteryLevelPercent(this);
        Timber.d("download_and_install.setOnClickListener - phoneBattery : " + phoneBattery);
        if (phoneBattery < 20) {
            showConfirmDialog(getString(R.string.sw_update), getString(R.string.firmware_update_low_phone_battery), 0);
            downloadLoading.setVisibility(View.GONE);
        } else {
            float leftEarbudBattery = Preference.getInstance().getLeftEarbudBatteryLevel(this);
            Timber.d("download_and_install.setOnClickListener - leftEarbudBattery : " + leftEarbudBattery);

            float rightEarbudBattery = Preference.getInstance().getRightEarbudBatteryLevel(this);
            Timber.d("download_and_install.setOnClickListener - rightEarbudBattery : " + rightEarbudBattery);

            if (leftEarbudBattery == 0 || rightEarbudBattery == 0) {
                showConfirmDialog(getString(R.string.sw_update),
                        getString(R.string.firmware_update_both_earbuds),
                        0);
                downloadLoading.setVisibility(View.GONE);
            } else {
                if (leftEarbudBattery < 40 || rightEarbudBattery < 40) {
                    showConfirmDialog(getString(R.string.sw_update),
                            getString(R.string.required_battery_40_percent),
                            0);
                    downloadLoading.setVisibility(View.GONE);
                } else {
                    try {
                        // Orientation is locked to the current landscape or portrait family before
                        // downloading; finish resets it to unspecified.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }

                        downloadManager = new DownloadManager(this);
                        // The download's outcome comes back as START_OTA with the file path, or as
                        // FW_DOWNLOAD_FAIL.
                        downloadManager.startDownload(new URL(cdnUrl), imageName);

                        sendDownloadStartLog();
                    } catch (MalformedURLException e) {
                        Timber.e("downloadAndInstall - MalformedURLException : " + e.getMessage());
                    }
                }
            }
        }

    }

    private void createFotaManager() {
        // A new manager is created for each update. It uses the stored device address and the
        // Lorvevel link of the connected device.
        fotaManager = new LorvevelFotaMgrEx(Preference.getInstance().getDeviceAddress(this), LorvevelDeviceManager.getInstance(this).getLinker(), LorvevelDeviceManager.getInstance(this).getLinkParam());
        // These keys are the ones onDestroy passes to remove the listeners; a change here must be
        // matched there.
        fotaManager.registerListener("LorvevelFotaExListener", fotaExListener);
        fotaManager.addFotaListener("LorvevelFotaListener", fotaListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The keep-screen-on flag is held only while the screen is in the foreground; onResume
        // adds it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Every finish through this method clears the orientation lock set in downloadAndInstall.
     */
    @Override
    public void finish() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.finish();
    }

    /**
     * The request code is not checked. The only permission request in this class is for
     * POST_NOTIFICATIONS.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Stays true unless some result is DENIED. Empty result arrays therefore count as
            // granted.
            boolean granted = true;

            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }

            // The user's choice is recorded only once. It counts as made if the permission was
            // granted or a rationale would still be shown.
            if (!Preference.getInstance().isSelectedPostNotification(this)) {
                Preference.getInstance().setSelectedPostNotification(this, granted || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS));
            }

            if (granted && !CommonUtils.isNotificationListenerEnabled(this)) {
                showNotificationListenerDialog();
            }
        }
    }

    /**
     * The receiver is unregistered unconditionally because onCreate always registers it. The
     * download is cancelled and the update manager's listeners are removed before it is destroyed.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver);

        if (downloadManager != null) {
            downloadManager.cancelDownload();
            downloadManager = null;
        }

        if (fotaManager != null) {
            fotaManager.removeListenerMessage("LorvevelFotaExListener");
            fotaManager.removeListeners("LorvevelFotaListener");
            fotaManager.destroy();
            fotaManager = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The switch shows on only when listener access is granted and the stored preference,
        // which defaults to true, allows it.
        switchSoftwareUpdateNotice.setChecked(CommonUtils.isNotificationListenerEnabled(this) && Preference.getInstance().getBooleanValue(this, "sw_update_notice", true));

        // The description is rebuilt on every resume because listener access may have changed in
        // system settings while the activity was paused.
        layoutSwUpdateNotice.setContentDescription(textViewSoftwareUpdateNoticeTitle.getText() + ", "
                + textViewSoftwareUpdateNoticeDescription.getText() + ", "
                + (getString(switchSoftwareUpdateNotice.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off)) + ", "
                + getString(R.string.accessibility_switch)
        );
    }


}
