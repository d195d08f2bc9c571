/*
 * Drives the home card for the notification setting, a flag stored in Preference.
 * refreshNotificationState forces the flag off unless the app has both notification-listener
 * access and READ_PHONE_STATE. Turning the toggle on checks the permission first and then listener
 * access. Whichever is missing is asked for through a permission request or an
 * AccessibilitySettingDialog. The RESULT_NOTIFICATION_LISTENER_SETTING event and
 * onPhoneStatePermissionGranted each write the flag and switch again.
 */
package com.lge.tonentalkfree.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.activity.NotificationSettingActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.dialog.AccessibilitySettingDialog;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.util.SystemUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HomeNotificationSettingFragment extends BaseFragment {

    /**
     * These fields are assigned by the generated ViewBinder during ButterKnife.bind, so they are
     * null before onCreateView binds them.
     */
    Switch notificationToggle;

    TextView notificationTitle;

    TextView notificationGuideTitle;

    TextView detailSettingTitle;

    View loading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_notification_setting, container, false);
        ButterKnife.bind(this, view);
        // Runs after bind because it writes to the bound views.
        refreshNotificationState();

        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESULT_NOTIFICATION_LISTENER_SETTING.asFilter())
                .subscribe(this::onListenerSettingResult);
        return view;
    }

    private void refreshNotificationState() {
        notificationTitle.setText(getString(R.string.notification_setting_sound));
        // Example: with listener access but the permission denied, need is false and the stored
        // flag is written false. With both present, the stored value is left unchanged and shown
        // as it is.
        boolean need = isNotificationListenerEnabled()  && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        if(!need)
            Preference.getInstance().setEnableNotification(getContext(), need);

        notificationToggle.setChecked(Preference.getInstance().isEnableNotification(getContext()));
        notificationTitle.setContentDescription(notificationTitle.getText());
        detailSettingTitle.setContentDescription(notificationTitle.getText() + " " + detailSettingTitle.getText());
    }

    private boolean isNotificationListenerEnabled() {
        // Returns true only when this app's own package name is in the enabled-listener set. An
        // empty set gives false.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(getContext());
        String myPackageName = getContext().getPackageName();
        for (String packageName : packageNames) {
            if (packageName != null && packageName.equals(myPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The Long is the timer's emitted value and is ignored.
     */
    private void hideLoading(Long event) throws Exception {
        loading.setVisibility(View.GONE);
    }

    /**
     * Reads listener access afresh rather than trusting the switch, then copies the result to both
     * the stored flag and the switch.
     */
    private void onListenerSettingResult(RxMessage message) throws Exception {
        boolean enabled = SystemUtil.isNotificationListenerEnabled(getContext());
        Preference.getInstance().setEnableNotification(getContext(), enabled);
        notificationToggle.setChecked(enabled);
    }

    private void onDialogCancel(AccessibilitySettingDialog dialog, Object event) throws Exception {
        dialog.dismiss();
        Preference.getInstance().setEnableNotification(getContext(), false);
        notificationToggle.setChecked(false);
    }

    private void onDialogOpenSettings(AccessibilitySettingDialog dialog, Object event) throws Exception {
        dialog.dismiss();
        // Opens the system notification-listener access screen with request code 1000.
        startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1000);
    }

    private void showAccessibilityDialog() {
        AccessibilitySettingDialog dialog = new AccessibilitySettingDialog(getContext() , false);
        dialog.show();
        // Both subscriptions call back with the same dialog instance. Cancel turns the flag and
        // switch off. The settings button only dismisses the dialog and opens the system screen.
        dialog.closeClicks()
                .subscribe((o) -> onDialogCancel(dialog, o));

        dialog.settingClicks()
                .subscribe((o) -> onDialogOpenSettings(dialog, o));
    }

    /**
     * Permission granted and listener on: the flag and switch go on. Permission granted and
     * listener off: the flag goes off, the dialog opens and the switch is left as it is.
     * Permission missing: the flag and switch go off and READ_PHONE_STATE is requested with code
     * 1001.
     */
    public void enableNotificationSetting() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (isNotificationListenerEnabled()) {
                Preference.getInstance().setEnableNotification(getContext(), true);
                notificationToggle.setChecked(true);
            } else {
                Preference.getInstance().setEnableNotification(getContext(), false);
                showAccessibilityDialog();
            }
        } else {
            Preference.getInstance().setEnableNotification(getContext(), false);
            notificationToggle.setChecked(false);
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1001);
        }
    }

    /**
     * MainActivity calls this when the READ_PHONE_STATE request (1001) is granted. Enabling then
     * goes on to the listener-access check.
     */
    public void onPhoneStatePermissionGranted() {
        enableNotificationSetting();
    }

    void notificationDetailSetting() {
        Preference.getInstance().increaseHomeNotificationSettingUseCount(getContext(), 1.0F);

        Intent intent = new Intent(getContext(), NotificationSettingActivity.class);
        intent.putExtra("is_read_service_settings", 1);
        startActivity(intent);
    }

    void notificationToggleContainer() {
        // The switch flips first, and the branch below reads its new state.
        // enableNotificationSetting may then turn it back off.
        notificationToggle.setChecked(!notificationToggle.isChecked());
        loading.setVisibility(View.VISIBLE);
        // Shows the loading view for 500 ms. observeOn moves hideLoading to the main thread,
        // because Observable.timer emits on a background scheduler.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::hideLoading);

        // The use count grows on every tap, whether the switch goes on or off.
        Preference.getInstance().increaseHomeNotificationSettingUseCount(getContext(), 1.0F);

        if (notificationToggle.isChecked()) {
            enableNotificationSetting();
        } else {
            Preference.getInstance().setEnableNotification(getContext(), false);
        }
    }


}
