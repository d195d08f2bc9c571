/*
 * Serializable model name and firmware version pair; both default to the text "null", and the
 * firmware field uses the firmware_version key.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StateModelInfo(
    var name: String = "null",
    @SerialName("firmware_version")
    var fwVersion: String = "null"
)
