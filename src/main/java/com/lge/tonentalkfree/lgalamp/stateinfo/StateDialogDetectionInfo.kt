/*
 * Serializable dialog-detection state that pairs an on/off mode with a time setting; each field
 * defaults to NOT_SUPPORT when no value is given.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StateDialogDetectionInfo(
    var mode : StateLogInfo.OnOffState = StateLogInfo.OnOffState.NOT_SUPPORT,
    var time : Time = Time.NOT_SUPPORT) {

    @Serializable
    enum class Time {
        /**
         * Each constant serializes as its SerialName string, so NULL is written as the text
         * "null", not a JSON null.
         */
        @SerialName("null")         NULL,
        @SerialName("ns")           NOT_SUPPORT,
        @SerialName("5s")           TIME_5_SECONDS,
        @SerialName("10s")          TIME_10_SECONDS,
        @SerialName("15s")          TIME_15_SECONDS,
    }
}
