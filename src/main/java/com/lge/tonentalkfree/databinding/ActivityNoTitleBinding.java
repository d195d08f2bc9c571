/*
 * Plain view binding for a layout whose ConstraintLayout root holds a FrameLayout with id
 * container. inflate() builds the view tree and passes the root to bind(). bind() finds the
 * container or throws, then wraps both views in a new instance that getRoot() exposes.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

public final class ActivityNoTitleBinding {
	private final ConstraintLayout root;
	public final FrameLayout container;
	private ActivityNoTitleBinding(ConstraintLayout root, FrameLayout container) {
		this.root = root;
		this.container = container;
	}
	public ConstraintLayout getRoot() {
		return root;
	}
	public static ActivityNoTitleBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	/**
	 * Inflates with attach false and adds the view itself when asked, so parent must then be
	 * non-null or addView throws NullPointerException.
	 */
	public static ActivityNoTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.activity_no_title, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	public static ActivityNoTitleBinding bind(View rootView) {
		FrameLayout container;
		container = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.container);
		if (container == null) {
			String missingId = rootView.getResources().getResourceName(R.id.container);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The cast throws ClassCastException if the layout root is not a ConstraintLayout.
		return new ActivityNoTitleBinding((ConstraintLayout) rootView, container);
	}
}
