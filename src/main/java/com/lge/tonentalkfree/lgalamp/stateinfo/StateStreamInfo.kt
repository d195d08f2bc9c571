/*
 * Holds a stream state whose audio source defaults to NOT_SUPPORT when the field is absent. The
 * nested enum links each codec's serialized name to a numeric index, and fromIndex maps an index
 * back to a codec.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StateStreamInfo(
    @SerialName("audio_source")
    var audioSource: AudioSource = AudioSource.NOT_SUPPORT
) {
    /**
     * Each entry is written and read under its SerialName string, while index is the number that
     * fromIndex compares against.
     */
    @Serializable
    enum class AudioSource(val index: Int) {
        @SerialName("null")
        NULL(255),
        @SerialName("ns")
        NOT_SUPPORT(255),
        @SerialName("SBC")
        SBC(0x00),
        @SerialName("AAC")
        AAC(0x01),
        @SerialName("APT-X Adaptive")
        APT_X(0x02),
        @SerialName("LC3")
        LC3(0x03),
        @SerialName("LC3+")
        LC3_PLUS(0x04),
        @SerialName("LDAC")
        LDAC(0x05),
        @SerialName("Unknown")
        UNKNOWN(0xFE);

        companion object {
            // NOT_SUPPORT shares its index with NULL and is never matched; unmatched indexes map to NULL.
            fun fromIndex(index: Int): AudioSource {
                // The scan returns the first match in declaration order, so fromIndex(0x01) gives
                // AAC, fromIndex(0xFE) gives UNKNOWN, and fromIndex(255) matches NULL directly.
                for (codec in entries) {
                    if (codec != NOT_SUPPORT && codec.index == index) {
                        return codec
                    }
                }
                return NULL
            }
        }
    }
}
