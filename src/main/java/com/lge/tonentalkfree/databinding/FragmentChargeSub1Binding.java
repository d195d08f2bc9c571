/*
 * Ties the charge screen layout to typed view references: a ScrollView root holding an earbuds
 * image, a charging image, a title and a left and a right battery group. Each group is a container
 * with an icon and a percent text. inflate builds the view tree and passes it to bind. bind looks
 * up every required child by id and builds the holder, or throws naming the first id it cannot
 * find. The root is only exposed through getRoot, while the child views are public final fields.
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
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

public final class FragmentChargeSub1Binding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView earbudsImage;

  @NonNull
  public final ImageView imageViewCharging;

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

  @NonNull
  public final TextView textViewTitle;

  private FragmentChargeSub1Binding(@NonNull ScrollView rootView, @NonNull ImageView earbudsImage,
      @NonNull ImageView imageViewCharging, @NonNull LinearLayout leftBatteryContainer,
      @NonNull ImageView leftBatteryIcon, @NonNull TextView leftBatteryPercent,
      @NonNull LinearLayout rightBatteryContainer, @NonNull ImageView rightBatteryIcon,
      @NonNull TextView rightBatteryPercent, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.earbudsImage = earbudsImage;
    this.imageViewCharging = imageViewCharging;
    this.leftBatteryContainer = leftBatteryContainer;
    this.leftBatteryIcon = leftBatteryIcon;
    this.leftBatteryPercent = leftBatteryPercent;
    this.rightBatteryContainer = rightBatteryContainer;
    this.rightBatteryIcon = rightBatteryIcon;
    this.rightBatteryPercent = rightBatteryPercent;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargeSub1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters; attaching, when asked,
    // is done by the addView call below.
    View root = inflater.inflate(R.layout.fragment_charge_sub_1, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargeSub1Binding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a failed lookup it still names the missing
    // view for the error message.
    int id;
    // Lookups run in a fixed order, and the first null breaks out of this labeled block. For
    // example, if earbuds_image is found but imageView_charging is not, the block exits with id
    // set to imageView_charging, and the battery views after it are never looked up.
    missingId: {
      id = R.id.earbuds_image;
      ImageView earbudsImage = ViewBindings.findChildViewById(rootView, id);
      if (earbudsImage == null) {
        break missingId;
      }

      id = R.id.imageView_charging;
      ImageView imageViewCharging = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCharging == null) {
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

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Only reached when all nine children were found. Casting rootView to ScrollView throws if
      // the layout's root is any other type.
      return new FragmentChargeSub1Binding((ScrollView) rootView, earbudsImage, imageViewCharging,
          leftBatteryContainer, leftBatteryIcon, leftBatteryPercent, rightBatteryContainer,
          rightBatteryIcon, rightBatteryPercent, textViewTitle);
    }
    // getResourceName turns the numeric id into a readable name of the form
    // package:id/imageView_charging, which goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
