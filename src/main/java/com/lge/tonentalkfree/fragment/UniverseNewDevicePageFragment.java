/*
 * Shows a single button that turns a universe connect mode on or off. The mode starts from the
 * bundle built by newInstance and flips on each click. Each click posts the new mode and an action
 * command on RxBus and stores a widget preference. Connect-mode messages read back from the bus
 * also overwrite the mode. ButterKnife must bind the views in onCreateView before
 * updateButtonState runs, since that method writes to newDeviceBtn.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class UniverseNewDevicePageFragment extends BaseFragment {

    Button newDeviceBtn;
    TextView newDevicedetails;
    FrameLayout universeNDDescription;

    /**
     * 0 means the mode is off and shows the start label; clicks only ever set 0 or 1, and any
     * non-zero value shows the end label.
     */
    private int connectState;

    /**
     * The payload is unboxed to an int, so the message must carry an Integer for this cast to
     * succeed.
     */
    private void onConnectModeReceived(RxMessage rxMessage) throws Exception {
        connectState = (int) rxMessage.payload;
        updateButtonState();
    }

    public static UniverseNewDevicePageFragment newInstance(int connectState) {
        UniverseNewDevicePageFragment fragmentFirst = new UniverseNewDevicePageFragment();
        Bundle args = new Bundle();
        args.putInt("connectState", connectState);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    void updateButtonState() {
        if (connectState == 0) {
            newDeviceBtn.setText(R.string.universe_new_device_btn_start);
            newDeviceBtn.setTextColor(getResources().getColor(R.color.white));
            newDeviceBtn.setBackgroundResource(R.drawable.bg_equalizer_button_save);
        } else {
            newDeviceBtn.setText(R.string.universe_new_device_btn_end);
            newDeviceBtn.setTextColor(getResources().getColor(R.color.black));
            newDeviceBtn.setBackgroundResource(R.drawable.btn_menu_selector);
        }
    }

    /**
     * Example: with connectState 0, a click sets it to 1, posts mode 1 and action command 71,
     * stores true and shows the end label; otherwise it sets 0, posts mode 0 and command 77,
     * stores false and shows the start label.
     */
    void onClickNewDevice() {
        boolean isOn = false;
        if (connectState == 0) {
            isOn = true;
            connectState = 1;
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_UNIVERSE_CONNECT_MODE, connectState));

            // action command matching the new connect mode
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_ACTION_COMMAND, null, 71));
            // The preference write is skipped while the fragment has no activity, but the bus
            // posts above have already gone out.
            if (getActivity() != null) {
                Preference.getInstance().setWidgetUniverseConnectModeOn(getActivity(), isOn);
            }
        } else {

            connectState = 0;
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_UNIVERSE_CONNECT_MODE, connectState));

            // action command matching the new connect mode
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_ACTION_COMMAND, null, 77));
            if (getActivity() != null) {
                Preference.getInstance().setWidgetUniverseConnectModeOn(getActivity(), isOn);
            }
        }
        updateButtonState();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_universe_new_device, container, false);
        ButterKnife.bind(this, view);
        connectState = getArguments().getInt("connectState");
        updateButtonState();

        // Listens until getResumeObservable emits, keeping only REQUEST_SET_UNIVERSE_CONNECT_MODE
        // messages so the button tracks connect-mode requests on the bus.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_UNIVERSE_CONNECT_MODE.asFilter())
                .subscribe(rxMessage -> UniverseNewDevicePageFragment.this.onConnectModeReceived(rxMessage));

        // $name in the detail string is replaced by the stored device name; the frame's content
        // description joins the title and both details with " , " so a screen reader reads them as
        // one item.
        newDevicedetails.setText(getString(R.string.universe_new_device_detail_2).replace("$name", Preference.getInstance().getDeviceName(getContext())));
        universeNDDescription.setContentDescription(getString(R.string.universe_new_device_title) + " , " +
                getString(R.string.universe_new_device_detail_1) + " , " +
                getString(R.string.universe_new_device_detail_2).replace("$name", Preference.getInstance().getDeviceName(getContext())));
        return view;
    }
}
