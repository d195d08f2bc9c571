/*
 * Holds a device's touchpad state as a serializable record: a lock state, per-side one, two and
 * three tap settings, a long-press setting and two long-press loop lists. Each touchpad field
 * starts at the not-supported value, so an unset field serializes as "ns". The enum's companion
 * turns numeric indexes into values: one function returns tap-action constants, the other returns
 * serial-name strings like those the loop lists hold.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StateTouchpadInfo(
    var lock: StateLogInfo.OnOffState = StateLogInfo.OnOffState.NOT_SUPPORT,
    @SerialName("set_1_l") var set1l: TouchPadSetting = TouchPadSetting.NOT_SUPPORT,
    @SerialName("set_2_l") var set2l: TouchPadSetting = TouchPadSetting.NOT_SUPPORT,
    @SerialName("set_3_l") var set3l: TouchPadSetting = TouchPadSetting.NOT_SUPPORT,
    @SerialName("set_1_r") var set1r: TouchPadSetting = TouchPadSetting.NOT_SUPPORT,
    @SerialName("set_2_r") var set2r: TouchPadSetting = TouchPadSetting.NOT_SUPPORT,
    @SerialName("set_3_r") var set3r: TouchPadSetting = TouchPadSetting.NOT_SUPPORT,
    @SerialName("set_long") var setLong: TouchPadSetting = TouchPadSetting.NOT_SUPPORT,
    @SerialName("set_long_loop_left") var setLongLoopLeft : ArrayList<String> = arrayListOf(TouchPadSetting.serializer().descriptor.getElementName(TouchPadSetting.NOT_SUPPORT.ordinal)),
    @SerialName("set_long_loop_right") var setLongLoopRight : ArrayList<String> = arrayListOf(TouchPadSetting.serializer().descriptor.getElementName(TouchPadSetting.NOT_SUPPORT.ordinal)),
){
    /**
     * Declaration order sets each ordinal, which is used as the descriptor element index here and
     * in the list defaults, so reordering constants changes the names returned.
     */
    @Serializable
    enum class TouchPadSetting{
        @SerialName("null") NULL,
        @SerialName("ns") NOT_SUPPORT,
        @SerialName("next_song") NEXT_SONG,
        @SerialName("no_action") NO_ACTION,
        @SerialName("play") PLAY,
        @SerialName("prev_song") PREV_SONG,
        @SerialName("volume_up") VOLUME_UP,
        @SerialName("volume_down") VOLUME_DOWN,
        @SerialName("voice_command") VOICE_COMMAND,
        @SerialName("anc_amb") ANC_AMBIENT,
        @SerialName("anc_off") ANC_OFF,
        @SerialName("amb_off") AMBIENT_OFF,
        @SerialName("anc_off_amb") ANC_OFF_AMBIENT,
        @SerialName("listen_moderated") LISTEN_MODERATED,
        @SerialName("listen_natural") LISTEN_NATURAL,
        @SerialName("talk") CONVERSATION,
        @SerialName("anc") ANC,
        @SerialName("off") OFF,
        @SerialName("ambient_sound") AMBIENT_SOUND;

        companion object{
            /**
             * Maps 0 to 10 onto tap actions; any other index, negatives included, gives NULL
             * instead of failing.
             */
            fun getSettingByIndex(idx:Int) : TouchPadSetting {
                return when(idx){
                    0 -> NO_ACTION
                    1 -> PLAY
                    2 -> VOICE_COMMAND
                    3 -> VOLUME_UP
                    4 -> VOLUME_DOWN
                    5 -> PREV_SONG
                    6 -> NEXT_SONG
                    7 -> ANC_AMBIENT
                    8 -> ANC_OFF
                    9 -> AMBIENT_OFF
                    10 -> ANC_OFF_AMBIENT
                    else -> NULL
                }
            }
            /**
             * Picks a mode constant by index, then returns its serial name: 2 gives
             * LISTEN_MODERATED, so "listen_moderated", and 9 gives "null".
             */
            fun getSerialNameByIndex(idx:Int):String{
                return when(idx){
                    0 -> ANC
                    1 -> OFF
                    2 -> LISTEN_MODERATED
                    3 -> LISTEN_NATURAL
                    4 -> CONVERSATION
                    5 -> NO_ACTION
                    6 -> AMBIENT_SOUND
                    else -> NULL
                }.run {  serializer().descriptor.getElementName(ordinal)}
            }
        }
    }
}
