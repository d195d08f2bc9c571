/*
 * Holds seven integer touch-gesture fields written to JSON under snake_case keys. Each field
 * defaults to -9999 until it is assigned.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StateHwInfo (
    @SerialName("touch_play_pause")
    var touchPlayPause: Int = -9999,
    @SerialName("touch_prev_song")
    var touchPrevSong: Int = -9999,
    @SerialName("touch_next_song")
    var touchNextSong: Int = -9999,
    @SerialName("touch_vol_up")
    var touchVolUp: Int = -9999,
    @SerialName("touch_vol_down")
    var touchVolDown: Int = -9999,
    @SerialName("touch_vc_cmd")
    var touchVcCmd: Int = -9999,
    @SerialName("touch_anc")
    var touchAnc: Int = -9999
)
