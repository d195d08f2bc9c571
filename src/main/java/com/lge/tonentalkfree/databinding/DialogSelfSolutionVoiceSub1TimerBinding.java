/*
 * Gives typed access to the timer dialog's confirm layout, content text and timer text. inflate
 * inflates the layout and hands its root to bind, which checks the three views in order and either
 * returns the binding or throws a NullPointerException naming the first id not found. Views are
 * looked up once and nothing is rebound.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

/** View binding for dialog_self_solution_voice_sub_1_timer. */
public final class DialogSelfSolutionVoiceSub1TimerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View confirmLayout;

  @NonNull
  public final View contentText;

  @NonNull
  public final TextView timerText;

  private DialogSelfSolutionVoiceSub1TimerBinding(@NonNull LinearLayout rootView, @NonNull View confirmLayout, @NonNull View contentText, @NonNull TextView timerText) {
    this.rootView = rootView;
    this.confirmLayout = confirmLayout;
    this.contentText = contentText;
    this.timerText = timerText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelfSolutionVoiceSub1TimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelfSolutionVoiceSub1TimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned root is the layout itself; with attachToParent
    // true the caller must pass a non-null parent.
    View root = inflater.inflate(R.layout.dialog_self_solution_voice_sub_1_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelfSolutionVoiceSub1TimerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.confirm_layout;
      View confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.content_text;
      View contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.timer_text;
      // The generic return value is checked as a TextView on assignment, so a timer_text of
      // another view type throws ClassCastException here.
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      return new DialogSelfSolutionVoiceSub1TimerBinding((LinearLayout) rootView, confirmLayout, contentText, timerText);
    }
    // Reached only through a break: for example, if confirm_layout is present but content_text is
    // not, id still holds R.id.content_text and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
