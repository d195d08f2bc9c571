/*
 * Hosts one VerticalSeekBar as its first child and makes it run along the wrapper's height when
 * the bar reports itself vertical. In that case onMeasure swaps the child's measure specs and its
 * measured size. onSizeChanged then measures the bar with the swapped sizes and places it through
 * rotation and offsets. Otherwise the bar gets the full padded height and is centred horizontally.
 * relayout reapplies the rotated placement at the current size.
 */
package com.lge.sdk.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

/**
 * 자식 Seekbar를 회전시켜 vertical Seekbar 형태를 만들어주는 Layout Wrapper class
 */
public class VerticalSeekBarWrapper extends FrameLayout {

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rotated child 요소의 레이아웃 설정
     * @param w Width
     * @param h Height
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void layoutRotatedChild(int w, int h) {
        // Null when there is no first child or it is not a VerticalSeekBar; nothing is changed
        // then.
        final VerticalSeekBar child = getChildSeekBar();
        if (child != null) {
            final boolean ltrLayout = ViewCompat.B(this) == ViewCompat.LAYOUT_DIRECTION_LTR;

            final int angle = child.getRotationAngle();
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            final int pl = getPaddingLeft();
            final int pr = getPaddingRight();
            final int pt = getPaddingTop();
            final int pb = getPaddingBottom();
            // Width left inside the padding, clamped at 0; for example w 100 with 10 left and
            // right padding gives 80.
            final int avw = Math.max( 0, w - (pl + pr) );
            final int avh = -2;

            // Half the spare width after the child's measured height, which centres the rotated
            // bar across the wrapper; with 80 available and a child 40 tall this is 20.
            final float cHOffset = (avw - childHeight) * 0.5f;
            final float cVOffset = 0;

            final ViewGroup.LayoutParams lp = child.getLayoutParams();
            // The bar's length is the wrapper's padded height, because after rotation its width
            // runs vertically.
            lp.width = Math.max(0, h - (pt + pb));
            lp.height = avh;
            child.setLayoutParams( lp );

            ViewCompat.E0( child, ltrLayout ? 0 : Math.max(0, h - (pt + pb)) );
            ViewCompat.F0( child, cVOffset );

            // Only 90 and 270 are handled; any other angle leaves rotation and offsets as they
            // were.
            switch( angle ) {
                case 90:
                    ViewCompat.G0( child, 90.0f );
                    if( ltrLayout ) {
                        // For 90 in LTR the offset is the child height plus the centring gap, for
                        // example 40 + 20 = 60; the RTL branch mirrors this with the negated gap
                        // and the child width.
                        ViewCompat.K0( child, childHeight + cHOffset );
                        ViewCompat.L0( child, 0 );
                    } else {
                        ViewCompat.K0( child, -cHOffset );
                        ViewCompat.L0( child, childWidth );
                    }
                    break;
                case 270:
                    ViewCompat.G0( child, 270.0f );
                    if( ltrLayout ) {
                        ViewCompat.K0( child, cHOffset );
                        ViewCompat.L0( child, childWidth );
                    } else {
                        ViewCompat.K0( child, -(childHeight + cHOffset) );
                        ViewCompat.L0( child, 0 );
                    }
                    break;
            }
        }
    }

