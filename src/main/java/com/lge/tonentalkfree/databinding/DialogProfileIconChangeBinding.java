/*
 * Holds the profile-icon dialog's icon RecyclerView and positive text view as public final fields,
 * each assigned once by the protected constructor from views that a subclass finds in the inflated
 * layout.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the dialog_profile_icon_change binding: the views the screen uses. */
public abstract class DialogProfileIconChangeBinding extends ViewDataBinding {
  public final androidx.recyclerview.widget.RecyclerView iconRecyclerView;

  public final android.view.View positiveText;

  protected DialogProfileIconChangeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView iconRecyclerView,
      android.view.View positiveText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconRecyclerView = iconRecyclerView;
    this.positiveText = positiveText;
  }
}
