/*
 * Serializable hardware state holding a used-time count and three battery values, written under
 * snake_case keys.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StateHardwareInfo(
        @SerialName("used_time")
        var usedTime: Int = -9999,
        @SerialName("battery_l")
        var batteryL: Int = -1,
        @SerialName("battery_r")
        var batteryR: Int = -1,
        @SerialName("battery_c")
        var batteryC: Int = -1
)
