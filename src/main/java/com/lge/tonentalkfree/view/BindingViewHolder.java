package com.lge.tonentalkfree.view;

import android.content.Context;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * 데이터가 바인딩 되어 있는 어댑터를 만들기 위해 사용 (xml 적용시 필요)
 * @param <T>
 * @param <ITEM>
 */
public abstract class BindingViewHolder<T extends ViewDataBinding, ITEM>
		extends BaseViewHolder<ITEM> {
	protected final T binding;
	
	public BindingViewHolder(View itemView) {
		super(itemView);
		binding = DataBindingUtil.bind(itemView);
	}
	
	public Context getContext() {
		// binding may be null, so this returns null instead of throwing; callers must handle a
		// null Context.
		return binding != null ? binding.getRoot().getContext() : null;
	}
}
