/*
 * Maps a reported model name to a fixed list of StateItem values for each product family. Each
 * constant pairs the name strings it answers to with its item list. fromModelName walks the
 * constants in declaration order and returns the first whose name string occurs inside the given
 * text, falling back to ETC. Matching is a case-sensitive substring test, so both the order of
 * constants and the order of names in each array decide which family wins. Every list includes
 * BATTERY and EQ.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

/**
 * modelNameArray holds the substrings tested against the reported name; stateItemArray is the
 * family's item list, kept in the order written.
 */
enum class StateModelInfoDefine(
    val modelNameArray: Array<String>,
    val stateItemArray: Array<StateItem>
) {
    /**
     * Longest list, with 21 items; T80S below drops LAB_ALWAYS_UVNANO, LAB_PNW_SOUND,
     * PLUG_WIRELESS and PLUG_WIRELESS_ACTION_COUNT from it.
     */
    T90S(
        arrayOf("T90S"),
        arrayOf(
            StateItem.BATTERY,
            StateItem.ANC_MODE,
            StateItem.ANC_CHANGE_IN_EAR_STATE,
            StateItem.AMBIENT_STATE,
            StateItem.EQ,
            StateItem.CUSTOM_EQ_VALUE,
            StateItem.DOLBY_ATMOS_OPTIMIZER,
            StateItem.TOUCHPAD,
            StateItem.TOUCHPAD_LONG,
            StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB,
            StateItem.UNIVERSE,
            StateItem.AUTO_PLAY,
            StateItem.LAB_ALWAYS_UVNANO,
            StateItem.LAB_GAME_MODE,
            StateItem.LAB_PNW_SOUND,
            StateItem.LAB_WHISPER_TALK,
            StateItem.PROFILE,
            StateItem.PLUG_WIRELESS,
            StateItem.PLUG_WIRELESS_ACTION_COUNT,
            StateItem.HW_INFO_SUPPORT,
            StateItem.EARBUD_LOG_SUPPORT
        )
    ),
    /**
     * Declared after T90S, so a name containing both T90S and T80S resolves to T90S.
     */
    T80S(
        arrayOf("T80S"),
        arrayOf(
            StateItem.BATTERY,
            StateItem.ANC_MODE,
            StateItem.ANC_CHANGE_IN_EAR_STATE,
            StateItem.AMBIENT_STATE,
            StateItem.EQ,
            StateItem.CUSTOM_EQ_VALUE,
            StateItem.DOLBY_ATMOS_OPTIMIZER,
            StateItem.TOUCHPAD,
            StateItem.TOUCHPAD_LONG,
            StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB,
            StateItem.UNIVERSE,
            StateItem.AUTO_PLAY,
            StateItem.LAB_GAME_MODE,
            StateItem.LAB_WHISPER_TALK,
            StateItem.PROFILE,
            StateItem.HW_INFO_SUPPORT,
            StateItem.EARBUD_LOG_SUPPORT
        )
    ),
    /**
     * Unlike T90S, it has PLUG_WIRELESS without PLUG_WIRELESS_ACTION_COUNT and lacks PROFILE,
     * HW_INFO_SUPPORT and EARBUD_LOG_SUPPORT.
     */
    T90Q(
        arrayOf("T90Q"),
        arrayOf(
            StateItem.BATTERY,
            StateItem.ANC_MODE,
            StateItem.AMBIENT_STATE,
            StateItem.EQ,
            StateItem.CUSTOM_EQ_VALUE,
            StateItem.TOUCHPAD,
            StateItem.TOUCHPAD_LONG,
            StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB,
            StateItem.UNIVERSE,
            StateItem.AUTO_PLAY,
            StateItem.LAB_ALWAYS_UVNANO,
            StateItem.LAB_GAME_MODE,
            StateItem.LAB_PNW_SOUND,
            StateItem.LAB_WHISPER_TALK,
            StateItem.PLUG_WIRELESS
        )
    ),
    /**
     * Two names share this list; for example "T60Q-ABC" matches no earlier constant, hits the
     * second string here, and returns T80Q.
     */
    T80Q(
        arrayOf("T80Q", "T60Q"),
        arrayOf(
            StateItem.BATTERY,
            StateItem.ANC_MODE,
            StateItem.AMBIENT_STATE,
            StateItem.EQ,
            StateItem.CUSTOM_EQ_VALUE,
            StateItem.TOUCHPAD,
            StateItem.TOUCHPAD_LONG,
            StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB,
            StateItem.UNIVERSE,
            StateItem.AUTO_PLAY,
            StateItem.LAB_ALWAYS_UVNANO,
            StateItem.LAB_GAME_MODE,
            StateItem.LAB_WHISPER_TALK
        )
    ),
    /**
     * Same as T80Q without LAB_WHISPER_TALK.
     */
    TF8Q(
        arrayOf("TF8Q", "TF7Q"),
        arrayOf(
            StateItem.BATTERY,
            StateItem.ANC_MODE,
            StateItem.AMBIENT_STATE,
            StateItem.EQ,
            StateItem.CUSTOM_EQ_VALUE,
            StateItem.TOUCHPAD,
            StateItem.TOUCHPAD_LONG,
            StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB,
            StateItem.UNIVERSE,
            StateItem.AUTO_PLAY,
            StateItem.LAB_ALWAYS_UVNANO,
            StateItem.LAB_GAME_MODE
        )
    ),
    /**
     * Five names share this list; it adds ANC_POWER but has no TOUCHPAD_LONG, UNIVERSE or
     * LAB_ALWAYS_UVNANO.
     */
    FP9(
        arrayOf("FP9", "FP8", "FP7", "FP6", "FP5"),
        arrayOf(
            StateItem.BATTERY,
            StateItem.ANC_MODE,
            StateItem.AMBIENT_STATE,
            StateItem.ANC_POWER,
            StateItem.EQ,
            StateItem.CUSTOM_EQ_VALUE,
            StateItem.TOUCHPAD,
            StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB,
            StateItem.AUTO_PLAY,
            StateItem.LAB_GAME_MODE,
            StateItem.LAB_WHISPER_TALK
        )
    ),
    /**
     * Uses TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF instead of the ANC_TO_AMB variant; each constant with
     * TOUCHPAD carries exactly one of the two.
     */
    FP3(
        arrayOf("FP3"),
        arrayOf(
            StateItem.BATTERY,
            StateItem.ANC_MODE,
            StateItem.AMBIENT_STATE,
            StateItem.EQ,
            StateItem.CUSTOM_EQ_VALUE,
            StateItem.TOUCHPAD,
            StateItem.TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF,
            StateItem.AUTO_PLAY,
            StateItem.LAB_GAME_MODE
        )
    ),
    /**
     * Keeps ANC_POWER but, unlike FP9, has no AMBIENT_STATE.
     */
    FN7(
        arrayOf("FN7"),
        arrayOf(
            StateItem.BATTERY,
            StateItem.ANC_MODE,
            StateItem.ANC_POWER,
            StateItem.EQ,
            StateItem.CUSTOM_EQ_VALUE,
            StateItem.TOUCHPAD,
            StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB
        )
    ),
    /**
     * Compared with FN7, it drops ANC_POWER and switches to the AMB_TO_OFF default.
     */
    FN6(
        arrayOf("FN6", "FN5", "FN4"),
        arrayOf(
            StateItem.BATTERY,
            StateItem.ANC_MODE,
            StateItem.EQ,
            StateItem.CUSTOM_EQ_VALUE,
            StateItem.TOUCHPAD,
            StateItem.TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF
        )
    ),
    /**
     * The only constant with NO_SW_UPDATE, listed beside just BATTERY and EQ.
     */
    HBS2000(
        arrayOf("HBS2000", "HBS1125", "HBS1120", "XL7", "PL7"),
        arrayOf(
            StateItem.BATTERY,
            StateItem.EQ,
            StateItem.NO_SW_UPDATE
        )
    ),
    /**
     * Declared last, so every named family is tried before it.
     */
    ETC(
        arrayOf(""),
        arrayOf(
            StateItem.BATTERY,
            StateItem.EQ
        )
    );

    companion object {
        // first entry with a model name contained in the given name, else ETC
        fun fromModelName(name: String): StateModelInfoDefine {
            // values() yields constants in declaration order, which is what lets earlier entries
            // win when several match.
            for(i in values()) {
                for(s in i.modelNameArray) {
                    // Case-sensitive substring test: text around the model code still matches, but
                    // lowercase "t90s" does not.
                    if(name.contains(s)) {
                        // Returns at the first hit, so later names in the same array and later
                        // constants are never tested.
                        return i
                    }
                }
            }
            // Reached when no name string matched, giving the BATTERY and EQ list.
            return ETC
        }
    }
}
