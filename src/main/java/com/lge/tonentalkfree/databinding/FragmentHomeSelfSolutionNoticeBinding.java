/*
 * Gives typed access to the fragment_home_self_solution_notice layout: its LinearLayout root, two
 * text views and a title. inflate builds the tree and passes it to bind, and bind also wraps a
 * tree built elsewhere. bind looks up each required child in turn and builds the binding only when
 * all three are found.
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

/** View binding for fragment_home_self_solution_notice. */
public final class FragmentHomeSelfSolutionNoticeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View textViewDoNotShowAgain;

  @NonNull
  public final View textViewSeeMoreDetail;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private so instances come only from bind, after every view has been found.
   */
  private FragmentHomeSelfSolutionNoticeBinding(@NonNull LinearLayout rootView, @NonNull View textViewDoNotShowAgain, @NonNull View textViewSeeMoreDetail, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.textViewDoNotShowAgain = textViewDoNotShowAgain;
    this.textViewSeeMoreDetail = textViewSeeMoreDetail;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeSelfSolutionNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeSelfSolutionNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout params. Attaching is done by
    // addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_self_solution_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeSelfSolutionNoticeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first missing view breaks out with id still holding its
    // resource id, so the message names that view.
    missingId: {
      id = R.id.text_view_do_not_show_again;
      View textViewDoNotShowAgain = ViewBindings.findChildViewById(rootView, id);
      if (textViewDoNotShowAgain == null) {
        break missingId;
      }

      id = R.id.text_view_see_more_detail;
      View textViewSeeMoreDetail = ViewBindings.findChildViewById(rootView, id);
      if (textViewSeeMoreDetail == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new FragmentHomeSelfSolutionNoticeBinding((LinearLayout) rootView, textViewDoNotShowAgain, textViewSeeMoreDetail, textViewTitle);
    }
    // getResourceName turns the id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
