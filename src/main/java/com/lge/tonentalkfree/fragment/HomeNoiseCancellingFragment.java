/*
 * Home card for noise control. onCreateView binds the views, shrinks some labels for certain
 * languages and picks the ambient-only or GAIA layout from the stored device name. It then
 * subscribes handlers to RxBus events, and each subscription ends when getResumeObservable emits.
 * Mode taps on isT90SeriesModel devices first ask for the in-ear state, keep the intended change
 * in pendingAncSetType and post the real request only from handleInEarStateResponse. Status and
 * notification handlers set panel visibility from ancFirmwareSupported and isAmbientSoundMode,
 * then call updateModeViews or updateAptModeViews. Firmware checks set ancFirmwareSupported and
 * isNewAmbientSoundUi, which later responses read.
 */
package com.lge.tonentalkfree.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.bean.AncSetType;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.fragment.homeambientsound.HomeAmbientSoundParameterInfo;
import com.lge.tonentalkfree.fragment.homeambientsound.HomeAmbientSoundParameterItem;
import com.lge.tonentalkfree.fragment.homeambientsound.HomeAmbientSoundParameterItemAdapter;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Home card that shows and changes the earbuds' noise control mode (noise cancelling, off, ambient
 * sound) and the ambient sub-mode. It never talks to the device directly. It posts REQUEST_*
 * events on RxBus and updates its views when the matching RESPONSE_* events arrive. The stored
 * device name picks the Lorvevel, GAIA or Realtek layout and commands.
 */
public class HomeNoiseCancellingFragment extends BaseFragment {
    /**
     * These view fields are written directly by the generated view binder, so they must stay
     * package-private. They are null before onCreateView binds them and again after unbind.
     */
    View noiseCancelling;
    TextView tvNoiseCancellingRegular;
    TextView tvNoiseCancellingBold;
    View off;
    TextView tvOffRegular;
    TextView tvOffBold;
    View ambientSound;
    TextView tvAmbientSoundRegular;
    TextView tvAmbientSoundBold;
    /**
     * Shown whenever a REQUEST_GET_APT_STATUS or REQUEST_SET_DSP_PASS_THROUGH is seen on the bus,
     * and hidden by the three response handlers. AncHigh, AncLow and AncAuto treat a visible
     * loading view as busy and ignore taps.
     */
    View loading;
    ImageView immersiveBtn;
    ImageView naturalBtn;
    ImageView autoBtn;
    View noiseCancellingContainer;
    View noiseCancellingAutoContainer;
    View layoutAmbientSoundParameter;
    View conversationModeConatiner;
    View newAmbientSoundContainer;

    View listenRadioBtn;
    View listenImage;
    TextView listenTitleText;
    TextView listenBodyText;
    View conversationRadioBtn;
    View conversationImage;
    TextView conversationTitleText;
    TextView conversationBodyText;

    View normalAptArea;
    View talkThruArea;

    TextView noiseCanelingTitle;
    TextView noiseCanelingDetail;
    ImageView imageViewNoiseCancelling;
    ImageView imageViewOff;
    ImageView imageViewAmbientSound;
    ImageView arrow;
    View layoutNoiseCancellingMain;
    /**
     * False until checkFwVersion or handleFwVersionResponse sees a supported version. The status
     * and notification handlers read it to decide whether the strength panel
     * (noiseCancellingContainer) shows.
     */
    boolean ancFirmwareSupported = false;
    /**
     * Decides in updateModeViews whether the ambient parameter panel and sub-mode containers are
     * laid out. It is set from status responses and notifications, and set in advance just before
     * a pass-through request is posted.
     */
    private boolean isAmbientSoundMode = false;
    /**
     * The sub-mode most recently applied by updateAptModeViews: 0 for listen, 1 for conversation.
     */
    int aptMode = 0;
    String deviceName = "";
    /**
     * Shared by ambientSound, noiseCancelling and off, so an accepted tap on any one of them
     * blocks taps on all three for the next 800 ms.
     */
    long lastClickTime = 0;
    /**
     * Set true after a user selection in the older sub-mode UI and reset by ambientSound.
     * updateAptModeViews changes the selected state of the title and body texts only while this is
     * true.
     */
    boolean aptModeChanged = false;
    /**
     * The change waiting for the next in-ear state reply. With NONE the reply is ignored, and
     * handleInEarStateResponse sets it back to NONE after acting.
     */
    AncSetType pendingAncSetType = AncSetType.NONE;

    RecyclerView recyclerViewNewAmbientSound;
    private HomeAmbientSoundParameterItemAdapter parameterAdapter;
    /**
     * Same list instance that the adapter is built with. It is filled by
     * initAmbientSoundParameters before the adapter exists, and its selection flags are rewritten
     * by handleAptDetailStatusResponse.
     */
    private List<HomeAmbientSoundParameterItem> parameterItems = new ArrayList<>();
    private boolean isNewAmbientSoundUi = false; // T90S Variant UI using firmware version

    /**
     * Static, so the value is shared by every instance and outlives the fragment. It is written
     * only through setAncMode, from the detail status response.
     */
    public static int currentAncMode;

    public static int getCurrentAncMode() {
        return currentAncMode;
    }

