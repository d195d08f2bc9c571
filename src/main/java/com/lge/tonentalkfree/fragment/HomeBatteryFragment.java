/*
 * Shows earbud and charging-case battery levels on the home screen in one of two view sets: an
 * original one, and a newer one used when BaseDeviceManager reports the custom feature.
 * onCreateView inflates and binds the views, then subscribes handlers to RxBus events. Battery
 * responses redraw per-earbud or combined levels, cradle events redraw the case level, and
 * connection or serial number events rebuild the device view, which in turn posts a fresh battery
 * request. Left and right levels are stored in Preference, so a handler that receives only one
 * side pairs it with the other side's last stored value.
 */
package com.lge.tonentalkfree.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.bean.BatteryInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import timber.log.Timber;

/**
 * Every view field below is null until ButterKnife.bind runs in onCreateView. They are
 * package-private so the generated binder can assign them.
 */
public class HomeBatteryFragment extends BaseFragment {

    /**
     * Kept so onDestroyView can detach the inflated view from its parent.
     */
    private View rootView;

    TextView appVersion;
    TextView tvDeviceName;

    /**
     * Fields without the New suffix are the views the handlers draw into when the custom feature
     * is off.
     */
    ImageView earbudsImage;
    View leftBatteryContainer;
    ImageView leftBatteryIcon;
    TextView leftBatteryPercent;
    View combineBatteryContainer;
    ImageView combineBatteryIcon;
    TextView combineBatteryPercent;
    View rightBatteryContainer;
    ImageView rightBatteryIcon;
    TextView rightBatteryPercent;
    View noCradleBatteryMainView;
    View cradleBatteryMainView;
    View cradleBatteryView;
    View cradleBatteryContainer;
    ImageView cradleBatteryLight;
    TextView cradleBatteryPercent;
    ImageView cradleBatteryImage;
    /**
     * When true, the battery handlers may merge left and right into one combined level, depending
     * on the model. When false, each side is drawn separately and stored.
     */
    private boolean combineEnabled = true;

    /**
     * Last case level passed to setCradleBatteryNew, stored before capping. It is -1 until the
     * first one arrives, and updateDeviceView uses it to pick the cradle background in the new
     * layout.
     */
    private int lastCradleLevel = -1;

    View layoutBatteryOriginal;
    View layoutBatteryNew;
    ImageView imageViewEarbud;
    ImageView imageViewCradle;
    /**
     * Fields with the New suffix are drawn only when BaseDeviceManager reports the custom feature.
     * Each handler picks between these and the original set.
     */
    View layoutBatteryContainerNew;
    View leftBatteryContainerNew;
    ImageView leftBatteryIconNew;
    TextView leftBatteryPercentNew;
    View rightBatteryContainerNew;
    ImageView rightBatteryIconNew;
    TextView rightBatteryPercentNew;
    View combineBatteryContainerNew;
    ImageView combineBatteryIconNew;
    TextView combineBatteryPercentNew;

    /**
     * layoutCradleBattery is the new-layout case panel. setCradleBatteryNew shows it, and the
     * cradle handlers hide it.
     */
    View layoutCradleBattery;
    ImageView cradleBatteryIconNew;
    TextView cradleBatteryPercentNew;
    View cradleBatteryContainerNew;

