package com.lge.tonentalkfree.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 볼륨을 조절하는 Thumb가 있는 SeekBar를 만들 때 사용
 */
public class CustomSeekBar extends AppCompatSeekBar {
	Drawable thumb;
	
	/**
	 * 생성자
	 * @param context	Context
	 * @param attrs		CustomSeekBar 속성값
	 */
	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * get the custom seekbar thumb
	 * @return	Drawble 객체
	 */
	public Drawable getSeekBarThumb() {
		return thumb;
	}
	
	/**
	 * TYPE_VIEW_SELECTED 이벤트는 보내지 않는다.
	 * @param eventType 접근성 이벤트 종류
	 */
	@Override
	public void sendAccessibilityEvent(int eventType) {
		// TYPE_VIEW_SELECTED is dropped so accessibility services never get selection events from
		// this bar; every other event type passes through.
		if (eventType != AccessibilityEvent.TYPE_VIEW_SELECTED) {
			super.sendAccessibilityEvent(eventType);
		}
	}
	
	/**
	 * set the custom seekbar thumb
	 * @param thumb	Drawble 객체
	 */
	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		// The field has no initializer, so a thumb stored while the superclass constructor runs is
		// kept and returned by getSeekBarThumb().
		this.thumb = thumb;
	}
}
