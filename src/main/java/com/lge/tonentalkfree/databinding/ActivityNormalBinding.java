/*
 * Abstract data-binding base that stores four views from its protected constructor: a back
 * ImageView, a FrameLayout container, a second ImageView and a title TextView. A generated
 * subclass supplies them, and the fields never change afterward.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityNormalBinding extends ViewDataBinding {
	public final ImageView back;
	public final FrameLayout container;
	public final ImageView dolbyLogo;
	public final TextView titleText;
	protected ActivityNormalBinding(Object bindingComponent, View root, int localFieldCount, ImageView back, FrameLayout container, ImageView dolbyLogo, TextView titleText) {
		super(bindingComponent, root, localFieldCount);
		this.back = back;
		this.container = container;
		this.dolbyLogo = dolbyLogo;
		this.titleText = titleText;
	}
}
