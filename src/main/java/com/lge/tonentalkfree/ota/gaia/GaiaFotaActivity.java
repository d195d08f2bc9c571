/*
 * Screen that checks for, downloads and installs earbud firmware through the device's upgrade
 * repository. onCreate registers a connectivity receiver, subscribes to bus events for the
 * activity's lifetime, and asks the device for serial number, firmware version and PDL list. The
 * version reply triggers a server check whose parsed answer fills the CDN URL, request id and
 * image fields that the download and log calls reuse. Tapping download runs battery and charging
 * checks before DownloadManager starts. A START_OTA event then hands a file path to startOta.
 * Confirmation events step through validation, soft commit and final commit under timeouts, while
 * the updating flag gates back navigation, disconnects and dialogs.
 */
package com.lge.tonentalkfree.ota.gaia;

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
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.activity.DeviceActivity;
import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.SoftwareUpdateStatus;
import com.lge.tonentalkfree.bean.PDLInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.device.gaia.core.upgrade.data.UpdateOptions;
import com.lge.tonentalkfree.device.gaia.core.upgrade.data.UpgradeConfirmation;
import com.lge.tonentalkfree.device.gaia.repository.upgrade.UpgradeRepository;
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
import com.qualcomm.qti.libraries.upgrade.data.ConfirmationOptions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Inherits getLifecycleObservable, getScreenName and startActivityWithAnimation from
 * DeviceActivity. Every bus subscription here ends when that lifecycle observable emits.
 */
public class GaiaFotaActivity extends DeviceActivity {

    /**
     * One Timer serves both the validation and reboot timeouts. onDestroy cancels it, and a
     * cancelled java.util.Timer rejects any further schedule call with IllegalStateException.
     */
    private final Timer timer = new Timer();
    /**
     * These two values travel as Message.what from a TimerTask to timeoutHandler, which switches
     * on them to know which phase timed out.
     */
    private final int validationCode = 1;
    private final int rebootCode = 2;
    /**
     * 1000 * 60 * 4 = 240000 ms, four minutes to reach soft commit after validation starts. The
     * reboot limit below is 1000 * 60 * 2 = 120000 ms.
     */
    private final int validationTimeoutMs = 1000 * 60 * 4;
    private final int rebootTimeoutMs = 1000 * 60 * 2;
    View downloadAndInstallContainer;
    View downloadAndInstall;
    View progressContainer;
    View back;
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
     * Both start empty. An updatePeerState that arrives before the serial reply sees a blank left
     * value, appends the empty right value, and shows only the label.
     */
    String leftSerialNumber = "", rightSerialNumber = "";

    private DownloadManager downloadManager;
    /**
     * Becomes true in startOta and false on final-commit confirmation. While true, back presses,
     * network-loss dialogs and the completion dialog are suppressed, and disconnects count as
     * failures.
     */
    private boolean updating = false;
    /**
     * This and the four string fields below are filled by the checkFirmwareVersion response and
     * stay null until it arrives. The download and every server log call read them.
     */
    private String cdnUrl;
    private String reqId;
    private String imageDir;
    private String imageName;
    /**
     * Holds the version sent to the server. When the device reply contains "(", it is cut to its
     * first six characters, while fwVersionExtra keeps the raw text for display.
     */
    private String currentFwVersion;
    private String fwVersionExtra;
    private String contents;
    /**
     * Set from the third byte of the region EQ reply; 0 means no region label. A byte above 127
     * arrives negative and is treated like 0 by the regionEq > 0 test.
     */
    private int regionEq = 0;
    /**
     * Set by handlePdl. When true, downloadAndInstall refuses to start and shows the
     * wireless-charging message instead.
     */
    private boolean hasWirelessChargingPdl = false;
    private ConfirmDialog confirmDialog;
    private ProgressDialog progressDialog;
    private UpgradeRepository upgradeRepository;
    private Handler handler = new Handler();
    int clickCount = 0;
    private Runnable resetClickCount = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the display on so the transfer is not interrupted by screen timeout. onPause
        // clears this flag and onResume restores it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_gaia_fota);

        // Must run before any view field is touched, and the next line already reads
        // softwareUpdateTitle.
        ButterKnife.bind(this);

        // Spoken label is the title text, then a comma, the title string resource and " 1".
        softwareUpdateTitle.setContentDescription(softwareUpdateTitle.getText() + ", " + getString(R.string.title) + " 1");

        // Registered before the network check because the early return below would otherwise skip
        // it, while onDestroy always unregisters it.
        registerNetworkReceiver();

        // Subscriptions must exist before the API_NETWORK_ERROR post just below, so that
        // handleApiNetworkError shows the dialog whose confirmation closes the screen.
        subscribeEvents();

        if (!CommonUtils.isMobileOrWifiConnected(GaiaFotaActivity.this)) {

            Timber.d("onCreate - network unavailable");

            // Reports result "729" to the server. No version check has run yet, so the version,
            // request id and image fields passed are still null.
            downloadResultLog("729");

            RxMessage message = new RxMessage(RxEvent.API_NETWORK_ERROR, getString(R.string.network_unavailable));
            RxBus.getInstance().post(message);
            return;
        }

