/*
 * Abstract data-binding base holding the views of a screen with six dot ImageViews, a close
 * button, the LinearLayout around the dots and a ViewPager. A generated subclass finds the views
 * and passes them to the protected constructor, which stores them in public final fields.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class ActivityAppGuideBinding extends ViewDataBinding {
	public final ImageView dot1;
	public final ImageView dot2;
	public final ImageView dot3;
	public final ImageView dot4;
	public final ImageView dot5;
	public final ImageView dot6;
	public final AppCompatImageButton closeButton;
	public final LinearLayout indicatorLayout;
	public final ViewPager viewPager;
	/**
	 * ViewDataBinding receives the component, root and local field count first. The six dot
	 * ImageViews must then come in dot1 to dot6 order, because a swapped pair would still compile.
	 */
	protected ActivityAppGuideBinding(Object bindingComponent, View root, int localFieldCount, ImageView dot1, ImageView dot2, ImageView dot3, ImageView dot4, ImageView dot5, ImageView dot6, AppCompatImageButton closeButton, LinearLayout indicatorLayout, ViewPager viewPager) {
		super(bindingComponent, root, localFieldCount);
		this.dot1 = dot1;
		this.dot2 = dot2;
		this.dot3 = dot3;
		this.dot4 = dot4;
		this.dot5 = dot5;
		this.dot6 = dot6;
		this.closeButton = closeButton;
		this.indicatorLayout = indicatorLayout;
		this.viewPager = viewPager;
	}
}
