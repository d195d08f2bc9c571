/*
 * Runs an earbud fit test screen: it shows each side's wear state, starts and stops the test
 * through the fit repository, and shows a good or bad result per side. The int testState (0 ready,
 * 1 testing, 2 results, 3 retry requested) decides what the test button does and how incoming
 * RxBus messages are handled. In-ear state is requested over RxBus three seconds after creation,
 * on resume when ready, after a stop and on retry. Each RESPONSE_GET_IN_EAR_STATE updates the
 * product image and either returns to the ready view or, after a retry with both earbuds worn,
 * restarts the test. GET_FIT_TEST_RESULT messages carry the results, and testState plus both
 * results survive recreation through the saved Bundle.
 */
package com.lge.tonentalkfree.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.bean.EarbudImageInfo;
import com.lge.tonentalkfree.bean.EarbudInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.EarbudPosition;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.EarbudsFitResults;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.FitResult;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.FitTestState;
import com.lge.tonentalkfree.device.gaia.repository.earbudfit.EarbudFitRepository;
import com.lge.tonentalkfree.device.gaia.repository.earbudfit.EarbudFitRepositoryImpl;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class FitTestActivity extends DeviceActivity {

    /**
     * Set by the generated view binder during ButterKnife.bind in onCreate; null before that call.
     */
    ImageView productImg;
    View testingContainer;
    TextView testButton;
    TextView reTestButton;
    TextView stateLeft;
    TextView stateRight;
    TextView resultDescription;
    View stateDescriptionContainer;
    TextView testDescription;

    /**
     * Pending for one second after the user stops a test; while it is pending, incoming fit
     * results are ignored.
     */
    private Disposable resetTimer;
    /**
     * Fires once three seconds after onCreate to make the first in-ear request; disposed in
     * onDestroy.
     */
    private Disposable initialStateTimer;

    /*
     * [stop, start, done, retry]
     * 0, 1, 2, 3
     */
    private int testState;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private final String testStateKey = "testState";
    private final String leftStateKey = "leftState";
    private final String rightStateKey = "rightState";
    /**
     * Last received results, kept so onResume can redraw the result view after recreation.
     */
    private FitResult leftFitResult;
    private FitResult rightFitResult;
    private final int retryStateValue = 3;

    /**
     * Only checked for null in onCreate; when null, onCreate returns before any subscription or
     * timer is set up.
     */
    BaseDeviceManager deviceManager;

    private final EarbudFitRepository fitRepository = new EarbudFitRepositoryImpl();

    /**
     * Maps two wear flags to a product drawable, where 1 means worn and any other value means not
     * worn. Example: left 1, right 0 gives the left image; left 0, right 1 gives the right image.
     * Devices that pass the model check use a white set when the stored image info is a white
     * variant and a standard set otherwise; all other devices use the base set.
     */
    private int getProductImageResource(int leftState, int rightState) {
        if (BaseDeviceManager.isT90sOr80sModel(Preference.getInstance().getDeviceName(this))) {
            // T90S
            EarbudInfo info = Preference.getInstance().getEarbudInfo(this);
            if (info != null && (info.getImageInfo() == EarbudImageInfo.T90S_WHITE || info.getImageInfo() == EarbudImageInfo.T80S_WHITE)) {
                if (leftState != 1 && rightState != 1) { // 흰색 양쪽 착용 안함
                    return R.drawable.img_product_t90s_white_none;
                }
                if (leftState != 1) { // 흰색 왼쪽 착용 안함
                    return R.drawable.img_product_t90s_white_right;
                }
                if (rightState != 1) { // 흰색 오른쪽 착용 안함
                    return R.drawable.img_product_t90s_white_left;
                }
                return R.drawable.img_product_t90s_white_both; // 흰색 양쪽 착용
            } else {
                if (leftState != 1 && rightState != 1) { // 양쪽 착용 안함
                    return R.drawable.img_product_t90s_none;
                }
                if (leftState != 1) { // 왼쪽 착용 안함
                    return R.drawable.img_product_t90s_right;
                }
                if (rightState != 1) { // 오른쪽 착용 안함
                    return R.drawable.img_product_t90s_left;
                }
                return R.drawable.img_product_t90s_both; // 양쪽 착용
            }
        }
        // T90

        if (leftState != 1 && rightState != 1) { // 양쪽 착용 안함
            return R.drawable.img_product_t_90_none;
        } else if (leftState != 1) { // 왼쪽 착용 안함
            return R.drawable.img_product_t_90_right;
        } else if (rightState != 1) { // 오른쪽 착용 안함
            return R.drawable.img_product_t_90_left;
        }
        return R.drawable.img_product_t_90_both; // 양쪽 착용
    }

    /**
     * Runs on the main thread one second after a stop and returns to ready state. The in-ear
     * response it requests then redraws the ready view. The Long is the timer tick and is unused.
     */
    private void resetStateAndRequest(Long aLong) throws Exception {

        testState = 0;
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);
    }

    /**
     * requestInEarState posts only in ready or testing state, so a screen already showing results
     * is left as is.
     */
    private void onInitialDelayElapsed(Long aLong) throws Exception {
        requestInEarState();
    }

    /**
     * Handles GET_FIT_TEST_RESULT. Results are shown only while testing or already showing
     * results, and not while the one-second stop timer is pending, so a result arriving just after
     * a stop is dropped. A null payload yields null results, which setFitResultText shows as bad
     * fit.
     */
    private void onExitAppMessage(RxMessage rxMessage) throws Exception {
        if (testState == 1 || testState == 2) {
            if (resetTimer == null || resetTimer.isDisposed()) {
                final EarbudsFitResults results = (EarbudsFitResults) rxMessage.payload;
                leftFitResult = results != null ? results.getResult(EarbudPosition.LEFT) : null;
                rightFitResult = results != null ? results.getResult(EarbudPosition.RIGHT) : null;
                showFitResults(leftFitResult, rightFitResult);
            }
        }
    }

    /**
     * Handles RESPONSE_GET_IN_EAR_STATE: payload and extra are the left and right Integer in-ear
     * states, with 1 meaning worn.
     */
    private void onFinishSubActivitiesMessage(RxMessage rxMessage) throws Exception {
        int leftInEarState = (Integer) rxMessage.payload;
        int rightInEarState = (Integer) rxMessage.extra;
        boolean bothOnWear = leftInEarState == 1 && rightInEarState == 1;
        productImg.setImageResource(getProductImageResource(leftInEarState, rightInEarState));
        // In ready state, or whenever either earbud is out, the test is stopped and the ready view
        // is shown. The start button stays disabled unless both are worn, so removing an earbud
        // also interrupts a running test.
        if (testState == 0 || !bothOnWear) {
            fitRepository.setFitTestState(this, FitTestState.STOP);
            setStateText(stateLeft, leftInEarState);
            setStateText(stateRight, rightInEarState);
            updateTestButton(bothOnWear);
            showReadyState();
        }
        // Example retry with left 1, right 0: bothOnWear is false, so the block above runs and
        // showReadyState sets testState to 0, and this branch is skipped. The test restarts only
        // when both are worn.
        if (testState == retryStateValue && bothOnWear) {
            showTestingState();
            testState = 1;
            fitRepository.setFitTestState(getApplication(), FitTestState.START);
        }
    }

    /**
     * State 1 gives the worn text in grey; any other value gives the not-wearing text in the
     * bad-result colour.
     */
    void setStateText(TextView textView, int inEarState) {
        if (inEarState == 1) {
            textView.setText(R.string.fit_test_wear);
            textView.setTextColor(getResources().getColor(R.color.brownish_grey));
        } else {
            textView.setText(R.string.fit_test_not_wearing);
            textView.setTextColor(getResources().getColor(R.color.fit_test_result_bad));
        }
    }

    /**
     * Anything other than GOOD_FIT, null included, is shown as a bad fit.
     */
    void setFitResultText(TextView textView, FitResult fitResult) {
        if (fitResult == FitResult.GOOD_FIT) {
            textView.setText(R.string.fit_test_result_good);
            textView.setTextColor(getResources().getColor(R.color.fit_test_result_good));
        } else {
            textView.setText(R.string.fit_test_result_bad);
            textView.setTextColor(getResources().getColor(R.color.fit_test_result_bad));
        }
    }

    /**
     * Clickable and enabled are separate flags: this toggles clickable and alpha, while the show*
     * methods only set enabled.
     */
    void updateTestButton(boolean enabled) {
        testButton.setAlpha(enabled ? 1f : 0.5f);
        testButton.setClickable(enabled);
    }

    /**
     * Switches to the result view and sets state 2, so the test button then closes the screen. The
     * summary is good only when both sides are GOOD_FIT. The analytics event is logged only when
     * state info is available.
     */
    void showFitResults(FitResult leftFitResult, FitResult rightFitResult) {
        testingContainer.setVisibility(View.GONE);
        reTestButton.setVisibility(View.VISIBLE);
        resultDescription.setVisibility(View.VISIBLE);
        stateDescriptionContainer.setVisibility(View.VISIBLE);

        testButton.setBackground(getResources().getDrawable(R.drawable.btn_touch_pad_selected));
        testButton.setText(R.string.fit_test_done);
        testButton.setTextColor(getResources().getColor(R.color.white));
        testButton.setEnabled(true);

        setFitResultText(stateLeft, leftFitResult);
        setFitResultText(stateRight, rightFitResult);

        if (leftFitResult == FitResult.GOOD_FIT && rightFitResult == FitResult.GOOD_FIT) {
            resultDescription.setText(R.string.fit_test_result_description_good);
            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                EventInfoManagementHelper.INSTANCE.logEvent(FitTestActivity.this, EventName.FIT_TEST_OK);
            }
        } else {
            resultDescription.setText(R.string.fit_test_result_description_bad);
            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                EventInfoManagementHelper.INSTANCE.logEvent(FitTestActivity.this, EventName.FIT_TEST_FAIL);
            }
        }
        testState = 2;
    }

    /**
     * In landscape the result description becomes INVISIBLE rather than GONE, so it keeps its
     * space in the layout.
     */
    void showReadyState() {
        testingContainer.setVisibility(View.GONE);
        reTestButton.setVisibility(View.INVISIBLE);
        resultDescription.setVisibility(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? View.INVISIBLE : View.GONE);
        stateDescriptionContainer.setVisibility(View.VISIBLE);

        testButton.setBackground(getResources().getDrawable(R.drawable.btn_touch_pad_selected));
        testButton.setText(R.string.fit_test_start);
        testButton.setTextColor(getResources().getColor(R.color.white));
        testButton.setEnabled(true);

        testState = 0;
    }

    /**
     * Hides wear text and results, shows the testing container and turns the test button into a
     * pause button.
     */
    void showTestingState() {
        testingContainer.setVisibility(View.VISIBLE);
        reTestButton.setVisibility(View.INVISIBLE);
        resultDescription.setVisibility(View.GONE);
        stateDescriptionContainer.setVisibility(View.INVISIBLE);

        testButton.setBackground(getResources().getDrawable(R.drawable.btn_touch_pad_selector));
        testButton.setText(R.string.fit_test_pause);
        testButton.setTextColor(getResources().getColorStateList(R.color.color_btn_touch_pad_selector));
        testButton.setEnabled(true);

        testState = 1;
    }

    void back() {
        finish();
    }

    /**
     * Stops the device test when the screen is left mid-test. A RuntimeException from the
     * repository is logged and swallowed, so super.finish still runs.
     */
    @Override
    public void finish() {
        try {
            if (testState == 1) {
                fitRepository.setFitTestState(getApplication(), FitTestState.STOP);
            }
        } catch (RuntimeException e) {
            Timber.d("RunTimeException");
        }
        super.finish();
    }

    @Override
    protected String getScreenName() {
        return "FitTestActivity";
    }

    /**
     * Only records the retry and requests in-ear state; the test starts when the response shows
     * both earbuds worn (see onFinishSubActivitiesMessage).
     */
    void onClickReTestBtn() {
        testState = retryStateValue;
        CommonUtils.stopMusic(this);
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);
    }

    /**
     * State 0 starts the test, state 1 stops it and state 2 closes the screen; state 3 does
     * nothing. After a stop, testState stays 1 with the button disabled until the one-second timer
     * resets it.
     */
    void onClickTestBtn() {
        switch (testState) {
            case 0:
                showTestingState();
                fitRepository.setFitTestState(getApplication(), FitTestState.START);
                CommonUtils.stopMusic(this);
                break;
            case 1:
                Timber.d("test stop button");
                fitRepository.setFitTestState(getApplication(), FitTestState.STOP);
                testButton.setEnabled(false);
                // Observable.timer completes after its single tick, so the disposable reports
                // disposed and onExitAppMessage accepts results again.
                resetTimer = Observable.timer(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::resetStateAndRequest);
                break;
            case 2:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start begins ready; after recreation, the saved state and results are restored
        // before the views are bound.
        if (savedInstanceState == null) {
            testState = 0;
        } else {
            testState = savedInstanceState.getInt(testStateKey);
            leftFitResult = (FitResult) savedInstanceState.getSerializable(leftStateKey);
            rightFitResult = (FitResult) savedInstanceState.getSerializable(rightStateKey);
        }

        setContentView(R.layout.activity_fit_test);
        // Must come after setContentView so the binder can find the views in the inflated layout.
        ButterKnife.bind(this);

        if ((deviceManager = BaseDeviceManager.getInstance()) == null) {
            return;
        }
        // Shows neither earbud worn until the first in-ear response arrives.
        productImg.setImageResource(getProductImageResource(0, 0));
        // takeUntil ends both subscriptions once the lifecycle observable emits.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GET_FIT_TEST_RESULT.asFilter())
                .subscribe(this::onExitAppMessage);
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_IN_EAR_STATE.asFilter())
                .subscribe(this::onFinishSubActivitiesMessage);

        // onTerminateDetach drops references to the subscriber once the timer ends or is disposed.
        initialStateTimer = Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(this::onInitialDelayElapsed);
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
        // Either timer may be null: initialStateTimer when onCreate returned early, and resetTimer
        // when no test was stopped.
        if (initialStateTimer != null) {
            initialStateTimer.dispose();
        }
        if (resetTimer != null) {
            resetTimer.dispose();
        }
    }

    /**
     * Posts nothing in result or retry state, so the delayed first request cannot replace a result
     * view with the ready view.
     */
    void requestInEarState() {
        if (testState == 0 || testState == 1) {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);
        }
    }

    /**
     * Redraws from testState: ready asks for in-ear state, and testing redraws the testing view.
     * Results are redrawn only when both are non-null, and retry state does nothing.
     */
    @Override
    protected void onResume() {
        Timber.d("onResume");
        super.onResume();
        switch (testState) {
            case 0:
                RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_IN_EAR_STATE);
                break;
            case 1:
                showTestingState();
                break;
            case 2:
                if (leftFitResult != null && rightFitResult != null) {
                    showFitResults(leftFitResult, rightFitResult);
                }
                break;
        }
    }

    /**
     * Read back in onCreate, where each FitResult is cast from the Serializable.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(testStateKey, testState);
        outState.putSerializable(leftStateKey, leftFitResult);
        outState.putSerializable(rightStateKey, rightFitResult);
    }
}
