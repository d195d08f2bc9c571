package com.lge.tonentalkfree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 스크롤 사용과 막기 위해 사용
 */
public class LockableNestedScrollView extends NestedScrollView {
	private boolean scrollingEnabled = true;
	
	/**
	 * 생성자
	 * @param context	context
	 * @param attrs		속성값
	 */
	public LockableNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * true 일 경우 MotionEvent가 intercept 된다.
	 * @param ev	MotionEvent
	 * @return		true일 경우 MotionEvent가 intercept되어서 하위 view로 전달이 되지 않고, false일 경우, 하위 view로 전달
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled, touches are never intercepted, so child views still receive them.
		return scrollingEnabled && super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * 스크롤이 가능할 때만 Touch 이벤트를 처리한다.
	 * @param ev	MotionEvent
	 * @return		true 일경우 이벤트가 처리, false 일 경우 부모 view로 이벤트 전달
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While disabled, super is not called, so no scrolling happens and false hands the event
		// back to the parent.
		return scrollingEnabled && super.onTouchEvent(ev);
	}
	
	/**
	 * 스크롤 가능 여부 설정  false : 스크롤 불가능, true : 스크롤 가능
	 * @param enabled	true 스크롤 가능, false 스크롤 불가능
	 */
	public void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}
	
}
