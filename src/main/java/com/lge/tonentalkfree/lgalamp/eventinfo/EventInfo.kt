/*
 * Serializable batch of usage events: a MAC address, an app id, a send time and an ordered list of
 * EventLogInfo entries, written under snake_case JSON keys. Equality and hashing cover all four
 * fields, including the list contents in order.
 */
package com.lge.tonentalkfree.lgalamp.eventinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every parameter has a default, so JSON that lacks a key still decodes. macAddress defaults to
 * the four-letter text "null", not to a null reference.
 */
@Serializable
class EventInfo (@SerialName("mac_address")var macAddress:String = "null",
                 @SerialName("app_unique_id")var appUniqueId:String = "",
                 @SerialName("sent_time")var sentTime:Long = 0L,
                 @SerialName("log")val log:ArrayList<EventLogInfo> = ArrayList()){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventInfo) return false

        if (macAddress != other.macAddress) return false
        if (appUniqueId != other.appUniqueId) return false
        if(sentTime != other.sentTime) return false
        if(log != other.log) return false

        return true
    }

    /**
     * Folds the fields with multiplier 31 in the same order equals compares them, so equal objects
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + appUniqueId.hashCode()
        result = 31 * result + sentTime.hashCode()
        result = 31 * result + log.hashCode()
        return result
    }

    override fun toString(): String {
        return "EventInfo(macAddress=$macAddress, appUniqueId=$appUniqueId, sentTime=$sentTime, log=$log)"
    }
}
