/*
 * Describes a notification or text-to-speech event as an app log entry, with the package name as
 * sub-category and the notification id as extra.
 */
package com.lge.tonentalkfree.applog.type

class NotificationStatus : AppLogType {

    private val majorLog: NotificationStatusMajorLog
    private val notificationId: Int
    private val packageName: String

    /**
     * Constructors without a package use "-", and those without an id store -1, which the extra
     * prints as "-".
     */
    constructor(majorLog: NotificationStatusMajorLog) {
        this.majorLog = majorLog
        this.packageName = "-"
        notificationId = -1
    }

    constructor(majorLog: NotificationStatusMajorLog, packageName: String) {
        this.majorLog = majorLog
        this.packageName = packageName
        notificationId = -1
    }

    constructor(majorLog: NotificationStatusMajorLog, packageName: String, notificationId: Int) {
        this.majorLog = majorLog
        this.packageName = packageName
        this.notificationId = notificationId
    }

    override fun getCategory(): String {
        return "Notification Status"
    }

    override fun getDescription(): String {
        return majorLog.logString
    }

    override fun getSubCategory(): String {
        return packageName
    }

    override fun getExtra(): String {
        // Only positive ids are printed; zero and negatives, such as the -1 default, give "-".
        return if (notificationId > 0) notificationId.toString() else "-"
    }

    enum class NotificationStatusMajorLog(val logString: String) {
        POSTED("onNotificationPosted"), TTS_SPEAK("TTS Speak"), TTS_QUEUE_SIZE("TTS Queue size"), TTS_IGNORE("TTS Ignore"), TTS_FAIL("TTS Fail"), TTS_DUPLICATE("TTS duplicate"), }
}
