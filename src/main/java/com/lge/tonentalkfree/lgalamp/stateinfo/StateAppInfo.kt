package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unset numbers stay -999 and version stays the string "null", so no field is ever a JSON null.
 */
@Serializable
data class StateAppInfo (
    // Start time.
    @SerialName("start_time")
    var startTime: Long = -999,
    // End time.
    @SerialName("end_time")
    var endTime: Long = -999,
    // Screen duration.
    @SerialName("screen_duration")
    var screenDuration: Int = -999,
    // App loading duration.
    @SerialName("app_loading")
    var appLoading: Int = -999,
    // App version.
    var version: String = "null",
)
