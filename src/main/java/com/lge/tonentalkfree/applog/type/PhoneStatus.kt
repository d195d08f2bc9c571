/*
 * Describes the phone as an app log entry: brand and model joined by one space as sub-category,
 * e.g. "Brand Model", and the OS version as extra.
 */
package com.lge.tonentalkfree.applog.type

class PhoneStatus(
    private val majorLog: PhoneMajorLog,
    private val brand: String,
    private val model: String,
    private val osVersion: String
) : AppLogType() {

    override fun getCategory(): String {
        return "Phone"
    }

    override fun getDescription(): String {
        return majorLog.logString
    }

    override fun getSubCategory(): String {
        return String.format("%s %s", brand, model)
    }

    override fun getExtra(): String {
        return osVersion
    }

    enum class PhoneMajorLog(val logString: String) {
        INFO("Info");
    }
}
