/*
 * Lists the kinds of error event. kotlinx.serialization writes each one as the string in its
 * SerialName, so JSON carries tokens such as d_connect_fail_background rather than the Kotlin
 * constant names.
 */
package com.lge.tonentalkfree.lgalamp.errorinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding a string that matches no SerialName throws a SerializationException; it is not mapped
 * to EMPTY.
 */
@Serializable
enum class ErrorEventName {
    /**
     * EMPTY is the placeholder kind and is written with a blank name.
     */
    @SerialName("")
    EMPTY,
    @SerialName("d_connect_fail_foreground")
    CONNECT_FAIL_FOREGROUND,
    @SerialName("d_connect_fail_background")
    CONNECT_FAIL_BACKGROUND,
    @SerialName("d_connected_home_display_fail")
    CONNECTED_HOME_DISPLAY_FAIL,
    @SerialName("d_connect_fail_not_support")
    CONNECT_FAIL_NOT_SUPPORT,
    @SerialName("d_connect_fail_duplicate")
    CONNECT_FAIL_DUPLICATE,
    @SerialName("d_connect_error_iap2")
    CONNECT_ERROR_IAP2,
    @SerialName("d_connect_error_ble")
    CONNECT_ERROR_BLE,
    @SerialName("d_connected_home_ui_data_fail")
    CONNECTED_HOME_UI_DATA_FAIL,
    @SerialName("d_ui_create_too_late")
    UI_CREATE_TOO_LATE,
    @SerialName("d_cdn_version_check_fail")
    CDN_VERSION_CHECK_FAIL,
    @SerialName("d_cdn_software_download_fail")
    CDN_SOFTWARE_DOWNLOAD_FAIL,
    @SerialName("d_software_send_to_product_fail")
    SOFTWARE_SEND_TO_PRODUCT_FAIL,
    @SerialName("d_software_update_reconnect_fail")
    SOFTWARE_UPDATE_RECONNECT_FAIL
}
