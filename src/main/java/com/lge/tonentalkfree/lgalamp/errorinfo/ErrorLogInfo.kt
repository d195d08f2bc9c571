/*
 * Holds one logged error or diagnostic event as a kotlinx.serialization record, each property
 * written under the snake_case key in its @SerialName. Every property has a default, mostly null,
 * so a caller can build an empty instance and fill only the fields its event needs through the
 * mutable vars. Because two properties are arrays, equals and hashCode are written by hand so that
 * two records with the same item lists count as equal. The nested enums give the fixed JSON
 * strings for widget types, home items and failure causes.
 */
package com.lge.tonentalkfree.lgalamp.errorinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The constructor needs no arguments; eventName starts as ErrorEventName.EMPTY and timeStamp as 0,
 * and every other property starts as null.
 */
@Serializable
data class ErrorLogInfo (
    @SerialName("event_name")
    var eventName : ErrorEventName = ErrorEventName.EMPTY,
    @SerialName("a2dp_device_name")
    var a2dpDeviceName : String? = null,
    @SerialName("a2dp_device_mac")
    var a2dpDeviceMac : String? = null,
    @SerialName("device_app_unique_id")
    var deviceAppUniqueId : String? = null,
    @SerialName("timestamp")
    var timeStamp : Long = 0,
    @SerialName("a2dp_device_1_name")
    var a2dpDevice1Name : String? = null,
    @SerialName("a2dp_device_1_mac")
    var a2dpDevice1Mac : String? = null,
    @SerialName("device_1_app_unique_id")
    var device1AppUniqueId : String? = null,
    @SerialName("a2dp_device_2_name")
    var a2dpDevice2Name : String? = null,
    @SerialName("a2dp_device_2_mac")
    var a2dpDevice2Mac : String? = null,
    @SerialName("device_2_app_unique_id")
    var device2AppUniqueId : String? = null,
    @SerialName("error_type")
    var errorType : String? = null,
    @SerialName("type")
    var widgetType: WidgetType? = null,
    @SerialName("all_item_list")
    var allItemList : Array<HomeItem>? = null,
    @SerialName("error_item_list")
    var errorItemList : Array<HomeItem>? = null,
    @SerialName("package_name")
    var packageName : String? = null,
    @SerialName("count")
    var count: Int? = null,
    @SerialName("is_ignore_batt_opt")
    var isIgnoreBatteryOptimization: String? = null,
    @SerialName("curr_class_name")
    var currClassName : String? = null,
    @SerialName("target_class_name")
    var targetClassName : String? = null,
    @SerialName("create_time")
    var createTime : Int? = null,
    @SerialName("reason")
    var reason : String? = null,
) {
    // The item arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        // Returns early when both references point to the same object, so no fields are compared.
        if (this === other) return true
        // Any other type, including null, is never equal; the smart cast lets the checks below
        // read other's properties directly.
        if (other !is ErrorLogInfo) return false

        // Checks go in constructor order and stop at the first mismatch; a new constructor
        // property needs a matching line here and in hashCode.
        if (eventName != other.eventName) return false
        if (a2dpDeviceName != other.a2dpDeviceName) return false
        if (a2dpDeviceMac != other.a2dpDeviceMac) return false
        if (deviceAppUniqueId != other.deviceAppUniqueId) return false
        if (timeStamp != other.timeStamp) return false
        if (a2dpDevice1Name != other.a2dpDevice1Name) return false
        if (a2dpDevice1Mac != other.a2dpDevice1Mac) return false
        if (device1AppUniqueId != other.device1AppUniqueId) return false
        if (a2dpDevice2Name != other.a2dpDevice2Name) return false
        if (a2dpDevice2Mac != other.a2dpDevice2Mac) return false
        if (device2AppUniqueId != other.device2AppUniqueId) return false
        if (errorType != other.errorType) return false
        if (widgetType != other.widgetType) return false
        // Two null lists are equal and a null list never equals a non-null one. contentEquals
        // compares element by element in order, so [BATTERY, VOLUME] and [VOLUME, BATTERY] are
        // unequal.
        if (allItemList != null) {
            if (other.allItemList == null) return false
            if (!allItemList.contentEquals(other.allItemList)) return false
        } else if (other.allItemList != null) return false
        if (errorItemList != null) {
            if (other.errorItemList == null) return false
            if (!errorItemList.contentEquals(other.errorItemList)) return false
        } else if (other.errorItemList != null) return false
        if (packageName != other.packageName) return false
        if (count != other.count) return false
        if (isIgnoreBatteryOptimization != other.isIgnoreBatteryOptimization) return false
        if (currClassName != other.currClassName) return false
        if (targetClassName != other.targetClassName) return false
        if (createTime != other.createTime) return false
        if (reason != other.reason) return false

        return true
    }

    // Folds each property into the result by multiplying by 31 and adding its hash, with null
    // adding 0. It reads the same properties equals checks, so equal records always get equal
    // hashes.
    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + (a2dpDeviceName?.hashCode() ?: 0)
        result = 31 * result + (a2dpDeviceMac?.hashCode() ?: 0)
        result = 31 * result + (deviceAppUniqueId?.hashCode() ?: 0)
        result = 31 * result + timeStamp.hashCode()
        result = 31 * result + (a2dpDevice1Name?.hashCode() ?: 0)
        result = 31 * result + (a2dpDevice1Mac?.hashCode() ?: 0)
        result = 31 * result + (device1AppUniqueId?.hashCode() ?: 0)
        result = 31 * result + (a2dpDevice2Name?.hashCode() ?: 0)
        result = 31 * result + (a2dpDevice2Mac?.hashCode() ?: 0)
        result = 31 * result + (device2AppUniqueId?.hashCode() ?: 0)
        result = 31 * result + (errorType?.hashCode() ?: 0)
        result = 31 * result + (widgetType?.hashCode() ?: 0)
        // contentHashCode hashes the elements, matching the contentEquals check, so two arrays
        // holding the same items give the same value.
        result = 31 * result + (allItemList?.contentHashCode() ?: 0)
        result = 31 * result + (errorItemList?.contentHashCode() ?: 0)
        result = 31 * result + (packageName?.hashCode() ?: 0)
        // An Int's hash is its own value, so count is added directly. A null count and a count of
        // 0 therefore hash the same, while equals still treats them as different.
        result = 31 * result + (count ?: 0)
        result = 31 * result + (isIgnoreBatteryOptimization?.hashCode() ?: 0)
        result = 31 * result + (currClassName?.hashCode() ?: 0)
        result = 31 * result + (targetClassName?.hashCode() ?: 0)
        result = 31 * result + (createTime ?: 0)
        result = 31 * result + (reason?.hashCode() ?: 0)
        return result
    }

    // Values are written as their SerialName text, not the constant name. UNIVERSE is written as
    // "multi_pair" here, while HomeItem.UNIVERSE below is written as "multipair".
    @Serializable
    enum class WidgetType {
        @SerialName("battery")
        BATTERY,
        @SerialName("ambient_mode")
        AMBIENT_MODE,
        @SerialName("multi_pair")
        UNIVERSE,
        @SerialName("profile")
        PROFILE,
    }
    @Serializable
    enum class HomeItem {
        /**
         * NULL is an ordinary array element written as the string "null". It is not the JSON null
         * that a missing allItemList or errorItemList produces.
         */
        @SerialName("null")
        NULL,
        @SerialName("battery")
        BATTERY,
        @SerialName("multipair")
        UNIVERSE,
        @SerialName("volume")
        VOLUME,
        @SerialName("equalizer")
        EQUALIZER,
        @SerialName("dialog_detection")
        DIALOG_DETECTION,
        @SerialName("touch_function")
        TOUCH_FUNCTION,
        @SerialName("ambient_sound")
        AMBIENT_SOUND,
        @SerialName("noise_cancelling")
        NOISE_CANCELLING,
    }
    // Each failure cause is written as its snake_case SerialName. Renaming a constant leaves the
    // JSON unchanged, but editing a SerialName changes the text that is produced.
    @Serializable
    enum class FailReason {
        @SerialName("network")
        NETWORK,
        @SerialName("matching_not_found")
        MATCHING_NOT_FOUND,
        @SerialName("version_info_error")
        VERSION_INFO_ERROR,
        @SerialName("disconnect")
        DISCONNECT,
        @SerialName("send_fail")
        SEND_FAIL,
        @SerialName("bluetooth_disabled")
        BLUETOOTH_DISABLED,
        @SerialName("connect_duplicate")
        CONNECT_DUPLICATE,
        @SerialName("connect_not_support")
        CONNECT_NOT_SUPPORT,
        @SerialName("tts_init_error")
        TTS_INIT_ERROR,
        @SerialName("tts_exception")
        TTS_EXCEPTION,
    }
}
