/*
 * Declares the views of the fragment_home_notification_setting layout as final public fields: a
 * detail setting area and its title, the notification title, and a toggle container with its
 * CompoundButton switch. FragmentHomeNotificationSettingBindingImpl finds them in the inflated
 * tree and passes them in with the binding component, root and observed field count.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_notification_setting binding: the views the screen uses. */
public abstract class FragmentHomeNotificationSettingBinding extends ViewDataBinding {
  public final android.view.View detailSettingLayout;

  public final android.widget.TextView detailSettingTitle;

  public final android.widget.TextView notificationTitle;

  public final android.view.View toggleContainer;

  public final android.widget.CompoundButton toggleSwitch;

  protected FragmentHomeNotificationSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View detailSettingLayout,
      android.widget.TextView detailSettingTitle,
      android.widget.TextView notificationTitle,
      android.view.View toggleContainer,
      android.widget.CompoundButton toggleSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailSettingLayout = detailSettingLayout;
    this.detailSettingTitle = detailSettingTitle;
    this.notificationTitle = notificationTitle;
    this.toggleContainer = toggleContainer;
    this.toggleSwitch = toggleSwitch;
  }
}
