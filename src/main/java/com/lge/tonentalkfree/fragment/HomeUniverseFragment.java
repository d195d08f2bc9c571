/*
 * Shows a universe on/off switch and keeps it in step with the device through RxBus events. On
 * view creation it subscribes to refresh, Bluetooth-connected, get/set request and get response
 * events. If the device manager is ready, it also asks for the current state straight away. Either
 * request event shows the loading view, and the response hides it, sets the switch from a byte
 * payload and reports that the UI data arrived. Tapping the switch area flips it and posts a set
 * request, while the detail row opens UniverseActivity; both taps raise a use counter.
 */
package com.lge.tonentalkfree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.activity.UniverseActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeUniverseFragment extends BaseFragment {
  TextView universeTitle;
  TextView universeGuideTitle;
  TextView detailSettingTitle;
  Switch universeToggle;
  View loading;
  FrameLayout universe;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_home_universe, container, false);
    // Binding must come first because the handlers below read loading and universeToggle.
    ButterKnife.bind(this, rootView);

    // takeUntil ends each of these subscriptions when getResumeObservable() emits.
    RxBus.getInstance().asObservable()
            .takeUntil(getResumeObservable())
            .filter(RxEvent.REFRESH_SCREEN.asFilter())
            .subscribe(rxMessage -> requestUniverseOnRefresh(rxMessage));
    RxBus.getInstance().asObservable()
        .takeUntil(getResumeObservable())
        .filter(RxEvent.BT_CONNECTED.asFilter())
        .subscribe(rxMessage -> requestUniverseOnBtConnected(rxMessage));
    RxBus.getInstance().asObservable()
        .takeUntil(getResumeObservable())
        .filter(RxEvent.REQUEST_GET_UNIVERSE.asFilter())
        .subscribe(rxMessage -> showLoadingOnRequest(rxMessage));
    RxBus.getInstance().asObservable()
        .takeUntil(getResumeObservable())
        .filter(RxEvent.REQUEST_SET_UNIVERSE.asFilter())
        .subscribe(rxMessage -> showLoadingOnSet(rxMessage));
    RxBus.getInstance().asObservable()
        .takeUntil(getResumeObservable())
        .filter(RxEvent.RESPONSE_GET_UNIVERSE.asFilter())
        .subscribe(rxMessage -> onUniverseResponse(rxMessage));

    // With no manager or a manager that is not ready, nothing is requested here; the state is
    // fetched later on a refresh or Bluetooth-connected event.
    if(BaseDeviceManager.getInstance()!=null && BaseDeviceManager.getInstance().isReady()) {
      RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_UNIVERSE);
    }
    return rootView;
  }

  /**
   * Refresh and Bluetooth connection both end in the same get request, and that request in turn
   * triggers showLoadingOnRequest in this fragment.
   */
  private static void requestUniverseOnRefresh(RxMessage message) throws Exception {
    RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_UNIVERSE);
  }

  private static void requestUniverseOnBtConnected(RxMessage message) throws Exception {
    RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_UNIVERSE);
  }

  private void showLoadingOnRequest(RxMessage message) throws Exception {
    loading.setVisibility(View.VISIBLE);
  }

  private void showLoadingOnSet(RxMessage message) throws Exception {
    loading.setVisibility(View.VISIBLE);
  }

  private void onUniverseResponse(RxMessage message) throws Exception {

    sendConnectedHomeUiCheck();

    loading.setVisibility(View.GONE);

    // The payload must be a Byte or this cast throws. For example, 0 leaves the switch unchecked,
    // while 1 or any other nonzero value checks it.
    byte universeStatus = (byte) message.payload;
    universeToggle.setChecked(universeStatus != 0);

  }

  private void sendConnectedHomeUiCheck() {

    // Tells the connected-home check that universe data was received for this menu.
    RxBus.getInstance().post(new RxMessage(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK, ConnectedHomeUiDataReceivedCheck.MenuType.UNIVERSE.getConstants()));

  }

  void universeToggleContainer() {
    // The switch is flipped locally before the device answers, and the request carries the new
    // value. For example, unchecked becomes checked, true is posted and UNIVERSE_ON is logged if
    // state info exists.
    universeToggle.setChecked(!universeToggle.isChecked());
    // Adds 1 to the stored home universe use count.
    Preference.getInstance().increaseHomeUniverseUseCount(getContext(), 1f);
    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_UNIVERSE, universeToggle.isChecked()));

    // Only report the toggle event once state info is available
    if(StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
      EventName eventName;
      if (universeToggle.isChecked()) {
        eventName = EventName.UNIVERSE_ON;
      } else {
        eventName = EventName.UNIVERSE_OFF;
      }
      EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), eventName);
    }

  }

  void universeDetailSetting() {
    Preference.getInstance().increaseHomeUniverseUseCount(getContext(), 1f);
    // Counts the use before opening the detail screen.
    startActivityWithIntent(new Intent(getContext(), UniverseActivity.class));
  }
}
