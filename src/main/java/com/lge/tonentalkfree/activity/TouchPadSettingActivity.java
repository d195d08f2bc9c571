/*
 * Shows and changes what each earbud touch gesture does, keeping current values in Preference and
 * sending changes over RxBus in the format the connected model family expects. onCreate builds the
 * option lists, subscribes to the touch pad events for the activity's lifetime and posts a
 * settings request. Request and set events show the loading indicator, and a settings response
 * goes to the device manager, after which labels are redrawn from Preference 300 ms later. Tapping
 * a row opens a dialog whose item taps store an index in pendingSelection, state all dialogs
 * share; confirm turns it into an action code, sends it and sets it back to -1. Touch loop
 * responses build per-side mode lists, and reset sends each model's defaults.
 */
package com.lge.tonentalkfree.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.dialog.PopupItemDialog;
import com.lge.tonentalkfree.dialog.TouchPadResetDialog;
import com.lge.tonentalkfree.dialog.touchloopsetting.TouchLoopInfo;
import com.lge.tonentalkfree.dialog.touchloopsetting.TouchLoopSettingDialog;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Touch pad settings screen. Side codes used throughout: 1 = left, 2 = right, 3 = both. Touch
 * counts 1–3 are taps and 4 is the shared long press. deviceModel decides whether a send takes the
 * Realtek, Lorvevel or Gaia path.
 */
public class TouchPadSettingActivity extends DeviceActivity {

  TextView titleTouchPad;
  TextView titleTouchOnce;
  TextView titleTouchTwice;
  TextView titleTouchThree;
  TextView titleLongPress;
  TextView leftTouchOnce;
  TextView rightTouchOnce;
  TextView leftTouchTwice;
  TextView rightTouchTwice;
  TextView leftTouchThree;
  TextView rightTouchThree;
  TextView bothLongPress;
  View longPressContainer;
  View layoutLongPressBoth;
  View layoutLongPressLeft;
  TextView leftLongTouchText;
  View layoutLongPressRight;
  TextView rightLongTouchText;
  TextView longTouchText;
  TextView touchPadReset;
  ImageView bgTouchPad;

  /**
   * Device name read from Preference on each settings response; it is null until the first
   * response arrives. The send, reset and label paths all branch on it through the
   * BaseDeviceManager model checks.
   */
  private String deviceModel;

  /**
   * Option labels in the order of selection indices 0–6, so position 6 is none. The order must
   * stay in step with the select handlers and with the switch in applyTouchPadSelection.
   */
  private ArrayList<String> singleTouchItems = new ArrayList<>();
  /**
   * Four long-press options in the order of selection 0–3, which applyBothLongPressSelection turns
   * into commands 0x07–0x0A.
   */
  private ArrayList<String> longPressItems = new ArrayList<>();

  /**
   * Index of the item tapped in the open dialog, or -1 when none was tapped. Item handlers set it
   * and the confirm handlers read it. A -1 at confirm time means the stored value is resent
   * unchanged.
   */
  private int pendingSelection = -1;

  /**
   * Distinct unsigned mode indices reported by touch loop responses, one list per side. A
   * non-empty list on either side switches the long-press area to per-side rows. Entries are only
   * added in onDeleteAppDialogMessage and are replaced only by resetTouchPadSettings.
   */
  private ArrayList<Integer> leftLoopModes = new ArrayList<>();
  private ArrayList<Integer> rightLoopModes = new ArrayList<>();

  /**
   * Index 6 is the last item, none, which the switch in applyTouchPadSelection maps to command 0
   * and Lorvevel value 15.
   */
  private void selectNone(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 6;
    dialog.selectItem(pendingSelection);
  }