    /**
     * Rotation이 없는 Normal 자식 요소의 레이아웃 설정
     * @param w Width
     * @param h Height
     * @param oldWidth 이전 Width
     * @param oldHeight 이전 Height
     */
    private void layoutHorizontalChild(int w, int h, int oldWidth, int oldHeight) {
        View child = getChildSeekBar();
        if( child != null ) {
            int pl = getPaddingLeft();
            int pr = getPaddingRight();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();
            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            // The first measure, with wrap width and no constraint, gives the bar's natural width,
            // which is used below for centring.
            lp.width  = LayoutParams.WRAP_CONTENT;
            lp.height = Math.max(0, h - (pt + pb));
            child.setLayoutParams( lp );
            child.measure( MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED );
            int childWidth = child.getMeasuredWidth();
            int availableHeight = Math.max(0, h - (pt + pb));
            int availableWidth = Math.max(0, w - (pl + pr));
            // The second measure fixes the height to the padded height and caps the width at the
            // padded width.
            child.measure( MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY) );
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // With 200 available and a natural width of 120 the margin is 40; a bar wider than the
            // space gives a negative margin.
            lp.leftMargin = (Math.max(0, w - (pl + pr)) - childWidth) / 2;
            child.setLayoutParams( lp );
        }
        super.onSizeChanged(w, h, oldWidth, oldHeight);
    }

    /**
     * 자식 요소의 크기 측정 및 레이아웃 설정
     * @param width Width
     * @param height Height
     * @param oldWidth 이전 Width
     * @param oldHeight 이전 Height
     */
    private void measureVerticalChild(int width, int height, int oldWidth, int oldHeight) {
        View child = getChildSeekBar();
        if( child != null ) {
            int pl = getPaddingLeft();
            int pr = getPaddingRight();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();
            // The specs are swapped: the padded height becomes an exact width and the padded width
            // an at-most height, so the measured width is the bar's length.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, height - (pt + pb)), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - (pl + pr)), MeasureSpec.AT_MOST) );
        }
        // Must follow the measure, since layoutRotatedChild reads the child's new measured width
        // and height.
        layoutRotatedChild(width, height);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    /**
     * Child Seekbar가 vertical인지 여부 반환
     * @return child Seekbar가 vertical인지 여부
     */
    private boolean isChildVertical() {
        // False when there is no VerticalSeekBar child, which sends onSizeChanged to the
        // horizontal path.
        boolean isVertical = false;
        VerticalSeekBar child = getChildSeekBar();
        if( child != null ) {
            isVertical = child.isVertical();
        }
        return isVertical;
    }

    /**
     * {@link VerticalSeekBar}를 반환한다.
     * @return {@link VerticalSeekBar}
     */
    private VerticalSeekBar getChildSeekBar() {
        // Only the first child is considered.
        View child = getChildCount() > 0 ? getChildAt( 0 ) : null;
        return child instanceof VerticalSeekBar ? (VerticalSeekBar)child : null;
    }

    /**
     * <p>
     * re-apply the rotated child layout with the current size
     * </p>
     */
    void relayout() {
        layoutRotatedChild(getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildSeekBar();
        int modeW = MeasureSpec.getMode( widthMeasureSpec );
        int modeH = MeasureSpec.getMode( heightMeasureSpec );
        int sizeW = MeasureSpec.getSize( widthMeasureSpec );
        int sizeH = MeasureSpec.getSize( heightMeasureSpec );
        // An exact width, or no VerticalSeekBar child, leaves measuring to FrameLayout.
        if( child != null && modeW != MeasureSpec.EXACTLY ) {
            int pl = getPaddingLeft();
            int pr = getPaddingRight();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();
            int childWidthSpec = MeasureSpec.makeMeasureSpec( Math.max(0, sizeW - (pl + pr)), modeW );
            int childHeightSpec = MeasureSpec.makeMeasureSpec( Math.max(0, sizeH - (pt + pb)), modeH );
            int w, h;
            if( isChildVertical() ) {
                // For a vertical bar the specs go in swapped and the measured size comes back
                // swapped, so a bar measured 400 by 40 gives 40 by 400 of content before padding.
                child.measure( childHeightSpec, childWidthSpec );
                w = child.getMeasuredHeight();
                h = child.getMeasuredWidth();
            } else {
                child.measure( childWidthSpec, childHeightSpec );
                w = child.getMeasuredWidth();
                h = child.getMeasuredHeight();
            }
            w += pl + pr;
            h += pt + pb;
            // Resolves the padded size against the incoming spec, so the result stays within an
            // at-most limit.
            w = ViewCompat.resolveSizeAndState( w, widthMeasureSpec, 0 );
            h = ViewCompat.resolveSizeAndState( h, heightMeasureSpec, 0 );
            setMeasuredDimension( w, h );
        } else {
            super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if( isChildVertical() ) {
            measureVerticalChild( w, h, oldw, oldh );
        } else {
            layoutHorizontalChild( w, h, oldw, oldh );
        }
    }
}
