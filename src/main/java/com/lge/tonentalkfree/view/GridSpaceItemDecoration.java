package com.lge.tonentalkfree.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager 사용시  위아래, 좌우의 간격을 조절할 때 사용
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
	private final int spanCount;
	private final int horizontalSpacing;
	private final int verticalSpacing;
	private final boolean reverse;
	private final boolean vertical;
	
	/**
	 * 생성자
	 * @param spanCount				한줄에 표시되는 column 갯수
	 * @param horizontalSpacing		좌우 간격
	 * @param verticalSpacing		위아래 간격
	 * @param reverse				역방향 true, 정방향 false
	 * @param vertical				GridLayoutManager의 layout 방향 수직(true) 수평(false)
	 */
	public GridSpaceItemDecoration(int spanCount, int horizontalSpacing,
								   int verticalSpacing, boolean reverse,
								   boolean vertical) {
		this.spanCount = spanCount;
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
		this.reverse = reverse;
		this.vertical = vertical;
	}
	
	
	/**
	 * item 주위의 간격을 계산한다.
	 * @param outRect	ItemDecoration의 위치
	 * @param view		해당 item을 표시하기 위한 view
	 * @param parent	parent RecyclerView
	 * @param state		RecyclerView in the getItemOffsets call. This might help in calculations.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view,
							   RecyclerView parent,
							   RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int column;
		
		
		if (vertical) {
			// Index within the row, from 0 to spanCount - 1; spanCount must be above zero.
			column = position % spanCount;
			
			if (reverse) {
				// Worked example with verticalSpacing 12 and spanCount 3: columns 0, 1, 2 get top
				// 12, 8, 4 and bottom 4, 8, 12. Neighbours add up to 12, so every gap is the same.
				// The product is taken before dividing to keep integer rounding small.
				outRect.top = verticalSpacing - column * verticalSpacing / spanCount;
				outRect.bottom = (column + 1) * verticalSpacing / spanCount;
				
				// In reverse order only the first spanCount items get a left offset.
				if (position < spanCount) {
					outRect.left = horizontalSpacing;
				}
				outRect.right = horizontalSpacing;
			} else {
				// Same example in forward order: top 0, 4, 8 and bottom 8, 4, 0. The outer edges
				// get no space and the inner gaps each sum to 12.
				outRect.top = column * verticalSpacing / spanCount;
				outRect.bottom = verticalSpacing - (column + 1) * verticalSpacing / spanCount;
				
				// In forward order the first spanCount items get no left offset and all later
				// items do.
				if (position >= spanCount) {
					outRect.left = horizontalSpacing;
				}
			}
		} else {
			// Horizontal layout mirrors the vertical case with left/right and top/bottom swapped.
			column = position % spanCount;
			
			if (reverse) {
				outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
				outRect.right = (column + 1) * horizontalSpacing / spanCount;
				
				if (position < spanCount) {
					outRect.top = verticalSpacing;
				}
				outRect.bottom = verticalSpacing;
			} else {
				outRect.left = column * horizontalSpacing / spanCount;
				outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
				
				if (position >= spanCount) {
					outRect.top = verticalSpacing;
				}
			}
		}
	}
}
