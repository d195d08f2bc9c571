/*
 * Holds the manual-download dialog's action text, message text and seek bar as public final
 * fields, each assigned once by the protected constructor from views that a subclass finds in the
 * inflated layout.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the dialog_manual_download binding: the views the screen uses. */
public abstract class DialogManualDownloadBinding extends ViewDataBinding {
  public final android.widget.TextView actionButton;

  public final android.widget.TextView messageText;

  public final android.widget.SeekBar progressBar;

  protected DialogManualDownloadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView actionButton,
      android.widget.TextView messageText,
      android.widget.SeekBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.messageText = messageText;
    this.progressBar = progressBar;
  }
}
