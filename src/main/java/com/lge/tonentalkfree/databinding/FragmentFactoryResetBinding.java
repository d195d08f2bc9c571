/*
 * Gives typed access to the fragment_factory_reset layout's ScrollView root and its confirm
 * button. inflate builds the tree without attaching, adds it to parent on request and passes it to
 * bind. bind finds the button by id and, if it is absent, throws with a message naming
 * button_confirm.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

public final class FragmentFactoryResetBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton buttonConfirm;

  /**
   * Private, so the only way to get a holder is through bind's checked lookup.
   */
  private FragmentFactoryResetBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton buttonConfirm) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFactoryResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_factory_reset, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFactoryResetBinding bind(@NonNull View rootView) {
    // The id is recorded first so a missing view can be reported.
    int id;
    missingId: {
      id = R.id.button_confirm;
      AppCompatButton buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      // The root must be a ScrollView, or the cast throws ClassCastException.
      return new FragmentFactoryResetBinding((ScrollView) rootView, buttonConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
