/*
 * Handles the configure screen for the battery widget. It gives the base configure activity the
 * widget type, the provider class and preview RemoteViews taken from WidgetBatteryProvider. It
 * also loads and saves the style as a WidgetStyle of dark mode, transparency and system mode.
 * refreshWidgetState and updateWidgetFrame restyle the preview returned by getRemoteViews,
 * choosing earbud and cradle drawables and text colours. System mode takes priority over dark
 * mode, and light resources apply only when both are off.
 */
package com.lge.tonentalkfree.widget

import android.content.Context
import android.widget.RemoteViews

import com.lge.tonentalkfree.applog.type.WidgetStatus
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class WidgetBatteryConfigureActivity : WidgetConfigureActivity() {
    override fun getWidgetType(): WidgetStatus.WidgetType
        = WidgetStatus.WidgetType.BATTERY

    override fun getRemoteViews(): RemoteViews
        = WidgetBatteryProvider.getConfigurePreviewViews()

    /**
     * This goes through getOrCreateConfigurePreviewViews with a Context, while getRemoteViews
     * calls getConfigurePreviewViews, which takes no Context.
     */
    override fun createRemoteViews(context: Context): RemoteViews {
        return WidgetBatteryProvider.getOrCreateConfigurePreviewViews(context)
    }

    override fun getWidgetStyle(): WidgetStyle {
        // When no style is stored, the fallback is light mode, transparency 0 and system mode off.
        return Preference.getInstance().getWidgetStyleBattery(this) ?: WidgetStyle(false, 0, false)
    }

    override fun getWidgetProviderClass(): Class<WidgetBatteryProvider> {
        return WidgetBatteryProvider::class.java
    }

    override fun saveConfiguration() {
        // Saves the activity's current isDarkMode, transparency and isSystemMode in the form that
        // getWidgetStyle reads back.
        Preference.getInstance().setWidgetStyleBattery(
            this,
            WidgetStyle(
                isDarkMode,
                transparency,
                isSystemMode
            )
        )
    }

    override fun getScreenName(): String {
        return WidgetBatteryConfigureActivity::class.java.simpleName
    }

    /**
     * The choice goes system, then dark, then light. With isSystemMode true the _system drawable
     * is used even if isDarkMode is also true, and only when both are false does the plain default
     * appear.
     */
    public override fun refreshWidgetState() {
        getRemoteViews().setImageViewResource(
            R.id.widget_small_earbuds_img,
            if (isSystemMode) R.drawable.img_widget_earbud_default_system else if (isDarkMode) R.drawable.img_widget_earbud_default_dark else R.drawable.img_widget_earbud_default
        )
        getRemoteViews().setImageViewResource(
            R.id.widget_case,
            if (isSystemMode) R.drawable.img_widget_cradle_default_system else if (isDarkMode) R.drawable.img_widget_cradle_default_dark else R.drawable.img_widget_cradle_default
        )
    }

    /**
     * Uses the same system-dark-light order as refreshWidgetState for five text views, and all of
     * them share the 404040 colour family. getColor is passed a null theme, so the colour comes
     * straight from the resource for each mode. Transparency is not applied to the preview here.
     */
    override fun updateWidgetFrame() {

        getRemoteViews().setTextColor(
            R.id.main_connect_text,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null) else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null) else resources.getColor(R.color.widget_text_color_404040, null)
        )

        getRemoteViews().setTextColor(
            R.id.small_battery_percent,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null) else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null) else resources.getColor(R.color.widget_text_color_404040, null)
        )

        getRemoteViews().setTextColor(
            R.id.small_battery_default_left,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null) else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null) else resources.getColor(R.color.widget_text_color_404040, null)
        )

        getRemoteViews().setTextColor(
            R.id.small_battery_default_right,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null) else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null) else resources.getColor(R.color.widget_text_color_404040, null)
        )

        getRemoteViews().setTextColor(
            R.id.small_battery_percent_left1,
            if (isSystemMode) resources.getColor(R.color.widget_text_color_404040_system, null) else if (isDarkMode) resources.getColor(R.color.widget_text_color_404040_dark, null) else resources.getColor(R.color.widget_text_color_404040, null)
        )
    }
}
