/*
 * Describes a service lifecycle event as an app log entry, with the chosen lifecycle step's text
 * as its description.
 */
package com.lge.tonentalkfree.applog.type

class ServiceStatus(private val majorLog: ServiceStatusMajorLog) : AppLogType() {

    override fun getCategory(): String {
        return "Service Status"
    }

    override fun getDescription(): String {
        return majorLog.logString
    }

    enum class ServiceStatusMajorLog(val logString: String) {
        ON_CREATE("onCreate"),
        ON_DESTROY("onDestroy")
    }
}
