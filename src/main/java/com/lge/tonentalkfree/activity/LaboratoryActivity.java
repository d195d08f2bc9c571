/*
 * Shows experimental headset settings and custom sound profiles, choosing which sections are
 * visible from the stored device name. Clicks flip a switch locally and post a set request on
 * RxBus. Request events for gaming, whisper, UVnano, ANC, aptX and A2DP barge show the loading
 * overlay; the matching responses set the controls to the device's state and hide it. The gaming,
 * whisper and UVnano pending flags decide which response may hide the overlay. For models with
 * profile support, profiles are kept in Preference and shown in a grid. Applying a profile posts
 * one request per loaded property and persists any value it normalises.
 */
package com.lge.tonentalkfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.profile.CustomProfile;
import com.lge.tonentalkfree.profile.CustomProfileAdapter;
import com.lge.tonentalkfree.profile.ProfileProperty;
import com.lge.tonentalkfree.profile.edit.CustomProfileEditActivity;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkfree.view.GridSpaceItemDecoration;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LaboratoryActivity extends DeviceActivity {

    /**
     * Fields from mainView through loading are set by the view binder in onCreate and nulled by
     * its unbind. They must not be read before ButterKnife.bind has run.
     */
    View mainView;

    TextView labTitle;

    View lorvevelContainer;

    View gaiaContainer;

    Switch stableLatencyMode;

    Switch lowLatencyMode;

    View alwaysUVNanoContainer;

    Switch alwaysUVnanoMode;

    View ancControlContainer;

    Switch ancControlMode;

    Switch whisperMode;

    View whisperModeContainer;

    ImageView whisperModeImageView;

    View pnwConnectContainer;

    AppCompatButton highFrequencyButton;

    AppCompatButton lowDelayButton;

    View multiplePlayModeContainer;

    Switch switchMultiplePlayMode;

    View profileContainer;

    LinearLayout layoutProfileText;

    TextView textViewProfileDescription;

    RecyclerView recyclerViewProfile;

    AppCompatButton profileEditButton;

    View loading;

    /**
     * Each flag is 1 while a request of that kind awaits its response and 0 otherwise. The whisper
     * response checks only the gaming flag, the Gaia and Realtek gaming responses check only the
     * whisper flag, and the UVnano response checks both before hiding loading.
     */
    int gamingRequestPending = 0;
    int whisperRequestPending = 0;
    int uvNanoRequestPending = 0;
    /**
     * Last gaming mode reported by an Lorvevel device; -1 until the first response arrives.
     */
    int gamingModeState = -1;

    /**
     * Shared by the throttled click handlers: a click within 800 ms of the last accepted one on
     * any of them is ignored. lowDelayContainer and highFrequencyContainer read this value but do
     * not update it.
     */
    private long lastClickTime = 0;
    /**
     * Stored device name read in onCreate. Every model check below is a substring test on it, so
     * it must be non-null before any of them runs.
     */
    private String modelName;

    private CustomProfileAdapter profileAdapter;
    /**
     * Registered in onCreate, before the activity is started, as registerForActivityResult
     * requires; both edit entry points launch through it.
     */
    private ActivityResultLauncher<Intent> editProfileLauncher;

    /**
     * Order matters: the layout is inflated, the views are bound, the model checks that touch
     * bound views run, all subscriptions are made and only then are the initial queries posted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede ButterKnife.bind, which looks the views up in this layout.
        setContentView(R.layout.activity_laboratory);

        ButterKnife.bind(this);

        // The accessibility label becomes the visible title, then the title string, then 1.
        labTitle.setContentDescription(labTitle.getText() + ", " + getString(R.string.title) + " 1");

        modelName = Preference.getInstance().getDeviceName(this);

        editProfileLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onProfileEditResult);

        // Lorvevel, Gaia and Realtek models are checked in that order, and only the first match
        // applies. Realtek models reuse the Gaia block without any of the Gaia extras.
        if (BaseDeviceManager.isLorvevelModel(modelName)) {
            lorvevelContainer.setVisibility(View.VISIBLE);
        } else if (BaseDeviceManager.isGaiaModel(modelName)) {
            gaiaContainer.setVisibility(View.VISIBLE);
            if (isUvNanoSupportedModel()) {
                alwaysUVNanoContainer.setVisibility(View.VISIBLE);
            }
            // T90S and T80S names get their own whisper illustration; every other Gaia model gets
            // the default one.
            whisperModeImageView.setImageResource(modelName.contains("T90S") || modelName.contains("T80S") ? R.drawable.img_lab_whisper_t90s : R.drawable.img_lab_whisper);
            // isWhisperSupportedModel is true for every name without TF7Q or TF8Q, so only those
            // two hide the whisper container.
            if (!isWhisperSupportedModel()) {
                whisperModeContainer.setVisibility(View.GONE);
            }
            if (isT90QModel()) {
                pnwConnectContainer.setVisibility(View.VISIBLE);
            }
            // Profile support (T90S or T80S) adds the profile grid.
            if (hasProfileSupport()) {
                // loadProfiles must fill profiles before the adapter is built on that list and
                // before getActiveProfile indexes it.
                loadProfiles();
                profileContainer.setVisibility(View.VISIBLE);

                // Four columns; the decoration spaces them horizontally by the dimen value and
                // adds no vertical spacing.
                recyclerViewProfile.setLayoutManager(new GridLayoutManager(this, 4));
                recyclerViewProfile.addItemDecoration(new GridSpaceItemDecoration(4,
                        getResources().getDimensionPixelOffset(R.dimen.profile_item_horizontal_spacing)
                        , 0, false, false));
                profileAdapter = new CustomProfileAdapter(profiles);
                profileAdapter.setHasStableIds(true);
                recyclerViewProfile.setAdapter(profileAdapter);

                // The edit button is enabled only when the active profile is editable, so the
                // trailing no-use entry disables it.
                profileEditButton.setEnabled(getActiveProfile().getEditable());
                profileEditButton.setOnClickListener(this::onProfileEditClick);
            }
        } else if (BaseDeviceManager.isRealtekModelL(modelName)) {
            // Realtek models get the Gaia section without any of its optional parts.
            gaiaContainer.setVisibility(View.VISIBLE);
        }

        // takeUntil completes each stream once getLifecycleObservable emits, which ends these
        // handlers. The two gaming request events, get and set, both show loading and set
        // gamingRequestPending.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_GET_GAMING_MODE.asFilter())
                .subscribe(this::onOnlyOneUseDialogMessage);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_SET_GAMING_MODE.asFilter())
                .subscribe(this::onAppDownloadDialogMessage);

        // The gaming response is decoded per chipset; see onNoHeadsetDialogMessage.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_GAMING_MODE.asFilter())
                .subscribe(this::onNoHeadsetDialogMessage);

        // The UVnano get and set requests both show loading and set uvNanoRequestPending; the
        // response in onActivityCreateOkMessage clears it.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_GET_UVNANO_MODE.asFilter())
                .subscribe(this::onNotUseOsDialogMessage);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_SET_UVNANO_MODE.asFilter())
                .subscribe(this::onDeleteAppDialogMessage);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_UVNANO_MODE.asFilter())
                .subscribe(this::onActivityCreateOkMessage);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_GET_WHISPER_MODE.asFilter())
                .subscribe(this::showLoadingForWhisperRequest);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_SET_WHISPER_MODE.asFilter())
                .subscribe(this::showLoadingForWhisperSet);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_WHISPER_MODE.asFilter())
                .subscribe(this::handleWhisperModeResponse);

        // ANC, aptX and A2DP barge requests only show loading; their responses hide it without
        // checking any pending flag.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_GET_ANC_CONTROL_MODE.asFilter())
                .subscribe(this::showLoadingForAncControlRequest);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_SET_ANC_CONTROL_MODE.asFilter())
                .subscribe(this::showLoadingForAncControlSet);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_ANC_CONTROL_MODE.asFilter())
                .subscribe(this::handleAncControlModeResponse);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_REQUEST_GET_APTX_AD_MODE.asFilter())
                .subscribe(this::showLoadingForAptxModeRequest);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_RESPONSE_GET_APTX_AD_MODE.asFilter())
                .subscribe(this::handleAptxModeResponse);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_SET_APTX_AD_MODE.asFilter())
                .subscribe(this::showLoadingForAptxModeSet);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_REQUEST_GET_A2DP_BARGE.asFilter())
                .subscribe(this::showLoadingForA2dpBargeRequest);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_REQUEST_SET_A2DP_BARGE.asFilter())
                .subscribe(this::showLoadingForA2dpBargeSet);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_RESPONSE_GET_A2DP_BARGE.asFilter())
                .subscribe(this::handleA2dpBargeResponse);

        // Profile events: SET applies a CustomProfile payload and EDIT opens the editor for an int
        // id.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.SET_CUSTOM_PROFILE.asFilter())
                .subscribe(this::handleSetCustomProfile);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.EDIT_CUSTOM_PROFILE.asFilter())
                .subscribe(this::handleEditCustomProfile);

        // The three APT handlers keep ascMode in line with the device, so applyProfile can skip
        // ambient requests that would change nothing.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_APT_STATUS.asFilter())
                .subscribe(this::handleAptStatusResponse);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS.asFilter())
                .subscribe(this::handleAptDetailStatusResponse);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_ANC_APT_NOTIFICATION.asFilter())
                .subscribe(this::handleAncAptNotificationResponse);

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.UPDATE_PROFILE_UI.asFilter())
                .subscribe(this::handleProfileUiUpdate);

        // Any non-null touch-loop response turns on two-listen support.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_TOUCH_LOOP_SETTING.asFilter())
                .subscribe(this::handleTouchLoopSettingResponse);

        // The initial queries are posted after all subscriptions exist, so the request-side
        // handlers above receive them and show loading.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_GAMING_MODE);

        if (isWhisperSupportedModel()) {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_WHISPER_MODE);
        }

        if (isT90QModel()) {
            RxBus.getInstance().postEvent(RxEvent.GAIA_REQUEST_GET_APTX_AD_MODE);
        }
        // Posted for every model, whether or not the UVnano container was made visible.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_UVNANO_MODE);
        // The APT status gives ascMode a device value before any profile is applied.
        if (hasProfileSupport()) {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_APT_STATUS);
        }

        // ambientTwoListenSupported stays false unless this firmware check passes or
        // handleTouchLoopSettingResponse later sets it.
        if (hasAmbientTwoListenSupport() && ToneFreeService.getInstance() != null) {
            ambientTwoListenSupported = GaiaDeviceManager.isFirmwareAtLeastMinimum(modelName, ToneFreeService.getInstance().getFwVersion());
        }
    }

    @Override
    protected String getScreenName() {
        return "LaboratoryActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-negative stored index is a pending request to open the editor. It is replayed
        // through EDIT_CUSTOM_PROFILE and reset to -1, so it runs only once.
        if (Preference.getInstance().getGoToEditProfile(this) >= 0) {
            RxBus.getInstance().post(new RxMessage(RxEvent.EDIT_CUSTOM_PROFILE, Preference.getInstance().getGoToEditProfile(this)));
            Preference.getInstance().setGoToEditProfile(this, -1);
        }
    }

    /**
     * Rebuilds profiles from Preference. With CUSTOM_MAX_INDEX = 4, an empty or missing store
     * yields ids 0, 1, 2 named custom 1 to 3, which are saved back. One non-editable no-use
     * profile is then appended with id equal to the list size (3 in that case), after the save
     * call, and its values are filled by loadPropertyValues.
     */
    private void loadProfiles() {
        ArrayList<CustomProfile> list = Preference.getInstance().getCustomProfileList(this);
        // Cleared in place rather than replaced, so the same list object keeps being used by this
        // class.
        profiles.clear();
        if (list == null || list.size() == 0) {
            for (int i = 1; i < CUSTOM_MAX_INDEX; i++) {
                profiles.add(new CustomProfile(i - 1, true,
                        getString(R.string.eq_custom) + " " + i, i,
                        createDefaultProperties()));
            }
            Preference.getInstance().setCustomProfileList(this, profiles);
        } else {
            profiles.addAll(list);
        }

        CustomProfile profile = new CustomProfile(profiles.size(), false,
                getString(R.string.profile_no_use), 0,
                createDefaultProperties());

        profile.loadPropertyValues(this);
        profiles.add(profile);
    }

    void back() {
        finish();
    }

    /**
     * Throttled. The switch flips at once and its new state is posted as 1 or 0.
     * handleA2dpBargeResponse later sets the switch from the device's reply.
     */
    void multiplePlayModeContainer() {
        if (System.currentTimeMillis() - lastClickTime < 800) {
            Timber.d("click to fast");
            return;
        }

        switchMultiplePlayMode.setChecked(!switchMultiplePlayMode.isChecked());
        lastClickTime = System.currentTimeMillis();

        RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_REQUEST_SET_A2DP_BARGE, switchMultiplePlayMode.isChecked() ? 1 : 0));
    }

    /**
     * Not throttled. The switch is flipped locally, but the request depends on gamingModeState,
     * not on the switch. State 2 sends 0; anything else, including -1 before the first response,
     * sends 2.
     */
    void safeFrequencyImgContainer() {
        stableLatencyMode.setChecked(!stableLatencyMode.isChecked());

        if (gamingModeState == 2) {
            Timber.d("GAME_MODE - SET OFF");
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_GAMING_MODE, 0));
        } else {
            Timber.d("GAME_MODE - SET ON");
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_GAMING_MODE, 2));
        }
    }

    /**
     * Throttled. Loading appears at once and the set request goes out 1000 ms later.
     * sendGamingModeRequest reads the switch at that moment, so it sends the flipped state, for
     * example on becomes 1.
     */
    void lowLatencyModeContainer() {
        if (System.currentTimeMillis() - lastClickTime < 800) {
            Timber.d("click to fast");
            return;
        }

        lowLatencyMode.setChecked(!lowLatencyMode.isChecked());

        lastClickTime = System.currentTimeMillis();

        loading.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> sendGamingModeRequest(), 1000);

        // The analytics event is logged only when base state info exists, and it reflects the
        // switch after the flip.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, lowLatencyMode.isChecked() ? EventName.GAME_MODE_ON : EventName.GAME_MODE_OFF);
        }
    }

    /**
     * Throttled. The switch is flipped and the request is posted at once, without delay or a local
     * loading call; the REQUEST_SET_WHISPER_MODE subscription shows loading.
     */
    void whisperModeContainer() {
        if (System.currentTimeMillis() - lastClickTime < 800) {
            Timber.d("click to fast");
            return;
        }

        whisperMode.setChecked(!whisperMode.isChecked());

        lastClickTime = System.currentTimeMillis();

        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_WHISPER_MODE, whisperMode.isChecked() ? 1 : 0));

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, whisperMode.isChecked() ? EventName.WHISPER_MODE_ON : EventName.WHISPER_MODE_OFF);
        }
    }


    /**
     * Same throttle-flip-delay pattern as low latency. The request is sent 1000 ms later with the
     * switch state at that time, and no analytics event is logged.
     */
    void ancControlModeSwitchContainer() {
        if (System.currentTimeMillis() - lastClickTime < 800) {
            Timber.d("click to fast");
            return;
        }

        ancControlMode.setChecked(!ancControlMode.isChecked());

        lastClickTime = System.currentTimeMillis();

        loading.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> sendAncControlModeRequest(), 1000);
    }

    /**
     * Same pattern for UVnano. The delayed send reads alwaysUVnanoMode, so an off-to-on click
     * sends 1.
     */
    void alwaysUVnanoModeContainer() {
        if (System.currentTimeMillis() - lastClickTime < 800) {
            Timber.d("click to fast");
            return;
        }

        alwaysUVnanoMode.setChecked(!alwaysUVnanoMode.isChecked());

        lastClickTime = System.currentTimeMillis();

        loading.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> sendUvNanoModeRequest(), 1000);

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, alwaysUVnanoMode.isChecked() ? EventName.UVNANO_ON : EventName.UVNANO_OFF);
        }
    }

    /**
     * Requests aptX mode 2 without touching any control or lastClickTime. The button selection
     * changes only when handleAptxModeResponse receives the mode.
     */
    void lowDelayContainer() {
        if (System.currentTimeMillis() - lastClickTime < 800) {
            Timber.d("click to fast");
            return;
        }
        RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_SET_APTX_AD_MODE, 2));

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.PNW_SOUND_LOW_LATENCY);
        }
    }

    /**
     * Requests aptX mode 3. handleAptxModeResponse treats both 3 and 1 as the high-frequency
     * choice.
     */
    void highFrequencyContainer() {
        if (System.currentTimeMillis() - lastClickTime < 800) {
            Timber.d("click to fast");
            return;
        }

        RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_SET_APTX_AD_MODE, 3));

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.PNW_SOUND_HIGH_QUALITY);
        }
    }

    /**
     * Handles REQUEST_GET_GAMING_MODE.
     */
    private void onOnlyOneUseDialogMessage(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
        gamingRequestPending = 1;
    }

    /**
     * Handles REQUEST_SET_GAMING_MODE, including the one posted by applyProfile for GAME_MODE.
     */
    private void onAppDownloadDialogMessage(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
        gamingRequestPending = 1;
    }

    /**
     * Runs on RESPONSE_GET_GAMING_MODE. The payload type depends on the chipset: Lorvevel sends an
     * Integer state, while Gaia and Realtek send a Byte used as on/off.
     */
    private void onNoHeadsetDialogMessage(RxMessage message) throws Exception {
        if (BaseDeviceManager.isLorvevelModel(modelName)) {
            // Unboxing fails if an Lorvevel response carries anything other than an Integer.
            int gameMoedeState = (Integer) message.payload;
            // This branch hides loading regardless of other pending requests, and it is the only
            // place gamingModeState is updated; safeFrequencyImgContainer reads that value.
            gamingRequestPending = 0;
            loading.setVisibility(View.GONE);

            gamingModeState = gameMoedeState;
            Timber.d("GAME_MODE STATE : " + gameMoedeState);

            applyGamingModeState(gameMoedeState);
        } else if (BaseDeviceManager.isGaiaModel(modelName)) {
            // The Gaia and Realtek branches keep loading visible while a whisper request is
            // pending. The (byte) cast fails unless the payload is a Byte, and any nonzero value
            // turns the switch on.
            gamingRequestPending = 0;

            if (whisperRequestPending == 0) {
                loading.setVisibility(View.GONE);
            }
            Timber.d("RESPONSE_GET_GAMING_MODE : " + message.payload);
            lowLatencyMode.setChecked(((byte) message.payload) != 0x00);
        } else if (BaseDeviceManager.isRealtekModelL(modelName)) {
            gamingRequestPending = 0;

            if (whisperRequestPending == 0) {
                loading.setVisibility(View.GONE);
            }
            Timber.d("RESPONSE_GET_GAMING_MODE : " + message.payload);
            lowLatencyMode.setChecked(((byte) message.payload) != 0x00);
        }

    }

    /**
     * True for T90Q and also for T90S; it gates the aptX section and its initial query.
     */
    private boolean isT90QModel() {
        return modelName.contains("T90Q") || modelName.contains("T90S");
    }

    /**
     * Handles REQUEST_GET_UVNANO_MODE.
     */
    private void onNotUseOsDialogMessage(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
        uvNanoRequestPending = 1;
    }

    /**
     * The same T90S or T80S test as hasAmbientTwoListenSupport.
     */
    private boolean hasProfileSupport() {
        return modelName.contains("T90S") || modelName.contains("T80S");
    }

    /**
     * Handles REQUEST_SET_UVNANO_MODE.
     */
    private void onDeleteAppDialogMessage(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
        uvNanoRequestPending = 1;
    }

    /**
     * Handles RESPONSE_GET_UVNANO_MODE. Loading is hidden only when no whisper or gaming request
     * is pending. The payload must be a Byte, and any nonzero value means on.
     */
    private void onActivityCreateOkMessage(RxMessage message) throws Exception {
        uvNanoRequestPending = 0;

        if ((whisperRequestPending == 0) && (gamingRequestPending == 0)) {
            loading.setVisibility(View.GONE);
        }
        Timber.d("Gaia RESPONSE_GET_UVNANO_MODE : " + message.payload);
        alwaysUVnanoMode.setChecked(((byte) message.payload) != 0x00);
    }

    /**
     * Called from the 1000 ms delayed task, so it sends the switch state at send time.
     */
    private void sendUvNanoModeRequest() {
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_UVNANO_MODE, alwaysUVnanoMode.isChecked() ? 1 : 0));
    }

    private void sendGamingModeRequest() {
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_GAMING_MODE, lowLatencyMode.isChecked() ? 1 : 0));
    }

    /**
     * Negative test: unknown names count as supported.
     */
    private boolean isWhisperSupportedModel() {
        return !(modelName.contains("TF7Q") || modelName.contains("TF8Q"));
    }

    private void sendAncControlModeRequest() {
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_ANC_CONTROL_MODE, ancControlMode.isChecked() ? 1 : 0));
    }

    /**
     * Positive list of six model substrings; other Gaia models never show the UVnano container.
     */
    private boolean isUvNanoSupportedModel() {
        return modelName.contains("T90Q") || modelName.contains("TF7Q") || modelName.contains("TF8Q") || modelName.contains("T60Q")
                || modelName.contains("T80Q") || modelName.contains("T90S");
    }

    /**
     * Handles REQUEST_GET_WHISPER_MODE.
     */
    private void showLoadingForWhisperRequest(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
        whisperRequestPending = 1;
    }

    /**
     * Handles REQUEST_SET_WHISPER_MODE.
     */
    private void showLoadingForWhisperSet(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
        whisperRequestPending = 1;
    }

    /**
     * Clears the whisper flag and hides loading only if no gaming request is pending. The payload
     * must be a Byte.
     */
    private void handleWhisperModeResponse(RxMessage message) throws Exception {
        whisperRequestPending = 0;
        if (gamingRequestPending == 0) loading.setVisibility(View.GONE);

        Timber.d("RESPONSE_GET_WHISPER_MODE : " + message.payload);
        whisperMode.setChecked((byte) message.payload != 0x00);
    }

    /**
     * Only 2 (checked) and 0 (unchecked) change the switch; any other state, such as 1, leaves it
     * as it is.
     */
    public void applyGamingModeState(int gameMoedeState) {
        switch (gameMoedeState) {
            case 2:
                stableLatencyMode.setChecked(true);
                break;
            case 0:
                stableLatencyMode.setChecked(false);
                break;
        }
    }

    private void showLoadingForAncControlRequest(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    private void showLoadingForAncControlSet(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }


    /**
     * Hides loading unconditionally. The switch is on for any nonzero Byte payload.
     */
    private void handleAncControlModeResponse(RxMessage message) throws Exception {
        loading.setVisibility(View.GONE);

        Timber.d("RESPONSE_GET_ANC_CONTROL_MODE : " + message.payload);
        ancControlMode.setChecked((byte) message.payload != 0x00);
    }

    private void showLoadingForAptxModeRequest(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * The (Byte) cast requires a Byte payload. 2 selects low delay; 1 or 3 select high frequency;
     * any other value leaves both buttons as they were.
     */
    private void handleAptxModeResponse(RxMessage message) throws Exception {
        loading.setVisibility(View.GONE);

        byte state = (Byte) message.payload;

        Timber.d("RESPONSE_GET_APTX_MODE : " + state);
        switch (state) {
            case 2:
                highFrequencyButton.setSelected(false);
                lowDelayButton.setSelected(true);
                break;
            case 3:
            case 1:
                highFrequencyButton.setSelected(true);
                lowDelayButton.setSelected(false);
                break;
        }
    }

    private void showLoadingForAptxModeSet(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    private void showLoadingForA2dpBargeRequest(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    private void showLoadingForA2dpBargeSet(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Hides loading unconditionally; a nonzero Byte turns the multiple play switch on.
     */
    private void handleA2dpBargeResponse(RxMessage message) throws Exception {
        loading.setVisibility(View.GONE);

        Timber.d("RESPONSE_GET_A2DP_BARGE : " + (byte) message.payload);
        switchMultiplePlayMode.setChecked(((byte) message.payload) != 0x00);
    }

    /**
     * The default loop runs i = 1 to 3, so this value yields three editable defaults, not four.
     */
    private static final int CUSTOM_MAX_INDEX = 4;

    /**
     * Passed to the profile editor and consulted by applyProfile and the detail status handler to
     * pick listen values.
     */
    private boolean ambientTwoListenSupported = false;
    /**
     * Editable profiles first and the no-use entry last. Profile ids are used as adapter positions
     * in notifyItemChanged and as indexes into the stored list in saveProfiles.
     */
    private ArrayList<CustomProfile> profiles = new ArrayList<>();
    /**
     * Last ambient state seen from the device; ASC_OFF until a status, detail or notification
     * response changes it.
     */
    private ProfileProperty.ProfileValue ascMode = ProfileProperty.ProfileValue.ASC_OFF;

    /**
     * The payload must be a CustomProfile. applyProfile matches it to an entry by id, not by
     * identity.
     */
    private void handleSetCustomProfile(RxMessage message) throws Exception {
        applyProfile((CustomProfile) message.payload);
    }

    /**
     * The payload must be an int profile id. The editor also receives the current two-listen flag.
     */
    private void handleEditCustomProfile(RxMessage message) throws Exception {
        int profileId = (int) message.payload;

        Intent intent = new Intent(LaboratoryActivity.this, CustomProfileEditActivity.class);
        intent.putExtra("key_profile_index", profileId);
        intent.putExtra("key_support_ambient_two_listen_mode", ambientTwoListenSupported);
        editProfileLauncher.launch(intent);
    }

    private void onProfileEditClick(View v) {
        Intent intent = new Intent(LaboratoryActivity.this, CustomProfileEditActivity.class);
        intent.putExtra("key_profile_index", getActiveProfile().getProfileId());
        intent.putExtra("key_support_ambient_two_listen_mode", ambientTwoListenSupported);
        editProfileLauncher.launch(intent);
    }

    /**
     * Only result code 765 triggers the reload. The edited position is refreshed, the active
     * profile is re-applied so the device gets any new values, and a saved snackbar is shown; any
     * other code changes nothing.
     */
    private void onProfileEditResult(ActivityResult result) {
        if (result.getResultCode() == 765) {
            loadProfiles();
            profileAdapter.notifyItemChanged(getActiveProfile().getProfileId());
            applyProfile(getActiveProfile());
            ToneFreeSnackbar.showSnackbar(mainView, getString(R.string.saved));
        }
    }

    /**
     * Returns the first selected profile. If none is selected, it marks the last entry, the no-use
     * profile, as selected and returns it. An empty list would throw, so loadProfiles must have
     * run.
     */
    private CustomProfile getActiveProfile() {
        for (CustomProfile profile : profiles) {
            if (profile.isSelected()) {
                return profile;
            }
        }
        profiles.get(profiles.size() - 1).setSelected(true);
        return profiles.get(profiles.size() - 1);
    }

    /**
     * -1 is ignored. 1 to 3 mean ANC and 5 leaves ascMode as it is; any other value, for example 0
     * or 4, sets ASC_OFF.
     */
    private void handleAptStatusResponse(RxMessage message) throws Exception {
        if ((int) message.payload == -1) {
            return;
        }

        switch ((int) message.payload) {
            case 0x01:
            case 0x02:
            case 0x03:
                Timber.d("GAIA - getNoiseCancelling - RESPONSE_GET_APT_STATUS : " + message.payload);
                ascMode = ProfileProperty.ProfileValue.ASC_ANC;
                break;
            case 0x05:
                Timber.d("getAmbientSound - nowAncMode : " + message.payload);
                break;
            default:
                ascMode = ProfileProperty.ProfileValue.ASC_OFF;
        }
    }

    /**
     * Only 0 to 2 change ascMode; other values keep the previous one. Listen maps to the moderated
     * variant when two-listen support is on.
     */
    private void handleAptDetailStatusResponse(RxMessage message) throws Exception {
        int aptDetailStatus = (int) message.payload;
        Timber.d("RESPONSE_GET_APT_DETAIL_STATUS : " + aptDetailStatus);

        switch (aptDetailStatus) {
            case 0x00: // Listen mode
                ascMode = ambientTwoListenSupported ? ProfileProperty.ProfileValue.ASC_LISTEN_MODERATED : ProfileProperty.ProfileValue.ASC_LISTEN;
                break;
            case 0x01: // Talk mode
                ascMode = ProfileProperty.ProfileValue.ASC_TALK;
                break;
            case 0x02: // Natural Listen mode
                ascMode = ProfileProperty.ProfileValue.ASC_LISTEN_NATURAL;
                break;
        }
    }

    /**
     * The same mapping as handleAptStatusResponse, with -1 handled as a case that changes nothing.
     */
    private void handleAncAptNotificationResponse(RxMessage message) throws Exception {
        int aptDetailStatus = (int) message.payload;
        Timber.d("RESPONSE_GET_ANC_APT_NOTIFICATION Fragment - type : " + aptDetailStatus);

        switch (aptDetailStatus) {
            case 0x01:
            case 0x02:
            case 0x03:
                Timber.d("GAIA - getNoiseCancelling - RESPONSE_GET_APT_STATUS : " + message.payload);
                ascMode = ProfileProperty.ProfileValue.ASC_ANC;
                break;
            case 0x05: //Ambient 설정
                Timber.d("getAmbientSound - nowAncMode : " + message.payload);
                break;
            case -1:
                break;
            default: //ANC Disable
                ascMode = ProfileProperty.ProfileValue.ASC_OFF;
        }
    }

    /**
     * Reloading rebuilds every entry, so the selection is re-checked before the full refresh.
     */
    private void handleProfileUiUpdate(RxMessage message) throws Exception {
        loadProfiles();
        ensureActiveProfile();
        profileAdapter.notifyDataSetChanged();
    }

    /**
     * The same fallback as getActiveProfile, without returning the profile.
     */
    private void ensureActiveProfile() {
        for (CustomProfile profile : profiles) {
            if (profile.isSelected()) {
                return;
            }
        }
        profiles.get(profiles.size() - 1).setSelected(true);
    }

    /**
     * Only non-editable entries are refreshed through loadPropertyValues; editable ones keep their
     * stored values.
     */
    private void updateInactiveProfiles() {
        for (CustomProfile profile : profiles) {
            if (!profile.getEditable()) {
                profile.loadPropertyValues(this);
            }
        }
    }

    /**
     * Writes editable profiles back into the stored list at the index equal to their id, so the
     * no-use entry is never stored. It does nothing if no list has been stored yet.
     */
    private void saveProfiles() {
        ArrayList<CustomProfile> list = Preference.getInstance().getCustomProfileList(this);
        if (list != null) {
            for (CustomProfile profile : profiles) {
                if (profile.getEditable()) {
                    list.set(profile.getProfileId(), profile);
                }
            }
            Preference.getInstance().setCustomProfileList(this, list);
        }
    }

    /**
     * Does nothing unless a ready device manager exists. Otherwise it marks only the entry with
     * the new profile's id as selected, refreshes and saves, then sends one request per loaded
     * property of that entry.
     */
    private void applyProfile(CustomProfile newProfile) {
        if ((BaseDeviceManager.getInstance() == null) || !BaseDeviceManager.getInstance().isReady()) {
            return;
        }

        CustomProfile activeProfile = null;
        // The loop runs over all entries so that every non-matching one is deselected, not just
        // the previous selection.
        for (CustomProfile customProfile : profiles) {
            if (customProfile.getProfileId() == newProfile.getProfileId()) {
                activeProfile = customProfile;
            }
            customProfile.setSelected(customProfile.getProfileId() == newProfile.getProfileId());
        }

        // Non-editable values are refreshed before saving, and saveProfiles persists only editable
        // ones.
        updateInactiveProfiles();
        saveProfiles();
        // With no id match, every entry stays deselected and no request is sent.
        if (activeProfile != null) {
            CommonUtils.updateProfileWidget(this);
            profileAdapter.notifyDataSetChanged();
            profileEditButton.setEnabled(activeProfile.getEditable());
            for (ProfileProperty property : activeProfile.getProperties()) {
                // Properties whose value has not been loaded send nothing.
                if (!property.getValueLoaded()) {
                    continue;
                }
                switch (property.getProfileType()) {
                    case AMBIENT_SOUND_CONTROL:
                        // Normalises listen values to what the device supports and saves the
                        // change. For example, ASC_LISTEN_NATURAL without two-listen support
                        // becomes ASC_LISTEN, and ASC_LISTEN with support becomes
                        // ASC_LISTEN_MODERATED.
                        if ((property.getValue() == ProfileProperty.ProfileValue.ASC_LISTEN_MODERATED
                                || property.getValue() == ProfileProperty.ProfileValue.ASC_LISTEN_NATURAL)
                                && !ambientTwoListenSupported) {
                            property.setValue(ProfileProperty.ProfileValue.ASC_LISTEN);
                            saveProfiles();
                        } else if ((property.getValue() == ProfileProperty.ProfileValue.ASC_LISTEN)
                                && ambientTwoListenSupported) {
                            property.setValue(ProfileProperty.ProfileValue.ASC_LISTEN_MODERATED);
                            saveProfiles();
                        }

                        // Skipped when ascMode already equals the target, so re-applying the
                        // current ambient mode sends nothing.
                        if (ascMode != property.getValue()) {
                            switch (property.getValue()) {
                                case ASC_ANC:
                                case ASC_OFF:
                                    // ANC and off need only the pass-through parameter. Listen and
                                    // talk values also send the detail status taken from param2.
                                    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH, property.getValue().getParam1()));
                                    break;
                                case ASC_LISTEN:
                                case ASC_LISTEN_MODERATED:
                                case ASC_TALK:
                                    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH, property.getValue().getParam1()));
                                    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_DETAIL_STATUS, property.getValue().getParam2()));
                                    break;
                                case ASC_LISTEN_NATURAL:
                                    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH,
                                            (ambientTwoListenSupported ? ProfileProperty.ProfileValue.ASC_LISTEN_NATURAL : ProfileProperty.ProfileValue.ASC_LISTEN).getParam1()));
                                    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_DETAIL_STATUS,
                                            (ambientTwoListenSupported ? ProfileProperty.ProfileValue.ASC_LISTEN_NATURAL : ProfileProperty.ProfileValue.ASC_LISTEN).getParam2()));
                                    break;
                            }
                        }
                        break;
                    case EQ:
                        // Without the secondary feature, head-tracking and virtual sound EQ values
                        // fall back to EQ_NATURAL, are saved, and the fallback is what gets sent.
                        if (!BaseDeviceManager.getInstance().isSecondaryFeatureEnabled()
                                && (property.getValue() == ProfileProperty.ProfileValue.EQ_DOLBY_HEAD_TRACKING
                                || property.getValue() == ProfileProperty.ProfileValue.EQ_VIRTUAL_HEAD_TRACKING
                                || property.getValue() == ProfileProperty.ProfileValue.EQ_VIRTUAL_SOUND)) {
                            property.setValue(ProfileProperty.ProfileValue.EQ_NATURAL);
                            saveProfiles();
                        }
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, property.getValue().getParam1()));
                        break;
                    case GAME_MODE:
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_GAMING_MODE, property.getValue().getParam1()));
                        break;
                    case TOUCH_PAD_LOCK:
                        // The payload is a boolean: any nonzero param1 means locked.
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_TOGGLE_TOUCH_PAD_LOCK, property.getValue().getParam1() != 0));
                        break;
                    case TALK_DETECT:
                        if (isTalkDetectSupported()) {
                            RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_TOGGLE_TALK_DETECT_MODE, property.getValue().getParam1(), property.getValue().getParam2()));
                        }
                        break;
                }
            }
        }
    }

    private boolean isTalkDetectSupported() {
        return false;
    }

    /**
     * Any non-null payload turns two-listen support on, and nothing here turns it off. Later
     * profile applications and editor launches use the new value.
     */
    private void handleTouchLoopSettingResponse(RxMessage message) throws Exception {
        if (message.payload != null) {
            ambientTwoListenSupported = true;
        }
    }

    /**
     * Builds a fresh list on each call, so profiles never share property objects. Ids equal
     * positions 0 to 4 in the order ambient, talk detect, game mode, touch pad lock, EQ.
     */
    private List<ProfileProperty> createDefaultProperties() {
        List<ProfileProperty> profileProperties = new ArrayList<>();
        profileProperties.add(new ProfileProperty(profileProperties.size(), ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL));
        profileProperties.add(new ProfileProperty(profileProperties.size(), ProfileProperty.ProfileType.TALK_DETECT));
        profileProperties.add(new ProfileProperty(profileProperties.size(), ProfileProperty.ProfileType.GAME_MODE));
        profileProperties.add(new ProfileProperty(profileProperties.size(), ProfileProperty.ProfileType.TOUCH_PAD_LOCK));
        profileProperties.add(new ProfileProperty(profileProperties.size(), ProfileProperty.ProfileType.EQ));
        return profileProperties;
    }

    /**
     * The same model test as hasProfileSupport. It gates the firmware check in onCreate.
     */
    private boolean hasAmbientTwoListenSupport() {
        return modelName.contains("T90S") || modelName.contains("T80S");
    }
}
