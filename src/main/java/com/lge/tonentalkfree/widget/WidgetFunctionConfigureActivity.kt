/*
 * Configures the look of the widget with ambient-sound and touch-lock controls by overriding the
 * hooks of WidgetConfigureActivity. The saved style is read from Preference, edited through the
 * inherited isDarkMode, transparency and isSystemMode fields, and written back by
 * saveConfiguration. The preview RemoteViews come from WidgetFunctionProvider. On that preview,
 * refreshWidgetState swaps the icons and updateWidgetFrame recolors the labels, each choosing
 * system, then dark, then normal.
 */
package com.lge.tonentalkfree.widget

import android.content.Context
import android.widget.RemoteViews
import com.lge.tonentalkfree.applog.type.WidgetStatus
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

/**
 * Function 위젯 설정 Activity
 * 
 * 주변음, 터치 잠금을 표시하는 위젯의 설정 화면
 */
class WidgetFunctionConfigureActivity : WidgetConfigureActivity() {
    
    override fun getWidgetType(): WidgetStatus.WidgetType {
        return WidgetStatus.WidgetType.FUNCTION
    }
    
    override fun getRemoteViews(): RemoteViews {
        return WidgetFunctionProvider.getPreviewViews()
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        return WidgetFunctionProvider.getOrCreatePreviewViews(context)
    }
    
    override fun getWidgetStyle(): WidgetStyle {
        // A null from Preference, as when no style was saved yet, falls back to light mode with
        // transparency 0 and system mode off.
        return Preference.getInstance().getWidgetStyleFunction(this)
            ?: WidgetStyle(false, 0, false)
    }
    
    override fun getWidgetProviderClass(): Class<WidgetFunctionProvider> {
        return WidgetFunctionProvider::class.java
    }
    
    override fun saveConfiguration() {
        // Packs the three inherited fields into one WidgetStyle, the same shape that
        // getWidgetStyle reads back.
        Preference.getInstance().setWidgetStyleFunction(
            this,
            WidgetStyle(isDarkMode, transparency, isSystemMode)
        )
    }
    
    override fun getScreenName(): String = "WidgetFunctionConfigureActivity"
    
    override fun refreshWidgetState() {
        // isSystemMode wins over isDarkMode: with both true the system icon is used, and the plain
        // icon shows only when both are false.
        getRemoteViews().setImageViewResource(R.id.ambient_sound,
            if (isSystemMode) R.drawable.ic_widget_ambient_system
            else if (isDarkMode) R.drawable.ic_widget_ambient_dark
            else R.drawable.ic_widget_ambient)
        getRemoteViews().setImageViewResource(R.id.touch_lock,
            if (isSystemMode) R.drawable.ic_widget_lock_system
            else if (isDarkMode) R.drawable.ic_widget_lock_dark
            else R.drawable.ic_widget_lock)
    }
    
    override fun updateWidgetFrame() {
        // Each label uses the same three-way choice; getColor gets a null theme, so the color is
        // resolved from resources alone.
        getRemoteViews().setTextColor(R.id.main_connect_text,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.ambient_text,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.touch_lock_text,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
    }
}
