/*
 * Gives typed access to six views of the voice sub-screen 1 layout: two buttons, a state image, a
 * container, a loading bar and a label. inflate creates the tree from
 * R.layout.fragment_voice_sub_1 and always ends in bind. bind finds each view by id in a fixed
 * order and returns an immutable holder, or throws naming the first id it could not find.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

public final class FragmentVoiceSub1Binding {
  private final ScrollView rootView;

  public final AppCompatButton buttonBluetoothCheck;

  public final AppCompatButton buttonSolutionGuide;

  public final ImageView imageViewBluetoothCheckState;

  public final RelativeLayout layoutBluetoothCheck;

  public final ProgressBar progressLoading;

  public final TextView textViewBluetoothCheck;

  /**
   * Private, so only bind constructs it, after every view has passed its null check.
   */
  private FragmentVoiceSub1Binding(ScrollView rootView,
      AppCompatButton buttonBluetoothCheck, AppCompatButton buttonSolutionGuide,
      ImageView imageViewBluetoothCheckState, RelativeLayout layoutBluetoothCheck,
      ProgressBar progressLoading, TextView textViewBluetoothCheck) {
    this.rootView = rootView;
    this.buttonBluetoothCheck = buttonBluetoothCheck;
    this.buttonSolutionGuide = buttonSolutionGuide;
    this.imageViewBluetoothCheckState = imageViewBluetoothCheckState;
    this.layoutBluetoothCheck = layoutBluetoothCheck;
    this.progressLoading = progressLoading;
    this.textViewBluetoothCheck = textViewBluetoothCheck;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because it receives addView. Either way,
   * the inflated root, not the parent, goes to bind.
   */
  public static FragmentVoiceSub1Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching still lets the parent supply the root's layout params.
    View root = inflater.inflate(R.layout.fragment_voice_sub_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentVoiceSub1Binding bind(View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // id is assigned before each lookup, so leaving the block by break keeps the failing id. For
    // example, if both buttons are found but imageView_bluetooth_check_state is not, the third
    // check breaks and the last three lookups are skipped.
    missingId: {
      id = R.id.button_bluetooth_check;
      AppCompatButton buttonBluetoothCheck = ViewBindings.findChildViewById(rootView, id);
      if (buttonBluetoothCheck == null) {
        break missingId;
      }

      id = R.id.button_solution_guide;
      AppCompatButton buttonSolutionGuide = ViewBindings.findChildViewById(rootView, id);
      if (buttonSolutionGuide == null) {
        break missingId;
      }

      id = R.id.imageView_bluetooth_check_state;
      ImageView imageViewBluetoothCheckState = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBluetoothCheckState == null) {
        break missingId;
      }

      id = R.id.layout_bluetooth_check;
      RelativeLayout layoutBluetoothCheck = ViewBindings.findChildViewById(rootView, id);
      if (layoutBluetoothCheck == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.textView_bluetooth_check;
      TextView textViewBluetoothCheck = ViewBindings.findChildViewById(rootView, id);
      if (textViewBluetoothCheck == null) {
        break missingId;
      }

      // Reached only after all six views were found. The root must be a ScrollView, or this cast
      // throws ClassCastException.
      return new FragmentVoiceSub1Binding((ScrollView) rootView, buttonBluetoothCheck,
          buttonSolutionGuide, imageViewBluetoothCheckState, layoutBluetoothCheck, progressLoading,
          textViewBluetoothCheck);
    }
    // The numeric id becomes its package:type/entry name for the message. In the example above,
    // the name ends in id/imageView_bluetooth_check_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
