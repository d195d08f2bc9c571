/*
 * Shows one paired-device entry as a page: an icon chosen by device type, the device name as
 * title, and connect or disconnect and unlink buttons. newInstance stores the position and PDLInfo
 * in the arguments, and onCreateView reads them back, so pages must be built through newInstance.
 * Button clicks post requests on RxBus, and a RESPONSE_SET_UNIVERSE_FRAGMENT event redraws the
 * connect button from the current pdlInfo.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.bean.PDLInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import timber.log.Timber;

public class UniverseConnectPageFragment extends BaseFragment {

  View connectContainer;

  ImageView iconView;

  TextView connectTitle;

  Button connectBtn;

  TextView connectText;

  Button unlinkBtn;

  TextView unlinkText;

  /**
   * An index of 1 is read as connected throughout: it switches the button to disconnect and makes
   * setConnect send a disconnect request.
   */
  PDLInfo pdlInfo;
  int position;
  
  /**
   * Compared against the title's UTF-8 byte length, not its character count.
   */
  private final int maxTitleBytes = 15;

  private void onResponseSetUniverseFragment(RxMessage message) throws Exception {
    Timber.d("RESPONSE_SET_UNIVERSE_FRAGMENT");
    updateConnectButton();
  }

  public static UniverseConnectPageFragment newInstance(int position, PDLInfo pdlInfo) {

    UniverseConnectPageFragment universeConnectPageFragment = new UniverseConnectPageFragment();
    Bundle args = new Bundle();
    args.putInt("position", position);
    args.putSerializable("PDL_ITEM", pdlInfo);
    universeConnectPageFragment.setArguments(args);
    return universeConnectPageFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_universe_connect, container, false);
    ButterKnife.bind(this, rootView);

    RxBus.getInstance().asObservable()
            .takeUntil(getResumeObservable())
            .filter(RxEvent.RESPONSE_SET_UNIVERSE_FRAGMENT.asFilter())
            .subscribe(message -> onResponseSetUniverseFragment(message));

    Bundle bundle = getArguments();
    position = bundle.getInt("position");
    pdlInfo = (PDLInfo)bundle.getSerializable("PDL_ITEM");

    setIconForType(pdlInfo.getId(), iconView);
    updateConnectButton();

    // titles of at least maxTitleBytes bytes get an ellipsis
    String trimText = trimNullBytes(pdlInfo.getName());
    // Example: fifteen ASCII letters encode to 15 bytes and get "..." appended, and so do five
    // three-byte characters; the text itself is never shortened. U+FFFD replacement characters,
    // which decoding a cut multibyte sequence can produce, are removed.
    if (trimText.getBytes(StandardCharsets.UTF_8).length >= maxTitleBytes){
      connectTitle.setText(trimText.replace("\uFFFD", "") + "...");
    } else{
      connectTitle.setText(trimText.replace("\uFFFD", ""));
    }

    // A TextView set to marquee scrolls only while selected, so this starts the scrolling when the
    // layout uses marquee.
    connectTitle.setSelected(true);

    return rootView;
  }

  void updateConnectButton() {
    if (pdlInfo.getIndex() == 1) {
      connectText.setText(getString(R.string.universe_disconnect));
      connectBtn.setBackground(getResources().getDrawable(R.drawable.btn_universe_disconnect_selector));
      connectBtn.setContentDescription(getString(R.string.universe_disconnect));
    } else {
      connectText.setText(getString(R.string.universe_connect));
      connectBtn.setBackground(getResources().getDrawable(R.drawable.btn_universe_connect_selector));
      connectBtn.setContentDescription(getString(R.string.universe_connect));
    }
  }
  
  /**
   * Ids 0, 4 and any unlisted value get the generic icon, and only 1, 2, 3 and 15 get specific
   * ones; an id of 7, for example, shows the generic icon.
   */
  void setIconForType(int index, ImageView imageView) {
    switch(index) {
      case 0 :
      case 4 :
      default :
        imageView.setImageResource(R.drawable.img_univerce_etc);
        break;
      case 1 : //type pc
        imageView.setImageResource(R.drawable.img_univerce_laptop);
        break;
      case 2 : //type phone
        imageView.setImageResource(R.drawable.img_univerce_phone);
        break;
      case 3 : //type tv
        imageView.setImageResource(R.drawable.img_univerce_tv);
        break;
      case 15 : //type cradle
        imageView.setImageResource(R.drawable.img_univerce_cradle);
        break;
    }
  }

  /**
   * Strips zero bytes from both ends of the UTF-8 encoding and keeps any zeros in between.
   * Example: "AB" followed by two zero bytes is 4 bytes long, end moves from 4 to 2, and the
   * result is "AB". An all-zero name gives an empty string, and a name with nothing to strip is
   * returned unchanged.
   */
  String trimNullBytes(String text) {
    byte[] data = text.getBytes(StandardCharsets.UTF_8);
    int start = 0;
    int end = data.length;

    while (start < end && data[start] == 0) ++start;
    while (start < end && data[end-1] == 0) --end;

    return start > 0 || end < data.length
            ? new String(Arrays.copyOfRange(data, start, end), StandardCharsets.UTF_8)
            : text;
  }

  /**
   * A disconnect sends the page position, while a connect sends 0 in that place; both carry
   * pdlInfo's data. The connect event is logged only when base state info is present.
   */
  void setConnect() {
    if (pdlInfo.getIndex() == 1) { //disconnect case
      RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_UNIVERSE_CONNECTED, position, pdlInfo.getData()));

    } else { //connect case
      RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_UNIVERSE_CONNECTED, 0, pdlInfo.getData()));

      if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
        EventInfoManagementHelper.INSTANCE.logEvent(getActivity(),EventInfoManagementHelper.INSTANCE.getUniverseCodEvent(pdlInfo.getId()));
      }
    }
  }

  /**
   * Only posts the removal request; this page does not change its own views here.
   */
  void setUnlink() {
    Timber.d("Do Unlink");
    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_REMOVE_PDL, pdlInfo.getData()));
  }

}