    /**
     * Builds the card and wires its event subscriptions. The order matters: views are bound first,
     * then the device-specific layout is chosen, then subscriptions are made and status requested,
     * and finally the expanded state is applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_noise_cancelling, container, false);
        // Binding must come first, since every view field used below is null until this call.
        ButterKnife.bind(this, view);

        // 설치된 폰 언어정보 가져오기
        String language = Locale.getDefault().getLanguage();

        Timber.d("initViews - language : " + language);

        // Each language code matches at most one branch and only the labels listed there are
        // resized. Any other language keeps the sizes from the layout.
        if (language != null) {
            if ("in".equalsIgnoreCase(language) || "pl".equalsIgnoreCase(language)
                    || "nl".equalsIgnoreCase(language)) {
                tvNoiseCancellingRegular.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                tvNoiseCancellingBold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                tvAmbientSoundRegular.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                tvAmbientSoundBold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            } else if ("it".equalsIgnoreCase(language)) {
                tvNoiseCancellingBold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            } else if ("ja".equalsIgnoreCase(language)) {
                tvNoiseCancellingRegular.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
                tvNoiseCancellingBold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            } else if ("th".equalsIgnoreCase(language)) {
                tvNoiseCancellingRegular.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                tvNoiseCancellingBold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            } else if ("vi".equalsIgnoreCase(language)) {
                tvAmbientSoundBold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
                tvAmbientSoundRegular.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            } else if ("tr".equalsIgnoreCase(language) || "pt".equalsIgnoreCase(language)) {
                tvNoiseCancellingRegular.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                tvNoiseCancellingBold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            }
        }

        // Cached here for the layout choice and for later reads in updateModeViews, AncHigh,
        // AncLow, AncAuto and handleFwVersionResponse. The tap handlers for the main modes read
        // the preference again on each call.
        deviceName = Preference.getInstance().getDeviceName(getContext());
        // Hidden by default. Only updateModeViews for mode 5 or handleAptDetailStatusResponse,
        // when isNewAmbientSoundUi is true, can show it.
        newAmbientSoundContainer.setVisibility(View.GONE);
        if (BaseDeviceManager.isRealtekModelL(deviceName)) {

            // Off 버튼 좌측 정렬
            RelativeLayout.LayoutParams params;
            // The cast requires off's parent to be a RelativeLayout. Passing 0 to addRule removes
            // the CENTER_HORIZONTAL rule, so off is positioned by its remaining layout rules.
            params = (RelativeLayout.LayoutParams) off.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            off.setLayoutParams(params);

            layoutAmbientSoundParameter.setVisibility(View.VISIBLE);
            conversationModeConatiner.setVisibility(View.VISIBLE);

            // Preset because this layout has no noise cancelling button, so updateModeViews treats
            // every status on this device as the ambient layout.
            isAmbientSoundMode = true;
            noiseCancelling.setVisibility(View.GONE);

            noiseCanelingTitle.setText(R.string.listen_to_ambient_sounds);
            noiseCanelingDetail.setText(R.string.listen_to_ambient_sounds_details);

            listenRadioBtn.setSelected(true);
            listenImage.setSelected(true);
            listenTitleText.setSelected(true);
            listenBodyText.setSelected(true);

            listenRadioBtn.setSelected(false);
            listenImage.setSelected(false);
            listenTitleText.setSelected(false);
            listenBodyText.setSelected(false);
        } else if (BaseDeviceManager.isGaiaModel(deviceName)) {
            String caution = getString(R.string.ambient_sounds_control_details_caution);
            noiseCanelingDetail.append("\n(" + caution + ")");

            if (deviceName.contains("T90S") || deviceName.contains("T80S")) {
                // New design icons
                imageViewNoiseCancelling.setImageResource(R.drawable.ic_noise_cancelling_selector_t90s);
                imageViewOff.setImageResource(R.drawable.ic_ambient_sound_control_off_selector_t90s);
                imageViewAmbientSound.setImageResource(R.drawable.ic_ambient_sound_selector_t90s);

                // New Ambient Sound UI
                initAmbientSoundParameters();
                // Created after initAmbientSoundParameters, so the adapter starts with all three
                // items. Stable ids let the RecyclerView match rows across the whole-range change
                // notifications sent later.
                parameterAdapter = new HomeAmbientSoundParameterItemAdapter(parameterItems);
                parameterAdapter.setHasStableIds(true);
                recyclerViewNewAmbientSound.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerViewNewAmbientSound.setAdapter(parameterAdapter);

                RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_APT_STATUS);
            }
        }

        // Every subscription below follows the same pattern: a filter on one RxEvent, a handler
        // method, and takeUntil on getResumeObservable to end it.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REFRESH_SCREEN.asFilter())
                .subscribe(message -> {
                    onRefreshScreenMessage(message);
                });
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(message -> {
                    onBtConnectedMessage(message);
                });
        // Reacts to any REQUEST_GET_APT_STATUS on the bus, whoever posted it, so loading also
        // shows for status requests made elsewhere.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_APT_STATUS.asFilter())
                .subscribe(message -> {
                    showLoadingOnAptStatusRequest(message);
                });
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_DSP_PASS_THROUGH.asFilter())
                .subscribe(message -> {
                    showLoadingOnSetDsp(message);
                });
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_SET_DSP_PASS_THROUGH.asFilter())
                .subscribe(message -> {
                    onSetDspPassThroughResponse(message);
                });
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_APT_STATUS.asFilter())
                .subscribe(message -> {
                    handleAptStatusResponse(message);
                });
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND.asFilter())
                .subscribe(message -> {
                    handleFwVersionResponse(message);
                });

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS.asFilter())
                .subscribe(message -> {
                    handleAptDetailStatusResponse(message);
                });

        /**
         * Check Fw Version
         */
        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
            if (null != ToneFreeService.getInstance()) {
                // FW 버전을 확인한다.
                checkFwVersion(ToneFreeService.getInstance().getFwVersion());
                // APT ON/OFF 상태를 요청한다.
                RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_APT_STATUS);

