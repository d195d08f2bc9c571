/*
 * Shows the connected device's volume on a seek bar and sends the user's changes over the shared
 * RxBus. onCreateView binds the views, wires the seek bar and subscribes to five bus events until
 * the resume observable emits. Refresh and Bluetooth-connect events post a new volume request, a
 * request shows the loading view, and response or notification events set the bar's maximum and
 * progress. The first request is posted only when the device manager exists and reports ready.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.bean.Volume;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import timber.log.Timber;

public class HomeVolumeFragment extends BaseFragment {

  SeekBar seekBar;

  View loading;

  private void initSeekBar() {
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Timber.d("onProgressChanged - progress : " + progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        Timber.d("onStartTrackingTouch");
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        Timber.d("onStopTrackingTouch");
        // Only the end of a drag counts as a use and sends REQUEST_SET_VOLUME with the bar's final
        // progress; the progress changes during the drag are only logged, so one drag yields one
        // request.
        Preference.getInstance().increaseHomeVolumeUseCount(getContext(), 1.0F);
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_VOLUME, seekBar.getProgress()));
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_home_volume, container, false);
    ButterKnife.bind(this, rootView);

    initSeekBar();

    // Each subscription lasts until getResumeObservable() emits; after that these events are no
    // longer handled by this view.
    RxBus.getInstance().asObservable()
      .takeUntil(getResumeObservable())
      .filter(RxEvent.REFRESH_SCREEN.asFilter())
      .subscribe(message -> onRefreshScreen(message));
    RxBus.getInstance().asObservable()
      .takeUntil(getResumeObservable())
      .filter(RxEvent.BT_CONNECTED.asFilter())
      .subscribe(message -> onBtConnected(message));

    // Any REQUEST_GET_VOLUME seen on the bus shows the spinner; only a RESPONSE_GET_VOLUME hides
    // it again, because the notification handler leaves it unchanged.
    RxBus.getInstance().asObservable()
      .takeUntil(getResumeObservable())
      .filter(RxEvent.REQUEST_GET_VOLUME.asFilter())
      .subscribe(message -> showLoading(message));
    RxBus.getInstance().asObservable()
      .takeUntil(getResumeObservable())
      .filter(RxEvent.RESPONSE_GET_VOLUME.asFilter())
      .subscribe(message -> onResponseGetVolume(message));
    RxBus.getInstance().asObservable()
      .takeUntil(getResumeObservable())
      .filter(RxEvent.RESPONSE_GET_VOLUME_NOTIFICATION.asFilter())
      .subscribe(message -> onResponseGetVolumeNotification(message));

    if(BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
      RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_VOLUME);
    }
    return rootView;
  }

  private static void onRefreshScreen(RxMessage message) throws Exception {
    RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_VOLUME);
  }

  private static void onBtConnected(RxMessage message) throws Exception {
    RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_VOLUME);
  }

  private void showLoading(RxMessage message) throws Exception {
    loading.setVisibility(View.VISIBLE);
  }

  private void onResponseGetVolume(RxMessage message)  throws Exception {
    // Marks the volume menu as having received its data before the bar is updated.
    requestConnectedHomeCheck();

    loading.setVisibility(View.GONE);
    Volume volume = (Volume)message.payload;
    int volumeType = (int)message.extra;
        
    Timber.d("RESPONSE_GET_VOLUME - maxVolume : " + volume.maxLevel + ", currentVolume : " + volume.currentLevel);

    // Types 0 and 2 take the device's maxLevel, type 1 takes CommonUtils.getSamsungDisplayLevel()
    // instead, and any other type keeps the previous maximum. Example: type 0 with maxLevel 30 and
    // currentLevel 12 gives max 30 and progress 12.
    switch(volumeType) {
      case 0:
        seekBar.setMax(volume.maxLevel);
        break;

      case 1:
        seekBar.setMax(CommonUtils.getSamsungDisplayLevel());
        break;

      case 2:
        seekBar.setMax(volume.maxLevel);
        break;
    }
    // The maximum is set first because SeekBar clamps progress to its current range, so a level
    // above the old maximum would otherwise be cut.
    seekBar.setProgress(volume.currentLevel);
  }

  /**
   * Same maximum and progress update as for a response, but it neither hides the loading view nor
   * posts the home data check.
   */
  private void onResponseGetVolumeNotification(RxMessage message)  throws Exception {
    Volume volume = (Volume)message.payload;
    int volumeType = (int)message.extra;

    Timber.d("RESPONSE_GET_VOLUME_NOTIFICATION - maxVolume : " + volume.maxLevel + ", currentVolume : " + volume.currentLevel);

    switch(volumeType) {
      case 0:
        seekBar.setMax(volume.maxLevel);
        break;

      case 1:
        seekBar.setMax(CommonUtils.getSamsungDisplayLevel());
        break;

      case 2:
        seekBar.setMax(volume.maxLevel);
        break;
    }
    seekBar.setProgress(volume.currentLevel);
  }

  private void requestConnectedHomeCheck(){
    RxBus.getInstance().post(new RxMessage(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK, ConnectedHomeUiDataReceivedCheck.MenuType.VOLUME.getConstants()));
  }
}
