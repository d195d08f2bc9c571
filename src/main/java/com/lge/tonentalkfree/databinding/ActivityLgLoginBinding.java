/*
 * Abstract data-binding base holding one WebView, which the protected constructor stores after
 * passing the component, root and field count up.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityLgLoginBinding extends ViewDataBinding {
	public final WebView webView;
	protected ActivityLgLoginBinding(Object bindingComponent, View root, int localFieldCount, WebView webView) {
		super(bindingComponent, root, localFieldCount);
		this.webView = webView;
	}
}
