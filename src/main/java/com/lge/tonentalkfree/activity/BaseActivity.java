/*
 * Base class for the app's screens that adds slide transitions to starting and finishing
 * activities, a reusable loading dialog and file logging of each lifecycle step under the screen
 * name. In onCreate it subscribes to app-wide RxBus events for exiting, closing sub-screens and
 * showing notice dialogs. Each of those subscriptions ends when onDestroy pushes a value into the
 * lifecycle subject. startActivity arms a five-second timer that records a too-late error unless
 * an ACTIVITY_CREATE_OK event arrives first, and every BaseActivity posts that event at the end of
 * its onCreate.
 */
package com.lge.tonentalkfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.UiStatus;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.dialog.ConfirmDialog;
import com.lge.tonentalkfree.dialog.LoadingDialog;
import com.lge.tonentalkfree.dialog.ToneNTalkAppDownloadDialog;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfo;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo;
import com.lge.tonentalkfree.ota.lorvevel.LorvevelFotaActivity;
import com.lge.tonentalkfree.ota.gaia.GaiaFotaActivity;
import com.lge.tonentalkfree.ota.neckband.NeckBandLorvevelFotaActivity;
import com.lge.tonentalkfree.ota.neckband.NeckBandRealtekFotaActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the timeout timers and is disposed as a whole in onDestroy. CompositeDisposable.remove
     * also disposes, so removing a timer from here cancels it.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Receives a single true in onDestroy, and the RxBus subscriptions use it with takeUntil so
     * they stop with this screen. As a BehaviorSubject it replays that value to anyone who
     * subscribes afterwards, which ends them at once.
     */
    private BehaviorSubject lifecycleSubject = BehaviorSubject.create();
    /**
     * Pending check for the most recent startActivity call; a newer launch cancels and replaces
     * it.
     */
    private Disposable startActivityTimeout;
    /**
     * Pending check armed by startUiCreateTimeout. It is kept separate from the start check so
     * both can run at the same time.
     */
    private Disposable uiCreateTimeout;
    /**
     * Kept until dismissLoading succeeds, so repeated show calls reuse one dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Name written to every lifecycle log entry; subclasses return a fixed label.
     */
    protected abstract String getScreenName();

    public Observable<Boolean> getLifecycleObservable() {
        return lifecycleSubject;
    }

    protected void showLoading(boolean cancelable) {
        showLoadingWithMessage(null, cancelable);
    }

    /**
     * An existing dialog is reused as it is, so the message and cancelable flag only take effect
     * when no dialog exists. For example, calling with "A" and then "B" keeps showing "A", and a
     * second call while the dialog is visible does nothing.
     */
    protected void showLoadingWithMessage(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, message, cancelable);
        }

        if (loadingDialog.isShowing()) {
            return;
        }

        loadingDialog.show();
    }

    /**
     * The reference is cleared only after an actual dismiss. If the dialog was already hidden, the
     * old instance, with its old message, is kept for the next show.
     */
    protected void dismissLoading() {
        if (loadingDialog == null) {
            return;
        }

        if (!loadingDialog.isShowing()) {
            return;
        }

        loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * Every plain startActivity call on a BaseActivity gets the slide-in-from-right transition.
     * The previous timeout is cancelled first, so only the latest launch is watched.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivityWithAnimation(intent, R.anim.slide_in_right, R.anim.slide_out_left);

        if (startActivityTimeout != null && !startActivityTimeout.isDisposed()) {
            disposables.remove(startActivityTimeout);
        }

        // Reports an error if the started screen does not confirm its creation within five seconds
        if (intent.getComponent() != null && (intent.getComponent().getClassName().contains("Activity") || intent.getComponent().getClassName().contains("Fragment"))) {
            // The timer emits once after five seconds, and the report ignores the emitted value.
            startActivityTimeout = Observable.timer(5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(time -> reportStartActivityTooLate(intent, time));
            disposables.add(startActivityTimeout);
        }
    }

    /**
     * Goes straight to the framework, so neither the transition nor the timeout is applied.
     * startActivityWithAnimation likewise skips the timeout.
     */
    public void startActivityWithoutAnimation(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivityWithAnimation(Intent intent, int in, int out) {
        super.startActivity(intent);
        overridePendingTransition(in, out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void finishWithAnimation(int in, int out) {
        super.finish();
        overridePendingTransition(in, out);
    }

    public void finishWithoutAnimation() {
        super.finish();
    }

    /**
     * Routing finish through the left/right slide means that subclasses and event handlers calling
     * finish get the animation. finishWithoutAnimation bypasses it by calling super.finish.
     */
    @Override
    public void finish() {
        finishWithAnimation(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light status bar flag asks for dark status bar icons over the colored background.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.basic_status_bar));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // These bus subscriptions are not added to disposables; they stop only through the
        // lifecycle subject.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.EXIT_APP.asFilter())
                .subscribe(message -> onExitAppMessage(message));

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.FINISH_SUB_ACTIVITIES.asFilter())
                .subscribe(message -> onFinishSubActivitiesMessage(message));

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.SHOW_TONE_FREE_ONLY_ONE_USE_DIALOG.asFilter())
                .subscribe(message -> onOnlyOneUseDialogMessage(message));

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.SHOW_TONE_TALK_APP_DOWNLOAD_DIALOG.asFilter())
                .subscribe(message -> onAppDownloadDialogMessage(message));

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.SHOW_NO_HEADSET_AVAILABLE_DIALOG.asFilter())
                .subscribe(message -> onNoHeadsetDialogMessage(message));

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.SHOW_NOT_USE_OS_DIALOG.asFilter())
                .subscribe(message -> onNotUseOsDialogMessage(message));

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.SHOW_TONE_TALK_APP_DELETE_DIALOG.asFilter())
                .subscribe(message -> onDeleteAppDialogMessage(message));

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.ACTIVITY_CREATE_OK.asFilter())
                .subscribe(message -> onActivityCreateOkMessage(message));

        // Posted only after all subscriptions are in place. A launching activity that is still
        // subscribed cancels its pending start timeout when it receives this event.
        RxBus.getInstance().postEvent(RxEvent.ACTIVITY_CREATE_OK);

        AppDebugFileLogHelper.INSTANCE.writeLog(BaseActivity.this, new AppDebugLog(getScreenName(), "onCreate",
                new UiStatus(UiStatus.UiMajorLog.DISPLAY), "-"));
    }

    @Override
    protected void onDestroy() {
        // Pending timeouts are cancelled before the lifecycle signal ends the bus subscriptions,
        // so neither a timeout report nor a bus handler runs after this point.
        disposables.dispose();
        lifecycleSubject.onNext(true);
        dismissLoading();

        AppDebugFileLogHelper.INSTANCE.writeLog(BaseActivity.this, new AppDebugLog(getScreenName(), "onDestroy",
                new UiStatus(UiStatus.UiMajorLog.DISPLAY), "-"));
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session id becomes the fully qualified class name of whichever screen resumed last.
        ToneFreeApplication.setSessionId(this.getClass().getName());

        // While either go-to-universe flag is set, every resumed screen other than intro, main,
        // universe and terms of use closes itself without animation.
        if (((Preference.getInstance().isGoToUniverseActivityConnectMode(this)
                || Preference.getInstance().isGoToUniverseActivity(this))
                && !(this instanceof IntroActivity)
                && !(this instanceof MainActivity)
                && !(this instanceof UniverseActivity)
                && !(this instanceof TermsOfUseActivity)
        )) {
            finishWithoutAnimation();
        }

        // Any non-negative edit-profile value likewise closes every resumed screen except intro,
        // main, terms of use and laboratory.
        if ((Preference.getInstance().getGoToEditProfile(this) >= 0
                && !(this instanceof IntroActivity)
                && !(this instanceof MainActivity)
                && !(this instanceof TermsOfUseActivity)
                && !(this instanceof LaboratoryActivity)
        )) {
            finishWithoutAnimation();
        }

        AppDebugFileLogHelper.INSTANCE.writeLog(BaseActivity.this, new AppDebugLog(getScreenName(), "onResume",
                new UiStatus(UiStatus.UiMajorLog.DISPLAY), "-"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppDebugFileLogHelper.INSTANCE.writeLog(BaseActivity.this, new AppDebugLog(getScreenName(), "onStop",
                new UiStatus(UiStatus.UiMajorLog.DISPLAY), "-"));
    }

    /**
     * Each subscribed screen handles EXIT_APP by closing without animation. This is what the
     * confirm buttons of the one-use and delete-app dialogs trigger.
     */
    private void onExitAppMessage(RxMessage message) throws Exception {
        finishWithoutAnimation();
    }

    /**
     * Main, the disconnected find-my-earbud screen, intro and the four firmware update screens
     * stay open. Any other screen closes with the normal slide animation.
     */
    private void onFinishSubActivitiesMessage(RxMessage message) throws Exception {
        if (this instanceof MainActivity) {
            Timber.d("FINISH_SUB_ACTIVITIES - This activity is MainActivity - return");
        } else if (this instanceof FindMyEarbudDisconnectedActivity) {
            Timber.d("FINISH_SUB_ACTIVITIES - This activity is FindMyEarbudDisconnectedActivity - return");
        } else if (this instanceof IntroActivity) {
            Timber.d("FINISH_SUB_ACTIVITIES - This activity is IntroActivity - return");
        } else if (this instanceof LorvevelFotaActivity) {
            Timber.d("FINISH_SUB_ACTIVITIES - This activity is LorvevelFotaActivity - return");
        } else if (this instanceof GaiaFotaActivity) {
            Timber.d("FINISH_SUB_ACTIVITIES - This activity is GaiaFotaActivity - return");
        } else if (this instanceof NeckBandRealtekFotaActivity) {
            Timber.d("FINISH_SUB_ACTIVITIES - This activity is NeckBandRealtekFotaActivity - return");
        } else if (this instanceof NeckBandLorvevelFotaActivity) {
            Timber.d("FINISH_SUB_ACTIVITIES - This activity is NeckBandLorvevelFotaActivity - return");
        } else {
            finish();
        }
    }

    /**
     * Each dialog handler shows its dialog first and then announces SHOWING_DIALOG on the bus.
     */
    private void onOnlyOneUseDialogMessage(RxMessage message) throws Exception {
        showOnlyOneUseDialog();
        RxBus.getInstance().postEvent(RxEvent.SHOWING_DIALOG);
    }

    private void onAppDownloadDialogMessage(RxMessage message) throws Exception {
        showAppDownloadDialog();
        RxBus.getInstance().postEvent(RxEvent.SHOWING_DIALOG);
    }

    private void onNoHeadsetDialogMessage(RxMessage message) throws Exception {
        // Only the intro screen passes true, which makes the confirm button move on to main
        // instead of just closing the dialog.
        showNoHeadsetDialog(this instanceof IntroActivity);
        RxBus.getInstance().postEvent(RxEvent.SHOWING_DIALOG);
    }

    private void onNotUseOsDialogMessage(RxMessage message) throws Exception {
        showNotUseOsDialog(this instanceof IntroActivity);
        RxBus.getInstance().postEvent(RxEvent.SHOWING_DIALOG);
    }

    private void onDeleteAppDialogMessage(RxMessage message) throws Exception {
        showDeleteAppDialog();
        RxBus.getInstance().postEvent(RxEvent.SHOWING_DIALOG);
    }

    /**
     * Any screen's creation notice cancels the pending start timeout. The handler does not check
     * which screen was created, so any creation within five seconds counts.
     */
    private void onActivityCreateOkMessage(RxMessage message) throws Exception {
        if (startActivityTimeout != null && !startActivityTimeout.isDisposed()) {
            disposables.remove(startActivityTimeout);
        }
    }

    private void showOnlyOneUseDialog() {
        ConfirmDialog onlyOneUseDialog = new ConfirmDialog(this, null, this.getString(R.string.tone_free_only_one_use));
        onlyOneUseDialog.show();
        // Confirming closes the dialog and posts EXIT_APP, which closes every subscribed screen.
        onlyOneUseDialog.confirmClicks().subscribe(v -> dismissAndExitAfterOneUse(onlyOneUseDialog, v));
    }

    private static void dismissAndExitAfterOneUse(ConfirmDialog onlyOneUseDialog, Object v) throws Exception {
        onlyOneUseDialog.dismiss();
        RxBus.getInstance().postEvent(RxEvent.EXIT_APP);
    }

    private void showAppDownloadDialog() {
        ToneNTalkAppDownloadDialog appDownloadDialog = new ToneNTalkAppDownloadDialog(this);
        appDownloadDialog.show();
    }

    /**
     * The dialog is local, so nothing keeps a reference to it apart from the click subscription's
     * lambda.
     */
    private void showNoHeadsetDialog(boolean finishApp) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, null, this.getString(R.string.no_headset_available));
        confirmDialog.show();
        confirmDialog.confirmClicks().subscribe(v -> goToMainFromNoHeadset(confirmDialog, finishApp, v));
    }

    private void showNotUseOsDialog(boolean finishApp) {
        ConfirmDialog confirmDialog = new ConfirmDialog(BaseActivity.this, null, BaseActivity.this.getString(R.string.not_use_os));
        confirmDialog.show();
        confirmDialog.confirmClicks().subscribe(b -> goToMainFromNotUseOs(confirmDialog, finishApp, b));
    }

    private void showDeleteAppDialog() {
        ConfirmDialog deleteAppDialog = new ConfirmDialog(BaseActivity.this, null, BaseActivity.this.getString(R.string.please_delete_lg_tone_talk_app));
        deleteAppDialog.show();
        deleteAppDialog.confirmClicks().subscribe(v -> dismissAndExitAfterDelete(deleteAppDialog, v));
    }

    private static void dismissAndExitAfterDelete(ConfirmDialog deleteAppDialog, Object v) throws Exception {
        deleteAppDialog.dismiss();
        RxBus.getInstance().postEvent(RxEvent.EXIT_APP);
    }

    /**
     * From intro, the user is sent to main with a fade, marked as having no connected device, and
     * intro finishes without its slide. On any other screen the dialog only closes.
     */
    private void goToMainFromNoHeadset(ConfirmDialog confirmDialog, boolean finishApp, Object o) throws Exception {
        confirmDialog.dismiss();
        if (finishApp) {
            final Intent intent = new Intent(BaseActivity.this, MainActivity.class);
            intent.putExtra("extra_device_connected", false);
            BaseActivity.this.startActivityWithAnimation(intent, R.anim.fade_in, R.anim.fade_out);
            BaseActivity.this.finishWithoutAnimation();
        }
    }

    /**
     * Same flow as the no-headset dialog, reached through the unsupported-OS notice.
     */
    private void goToMainFromNotUseOs(ConfirmDialog confirmDialog, boolean finishApp, Object o) throws Exception {
        confirmDialog.dismiss();
        if (finishApp) {
            final Intent intent = new Intent(BaseActivity.this, MainActivity.class);
            intent.putExtra("extra_device_connected", false);
            BaseActivity.this.startActivityWithAnimation(intent, R.anim.fade_in, R.anim.fade_out);
            BaseActivity.this.finishWithoutAnimation();
        }
    }

    /**
     * Lets a screen time its own UI build: call this with the class names before the work starts
     * and call cancelUiCreateTimeout when it is done. A second call replaces the first timer, and
     * if the cancel never comes a UI_CREATE_TOO_LATE record is written after five seconds.
     */
    public void startUiCreateTimeout(String currentClassName, String targetClassName) {
        if (uiCreateTimeout != null && !uiCreateTimeout.isDisposed()) {
            disposables.remove(uiCreateTimeout);
        }
        uiCreateTimeout = Observable.timer(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> reportUiCreateTooLate(currentClassName, targetClassName, time));
        disposables.add(uiCreateTimeout);
    }

    public void cancelUiCreateTimeout() {
        if (uiCreateTimeout != null && !uiCreateTimeout.isDisposed()) {
            disposables.remove(uiCreateTimeout);
        }
    }

    /**
     * Nothing is recorded when there is no current error info. Otherwise the record names this
     * screen and the intended target class, whose component was checked for null before the timer
     * was armed.
     */
    private void reportStartActivityTooLate(Intent intent, Long value) throws Exception {
        ErrorInfo errorLogInfo = ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo();
        if (errorLogInfo != null) {
            ErrorLogInfo errorInfo = new ErrorLogInfo();
            errorInfo.setEventName(ErrorEventName.UI_CREATE_TOO_LATE);
            errorInfo.setCurrClassName(getLocalClassName());
            errorInfo.setTargetClassName(intent.getComponent().getClassName());

            ErrorInfoManagementHelper.INSTANCE.addErrorLog(this, errorInfo);
        }
    }

    /**
     * Builds the same record as the start timeout, but with class names supplied by the caller.
     */
    private void reportUiCreateTooLate(String currentClassName, String targetClassName, Long value) throws Exception {
        ErrorInfo errorLogInfo = ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo();
        if (errorLogInfo != null) {
            ErrorLogInfo errorInfo = new ErrorLogInfo();
            errorInfo.setEventName(ErrorEventName.UI_CREATE_TOO_LATE);
            errorInfo.setCurrClassName(currentClassName);
            errorInfo.setTargetClassName(targetClassName);

            ErrorInfoManagementHelper.INSTANCE.addErrorLog(this, errorInfo);
        }
    }
}
