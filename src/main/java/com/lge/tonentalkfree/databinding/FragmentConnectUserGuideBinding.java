/*
 * Ties the connection user-guide layout to typed view references: a FrameLayout root holding a
 * close container, four dot images, a page container and a ViewPager. inflate builds the view tree
 * and passes it to bind. bind looks up each required child by id, in a fixed order, and either
 * returns the holder or throws an exception that names the first missing id. getRoot exposes the
 * root, and the child views are public final fields.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.lge.tonentalkplus.tonentalkfree.R;

public final class FragmentConnectUserGuideBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout btConnectionUserGuideClose;

  @NonNull
  public final ImageView dot1;

  @NonNull
  public final ImageView dot2;

  @NonNull
  public final ImageView dot3;

  @NonNull
  public final ImageView dot4;

  @NonNull
  public final LinearLayout pageContainer;

  @NonNull
  public final ViewPager viewPager;

  private FragmentConnectUserGuideBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout btConnectionUserGuideClose, @NonNull ImageView dot1,
      @NonNull ImageView dot2, @NonNull ImageView dot3, @NonNull ImageView dot4,
      @NonNull LinearLayout pageContainer, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btConnectionUserGuideClose = btConnectionUserGuideClose;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.dot4 = dot4;
    this.pageContainer = pageContainer;
    this.viewPager = viewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. When attachToParent is true, the addView
    // call below attaches the root, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_connect_user_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectUserGuideBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found. For example, if dot1 and dot2 exist but dot3 does not, the loop stops at dot3 and
    // dot4 is never checked.
    missingId: {
      id = R.id.bt_connection_user_guide_close;
      LinearLayout btConnectionUserGuideClose = ViewBindings.findChildViewById(rootView, id);
      if (btConnectionUserGuideClose == null) {
        break missingId;
      }

      id = R.id.dot1;
      ImageView dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.dot2;
      ImageView dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.dot3;
      ImageView dot3 = ViewBindings.findChildViewById(rootView, id);
      if (dot3 == null) {
        break missingId;
      }

      id = R.id.dot4;
      ImageView dot4 = ViewBindings.findChildViewById(rootView, id);
      if (dot4 == null) {
        break missingId;
      }

      id = R.id.page_container;
      LinearLayout pageContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageContainer == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all seven children were found. Casting the root to FrameLayout throws
      // if the layout's root is another type.
      return new FragmentConnectUserGuideBinding((FrameLayout) rootView, btConnectionUserGuideClose,
          dot1, dot2, dot3, dot4, pageContainer, viewPager);
    }
    // The numeric id is turned into its resource name so the NullPointerException message shows
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
