/*
 * Holds one integer per user guide topic and serializes it with kotlinx.serialization under short
 * lowercase keys, such as pnw for plugWireless. The nested UserGuideType enum turns a guide layout
 * resource ID into a topic. Its constants are named after the fields, plus UNKNOWN. toString
 * reports each value under the same serialized key that encoding uses.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import androidx.annotation.LayoutRes
import com.lge.tonentalkplus.tonentalkfree.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Every field defaults to -9999, and a field still holding it is left out when encoding
@Serializable
data class StateUserGuideInfo(
    @SerialName("ambientsound")
    var ambientSound: Int = -9999,

    @SerialName("batteryremain")
    var batteryRemain: Int = -9999,

    @SerialName("casecharge")
    var caseCharge: Int = -9999,

    @SerialName("earbudcharge")
    var earbudCharge: Int = -9999,

    @SerialName("pnw")
    var plugWireless: Int = -9999,

    @SerialName("touchpad")
    var touchpad: Int = -9999,

    @SerialName("tvvoice")
    var tvVoice: Int = -9999,

    @SerialName("uvnano")
    var uvNano: Int = -9999,

    @SerialName("wearing")
    var wearing: Int = -9999,

    @SerialName("multipoint")
    var multiPoint: Int = -9999,

    @SerialName("earbudclean")
    var earbudClean: Int = -9999
) {

    /**
     * Topics a guide layout can stand for. UNKNOWN is returned for any layout ID the mapping below
     * does not list, so an unmapped layout stays distinct from every real topic.
     */
    enum class UserGuideType {
        UNKNOWN,
        AMBIENT_SOUND,
        BATTERY_REMAIN,
        CASE_CHARGE,
        EARBUD_CHARGE,
        PLUG_WIRELESS,
        TOUCHPAD,
        TV_VOICE,
        UV_NANO,
        WEARING,
        MULTI_POINT,
        EARBUD_CLEAN;

        companion object {
            // Maps a user guide layout to the guide type it shows
            fun fromLayoutId(@LayoutRes layoutId: Int) = when (layoutId) {
                // Branches compare the layout ID by equality and the first match wins, so each
                // suffixed variant of a topic yields the same constant. For example,
                // fragment_home_user_guide_ambient_sound_fn6 gives AMBIENT_SOUND. A new layout
                // must be added to a branch, or it falls through to UNKNOWN.
                R.layout.fragment_home_user_guide_ambient_sound_tf_7,
                R.layout.fragment_home_user_guide_ambient_sound_fn7,
                R.layout.fragment_home_user_guide_ambient_sound_fn6,
                R.layout.fragment_home_user_guide_ambient_sound_t90s -> AMBIENT_SOUND

                // The aux layouts are grouped with the plugwireless ones, so
                // fromLayoutId(R.layout.fragment_home_user_guide_aux_tf8q) returns PLUG_WIRELESS.
                R.layout.fragment_home_user_guide_aux_tf8q,
                R.layout.fragment_home_user_guide_aux_fp8,
                R.layout.fragment_home_user_guide_plugwireless,
                R.layout.fragment_home_user_guide_plugwireless_usb_c_t90s -> PLUG_WIRELESS

                R.layout.fragment_home_user_guide_battery_level_checking_fl7,
                R.layout.fragment_home_user_guide_battery_level_checking_fn7,
                R.layout.fragment_home_user_guide_battery_level_checking_before_fn7,
                R.layout.fragment_home_user_guide_battery_level_checking_fn6,
                R.layout.fragment_home_user_guide_battery_level_checking_t90s,
                R.layout.fragment_home_user_guide_battery_level_checking_tf7 -> BATTERY_REMAIN

                R.layout.fragment_home_user_guide_case_charging_fl7,
                R.layout.fragment_home_user_guide_case_charging_fn7,
                R.layout.fragment_home_user_guide_case_charging_fn6,
                R.layout.fragment_home_user_guide_case_charging_t90s -> CASE_CHARGE

                // Both the plain and _new layouts map to EARBUD_CHARGE, so swapping one for the
                // other leaves the returned type unchanged.
                R.layout.fragment_home_user_guide_earbud_charging_tf_7,
                R.layout.fragment_home_user_guide_earbud_charging_tf_7_new,
                R.layout.fragment_home_user_guide_earbud_charging_t90s,
                R.layout.fragment_home_user_guide_earbud_charging_fn7,
                R.layout.fragment_home_user_guide_earbud_charging_fn7_new,
                R.layout.fragment_home_user_guide_earbud_charging_fn6 -> EARBUD_CHARGE

                R.layout.fragment_home_user_guide_earbud_touch_tf_7,
                R.layout.fragment_home_user_guide_earbud_touch_fn7,
                R.layout.fragment_home_user_guide_earbud_touch_fn6,
                R.layout.fragment_home_user_guide_earbud_touch_fl7,
                R.layout.fragment_home_user_guide_earbud_touch_t90s -> TOUCHPAD

                R.layout.fragment_home_user_guide_uvnano_tf_7,
                R.layout.fragment_home_user_guide_uvnano_fn7,
                R.layout.fragment_home_user_guide_uvnano_fn6,
                R.layout.fragment_home_user_guide_uvnano_t90s,
                R.layout.fragment_home_user_guide_uvnano_fp8 -> UV_NANO

                // TV_VOICE, WEARING and MULTI_POINT each come from a single layout. Any extra
                // variant of these guides needs its own entry in the matching branch.
                R.layout.fragment_home_user_guide_tv_voice_control -> TV_VOICE

                R.layout.fragment_home_user_guide_earbud_fit_tf_7 -> WEARING

                R.layout.fragment_home_user_guide_universe -> MULTI_POINT

                R.layout.fragment_home_user_guide_earbud_cleaning,
                R.layout.fragment_home_user_guide_earbud_cleaning_t90s -> EARBUD_CLEAN

                else -> UNKNOWN
            }
        }
    }

    /**
     * Replaces the data class's generated toString so values print under their serialized keys;
     * for example, plugWireless = 1 appears as pnw=1. A field added to the constructor must also
     * be added here, or it is left out of the string.
     */
    override fun toString(): String {
        return "StateUserGuideInfo(ambientsound=$ambientSound, batteryremain=$batteryRemain, casecharge=$caseCharge, earbudcharge=$earbudCharge, pnw=$plugWireless, touchpad=$touchpad, tvvoice=$tvVoice, uvnano=$uvNano, wearing=$wearing, multipoint=$multiPoint, earbudclean=$earbudClean)"
    }
}
