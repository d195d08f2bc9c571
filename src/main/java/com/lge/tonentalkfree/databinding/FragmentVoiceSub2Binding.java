/*
 * Gives typed access to six views of the voice sub-screen 2 layout: a mic-check button, and the
 * whisper-mode container, row, title, switch and image. inflate builds the tree from
 * R.layout.fragment_voice_sub_2 and hands the root to bind. bind checks each id in a fixed order
 * and either returns an immutable holder or throws for the first missing view.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

public final class FragmentVoiceSub2Binding {
  private final ScrollView rootView;

  public final AppCompatButton buttonMicCheck;

  public final LinearLayout layoutWhisperMode;

  public final TextView tvWhisperModeTitle;

  public final SwitchCompat whisperMode;

  public final RelativeLayout whisperModeContainer;

  public final ImageView whisperModeImage;

  /**
   * Private, so every instance comes from bind with all six views already checked non-null.
   */
  private FragmentVoiceSub2Binding(ScrollView rootView,
      AppCompatButton buttonMicCheck, LinearLayout layoutWhisperMode,
      TextView tvWhisperModeTitle, SwitchCompat whisperMode,
      RelativeLayout whisperModeContainer, ImageView whisperModeImage) {
    this.rootView = rootView;
    this.buttonMicCheck = buttonMicCheck;
    this.layoutWhisperMode = layoutWhisperMode;
    this.tvWhisperModeTitle = tvWhisperModeTitle;
    this.whisperMode = whisperMode;
    this.whisperModeContainer = whisperModeContainer;
    this.whisperModeImage = whisperModeImage;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null whenever attachToParent is true, since that branch calls
   * parent.addView.
   */
  public static FragmentVoiceSub2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching gives the root the parent's layout params. The
    // returned root is what bind inspects.
    View root = inflater.inflate(R.layout.fragment_voice_sub_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentVoiceSub2Binding bind(View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Because id is set before every lookup, a break exits with the failing id still stored. For
    // example, if button_mic_check, layout_whisper_mode and tv_whisper_mode_title are found but
    // whisper_mode is not, the fourth check breaks and the final two are skipped.
    missingId: {
      id = R.id.button_mic_check;
      AppCompatButton buttonMicCheck = ViewBindings.findChildViewById(rootView, id);
      if (buttonMicCheck == null) {
        break missingId;
      }

      id = R.id.layout_whisper_mode;
      LinearLayout layoutWhisperMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutWhisperMode == null) {
        break missingId;
      }

      id = R.id.tv_whisper_mode_title;
      TextView tvWhisperModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWhisperModeTitle == null) {
        break missingId;
      }

      id = R.id.whisper_mode;
      SwitchCompat whisperMode = ViewBindings.findChildViewById(rootView, id);
      if (whisperMode == null) {
        break missingId;
      }

      id = R.id.whisper_mode_container;
      RelativeLayout whisperModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (whisperModeContainer == null) {
        break missingId;
      }

      id = R.id.whisper_mode_image;
      ImageView whisperModeImage = ViewBindings.findChildViewById(rootView, id);
      if (whisperModeImage == null) {
        break missingId;
      }

      // Runs only when all six lookups succeeded. A root that is not a ScrollView makes this cast
      // throw ClassCastException.
      return new FragmentVoiceSub2Binding((ScrollView) rootView, buttonMicCheck, layoutWhisperMode,
          tvWhisperModeTitle, whisperMode, whisperModeContainer, whisperModeImage);
    }
    // Converts the numeric id to its package:type/entry name. In the example above, the message
    // ends in id/whisper_mode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
