/*
 * Describes one A2DP connection event as an app log entry: fixed category text, the chosen state's
 * text as description, the device name as sub-category and the device address as extra.
 */
package com.lge.tonentalkfree.applog.type

class A2dpConnectionStatus(
    private val majorLog: A2dpConnectionStatusMajorLog,
    private val deviceName: String,
    private val deviceAddress: String
) : AppLogType() {

    override fun getCategory(): String {
        return "A2DP Connection Status"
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

    enum class A2dpConnectionStatusMajorLog(val logString: String) {
        CONNECTED("Connected"), DISCONNECTED("Disconnected"), CONNECTING("Connecting"), }
}
