/*
 * Declares the views of the fragment_home_notification_vibration_setting layout as final public
 * fields: a detail setting area and its title, a toggle container with its CompoundButton switch,
 * and the vibration title. FragmentHomeNotificationVibrationSettingBindingImpl finds them in the
 * inflated tree and passes them in with the binding component, root and observed field count.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_notification_vibration_setting binding: the views the screen uses. */
public abstract class FragmentHomeNotificationVibrationSettingBinding extends ViewDataBinding {
  public final android.view.View detailSettingLayout;

  public final android.widget.TextView detailSettingTitle;

  public final android.view.View toggleContainer;

  public final android.widget.CompoundButton toggleSwitch;

  public final android.widget.TextView vibrationTitle;

  protected FragmentHomeNotificationVibrationSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View detailSettingLayout,
      android.widget.TextView detailSettingTitle,
      android.view.View toggleContainer,
      android.widget.CompoundButton toggleSwitch,
      android.widget.TextView vibrationTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailSettingLayout = detailSettingLayout;
    this.detailSettingTitle = detailSettingTitle;
    this.toggleContainer = toggleContainer;
    this.toggleSwitch = toggleSwitch;
    this.vibrationTitle = vibrationTitle;
  }
}
