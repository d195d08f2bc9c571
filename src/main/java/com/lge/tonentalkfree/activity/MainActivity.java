/*
 * Switches the activity's main_view container between a connected view, a disconnected view and a
 * connection user guide. The choice is driven by the launch intent, the device manager's readiness
 * and events from the app-wide RxBus. onCreate subscribes to the bus, registers the Bluetooth
 * permission launcher, asks once for notification posting, picks the first view and syncs Firebase
 * language topics. Showing the connected view, or onCreate's disconnected branch, starts a chain
 * of fine location, then background location, then the notification listener dialog, and a stored
 * deny count of 2 cuts the chain down to its last step. The dialog fields and
 * locationServiceStarted are state shared between the dialog button handlers and
 * onRequestPermissionsResult.
 */
package com.lge.tonentalkfree.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.common.Language;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.dialog.NotificationListenerSettingDialog;
import com.lge.tonentalkfree.dialog.PermissionDialog;
import com.lge.tonentalkfree.firebase.LanguageTopic;
import com.lge.tonentalkfree.fragment.ConnectionUserGuidePageFragment;
import com.lge.tonentalkfree.fragment.DeviceConnectedFragment;
import com.lge.tonentalkfree.fragment.DeviceDisconnectedFragment;
import com.lge.tonentalkfree.fragment.HomeNotificationSettingFragment;
import com.lge.tonentalkfree.location.FindLocationManager;
import com.lge.tonentalkfree.permission.PermissionRequest;
import com.lge.tonentalkfree.permission.PermissionRequestActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.io.Serializable;
import java.util.Locale;

import timber.log.Timber;

public class MainActivity extends BaseActivity {

    /**
     * Registered in onCreate before any view is chosen, because checkLocationPermission can launch
     * it from that same call and AndroidX needs the registration to happen before the activity
     * starts.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Replaced by each checkMarketUpdate call.
     */
    AppUpdateManager appUpdateManager;
    /**
     * Filled by MainActivity$$ViewBinder when ButterKnife.bind runs in onCreate, and used as the
     * anchor for the update snackbar.
     */
    View mainView;
    boolean locationPermissionGranted = false;
    /**
     * One field serves both the fine-location and the background-location dialogs, and the check
     * methods create a dialog only while it is null. Only the result for request 1000 sets it back
     * to null. The button handlers dismiss it and leave it set, after which the null checks keep
     * any new dialog from opening.
     */
    PermissionDialog permissionDialog = null;
    /**
     * Created lazily by showNotificationListenerDialog and kept after dismissal, which decides
     * whether a later call builds a new dialog.
     */
    NotificationListenerSettingDialog notificationListenerDialog = null;
    /**
     * Makes requestUpdateCountry run at most once per activity instance, whichever of the two
     * grant paths sees the permission first.
     */
    private boolean locationServiceStarted = false;

