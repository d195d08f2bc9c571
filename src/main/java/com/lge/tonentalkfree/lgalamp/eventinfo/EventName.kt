/*
 * Defines a fixed set of event identifiers and the exact strings kotlinx.serialization writes and
 * reads for them. Code picks a typed constant, and the serializer swaps in the lower-case "e_..."
 * key given by each @SerialName in both directions: encoding writes that string, and decoding
 * looks the string up to get the constant back. Most features come as on/off or option pairs that
 * differ only in their final word.
 */
package com.lge.tonentalkfree.lgalamp.eventinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class EventName {

    /**
     * EMPTY is the only constant whose serial name has no characters; every serial name here is
     * distinct, which keeps the mapping from a decoded string to a constant unambiguous.
     */
    @SerialName("")
    EMPTY,

    @SerialName("e_click_push_noti")
    CLICK_PUSH_NOTIFICATION,

    /**
     * The three mode keys share the "e_anc_mode_" prefix, while the two strength keys just below
     * use "e_anc_power_", so mode and strength stay separate event families.
     */
    @SerialName("e_anc_mode_ambient")
    ANC_MODE_AMBIENT,

    @SerialName("e_anc_mode_anc")
    ANC_MODE_ANC,

    @SerialName("e_anc_mode_off")
    ANC_MODE_OFF,

    @SerialName("e_anc_power_soft")
    ANC_POWER_SOFT,

    @SerialName("e_anc_power_strong")
    ANC_POWER_STRONG,

    @SerialName("e_ambient_listen")
    AMBIENT_LISTEN,

    @SerialName("e_ambient_talk")
    AMBIENT_TALK,

    @SerialName("e_lab_always_uvnano_off")
    UVNANO_OFF,

    @SerialName("e_lab_always_uvnano_on")
    UVNANO_ON,

    @SerialName("e_lab_game_mode_off")
    GAME_MODE_OFF,

    @SerialName("e_lab_game_mode_on")
    GAME_MODE_ON,

    /**
     * The Kotlin name and the wire string can differ, as here, where LOW_LATENCY encodes as
     * "e_lab_pnw_sound_latency". Renaming the constant leaves the encoded form unchanged, but
     * editing the string changes what is written and what is accepted.
     */
    @SerialName("e_lab_pnw_sound_latency")
    PNW_SOUND_LOW_LATENCY,

    @SerialName("e_lab_pnw_sound_quality")
    PNW_SOUND_HIGH_QUALITY,

    @SerialName("e_lab_whisper_talk_off")
    WHISPER_MODE_OFF,

    @SerialName("e_lab_whisper_talk_on")
    WHISPER_MODE_ON,

    @SerialName("e_touchpad_lock_off")
    TOUCHPAD_LOCK_OFF,

    @SerialName("e_touchpad_lock_on")
    TOUCHPAD_LOCK_ON,

    @SerialName("e_faq")
    FAQ,

    @SerialName("e_how_to_video")
    HOW_TO_VIDEO,

    @SerialName("e_owners_manual")
    OWNERS_MANUAL,

    @SerialName("e_find_earbud")
    FIND_EARBUD,

    @SerialName("e_eq_3dsoundstage")
    EQ_3D_SOUND_STAGE,

    @SerialName("e_eq_bassboost")
    EQ_BASS_BOOST,

    @SerialName("e_eq_custom1")
    EQ_CUSTOM1,

    @SerialName("e_eq_custom2")
    EQ_CUSTOM2,

    @SerialName("e_eq_etc")
    EQ_ETC,

    @SerialName("e_eq_headtracking")
    EQ_DOLBY_HEAD_TRACKING,

    @SerialName("e_eq_immersive")
    EQ_IMMERSIVE,

    @SerialName("e_eq_natural")
    EQ_NATURAL,

    @SerialName("e_eq_normal")
    EQ_NORMAL,

    @SerialName("e_eq_trebleboost")
    EQ_TREBLE_BOOST,

    @SerialName("e_eq_vr_headtracking")
    EQ_VR_HEAD_TRACKING,

    @SerialName("e_eq_vr_sound")
    EQ_VR_SOUND,

    @SerialName("e_dolby_atmos_opt_normal")
    EQ_DOLBY_OPTIMIZER_NORMAL,

    @SerialName("e_dolby_atmos_opt_strong")
    EQ_DOLBY_OPTIMIZER_STRONG,

    @SerialName("e_dolby_atmos_opt_weak")
    EQ_DOLBY_OPTIMIZER_WEAK,

    @SerialName("e_eq_custom_save")
    EQ_CUSTOM_SAVE,

    /**
     * The widget constants say UNIVERSE_COD in Kotlin but "multipair" on the wire, and the audio
     * one ends in "_av", whereas the non-widget audio key further down ends in "_audiovideo". The
     * two groups therefore never share a string.
     */
    @SerialName("e_widget_multipair_av")
    WIDGET_UNIVERSE_COD_AUDIO,

    @SerialName("e_widget_multipair_computer")
    WIDGET_UNIVERSE_COD_COMPUTER,

    @SerialName("e_widget_multipair_etc")
    WIDGET_UNIVERSE_COD_ETC,

    @SerialName("e_widget_multipair_phone")
    WIDGET_UNIVERSE_COD_PHONE,

    @SerialName("e_widget_function_locktouch_on")
    WIDGET_FUNCTION_TOUCHPAD_LOCK_ON,

    @SerialName("e_widget_function_locktouch_off")
    WIDGET_FUNCTION_TOUCHPAD_LOCK_OFF,

    @SerialName("e_widget_function_noisecancel_on")
    WIDGET_FUNCTION_NOISE_CANCELLING_ON,

    @SerialName("e_widget_function_noisecancel_off")
    WIDGET_FUNCTION_NOISE_CANCELLING_OFF,

    @SerialName("e_widget_use_profile")
    WIDGET_PROFILE_USE,

    @SerialName("e_widget_use_multipair")
    WIDGET_UNIVERSE_USE,

    @SerialName("e_voice_app_sort_name")
    VOICE_ALERT_APP_SORT_NAME,

    @SerialName("e_voice_app_sort_off_priority")
    VOICE_ALERT_APP_SORT_OFF_PRIORITY,

    @SerialName("e_voice_app_sort_on_priority")
    VOICE_ALERT_APP_SORT_ON_PRIORITY,

    @SerialName("e_voice_message_off")
    VOICE_ALERT_MESSAGE_OFF,

    @SerialName("e_voice_message_on")
    VOICE_ALERT_MESSAGE_ON,

    @SerialName("e_voice_off")
    VOICE_ALERT_OFF,

    @SerialName("e_voice_on")
    VOICE_ALERT_ON,

    @SerialName("e_voice_speed_fast")
    VOICE_ALERT_SPEED_FAST,

    @SerialName("e_voice_speed_normal")
    VOICE_ALERT_SPEED_NORMAL,

    @SerialName("e_voice_speed_slow")
    VOICE_ALERT_SPEED_SLOW,

    /**
     * Matching is case-sensitive, so the capital letter in "Use" must be kept exactly as written
     * for this constant to encode and decode consistently.
     */
    @SerialName("e_voice_specific_app_Use")
    VOICE_ALERT_SPECIFIC_APP_USE,

    @SerialName("e_multipair_audiovideo")
    UNIVERSE_COD_AUDIO,

    @SerialName("e_multipair_computer")
    UNIVERSE_COD_COMPUTER,

    @SerialName("e_multipair_etc")
    UNIVERSE_COD_ETC,

    @SerialName("e_multipair_phone")
    UNIVERSE_COD_PHONE,

    @SerialName("e_multipair_off")
    UNIVERSE_OFF,

    @SerialName("e_multipair_on")
    UNIVERSE_ON,

    @SerialName("e_profile_touchpad_lock")
    PROFILE_EDIT_TOUCHPAD_LOCK,

    @SerialName("e_profile_anc_mode")
    PROFILE_EDIT_ANC_MODE,

    @SerialName("e_profile_dialog_detection")
    PROFILE_EDIT_DIALOG_DETECTION,

    @SerialName("e_profile_eq")
    PROFILE_EDIT_EQ,

    @SerialName("e_profile_game_mode")
    PROFILE_EDIT_GAME_MODE,

    @SerialName("e_dialog_detection_mode_off")
    DIALOG_DETECTION_MODE_OFF,

    @SerialName("e_dialog_detection_mode_on")
    DIALOG_DETECTION_MODE_ON,

    /**
     * The enum lists the timeouts as 10s, 15s, 5s. In JSON that order affects only ordinals and
     * the order of entries, not the encoded strings.
     */
    @SerialName("e_dialog_detection_time_10s")
    DIALOG_DETECTION_TIME_10s,

    @SerialName("e_dialog_detection_time_15s")
    DIALOG_DETECTION_TIME_15s,

    @SerialName("e_dialog_detection_time_5s")
    DIALOG_DETECTION_TIME_5s,

    @SerialName("e_fit_test_ok")
    FIT_TEST_OK,

    @SerialName("e_fit_test_fail")
    FIT_TEST_FAIL,

    @SerialName("e_update_check")
    UPDATE_CHECK,

    @SerialName("e_update_start")
    UPDATE_START,

    @SerialName("e_find_earbud_location")
    FIND_EARBUD_LOCATION,

    @SerialName("e_lab_check")
    LAB_CHECK,

    @SerialName("e_ambient_listen_moderated")
    AMBIENT_LISTEN_MODERATED,

    @SerialName("e_ambient_listen_natural")
    AMBIENT_LISTEN_NATURAL,

    @SerialName("e_dolby_head_tracking_on")
    DOLBY_HEAD_TRACKING_ON,

    @SerialName("e_dolby_head_tracking_off")
    DOLBY_HEAD_TRACKING_OFF,

    @SerialName("e_virtual_sound_on")
    VIRTUAL_SOUND_ON,

    @SerialName("e_virtual_sound_off")
    VIRTUAL_SOUND_OFF,

    /**
     * All nine PCC constants share the "e_tonefree_pcc_" prefix and differ only in the issue
     * suffix.
     */
    @SerialName("e_tonefree_pcc_connection_issue")
    PCC_CONNECTION_ISSUE,

    @SerialName("e_tonefree_pcc_single_ear_issue")
    PCC_SINGLE_EAR_ISSUE,

    @SerialName("e_tonefree_pcc_pnw_function_fail")
    PCC_PNW_FUNCTION_FAIL,

    @SerialName("e_tonefree_pcc_audio_disruption")
    PCC_AUDIO_DISRUPTION,

    @SerialName("e_tonefree_pcc_mic_issue")
    PCC_MIC_ISSUE,

    @SerialName("e_tonefree_pcc_low_volume")
    PCC_LOW_VOLUME,

    @SerialName("e_tonefree_pcc_audio_balance_issue")
    PCC_AUDIO_BALANCE_ISSUE,

    @SerialName("e_tonefree_pcc_charging_issue")
    PCC_CHARGING_ISSUE,

    @SerialName("e_tonefree_pcc_anc_weak")
    PCC_ANC_WEAK,
}
