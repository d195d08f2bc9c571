package com.lge.tonentalkfree.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.ViewHolder 상속
 * @param <ITEM>
 */
public abstract class BaseViewHolder<ITEM> extends RecyclerView.ViewHolder {
	/**
	 * 생성자
	 * @param itemView RecyclerView에 출력할 각 XML 뷰
	 */
	public BaseViewHolder(View itemView) {
		// Only hands the row view to RecyclerView; all item-specific work belongs in each
		// subclass's bind().
		super(itemView);
	}
	
	/**
	 * 화면에 데이터를 바인딩하세 돕는 메서드
	 * @param item	RecyclerView에 출력할 각 item의 정보를 담은 객체
	 */
	public abstract void bind(ITEM item);
}
