/*
 * Configures the look of the widget that shows four universe devices and a connection status,
 * through the WidgetConfigureActivity hooks shared with the other configure screens. The saved
 * style comes from Preference's universe entry, with a default when absent, and saveConfiguration
 * writes the inherited isDarkMode, transparency and isSystemMode back. Device icons follow
 * deviceViews by index, using phone, laptop, tv and etc icons in the variant the mode picks. The
 * preview is taken from WidgetUniverseProvider's configure-preview members rather than from a
 * plain preview getter.
 */
package com.lge.tonentalkfree.widget

import android.content.Context
import android.widget.RemoteViews
import com.lge.tonentalkfree.applog.type.WidgetStatus
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

/**
 * Universe 위젯 설정 Activity
 * 
 * 유니버스 디바이스 4개와 연결 상태를 표시하는 위젯의 설정 화면
 * 프리뷰는 WidgetUniverseProvider.getConfigurePreviewViews()에서 생성됨
 */
class WidgetUniverseConfigureActivity : WidgetConfigureActivity() {
    
    /**
     * Four device slots in display order; refreshWidgetState uses each entry's iconId, and index i
     * pairs with entry i of the icon arrays.
     */
    private val deviceViews = listOf(
        WidgetUniverseDeviceUi(R.id.imageView_device_1, R.id.imageView_device_1_connect_state, R.id.textView_device_1_name, R.id.progress_device_1_connect_state),
        WidgetUniverseDeviceUi(R.id.imageView_device_2, R.id.imageView_device_2_connect_state, R.id.textView_device_2_name, R.id.progress_device_2_connect_state),
        WidgetUniverseDeviceUi(R.id.imageView_device_3, R.id.imageView_device_3_connect_state, R.id.textView_device_3_name, R.id.progress_device_3_connect_state),
        WidgetUniverseDeviceUi(R.id.imageView_device_4, R.id.imageView_device_4_connect_state, R.id.textView_device_4_name, R.id.progress_device_4_connect_state)
    )
    
    companion object {
        // Fixed order of phone, laptop, tv, etc; the dark and system arrays list the same devices
        // at the same positions, since one index serves all three.
        private val deviceNormalIcons = arrayOf(
            R.drawable.phone, R.drawable.laptop, R.drawable.tv, R.drawable.etc
        )
        private val deviceDarkIcons = arrayOf(
            R.drawable.phone_dark, R.drawable.laptop_dark, R.drawable.tv_dark, R.drawable.etc_dark
        )
        private val deviceSystemIcons = arrayOf(
            R.drawable.phone_system, R.drawable.laptop_system, R.drawable.tv_system, R.drawable.etc_system
        )
    }
    
    override fun getWidgetType(): WidgetStatus.WidgetType {
        return WidgetStatus.WidgetType.UNIVERSE
    }
    
    override fun getRemoteViews(): RemoteViews {
        // Read as a property rather than called, and every setter below fetches it again through
        // getRemoteViews instead of keeping a local reference.
        return WidgetUniverseProvider.requireConfigurePreviewViews
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        // This variant takes a Context, which the property read in getRemoteViews does not.
        return WidgetUniverseProvider.getOrCreateConfigurePreviewViews(context)
    }
    
    override fun getWidgetStyle(): WidgetStyle {
        // A null from Preference falls back to WidgetStyle(false, 0, false): light mode,
        // transparency 0, system mode off.
        return Preference.getInstance().getWidgetStyleUniverse(this)
            ?: WidgetStyle(false, 0, false)
    }
    
    override fun getWidgetProviderClass(): Class<WidgetUniverseProvider> {
        return WidgetUniverseProvider::class.java
    }
    
    override fun saveConfiguration() {
        // Packs the three inherited fields into one WidgetStyle for the universe entry, which
        // getWidgetStyle reads back through the matching getter.
        Preference.getInstance().setWidgetStyleUniverse(
            this,
            WidgetStyle(isDarkMode, transparency, isSystemMode)
        )
    }
    
    override fun getScreenName(): String = "WidgetUniverseConfigureActivity"
    
    override fun refreshWidgetState() {
        // The bound 4 is fixed, so deviceViews and all three icon arrays need four entries. For
        // example, isSystemMode true makes the third slot (i = 2) show tv_system whatever
        // isDarkMode says, isDarkMode alone gives tv_dark, and with both false it shows tv.
        for (i in 0 until 4) {
            getRemoteViews().setImageViewResource(deviceViews[i].iconId,
                if (isSystemMode) deviceSystemIcons[i]
                else if (isDarkMode) deviceDarkIcons[i]
                else deviceNormalIcons[i])
        }
    }
    
    override fun updateWidgetFrame() {
        // Every label follows the same order: system, then dark, then normal. There are eight
        // labels: header text, special text, the four device names, then textView_status last.
        getRemoteViews().setTextColor(R.id.main_connect_text,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_special,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_device_1_name,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_device_2_name,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_device_3_name,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_device_4_name,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_status,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
    }
}
