/*
 * Gives typed access to eight views of the fragment_connection_sub_2 layout under its ScrollView
 * root: a factory reset guide button, an earbuds image, and a battery container, icon and percent
 * text for each of left and right. inflate builds the tree and passes it to bind. bind looks each
 * child up by id in a fixed order and either builds the holder or throws on the first id it cannot
 * find. The fields are final and set once, so a holder keeps pointing at the tree it was bound to,
 * which callers reach through getRoot.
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

public final class FragmentConnectionSub2Binding {
  /**
   * Root of the bound tree; it is private and reached only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton buttonFactoryResetGuide;

  @NonNull
  public final ImageView earbudsImage;

  @NonNull
  public final LinearLayout leftBatteryContainer;

  @NonNull
  public final ImageView leftBatteryIcon;

  @NonNull
  public final TextView leftBatteryPercent;

  @NonNull
  public final LinearLayout rightBatteryContainer;

  @NonNull
  public final ImageView rightBatteryIcon;

  @NonNull
  public final TextView rightBatteryPercent;

  /**
   * Private, so holders come only from bind, after each of the eight lookups has returned a
   * non-null view.
   */
  private FragmentConnectionSub2Binding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton buttonFactoryResetGuide, @NonNull ImageView earbudsImage,
      @NonNull LinearLayout leftBatteryContainer, @NonNull ImageView leftBatteryIcon,
      @NonNull TextView leftBatteryPercent, @NonNull LinearLayout rightBatteryContainer,
      @NonNull ImageView rightBatteryIcon, @NonNull TextView rightBatteryPercent) {
    this.rootView = rootView;
    this.buttonFactoryResetGuide = buttonFactoryResetGuide;
    this.earbudsImage = earbudsImage;
    this.leftBatteryContainer = leftBatteryContainer;
    this.leftBatteryIcon = leftBatteryIcon;
    this.leftBatteryPercent = leftBatteryPercent;
    this.rightBatteryContainer = rightBatteryContainer;
    this.rightBatteryIcon = rightBatteryIcon;
    this.rightBatteryPercent = rightBatteryPercent;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. When it
   * is false, parent may be null and the root is returned detached.
   */
  @NonNull
  public static FragmentConnectionSub2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root instead of parent, which is the view bind
    // needs; attaching is then done separately by addView.
    View root = inflater.inflate(R.layout.fragment_connection_sub_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectionSub2Binding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported.
    int id;
    // Leaving this labeled block by break skips the return and lands on the throw, so the holder
    // is built only once all eight lookups have found a view.
    missingId: {
      id = R.id.button_factory_reset_guide;
      AppCompatButton buttonFactoryResetGuide = ViewBindings.findChildViewById(rootView, id);
      if (buttonFactoryResetGuide == null) {
        break missingId;
      }

      id = R.id.earbuds_image;
      ImageView earbudsImage = ViewBindings.findChildViewById(rootView, id);
      if (earbudsImage == null) {
        break missingId;
      }

      id = R.id.left_battery_container;
      LinearLayout leftBatteryContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftBatteryContainer == null) {
        break missingId;
      }

      id = R.id.left_battery_icon;
      ImageView leftBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftBatteryIcon == null) {
        break missingId;
      }

      id = R.id.left_battery_percent;
      TextView leftBatteryPercent = ViewBindings.findChildViewById(rootView, id);
      if (leftBatteryPercent == null) {
        break missingId;
      }

      id = R.id.right_battery_container;
      LinearLayout rightBatteryContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightBatteryContainer == null) {
        break missingId;
      }

      id = R.id.right_battery_icon;
      ImageView rightBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightBatteryIcon == null) {
        break missingId;
      }

      id = R.id.right_battery_percent;
      TextView rightBatteryPercent = ViewBindings.findChildViewById(rootView, id);
      if (rightBatteryPercent == null) {
        break missingId;
      }

      // The cast expects rootView to be the layout's ScrollView root; a root of any other type
      // throws ClassCastException here.
      return new FragmentConnectionSub2Binding((ScrollView) rootView, buttonFactoryResetGuide,
          earbudsImage, leftBatteryContainer, leftBatteryIcon, leftBatteryPercent,
          rightBatteryContainer, rightBatteryIcon, rightBatteryPercent);
    }
    // id still holds the lookup that failed. For example, if only the left battery icon is absent,
    // the message names the left_battery_icon resource, and the views already found are dropped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
