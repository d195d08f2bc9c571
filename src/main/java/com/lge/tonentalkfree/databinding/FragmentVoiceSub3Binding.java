/*
 * Gives typed access to five views of the voice sub-screen 3 layout: two cleaning images, the two
 * containers holding them, and a title. inflate builds the tree from R.layout.fragment_voice_sub_3
 * and passes the root to bind. bind verifies the ids in a fixed order and returns an immutable
 * holder, or throws for the first one absent.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

public final class FragmentVoiceSub3Binding {
  private final ScrollView rootView;

  public final ImageView imageViewEarbudCleaning;

  public final ImageView imageViewEarbudCleaningT90s;

  public final LinearLayout layoutCleaning;

  public final LinearLayout layoutCleaningT90s;

  public final TextView textViewTitle;

  /**
   * Private, so only bind creates instances, after confirming each of the five views exists.
   */
  private FragmentVoiceSub3Binding(ScrollView rootView,
      ImageView imageViewEarbudCleaning, ImageView imageViewEarbudCleaningT90s,
      LinearLayout layoutCleaning, LinearLayout layoutCleaningT90s,
      TextView textViewTitle) {
    this.rootView = rootView;
    this.imageViewEarbudCleaning = imageViewEarbudCleaning;
    this.imageViewEarbudCleaningT90s = imageViewEarbudCleaningT90s;
    this.layoutCleaning = layoutCleaning;
    this.layoutCleaningT90s = layoutCleaningT90s;
    this.textViewTitle = textViewTitle;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true needs a non-null parent, because the view is added to it.
   */
  public static FragmentVoiceSub3Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent supply layout params while bind still
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_voice_sub_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentVoiceSub3Binding bind(View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // id always holds the id of the lookup in progress, so a break reports the right view. For
    // example, if both images are found but layout_cleaning is missing, the third check breaks and
    // layout_cleaning_t90s and textView_title are never looked up.
    missingId: {
      id = R.id.imageView_earbud_cleaning;
      ImageView imageViewEarbudCleaning = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEarbudCleaning == null) {
        break missingId;
      }

      id = R.id.imageView_earbud_cleaning_t90s;
      ImageView imageViewEarbudCleaningT90s = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEarbudCleaningT90s == null) {
        break missingId;
      }

      id = R.id.layout_cleaning;
      LinearLayout layoutCleaning = ViewBindings.findChildViewById(rootView, id);
      if (layoutCleaning == null) {
        break missingId;
      }

      id = R.id.layout_cleaning_t90s;
      LinearLayout layoutCleaningT90s = ViewBindings.findChildViewById(rootView, id);
      if (layoutCleaningT90s == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only when all five views were found. A root that is not a ScrollView makes this
      // cast throw ClassCastException.
      return new FragmentVoiceSub3Binding((ScrollView) rootView, imageViewEarbudCleaning,
          imageViewEarbudCleaningT90s, layoutCleaning, layoutCleaningT90s, textViewTitle);
    }
    // The id is rendered as package:type/entry. In the example above, the message ends in
    // id/layout_cleaning.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
