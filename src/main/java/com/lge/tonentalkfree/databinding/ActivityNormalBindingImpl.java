/*
 * Concrete data binding for a layout with a LinearLayout root containing a back ImageView, a title
 * TextView, a second ImageView and a FrameLayout container. mapBindings fills a five-slot array
 * from viewIdToIndex, the private constructor reorders the slots into the superclass argument
 * order, and markDirtyAndRebind schedules the first pass. executeBindings has no expressions and
 * only clears dirtyFlags.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ActivityNormalBindingImpl extends ActivityNormalBinding {
	private static final SparseIntArray viewIdToIndex;
	static {
		viewIdToIndex = new SparseIntArray();
		viewIdToIndex.put(R.id.back, 1);
		viewIdToIndex.put(R.id.textView_title, 2);
		viewIdToIndex.put(R.id.imageView_dolby_logo, 3);
		viewIdToIndex.put(R.id.container, 4);
	}
	private final LinearLayout rootLayout;
	/**
	 * -1 keeps hasPendingBindings() true until executeBindings() has run once.
	 */
	private long dirtyFlags = -1L;
	public ActivityNormalBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdToIndex));
	}
	private ActivityNormalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The argument order is back, container, logo, title, so the slots are passed as 1, 4, 3,
		// 2 rather than in index order.
		super(bindingComponent, root, 0, (ImageView) bindings[1], (FrameLayout) bindings[4], (ImageView) bindings[3], (TextView) bindings[2]);
		this.rootLayout = (LinearLayout) bindings[0];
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
	 * Sets the flag while holding the lock and calls requestRebind() after releasing it;
	 * invalidateAll() delegates here.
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
		return false;
	}
}
