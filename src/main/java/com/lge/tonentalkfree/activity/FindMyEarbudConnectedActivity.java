/*
 * Drives a screen that makes the left or right earbud beep so it can be found, talking to the
 * device layer only through RxBus events. onCreate requests battery levels, subscribes handlers
 * for beep, battery, cradle and in-ear responses, and polls the in-ear state each second when the
 * device supports it. A tap starts or stops one side's beep, asking for confirmation unless that
 * earbud is reported out of the ear; nowState remembers the side, and the beep response flips that
 * side's label. The label text itself holds the play state, which updateMotion, stopPlayingSounds
 * and the tap handlers read back.
 */
package com.lge.tonentalkfree.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lge.tonentalkfree.bean.BatteryInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.dialog.CustomButton;
import com.lge.tonentalkfree.dialog.TwoButtonDialog;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.util.SystemUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Find my earbud activity class
 * It has find earbud feature
 *
 */
public class FindMyEarbudConnectedActivity extends DeviceActivity
{
    ImageView motionImage;

    TextView motionText;

    View leftSoundPlayStopContainer;

    ImageView leftSoundPlayStopIcon;

    TextView leftSoundPlayStopText;

    View rightSoundPlayStopContainer;

    ImageView rightSoundPlayStopIcon;

    TextView rightSoundPlayStopText;

    TextView findMyEarbudTitle;

    View loading;

    /**
     * Which side is waiting for a beep response: 0 none, 1 left, 2 right.
     * onFinishSubActivitiesMessage reads it to choose the label to flip and then resets it to 0.
     */
    int nowState = 0;

    /**
     * Read from preferences in onCreate only when a device manager instance exists; both the model
     * check and the in-ear support check test this name.
     */
    String deviceName;

    /**
     * The one-second in-ear state poll, kept so onDestroy, or a repeated setup in onCreate, can
     * stop it.
     */
    private Disposable pollDisposable;

