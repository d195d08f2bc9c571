/*
 * Shows and controls the headset's ambient-sound (pass-through) setting through RxBus request and
 * response events. The screen takes one of two shapes by device. On detail-mode devices the gain
 * seek bar is hidden, and a status response shows or hides the listen/conversation picker. On
 * other devices a status response is chained into a gain request, and the gain response sets the
 * three-step seek bar. A request on the bus shows the spinner, and the final response hides it and
 * reports that the menu's data arrived. User actions flip the UI first, then post set requests to
 * the bus.
 */
package com.lge.tonentalkfree.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.bean.AptInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.util.SystemUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import timber.log.Timber;

public class HomeAmbientSoundFragment extends BaseFragment {
    /**
     * Empty until onCreateView reads the stored device address; it decides which of the two screen
     * layouts is used.
     */
    String deviceAddress = "";
    Switch toggleAmbientSound;
    ImageView soundMin;
    ImageView soundMax;
    SeekBar seekBar;
    View loading;
    View conversationModeConatiner;
    View listenRadioBtn;
    View listenImage;
    View listenTitleText;
    TextView listenBodyText;
    View conversationRadioBtn;
    View conversationImage;
    View conversationTitleText;
    TextView conversationBodyText;
    View normalAptArea;
    View talkThruArea;
    View seekbarContainer;
    TextView ambientSoundDetail;
    /**
     * 0 for listen and 1 for conversation, as last applied by updateAptSelection.
     */
    int currentAptMode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_ambient_sound, container, false);
        ButterKnife.bind(this, view);

        deviceAddress = Preference.getInstance().getDeviceAddress(getContext());
        // Detail-mode devices pick a listen or conversation mode instead of a gain level, so the
        // seek bar row is removed and never set up.
        if ( BaseDeviceManager.isAptDetailModeDevice(deviceAddress) ) {
            seekbarContainer.setVisibility(View.GONE);

            String caution = getString(R.string.ambient_sounds_control_details_caution);
            // The caution is appended on a new line, in parentheses, after the detail text already
            // in the layout.
            ambientSoundDetail.append("\n(" + caution + ")");
        } else {
            setupSeekBar();
        }

        // Each subscription ends when getResumeObservable emits, and every handler touches bound
        // views, so the views must be bound before these lines run.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REFRESH_SCREEN.asFilter())
                .subscribe(message -> requestAptStatus(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(message -> requestAptStatusOnConnect(message));

        // Any status request on the bus shows the spinner, including the ones posted by the
        // refresh and connect handlers and the one posted below.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_APT_STATUS.asFilter())
                .subscribe(message -> showLoading(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_APT_STATUS.asFilter())
                .subscribe(message -> onAptStatusResponse(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_APT_GAIN.asFilter())
                .subscribe(message -> onAptGainResponse(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS.asFilter())
                .subscribe(message -> onAptDetailStatusResponse(message));

        // Without a connected device no status is requested, so the controls keep their layout
        // defaults.
        if ( BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isConnected() ) {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_APT_STATUS);
        }
        return view;
    }


    private void setupSeekBar() {
        // Three positions, 0 to 2, each mapped to a gain by progressToGain.
        seekBar.setMax(2);
        // The layout's original description is captured once, so later updates rebuild from it
        // rather than appending to an already-extended string.
        final String SeekBarContent = (String)seekBar.getContentDescription();
        // Steps are announced 1-based: progress 0 reads as step 1.
        final String s = Integer.toString(seekBar.getProgress() + 1);    // SeekBar 내용 1, 2, 3
        seekBar.setContentDescription(SeekBarContent+", "+s+getString(R.string.step));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Timber.d("onProgressChanged - progress : " + seekBar.getProgress() * 5 + ", fromUser: " + fromUser);
                // With accessibility on, each user change is announced and sent immediately;
                // onStopTrackingTouch sends only when accessibility is off, so a single user
                // change goes out through exactly one of the two paths.
                if(fromUser) {
                    if (SystemUtil.isAccessibilityEnabled(getActivity())) {
                        final String s1 = getString(R.string.listen_to_ambient_sounds) + ", " + (seekBar.getProgress() + 1) + getString(R.string.step);
                        SystemUtil.announceForAccessibility(getActivity(), s1);
                        Preference.getInstance().increaseHomeAmbientSoundUseCount(getContext(), 1.0f);
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_GAIN, progressToGain(seekBar.getProgress())));
                    }
                }
                // The description is refreshed on every change, including the programmatic
                // setProgress from a gain response.
                final String s1 = Integer.toString(seekBar.getProgress() + 1);
                seekBar.setContentDescription(SeekBarContent+", "+s1+getString(R.string.step));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Timber.d("onStartTrackingTouch - progress : " + seekBar.getProgress() * 5);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (false == SystemUtil.isAccessibilityEnabled(getActivity())) {
                    Preference.getInstance().increaseHomeAmbientSoundUseCount(getContext(), 1.0f);
                    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_GAIN, progressToGain(seekBar.getProgress())));
                }
                final String s1 = Integer.toString(seekBar.getProgress()+1);
                seekBar.setContentDescription(SeekBarContent+", "+s1+getString(R.string.step));
            }
        });
    }

    /**
     * Maps progress 0, 1 and 2 to gains 13, 14 and 15; any other progress also yields 13.
     */
    private int progressToGain(int progress) {
        return progress == 1 ? 14 : (progress == 2 ? 15 : 13);
    }

    /**
     * The inverse of progressToGain: gain 14 gives 1, 15 gives 2, and any other gain, including
     * 13, gives 0.
     */
    private int gainToProgress(int gain) {
        return gain == 14 ? 1 : (gain == 15 ? 2 : 0);
    }

    /**
     * The payload is ignored; a screen refresh just re-posts the status request, which the loading
     * subscriber also sees.
     */
    private static void requestAptStatus(RxMessage message) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_APT_STATUS);
    }

    private static void requestAptStatusOnConnect(RxMessage message) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_APT_STATUS);
    }

    private void showLoading(RxMessage message)  throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * The payload is the pass-through state: 0 means off and 5 means on, matching the values
     * toggleAmbientSoundContainer sends; any other value leaves the switch as it is.
     */
    private void onAptStatusResponse(RxMessage message) throws Exception {
        Timber.d("RESPONSE_GET_APT_STATUS : " + (Integer) message.payload);

        if (BaseDeviceManager.isAptDetailModeDevice(deviceAddress)) {
            notifyUiDataChecked();

            // On detail-mode devices this is the last response in the chain, so the spinner is
            // hidden here.
            loading.setVisibility(View.GONE);
            if ((Integer) message.payload == 0) {
                toggleAmbientSound.setChecked(false);
                conversationModeConatiner.setVisibility(View.GONE);
            } else if ((Integer) message.payload == 5) {
                toggleAmbientSound.setChecked(true);
                conversationModeConatiner.setVisibility(View.VISIBLE);
            }

        } else {
            if ((Integer) message.payload == 0) {
                toggleAmbientSound.setChecked(false);

            } else if ((Integer)message.payload == 5) {
                toggleAmbientSound.setChecked(true);
            }
            // On gain devices the spinner stays visible; the gain request is chained, and
            // onAptGainResponse finishes the update.
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_APT_GAIN);
        }

    }

    /**
     * The device gain is shown only while the switch is on; with it off, the bar is reset to 0 and
     * the bar and both end icons are disabled. For example, gain 15 with the switch on gives
     * progress 2 with the controls enabled.
     */
    private void onAptGainResponse(RxMessage message) throws Exception {
        notifyUiDataChecked();

        loading.setVisibility(View.GONE);
        if (toggleAmbientSound.isChecked()) {
            AptInfo aptInfo = (AptInfo) message.payload;
            seekBar.setProgress(gainToProgress(aptInfo.aptGain));
        } else {
            seekBar.setProgress(0);
        }
        seekBar.setEnabled(toggleAmbientSound.isChecked());
        soundMin.setEnabled(toggleAmbientSound.isChecked());
        soundMax.setEnabled(toggleAmbientSound.isChecked());
    }

    private void onAptDetailStatusResponse(RxMessage message) throws Exception {
        notifyUiDataChecked();

        loading.setVisibility(View.GONE);

        Timber.d("RESPONSE_GET_APT_DETAIL_STATUS : " + (Integer) message.payload);
        // -1 leaves the current selection untouched, but the spinner has already been hidden
        // above.
        if ((Integer) message.payload != -1){
            updateAptSelection((Integer) message.payload);
        }else{
            Timber.d("sendCommand - ANCTimeOut : GONE");
        }

    }

    /**
     * Tells the connection check that this menu has received its data; it is posted by every
     * response handler that ends a loading cycle.
     */
    private void notifyUiDataChecked() {
        RxBus.getInstance().post(new RxMessage(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK, ConnectedHomeUiDataReceivedCheck.MenuType.AMBIENT_SOUND.getConstants()));
    }

    /**
     * The switch flips before the device answers, and the spinner shows until the next status
     * response. The new state goes out as 5 (on) or 0 (off), the same codes onAptStatusResponse
     * reads back.
     */
    void toggleAmbientSoundContainer() {
        toggleAmbientSound.setChecked(!toggleAmbientSound.isChecked());
        loading.setVisibility(View.VISIBLE);
        Preference.getInstance().increaseHomeAmbientSoundUseCount(getContext(), 1.0f);
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_DSP_PASS_THROUGH, toggleAmbientSound.isChecked() ? 5 : 0));

        // The event is logged only when base and state info is present.
        if(StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventName eventName = EventName.ANC_MODE_OFF;
            if (toggleAmbientSound.isChecked())
                eventName = EventName.ANC_MODE_AMBIENT;
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), eventName);
        }
    }

    /**
     * 0 selects listen and 1 selects conversation; any other value changes nothing. The unselected
     * body text uses the same grey with an 0x80 alpha, so it shows at about half opacity.
     */
    private void updateAptSelection(int aptType) {
        switch (aptType) {
            case 0 :
                listenRadioBtn.setSelected(true);
                listenImage.setSelected(true);
                listenTitleText.setSelected(true);
                listenBodyText.setTextColor(Color.parseColor("#707070"));
                conversationRadioBtn.setSelected(false);
                conversationImage.setSelected(false);
                conversationTitleText.setSelected(false);
                conversationBodyText.setTextColor(Color.parseColor("#80707070"));
                currentAptMode = 0;
                break;
            case 1 :
                listenRadioBtn.setSelected(false);
                listenImage.setSelected(false);
                listenTitleText.setSelected(false);
                listenBodyText.setTextColor(Color.parseColor("#80707070"));
                conversationRadioBtn.setSelected(true);
                conversationImage.setSelected(true);
                conversationTitleText.setSelected(true);
                conversationBodyText.setTextColor(Color.parseColor("#707070"));
                currentAptMode = 1;
                break;
        }
    }

    void normalAptArea() {

        // Tapping the option that is already selected does nothing, so no duplicate request or
        // count is sent.
        if ( listenRadioBtn.isSelected() ) return;

        // The selection is shown before the request is sent; the device's reply later goes through
        // onAptDetailStatusResponse and reapplies it.
        updateAptSelection(0);
        Timber.d( "normalAPtarea");
        Preference.getInstance().increaseHomeAptDetailUseCount(getContext(),1.0f);
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_DETAIL_STATUS, 0));
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.AMBIENT_LISTEN);
        }
    }

    void talkThruArea() {
        // As in normalAptArea, a tap on the current choice sends nothing.
        if ( conversationRadioBtn.isSelected() ) return;

        updateAptSelection(1);
        Preference.getInstance().increaseHomeAptDetailUseCount(getContext(),1.0f);
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_APT_DETAIL_STATUS, 1));
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.AMBIENT_TALK);
        }
    }

}
