/*
 * Keeps one shared in-memory ErrorInfo, appends entries to it, saves it through
 * EncryptedPreferences, and writes it as JSON to a log file. reset or loadErrorInfo must run
 * first, because addErrorLog and flushErrorLog do nothing while currentErrorInfo is null. The
 * dataLoaded flag lets one flush act per load.
 */
package com.lge.tonentalkfree.lgalamp.errorinfo

import android.content.Context
import com.lge.tonentalkfree.lgalamp.FileLogHelper
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper
import com.lge.tonentalkfree.preference.EncryptedPreferences
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object ErrorInfoManagementHelper {
    /**
     * With defaults off, a field is written only if it carries EncodeDefault or differs from its
     * default.
     */
    private val json = Json {
        encodeDefaults = false
    }
    var currentErrorInfo: ErrorInfo? = null
    var dataLoaded = false
    var logCleared = false

    var currentMessage = ""


    fun addErrorLog(
        context: Context?,
        errorLogInfo: ErrorLogInfo
    ) {
        // Each entry gets the current time. The whole report is then saved again, so the
        // preferences copy matches memory after every add.
        currentErrorInfo?.let { errorInfo ->
            errorLogInfo.timeStamp = System.currentTimeMillis()
            errorInfo.log.add(errorLogInfo)
            EncryptedPreferences.setErrorInfo(context, errorInfo)
        }
    }

    /**
     * This is the length of the JSON text in characters, not its size in bytes.
     */
    fun getSerializedSize(errorInfo: ErrorInfo): Int {
        val jsonString = json.encodeToString(
            errorInfo
        )
        return jsonString.length
    }

    /**
     * Starts an empty report and marks it loaded, but leaves logCleared as it was.
     */
    fun reset(context: Context) {
        currentErrorInfo = ErrorInfo()
        dataLoaded = true
    }

    fun loadErrorInfo(context: Context, errorInfo: ErrorInfo) {
        currentErrorInfo = errorInfo
        dataLoaded = true
        logCleared = false
    }

    fun flushErrorLog(context: Context){
        currentErrorInfo?.let {
            // The flag is cleared first, so a second call does nothing until the next reset or
            // load.
            if (dataLoaded) {
                dataLoaded = false
                if (it.log.size > 0) {
                    it.sentTime = System.currentTimeMillis()
                    FileLogHelper.write(
                        context,
                        "/log/TONEFREE_error.txt",
                        json.encodeToString(
                            it
                        ),
                        LgAlampInfoHelper
                    )
                } else {
                    // When there are no entries, nothing is written to the error file. Only
                    // logCleared is set and the info log is written.
                    currentMessage = ""
                    logCleared = true

                    LgAlampInfoHelper.writeLogAlampInfo(context)
                }
            }
        }
    }
}