    /**
     * Draws one level into an icon and text pair. -1 blanks both, 0 shows the disconnected text,
     * and any other value picks one of five icons in 20-point steps and prints the level capped at
     * 100. For example, 65 gives ic_battery_4 and "65%", 150 gives ic_battery_5 and "100%", and 12
     * gives ic_battery_1.
     */
    @SuppressLint("SetTextI18n")
    private void setCombineBatteryLevel(ImageView imageView, TextView textView, int batteryLevel){
        //첫 시작은 reset상태. 이때는 '연결이 안되었습니다' 표시를 하지 않음.
        if(batteryLevel == -1){
            // The reset case clears only icon and text. The text colour and the containers' spoken
            // description keep their previous values.
            imageView.setImageResource(android.R.color.transparent);
            textView.setText("");
            return;
        }

        // Zero means disconnected rather than empty, and returns before the content description is
        // updated.
        if (batteryLevel == 0) {
            imageView.setImageResource(R.drawable.ic_battery_0);
            textView.setText(R.string.disconnected);
            textView.setTextColor(Color.parseColor("#e6676767"));
            return;
        }

        if (batteryLevel >= 80) {
            imageView.setImageResource(R.drawable.ic_battery_5);
        } else if (batteryLevel >= 60) {
            imageView.setImageResource(R.drawable.ic_battery_4);
        } else if (batteryLevel >= 40) {
            imageView.setImageResource(R.drawable.ic_battery_3);
        } else if (batteryLevel >= 20) {
            imageView.setImageResource(R.drawable.ic_battery_2);
        } else {
            imageView.setImageResource(R.drawable.ic_battery_1);
        }
        // The cap is applied after the icon is chosen, so it only changes the printed text.
        if(batteryLevel > 100)
            batteryLevel = 100;

        textView.setText(batteryLevel + "%");
        textView.setTextColor(Color.parseColor("#e6000000"));
        // Both combined containers get the description whichever pair was drawn, so the original
        // and new layouts read the same level aloud.
        combineBatteryContainer.setContentDescription(getString(R.string.accessibility_battery_level) + " " + textView.getText());
        combineBatteryContainerNew.setContentDescription(getString(R.string.accessibility_battery_level) + " " + textView.getText());
    }
    /**
     * Same drawing rules as setCombineBatteryLevel, for one earbud. isLeft only decides which
     * side's containers get the spoken description, and both the original and new container of
     * that side are updated.
     */
    @SuppressLint("SetTextI18n")
    private void setEarbudBatteryLevel(ImageView imageView, TextView textView, int batteryLevel, boolean isLeft) {
        //첫 시작은 reset상태. 이때는 '연결이 안되었습니다' 표시를 하지 않음.
        if(batteryLevel == -1){
            imageView.setImageResource(android.R.color.transparent);
            textView.setText("");
            return;
        }
        if (batteryLevel == 0) {
            imageView.setImageResource(R.drawable.ic_battery_0);
            textView.setText(R.string.disconnected);
            textView.setTextColor(Color.parseColor("#e6676767"));
            return;
        }

        if (batteryLevel >= 80) {
            imageView.setImageResource(R.drawable.ic_battery_5);
        } else if (batteryLevel >= 60) {
            imageView.setImageResource(R.drawable.ic_battery_4);
        } else if (batteryLevel >= 40) {
            imageView.setImageResource(R.drawable.ic_battery_3);
        } else if (batteryLevel >= 20) {
            imageView.setImageResource(R.drawable.ic_battery_2);
        } else {
            imageView.setImageResource(R.drawable.ic_battery_1);
        }
        if(batteryLevel > 100)
            batteryLevel = 100;

        textView.setText(batteryLevel + "%");
        textView.setTextColor(Color.parseColor("#e6000000"));
        // The description is built from the already-capped text, so 150 is read as "100%".
        if (isLeft) {
            leftBatteryContainer.setContentDescription(getString(R.string.accessibility_left_battery_level) + " " + textView.getText());
            leftBatteryContainerNew.setContentDescription(getString(R.string.accessibility_left_battery_level) + " " + textView.getText());
        } else {
            rightBatteryContainer.setContentDescription(getString(R.string.accessibility_right_battery_level) + " " + textView.getText());
            rightBatteryContainerNew.setContentDescription(getString(R.string.accessibility_right_battery_level) + " " + textView.getText());
        }
    }

    /**
     * Shows the stored device name and picks the layout. The custom feature selects the new layout
     * with images from the manager. A T90 series name without it selects the original layout. Any
     * other name keeps the current visibility and only refreshes the original images. It ends by
     * requesting battery levels.
     */
    private void updateDeviceView() {
        String deviceName = Preference.getInstance().getDeviceName(getContext());
        tvDeviceName.setText(deviceName);

        // The new-layout images are resolved against the activity. When getActivity() is null, the
        // last branch runs and only the original images are set.
        if (getActivity() != null
                && (BaseDeviceManager.isT90SeriesModel(deviceName)
                || BaseDeviceManager.getInstance().isCustomFeatureEnabled())){
            if(BaseDeviceManager.getInstance().isCustomFeatureEnabled()){
                layoutBatteryOriginal.setVisibility(View.GONE);
                layoutBatteryNew.setVisibility(View.VISIBLE);
                imageViewEarbud.setImageResource(BaseDeviceManager.getInstance()!=null? BaseDeviceManager.getInstance().getProductImageRes(getActivity()): R.drawable.earphone_t_90_s_bk);
                // lastCradleLevel is -1 until the first case level arrives, so before then the
                // background is requested for that -1 value.
                imageViewCradle.setImageResource(BaseDeviceManager.getInstance()!=null? BaseDeviceManager.getInstance().getCradleBackgroundRes(getActivity(), lastCradleLevel): R.drawable.cradle_t_90_s_bk);
            } else {
                layoutBatteryOriginal.setVisibility(View.VISIBLE);
                layoutBatteryNew.setVisibility(View.GONE);
                earbudsImage.setImageResource(BaseDeviceManager.getInstance()!=null? BaseDeviceManager.getInstance().getEarbudsImage(): R.drawable.ic_main_earbuds_fn6);
                cradleBatteryImage.setImageResource(BaseDeviceManager.getInstance()!=null? BaseDeviceManager.getInstance().getCradleImage(): R.drawable.img_cradle);
            }
        } else {
            // Each fallback drawable is used only when getInstance() returns null.
            earbudsImage.setImageResource(BaseDeviceManager.getInstance()!=null? BaseDeviceManager.getInstance().getEarbudsImage(): R.drawable.ic_main_earbuds_fn6);
            cradleBatteryImage.setImageResource(BaseDeviceManager.getInstance()!=null? BaseDeviceManager.getInstance().getCradleImage(): R.drawable.img_cradle);
        }
        // The battery request comes last so its response is drawn into whichever layout was just
        // made visible.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_BATTERY);
    }

