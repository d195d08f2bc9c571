/*
 * Draws a translucent thumb whose position maps the NestedScrollView's scroll offset onto this
 * view's height, and maps touches back to an offset. setScrollView must be called first; until
 * then scrollRange is 0, so nothing is drawn and touches are not consumed.
 */
package com.lge.tonentalkfree.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * A fast-scroll thumb beside a NestedScrollView: the thumb follows the scroll position, and
 * dragging it scrolls the view to the matching place.
 */
public class ScrollViewFastScroller extends View {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NestedScrollView scrollView;

    public ScrollViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(0x80000000);
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
        // Every scroll redraws the thumb; this replaces any scroll listener set on that view
        // before.
        scrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> invalidate());
    }

    private int scrollRange() {
        if (scrollView == null || scrollView.getChildCount() == 0) {
            return 0;
        }
        // Content height minus viewport: a 3000 child in a 1000 view gives 2000; shorter content
        // clamps to 0.
        return Math.max(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
    }

    private int thumbHeight() {
        return Math.max(getHeight() / 8, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int range = scrollRange();
        if (range == 0) {
            return;
        }
        // The top travels from 0 to height minus thumb: with height 800 (thumb 100), scrollY 1000
        // of 2000 gives 350.
        float top = (getHeight() - thumbHeight()) * scrollView.getScrollY() / (float) range;
        canvas.drawRect(0, top, getWidth(), top + thumbHeight(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int range = scrollRange();
        if (range == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Touch y is divided by that same track and clamped to 0..1: y 350 on a 700 track
            // gives 0.5, scrolling to 1000.
            float fraction = Math.max(0f, Math.min(1f, event.getY() / Math.max(1, getHeight() - thumbHeight())));
            scrollView.scrollTo(0, Math.round(fraction * range));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
