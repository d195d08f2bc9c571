/*
 * Drives the home equalizer screen for a connected headset: preset buttons, two editable custom
 * curves of ten bands each, and a set of dolby-related controls. User actions are posted as RxBus
 * messages such as REQUEST_SET_EQ or REQUEST_SET_EQ_CUSTOM, and device answers come back as RxBus
 * events subscribed in onCreateView. Those answers update currentMeridianMode, the selected button
 * and the loading overlay. The band state lives in three parallel arrays: the seek bars, the gains
 * and the raw progress values. Writers such as resetBands and updateSeekBarsFromValues set
 * isUpdatingBands so that band listeners can tell programmatic moves from user drags. While the
 * loading view is visible, the mode, edit, reset and cancel handlers ignore clicks.
 */
package com.lge.tonentalkfree.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.lge.tonentalkfree.activity.DolbyAtmosDetailActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.preference.type.T90SProtocolVersionInfo;
import com.lge.tonentalkfree.voicenotification.util.SystemUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class HomeEqualizerGaiaFragment extends BaseFragment {
	/**
	 * Mode ids 1..10 are sent in REQUEST_SET_EQ and read back from the RESPONSE_GET_EQ payload.
	 * selectMeridianMode, help and the click handlers all switch on these values.
	 */
	private final int MODE_MERIDIAN_1 = 1;
	private final int MODE_MERIDIAN_2 = 2;
	private final int MODE_MERIDIAN_3 = 3;
	private final int MODE_MERIDIAN_4 = 4;
	private final int MODE_MERIDIAN_5 = 5;
	private final int MODE_CUSTOM_1 = 6;
	private final int MODE_CUSTOM_2 = 7;
	private final int MODE_DOLBY_1 = 8;
	private final int MODE_DOLBY_2 = 9;
	private final int MODE_DOLBY_3 = 10;

	private View rootView;

	/**
	 * Holds a bare 500 ms timer that starts on each user move of the optimizer bar. While that
	 * timer is alive, onDolbyOptimizerResponse ignores device values, so a reply cannot snap the
	 * bar back during a drag.
	 */
	private Disposable dolbyOptimizerDisposable;

	/**
	 * The ViewBinder assigns these fields in onCreateView, and its unbind sets them back to null.
	 */
	View seekBarContainer;
	View frequencyText;
	LineChart lineChart;
	AppCompatButton meridian1;
	AppCompatButton meridian2;
	AppCompatButton meridian3;
	AppCompatButton meridian4;
	AppCompatButton meridian5;
	LinearLayout soundStatge;
	AppCompatButton dolby1;
	AppCompatButton dolby2;
	AppCompatButton dolby3;
	View dolbyContainer;
	TextView headTrackingDetail;
	View mimeFalse;
	View mimeTrue;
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
	View layoutDolbyOptimizer;
	SeekBar seekBarDolbyOptimizer;
	TextView textViewDolbyOptimizerValue;
	ImageView arrow;
	View layoutEqualizerMain;
	View layoutDolbyNew;
	TextView textViewDolbyNewDescription;
	SwitchCompat switchDolbyNewHeadTracking;
	View layoutVirtualSound;
	SwitchCompat switchVirtualSound;

	/**
	 * Index i holds the bar with id seek_bar(i+1). The array is filled in setupViews, before any
	 * handler reads it.
	 */
	private VerticalSeekBar[] bandSeekBars = new VerticalSeekBar[10];
	/**
	 * Holds gain per band, computed as progress minus 5. With a bar max of 10 this gives -5..+5.
	 * The same array object is posted in REQUEST_SET_EQ_CUSTOM and serialised when a curve is
	 * saved.
	 */
	private double[] bandGains = new double[10];
	/**
	 * Holds raw bar positions 0..10, the values the chart plots.
	 */
	private float[] bandProgress = new float[10];

	/**
	 * Stays -1 until the first RESPONSE_GET_EQ or local selection, and -1 matches no mode in any
	 * switch.
	 */
	private int currentMeridianMode = -1;
	/**
	 * reset sets this flag to true and leaves it set. editAndSave then clears it and uses it to
	 * pick the reset message over the normal saved message.
	 */
	private boolean isUpdatingBands; // A flag to distinguish between manual seekBar and preset modification

	/**
	 * True only while the custom bars are unlocked. editAndSave flips it, and selectMeridianMode
	 * forces it back to false.
	 */
	boolean isEditing = false;

	/**
	 * Makes the chart a fixed, non-interactive backdrop with no axes, legend or grid.
	 */
	private void setupChart() {
		lineChart.setViewPortOffsets(0f, 0f, 0f, 0f);
		lineChart.setBackgroundColor(Color.rgb(255, 255, 255));
		lineChart.getDescription().setEnabled(false);

		lineChart.setTouchEnabled(false);
		lineChart.setDragEnabled(false);
		lineChart.setScaleEnabled(false);
		lineChart.setPinchZoom(false);
		lineChart.setDrawGridBackground(false);

		Legend legend = lineChart.getLegend();
		legend.setEnabled(false);

		lineChart.animateXY(0, 0);

		XAxis xAxis = lineChart.getXAxis();
		xAxis.setEnabled(false);

		lineChart.getAxisRight().setEnabled(false);
		lineChart.getAxisLeft().setEnabled(false);
		// The left axis is pinned to 0..10, the same range as a band bar. Progress values
		// therefore map straight onto chart height, and 5 sits at mid-height.
		lineChart.getAxisLeft().setLabelCount(10, true);
		lineChart.getAxisLeft().setAxisMaximum(10f);
		lineChart.getAxisLeft().setAxisMinimum(0f);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupViews() {
		// The device name chooses which sections appear. The ten band bars are then found,
		// configured and stored, their listeners installed, and the accessibility labels and
		// expand state applied.
		String modelName = Preference.getInstance().getDeviceName(getContext());
		isDolbyAtmosSupported();
		// If the stored name contains any of the listed model substrings, the dolby section is
		// shown. The two substrings checked on the next line also swap the title text.
		if (modelName.contains("T90Q") || modelName.contains("T90QAI") || modelName.contains("T80Q") || modelName.contains("T80QAI") || modelName.contains("T90S") || modelName.contains("T80S")) {
			if ((modelName.contains("T90S") || modelName.contains("T80S"))) {
				equalizerTitle.setText(R.string.sound_effect);
			}

			dolbyContainer.setVisibility(View.VISIBLE);
			soundStatge.setVisibility(View.VISIBLE);
			// The result depends on whether the phone has one of the decoders
			// isDolbyAtmosSupported looks for. The optimizer listener is attached only when such a
			// decoder exists.
			if (!isDolbyAtmosSupported()) {
				mimeFalse.setVisibility(View.VISIBLE);
				mimeTrue.setVisibility(View.GONE);
				headTrackingDetail.setVisibility(View.GONE);
			} else {
				mimeFalse.setVisibility(View.GONE);
				mimeTrue.setVisibility(View.VISIBLE);
				headTrackingDetail.setVisibility(View.VISIBLE);
				seekBarDolbyOptimizer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Only user drags send requests. Progress set by onDolbyOptimizerResponse
						// does not loop back to the device.
						if (fromUser) {
							// A live timer from the previous move is removed from stopDisposables
							// before a new one replaces it, so each drag keeps one current window.
							if (dolbyOptimizerDisposable != null &&
									!dolbyOptimizerDisposable.isDisposed()) {
								stopDisposables.remove(dolbyOptimizerDisposable);
							}
							dolbyOptimizerDisposable = Observable.timer(500, TimeUnit.MILLISECONDS).subscribe();
							stopDisposables.add(dolbyOptimizerDisposable);
							seekBarDolbyOptimizer.setContentDescription(getString(getDolbyOptimizerLabel(progress)));
							// Update label
							textViewDolbyOptimizerValue.setText(getDolbyOptimizerLabel(progress));

							// Update label margin
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textViewDolbyOptimizerValue.getLayoutParams();
							// The margin is recomputed after the label text changes, because the
							// right-aligned and centred positions depend on the measured text
							// width.
							layoutParams.leftMargin = calculateValueLeftMargin(seekBar, textViewDolbyOptimizerValue);
							textViewDolbyOptimizerValue.setLayoutParams(layoutParams);
							// The device value is inverted relative to the bar. For example, with
							// a max of 2, progress 0 sends 2 and progress 2 sends 0.
							RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_REQUEST_SET_DOLBY_ATMOS_OPTIMIZER, seekBar.getMax() - progress));

							// Analytics are logged only when state info exists. Progress 0 maps to
							// the strong event, 1 to normal, and anything else to weak.
							switch (progress) {
								case 0:
									if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
										break;
									}
									EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_DOLBY_OPTIMIZER_STRONG);
									break;
								case 1:
									if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
										break;
									}
									EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_DOLBY_OPTIMIZER_NORMAL);
									break;
								default:
									if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
										break;
									}
									EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_DOLBY_OPTIMIZER_WEAK);
									break;
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// do nothing
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// do nothing
					}
				});
			}
			// This can switch the section to the newer two-switch layout, but only for the models
			// checked in restoreDolbyNewState.
			restoreDolbyNewState();
		} else {
			dolbyContainer.setVisibility(View.GONE);
			soundStatge.setVisibility(View.VISIBLE);
		}

		setupChart();

		// Ids are resolved by name at runtime, so the layout must define seek_bar1 through
		// seek_bar10. A missing id yields null here, and the next line then throws.
		for (int i = 0; i < bandSeekBars.length; ++i) {
			VerticalSeekBar seekBar = rootView.findViewById(
					getResources().getIdentifier("seek_bar" + (i + 1),
							"id",
							getContext().getPackageName())
			);

			seekBar.setTag(i);
			// Bars stay locked until enableEditMode. They are moved only by code until the user
			// starts editing a custom curve.
			seekBar.setEnabled(false);
			seekBar.setMax(10);
			// Progress 5 is the centre, which is 0 gain.
			seekBar.setProgress(5);
			// The layout's own description is captured once per bar. Each later update appends the
			// current gain to it, for example "…, -2", instead of stacking suffixes.
			String baseTitle = (String) seekBar.getContentDescription();
			seekBar.setContentDescription(baseTitle + ", " + Integer.toString(seekBar.getProgress() - 5));

			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@SuppressLint("SetTextI18n")
				private void showBandValue(
						View valueContainer,
						TextView valueView,
						int max,
						int progress,
						int bandIndex
				) {
					// Skips programmatic moves, so resetBands and updateSeekBarsFromValues neither
					// show value bubbles nor post custom requests.
					if (isUpdatingBands) {
						return;
					}

					// TalkBack on/off
					boolean isTalkBackOn = ((AccessibilityManager) getContext()
							.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
					boolean isTouchExploration = ((AccessibilityManager) getContext()
							.getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled();
					// Writes back to the stored bar for this index and recomputes its gain. For
					// example, progress 8 gives bandGains 3.
					bandSeekBars[bandIndex].setProgress(progress);
					bandGains[bandIndex] = progress - 5;
					// With TalkBack touch exploration, each change is applied immediately
					if (isTalkBackOn && isTouchExploration) {
						RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, bandGains, currentMeridianMode));
					}

					valueContainer.setVisibility(View.VISIBLE);
					int value = progress - 5;
					// Positive values get an explicit sign: progress 8 shows "+3", 5 shows "0" and
					// 2 shows "-3".
					valueView.setText((value > 0 ? "+" : "") + value);

					// The bubble is hidden on a timer only in touch-exploration mode. Otherwise
					// onStopTrackingTouch hides it.
					if (isTalkBackOn && isTouchExploration) {
						Long delaySeconds = 500L;
						Observable.timer(delaySeconds, TimeUnit.MILLISECONDS)
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(seconds -> valueContainer.setVisibility(View.INVISIBLE));
					}
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// The bar's tag is its band index, set above. The value views for a band are
					// named with index+1, for example value_container3 and value3 for index 2.
					int bandIndex = (int) seekBar.getTag();
					int bandNumber = bandIndex + 1;
					View valueContainer = getView().findViewById(
							getResources().getIdentifier("value_container" + bandNumber,
									"id",
									getContext().getPackageName())
					);
					TextView valueView = getView().findViewById(
							getResources().getIdentifier("value" + bandNumber,
									"id",
									getContext().getPackageName())
					);

					this.showBandValue(
							valueContainer,
							valueView,
							seekBar.getMax(),
							seekBar.getProgress(),
							(int) seekBar.getTag()
					);

					// Raw progress is recorded even when isUpdatingBands suppressed showBandValue,
					// so the chart follows both user and programmatic moves.
					bandProgress[(int) seekBar.getTag()] = seekBar.getProgress();
					updateChart();
					String gainString = Integer.toString(seekBar.getProgress() - 5);
					seekBar.setContentDescription(baseTitle + ", " + gainString);
				}

				// The delay comes from the Observable.timer that calls this method. The argument
				// is only the timer's tick.
				private void hideValueAfterDelay(
						View valueContainer,
						Long delaySeconds
				) throws Exception {
					valueContainer.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					int bandIndex = (int) seekBar.getTag();
					int bandNumber = bandIndex + 1;

					View valueContainer = getView().findViewById(
							getResources().getIdentifier("value_container" + bandNumber,
									"id",
									getContext().getPackageName())
					);
					TextView valueView = getView().findViewById(
							getResources().getIdentifier("value" + bandNumber,
									"id",
									getContext().getPackageName())
					);

					this.showBandValue(
							valueContainer,
							valueView,
							seekBar.getMax(),
							seekBar.getProgress(),
							(int) seekBar.getTag()
					);

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Every drag release sends the whole gain array with the current mode, before
					// the isUpdatingBands check.
					applyCustomBandValue(seekBar);
					String gainString = Integer.toString(seekBar.getProgress() - 5);
					seekBar.setContentDescription(baseTitle + ", " + gainString);
					// After a programmatic update, the request above has already gone out, but the
					// bubble-hiding timer is skipped.
					if (isUpdatingBands) {
						return;
					}

					int bandIndex = (int) seekBar.getTag();
					int bandNumber = bandIndex + 1;

					View valueContainer = getView().findViewById(
							getResources().getIdentifier("value_container" + bandNumber,
									"id",
									getContext().getPackageName())
					);

					Long delaySeconds = 500L;
					// Hides the bubble 500 ms after release on the main thread. The subscription
					// is not tracked in stopDisposables.
					Observable.timer(delaySeconds, TimeUnit.MILLISECONDS)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(seconds -> hideValueAfterDelay(valueContainer, seconds));
				}
			});

			bandSeekBars[i] = seekBar;
		}

		// Pushes the initial gains (all 0) into the bars and bandProgress before the first device
		// response arrives.
		updateSeekBarsFromValues();
		// The meridian title image is hidden only for the model substring checked by isT80sModel.
		meridianTitle.setVisibility(isT80sModel() ? View.GONE : View.VISIBLE);
		this.equalizerTitle.setContentDescription(equalizerTitle.getText() + ", " + getString(R.string.title) + " 1");
		this.meridianTitle.setContentDescription(getString(R.string.accessibility_meridian) + ", " + getString(R.string.title) + " 2");
		this.customTitle.setContentDescription(customTitle.getText() + ", " + getString(R.string.title) + " 2");
		// These spoken labels list the band frequencies grouped under each range heading.
		this.lowFrequency.setContentDescription(getString(R.string.low_frequency) + " 64, 125, 250" );
		this.midFrequency.setContentDescription(getString(R.string.mid_frequency) + " 500, 1K" );
		this.highFrequency.setContentDescription( getString(R.string.high_frequency) + " 2K, 4K, 8K" );
		// The expanded or collapsed state is restored from preferences, so the section keeps its
		// last state across screens.
		updateExpandState(isEqualizerExpanded());
	}

	/**
	 * Returns false when the fragment is detached, which leaves the equalizer collapsed.
	 */
	private boolean isEqualizerExpanded() {
		if (getActivity() != null) {
			return Preference.getInstance().isExpandedEqualizer(getActivity());
		}

		return false;
	}

	/**
	 * Same check as isDolbyOptimizerModel. One method chooses the explanation text, the other
	 * decides whether the optimizer row shows.
	 */
	private boolean isSoundStageModel() {
		if (getActivity() != null) {
			String name = Preference.getInstance().getDeviceName(getActivity());
			return name.contains("T90S") || name.contains("T80S");
		}

		return false;
	}

	private boolean isT80sModel() {
		if (getActivity() != null) {
			return Preference.getInstance().getDeviceName(getActivity()).contains("T80S");
		}

		return false;
	}

	private boolean isDolbyOptimizerModel() {
		if (getActivity() != null) {
			String name = Preference.getInstance().getDeviceName(getActivity());
			return name.contains("T90S") || name.contains("T80S");
		}

		return false;
	}

	/**
	 * The preset handlers follow one pattern: a loading guard, a delayed explanation snackbar, a
	 * same-mode guard, clearing the bands, the mode request, a usage count and then analytics.
	 */
	void meridian1() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}
		// The explanation is queued before the same-mode check, so tapping the already selected
		// preset still shows its snackbar after 500 ms.
		Long delaySeconds = 500L;
		stopDisposables.add(Observable.timer(delaySeconds, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(seconds -> showSoundExplanation1(seconds)));
		// Re-tapping the current mode sends nothing. currentMeridianMode changes only in
		// selectMeridianMode, which the device response drives.
		if (this.currentMeridianMode == MODE_MERIDIAN_1) return;

		// Flattens the bars to 0 gain before switching to a preset.
		this.resetBands();

		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, MODE_MERIDIAN_1));
		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

		// The analytics event is sent only when state info has been loaded, after the request has
		// already gone out.
		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
			return;
		}
		EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_IMMERSIVE);
	}

	private void showSoundExplanation1(Long seconds) throws Exception {
		ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.sound_explanation_1));
	}

	void meridian2() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}
		Long delaySeconds = 500L;
		stopDisposables.add(Observable.timer(delaySeconds, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(seconds -> showSoundExplanation2(seconds)));
		if (this.currentMeridianMode == MODE_MERIDIAN_2) return;

		this.resetBands();

		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, MODE_MERIDIAN_2));
		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
			return;
		}
		EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_NATURAL);
	}

	private void showSoundExplanation2(Long seconds) throws Exception {
		// Sound-stage models get a different text for the second preset, and help() uses the same
		// choice.
		ToneFreeSnackbar.showSnackbar(getView(), getString(isSoundStageModel() ? R.string.sound_explanation_2_fp3_np3 : R.string.sound_explanation_2));
	}

	void meridian3() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}
		Long delaySeconds = 500L;
		stopDisposables.add(Observable.timer(delaySeconds, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(seconds -> showSoundExplanation3(seconds)));
		if (this.currentMeridianMode == MODE_MERIDIAN_3) return;

		this.resetBands();

		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, MODE_MERIDIAN_3));
		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
			return;
		}
		EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_BASS_BOOST);
	}

	private void showSoundExplanation3(Long seconds) throws Exception {
		ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.sound_explanation_3));
	}

	void meridian4() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}
		Long delaySeconds = 500L;
		stopDisposables.add(Observable.timer(delaySeconds, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(seconds -> showSoundExplanation4(seconds)));

		if (this.currentMeridianMode == MODE_MERIDIAN_4) return;

		this.resetBands();

		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, MODE_MERIDIAN_4));
		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
			return;
		}
		EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_TREBLE_BOOST);
	}

	private void showSoundExplanation4(Long seconds) throws Exception {
		ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.sound_explanation_4));
	}

	void meridian5() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}
		Long delaySeconds = 500L;
		stopDisposables.add(Observable.timer(delaySeconds, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(seconds -> showSurroundSoundExplanation(seconds)));
		if (this.currentMeridianMode == MODE_MERIDIAN_5) return;

		this.resetBands();

		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, MODE_MERIDIAN_5));
		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
			return;
		}
		EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_3D_SOUND_STAGE);
	}

	private void showSurroundSoundExplanation(Long seconds) throws Exception {
		ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.surround_sound_explanation));
	}

	/**
	 * Custom modes show no snackbar and leave the bars as they are. The stored curve is loaded by
	 * onGetEqResponse via loadCustomEq once the device confirms the mode.
	 */
	void custom1() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}
		if (this.currentMeridianMode == MODE_CUSTOM_1) return;

		// Locks the bars again in case the other custom curve was being edited.
		this.disableEditMode();
		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, MODE_CUSTOM_1));
		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
			return;
		}
		EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_CUSTOM1);
	}

	void custom2() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}
		if (this.currentMeridianMode == MODE_CUSTOM_2) return;

		this.disableEditMode();
		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, MODE_CUSTOM_2));
		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
			return;
		}
		EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_CUSTOM2);
	}

	void dolby1() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}
		Long delaySeconds = 500L;
		stopDisposables.add(Observable.timer(delaySeconds, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(seconds -> showHeadTrackingExplanation(seconds)));
		if (this.currentMeridianMode == MODE_DOLBY_1) return;

		this.resetBands();

		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, MODE_DOLBY_1));
		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
			return;
		}
		EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_VR_HEAD_TRACKING);
	}

	private void showHeadTrackingExplanation(Long seconds) throws Exception {
		ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.dolby_head_tracking_explanation));
	}

	void dolby2() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}
		Long delaySeconds = 500L;
		stopDisposables.add(Observable.timer(delaySeconds, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(seconds -> showDolbyAudioExplanation(seconds)));
		if (this.currentMeridianMode == MODE_DOLBY_2) return;

		this.resetBands();

		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, MODE_DOLBY_2));
		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
			return;
		}
		EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_VR_SOUND);
	}

	private void showDolbyAudioExplanation(Long seconds) throws Exception {
		ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.dolby_audio_explanation));
	}

	/**
	 * Unlike dolby1 and dolby2, this mode has no explanation snackbar, and help() shows its own
	 * text instead.
	 */
	void dolby3() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}
		if (this.currentMeridianMode == MODE_DOLBY_3) return;

		this.resetBands();

		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, MODE_DOLBY_3));
		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);
		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null) {
			return;
		}
		EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_DOLBY_HEAD_TRACKING);
	}

	/**
	 * Each call flips between entering edit mode and saving. A save persists the gains for the
	 * current custom mode, sends them to the device and reports the result in a snackbar.
	 */
	void editAndSave() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}

		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

		// The flag is flipped first, so the branch below runs the edit-mode setup on odd calls and
		// the save on even calls.
		this.isEditing = !this.isEditing;
		String accessibilityContent = (getString(R.string.equalizer) +" "+ getString(R.string.eq_custom1));

		if (this.currentMeridianMode == MODE_CUSTOM_2) {
			accessibilityContent = (getString(R.string.equalizer) +" "+ getString(R.string.eq_custom2));
		}

		if (this.isEditing) {
			// In edit mode the dim overlay is removed so that the unlocked bars can be touched.
			this.transparentDim.setVisibility(View.GONE);
			this.modeContainer.setVisibility(View.VISIBLE);
			this.frequencyText.setVisibility(View.VISIBLE);
			this.enableEditMode();
			SystemUtil.announceForAccessibility(getActivity(), getString(R.string.eq_edit_description));

			this.reset.setVisibility(View.VISIBLE);
			this.cancel.setVisibility(View.VISIBLE);
			this.editAndSave.setText(R.string.eq_save);
			this.editAndSave.setTextColor(Color.WHITE);
			this.editAndSave.setBackgroundResource(R.drawable.bg_equalizer_button_save);
			this.editAndSave.setContentDescription(accessibilityContent + " " +getString(R.string.eq_save));
		} else {
			this.modeContainer.setVisibility(View.VISIBLE);
			this.transparentDim.setVisibility(View.VISIBLE);
			this.editModeContainer.setVisibility(View.VISIBLE);
			this.frequencyText.setVisibility(View.INVISIBLE);
			this.disableEditMode();

			this.reset.setVisibility(View.GONE);
			this.cancel.setVisibility(View.GONE);
			this.editAndSave.setText(R.string.eq_edit);
			this.editAndSave.setTextColor(Color.BLACK);
			this.editAndSave.setBackgroundResource(R.drawable.bg_equalizer_button_other);
			this.editAndSave.setContentDescription(accessibilityContent + " " +getString(R.string.eq_edit));

			try {
				// Serialises all ten gains as a JSON array of numbers. loadCustomEq reads this
				// string back.
				JSONArray values = new JSONArray(this.bandGains);

				if (this.currentMeridianMode == MODE_CUSTOM_1) {
					Preference.getInstance().setCustom1EqData(getContext(), values.toString());
					if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
						// The stored state takes only the eight middle bands. For example, with
						// gains [0,1,2,3,4,-1,-2,-3,-4,0], bands becomes [1,2,3,4,-1,-2,-3,-4],
						// dropping indices 0 and 9.
						int[] bands = new int[values.length() - 2];
						for (int i = 0; i < values.length() - 2; ++i) {
							bands[i] = (int) values.getDouble(i + 1);
						}
						StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getSound().setCustom1Setting(bands);
						EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
					}
				} else if (this.currentMeridianMode == MODE_CUSTOM_2) {
					Preference.getInstance().setCustom2EqData(getContext(), values.toString());
					if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
						int[] bands = new int[values.length() - 2];
						for (int i = 0; i < values.length() - 2; ++i) {
							bands[i] = (int) values.getDouble(i + 1);
						}
						StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getSound().setCustom2Setting(bands);
						EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
					}
				}

				// The full ten-value array is sent even when the mode is not custom. In that case
				// nothing is persisted above.
				RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, this.bandGains, currentMeridianMode));

				if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
					EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.EQ_CUSTOM_SAVE);
				}
				// This flag is set only by reset, which calls here straight after zeroing the
				// bands. It is cleared so that later saves show the normal message.
				if (isUpdatingBands){
					// Custom Title . Reset Msg
					isUpdatingBands = false;
					String  message = "";
					if (currentMeridianMode == MODE_CUSTOM_2){
						message += getString(R.string.eq_custom2);
					} else{
						message += getString(R.string.eq_custom1);
					}
					message += " "+ getString(R.string.eq_reset_msg);
					ToneFreeSnackbar.showSnackbar(getView(), message);
				}else {
					ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.eq_values_set));
				}
			} catch (JSONException e) {
				// A serialisation failure shows the exception message in the snackbar, and nothing
				// is sent to the device.
				Timber.e("save - JSONException : " + e.getMessage());
				ToneFreeSnackbar.showSnackbar(getView(), e.getMessage());
			}
		}
	}

	/**
	 * Zeroes every band, then saves through editAndSave. Called in edit mode, it leaves edit mode
	 * and stores the flat curve.
	 */
	void reset() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}

		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

		this.isUpdatingBands = true;

		// Reset seekbars and gain values
		for (int i = 0; i < this.bandSeekBars.length; ++i) {
			// Because isUpdatingBands is already true, each setProgress updates bandProgress and
			// the chart but skips the value bubble and the immediate send.
			this.bandSeekBars[i].setProgress(5);
			this.bandGains[i] = 0;
		}

		// Trigger the save button to store the values
		this.editAndSave();
	}

	/**
	 * Discards unsaved edits by re-applying the current mode and reloading the stored curve.
	 * loadCustomEq also resends it to the device.
	 */
	void cancel() {
		if (this.loading.getVisibility() == View.VISIBLE) {
			return;
		}

		Preference.getInstance().increaseHomeEqualizerUseCount(getContext(), 1.0f);

		this.disableEditMode();
		this.frequencyText.setVisibility(View.INVISIBLE);
		// Restore previous state and values
		this.selectMeridianMode(this.currentMeridianMode);
		this.loadCustomEq();
	}

	/**
	 * The dialog title comes from the current mode's button label. For -1 or an unknown mode, the
	 * title stays empty and the first explanation text is shown.
	 */
	void help() {
		String title = "";
		int message = R.string.sound_explanation_1;
		switch (this.currentMeridianMode) {
			case MODE_MERIDIAN_1:
				title = this.meridian1.getText().toString();
				message = R.string.sound_explanation_1;
				break;
			case MODE_MERIDIAN_2:
				title = this.meridian2.getText().toString();
				message = isSoundStageModel() ? R.string.sound_explanation_2_fp3_np3 : R.string.sound_explanation_2;
				break;
			case MODE_MERIDIAN_3:
				title = this.meridian3.getText().toString();
				message = R.string.sound_explanation_3;
				break;
			case MODE_MERIDIAN_4:
				title = this.meridian4.getText().toString();
				message = R.string.sound_explanation_4;
				break;
			case MODE_MERIDIAN_5:
				title = this.meridian5.getText().toString();
				message = R.string.surround_sound_explanation;
				break;
			case MODE_CUSTOM_1:
			// Both custom modes share one title and one message.
			case MODE_CUSTOM_2:
				title = this.customTitle.getText().toString();
				message = R.string.eq_custom_sound_msg;
				break;
			case MODE_DOLBY_1:
				title = this.dolby1.getText().toString();
				message = R.string.dolby_head_tracking_explanation;
				break;
			case MODE_DOLBY_2:
				title = this.dolby2.getText().toString();
				message = R.string.dolby_audio_explanation;
				break;
			case MODE_DOLBY_3:
				title = this.dolby3.getText().toString();
				message = R.string.dolby_head_tracking_dax_explanation;
				break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The preference is the source of truth. The stored value is read, inverted, saved and then
	 * applied to the views.
	 */
	void expandEqualizer() {
		boolean isExpanded = Preference.getInstance().isExpandedEqualizer(getContext());
		Preference.getInstance().setExpandedEqualizer(getContext(), !isExpanded);
		this.updateExpandState(!isExpanded);
	}

	void goToDolbyAtmosDetail() {
		if (getActivity() != null) {
			Intent dolbyIntent = new Intent(getActivity(), DolbyAtmosDetailActivity.class);
			startActivity(dolbyIntent);
		}
	}

	/**
	 * The same detail screen is opened with a boolean extra that marks the newer layout.
	 */
	void goToDolbyAtmosDetailNew() {
		if (getActivity() != null) {
			Intent dolbyIntent = new Intent(getActivity(), DolbyAtmosDetailActivity.class);
			dolbyIntent.putExtra("key_is_new", true);
			startActivity(dolbyIntent);
		}
	}

	/**
	 * Screen refresh and reconnection both just ask the device for its current mode again.
	 */
	private void onRefreshScreenEvent(RxMessage message) throws Exception {
		this.requestGetEq();
	}

	private void onBtConnectedEvent(RxMessage message) throws Exception {
		this.requestGetEq();
	}

	/**
	 * These handlers are triggered by this fragment's own posts as well. Any get or set request
	 * raises the loading overlay, which blocks further mode clicks until a response hides it.
	 */
	private void showLoadingForGetEq(RxMessage message) throws Exception {
		this.loading.setVisibility(View.VISIBLE);
	}

	private void showLoadingForSetEq(RxMessage message) throws Exception {
		this.loading.setVisibility(View.VISIBLE);
	}

	/**
	 * The overlay is hidden here only on the custom-index response, not on the custom request that
	 * raised it.
	 */
	private void onCustomIndexResponse(RxMessage message) throws Exception {
		this.sendConnectedHomeUiDataStatusCheck();
		this.loading.setVisibility(View.GONE);
	}

	private void onSetEqCustomRequest(RxMessage message) throws Exception {
		this.loading.setVisibility(View.VISIBLE);
	}

	/**
	 * This is the device's answer to REQUEST_GET_EQ. The payload must be an Integer mode id, which
	 * becomes the current mode and drives the button selection.
	 */
	private void onGetEqResponse(RxMessage message) throws Exception {
		this.sendConnectedHomeUiDataStatusCheck();

		this.currentMeridianMode = (int) message.payload;
		Timber.d("RESPONSE_GET_EQ - meridianMode : " + currentMeridianMode);

		this.loading.setVisibility(View.GONE);

		this.selectMeridianMode(this.currentMeridianMode);
		// For custom modes, the stored curve is loaded and sent back to the device.
		if (this.currentMeridianMode == MODE_CUSTOM_1 || this.currentMeridianMode == MODE_CUSTOM_2) {
			this.loadCustomEq();
		}

		String modelName = Preference.getInstance().getDeviceName(getContext());
		// Models matching these three substrings also receive a region EQ request after every get
		// response.
		if (modelName.contains("T90Q") || modelName.contains("T80Q") || modelName.contains("T60Q")) {
			RxBus.getInstance().postEvent(RxEvent.GAIA_REQUEST_GET_REGION_EQ);
		}
	}

	/**
	 * The payload is a byte array whose first byte is the device's optimizer level. An empty array
	 * is ignored.
	 */
	private void onDolbyOptimizerResponse(RxMessage message) throws Exception {
		byte[] dolby = (byte[]) message.payload;
		if (dolby.length > 0) {
			// Device values are applied only when no user drag window is open.
			if (dolbyOptimizerDisposable == null || dolbyOptimizerDisposable.isDisposed()) {
				// The inverse of the send mapping in setupViews. For example, with a max of 2, a
				// device byte of 2 puts the bar at 0.
				seekBarDolbyOptimizer.setProgress(seekBarDolbyOptimizer.getMax() - dolby[0]);
				seekBarDolbyOptimizer.setContentDescription(getString(getDolbyOptimizerLabel(seekBarDolbyOptimizer.getMax() - dolby[0])));
				// Update label
				textViewDolbyOptimizerValue.setText(getDolbyOptimizerLabel(seekBarDolbyOptimizer.getMax() - dolby[0]));

				// Update label margin
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textViewDolbyOptimizerValue.getLayoutParams();
				layoutParams.leftMargin = calculateValueLeftMargin(seekBarDolbyOptimizer, textViewDolbyOptimizerValue);
				textViewDolbyOptimizerValue.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * The payload must be a boxed Byte. Its value selects the state mapping documented on
	 * updateDolbyNewUi.
	 */
	private void onDolbyNewResponse(RxMessage message) throws Exception {
		this.sendConnectedHomeUiDataStatusCheck();
		this.loading.setVisibility(View.GONE);

		byte dolbyNew = (byte) message.payload;
		updateDolbyNewUi(dolbyNew);
	}

	/**
	 * Plots the eight middle bands only. The chart keeps one data set, which is created on the
	 * first call and updated in place afterwards.
	 */
	private void updateChart() {
		List<Entry> entries = new ArrayList<>();
		// Band progress at index i+1 goes to x=i. For example, ten values give eight points at x
		// 0..7, and indices 0 and 9 are never plotted.
		for (int i = 0; i < bandProgress.length - 2; ++i) {
			entries.add(new Entry(i, bandProgress[i + 1]));
		}

		LineDataSet dataSet;
		// Reusing the data set keeps the fill drawable chosen by enableEditMode or
		// disableEditMode.
		if (this.lineChart.getData() != null &&
				((LineData) this.lineChart.getData()).getDataSetCount() > 0) {
			dataSet = (LineDataSet) ((LineData) this.lineChart.getData()).getDataSetByIndex(0);
			dataSet.setValues(entries);
			((LineData) this.lineChart.getData()).notifyDataChanged();
			this.lineChart.notifyDataSetChanged();
		} else {
			dataSet = new LineDataSet(entries, "DataSet 1");
			dataSet.setMode(LineDataSet.Mode.LINEAR);
			dataSet.setCubicIntensity(0.2f);
			dataSet.setDrawFilled(true);
			dataSet.setDrawCircles(false);
			dataSet.setLineWidth(0.2f);
			dataSet.setColor(Color.WHITE);
			dataSet.setDrawHorizontalHighlightIndicator(false);
			// The fill runs down to the left axis minimum, 0 from setupChart, so the area under
			// the curve is shaded.
			dataSet.setFillFormatter((dataSet1, dataProvider) ->
					getAxisLeftMinimum(dataSet1, dataProvider));
			dataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_eq_line_chart_gradient));

			LineData data = new LineData(dataSet);
			data.setValueTextSize(9f);
			data.setDrawValues(false);

			this.lineChart.setData(data);

		}

		this.lineChart.invalidate();
	}

	private float getAxisLeftMinimum(ILineDataSet dataSet1, LineDataProvider provider) {
		return this.lineChart.getAxisLeft().getAxisMinimum();
	}

	/**
	 * Makes the given mode the current one. It selects exactly that button and toggles the custom
	 * editing section, which is shown only for the two custom modes.
	 */
	private void selectMeridianMode(int mode) {
		this.clearMeridianSelection();
		this.currentMeridianMode = mode;

		switch (mode) {
			case MODE_MERIDIAN_1:
				this.meridian1.setSelected(true);
				break;
			case MODE_MERIDIAN_2:
				this.meridian2.setSelected(true);
				break;
			case MODE_MERIDIAN_3:
				this.meridian3.setSelected(true);
				break;
			case MODE_MERIDIAN_4:
				this.meridian4.setSelected(true);
				break;
			case MODE_MERIDIAN_5:
				this.meridian5.setSelected(true);
				break;
			case MODE_CUSTOM_1:
				this.custom1.setSelected(true);
				break;
			case MODE_CUSTOM_2:
				this.custom2.setSelected(true);
				break;
			case MODE_DOLBY_1:
				this.dolby1.setSelected(true);
				break;
			case MODE_DOLBY_2:
				this.dolby2.setSelected(true);
				break;
			case MODE_DOLBY_3:
				this.dolby3.setSelected(true);
				// The optimizer row appears only for MODE_DOLBY_3 on optimizer models.
				// clearMeridianSelection hid it before this switch.
				this.layoutDolbyOptimizer.setVisibility(this.isDolbyOptimizerModel() ? View.VISIBLE : View.GONE);
				break;
		}

		// No help button for dolby3
		boolean isExpanded = this.isEqualizerExpanded();
		// For example, MODE_DOLBY_3 always hides help. Any other mode shows it only while the
		// equalizer is expanded.
		this.help.setVisibility(mode == MODE_DOLBY_3 ? View.INVISIBLE : (isExpanded ? View.VISIBLE : View.INVISIBLE));

		if(this.currentMeridianMode == MODE_CUSTOM_1 || this.currentMeridianMode == MODE_CUSTOM_2) {
			this.seekBarContainer.setVisibility(View.VISIBLE);
			this.modeContainer.setVisibility(View.VISIBLE);
			this.transparentDim.setVisibility(View.VISIBLE);
			this.editModeContainer.setVisibility(View.VISIBLE);
			this.reset.setVisibility(View.GONE);
			this.cancel.setVisibility(View.GONE);
			// Any reselection, including cancel, drops out of editing, so the next editAndSave
			// enters edit mode.
			this.isEditing = false;
			this.editAndSave.setVisibility(View.VISIBLE);
			this.editAndSave.setText(R.string.eq_edit);
			this.editAndSave.setTextColor(Color.BLACK);
			this.editAndSave.setBackgroundResource(R.drawable.bg_equalizer_button_other);
			String contentDescription =  this.getString(R.string.equalizer) + " " + this.getString(R.string.eq_custom1);
			if(this.currentMeridianMode == MODE_CUSTOM_2) {
				contentDescription =  this.getString(R.string.equalizer) + " " + this.getString(R.string.eq_custom2);
			}
			this.reset.setContentDescription(contentDescription + " " +getString(R.string.eq_reset));
			this.cancel.setContentDescription(contentDescription + " " +getString(R.string.eq_cancel));
			this.editAndSave.setContentDescription(contentDescription + " " +getString(R.string.eq_edit));
		} else {
			// Non-custom modes hide the bars and the whole edit area.
			this.seekBarContainer.setVisibility(View.GONE);
			this.modeContainer.setVisibility(View.GONE);
			this.transparentDim.setVisibility(View.GONE);
			this.editModeContainer.setVisibility(View.GONE);
		}
	}

	private void updateDolbyNewUi(
			final int state // -1 : keep current, 0 : All OFF, 1 : Only DolbyOnly On, 2 : DolbyOnly Off, VirtualSoundOn, 3 : All ON
	) {
		// Replaces the legacy dolby button row with the newer switch layout, and the replacement
		// is not undone here.
		this.dolbyContainer.setVisibility(View.GONE);
		this.layoutDolbyNew.setVisibility(View.VISIBLE);

		// text update
		this.textViewDolbyNewDescription.setText(this.isDolbyAtmosSupported() ? R.string.dolby_atmos_new_support_description : R.string.dolby_atmos_new_not_support_description);

		// virtual sound view visible
		layoutVirtualSound.setVisibility(this.isDolbyAtmosSupported() ? View.GONE : View.VISIBLE);

		// Dolby head tracking
		this.switchDolbyNewHeadTracking.setChecked(
				(state == -1) ? switchDolbyNewHeadTracking.isChecked() : (state == 1 || state == 3)
		);

		//init switchVirtualSound
		this.switchVirtualSound.setChecked(
				(state == -1) ? switchVirtualSound.isChecked() : (state == 2 || state == 3)
		);
	}

	private void showLegacyDolbyLayout() {
		this.dolbyContainer.setVisibility(View.VISIBLE);
		this.layoutDolbyNew.setVisibility(View.GONE);
	}

	/**
	 * For the two sound-stage model substrings, this picks the newer layout only when the saved
	 * protocol info belongs to the currently stored device address.
	 */
	private void restoreDolbyNewState() {
		String modelName = Preference.getInstance().getDeviceName(getContext());
		if (modelName.contains("T90S") || modelName.contains("T80S")) {
			// The device address is turned into an id with Uuid5, and that id is compared with the
			// one stored alongside the protocol info.
			String deviceId = Uuid5.INSTANCE.generateString(Preference.getInstance().getDeviceAddress(getContext()));
			T90SProtocolVersionInfo info = Preference.getInstance().getT90sProtocolVersionInfo(getContext());
			if (info != null && info.getDeviceId().equals(deviceId)) {
				// Only protocol version 1 switches layouts, and it does so without changing the
				// switch states.
				if (info.getProtocolVersion() == 1) {
					updateDolbyNewUi(-1);
				}
			} else {
				// Stored protocol info belongs to another device
				showLegacyDolbyLayout();
				// Clears the saved protocol info so that it is not matched again.
				Preference.getInstance().setT90sProtocolVersionInfo(getContext(), null);
			}
		}
	}

	/**
	 * Unlocks all ten bars, swaps thumbs, value colours and chart fill to the edit look, and asks
	 * the host to stop scrolling so that vertical drags reach the bars.
	 */
	private void enableEditMode() {
		for (int i = 0; i < bandSeekBars.length; ++i) {
			VerticalSeekBar seekBar = rootView.findViewById(
					getResources().getIdentifier("seek_bar" + (i + 1),
							"id",
							getContext().getPackageName())
			);

			// Set editable thumb
			seekBar.setThumb(getResources().getDrawable(R.drawable.bg_vertical_seekbar_thumb_edit));
			seekBar.setEnabled(true);

			TextView valueView = rootView.findViewById(
					getResources().getIdentifier("value" + (i + 1),
							"id",
							getContext().getPackageName())
			);
			valueView.setBackgroundColor(getResources().getColor(R.color.turquoise_purple));
		}

		// The fill is changed only if updateChart has already created the data set.
		if (this.lineChart.getData() != null &&
				((LineData) this.lineChart.getData()).getDataSetCount() > 0) {
			LineDataSet dataSet = (LineDataSet) ((LineData) this.lineChart.getData()).getDataSetByIndex(0);
			dataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_eq_line_chart_edit_gradient));
			((LineData) this.lineChart.getData()).notifyDataChanged();
			this.lineChart.notifyDataSetChanged();
			this.lineChart.invalidate();
		}
		// Scroll is not blocked on LM-F100 devices
		if(Build.MODEL.contains("LM-F100")){
			Timber.d("This Phone not Block Scroll");
		}else{
			// Scroll is blocked on every phone except the one model named in the check above.
			RxBus.getInstance().postEvent(RxEvent.BLOCK_SCROLL);
		}
	}

	/**
	 * The mirror of enableEditMode. It locks the bars, restores the normal look and re-enables
	 * host scrolling.
	 */
	private void disableEditMode() {
		for (int i = 0; i < bandSeekBars.length; ++i) {
			VerticalSeekBar seekBar = rootView.findViewById(
					getResources().getIdentifier("seek_bar" + (i + 1),
							"id",
							getContext().getPackageName())
			);

			// Set non-editable thumb
			seekBar.setThumb(getResources().getDrawable(R.drawable.bg_vertical_seekbar_thumb));
			seekBar.setEnabled(false);

			TextView valueView = rootView.findViewById(
					getResources().getIdentifier("value" + (i + 1),
							"id",
							getContext().getPackageName())
			);
			valueView.setBackgroundColor(getResources().getColor(R.color.turquoise_blue));
		}

		if (this.lineChart.getData() != null &&
				((LineData) this.lineChart.getData()).getDataSetCount() > 0) {
			LineDataSet dataSet = (LineDataSet) ((LineData) this.lineChart.getData()).getDataSetByIndex(0);
			dataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_eq_line_chart_gradient));
			((LineData) this.lineChart.getData()).notifyDataChanged();
			this.lineChart.notifyDataSetChanged();
			this.lineChart.invalidate();
		}
		RxBus.getInstance().postEvent(RxEvent.USE_SCROLL);
	}

	/**
	 * Loads the stored curve for the current custom mode into bandGains and the bars, then sends
	 * it to the device and redraws the chart. For non-custom modes the string stays empty, so the
	 * bands are cleared.
	 */
	private void loadCustomEq() {
		String customEqInJson = "";
		if (this.currentMeridianMode == MODE_CUSTOM_1) {
			customEqInJson = Preference.getInstance().getCustom1EqData(getContext());
		} else if (this.currentMeridianMode == MODE_CUSTOM_2) {
			customEqInJson = Preference.getInstance().getCustom2EqData(getContext());
		}

		// An empty preference value means the curve was never saved, so the bands are flattened
		// instead.
		if (customEqInJson.length() > 0) {
			try {
				JSONArray values = new JSONArray(customEqInJson);
				// A stored array longer than ten throws inside the loop. The catch keeps the
				// values already copied and still moves on to updateSeekBarsFromValues.
				for (int i = 0; i < values.length(); ++i) {
					bandGains[i] = values.getDouble(i);
				}
				// The outer bands are forced to 0 whatever was stored, matching the eight-band
				// state and chart.
				bandGains[0] = 0;
				bandGains[bandGains.length - 1] = 0;
			} catch (Exception e) {
				Timber.e("setEqCustom - Exception : " + e.getMessage());
			}

			updateSeekBarsFromValues();
		} else {
			resetBands();
		}

		// The loaded curve is sent even if parsing failed, so the device gets whatever bandGains
		// now holds.
		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, this.bandGains, currentMeridianMode));

		updateChart();
	}

	/**
	 * Deselects every mode button and hides the optimizer row before selectMeridianMode marks the
	 * new choice.
	 */
	private void clearMeridianSelection() {
		this.meridian1.setSelected(false);
		this.meridian2.setSelected(false);
		this.meridian3.setSelected(false);
		this.meridian4.setSelected(false);
		this.meridian5.setSelected(false);
		this.custom1.setSelected(false);
		this.custom2.setSelected(false);

		this.dolby1.setSelected(false);
		this.dolby2.setSelected(false);
		this.dolby3.setSelected(false);

		this.layoutDolbyOptimizer.setVisibility(View.GONE);

		// Scrolling is restored on every reselection, in case edit mode had blocked it.
		RxBus.getInstance().postEvent(RxEvent.USE_SCROLL);
	}

	/**
	 * Sets every bar to 5 with listeners muted, and records gain 0 and progress 5 for all bands.
	 * The chart is not redrawn here.
	 */
	private void resetBands() {
		this.isUpdatingBands = true;
		for (int i = 0; i < this.bandSeekBars.length; ++i) {
			this.bandSeekBars[i].setProgress(5);
			this.bandGains[i] = 0;
			this.bandProgress[i] = this.bandSeekBars[i].getProgress();
		}

		this.isUpdatingBands = false;
	}

	/**
	 * Also sets help visible when expanding. A later selectMeridianMode call may hide it again for
	 * MODE_DOLBY_3.
	 */
	private void updateExpandState(boolean isExpanded) {
		int contentDescription;
		if (isExpanded) {
			this.arrow.setImageResource(R.drawable.ic_up_arrow);
			this.layoutEqualizerMain.setVisibility(View.VISIBLE);
			this.help.setVisibility(View.VISIBLE);
			contentDescription = R.string.accessibility_hide;
		} else {
			this.arrow.setImageResource(R.drawable.ic_down_arrow);
			this.layoutEqualizerMain.setVisibility(View.GONE);
			this.help.setVisibility(View.INVISIBLE);
			contentDescription = R.string.accessibility_show;
		}
		this.arrow.setContentDescription(this.equalizerTitle.getText() + " " + getString(contentDescription));

	}

	/**
	 * Progress 2 maps to high, 1 to mid, and any other value, including 0, to low.
	 */
	private int getDolbyOptimizerLabel(int progress) {
		switch (progress) {
			case 2:
				return R.string.dolby_atmos_optimizer_high;
			case 1:
				return R.string.dolby_atmos_optimizer_mid;
			default:
				return R.string.dolby_atmos_optimizer_low;
		}
	}

	/**
	 * Tells listeners that the equalizer section of the connected home screen has received device
	 * data.
	 */
	private void sendConnectedHomeUiDataStatusCheck() {
		RxBus.getInstance().post(new RxMessage(
				RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK,
				ConnectedHomeUiDataReceivedCheck.MenuType.EQUALIZER.getConstants()));
	}

	private void requestGetEq() {
		RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_EQ);
	}

	/**
	 * Inflates the layout, binds the views, builds the UI, subscribes to the bus events, and
	 * requests the current mode if a device manager is already ready.
	 */
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		View rootView = inflater.inflate(R.layout.fragment_home_equalizer_gaia, container, false);
		// Views must be bound before setupViews, which reads nearly all of these fields.
		ButterKnife.bind(this, rootView);
		this.rootView = rootView;

		this.setupViews();

		// Each subscription lasts until getResumeObservable emits, because takeUntil then
		// completes it.
		RxBus.getInstance().asObservable()
				.takeUntil(this.getResumeObservable())
				.filter(RxEvent.REFRESH_SCREEN.asFilter())
				.subscribe(message -> this.onRefreshScreenEvent(message));

		RxBus.getInstance().asObservable()
				.takeUntil(this.getResumeObservable())
				.filter(RxEvent.BT_CONNECTED.asFilter())
				.subscribe(message -> this.onBtConnectedEvent(message));

		RxBus.getInstance().asObservable()
				.takeUntil(this.getResumeObservable())
				.filter(RxEvent.REQUEST_GET_EQ.asFilter())
				.subscribe(message -> this.showLoadingForGetEq(message));

		RxBus.getInstance().asObservable()
				.takeUntil(this.getResumeObservable())
				.filter(RxEvent.REQUEST_SET_EQ.asFilter())
				.subscribe(message -> this.showLoadingForSetEq(message));

		RxBus.getInstance().asObservable()
				.takeUntil(this.getResumeObservable())
				.filter(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX.asFilter())
				.subscribe(message -> this.onCustomIndexResponse(message));

		RxBus.getInstance().asObservable()
				.takeUntil(this.getResumeObservable())
				.filter(RxEvent.REQUEST_SET_EQ_CUSTOM.asFilter())
				.subscribe(message -> this.onSetEqCustomRequest(message));

		RxBus.getInstance().asObservable()
				.takeUntil(this.getResumeObservable())
				.filter(RxEvent.RESPONSE_GET_EQ.asFilter())
				.subscribe(message -> this.onGetEqResponse(message));

		RxBus.getInstance().asObservable()
				.takeUntil(this.getResumeObservable())
				.filter(RxEvent.GAIA_RESPONSE_GET_DOLBY_ATMOS_OPTIMIZER.asFilter())
				.subscribe(message -> this.onDolbyOptimizerResponse(message));

		RxBus.getInstance().asObservable()
				.takeUntil(this.getResumeObservable())
				.filter(RxEvent.RESPONSE_GET_EQ_DOLBY_NEW.asFilter())
				.subscribe(message -> this.onDolbyNewResponse(message));

		// If no manager is ready yet, nothing is requested here. The BT_CONNECTED or
		// REFRESH_SCREEN handlers send the request later.
		if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
			this.requestGetEq();
		}

		return rootView;
	}

	/**
	 * Places the optimizer label under the thumb. Progress 2 aligns its right edge to the bar's
	 * right end, 1 centres it, and anything else puts it at the bar's left x.
	 */
	private int calculateValueLeftMargin(SeekBar seekBar, TextView value) {
		int progress = seekBar.getProgress();
		switch (progress) {
			case 2:
				// For example, a bar at x 40 and width 200 with a label 60 px wide gives a margin
				// of 180.
				return (int) (seekBar.getX() + seekBar.getWidth() - value.getPaint().measureText(value.getText().toString()));
			case 1:
				return (int) ((seekBar.getX() + seekBar.getWidth()) / 2f - value.getPaint().measureText(value.getText().toString()) / 2f);
			default:
				return (int) seekBar.getX();
		}
	}

	/**
	 * Runs on drag release. It stores the final gain for the bar's band and sends the full array
	 * to the device with the current mode.
	 */
	private void applyCustomBandValue(SeekBar seekBar) {
		this.modeContainer.setVisibility(View.VISIBLE);
		this.editModeContainer.setVisibility(View.VISIBLE);

		int bandIndex = (int) seekBar.getTag();

		this.bandSeekBars[bandIndex].setProgress(seekBar.getProgress());
		this.bandGains[bandIndex] = seekBar.getProgress() - 5;

		RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ_CUSTOM, this.bandGains, currentMeridianMode));
	}

	/**
	 * Maps gains back to positions. For example, gain -3 gives progress 2, and gain +4 gives 9.
	 */
	private void updateSeekBarsFromValues() {
		this.isUpdatingBands = true;

		for (int i = 0; i < this.bandSeekBars.length; ++i) {
			this.bandSeekBars[i].setProgress((int) this.bandGains[i] + 5);
			this.bandProgress[i] = this.bandSeekBars[i].getProgress();
		}

		this.isUpdatingBands = false;
	}

	// Toggle switch state
	void toggleDolbyHeadTracking() {
		// Flips the switch first, so the state below is computed from the new value.
		switchDolbyNewHeadTracking.setChecked(!(switchDolbyNewHeadTracking.isChecked()));

		int state;
		//if virtualSound ON and dolbyAtmos not supported
		if(!this.isDolbyAtmosSupported() && switchVirtualSound.isChecked()){
			// With virtual sound on and no matching decoder, head tracking adds 1 to the base
			// value 2. For example, both on gives 3, and virtual only gives 2.
			state = switchDolbyNewHeadTracking.isChecked() ? 1 + 2 /* Dolby On*/ :  /* Dolby Off*/ 2;
		}
		else {
			state = switchDolbyNewHeadTracking.isChecked() ? 1 : 0;
		}

		// The combined state is sent to the device manager through onBatteryChanged. This assumes
		// getInstance is non-null here.
		BaseDeviceManager.getInstance().onBatteryChanged(state);

		// Analytics
		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
			EventInfoManagementHelper.INSTANCE.logEvent(getActivity(),
					switchDolbyNewHeadTracking.isChecked() ? EventName.DOLBY_HEAD_TRACKING_ON : EventName.DOLBY_HEAD_TRACKING_OFF);
		}
	}
	/**
	 * Uses the same state encoding as toggleDolbyHeadTracking, but flips the virtual sound switch
	 * instead.
	 */
	void toggleVirtualSound() {
		switchVirtualSound.setChecked(!(switchVirtualSound.isChecked()));

		int state;
		//if virtualSound ON and dolbyAtmos not supported : 2 -> virtualSound on
		if(!this.isDolbyAtmosSupported() && switchVirtualSound.isChecked()){
			state = switchDolbyNewHeadTracking.isChecked() ? 1 + 2 /* Dolby On*/ : /* Dolby Off*/ 2;
		}
		// default case checking dolby state : Dolby Off : 0 ; Dolby On : 1
		else {
			// When a matching decoder exists, the virtual sound switch does not affect the value
			// sent.
			state = switchDolbyNewHeadTracking.isChecked() ? 1 : 0;
		}

		BaseDeviceManager.getInstance().onBatteryChanged(state);

		// Analytics
		if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
			EventInfoManagementHelper.INSTANCE.logEvent(getActivity(),
					switchVirtualSound.isChecked() ? EventName.VIRTUAL_SOUND_ON : EventName.VIRTUAL_SOUND_OFF);
		}
	}

	/**
	 * Scans every codec on the phone and returns true at the first decoder, not encoder, that
	 * lists one of the two audio MIME types.
	 */
	public boolean isDolbyAtmosSupported(){
		//if device supports Dolby-Atmos decoders, AC-4 or DD+
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if(!info.isEncoder()) {
				for (String type : info.getSupportedTypes()) {
					if (type.equals("audio/ac4") || type.equals("audio/eac3")) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
