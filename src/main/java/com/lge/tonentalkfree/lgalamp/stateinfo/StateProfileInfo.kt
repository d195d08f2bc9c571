/*
 * Holds a serializable snapshot of three state profiles plus a count and a selected-profile
 * string, which kotlinx.serialization maps to and from keyed data. Each profile is an array of
 * DetailInfo values, and the SerialName annotations set each field's key and each value's wire
 * string. Omitted fields fall back to "ns" strings and arrays of ten NOT_SUPPORT entries. Because
 * a data class would compare its arrays by reference, equals and hashCode are overridden to use
 * array contents.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Profiles are stored under the keys "1", "2" and "3". The default length of ten is not enforced,
 * so decoded arrays may be any size.
 */
@Serializable
data class StateProfileInfo(var count: String = "ns",
                       @SerialName("1") var profile1 : Array<DetailInfo>
                       = Array(10) { DetailInfo.NOT_SUPPORT },
                       @SerialName("2") var profile2 : Array<DetailInfo>
                        = Array(10) { DetailInfo.NOT_SUPPORT },
                       @SerialName("3") var profile3 : Array<DetailInfo>
                        = Array(10) { DetailInfo.NOT_SUPPORT },
                       @SerialName("select_profile") var selectProfile : String = "ns")
{
        // The string "null" decodes to the NULL constant, which stays distinct from NOT_SUPPORT
        // ("ns").
        @Serializable
        enum class DetailInfo
        {
                @SerialName("null") NULL,
                @SerialName("ns") NOT_SUPPORT,
                @SerialName("e_touchpad_lock_off") TOUCH_PAD_LOCK_OFF,
                @SerialName("e_touchpad_lock_on") TOUCH_PAD_LOCK_ON,
                @SerialName("e_anc_mode_anc") ANC_MODE_ANC,
                @SerialName("e_anc_mode_off") ANC_MODE_OFF,
                @SerialName("e_ambient_listen") AMBIENT_LISTEN,
                @SerialName("e_ambient_talk") AMBIENT_TALK,
                @SerialName("e_ambient_listen_moderated") AMBIENT_LISTEN_MODERATED,
                @SerialName("e_ambient_listen_natural") AMBIENT_LISTEN_NATURAL,
                @SerialName("e_dialog_detection_on") DIALOG_DETECTION_ON,
                @SerialName("e_dialog_detection_off") DIALOG_DETECTION_OFF,
                @SerialName("e_eq_3dsoundstage") EQ_3D_SOUND_STAGE,
                @SerialName("e_eq_bassboost") EQ_BASS_BOOST,
                @SerialName("e_eq_custom1") EQ_CUSTOM1,
                @SerialName("e_eq_custom2") EQ_CUSTOM2,
                @SerialName("e_eq_etc") EQ_ETC,
                @SerialName("e_eq_headtracking") EQ_DOLBY_HEAD_TRACKING,
                @SerialName("e_eq_immersive") EQ_IMMERSIVE,
                @SerialName("e_eq_natural") EQ_NATURAL,
                @SerialName("e_eq_normal") EQ_NORMAL,
                @SerialName("e_eq_trebleboost") EQ_TREBLE_BOOST,
                @SerialName("e_eq_vr_headtracking") EQ_VR_HEAD_TRACKING,
                @SerialName("e_eq_vr_sound") EQ_VR_SOUND,
                @SerialName("e_lab_game_mode_off") GAME_MODE_OFF,
                @SerialName("e_lab_game_mode_on") GAME_MODE_ON;
        }

        // Arrays are compared by content, not by reference
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is StateProfileInfo) return false

                if (count != other.count) return false
                // contentEquals checks size and element order, so [A, B] and [B, A] are unequal,
                // as are arrays of length 9 and 10.
                if (!profile1.contentEquals(other.profile1)) return false
                if (!profile2.contentEquals(other.profile2)) return false
                if (!profile3.contentEquals(other.profile3)) return false
                if (selectProfile != other.selectProfile) return false

                return true
        }

        override fun hashCode(): Int {
                // This folds the same five fields that equals checks, with multiplier 31, so
                // instances that are equal always produce the same hash.
                var result = count.hashCode()
                result = 31 * result + profile1.contentHashCode()
                result = 31 * result + profile2.contentHashCode()
                result = 31 * result + profile3.contentHashCode()
                result = 31 * result + selectProfile.hashCode()
                return result
        }
}
