/*
 * Shows a collapsible panel of four equalizer preset buttons and keeps the selected one in step
 * with the device through RxBus events. onCreateView subscribes to refresh, connect, get-request,
 * set-request and get-response events, and asks for the current preset at once when the device
 * manager is ready. Either request event shows the loading view, which blocks preset taps until a
 * RESPONSE_GET_EQ brings a mode number, hides loading and selects the matching button. A tap
 * selects its preset locally, posts REQUEST_SET_EQ with its mode number, counts the use and may
 * log an event; help explains the selected preset in a dialog.
 */
package com.lge.tonentalkfree.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import timber.log.Timber;

public class HomeEqualizerBesFragment extends BaseFragment {

    /**
     * Mode numbers as carried in REQUEST_SET_EQ and RESPONSE_GET_EQ payloads; each one maps to one
     * button and one help text.
     */
    private final int MERIDIAN1_MODE = 0;
    private final int MERIDIAN2_MODE = 1;
    private final int MERIDIAN3_MODE = 2;
    private final int MERIDIAN4_MODE = 3;

    AppCompatButton meridian1;
    AppCompatButton meridian2;
    AppCompatButton meridian3;
    AppCompatButton meridian4;
    View loading;

    View layoutEqualizerMain;
    ImageView arrow;
    TextView equalizerTitle;
    View help;

