/*
 * Shows the touch-pad lock state and lets the user flip it, talking to the device only through
 * RxBus events. onCreateView subscribes to five event types: screen refresh and Bluetooth connect
 * trigger a REQUEST_GET_TOUCH_PAD_LOCK, either request type shows the loading view, and
 * RESPONSE_GET_TOUCH_PAD_LOCK hides it and sets the switch. If the device manager is ready it also
 * asks for the current state at once. A tap flips the switch, counts the use, posts the toggle
 * request with the new checked value and logs an on or off event.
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
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeTouchPadLockFragment extends BaseFragment {
    Switch toggleTouchPad;
    View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_touch_pad_lock, container, false);
        ButterKnife.bind(this, view);

        // takeUntil completes this subscription on the first emission of getResumeObservable; the
        // four below share the same bound.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REFRESH_SCREEN.asFilter())
                .subscribe(HomeTouchPadLockFragment::requestTouchPadLockOnRefresh);

        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(HomeTouchPadLockFragment::requestTouchPadLockOnConnect);

        // Requests pass through the bus whoever posts them, so the loading view shows for this
        // fragment's own requests as well as others'.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_TOUCH_PAD_LOCK.asFilter())
                .subscribe(this::showLoadingOnRequest);

        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_TOGGLE_TOUCH_PAD_LOCK.asFilter())
                .subscribe(this::showLoadingOnToggle);

        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_TOUCH_PAD_LOCK.asFilter())
                .subscribe(this::handleTouchPadLockResponse);

        // Posted after the subscriptions above, so showLoadingOnRequest sees this request and the
        // loading view stays until the response.
        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_TOUCH_PAD_LOCK);
        }

        return view;
    }

    void toggleTouchPadContainer() {
        // Flipped before the device answers; a later RESPONSE_GET_TOUCH_PAD_LOCK overwrites it
        // with the device's value.
        toggleTouchPad.setChecked(!toggleTouchPad.isChecked());

        Preference.getInstance().increaseHomeTouchPadLockUseCount(getContext(), 1.0f);
        // Payload is the new checked state, where checked means lock on; this post also reaches
        // showLoadingOnToggle.
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_TOGGLE_TOUCH_PAD_LOCK, toggleTouchPad.isChecked()));

        // Event logging is skipped while no base state info is available.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), toggleTouchPad.isChecked() ? EventName.TOUCHPAD_LOCK_ON : EventName.TOUCHPAD_LOCK_OFF);
        }
    }

    /**
     * Refresh and connect both re-request the state; static because no fragment field is touched.
     */
    private static void requestTouchPadLockOnRefresh(RxMessage message) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_TOUCH_PAD_LOCK);
    }

    private static void requestTouchPadLockOnConnect(RxMessage message) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_TOUCH_PAD_LOCK);
    }

    private void showLoadingOnRequest(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    private void showLoadingOnToggle(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    private void handleTouchPadLockResponse(RxMessage message) throws Exception {
        loading.setVisibility(View.GONE);
        // The payload must be a Byte; any non-zero value checks the switch, so 1 shows locked and
        // 0 unlocked.
        toggleTouchPad.setChecked((byte) message.payload != 0);
    }
}