    /**
     * Static because it touches no views. A refresh only re-requests battery levels, and the
     * redraw happens when a battery response event comes back.
     */
    private static void onRefreshScreen(RxMessage dummy) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_BATTERY);
    }

    /**
     * A new connection can change the device name and thus the layout, so the whole device view is
     * rebuilt.
     */
    private void onBtConnected(RxMessage dummy) throws Exception {
        updateDeviceView();
    }

    /**
     * Handles a payload carrying both levels. Neckband and Realtek model M names have one battery,
     * so rightLevel is stored for both sides and shown combined. Realtek model K shows the sides
     * separately when either is 0, and combined otherwise. All other names draw the two sides
     * separately, into the new views if the custom feature is on.
     */
    private void onBatteryResponse(RxMessage rx) throws Exception {
        sendMenuCheckOk();

        // The payload must be a BatteryInfo; any other type makes this cast throw
        // ClassCastException.
        BatteryInfo batteryInfo = (BatteryInfo) rx.payload;
        String deviceName = Preference.getInstance().getDeviceName(getContext());
        if (combineEnabled) {
            // 레드텍 모델M 1 BAT.
            if (BaseDeviceManager.isAnyNeckBandName(deviceName) || BaseDeviceManager.isRealtekModelM(deviceName)) {
                // Storing the same level for both sides keeps the single-side handlers, which pair
                // with the stored other side, in step with this one-battery display.
                Preference.getInstance().setLeftEarbudBatteryLevel(getContext(), batteryInfo.rightLevel);
                Preference.getInstance().setRightEarbudBatteryLevel(getContext(), batteryInfo.rightLevel);

                leftBatteryContainer.setVisibility(View.GONE);
                rightBatteryContainer.setVisibility(View.GONE);
                combineBatteryContainer.setVisibility(View.VISIBLE);

                setCombineBatteryLevel(combineBatteryIcon, combineBatteryPercent, batteryInfo.rightLevel);
                return;
            }
            // 레드텍 모델K 2BAT 시나리오
            if(BaseDeviceManager.isRealtekModelK(deviceName)){
                Preference.getInstance().setLeftEarbudBatteryLevel(getContext(), batteryInfo.leftLevel);
                Preference.getInstance().setRightEarbudBatteryLevel(getContext(), batteryInfo.rightLevel);
                // A 0 on either side means that earbud reads as disconnected, so both sides are
                // drawn separately and the 0 shows the disconnected text.
                if(batteryInfo.leftLevel == 0 || batteryInfo.rightLevel == 0){
                    leftBatteryContainer.setVisibility(View.VISIBLE);
                    rightBatteryContainer.setVisibility(View.VISIBLE);
                    combineBatteryContainer.setVisibility(View.GONE);

                    setEarbudBatteryLevel(leftBatteryIcon, leftBatteryPercent, batteryInfo.leftLevel, true);
                    setEarbudBatteryLevel(rightBatteryIcon, rightBatteryPercent, batteryInfo.rightLevel, false);
                }else{
                    leftBatteryContainer.setVisibility(View.GONE);
                    rightBatteryContainer.setVisibility(View.GONE);
                    combineBatteryContainer.setVisibility(View.VISIBLE);

                    // Two levels of 40 or more are averaged with integer division: 75 and 40 give
                    // 57. Otherwise the lower side is shown: 30 and 55 give 30 and ic_battery_2.
                    int level = 0;
                    if(batteryInfo.leftLevel >= 40 && batteryInfo.rightLevel >= 40){
                        level = (batteryInfo.leftLevel + batteryInfo.rightLevel)/2;
                        setCombineBatteryLevel(combineBatteryIcon, combineBatteryPercent, level);
                    } else if(batteryInfo.leftLevel >= 40 && batteryInfo.rightLevel >= 40) {
                        return;
                    } else if(batteryInfo.leftLevel <= batteryInfo.rightLevel){
                        level = batteryInfo.leftLevel;
                        setCombineBatteryLevel(combineBatteryIcon, combineBatteryPercent, level);
                    } else {
                        level = batteryInfo.rightLevel;
                        setCombineBatteryLevel(combineBatteryIcon, combineBatteryPercent, level);
                    }
                    return;
                }

            } else if (BaseDeviceManager.getInstance().isCustomFeatureEnabled()) {
                // With the custom feature the combined container stays hidden, and both sides are
                // drawn separately even when both are non-zero.
                layoutBatteryContainerNew.setVisibility(View.VISIBLE);
                combineBatteryContainerNew.setVisibility(View.GONE);

                setEarbudBatteryLevel(leftBatteryIconNew, leftBatteryPercentNew, batteryInfo.leftLevel, true);
                setEarbudBatteryLevel(rightBatteryIconNew, rightBatteryPercentNew, batteryInfo.rightLevel, false);

                // These stored values are what onLeftBatteryResponse, onRightBatteryResponse and
                // onPeerCradleNotification read back as the other side.
                Preference.getInstance().setLeftEarbudBatteryLevel(getContext(), batteryInfo.leftLevel);
                Preference.getInstance().setRightEarbudBatteryLevel(getContext(), batteryInfo.rightLevel);
            } else {
                leftBatteryContainer.setVisibility(View.VISIBLE);
                rightBatteryContainer.setVisibility(View.VISIBLE);
                combineBatteryContainer.setVisibility(View.GONE);

                setEarbudBatteryLevel(leftBatteryIcon, leftBatteryPercent, batteryInfo.leftLevel, true);
                setEarbudBatteryLevel(rightBatteryIcon, rightBatteryPercent, batteryInfo.rightLevel, false);

                Preference.getInstance().setLeftEarbudBatteryLevel(getContext(), batteryInfo.leftLevel);
                Preference.getInstance().setRightEarbudBatteryLevel(getContext(), batteryInfo.rightLevel);
            }
        } else {
            // With combining off, both sides are drawn separately and stored, whatever the model.
            leftBatteryContainer.setVisibility(View.VISIBLE);
            rightBatteryContainer.setVisibility(View.VISIBLE);
            combineBatteryContainer.setVisibility(View.GONE);

            Preference.getInstance().setLeftEarbudBatteryLevel(getContext(), batteryInfo.leftLevel);
            Preference.getInstance().setRightEarbudBatteryLevel(getContext(), batteryInfo.rightLevel);

            setEarbudBatteryLevel(leftBatteryIcon, leftBatteryPercent, batteryInfo.leftLevel, true);
            setEarbudBatteryLevel(rightBatteryIcon, rightBatteryPercent, batteryInfo.rightLevel, false);
        }
    }

    /**
     * Handles a left-only level and pairs it with the right level last stored in Preference. When
     * combining, only Lorvevel and Gaia models are handled; other models are ignored here.
     */
    private void onLeftBatteryResponse(RxMessage rx) throws Exception {
        sendMenuCheckOk();

        // The payload is a boxed int for the left side. The right side is whatever Preference last
        // held, cast to int, so it may be older than this event.
        int batteryLevel = (int) rx.payload;
        int rightBatteryLevel = (int)Preference.getInstance().getRightEarbudBatteryLevel(getContext());

        Timber.d("RESPONSE_GET_BATTERY_LEFT - " + batteryLevel + " RIGHT : " + rightBatteryLevel);
        Preference.getInstance().getDeviceName(getContext());
        if (combineEnabled) {
            if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))
                    || BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))) {
                // The left level is stored before drawing, so a following right response pairs
                // with it.
                Preference.getInstance().setLeftEarbudBatteryLevel(getContext(), batteryLevel);
                if(BaseDeviceManager.getInstance().isCustomFeatureEnabled()){
                    // If either side is 0, the non-zero side is drawn with its level and the other
                    // as disconnected. Both at 0 draws nothing.
                    if(rightBatteryLevel == 0 || batteryLevel == 0){
                        layoutBatteryContainerNew.setVisibility(View.VISIBLE);
                        combineBatteryContainerNew.setVisibility(View.GONE);

                        if(rightBatteryLevel != 0){
                            setEarbudBatteryLevel(rightBatteryIconNew, rightBatteryPercentNew, rightBatteryLevel, false);
                            setEarbudBatteryLevel(leftBatteryIconNew, leftBatteryPercentNew, 0, true);
                        } else if(batteryLevel != 0){
                            setEarbudBatteryLevel(leftBatteryIconNew, leftBatteryPercentNew, batteryLevel, true);
                            setEarbudBatteryLevel(rightBatteryIconNew, rightBatteryPercentNew, 0, true);
                        } else {
                            // DO NOTHING RESET STATE
                        }
                    }else{
                        layoutBatteryContainerNew.setVisibility(View.GONE);
                        combineBatteryContainerNew.setVisibility(View.VISIBLE);

                        // Same combining rule as onBatteryResponse: 90 and 60 average to 75. A
                        // left of 50 and a right of 10 give the lower value, 10, and ic_battery_1.
                        int level = 0;
                        if(batteryLevel >= 40 && rightBatteryLevel >= 40){
                            level = (batteryLevel + rightBatteryLevel)/2;
                        } else if(batteryLevel >= 40 && rightBatteryLevel >= 40) {
                            return;
                        } else if(batteryLevel <= rightBatteryLevel){
                            level = batteryLevel;
                        } else {
                            level = rightBatteryLevel;
                            setCombineBatteryLevel(combineBatteryIconNew, combineBatteryPercentNew, level);
                            return;
                        }
                        setCombineBatteryLevel(combineBatteryIconNew, combineBatteryPercentNew, level);
                    }
                    return;
                } else {
                    // Without the custom feature the same rules drive the original views and the
                    // original combined container.
                    if(rightBatteryLevel == 0 || batteryLevel == 0){
                        leftBatteryContainer.setVisibility(View.VISIBLE);
                        rightBatteryContainer.setVisibility(View.VISIBLE);
                        combineBatteryContainer.setVisibility(View.GONE);

                        if(rightBatteryLevel != 0){
                            setEarbudBatteryLevel(rightBatteryIcon, rightBatteryPercent, rightBatteryLevel, false);
                            setEarbudBatteryLevel(leftBatteryIcon, leftBatteryPercent, 0, true);
                        } else if(batteryLevel != 0){
                            setEarbudBatteryLevel(leftBatteryIcon, leftBatteryPercent, batteryLevel, true);
                            setEarbudBatteryLevel(rightBatteryIcon, rightBatteryPercent, 0, true);
                        } else {
                            // DO NOTHING RESET STATE
                        }
                    }else{
                        leftBatteryContainer.setVisibility(View.GONE);
                        rightBatteryContainer.setVisibility(View.GONE);
                        combineBatteryContainer.setVisibility(View.VISIBLE);

                        int level = 0;
                        if(batteryLevel >= 40 && rightBatteryLevel >= 40){
                            level = (batteryLevel + rightBatteryLevel)/2;
                        } else if(batteryLevel >= 40 && rightBatteryLevel >= 40) {
                            return;
                        } else if(batteryLevel <= rightBatteryLevel){
                            level = batteryLevel;
                        } else {
                            level = rightBatteryLevel;
                            setCombineBatteryLevel(combineBatteryIcon, combineBatteryPercent, level);
                            return;
                        }
                        setCombineBatteryLevel(combineBatteryIcon, combineBatteryPercent, level);
                    }
                    return;
                }
            }
        } else {
            // With combining off, the left side is stored and redrawn alone. The right view keeps
            // whatever it last showed.
            leftBatteryContainer.setVisibility(View.VISIBLE);
            rightBatteryContainer.setVisibility(View.VISIBLE);
            combineBatteryContainer.setVisibility(View.GONE);

            Preference.getInstance().setLeftEarbudBatteryLevel(getContext(), batteryLevel);
            setEarbudBatteryLevel(leftBatteryIcon, leftBatteryPercent, batteryLevel, true);
        }
    }

    /**
     * Mirror of onLeftBatteryResponse for the right side. It pairs the new level with the left
     * level last stored in Preference. With combining on, it acts only for Lorvevel and Gaia
     * models and stores nothing for others.
     */
    private void onRightBatteryResponse(RxMessage rx) throws Exception {
        sendMenuCheckOk();

        int batteryLevel = (int) rx.payload;
        int leftBatteryLevel = (int)Preference.getInstance().getLeftEarbudBatteryLevel(getContext());

        Timber.d("RESPONSE_GET_BATTERY_RIGHT - " + batteryLevel + " LEFT : " + leftBatteryLevel);

        Preference.getInstance().getDeviceName(getContext());
        if (combineEnabled) {
            if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))
                    || BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))) {
                // Stored first so a later left response pairs with this value.
                Preference.getInstance().setRightEarbudBatteryLevel(getContext(), batteryLevel);
                if(BaseDeviceManager.getInstance().isCustomFeatureEnabled()){
                    if(leftBatteryLevel == 0 || batteryLevel == 0){
                        layoutBatteryContainerNew.setVisibility(View.VISIBLE);
                        combineBatteryContainerNew.setVisibility(View.GONE);
                        if(leftBatteryLevel != 0 ){
                            setEarbudBatteryLevel(leftBatteryIconNew, leftBatteryPercentNew, leftBatteryLevel, true);
                            setEarbudBatteryLevel(rightBatteryIconNew, rightBatteryPercentNew, 0, true);
                        } else if(batteryLevel != 0){
                            setEarbudBatteryLevel(leftBatteryIconNew, leftBatteryPercentNew, 0, true);
                            setEarbudBatteryLevel(rightBatteryIconNew, rightBatteryPercentNew, batteryLevel, false);

                        } else {
                            // DO NOTHING RESET STATE
                        }
                    } else{
                        layoutBatteryContainerNew.setVisibility(View.GONE);
                        combineBatteryContainerNew.setVisibility(View.VISIBLE);

                        int level = 0;
                        // Same combining rule with the sides swapped: right 45 and left 80 give
                        // (45 + 80) / 2 = 62.
                        if(batteryLevel >= 40 && leftBatteryLevel >= 40){
                            level = (batteryLevel + leftBatteryLevel)/2;
                        } else if(batteryLevel >= 40 && leftBatteryLevel >= 40) {
                            return;
                        } else if(batteryLevel <= leftBatteryLevel){
                            level = batteryLevel;
                        } else {
                            level = leftBatteryLevel;
                            setCombineBatteryLevel(combineBatteryIconNew, combineBatteryPercentNew, level);
                            return;
                        }
                        setCombineBatteryLevel(combineBatteryIconNew, combineBatteryPercentNew, level);
                    }
                } else{
                    if(leftBatteryLevel == 0 || batteryLevel == 0){
                        leftBatteryContainer.setVisibility(View.VISIBLE);
                        rightBatteryContainer.setVisibility(View.VISIBLE);
                        combineBatteryContainer.setVisibility(View.GONE);
                        if(leftBatteryLevel != 0 ){
                            setEarbudBatteryLevel(leftBatteryIcon, leftBatteryPercent, leftBatteryLevel, true);
                            setEarbudBatteryLevel(rightBatteryIcon, rightBatteryPercent, 0, true);
                        } else if(batteryLevel != 0){
                            setEarbudBatteryLevel(leftBatteryIcon, leftBatteryPercent, 0, true);
                            setEarbudBatteryLevel(rightBatteryIcon, rightBatteryPercent, batteryLevel, false);

                        } else {
                            // DO NOTHING RESET STATE
                        }
                    } else{
                        leftBatteryContainer.setVisibility(View.GONE);
                        rightBatteryContainer.setVisibility(View.GONE);
                        combineBatteryContainer.setVisibility(View.VISIBLE);

                        int level = 0;
                        if(batteryLevel >= 40 && leftBatteryLevel >= 40){
                            level = (batteryLevel + leftBatteryLevel)/2;
                        } else if(batteryLevel >= 40 && leftBatteryLevel >= 40) {
                            return;
                        } else if(batteryLevel <= leftBatteryLevel){
                            level = batteryLevel;
                        } else {
                            level = leftBatteryLevel;
                            setCombineBatteryLevel(combineBatteryIcon, combineBatteryPercent, level);
                            return;
                        }
                        setCombineBatteryLevel(combineBatteryIcon, combineBatteryPercent, level);
                    }
                }
            }
        } else {
            // With combining off, only the right side is stored and redrawn.
            leftBatteryContainer.setVisibility(View.VISIBLE);
            rightBatteryContainer.setVisibility(View.VISIBLE);
            combineBatteryContainer.setVisibility(View.GONE);

            Preference.getInstance().setRightEarbudBatteryLevel(getContext(), batteryLevel);
            setEarbudBatteryLevel(rightBatteryIcon, rightBatteryPercent, batteryLevel, false);
        }
    }

    /**
     * For Lorvevel and Gaia models, a case level of 0 swaps in the no-cradle view. Other models
     * always draw the level with the slide-in animation and leave visibility alone.
     */
    private void onCaseBatteryResponse(RxMessage rx) throws Exception {
        if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))
                || BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))){
            int batteryLevel = (int) rx.payload;
            // A 0 case level swaps the views without redrawing the light or percent, which keep
            // their last values.
            if (batteryLevel == 0) {
                noCradleBatteryMainView.setVisibility(View.VISIBLE);
                cradleBatteryMainView.setVisibility(View.GONE);
            } else {
                setCradleBatteryLight(batteryLevel, true);
                noCradleBatteryMainView.setVisibility(View.GONE);
                cradleBatteryMainView.setVisibility(View.VISIBLE);
            }
        } else{
            int batteryLevel = (int) rx.payload;
            setCradleBatteryLight(batteryLevel, true);
        }
    }

    /**
     * Cradle level pushed by the device. Only Lorvevel, Gaia and Realtek model L devices are
     * handled; other models leave the views unchanged.
     */
    private void onCradleNotification(RxMessage rx) throws Exception {
        // deviceName is only used for the T90 series checks below. The model checks read the name
        // from Preference again.
        String deviceName = Preference.getInstance().getDeviceName(getContext());

        if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))
                || BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))
                || BaseDeviceManager.isRealtekModelL(Preference.getInstance().getDeviceName(getContext()))) {
            // The payload is an int case level. -1, and 0 on non-T90 names, count as no case
            // below.
            int batteryLevel = (int) rx.payload;

            if (BaseDeviceManager.getInstance().isCustomFeatureEnabled()) {
                // 0 hides the cradle view except on T90 series models; -1 always hides it.
                if ((batteryLevel == 0 && !BaseDeviceManager.isT90SeriesModel(deviceName)) || batteryLevel == -1) {
                    // Only the panel is hidden. lastCradleLevel keeps its previous value, so
                    // updateDeviceView still picks the background from the last shown level.
                    layoutCradleBattery.setVisibility(View.GONE);
                } else {
                    cradleBatteryContainerNew.setVisibility(View.VISIBLE);
                    // This visibility check must run before setCradleBatteryNew, which makes the
                    // panel visible. That way the slide-in plays only when the panel was hidden
                    // before this event.
                    if(layoutCradleBattery.getVisibility() == View.VISIBLE) {
                        setCradleBatteryNew(batteryLevel, false);
                    } else {
                        setCradleBatteryNew(batteryLevel, true);
                    }
                }
            } else {
                // The case is shown when the level is non-zero, or zero on a T90 series name, and
                // not -1. For example, 0 on another name or -1 on any name shows the no-cradle
                // view instead.
                if ((batteryLevel != 0 || BaseDeviceManager.isT90SeriesModel(deviceName)) && batteryLevel != -1) {
                    // Visibility is read before it is changed below, so the slide-in runs only
                    // when the cradle view was GONE.
                    if(cradleBatteryMainView.getVisibility() == View.VISIBLE){
                        Timber.d("HomeBatteryFragment - not start Animation");
                        setCradleBatteryLight(batteryLevel, false);
                    }else if(cradleBatteryMainView.getVisibility() == View.GONE){
                        Timber.d("HomeBatteryFragment - start Animation");
                        setCradleBatteryLight(batteryLevel, true);
                    }
                    noCradleBatteryMainView.setVisibility(View.GONE);
                    cradleBatteryMainView.setVisibility(View.VISIBLE);
                } else {
                    noCradleBatteryMainView.setVisibility(View.VISIBLE);
                    cradleBatteryMainView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The payload is a cradle state. States 0 and 1 zero one side in Preference, draw both sides
     * separately with the other side's stored level, and hide the case view. State 2 switches to
     * the combined container and requests fresh levels. Any other value is ignored.
     */
    private void onPeerCradleNotification(RxMessage rx) throws Exception {
        int cradleState = (int) rx.payload;
        // The custom feature only decides which view set is updated; the Preference writes are the
        // same in both branches.
        if(BaseDeviceManager.getInstance().isCustomFeatureEnabled()) {
            switch (cradleState) {
                case 0:
                    Timber.d("Cradle state Close: agent left");
                    layoutBatteryContainerNew.setVisibility(View.VISIBLE);
                    combineBatteryContainerNew.setVisibility(View.GONE);

                    // Zeroing the stored right level makes the next left response for Lorvevel or
                    // Gaia models see a 0 and keep the separate display instead of combining.
                    Preference.getInstance().setRightEarbudBatteryLevel(getContext(), 0);
                    setEarbudBatteryLevel(leftBatteryIconNew, leftBatteryPercentNew, (int) Preference.getInstance().getLeftEarbudBatteryLevel(getContext()), true);
                    setEarbudBatteryLevel(rightBatteryIconNew, rightBatteryPercentNew, 0, false);

                    // The new-layout case panel is hidden for either closed state.
                    layoutCradleBattery.setVisibility(View.GONE);
                    return;
                case 1:
                    Timber.d("Cradle state Close: agent right");
                    layoutBatteryContainerNew.setVisibility(View.VISIBLE);
                    combineBatteryContainerNew.setVisibility(View.GONE);

                    Preference.getInstance().setLeftEarbudBatteryLevel(getContext(), 0);
                    setEarbudBatteryLevel(leftBatteryIconNew, leftBatteryPercentNew, 0, true);
                    setEarbudBatteryLevel(rightBatteryIconNew, rightBatteryPercentNew, (int) Preference.getInstance().getRightEarbudBatteryLevel(getContext()), false);

                    layoutCradleBattery.setVisibility(View.GONE);
                    return;
                // The break, unlike the returns, lets state 2 fall through to the battery request
                // after the switch.
                case 2:
                    layoutBatteryContainerNew.setVisibility(View.GONE);
                    combineBatteryContainerNew.setVisibility(View.VISIBLE);
                    Timber.d("Cradle state Open");
                    break;
                default:
                    return;
            }
        } else {
            switch (cradleState) {
                case 0:
                    Timber.d("Cradle state Close: agent left");
                    leftBatteryContainer.setVisibility(View.VISIBLE);
                    rightBatteryContainer.setVisibility(View.VISIBLE);
                    combineBatteryContainer.setVisibility(View.GONE);

                    Preference.getInstance().setRightEarbudBatteryLevel(getContext(), 0);
                    setEarbudBatteryLevel(leftBatteryIcon, leftBatteryPercent, (int) Preference.getInstance().getLeftEarbudBatteryLevel(getContext()), true);
                    setEarbudBatteryLevel(rightBatteryIcon, rightBatteryPercent, 0, false);

                    // In the original layout the no-cradle view replaces the cradle view.
                    noCradleBatteryMainView.setVisibility(View.VISIBLE);
                    cradleBatteryMainView.setVisibility(View.GONE);
                    return;
                case 1:
                    Timber.d("Cradle state Close: agent right");
                    leftBatteryContainer.setVisibility(View.VISIBLE);
                    rightBatteryContainer.setVisibility(View.VISIBLE);
                    combineBatteryContainer.setVisibility(View.GONE);

                    Preference.getInstance().setLeftEarbudBatteryLevel(getContext(), 0);
                    setEarbudBatteryLevel(leftBatteryIcon, leftBatteryPercent, 0, true);
                    setEarbudBatteryLevel(rightBatteryIcon, rightBatteryPercent, (int) Preference.getInstance().getRightEarbudBatteryLevel(getContext()), false);

                    noCradleBatteryMainView.setVisibility(View.VISIBLE);
                   cradleBatteryMainView.setVisibility(View.GONE);
                    return;
                case 2:
                    leftBatteryContainer.setVisibility(View.GONE);
                    rightBatteryContainer.setVisibility(View.GONE);
                    combineBatteryContainer.setVisibility(View.VISIBLE);
                    Timber.d("Cradle state Open");
                    break;
                default:
                    return;
            }
        }
        // Only state 2 reaches here, so the newly shown combined container gets fresh levels.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_BATTERY);
    }

    /**
     * onCreateView requests the serial number. Its response rebuilds the device view, which also
     * requests battery levels again.
     */
    private void onSerialNumberResponse(RxMessage dummy) throws Exception {
        updateDeviceView();
    }


    /**
     * Reports to the connected home UI data check that battery data has arrived. The three earbud
     * battery handlers call it before reading their payload.
     */
    private void sendMenuCheckOk() {
        RxBus.getInstance().post(new RxMessage(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK, ConnectedHomeUiDataReceivedCheck.MenuType.BATTERY.getConstants()));
    }

    /**
     * Colours the original layout's case light by level: 80 or more gives ic_green_color, 20 or
     * less gives ic_red_color, and anything else gives ic_yellow_color. For example, 50 gives
     * yellow and "50%", and 150 gives green and "100%"; the cap affects only the text. startAni
     * slides the cradle view in from the bottom.
     */
    @SuppressLint("SetTextI18n")
    private void setCradleBatteryLight(int batteryLevel, boolean startAni) {
        if (batteryLevel >= 80) {
            cradleBatteryLight.setImageResource(R.drawable.ic_green_color);
        } else {
            if (batteryLevel <= 20) {
                cradleBatteryLight.setImageResource(R.drawable.ic_red_color);
            } else {
                cradleBatteryLight.setImageResource(R.drawable.ic_yellow_color);
            }
        }
        if(batteryLevel > 100)
            batteryLevel = 100;

        cradleBatteryPercent.setText(batteryLevel + "%");
        cradleBatteryContainer.setContentDescription(getString(R.string.accessibility_cradle_battery_level) + " " + cradleBatteryPercent.getText());

        if(startAni){
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
            cradleBatteryView.startAnimation(anim);
        }
    }

    /**
     * Shows the new-layout case panel and draws the level with the same five icon steps as the
     * earbuds. lastCradleLevel and the cradle background get the uncapped level, so 150 is stored
     * as 150 while the text reads "100%". requireContext() throws if the fragment is not attached.
     * startAni slides the panel in from the right.
     */
    private void setCradleBatteryNew(int batteryLevel, boolean startAni) {
        // The panel is made visible first, so a caller that needs to know whether it was already
        // showing must check before calling.
        layoutCradleBattery.setVisibility(View.VISIBLE);
        lastCradleLevel = batteryLevel;

        if (batteryLevel >= 80) {
            cradleBatteryIconNew.setImageResource(R.drawable.ic_battery_5);
        } else if (batteryLevel >= 60) {
            cradleBatteryIconNew.setImageResource(R.drawable.ic_battery_4);
        } else if (batteryLevel >= 40) {
            cradleBatteryIconNew.setImageResource(R.drawable.ic_battery_3);
        } else if (batteryLevel >= 20) {
            cradleBatteryIconNew.setImageResource(R.drawable.ic_battery_2);
        } else {
            cradleBatteryIconNew.setImageResource(R.drawable.ic_battery_1);
        }
        imageViewCradle.setImageResource(BaseDeviceManager.getInstance()!=null? BaseDeviceManager.getInstance().getCradleBackgroundRes(requireContext(), batteryLevel): R.drawable.cradle_t_90_s_bk);

        if(batteryLevel > 100) {
            batteryLevel = 100;
        }

        cradleBatteryPercentNew.setText(batteryLevel + "%");
        cradleBatteryContainerNew.setContentDescription(getString(R.string.accessibility_cradle_battery_level) + " " + cradleBatteryPercentNew.getText());

        if(startAni){
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
            layoutCradleBattery.startAnimation(anim);
        }
    }

    /**
     * Views are bound before any subscription, so no handler runs against unbound fields. Each
     * subscription filters one event type and ends when getResumeObservable() emits. A new set of
     * subscriptions is made on every onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the view itself.
        rootView = inflater.inflate(R.layout.fragment_home_battery, container, false);
        ButterKnife.bind(this, rootView);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.REFRESH_SCREEN.asFilter())
                .subscribe(HomeBatteryFragment::onRefreshScreen);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(this::onBtConnected);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.RESPONSE_GET_BATTERY.asFilter())
                .subscribe(this::onBatteryResponse);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.RESPONSE_GET_BATTERY_LEFT.asFilter())
                .subscribe(this::onLeftBatteryResponse);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.RESPONSE_GET_BATTERY_RIGHT.asFilter())
                .subscribe(this::onRightBatteryResponse);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.RESPONSE_GET_BATTERY_CASE.asFilter())
                .subscribe(this::onCaseBatteryResponse);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.RESPONSE_GET_CRADLE_NOTIFICATION.asFilter())
                .subscribe(this::onCradleNotification);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION.asFilter())
                .subscribe(this::onPeerCradleNotification);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.RESPONSE_GET_SERIAL_NUMBER.asFilter())
                .subscribe(this::onSerialNumberResponse);

        // If the manager is already ready, the view is drawn now and the serial number requested.
        // Otherwise the first draw waits for BT_CONNECTED.
        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
            updateDeviceView();
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_SERIAL_NUMBER);
        }

        return rootView;
    }

    /**
     * After the base implementation runs, the inflated root is removed from its parent if it still
     * has one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }
}
