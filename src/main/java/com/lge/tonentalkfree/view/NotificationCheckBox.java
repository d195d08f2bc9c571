package com.lge.tonentalkfree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;

import com.lge.tonentalkfree.bean.AppInfo;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 선택 상태를 접근성 서비스로 알려주는 Switch
 */
public class NotificationCheckBox extends Switch {
	/**
	 * These are static, so all instances share them and the most recently constructed instance's
	 * context sets them.
	 */
	private static String selectedText;
	private static String notSelectedText;
	private static String selectedWithCountText;
	private Context context;
	private String appName;
	private ArrayList<AppInfo> appList;
	
	/**
	 * 생성자
	 * @param context	Context
	 * @param attrs		속성, NotificationCheckBox에 정의되어 있는 속성값
	 */
	public NotificationCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}
	
	/**
	 * With no list set, this counts as zero.
	 */
	private int countSelected() {
		if (appList == null) {
			return 0;
		}
		
		int count = 0;
		for (AppInfo app : appList) {
			if (app.checked) {
				count++;
			}
		}
		return count;
	}
	
	private void initResources(Context context) {
		this.context = context;
		
		selectedText = this.context.getString(R.string.text_selected);
		notSelectedText = this.context.getString(R.string.text_not_selected);
		selectedWithCountText = this.context.getString(R.string.selected_with_count);
	}
	
	private String getCurrStateDescription() {
		Timber.d("getStateDescription: isChecked(): " + isChecked());
		String setStateStr;
		int count;
		if (isChecked()) {
			setStateStr = selectedText;
			// The announced count moves the list's checked count one step toward the new state.
			// For example, 3 checked apps is read as 4 when switched on and 2 when switched off.
			count = countSelected() + 1;
		} else {
			setStateStr = notSelectedText;
			count = countSelected() - 1;
		}
		
		return appName + ", " + setStateStr + ", " + count + selectedWithCountText;
	}
	
	/**
	 * Method invoked to obtain accessibility information from this view
	 * @param info	AccessibilityNodeInfo
	 */
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		
		Timber.d("onInitializeAccessibilityNodeInfo: isChecked(): " + isChecked());
		// Reported as not checkable; the spoken state comes from the text set on the next line.
		info.setCheckable(false);
		info.setText(isChecked() ? selectedText : notSelectedText);
	}
	
	/**
	 * set the app list information
	 * @param appList	AppInfo 리스트
	 */
	public void setAppList(ArrayList<AppInfo> appList) {
		this.appList = appList;
	}
	
	/**
	 * set the app name
	 * @param appName	String
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	/**
	 * sets the text to announce its state via Talkback, and counts number of notifications allowed
	 * @param checked	SetChecked
	 */
	@Override
	public void setChecked(boolean checked) {
		// Returning early avoids an announcement when the state is set to the value it already
		// has.
		if (checked == isChecked()) {
			return;
		}
		super.setChecked(checked);
		
		// Called after super.setChecked so isChecked() already reflects the new state when the
		// description is built.
		announceForAccessibility(getCurrStateDescription());
	}
}
