/*
 * Gives typed access to the video-guide dialog's confirm layout and video-guide button. inflate
 * inflates the layout and passes its root to bind, which looks up both views under the root and
 * either builds the binding or throws, naming the first missing id. Nothing is observed or
 * rebound; the fields are fixed once found.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

/** View binding for dialog_self_solution_voice_sub_1_guide. */
public final class DialogSelfSolutionVoiceSub1GuideBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View confirmLayout;

  @NonNull
  public final View videoGuideButton;

  private DialogSelfSolutionVoiceSub1GuideBinding(@NonNull LinearLayout rootView, @NonNull View confirmLayout, @NonNull View videoGuideButton) {
    this.rootView = rootView;
    this.confirmLayout = confirmLayout;
    this.videoGuideButton = videoGuideButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelfSolutionVoiceSub1GuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelfSolutionVoiceSub1GuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so bind sees the layout's own root; attaching happens
    // separately below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_self_solution_voice_sub_1_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelfSolutionVoiceSub1GuideBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id looked up, so a break out of this block leaves it on the first view
    // that was not found.
    missingId: {
      id = R.id.confirm_layout;
      View confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.video_guide_button;
      View videoGuideButton = ViewBindings.findChildViewById(rootView, id);
      if (videoGuideButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another type fails here with
      // ClassCastException.
      return new DialogSelfSolutionVoiceSub1GuideBinding((LinearLayout) rootView, confirmLayout, videoGuideButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
