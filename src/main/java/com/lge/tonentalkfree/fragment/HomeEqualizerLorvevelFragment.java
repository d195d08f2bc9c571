/*
 * Shows and edits an equalizer with five preset buttons, two custom slots, ten vertical seek bars
 * and a line chart that mirrors the bars. Equalizer traffic goes over RxBus. The fragment posts
 * REQUEST_GET_EQ, REQUEST_SET_EQ and REQUEST_SET_EQ_CUSTOM, and applies the mode carried by
 * RESPONSE_GET_EQ through selectMeridianMode and, for the custom slots, loadSavedValues. All
 * handlers share bandValues (gain per band), bandProgress (bar position) and seekBars.
 * meridianMode selects which slot these belong to, and suppressListeners mutes the value labels
 * while code moves the bars. onCreateView must bind the views and run setupSeekBars before
 * anything else uses seekBars. While the loading view is visible, every button handler except help
 * and expandEqualizer returns at once.
 */
package com.lge.tonentalkfree.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class HomeEqualizerLorvevelFragment extends BaseFragment {
    /**
     * These view fields are set by the generated binder inside onCreateView and reset to null by
     * its unbinder, so any code that touches them must run between those two points.
     */
    View seekBarContainer;
    View frequencyText;
    View loading;
    LineChart lineChart;
    AppCompatButton meridian1;
    AppCompatButton meridian2;
    AppCompatButton meridian3;
    AppCompatButton meridian4;
    AppCompatButton meridian5;
    AppCompatButton custom1;
    AppCompatButton custom2;
    View modeContainer;
    View editModeContainer;
    View transparentDim;
    TextView equalizerTitle;
    ImageView meridianTitle;
    TextView customTitle;
    TextView lowFrequency;
    Button editAndSave;
    Button reset;
    Button cancel;
    View help;
    ImageView arrow;
    TextView midFrequency;
    TextView highFrequency;
    View layoutEqualizerMain;

    /**
     * True while the custom bars are editable and the button reads Save. editAndSave flips it, and
     * selectMeridianMode forces it back to false.
     */
    boolean editing = false;

    /**
     * Filled in setupSeekBars from the ids seek_bar1 to seek_bar10. Every slot is null until then,
     * so applyValuesToBars and resetBarsToFlat must not run earlier.
     */
    private VerticalSeekBar[] seekBars = new VerticalSeekBar[10];
    /**
     * Gain per band, equal to bar progress minus 5. This array is what gets saved as JSON and
     * posted with REQUEST_SET_EQ_CUSTOM.
     */
    private double[] bandValues = new double[10];
    /**
     * Raw bar positions from 0 to 10, kept for the chart, which plots on the same 0..10 axis set
     * in configureChart.
     */
    private float[] bandProgress = new float[10];
    private View rootView;
    /**
     * Holds -1 until the first RESPONSE_GET_EQ. That value matches no mode constant, so
     * selectMeridianMode selects no button and hides the edit views, and help falls back to its
     * default text.
     */
    private int meridianMode = -1;
    /**
     * Raised while code moves bars so that updateValueLabel returns early. reset() leaves it
     * raised across its editAndSave call, which reads it to pick the reset message and then lowers
     * it.
     */
    private boolean suppressListeners;

    /**
     * Mode numbers as carried in RxBus messages. The presets 1 to 5 sit below the custom slots 6
     * and 7, and selectMeridianMode depends on that ordering in its modeSet < modeCustom1 test.
     */
    private final int modeMeridian1 = 1;
    private final int modeMeridian2 = 2;
    private final int modeMeridian3 = 3;
    private final int modeMeridian4 = 4;
    private final int modeMeridian5 = 5;
    private final int modeCustom1 = 6;
    private final int modeCustom2 = 7;

    /**
     * Reads the stored JSON array for the current custom slot into bandValues, applies it to the
     * bars, posts it and redraws the chart. For a preset mode, data stays empty, so the bars go
     * flat and all-zero gains are posted. Example: stored [1,2,-3,0,0,0,0,0,4,2] becomes gains
     * [0,2,-3,0,0,0,0,0,4,0] once the edge bands are forced to 0, which gives progress
     * [5,7,2,5,5,5,5,5,9,5].
     */
    private void loadSavedValues() {
        String data = "";
        if (meridianMode == modeCustom1) {
            data = Preference.getInstance().getCustom1EqData(getContext());
        } else if (meridianMode == modeCustom2) {
            data = Preference.getInstance().getCustom2EqData(getContext());
        }

        if (data.length() > 0) {
            try {
                JSONArray values = new JSONArray(data);
                // Entries are copied by index. A shorter array leaves the remaining bands at their
                // previous values. A longer one throws at index 10 after the first ten are copied,
                // and the catch below logs that.
                for (int i = 0; i < values.length(); i++) {
                    bandValues[i] = values.getDouble(i);
                }
                // The edge bands are forced to 0 after a successful parse; the chart and the
                // stored state payload use only the inner eight bands.
                bandValues[0] = 0;
                bandValues[bandValues.length - 1] = 0;
            } catch (Exception e) {
                Timber.e("setEqCustom - Exception : " + e.getMessage());
            }
            // Runs even after a parse failure, applying whatever bandValues holds at that point.
            applyValuesToBars();
        } else {
            resetBarsToFlat();
        }

        // Posted from both branches, so every call sends REQUEST_SET_EQ_CUSTOM with either the
        // loaded or the flat gains, together with meridianMode.
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, bandValues, meridianMode));
        updateChart();
    }

    // Seek bar progress 0..10 maps to a band gain of -5..+5
    private void applyValuesToBars() {
        // Raised so the setProgress calls below skip updateValueLabel. onProgressChanged still
        // records the progress and redraws the chart for any bar whose progress actually changes.
        suppressListeners = true;
        for (int i = 0; i < seekBars.length; i++) {
            // The (int) cast truncates toward zero, and SeekBar clamps progress to 0..10. A gain
            // of 2.7 gives progress 7, and a gain of 8 gives 13, stored as 10. bandProgress reads
            // the bar back, so it holds the clamped value.
            seekBars[i].setProgress((int) bandValues[i] + 5);
            bandProgress[i] = seekBars[i].getProgress();
        }
        suppressListeners = false;
    }

    private void resetBarsToFlat() {
        suppressListeners = true;
        for (int i = 0; i < seekBars.length; i++) {
            // Progress 5 is gain 0, the middle of the 0..10 range.
            seekBars[i].setProgress(5);
            bandValues[i] = 0;
            bandProgress[i] = seekBars[i].getProgress();
        }
        suppressListeners = false;
    }

    /**
     * Expanding shows the body and the help icon. Collapsing hides the body with GONE but the help
     * icon only with INVISIBLE, so the icon keeps its space. The arrow's accessible name describes
     * what the next tap will do.
     */
    private void updateExpandedState(boolean expanded) {
        if (expanded) {
            arrow.setImageResource(R.drawable.ic_up_arrow);
            layoutEqualizerMain.setVisibility(View.VISIBLE);
            help.setVisibility(View.VISIBLE);
            arrow.setContentDescription(equalizerTitle.getText() + " " + getString(R.string.accessibility_hide));
        } else {
            arrow.setImageResource(R.drawable.ic_down_arrow);
            layoutEqualizerMain.setVisibility(View.GONE);
            help.setVisibility(View.INVISIBLE);
            arrow.setContentDescription(equalizerTitle.getText() + " " + getString(R.string.accessibility_show));
        }
    }

    private void updateChart() {
        // The chart shows the inner bands only; the first and last are skipped
        ArrayList<Entry> yValues = new ArrayList<>();
        // Produces eight points with x = 0..7, taken from bands 1..8: a ten-entry array gives
        // bandProgress.length - 2 = 8.
        for (int i = 0; i < bandProgress.length - 2; i++) {
            yValues.add(new Entry(i, bandProgress[i + 1]));
        }

        // Reuses the existing data set when there is one, so its styling is kept, including the
        // fill drawable that edit mode chose. Only the first update builds and styles a new set.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setValues(yValues);

            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(yValues, "DataSet 1");

            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setCubicIntensity(0.2f);
            set1.setDrawFilled(true);
            set1.setDrawCircles(false);
            set1.setLineWidth(.2f);
            set1.setColor(Color.WHITE);
            set1.setDrawHorizontalHighlightIndicator(false);
            // The fill runs down to the left axis minimum, which configureChart sets to 0, so the
            // area under the line is filled to the bottom of the chart.
            set1.setFillFormatter((dataSet, dataProvider) -> getLeftAxisMinimum(dataSet, dataProvider));

            set1.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_eq_line_chart_gradient));

            LineData data = new LineData(set1);
            data.setValueTextSize(9f);
            data.setDrawValues(false);

            lineChart.setData(data);
        }
        lineChart.invalidate();
    }

    /**
     * Marks one mode button as selected and sets meridianMode. Presets hide all the custom editing
     * views. The custom slots show them in the non-editing state, with the Edit button and
     * accessible names for that slot.
     */
    private void selectMeridianMode(int modeSet) {
        // Clearing every button first, which also posts USE_SCROLL, leaves at most one button
        // selected afterwards.
        clearMeridianSelection();
        meridianMode = modeSet;

        if (modeSet == modeMeridian1) {
            meridian1.setSelected(true);
        } else if (modeSet == modeMeridian2) {
            meridian2.setSelected(true);
        } else if (modeSet == modeMeridian3) {
            meridian3.setSelected(true);
        } else if (modeSet == modeMeridian4) {
            meridian4.setSelected(true);
        } else if (modeSet == modeMeridian5) {
            meridian5.setSelected(true);
        } else if (modeSet == modeCustom1) {
            custom1.setSelected(true);
        } else if (modeSet == modeCustom2) {
            custom2.setSelected(true);
        }

        // Any value below 6, including -1, takes this branch.
        if (modeSet < modeCustom1) {
            seekBarContainer.setVisibility(View.GONE);
            modeContainer.setVisibility(View.GONE);
            transparentDim.setVisibility(View.GONE);
            editModeContainer.setVisibility(View.GONE);
        } else {
            seekBarContainer.setVisibility(View.VISIBLE);
            modeContainer.setVisibility(View.VISIBLE);
            transparentDim.setVisibility(View.VISIBLE);
            editModeContainer.setVisibility(View.VISIBLE);

            this.reset.setVisibility(View.GONE);
            this.cancel.setVisibility(View.GONE);

            // Sets the editing flag back to false, so a mode change or cancel leaves the button in
            // its Edit state. The bars themselves are not disabled here.
            editing = false;
            this.editAndSave.setVisibility(View.VISIBLE);
            this.editAndSave.setText(R.string.eq_edit);
            this.editAndSave.setTextColor(Color.BLACK);
            this.editAndSave.setBackgroundResource(R.drawable.bg_equalizer_button_other);
            // Accessible names start with the slot name; any mode other than custom 2 uses the
            // custom 1 name.
            String custom = getString(R.string.equalizer) + " " + getString(R.string.eq_custom1);
            if (modeSet == modeCustom2) {
                custom = getString(R.string.equalizer) + " " + getString(R.string.eq_custom2);
            }
            this.reset.setContentDescription(custom + " " + getString(R.string.eq_reset));
            this.cancel.setContentDescription(custom + " " + getString(R.string.eq_cancel));
            this.editAndSave.setContentDescription(custom + " " + getString(R.string.eq_edit));
        }
    }

    /**
     * Makes all ten bars draggable with the edit thumb and highlights their value labels. Bars and
     * labels are looked up again by id name (seek_barN and valueN) rather than taken from
     * seekBars.
     */
    private void enableEditMode() {
        for (int i = 0; i < seekBars.length; i++) {
            VerticalSeekBar seekBar = rootView.findViewById(getResources().getIdentifier("seek_bar" + (i + 1),
                "id", getContext().getPackageName()));
            seekBar.setThumb(getResources().getDrawable(R.drawable.bg_vertical_seekbar_thumb_edit));
            seekBar.setEnabled(true);

            TextView value = rootView.findViewById(getResources().getIdentifier("value" + (i + 1),
                "id", getContext().getPackageName()));
            value.setBackgroundColor(getResources().getColor(R.color.turquoise_purple));
        }

        // The chart fill changes only when a data set already exists. Otherwise updateChart later
        // builds a new set with the normal gradient.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_eq_line_chart_edit_gradient));
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
        // Paired with the USE_SCROLL posted from disableEditMode and clearMeridianSelection.
        RxBus.getInstance().postEvent(RxEvent.BLOCK_SCROLL);
    }

    /**
     * Reverses enableEditMode: bars are disabled with the normal thumb, labels and chart fill
     * return to the non-edit colors, and USE_SCROLL is posted.
     */
    private void disableEditMode() {
        for (int i = 0; i < seekBars.length; i++) {
            VerticalSeekBar seekBar = rootView.findViewById(getResources().getIdentifier("seek_bar" + (i + 1),
                "id", getContext().getPackageName()));
            seekBar.setThumb(getResources().getDrawable(R.drawable.bg_vertical_seekbar_thumb));
            seekBar.setEnabled(false);

            TextView value = rootView.findViewById(getResources().getIdentifier("value" + (i + 1),
                "id", getContext().getPackageName()));
            value.setBackgroundColor(getResources().getColor(R.color.turquoise_blue));
        }

        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_eq_line_chart_gradient));
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
        RxBus.getInstance().postEvent(RxEvent.USE_SCROLL);
    }

    private void clearMeridianSelection() {
        this.meridian1.setSelected(false);
        this.meridian2.setSelected(false);
        this.meridian3.setSelected(false);
        this.meridian4.setSelected(false);
        this.meridian5.setSelected(false);
        this.custom1.setSelected(false);
        this.custom2.setSelected(false);

        RxBus.getInstance().postEvent(RxEvent.USE_SCROLL);
    }

    /**
     * Only posts the request. onRequestGetEqualizer, subscribed to the same event, shows the
     * loading view, and a later RESPONSE_GET_EQ hides it.
     */
    private void requestEqualizer() {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_EQ);
    }

    /**
     * The chart is display-only: touch, drag and zoom are off and all axes are hidden. The left
     * axis is fixed to 0..10 so chart heights line up with bar progress.
     */
    private void configureChart() {
        lineChart.setViewPortOffsets(0, 0, 0, 0);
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
    }

    /**
     * Must run after ButterKnife.bind because it uses the bound views. Each bar gets its index as
     * a tag, max 10, progress 5 and a listener. Only after the loop are the bars passed through
     * applyValuesToBars and the titles, band labels and expand state given their accessible text.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSeekBars() {
        configureChart();

        for (int i = 0; i < seekBars.length; i++) {
            VerticalSeekBar seekBar = rootView.findViewById(getResources().getIdentifier("seek_bar" + (i + 1),
                "id", getContext().getPackageName()));
            // The tag holds the band index. Every listener callback reads it to find the band and
            // its value_containerN and valueN views, where N is the index plus 1.
            seekBar.setTag(i);
            seekBar.setEnabled(false);
            seekBar.setMax(10);
            seekBar.setProgress(5);

            // The layout's description is captured once, so each update appends the gain to the
            // base text instead of stacking values. For example, progress 3 gives the base text
            // followed by ", -2".
            final String seekBarDefault = (String) seekBar.getContentDescription();
            seekBar.setContentDescription(seekBarDefault + ", " + Integer.toString(seekBar.getProgress() - 5));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @SuppressLint("SetTextI18n")
                private void updateValueLabel(View valueContainer, TextView valueText, int max, int progress, int i) {
                    if(suppressListeners) {
                        return;
                    }
                    AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                    boolean isAccessibilityEnabled = am.isEnabled();
                    boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();

                    // seekBars[i] is the bar that fired and progress is its current value, so this
                    // call repeats the same progress.
                    seekBars[i].setProgress(progress);
                    bandValues[i] = progress - 5;

                    if (isAccessibilityEnabled && isExploreByTouchEnabled) {
                        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, bandValues, meridianMode));
                    }

                    valueContainer.setVisibility(View.VISIBLE);
                    valueText.setText((bandValues[i] > 0 ? "+":"") + (int) bandValues[i]);

                    if (isAccessibilityEnabled && isExploreByTouchEnabled) {
                        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
                            valueContainer.setVisibility(View.INVISIBLE);
                        });
                    }
                }

                // Runs for user drags and for programmatic changes alike. The label update is
                // skipped while suppressListeners is set, but bandProgress and the chart are
                // updated either way.
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    View valueContainer = getView().findViewById(getResources().getIdentifier("value_container" + ((Integer) seekBar.getTag() + 1),
                        "id", getContext().getPackageName()));
                    TextView valueText = getView().findViewById(getResources().getIdentifier("value" + ((Integer) seekBar.getTag() + 1),
                        "id", getContext().getPackageName()));
                    updateValueLabel(valueContainer, valueText, seekBar.getMax(), seekBar.getProgress(), (Integer) seekBar.getTag());

                    bandProgress[(Integer) seekBar.getTag()] = seekBar.getProgress();
                    updateChart();

                    final String seekBarString = Integer.toString(seekBar.getProgress() - 5);
                    seekBar.setContentDescription(seekBarDefault + ", " + seekBarString);
                }

                // Shows the label as soon as a drag starts, before any progress change.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    View valueContainer = getView().findViewById(getResources().getIdentifier("value_container" + ((Integer) seekBar.getTag() + 1),
                            "id", getContext().getPackageName()));
                    TextView valueText = getView().findViewById(getResources().getIdentifier("value" + ((Integer) seekBar.getTag() + 1),
                            "id", getContext().getPackageName()));
                    updateValueLabel(valueContainer, valueText, seekBar.getMax(), seekBar.getProgress(), (Integer) seekBar.getTag());
                }

                // Commits and posts before the suppressListeners check, so every drag sends its
                // final value; the label is hidden 500 ms later.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    commitBarValue(seekBar);

                    final String seekBarString = Integer.toString(seekBar.getProgress() - 5);
                    seekBar.setContentDescription(seekBarDefault + ", " + seekBarString);
                    if(suppressListeners) {
                        return;
                    }
                    View valueContainer = getView().findViewById(getResources().getIdentifier("value_container" + ((Integer) seekBar.getTag() + 1),
                            "id", getContext().getPackageName()));
                    Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
                        valueContainer.setVisibility(View.INVISIBLE);
                    });
                }

                // Writes the bar's gain into bandValues and posts the whole array with the current
                // mode. For example, band 4 released at progress 7 sets bandValues[4] to 2.
                private void commitBarValue(SeekBar seekBar) {
                    modeContainer.setVisibility(View.VISIBLE);
                    editModeContainer.setVisibility(View.VISIBLE);

                    int id = (Integer) seekBar.getTag();
                    seekBars[id].setProgress(seekBar.getProgress());
                    bandValues[id] = seekBar.getProgress() - 5;
                    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, bandValues, meridianMode));
                }
            });

            seekBars[i] = seekBar;
        }
        // bandValues starts as all zeros, so this sets every bar to 5 and fills bandProgress.
        applyValuesToBars();
        equalizerTitle.setContentDescription(equalizerTitle.getText() + ", " + getString(R.string.title) + " 1");
        meridianTitle.setContentDescription(getString(R.string.accessibility_meridian ) +  ", " + getString(R.string.title) + " 2");
        customTitle.setContentDescription(customTitle.getText()  +  ", " +  getString(R.string.title) + " 2");
        // Each band group label gets a fixed list of frequencies in its accessible name.
        lowFrequency.setContentDescription(getString(R.string.low_frequency) + " 64, 125, 250");
        midFrequency.setContentDescription(getString(R.string.mid_frequency) + " 500, 1K");
        highFrequency.setContentDescription(getString(R.string.high_frequency) + " 2K, 4K, 8K");

        updateExpandedState(isExpanded());
    }

    /**
     * Returns false while the fragment is not attached to an activity; otherwise it returns the
     * stored expand flag.
     */
    private boolean isExpanded() {
        if (getActivity() != null) {
            return Preference.getInstance().isExpandedEqualizer(getActivity());
        }
        else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: inflate, then bind, then setupSeekBars, so the bound views and seekBars
        // exist before any RxBus event reaches the handlers below.
        rootView = inflater.inflate(R.layout.fragment_home_equalizer_lorvevel, container, false);
        ButterKnife.bind(this, rootView);
        setupSeekBars();

        // Each subscription ends when getResumeObservable() emits. REFRESH_SCREEN and BT_CONNECTED
        // re-request the equalizer, REQUEST_GET_EQ and REQUEST_SET_EQ show the loading view, and
        // RESPONSE_GET_EQ applies the reported mode.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.REFRESH_SCREEN.asFilter()).subscribe(this::onRefreshScreen);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.BT_CONNECTED.asFilter()).subscribe(this::onBluetoothConnected);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.REQUEST_GET_EQ.asFilter()).subscribe(this::onRequestGetEqualizer);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.REQUEST_SET_EQ.asFilter()).subscribe(this::onRequestSetEqualizer);
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.RESPONSE_GET_EQ.asFilter()).subscribe(this::onResponseGetEqualizer);

        // Requests at once only when a device manager exists and reports ready; otherwise the
        // first request comes from BT_CONNECTED or REFRESH_SCREEN.
        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
            requestEqualizer();
        }

        return rootView;
    }

    /**
     * The unused Long parameter matches the timer values these receive from the preset handlers.
     */
    private void showExplanation1(Long l) {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.sound_explanation_1));
    }

    private void showExplanation2(Long l) {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.sound_explanation_2));
    }

    private void showExplanation3(Long l) {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.sound_explanation_3));
    }

    private void showExplanation4(Long l) {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.sound_explanation_4));
    }

    private void onRefreshScreen(RxMessage rxMessage) {
        requestEqualizer();
    }

    private void onBluetoothConnected(RxMessage rxMessage) {
        requestEqualizer();
    }

    /**
     * Loading stays visible until onResponseGetEqualizer hides it. While it is visible, every
     * mode, edit, reset and cancel tap is ignored.
     */
    private void onRequestGetEqualizer(RxMessage rxMessage) {
        loading.setVisibility(View.VISIBLE);
    }

    private void onRequestSetEqualizer(RxMessage rxMessage) {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * payload must be an Integer; casting any other type to int throws ClassCastException.
     */
    private void onResponseGetEqualizer(RxMessage rxMessage) {
        sendConnectedMenuStatus();
        meridianMode = (int) rxMessage.payload;

        Timber.d("RESPONSE_GET_EQ - meridianMode : " + meridianMode);

        loading.setVisibility(View.GONE);
        selectMeridianMode(meridianMode);

        // loadSavedValues already posts REQUEST_SET_EQ_CUSTOM, so a custom response posts it twice
        // with the same array and mode.
        if (meridianMode == modeCustom1 || meridianMode == modeCustom2) {
            loadSavedValues();
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, bandValues, meridianMode));
        }
    }

    /**
     * Ignores both arguments and returns the left axis minimum, which configureChart sets to 0.
     */
    private float getLeftAxisMinimum(ILineDataSet iLineDataSet, LineDataProvider lineDataProvider) {
        return lineChart.getAxisLeft().getAxisMinimum();
    }
    /**
     * Flips the stored expand flag and applies the new state. Because the flag lives in
     * preferences, setupSeekBars restores it when the view is created again.
     */
    void expandEqualizer() {
        boolean expanded = Preference.getInstance().isExpandedEqualizer(getContext());
        Preference.getInstance().setExpandedEqualizer(getContext(), !expanded);
        updateExpandedState(!expanded);
    }

    /**
     * A visible loading view swallows the tap. The explanation snackbar is scheduled before the
     * same-mode check, so tapping the active preset still shows it 500 ms later; the timer is kept
     * in stopDisposables. meridianMode is not changed here; it changes only in selectMeridianMode.
     */
    void meridian1() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        stopDisposables.add(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
            showExplanation1(l);
        }));

        if (meridianMode == modeMeridian1) {
            return;
        }

        resetBarsToFlat();
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, modeMeridian1));
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
    }

    /**
     * Same flow as meridian1 but shows explanation 3, the same text help uses for this mode.
     */
    void meridian2() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        stopDisposables.add(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
            showExplanation3(l);
        }));

        if (meridianMode == modeMeridian2) {
            return;
        }

        resetBarsToFlat();
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, modeMeridian2));
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
    }

    /**
     * Shows explanation 2, matching help's pairing for this mode.
     */
    void meridian3() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        stopDisposables.add(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
            showExplanation2(l);
        }));

        if (meridianMode == modeMeridian3) {
            return;
        }

        resetBarsToFlat();
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, modeMeridian3));
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
    }

    void meridian4() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        stopDisposables.add(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
            showExplanation4(l);
        }));

        if (meridianMode == modeMeridian4) {
            return;
        }

        resetBarsToFlat();
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, modeMeridian4));
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
    }

    /**
     * Unlike the other presets, no explanation snackbar is scheduled, and help has no case for
     * this mode.
     */
    void meridian5() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (meridianMode == modeMeridian5) {
            return;
        }

        resetBarsToFlat();
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, modeMeridian5));
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
    }

    /**
     * Ignored when this slot is already active. Otherwise it turns edit mode off before reloading
     * values and requesting the slot.
     */
    void custom1() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (meridianMode == modeCustom1) {
            return;
        }

        disableEditMode();
        loadSavedValues();
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, modeCustom1));
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
    }

    /**
     * Mirrors custom1 for the second slot.
     */
    void custom2() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (meridianMode == modeCustom2) {
            return;
        }

        disableEditMode();
        loadSavedValues();
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, modeCustom2));
        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
    }

    /**
     * Each press toggles between entering edit mode and saving. Saving stores bandValues as JSON
     * for the active custom slot and writes the inner eight gains as ints into the state info when
     * one exists. It then posts the array and shows a snackbar.
     */
    void editAndSave() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
        editing = !editing;
        String custom = getString(R.string.equalizer) + " " + getString(R.string.eq_custom1);
        if (meridianMode == modeCustom2) {
            custom = getString(R.string.equalizer) + " " + getString(R.string.eq_custom2);
        }

        if (editing) {
            transparentDim.setVisibility(View.GONE);
            modeContainer.setVisibility(View.VISIBLE);
            frequencyText.setVisibility(View.VISIBLE);

            enableEditMode();
            SystemUtil.announceForAccessibility(getActivity(), getString(R.string.eq_edit_description));
            this.reset.setVisibility(View.VISIBLE);
            this.cancel.setVisibility(View.VISIBLE);
            this.editAndSave.setText(R.string.eq_save);
            this.editAndSave.setTextColor(Color.WHITE);
            this.editAndSave.setBackgroundResource(R.drawable.bg_equalizer_button_save);
            this.editAndSave.setContentDescription(custom + " " + getString(R.string.eq_save));
        } else {
            modeContainer.setVisibility(View.VISIBLE);
            transparentDim.setVisibility(View.VISIBLE);
            editModeContainer.setVisibility(View.VISIBLE);

            frequencyText.setVisibility(View.INVISIBLE);

            disableEditMode();
            this.reset.setVisibility(View.GONE);
            this.cancel.setVisibility(View.GONE);
            this.editAndSave.setText(R.string.eq_edit);
            this.editAndSave.setTextColor(Color.BLACK);
            this.editAndSave.setBackgroundResource(R.drawable.bg_equalizer_button_other);
            this.editAndSave.setContentDescription(custom + " " + getString(R.string.eq_edit));

            try {
                // JSONArray is built from the primitive double array, one entry per band; a
                // failure here goes to the JSONException handler below.
                JSONArray values = new JSONArray(bandValues);
                if (meridianMode == modeCustom1) {
                    Preference.getInstance().setCustom1EqData(getContext(), values.toString());

                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                        // Only the inner bands are stored, without the first and last
                        int[] payload = new int[values.length() - 2];
                        // For example, gains [0,2,-3,0,0,0,0,0,4,0] give the payload
                        // [2,-3,0,0,0,0,0,4]; the cast truncates toward zero.
                        for (int i = 0; i < payload.length; i++) {
                            payload[i] = (int) values.getDouble(i + 1);
                        }

                        StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getSound().setCustom1Setting(payload);
                        // The state object is persisted right after its custom setting is
                        // replaced; requireActivity throws if the fragment is not attached.
                        EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                    }
                } else if (meridianMode == modeCustom2) {
                    Preference.getInstance().setCustom2EqData(getContext(), values.toString());

                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                        int[] payload = new int[values.length() - 2];
                        for (int i = 0; i < payload.length; i++) {
                            payload[i] = (int) values.getDouble(i + 1);
                        }

                        StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getSound().setCustom2Setting(payload);
                        EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                    }
                }

                // The post and the snackbar below follow both slot branches.
                RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, bandValues, meridianMode));
                // Still set when reset() triggered this save
                if (suppressListeners) {
                    suppressListeners = false;
                    String equalizer = getString(R.string.eq_custom1);
                    if (meridianMode == modeCustom2) {
                        equalizer = getString(R.string.eq_custom2);
                    }
                    equalizer += " " + getString(R.string.eq_reset_msg);
                    ToneFreeSnackbar.showSnackbar(getView(), equalizer);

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
     * editAndSave's edit branch shows the reset button, and its save branch and selectMeridianMode
     * hide it, so a press normally arrives while editing and the editAndSave call below then saves
     * all-zero gains. suppressListeners stays raised so the bar changes skip updateValueLabel and
     * the save shows the reset message.
     */
    void reset() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
        suppressListeners = true;
        for (int i = 0; i < seekBars.length; i++) {
            seekBars[i].setProgress(5);
            bandValues[i] = 0;
        }
        editAndSave();
    }

    /**
     * Discards unsaved bar moves: edit mode is turned off, the buttons return to the non-editing
     * state through selectMeridianMode, and the stored values are reloaded and posted again.
     */
    void cancel() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }

        Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
        disableEditMode();
        frequencyText.setVisibility(View.INVISIBLE);
        selectMeridianMode(meridianMode);
        loadSavedValues();
    }

    /**
     * Title and message follow meridianMode, with presets 2 and 3 swapped against their
     * explanation numbers. Meridian 5, -1 and any other value get an empty title with explanation
     * 1, and both custom slots share one message.
     */
    void help() {
        String title = "";
        int message;
        if (meridianMode == modeMeridian1) {
            title = meridian1.getText().toString();
            message = R.string.sound_explanation_1;
        } else if (meridianMode == modeMeridian2) {
            title = meridian2.getText().toString();
            message = R.string.sound_explanation_3;
        } else if (meridianMode == modeMeridian3) {
            title = meridian3.getText().toString();
            message = R.string.sound_explanation_2;
        } else if (meridianMode == modeMeridian4) {
            title = meridian4.getText().toString();
            message = R.string.sound_explanation_4;
        } else if (meridianMode == modeCustom1 || meridianMode == modeCustom2) {
            title = customTitle.getText().toString();
            message = R.string.eq_custom_sound_msg;
        } else {
            message = R.string.sound_explanation_1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // The single button only dismisses the dialog.
        builder.setPositiveButton(R.string.confirm, (dialog, id) -> {
            dialog.dismiss();
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK with the equalizer menu constant each time
     * RESPONSE_GET_EQ is handled.
     */
    private void sendConnectedMenuStatus() {
        RxBus.getInstance().post(new RxMessage(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK, ConnectedHomeUiDataReceivedCheck.MenuType.EQUALIZER.getConstants()));
    }
}
