/*
 * Shows and toggles the headset's auto-play setting over RxBus. When the view is created, it
 * subscribes until getResumeObservable emits, and asks for the current state if a device is
 * connected. Both the get request and the toggle request show the spinner. The get response hides
 * the spinner and sets the switch. A tap flips the switch at once and posts the new state as a
 * toggle request.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeAutoPlayFragment extends BaseFragment {
    Switch toggleAutoPlay;
    View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_auto_play, container, false);
        ButterKnife.bind(this, view);

        // Each subscription ends when getResumeObservable emits; the handlers use the views bound
        // above.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REFRESH_SCREEN.asFilter())
                .subscribe(message -> requestAutoPlayStatus(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(message -> requestAutoPlayStatusOnConnect(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_AUTO_PLAY.asFilter())
                .subscribe(message -> showLoading(message));

        // The toggle posted by toggleAutoPlayContainer comes back through this filter, so each tap
        // shows the spinner until the next get response.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_TOGGLE_AUTO_PLAY.asFilter())
                .subscribe(message -> showLoadingOnToggle(message));

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_AUTO_PLAY.asFilter())
                .subscribe(message -> onAutoPlayResponse(message));

        // With no connected device no request is posted, and the switch keeps its layout default.
        if ( BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isConnected() ) {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_AUTO_PLAY);
        }
        return view;
    }

    /**
     * The payload is ignored; a refresh re-posts the get request, which in turn shows the spinner.
     */
    private static void requestAutoPlayStatus(RxMessage message) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_AUTO_PLAY);
    }

    private static void requestAutoPlayStatusOnConnect(RxMessage message) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_AUTO_PLAY);
    }

    private void showLoading(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    private void showLoadingOnToggle(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    private void onAutoPlayResponse(RxMessage message) throws Exception {
        loading.setVisibility(View.GONE);
        // The payload is a Byte: 1 unchecks the switch, and any other value checks it. For
        // example, 0 turns auto-play on in the UI.
        toggleAutoPlay.setChecked((Byte)message.payload == 1 ? false : true);
    }

    void toggleAutoPlayContainer() {
        // The switch is flipped before sending, so the Boolean posted is the new state, not the
        // old one.
        toggleAutoPlay.setChecked(!toggleAutoPlay.isChecked());
        Preference.getInstance().increaseHomeAutoPlayUseCount(getContext(), 1.0f);
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_TOGGLE_AUTO_PLAY, toggleAutoPlay.isChecked()));
    }
}
