/*
 * Holds voice alert settings (app sort order, message and voice on/off states, speaking speed) as
 * a kotlinx-serializable record whose JSON keys come from its SerialName annotations. Each field
 * defaults to a NULL constant written as the string "null", so an unset value is an enum entry
 * rather than a Kotlin null.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class StateVoiceAlertInfo(
    @SerialName("app_sort")
    var appSort: SortPriority = SortPriority.NULL,
    @SerialName("message")
    var message: StateLogInfo.OnOffState = StateLogInfo.OnOffState.NULL,
    @SerialName("voices")
    var voices: StateLogInfo.OnOffState = StateLogInfo.OnOffState.NULL,
    @SerialName("speed")
    var speed: Speed = Speed.NULL
) {

    /**
     * The wire names differ from the constant names, such as "off_priority" for OFF, so renaming a
     * constant leaves the JSON unchanged but editing a SerialName does not.
     */
    @Serializable
    enum class SortPriority {
        @SerialName("null")
        NULL,
        @SerialName("ns")
        NOT_SUPPORT,
        @SerialName("name")
        NAME,
        @SerialName("off_priority")
        OFF,
        @SerialName("on_priority")
        ON
    }

    @Serializable
    enum class Speed {
        @SerialName("null")
        NULL,
        @SerialName("ns")
        NOT_SUPPORT,
        @SerialName("fast")
        FAST,
        @SerialName("normal")
        NORMAL,
        @SerialName("slow")
        SLOW
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StateVoiceAlertInfo) return false

        if (appSort != other.appSort) return false
        if (message != other.message) return false
        if (voices != other.voices) return false
        return speed == other.speed
    }

    /**
     * Hashes the same four fields that equals compares, so equal objects get equal hashes; because
     * the fields are var, changing one alters the hash of an instance already stored in a hash
     * set.
     */
    override fun hashCode(): Int {
        var result = appSort.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + voices.hashCode()
        result = 31 * result + speed.hashCode()
        return result
    }

    override fun toString(): String {
        return "StateVoiceAlertInfo(appSort=$appSort, message=$message, voices=$voices, speed=$speed)"
    }
}
