/*
 * Serializable single event: an EventName plus the millisecond time it was logged, stored under
 * event_name and event_timestamp.
 */
package com.lge.tonentalkfree.lgalamp.eventinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The defaults EMPTY and 0 let decoding succeed when a key is absent. Equality needs both fields
 * to match, so two identical events logged in the same millisecond compare equal.
 */
@Serializable
class EventLogInfo (@SerialName("event_name")val eventName: EventName = EventName.EMPTY,
                    @SerialName("event_timestamp")val eventTimeStamp: Long = 0){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventLogInfo) return false

        if (eventName != other.eventName) return false
        if (eventTimeStamp != other.eventTimeStamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + eventTimeStamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "EventLogInfo(eventName=$eventName, eventTimeStamp=$eventTimeStamp)"
    }
}
