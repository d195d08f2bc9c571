/*
 * Paints a horizontal divider drawable between the visible rows of a RecyclerView, spanning the
 * list's width inside its left and right padding.
 */
package com.lge.tonentalkfree.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 리스트에 구분선을 만들 떄 사용
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Drawable divider;
	
	/**
	 * 생성자
	 * @param divider	구분선을 그릴 drawable
	 */
	public CustomDividerItemDecoration(Drawable divider) {
		this.divider = divider;
	}
	
	@Override
	public void onDraw(Canvas c, RecyclerView parent,
					   RecyclerView.State state) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		final int childCount = parent.getChildCount();
		// The loop stops before the last visible child, so no line is drawn under it; with zero or
		// one child it does not run at all.
		for (int i = 0; i <= childCount - 2; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params =
					(RecyclerView.LayoutParams) child.getLayoutParams();
			// Each divider starts just below the child's bottom margin and is as tall as the
			// drawable's intrinsic height.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}
}
