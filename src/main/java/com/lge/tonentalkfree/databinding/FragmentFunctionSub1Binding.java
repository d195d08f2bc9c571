/*
 * Gives typed access to the fragment_function_sub_1 layout: its LinearLayout root and the fit test
 * button. inflate builds the view tree and hands it to bind, and bind alone wraps a tree built
 * elsewhere. Either way, the required child is checked before an instance exists.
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

/** View binding for fragment_function_sub_1. */
public final class FragmentFunctionSub1Binding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View fitTestButton;

  private FragmentFunctionSub1Binding(@NonNull LinearLayout rootView, @NonNull View fitTestButton) {
    this.rootView = rootView;
    this.fitTestButton = fitTestButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFunctionSub1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFunctionSub1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout params. Attaching happens
    // separately, so attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_function_sub_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFunctionSub1Binding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block with id still set to its resource id, so the error
    // names that view.
    missingId: {
      id = R.id.fit_test_button;
      View fitTestButton = ViewBindings.findChildViewById(rootView, id);
      if (fitTestButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentFunctionSub1Binding((LinearLayout) rootView, fitTestButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