                String modelName = Preference.getInstance().getDeviceName(getContext());
                if (modelName.contains("T90S") || modelName.contains("T80S")) {
                    if (null != ToneFreeService.getInstance()) {
                        // Same rule as in handleFwVersionResponse, applied to the version the
                        // service already holds, so the new sub-mode list can be chosen before any
                        // version response arrives.
                        isNewAmbientSoundUi = GaiaDeviceManager.isFirmwareAtLeastMinimum(modelName, ToneFreeService.getInstance().getFwVersion());
                    }
                }
            }
        }

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_ANC_APT_NOTIFICATION.asFilter())
                .subscribe(message -> {
                    handleAncAptNotification(message);
                });

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_IN_EAR_STATE.asFilter())
                .subscribe(message -> {
                    handleInEarStateResponse(message);
                });
        // Noise Canceling Title / accessibility
        String noiseCancelingText = noiseCanelingTitle.getText() + ", " + getString(R.string.title) + " 1";
        noiseCanelingTitle.setContentDescription(noiseCancelingText);

        // Restores the saved expanded or collapsed state. isNoiseCancellingExpanded gives false
        // when no activity is attached.
        updateNoiseCancellingExpanded(isNoiseCancellingExpanded());
        return view;
    }

    /**
     * Handles a mode change pushed by the device in the same way as handleAptStatusResponse, but
     * without hiding loading or skipping -1. The payload must be an Integer or the casts fail.
     */
    private void handleAncAptNotification(RxMessage rxMessage) throws Exception {
        Timber.d("RESPONSE_GET_ANC_APT_NOTIFICATION Fragment - type : " + (int) rxMessage.payload);

        if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))) {
            // On Lorvevel only modes 1 and 2 count as noise cancelling. The strength panel shows
            // only with supported firmware.
            if (((int) rxMessage.payload == 1) || ((int) rxMessage.payload == 2)) {
                if (ancFirmwareSupported) {
                    noiseCancellingContainer.setVisibility(View.VISIBLE);
                } else {
                    noiseCancellingContainer.setVisibility(View.GONE);
                }
            } else {
                noiseCancellingContainer.setVisibility(View.GONE);
            }
        }

        // Trace for GAIA with payload 5 and ancFirmwareSupported false: the container is made
        // visible here, then updateModeViews(5) with isAmbientSoundMode true hides it again, so
        // the later call decides the final state.
        if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))) {
            if (((int) rxMessage.payload == 1) || ((int) rxMessage.payload == 2)
                    || ((int) rxMessage.payload == 3)) {
                isAmbientSoundMode = false;
                if (ancFirmwareSupported) {
                    noiseCancellingContainer.setVisibility(View.VISIBLE);
                } else {
                    noiseCancellingContainer.setVisibility(View.GONE);
                    noiseCancellingAutoContainer.setVisibility(View.GONE);
                }
            } else if ((int) rxMessage.payload == 5) {
                Timber.d("getAmbientSound - nowAncMode : " + rxMessage.payload);
                isAmbientSoundMode = true;
                if (ancFirmwareSupported) {
                    noiseCancellingContainer.setVisibility(View.GONE);
                    noiseCancellingAutoContainer.setVisibility(View.GONE);
                } else {
                    noiseCancellingContainer.setVisibility(View.VISIBLE);
                }
            } else {
                noiseCancellingContainer.setVisibility(View.GONE);
                noiseCancellingAutoContainer.setVisibility(View.GONE);
            }
        }

        // Called for every device type after the panel visibility is set, so the mode-specific
        // visibility rules in updateModeViews take precedence.
        updateModeViews((int) rxMessage.payload);
    }

    /**
     * Runs on the main thread from a 500 ms timer started in handleInEarStateResponse. The tick
     * value is not used.
     */
    private void showListeningModeModeratedTip(Long tick) throws Exception {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.listening_mode_moderated_description));
    }

    private void showConversationModeTip(Long tick) throws Exception {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.conversation_mode_description));
    }

    private void showListenNaturalTip(Long tick) throws Exception {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.listening_mode_natural_description));
    }

    /**
     * Reports that the noise cancelling card has received device data. It is sent by every
     * response handler that also hides loading.
     */
    private void sendUiDataCheckOk() {
        RxBus.getInstance().post(new RxMessage(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK, ConnectedHomeUiDataReceivedCheck.MenuType.NOISE_CANCELLING.getConstants()));
    }

    /**
     * Reads the saved expanded flag through the activity and returns false while the fragment is
     * detached.
     */
    private boolean isNoiseCancellingExpanded() {
        if (getActivity() != null) {
            return Preference.getInstance().isExpandedNoiseCancelling(getActivity());
        }
        return false;
    }

    /**
     * The arrow's content description combines the title with the action the next tap performs:
     * "hide" when the card is expanded, "show" when it is collapsed.
     */
    private void updateNoiseCancellingExpanded(boolean expand) {
        String contDec;
        if (expand) {
            arrow.setImageResource(R.drawable.ic_up_arrow);
            layoutNoiseCancellingMain.setVisibility(View.VISIBLE);
            // Accessibility
            contDec = noiseCanelingTitle.getText() + " " + getString(R.string.accessibility_hide);
        } else {
            arrow.setImageResource(R.drawable.ic_down_arrow);
            layoutNoiseCancellingMain.setVisibility(View.GONE);
            // Accessibility
            contDec = noiseCanelingTitle.getText() + " " + getString(R.string.accessibility_show);
        }
        arrow.setContentDescription(contDec);
    }

    /**
     * Clears the three mode buttons, then marks the one for mode. Modes 1, 2 and 3 all select
     * noise cancelling: 1 and 3 select immersive, 2 selects natural. Mode 0 selects off and 5
     * selects ambient. Any other value, such as 4, leaves all three buttons unselected.
     */
    private void updateModeViews(int mode) {
        // mode is passed in so the reset can leave ambientSound selected when it already is and
        // mode is 5, which avoids a deselect and reselect of the same view.
        resetModeViews(mode);

        switch (mode) {
            case 0:
                off.setSelected(true);
                tvOffRegular.setVisibility(View.GONE);
                tvOffBold.setVisibility(View.VISIBLE);
                // In the ambient layout, turning the mode off also hides the parameter panel. GAIA
                // devices additionally hide both strength containers.
                if (isAmbientSoundMode) {
                    layoutAmbientSoundParameter.setVisibility(View.GONE);
                    if (BaseDeviceManager.isGaiaModel(deviceName)) {
                        noiseCancellingContainer.setVisibility(View.GONE);
                        noiseCancellingAutoContainer.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                noiseCancelling.setSelected(true);
                tvNoiseCancellingRegular.setVisibility(View.GONE);
                tvNoiseCancellingBold.setVisibility(View.VISIBLE);
                // The immersive and natural selection is synced only outside the ambient layout,
                // because in that layout the strength buttons are not part of the card.
                if (!isAmbientSoundMode) {
                    if (BaseDeviceManager.isGaiaModel(deviceName)) {
                        layoutAmbientSoundParameter.setVisibility(View.GONE);
                    }
                    immersiveBtn.setSelected(true);
                    naturalBtn.setSelected(false);
                } else {
                    layoutAmbientSoundParameter.setVisibility(View.GONE);
                }
                break;
            case 2:
                noiseCancelling.setSelected(true);
                tvNoiseCancellingRegular.setVisibility(View.GONE);
                tvNoiseCancellingBold.setVisibility(View.VISIBLE);
                if (!isAmbientSoundMode) {
                    if (BaseDeviceManager.isGaiaModel(deviceName)) {
                        layoutAmbientSoundParameter.setVisibility(View.GONE);
                    }
                    immersiveBtn.setSelected(false);
                    naturalBtn.setSelected(true);
                } else {
                    layoutAmbientSoundParameter.setVisibility(View.GONE);
                }
                break;
            case 3:
                noiseCancelling.setSelected(true);
                tvNoiseCancellingRegular.setVisibility(View.GONE);
                tvNoiseCancellingBold.setVisibility(View.VISIBLE);
                if (!isAmbientSoundMode) {
                    if (BaseDeviceManager.isGaiaModel(deviceName)) {
                        layoutAmbientSoundParameter.setVisibility(View.GONE);
                    }
                    immersiveBtn.setSelected(true);
                    naturalBtn.setSelected(false);
                } else {
                    layoutAmbientSoundParameter.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (!ambientSound.isSelected()) {
                    ambientSound.setSelected(true);
                }
                tvAmbientSoundRegular.setVisibility(View.GONE);
                tvAmbientSoundBold.setVisibility(View.VISIBLE);

                // Picks the sub-mode UI by isNewAmbientSoundUi: the RecyclerView list when true,
                // the older two-option container when false. Exactly one of the two is visible
                // afterwards.
                if (isAmbientSoundMode) {
                    layoutAmbientSoundParameter.setVisibility(View.VISIBLE);
                    if (isNewAmbientSoundUi) {
                        conversationModeConatiner.setVisibility(View.GONE);
                        newAmbientSoundContainer.setVisibility(View.VISIBLE);
                    } else {
                        conversationModeConatiner.setVisibility(View.VISIBLE);
                        newAmbientSoundContainer.setVisibility(View.GONE);
                    }
                    if (BaseDeviceManager.isGaiaModel(deviceName)) {
                        noiseCancellingContainer.setVisibility(View.GONE);
                        noiseCancellingAutoContainer.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Sub-mode 0 is listen and 1 is conversation. Radio, image and colors are always set for those
     * two values. Any other value leaves everything deselected by resetAptSelection and aptMode
     * unchanged.
     */
    private void updateAptModeViews(int mode) {
        resetAptSelection();

        switch (mode) {
            case 0:
                listenRadioBtn.setSelected(true);
                listenImage.setSelected(true);
                conversationRadioBtn.setSelected(false);
                conversationImage.setSelected(false);

                // Title and body texts are selected only after a user change. On a status-driven
                // update they stay unselected but still get the colors below.
                if (aptModeChanged) {
                    listenTitleText.setSelected(true);
                    listenBodyText.setSelected(true);
                    conversationTitleText.setSelected(false);
                    conversationBodyText.setSelected(false);
                }

                listenTitleText.setTextColor(Color.parseColor("#00a0b6"));
                listenBodyText.setTextColor(Color.parseColor("#707070"));
                conversationTitleText.setTextColor(Color.parseColor("#73838b"));
                conversationBodyText.setTextColor(Color.parseColor("#80707070"));
                aptMode = 0;
                break;
            case 1:
                listenRadioBtn.setSelected(false);
                listenImage.setSelected(false);
                conversationRadioBtn.setSelected(true);
                conversationImage.setSelected(true);

                if (aptModeChanged) {
                    listenTitleText.setSelected(false);
                    listenBodyText.setSelected(false);
                    conversationTitleText.setSelected(true);
                    conversationBodyText.setSelected(true);
                }

                listenTitleText.setTextColor(Color.parseColor("#73838b"));
                listenBodyText.setTextColor(Color.parseColor("#80707070"));
                conversationTitleText.setTextColor(Color.parseColor("#00a0b6"));
                conversationBodyText.setTextColor(Color.parseColor("#707070"));
                aptMode = 1;
                break;
        }
    }

    /**
     * Example: with ambientSound already selected and mode 5, it stays selected. With mode 0 it is
     * cleared, and all regular labels are shown with the bold ones hidden.
     */
    private void resetModeViews(int mode) {
        noiseCancelling.setSelected(false);
        tvNoiseCancellingRegular.setVisibility(View.VISIBLE);
        tvNoiseCancellingBold.setVisibility(View.GONE);
        off.setSelected(false);
        tvOffRegular.setVisibility(View.VISIBLE);
        tvOffBold.setVisibility(View.GONE);
        if (ambientSound.isSelected() && mode == 5) {
            // keep the ambient sound selection
        } else {
            ambientSound.setSelected(false);
        }
        tvAmbientSoundRegular.setVisibility(View.VISIBLE);
        tvAmbientSoundBold.setVisibility(View.GONE);
    }

    /**
     * Clears all eight sub-mode views so that only the branch chosen in updateAptModeViews
     * re-selects its own views.
     */
    private void resetAptSelection() {
        listenRadioBtn.setSelected(false);
        listenImage.setSelected(false);
        listenTitleText.setSelected(false);
        listenBodyText.setSelected(false);
        conversationRadioBtn.setSelected(false);
        conversationImage.setSelected(false);
        conversationTitleText.setSelected(false);
        conversationBodyText.setSelected(false);
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries. The three items keep this
     * fixed order, and each carries a callback that routes a tap to the matching handler below.
     */
    private void initAmbientSoundParameters() {
        parameterItems.clear();
        parameterItems.add(new HomeAmbientSoundParameterItem(HomeAmbientSoundParameterInfo.LISTEN_MODERATED, item -> {
            onListenModeratedSelected(item);
        }));
        parameterItems.add(new HomeAmbientSoundParameterItem(HomeAmbientSoundParameterInfo.LISTEN_NATURAL, item -> {
            onListenNaturalSelected(item);
        }));
        parameterItems.add(new HomeAmbientSoundParameterItem(HomeAmbientSoundParameterInfo.CONVERSATION, item -> {
            onTalkModeSelected(item);
        }));
    }


    /**
     * Check fw Version
     */
    private void checkFwVersion(String fwVersion) {
        // Sets ancFirmwareSupported from the version string. For devices that are neither Lorvevel
        // nor GAIA, or when the version is empty, the flag keeps its previous value.
        Timber.d("ANC FwVersion - " + fwVersion);

        if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))) {
            if (TextUtils.isEmpty(fwVersion)) {
                return;
            }

            // The numbers between the dots are compared in order, so only versions strictly above
            // "1.16.9" count. "1.16.9" itself stays unsupported; "1.17.0" and "1.16.10" pass.
            if (CommonUtils.compareVersion(fwVersion, "1.16.9") > 0) {
                ancFirmwareSupported = true;
            } else {
                ancFirmwareSupported = false;
            }
        }

        if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))) {
            if (TextUtils.isEmpty(fwVersion)) {
                return;
            }
            if (fwVersion != null) {
                //Cradle Version 이전의 문자열만을 취한다.
                if (fwVersion.contains("(")) {
                    // Keeps only the first six characters when a "(" is present. For example,
                    // "1.12.3(2.0)" becomes "1.12.3".
                    fwVersion = fwVersion.substring(0, 6);
                    Timber.d("RESPONSE_GET_FW_VERSION - detect cradle version ");
                }

                // Also requires a name in fpDeviceNames. String.compareTo compares character by
                // character, so for "1.13.0" the first difference, '3' against '2', gives 1 and
                // the version counts as supported, while "1.12.0" gives 0 and does not.
                if (isGaiaDevice() && fwVersion.compareTo("1.12.0") >= 1) {
                    ancFirmwareSupported = true;
                } else {
                    ancFirmwareSupported = false;
                }
            }
        }
    }

    /**
     * Reads the device name again and matches it against fpDeviceNames ignoring case. It returns
     * false while detached or when no name is stored.
     */
    private boolean isGaiaDevice() {
        if (getContext() != null) {
            String deviceName = Preference.getInstance().getDeviceName(getContext());
            if (TextUtils.isEmpty(deviceName)) {
                return false;
            }

            return CommonUtils.containsAnyIgnoreCase(deviceName, GaiaDeviceManager.fpDeviceNames);
        }

        return false;
    }

    /**
     * The in-ear check before a mode change applies only to names that isT90SeriesModel accepts.
     */
    private boolean isEarStateRequired(String deviceName) {
        return BaseDeviceManager.isT90SeriesModel(deviceName);
    }

    /**
     * A tap on an item that is already selected does nothing. Otherwise the list is redrawn, but
     * the selection itself moves only when handleAptDetailStatusResponse applies the device's
     * reply. The request goes out after the in-ear check, and analytics are logged only when base
     * state info exists.
     */
    private void onListenModeratedSelected(final HomeAmbientSoundParameterItem item) {
        if (!item.isSelected()) {
            parameterAdapter.notifyItemRangeChanged(0, parameterItems.size());

            pendingAncSetType = AncSetType.LISTENING_MODE_MODERATED;
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);

            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.AMBIENT_LISTEN_MODERATED);
            }
        }
    }

    /**
     * Same flow as the moderated item, with LISTENING_MODE_NATURAL as the pending type, so the
     * reply leads to detail status 2.
     */
    private void onListenNaturalSelected(final HomeAmbientSoundParameterItem item) {
        if (!item.isSelected()) {
            parameterAdapter.notifyItemRangeChanged(0, parameterItems.size());

            pendingAncSetType = AncSetType.LISTENING_MODE_NATURAL;
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);

            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.AMBIENT_LISTEN_NATURAL);
            }

        }
    }

    /**
     * Same flow as the moderated item, with TALK_MODE as the pending type, so the reply leads to
     * detail status 1.
     */
    private void onTalkModeSelected(final HomeAmbientSoundParameterItem item) {
        if (!item.isSelected()) {
            parameterAdapter.notifyItemRangeChanged(0, parameterItems.size());

            pendingAncSetType = AncSetType.TALK_MODE;
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);

            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.AMBIENT_TALK);
            }
        }
    }

    /**
     * APT 상태를 요청한다.
     */
    private static void onRefreshScreenMessage(RxMessage rxMessage) throws Exception {
        // APT 상태를 요청한다.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_APT_STATUS);
    }

    /**
     * APT 상태를 요청한다.
     */
    private static void onBtConnectedMessage(RxMessage rxMessage) throws Exception {
        // APT 상태를 요청한다.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_APT_STATUS);
    }

    /**
     * The payload is the left earbud's state and extra is the right earbud's state, and both must
     * equal 1. A reply that arrives while nothing is pending is ignored, so in-ear requests from
     * elsewhere do not trigger mode changes.
     */
    private void handleInEarStateResponse(RxMessage rxMessage) throws Exception {
        if (pendingAncSetType != AncSetType.NONE) {
            int inEarLB = (int) rxMessage.payload;
            int inEarRB = (int) rxMessage.extra;
            switch (pendingAncSetType) {
                // Any pending type without its own case, including AMBIENT_SOUND from
                // ambientSound, takes this branch.
                default:
                    // ambient sound
                    if (inEarLB == 1 && inEarRB == 1) {                                  // all in ear
                        isAmbientSoundMode = true;
                        // The flag is set before the request, so the status response that follows
                        // already lays out the ambient panels.
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH, 5));
                    } else {                                                          // any-one out ear
                        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.earbud_ambient_sound_out_ear_state));
                    }
                    break;
                case NOISE_CANCELLING:
                    if (inEarLB == 1 && inEarRB == 1) {                                  // all in ear
                        isAmbientSoundMode = false;
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH, 1));
                    } else {                                                          // any-one out ear
                        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.earbud_anc_out_ear_state));
                    }
                    break;
                case LISTENING_MODE_MODERATED:
                    if (inEarLB == 1 && inEarRB == 1) {                                  // all in ear
                        // With the new list UI, only a tip is shown after 500 ms and the list
                        // waits for the detail status. With the older UI, the radio views are
                        // updated locally before the request is sent.
                        if (isNewAmbientSoundUi) {
                            // show 'listen moderated' description
                            Observable.timer(500L, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(tick -> {
                                        showListeningModeModeratedTip(tick);
                                    });
                        } else {
                            // break leaves the switch without sending the request, and execution
                            // still reaches the reset of pendingAncSetType below.
                            if (listenRadioBtn.isSelected()) {
                                // already selected
                                break;
                            }
                            updateAptModeViews(0);
                            aptModeChanged = true;
                        }
                        // The detail values sent are 0 for moderated, 2 for natural and 1 for
                        // talk. The same numbers come back in RESPONSE_GET_APT_DETAIL_STATUS.
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_DETAIL_STATUS, 0));
                    } else {                                                          // any-one out ear
                        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.earbud_ambient_sound_out_ear_state));
                    }
                    break;
                case LISTENING_MODE_NATURAL:
                    // Natural has no older-UI branch. It always shows the tip and sends the
                    // request.
                    if (inEarLB == 1 && inEarRB == 1) {                                  // all in ear
                        // show 'listen natural' description
                        Observable.timer(500L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(tick -> {
                                    showListenNaturalTip(tick);
                                });
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_DETAIL_STATUS, 2));
                    } else {                                                          // any-one out ear
                        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.earbud_ambient_sound_out_ear_state));
                    }
                    break;
                case TALK_MODE:
                    if (inEarLB == 1 && inEarRB == 1) {                                  // all in ear
                        if (isNewAmbientSoundUi) {
                            // show 'conversation mode' description
                            Observable.timer(500L, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(tick -> {
                                        showConversationModeTip(tick);
                                    });
                        } else {
                            if (conversationRadioBtn.isSelected()) {
                                // already selected
                                return;
                            }
                            updateAptModeViews(1);
                            aptModeChanged = true;
                        }
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_DETAIL_STATUS, 1));
                    } else {                                                          // any-one out ear
                        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.earbud_ambient_sound_out_ear_state));
                    }
                    break;
            }

            // Reset after every path through the switch that reaches here, so a later in-ear reply
            // does not trigger the same change again.
            pendingAncSetType = AncSetType.NONE;
        }
    }

    /**
     * Reacts to any REQUEST_GET_APT_STATUS seen on the bus, including the ones this fragment
     * posts.
     */
    private void showLoadingOnAptStatusRequest(RxMessage rxMessage) throws Exception {
        // 로딩 아이콘을 출력한다.
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts to any REQUEST_SET_DSP_PASS_THROUGH on the bus, which makes the strength buttons
     * ignore taps until a response hides loading.
     */
    private void showLoadingOnSetDsp(RxMessage rxMessage) throws Exception {
        // 로딩 아이콘을 출력한다.
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides loading and reports data received. The mode buttons change later, when a status
     * response or notification arrives.
     */
    private void onSetDspPassThroughResponse(RxMessage rxMessage) throws Exception {
        sendUiDataCheckOk();
        // 로딩 아이콘을 삭제한다.
        loading.setVisibility(View.GONE);
    }

    /**
     * A payload of -1 skips every view change, so only loading is hidden and the check-ok message
     * is sent. Trace: GAIA with payload 2 and ancFirmwareSupported true gives isAmbientSoundMode
     * false and a visible strength panel. updateModeViews(2) then selects noise cancelling and
     * natural.
     */
    private void handleAptStatusResponse(RxMessage rxMessage) throws Exception {
        sendUiDataCheckOk();
        // 로딩 아이콘을 삭제한다.
        loading.setVisibility(View.GONE);
        if ((int) rxMessage.payload != -1) {

            if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))) {
                if (((int) rxMessage.payload == 1) ||
                        ((int) rxMessage.payload == 2)) {
                    Timber.d("Lorvevel - getNoiseCancelling - RESPONSE_GET_APT_STATUS : " + rxMessage.payload);
                    if (ancFirmwareSupported) {
                        noiseCancellingContainer.setVisibility(View.VISIBLE);
                    } else {
                        noiseCancellingContainer.setVisibility(View.GONE);
                    }
                } else {
                    noiseCancellingContainer.setVisibility(View.GONE);
                }
            }

            if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))) {
                if (((int) rxMessage.payload == 1) ||
                        ((int) rxMessage.payload == 2) ||
                        ((int) rxMessage.payload == 3)) {
                    Timber.d("GAIA - getNoiseCancelling - RESPONSE_GET_APT_STATUS : " + rxMessage.payload);
                    isAmbientSoundMode = false;
                    if (ancFirmwareSupported) {
                        noiseCancellingContainer.setVisibility(View.VISIBLE);
                    } else {
                        noiseCancellingContainer.setVisibility(View.GONE);
                        noiseCancellingAutoContainer.setVisibility(View.GONE);
                    }
                } else if ((int) rxMessage.payload == 5) {
                    Timber.d("getAmbientSound - nowAncMode : " + rxMessage.payload);
                    isAmbientSoundMode = true;
                    if (ancFirmwareSupported) {
                        noiseCancellingContainer.setVisibility(View.GONE);
                        noiseCancellingAutoContainer.setVisibility(View.GONE);
                    } else {
                        noiseCancellingContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    noiseCancellingContainer.setVisibility(View.GONE);
                    noiseCancellingAutoContainer.setVisibility(View.GONE);
                }
            }

            updateModeViews((int) rxMessage.payload);
        } else {
            Timber.d("sendCommand - ANCTimeOut : GONE");
        }
    }

    /**
     * The payload must be a String. An empty version returns early for Lorvevel and GAIA, which also
     * skips the status request at the end.
     */
    private void handleFwVersionResponse(RxMessage rxMessage) throws Exception {
        Timber.d("ANC FwVersion - " + (String) rxMessage.payload);

        if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))) {
            String fwVersion = (String) rxMessage.payload;
            if (TextUtils.isEmpty(fwVersion)) {
                return;
            }
            if (CommonUtils.compareVersion(fwVersion, "1.16.9") > 0) {
                ancFirmwareSupported = true;
            } else {
                ancFirmwareSupported = false;
            }
        }

        if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))) {
            String fwVersion = (String) rxMessage.payload;
            if (TextUtils.isEmpty(fwVersion)) {
                return;
            }
            if (fwVersion != null) {
                //Cradle Version 이전의 문자열만을 취한다.
                if (fwVersion.contains("(")) {
                    fwVersion = fwVersion.substring(0, 6);
                    Timber.d("RESPONSE_GET_FW_VERSION - detect cradle version ");
                }

                if (isGaiaDevice() && fwVersion.compareTo("1.12.0") >= 1) {
                    ancFirmwareSupported = true;
                } else {
                    ancFirmwareSupported = false;
                }

                // For T90S, New Am ui
                if (deviceName.contains("T90S") || deviceName.contains("T80S")) {
                    // Uses the deviceName field cached in onCreateView, while the model checks
                    // above read the preference again.
                    isNewAmbientSoundUi = GaiaDeviceManager.isFirmwareAtLeastMinimum(deviceName, fwVersion);
                }
            }
        }

        // APT 상태를 요청한다.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_APT_STATUS);
    }


    /**
     * The payload is stored with setAncMode before the -1 check, so currentAncMode can become -1.
     * Example with the new UI and payload 2: only the item whose getIndex() equals 2 is marked
     * selected, and the whole list is redrawn.
     */
    private void handleAptDetailStatusResponse(RxMessage rxMessage) throws Exception {
        sendUiDataCheckOk();
        // 로딩 아이콘을 삭제한다.
        loading.setVisibility(View.GONE);
        Timber.d("RESPONSE_GET_APT_DETAIL_STATUS : " + (int) rxMessage.payload);
        //현재의 APT MODE를 설정한다.
        setAncMode((int) rxMessage.payload);


        if ((int) rxMessage.payload != -1) {
            if (isNewAmbientSoundUi) {
                conversationModeConatiner.setVisibility(View.GONE);
                newAmbientSoundContainer.setVisibility(View.VISIBLE);

                for (HomeAmbientSoundParameterItem item : parameterItems) {
                    item.setSelected(item.getAmbientSoundParameterInfo().getIndex() == (int) rxMessage.payload);
                }

                parameterAdapter.notifyItemRangeChanged(0, parameterItems.size());
            } else {
                conversationModeConatiner.setVisibility(View.VISIBLE);
                newAmbientSoundContainer.setVisibility(View.GONE);
                // The older UI passes the payload straight through. A value other than 0 or 1
                // leaves both options unselected.
                updateAptModeViews((int) rxMessage.payload);
            }
        } else {
            Timber.d("sendCommand - ANCTimeOut : GONE");
        }
    }


    /**
     * Ignored while loading is visible or when immersive is already selected. The selection
     * changes on screen before any reply, and both branches post the same filter arguments (1, 0).
     * Only GAIA also clears autoBtn.
     */
    void AncHigh() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }
        if (immersiveBtn.isSelected()) {
            return;
        }

        immersiveBtn.setSelected(true);
        naturalBtn.setSelected(false);

        //사용자가 Noise Canceling을 조작함
        //사용자의 Noise Canceling 조작 횟수를 증가한다.
        Preference.getInstance().increaseHomeNoiseCancellingUseCount(getContext(), 1.0f);
        if (BaseDeviceManager.isGaiaModel(deviceName)) {
            autoBtn.setSelected(false);
            RxBus.getInstance().post(
                    new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH_FILTER, 1, 0));

        } else {
            RxBus.getInstance().post(
                    new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH_FILTER, 1, 0));
        }

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.ANC_POWER_STRONG);
        }
    }

    /**
     * Same guards as AncHigh. GAIA sends second argument 2 and other devices send 1.
     */
    void AncLow() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (naturalBtn.isSelected()) {
            return;
        }

        naturalBtn.setSelected(true);
        immersiveBtn.setSelected(false);

        //사용자가 Noise Canceling을 조작함
        //사용자의 Noise Canceling 조작 횟수를 증가한다.
        Preference.getInstance().increaseHomeNoiseCancellingUseCount(getContext(), 1.0f);

        if (BaseDeviceManager.isGaiaModel(deviceName)) {
            autoBtn.setSelected(false);
            RxBus.getInstance().post(
                    new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH_FILTER, 1, 2));

        } else {
            RxBus.getInstance().post(
                    new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH_FILTER, 1, 1));
        }

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.ANC_POWER_SOFT);
        }
    }

    /**
     * Acts only for GAIA names. On other devices it returns without posting or counting. The
     * posted arguments (1, 1) are the same ones AncLow sends for devices that are not GAIA.
     */
    void AncAuto() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (BaseDeviceManager.isGaiaModel(deviceName)) {
            if (autoBtn.isSelected()) {
                return;
            }
            autoBtn.setSelected(true);
            immersiveBtn.setSelected(false);
            naturalBtn.setSelected(false);

            //사용자가 Noise Canceling을 조작함
            //사용자의 Noise Canceling 조작 횟수를 증가한다.
            Preference.getInstance().increaseHomeNoiseCancellingUseCount(getContext(), 1.0f);
            RxBus.getInstance().post(
                    new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH_FILTER, 1, 1));

        }
    }

    /**
     * The already-selected check comes before the 800 ms check, so a tap on the selected button
     * does not restart the timer. Lorvevel sends the filter event with -1. T90-series GAIA waits for
     * the in-ear check, other GAIA and Realtek send mode 5 directly. The buttons are not changed
     * here; they follow the status response.
     */
    void ambientSound() {
        if (ambientSound.isSelected()) {
            return;
        }

        // Example: an accepted tap at 1000 ms stores that time, so a tap on off at 1500 ms is
        // rejected (500 < 800) and one at 1800 ms is accepted.
        if (System.currentTimeMillis() - lastClickTime < 800) {
            Timber.d("click to fast"); return;
        }
        lastClickTime = System.currentTimeMillis();

        // Reset so that the next older-UI detail status redraws the sub-mode texts without
        // selecting them.
        aptModeChanged = false;

        //사용자가 Noise Canceling을 조작함
        //사용자의 Noise Canceling 조작 횟수를 증가한다.
        Preference.getInstance().increaseHomeNoiseCancellingUseCount(getContext(), 1.0f);
        // When the name matches none of the three checks, nothing is posted, but the use count and
        // the analytics event still run.
        if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))) {
            RxBus.getInstance().post(
                    new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH_FILTER, 5, -1));
        } else if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))) {
            if (isEarStateRequired(Preference.getInstance().getDeviceName(getContext()))) {
                pendingAncSetType = AncSetType.AMBIENT_SOUND;
                RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);
            } else {
                isAmbientSoundMode = true;
                RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH, 5));
            }
        } else if (BaseDeviceManager.isRealtekModelL(Preference.getInstance().getDeviceName(getContext()))) {
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH, 5));
        }

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.ANC_MODE_AMBIENT);
        }
    }

    /**
     * Same guards as ambientSound. There is no isRealtekModelL branch, since that layout hides
     * this button in onCreateView. On isT90SeriesModel names the request waits for the in-ear
     * check.
     */
    void noiseCancelling() {
        if (noiseCancelling.isSelected()) {
            return;
        }

        if (System.currentTimeMillis() - lastClickTime < 800) {
            Timber.d("click to fast"); return;
        }
        lastClickTime = System.currentTimeMillis();

        //사용자가 Noise Canceling을 조작함
        //사용자의 Noise Canceling 조작 횟수를 증가한다.
        Preference.getInstance().increaseHomeNoiseCancellingUseCount(getContext(), 1.0f);
        if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))) {
            RxBus.getInstance().post(
                    new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH_FILTER, 1, -1));
        } else if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))) {
            if (isEarStateRequired(Preference.getInstance().getDeviceName(getContext()))) {
                pendingAncSetType = AncSetType.NOISE_CANCELLING;
                RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);
            } else {
                isAmbientSoundMode = false;
                RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH, 1));
            }
        }

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.ANC_MODE_ANC);
        }
    }

    /**
     * Same guards as ambientSound. All three device types send mode 0 directly, and there is no
     * in-ear check for off.
     */
    void off() {
        if (off.isSelected()) {
            return;
        }

        if (System.currentTimeMillis() - lastClickTime < 800) {
            Timber.d("click to fast"); return;
        }
        lastClickTime = System.currentTimeMillis();
        //사용자가 Noise Canceling을 조작함
        //사용자의 Noise Canceling 조작 횟수를 증가한다.
        Preference.getInstance().increaseHomeNoiseCancellingUseCount(getContext(), 1.0f);
        if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))) {
            RxBus.getInstance().post(
                    new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH_FILTER, 0, -1));
        } else if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))) {
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH, 0));
        } else if (BaseDeviceManager.isRealtekModelL(Preference.getInstance().getDeviceName(getContext()))) {
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH, 0));
        }

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.ANC_MODE_OFF);
        }
    }

    /**
     * There is no loading or 800 ms guard. With the in-ear check, the already-selected test is
     * left to handleInEarStateResponse. The use count increases even when the tap is ignored at
     * the selection check.
     */
    void normalAptArea() {
        Timber.d("normalAPtarea");

        //사용자가 Noise Canceling을 조작함
        //사용자의 Noise Canceling 조작 횟수를 증가한다.
        Preference.getInstance().increaseHomeNoiseCancellingUseCount(getContext(), 1.0f);

        if (isEarStateRequired(Preference.getInstance().getDeviceName(getContext()))) {
            pendingAncSetType = AncSetType.LISTENING_MODE_MODERATED;
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);
        } else {
            if (listenRadioBtn.isSelected()) {
                return;
            }
            updateAptModeViews(0);
            aptModeChanged = true;
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_DETAIL_STATUS, 0));
        }

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.AMBIENT_LISTEN);
        }

    }

    /**
     * Mirrors normalAptArea with sub-mode 1 and the TALK_MODE pending type.
     */
    void talkThruArea() {
        Timber.d("talkThruArea");

        //사용자가 Noise Canceling을 조작함
        //사용자의 Noise Canceling 조작 횟수를 증가한다.
        Preference.getInstance().increaseHomeNoiseCancellingUseCount(getContext(), 1.0f);

        if (isEarStateRequired(Preference.getInstance().getDeviceName(getContext()))) {
            pendingAncSetType = AncSetType.TALK_MODE;
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);
        } else {
            if (conversationRadioBtn.isSelected()) {
                return;
            }
            updateAptModeViews(1);
            aptModeChanged = true;
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_DETAIL_STATUS, 1));
        }

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.AMBIENT_TALK);
        }
    }

    /**
     * Flips the stored preference and redraws from the new value, so the saved state and the view
     * stay in step across re-creation.
     */
    void expandNoiseCancelling() {
        boolean expand = Preference.getInstance().isExpandedNoiseCancelling(getContext());
        Preference.getInstance().setExpandedNoiseCancelling(getContext(), !expand);
        updateNoiseCancellingExpanded(!expand);
    }

    /**
     * Writes the static field that getCurrentAncMode returns, so every caller sees the latest
     * detail status, not a per-fragment value.
     */
    public void setAncMode(int mode) {
        currentAncMode = mode;
    }
}
