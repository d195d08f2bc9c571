/*
 * Builds one formatted log line, capturing the foreground state and timestamp when the object is
 * constructed rather than when the message is read. getLogMessage joins timestamp, foreground
 * state, class, method, category and the detail text with " / ". The first four are in square
 * brackets, and the detail text itself joins description, subcategory, extra and the given detail.
 */
package com.lge.tonentalkfree.applog

import com.lge.tonentalkfree.ToneFreeApplication
import com.lge.tonentalkfree.applog.type.AppLogType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppDebugLog(className: String, methodName: String, appLogType: AppLogType, appDetailLog: String) {
    val logType: AppLogType = appLogType
    private val foregroundState: String = String.format(Locale.getDefault(), "[%s]",
        if (ToneFreeApplication.getInstance().isInForeground) "Foreground" else "Background")
    private val timestamp: String = SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS]", Locale.getDefault())
        .format(Date(System.currentTimeMillis()))
    private val className: String = String.format(Locale.getDefault(), "[%s]", className)
    private val methodName: String = String.format(Locale.getDefault(), "[%s]", methodName)
    private val detailLog: String = String.format(
        Locale.getDefault(),
        "%s / %s / %s / %s",
        appLogType.getDescription(),
        appLogType.getSubCategory(),
        appLogType.getExtra(),
        appDetailLog
    )

    fun getLogMessage(): String {
        return String.format(
            Locale.getDefault(),
            "%s / %s / %s / %s / %s / %s",
            timestamp,
            foregroundState,
            className,
            methodName,
            logType.getCategory(),
            detailLog
        )
    }

    /**
     * True only if the app was in the foreground when this entry was constructed, matched against
     * the bracketed text built above.
     */
    fun isForeground(): Boolean {
        return foregroundState == "[Foreground]"
    }
}