        // The repository is taken only when the device manager exists and is ready; otherwise
        // upgradeRepository stays null for the rest of this screen.
        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
            upgradeRepository = GaiaDeviceManager.getInstance(this).upgradeRepository;
        }

        // Answers arrive through the RESPONSE_GET_* subscriptions. The firmware-version answer is
        // what starts the server version check.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_SERIAL_NUMBER);
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_FW_VERSION);
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_PDL);

        String deviceName = Preference.getInstance().getDeviceName(GaiaFotaActivity.this);

        // Region EQ is requested only for device names containing one of these three model
        // strings; for any other device regionEq stays 0.
        if (deviceName.contains("T90Q") || deviceName.contains("T80Q") || deviceName.contains("T60Q")) {
            RxBus.getInstance().postEvent(RxEvent.GAIA_REQUEST_GET_REGION_EQ);
        }

        updateNoticeTitle.setText(getString(R.string.update_notice));
        updateNotice2Title.setText(getString(R.string.update_notice2));

        layoutSwUpdateNotice.setVisibility(View.VISIBLE);
        // Rebuilds the row's spoken description each time accessibility focus lands on or leaves
        // it, so the announced on/off matches the switch at that moment. onResume sets the same
        // text once.
        layoutSwUpdateNotice.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent e) {
                super.onInitializeAccessibilityEvent(host, e);
                if (e.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED || e.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    layoutSwUpdateNotice.setContentDescription(textViewSoftwareUpdateNoticeTitle.getText() + ", " + textViewSoftwareUpdateNoticeDescription.getText() + ", " + getString(
                            switchSoftwareUpdateNotice.isChecked() ?
                                    R.string.accessibility_switch_on : R.string.accessibility_switch_off) + ", " + getString(R.string.accessibility_switch));
                }
            }
        });
        layoutSwUpdateNotice.setOnClickListener(this::onUpdateNoticeClick);
    }

    /**
     * Each subscription filters the shared bus for one event and calls one handler, on whatever
     * thread posts. takeUntil ends all of them together when the lifecycle observable emits.
     */
    @SuppressLint("SetTextI18n")
    private void subscribeEvents() {

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.START_OTA.asFilter())
                .subscribe(this::onStartOta);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.FW_DOWNLOAD_FAIL.asFilter())
                .subscribe(this::handleDownloadFail);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.FW_UPDATE_FAIL.asFilter())
                .subscribe(this::handleUpdateFail);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.NETWORK_DISCONNECTED.asFilter())
                .subscribe(this::handleNetworkDisconnected);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.API_NETWORK_ERROR.asFilter())
                .subscribe(this::handleApiNetworkError);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(GaiaFotaActivity::handleBtConnected);

        // The completion event is acted on only when updating is already false; see
        // handleFotaComplete.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_FOTA_COMPLETE.asFilter())
                .subscribe(this::handleFotaComplete);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.BT_DISCONNECTED.asFilter())
                .subscribe(this::handleBtDisconnected);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_SERIAL_NUMBER.asFilter())
                .subscribe(this::handleSerialNumber);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_PEER_STATE_GAIA.asFilter())
                .subscribe(this::updatePeerState);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_FW_VERSION.asFilter())
                .subscribe(this::handleFwVersion);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_RESPONSE_GET_REGION_EQ.asFilter())
                .subscribe(this::handleRegionEq);

        // Progress values go to handleProgress, which ignores them unless an update has started.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_FOTA_PROGRESS.asFilter())
                .subscribe(this::handleProgress);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_FOTA_CONFIRMATION.asFilter())
                .subscribe(this::handleConfirmation);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_PDL.asFilter())
                .subscribe(this::handlePdl);

        // When the universe-connected state is reported, the PDL list is requested again so
        // hasWirelessChargingPdl reflects the current charger.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_UNIVERSE_CONNECTED.asFilter())
                .subscribe(GaiaFotaActivity::requestPdl);

    }

    /**
     * Sends the download-end log first, using the request fields from the version check, then
     * switches the view to progress mode and starts the transfer. startOta repeats these view
     * changes and the restart flag once its Uri is built.
     */
    private void onStartOta(RxMessage rxMessage) throws Exception {

        reportDownloadEnd();

        Timber.d("GAIA - START OTA");

        downloadLoading.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        downloadAndInstall.setVisibility(View.GONE);
        back.setVisibility(View.INVISIBLE);

        // The OTA-restart preference is true while an update is under way. It returns to false
        // when the user leaves normally through back, the confirm dialog or an idle disconnect.
        Preference.getInstance().setOtaRestart(getApplicationContext(), true);

        String filePath = (String) rxMessage.payload;
        startOta(filePath);
    }

    /**
     * Payload is an int peer state. State 1 always shows the right serial; any other state shows
     * the left serial unless it is blank or all zeros.
     */
    private void updatePeerState(RxMessage rxMessage) throws Exception {

        int state = (int) rxMessage.payload;

        Timber.d("RESPONSE_GET_PEER_STATE_GAIA : " + state);

        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.serial_number) + "\n");
        // The dark colour span covers only the label characters and not the newline. For example,
        // a 13-letter label is coloured over 0..13, and the serial appended after it keeps the
        // default colour.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#262626")), 0, getString(R.string.serial_number).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSerialNumber.setText(ssb);

        if (state == 1) {
            Timber.d("RESPONSE_GET_PEER_STATE_GAIA LEFT_DISCONNECT");
            tvSerialNumber.append(rightSerialNumber);
        } else {
            Timber.d("RESPONSE_GET_PEER_STATE_GAIA RIGHT OR NORMAL");

            // A blank left serial, or one equal to fourteen zeros, is treated as missing, so the
            // right serial is shown instead.
            if (leftSerialNumber.trim().isEmpty() || leftSerialNumber.equals("00000000000000")) {
                tvSerialNumber.append(rightSerialNumber);
            } else {
                tvSerialNumber.append(leftSerialNumber);
            }
        }
    }

    /**
     * Keeps two copies of the reported version. fwVersionExtra stays raw for display and
     * NoSwUpdateActivity, while currentFwVersion is cut to six characters when it contains "(",
     * e.g. "ABCDEF(G)" becomes "ABCDEF".
     */
    private void handleFwVersion(RxMessage rxMessage) throws Exception {

        fwVersionExtra = (String) rxMessage.payload;
        currentFwVersion = (String) rxMessage.payload;
        Timber.d("RESPONSE_GET_FW_VERSION - fwVersion : " + currentFwVersion);

        // A null or empty version ends the flow at the no-update screen, and no server check is
        // made.
        if (TextUtils.isEmpty(fwVersionExtra)) {
            currentFwVersion = "";
            startNoSwUpdateActivity();
            return;
        }

        // Both branches trim currentFwVersion before checkFirmwareVersion, so the server always
        // receives the six-character form. Only the displayed text differs: trimmed when debug is
        // off, raw when on.
        if (!ToneFreeApplication.debugEnabled) {

            Timber.d("this app is Real Server");
            if (currentFwVersion.indexOf("(") != -1) {
                currentFwVersion = currentFwVersion.substring(0, 6);
                Timber.d("RESPONSE_GET_FW_VERSION - detect cradle version ");
            }

            tvFwVersion.setText(getString(R.string.version) + currentFwVersion);
        } else {

            Timber.d("this app is Test Server");

            tvFwVersion.setText(getString(R.string.version) + fwVersionExtra);

            if (currentFwVersion.indexOf("(") != -1) {
                currentFwVersion = currentFwVersion.substring(0, 6);
                Timber.d("RESPONSE_GET_FW_VERSION - detect cradle version ");
            }
        }

        checkFirmwareVersion();
    }

    private void handleRegionEq(RxMessage rxMessage) throws Exception {

        byte[] data = (byte[]) rxMessage.payload;

        // Replies shorter than three bytes leave regionEq at its previous value, 0 by default.
        if (data.length >= 3) {
            regionEq = data[2];
        }
    }

    /**
     * Only acts while updating is true. It sets the label, percent text and bar from the same int,
     * e.g. 42 shows "42%" and a bar at 42.
     */
    private void handleProgress(RxMessage rxMessage) throws Exception {

        int progress = (int) rxMessage.payload;

        if (updating) {
            progressInfo.setText("Earbuds updating...");

            percent.setText(progress + "%");
            progressBar.setProgress(progress);

            // Below 100 %, each progress event also checks whether Bluetooth A2DP audio is on. If
            // it is off, the update is treated as lost: state is cleared and FW_UPDATE_FAIL is
            // posted.
            if (progress < 100) {

                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                boolean isOn = audioManager.isBluetoothA2dpOn();
                if (isOn) {
                    Timber.d("on");
                } else {
                    Timber.d("off");
                    // updating stays true here, so after this failure back presses and the
                    // completion dialog remain suppressed. The failure dialog's confirm is the way
                    // out.
                    updating = true;
                    Preference.getInstance().setOtaRestart(getApplicationContext(), true);

                    upgradeRepository.clearState(getApplicationContext());
                    RxBus.getInstance().postEvent(RxEvent.FW_UPDATE_FAIL);

                    AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog(
                            getScreenName(),
                            "RxBus+subscribe",
                            new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.SEND_FAIL,
                                    SoftwareUpdateStatus.ReasonType.SEND_FAIL),
                            "-"
                    ));
                }
            }
        }
    }

    /**
     * Payload 2 starts validation with a 240000 ms timer, 1 is soft commit and swaps in a 120000
     * ms reboot timer, and 0 is final commit and cancels the timer. Other values are ignored.
     */
    private void handleConfirmation(RxMessage rxMessage) throws Exception {

        int confirmation = (int) rxMessage.payload;

        if (confirmation == 0) {

            Timber.d("GAIA - FOTA_FINAL_COMMIT");

            // Confirms IN_PROGRESS now, sends COMMIT 1000 ms later, and clears upgrade state 3500
            // ms later. Both delays count from this point, so the clear follows the commit by 2500
            // ms.
            upgradeRepository.confirm(getApplication(), UpgradeConfirmation.IN_PROGRESS, ConfirmationOptions.CONFIRM);
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::commitConfirm);


            // Validation and Reboot 에 대한 Timer 정지
            if (timeoutTask != null) {
                // TimerTask.cancel on a task that already ran or was cancelled has no effect, so
                // this is harmless in any phase.
                Timber.d("GAIA- FOTA Reboot OK - Cancel TIMER");
                timeoutTask.cancel();
            }

            // 업데이트 에러 체크 값 초기화
            updating = false;

            // 지연 후 업그레이드 상태 초기화
            Observable.timer(3500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::clearUpgradeState);

        } else if (confirmation == 1) {

            // Soft commit: the transfer is finished and the earbuds are asked to reboot, so a
            // non-cancellable rebooting dialog replaces any validation dialog.
            Timber.d("GAIA - FOTA_SOFT_COMMIT");
            AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog(
                    getScreenName(),
                    "RxBus+subscribe",
                    new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.PRODUCT_UPDATE),
                    "-"
            ));

            progressInfo.setText("Completed");
            dismissProgressDialog();
            showProgressDialog(getString(R.string.earbuds_neckband_rebooting));

            // TRANSFER_COMPLETE with INTERACTIVE_COMMIT answers the device's soft-commit prompt.
            upgradeRepository.confirm(getApplication(), UpgradeConfirmation.TRANSFER_COMPLETE, ConfirmationOptions.INTERACTIVE_COMMIT);

            // Validation 에 대한 Timer 정지
            if (timeoutTask != null) {

                // The reboot timer is started only when some timer task was scheduled earlier in
                // this activity. Without a prior validation event no reboot timeout runs.
                Timber.d("GAIA- FOTA Validation OK - CANCEL TIMER");
                timeoutTask.cancel();

                Timber.d("GAIA- FOTA Reboot Start - Create TIMER");

                timeoutTask = createTimerTask(rebootCode);
                // If no final-commit confirmation arrives within 120000 ms, timeoutHandler runs
                // the rebootCode branch.
                timer.schedule(timeoutTask, rebootTimeoutMs);
            }

        } else if (confirmation == 2) {

            Timber.d("GAIA - FOTA_VALIDATION_START");

            progressInfo.setText("Validation");

            // Indeterminate and not cancellable, so the user cannot dismiss it while the earbuds
            // validate.
            showProgressDialog(getString(R.string.validation));

            // Replaces timeoutTask. Without a soft commit in 240000 ms, the validationCode branch
            // reports failure.
            timeoutTask = createTimerTask(validationCode);
            timer.schedule(timeoutTask, validationTimeoutMs);
        }
    }

    private void handlePdl(RxMessage rxMessage) throws Exception {
        Timber.d("RESPONSE_GET_PDL");

        // A local flag is built and then assigned, so a reply without the matching entry clears an
        // earlier true. A null list also yields false.
        ArrayList<PDLInfo> list = (ArrayList<PDLInfo>) rxMessage.payload;
        boolean hasWirelessChargingPdl = false;

        if (list != null) {
            for (PDLInfo info : list) {
                // Only an entry with id 15 and index 1 sets the flag; duplicates change nothing.
                if (info.getId() == 15 && info.getIndex() == 1) {
                    hasWirelessChargingPdl = true;
                }
            }
        }

        this.hasWirelessChargingPdl = hasWirelessChargingPdl;
    }

    /**
     * Static because it only forwards a new PDL request on the bus and uses no activity state.
     */
    private static void requestPdl(RxMessage rxMessage) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_PDL);
    }

    /**
     * Shows the error dialog with action 1, so confirming finishes the screen. The error record is
     * added only when error info is currently being collected.
     */
    private void handleDownloadFail(RxMessage rxMessage) throws Exception {
        downloadLoading.setVisibility(View.GONE);

        showConfirmDialog(getString(R.string.sw_update), getString(R.string.sw_update_error), 1);

        ErrorInfoManagementHelper errorInfoManagementHelper = ErrorInfoManagementHelper.INSTANCE;
        if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            errorLogInfo.setEventName(ErrorEventName.CDN_SOFTWARE_DOWNLOAD_FAIL);
            errorLogInfo.setReason(ErrorLogInfo.FailReason.NETWORK.name());
            errorInfoManagementHelper.addErrorLog(this, errorLogInfo);
        }

        AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog(
                getScreenName(),
                "RxBus+subscribe",
                new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.CDN_DOWNLOAD_FAIL,
                        SoftwareUpdateStatus.ReasonType.NETWORK),
                "-"
        ));

    }

    /**
     * Posted from several places: A2DP loss in handleProgress, a disconnect below 100 %, and
     * either timeout through startCancelTimer. Each one reports result "000" and shows the
     * finishing error dialog.
     */
    private void handleUpdateFail(RxMessage rxMessage) throws Exception {
        downloadLoading.setVisibility(View.GONE);

        downloadResultLog("000");

        showConfirmDialog(getString(R.string.sw_update), getString(R.string.sw_update_error), 1);

        ErrorInfoManagementHelper errorInfoManagementHelper = ErrorInfoManagementHelper.INSTANCE;

        if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            errorLogInfo.setEventName(ErrorEventName.SOFTWARE_SEND_TO_PRODUCT_FAIL);
            errorLogInfo.setReason(ErrorLogInfo.FailReason.SEND_FAIL.name());
            errorInfoManagementHelper.addErrorLog(this, errorLogInfo);
        }
    }

    private void handleNetworkDisconnected(RxMessage rxMessage) throws Exception {
        Timber.d("NETWORK_DISCONNECTED");
        // Network loss is reported only while no update is in progress.
        if (!updating) {
            showConfirmDialog(getString(R.string.sw_update), getString(R.string.network_unavailable), 1);
        }
    }

    private void handleApiNetworkError(RxMessage rxMessage) throws Exception {
        Timber.d("API_NETWORK_ERROR");
        String errorMessage = (String) rxMessage.payload;
        // Payload is the already-localised message; the dialog finishes the screen on confirm.
        showConfirmDialog(getString(R.string.sw_update), errorMessage, 1);
    }

    private static void handleBtConnected(RxMessage rxMessage) throws Exception {
        Timber.d("GAIA - FOTA - BT_CONNECTED");
    }

    /**
     * Runs only when updating is false, as it is after a final-commit confirmation. It reports
     * "900" and shows the completed dialog, whose confirm finishes the screen.
     */
    private void handleFotaComplete(RxMessage rxMessage) throws Exception {
        if (!updating) {
            dismissProgressDialog();
            Timber.d("GAIA_FOTA_COMPLETE");

            downloadResultLog("900");

            showConfirmDialog(getString(R.string.sw_update), getString(R.string.sw_update_completed), 1);

            AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog(
                    getScreenName(),
                    "RxBus+subscribe",
                    new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.UPDATE_COMPLETE),
                    "-"
            ));

        }
    }

    private void handleBtDisconnected(RxMessage rxMessage) throws Exception {

        int type = (int) rxMessage.payload;

        Timber.d("BT_DISCONNECTED - Connected device type : " + BaseDeviceManager.getDeviceType() + ", Disconnected device type : " + type);
        Timber.d("BT_DISCONNECTED : " + updating);

        // Disconnects of a device type other than the one currently managed are ignored.
        if (BaseDeviceManager.getDeviceType() != type) {
            return;
        }

        if (updating) {
            // A disconnect at exactly 100 % is left alone. A disconnect below 100 % is a failed
            // transfer: state is cleared and FW_UPDATE_FAIL drives the error dialog.
            if (progressBar.getProgress() != 100) {

                Preference.getInstance().setOtaRestart(getApplicationContext(), true);

                upgradeRepository.clearState(getApplicationContext());
                RxBus.getInstance().postEvent(RxEvent.FW_UPDATE_FAIL);

                ErrorInfoManagementHelper errorInfoManagementHelper = ErrorInfoManagementHelper.INSTANCE;

                if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
                    ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                    errorLogInfo.setEventName(ErrorEventName.SOFTWARE_SEND_TO_PRODUCT_FAIL);
                    errorLogInfo.setReason(ErrorLogInfo.FailReason.DISCONNECT.name());
                    errorInfoManagementHelper.addErrorLog(this, errorLogInfo);
                }

                AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog(
                        getScreenName(),
                        "RxBus+subscribe",
                        new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.SEND_FAIL,
                                SoftwareUpdateStatus.ReasonType.DISCONNECT),
                        "-"
                ));
            }
        } else {

            // With no update running, losing the device simply closes the screen and clears the
            // restart flag.
            Preference.getInstance().setOtaRestart(getApplicationContext(), false);
            finish();
        }
    }

    private void handleSerialNumber(RxMessage rxMessage) throws Exception {

        String serialNumber = (String) rxMessage.payload;
        // Only a 28-character payload is used: characters 0–13 are the left serial and 14–27 the
        // right. Any other length is ignored, and neither field nor preference is updated.
        if (serialNumber.length() == 28) {
            leftSerialNumber = serialNumber.substring(0, 14);
            rightSerialNumber = serialNumber.substring(14, 28);
            Timber.d("RESPONSE_GET_SERIAL_NUMBER - leftSerialNumber: " + leftSerialNumber);
            Timber.d("RESPONSE_GET_SERIAL_NUMBER - rightSerialNumber: " + rightSerialNumber);

            // The full 28-character string is stored, not the chosen half.
            Preference.getInstance().setSerialNumber(this, serialNumber);

            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.serial_number) + "\n");
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#262626")),
                    0,
                    getString(R.string.serial_number).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvSerialNumber.setText(ssb);
            if (leftSerialNumber.trim().isEmpty() || leftSerialNumber.equals("00000000000000")) {
                tvSerialNumber.append(rightSerialNumber);
            } else {
                tvSerialNumber.append(leftSerialNumber);
            }
        }
    }


    /**
     * Holds the most recently scheduled timer task, replaced on each createTimerTask;
     * handleConfirmation cancels it by this reference.
     */
    private TimerTask timeoutTask;

    /**
     * Timer tasks run on the Timer's own thread, so they only post a message here. The handling,
     * which posts events and writes logs, then runs on the main looper.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppDebugFileLogHelper appDebugFileLogHelper;
            switch (msg.what) {
                case validationCode:

                    Timber.d("VALIDATION_ABORT");
                    // Both branches do the same work and differ only in the logged reason: post
                    // the failure, add a reconnect-fail error record if collection is active, and
                    // schedule cleanup.
                    startCancelTimer();

                    ErrorInfoManagementHelper errorInfoManagementHelper = ErrorInfoManagementHelper.INSTANCE;
                    if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
                        ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                        errorLogInfo.setEventName(ErrorEventName.SOFTWARE_UPDATE_RECONNECT_FAIL);
                        errorInfoManagementHelper.addErrorLog(GaiaFotaActivity.this, errorLogInfo);
                    }

                    appDebugFileLogHelper = AppDebugFileLogHelper.INSTANCE;

                    appDebugFileLogHelper.writeLog(GaiaFotaActivity.this, new AppDebugLog(
                            getScreenName(),
                            "Handler+handleMessage",
                            new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.PRODUCT_UPDATE_FAIL,
                                    SoftwareUpdateStatus.ReasonType.VALIDATION),
                            "-"
                    ));


                    break;
                case rebootCode:

                    Timber.d("REBOOT_ABORT");
                    startCancelTimer();

                    errorInfoManagementHelper = ErrorInfoManagementHelper.INSTANCE;
                    if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
                        ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                        errorLogInfo.setEventName(ErrorEventName.SOFTWARE_UPDATE_RECONNECT_FAIL);
                        errorInfoManagementHelper.addErrorLog(GaiaFotaActivity.this, errorLogInfo);
                    }

                    appDebugFileLogHelper = AppDebugFileLogHelper.INSTANCE;

                    appDebugFileLogHelper.writeLog(GaiaFotaActivity.this, new AppDebugLog(
                            getScreenName(),
                            "Handler+handleMessage",
                            new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.PRODUCT_UPDATE_FAIL,
                                    SoftwareUpdateStatus.ReasonType.REBOOT),
                            "-"
                    ));


                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts FW_UPDATE_FAIL at once, so the error dialog appears, then clears repository state 5000
     * ms later on the main thread.
     */
    private void startCancelTimer() {

        Timber.d("GAIA- FOTA_CANCEL MESSAGE");
        RxBus.getInstance().postEvent(RxEvent.FW_UPDATE_FAIL);

        Observable.timer(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFotaTimeout);
    }

    private void onFotaTimeout(Long i) throws Exception {

        Timber.d("GAIA- FOTA_AFTER_5_MIN_SECOND END");

        // Sets updating to true, which keeps back presses and the completion dialog suppressed
        // after a timeout. Leaving the screen then goes through the error dialog's confirm.
        updating = true;

        Preference.getInstance().setOtaRestart(getApplicationContext(), true);

        upgradeRepository.clearState(getApplicationContext());
    }

    /**
     * Routed through onBackPressed so the same rule applies: nothing happens while updating.
     */
    void back() {
        Timber.d("back");
        onBackPressed();
    }

    void hiddenUpdate() {
    }

    /**
     * Can be reached from a network callback after the screen is gone, hence the destroyed check.
     * It calls super.finish directly, so the orientation reset in this class's finish is skipped.
     */
    protected void startNoSwUpdateActivity() {
        if (isDestroyed()) {
            Timber.d("startNoSwUpdateActivityActivity - isDestroyed - return");
            return;
        }
        Timber.d("startNoSwUpdateActivityActivity - call");

        Intent intent = new Intent(this, NoSwUpdateActivity.class);
        intent.putExtra("extra_fw_version", fwVersionExtra);
        startActivityWithAnimation(intent, R.anim.slide_in_right, R.anim.slide_out_left);
        super.finish();
    }

    @Override
    public void finish() {
        // Releases the orientation lock that downloadAndInstall applies before downloading.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.finish();
    }

    @Override
    protected String getScreenName() {
        return "GaiaFotaActivity";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks run in a fixed order and each failure shows an action-0 dialog, which only dismisses,
     * then hides the spinner. Example: phone 50, left 35, right 80 passes the phone and zero
     * checks and stops at the 40 % check.
     */
    void downloadAndInstall() {

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null)
            EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.UPDATE_START);

        downloadLoading.setVisibility(View.VISIBLE);

        String dialogTitle;
        String dialogContent;

        int phoneBattery = CommonUtils.getBatteryLevelPercent(GaiaFotaActivity.this);
        Timber.d("download_and_install.setOnClickListener - phoneBattery : " + phoneBattery);

        if (phoneBattery < 20) {
            dialogTitle = getString(R.string.sw_update);
            dialogContent = getString(R.string.firmware_update_low_phone_battery);
            showConfirmDialog(dialogTitle, dialogContent, 0);

            downloadLoading.setVisibility(View.GONE);
            return;
        }

        float leftEarbudBattery = Preference.getInstance().getLeftEarbudBatteryLevel(this);
        Timber.d("download_and_install.setOnClickListener - leftEarbudBattery : " + leftEarbudBattery);

        float rightEarbudBattery = Preference.getInstance().getRightEarbudBatteryLevel(this);
        Timber.d("download_and_install.setOnClickListener - rightEarbudBattery : " + rightEarbudBattery);

        // The zero check comes before the 40 % check so that a reading of exactly 0 gets its own
        // message rather than the low-battery one.
        if (leftEarbudBattery == 0f || rightEarbudBattery == 0f) {
            dialogTitle = getString(R.string.sw_update);
            dialogContent = getString(R.string.firmware_update_both_earbuds);
            showConfirmDialog(dialogTitle, dialogContent, 0);

            downloadLoading.setVisibility(View.GONE);
            return;
        }

        if (leftEarbudBattery < 40f || rightEarbudBattery < 40f) {
            dialogTitle = getString(R.string.sw_update);
            dialogContent = getString(R.string.required_battery_40_percent);
            showConfirmDialog(dialogTitle, dialogContent, 0);

            downloadLoading.setVisibility(View.GONE);
            return;
        }

        if (hasWirelessChargingPdl) {
            dialogTitle = getString(R.string.sw_update);
            dialogContent = getString(R.string.software_update_plug_wireless_description);
            showConfirmDialog(dialogTitle, dialogContent, 0);

            downloadLoading.setVisibility(View.GONE);
            return;
        }

        try {

            // Locks to the current orientation, with sensor flipping allowed, for the download and
            // update. finish restores unspecified orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            // A new DownloadManager is made per attempt; onDestroy cancels only the one held here.
            downloadManager = new DownloadManager(this);
            // Uses cdnUrl and imageName from the version check. A MalformedURLException is only
            // logged, and downloadLoading stays visible.
            downloadManager.startDownload(new URL(cdnUrl), imageName);

            reportDownloadStart();

            AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog(
                    getScreenName(),
                    "downloadAndInstall",
                    new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.CDN_DOWNLOADING),
                    "-"
            ));

        } catch (MalformedURLException e) {
            Timber.e("downloadAndInstall - MalformedURLException : " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while updating; otherwise the restart flag is cleared before leaving.
        if (!updating) {

            Preference.getInstance().setOtaRestart(getApplicationContext(), false);
            super.onBackPressed();
        }
    }

    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare against it.
     */
    private static final int PERMISSION_REQ_CODE = 1003;
    NotificationListenerSettingDialog notificationDialog = null;
    /**
     * Reports only the loss of mobile and Wi-Fi connectivity; regaining it posts nothing.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("networkChangeReceiver");

            if (Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!CommonUtils.isMobileOrWifiConnected(GaiaFotaActivity.this)) {
                    RxBus.getInstance().postEvent(RxEvent.NETWORK_DISCONNECTED);
                }
            }
        }
    };

    /**
     * With the notification listener enabled, it toggles the switch, announces the new state and
     * stores it under "sw_update_notice". Otherwise it asks for listener access, first requesting
     * POST_NOTIFICATIONS on Android 13+ when needed.
     */
    private void onUpdateNoticeClick(View v) {
        if (CommonUtils.isNotificationListenerEnabled(this)) {
            switchSoftwareUpdateNotice.setChecked(!switchSoftwareUpdateNotice.isChecked());
            switchSoftwareUpdateNotice.announceForAccessibility(getString(switchSoftwareUpdateNotice.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off));
            Preference.getInstance().putBoolean(this, "sw_update_notice", switchSoftwareUpdateNotice.isChecked());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The permission is requested only if it is not granted and either a rationale
                // should be shown or the user has not yet answered. Otherwise the settings dialog
                // is shown directly.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                        && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)
                        || !Preference.getInstance().isSelectedPostNotification(this))) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQ_CODE);
                } else {
                    showNotificationListenerDialog();
                }
            } else showNotificationListenerDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts as granted when no entry is DENIED. An empty result array, as from a cancelled
        // request, therefore leaves result true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//If granted NotificationPermission, open NotificationListener
            boolean result = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    result = false;
                    break;
                }
            }
            // Records the answer only the first time: stored as answered when granted or when a
            // rationale can still be shown.
            if (!Preference.getInstance().isSelectedPostNotification(this))
                Preference.getInstance().setSelectedPostNotification(this, result || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS));

            if (result) {
                if (!CommonUtils.isNotificationListenerEnabled(this)) {
                    showNotificationListenerDialog();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, which happens before any early return, so the
        // receiver is always registered here.
        unregisterReceiver(networkReceiver);
        // Cancelling the Timer drops any pending validation or reboot timeout, so timeoutHandler
        // gets no message after destruction.
        timer.cancel();
        if (downloadManager != null) {
            downloadManager.cancelDownload();
            downloadManager = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The switch shows on only when listener access is enabled and the stored preference,
        // default true, is set.
        switchSoftwareUpdateNotice.setChecked(CommonUtils.isNotificationListenerEnabled(this) && Preference.getInstance().getBooleanValue(this, "sw_update_notice", true));
        layoutSwUpdateNotice.setContentDescription(textViewSoftwareUpdateNoticeTitle.getText() + ", " + textViewSoftwareUpdateNoticeDescription.getText() + ", " + getString(
                switchSoftwareUpdateNotice.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off) + ", " + getString(R.string.accessibility_switch));
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Reports a result code with the current version-check fields and does not wait for the
     * answer. Failures are ignored, and a successful body is only Base64-decoded for the debug
     * log.
     */
    private void downloadResultLog(String result) {
        NetworkManager.requestDownResultCmdLog(Preference.getInstance().getDeviceName(this), currentFwVersion, reqId, imageDir, imageName, result)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String decodedResponseData = "";

                        try {
                            // A null body decodes from an empty string to an empty result. Invalid
                            // Base64 throws IllegalArgumentException, which is logged, leaving the
                            // text empty.
                            byte[] decodedBytes = Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP);
                            decodedResponseData = new String(decodedBytes);
                        } catch (IllegalArgumentException e) {
                            Timber.e(e);
                        }

                        Timber.d("requestDownResultCmdLog - decodedResponseData success: " + decodedResponseData);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    /**
     * Same request fields as downloadResultLog. Here a failure is written to the debug file with a
     * network reason.
     */
    private void reportDownloadEnd() {
        NetworkManager.downloadEndLog(Preference.getInstance().getDeviceName(this), currentFwVersion, reqId, imageDir, imageName)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String decodedResponseData = "";

                        try {
                            byte[] decodedBytes = Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP);
                            decodedResponseData = new String(decodedBytes);
                        } catch (IllegalArgumentException e) {
                            Timber.e(e);
                        }

                        Timber.d("responseDownloadEndLog - decodedResponseData : " + decodedResponseData);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        AppDebugFileLogHelper.INSTANCE.writeLog(GaiaFotaActivity.this, new AppDebugLog(
                                getScreenName(),
                                "requestDownloadEndLog+Callback+onFailure",
                                new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.CDN_DOWNLOADING,
                                        SoftwareUpdateStatus.ReasonType.NETWORK),
                                "-"
                        ));
                    }
                });
    }

    /**
     * Sent right after the download starts. Its failure is logged like the end log's, and neither
     * call affects the update.
     */
    private void reportDownloadStart() {
        NetworkManager.downloadStartLog(Preference.getInstance().getDeviceName(this), currentFwVersion, reqId, imageDir, imageName)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String decodedResponseData = "";

                        try {
                            byte[] decodedBytes = Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP);
                            decodedResponseData = new String(decodedBytes);
                        } catch (IllegalArgumentException e) {
                            Timber.e(e);
                        }

                        Timber.d("responseDownloadStartLog - decodedResponseData : " + decodedResponseData);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        AppDebugFileLogHelper.INSTANCE.writeLog(GaiaFotaActivity.this, new AppDebugLog(
                                getScreenName(),
                                "requestDownloadStartLog+Callback+onFailure",
                                new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.CDN_DOWNLOADING,
                                        SoftwareUpdateStatus.ReasonType.NETWORK),
                                "-"
                        ));
                    }
                });
    }

    /**
     * Sends the device name, trimmed version and app version; the Base64 response carries tagged
     * fields. Jsoup selects each tag by name, and text() gives "" for a missing tag.
     */
    private void checkFirmwareVersion() {
        NetworkManager.checkFirmwareVersion(Preference.getInstance().getDeviceName(this), currentFwVersion, CommonUtils.getAppVersionName(this))
                .enqueue(new Callback<String>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<String> call, Response<String> response) {

                        String decodedResponseData = "";

                        try {
                            byte[] decodedBytes = Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP);
                            decodedResponseData = new String(decodedBytes);
                        } catch (IllegalArgumentException e) {
                            Timber.e(e);
                        }

                        Timber.d("responseVersionCheck - decodedResponseData : " + decodedResponseData);

                        // If decoding failed, this parses an empty document: every field becomes
                        // "" and the flow goes to the no-update screen.
                        Element root = Jsoup.parse(decodedResponseData);
                        String resultCd = root.select("RESULT_CD").text();
                        cdnUrl = root.select("CDN_URL").text();
                        reqId = root.select("REQ_ID").text();
                        imageDir = root.select("IMAGE_DIR").text();
                        imageName = root.select("IMAGE_NAME").text();
                        contents = root.select("CONTENTS").text();

                        Timber.d("contentss : " + contents);


                        String locale = Locale.getDefault().getLanguage();
                        Timber.d("initViews - language : " + locale);

                        // The what's-new block is shown only when contents is non-empty and the
                        // device language is "ko".
                        if (locale != null) {
                            if (contents.equals("")) {
                                whatsNewContainer.setVisibility(View.GONE);
                            } else {
                                if ("ko".equalsIgnoreCase(locale)) {
                                    whatsNewContainer.setVisibility(View.VISIBLE);
                                } else {
                                    whatsNewContainer.setVisibility(View.GONE);
                                }
                            }
                        }

                        // "|" separates release-note lines: the spoken text joins them with commas
                        // and the shown text with newlines. For example, "A|B" becomes "A,B" and
                        // "A\nB".
                        String contentDescription = contents.replace("|", ",");
                        contents = contents.replace("|", "\n");

                        String newVersion = root.select("IMAGE_VER").text();

                        // With a positive regionEq, both the current and new version lines get the
                        // formatted region label.
                        if (regionEq > 0) {
                            tvFwVersion.setText(getString(R.string.now_version) + currentFwVersion + getString(R.string.fw_version_region_eq, regionEq) + "\n");
                            tvFwVersion.append(getString(R.string.new_version) + newVersion + getString(R.string.fw_version_region_eq, regionEq) + "\n");
                        } else {
                            tvFwVersion.setText(getString(R.string.now_version) + currentFwVersion + "\n");
                            tvFwVersion.append(getString(R.string.new_version) + newVersion + "\n");
                        }

                        updateDetail.setText(" " + contents);
                        updateDetail.setContentDescription(contentDescription);

                        Timber.d("responseVersionCheck - resultCd : " + resultCd);
                        Timber.d("responseVersionCheck - cdnUrl : " + cdnUrl);
                        Timber.d("responseVersionCheck - reqId : " + reqId);
                        Timber.d("responseVersionCheck - imageDir : " + imageDir);
                        Timber.d("responseVersionCheck - imageName : " + imageName);

                        // The download button appears only for RESULT_CD "900" with a non-empty
                        // CDN URL; any other answer leaves for the no-update screen.
                        if (resultCd.equals("900") && !TextUtils.isEmpty(cdnUrl)) {
                            downloadAndInstallContainer.setVisibility(View.VISIBLE);
                            serialNumberContainer.setVisibility(View.VISIBLE);

                            loading.setVisibility(View.GONE);

                            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null)
                                EventInfoManagementHelper.INSTANCE.logEvent(getApplicationContext(), EventName.UPDATE_CHECK);

                        } else {
                            startNoSwUpdateActivity();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A transport failure takes the API_NETWORK_ERROR path, which shows the
                        // finishing dialog.
                        RxMessage message = new RxMessage(RxEvent.API_NETWORK_ERROR, getString(R.string.network_unavailable));
                        RxBus.getInstance().post(message);
                    }
                });
    }

    /**
     * Only one confirm dialog exists at a time, so a second message while one is showing is
     * dropped. Action 1 finishes the screen on confirm; action 0 only dismisses.
     */
    private void showConfirmDialog(String title, String message, int action) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            Timber.d("showConfirmDialog - already showing - return");
            return;
        }
        confirmDialog = new ConfirmDialog(this, title, message);
        confirmDialog.show();
        confirmDialog.confirmClicks().subscribe(o -> onConfirmDialogResult(action, o));
    }

    /**
     * Wraps the settings into UpdateOptions. erase is passed to the repository separately, and
     * upgradeRepository must already be set.
     */
    public void startUpdate(Context context, Uri filepath, boolean erase, boolean validation, boolean reboot, boolean confirmationRequired, int timeout) {

        UpdateOptions options = new UpdateOptions(filepath, validation, reboot, confirmationRequired, timeout);

        upgradeRepository.startUpdate(context, erase, options);

    }

    /**
     * The Long parameter is the Observable.timer tick and is unused. This sends the final COMMIT
     * 1000 ms after the first final-commit confirmation.
     */
    private void commitConfirm(Long i) throws Exception {
        upgradeRepository.confirm(getApplication(), UpgradeConfirmation.COMMIT, ConfirmationOptions.CONFIRM);
    }

    private void clearUpgradeState(Long i) throws Exception {
        upgradeRepository.clearState(getApplicationContext());
    }

    /**
     * Dismisses first in every case. Action 1 also clears the restart flag and refreshes widgets
     * before finishing.
     */
    private void onConfirmDialogResult(int action, Object result) throws Exception {
        confirmDialog.dismiss();
        if (action == 1) {
            Preference.getInstance().setOtaRestart(getApplicationContext(), false);

            CommonUtils.updateAllWidgets(getApplicationContext());
            finish();
        }
    }

    /**
     * Dismisses any existing dialog first, so at most one progress dialog is shown, and the user
     * cannot cancel it.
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

    private void showNotificationListenerDialog() {
        if (notificationDialog == null || !notificationDialog.isShowing()) {
            notificationDialog = new NotificationListenerSettingDialog(this, true);
            notificationDialog.show();
        }
    }

    /**
     * Each call makes a new task, because a TimerTask can be scheduled only once.
     */
    private TimerTask createTimerTask(int what) {
        return new TimerTask() {
            @Override
            public void run() {
                timeoutHandler.sendEmptyMessage(what);
            }
        };
    }


    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startOta(String filePath) {

        AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog(
                getScreenName(),
                "startOta",
                new SoftwareUpdateStatus(SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.SEND_TO_PRODUCT),
                "-"
        ));

        Timber.d("startOta - filePath : " + filePath);

        Uri uri = null;

        if (filePath.contains("content://")) {
            uri = Uri.parse(filePath);
        } else {
            File updateFile = new File(filePath);
            uri = Uri.fromFile(updateFile);
        }

        if (uri != null) {

            Timber.d("GAIA - START OTA");

            downloadLoading.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
            downloadAndInstall.setVisibility(View.GONE);
            back.setVisibility(View.INVISIBLE);

            Preference.getInstance().setOtaRestart(getApplicationContext(), true);

            // Erase on, validation and reboot flags off, confirmation required, and a timeout
            // value of 837. The device's later confirmation events drive the commit phases.
            startUpdate(getApplicationContext(), uri, true, false, false, true, 837);

            // Set after startUpdate returns, which is what later progress, disconnect and back
            // handling test.
            updating = true;
        }
    }
}
