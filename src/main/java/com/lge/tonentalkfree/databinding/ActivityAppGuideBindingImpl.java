/*
 * Concrete data binding for a layout with a FrameLayout root, six dot ImageViews in an indicator
 * row, a close button and a ViewPager. The public constructor has mapBindings collect the views
 * into a 10-slot array through viewIdToIndex. The private constructor casts the slots into the
 * superclass fields, and markDirtyAndRebind then schedules a pass. The layout has no variables or
 * observed fields, so executeBindings only clears dirtyFlags.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ActivityAppGuideBindingImpl extends ActivityAppGuideBinding {
	/**
	 * Maps each layout id to an array slot, leaving slot 0 for the root; for example, R.id.dot1
	 * maps to 2, so bindings[2] becomes the dot1 field.
	 */
	private static final SparseIntArray viewIdToIndex;
	static {
		viewIdToIndex = new SparseIntArray();
		viewIdToIndex.put(R.id.layout_indicator, 1);
		viewIdToIndex.put(R.id.dot1, 2);
		viewIdToIndex.put(R.id.dot2, 3);
		viewIdToIndex.put(R.id.dot3, 4);
		viewIdToIndex.put(R.id.dot4, 5);
		viewIdToIndex.put(R.id.dot5, 6);
		viewIdToIndex.put(R.id.dot6, 7);
		viewIdToIndex.put(R.id.imageButton_close, 8);
		viewIdToIndex.put(R.id.view_pager, 9);
	}
	private final FrameLayout rootLayout;
	/**
	 * -1 has every bit set, so hasPendingBindings() reports true until executeBindings() clears it.
	 */
	private long dirtyFlags = -1L;
	public ActivityAppGuideBindingImpl(DataBindingComponent bindingComponent, View root) {
		// The count 10 is the nine mapped ids plus the root slot.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, viewIdToIndex));
	}
	private ActivityAppGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[3], (ImageView) bindings[4], (ImageView) bindings[5], (ImageView) bindings[6], (ImageView) bindings[7], (AppCompatImageButton) bindings[8], (LinearLayout) bindings[1], (ViewPager) bindings[9]);
		this.rootLayout = (FrameLayout) bindings[0];
		// Clears the tag mapBindings used to place the root in slot 0, and setRootTag then
		// attaches this binding to root.
		this.rootLayout.setTag(null);
		setRootTag(root);
		markDirtyAndRebind();
	}
	@Override
	protected void executeBindings() {
		synchronized (this) {
			dirtyFlags = 0;
		}
	}
	/**
	 * The flag is set while the lock is held, and requestRebind() runs after the lock is released.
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
		// No layout variables exist, so every variableId is reported as not handled.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
