package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Counts default to -9999 when no value has been set
@Serializable
data class StatePlugWirelessInfo(
    @SerialName("plug_wireless") var plugWireless: StateLogInfo.OnOffState = StateLogInfo.OnOffState.NOT_SUPPORT,
    @SerialName("on_count") var onCount: Int = -9999,
    @SerialName("off_count") var offCount: Int = -9999
)