    @Override
    protected String getScreenName() {
        return "FindMyEarbudConnectedActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_my_earbud_connected);
        ButterKnife.bind(this);

        // Screen readers hear the visible title, a comma, the title resource string and the digit
        // 1.
        findMyEarbudTitle.setContentDescription(findMyEarbudTitle.getText() + ", " + getString(R.string.title) + " " + 1);

        String language = Locale.getDefault().getLanguage();

        // Chinese locales get an explicit 18sp size for the motion text; every other language
        // keeps the size set in the layout.
        if ((language != null) && "zh".equalsIgnoreCase(language)) {
            motionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        // Asks for battery levels so the battery handlers below can enable or disable each side's
        // buttons.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_BATTERY);
        // This subscription has no event filter, so every bus message reaches onExitAppMessage,
        // which reacts only to the four beep start and stop requests, including the ones this
        // activity posts. Each subscription here ends when the lifecycle observable from the base
        // class emits.
        RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).subscribe(this::onExitAppMessage);
        RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.RESPONSE_LEFT_RIGHT_START_STOP_BEEP_SOUND.asFilter()).subscribe(this::onFinishSubActivitiesMessage);
        RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.RESPONSE_GET_BATTERY.asFilter()).subscribe(this::onOnlyOneUseDialogMessage);
        RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.RESPONSE_GET_BATTERY_LEFT.asFilter()).subscribe(this::onAppDownloadDialogMessage);
        RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.RESPONSE_GET_BATTERY_RIGHT.asFilter()).subscribe(this::onNoHeadsetDialogMessage);
        RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION.asFilter()).subscribe(this::onNotUseOsDialogMessage);
        RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.RESPONSE_GET_IN_EAR_STATE.asFilter()).subscribe(this::onDeleteAppDialogMessage);
        // The serial-number request and in-ear polling are set up only when a device manager
        // instance exists; otherwise deviceName is never read from preferences.
        if (BaseDeviceManager.getInstance() != null) {
            deviceName = Preference.getInstance().getDeviceName(this);
            if (BaseDeviceManager.shouldRequestSerialNumber(deviceName)) {
                RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_SERIAL_NUMBER);
            }
            if (supportsInEarDetection()) {
                // Disposes any earlier poll so a repeated setup does not leave two one-second
                // timers running.
                if (pollDisposable != null && !pollDisposable.isDisposed()) {
                    pollDisposable.dispose();
                }
                // Ticks are moved to the main thread before each REQUEST_GET_IN_EAR_STATE is
                // posted; answers arrive in onDeleteAppDialogMessage, which updates the in-ear
                // fields the tap handlers consult.
                pollDisposable = Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FindMyEarbudConnectedActivity::requestInEarState);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Hides the loading view, stops the poll and dismisses any open confirmation dialog before
        // the base class tears the activity down.
        loading.setVisibility(View.GONE);
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        if (playSoundDialog != null && playSoundDialog.isShowing()) {
            playSoundDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Leaving the screen stops any beep that the labels still show as playing.
        stopPlayingSounds();
    }

    private void stopPlayingSounds()
    {
        // A side whose label reads the stop text is taken as playing; its stop request is posted
        // and its label reset here directly, not by the beep response.
        if (leftSoundPlayStopText.getText().toString().equals(getString(R.string.sound_stop)))
        {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_STOP_LEFT_BEEP_SOUND);

            leftSoundPlayStopIcon.setImageResource(R.drawable.btn_img_play);
            leftSoundPlayStopText.setText(getString(R.string.sound_play));
        }

        if (rightSoundPlayStopText.getText().toString().equals(getString(R.string.sound_stop)))
        {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_STOP_RIGHT_BEEP_SOUND);

            rightSoundPlayStopIcon.setImageResource(R.drawable.btn_img_play);
            rightSoundPlayStopText.setText(getString(R.string.sound_play));
        }

        updateMotion();
    }

    void back()
    {
        finish();
    }

    void leftSoundPlayStop()
    {
        boolean play;

        // Ignores taps while the last cradle notification was 1, the state in which
        // onNotUseOsDialogMessage turns the left controls off.
        if (peerCradleState == 1) {
            Timber.d("FIND_MY_EARBUDS LEFT DISCONNECT RETURN");
            return;
        }
        // Set before any request, so the beep response toggles the left label. It is also set when
        // only the dialog opens; a response or the dialog's cancel button resets it to 0.
        nowState = 1;

        // The label decides the direction: the play text means this tap starts the beep, any other
        // text means it stops it.
        if (leftSoundPlayStopText.getText().toString().equals(getString(R.string.sound_play))) {
            play = true;
        } else {
            play = false;
        }

        if (play) {
            // Beeps at once only when in-ear detection is supported and the left earbud is not
            // IN_EAR; if detection is unsupported or the earbud is in the ear, the user must
            // confirm in a dialog. Example: detection supported and leftInEarState OUT_EAR posts
            // REQUEST_START_LEFT_BEEP_SOUND immediately.
            if (supportsInEarDetection() && leftInEarState != InEarState.IN_EAR) {
                CommonUtils.stopMusic(this);
                SystemUtil.announceForAccessibility(this, getString(R.string.audio_playing_sound));
                RxBus.getInstance().postEvent(RxEvent.REQUEST_START_LEFT_BEEP_SOUND);
            } else if (playSoundDialog == null || !playSoundDialog.isShowing()) {
                playSoundDialog = new TwoButtonDialog(this, getString(R.string.check_play_sound_popup_title), getString(R.string.check_play_sound_popup_contents)
                        , new CustomButton(R.string.play, this::onLeftPlayClick)
                        , new CustomButton(R.string.cancel_button, this::onLeftCancelClick));
                playSoundDialog.show();
            }
        } else {
            SystemUtil.announceForAccessibility(this, getString(R.string.audio_stop_sound));
            RxBus.getInstance().postEvent(RxEvent.REQUEST_STOP_LEFT_BEEP_SOUND);
        }

        // The FIND_EARBUD event is logged only once base and state info exist, for every tap that
        // passes the cradle check, whether it starts, stops or only opens the dialog.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.FIND_EARBUD);
        }
    }

    void rightSoundPlayStop()
    {

        boolean play;

        // Mirror of the left check with cradle state 0; the initial value -1 blocks neither side.
        if (peerCradleState == 0) {
            Timber.d("FIND_MY_EARBUDS RIGHT DISCONNECT RETURN");
            return;
        }

        // Recorded before any request so the beep response flips the right label; that response or
        // the dialog's cancel button resets it to 0.
        nowState = 2;

        if (rightSoundPlayStopText.getText().toString().equals(getString(R.string.sound_play))) {
            play = true;
        } else {
            play = false;
        }

        if (play) {
            if (supportsInEarDetection() && rightInEarState != InEarState.IN_EAR) {
                CommonUtils.stopMusic(this);
                SystemUtil.announceForAccessibility(this, getString(R.string.audio_playing_sound));
                RxBus.getInstance().postEvent(RxEvent.REQUEST_START_RIGHT_BEEP_SOUND);
            } else if (playSoundDialog == null || !playSoundDialog.isShowing()) {
                playSoundDialog = new TwoButtonDialog(this, getString(R.string.check_play_sound_popup_title), getString(R.string.check_play_sound_popup_contents)
                        , new CustomButton(R.string.play, this::onRightPlayClick)
                        , new CustomButton(R.string.cancel_button, this::onRightCancelClick));
                playSoundDialog.show();
            }
        } else {
            SystemUtil.announceForAccessibility(this, getString(R.string.audio_stop_sound));
            RxBus.getInstance().postEvent(RxEvent.REQUEST_STOP_RIGHT_BEEP_SOUND);
        }

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(this, EventName.FIND_EARBUD);
        }
    }

    private void updateMotion() {
        // The playing motion and text show if either label reads the stop text, and the stopped
        // ones only when neither does; memory and disk caching are both bypassed, so the drawable
        // is loaded afresh on each call.
        if (leftSoundPlayStopText.getText().toString().equals(getString(R.string.sound_stop))
                || rightSoundPlayStopText.getText().toString().equals(getString(R.string.sound_stop))) {
            Glide
                    .with(FindMyEarbudConnectedActivity.this)
                    .load(R.drawable.bg_sound_play_motion)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(motionImage);
            motionText.setText(getString(R.string.sound_playing_carriage_return));

        } else {
            Glide
                    .with(FindMyEarbudConnectedActivity.this)
                    .load(R.drawable.bg_sound_stop_motion)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(motionImage);
            motionText.setText(getString(R.string.sound_stop_carriage_return));
        }
    }

    /**
     * Hides the loading view 500 ms after a beep response, on the main thread, well before the
     * 5-second fallback from showLoading.
     */
    private void scheduleLoadingHide() {
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::hideLoadingQuick);
    }

    /**
     * True when the saved name contains either of two model codes; only those models get their
     * button labels reset by cradle notifications.
     */
    private boolean isT90OrT80Model() {
        return deviceName.contains("T90S") || deviceName.contains("T80S");
    }

    /**
     * Decided by the device manager from the saved name; it controls both the one-second poll and
     * whether a tap can skip the confirmation dialog.
     */
    private boolean supportsInEarDetection() {
        return BaseDeviceManager.isInEarDetectionSupported(deviceName);
    }

    private void hideLoadingQuick(Long it) throws Exception {
        loading.setVisibility(View.GONE);
    }

    /**
     * Confirming sends the same start request as the direct path; nowState is still 1 from
     * leftSoundPlayStop, so the response flips the left label.
     */
    private void onLeftPlayClick(View view) {
        playSoundDialog.dismiss();
        CommonUtils.stopMusic(this);
        SystemUtil.announceForAccessibility(this, getString(R.string.audio_playing_sound));
        RxBus.getInstance().postEvent(RxEvent.REQUEST_START_LEFT_BEEP_SOUND);
    }

    /**
     * Cancelling clears nowState, since no request was sent and no response will arrive to reset
     * it.
     */
    private void onLeftCancelClick(View view) {
        playSoundDialog.dismiss();
        nowState = 0;
    }

    /**
     * Static because it only posts to the bus; it runs once per poll tick and ignores the tick
     * value.
     */
    private static void requestInEarState(Long tick) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);
    }

    private void onRightPlayClick(View view) {
        playSoundDialog.dismiss();
        CommonUtils.stopMusic(this);
        SystemUtil.announceForAccessibility(this, getString(R.string.audio_playing_sound));
        RxBus.getInstance().postEvent(RxEvent.REQUEST_START_RIGHT_BEEP_SOUND);
    }

    private void onRightCancelClick(View view) {
        playSoundDialog.dismiss();
        nowState = 0;
    }

    private void hideLoadingTimeout(Long it) throws Exception {
        loading.setVisibility(View.GONE);
    }

    /**
     * Shown for each beep start or stop request seen on the bus and hidden after 5 seconds at
     * most; a beep response hides it sooner through scheduleLoadingHide.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        Observable.timer(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::hideLoadingTimeout);
    }

    /**
     * Skips null views; used by the battery and cradle handlers.
     */
    private void setViewEnabled(View view, boolean isEnabled) {
        if (view != null) {
            view.setEnabled(isEnabled);
        }
    }

    private void onExitAppMessage(RxMessage message) throws Exception {
        // Reacts to outgoing beep requests rather than responses, showing the loading view while
        // the earbud answers; all other events are ignored.
        if (message.event == RxEvent.REQUEST_START_LEFT_BEEP_SOUND || message.event == RxEvent.REQUEST_STOP_LEFT_BEEP_SOUND
                || message.event == RxEvent.REQUEST_START_RIGHT_BEEP_SOUND || message.event == RxEvent.REQUEST_STOP_RIGHT_BEEP_SOUND) {
            showLoading();
            return;
        }
    }

    private void onFinishSubActivitiesMessage(RxMessage message) throws Exception {
        // The payload is not read, so the label that flips depends only on nowState and the
        // current text. Example: nowState 1 with the left label on play switches it to stop with
        // the pause icon; with nowState 0 no label changes, but the motion still refreshes and the
        // loading hide is still scheduled.
        Timber.d("nowState : " + nowState);

        if (nowState == 1) {
            if (leftSoundPlayStopText.getText().toString().equals(getString(R.string.sound_play))) {
                leftSoundPlayStopIcon.setImageResource(R.drawable.btn_img_pause);
                leftSoundPlayStopText.setText(getString(R.string.sound_stop));
                leftSoundPlayStopContainer.setContentDescription(getString(R.string.accessibility_left_sound_stop));
            } else {
                leftSoundPlayStopIcon.setImageResource(R.drawable.btn_img_play);
                leftSoundPlayStopText.setText(getString(R.string.sound_play));
                leftSoundPlayStopContainer.setContentDescription(getString(R.string.accessibility_left_sound_play));
            }
        } else if (nowState == 2) {
            if (rightSoundPlayStopText.getText().toString().equals(getString(R.string.sound_play))) {
                rightSoundPlayStopIcon.setImageResource(R.drawable.btn_img_pause);
                rightSoundPlayStopText.setText(getString(R.string.sound_stop));
                rightSoundPlayStopContainer.setContentDescription(getString(R.string.accessibility_right_sound_stop));
            } else {
                rightSoundPlayStopIcon.setImageResource(R.drawable.btn_img_play);
                rightSoundPlayStopText.setText(getString(R.string.sound_play));
                rightSoundPlayStopContainer.setContentDescription(getString(R.string.accessibility_right_sound_play));
            }
        }
        updateMotion();
        nowState = 0;
        scheduleLoadingHide();
    }

    private void onOnlyOneUseDialogMessage(RxMessage message) throws Exception {

        // A null payload leaves the buttons unchanged. A side is enabled only when its level is
        // above 0: levels 40 and 0 enable the left container and icon and disable the right ones.
        BatteryInfo device = (BatteryInfo) message.payload;
        if (device != null) {
            Timber.d("RESPONSE_GET_BATTERY : " + device.leftLevel + " " + device.rightLevel);
            setViewEnabled(leftSoundPlayStopContainer, device.leftLevel > 0);
            setViewEnabled(leftSoundPlayStopIcon, device.leftLevel > 0);
            setViewEnabled(rightSoundPlayStopContainer, device.rightLevel > 0);
            setViewEnabled(rightSoundPlayStopIcon, device.rightLevel > 0);
        }
    }

    private void onAppDownloadDialogMessage(RxMessage message) throws Exception {
        // A left-only update: the right level comes from preferences so both sides are
        // re-evaluated; the payload must be an Integer for this cast.
        int leftLevel = (int) message.payload;
        int rightLevel = (int) Preference.getInstance().getRightEarbudBatteryLevel(this);
        Timber.d("RESPONSE_GET_BATTERY_LEFT : " + leftLevel + " " + rightLevel);
        setViewEnabled(leftSoundPlayStopContainer, leftLevel > 0);
        setViewEnabled(leftSoundPlayStopIcon, leftLevel > 0);
        setViewEnabled(rightSoundPlayStopContainer, rightLevel > 0);
        setViewEnabled(rightSoundPlayStopIcon, rightLevel > 0);
    }

    private void onNoHeadsetDialogMessage(RxMessage message) throws Exception {
        // Right-only counterpart: the left level is read from preferences instead.
        int rightLevel = (int) message.payload;
        int leftLevel = (int) Preference.getInstance().getLeftEarbudBatteryLevel(this);
        Timber.d("RESPONSE_GET_BATTERY_RIGHT : " + leftLevel + " " + rightLevel);
        setViewEnabled(leftSoundPlayStopContainer, leftLevel > 0);
        setViewEnabled(leftSoundPlayStopIcon, leftLevel > 0);
        setViewEnabled(rightSoundPlayStopContainer, rightLevel > 0);
        setViewEnabled(rightSoundPlayStopIcon, rightLevel > 0);
    }

    // 1 disables the left earbud controls, 0 the right ones
    private void onNotUseOsDialogMessage(RxMessage message) throws Exception {
        // Stored before the model check so the tap handlers use it on every model; the label reset
        // happens only on the two matching models, while enabling and disabling applies to all.
        // Example: 1 on a matching model resets the left label to play and refreshes the motion
        // before turning the left controls off and the right ones on.
        peerCradleState = (int) message.payload;
        Timber.d("RESPONSE_GET_PEER_CRADLE_NOTIFICATION : " + peerCradleState);
        if (isT90OrT80Model()) {
            if (peerCradleState == 1) {
                leftSoundPlayStopIcon.setImageResource(R.drawable.btn_img_play);
                leftSoundPlayStopText.setText(getString(R.string.sound_play));
                leftSoundPlayStopContainer.setContentDescription(getString(R.string.accessibility_left_sound_play));
                updateMotion();
            }
            if (peerCradleState == 0) {
                rightSoundPlayStopIcon.setImageResource(R.drawable.btn_img_play);
                rightSoundPlayStopText.setText(getString(R.string.sound_play));
                rightSoundPlayStopContainer.setContentDescription(getString(R.string.accessibility_right_sound_play));
                updateMotion();
            }
        }

        setViewEnabled(leftSoundPlayStopContainer, peerCradleState != 1);
        setViewEnabled(leftSoundPlayStopIcon, peerCradleState != 1);
        setViewEnabled(rightSoundPlayStopContainer, peerCradleState != 0);
        setViewEnabled(rightSoundPlayStopIcon, peerCradleState != 0);
    }

    private void onDeleteAppDialogMessage(RxMessage message) throws Exception {
        // Left arrives as the payload and right as the extra, both Integers; any value other than
        // 1 counts as out of the ear.
        leftInEarState = InEarState.getInEarState((Integer) message.payload);
        rightInEarState = InEarState.getInEarState((Integer) message.extra);
    }

    enum InEarState {
        OUT_EAR(0), IN_EAR(1);

        private final int value;

        InEarState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the constants for a matching raw value and falls back to OUT_EAR: 1 gives IN_EAR,
         * while 0 or 5 give OUT_EAR.
         */
        public static InEarState getInEarState(int value) {
            for (InEarState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return OUT_EAR;
        }
    }

    private TwoButtonDialog playSoundDialog;
    /**
     * Both sides start as IN_EAR, so until the first in-ear response every play tap goes through
     * the confirmation dialog.
     */
    private InEarState leftInEarState = InEarState.IN_EAR;
    private InEarState rightInEarState = InEarState.IN_EAR;
    /**
     * Last cradle notification value; it stays -1 until one arrives, which allows taps on both
     * sides.
     */
    int peerCradleState = -1;
}
