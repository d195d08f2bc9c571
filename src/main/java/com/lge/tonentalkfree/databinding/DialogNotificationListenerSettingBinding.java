/*
 * Holds the notification-listener setting dialog's views as public final fields: a content text, a
 * do-not-show-again check box with its enclosing layout, and the negative and positive text views.
 * The protected constructor assigns each one once from what a subclass finds in the inflated
 * layout.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the dialog_notification_listener_setting binding: the views the screen uses. */
public abstract class DialogNotificationListenerSettingBinding extends ViewDataBinding {
  public final android.widget.TextView contentText;

  public final android.widget.CompoundButton doNotShowAgainCheckBox;

  public final android.view.View doNotShowAgainLayout;

  public final android.view.View negativeText;

  public final android.view.View positiveText;

  protected DialogNotificationListenerSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView contentText,
      android.widget.CompoundButton doNotShowAgainCheckBox,
      android.view.View doNotShowAgainLayout,
      android.view.View negativeText,
      android.view.View positiveText) {
    // The local field count is forwarded untouched; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.contentText = contentText;
    this.doNotShowAgainCheckBox = doNotShowAgainCheckBox;
    this.doNotShowAgainLayout = doNotShowAgainLayout;
    this.negativeText = negativeText;
    this.positiveText = positiveText;
  }
}
