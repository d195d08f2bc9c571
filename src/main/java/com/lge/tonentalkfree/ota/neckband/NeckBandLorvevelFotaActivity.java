/*
 * Lets the user check for and install new firmware on the neckband. onCreate binds the views, sets
 * up the update-notice switch, subscribes to RxBus events for the firmware version reply and for
 * update failure, and then posts a version request. The reply is cut to three dotted parts and
 * sent to NetworkManager. The server's Base64 answer is parsed for tags, and result code 900 with
 * a CDN URL shows the download button; any other answer moves on to NoSwUpdateActivity. The
 * download button checks call state, neckband battery, phone battery and storage, then starts the
 * shared LorvevelFirmwareUpdateManager, whose listener callbacks drive the progress views.
 * isDownloading blocks the back key from onDownloadStart until a failure event arrives.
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
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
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
import com.lge.tonentalkfree.network.NetworkManager;
import com.lge.tonentalkfree.ota.neckband.firmware.LorvevelFirmwareUpdateManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.util.DeviceStatusCheckUtil;
import com.lge.tonentalkfree.voicenotification.util.StringUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class NeckBandLorvevelFotaActivity extends DeviceActivity {
  /**
   * First set to the raw reply payload, then cut to its first three dotted parts. It is shown on
   * screen and passed to NoSwUpdateActivity.
   */
  private String fwVersion;
  private boolean isDownloading = false;
  private String progressText;
  /**
   * These fields are filled by the generated ViewBinder in ButterKnife.bind and are null before
   * onCreate runs it.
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


  /**
   * Kept so that a second click does not stack another settings dialog on top of one that is still
   * showing.
   */
  NotificationListenerSettingDialog notificationListenerDialog = null;

  /**
   * The activity itself, kept so that code inside the anonymous update listener has a Context,
   * where this would mean the listener.
   */
  private Context activityContext;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_neckband_lorvevel_fota);
    // Must run before setupSoftwareUpdateNotice, which reads bound views.
    ButterKnife.bind(this);
    activityContext = this;

    setupSoftwareUpdateNotice();
    // Observers are registered before the version request is posted at the end of onCreate, so the
    // reply can reach them.
    registerRxObservers();
    LorvevelFirmwareUpdateManager.getInstance().checkFirmware(this);
    RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_FW_VERSION);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // While a download runs, the hardware back key is swallowed. isDownloading is set to true in
    // onDownloadStart and cleared again when the update fails.
    if (keyCode == KeyEvent.KEYCODE_BACK && isDownloading) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * registerReceiver with a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
   * without registering anything. A missing intent or a missing extra gives -1.
   */
  private int getBatteryLevel() {
    final Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    final int level = (batteryIntent != null) ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
    final int scale = (batteryIntent != null) ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

    // The level is scaled to a percentage and truncated. For example, level 45 with scale 100
    // gives 45, and level 3 with scale 4 gives 75.
    return (level == -1 || scale == -1) ? -1 : (int) ((float) level / scale * 100.0f);
  }

  @SuppressLint("SetTextI18n")
  private void registerRxObservers() {

    // takeUntil ends each subscription when the lifecycle observable emits, so no callback runs
    // against a torn-down screen.
    RxBus.getInstance().asObservable()
        .takeUntil(getLifecycleObservable())
        .filter(RxEvent.RESPONSE_GET_FW_VERSION.asFilter())
        .subscribe(message -> onFirmwareVersionResponse(message));

    RxBus.getInstance().asObservable()
        .takeUntil(getLifecycleObservable())
        .filter(RxEvent.FW_UPDATE_FAIL.asFilter())
        .subscribe(message -> onFirmwareUpdateFail(message));
  }

  private void setupSoftwareUpdateNotice() {
    // The spoken title is the visible text followed by the title string and " 1".
    softwareUpdateTitle.setContentDescription(softwareUpdateTitle.getText() + ", " + getString(R.string.title) + " 1");

    layoutSwUpdateNotice.setVisibility(View.VISIBLE);

    // The description is rebuilt whenever accessibility focus lands on or leaves the row, so it
    // always speaks the switch's current state.
    layoutSwUpdateNotice.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override
      public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
            || event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
          layoutSwUpdateNotice.setContentDescription(
              textViewSoftwareUpdateNoticeTitle.getText() + ", "
                  + textViewSoftwareUpdateNoticeDescription.getText() + ", "
                  + (switchSoftwareUpdateNotice.isChecked() ? getString(R.string.accessibility_switch_on) : getString(R.string.accessibility_switch_off)) + ", "
                  + getString(R.string.accessibility_switch)
          );
        }
      }
    });
    layoutSwUpdateNotice.setOnClickListener((View v) -> onSoftwareUpdateNoticeClick(v));
  }

  /**
   * Only dismisses the dialog. downloadAndInstall has already returned, so no update starts.
   */
  private static void onLowBatteryConfirmed(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private static void onLowPhoneBatteryConfirmed(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Posts DESTROY_SPP_DFU_ADAPTER before anything else, then hands the payload to
   * checkFirmwareVersion. A null payload ends there with the loading view dismissed.
   */
  private void onFirmwareVersionResponse(RxMessage message) throws Exception {
    RxBus.getInstance().postEvent(RxEvent.DESTROY_SPP_DFU_ADAPTER);

    fwVersion = (String) message.payload;

    Timber.d("RESPONSE_GET_FW_VERSION - fwVersion : " + fwVersion);

    checkFirmwareVersion(fwVersion);
  }

  /**
   * Undoes the state set in onDownloadStart and downloadAndInstall: it clears isDownloading, shows
   * the back button again and unlocks the orientation. It then shows the failure code and message
   * together in one dialog.
   */
  private void onFirmwareUpdateFail(RxMessage message) throws Exception {
    loadingContainer.setVisibility(View.GONE);
    RxBus.getInstance().postEvent(RxEvent.DESTROY_SPP_DFU_ADAPTER);

    String resultCode = (String) message.payload;
    String resultMsg = (String) message.extra;

    Timber.d("FW_UPDATE_FAIL - resultCode: " + resultCode + ", resultMsg: " + resultMsg);

    isDownloading = false;
    back.setVisibility(View.VISIBLE);
    // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which releases the lock set in
    // downloadAndInstall.
    setRequestedOrientation(-1);
    dismissLoading();
    showDialog(getString(R.string.sw_update), resultCode + ", " + resultMsg);

    // ALAMP
    ErrorInfoManagementHelper errorInfoManagementHelper = ErrorInfoManagementHelper.INSTANCE;
    // The send-failure error log is written only when the helper already holds current error info.
    if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
      ErrorInfoManagementHelper helper = ErrorInfoManagementHelper.INSTANCE;
      ErrorLogInfo errorLogInfo = new ErrorLogInfo();
      errorLogInfo.setEventName(ErrorEventName.SOFTWARE_SEND_TO_PRODUCT_FAIL);
      errorLogInfo.setReason(ErrorLogInfo.FailReason.SEND_FAIL.name());
      helper.addErrorLog(this, errorLogInfo);
    }
  }

  /**
   * With notification-listener access, a click toggles the switch, announces the new state and
   * stores it under "sw_update_notice". Without access, the listener settings dialog is shown. On
   * Android 13 and later, the POST_NOTIFICATIONS permission may be requested first instead.
   */
  private void onSoftwareUpdateNoticeClick(View view) {
    if (CommonUtils.isNotificationListenerEnabled(this)) {
      switchSoftwareUpdateNotice.setChecked(!switchSoftwareUpdateNotice.isChecked());
      switchSoftwareUpdateNotice.announceForAccessibility(
          getString(
              switchSoftwareUpdateNotice.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off
          )
      );
      Preference.getInstance().putBoolean(this, "sw_update_notice", switchSoftwareUpdateNotice.isChecked());
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
          // The permission is requested if the system would show a rationale, or if no earlier
          // choice has been recorded in Preference. Otherwise the code falls through to the
          // dialog.
          if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS) || !Preference.getInstance().isSelectedPostNotification(this)) {
            // The answer arrives in onRequestPermissionsResult, which opens the listener dialog if
            // the permission was granted.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 1003);
            return;
          }
        }
      }
      showNotificationListenerDialog();
    }
  }

  private static void onErrorDialogConfirmed(ConfirmDialog dialog, Object o) throws Exception {
    dialog.dismiss();
  }


  /**
   * Queries the update server for the given version and decides between showing the download
   * button and leaving for NoSwUpdateActivity. Only the response callback's result counts, because
   * the call is asynchronous.
   */
  private void checkFirmwareVersion(String fwVersion) {
    if (fwVersion == null) {
      dismissLoading();
      return;
    }
    String modelName = StringUtil.normalizeHbsName(Preference.getInstance().getDeviceName(this));

    Timber.d("checkFirmware - version : " + fwVersion);

    String[] versionSplits = fwVersion.split("\\.");
    if (versionSplits.length >= 3) {
      this.fwVersion = versionSplits[0] + "." + versionSplits[1] + "." + versionSplits[2];
    }

    final Call<String> response = NetworkManager.checkFirmwareVersion(modelName, this.fwVersion, CommonUtils.getAppVersionName(this));
    response.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        dismissLoading();
        // The check time is recorded for any HTTP response, including ones that later lead to the
        // no-update screen.
        Preference.getInstance().updateSwUpdateCheckTime(NeckBandLorvevelFotaActivity.this);

        String decodedResponseData = "";

        try {
          // A null body is decoded as an empty string. Invalid Base64 is logged and also leaves
          // the data empty, so every tag below reads as "" and the no-update branch is taken.
          decodedResponseData = new String(Base64.decode(response.body() != null ? response.body() : "", 2));
        } catch (IllegalArgumentException e) {
          Timber.e(e);
        }

        Timber.d("checkFirmwareVersion - onResponse - decodedResponseData : " + decodedResponseData);

        // Jsoup tolerates the tag markup. select by tag name returns an empty selection, so text()
        // gives "", when a tag is missing.
        Element jElement = Jsoup.parse(decodedResponseData);

        String resultCd = jElement.select("RESULT_CD").text();
        String msg = jElement.select("MSG").text();
        String cdnUrl = jElement.select("CDN_URL").text();
        String reqId = jElement.select("REQ_ID").text();
        String imageDir = jElement.select("IMAGE_DIR").text();
        String imageName = jElement.select("IMAGE_NAME").text();
        String imageVer = jElement.select("IMAGE_VER").text();

        // Shows the trimmed current version and the server's offered version on two lines.
        // imageVer is empty when the server offers nothing.
        NeckBandLorvevelFotaActivity.this.fw_version.setText(getString(R.string.now_version) + NeckBandLorvevelFotaActivity.this.fwVersion + "\n"
                                  + getString(R.string.new_version) + imageVer + "\n");

        StringUtil.normalizeHbsName(Preference.getInstance().getDeviceName(NeckBandLorvevelFotaActivity.this));

        Timber.d("checkFirmwareVersion - onResponse - resultCd : " + resultCd);
        Timber.d("checkFirmwareVersion - onResponse - cdnUrl : " + cdnUrl);
        Timber.d("checkFirmwareVersion - onResponse - reqId : " + reqId);
        Timber.d("checkFirmwareVersion - onResponse - imageDir : " + imageDir);
        Timber.d("checkFirmwareVersion - onResponse - imageName : " + imageName);
        Timber.d("checkFirmwareVersion - onResponse - imageVer : " + imageVer);

        // Only result code "900" with a non-empty CDN URL shows the download button. For example,
        // "900" with an empty URL still goes to the no-update screen.
        if (!resultCd.equals("900") || TextUtils.isEmpty(cdnUrl)) {
          startNoSwUpdateActivity();
        } else {
          downloadAndInstallContainer.setVisibility(View.VISIBLE);
          loadingContainer.setVisibility(View.GONE);
          // The update-check event is logged only when base and state info are present.
          if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(
                getApplicationContext(),
                EventName.UPDATE_CHECK
            );
          }
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable error) {
        Timber.e("onFailure - error : " + error.getMessage());

        dismissLoading();
        showDialog(getString(R.string.sw_update), getString(R.string.network_unavailable));
      }
    });
  }

  /**
   * Shows a confirm dialog whose button only dismisses it.
   */
  private void showDialog(String title, String text) {
    final ConfirmDialog dialog = new ConfirmDialog(this, title, text);
    dialog.show();
    dialog.confirmClicks().subscribe((Object o) -> onErrorDialogConfirmed(dialog, o));
  }

  /**
   * Creates a new dialog only if none exists or the last one is no longer showing.
   */
  private void showNotificationListenerDialog() {
    if (notificationListenerDialog == null || !notificationListenerDialog.isShowing()) {
      notificationListenerDialog = new NotificationListenerSettingDialog(this, true);
      notificationListenerDialog.show();
    }
  }

  /**
   * Bound by the ViewBinder to the back image's click.
   */
  public void back() {
    finish();
  }

  /**
   * Checks run in order: active call, neckband battery, phone battery, storage. The first one that
   * fails stops the update. The OTA restart flag is set before the checks, so it stays set even
   * when one of them stops the update.
   */
  public void downloadAndInstall() {
    Timber.d("downloadAndInstall");
    Preference.getInstance().setOtaRestart(getApplicationContext(), true);

    if (DeviceStatusCheckUtil.getInstance(this).isCallActive()) {
      Timber.d("DeviceStatusCheckUtil.getInstance(this).isCall(): true");
      showDialog(getString(R.string.sw_update), getString(R.string.tone_n_talk_firmware_update_not_start_during_call));
      return;
    }

    // The level read from Preference's right-earbud battery value is used as the neckband level.
    float neckbandLevel = Preference.getInstance().getRightEarbudBatteryLevel(this);
    Timber.d("neckBandDeviceBatteryLevel: " + neckbandLevel);
    // For example, a level of 39 shows the 40 percent dialog and returns, while 40 goes on to the
    // phone check.
    if (neckbandLevel < 40) {
      String title = getString(R.string.sw_update);
      String message = getString(R.string.required_battery_40_percent);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setCancelable(false);
      builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
        onLowBatteryConfirmed(dialog, which);
      });
      builder.show();
      return;
    }

    int phoneBatteryLevel = this.getBatteryLevel();
    Timber.e("Device Battery: " + phoneBatteryLevel);
    // getBatteryLevel returns -1 when the level is unknown, and -1 is also below 20, so an unknown
    // level blocks the update as well.
    if (phoneBatteryLevel < 20) {
      String title = getString(R.string.sw_update);
      String message = getString(R.string.firmware_update_low_phone_battery);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setCancelable(false);
      builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
        onLowPhoneBatteryConfirmed(dialog, which);
      });
      builder.show();
      return;
    }

    // Context and listener are set on the shared singleton before the download starts, so its
    // callbacks update this screen.
    LorvevelFirmwareUpdateManager.getInstance().setContext(this);
    LorvevelFirmwareUpdateManager.getInstance().setUpdateListener(firmwareUpdateListener);
    // When storage is short, nothing more happens in this method.
    if (LorvevelFirmwareUpdateManager.getInstance().hasEnoughStorage(this)) {
      // Locks the screen to the sensor variant of its current orientation while the update runs.
      // finish and onFirmwareUpdateFail release the lock.
      setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
          ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      LorvevelFirmwareUpdateManager.getInstance().startFirmwareDownload();
    }
  }

  @Override
  public void finish() {
    // Releases the orientation lock on every exit through this method, including the confirm
    // button of the completion dialog.
    setRequestedOrientation(-1);
    super.finish();
  }

  @Override
  protected String getScreenName() {
    return NeckBandLorvevelFotaActivity.class.getSimpleName();
  }

  /**
   * Receives the manager's progress callbacks. Download and sending each use the bar as a 0 to 100
   * scale that starts from zero.
   */
  private LorvevelFirmwareUpdateManager.LorvevelFirmwareUpdateListener firmwareUpdateListener = new LorvevelFirmwareUpdateManager.LorvevelFirmwareUpdateListener() {
    @Override
    public void onDownloadStart() {
      // From here the hardware back key is swallowed and the back button is hidden, until a
      // failure event restores them.
      isDownloading = true;
      progressContainer.setVisibility(View.VISIBLE);
      downloadAndInstall.setVisibility(View.GONE);
      back.setVisibility(View.INVISIBLE);
      String deviceName = Preference.getInstance().getDeviceName(activityContext);
      progressText = String.format(getString(R.string.tone_n_talk_firmware_update_downloading), deviceName);
      progressInfo.setText(progressText);
      progressBar.setMax(100);
      progressBar.setProgress(0);
    }

    @Override
    public void onDownloadProgress(int downloaded, int total) {
      // Each callback moves the bar one step, whatever the byte counts are. The bytes appear only
      // as formatted text, for example "x / y".
      progressBar.incrementProgressBy(1);
      String current = Formatter.formatFileSize(activityContext, downloaded);
      String totalValue = Formatter.formatFileSize(activityContext, total);
      percent.setText(current + " / " + totalValue);
    }

    @Override
    public void onApplyProgress(int percent) {
      progressBar.incrementProgressBy(1);
      // The percent text shows the bar's own count, not the percent argument passed to this
      // callback.
      NeckBandLorvevelFotaActivity.this.percent.setText(progressBar.getProgress() + "%");
    }

    @Override
    public void onApplyStart() {
      String applyText = getString(R.string.tone_n_talk_firmware_update_apply);
      progressInfo.setText(applyText);
    }

    @Override
    public void onDownloadComplete() {
      String deviceName = Preference.getInstance().getDeviceName(activityContext);
      String sendingText = String.format(getString(R.string.tone_n_talk_firmware_update_sending), deviceName);
      percent.setText("0%");
      progressInfo.setText(sendingText);
      progressBar.setMax(100);
      progressBar.setProgress(0);
    }

    @Override
    public void onUpdated() {
      Timber.d("onUpdatedSuccessfully");
      // runOnUiThread ensures the dialog is built on the UI thread, whichever thread reports
      // success.
      runOnUiThread(() -> showUpdateCompleteDialog());
    }

    private void showUpdateCompleteDialog() {
      String message = getString(R.string.sw_update_completed);
      AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
      builder.setTitle(getString(R.string.sw_update));
      builder.setMessage(message);
      builder.setCancelable(false);
      builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
        onConfirmClicked(dialog, which);
      });
      builder.show();
    }

    // finish here is the activity's override, so the orientation lock is also released.
    private void onConfirmClicked(DialogInterface dialog, int which) {
      dialog.dismiss();
      finish();
    }
  };

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      boolean permissionDenied = false;
      // Any denied entry counts as a denial. An empty result array leaves permissionDenied false.
      for (int i = 0; i < permissions.length; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          permissionDenied = true;
          break;
        }
      }

      if (!Preference.getInstance().isSelectedPostNotification(this)) {
        // The choice is recorded only once: true if granted, or if the system would still show a
        // rationale after a denial, and false otherwise.
        Preference.getInstance().setSelectedPostNotification(this, !permissionDenied || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS));
      }

      // On a grant, the listener settings dialog follows if listener access is still missing.
      if (!permissionDenied && !CommonUtils.isNotificationListenerEnabled(this)) {
        showNotificationListenerDialog();
      }
    }
  }

  /**
   * Guards against the asynchronous server reply arriving after the activity is destroyed.
   */
  protected void startNoSwUpdateActivity() {
    if (isDestroyed()) {
      Timber.d("startNoSwUpdateActivityActivity - isDestroyed - return");
      return;
    }

    Intent intent = new Intent(this, NoSwUpdateActivity.class);

    intent.putExtra("extra_fw_version", fwVersion);

    startActivityWithAnimation(
        intent,
        R.anim.slide_in_right,
        R.anim.slide_out_left
    );
    // super.finish skips this class's finish override, so no orientation reset happens on this
    // path.
    super.finish();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Re-evaluated on each resume, so a change made in system settings shows up. The switch is on
    // only with listener access and a stored preference, which defaults to true.
    switchSoftwareUpdateNotice.setChecked(CommonUtils.isNotificationListenerEnabled(this) && Preference.getInstance().getBooleanValue(this, "sw_update_notice", true));

    layoutSwUpdateNotice.setContentDescription(
        textViewSoftwareUpdateNoticeTitle.getText() + ", "
            + textViewSoftwareUpdateNoticeDescription.getText() + ", "
            + getString(switchSoftwareUpdateNotice.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off) + ", "
            + getString(R.string.accessibility_switch)
    );
  }
}
