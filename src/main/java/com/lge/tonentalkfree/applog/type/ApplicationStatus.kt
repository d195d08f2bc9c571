/*
 * Describes an application lifecycle event as an app log entry, with the chosen lifecycle step's
 * text as its description.
 */
package com.lge.tonentalkfree.applog.type

class ApplicationStatus(private val majorLog: ApplicationStatusMajorLog) : AppLogType() {

    override fun getCategory(): String {
        return "Application Status"
    }

    override fun getDescription(): String {
        return majorLog.logString
    }

    enum class ApplicationStatusMajorLog(val logString: String) {
        ON_CREATE("onCreate"),
        ON_TERMINATE("onTerminate")
    }
}
