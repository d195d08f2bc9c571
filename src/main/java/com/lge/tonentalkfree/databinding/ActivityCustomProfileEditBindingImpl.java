/*
 * Concrete data binding for a layout with a ConstraintLayout root holding a title bar, a notice
 * area, and a scrolling body. The body contains a name field, warning text, an icon image with its
 * edit button, a RecyclerView and a save button. mapBindings gathers the views into a 14-slot
 * array keyed by viewIdToIndex, and the private constructor casts them into the superclass fields
 * before calling markDirtyAndRebind. With no variables or observables, a binding pass just resets
 * dirtyFlags to 0.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ActivityCustomProfileEditBindingImpl extends ActivityCustomProfileEditBinding {
	/**
	 * Slot numbers are array indices, not argument positions. R.id.button_profile_save maps to 13,
	 * and bindings[13] is passed as saveButton, the third view argument.
	 */
	private static final SparseIntArray viewIdToIndex;
	static {
		viewIdToIndex = new SparseIntArray();
		viewIdToIndex.put(R.id.layout_title, 1);
		viewIdToIndex.put(R.id.back, 2);
		viewIdToIndex.put(R.id.textView_title, 3);
		viewIdToIndex.put(R.id.layout_notice, 4);
		viewIdToIndex.put(R.id.layout_main, 5);
		viewIdToIndex.put(R.id.layout_top, 6);
		viewIdToIndex.put(R.id.layout_name, 7);
		viewIdToIndex.put(R.id.imageView_icon, 8);
		viewIdToIndex.put(R.id.editText_name, 9);
		viewIdToIndex.put(R.id.textView_name_edit_warning, 10);
		viewIdToIndex.put(R.id.button_icon_edit, 11);
		viewIdToIndex.put(R.id.recycler_view_property, 12);
		viewIdToIndex.put(R.id.button_profile_save, 13);
	}
	private final ConstraintLayout rootLayout;
	/**
	 * Starts at -1, so every bit reads dirty and hasPendingBindings() returns true before the first executeBindings().
	 */
	private long dirtyFlags = -1L;
	public ActivityCustomProfileEditBindingImpl(DataBindingComponent bindingComponent, View root) {
		// 14 is the thirteen mapped ids plus slot 0, which holds the root layout.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, viewIdToIndex));
	}
	private ActivityCustomProfileEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Each cast must match the view type in the layout, or construction throws
		// ClassCastException.
		super(bindingComponent, root, 0, (ImageView) bindings[2], (AppCompatButton) bindings[11], (AppCompatButton) bindings[13], (EditText) bindings[9], (ImageView) bindings[8], (ScrollView) bindings[5], (LinearLayout) bindings[7], (LinearLayout) bindings[4], (LinearLayout) bindings[1], (LinearLayout) bindings[6], (RecyclerView) bindings[12], (TextView) bindings[10], (TextView) bindings[3]);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		markDirtyAndRebind();
	}
	@Override
	protected void executeBindings() {
		synchronized (this) {
			// There is nothing to bind, so this only marks the binding clean for
			// hasPendingBindings().
			dirtyFlags = 0;
		}
	}
	/**
	 * Sets dirtyFlags to exactly 1 rather than adding a bit, then calls requestRebind() after the lock is
	 * released.
	 */
	public void markDirtyAndRebind() {
		synchronized (this) {
			dirtyFlags = 1;
		}
		requestRebind();
	}
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return dirtyFlags != 0;
		}
	}

	@Override
	public void invalidateAll() {
		markDirtyAndRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are registered (localFieldCount 0), so a change never triggers a
		// rebind.
		return false;
	}
}
