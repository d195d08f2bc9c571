/*
 * Bundles a MAC address, an app unique id, a sent time and the basic and state log objects into
 * one record that kotlinx.serialization encodes, with snake_case keys for the first three.
 * Equality, hashing and text form cover all five properties.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import com.lge.tonentalkfree.lgalamp.baseinfo.BaseLogInfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class BaseAndStateInfo
/**
 * macAddress and appUniqueId default to the literal text "null" rather than a null value, and
 * sentTime defaults to 0; basic and state have no defaults and must always be given.
 */
constructor(
    @SerialName("mac_address")
    var macAddress: String = "null",
    @SerialName("app_unique_id")
    var appUniqueId: String = "null",
    @SerialName("sent_time")
    var sentTime: Long = 0L,
    val basic: BaseLogInfo,
    val state: StateLogInfo,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseAndStateInfo) return false

        if (macAddress != other.macAddress) return false
        if (appUniqueId != other.appUniqueId) return false
        if (sentTime != other.sentTime) return false
        if (basic != other.basic) return false
        if (state != other.state) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + appUniqueId.hashCode()
        result = 31 * result + sentTime.hashCode()
        result = 31 * result + basic.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }

    override fun toString(): String {
        return "BaseAndStateInfo(macAddress=$macAddress, appUniqueId=$appUniqueId, sentTime=$sentTime, basic=$basic, state=$state)"
    }
}
