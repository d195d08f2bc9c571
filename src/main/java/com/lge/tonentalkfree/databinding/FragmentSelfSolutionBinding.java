/*
 * Holds typed references to the twelve views of the self-solution layout: four containers, four
 * lists and four labels. inflate builds the tree from R.layout.fragment_self_solution, optionally
 * adds it to a parent, and passes the root to bind. bind looks up each child view by id in a fixed
 * order, then either builds an immutable holder or throws. The holder's fields point at views that
 * sit under the root returned by getRoot.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

public final class FragmentSelfSolutionBinding {
  /**
   * Typed as NestedScrollView because bind casts the supplied root to that class. It is reached
   * only through getRoot.
   */
  private final NestedScrollView rootView;

  public final LinearLayout layoutCharge;

  public final LinearLayout layoutConnection;

  public final LinearLayout layoutFunction;

  public final LinearLayout layoutVoice;

  public final RecyclerView recyclerViewCharge;

  public final RecyclerView recyclerViewConnection;

  public final RecyclerView recyclerViewFunction;

  public final RecyclerView recyclerViewVoice;

  public final TextView textViewCharge;

  public final TextView textViewConnection;

  public final TextView textViewFunction;

  public final TextView textViewVoice;

  /**
   * Private, so instances come only from bind, which has already checked every view argument for
   * null.
   */
  private FragmentSelfSolutionBinding(NestedScrollView rootView,
      LinearLayout layoutCharge, LinearLayout layoutConnection,
      LinearLayout layoutFunction, LinearLayout layoutVoice,
      RecyclerView recyclerViewCharge, RecyclerView recyclerViewConnection,
      RecyclerView recyclerViewFunction, RecyclerView recyclerViewVoice,
      TextView textViewCharge, TextView textViewConnection,
      TextView textViewFunction, TextView textViewVoice) {
    this.rootView = rootView;
    this.layoutCharge = layoutCharge;
    this.layoutConnection = layoutConnection;
    this.layoutFunction = layoutFunction;
    this.layoutVoice = layoutVoice;
    this.recyclerViewCharge = recyclerViewCharge;
    this.recyclerViewConnection = recyclerViewConnection;
    this.recyclerViewFunction = recyclerViewFunction;
    this.recyclerViewVoice = recyclerViewVoice;
    this.textViewCharge = textViewCharge;
    this.textViewConnection = textViewConnection;
    this.textViewFunction = textViewFunction;
    this.textViewVoice = textViewVoice;
  }

  /**
   * Returns the outermost view of the layout. All twelve public fields were found beneath it.
   */
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because the true branch calls
   * parent.addView.
   */
  public static FragmentSelfSolutionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply the root's layout params.
    // The inflated root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.fragment_self_solution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated root. The root must be a NestedScrollView, or the cast before
   * construction throws ClassCastException.
   */
  public static FragmentSelfSolutionBinding bind(View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that failed.
    // For example, if layout_charge, layout_connection and layout_function are found but
    // layout_voice is not, the fourth check breaks with id equal to R.id.layout_voice and the
    // other eight lookups never run.
    missingId: {
      id = R.id.layout_charge;
      LinearLayout layoutCharge = ViewBindings.findChildViewById(rootView, id);
      if (layoutCharge == null) {
        break missingId;
      }

      id = R.id.layout_connection;
      LinearLayout layoutConnection = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnection == null) {
        break missingId;
      }

      id = R.id.layout_function;
      LinearLayout layoutFunction = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunction == null) {
        break missingId;
      }

      id = R.id.layout_voice;
      LinearLayout layoutVoice = ViewBindings.findChildViewById(rootView, id);
      if (layoutVoice == null) {
        break missingId;
      }

      id = R.id.recycler_view_charge;
      RecyclerView recyclerViewCharge = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCharge == null) {
        break missingId;
      }

      id = R.id.recycler_view_connection;
      RecyclerView recyclerViewConnection = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewConnection == null) {
        break missingId;
      }

      id = R.id.recycler_view_function;
      RecyclerView recyclerViewFunction = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFunction == null) {
        break missingId;
      }

      id = R.id.recycler_view_voice;
      RecyclerView recyclerViewVoice = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVoice == null) {
        break missingId;
      }

      id = R.id.textView_charge;
      TextView textViewCharge = ViewBindings.findChildViewById(rootView, id);
      if (textViewCharge == null) {
        break missingId;
      }

      id = R.id.textView_connetion;
      TextView textViewConnection = ViewBindings.findChildViewById(rootView, id);
      if (textViewConnection == null) {
        break missingId;
      }

      id = R.id.textView_function;
      TextView textViewFunction = ViewBindings.findChildViewById(rootView, id);
      if (textViewFunction == null) {
        break missingId;
      }

      id = R.id.textView_voice;
      TextView textViewVoice = ViewBindings.findChildViewById(rootView, id);
      if (textViewVoice == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned views.
      return new FragmentSelfSolutionBinding((NestedScrollView) rootView, layoutCharge,
          layoutConnection, layoutFunction, layoutVoice, recyclerViewCharge, recyclerViewConnection,
          recyclerViewFunction, recyclerViewVoice, textViewCharge, textViewConnection,
          textViewFunction, textViewVoice);
    }
    // getResourceName turns the numeric id into its package:type/entry name. In the example above,
    // the message ends in id/layout_voice rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
