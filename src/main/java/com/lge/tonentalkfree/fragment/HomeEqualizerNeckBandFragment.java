/*
 * Shows the neckband equalizer card on the home screen, with three preset buttons for modes 0, 1
 * and 2, a loading view, a help dialog and an expand arrow whose state is stored in Preference.
 * Data moves over RxBus: the fragment posts REQUEST_GET_EQ, and RESPONSE_GET_EQ carries the
 * current mode into meridianMode and redraws the buttons. A tap selects a mode locally and posts
 * REQUEST_SET_EQ. This fragment's own listener for that event shows loading, which blocks further
 * taps until a GET request or response hides it.
 */
package com.lge.tonentalkfree.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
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
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class HomeEqualizerNeckBandFragment extends BaseFragment {

    AppCompatButton meridian1;

    AppCompatButton meridian2;

    AppCompatButton meridian3;

    View loading;


    TextView equalizerTitle;

    View help;

    ImageView arrow;

    View layoutEqualizerMain;

    /**
     * The last mode known to this fragment. It is -1 until a response or a tap sets it.
     */
    private int meridianMode = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_equalizer_neck_band, container, false);
        ButterKnife.bind(this, view);

        initEqualizerTitle();

        // Subscribing before requestEqualizer puts this fragment's GET listeners in place before
        // the first request is posted.
        subscribeRxEvents();

        loading.setVisibility(View.GONE);

        // The request is sent only when the device manager exists and reports ready. Otherwise the
        // card waits for a REFRESH_SCREEN or BT_CONNECTED event to ask again.
        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
            requestEqualizer();
        }

        return view;
    }

    /**
     * Clears the selection and restores the normal text colors and clickability. This undoes both
     * an earlier selection and the grayed-out state that selectMeridianMode sets for unknown
     * modes.
     */
    private void resetMeridianButtons() {
        meridian1.setSelected(false);
        meridian2.setSelected(false);
        meridian3.setSelected(false);

        meridian1.setTextColor(getResources().getColorStateList(R.color.color_btn_menu_selector));
        meridian2.setTextColor(getResources().getColorStateList(R.color.color_btn_menu_selector));
        meridian3.setTextColor(getResources().getColorStateList(R.color.color_btn_menu_selector));
        meridian1.setClickable(true);
        meridian2.setClickable(true);
        meridian3.setClickable(true);
    }

    private void requestEqualizer() {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_EQ);
    }

    private void subscribeRxEvents() {
        // Each subscription ends when the observable from getResumeObservable emits. All five
        // subscriptions listen on the same bus and differ only in the event filter.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REFRESH_SCREEN.asFilter())
                .subscribe(this::onRefreshScreen);

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(this::onBtConnected);

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_EQ.asFilter())
                .subscribe(this::onGetEqRequest);

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_EQ.asFilter())
                .subscribe(this::onSetEqRequest);

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_EQ.asFilter())
                .subscribe(this::onResponseGetEq);
    }

    private void initEqualizerTitle() {
        // The content description is the visible title, a comma, the R.string.title text and " 1".
        equalizerTitle.setContentDescription(equalizerTitle.getText() + ", " + getString(R.string.title) + " 1");

        updateExpandedState(isEqualizerExpanded());
    }

    private boolean isEqualizerExpanded() {
        // Without an activity the stored flag can't be read, so the card is treated as collapsed.
        if (getActivity() != null)
            return Preference.getInstance().isExpandedEqualizer(getActivity());
        else
            return false;
    }

    private void onRefreshScreen(RxMessage message) throws Exception {
        requestEqualizer();
    }

    private void onBtConnected(RxMessage message) throws Exception {
        requestEqualizer();
    }

    private void onGetEqRequest(RxMessage message) throws Exception {
        loading.setVisibility(View.GONE);
    }

    private void onSetEqRequest(RxMessage message) throws Exception {
        // Loading stays visible until a GET request or response arrives. While it is visible, the
        // three button handlers return at once.
        loading.setVisibility(View.VISIBLE);
    }

    private void onResponseGetEq(RxMessage message) throws Exception {
        sendUiDataStatusCheckOk();

        // The payload must be an Integer, or the cast fails. For payload 1, meridian2 becomes
        // selected; for 5, all three buttons turn gray and unclickable.
        int meridianMode = (int) message.payload;
        this.meridianMode = meridianMode;
        Timber.d("RESPONSE_GET_EQ - meridianMode : " + this.meridianMode);
        loading.setVisibility(View.GONE);
        selectMeridianMode(meridianMode);
    }

    private void showNormalExplanation(Long aLong) throws Exception {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.sound_explanation_neckband_normal));
    }

    private void showBassBoostExplanation(Long aLong) throws Exception {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.sound_explanation_3));
    }

    private void showTrebleBoostExplanation(Long aLong) throws Exception {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.sound_explanation_4));
    }

    /**
     * 음질 Menu Option 확인 완료 이벤트
     */
    private void sendUiDataStatusCheckOk() {
        RxBus.getInstance().post(
                new RxMessage(
                        RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK,
                        ConnectedHomeUiDataReceivedCheck.MenuType.EQUALIZER.getConstants()));
    }

    // region Event Handlers

    void expandEqualizer() {
        // Reads the stored flag, writes its inverse and applies it, so each tap flips the card.
        boolean expanded = Preference.getInstance().isExpandedEqualizer(getContext());
        Preference.getInstance().setExpandedEqualizer(getContext(), !expanded);

        updateExpandedState(!expanded);
    }

    /**
     * Collapsing hides the body with GONE but hides help with INVISIBLE, so the help icon keeps
     * its space. The arrow's description tells screen readers whether a tap will hide or show the
     * card.
     */
    private void updateExpandedState(boolean expanded) {
        if (expanded) {
            arrow.setImageResource(R.drawable.ic_up_arrow);
            layoutEqualizerMain.setVisibility(View.VISIBLE);
            help.setVisibility(View.VISIBLE);

            arrow.setContentDescription(equalizerTitle.getText() + " " + getString(R.string.accessibility_hide));
        } else {
            arrow.setImageResource(R.drawable.ic_down_arrow);
            layoutEqualizerMain.setVisibility(View.GONE);
            help.setVisibility(View.INVISIBLE);

            arrow.setContentDescription(equalizerTitle.getText() + " " + getString(R.string.accessibility_show));
        }
    }

    /**
     * The title and message follow the last known mode. While meridianMode is still -1, the title
     * is empty and the message is the normal explanation.
     */
    void help() {
        String title = "";
        int message = R.string.sound_explanation_neckband_normal;

        if (meridianMode == 0) {
            title = meridian1.getText().toString();
            message = R.string.sound_explanation_neckband_normal;
        } else if (meridianMode == 1) {
            title = meridian2.getText().toString();
            message = R.string.sound_explanation_3;
        } else if (meridianMode == 2) {
            title = meridian3.getText().toString();
            message = R.string.sound_explanation_4;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    void meridian1() {
        // A visible loading view means a set request is pending, so the tap is ignored entirely,
        // including the snackbar.
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        // The explanation snackbar is scheduled 500 ms later on the main thread, even when mode 0
        // is already selected. The subscription is kept in stopDisposables.
        stopDisposables.add(Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::showNormalExplanation));

        if (meridianMode == 0) {
            return;
        }

        // The button is selected before the request is posted, so the UI changes without waiting
        // for the device. A later RESPONSE_GET_EQ overwrites this selection.
        selectMeridianMode(0);

        // Posting REQUEST_SET_EQ also reaches this fragment's own listener, which shows loading.
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 0));

        // The usage count grows by 1.0 only on an actual change, because a repeat tap on the
        // selected mode returned above.
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

        // The analytics event is logged only when base and state info are present.
        if (null != StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo()) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_NORMAL);
        }
    }

    void meridian2() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        // Same flow as meridian1, with mode 1 and the bass boost explanation.
        stopDisposables.add(Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::showBassBoostExplanation));

        if (meridianMode == 1) {
            return;
        }

        selectMeridianMode(1);

        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 1));

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

        if (null != StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo()) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_BASS_BOOST);
        }
    }

    void meridian3() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        // Same flow as meridian1, with mode 2 and the treble boost explanation.
        stopDisposables.add(Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::showTrebleBoostExplanation));

        if (meridianMode == 2) {
            return;
        }

        selectMeridianMode(2);

        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 2));

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

        if (null != StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo()) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_TREBLE_BOOST);
        }
    }

    // endregion Event Handlers

    private void selectMeridianMode(int meridian) {
        // Starting from the reset state each time means exactly one button is selected for modes 0
        // to 2. For any other value, such as -1, all three buttons are grayed and made unclickable
        // until a valid mode arrives.
        resetMeridianButtons();

        meridianMode = meridian;
        if (meridian == 0) {
            meridian1.setSelected(true);
        } else if (meridian == 1) {
            meridian2.setSelected(true);
        } else if (meridian == 2) {
            meridian3.setSelected(true);
        }else {
            meridian1.setTextColor(Color.GRAY);
            meridian2.setTextColor(Color.GRAY);
            meridian3.setTextColor(Color.GRAY);

            meridian1.setClickable(false);
            meridian2.setClickable(false);
            meridian3.setClickable(false);
        }
    }
}
