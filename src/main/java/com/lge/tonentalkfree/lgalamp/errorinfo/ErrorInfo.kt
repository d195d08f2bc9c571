/*
 * Holds one error report: the device and app identifiers, the send time, and the list of
 * ErrorLogInfo entries.
 */
package com.lge.tonentalkfree.lgalamp.errorinfo

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * EncodeDefault makes the three header fields appear in JSON even under a Json with encodeDefaults
 * off. The log field has no such flag, so an empty list is left out.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class ErrorInfo(
    @EncodeDefault
    @SerialName("mac_address")
    var macAddress : String = "null",

    @EncodeDefault
    @SerialName("app_unique_id")
    var appUniqueId : String = "",

    @EncodeDefault
    @SerialName("sent_time")
    var sentTime : Long = 0,

    @SerialName("log")
    val log: ArrayList<ErrorLogInfo> = ArrayList()
)
