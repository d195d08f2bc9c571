/*
 * Holds a serializable snapshot of sound settings: the active equalizer preset, two custom integer
 * curves, a Dolby Atmos optimizer level and two on/off features. The Equalizer companion turns
 * numeric codes from four different code tables into the same enum, and every table falls back to
 * NULL for unknown codes. equals and hashCode compare the arrays by content and use the same four
 * fields, leaving out dolbyHeadTracking and virtualSound. toString prints all six fields.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo.OnOffState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class StateSoundInfo(
    @SerialName("eq") var eq: Equalizer = Equalizer.NULL,
    @SerialName("custom_1_setting") var custom1Setting: IntArray = intArrayOf(-9999, -9999, -9999, -9999, -9999, -9999, -9999, -9999),
    @SerialName("custom_2_setting") var custom2Setting: IntArray = intArrayOf(-9999, -9999, -9999, -9999, -9999, -9999, -9999, -9999),
    @SerialName("dolby_atmos_optimizer") var dolbyAtmosOptimizer: DolbyAtmosOptimizer = DolbyAtmosOptimizer.NOT_SUPPORT,
    @SerialName("dolby_head_tracking") var dolbyHeadTracking: OnOffState = OnOffState.NOT_SUPPORT,
    @SerialName("virtual_sound") var virtualSound: OnOffState = OnOffState.NOT_SUPPORT
) {
    @Serializable
    enum class Equalizer {
        @SerialName("null")
        NULL,
        @SerialName("3dsoundstage")
        EQ_3D_SOUND_STAGE,
        @SerialName("bassboost")
        EQ_BASS_BOOST,
        @SerialName("custom1")
        EQ_CUSTOM1,
        @SerialName("custom2")
        EQ_CUSTOM2,
        @SerialName("etc")
        EQ_ETC,
        @SerialName("headtracking")
        EQ_DOLBY_HEADTRACKING,
        @SerialName("immersive")
        EQ_IMMERSIVE,
        @SerialName("natural")
        EQ_NATURAL,
        @SerialName("normal")
        EQ_NORMAL,
        @SerialName("trebleboost")
        EQ_TREBLE_BOOST,
        @SerialName("vr_headtracking")
        EQ_VR_HEAD_TRACKING,
        @SerialName("vr_sound")
        EQ_VR_SOUND;

        companion object {
            /**
             * Reading code 3 gives EQ_NATURAL here, but fromExtendedCode maps 3 to EQ_BASS_BOOST.
             * A code must be decoded with the table it was written for.
             */
            fun fromCode(code: Int): Equalizer {
                return when (code) {
                    1 -> EQ_IMMERSIVE
                    2 -> EQ_BASS_BOOST
                    3 -> EQ_NATURAL
                    4 -> EQ_TREBLE_BOOST
                    5 -> EQ_3D_SOUND_STAGE
                    6 -> EQ_CUSTOM1
                    7 -> EQ_CUSTOM2
                    else -> NULL
                }
            }

            /**
             * Values run from 0 to 3: 0 gives EQ_NORMAL and 2 gives EQ_ETC. Negative codes and
             * codes above 3 give NULL.
             */
            fun fromShortCode(code: Int): Equalizer {
                return when (code) {
                    0 -> EQ_NORMAL
                    1 -> EQ_BASS_BOOST
                    2 -> EQ_ETC
                    3 -> EQ_TREBLE_BOOST
                    else -> NULL
                }
            }

            /**
             * This table has three values, so 2 gives EQ_TREBLE_BOOST here, while fromShortCode
             * maps 2 to EQ_ETC.
             */
            fun fromSmallCode(code: Int): Equalizer {
                return when (code) {
                    0 -> EQ_NORMAL
                    1 -> EQ_BASS_BOOST
                    2 -> EQ_TREBLE_BOOST
                    else -> NULL
                }
            }

            /**
             * Covers codes 1 to 10. It swaps the meanings of 2 and 3 compared with fromCode and
             * adds the VR and head-tracking presets at 8 to 10.
             */
            fun fromExtendedCode(code: Int): Equalizer {
                return when (code) {
                    1 -> EQ_IMMERSIVE
                    2 -> EQ_NATURAL
                    3 -> EQ_BASS_BOOST
                    4 -> EQ_TREBLE_BOOST
                    5 -> EQ_3D_SOUND_STAGE
                    6 -> EQ_CUSTOM1
                    7 -> EQ_CUSTOM2
                    8 -> EQ_VR_HEAD_TRACKING
                    9 -> EQ_VR_SOUND
                    10 -> EQ_DOLBY_HEADTRACKING
                    else -> NULL
                }
            }
        }
    }

    @Serializable
    enum class DolbyAtmosOptimizer {
        @SerialName("null")
        NULL,
        @SerialName("ns")
        NOT_SUPPORT,
        @SerialName("normal")
        NORMAL,
        @SerialName("strong")
        STRONG,
        @SerialName("weak")
        WEAK
    }

    /**
     * IntArray equality is identity-based, so contentEquals is needed for two instances with
     * identical curves to compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StateSoundInfo) return false

        if (eq != other.eq) return false
        if (!(custom1Setting contentEquals other.custom1Setting)) return false
        if (!(custom2Setting contentEquals other.custom2Setting)) return false
        if (dolbyAtmosOptimizer != other.dolbyAtmosOptimizer) return false

        return true
    }

    /**
     * Combines exactly the fields equals checks, using multiplier 31. contentHashCode pairs with
     * contentEquals, so equal objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = eq.hashCode()
        result = 31 * result + custom1Setting.contentHashCode()
        result = 31 * result + custom2Setting.contentHashCode()
        result = 31 * result + dolbyAtmosOptimizer.hashCode()
        return result
    }

    /**
     * contentToString lists the array elements, for example [-9999, -9999, ...], instead of the
     * default array identity text.
     */
    override fun toString(): String {
        return "StateSoundInfo(" +
                "eq=$eq, " +
                "custom1Setting=${custom1Setting.contentToString()}, " +
                "custom2Setting=${custom2Setting.contentToString()}, " +
                "dolbyAtmosOptimizer=$dolbyAtmosOptimizer, " +
                "dolbyHeadTracking=$dolbyHeadTracking, " +
                "virtualSound=$virtualSound" +
                ")"
    }
}
