/*
 * A kotlinx-serializable pair of strings; @SerialName fixes each encoded key, and type defaults to
 * "android" while version defaults to the text "null".
 */
package com.lge.tonentalkfree.lgalamp.baseinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BaseOsInfo(
    @SerialName("type")
    val type: String = "android",
    @SerialName("version")
    var version: String = "null",
)
