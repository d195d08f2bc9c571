/*
 * Holds seventeen public final view references for a scrolling layout. These include a
 * NestedScrollView with the app's ScrollViewFastScroller, a button, an image, a Space, layout
 * containers and eight numbered TextViews. A generated subclass finds the views and passes them in
 * through the protected constructor, and nothing else in the class changes them.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.lge.tonentalkfree.widget.ScrollViewFastScroller;

public abstract class ActivityTermsOfUseBinding extends ViewDataBinding {
	public final ImageView imageView;
	public final Button button;
	public final ScrollViewFastScroller fastScroller;
	public final LinearLayout linearLayout;
	public final RelativeLayout relativeLayout;
	public final LinearLayout linearLayout2;
	public final LinearLayout linearLayout3;
	public final NestedScrollView scrollView;
	public final Space space;
	public final TextView textView1;
	public final TextView textView2;
	public final TextView textView3;
	public final TextView textView4;
	public final TextView textView5;
	public final TextView textView6;
	public final TextView textView7;
	public final TextView textView8;
	/**
	 * ViewDataBinding gets the component, root and local field count first; the views are then
	 * stored exactly as passed, with no null check. Eight TextView and three LinearLayout
	 * parameters share types, so swapped arguments compile but point fields at the wrong views.
	 */
	protected ActivityTermsOfUseBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView, Button button, ScrollViewFastScroller fastScroller, LinearLayout linearLayout, RelativeLayout relativeLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, NestedScrollView scrollView, Space space, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8) {
		super(bindingComponent, root, localFieldCount);
		this.imageView = imageView;
		this.button = button;
		this.fastScroller = fastScroller;
		this.linearLayout = linearLayout;
		this.relativeLayout = relativeLayout;
		this.linearLayout2 = linearLayout2;
		this.linearLayout3 = linearLayout3;
		this.scrollView = scrollView;
		this.space = space;
		this.textView1 = textView1;
		this.textView2 = textView2;
		this.textView3 = textView3;
		this.textView4 = textView4;
		this.textView5 = textView5;
		this.textView6 = textView6;
		this.textView7 = textView7;
		this.textView8 = textView8;
	}
}
