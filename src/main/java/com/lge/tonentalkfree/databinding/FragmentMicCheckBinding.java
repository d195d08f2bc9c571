/*
 * Gives typed access to the mic check screen's views through view binding, without data binding.
 * inflate loads fragment_mic_check, adds it to a parent if asked, and hands the root to bind. bind
 * looks up each of sixteen required views by id and builds the binding only if every one is found;
 * otherwise it throws with the name of the first id it could not find. The resulting object holds
 * the root LinearLayout plus public fields for the buttons, images, layouts and text views.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

/** View binding for fragment_mic_check. */
public final class FragmentMicCheckBinding {
  /**
   * The top view of the inflated layout; bind casts rootView to LinearLayout, so the layout's root
   * must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonFirst;

  @NonNull
  public final TextView buttonSecond;

  @NonNull
  public final TextView buttonSingle;

  @NonNull
  public final ImageView imageViewPlayMotion;

  @NonNull
  public final ImageView imageViewResult;

  @NonNull
  public final View layoutBottom;

  @NonNull
  public final View layoutCheck;

  @NonNull
  public final View layoutGuide;

  @NonNull
  public final View layoutLoading;

  @NonNull
  public final View layoutResult;

  @NonNull
  public final View layoutTwoButton;

  @NonNull
  public final TextView textViewCheckResult;

  @NonNull
  public final View textViewCheckResultSub;

  @NonNull
  public final TextView textViewGuideText;

  @NonNull
  public final View textViewRecording;

  @NonNull
  public final TextView textViewTimeCount;

  /**
   * Private, so instances come only from bind, after every view has been found; as a result no
   * field is ever null.
   */
  private FragmentMicCheckBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonFirst, @NonNull TextView buttonSecond, @NonNull TextView buttonSingle, @NonNull ImageView imageViewPlayMotion, @NonNull ImageView imageViewResult, @NonNull View layoutBottom, @NonNull View layoutCheck, @NonNull View layoutGuide, @NonNull View layoutLoading, @NonNull View layoutResult, @NonNull View layoutTwoButton, @NonNull TextView textViewCheckResult, @NonNull View textViewCheckResultSub, @NonNull TextView textViewGuideText, @NonNull View textViewRecording, @NonNull TextView textViewTimeCount) {
    this.rootView = rootView;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
    this.buttonSingle = buttonSingle;
    this.imageViewPlayMotion = imageViewPlayMotion;
    this.imageViewResult = imageViewResult;
    this.layoutBottom = layoutBottom;
    this.layoutCheck = layoutCheck;
    this.layoutGuide = layoutGuide;
    this.layoutLoading = layoutLoading;
    this.layoutResult = layoutResult;
    this.layoutTwoButton = layoutTwoButton;
    this.textViewCheckResult = textViewCheckResult;
    this.textViewCheckResultSub = textViewCheckResultSub;
    this.textViewGuideText = textViewGuideText;
    this.textViewRecording = textViewRecording;
    this.textViewTimeCount = textViewTimeCount;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMicCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout params of the root in the XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMicCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the root by hand afterwards, so bind always gets
    // the layout's own root view rather than the parent. Passing parent still lets its layout
    // params apply to the root.
    View root = inflater.inflate(R.layout.fragment_mic_check, parent, false);
    // Setting attachToParent to true needs a non-null parent, because parent.addView is then
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMicCheckBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so if the block is left early it names the view that was not
    // found.
    int id;
    // Labeled block: any missing view breaks out of it to the throw below, and only a complete set
    // of views reaches the return inside.
    missingId: {
      id = R.id.button_first;
      // Lookups run in field order, so the first absent id is the one reported. For example, if
      // button_first exists but button_second does not, id holds R.id.button_second at the break.
      TextView buttonFirst = ViewBindings.findChildViewById(rootView, id);
      if (buttonFirst == null) {
        break missingId;
      }

      id = R.id.button_second;
      TextView buttonSecond = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = R.id.button_single;
      TextView buttonSingle = ViewBindings.findChildViewById(rootView, id);
      if (buttonSingle == null) {
        break missingId;
      }

      id = R.id.image_view_play_motion;
      ImageView imageViewPlayMotion = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPlayMotion == null) {
        break missingId;
      }

      id = R.id.image_view_result;
      ImageView imageViewResult = ViewBindings.findChildViewById(rootView, id);
      if (imageViewResult == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      View layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_check;
      View layoutCheck = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheck == null) {
        break missingId;
      }

      id = R.id.layout_guide;
      View layoutGuide = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuide == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      View layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layout_result;
      View layoutResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutResult == null) {
        break missingId;
      }

      id = R.id.layout_two_button;
      View layoutTwoButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutTwoButton == null) {
        break missingId;
      }

      id = R.id.text_view_check_result;
      TextView textViewCheckResult = ViewBindings.findChildViewById(rootView, id);
      if (textViewCheckResult == null) {
        break missingId;
      }

      id = R.id.text_view_check_result_sub;
      View textViewCheckResultSub = ViewBindings.findChildViewById(rootView, id);
      if (textViewCheckResultSub == null) {
        break missingId;
      }

      id = R.id.text_view_guide_text;
      TextView textViewGuideText = ViewBindings.findChildViewById(rootView, id);
      if (textViewGuideText == null) {
        break missingId;
      }

      id = R.id.text_view_recording;
      View textViewRecording = ViewBindings.findChildViewById(rootView, id);
      if (textViewRecording == null) {
        break missingId;
      }

      id = R.id.text_view_time_count;
      TextView textViewTimeCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimeCount == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point; the cast of rootView to LinearLayout throws
      // ClassCastException if the root is another view type.
      return new FragmentMicCheckBinding((LinearLayout) rootView, buttonFirst, buttonSecond, buttonSingle, imageViewPlayMotion, imageViewResult, layoutBottom, layoutCheck, layoutGuide, layoutLoading, layoutResult, layoutTwoButton, textViewCheckResult, textViewCheckResultSub, textViewGuideText, textViewRecording, textViewTimeCount);
    }
    // getResourceName turns the numeric id into its package:type/entry form, such as the name of
    // button_second in the example above, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, with the resource name appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
