/*
 * Serializable auto-play state, written under the key auto_play and defaulting to NOT_SUPPORT.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StateAutoPlayInfo(
    @SerialName("auto_play")
    var autoPlay: StateLogInfo.OnOffState = StateLogInfo.OnOffState.NOT_SUPPORT
)
