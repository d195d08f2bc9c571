/*
 * Stores the voice prompt screen's one bound view, the detail setting entry, after the
 * ViewDataBinding base takes the binding component, root and local field count.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_voice_prompt binding: the views the screen uses. */
public abstract class FragmentHomeVoicePromptBinding extends ViewDataBinding {
  public final android.view.View voicePromptDetailSetting;

  protected FragmentHomeVoicePromptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View voicePromptDetailSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.voicePromptDetailSetting = voicePromptDetailSetting;
  }
}
