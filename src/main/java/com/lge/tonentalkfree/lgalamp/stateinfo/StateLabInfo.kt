/*
 * Holds the serializable states of the lab features under snake_case keys, and each one defaults
 * to NOT_SUPPORT.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StateLabInfo (
    @SerialName("always_uvnano")
    var alwaysUvnano : StateLogInfo.OnOffState = StateLogInfo.OnOffState.NOT_SUPPORT,
    @SerialName("game_mode")
    var gameMode : StateLogInfo.OnOffState = StateLogInfo.OnOffState.NOT_SUPPORT,
    @SerialName("pnw_sound")
    var pnwSound : PnwSoundMode = PnwSoundMode.NOT_SUPPORT,
    @SerialName("whisper_talk")
    var whisperTalk : StateLogInfo.OnOffState = StateLogInfo.OnOffState.NOT_SUPPORT
) {
    @Serializable
    enum class PnwSoundMode {
        /**
         * These serial names are the strings that are written and read, so renaming a constant
         * leaves the format unchanged but changing a serial name breaks existing data.
         */
        @SerialName("null")
        NULL,
        @SerialName("ns")
        NOT_SUPPORT,
        @SerialName("latency")
        LOW_LATENCY,
        @SerialName("quality")
        HIGH_QUALITY
    }
}
