/*
 * Records its creation time once, to the millisecond and in the default locale, and renders it
 * with the detail text as "[timestamp] /detail".
 */
package com.lge.tonentalkfree.applog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DeviceDebugLog(private val detailLog: String) {
    private val timestamp: String
    init {
        this.timestamp = SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS]", Locale.getDefault())
            .format(Date(System.currentTimeMillis()))
    }

    fun toLogString(): String {
        return java.lang.String.format(Locale.getDefault(), "%s /%s", timestamp, detailLog)
    }
}