    @Override
    protected String getScreenName() {
        return "MainActivity";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These codes belong to activities started for a result, which is a separate space from
        // the permission request codes with the same numbers in onRequestPermissionsResult. Each
        // known code is only relayed as a bus event, and any other code is ignored.
        switch (requestCode) {
            case 1000:
                RxBus.getInstance().postEvent(RxEvent.RESULT_NOTIFICATION_LISTENER_SETTING);
                break;
            case 1001:
                RxBus.getInstance().postEvent(RxEvent.RESULT_NOTIFICATION_VIBRATION_LISTENER_SETTING);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Timber.d("FINISH_INTRO");

        final ConnectionUserGuidePageFragment connectionUserGuideFragment = (ConnectionUserGuidePageFragment) getSupportFragmentManager().findFragmentByTag(
                "ConnectionUserGuidePageFragment");
        // While the user guide fragment is present and its isVisible() is true, back closes the guide
        // instead of the activity.
        if (connectionUserGuideFragment != null && connectionUserGuideFragment.isVisible()) {
            connectionUserGuideFragment.connectionUserGuideClose();
            return;
        }

        // Past the guide check, back finishes this activity and then announces it with
        // FINISH_INTRO.
        finish();
        RxBus.getInstance().postEvent(RxEvent.FINISH_INTRO);
    }

    private void onBtConnected(RxMessage message) throws Exception {
        showDeviceConnectedView();
    }

    private void onBtDisconnected(RxMessage message) throws Exception {
        // The payload is unboxed as an Integer device type.
        final int disconnectedDeviceType = (int) message.payload;
        Timber.d("BT_DISCONNECTED" + " - Connected device type : " + BaseDeviceManager.getDeviceType() +
                ", Disconnected device type : " + disconnectedDeviceType);

        // A disconnect for a device type other than the one the manager currently reports is
        // ignored, and the view stays as it is.
        if (BaseDeviceManager.getDeviceType() != disconnectedDeviceType)
            return;

        // Location is refreshed and UPDATE_LOCATION is posted before the view swaps to the
        // disconnected view.
        updateLocation();
        RxBus.getInstance().postEvent(RxEvent.UPDATE_LOCATION);
        showDeviceDisconnectedView();
    }

    private void onNoDeviceNameAddress(RxMessage message) throws Exception {
        finish();
    }

    private void onFinishMainActivity(RxMessage message) throws Exception {
        finish();
    }

    private void onDestroySppDfuAdapter(RxMessage message) throws Exception {
        destroySppDfuAdapter();
    }

    private void onRequestFwVersion(RxMessage message) throws Exception {
        requestFwVersion(false, getApplicationContext());
    }

    private void onConnectionUserGuideEvent(RxMessage message) throws Exception {
        showConnectionUserGuide();
    }

    private void onFinishConnectionUserGuide(RxMessage message) throws Exception {
        Timber.d("FINISH_CONNECTION_USER_GUIDE");
        // Reads the launch intent's flag, not the device manager, so the view chosen after the
        // guide follows how the activity was started even if the connection has changed since.
        boolean isConnected = getIntent().getBooleanExtra("extra_device_connected", false);
        if(isConnected) {
            showDeviceConnectedView();
        } else {
            showDeviceDisconnectedView();
        }
    }

    private void openMarket(RxMessage message) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Opens this package's store listing through the market URI scheme.
        intent.setData(Uri.parse("market://details?id=com.lge.tonentalkplus.tonentalkfree"));

        startActivity(intent);
    }


