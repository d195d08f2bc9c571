/*
 * Describes a UI display or input event as an app log entry, with the event kind's text as
 * description.
 */
package com.lge.tonentalkfree.applog.type

class UiStatus(private val majorLog: UiMajorLog) : AppLogType() {

    override fun getCategory(): String {
        return "Ui"
    }

    override fun getDescription(): String {
        return majorLog.logString
    }

    enum class UiMajorLog(val logString: String) {
        DISPLAY("Display"), INPUT("Input");
    }
}
