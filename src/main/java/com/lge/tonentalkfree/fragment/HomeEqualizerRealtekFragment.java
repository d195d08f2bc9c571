/*
 * Drives an equalizer panel with four preset modes and two custom modes, shown through ten
 * vertical seek bars and a line chart. Button handlers and seek bar listeners post request events
 * on RxBus, and the fragment listens on the same bus. Request events show a loading overlay. A get
 * response stores the mode and asks for the custom index. That response hides the overlay and
 * picks a custom slot, loading its stored gains, or the reported preset. selectedMode, eqValues
 * (gains -5..+5) and seekBarProgress (0..10, for the chart) are shared state, and the two arrays
 * are indexed by band 0..9.
 */
package com.lge.tonentalkfree.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.util.SystemUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class HomeEqualizerRealtekFragment extends BaseFragment {
    /**
     * Constants 0..3 are presets and 4..5 are custom slots; selectMode relies on this ordering,
     * treating any mode below 4 as a preset.
     */
    private final int meridian1Mode = 0;
    private final int meridian2Mode = 1;
    private final int meridian3Mode = 2;
    private final int meridian4Mode = 3;
    private final int custom1Mode = 4;
    private final int custom2Mode = 5;

    View seekBarContainer;
    View frequencyText;
    LineChart lineChart;
    AppCompatButton meridian1;
    AppCompatButton meridian2;
    AppCompatButton meridian3;
    AppCompatButton meridian4;
    AppCompatButton custom1;
    AppCompatButton custom2;
    View transparentDim;
    View modeContainer;
    View editModeContainer;
    View loading;
    TextView equalizerTitle;
    ImageView meridianTitle;
    TextView customTitle;
    TextView lowFrequency;
    TextView midFrequency;
    TextView highFrequency;
    Button editAndSave;
    Button reset;
    Button cancel;
    View help;
    ImageView arrow;
    View layoutEqualizerMain;

    private View rootView;
    /**
     * Ten bands, where the array index equals the seek bar's tag and the layout id suffix minus
     * one, so index 0 is seek_bar1.
     */
    private VerticalSeekBar[] seekBars = new VerticalSeekBar[10];
    /**
     * Gain per band, computed as progress minus 5, so -5..+5; this whole array is what gets posted
     * with REQUEST_SET_EQ_CUSTOM and saved as JSON.
     */
    private double[] eqValues = new double[10];
    /**
     * Raw progress 0..10 per band; updateChart plots these values, not eqValues.
     */
    private float[] seekBarProgress = new float[10];
    /**
     * Stays -1 until a get-equalizer response or a button sets it.
     */
    private int selectedMode = -1;
    /**
     * While true, updateValueDisplay and the delayed label hide do nothing, so programmatic
     * progress changes neither post values nor flash labels; reset() also leaves it true as a
     * signal for editAndSave.
     */
    private boolean suppressListeners;
    /**
     * Toggled by editAndSave and forced back to false by selectMode for custom modes.
     */
    boolean editMode = false;
    /**
     * Starts true, so the first explanation after the screen opens is swallowed.
     */
    private boolean skipNextSnackbar = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_equalizer_realtek, container, false);

        // Binding must happen before setupSeekBars, which reads bound fields such as lineChart and
        // the title views.
        ButterKnife.bind(this, root);

        // setupSeekBars and the editing helpers find the seek bars and value labels through
        // rootView, so it must be set first.
        rootView = root;

        setupSeekBars();

        // Each subscription ends when getResumeObservable emits, so every view creation makes a
        // fresh set of subscriptions.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REFRESH_SCREEN.asFilter())
                .subscribe(this::onRefreshScreen);

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(this::onBtConnected);

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_EQ.asFilter())
                .subscribe(this::onRequestGetEq);

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_EQ.asFilter())
                .subscribe(this::onRequestSetEq);

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_EQ_CUSTOM_INDEX.asFilter())
                .subscribe(this::onRequestSetEqCustomIndex);

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_EQ.asFilter())
                .subscribe(this::onResponseGetEq);

        RxBus.getInstance().asObservable().takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX.asFilter())
                .subscribe(this::onResponseSetEqCustomIndex);

        // Data is requested only if a device manager exists and is ready; otherwise the first
        // request waits for BT_CONNECTED or REFRESH_SCREEN.
        if (BaseDeviceManager.getInstance() != null &&
                BaseDeviceManager.getInstance().isReady()) {
            requestEqualizerData();
        }

        return root;
    }

    /**
     * Marks the button for mode as selected and all others as not selected, stores mode, and
     * toggles the custom-editing views. A mode that matches no constant, such as -1, deselects
     * every button and is treated as a preset.
     */
    private void selectMode(int mode) {
        RxBus.getInstance().postEvent(RxEvent.USE_SCROLL);

        int[] modes = {
                meridian1Mode, meridian2Mode, meridian3Mode, meridian4Mode, custom1Mode, custom2Mode};

        AppCompatButton[] buttons = {meridian1, meridian2, meridian3, meridian4, custom1, custom2};

        for (int i = 0; i < 6; i++) {
            if (modes[i] == mode) {
                if (!buttons[i].isSelected()) {
                    buttons[i].setSelected(true);
                }
            } else {
                buttons[i].setSelected(false);
            }
        }

        selectedMode = mode;

        // Presets hide the seek bars and edit controls. Custom modes show them with the dim
        // overlay on top and the button in its non-editing "edit" state.
        if (selectedMode < 4) {
            seekBarContainer.setVisibility(View.GONE);
            modeContainer.setVisibility(View.GONE);
            transparentDim.setVisibility(View.GONE);
            editModeContainer.setVisibility(View.GONE);
        } else {
            seekBarContainer.setVisibility(View.VISIBLE);
            modeContainer.setVisibility(View.VISIBLE);
            transparentDim.setVisibility(View.VISIBLE);
            editModeContainer.setVisibility(View.VISIBLE);

            reset.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            editMode = false;
            editAndSave.setVisibility(View.VISIBLE);
            editAndSave.setText(R.string.eq_edit);
            editAndSave.setTextColor(0xFF000000);
            editAndSave.setBackgroundResource(R.drawable.bg_equalizer_button_other);

            // The spoken prefix names the slot; every mode other than custom2Mode gets the custom1
            // wording.
            String buttonId = getString(R.string.equalizer) + " " + getString(R.string.eq_custom1);
            if (selectedMode == custom2Mode) {
                buttonId = getString(R.string.equalizer) + " " + getString(R.string.eq_custom2);
            }

            reset.setContentDescription(buttonId + " " + getString(R.string.eq_reset));
            cancel.setContentDescription(buttonId + " " + getString(R.string.eq_cancel));
            editAndSave.setContentDescription(buttonId + " " + getString(R.string.eq_edit));
        }
    }

    /**
     * Shows a snackbar describing a preset, except on the first call after creation, which only
     * clears skipNextSnackbar.
     */
    private void showSoundExplanation(int mode) {
        if (skipNextSnackbar) {
            skipNextSnackbar = false;

            return;
        }

        String explanation = "";

        // The custom modes match no case, so explanation keeps its initial value.
        switch (mode) {
            case meridian1Mode:
                explanation = getString(R.string.sound_explanation_1);
                break;
            case meridian2Mode:
                explanation = getString(R.string.sound_explanation_3);
                break;
            case meridian3Mode:
                // The meridian3 text depends on the stored device name: models L and M get their
                // own string.
                String deviceModel = Preference.getInstance().getDeviceName(getContext());

                if (BaseDeviceManager.isRealtekModelL(deviceModel) ||
                        BaseDeviceManager.isRealtekModelM(deviceModel)) {
                    explanation = getString(R.string.sound_explanation_2_fp3_np3);
                } else {
                    explanation = getString(R.string.sound_explanation_2);
                }

                break;
            case meridian4Mode:
                explanation = getString(R.string.sound_explanation_4);
                break;
        }

        ToneFreeSnackbar.showSnackbar(getView(), explanation);
    }

    /**
     * Makes every band editable by swapping each thumb and value-label background, then switches
     * the chart fill to its edit gradient and asks the host to block scrolling.
     */
    private void enableEditing() {
        for (int i = 0; i < seekBars.length; i++) {
            // The bar is looked up again by resource name; this is the same view stored in
            // seekBars[i].
            VerticalSeekBar seekBar = ((VerticalSeekBar) rootView.findViewById(getResources().getIdentifier("seek_bar" + (i + 1), "id", getContext().getPackageName())));
            seekBar.setThumb(getResources().getDrawable(R.drawable.bg_vertical_seekbar_thumb_edit));
            seekBar.setEnabled(true);
            TextView value = (TextView) rootView.findViewById(getResources().getIdentifier("value" + (i + 1), "id", getContext().getPackageName()));
            value.setBackgroundColor(getResources().getColor(R.color.turquoise_purple));
        }

        // The fill can only be changed once updateChart has created the data set; before that
        // there is nothing to restyle.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            ILineDataSet set1 = lineChart.getData().getDataSetByIndex(0);
            ((LineDataSet)set1).setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_eq_line_chart_edit_gradient));
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }

        // Scrolling is blocked while editing so that vertical drags reach the seek bars;
        // disableEditing posts USE_SCROLL to release it.
        RxBus.getInstance().postEvent(RxEvent.BLOCK_SCROLL);
    }

    private void disableEditing() {
        for (int i = 0; i < seekBars.length; i++) {
            VerticalSeekBar seekBar = ((VerticalSeekBar) rootView.findViewById(getResources().getIdentifier("seek_bar" + (i + 1), "id", getContext().getPackageName())));
            seekBar.setThumb(getResources().getDrawable(R.drawable.bg_vertical_seekbar_thumb));
            seekBar.setEnabled(false);
            TextView value = (TextView) rootView.findViewById(getResources().getIdentifier("value" + (i + 1), "id", getContext().getPackageName()));
            value.setBackgroundColor(getResources().getColor(R.color.turquoise_blue));
        }

        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            ILineDataSet set1 = lineChart.getData().getDataSetByIndex(0);
            ((LineDataSet)set1).setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_eq_line_chart_gradient));
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }

        RxBus.getInstance().postEvent(RxEvent.USE_SCROLL);
    }

    private void requestEqualizerData() {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_EQ);
    }

    /**
     * Configures a static, non-interactive chart whose left axis runs 0..10, the same range as
     * seek bar progress, so progress values can be plotted unchanged.
     */
    private void setupChart() {
        // Zero offsets let the line and fill cover the whole chart view with no margins.
        lineChart.setViewPortOffsets(0f, 0f, 0f, 0f);
        lineChart.setBackgroundColor(Color.rgb(255, 255, 255));
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.animateXY(0, 0);

        lineChart.getXAxis().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisLeft().setLabelCount(10, true);
        lineChart.getAxisLeft().setAxisMaximum(10f);
        lineChart.getAxisLeft().setAxisMinimum(0f);

        lineChart.setNoDataText("");
    }

    /**
     * Configures the chart, then wires each of the ten seek bars to its value label and the chart,
     * and fills in initial values, accessibility text, and the expanded or collapsed state.
     * Requires rootView and the bound fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSeekBars() {
        // The chart is configured before any progress change can call updateChart.
        setupChart();

        for (int i = 0; i < seekBars.length; i++) {
            VerticalSeekBar seekBar = ((VerticalSeekBar) rootView
                    .findViewById(
                            getResources().getIdentifier("seek_bar" + (i + 1), "id", getContext().getPackageName())));

            // The tag holds the 0-based band index that the listener uses to address the arrays
            // and to build the 1-based ids.
            seekBar.setTag(i);
            seekBar.setEnabled(false);
            // With max 10 and progress 5, the centre position means a gain of 0.
            seekBar.setMax(10);
            seekBar.setProgress(5);

            // The layout's description is captured once, so later updates replace only the value
            // suffix; for example, progress 3 gives "<description>, -2".
            final String originalDescription = (String) seekBar.getContentDescription();
            final String value =
                    Integer.toString(seekBar.getProgress() - 5);
            seekBar.setContentDescription(originalDescription + ", " + value);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Shows the band's value label and records the gain. Under TalkBack it also posts
                // the full array immediately and hides the label after 500 ms, because those steps
                // otherwise happen only in onStopTrackingTouch.
                @SuppressLint("SetTextI18n")
                private void updateValueDisplay(
                        View valueContainer, TextView textView, int max, int progress, int i) {
                    if (suppressListeners) {
                        return;
                    }

                    AccessibilityManager am =
                            (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // TalkBack is detected as accessibility enabled together with touch
                    // exploration.
                    boolean bTalkBackOn = am.isEnabled() &&
                            am.isTouchExplorationEnabled();

                    // seekBars[i] is the bar that fired, so this setProgress sets the same value
                    // and does not fire another change.
                    seekBars[i].setProgress(progress);
                    eqValues[i] = progress - 5;

                    if (bTalkBackOn) {
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, eqValues, selectedMode));
                    }

                    valueContainer.setVisibility(View.VISIBLE);

                    // With max 10 the midpoint is 5: progress 8 shows "+3", progress 2 shows "-3",
                    // and progress 5 shows "0", with no sign.
                    int d = progress - max / 2; // 전체 간격 / 2로 나눈다.
                    textView.setText((d > 0 ? "+" : "") + d);

                    if (bTalkBackOn) {
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(f -> valueContainer.setVisibility(View.INVISIBLE));
                    }
                }

                // Also fires for programmatic setProgress calls. Only updateValueDisplay checks
                // suppressListeners, so seekBarProgress and the chart are still updated during
                // bulk resets.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int index =
                            (Integer) seekBar.getTag() + 1;//index 번호가 +1 값으로 바뀌면서 id 값이 바뀌므로 +1를 해준다.

                    View valueContainer = getView()
                            .findViewById(
                                    getResources().getIdentifier("value_container" + index, "id", getContext().getPackageName()));

                    TextView value = getView()
                            .findViewById(
                                    getResources().getIdentifier("value" + index, "id", getContext().getPackageName()));

                    updateValueDisplay(
                            valueContainer, value, seekBar.getMax(), seekBar.getProgress(), (Integer) seekBar.getTag());

                    // Progress must be recorded before updateChart, which reads seekBarProgress.
                    seekBarProgress[(Integer) seekBar.getTag()] = seekBar.getProgress();

                    updateChart();

                    final String progressValue = Integer.toString(seekBar.getProgress() - 5);
                    seekBar.setContentDescription(originalDescription + ", " + progressValue);
                }

                // Shows the value label as soon as a drag starts, before any progress change.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    int index =
                            (Integer) seekBar.getTag() + 1;//index 번호가 +1 값으로 바뀌면서 id 값이 바뀌므로 +1를 해준다.

                    View valueContainer = getView()
                            .findViewById(
                                    getResources().getIdentifier("value_container" + index, "id", getContext().getPackageName()));

                    TextView value = getView()
                            .findViewById(
                                    getResources().getIdentifier("value" + index, "id", getContext().getPackageName()));

                    updateValueDisplay(
                            valueContainer, value, seekBar.getMax(), seekBar.getProgress(), (Integer) seekBar.getTag());
                }

                // When a drag ends, the gain array is sent to the device and the description
                // updated, then the label is hidden after 500 ms.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    sendCustomEqualizer(seekBar);

                    final String value = Integer.toString(seekBar.getProgress() - 5);
                    seekBar.setContentDescription(originalDescription + ", " + value);

                    // The send above still runs while suppressed; only the delayed hide is
                    // skipped.
                    if (suppressListeners) return;

                    int index =
                            (Integer) seekBar.getTag() + 1;//index 번호가 +1 값으로 바뀌면서 id 값이 바뀌므로 +1를 해준다.
                    View valueContainer = getView()
                            .findViewById(
                                    getResources().getIdentifier("value_container" + index, "id", getContext().getPackageName()));

                    Observable.timer(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(f -> valueContainer.setVisibility(View.INVISIBLE));
                }
            });

            seekBars[i] = seekBar;
        }

        // eqValues is all zeros at this point, so every bar keeps progress 5 and seekBarProgress
        // is filled with 5.
        applyValuesToSeekBars();

        // Title descriptions append a spoken heading level (1 or 2) after the visible text.
        equalizerTitle.setContentDescription(
                equalizerTitle.getText() + ", " + getString(R.string.title) + " 1");
        meridianTitle.setContentDescription(
                getString(R.string.accessibility_meridian) + ", " + getString(R.string.title) + " 2");
        customTitle.setContentDescription(
                customTitle.getText() + ", " + getString(R.string.title) + " 2");

        // Frequency groups are described by their band centres, matching the ten bands minus the
        // first and last.
        lowFrequency.setContentDescription(getString(R.string.low_frequency) + " 64, 125, 250");
        midFrequency.setContentDescription(getString(R.string.mid_frequency) + " 500, 1K");
        highFrequency.setContentDescription(getString(R.string.high_frequency) + " 2K, 4K, 8K");

        String deviceModel = Preference.getInstance().getDeviceName(getContext());
        if (BaseDeviceManager.isRealtekModelL(deviceModel) ||
                BaseDeviceManager.isRealtekModelM(deviceModel)) {
            // Models L and M hide the meridian heading image.
            meridianTitle.setVisibility(View.GONE);
        }

        // The arrow, main layout and help button start in the state stored in preferences.
        updateExpandedState(isEqualizerExpanded());
    }

    /**
     * Reports collapsed when the fragment is not attached to an activity.
     */
    private boolean isEqualizerExpanded() {
        if (getActivity() != null) {
            return Preference.getInstance().isExpandedEqualizer(getActivity());
        }

        return false;
    }

    /**
     * A screen refresh re-requests equalizer data, except for model L.
     */
    private void onRefreshScreen(RxMessage message) throws Exception {
        if (BaseDeviceManager.isRealtekModelL(Preference
                .getInstance()
                .getDeviceName(getContext()))) {
            return;
        }

        requestEqualizerData();
    }

    private void onBtConnected(RxMessage message) throws Exception {
        requestEqualizerData();
    }

    /**
     * The loading overlay shown by the three request handlers is hidden only in
     * onResponseSetEqCustomIndex. Until then every button handler except help and expandEqualizer
     * returns early.
     */
    private void onRequestGetEq(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    private void onRequestSetEq(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    private void onRequestSetEqCustomIndex(RxMessage message) throws Exception {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * The payload is the device's current mode as an Integer, and it is stored without checking
     * its range. The overlay stays up while the custom index is requested next.
     */
    private void onResponseGetEq(RxMessage message) throws Exception {
        sendMenuStatusCheck();

        selectedMode = (Integer) message.payload;

        Timber.d("RESPONSE_GET_EQ - meridianMode : " + selectedMode);

        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_EQ_CUSTOM_INDEX);
    }

    /**
     * Finishes the fetch: hides the overlay, then uses the index to pick the mode to show.
     */
    private void onResponseSetEqCustomIndex(RxMessage message) throws Exception {
        sendMenuStatusCheck();
        loading.setVisibility(View.GONE);

        int eqCustomIndex = (Integer) message.payload;

        Timber.d("RESPONSE_SET_EQ_CUSTOM_INDEX - eqCustomIndex : " + eqCustomIndex);

        // 0x0200 and 0x0400 are the values custom1 and custom2 post, so they select that slot and
        // load its stored gains; any other value shows the preset from the earlier get response.
        switch (eqCustomIndex) {
            case 0x0200: // 512
                selectMode(custom1Mode);
                loadSavedEqualizer();
                break;
            case 0x0400: // 1024
                selectMode(custom2Mode);
                loadSavedEqualizer();
                break;
            default:
                selectMode(selectedMode);
                showSoundExplanation(selectedMode);
                break;
        }
    }

    private float getAxisMinimum(ILineDataSet line, LineDataProvider dataProvider) {
        return lineChart.getAxisLeft().getAxisMinimum();
    }

    /**
     * Commits one band after a drag and posts the whole gain array with the current mode, making
     * sure the edit controls stay visible.
     */
    private void sendCustomEqualizer(SeekBar seekBar) {
        modeContainer.setVisibility(View.VISIBLE);
        editModeContainer.setVisibility(View.VISIBLE);

        int index = (Integer) seekBar.getTag();

        seekBars[index].setProgress(seekBar.getProgress());
        // For example, progress 7 stores a gain of 2.
        eqValues[index] = seekBar.getProgress() - 5;

        Timber.d("eqData - " + eqValues);

        RxBus.getInstance()
                .post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, eqValues, selectedMode));
    }

    private void sendMenuStatusCheck() {
        RxBus.getInstance()
                .post(new RxMessage(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK,
                        ConnectedHomeUiDataReceivedCheck.MenuType.EQUALIZER.getConstants()));
    }

    /**
     * Restores the selected custom slot from its stored JSON, or zeros every band if nothing is
     * stored. It then re-posts the gains to the device and redraws the chart. Any mode other than
     * the custom ones reads nothing and so resets.
     */
    private void loadSavedEqualizer() {
        String eqData = "";

        if (selectedMode == custom1Mode) {
            eqData = Preference.getInstance().getCustom1EqData(getContext());
        } else if (selectedMode == custom2Mode) {
            eqData = Preference.getInstance().getCustom2EqData(getContext());
        }

        if (eqData.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(eqData);

                // An array longer than ten entries throws once i reaches 10; the catch below logs
                // it and keeps the entries already copied.
                for (int i = 0; i < jsonArray.length(); i++) {
                    eqValues[i] = jsonArray.getDouble(i);
                }

                // The first and last bands are always forced to 0, whatever was stored.
                eqValues[0] = eqValues[eqValues.length - 1] = 0;
            } catch (Exception e) {
                Timber.e("setEqCustom - Exception : " + e.getMessage());
            }

            // Runs even after a parse error, so the bars show whatever eqValues holds.
            applyValuesToSeekBars();
        } else {
            resetValues();
        }

        Timber.d("eqData - " + eqValues);

        RxBus.getInstance()
                .post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, eqValues, selectedMode));

        updateChart();
    }

    /**
     * Moves every bar to its stored gain without triggering posts, for example a gain of -2
     * becomes progress 3, then re-reads the progress for the chart.
     */
    private void applyValuesToSeekBars() {
        suppressListeners = true;

        for (int i = 0; i < seekBars.length; i++) {
            seekBars[i].setProgress((int) eqValues[i] + 5);
            seekBarProgress[i] = seekBars[i].getProgress();
        }

        suppressListeners = false;
    }

    /**
     * Sets all bands to gain 0 (progress 5) without triggering posts. Changed bars still redraw
     * the chart through onProgressChanged.
     */
    private void resetValues() {
        suppressListeners = true;

        for (int i = 0; i < seekBars.length; i++) {
            seekBars[i].setProgress(5);
            eqValues[i] = 0;
            seekBarProgress[i] = seekBars[i].getProgress();
        }

        suppressListeners = false;
    }

    /**
     * Applies the expanded or collapsed look and the matching spoken "show" or "hide" text; it
     * does not change the stored preference.
     */
    private void updateExpandedState(boolean expanded) {
        String text;

        if (expanded) {
            arrow.setImageResource(R.drawable.ic_up_arrow);
            layoutEqualizerMain.setVisibility(View.VISIBLE);
            help.setVisibility(View.VISIBLE);
            text = equalizerTitle.getText() + " " + getString(R.string.accessibility_hide);
        } else {
            arrow.setImageResource(R.drawable.ic_down_arrow);
            layoutEqualizerMain.setVisibility(View.GONE);
            // INVISIBLE, not GONE, keeps the help button's space in the layout when collapsed.
            help.setVisibility(View.INVISIBLE);
            text = equalizerTitle.getText() + " " + getString(R.string.accessibility_show);
        }

        arrow.setContentDescription(text);
    }

    /**
     * Plots eight points, x 0..7, from seekBarProgress[1..8], so bands 0 and 9 never appear on the
     * chart.
     */
    private void updateChart() {
        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            float value = seekBarProgress[i + 1]; // the chart plots bands 1 to 8, skipping the first and last
            values.add(new Entry(i, value));
        }

        // An existing data set is updated in place, which keeps its styling, including an
        // edit-mode fill set by enableEditing.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet)lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");

            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setCubicIntensity(0.2f);
            set1.setDrawFilled(true);
            set1.setDrawCircles(false);
            set1.setLineWidth(0.2f);
            set1.setColor(Color.WHITE);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setFillFormatter(this::getAxisMinimum);
            set1.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_eq_line_chart_gradient));

            LineData data = new LineData(set1);
            data.setValueTextSize(9f);
            data.setDrawValues(false);
            lineChart.setData(data);
        }

        lineChart.invalidate();
    }

    /**
     * Requests preset 0 unless a fetch is in progress or it is already selected. The bars are
     * zeroed first. This handler does not call selectMode, so button selection and selectedMode
     * change only when a later response arrives.
     */
    void meridian1() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (selectedMode == meridian1Mode) {
            return;
        }

        resetValues();

        // The posted payload 0 equals meridian1Mode; meridian2() to meridian4() post 1 to 3 in the
        // same way.
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 0));

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        // Usage events are logged only when state info has been loaded.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_IMMERSIVE);
        }
    }

    /**
     * Same as meridian1, but for preset 1 (meridian2Mode).
     */
    void meridian2() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (selectedMode == meridian2Mode) {
            return;
        }

        resetValues();

        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 1));

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_BASS_BOOST);
        }
    }

    /**
     * Same as meridian1, but for preset 2 (meridian3Mode).
     */
    void meridian3() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (selectedMode == meridian3Mode) {
            return;
        }

        resetValues();

        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 2));

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_NATURAL);
        }
    }

    /**
     * Same as meridian1, but for preset 3 (meridian4Mode).
     */
    void meridian4() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (selectedMode == meridian4Mode) {
            return;
        }

        resetValues();

        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 3));

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_TREBLE_BOOST);
        }
    }

    /**
     * Switches to custom slot 1 at once in the UI, leaving edit mode, and then asks the device to
     * apply index 0x0200. The matching response selects the slot again and loads its stored gains.
     */
    void custom1() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (selectedMode == custom1Mode) {
            return;
        }

        // Editing is turned off before selectMode resets editMode, so the bars, chart fill and
        // scroll blocking agree with the non-editing button state.
        disableEditing();

        selectMode(custom1Mode);

        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM_INDEX, 0x0200));

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_CUSTOM1);
        }
    }

    /**
     * Same as custom1, but for slot 2 with index 0x0400.
     */
    void custom2() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (selectedMode == custom2Mode) {
            return;
        }

        disableEditing();

        selectMode(custom2Mode);

        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM_INDEX, 0x0400));

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_CUSTOM2);
        }
    }

    /**
     * A single button toggles between starting an edit and saving it. Saving stores the gains as
     * JSON for the slot and updates the stored state info when present. It then posts the gains
     * and shows a confirmation.
     */
    void editAndSave() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        editMode = !editMode;

        String buttonId = getString(R.string.equalizer) + " " + getString(R.string.eq_custom1);
        if (selectedMode == custom2Mode) {
            buttonId = getString(R.string.equalizer) + " " + getString(R.string.eq_custom2);
        }

        // Entering edit mode removes the dim overlay, enables the bars, and shows reset and
        // cancel.
        if (editMode) {
            transparentDim.setVisibility(View.GONE);
            modeContainer.setVisibility(View.VISIBLE);
            frequencyText.setVisibility(View.VISIBLE);
            enableEditing();
            SystemUtil.announceForAccessibility(getActivity(), getString(R.string.eq_edit_description));
            reset.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            editAndSave.setText(R.string.eq_save);
            editAndSave.setTextColor(0xFFFFFFFF);
            editAndSave.setBackgroundResource(R.drawable.bg_equalizer_button_save);
            editAndSave.setContentDescription(buttonId + " " + getString(R.string.eq_save));
        } else {
            // Leaving edit mode is the save path.
            modeContainer.setVisibility(View.VISIBLE);
            transparentDim.setVisibility(View.VISIBLE);
            editModeContainer.setVisibility(View.VISIBLE);
            frequencyText.setVisibility(View.INVISIBLE);
            disableEditing();
            reset.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            editAndSave.setText(R.string.eq_edit);
            editAndSave.setTextColor(0xFF000000);
            editAndSave.setBackgroundResource(R.drawable.bg_equalizer_button_other);
            editAndSave.setContentDescription(buttonId + " " + getString(R.string.eq_edit));

            try {
                // The JSON holds all ten gains; loadSavedEqualizer reads it back the same way.
                JSONArray jsonArray = new JSONArray(eqValues);

                if (selectedMode == custom1Mode) {
                    Preference.getInstance().setCustom1EqData(getContext(), jsonArray.toString());
                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                        // Ten stored gains give eight values, taken from indices 1..8, so the
                        // first and last bands are left out.
                        int[] gains = new int[jsonArray.length() - 2];
                        for (int i = 0; i < gains.length; i++) {
                            gains[i] = (int) jsonArray.getDouble(i + 1);
                        }

                        StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getSound().setCustom1Setting(gains);

                        // The state info with the new slot values is written back to encrypted
                        // storage.
                        EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                    }
                } else if (selectedMode == custom2Mode) {
                    Preference.getInstance().setCustom2EqData(getContext(), jsonArray.toString());
                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                        int[] gains = new int[jsonArray.length() - 2];
                        for (int i = 0; i < gains.length; i++) {
                            gains[i] = (int) jsonArray.getDouble(i + 1);
                        }

                        StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getSound().setCustom2Setting(gains);

                        EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                    }
                }

                RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, eqValues, selectedMode));

                // This flag is true here only when reset() started the save. The flag is cleared,
                // and the message says the slot was reset rather than set.
                if (suppressListeners) {
                    suppressListeners = false;

                    String message = getString(R.string.eq_custom1);
                    if (selectedMode == custom2Mode) {
                        message = getString(R.string.eq_custom2);
                    }

                    message = message + " " + getString(R.string.eq_reset_msg);

                    ToneFreeSnackbar.showSnackbar(getView(), message);
                } else {
                    ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.eq_values_set));
                }
            } catch (JSONException e) {
                Timber.e("save - JSONException : " + e.getMessage());
                ToneFreeSnackbar.showSnackbar(getView(), e.getMessage());
            }
        }
    }

    /**
     * Sets every band to gain 0, then saves through editAndSave.
     */
    void reset() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        // Left true on purpose: editAndSave uses it to pick the reset message and clears it.
        suppressListeners = true;

        for (int i = 0; i < seekBars.length; i++) {
            // Each changed bar fires onProgressChanged, which still updates seekBarProgress and
            // the chart while labels and posts are suppressed.
            seekBars[i].setProgress(5);
            eqValues[i] = 0;
        }

        // Reset is only made visible while editing, so this toggle normally falls into
        // editAndSave's save branch.
        editAndSave();
    }

    /**
     * Discards unsaved edits: turns off editing, restores the non-editing controls, and reloads
     * the slot's stored gains, which are posted to the device again.
     */
    void cancel() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0F);

        disableEditing();
        frequencyText.setVisibility(View.INVISIBLE);
        // Reselecting the current mode resets editMode and the edit button to the "edit" state.
        selectMode(selectedMode);
        loadSavedEqualizer();
    }

    /**
     * Shows a dialog titled with the selected mode's button text and that mode's explanation. Both
     * custom slots share the custom heading and message.
     */
    void help() {
        String title = "";
        // Modes with no case, such as -1, keep this default message, and title keeps its initial
        // value.
        int resId = R.string.sound_explanation_1;

        switch (selectedMode) {
            case meridian1Mode:
                title = meridian1.getText().toString();
                resId = R.string.sound_explanation_1;
                break;
            case meridian2Mode:
                title = meridian2.getText().toString();
                resId = R.string.sound_explanation_3;
                break;
            case meridian3Mode:
                title = meridian3.getText().toString();
                String deviceModel = Preference.getInstance().getDeviceName(getContext());

                if (BaseDeviceManager.isRealtekModelL(deviceModel) ||
                        BaseDeviceManager.isRealtekModelM(deviceModel)) {
                    resId = R.string.sound_explanation_2_fp3_np3;
                } else {
                    resId = R.string.sound_explanation_2;
                }

                break;
            case meridian4Mode:
                title = meridian4.getText().toString();
                resId = R.string.sound_explanation_4;
                break;
            case custom1Mode:
            case custom2Mode:
                title = customTitle.getText().toString();
                resId = R.string.eq_custom_sound_msg;
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(resId);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Flips the stored expanded flag and applies the new state right away, so the preference and
     * the view stay in step.
     */
    void expandEqualizer() {
        boolean expanded = Preference.getInstance().isExpandedEqualizer(getContext());

        Preference.getInstance().setExpandedEqualizer(getContext(), !expanded);

        updateExpandedState(!expanded);
    }
}