    /**
     * Static because it uses no activity state. A null payload is ignored, and any other payload
     * is cast to BluetoothDevice.
     */
    private static void reconnectSpp(RxMessage message) throws Exception {
        BluetoothDevice device = (BluetoothDevice) message.payload;
        if(device != null) {
            Timber.d("BT_SPP_RECONNECT");
            BaseDeviceManager.getInstance().connectDevice(device);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must follow setContentView so that main_view exists when the generated binder looks it
        // up.
        ButterKnife.bind(this);

        // Subscribing comes before the connection branch below, which may post
        // CONNECTION_USER_GUIDE to this same bus for onConnectionUserGuideEvent to handle.
        subscribeRxEvents();

        // Results from PermissionRequestActivity come back in onBluetoothPermissionResult.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onBluetoothPermissionResult); // 블루투스 권한


        Timber.d("onCreate()");


        // Runs only on Android 13 and later, and only while the first-check preference is set. The
        // preference is cleared at the end of the block, so the request is made once per stored
        // state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&  Preference.getInstance().isFirstCheckedPostNotification(this)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // While the stored flag is false, it is overwritten with the current rationale
                // state, which is read before this request is made.
                if (!Preference.getInstance().isSelectedPostNotification(this)) {
                    Preference.getInstance().setSelectedPostNotification(this,
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS));
                }

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1003);

            }
            Preference.getInstance().setFirstCheckedPostNotification(this, false);
        }


        // The connected path is taken when the launch intent says so or when the device manager
        // exists and is ready; either one is enough.
        if (getIntent().getBooleanExtra("extra_device_connected", false) ||
                (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady())) {

            // The Play update check and the firmware request run only on this connected path.
            checkMarketUpdate();

            showDeviceConnectedView();

            // Firmware is requested when the service is absent or reports an empty version. true
            // is passed on as isStartService, which selects the background response event.
            if(ToneFreeService.getInstance() == null || ToneFreeService.getInstance().getFwVersion().isEmpty()) {
                requestFwVersion(true, getApplicationContext());
            }

        } else {
            // With user_guide_use set, the guide picks the view later through
            // onConnectionUserGuideEvent, and the location checks are skipped on this path.
            if(getIntent().getBooleanExtra("user_guide_use", false)) {
                RxBus.getInstance().postEvent(RxEvent.CONNECTION_USER_GUIDE);
            } else {
                // Called here because showDeviceDisconnectedView, unlike the connected view, does
                // not start the permission chain itself.
                checkLocationPermission();
                showDeviceDisconnectedView();
            }
        }

        //Firebase Cloud Messaging 알림용 Topic을 구독함.
        //Subscribe the Topic for Firebase Cloud Messaging
        for(LanguageTopic t : LanguageTopic.values()) {
            // Only topics whose language matches the default locale take this branch. All other
            // topics get unsubscribeFromTopic() for both their topic and their test topic.
            if(Language.Companion.fromLocale(Locale.getDefault())==t.getLanguage()) { //해당 언어일 경우
                //Do subscribe current language
                if(ToneFreeApplication.debugEnabled){
                    // Whether the test topic takes subscribeToTopic() or unsubscribeFromTopic() depends on the debug flag.
                    FirebaseMessaging.getInstance().subscribeToTopic(t.getTestTopic()).addOnCompleteListener(task -> {
                        logTestTopicSubscription(t,task);
                    });
                }
                else{
                    // When debugEnabled is false, the test topic is dropped and only the regular
                    // topic of the current language stays subscribed.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(t.getTestTopic());
                }


                FirebaseMessaging.getInstance().subscribeToTopic(t.getTopic()).addOnCompleteListener(task -> {
                    logTopicSubscription(t,task);
                });
            }
            else {  //해당 언어가 아닌 경우
                FirebaseMessaging.getInstance().unsubscribeFromTopic(t.getTopic());
                FirebaseMessaging.getInstance().unsubscribeFromTopic(t.getTestTopic());
            }
        }
    }

    /**
     * Same shape as logTopicSubscription; only the topic read from t differs.
     */
    private static void logTestTopicSubscription(LanguageTopic t, Task<?> task) {
        String msg = String.format("%s Subscribed",t.getTestTopic());
        // The message is logged either way. A false isSuccessful() on the task changes only the wording.
        if (!task.isSuccessful()) {
            msg = String.format("%s Subscribed failed",t.getTestTopic());
        }
        Timber.d(msg);
    }

    private static void logTopicSubscription(LanguageTopic t, Task<?> task) {
        String msg = String.format("%s Subscribed",t.getTopic());
        if (!task.isSuccessful()) {
            msg = String.format("%s Subscribed failed",t.getTopic());
        }
        Timber.d(msg);
    }


    @Override
    protected void onDestroy() {
        Timber.d("onDestroy()");
        // Clears the application's session id before the base class tears down.
        ToneFreeApplication.setSessionId(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults skips every case, so even permissionDialog is left as it is.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 1000: {
                    // If request is cancelled, the result arrays are empty.

                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                        permissionDialog = null;
                    }

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        locationPermissionGranted = true;
                        // The country update starts only once and only with a ready device
                        // manager. The same guard is in checkLocationPermission.
                        if (!locationServiceStarted && BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
                            locationServiceStarted = true;
                            FindLocationManager.getInstance(this).requestUpdateCountry();
                        }

                        checkBackgroundLocationPermission();
                    } else {
                        // Each refusal raises the stored deny count. For example, the count goes
                        // from 0 to 1 on the first refusal, which is still below 2, and from 1 to
                        // 2 on the second, after which checkLocationPermission only runs the
                        // notification listener check.
                        Preference.getInstance().setLocationPermissionDenyCount(this, Preference.getInstance().getLocationPermissionDenyCount(this) + 1);
                        checkNotificationListenerDialog();

                        // The snackbar appears only when the system reports that no rationale
                        // should be shown for fine location.
                        final boolean shouldProvideRational = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (!shouldProvideRational ) {
                            ToneFreeSnackbar.showPermissionSnackbar(this);
                        }
                    }
                    return;
                }
                // This case tests READ_PHONE_STATE and passes a grant to
                // HomeNotificationSettingFragment only if that fragment is currently added.
                case 1001: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        final HomeNotificationSettingFragment homeNotificationSettingFragment = (HomeNotificationSettingFragment) getSupportFragmentManager().findFragmentByTag(
                                "HomeNotificationSettingFragment");
                        if (homeNotificationSettingFragment != null && homeNotificationSettingFragment.isAdded())
                            homeNotificationSettingFragment.onPhoneStatePermissionGranted();
                    } else {
                        final boolean shouldProvideRational = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                        if(!shouldProvideRational)
                            ToneFreeSnackbar.showPermissionSnackbar(this);
                    }
                    return;
                }
                case 1002: {
                    // The background-location answer from requestBackgroundLocationPermission: a
                    // refusal raises the same deny count as fine location, and the chain goes on
                    // to the notification listener check either way.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Preference.getInstance().setLocationPermissionDenyCount(this, Preference.getInstance().getLocationPermissionDenyCount(this) + 1);
                    }
                    checkNotificationListenerDialog();
                    return;
                }
                case 1003: {
                    // Below Android 13, nothing is done for this code.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // If request is cancelled, the result arrays are empty.
                        boolean isGranted = true;
                        // A single denied entry marks the whole request as not granted.
                        for(int i = 0; i < permissions.length; i++) {
                            if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                isGranted = false;
                                break;
                            }
                        }

                        // Uses the same stored flag as onCreate. A grant stores true and a refusal
                        // stores the current rationale state, and nothing changes once the flag is
                        // true.
                        if(!Preference.getInstance().isSelectedPostNotification(this)) {
                            Preference.getInstance().setSelectedPostNotification(this, (isGranted ? true : ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)));
                        }
                        return;
                    }
                }

            }
        }
    }

    public void showNotificationListenerDialog(boolean screenOpen) {
        // A new dialog is built on the first call, or when screenOpen is true and the previous
        // dialog is not showing. With screenOpen false and any earlier dialog, even a dismissed
        // one, the call does nothing, so that path shows the dialog at most once per activity
        // instance.
        if(notificationListenerDialog == null || (screenOpen && !notificationListenerDialog.isShowing() )) {
            notificationListenerDialog = new NotificationListenerSettingDialog(this, screenOpen);
            notificationListenerDialog.show();
        }
    }

    public void updateLocation() {
        // Location is fetched only when a device name has been stored.
        if (!TextUtils.isEmpty(Preference.getInstance().getDeviceName(getApplicationContext()))) {
            FindLocationManager.getInstance(getApplicationContext()).getCurrentLocationInfo();
        }
    }

    public void checkLocationPermission() {
        // Once the stored deny count reaches 2, the location and Bluetooth steps are skipped and
        // only the notification listener check runs.
        if (Preference.getInstance().getLocationPermissionDenyCount(this)<2) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if(permissionDialog == null) {
                    permissionDialog = new PermissionDialog(this, getString(R.string.location_permission_title), getString(R.string.location_permission_content));
                    permissionDialog.setCanceledOnTouchOutside(false);
                    permissionDialog.show();
                    // The refusal button goes to onLocationSettingConfirmed, and the allow button
                    // goes to requestLocationPermission, which opens the system prompt with code
                    // 1000.
                    permissionDialog.doNotAllowClicks().subscribe(event -> onLocationSettingConfirmed(event));
                    permissionDialog.allowClicks().subscribe(event -> requestLocationPermission(event));
                }
            } else {
                // Already granted: the same steps as a grant in onRequestPermissionsResult, moving
                // on to background location.
                locationPermissionGranted = true;
                if (!locationServiceStarted && BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
                    locationServiceStarted = true;
                    FindLocationManager.getInstance(this).requestUpdateCountry();
                }
                checkBackgroundLocationPermission();
            }

            // The Bluetooth check runs whatever the location outcome is, and its result comes back
            // through onBluetoothPermissionResult.
            if (!BluetoothUtils.hasBluetoothPermissions(this)) {
                Intent displayIntent = new Intent(this, PermissionRequestActivity.class);
                displayIntent.putExtra("key_permission_type", PermissionRequest.Type.ACCESS_BLUETOOTH_BY_GLOBAL);
                activityResultLauncher.launch(displayIntent);
            }
        } else {
            checkNotificationListenerDialog();
        }
    }

    private void onAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        Timber.d("LG_Market_checkMarketUpdate - Listener Add");

        // Only an available update shows the snackbar. This runs from a success listener, so a
        // failed info request shows nothing.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            ToneFreeSnackbar.showUpdateSnackbar(mainView, getString(R.string.new_app_update), getString(R.string.go_market));
            Log.i("LG_Market_Update_Start", "start");
        }
    }

    private void checkMarketUpdate() {
        Timber.d("LG_Market_checkMarketUpdate - Check Start");
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::onAppUpdateInfo);
    }

    /**
     * Refusal button of the fine-location dialog. It counts as a denial, like a refused system
     * prompt, and then moves on to the notification listener check.
     */
    private void onLocationSettingConfirmed(Object o) throws Exception {
        permissionDialog.dismiss();
        Preference.getInstance().setLocationPermissionDenyCount(this, Preference.getInstance().getLocationPermissionDenyCount(this) + 1);
        checkNotificationListenerDialog();
    }

    /**
     * The dialog is dismissed before the system prompt opens, and the answer arrives in
     * onRequestPermissionsResult as code 1000.
     */
    private void requestLocationPermission(Object o) throws Exception {
        permissionDialog.dismiss();

        // Show permission dialog
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1000);
    }

    /**
     * Refusal button of the background dialog, which raises the same deny count used for fine
     * location.
     */
    private void onBackgroundLocationSettingConfirmed(Object o) throws Exception {
        Preference.getInstance().setLocationPermissionDenyCount(this, Preference.getInstance().getLocationPermissionDenyCount(this) + 1);
        permissionDialog.dismiss();
        checkNotificationListenerDialog();
    }

    /**
     * The answer arrives in onRequestPermissionsResult as code 1002.
     */
    private void requestBackgroundLocationPermission(Object o) throws Exception {
        permissionDialog.dismiss();

        // Show permission dialog
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                1002);
    }

    private void checkBackgroundLocationPermission() {
        // Only Android 10 and later have a separate background permission. Earlier versions, and a
        // permission already granted, go straight to the notification listener check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // If permissionDialog is still set, no dialog is created and the chain stops here
            // without reaching the notification listener check.
            if(permissionDialog == null) {
                permissionDialog = new PermissionDialog(this, "", getString(R.string.background_notification_setting_description)+"\n"+getString(R.string.background_notification_setting_sub_description));
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.show();
                permissionDialog.setButtonTexts(getString(R.string.setting), getString(R.string.deny));
                permissionDialog.doNotAllowClicks().subscribe(event -> onBackgroundLocationSettingConfirmed(event));
                permissionDialog.allowClicks().subscribe(event -> requestBackgroundLocationPermission(event));
            }
        } else {
            checkNotificationListenerDialog();
        }
    }

    private void checkNotificationListenerDialog() {
        // The listener dialog is offered only when all of these hold: listener access is off, the
        // stored request preference (default true) allows it, the stored device name is neither a
        // neckband GAIA name nor a BES model, and on Android 13 or later notifications may be
        // posted.
        if (!CommonUtils.isNotificationListenerEnabled(this) &&
                Preference.getInstance().getBooleanValue(this, "show_notification_listener_allow_request", true) &&
                !BaseDeviceManager.isNeckBandGaiaName(Preference.getInstance().getDeviceName(this)) &&
                !BaseDeviceManager.isBesModel(Preference.getInstance().getDeviceName(this)) &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)) {
            showNotificationListenerDialog(false);
        }

        // These two model kinds get any showing listener dialog dismissed instead. Because the
        // first block excludes them, the two blocks never both act on one call.
        if(BaseDeviceManager.isNeckBandGaiaName(Preference.getInstance().getDeviceName(this)) ||
                BaseDeviceManager.isBesModel(Preference.getInstance().getDeviceName(this))) {
            if(notificationListenerDialog != null && notificationListenerDialog.isShowing()) {
                notificationListenerDialog.dismiss();
            }
        }
    }

    private void onBluetoothPermissionResult(ActivityResult result) {
        // Acts only on result code 101 with a type extra. The service is started only if it is not
        // running and the Bluetooth permissions are now held, so a refused request leaves it
        // stopped.
        if (result.getResultCode() == 101 && result.getData() != null) {
            Serializable serializable = result.getData().getSerializableExtra("key_permission_type");
            if (serializable != null) {
                PermissionRequest.Type type = (PermissionRequest.Type) serializable;
                switch (type) {
                    case ACCESS_BLUETOOTH_BY_GLOBAL:
                        if (!CommonUtils.isServiceRunning(getApplicationContext(), ToneFreeService.class) &&
                                BluetoothUtils.hasBluetoothPermissions(this)) {
                            Timber.d("access bluetooth permission : restartService");
                            CommonUtils.startToneFreeService(getApplicationContext());
                        }
                        break;
                }
            }
        }
    }

    private void destroySppDfuAdapter() {
        // Without a device manager there is nothing to destroy, so the event is only logged.
        if (BaseDeviceManager.getInstance() == null) {
            Timber.d("destroySppDfuAdapter - BaseDeviceManager is null - return");
            return;
        }

        BaseDeviceManager.getInstance().destroySppDfuAdapter();
    }

    private void showConnectionUserGuide() {
        Timber.d("connectionUserGuideView");

        // Open fragments and sub-activities are closed through the bus before the container is
        // replaced. The same two posts come before the other view swaps.
        RxBus.getInstance().postEvent(RxEvent.CLOSE_ALL_FRAGMENTS);
        RxBus.getInstance().postEvent(RxEvent.FINISH_SUB_ACTIVITIES);

        // The tag lets onBackPressed find this fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_view, ConnectionUserGuidePageFragment.newInstance(), "ConnectionUserGuidePageFragment")
                .commit();
    }


    private void showDeviceConnectedView() {
        Timber.d("deviceConnectedView");
        RxBus.getInstance().postEvent(RxEvent.CLOSE_ALL_FRAGMENTS);
        RxBus.getInstance().postEvent(RxEvent.FINISH_SUB_ACTIVITIES);

        // Each show of the connected view reruns the permission chain, subject to the deny count
        // and the dialog null checks.
        checkLocationPermission();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_view, DeviceConnectedFragment.newInstance(), "DeviceConnectedFragment")
                .commit();

        // The arguments are the tag being replaced and the tag just committed;
        // showDeviceDisconnectedView passes them the other way round.
        startUiCreateTimeout("DeviceDisconnectedFragment", "DeviceConnectedFragment");

        // The push-update flag is one-shot. It is cleared before the settings screen opens, so the
        // next connected view skips it, and a null intent simply drops it.
        if(Preference.getInstance().isPushUpdate(getApplicationContext())) {
            Timber.d("GO_PUSH_SOFTWARE_UPDATE - update Push");

            Preference.getInstance().setPushUpdate(getApplicationContext(), false);

            Intent intent = BaseDeviceManager.getInstance().getSettingsIntent(getApplicationContext());

            if(intent != null) {
                startActivity(intent);
            }
        }
    }

    private void showDeviceDisconnectedView() {
        Timber.d("deviceDisconnectedView");

        // While the OTA restart preference is set, the disconnected view is not shown and the
        // current view stays.
        if(!Preference.getInstance().isOtaRestart(getApplicationContext())) {
            RxBus.getInstance().postEvent(RxEvent.CLOSE_ALL_FRAGMENTS);
            RxBus.getInstance().postEvent(RxEvent.FINISH_SUB_ACTIVITIES);

            // Location updates stop each time the disconnected view is shown.
            FindLocationManager.getInstance(getApplicationContext()).stopLocationUpdates();

            DeviceDisconnectedFragment deviceDisconnectedFragment = (DeviceDisconnectedFragment)
                    getSupportFragmentManager().findFragmentByTag("DeviceDisconnectedFragment");

            final FragmentTransaction transaction;

            // The slide animation is used only when no fragment with this tag exists or its isVisible()
            // is false.
            if (deviceDisconnectedFragment == null || !deviceDisconnectedFragment.isVisible()) {
                transaction = getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            } else {
                transaction = getSupportFragmentManager().beginTransaction();
            }

            transaction.replace(R.id.main_view, DeviceDisconnectedFragment.newInstance(), "DeviceDisconnectedFragment")
                    .commit();

            startUiCreateTimeout("DeviceConnectedFragment", "DeviceDisconnectedFragment");
        }
    }

    private void requestFwVersion(boolean isStartService, Context context) {
        // With no device manager, the matching response event is posted at once with a null
        // payload, so subscribers still get a reply. isStartService picks
        // RESPONSE_GET_FW_VERSION_FOR_BACKGROUND or RESPONSE_GET_FW_VERSION.
        if (BaseDeviceManager.getInstance() == null) {
            Timber.d("getFwVersion - BaseDeviceManager is null - return");
            RxBus.getInstance().post(new RxMessage((isStartService ? RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND : RxEvent.RESPONSE_GET_FW_VERSION), null));
            return;
        }
        BaseDeviceManager.getInstance().requestFwVersion(isStartService, getApplicationContext());
    }

    private void subscribeRxEvents() {
        // Each subscription filters one event type off the shared bus and ends once
        // getLifecycleObservable() emits. The handlers declare throws Exception because they are
        // passed as Rx consumers.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(this::onBtConnected);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.BT_DISCONNECTED.asFilter())
                .subscribe(this::onBtDisconnected);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.NO_DEVICE_NAME_ADDRESS.asFilter())
                .subscribe(this::onNoDeviceNameAddress);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.FINISH_MAIN_ACTIVITY.asFilter())
                .subscribe(this::onFinishMainActivity);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.DESTROY_SPP_DFU_ADAPTER.asFilter())
                .subscribe(this::onDestroySppDfuAdapter);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_GET_FW_VERSION.asFilter())
                .subscribe(this::onRequestFwVersion);
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.CONNECTION_USER_GUIDE.asFilter())
                .subscribe(this::onConnectionUserGuideEvent);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.FINISH_CONNECTION_USER_GUIDE.asFilter())
                .subscribe(this::onFinishConnectionUserGuide);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.UPDATE_MARKET.asFilter())
                .subscribe(this::openMarket);

        // reconnectSpp is static, so this subscription holds no reference to the activity.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.BT_SPP_RECONNECT.asFilter())
                .subscribe(MainActivity::reconnectSpp);

    }

}
