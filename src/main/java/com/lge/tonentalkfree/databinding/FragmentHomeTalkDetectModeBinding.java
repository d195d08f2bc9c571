/*
 * Gives the talk detect screen's binding typed access to its seven views: the slider with its min
 * and max images and its time label, the loading view, and the toggle with its container. The
 * constructor passes the binding component, root and field count to ViewDataBinding and then
 * stores each view.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_talk_detect_mode binding: the views the screen uses. */
public abstract class FragmentHomeTalkDetectModeBinding extends ViewDataBinding {
  public final android.view.View imageViewSeekbarMax;

  public final android.view.View imageViewSeekbarMin;

  public final android.view.View loading;

  public final android.widget.SeekBar seekBarTalkDetectTime;

  public final android.widget.TextView textViewTalkDetectTime;

  public final android.widget.CompoundButton toggleTalkDetect;

  public final android.view.View toggleTalkDetectContainer;

  /**
   * The subclass passes the arguments in this order, casting slots 1 to 7 of its bindings array to
   * match; if either side is reordered, a field gets the wrong view or a cast fails.
   */
  protected FragmentHomeTalkDetectModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View imageViewSeekbarMax,
      android.view.View imageViewSeekbarMin,
      android.view.View loading,
      android.widget.SeekBar seekBarTalkDetectTime,
      android.widget.TextView textViewTalkDetectTime,
      android.widget.CompoundButton toggleTalkDetect,
      android.view.View toggleTalkDetectContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewSeekbarMax = imageViewSeekbarMax;
    this.imageViewSeekbarMin = imageViewSeekbarMin;
    this.loading = loading;
    this.seekBarTalkDetectTime = seekBarTalkDetectTime;
    this.textViewTalkDetectTime = textViewTalkDetectTime;
    this.toggleTalkDetect = toggleTalkDetect;
    this.toggleTalkDetectContainer = toggleTalkDetectContainer;
  }
}