  /**
   * The dialog is dismissed before anything else, so it closes even when there is no device
   * manager and nothing is sent. side and touchCount come from the row that opened the dialog and
   * are passed on to the packet or message.
   */
  private void applyTouchPadSelection(PopupItemDialog dialog, int side, int touchCount, Object ignored) throws Exception {
    dialog.dismiss();

    BaseDeviceManager manager = BaseDeviceManager.getInstance();
    if (manager == null) {
      return;
    }

    // 선택안하고 확인 눌렀을 경우 이전 값 그대로 유지
    if (pendingSelection == -1) {
      // Reads the stored action code and turns it back into an index, so the switch below
      // recreates the same code. For example, stored 0x04 gives index 3, then command 0x04 and
      // Lorvevel value 2.
      pendingSelection = mapOptionToSelection(readSettingValue(side, touchCount));
    }


    // command is the action code that getActionLabel and the reset packets also use (0 none, 1–6).
    // touchPadValue is the Lorvevel low nibble: voice commands keeps 0 and none uses 15, the largest
    // nibble.
    byte command = 0;
    byte touchPadValue = 0;
    switch (pendingSelection) {
      case 0: //재생 멈춤
        command = 0x01;
        touchPadValue = 5;
        break;
      case 1: //음성인식
        command = 0x02;
        break;
      case 2: //볼륨+
        command = 0x03;
        touchPadValue = 1;
        break;
      case 3: //볼륨-
        command = 0x04;
        touchPadValue = 2;
        break;
      case 4: //이전곡
        command = 0x05;
        touchPadValue = 4;
        break;
      case 5: //다음곡
        command = 0x06;
        touchPadValue = 3;
        break;
      default: //none
        command = 0x00;
        touchPadValue = 15;
        break;
    }

    // For Lorvevel, touch count 2 with volume down (value 2) gives 1*16+2 = 0x12. Realtek and Gaia
    // both build a packet from side, touch count and action code, but only Gaia also passes the
    // side in the message.
    if (BaseDeviceManager.isRealtekModelK(deviceModel)) {
      // Realtek posts the packet alone; the side reaches the device only through buildPacket.
      Timber.d("SEND_TOUCHPAD_SETTING_MMIMAP_REALTEK");
      byte[] packet = BaseDeviceManager.getInstance().buildPacket(
          (byte) side, (byte) touchCount, command);
      RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_SETTING, packet));

    } else if (BaseDeviceManager.isLorvevelModel(deviceModel)) {
      // Touch count index in the high nibble, action value in the low nibble
      RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ONE_ITEM_SETTING, side, ((touchCount - 1) * 16) + touchPadValue));
    } else if (BaseDeviceManager.isGaiaModel(deviceModel)) {
      byte[] packet = BaseDeviceManager.getInstance().buildPacket((byte) side, (byte) touchCount, command);
      RxBus.getInstance()
          .post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING, side, packet));
    } else {
      return;
    }
    // Cleared only after a send, so the next dialog starts with no choice, and a confirm there
    // without a tap falls back to the stored value. A model outside the three families sends
    // nothing.
    pendingSelection = -1;
  }

  /**
   * Item handlers only record the index and highlight it through selectItem; nothing is sent until
   * confirm.
   */
  private void selectPlayStop(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 0;
    dialog.selectItem(pendingSelection);
  }

  /**
   * Long-press item handlers reuse indices 0–3, so the same number means a different action
   * depending on which confirm handler reads pendingSelection. Here that is
   * applyBothLongPressSelection, where 0 becomes command 0x07.
   */
  private void selectLongPressFirst(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 0;
    dialog.selectItem(pendingSelection);
  }

  private void selectVoiceCommands(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 1;
    dialog.selectItem(pendingSelection);
  }

  private void selectVolumeUp(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 2;
    dialog.selectItem(pendingSelection);
  }

  private void selectLongPressSecond(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 1;
    dialog.selectItem(pendingSelection);
  }

  private void selectVolumeDown(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 3;
    dialog.selectItem(pendingSelection);
  }

  private void selectLongPressThird(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 2;
    dialog.selectItem(pendingSelection);
  }

  private void selectPreviousSong(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 4;
    dialog.selectItem(pendingSelection);
  }

  private void selectLongPressFourth(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 3;
    dialog.selectItem(pendingSelection);
  }

  private void selectNextSong(PopupItemDialog dialog, Object ignored) throws Exception {
    pendingSelection = 5;
    dialog.selectItem(pendingSelection);
  }

  /**
   * Static because it needs only the dialog; cancel closes it and changes no setting.
   */
  private static void cancelReset(TouchPadResetDialog d, Object v) throws Exception {
    d.dismiss();
  }

  /**
   * The dialog is closed before the reset because the Lorvevel and Realtek resets sleep 200 ms
   * after each of six posts and hold the calling thread for about 1.2 s.
   */
  private void confirmReset(TouchPadResetDialog d, Object v) throws Exception {
    d.dismiss();
    resetTouchPadSettings();
  }

  /**
   * Builds each button's accessibility text from row title, side word, current label and the
   * button word. It reads the labels' current text, so it must run after refreshTouchPadLabels, an
   * order onDelayedRefresh keeps. The touch loop path refreshes labels without calling this.
   */
  private void updateContentDescriptions() {
    String strLeftTouchOnce = titleTouchOnce.getText() + " " + getString(R.string.left) + " "
        + leftTouchOnce.getText() + " " + getString(R.string.button);
    leftTouchOnce.setContentDescription(strLeftTouchOnce);

    String strRightTouchOnce = titleTouchOnce.getText() + " " + getString(R.string.right) + " "
        + rightTouchOnce.getText() + " " + getString(R.string.button);
    rightTouchOnce.setContentDescription(strRightTouchOnce);

    String strLeftTouchTwice = titleTouchTwice.getText() + " " + getString(R.string.left) + " "
        + leftTouchTwice.getText() + " " + getString(R.string.button);
    leftTouchTwice.setContentDescription(strLeftTouchTwice);

    String strRightTouchTwice = titleTouchTwice.getText() + " " + getString(R.string.right) + " "
        + rightTouchTwice.getText() + " " + getString(R.string.button);
    rightTouchTwice.setContentDescription(strRightTouchTwice);

    String strLeftTouchThree = titleTouchThree.getText() + " " + getString(R.string.left) + " "
        + leftTouchThree.getText() + " " + getString(R.string.button);
    leftTouchThree.setContentDescription(strLeftTouchThree);

    String strRightTouchThree = titleTouchThree.getText() + " " + getString(R.string.right) + " "
        + rightTouchThree.getText() + " " + getString(R.string.button);
    rightTouchThree.setContentDescription(strRightTouchThree);

    String strBothLongPress = titleLongPress.getText() + " " + getString(R.string.both) + " "
        + bothLongPress.getText() + " " + getString(R.string.button);
    bothLongPress.setContentDescription(strBothLongPress);

    String strLeftLongPress = titleLongPress.getText() + " " + getString(R.string.left) + " "
        + leftLongTouchText.getText() + " " + getString(R.string.button);
    leftLongTouchText.setContentDescription(strLeftLongPress);

    String strRightLongPress = titleLongPress.getText() + " " + getString(R.string.right) + " "
        + rightLongTouchText.getText() + " " + getString(R.string.button);
    rightLongTouchText.setContentDescription(strRightLongPress);
  }

  @Override
  protected String getScreenName() {
    return "TouchPadSettingActivity";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Binding needs the layout set first, and both setup methods write to bound views, so these
    // three steps must stay in this order.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_touch_pad_setting);
    ButterKnife.bind(this);

    setupTouchPadItems();
    setupLongPressItems();

    // Every subscription ends with the lifecycle observable, so events after the activity ends
    // reach no handler. The four request events only show loading, whoever posts them on the bus.
    RxBus.getInstance().asObservable()
        .takeUntil(getLifecycleObservable())
        .filter(RxEvent.REQUEST_GET_TOUCH_PAD_SETTING.asFilter())
        .subscribe(this::onExitAppMessage);

    RxBus.getInstance().asObservable()
        .takeUntil(getLifecycleObservable())
        .filter(RxEvent.REQUEST_SET_TOUCH_PAD_SETTING.asFilter())
        .subscribe(this::onFinishSubActivitiesMessage);

    RxBus.getInstance().asObservable()
        .takeUntil(getLifecycleObservable())
        .filter(RxEvent.REQUEST_SET_TOUCH_PAD_ONE_ITEM_SETTING.asFilter())
        .subscribe(this::onOnlyOneUseDialogMessage);

    RxBus.getInstance().asObservable()
        .takeUntil(getLifecycleObservable())
        .filter(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING.asFilter())
        .subscribe(this::onAppDownloadDialogMessage);

    // The settings response is the event that leads to loading being dismissed, through the
    // delayed refresh started in onNotUseOsDialogMessage.
    RxBus.getInstance().asObservable()
        .takeUntil(getLifecycleObservable())
        .filter(RxEvent.RESPONSE_GET_TOUCH_PAD_SETTING.asFilter())
        .subscribe(this::onNotUseOsDialogMessage);

    RxBus.getInstance().asObservable()
        .takeUntil(getLifecycleObservable())
        .filter(RxEvent.RESPONSE_TOUCH_LOOP_SETTING.asFilter())
        .subscribe(this::onDeleteAppDialogMessage);

    // Posted after the subscriptions, so the REQUEST_GET_TOUCH_PAD_SETTING handler above is
    // already in place to show loading while the response is awaited.
    RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_TOUCH_PAD_SETTING);

  }

  /**
   * Any exception from showLoading is printed rather than passed to the subscriber; an error would
   * end the bus subscription.
   */
  private void onExitAppMessage(RxMessage rxMessage) throws Exception {
    try {
      showLoading(true);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Runs 300 ms after a settings response, on the main thread. Loading is dismissed first, then
   * labels are rebuilt from Preference, then accessibility text is rebuilt from those labels.
   * Errors are printed so the timer subscription ends normally.
   */
  private void onDelayedRefresh(Long tick) throws Exception {
    try {

      dismissLoading();
      refreshTouchPadLabels();
      updateContentDescriptions();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Set requests only show loading; in this class loading is dismissed only by onDelayedRefresh.
   */
  private void onFinishSubActivitiesMessage(RxMessage message) throws Exception {
    showLoading(true);
  }


  private void onOnlyOneUseDialogMessage(RxMessage message) throws Exception {
    showLoading(true);
  }

  private void onAppDownloadDialogMessage(RxMessage message) throws Exception {
    showLoading(true);
  }

  /**
   * Without a device manager the response is dropped and loading is not dismissed here. Otherwise
   * deviceModel is refreshed and the raw payload goes to handleMessage2. Labels are redrawn 300 ms
   * later from Preference, not from the payload itself.
   */
  private void onNotUseOsDialogMessage(RxMessage message) throws Exception {
    if (BaseDeviceManager.getInstance() != null) {
      deviceModel = Preference.getInstance().getDeviceName(this);
      BaseDeviceManager.getInstance().handleMessage2(message.payload);
      Observable.timer(300L, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(tick -> onDelayedRefresh(tick));
    }
  }

  /**
   * A null payload is ignored. Otherwise payload[0] picks the side (0x00 left, anything else
   * right), payload[1] is skipped, and each later byte is masked with 0xFF and added if not
   * already present. For example {0x00, 7, 5, 5, (byte) 200} adds 5 and 200 to leftLoopModes.
   */
  private void onDeleteAppDialogMessage(RxMessage message) throws Exception {
    if (message.payload != null) {
      // Any touch loop response hides the shared long-press row and shows both per-side rows, even
      // when it carries only one side. Nothing else in this class changes these three
      // visibilities.
      layoutLongPressBoth.setVisibility(View.GONE);
      layoutLongPressLeft.setVisibility(View.VISIBLE);
      layoutLongPressRight.setVisibility(View.VISIBLE);

      byte[] payload = (byte[]) message.payload;

    byte bLeftRight = payload[0];
    if(bLeftRight == 0x00) {      //left.
      for(int i=2;i<payload.length;i++){
        if(!leftLoopModes.contains(payload[i] &0xFF)){
          leftLoopModes.add(payload[i] &0xFF);
        }
      }

    }else{                        //right.
      for(int i=2;i<payload.length;i++){
        if(!rightLoopModes.contains(payload[i] &0xFF)){
          rightLoopModes.add(payload[i] &0xFF);
        }
      }
    }

      // Now that a list is non-empty, refreshTouchPadLabels takes its per-side long-press branch.
      refreshTouchPadLabels();
    }
  }

  //Touch pad setting
  private void refreshTouchPadLabels() {

    // An empty label means the stored code is outside 0–6, for example -1 when unset. Realtek then
    // shows a fixed default label and keeps its clickable state, while Lorvevel and Gaia show
    // disconnected and become unclickable. The Realtek defaults match resetTouchPadSettings.
    String strLeftTouchOnce = getActionLabel(readSettingValue(1, 1));
    Timber.d("strLeftTouchOnce : " + strLeftTouchOnce);
    // readSettingValue returns an unset value as (byte) -1. getActionLabel maps that to an empty
    // string, which sends the row to the fallback branch.
    if (!TextUtils.isEmpty(strLeftTouchOnce)) {
      leftTouchOnce.setText(strLeftTouchOnce);
      leftTouchOnce.setClickable(true);
      Timber.d("strLeftTouchOnce isEmpty: ");
    } else {
      Timber.d("strLeftTouchOnce else: ");
      // A model that matches none of the three checks leaves the previous text and clickable state
      // as they were.
      if (BaseDeviceManager.isRealtekModelK(deviceModel)) {
        leftTouchOnce.setText(R.string.play_stop);
      }
      if (BaseDeviceManager.isLorvevelModel(deviceModel)
          || BaseDeviceManager.isGaiaModel(deviceModel)) {
        leftTouchOnce.setText(R.string.disconnected);
        leftTouchOnce.setClickable(false);
      }
    }

    String strRightTouchOnce = getActionLabel(readSettingValue(2, 1));
    Timber.d("strRightTouchOnce : " + strRightTouchOnce);
    if (!TextUtils.isEmpty(strRightTouchOnce)) {
      rightTouchOnce.setText(strRightTouchOnce);
      rightTouchOnce.setClickable(true);
      Timber.d("strRightTouchOnce isEmpty: ");
    } else {
      Timber.d("strRightTouchOnce else: ");
      if (BaseDeviceManager.isRealtekModelK(deviceModel)) {
        rightTouchOnce.setText(R.string.play_stop);
      }
      if (BaseDeviceManager.isLorvevelModel(deviceModel)
          || BaseDeviceManager.isGaiaModel(deviceModel)) {
        rightTouchOnce.setText(R.string.disconnected);
        rightTouchOnce.setClickable(false);
      }
    }

    String strLeftTouchTwice = getActionLabel(readSettingValue(1, 2));
    if (!TextUtils.isEmpty(strLeftTouchTwice)) {
      leftTouchTwice.setText(strLeftTouchTwice);
      leftTouchTwice.setClickable(true);
    } else {
      if (BaseDeviceManager.isRealtekModelK(deviceModel)) {
        leftTouchTwice.setText(R.string.volume_down);
      }
      if (BaseDeviceManager.isLorvevelModel(deviceModel)
          || BaseDeviceManager.isGaiaModel(deviceModel)) {
        leftTouchTwice.setText(R.string.disconnected);
        leftTouchTwice.setClickable(false);
      }
    }

    String strRightTouchTwice = getActionLabel(readSettingValue(2, 2));
    if (!TextUtils.isEmpty(strRightTouchTwice)) {
      rightTouchTwice.setText(strRightTouchTwice);
      rightTouchTwice.setClickable(true);
    } else {
      if (BaseDeviceManager.isRealtekModelK(deviceModel)) {
        rightTouchTwice.setText(R.string.volume_up);
      }
      if (BaseDeviceManager.isLorvevelModel(deviceModel)
          || BaseDeviceManager.isGaiaModel(deviceModel)) {
        rightTouchTwice.setText(R.string.disconnected);
        rightTouchTwice.setClickable(false);
      }
    }

    String strLeftTouchThree = getActionLabel(readSettingValue(1, 3));

    if (!TextUtils.isEmpty(strLeftTouchThree)) {
      leftTouchThree.setText(strLeftTouchThree);
      leftTouchThree.setClickable(true);
    } else {
      if (BaseDeviceManager.isRealtekModelK(deviceModel)) {
        leftTouchThree.setText(R.string.go_to_next_song);
      }
      if (BaseDeviceManager.isLorvevelModel(deviceModel)
          || BaseDeviceManager.isGaiaModel(deviceModel)) {
        leftTouchThree.setText(R.string.disconnected);
        leftTouchThree.setClickable(false);
      }
    }

    String strRightTouchThree = getActionLabel(readSettingValue(2, 3));
    if (!TextUtils.isEmpty(strRightTouchThree)) {
      rightTouchThree.setText(strRightTouchThree);
      rightTouchThree.setClickable(true);
    } else {
      if (BaseDeviceManager.isRealtekModelK(deviceModel)) {
        rightTouchThree.setText(R.string.go_to_next_song);
      }
      if (BaseDeviceManager.isLorvevelModel(deviceModel)
          || BaseDeviceManager.isGaiaModel(deviceModel)) {
        rightTouchThree.setText(R.string.disconnected);
        rightTouchThree.setClickable(false);
      }
    }

    // Per-side long-press labels are used only after a touch loop response has filled a list;
    // until then the shared row below is used.
    if(leftLoopModes.size() > 0 || rightLoopModes.size() > 0) {
      String strLeftLongTouch = "";
      // A side counts as connected when its single-tap value in Preference is not -1. A
      // disconnected side shows disconnected and cannot be tapped.
      boolean leftConnected = Preference.getInstance().getTouchPadLeftCommand(this, 1) != -1;
      if (leftConnected) {  //getTouchPadLeftCommand
        strLeftLongTouch = getTouchLoopLabel(leftLoopModes);

      } else {
        strLeftLongTouch = getString(R.string.disconnected);
      }
      leftLongTouchText.setText(strLeftLongTouch);
      leftLongTouchText.setClickable(leftConnected);

      String strRightLongTouch = "";
      boolean rightConnected = Preference.getInstance().getTouchPadRightCommand(this, 1) != -1;
      if (rightConnected) { //getTouchPadRightCommand
        strRightLongTouch = getTouchLoopLabel(rightLoopModes);
      } else {
        strRightLongTouch = getString(R.string.disconnected);
      }
      rightLongTouchText.setText(strRightLongTouch);
      rightLongTouchText.setClickable(rightConnected);
    } else {

      // The shared row always shows the detailed setting text and is made tappable; the stored
      // both command does not affect its label.
      String tmpString = getString(R.string.detailed_setting);
      if (TextUtils.isEmpty(tmpString)) {
        return;
      }
      bothLongPress.setText(tmpString);
      bothLongPress.setClickable(true);
    }

  }

  /**
   * The initial selection passed is the stored both command as read by readSettingValue, which
   * first stores 7 when none is set. The four item streams set pendingSelection to 0–3, and
   * confirm applies it.
   */
  private void showBothLongPressDialog() {
    final PopupItemDialog dialog = new PopupItemDialog(this,
        getString(R.string.touchpad_setting), longPressItems,
        readSettingValue(3, 4));
    dialog.show();

    dialog.confirmClicks().subscribe(v -> applyBothLongPressSelection(dialog, v));
    dialog.item1Clicks().subscribe(v -> selectLongPressFirst(dialog, v));
    dialog.item2Clicks().subscribe(v -> selectLongPressSecond(dialog, v));
    dialog.item3Clicks().subscribe(v -> selectLongPressThird(dialog, v));
    dialog.item4Clicks().subscribe(v -> selectLongPressFourth(dialog, v));
  }

  /**
   * Shared by the six tap rows. side and touchCount are captured by the confirm lambda, so a
   * dialog always writes to the row that opened it. Items 1–7 set pendingSelection to 0–6 in
   * singleTouchItems order.
   */
  private void showTouchPadDialog(int side, int touchCount) {
    final PopupItemDialog dialog = new PopupItemDialog(this,
        getString(R.string.touchpad_setting), singleTouchItems, readSettingValue(side, touchCount));
    dialog.show();

    dialog.confirmClicks().subscribe(v -> applyTouchPadSelection(dialog, side, touchCount, v));
    dialog.item1Clicks().subscribe(v -> selectPlayStop(dialog, v));
    dialog.item2Clicks().subscribe(v -> selectVoiceCommands(dialog, v));
    dialog.item3Clicks().subscribe(v -> selectVolumeUp(dialog, v));
    dialog.item4Clicks().subscribe(v -> selectVolumeDown(dialog, v));
    dialog.item5Clicks().subscribe(v -> selectPreviousSong(dialog, v));
    dialog.item6Clicks().subscribe(v -> selectNextSong(dialog, v));
    dialog.item7Clicks().subscribe(v -> selectNone(dialog, v));
  }

  /**
   * Hands the dialog the list field for the chosen side itself: the same object that
   * onDeleteAppDialogMessage adds to and reset refills.
   */
  private void showTouchLoopDialog(boolean isLeft) {
    TouchLoopSettingDialog touchLoopSettingDialog = new TouchLoopSettingDialog(this, isLeft, isLeft ?  leftLoopModes : rightLoopModes);
    touchLoopSettingDialog.show();
  }

  private void showResetDialog() {
    final TouchPadResetDialog dialog = new TouchPadResetDialog(this);
    dialog.show();

    dialog.cancelClicks().subscribe(v -> cancelReset(dialog, v));
    dialog.resetClicks().subscribe(v -> confirmReset(dialog, v));
  }

  /**
   * Sends the default tap actions for the current model family. Once is play/stop on both sides,
   * twice is volume down on the left and volume up on the right, and three times is next song on
   * both sides. These use action codes 1, 4, 3 and 6. A model outside the three families resets
   * nothing.
   */
  private void resetTouchPadSettings() {
    Timber.d("RESET TOUCH PAD SETTING");
    if (BaseDeviceManager.isLorvevelModel(deviceModel)) {
      // Values use the Lorvevel encoding from applyTouchPadSelection: 5 = count 1 play/stop, 0x12 =
      // count 2 volume down, 0x11 = count 2 volume up, 0x23 = count 3 next song. Each post is
      // followed by a 200 ms sleep on the calling thread, about 1.2 s in all.
      for (int i = 0; i < 6; i++) {
        switch (i) {
          case 0:
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ONE_ITEM_SETTING, 1, 5));
            break;
          case 1:
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ONE_ITEM_SETTING, 2, 5));
            break;
          case 2:
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ONE_ITEM_SETTING, 1, 0x12));
            break;
          case 3:
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ONE_ITEM_SETTING, 2, 0x11));
            break;
          case 4:
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ONE_ITEM_SETTING, 1, 0x23));
            break;
          case 5:
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ONE_ITEM_SETTING, 2, 0x23));
            break;
        }
        SystemClock.sleep(200);
        pendingSelection = -1;
      }
    } else if (BaseDeviceManager.isGaiaModel(deviceModel)) {
      // Gaia posts the six packets back to back with no sleep, then resets the long press.
      byte[] packet =
          BaseDeviceManager.getInstance().buildPacket((byte) 1, (byte) 1, (byte) 1);
      RxBus.getInstance()
          .post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING, 1, packet));

      packet = BaseDeviceManager.getInstance().buildPacket((byte) 2, (byte) 1, (byte) 1);
      RxBus.getInstance()
          .post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING, 2, packet));

      packet = BaseDeviceManager.getInstance().buildPacket((byte) 1, (byte) 2, (byte) 4);
      RxBus.getInstance()
          .post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING, 1, packet));

      packet = BaseDeviceManager.getInstance().buildPacket((byte) 2, (byte) 2, (byte) 3);
      RxBus.getInstance()
          .post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING, 2, packet));

      packet = BaseDeviceManager.getInstance().buildPacket((byte) 1, (byte) 3, (byte) 6);
      RxBus.getInstance()
          .post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING, 1, packet));

      packet = BaseDeviceManager.getInstance().buildPacket((byte) 2, (byte) 3, (byte) 6);
      RxBus.getInstance()
          .post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING, 2, packet));

      pendingSelection = -1;

      // With no touch loop data, the shared long press goes back to 0x07, the first long-press
      // option, both on the device and in Preference.
      if(leftLoopModes.size() == 0 && rightLoopModes.size() == 0) {
        packet = BaseDeviceManager.getInstance().buildPacket((byte) 3, (byte) 4, (byte) 7);
        RxBus.getInstance()
            .post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING, 3, packet));
        Preference.getInstance().setTouchPadBothCommand(this, 0x07);
      }else{

        // Each side that has a list is set to ANC then AMBIENT_SOUND. A frame in the touch loop
        // response layout (side byte 0x00 left or 0x01 right, the 0x03 byte, then the indices) is
        // passed to onRawReceived. A side with an empty list is left as it is.
        if (leftLoopModes.size() > 0) {

          leftLoopModes.clear();
          leftLoopModes.add(TouchLoopInfo.ANC.getIndex());
          leftLoopModes.add(TouchLoopInfo.AMBIENT_SOUND.getIndex());

          // Two indices make a four-byte frame: {0x00, 0x03, ANC index, AMBIENT_SOUND index}. The
          // hasNext check always passes, because the list holds exactly length - 2 entries.
          int length = leftLoopModes.size();
          length = length + 2;

          byte[] aBytes = new byte[length];
          aBytes[0] = 0x00;
          aBytes[1] = 0x03;

          Iterator<Integer> iterator = leftLoopModes.iterator();
          for (int i = 2; i < length; i++) {
            if(iterator.hasNext()){
              aBytes[i] = (byte)iterator.next().intValue();
            }
          }
          BaseDeviceManager.getInstance().onRawReceived(aBytes);
        }

        if (rightLoopModes.size() > 0) {
          rightLoopModes.clear();
          rightLoopModes.add(TouchLoopInfo.ANC.getIndex());
          rightLoopModes.add(TouchLoopInfo.AMBIENT_SOUND.getIndex());

          int length = rightLoopModes.size();
          length = length + 2;

          byte[] aBytes = new byte[length];
          aBytes[0] = 0x01;
          aBytes[1] = 0x03;

          Iterator<Integer> iterator = rightLoopModes.iterator();
          for (int i = 2; i < length; i++) {
            if(iterator.hasNext()){
              aBytes[i] = (byte)iterator.next().intValue();
            }
          }
          BaseDeviceManager.getInstance().onRawReceived(aBytes);
        }
      }

    } else if (BaseDeviceManager.isRealtekModelK(deviceModel)) {
      // Realtek gets the same defaults as Gaia, posted as REQUEST_SET_TOUCH_PAD_SETTING packets
      // with a 200 ms sleep after each. The long press is left unchanged.
      for (int i = 0; i < 6; i++) {
        byte[] packet;
        switch (i) {
          case 0:
            packet = BaseDeviceManager.getInstance().buildPacket((byte) 1, (byte) 1, (byte) 1);
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_SETTING, packet));
            break;
          case 1:
            packet = BaseDeviceManager.getInstance().buildPacket((byte) 2, (byte) 1, (byte) 1);
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_SETTING, packet));
            break;
          case 2:
            packet = BaseDeviceManager.getInstance().buildPacket((byte) 1, (byte) 2, (byte) 4);
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_SETTING, packet));
            break;
          case 3:
            packet = BaseDeviceManager.getInstance().buildPacket((byte) 2, (byte) 2, (byte) 3);
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_SETTING, packet));
            break;
          case 4:
            packet = BaseDeviceManager.getInstance().buildPacket((byte) 1, (byte) 3, (byte) 6);
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_SETTING, packet));
            break;
          case 5:
            packet = BaseDeviceManager.getInstance().buildPacket((byte) 2, (byte) 3, (byte) 6);
            RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_SETTING, packet));
            break;
        }
        SystemClock.sleep(200);
        pendingSelection = -1;
      }
    }
  }

  /**
   * Maps a stored action code to its label: 0 is none, and 1–6 are as in applyTouchPadSelection.
   * Any other value, including -1 for unset and the long-press codes 7–10, yields an empty string,
   * which refreshTouchPadLabels treats as no value.
   */
  private String getActionLabel(int action) {
    String label = "";
    switch (action) {
      case 0x01:
        label = getString(R.string.play_stop);
        break;
      case 0x02:
        label = getString(R.string.voice_commands);
        break;
      case 0x03:
        label = getString(R.string.volume_up);
        break;
      case 0x04:
        label = getString(R.string.volume_down);
        break;
      case 0x05:
        label = getString(R.string.go_to_previous_song);
        break;
      case 0x06:
        label = getString(R.string.go_to_next_song);
        break;
      case 0:
        label = getString(R.string.none);
        break;
    }

    return label;
  }

  /**
   * A list holding any of ANC, OFF or AMBIENT_SOUND shows ambient sound control. Otherwise it
   * shows none if NO_ACTION is present and mode switching if not, including for an empty list. The
   * list reset leaves, ANC and AMBIENT_SOUND, gives the control label.
   */
  private String getTouchLoopLabel(List<Integer> intValue) {
    String label = "";
    //L,R value.
    if (!(intValue.contains(TouchLoopInfo.ANC.getIndex())) && !(intValue.contains(TouchLoopInfo.OFF.getIndex())) && !(intValue.contains(TouchLoopInfo.AMBIENT_SOUND.getIndex()))  ) {
      if (intValue.contains(TouchLoopInfo.NO_ACTION.getIndex())){
        label = getString(R.string.none);
      }else {
        label = getString(R.string.touch_loop_ambient_sound_mode_switching);
      }
    } else {
      label = getString(R.string.touch_loop_ambient_sound_control);
    }
    return label;
  }

  /**
   * Sides 1 and 2 read the per-side value for touchCount. Any other side reads the shared both
   * command and ignores touchCount, storing 7 first when the value is -1, so that branch never
   * returns -1. The int from Preference is narrowed to a byte, so -1 stays -1.
   */
  private byte readSettingValue(int side, int touchCount) {
    byte readValue = 0x00;
    if (side == 1) {
      readValue = (byte) Preference.getInstance().getTouchPadLeftCommand(this, touchCount);
    } else if (side == 2) {
      readValue = (byte) Preference.getInstance().getTouchPadRightCommand(this, touchCount);

    } else {
      if (Preference.getInstance().getTouchPadBothCommand(this) == -1) {
        Preference.getInstance().setTouchPadBothCommand(this, 7);
      }
      readValue = (byte) Preference.getInstance().getTouchPadBothCommand(this);

    }

    return readValue;

  }

  /**
   * Turns a stored long-press command into a dialog index: 7→0, 8→1, 9→2, 10→3. Any other value
   * also gives 3.
   */
  private int mapSelectionToOption(int settingValue) {
    int option = 3;
    switch (settingValue) {
      case 7:
        option = 0; //Always noise cancelling <-> Always listen to ambient sounds
        break;
      case 8:
        option = 1;
        break;
      case 9:
        option = 2;
        break;
      case 10:
        option = 3;
        break;
    }
    return option;
  }

  /**
   * Inverse of the switch in applyTouchPadSelection for codes 1–6; for example code 5 gives index
   * 4. Code 0 and any unknown or unset value give 6, which that switch turns back into command 0.
   */
  private int mapOptionToSelection(int typeOption) {
    int selection = 6;
    switch (typeOption) {
      case 0x01:
        selection = 0; //재생 멈춤
        break;
      case 0x02:
        selection = 1; //음성인식
        break;
      case 0x03:
        selection = 2; //볼륨 Up
        break;
      case 0x04:
        selection = 3; //볼륨 Down
        break;
      case 0x05:
        selection = 4; //이전곡
        break;
      case 0x06:
        selection = 5; //다음곡
        break;
      default:
        selection = 6; //None
    }

    return selection;
  }

  /**
   * back and the row methods below are the click targets wired by the view binder, so they must
   * stay non-private.
   */
  void back() {
    finish();
  }

  /**
   * Each tap row fixes its own side and touch count for the shared dialog.
   */
  void leftTouchOnce() {
    showTouchPadDialog(1, 1);
  }

  void rightTouchOnce() {
    showTouchPadDialog(2, 1);
  }

  void leftTouchTwice() {
    showTouchPadDialog(1, 2);
  }

  void rightTouchTwice() {
    showTouchPadDialog(2, 2);
  }

  void leftTouchThree() {
    showTouchPadDialog(1, 3);
  }

  void rightTouchThree() {
    showTouchPadDialog(2, 3);
  }

  void bothLongPress() {
    showBothLongPressDialog();
  }

  /**
   * Long-press rows open the touch loop dialog for one side instead of the item dialog.
   */
  void leftLongPress() {
    showTouchLoopDialog(true);
  }

  void rightLongPress() {
    showTouchLoopDialog(false);
  }

  void touchPadReset() {
    showResetDialog();
  }

  /**
   * Options are joined with ↔ in the order of selection 0–3. The long-press title's accessibility
   * text gets the title word and 2 appended.
   */
  private void setupLongPressItems() {
    longPressItems = new ArrayList<>();
    longPressItems.add(getString(R.string.noise_cancelling) + " ↔ " + getString(
        R.string.listen_to_ambient_sounds));
    longPressItems.add(getString(R.string.noise_cancelling) + " ↔ " + getString(
        R.string.profile_no_use));
    longPressItems.add(getString(R.string.listen_to_ambient_sounds) + " ↔ " + getString(
        R.string.profile_no_use));
    longPressItems.add(
        getString(R.string.noise_cancelling) + " ↔ " + getString(R.string.profile_no_use) + " ↔ "
            + getString(R.string.listen_to_ambient_sounds));

    titleLongPress.setContentDescription(
        titleLongPress.getText() + ", " + getString(R.string.title) + " 2");
  }

  /**
   * A device name containing one of the listed model codes shows the long-press area and the newer
   * info text, and T90S or T80S also swap the background image. Any other name hides the
   * long-press area. The underline flag is OR'ed in so the existing paint flags stay set.
   */
  private void setupTouchPadItems() {
    String device = Preference.getInstance().getDeviceName(this);
    if (device.contains("T90Q")
        || device.contains("T60Q")
        || device.contains("TF7Q")
        || device.contains("TF8Q")
        || device.contains("T80Q")
        || device.contains("T90S")
        || device.contains("T80S")) {
      longPressContainer.setVisibility(View.VISIBLE);
      longTouchText.setText(R.string.touchpad_setting_info_new);
      if (device.contains("T90S")
          || device.contains("T80S")) {
        bgTouchPad.setImageResource(R.drawable.bg_touch_pad_setting_t90s);
      }
    } else {
      longPressContainer.setVisibility(View.GONE);
      longTouchText.setText(R.string.touchpad_setting_info2);
    }
    touchPadReset.setPaintFlags(touchPadReset.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    // The order must stay play/stop, voice, volume up, volume down, previous, next, none to match
    // indices 0–6.
    singleTouchItems = new ArrayList<>();
    singleTouchItems.add(getString(R.string.play_stop));
    singleTouchItems.add(getString(R.string.voice_commands));
    singleTouchItems.add(getString(R.string.volume_up));
    singleTouchItems.add(getString(R.string.volume_down));
    singleTouchItems.add(getString(R.string.go_to_previous_song));
    singleTouchItems.add(getString(R.string.go_to_next_song));
    singleTouchItems.add(getString(R.string.none));

    titleTouchPad.setContentDescription(
        titleTouchPad.getText() + ", " + getString(R.string.title) + " 1");
    titleTouchOnce.setContentDescription(
        titleTouchOnce.getText() + ", " + getString(R.string.title) + " 2");
    titleTouchTwice.setContentDescription(
        titleTouchTwice.getText() + ", " + getString(R.string.title) + " 2");
    titleTouchThree.setContentDescription(
        titleTouchThree.getText() + ", " + getString(R.string.title) + " 2");
  }

  /**
   * Dismisses first, then returns without any change when there is no device manager.
   */
  private void applyBothLongPressSelection(PopupItemDialog dialog, Object ignored)
      throws Exception {
    dialog.dismiss();

    BaseDeviceManager manager = BaseDeviceManager.getInstance();
    if (manager == null) {
      return;
    }

    // 선택안하고 확인 눌렀을 경우 이전 값 그대로 유지
    if (pendingSelection == -1) {
      // readSettingValue(3, 0) ignores the count and returns the stored both command. For example,
      // 9 maps to index 2, which the switch below turns back into command 0x09.
      pendingSelection = mapSelectionToOption(
          readSettingValue(3, 0));
    }

    byte command = 0x07;

    // An index outside 0–3 keeps the default 0x07.
    switch (pendingSelection) {
      case 0:
        command = 0x07;
        break;
      case 1:
        command = 0x08;
        break;
      case 2:
        command = 0x09;
        break;
      case 3:
        command = 0x0A;
        break;
    }
    // Only Gaia models get a packet, built with side 3 and touch count 4.
    if (BaseDeviceManager.isGaiaModel(deviceModel)) {
      byte[] packet =
          BaseDeviceManager.getInstance().buildPacket((byte) 3, (byte) 4,
              command);
      RxBus.getInstance().post(
          new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING, 3,
              packet));

      pendingSelection = -1;

    }
    // The command is stored for every model, whether or not a packet was sent.
    Preference.getInstance().setTouchPadBothCommand(this, command);
  }
}
