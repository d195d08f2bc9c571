/*
 * Records whether the data for one connected-home menu has arrived. It turns a raw integer code
 * into a MenuType that pairs the code with an ErrorLogInfo.HomeItem and a readable label.
 */
package com.lge.tonentalkfree.lgalamp.errorinfo

class ConnectedHomeUiDataReceivedCheck(constants : Int) {
    // set once the data for this menu has been received
    var dataReceived = false

    /**
     * This is resolved once, at construction. A code that no entry uses gives WRONG_VALUE.
     */
    val menuType: MenuType = MenuType.fromConstants(constants)

    enum class MenuType(
        val constants: Int,
        val errorLogHomeItem: ErrorLogInfo.HomeItem,
        val string: String
    ) {
        BATTERY(0,ErrorLogInfo.HomeItem.BATTERY,"battery"),
        EQUALIZER(4, ErrorLogInfo.HomeItem.EQUALIZER, "EQ"),
        NOISE_CANCELLING(2, ErrorLogInfo.HomeItem.NOISE_CANCELLING, "ambient sound control"),
        AMBIENT_SOUND(3, ErrorLogInfo.HomeItem.AMBIENT_SOUND, "ambient sound control(OLD)"),
        UNIVERSE(8, ErrorLogInfo.HomeItem.UNIVERSE, "multi-point & multi-pairing"),
        VOLUME(6, ErrorLogInfo.HomeItem.VOLUME, "volume"),
        TOUCH_SETTING(5, ErrorLogInfo.HomeItem.TOUCH_FUNCTION, "touch setting"),
        TALK_DETECT(14, ErrorLogInfo.HomeItem.DIALOG_DETECTION, "talk detect"),
        WRONG_VALUE(-1, ErrorLogInfo.HomeItem.NULL, "");

        companion object {
            /**
             * Does a linear search over all entries by code. For example, 14 gives TALK_DETECT,
             * while 7, which no entry uses, falls back to WRONG_VALUE.
             */
            fun fromConstants(integer: Int) = values().find { it.constants == integer } ?: WRONG_VALUE
        }
    }
}
