/*
 * Shows the touch-pad setting card, where a checked switch means the touch pad is enabled, the
 * inverse of the device's lock flag, and opens the detail settings screen. Like the lock card it
 * listens on RxBus until getResumeObservable emits: refresh and Bluetooth connect request the lock
 * state, either request shows the loading view, and the response hides it, sets the switch to
 * not-locked, updates the detail row to match and posts a TOUCH_SETTING status check. When the
 * device manager is ready it requests the state right away. A toggle tap posts the inverted value
 * as the lock request and logs it.
 */
package com.lge.tonentalkfree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.activity.TouchPadSettingActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeTouchPadSettingFragment extends BaseFragment {
    Switch touchPadToggle;
    View loading;
    FrameLayout touchPad;
    View layoutTouchPadDetailSetting;
    ImageView imageViewTouchPadDetailArrow;
    TextView textViewTouchPadDetailSettingTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_touch_pad_setting, container, false);
        ButterKnife.bind(this, view);

        // Each subscription ends when getResumeObservable emits; all are set before the initial
        // request below, so that request shows the loading view.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REFRESH_SCREEN.asFilter())
                .subscribe(HomeTouchPadSettingFragment::requestTouchPadLockOnRefresh);

        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(HomeTouchPadSettingFragment::requestTouchPadLockOnConnect);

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

        // Without a ready device manager the switch keeps its layout default until a refresh or
        // connect event arrives.
        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_TOUCH_PAD_LOCK);
        }

        return view;
    }

    /**
     * Opening the detail screen counts as a use of this card, on the same counter the toggle
     * increments.
     */
    void touchPadDetailSetting() {
        Preference.getInstance().increaseHomeTouchPadSettingUseCount(getContext(),1.0f);
        startActivityWithIntent(new Intent(getContext(), TouchPadSettingActivity.class));
    }

    void touchPadToggleContainer() {
        // Flipped locally at once; the next response sets it again from the device's value.
        touchPadToggle.setChecked(!touchPadToggle.isChecked());
        // Adds 1.0 to the same counter touchPadDetailSetting uses.
        Preference.getInstance().increaseHomeTouchPadSettingUseCount(getContext(), 1.0f);

        // The switch shows "enabled", so the lock request carries the inverse
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_TOGGLE_TOUCH_PAD_LOCK, !touchPadToggle.isChecked()));

        // Logging follows the lock meaning: an unchecked switch, i.e. touch pad disabled, logs
        // TOUCHPAD_LOCK_ON.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), !touchPadToggle.isChecked() ? EventName.TOUCHPAD_LOCK_ON : EventName.TOUCHPAD_LOCK_OFF);
        }
    }

    /**
     * Refresh and connect each post a fresh state request; static since no view is touched.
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

    /**
     * Runs for every RESPONSE_GET_TOUCH_PAD_LOCK on the bus, including ones caused by another
     * card's request.
     */
    private void handleTouchPadLockResponse(RxMessage message) throws Exception {
        // TouchPad Lock -> Connected Home UI Data Status Check
        sendTouchSettingStatusCheck();
        loading.setVisibility(View.GONE);
        // The payload must be a Byte: 0 (unlocked) checks the switch, any other value such as 1
        // (locked) unchecks it.
        touchPadToggle.setChecked((byte) message.payload == 0);

        // Passes the new checked state to CommonUtils so the detail row follows the switch; it
        // must run after setChecked.
        CommonUtils.setViewTreeEnabledWithAlpha(layoutTouchPadDetailSetting, touchPadToggle.isChecked());
    }

    /**
     * Posts CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK with the TOUCH_SETTING menu constant as
     * payload; called on every response, before the views change.
     */
    private void sendTouchSettingStatusCheck(){
        RxBus.getInstance().post(new RxMessage(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK, ConnectedHomeUiDataReceivedCheck.MenuType.TOUCH_SETTING.getConstants()));
    }
}
