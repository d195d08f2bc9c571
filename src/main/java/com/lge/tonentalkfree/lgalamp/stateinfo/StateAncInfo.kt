/*
 * Holds the noise-cancelling state as a kotlinx-serializable data class whose three enum fields
 * default to NOT_SUPPORT, so an instance built without arguments encodes each field as "ns".
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StateAncInfo (
    var mode: Mode = Mode.NOT_SUPPORT,
    @SerialName("ambient_state")
    var ambientState: AmbientState = AmbientState.NOT_SUPPORT,
    var power: AncPower = AncPower.NOT_SUPPORT
){
    // ANC mode.
    @Serializable
    enum class Mode {
        /**
         * Encoded as the literal string "null", kept distinct from NOT_SUPPORT ("ns"); the same
         * pair opens the other two enums.
         */
        @SerialName("null")
        NULL,
        @SerialName("ns")
        NOT_SUPPORT,
        @SerialName("ambient")
        AMBIENT_SOUND,
        @SerialName("anc")
        NOISE_CANCELLING,
        @SerialName("off")
        OFF
    }

    // ANC ambient state.
    @Serializable
    enum class AmbientState {
        @SerialName("null")
        NULL,
        @SerialName("ns")
        NOT_SUPPORT,
        @SerialName("listen")
        LISTEN,
        @SerialName("talk")
        TALK,
        @SerialName("listen_moderated")
        LISTEN_MODERATED,
        @SerialName("listen_natural")
        LISTEN_NATURAL
    }

    // ANC power.
    @Serializable
    enum class AncPower {
        @SerialName("null")
        NULL,
        @SerialName("ns")
        NOT_SUPPORT,
        /**
         * Power has only two levels beyond the null and unsupported markers.
         */
        @SerialName("soft")
        SOFT,
        @SerialName("strong")
        STRONG
    }
}
