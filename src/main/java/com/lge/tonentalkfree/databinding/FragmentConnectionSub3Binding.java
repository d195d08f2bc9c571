/*
 * Gives typed access to six views of the fragment_connection_sub_3 layout under its ScrollView
 * root: a factory reset guide button, two pnw images, the plug-and-wireless and connect-state
 * layouts, and a connect-state text. inflate creates the tree and hands it to bind. bind checks
 * each id in the order the fields are listed and returns a holder only if every one is found;
 * otherwise it throws, naming the first id that was missing.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

public final class FragmentConnectionSub3Binding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton buttonFactoryResetGuide;

  @NonNull
  public final ImageView imageViewPnw;

  @NonNull
  public final ImageView imageViewPnwDisconnectIcon;

  @NonNull
  public final LinearLayout layoutPlugAndWireless;

  @NonNull
  public final LinearLayout layoutPnwConnectState;

  @NonNull
  public final TextView textViewPnwConnectState;

  /**
   * Reachable only from bind, so every argument has already passed its null check.
   */
  private FragmentConnectionSub3Binding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton buttonFactoryResetGuide, @NonNull ImageView imageViewPnw,
      @NonNull ImageView imageViewPnwDisconnectIcon, @NonNull LinearLayout layoutPlugAndWireless,
      @NonNull LinearLayout layoutPnwConnectState, @NonNull TextView textViewPnwConnectState) {
    this.rootView = rootView;
    this.buttonFactoryResetGuide = buttonFactoryResetGuide;
    this.imageViewPnw = imageViewPnw;
    this.imageViewPnwDisconnectIcon = imageViewPnwDisconnectIcon;
    this.layoutPlugAndWireless = layoutPlugAndWireless;
    this.layoutPnwConnectState = layoutPnwConnectState;
    this.textViewPnwConnectState = textViewPnwConnectState;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, then adds the root to parent only when asked; parent must be
   * non-null in that case because addView is called on it.
   */
  @NonNull
  public static FragmentConnectionSub3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_connection_sub_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the ScrollView root of fragment_connection_sub_3, whether produced by inflate or
   * inflated separately by the caller.
   */
  @NonNull
  public static FragmentConnectionSub3Binding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported.
    int id;
    // The six lookups share one exit: any break skips the constructor call and reaches the throw.
    missingId: {
      id = R.id.button_factory_reset_guide;
      AppCompatButton buttonFactoryResetGuide = ViewBindings.findChildViewById(rootView, id);
      if (buttonFactoryResetGuide == null) {
        break missingId;
      }

      id = R.id.imageView_pnw;
      ImageView imageViewPnw = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPnw == null) {
        break missingId;
      }

      id = R.id.imageView_pnw_disconnect_icon;
      ImageView imageViewPnwDisconnectIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPnwDisconnectIcon == null) {
        break missingId;
      }

      id = R.id.layout_plug_and_wireless;
      LinearLayout layoutPlugAndWireless = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlugAndWireless == null) {
        break missingId;
      }

      id = R.id.layout_pnw_connect_state;
      LinearLayout layoutPnwConnectState = ViewBindings.findChildViewById(rootView, id);
      if (layoutPnwConnectState == null) {
        break missingId;
      }

      id = R.id.textView_pnw_connect_state;
      TextView textViewPnwConnectState = ViewBindings.findChildViewById(rootView, id);
      if (textViewPnwConnectState == null) {
        break missingId;
      }

      // Reached only when all six views were found; the ScrollView cast throws ClassCastException
      // for any other root type.
      return new FragmentConnectionSub3Binding((ScrollView) rootView, buttonFactoryResetGuide,
          imageViewPnw, imageViewPnwDisconnectIcon, layoutPlugAndWireless, layoutPnwConnectState,
          textViewPnwConnectState);
    }
    // id is the lookup that broke out, such as imageView_pnw when only the button exists, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
