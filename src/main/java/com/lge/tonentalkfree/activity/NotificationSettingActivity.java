/*
 * Lets the user choose which launcher apps trigger notifications in one of two modes, sound or
 * vibration, picked by an intent extra. It also edits speech rate, vibration count, the sound-only
 * toggle and the order of the app list. onCreate reads the mode, then initViews sets up that
 * mode's controls and starts a background scan of launcher apps. onAppInfoLoaded copies the scan
 * into allAppInfoList, sorts it into the adapter's appInfoList, and saves the selection. Each
 * app-checked bus event recounts, re-sorts and saves; back saves again and finishes but is ignored
 * while loading shows. All three pop-up dialogs work alike: item clicks only record an index, and
 * confirm applies it.
 */
package com.lge.tonentalkfree.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.adapter.AppInfoAdapter;
import com.lge.tonentalkfree.bean.AppInfo;
import com.lge.tonentalkfree.bean.AppInfoSimply;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.dialog.PopupItemDialog;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateVoiceAlertInfo;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.preference.PreferenceHelper;
import com.lge.tonentalkfree.voicenotification.tts.TTS;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class NotificationSettingActivity extends DeviceActivity {
    /**
     * The displayed list is the same instance handed to the adapter in initViews, so
     * sortAppInfoList refills it in place with clear and addAll rather than replacing it.
     */
    private ArrayList<AppInfo> appInfoList = new ArrayList<>();
    /**
     * Holds the scanned apps in label order as loaded; each re-sort rebuilds appInfoList from it.
     */
    private ArrayList<AppInfo> allAppInfoList = new ArrayList<>();
    private AppInfoAdapter appInfoAdapter;
    LinearLayout vibrationCountContainer;
    TextView vibrationCount;
    LinearLayout speechRateContainer;
    TextView speechRate;
    RelativeLayout soundNotificationOnlyContainer;
    Switch soundNotificationToggle;
    RecyclerView recyclerView;
    TextView selected;
    View loading;
    TextView notificationSettingTitle;

    ImageView soundNotificationManagementSortImageview;

    /**
     * A value of 1 selects the sound layout and any other value the vibration layout. It is also
     * the key the app selection is read and saved under, so each mode keeps its own selection.
     */
    private int settingsMode = 1;
    /**
     * These three indexes hold pending dialog choices from 0 to 2; item clicks write them and only
     * confirm reads them.
     */
    private int vibrationCountIndex = 0;
    private int speechRateIndex = 0;
    private int sortModeIndex = 0;

    private String defaultSmsPackageName;
    /**
     * isNotificationEnabled treats a null list as no saved selection and falls back to defaults.
     */
    private ArrayList<AppInfoSimply> savedAppInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        ButterKnife.bind(this);

        // This must run before initViews, which branches on settingsMode and uses it as the
        // preference key.
        loadSettingsMode();

        initViews();

        // The subscription ends with the activity lifecycle, and each
        // NOTIFICATION_SETTING_APP_CHECKED message runs refreshSelectedState.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.NOTIFICATION_SETTING_APP_CHECKED.asFilter())
                .subscribe(this::onExitAppMessage);
    }

    void back() {
        Timber.d("back");

        // Until onAppInfoLoaded hides the loading view, appInfoList is still empty, and saving it
        // here would overwrite the stored selection with an empty one.
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        saveAppInfoList();
        finish();
    }

    void vibrationCount() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.tone_n_talk_ios_once));
        items.add(getString(R.string.tone_n_talk_ios_twice));
        items.add(getString(R.string.tone_n_talk_ios_three_times));
        int v = PreferenceHelper.getInstance(this).getVoiceCount();
        // The stored count is mapped to a dialog row: the once value gives 0, the twice value
        // gives 1, and every other value gives 2.
        vibrationCountIndex = v == getResources().getInteger(R.integer.vibration_once_value) ? 0 :
                (v == getResources().getInteger(R.integer.vibration_twice_value) ? 1 : 2);

        PopupItemDialog dialog = new PopupItemDialog(this,
                getString(R.string.tone_n_talk_ios_vib_count),
                items,
                PreferenceHelper.getInstance(this).getVoiceCount());
        dialog.show();
        // Only confirm writes the preference. Item clicks only move the highlight, so a dialog
        // closed without confirm changes nothing, and the next opening re-derives the index from
        // the preference.
        dialog.confirmClicks().subscribe(event -> applyVibrationCount(dialog, event));
        dialog.item1Clicks().subscribe(event -> selectVibrationOnce(dialog, event));
        dialog.item2Clicks().subscribe(event -> selectVibrationTwice(dialog, event));
        dialog.item3Clicks().subscribe(event -> selectVibrationThreeTimes(dialog, event));
    }

    private void applyVibrationCount(PopupItemDialog dialog, Object event) throws Exception {
        dialog.dismiss();

        // The label and the stored value are set from the row picked last; row 2 stores the
        // three-times value.
        switch (vibrationCountIndex) {
            case 0:
                vibrationCount.setText(R.string.tone_n_talk_ios_once);
                PreferenceHelper.getInstance(this).setVoiceCount(getResources().getInteger(R.integer.vibration_once_value));
                break;
            case 1:
                vibrationCount.setText(R.string.tone_n_talk_ios_twice);
                PreferenceHelper.getInstance(this).setVoiceCount(getResources().getInteger(R.integer.vibration_twice_value));
                break;
            case 2:
                vibrationCount.setText(R.string.tone_n_talk_ios_three_times);
                PreferenceHelper.getInstance(this).setVoiceCount(getResources().getInteger(R.integer.vibration_third_times_value));
                break;
        }
    }

    /**
     * Records the row and highlights it; nothing is persisted until confirm.
     */
    private void selectVibrationOnce(PopupItemDialog dialog, Object event) throws Exception {
        vibrationCountIndex = 0;
        dialog.selectItem(vibrationCountIndex);
    }

    private void selectVibrationTwice(PopupItemDialog dialog, Object event) throws Exception {
        vibrationCountIndex = 1;
        dialog.selectItem(vibrationCountIndex);
    }

    private void selectVibrationThreeTimes(PopupItemDialog dialog, Object event) throws Exception {
        vibrationCountIndex = 2;
        dialog.selectItem(vibrationCountIndex);
    }

    void speechRate() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.fast));
        items.add(getString(R.string.normal));
        items.add(getString(R.string.slow));
        int speedValue = PreferenceHelper.getInstance(this).getVoiceSpeed();
        // Fast maps to row 0 and slow to row 2; any other stored speed counts as normal, row 1.
        // For example, a value matching neither constant opens the dialog on normal.
        speechRateIndex = speedValue == getResources().getInteger(R.integer.speed_fast_value) ? 0 :
                (speedValue == getResources().getInteger(R.integer.speed_slow_value) ? 2 : 1);
        PopupItemDialog dialog = new PopupItemDialog(this,
                getString(R.string.speech_rate),
                items,
                PreferenceHelper.getInstance(this).getVoiceSpeed());
        dialog.show();
        dialog.confirmClicks().subscribe(event -> applySpeechRate(dialog, event));
        dialog.item1Clicks().subscribe(event -> selectSpeechRateFast(dialog, event));
        dialog.item2Clicks().subscribe(event -> selectSpeechRateNormal(dialog, event));
        dialog.item3Clicks().subscribe(event -> selectSpeechRateSlow(dialog, event));
    }

    private void applySpeechRate(PopupItemDialog dialog, Object event) throws Exception {
        dialog.dismiss();

        // Each case stores the speed, applies it to the TTS instance at once, and updates the
        // label. It records the speed in the shared state info and the event log only when that
        // state info exists.
        switch (speechRateIndex) {
            case 0:
                PreferenceHelper.getInstance(this).setVoiceSpeed(getResources().getInteger(R.integer.speed_fast_value));
                TTS.getInstance(this).setSpeedLevel(getResources().getInteger(R.integer.speed_fast_value));
                speechRate.setText(R.string.fast);
                if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getVoice().setSpeed(StateVoiceAlertInfo.Speed.FAST);
                    EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.VOICE_ALERT_SPEED_FAST);
                }
                break;
            case 1:
                PreferenceHelper.getInstance(this).setVoiceSpeed(getResources().getInteger(R.integer.speed_normal_value));
                TTS.getInstance(this).setSpeedLevel(getResources().getInteger(R.integer.speed_normal_value));
                speechRate.setText(R.string.normal);
                if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getVoice().setSpeed(StateVoiceAlertInfo.Speed.NORMAL);
                    EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.VOICE_ALERT_SPEED_NORMAL);
                }
                break;
            case 2:
                PreferenceHelper.getInstance(this).setVoiceSpeed(getResources().getInteger(R.integer.speed_slow_value));
                TTS.getInstance(this).setSpeedLevel(getResources().getInteger(R.integer.speed_slow_value));
                speechRate.setText(R.string.slow);
                if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getVoice().setSpeed(StateVoiceAlertInfo.Speed.SLOW);
                    EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.VOICE_ALERT_SPEED_SLOW);
                }
                break;
        }

        // The state info is written on an IO thread so the encrypted write stays off the main
        // thread; the subscription is added to disposables.
        disposables.add(Observable.just(0).observeOn(Schedulers.io()).subscribe(this::saveSpeechRateState));
    }

    /**
     * The emitted 0 is ignored; it only carries this call onto the IO scheduler.
     */
    private void saveSpeechRateState(Integer integer) throws Exception {
        EncryptedPreferences.INSTANCE.setStateInfo(this, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
    }

    private void selectSpeechRateFast(PopupItemDialog dialog, Object event) throws Exception {
        speechRateIndex = 0;
        dialog.selectItem(speechRateIndex);
    }

    private void selectSpeechRateNormal(PopupItemDialog dialog, Object event) throws Exception {
        speechRateIndex = 1;
        dialog.selectItem(speechRateIndex);
    }

    private void selectSpeechRateSlow(PopupItemDialog dialog, Object event) throws Exception {
        speechRateIndex = 2;
        dialog.selectItem(speechRateIndex);
    }

    void soundNotificationOnlyContainer() {
        // The row click flips the switch itself, so a tap anywhere on the row toggles it.
        soundNotificationToggle.setChecked(!soundNotificationToggle.isChecked());

        // The preference stores the inverse: with the switch on, the "only off" flag is false.
        Preference.getInstance().setSoundNotificationOnlyOff(this, !soundNotificationToggle.isChecked());

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getVoice().setMessage(
                    soundNotificationToggle.isChecked() ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
            EventInfoManagementHelper.INSTANCE.logEvent(this, soundNotificationToggle.isChecked() ? EventName.VOICE_ALERT_MESSAGE_ON : EventName.VOICE_ALERT_MESSAGE_OFF);
        }

        // This mirrors applySpeechRate: the state info is persisted on an IO thread after the
        // in-memory update.
        disposables.add(Observable.just(0).observeOn(Schedulers.io()).subscribe(this::saveSoundNotificationState));
    }

    private void saveSoundNotificationState(Integer integer) throws Exception {
        EncryptedPreferences.INSTANCE.setStateInfo(this, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
    }

    /**
     * Runs on a computation thread, started from initViews. It reads savedAppInfoList and
     * defaultSmsPackageName, which are both set before that subscription starts.
     */
    private void loadAppInfoList(ObservableEmitter observableEmitter) throws Exception {
        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resultInfos = pm.queryIntentActivities(mainIntent, 0);
        // Sorting by display label gives allAppInfoList its name order, which sort mode 0 shows
        // unchanged.
        Collections.sort(resultInfos, new ResolveInfo.DisplayNameComparator(pm));

        ArrayList<AppInfo> scannedList = new ArrayList<>();
        boolean destroyed = false;
        for (ResolveInfo resolveInfo : resultInfos) {
            Timber.d("getAppInfoList: "
                    + (resolveInfo.loadLabel(pm) != null ? resolveInfo.loadLabel(pm).toString() : "null")
                    + "> "
                    + resolveInfo.activityInfo.applicationInfo.packageName);
            // Stops early if the activity is destroyed mid-scan. The partial list is then
            // dropped.
            if (isDestroyed()) {
                destroyed = true;
                break;
            }
            // Entries with no package are skipped, as are this app's own package and two fixed
            // packages. A package with several launcher activities yields one row per activity.
            if (resolveInfo.activityInfo.applicationInfo.packageName == null) continue;
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals(getPackageName())) continue;
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.iloen.melon")) continue;
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.contacts")) continue;

            AppInfo appInfo = new AppInfo();
            appInfo.resolveInfo = resolveInfo;
            // The initial checked state comes from the saved selection for this mode, or from the
            // defaults if none is saved.
            appInfo.checked = isNotificationEnabled(resolveInfo.activityInfo.applicationInfo.packageName);
            scannedList.add(appInfo);
        }

        // The list is only emitted when the scan ran to completion. onAppInfoLoaded then caches,
        // counts, sorts and saves it on the main thread.
        if (!destroyed) {
            observableEmitter.onNext(scannedList);
        }
    }

    private void initViews() {
        // Mode 1 shows the speech rate and the sound-only toggle and hides the vibration count;
        // the other mode shows only the vibration count.
        if (settingsMode == 1) {
            setTitle(R.string.notification_setting_sound);
            notificationSettingTitle.setText(R.string.notification_setting_sound);
            vibrationCountContainer.setVisibility(View.GONE);
            speechRateContainer.setVisibility(View.VISIBLE);
            speechRate.setText(getSpeechRateLabel());
            soundNotificationToggle.setChecked(!Preference.getInstance().isSoundNotificationOnlyOff(this));
        } else {
            setTitle(R.string.notification_setting_vibration);
            notificationSettingTitle.setText(R.string.notification_setting_vibration);
            vibrationCountContainer.setVisibility(View.VISIBLE);
            speechRateContainer.setVisibility(View.GONE);
            soundNotificationOnlyContainer.setVisibility(View.GONE);
            vibrationCount.setText(getVibrationCountLabel());
        }

        // The adapter must exist before the scan delivers its list, because onAppInfoLoaded and
        // refreshSelectedState call notifyDataSetChanged on it.
        appInfoAdapter = new AppInfoAdapter(this, appInfoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(appInfoAdapter);


        // Both this read and the SMS lookup below happen before the subscription, so the
        // background scan sees them.
        savedAppInfoList = Preference.getInstance().getAppInfoList(this, settingsMode);

        // This secure setting names the default SMS app's package; isNotificationEnabled checks it
        // for null before comparing.
        defaultSmsPackageName = Settings.Secure.getString(getContentResolver(), "sms_default_application");
        Timber.d("initViews - defaultSmsAppPackageName : " + defaultSmsPackageName);

        // The scan runs on the computation scheduler, results arrive on the main thread, and the
        // chain ends with the activity lifecycle.
        createAppInfoObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(getLifecycleObservable())
                .subscribe(this::onAppInfoLoaded, NotificationSettingActivity::handleLoadError);

        notificationSettingTitle.setContentDescription(notificationSettingTitle.getText() + ", "
                + getString(R.string.title) + " 1");
    }

    private void onAppInfoLoaded(ArrayList<AppInfo> loadedList) throws Exception {
        allAppInfoList.clear();
        allAppInfoList.addAll(loadedList);
        // This first sort copies the loaded apps into appInfoList; without it,
        // refreshSelectedState would count and save the still-empty list.
        sortAppInfoList();
        // This also notifies the adapter and saves the selection, so defaults chosen when nothing
        // was saved are stored at once.
        refreshSelectedState();
        sortAppInfoList();
        appInfoAdapter.notifyDataSetChanged();
        // Hiding the loading view is what unlocks back and the system back key.
        loading.setVisibility(View.GONE);
    }

    private static void handleLoadError(Throwable throwable) throws Exception {
    }

    private void loadSettingsMode() {
        // A missing extra defaults to 1, the sound mode.
        settingsMode = getIntent().getIntExtra("is_read_service_settings", 1);
    }

    private String getSpeechRateLabel() {
        int speedValue = PreferenceHelper.getInstance(this).getVoiceSpeed();
        // Uses the same mapping as the speech rate dialog, so an unrecognised stored speed is
        // labelled normal.
        return getString(speedValue == getResources().getInteger(R.integer.speed_fast_value) ? R.string.fast :
                (speedValue == getResources().getInteger(R.integer.speed_slow_value) ? R.string.slow : R.string.normal));
    }

    private String getVibrationCountLabel() {
        int v = PreferenceHelper.getInstance(this).getVoiceCount();
        return getString(
                v == getResources().getInteger(R.integer.vibration_once_value) ? R.string.tone_n_talk_ios_once :
                        (v == getResources().getInteger(R.integer.vibration_twice_value) ?
                                R.string.tone_n_talk_ios_twice : R.string.tone_n_talk_ios_three_times));
    }

    public Observable<ArrayList<AppInfo>> createAppInfoObservable() {
        // Each subscription runs a fresh scan through loadAppInfoList.
        return Observable.create(this::loadAppInfoList);
    }

    @Override
    public void onBackPressed() {
        // Same guard as back: leaving before the scan finishes would save an empty selection.
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        back();
    }

    private boolean isNotificationEnabled(String packageName) {
        // Without a saved selection, the default SMS app and the preset packages start enabled.
        if (savedAppInfoList == null) {
            if (defaultSmsPackageName != null && defaultSmsPackageName.equals(packageName)) {
                return true;
            }

            String[] defaultEnablePackageNames = getResources().getStringArray(R.array.default_enable_notification_package_names);
            for (String enablePackageName : defaultEnablePackageNames) {
                if (enablePackageName.equals(packageName)) {
                    return true;
                }
            }

            return false;
        }

        // saveAppInfoList stores only checked apps, so once any list is saved, a package missing
        // from it starts unchecked even if it is in the defaults.
        for (AppInfoSimply appInfo : savedAppInfoList) {
            if (appInfo.checked == true && packageName.equals(appInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    private void saveAppInfoList() {
        Timber.d("saveAppInfoList - total count : " + appInfoList.size());
        ArrayList<AppInfoSimply> saveList = new ArrayList<>();
        // Only checked apps are kept; for example, 30 listed apps with 4 checked save a list of 4
        // entries under this mode's key.
        for (AppInfo appInfo : appInfoList) {
            if (appInfo.checked) {
                Timber.d("saveAppInfoList - appInfoList - " + appInfo.resolveInfo.activityInfo.applicationInfo.packageName + " - isChecked : " + true);
                AppInfoSimply appInfoSimply = new AppInfoSimply();
                appInfoSimply.packageName = appInfo.resolveInfo.activityInfo.applicationInfo.packageName;
                appInfoSimply.checked = appInfo.checked;
                saveList.add(appInfoSimply);
            }
        }

        Preference.getInstance().setAppInfoList(this, saveList, settingsMode);
    }

    @Override
    protected String getScreenName() {
        return "NotificationSettingActivity";
    }

    void notificationSortImageView() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.notification_setting_sort_name_on_priority));
        items.add(getString(R.string.notification_setting_sort_notifications_on_priority));
        items.add(getString(R.string.notification_setting_sort_notifications_off_priority));
        // Both the pending index and the dialog's initial highlight start from the stored order.
        sortModeIndex = Preference.getInstance().getNotificationSortOrder(this);
        PopupItemDialog dialog = new PopupItemDialog(this,
                getString(R.string.notification_setting_sort),
                items,
                Preference.getInstance().getNotificationSortOrder(this));
        dialog.show();
        dialog.confirmClicks().subscribe(event -> applySortMode(dialog, event));
        dialog.item1Clicks().subscribe(event -> selectSortByName(dialog, event));
        dialog.item2Clicks().subscribe(event -> selectSortOnPriority(dialog, event));
        dialog.item3Clicks().subscribe(event -> selectSortOffPriority(dialog, event));
    }

    private void applySortMode(PopupItemDialog dialog, Object event) throws Exception {
        dialog.dismiss();
        // The preference is written before sortAppInfoList because that method reads the order
        // from the preference, not from sortModeIndex.
        Preference.getInstance().setNotificationSortOrder(this, sortModeIndex);
        sortAppInfoList();
        appInfoAdapter.notifyDataSetChanged();

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            // Index 0 maps to NAME, 1 to ON, and any other value to OFF.
            StateVoiceAlertInfo.SortPriority sortPriority = StateVoiceAlertInfo.SortPriority.OFF;
            if (sortModeIndex == 0) {
                sortPriority = StateVoiceAlertInfo.SortPriority.NAME;
            } else if (sortModeIndex == 1) {
                sortPriority = StateVoiceAlertInfo.SortPriority.ON;
            }
            StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getVoice().setAppSort(sortPriority);
        }

        disposables.add(Observable.just(0).observeOn(Schedulers.io()).subscribe(this::saveSortState));
    }

    private void selectSortByName(PopupItemDialog dialog, Object event) throws Exception {
        sortModeIndex = 0;
        dialog.selectItem(sortModeIndex);
        // The event is logged on selection, before confirm, so a choice that is later dismissed is
        // still logged.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.VOICE_ALERT_APP_SORT_NAME);
        }
    }

    private void selectSortOnPriority(PopupItemDialog dialog, Object event) throws Exception {
        sortModeIndex = 1;
        dialog.selectItem(sortModeIndex);
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.VOICE_ALERT_APP_SORT_ON_PRIORITY);
        }
    }

    private void selectSortOffPriority(PopupItemDialog dialog, Object event) throws Exception {
        sortModeIndex = 2;
        dialog.selectItem(sortModeIndex);
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.VOICE_ALERT_APP_SORT_OFF_PRIORITY);
        }
    }

    /**
     * Runs for each app-checked bus message and ignores the message content.
     */
    private void onExitAppMessage(RxMessage rxMessage) throws Exception {
        refreshSelectedState();
    }

    // Sort mode 0 keeps the name order, 1 moves enabled apps first, 2 moves disabled apps first.
    private void sortAppInfoList() {
        // For example, with allAppInfoList as [A on, B off, C on] and mode 1, A goes to slot 0, B
        // is appended, and C is inserted at slot 1, giving [A, C, B]. Each group keeps its name
        // order. A stored order other than 0, 1 or 2 leaves appInfoList empty.
        if (Preference.getInstance().getNotificationSortOrder(NotificationSettingActivity.this) == 0) {
            appInfoList.clear();
            appInfoList.addAll(allAppInfoList);
        } else {
            appInfoList.clear();
            int pin_index = 0;
            if (Preference.getInstance().getNotificationSortOrder(NotificationSettingActivity.this) == 1) {
                for (AppInfo appInfo : allAppInfoList) {
                    if (appInfo.checked == true) {
                        appInfoList.add(pin_index, appInfo);
                        pin_index++;
                    } else {
                        appInfoList.add(appInfo);
                    }
                }
            } else if (Preference.getInstance().getNotificationSortOrder(NotificationSettingActivity.this) == 2) {
                for (AppInfo appInfo : allAppInfoList) {
                    if (appInfo.checked == false) {
                        appInfoList.add(pin_index, appInfo);
                        pin_index++;
                    } else {
                        appInfoList.add(appInfo);
                    }
                }
            }
        }
    }

    private void refreshSelectedState() {
        int selectedCount = 0;
        // This counts over appInfoList, which after a sort in modes 0 to 2 holds the same apps as
        // allAppInfoList.
        for (AppInfo appInfo : appInfoList) {
            if (appInfo.checked) {
                selectedCount++;
            }
        }

        // The selected-count label is the R.string.selected format filled with the count of
        // checked apps.
        selected.setText(String.format(getString(R.string.selected), selectedCount));
        sortAppInfoList();
        appInfoAdapter.notifyDataSetChanged();

        // The selection is saved on every change, not only on back.
        saveAppInfoList();
    }

    private void saveSortState(Integer integer) throws Exception {
        // Like the other save helpers, this writes the whole state info, including the new sort
        // priority.
        EncryptedPreferences.INSTANCE.setStateInfo(this, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
    }
}
