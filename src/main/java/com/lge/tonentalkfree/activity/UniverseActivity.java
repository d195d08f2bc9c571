/*
 * Shows an earbud at the centre with up to five device circles around it, turns the mode on or off
 * and connects to listed devices by trading RxBus messages with device code. onResume posts
 * REQUEST_GET_UNIVERSE. Its response redraws the on or off state and asks for the PDL list, and
 * that response stores pdlList and calls populateCircles. populateCircles rebuilds fragmentList:
 * the help page at index 0, one page per entry, then a plus page when there are fewer than five.
 * Circle index i+1 matches pdlList entry i. Pending flags decide which responses get acted on.
 * focusIndex and connectMode survive recreation through the saved-state bundle.
 */
package com.lge.tonentalkfree.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.card.MaterialCardView;
import com.lge.tonentalkfree.bean.EarbudImageInfo;
import com.lge.tonentalkfree.bean.EarbudInfo;
import com.lge.tonentalkfree.bean.PDLInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.fragment.UniverseConnectPageFragment;
import com.lge.tonentalkfree.fragment.UniverseDefaultPageFragment;
import com.lge.tonentalkfree.fragment.UniverseHelpPageFragment;
import com.lge.tonentalkfree.fragment.UniverseNewDevicePageFragment;
import com.lge.tonentalkfree.fragment.UniversePwPageFragment;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class UniverseActivity extends DeviceActivity {
    // keys for saved instance state
    private final String focusIndexKey = "focusIndex";
    /**
     * Bundle keys; onCreate reads them back only when a saved state exists.
     */
    private final String connectModeKey = "isConnectMode";
    //data
    private boolean connecting = false;
    /**
     * When set, the next PDL response moves focusIndex to the entry whose getIndex() is 1.
     */
    private boolean pendingDeviceRefresh = false;
    /**
     * RESPONSE_GET_PDL messages are ignored unless this is set, and handling one clears it.
     */
    private boolean pdlRequestPending = false;
    /**
     * RESPONSE_GET_UNIVERSE is handled only while this is set, or when its extra is true.
     */
    private boolean universeRequestPending = false;
    /**
     * Circle index 0 to 5 of the page on screen; showFragment sets it only when the page exists.
     */
    private int focusIndex;
    /**
     * Focus captured when a connection starts or the connect mode changes; it tells
     * setFocusIndicator which spinner to hide later.
     */
    private int savedFocusIndex;
    /**
     * 0 for the normal layout, 1 for connect mode, where the circles and pages are hidden.
     */
    private int connectMode;
    @BindView(R.id.main_view)
    View mainView;
    @BindView(R.id.universe_dimmed)
    View viewDimmed;
    @BindView(R.id.universe_toggle_activity)
    Switch universeToggle;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.universe_bg)
    ImageView universeBg;
    @BindView(R.id.universe_fragment_view)
    FragmentContainerView fragmentView;
    @BindView(R.id.universe_earbud_img)
    ImageView earbudImage;
    @BindView(R.id.universe_line_default)
    ImageView defaultLine;
    @BindView(R.id.universe_line_connect)
    ImageView connectLine;
    @BindView(R.id.universe_circle_main)
    MaterialCardView circleMain;
    @BindView(R.id.universe_circle_main_container)
    FrameLayout circleMainContainer;
    @BindView(R.id.universe_circle_default)
    MaterialCardView circleDefault;
    @BindView(R.id.universe_icon_main)
    ImageView iconMain;
    @BindView(R.id.universe_circle_1)
    MaterialCardView circle1;
    @BindView(R.id.universe_circle_2)
    MaterialCardView circle2;
    @BindView(R.id.universe_circle_3)
    MaterialCardView circle3;
    @BindView(R.id.universe_circle_4)
    MaterialCardView circle4;
    @BindView(R.id.universe_circle_5)
    MaterialCardView circle5;
    @BindView(R.id.universe_icon_1)
    ImageView iconCircle1;
    @BindView(R.id.universe_icon_2)
    ImageView iconCircle2;
    @BindView(R.id.universe_icon_3)
    ImageView iconCircle3;
    @BindView(R.id.universe_icon_4)
    ImageView iconCircle4;
    @BindView(R.id.universe_icon_5)
    ImageView iconCircle5;
    @BindView(R.id.universe_info)
    ImageView infoImg;
    @BindView(R.id.universe_connect_mode_bg)
    ImageView universeConnectModeBg;
    @BindView(R.id.universe_model_text)
    TextView modelText;
    @BindView(R.id.universe_circle_main_progress)
    ProgressBar progressCircleMain;
    @BindView(R.id.universe_circle_1_progress)
    ProgressBar progressCircle1;
    @BindView(R.id.universe_circle_2_progress)
    ProgressBar progressCircle2;
    @BindView(R.id.universe_circle_3_progress)
    ProgressBar progressCircle3;
    @BindView(R.id.universe_circle_4_progress)
    ProgressBar progressCircle4;
    @BindView(R.id.universe_circle_5_progress)
    ProgressBar progressCircle5;
    @BindView(R.id.back)
    ImageView backBtn;
    @BindView(R.id.universe_toggle_container)
    RelativeLayout universeToggleContainer;
    @BindView(R.id.universe_sound_notice_text)
    TextView soundNoticeText;
    /**
     * Index matches circleCards: 0 is the help page and 1 onward are the device pages, with an
     * optional trailing plus page.
     */
    private ArrayList<Fragment> fragmentList;
    private ArrayList<PDLInfo> pdlList;
    /**
     * Filled in onCreate after binding. Index 0 is the main circle and 1 to 5 the device circles,
     * parallel to circleIcons and circleProgressBars.
     */
    private MaterialCardView[] circleCards;
    private ImageView[] circleIcons;
    private ProgressBar[] circleProgressBars;
    private Disposable connectTimeoutDisposable;
    /**
     * Data of the list entry whose getIndex() is 1. It is sent with command 73 and matched to
     * clear that entry's selection.
     */
    private byte[] selectedPdlId;
    @Override
    protected String getScreenName() {
        return "UniverseActivity";
    }

    private void initHelpFragment() {
        // A fresh list replaces the old one, so each rebuild starts from the help page alone and
        // earlier pages are dropped.
        fragmentList = new ArrayList<Fragment>();

        UniverseHelpPageFragment helpPage = new UniverseHelpPageFragment();
        fragmentList.add(helpPage);
    }

    /**
     * Runs on the main thread when the 60-second timer fires. It does nothing if the attempt
     * already ended, because connecting is then false.
     */
    private void onConnectTimeout(int index, Long aLong) throws Exception {
        if (connecting) {
            Timber.d("UNIVERSE_CONNECTION_TIMEOUT");
            // Hiding the indicator also restores the focus stroke on that circle and removes the
            // dimmed overlay.
            setFocusIndicator(View.GONE, index);
            ToneFreeSnackbar.showSnackbar(mainView,
                    getString(R.string.universe_not_connect_device));
            connecting = false;
        }
    }

    private void clearCircleStrokes() {
        Timber.d("removeAllCircleStroke");

        // The default circle sits outside circleCards, so it needs its own reset.
        circleDefault.setStrokeWidth(0);
        circleDefault.invalidate();
        for (MaterialCardView iter : circleCards) {
            iter.setStrokeWidth(0);
            iter.invalidate();
        }
    }

    /**
     * Maps a device type id to an icon; 1, 2, 3 and 15 have their own image and any other value,
     * including 0, falls to the generic one.
     */
    private void setDeviceIcon(int type, ImageView iconView) {
        int resource;
        switch (type) {
            case 1:
                resource = R.drawable.img_univerce_laptop;
                break;
            case 2:
                resource = R.drawable.img_univerce_phone;
                break;
            case 3:
                resource = R.drawable.img_univerce_tv;
                break;
            case 15:
                resource = R.drawable.img_univerce_cradle;
                break;
            default:
                resource = R.drawable.img_univerce_etc;
                break;
        }
        iconView.setImageResource(resource);
    }

    /**
     * VISIBLE dims the screen and swaps the focused circle's stroke for its spinner. GONE hides
     * all spinners and outlines the focused circle. Every bar is hidden first, so at most one
     * spinner shows. Example: (VISIBLE, 2) shows progressCircle2 and sets circle2's stroke to 0.
     */
    private void setFocusIndicator(int visibleType, int focusIndex) {
        viewDimmed.setVisibility(visibleType);

        for (int i = 0; i < circleProgressBars.length; i++) {
            ProgressBar iter = circleProgressBars[i];
            iter.setVisibility(View.GONE);

            if (i == focusIndex) {
                if (visibleType == View.VISIBLE) {
                    circleCards[focusIndex].setStrokeWidth(0);
                    iter.setVisibility(View.VISIBLE);
                } else {
                    // The width is set here without a colour, so the circle keeps whatever stroke
                    // colour it was given last.
                    circleCards[focusIndex].setStrokeWidth(
                            getResources().getDimensionPixelSize(R.dimen.universe_focus_stroke));
                }
            }
        }
    }

    private void setCircleVisibility(int visibleType) {
        circleDefault.setVisibility(visibleType);
        if (null != fragmentList) {
            // The loop starts at 1 so the main circle is never touched, and it stops at
            // fragmentList.size(), so only circles that have a page change. Example: two entries
            // plus the plus page gives size 4, so circles 1 to 3 change.
            for (int i = 1; i < fragmentList.size(); i++) {
                circleCards[i].setVisibility(visibleType);
            }
        }

        defaultLine.setVisibility(visibleType);
        connectLine.setVisibility(visibleType);
    }

    private void rotateConnectLine(int index) {
        // Each circle is 60 degrees on from the last, so index 3 gives 180 and index 0 resets the
        // line.
        float rotate = index * 60;
        connectLine.setRotation(rotate);
    }

    private void setConnectModeView(int isConnect) {
        Timber.d("setConnectModeView, isConnectMode : " + isConnect);
        // Connect mode hides the circles, the info icon, the back button and the switch, shows the
        // device name over a rotating background and stops the main circle taking clicks.
        if (isConnect == 1) {
            setCircleVisibility(View.GONE);
            infoImg.setVisibility(View.GONE);
            modelText.setText(Preference.getInstance().getDeviceName(this));
            modelText.setVisibility(View.VISIBLE);
            modelText.setSelected(true);

            universeConnectModeBg.setVisibility(View.VISIBLE);

            // The animation is attached only when none is present, so calling this again does not
            // restart the spin.
            if (universeConnectModeBg.getAnimation() == null) {
                Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_clockwise);

                if (rotateAnimation != null) {
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    universeConnectModeBg.setAnimation(rotateAnimation);
                }
            }

            universeBg.setVisibility(View.GONE);

            circleMain.setClickable(false);
            backBtn.setVisibility(View.INVISIBLE);
            universeToggle.setVisibility(View.GONE);
        } else {
            setCircleVisibility(View.VISIBLE);
            infoImg.setVisibility(View.VISIBLE);
            modelText.setVisibility(View.GONE);

            // Removing the animation stops the rotation before the background is hidden.
            universeConnectModeBg.setAnimation(null);

            universeConnectModeBg.setVisibility(View.GONE);
            universeBg.setVisibility(View.VISIBLE);

            circleMain.setClickable(true);
            circleMain.setStrokeWidth(0);
            backBtn.setVisibility(View.VISIBLE);
            universeToggle.setVisibility(View.VISIBLE);
        }
    }

    private int getEarbudWidgetIcon() {
        String deviceName = Preference.getInstance().getDeviceName(this);
        int resId;
        EarbudInfo earbudInfo;

        // Checks run in order and the first match wins. Name families map to fixed images; the
        // T90s/T80s family reads the stored earbud info to choose a white or default image.
        if (deviceName.contains("TF7Q") || deviceName.contains("TF8Q")) {
            resId = R.drawable.img_widget_earbud_tf_7;
        } else if(deviceName.contains("T90Q") || deviceName.contains("T60Q") || deviceName.contains("T80Q")){
            resId = R.drawable.img_widget_earbud_t_90;
        } else if (BaseDeviceManager.isT90sOr80sModel(deviceName)) {
            earbudInfo = Preference.getInstance().getEarbudInfo(this);
            if (earbudInfo != null &&
                    (earbudInfo.getImageInfo() == EarbudImageInfo.T90S_WHITE ||
                    earbudInfo.getImageInfo() == EarbudImageInfo.T80S_WHITE)) {
                resId = R.drawable.img_widget_earbud_t_90_s_white;
            } else {
                resId = R.drawable.img_widget_earbud_t_90_s;
            }
        } else {
            // Any name that matches none of the checks gets this image.
            resId = R.drawable.img_widget_earbud_fp_8;
        }

        return resId;
    }

    private void focusCircle(int index) {
        // All strokes are cleared first, so only the newly focused circle is outlined.
        clearCircleStrokes();
        circleCards[index].setStrokeColor(getResources().getColor(R.color.turquoise_blue));
        circleCards[index].setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.universe_focus_stroke));
    }

    private void showFragment(int index) {
        if (null != fragmentList) {
            // An index with no page is ignored and focusIndex is left as it was. For example,
            // index 5 with only three pages changes nothing.
            if (index < fragmentList.size()) {
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.universe_fragment_view, fragmentList.get(index));
                transaction.commit();

                focusIndex = index;
            }
        }
    }

    private void updateSoundNotice() {
        // Shown only when the list is loaded, the switch is on, the layout is not in connect mode
        // and there is at least one device entry.
        soundNoticeText.setVisibility(
                (pdlList != null &&
                universeToggle.isChecked() &&
                connectMode == 0 &&
                pdlList.size() >= 1) ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showUniverseOff() {
        fragmentView.setVisibility(View.GONE);
        setCircleVisibility(View.GONE);
        universeBg.setImageDrawable(getDrawable(R.drawable.img_universe_off_bg));
        // A 50% overlay is drawn over the main circle to mark the off state.
        circleMainContainer.setForeground(new ColorDrawable(getResources().getColor(R.color.opacity_50)));
        viewDimmed.setVisibility(View.VISIBLE);

        // Any connecting spinner is hidden using the focus that was saved when it started.
        setFocusIndicator(View.GONE, savedFocusIndex);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showUniverseOn() {
        // In connect mode the pages and circles stay hidden even though the mode is on.
        fragmentView.setVisibility(connectMode == 1 ? View.GONE : View.VISIBLE);
        setCircleVisibility(connectMode == 1 ? View.GONE : View.VISIBLE);
        universeBg.setImageDrawable(getDrawable(R.drawable.img_universe_bg));
        circleMainContainer.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
        viewDimmed.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    private void startConnectTimeout(int index) {
        // Any earlier timer is cancelled, so at most one timeout is pending.
        cancelConnectTimeout();
        // The disposable is kept so that a connect response or onDestroy can cancel the timer
        // before it fires.
        connectTimeoutDisposable = Observable.timer(60000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((aLong) -> onConnectTimeout(index, aLong));
    }

    private void cancelConnectTimeout() {
        if (connectTimeoutDisposable != null) {
            connectTimeoutDisposable.dispose();
        }
    }

    private void populateCircles(int currentIndex) {

        // Needs pdlList to be set and to hold at most five entries, since entry i writes to circle
        // i+1 and the arrays end at index 5.
        initHelpFragment();

        // A stored flag asks for connect mode on arrival. It posts mode 1 and action command 71,
        // and the flag is cleared at the end so this happens once.
        if (Preference.getInstance().isGoToUniverseActivityConnectMode(this)) {
            //set universe connect mode
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_UNIVERSE_CONNECT_MODE, 1));
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_ACTION_COMMAND, null, 71));

            connectMode = 1;
        }

        for (int i = 0; i < pdlList.size(); i++) {
            PDLInfo iterPDL = pdlList.get(i);

            int type = iterPDL.getId();
            ImageView icon = circleIcons[i + 1];
            setDeviceIcon(type, icon);

            // Type 15 gets a password page instead of a connect page, and its circle is labelled
            // with that page's title.
            if (iterPDL.getId() == 15) {
                UniversePwPageFragment pwFragment = UniversePwPageFragment.newInstance(i + 1, iterPDL);
                fragmentList.add(pwFragment);

                circleCards[i + 1].setContentDescription(getString(R.string.universe_pw_title));
            } else {
                UniverseConnectPageFragment connectNowFragment = UniverseConnectPageFragment.newInstance(i + 1, iterPDL);
                fragmentList.add(connectNowFragment);

                circleCards[i + 1].setContentDescription(iterPDL.getName());
            }

            // The entry whose getIndex() is 1 gets the connect line pointed at its circle, and its
            // data is remembered for later commands.
            if (iterPDL.getIndex() == 1) {
                rotateConnectLine(i + 1);   // Match circle index
                selectedPdlId = iterPDL.getData();
            }

            //show the circle
            if (connectMode == 0) {
                circleCards[i + 1].setVisibility(View.VISIBLE);
            }
        }

        //less than 5, should show + fragment
        if (pdlList.size() < 5) {
            // Visible Plus Button
            circleIcons[pdlList.size() + 1].setImageResource(R.drawable.img_univerce_plus_nor);
            circleIcons[pdlList.size() + 1].setContentDescription(getString(R.string.universe_new_device_title) + " , " + getString(R.string.universe_new_device_detail_1) + " , " + getString(R.string.universe_new_device_detail_2).replace("$name", Preference.getInstance().getDeviceName(this)));

            UniverseNewDevicePageFragment newPageFragment = UniverseNewDevicePageFragment.newInstance(connectMode);
            fragmentList.add(newPageFragment);

            //show the circle
            if (connectMode == 0) {
                circleCards[pdlList.size() + 1].setVisibility(View.VISIBLE);
            }

            // With the connect-mode flag set, focus moves to the plus circle instead of the
            // requested index.
            if (Preference.getInstance().isGoToUniverseActivityConnectMode(this)) {
                focusCircle(pdlList.size() + 1);
                currentIndex = pdlList.size() + 1;
            } else {
                focusCircle(currentIndex);
            }

            showFragment(currentIndex);

            for (int i = 0; i < circleCards.length; i++) {
                if (i > pdlList.size() + 1) {
                    circleCards[i].setVisibility(View.GONE);
                }
            }
        }
        //5 or more, should not show + fragment.
        else {
            focusCircle(currentIndex);
            showFragment(currentIndex);
        }

        Preference.getInstance().setGoToUniverseActivityConnectMode(this, false);
    }

    /**
     * Subscribed to REQUEST_GET_UNIVERSE: it shows the spinner and marks a response as expected.
     */
    private void onExitAppMessage(RxMessage rxMessage) throws Exception {
        Timber.d("REQUEST_GET_UNIVERSE");
        loading.setVisibility(View.VISIBLE);
        universeRequestPending = true;
    }

    /**
     * Subscribed to REQUEST_SET_UNIVERSE: it only shows the spinner, because the click handler has
     * already set universeRequestPending.
     */
    private void onFinishSubActivitiesMessage(RxMessage rxMessage) throws Exception {
        Timber.d("REQUEST_SET_UNIVERSE");
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Subscribed to RESPONSE_GET_UNIVERSE. Unsolicited responses are dropped unless extra is
     * Boolean true. The payload is a Byte, and 1 means on.
     */
    private void onOnlyOneUseDialogMessage(RxMessage rxMessage) throws Exception {
        if (!universeRequestPending) {
            if (rxMessage.extra == null || !(boolean) rxMessage.extra) {
                return;
            }
        }

        Timber.d("RESPONSE_GET_UNIVERSE obj : " + rxMessage.payload);
        universeRequestPending = false;
        earbudImage.setImageResource(getEarbudWidgetIcon());

        // On: pages reset to help only, and circles are rebuilt later when the requested PDL list
        // arrives.
        if ((Byte) rxMessage.payload == 1) {
            initHelpFragment();
            rotateConnectLine(0);
            showUniverseOn();
            focusCircle(focusIndex);
            fragmentView.setVisibility(View.VISIBLE);
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_PDL);
            pdlRequestPending = true;

            universeToggleContainer.setContentDescription(getString(R.string.universe_title) + " , " + getString(R.string.universe_on));

        } else {
            // Off: focus strokes are cleared, connect mode is left locally and the help page is
            // selected behind the dimmed layout.
            clearCircleStrokes();

            universeToggleContainer.setContentDescription(getString(R.string.universe_title) + " , " + getString(R.string.universe_off));

            if (connectMode == 1) {
                connectMode = 0;
                setConnectModeView(connectMode);
            }

            showUniverseOff();
            showFragment(0);

            circleMain.setStrokeWidth(0);
        }

        // This runs before the switch is updated below, so it reads the switch's previous checked
        // state.
        updateSoundNotice();
        universeToggle.setChecked((Byte) rxMessage.payload != 0);
        loading.setVisibility(View.GONE);
    }

    /**
     * Subscribed to REQUEST_SET_UNIVERSE_CONNECT_MODE, with a payload of Integer 0 or 1. It is
     * ignored while the switch is off. The focus is saved before the mode changes.
     */
    private void onAppDownloadDialogMessage(RxMessage rxMessage) throws Exception {
        Timber.d("REQUEST_SET_UNIVERSE_CONNECT_MODE obj : " + rxMessage.payload);

        if (universeToggle.isChecked()) {
            circleMain.setStrokeWidth(0);
            setConnectModeView((Integer) rxMessage.payload);
            savedFocusIndex = focusIndex;
            connectMode = (Integer) rxMessage.payload;
            updateSoundNotice();
        }
    }

    /**
     * Subscribed to REQUEST_SET_UNIVERSE_CONNECTED. Both cases show the spinner on the current
     * circle. Payload 0 sends command 72 with extra and starts the timeout; any other value sends
     * command 73 with selectedPdlId and runs no timer.
     */
    private void onNoHeadsetDialogMessage(RxMessage rxMessage) throws Exception {
        Timber.d("REQUEST_SET_UNIVERSE_CONNECTED");
        savedFocusIndex = focusIndex;
        setFocusIndicator(View.VISIBLE, savedFocusIndex);
        if ((Integer) rxMessage.payload == 0) {
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_ACTION_COMMAND, rxMessage.extra, 72));
            connecting = true;
            startConnectTimeout(focusIndex);
        } else {
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_ACTION_COMMAND, selectedPdlId, 73));
            connecting = false;
        }
    }

    /**
     * Subscribed to RESPONSE_GET_UNIVERSE_CONNECTED. Apart from updateSoundNotice, it does nothing
     * until a list has loaded and the switch is on.
     */
    private void onNotUseOsDialogMessage(RxMessage rxMessage) throws Exception {
        Timber.d("RESPONSE_GET_UNIVERSE_CONNECTED obj : " + rxMessage.payload + " obj2 : " + rxMessage.extra);
        if (pdlList == null) {
            Timber.d("PDL LIST is null");
        } else if (universeToggle.isChecked()) {
            rotateConnectLine(0);

            // Non-null payload: a connection finished. The list is fetched again with
            // pendingDeviceRefresh set, so focus follows the newly selected entry. The spinner and
            // timer are stopped.
            if (rxMessage.payload != null) {
                pendingDeviceRefresh = true;

                RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_PDL);
                pdlRequestPending = true;

                connecting = false;
                setFocusIndicator(View.GONE, savedFocusIndex);
                savedFocusIndex = 0;
                cancelConnectTimeout();

                // automatically leave connect mode
                if (connectMode == 1) {
                    // Leaving connect mode goes through the bus, so the connect-mode handler above
                    // redraws the layout.
                    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_UNIVERSE_CONNECT_MODE, 0));
                }
            } else {

                // Null payload: the previously selected entry is marked unselected, and the
                // circles are rebuilt unless an attempt is still running.
                for (PDLInfo info : pdlList) {
                    if (Arrays.equals((info).getData(), selectedPdlId)) {
                        info.setIndex(0);
                    }
                }

                selectedPdlId = null;

                if (!connecting) {
                    populateCircles(focusIndex);
                    setFocusIndicator(View.GONE, focusIndex);
                }
            }

            // Posted on both paths so listening pages can refresh.
            RxBus.getInstance().postEvent(RxEvent.RESPONSE_SET_UNIVERSE_FRAGMENT);
        }

        updateSoundNotice();
    }

    /**
     * Subscribed to REQUEST_SET_REMOVE_PDL: it sends command 74 with the payload and then redraws.
     * Sizes are read before removal. With 3 entries, circle 4 (the old plus) is hidden and circle
     * 3, the next plus slot, gets the new-device label.
     */
    private void onDeleteAppDialogMessage(RxMessage rxMessage) throws Exception {
        Timber.d("REQUEST_SET_REMOVE_PDL");
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_ACTION_COMMAND, rxMessage.payload, 74));

        if (pdlList.size() < 5) {
            circleCards[pdlList.size() + 1].setVisibility(View.GONE);

        }
        rotateConnectLine(0);
        circleCards[pdlList.size()].setContentDescription(getString(R.string.universe_new_device_title) + " , " + getString(R.string.universe_new_device_detail_1) + " , " + getString(R.string.universe_new_device_detail_2).replace("$name", Preference.getInstance().getDeviceName(this)));

        for (PDLInfo iterPDL : pdlList) {
            if (iterPDL.getData().equals(rxMessage.payload)) {
                pdlList.remove(iterPDL);
                break;
            }
        }

        // Focus returns to the help page after the rebuild.
        populateCircles(0);
        updateSoundNotice();
    }

    /**
     * Subscribed to RESPONSE_GET_PDL and handled only when a request is pending, so a list nobody
     * asked for is ignored.
     */
    private void onActivityCreateOkMessage(RxMessage rxMessage) throws Exception {
        if (pdlRequestPending) {
            Timber.d("RESPONSE_GET_PDL");
            pdlRequestPending = false;

            pdlList = (ArrayList<PDLInfo>) rxMessage.payload;

            if (pendingDeviceRefresh) {
                // If several entries report getIndex() 1, the last one wins. Entry i maps to
                // circle i+1.
                for (int i = 0; i < pdlList.size(); i++) {
                    if (pdlList.get(i).getIndex() == 1) {
                        focusIndex = i + 1; // Match circle index
                    }
                }

                pendingDeviceRefresh = false;
            }

            // With the switch off the list is stored but no circles are built.
            if (universeToggle.isChecked()) {
                populateCircles(focusIndex);
            }
            updateSoundNotice();

            // Posting mode 1 again makes the connect-mode handler reapply that layout over the
            // rebuilt circles.
            if (connectMode == 1) {
                RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_UNIVERSE_CONNECT_MODE, connectMode));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start begins at the help page in the normal layout; a recreation restores both
        // values.
        if (savedInstanceState == null) {
            focusIndex = 0;
            connectMode = 0;
        } else {
            focusIndex = savedInstanceState.getInt(focusIndexKey);
            connectMode = savedInstanceState.getInt(connectModeKey);
        }

        setContentView(R.layout.activity_universe);
        ButterKnife.bind(this);

        // These arrays read the bound fields, so they must be built after ButterKnife.bind.
        circleCards = new MaterialCardView[]{circleMain, circle1, circle2, circle3, circle4, circle5};
        circleIcons = new ImageView[]{iconMain, iconCircle1, iconCircle2, iconCircle3, iconCircle4, iconCircle5};
        circleProgressBars = new ProgressBar[]{progressCircleMain, progressCircle1, progressCircle2, progressCircle3, progressCircle4, progressCircle5};

        // Every subscription ends when the lifecycle observable emits, so no handler outlives the
        // screen. Each one filters on a single event type.
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_GET_UNIVERSE.asFilter())
                .subscribe(this::onExitAppMessage);
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_SET_UNIVERSE.asFilter())
                .subscribe(this::onFinishSubActivitiesMessage);

        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_UNIVERSE.asFilter())
                .subscribe(this::onOnlyOneUseDialogMessage);

        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_SET_UNIVERSE_CONNECT_MODE.asFilter())
                .subscribe(this::onAppDownloadDialogMessage);

        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_SET_UNIVERSE_CONNECTED.asFilter())
                .subscribe(this::onNoHeadsetDialogMessage);

        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_UNIVERSE_CONNECTED.asFilter())
                .subscribe(this::onNotUseOsDialogMessage);

        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.REQUEST_SET_REMOVE_PDL.asFilter())
                .subscribe(this::onDeleteAppDialogMessage);

        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_PDL.asFilter())
                .subscribe(this::onActivityCreateOkMessage);

        // The default circle is labelled with the phone's Bluetooth adapter name.
        circleDefault.setContentDescription(BluetoothAdapter.getDefaultAdapter().getName());
        circleMain.setContentDescription(getString(R.string.universe_help_title) + " , " + getString(R.string.universe_help_details_1) + " , " + getString(R.string.universe_help_details_3) + " , " + getString(R.string.universe_help_details_2) + " , " + getString(R.string.universe_help_details_4));
        Preference.getInstance().setGoToUniverseActivity(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // State is requested on every resume, but only when the device manager exists and reports
        // ready.
        BaseDeviceManager deviceManager = BaseDeviceManager.getInstance();
        if (deviceManager != null && deviceManager.isReady()) {
            universeRequestPending = true;
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_UNIVERSE);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(focusIndexKey, focusIndex);
        outState.putInt(connectModeKey, connectMode);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so its callback cannot touch views after destroy.
        cancelConnectTimeout();
        super.onDestroy();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * The switch has already flipped when this runs, so its new checked state is sent, and the
     * response is marked as expected.
     */
    @OnClick(R.id.universe_toggle_activity)
    void onClickUniverseToggle() {
        universeRequestPending = true;
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_UNIVERSE, universeToggle.isChecked()));
    }

    @OnClick(R.id.universe_toggle_container)
    void universeToggleContainer() {
        // Tapping the container does not flip the switch by itself, so it is flipped here before
        // the shared handler runs.
        universeToggle.setChecked(!universeToggle.isChecked());
        onClickUniverseToggle();
        // The event is logged only when base state info is available, and it is logged after the
        // flip, so it records the new state.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, universeToggle.isChecked() ? EventName.UNIVERSE_ON : EventName.UNIVERSE_OFF);
        }
    }

    /**
     * A new default page is shown on each tap. It is not added to fragmentList and focusIndex is
     * left as it was.
     */
    @OnClick(R.id.universe_circle_default)
    void onClickCircleDefault() {
        clearCircleStrokes();
        circleDefault.setStrokeColor(getResources().getColor(R.color.turquoise_blue));
        circleDefault.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.universe_focus_stroke));

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.universe_fragment_view, new UniverseDefaultPageFragment());
        transaction.commit();
    }

    @OnClick(R.id.universe_circle_main)
    void onClickCircleMain() {
        // Circle 0 always has the help page, so this always succeeds.
        focusCircle(0);
        showFragment(0);
    }

    @OnClick(R.id.universe_circle_1)
    void onClickCircle1() {
        // For an empty slot showFragment does nothing, but the circle is still outlined.
        focusCircle(1);
        showFragment(1);
    }

    @OnClick(R.id.universe_circle_2)
    void onCLickCircle2() {
        focusCircle(2);
        showFragment(2);
    }

    @OnClick(R.id.universe_circle_3)
    void onCLickCircle3() {
        focusCircle(3);
        showFragment(3);
    }

    @OnClick(R.id.universe_circle_4)
    void onCLickCircle4() {
        focusCircle(4);
        showFragment(4);
    }

    @OnClick(R.id.universe_circle_5)
    void onCLickCircle5() {
        focusCircle(5);
        showFragment(5);
    }
}
