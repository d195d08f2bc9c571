/*
 * Describes a widget event as an app log entry, with the widget kind as sub-category and a setting
 * name plus its value as extra. The four constructors fill whatever they are not given with
 * defaults: setting NONE, dark mode false and transparency 0. getExtra then prints only the value
 * that matches the chosen setting, so the defaults for the other settings never show.
 */
package com.lge.tonentalkfree.applog.type

class WidgetStatus : AppLogType {

    /**
     * Read only when the setting is SYSTEM_MODE or DARK_MODE.
     */
    private val darkModeEnabled: Boolean
    private val majorLog: WidgetStatusMajorLog
    private val settingType: WidgetSettingType
    /**
     * Read only when the setting is TRANSPARENCY; no range is checked, so any Int is printed as
     * given.
     */
    private val transparency: Int
    private val widgetType: WidgetType

    constructor(majorLog: WidgetStatusMajorLog, type: WidgetType) {
        this.majorLog = majorLog
        this.widgetType = type
        this.settingType = WidgetSettingType.NONE
        this.darkModeEnabled = false
        this.transparency = 0
    }

    constructor(
        majorLog: WidgetStatusMajorLog,
        type: WidgetType,
        settingType: WidgetSettingType,
        darkModeEnabled: Boolean
    ) {
        this.majorLog = majorLog
        this.widgetType = type
        this.settingType = settingType
        this.darkModeEnabled = darkModeEnabled
        this.transparency = 0
    }

    constructor(
        majorLog: WidgetStatusMajorLog,
        type: WidgetType,
        settingType: WidgetSettingType,
        transparency: Int
    ) {
        this.majorLog = majorLog
        this.widgetType = type
        this.settingType = settingType
        this.darkModeEnabled = false
        this.transparency = transparency
    }

    constructor(
        majorLog: WidgetStatusMajorLog,
        type: WidgetType,
        settingType: WidgetSettingType,
        darkModeEnabled: Boolean,
        transparency: Int
    ) {
        this.majorLog = majorLog
        this.widgetType = type
        this.settingType = settingType
        this.darkModeEnabled = darkModeEnabled
        this.transparency = transparency
    }

    override fun getCategory(): String {
        return "Widget Status"
    }

    override fun getDescription(): String {
        return majorLog.logString
    }

    override fun getSubCategory(): String {
        return widgetType.typeString
    }

    /**
     * Gives "<setting> / <value>", where the value follows the setting: NONE gives "- / -",
     * TRANSPARENCY with 40 gives "Transparency / 40", and DARK_MODE with true gives "Dark Mode /
     * true".
     */
    override fun getExtra(): String {
        return String.format(
            "%s / %s", settingType.typeString,
            when (settingType) {
                WidgetSettingType.NONE -> "-"
                WidgetSettingType.TRANSPARENCY -> transparency.toString()
                WidgetSettingType.SYSTEM_MODE, WidgetSettingType.DARK_MODE ->
                    darkModeEnabled.toString()
            }
        )
    }

    enum class WidgetSettingType(val typeString: String) {
        TRANSPARENCY("Transparency"),
        SYSTEM_MODE("System Mode"),
        DARK_MODE("Dark Mode"),
        NONE("-")
    }

    enum class WidgetStatusMajorLog(val logString: String) {
        WIDGET_UPDATED("Widget updated"),
        WIDGET_UPDATE_CYCLE_TOO_LONG("Widget update cycle is too long"),
        WIDGET_INSTALL("Widget install"),
        WIDGET_REMOVE("Widget remove"),
        WIDGET_SETTING_CHANGED("Widget setting changed"),
    }

    enum class WidgetType(val typeString: String) {
        BATTERY("Battery"),
        FUNCTION("Function"),
        PROFILE("Profile"),
        UNIVERSE("Multi-Point & Multi-Pairing"),
    }
}
