/*
 * Serializable flag read from key "enable", true when absent.
 */
package com.lge.tonentalkfree.lgalamp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlampConfig(
    @SerialName("enable") val isEnabled: Boolean = true
)
