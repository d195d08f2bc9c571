/*
 * Holds a snapshot of home-screen widget settings as a serializable record whose JSON keys come
 * from the SerialName annotations. updateState reads four widget styles from Preference and turns
 * them into the system-mode, dark-mode and transparency fields. It never writes the four installed
 * fields, so they keep whatever value they were given or their NULL default. Equality, hashing and
 * toString are written by hand over all seven fields.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import android.content.Context
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkfree.widget.WidgetStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property is serialized under its SerialName key, not its Kotlin name; for example,
 * transparency appears as set_transparency. Transparency stays at -999 until updateState
 * overwrites it.
 */
@Serializable
class StateWidgetInfo(
        @SerialName("battery_installed")
        var batteryInstalled: StateLogInfo.YesNoState = StateLogInfo.YesNoState.NULL,
        @SerialName("multipair_installed")
        var multiPairInstalled: StateLogInfo.YesNoState = StateLogInfo.YesNoState.NULL,
        @SerialName("function_installed")
        var functionInstalled: StateLogInfo.YesNoState = StateLogInfo.YesNoState.NULL,
        @SerialName("profile_installed")
        var profileInstalled: StateLogInfo.YesNoState = StateLogInfo.YesNoState.NULL,
        @SerialName("set_system")
        var setSystem: StateLogInfo.OnOffState = StateLogInfo.OnOffState.NULL,
        @SerialName("set_transparency")
        var transparency: Int = -999,
        @SerialName("dark_mode")
        var darkMode: StateLogInfo.OnOffState = StateLogInfo.OnOffState.NULL
) {
    /**
     * Should run after the widget styles are saved, because it recomputes three fields from
     * Preference each time. Example: transparencies 3, 4, 5 and 7 sum to 19; 19/4f is 4.75,
     * divided by 10 gives 0.475, times 100 gives 47.5, and toInt truncates that to 47.
     */
    fun updateState(context: Context) {

        // A style that comes back null counts as system mode off, transparency 0 and dark-mode
        // auto off, so it never turns either flag ON.
        val widgetStyleBattery: WidgetStyle = Preference.getInstance().getWidgetStyleBattery(context)
                ?: WidgetStyle(false, 0, false)
        val widgetStyleFunction: WidgetStyle = Preference.getInstance().getWidgetStyleFunction(context)
                ?: WidgetStyle(false, 0, false)
        val widgetStyleUniverse: WidgetStyle = Preference.getInstance().getWidgetStyleUniverse(context)
                ?: WidgetStyle(false, 0, false)
        val widgetStyleProfile: WidgetStyle = Preference.getInstance().getWidgetStyleProfile(context)
                ?: WidgetStyle(false, 0, false)

        // ON when at least one of the four widgets uses system mode, and OFF only when none of
        // them does.
        setSystem = if (!widgetStyleBattery.isSystemMode && !widgetStyleFunction.isSystemMode && !widgetStyleUniverse.isSystemMode && !widgetStyleProfile.isSystemMode)
            StateLogInfo.OnOffState.OFF else
            StateLogInfo.OnOffState.ON
        // Dark mode uses the same any-of-four rule, applied to isDarkModeAuto.
        darkMode= if (!widgetStyleBattery.isDarkModeAuto && !widgetStyleFunction.isDarkModeAuto && !widgetStyleUniverse.isDarkModeAuto && !widgetStyleProfile.isDarkModeAuto)
            StateLogInfo.OnOffState.OFF else
            StateLogInfo.OnOffState.ON

        // Average transparency of the four widgets, scaled to a percentage
        transparency = ((widgetStyleBattery.transparency + widgetStyleFunction.transparency + widgetStyleUniverse.transparency + widgetStyleProfile.transparency)/4f/10f*100 ).toInt()
    }

    /**
     * Two instances are equal when all seven fields match, which agrees with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StateWidgetInfo) return false

        if (batteryInstalled != other.batteryInstalled) return false
        if (multiPairInstalled != other.multiPairInstalled) return false
        if (functionInstalled != other.functionInstalled) return false
        if (profileInstalled != other.profileInstalled) return false
        if (setSystem != other.setSystem) return false
        if (transparency != other.transparency) return false
        if (darkMode != other.darkMode) return false

        return true
    }

    /**
     * Combines the same seven fields in the same order as equals, multiplying by 31 at each step.
     */
    override fun hashCode(): Int {
        var result = batteryInstalled.hashCode()
        result = 31 * result + multiPairInstalled.hashCode()
        result = 31 * result + functionInstalled.hashCode()
        result = 31 * result + profileInstalled.hashCode()
        result = 31 * result + setSystem.hashCode()
        result = 31 * result + transparency.hashCode()
        result = 31 * result + darkMode.hashCode()
        return result
    }

    /**
     * Labels the transparency value setTransparency, matching its serial key rather than the
     * property name.
     */
    override fun toString(): String {
        return "StateWidgetInfo(batteryInstalled=$batteryInstalled, multiPairInstalled=$multiPairInstalled, functionInstalled=$functionInstalled, profileInstalled=$profileInstalled, setSystem=$setSystem, setTransparency=$transparency, darkMode=$darkMode)"
    }

}