    /**
     * Last known preset. -1 matches no button, so until the first response or tap nothing is
     * selected and a tap on any preset goes through.
     */
    private int meridianMode = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_equalizer_bes, container, false);
        ButterKnife.bind(this, view);

        // Each subscription lasts until getResumeObservable emits; the handlers touch the bound
        // views, so the subscriptions are made after ButterKnife.bind.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REFRESH_SCREEN.asFilter())
                .subscribe(message -> onRefreshScreen(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(message -> onBtConnected(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_EQ.asFilter())
                .subscribe(message -> onRequestGetEq(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_EQ.asFilter())
                .subscribe(message -> onRequestSetEq(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_EQ.asFilter())
                .subscribe(message -> onResponseGetEq(message));

        // getInstance may return null, so it is checked before isReady; when not ready the preset
        // is fetched later on REFRESH_SCREEN or BT_CONNECTED.
        if(BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()){
            requestEqualizerState();
        }


        // The panel opens in the expanded state saved in preferences, and collapsed when no
        // activity is attached.
        updateExpandedView(isExpandedSaved());

        return view;
    }

    private void requestEqualizerState() {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_EQ);
    }

    private boolean isExpandedSaved() {
        return getActivity() != null ? Preference.getInstance().isExpandedEqualizer(getActivity()) : false;
    }

    /**
     * A screen refresh and a new Bluetooth connection both lead to a fresh query of the preset.
     */
    private void onRefreshScreen(RxMessage message) throws Exception {
        requestEqualizerState();
    }

    private void onBtConnected(RxMessage message) throws Exception {
        requestEqualizerState();
    }

    /**
     * Loading stays visible until onResponseGetEq hides it, and while visible the preset buttons
     * ignore taps.
     */
    private void onRequestGetEq(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * A set request shows loading too, and only a RESPONSE_GET_EQ hides it again, so the buttons
     * stay locked until one arrives.
     */
    private void onRequestSetEq(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    private void onResponseGetEq(RxMessage message) throws Exception {
        // Reports, tagged with the equalizer menu type, that equalizer data has reached this
        // screen.
        sendUiDataStatusCheckOk();

        // The payload is unboxed as an Integer, so a null or non-Integer payload throws; a number
        // outside 0 to 3 is stored but leaves every button unselected.
        meridianMode = (int) message.payload;
        Timber.d("RESPONSE_GET_EQ - meridianMode : " + meridianMode);

        loading.setVisibility(View.GONE);
        selectMeridian(meridianMode);
    }

    private void sendUiDataStatusCheckOk() {
        RxBus.getInstance().post(new RxMessage(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK,
                ConnectedHomeUiDataReceivedCheck.MenuType.EQUALIZER.getConstants()));
    }

    /**
     * Collapsing hides the panel with GONE so it takes no space, but help only with INVISIBLE so
     * it keeps its space. The arrow's content description is the title plus the action a tap will
     * do, for example the title followed by the hide string while expanded.
     */
    private void updateExpandedView(boolean expanded) {
        if (expanded) {
            arrow.setImageResource(R.drawable.ic_up_arrow);
            layoutEqualizerMain.setVisibility(View.VISIBLE);
            help.setVisibility(View.VISIBLE);

            String accessibilityContentDescription = equalizerTitle.getText() + " " + getString(R.string.accessibility_hide);
            arrow.setContentDescription(accessibilityContentDescription);

        } else {
            arrow.setImageResource(R.drawable.ic_down_arrow);
            layoutEqualizerMain.setVisibility(View.GONE);
            help.setVisibility(View.INVISIBLE);

            String accessibilityContentDescription = equalizerTitle.getText() + " " + getString(R.string.accessibility_show);
            arrow.setContentDescription(accessibilityContentDescription);
        }
    }

    private void clearMeridianSelection() {
        meridian1.setSelected(false);
        meridian2.setSelected(false);
        meridian3.setSelected(false);
        meridian4.setSelected(false);
    }

    /**
     * All four buttons are cleared first so at most one ends up selected; meridianMode is updated
     * even for an unknown mode.
     */
    private void selectMeridian(int mode) {
        clearMeridianSelection();

        meridianMode = mode;

        View menuItem = null;
        switch (mode) {
            case MERIDIAN1_MODE:
                menuItem = meridian1;
                break;
            case MERIDIAN2_MODE:
                menuItem = meridian2;
                break;
            case MERIDIAN3_MODE:
                menuItem = meridian3;
                break;
            case MERIDIAN4_MODE:
                menuItem = meridian4;
                break;
            default:
                // Unknown mode: leave every button unselected
                return;
        }

        menuItem.setSelected(true);
    }

    /**
     * The stored flag is read, flipped and saved, and the view is redrawn from the new value, so
     * the choice is kept for the next time the view is created.
     */
    void expandEqualizer() {
        boolean isExpanded = Preference.getInstance().isExpandedEqualizer(getContext());
        Preference.getInstance().setExpandedEqualizer(getContext(), !isExpanded);
        updateExpandedView(!isExpanded);
    }

    /**
     * With meridianMode still -1 no case matches, so the dialog shows an empty title with the
     * first explanation text.
     */
    void help() {
        String title = "";
        int messageId = R.string.sound_explanation_1;

        switch (meridianMode) {
            case MERIDIAN1_MODE:
                title = meridian1.getText().toString();
                messageId = R.string.sound_explanation_1;
                break;
            case MERIDIAN2_MODE:
                title = meridian2.getText().toString();
                messageId = R.string.sound_explanation_2;
                break;
            case MERIDIAN3_MODE:
                title = meridian3.getText().toString();
                messageId = R.string.sound_explanation_3;
                break;
            case MERIDIAN4_MODE:
                title = meridian4.getText().toString();
                messageId = R.string.sound_explanation_4;
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(messageId);
        // The confirm button only dismisses the dialog; it carries no other action.
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    void meridian1() {
        // Taps are ignored while a get or set request is pending, which the visible loading view
        // marks.
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        // Re-tapping the current preset sends nothing and adds nothing to the use count.
        if (meridianMode == MERIDIAN1_MODE) {
            return;
        }

        // The button is selected at once, before any response from the device; a later
        // RESPONSE_GET_EQ reselects whatever mode the device reports.
        selectMeridian(MERIDIAN1_MODE);
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, Integer.valueOf(MERIDIAN1_MODE)));
        // Each preset change adds 1.0 to the stored home equalizer use count.
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        // The event is logged only when base and state info is available.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_NORMAL);
        }
    }

    /**
     * Same flow as meridian1, with mode 1 and event EQ_BASS_BOOST.
     */
    void meridian2() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (meridianMode == MERIDIAN2_MODE) {
            return;
        }

        selectMeridian(MERIDIAN2_MODE);
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, Integer.valueOf(MERIDIAN2_MODE)));
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_BASS_BOOST);
        }
    }

    /**
     * Same flow as meridian1, with mode 2 and event EQ_ETC.
     */
    void meridian3() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (meridianMode == MERIDIAN3_MODE) {
            return;
        }

        selectMeridian(MERIDIAN3_MODE);
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, Integer.valueOf(MERIDIAN3_MODE)));
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_ETC);
        }
    }

    /**
     * Same flow as meridian1, with mode 3 and event EQ_TREBLE_BOOST.
     */
    void meridian4() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (meridianMode == MERIDIAN4_MODE) {
            return;
        }

        selectMeridian(MERIDIAN4_MODE);
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, Integer.valueOf(MERIDIAN4_MODE)));
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_TREBLE_BOOST);
        }
    }
}
