/*
 * Holds a serializable snapshot of multipoint pairing: an on/off flag, a pair count kept as text,
 * and five device slots that each hold a device category. Every field defaults to a not-supported
 * value. Equality and hashing cover all seven fields, so two snapshots are equal only when every
 * slot matches.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class StateMultiPairingInfo(
    var multipair: StateLogInfo.OnOffState = StateLogInfo.OnOffState.NOT_SUPPORT,
    @SerialName("pair_count")
    var pairCount: String = "ns",
    @SerialName("1")
    var pair1: UniverseDeviceCod = UniverseDeviceCod.NOT_SUPPORT,
    @SerialName("2")
    var pair2: UniverseDeviceCod = UniverseDeviceCod.NOT_SUPPORT,
    @SerialName("3")
    var pair3: UniverseDeviceCod = UniverseDeviceCod.NOT_SUPPORT,
    @SerialName("4")
    var pair4: UniverseDeviceCod = UniverseDeviceCod.NOT_SUPPORT,
    @SerialName("5")
    var pair5: UniverseDeviceCod = UniverseDeviceCod.NOT_SUPPORT
) {

    override fun toString(): String {
        return "StateMultiPairingInfo(multipair=$multipair, pairCount=$pairCount, pair1=$pair1, pair2=$pair2, " +
                "pair3=$pair3, pair4=$pair4, pair5=$pair5)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StateMultiPairingInfo) return false

        if (multipair != other.multipair) return false
        if (pairCount != other.pairCount) return false
        if (pair1 != other.pair1) return false
        if (pair2 != other.pair2) return false
        if (pair3 != other.pair3) return false
        if (pair4 != other.pair4) return false
        if (pair5 != other.pair5) return false

        return true
    }

    /**
     * Folds the fields in the same order that equals compares them, so equal snapshots get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = multipair.hashCode()
        result = 31 * result + pairCount.hashCode()
        result = 31 * result + pair1.hashCode()
        result = 31 * result + pair2.hashCode()
        result = 31 * result + pair3.hashCode()
        result = 31 * result + pair4.hashCode()
        result = 31 * result + pair5.hashCode()
        return result
    }

    @Serializable
    enum class UniverseDeviceCod {
        /**
         * Serializes as the text "null", which is not a JSON null.
         */
        @SerialName("null")
        NULL,

        @SerialName("ns")
        NOT_SUPPORT,

        @SerialName("audiovideo")
        AUDIO,

        @SerialName("computer")
        COMPUTER,

        @SerialName("phone")
        PHONE,

        @SerialName("pnw")
        PLUG_WIRELESS,

        @SerialName("etc")
        ETC,

        @SerialName("unknown")
        UNKNOWN;

        companion object {
            // Maps a numeric device class code to its device type
            fun fromCode(code: Int) = when (code) {
                // For example, 0x02 gives PHONE, while 0x00 or 0x04 gives ETC. This mapping never
                // returns NULL, NOT_SUPPORT or UNKNOWN.
                0x01 -> COMPUTER
                0x02 -> PHONE
                0x03 -> AUDIO
                0x0F -> PLUG_WIRELESS
                else -> ETC
            }
        }
    }
}
