/*
 * Concrete data binding for a layout whose ConstraintLayout root holds one WebView. mapBindings
 * fills a two-slot array, with the root in slot 0 and the WebView from R.id.web_view_login in slot
 * 1. The private constructor hands the WebView to the superclass, then schedules a first pass with
 * markDirtyAndRebind.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ActivityLgLoginBindingImpl extends ActivityLgLoginBinding {
	private static final SparseIntArray viewIdToIndex;
	static {
		viewIdToIndex = new SparseIntArray();
		viewIdToIndex.put(R.id.web_view_login, 1);
	}
	private final ConstraintLayout rootLayout;
	/**
	 * -1 marks every bit dirty, so hasPendingBindings() stays true until executeBindings() resets it to 0.
	 */
	private long dirtyFlags = -1L;
	public ActivityLgLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIdToIndex));
	}
	private ActivityLgLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (WebView) bindings[1]);
		this.rootLayout = (ConstraintLayout) bindings[0];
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
	 * Marks the binding dirty under the lock, then requests the rebind outside it; invalidateAll()
	 * goes through the same path.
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
		// No variables are declared, so the call is reported as not handled.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
