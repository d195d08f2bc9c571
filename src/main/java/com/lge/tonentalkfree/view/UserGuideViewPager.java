/*
 * Makes a ViewPager's height fit its tallest page: it measures every attached page at the pager's
 * inner width, then measures itself again with that height fixed.
 */
package com.lge.tonentalkfree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class UserGuideViewPager extends ViewPager {
	
	public UserGuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// adjust the size as on the page size
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int pageWidthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
		int pageWidthSizeSpec = MeasureSpec.makeMeasureSpec(pageWidthSize, mode);
		int pageHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View pageView = getChildAt(i);
			// A height spec of 0 means UNSPECIFIED with size 0, so each page reports its natural
			// height.
			pageView.measure(pageWidthSizeSpec, 0);
			
			int pageTmpHeight = pageView.getMeasuredHeight();
			if (pageTmpHeight > pageHeight) {
				pageHeight = pageTmpHeight;
			}
		}
		
		// If every page measured 0 high, the original height spec is kept; otherwise pages of,
		// say, 200 and 350 px give an EXACTLY 350 px spec.
		if (pageHeight != 0) {
			mode = MeasureSpec.EXACTLY;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, mode);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
