/*
 * Shows whether a plug-wireless item is connected, choosing text, colour, icon and an
 * accessibility description from the PDLInfo passed through newInstance. onCreateView binds the
 * views, reads the bundle, subscribes to RESPONSE_SET_UNIVERSE_FRAGMENT messages on RxBus and
 * draws once. Each matching message redraws through updateUi. The stored PDLInfo is not replaced
 * by those messages, so a redraw only picks up a changed device name.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.bean.PDLInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import timber.log.Timber;

public class UniversePwPageFragment extends BaseFragment {

    TextView pwTitle;
    TextView pwDescription1;
    TextView pwDescription2;
    TextView pwConnectState;
    ImageView pwIcon;
    FrameLayout universePWDescription;

    int position;
    PDLInfo pdlInfo;

    /**
     * The message's payload is ignored; only its arrival triggers the redraw.
     */
    private void onResponseReceived(RxMessage rxMessage) throws Exception {
        Timber.d("RESPONSE_SET_UNIVERSE_FRAGMENT");
        updateUi();
    }

    public static UniversePwPageFragment newInstance(int page, PDLInfo pdlInfo) {
        UniversePwPageFragment fragmentFirst = new UniversePwPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
        // PDLInfo travels in the arguments bundle as a Serializable and is read back and cast in
        // onCreateView.
        args.putSerializable("PDL_ITEM", pdlInfo);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Index 1 selects the connected look: turquoise state text, the on icon and descriptions 1 and
     * 2. Any other index selects the disconnected look with description 3 and a fourth description
     * that has a separate variant when the device name contains TF8Q.
     */
    public void updateUi() {
        // Needs the views bound and pdlInfo set; both callers run only after onCreateView has
        // bound the views and read the arguments.
        String name = Preference.getInstance().getDeviceName(getContext());
        if(pdlInfo.getIndex() == 1) {
            pwConnectState.setText(R.string.universe_connected);
            pwConnectState.setTextColor(getResources().getColor(R.color.turquoise_blue));
            pwDescription1.setText(R.string.universe_pw_description_1);
            pwDescription2.setText(R.string.universe_pw_description_2);
            pwIcon.setImageResource(R.drawable.ic_plug_wireless_on);
            // The content description concatenates the title, state and both descriptions so a
            // screen reader announces the frame as one item.
            universePWDescription.setContentDescription(getString(R.string.universe_pw_title) +
                    getString(R.string.universe_connected) +
                    getString(R.string.universe_pw_description_1) +
                    getString(R.string.universe_pw_description_2));
        } else {
            pwConnectState.setText(R.string.universe_disconnected);
            pwConnectState.setTextColor(getResources().getColor(R.color.universe_pw_state_text));
            pwDescription1.setText(R.string.universe_pw_description_3);
            if (name.contains("TF8Q")) {
                pwDescription2.setText(R.string.universe_pw_description_4_tf8q);
            } else {
                pwDescription2.setText(R.string.universe_pw_description_4);
            }
            pwIcon.setImageResource(R.drawable.ic_plug_wireless_off);
            if (name.contains("TF8Q")) {
                universePWDescription.setContentDescription(getString(R.string.universe_pw_title) +
                        getString(R.string.universe_disconnected) +
                        getString(R.string.universe_pw_description_3) +
                        getString(R.string.universe_pw_description_4_tf8q));
            } else {
                universePWDescription.setContentDescription(getString(R.string.universe_pw_title) +
                        getString(R.string.universe_disconnected) +
                        getString(R.string.universe_pw_description_3) +
                        getString(R.string.universe_pw_description_4));
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_universe_plug_wireless, container, false);
        ButterKnife.bind(this, view);
        position = getArguments().getInt("position");
        pdlInfo = (PDLInfo) getArguments().getSerializable("PDL_ITEM");

        // The subscription is made before the first updateUi and lasts until getResumeObservable
        // emits.
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_SET_UNIVERSE_FRAGMENT.asFilter())
                .subscribe(rxMessage -> UniversePwPageFragment.this.onResponseReceived(rxMessage));

        updateUi();

        return view;
    }
}
