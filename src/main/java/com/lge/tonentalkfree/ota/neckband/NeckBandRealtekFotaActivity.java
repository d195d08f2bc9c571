/*
 * Shows the neckband's current firmware version, lets the user download and flash a newer image
 * through RealtekFirmwareUpdateManager, and tracks progress on screen. onCreate binds views, sets
 * up the notice switch, and registers RxBus subscriptions. One second later it posts
 * REQUEST_GET_FW_VERSION. The version reply is stored and trimmed to three parts, and the CDN
 * check result then either reveals the install button, shows a network-error dialog, or hands off
 * to NoSwUpdateActivity. The install button checks call state, neckband battery (40), phone
 * battery (20) and storage, then locks orientation and starts the download. The update listener
 * drives the progress views, and the OTA-restart preference is set at start and cleared on destroy
 * or failure confirmation.
 */
package com.lge.tonentalkfree.ota.neckband;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.activity.DeviceActivity;
import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.dialog.ConfirmDialog;
import com.lge.tonentalkfree.dialog.NotificationListenerSettingDialog;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.ota.neckband.firmware.RealtekFirmwareUpdateManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.util.DeviceStatusCheckUtil;
import com.lge.tonentalkfree.voicenotification.util.StringUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NeckBandRealtekFotaActivity extends DeviceActivity {

    /**
     * These view fields are package-private so the generated ViewBinder in this package can assign
     * them.
     */
    RelativeLayout loadingContainer;
    LinearLayout downloadAndInstallContainer;
    LinearLayout serialNumberContainer;
    TextView fw_version;
    LinearLayout progressContainer;
    ProgressBar progressBar;
    TextView percent;
    TextView progressInfo;
    Button downloadAndInstall;
    ImageView back;
    TextView softwareUpdateTitle;
    View layoutSwUpdateNotice;
    TextView textViewSoftwareUpdateNoticeTitle;
    TextView textViewSoftwareUpdateNoticeDescription;
    SwitchCompat switchSoftwareUpdateNotice;
    private Context context;
    /**
     * Null until the version reply arrives. After that it holds the trimmed version shown in
     * fw_version and passed to NoSwUpdateActivity.
     */
    private String firmwareVersion;
    /**
     * Built in onUpdateStarted and reused by onImageUpdated, which therefore relies on
     * onUpdateStarted running first.
     */
    private String sendingText;
    private String downloadingText;
    /**
     * Holds only the dialog from showConfirmDialogWithAction so a second one can be suppressed;
     * showConfirmDialog uses its own local dialog.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Set true when the download starts; while it is true, onKeyDown swallows the back key.
     */
    private boolean isUpdating = false;
    NotificationListenerSettingDialog notificationDialog = null;

    @Override
    protected String getScreenName() {
        return "NeckBandRealtekFotaActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neckband_realtek_fota);
        ButterKnife.bind(this);

        this.context = this;

        setupNoticeAccessibility();

        registerRxEvents();

        // The subscriptions are registered before this request, so the RESPONSE_GET_FW_VERSION
        // reply has a listener when it arrives; the Long tick is ignored.
        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NeckBandRealtekFotaActivity::requestFwVersion);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the restart flag that START_OTA or downloadAndInstall set, and releases the
        // manager's DFU resources.
        Preference.getInstance().setOtaRestart(getApplicationContext(), false);
        RealtekFirmwareUpdateManager.getInstance().releaseDfu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored while an update is running
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isUpdating) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * A null receiver reads the last sticky battery broadcast without registering anything. For
     * example, level 45 with scale 100 gives 45, and level 1 with scale 3 gives 33. If the intent
     * or either extra is missing, it returns -1.
     */
    private int getBatteryPercent() {
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
        if (!(level == -1 || scale == -1)) {
            return (int) (((float) level / (float) scale) * 100.0f);
        }
        return -1;
    }

    private RealtekFirmwareUpdateManager.RealTekFirmwareUpdateListener firmwareUpdateListener = new RealtekFirmwareUpdateManager.RealTekFirmwareUpdateListener() {

        @Override
        public void onDownloadStarted() {
            isUpdating = true;
            progressContainer.setVisibility(View.VISIBLE);
            downloadAndInstall.setVisibility(View.GONE);
            back.setVisibility(View.INVISIBLE);
            String deviceName = Preference.getInstance().getDeviceName(context);
            downloadingText = String.format(getString(R.string.tone_n_talk_firmware_update_downloading), deviceName);
            progressInfo.setText(downloadingText);
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }

        @Override
        public void onDownloadProgress(int downLoadSize, int totalSize) {
            // Adds one step per callback no matter how many bytes arrived, so the bar counts
            // callbacks. Max is 100, and ProgressBar clamps any further increments at that max.
            progressBar.incrementProgressBy(1);
            String downloadSize = Formatter.formatFileSize(context, downLoadSize);
            String downLoadTotalSize = Formatter.formatFileSize(context, totalSize);
            // This local shadows the progressInfo field. The formatted "downloaded / total" text
            // goes into the percent view, not progressInfo.
            String progressInfo = downloadSize + " / " + downLoadTotalSize;
            percent.setText(progressInfo);
        }

        @Override
        public void onUpdateProgress(int progress) {
            progressBar.setProgress(progress);
            percent.setText(progress + "%");
        }

        @Override
        public void onUpdateStarted(int index, int totalIndex) {
            String deviceName = Preference.getInstance().getDeviceName(context);
            sendingText = String.format(getString(R.string.tone_n_talk_firmware_update_sending), deviceName);
            // index is zero-based and shown one-based; for example, index 0 of 3 reads "(1 / 3)".
            String text = sendingText + "(" + (index + 1) + " / " + totalIndex + ")";
            percent.setText("0%");
            progressInfo.setText(text);
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }

        @Override
        public void onImageUpdated(int index, int totalIndex) {
            // Converts to one-based and caps at the total. For example, with total 3, index 1
            // shows 2 and index 3 shows 3 rather than 4.
            index = index + 1;
            index = (index > totalIndex) ? totalIndex : index;
            String progressInfo = sendingText + "(" + index + " / " + totalIndex + ")";
            // Qualified with the activity so the shadowing local string can be written into the
            // field's TextView.
            NeckBandRealtekFotaActivity.this.progressInfo.setText(progressInfo);
        }
    };

    @SuppressLint("SetTextI18n")
    private void registerRxEvents() {

        // Each subscription ends when the lifecycle observable emits, through takeUntil.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.START_OTA.asFilter())
                .subscribe(this::onStartOta);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_FW_VERSION.asFilter())
                .subscribe(this::onFwVersionResponse);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.FW_UPDATE_FAIL.asFilter())
                .subscribe(this::onFwUpdateFail);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.CDN_RESPONSE_VERSION_CHECK.asFilter())
                .subscribe(this::onCdnVersionCheck);

        // The flush request is posted only after all four subscriptions exist.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_FLUSH_OTA_BUFFER);
    }

    private void setupNoticeAccessibility() {
        // Produces a description of the form "<title text>, <title string> 1".
        softwareUpdateTitle.setContentDescription(String.format("%s, %s 1", softwareUpdateTitle.getText(),
                getString(R.string.title)));

        layoutSwUpdateNotice.setVisibility(View.VISIBLE);
        layoutSwUpdateNotice.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // The description is rebuilt on focus gain or clear, so it reflects the switch
                // state at that moment rather than at setup.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                        || event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    layoutSwUpdateNotice.setContentDescription(
                            textViewSoftwareUpdateNoticeTitle.getText() + ", "
                                    + textViewSoftwareUpdateNoticeDescription.getText() + ", "
                                    + (switchSoftwareUpdateNotice.isChecked()
                                    ? getString(R.string.accessibility_switch_on)
                                    : getString(R.string.accessibility_switch_off)) + ", "
                                    + getString(R.string.accessibility_switch));
                }
            }
        });

        layoutSwUpdateNotice.setOnClickListener(this::onNoticeClicked);
    }

    private void onStartOta(RxMessage msg) throws Exception {
        Timber.d("RxEvent.START_OTA");
        // Marks an OTA as in progress; onDestroy and action-1 confirmation reset it.
        Preference.getInstance().setOtaRestart(getApplicationContext(), true);
    }

    private void onFwVersionResponse(RxMessage msg) throws Exception {
        // Tears down the SPP DFU adapter first. A null payload reaches parseFirmwareVersion, which
        // then only dismisses loading.
        RxBus.getInstance().postEvent(RxEvent.DESTROY_SPP_DFU_ADAPTER);

        firmwareVersion = (String) msg.payload;
        Timber.d("RESPONSE_GET_FW_VERSION - fwVersion : " + firmwareVersion);
        parseFirmwareVersion(firmwareVersion);
    }

    private void onFwUpdateFail(RxMessage msg) throws Exception {
        loadingContainer.setVisibility(View.GONE);

        RxBus.getInstance().postEvent(RxEvent.DESTROY_SPP_DFU_ADAPTER);
        dismissLoading();
        // Action 1 means confirming this dialog clears the restart flag and finishes the activity.
        showConfirmDialogWithAction(getString(R.string.sw_update),
                getString(R.string.sw_update_error), 1);

        ErrorInfoManagementHelper errorInfoManagementHelper = ErrorInfoManagementHelper.INSTANCE;
        // The error log is written only when an error-info context already exists.
        if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            errorLogInfo.setEventName(ErrorEventName.SOFTWARE_SEND_TO_PRODUCT_FAIL);
            errorLogInfo.setReason(ErrorLogInfo.FailReason.SEND_FAIL.name());
            errorInfoManagementHelper.addErrorLog(this, errorLogInfo);

        }
    }

    private void onCdnVersionCheck(RxMessage msg) throws Exception {
        // Result codes: 1 shows the install button, 2 shows the network dialog, and any other
        // value goes to the no-update screen.
        int resultCode = (int) msg.payload;
        // 1: a new version was found, 2: network not available, otherwise up to date
        switch (resultCode) {
            case 1:
                downloadAndInstallContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                    EventInfoManagementHelper.INSTANCE.logEvent(getApplicationContext(), EventName.UPDATE_CHECK);
                }
                break;
            case 2:
                dismissLoading();
                showConfirmDialogWithAction(getString(R.string.sw_update),
                        getString(R.string.network_unavailable), 2);
                break;
            default:
                startNoSwUpdateActivity();
                break;
        }
        // The check time is recorded for every result code.
        Preference.getInstance().updateSwUpdateCheckTime(this);

        // This also runs after the default branch has started NoSwUpdateActivity and finished.
        // firmwareVersion may still be null here if no version reply came.
        fw_version.setText(getString(R.string.now_version) + firmwareVersion + "\n" + getString(R.string.new_version) + RealtekFirmwareUpdateManager.getInstance().getImageVersion() + "\n");
    }

    private void onNoticeClicked(View v) {
        // With listener access, the switch toggles, announces its new state and persists
        // "sw_update_notice". Without access, a path is chosen to get listener access.
        if (CommonUtils.isNotificationListenerEnabled(this)) {
            switchSoftwareUpdateNotice.setChecked(!switchSoftwareUpdateNotice.isChecked());
            switchSoftwareUpdateNotice.announceForAccessibility(getString(switchSoftwareUpdateNotice.isChecked()
                    ? R.string.accessibility_switch_on
                    : R.string.accessibility_switch_off));
            Preference.getInstance().putBoolean(this, "sw_update_notice",
                    switchSoftwareUpdateNotice.isChecked());
        } else {
            // The settings dialog opens directly below Android 13, when notifications are granted,
            // or when no rationale applies and a choice is already recorded. Otherwise the
            // permission is requested with code 1003, and onRequestPermissionsResult handles the
            // answer.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                    || (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS) && Preference.getInstance().isSelectedPostNotification(this))) {

                showNotificationListenerSetting();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1003);

            }
        }
    }

    /**
     * Static so it can serve as the timer's consumer; the tick value is unused.
     */
    private static void requestFwVersion(Long aLong) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_FW_VERSION);
    }

    private static void dismissConfirmDialog(ConfirmDialog dialog, Object ignored) throws Exception {
        dialog.dismiss();
    }

    /**
     * Action 1 clears the restart flag and closes the screen, and action 2 goes to the no-update
     * screen.
     */
    private void onConfirmResult(int action, Object ignored) throws Exception {
        confirmDialog.dismiss();
        if (action == 1) {
            Preference.getInstance().setOtaRestart(getApplicationContext(), false);
            finish();
        } else if (action == 2) {
            startNoSwUpdateActivity();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissLowBatteryDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void finish() {
        // Undoes the orientation lock applied in downloadAndInstall before closing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.finish();
    }

    private void parseFirmwareVersion(String firmwareVersion) {

        if (firmwareVersion == null) {
            dismissLoading();
            return;
        }

        String deviceName = Preference.getInstance().getDeviceName(this);
        StringUtil.normalizeHbsName(deviceName);
        Timber.d("checkFirmware - version : " + firmwareVersion);
        String strArr[] = firmwareVersion.split("\\.");
        if (strArr.length >= 3) {
            // Assigns the field, not the parameter, which shares its name.
            this.firmwareVersion = strArr[0] + "." + strArr[1] + "." + strArr[2];
        }
    }

    public void downloadAndInstall() {
        Timber.d("downloadAndInstall");

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.UPDATE_START);
        }
        // The restart flag is set before the gating checks, so an early return below leaves it set
        // until onDestroy.
        Preference.getInstance().setOtaRestart(getApplicationContext(), true);

        if (DeviceStatusCheckUtil.getInstance(this).isCallActive()) {
            Timber.d("DeviceStatusCheckUtil.getInstance(this).isCall(): true");
            showConfirmDialog(getString(R.string.sw_update),
                    getString(R.string.tone_n_talk_firmware_update_not_start_during_call));
            return;
        }

        // The neckband level is read from the right-earbud battery preference. Below 40, for
        // example 39.5, the update is blocked.
        float neckBandDeviceBatteryLevel = Preference.getInstance().getRightEarbudBatteryLevel(this);
        Timber.d("neckBandDeviceBatteryLevel: " + neckBandDeviceBatteryLevel);
        if (neckBandDeviceBatteryLevel < 40) {
            String message = getString(R.string.required_battery_40_percent);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.sw_update));
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.confirm),
                    (dialog, which) -> dismissDialog(dialog, which));
            builder.show();
            return;
        }

        // An unreadable phone battery gives -1, which is under 20 and so also shows the
        // low-battery dialog.
        int phoneBatteryLevel = getBatteryPercent();
        Timber.e("Device Battery: " + phoneBatteryLevel);

        if (phoneBatteryLevel < 20) {
            String message = getString(R.string.firmware_update_low_phone_battery);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.sw_update));
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.confirm),
                    (dialog, which) -> dismissLowBatteryDialog(dialog, which));
            builder.show();
            return;
        }

        // The manager is initialised and given the listener before the storage check. The download
        // and the orientation lock happen only when storage suffices.
        RealtekFirmwareUpdateManager.getInstance().initialize(this);
        RealtekFirmwareUpdateManager.getInstance().setUpdateListener(firmwareUpdateListener);
        if (RealtekFirmwareUpdateManager.getInstance().hasEnoughStorage(this)) {
            // Lock the current orientation while the update runs
            setRequestedOrientation(getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            RealtekFirmwareUpdateManager.getInstance().startDownload();
        }
    }

    private void showConfirmDialog(String title, String message) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, title, message);
        confirmDialog.show();
        confirmDialog.confirmClicks()
                .subscribe((Object ignored) -> dismissConfirmDialog(confirmDialog, ignored));
    }

    private void showConfirmDialogWithAction(String title, String message, int action) {
        // Prevents stacked dialogs. While one is showing, later failures or network errors are
        // dropped, including their action.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            Timber.d("showConfirmDialog - already showing - return");
            return;
        }

        confirmDialog = new ConfirmDialog(this, title, message);
        confirmDialog.show();
        confirmDialog.confirmClicks()
                .subscribe((Object ignored) -> onConfirmResult(action, ignored));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission bookkeeping applies only on Android 13 and later. An empty grantResults
        // array leaves isAllGranted true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                    break;
                }
            }

            // The choice is recorded once, as granted or rationale still showable. onNoticeClicked
            // reads it to decide between opening settings and asking again.
            if (!Preference.getInstance().isSelectedPostNotification(this)) {
                Preference.getInstance().setSelectedPostNotification(this,
                        isAllGranted || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS));
            }

            if (isAllGranted && !CommonUtils.isNotificationListenerEnabled(this)) {
                showNotificationListenerSetting();
            }
        }
    }

    private void showNotificationListenerSetting() {
        // Reuses a dialog that is still showing instead of opening a second one.
        if (notificationDialog == null || !notificationDialog.isShowing()) {
            notificationDialog = new NotificationListenerSettingDialog(this, true);
            notificationDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch reads on only when listener access exists and the stored preference is true;
        // the preference defaults to true when unset.
        switchSoftwareUpdateNotice.setChecked(CommonUtils.isNotificationListenerEnabled(this)
                && Preference.getInstance().getBooleanValue(this, "sw_update_notice", true));
        layoutSwUpdateNotice.setContentDescription(textViewSoftwareUpdateNoticeTitle.getText() + ", "
                + textViewSoftwareUpdateNoticeDescription.getText() + ", "
                + (switchSoftwareUpdateNotice.isChecked()
                ? getString(R.string.accessibility_switch_on) : getString(R.string.accessibility_switch_off)) + ", "
                + getString(R.string.accessibility_switch));
    }

    public void back() {
        finish();
    }

    protected void startNoSwUpdateActivity() {
        // A late CDN result or confirmation after destruction must not launch a new screen.
        if (isDestroyed()) {
            Timber.d("startNoSwUpdateActivityActivity - isDestroyed - return");
            return;
        }
        Intent intent = new Intent(this, NoSwUpdateActivity.class);
        intent.putExtra("extra_fw_version", firmwareVersion);
        startActivityWithAnimation(intent, R.anim.slide_in_right, R.anim.slide_out_left);
        // Calls super.finish() directly, which skips the orientation reset in this class's finish
        // override.
        super.finish();
    }

}
