/*
 * Describes one app-to-device connection event as an app log entry, with the chosen state's text
 * as description, the device name as sub-category and the device address as extra.
 */
package com.lge.tonentalkfree.applog.type

class AppConnectionStatus : AppLogType {

    private val deviceName: String
    private val deviceAddress: String
    private val majorLog: AppConnectionStatusMajorLog

    /**
     * With no device given, both name and address become "-", so the sub-category and extra still
     * print a placeholder instead of an empty value.
     */
    constructor(appConnectionStatusMajorLog: AppConnectionStatusMajorLog) {
        majorLog = appConnectionStatusMajorLog
        deviceAddress = "-"
        deviceName = deviceAddress
    }

    constructor(majorLog: AppConnectionStatusMajorLog, deviceName: String, deviceAddress: String) {
        this.majorLog = majorLog
        this.deviceName = deviceName
        this.deviceAddress = deviceAddress
    }

    override fun getCategory(): String {
        return "App Connection Status"
    }


    override fun getDescription(): String {
        return majorLog.logString
    }


    override fun getSubCategory(): String {
        return deviceName
    }

    override fun getExtra(): String {
        return deviceAddress
    }

    enum class AppConnectionStatusMajorLog(val logString: String) {
        TRY_TO_CONNECT("Try to connect"),
        CONNECTED("Connected"),
        DISCONNECTED("Disconnected"),
        CONNECTING("Connecting"),
        CONNECTION_FAILED("Connection Failed")
    }
}
