/*
 * Ties the first connection sub-screen layout, a NestedScrollView root with one guide button, to a
 * typed holder. inflate builds the view tree and calls bind. bind either finds the button by id
 * and wraps it or throws an exception naming the missing id.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

public final class FragmentConnectionSub1Binding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton buttonConnectionGuide;

  private FragmentConnectionSub1Binding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton buttonConnectionGuide) {
    this.rootView = rootView;
    this.buttonConnectionGuide = buttonConnectionGuide;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectionSub1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_connection_sub_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectionSub1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_connection_guide;
      AppCompatButton buttonConnectionGuide = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnectionGuide == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, or this cast throws.
      return new FragmentConnectionSub1Binding((NestedScrollView) rootView, buttonConnectionGuide);
    }
    // Reached only when button_connection_guide is not found; its resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
