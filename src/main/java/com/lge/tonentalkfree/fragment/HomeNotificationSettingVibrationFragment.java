/*
 * Drives the home card for notification vibration, a flag stored in Preference that is kept only
 * while the app has notification-listener access. Unlike the sound card, it checks no phone
 * permission. refreshVibrationState forces the flag off without access. Ticking the switch either
 * sets the flag or opens an AccessibilitySettingDialog. The
 * RESULT_NOTIFICATION_VIBRATION_LISTENER_SETTING event makes onVibrationListenerResult rewrite the
 * flag and switch from the current access.
 */
package com.lge.tonentalkfree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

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

public class HomeNotificationSettingVibrationFragment extends BaseFragment {

    TextView notificationVibrationTitle;

    /**
     * Bound to the same view that receives the toggle click, so refreshVibrationState can give it
     * a spoken label.
     */
    LinearLayout notificationToggleContainer;

    TextView detailSettingTitle;

    Switch notificationToggle;

    View loading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_notification_vibration_setting, container, false);
        ButterKnife.bind(this, view);

        refreshVibrationState();

        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESULT_NOTIFICATION_VIBRATION_LISTENER_SETTING.asFilter())
                .subscribe(this::onVibrationListenerResult);
        return view;
    }

    private void refreshVibrationState() {
        boolean isListenerEnabled = isNotificationListenerEnabled();
        // The two strings are joined with no separator between them.
        notificationToggleContainer.setContentDescription(getString(R.string.notification_setting_vibration) + getString(R.string.notification_setting_details_vibration));
        // With access, the stored flag keeps its value. Without access it is forced false, so the
        // switch below then shows off.
        if (!isListenerEnabled)
            Preference.getInstance().setEnableNotificationVibration(getContext(), isListenerEnabled);

        notificationToggle.setChecked(Preference.getInstance().isEnableNotificationVibration(getContext()));
        notificationVibrationTitle.setContentDescription(notificationVibrationTitle.getText() + " " + getString(R.string.title));
        detailSettingTitle.setContentDescription(notificationVibrationTitle.getText() + " " + detailSettingTitle.getText());
    }

    private boolean isNotificationListenerEnabled() {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(getContext());
        String myPackageName = getContext().getPackageName();
        for (String packageName : packageNames) {
            if (packageName != null && packageName.equals(myPackageName)) {
                return true;
            }
        }
        return false;
    }

    private void hideLoading(Long event) throws Exception {
        loading.setVisibility(View.GONE);
    }

    /**
     * Reads listener access through SystemUtil and copies the result to both the stored flag and
     * the switch.
     */
    private void onVibrationListenerResult(RxMessage message) throws Exception {
        boolean enabled = SystemUtil.isNotificationListenerEnabled(getContext());
        Preference.getInstance().setEnableNotificationVibration(getContext(), enabled);
        notificationToggle.setChecked(enabled);
    }

    private void onDialogCancel(AccessibilitySettingDialog dialog, Object event) throws Exception {
        dialog.dismiss();
        Preference.getInstance().setEnableNotificationVibration(getContext(), false);
        notificationToggle.setChecked(false);
    }

    private void onDialogOpenSettings(AccessibilitySettingDialog dialog, Object event) throws Exception {
        dialog.dismiss();
        // Uses request code 1001, where the sound card uses 1000.
        startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1001);
    }

    private void showAccessibilityDialog() {
        // Built with true, where the sound card passes false.
        AccessibilitySettingDialog dialog = new AccessibilitySettingDialog(getContext(), true);
        dialog.show();
        dialog.closeClicks()
                .subscribe((o) -> onDialogCancel(dialog, o));

        dialog.settingClicks()
                .subscribe((o) -> onDialogOpenSettings(dialog, o));
    }

    void notificationDetailSetting() {
        Preference.getInstance().increaseHomeNotificationVibrationSettingUseCount(getContext(), 1.0F);

        Intent intent = new Intent(getContext(), NotificationSettingActivity.class);
        // Passes 2 in is_read_service_settings, where the sound card passes 1.
        intent.putExtra("is_read_service_settings", 2);
        startActivity(intent);
    }

    void notificationToggleContainer() {
        // The switch flips first, and the branch below reads the new state. Ticking it on without
        // access leaves the switch checked and the flag false until a dialog choice or the result
        // event settles both.
        notificationToggle.setChecked(!notificationToggle.isChecked());
        loading.setVisibility(View.VISIBLE);
        // Loading stays visible for 500 ms. observeOn moves hideLoading to the main thread,
        // because the timer fires on a background scheduler.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::hideLoading);

        Preference.getInstance().increaseHomeNotificationVibrationSettingUseCount(getContext(), 1.0F);

        if (notificationToggle.isChecked()) {
            if (isNotificationListenerEnabled()) {
                Preference.getInstance().setEnableNotificationVibration(getContext(), true);
                notificationToggle.setChecked(true);
            } else {
                Preference.getInstance().setEnableNotificationVibration(getContext(), false);
                showAccessibilityDialog();
            }
        } else {
            Preference.getInstance().setEnableNotificationVibration(getContext(), false);
        }
    }
}
