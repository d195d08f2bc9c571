/*
 * Configures the look of the widget that shows four profile slots, through the same
 * WidgetConfigureActivity hooks as the other configure screens. The style is loaded from
 * Preference's profile entry, with a default when none is saved, and saved back from the inherited
 * isDarkMode, transparency and isSystemMode fields. Slot ids in profileViews and the three
 * companion icon arrays are matched by index, so slot i gets entry i of whichever array the
 * current mode selects. updateWidgetFrame then recolors seven text views on the preview from
 * WidgetProfileProvider.
 */
package com.lge.tonentalkfree.widget

import android.content.Context
import android.widget.RemoteViews
import com.lge.tonentalkfree.applog.type.WidgetStatus
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

/**
 * Profile 위젯 설정 Activity
 * 
 * 프로파일 4개를 표시하는 위젯의 설정 화면
 * 
 * 프리뷰는 WidgetProfileProvider.getPreviewViews()에서 생성됨
 */
class WidgetProfileConfigureActivity : WidgetConfigureActivity() {
    
    /**
     * Slots in display order; index i here pairs with index i in each icon array, and
     * refreshWidgetState reads each entry's imageViewId.
     */
    private val profileViews = listOf(
        WidgetProfileUi(R.id.imageView_profile_1, R.id.imageView_profile_1_selected, R.id.textView_profile_1_name),
        WidgetProfileUi(R.id.imageView_profile_2, R.id.imageView_profile_2_selected, R.id.textView_profile_2_name),
        WidgetProfileUi(R.id.imageView_profile_3, R.id.imageView_profile_3_selected, R.id.textView_profile_3_name),
        WidgetProfileUi(R.id.imageView_profile_4, R.id.imageView_profile_4_selected, R.id.textView_profile_4_name)
    )
    
    companion object {
        // The normal, dark and system arrays must keep the same slot order as profileViews,
        // because refreshWidgetState indexes all of them with the same i.
        private val profileNormalIcons = arrayOf(
            R.drawable.ic_widget_walking, R.drawable.ic_widget_work,
            R.drawable.ic_widget_walk, R.drawable.ic_widget_no_use
        )
        private val profileDarkIcons = arrayOf(
            R.drawable.ic_widget_walking_dark, R.drawable.ic_widget_work_dark,
            R.drawable.ic_widget_walk_dark, R.drawable.ic_widget_no_use_dark
        )
        private val profileSystemIcons = arrayOf(
            R.drawable.ic_widget_walking_system, R.drawable.ic_widget_work_system,
            R.drawable.ic_widget_walk_system, R.drawable.ic_widget_no_use_system
        )
    }
    
    override fun getWidgetType(): WidgetStatus.WidgetType {
        return WidgetStatus.WidgetType.PROFILE
    }
    
    override fun getRemoteViews(): RemoteViews {
        // Each call goes back to WidgetProfileProvider, so every setter in this class acts on
        // whatever preview the provider returns at that moment.
        return WidgetProfileProvider.getPreviewViews()
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        return WidgetProfileProvider.getOrCreatePreviewViews(context)
    }
    
    override fun getWidgetStyle(): WidgetStyle {
        // A missing saved style yields WidgetStyle(false, 0, false): light mode, transparency 0,
        // system mode off.
        return Preference.getInstance().getWidgetStyleProfile(this)
            ?: WidgetStyle(false, 0, false)
    }
    
    override fun getWidgetProviderClass(): Class<WidgetProfileProvider> {
        return WidgetProfileProvider::class.java
    }
    
    override fun saveConfiguration() {
        // Packs the three inherited fields into one WidgetStyle for the profile entry, which
        // getWidgetStyle reads back through the matching getter.
        Preference.getInstance().setWidgetStyleProfile(
            this,
            WidgetStyle(isDarkMode, transparency, isSystemMode)
        )
    }
    
    override fun getScreenName(): String = "WidgetProfileConfigureActivity"
    
    override fun refreshWidgetState() {
        // The bound 4 is fixed, so profileViews and all three icon arrays need at least four
        // entries or indexing throws. For example, with isSystemMode false and isDarkMode true,
        // the second slot (i = 1) gets profileDarkIcons[1], ic_widget_work_dark, and with both
        // false it gets ic_widget_work.
        for (i in 0 until 4) {
            getRemoteViews().setImageViewResource(profileViews[i].imageViewId,
                if (isSystemMode) profileSystemIcons[i]
                else if (isDarkMode) profileDarkIcons[i]
                else profileNormalIcons[i])
        }
    }
    
    override fun updateWidgetFrame() {
        // Every label follows the same order: system, then dark, then normal. The three header
        // texts come first, then the four slot names that match the text ids listed in
        // profileViews.
        getRemoteViews().setTextColor(R.id.main_connect_text,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_special,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_current_profile_name,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        
        getRemoteViews().setTextColor(R.id.textView_profile_1_name,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_profile_2_name,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_profile_3_name,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
        getRemoteViews().setTextColor(R.id.textView_profile_4_name,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null)
            else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null)
            else resources.getColor(R.color.widget_text_color_404040, null))
    }
}
