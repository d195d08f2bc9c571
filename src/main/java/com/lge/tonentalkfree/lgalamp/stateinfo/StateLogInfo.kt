/*
 * Collects per-feature state snapshots into one kotlinx.serialization record, with each nested
 * section written under its own "s_"-prefixed JSON key. Two nested enums give short string codes
 * for yes/no and on/off values, each with extra cases for an absent value and for no support.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sections declared var, such as anc, lab and profile, can be swapped after construction, while
 * the val sections stay fixed for the object's lifetime.
 */
@Serializable
data class StateLogInfo(
    @SerialName("s_model") val model: StateModelInfo,
    @SerialName("s_app_info") val appInfo: StateAppInfo,
    @SerialName("s_hardware") val hardware: StateHardwareInfo,
    @SerialName("s_anc") var anc: StateAncInfo,
    @SerialName("s_lab") var lab: StateLabInfo,
    @SerialName("s_touchpad") val touchpad: StateTouchpadInfo,
    @SerialName("s_guide") val guide: StateUserGuideInfo,
    @SerialName("s_sound") val sound: StateSoundInfo,
    @SerialName("s_widget") val widget: StateWidgetInfo,
    @SerialName("s_voice") val voice: StateVoiceAlertInfo,
    @SerialName("s_multipair") var multipair: StateMultiPairingInfo,
    @SerialName("s_intelligent") val intelligent: StateIntelligentSortingInfo,
    @SerialName("s_profile") var profile: StateProfileInfo,
    @SerialName("s_auto_play") var autoPlay: StateAutoPlayInfo,
    @SerialName("s_dialog_detection") var dialogDetection: StateDialogDetectionInfo,
    @SerialName("s_plug_wireless") var plugWireless: StatePlugWirelessInfo,
    @SerialName("s_stream") var stream: StateStreamInfo,
    @SerialName("s_hw") var hw: StateHwInfo
) {

    @Serializable
    enum class YesNoState {
        /**
         * Serialized as the text "null", which is a string value rather than a JSON null.
         */
        @SerialName("null")
        NULL,

        /**
         * Marks a feature that is not supported, kept apart from NO.
         */
        @SerialName("ns")
        NOT_SUPPORT,

        @SerialName("y")
        YES,

        @SerialName("n")
        NO
    }

    @Serializable
    enum class OnOffState {
        /**
         * Uses the same string encoding as YesNoState.NULL.
         */
        @SerialName("null")
        NULL,

        @SerialName("ns")
        NOT_SUPPORT,

        @SerialName("on")
        ON,

        @SerialName("off")
        OFF
    }
}
