/*
 * Enumerates the device state items that can be tracked, and checks whether a model, looked up by
 * its name, supports a given item.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

enum class StateItem {
    BATTERY,
    ANC_MODE,
    AMBIENT_STATE,
    ANC_POWER,
    ANC_CHANGE_IN_EAR_STATE,
    EQ,
    CUSTOM_EQ_VALUE,
    DOLBY_ATMOS_OPTIMIZER,
    TOUCHPAD,
    TOUCHPAD_LONG,
    TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB,
    TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF,
    UNIVERSE,
    AUTO_PLAY,
    LAB_ALWAYS_UVNANO,
    LAB_GAME_MODE,
    LAB_PNW_SOUND,
    LAB_WHISPER_TALK,
    PROFILE,
    DIALOG_DETECTION,
    PLUG_WIRELESS,
    PLUG_WIRELESS_ACTION_COUNT,
    NO_SW_UPDATE,
    HW_INFO_SUPPORT,
    EARBUD_LOG_SUPPORT;

    companion object {

        /**
         * Support is decided by the per-model stateItemArray from
         * StateModelInfoDefine.fromModelName, not by this enum itself.
         */
        fun containsStateItem(name: String, item: StateItem) : Boolean{
            return StateModelInfoDefine.fromModelName(name).stateItemArray.contains(item)
        }
    }
}
