/*
 * Keeps one in-memory EventInfo batch and decides when it is persisted. logEvent adds timestamped
 * entries and saves the whole batch to EncryptedPreferences. setEventInfo or resetEventInfo
 * replaces the batch and sets pendingSave. flushEventInfo then either writes the batch as JSON to
 * the event file, with LgAlampInfoHelper as callback, or marks logEmptied and calls
 * LgAlampInfoHelper.onLogContext. Until a batch is set, logEvent and flushEventInfo do nothing.
 */
package com.lge.tonentalkfree.lgalamp.eventinfo

import android.content.Context
import com.lge.tonentalkfree.lgalamp.FileLogHelper
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper
import com.lge.tonentalkfree.preference.EncryptedPreferences
import kotlinx.serialization.json.Json

object EventInfoManagementHelper {
    /**
     * With encodeDefaults, fields still at their defaults, such as a zero sentTime, are written
     * out too.
     */
    private val json = Json {encodeDefaults = true}
    var currentEventInfo:EventInfo? = null

    var pendingSave = false
    var logEmptied = false
    var pendingMessage = ""

    /**
     * Events are dropped while currentEventInfo is null. Each call re-saves the entire batch.
     */
    fun logEvent(context: Context?,eventName: EventName) {
        currentEventInfo?.let {
            it.log.add(EventLogInfo(eventName, System.currentTimeMillis()))
            EncryptedPreferences.setEventInfo(context, it)
        }
    }

    /**
     * Counts UTF-16 chars of the same JSON that flushEventInfo writes, not bytes.
     */
    fun getSerializedSize(eventInfo: EventInfo):Int{
        return json.encodeToString(EventInfo.serializer(),eventInfo).length
    }

    /**
     * Codes 1, 2 and 3 map to computer, phone and audio. Any other value, such as 0 or 7, maps to
     * ETC.
     */
    fun getUniverseCodEvent(cod:Int): EventName {
        return when(cod){
            1 -> {
                EventName.UNIVERSE_COD_COMPUTER
            }
            2 -> {
                EventName.UNIVERSE_COD_PHONE
            }
            3 -> {
                EventName.UNIVERSE_COD_AUDIO
            }
            else -> {
                EventName.UNIVERSE_COD_ETC
            }
        }
    }

    fun getWidgetUniverseCodEvent(cod:Int): EventName {
        return when(cod){
            1 -> {
                EventName.WIDGET_UNIVERSE_COD_COMPUTER
            }
            2 -> {
                EventName.WIDGET_UNIVERSE_COD_PHONE
            }
            3 -> {
                EventName.WIDGET_UNIVERSE_COD_AUDIO
            }
            else -> {
                EventName.WIDGET_UNIVERSE_COD_ETC
            }
        }
    }

    fun resetEventInfo(context: Context){
        currentEventInfo = EventInfo()
        pendingSave = true
    }

    fun setEventInfo(context: Context,eventInfo: EventInfo){
        currentEventInfo = eventInfo
        pendingSave = true
        logEmptied = false
    }

    // Writes the pending event info to the log file, or reports an empty log
    fun flushEventInfo(context: Context){
        currentEventInfo?.let {eventInfo->
            if (pendingSave) {
                // Cleared first, so a repeated flush with no new set or reset does nothing.
                pendingSave = false
                if (eventInfo.log.size > 0) {
                    // The send time is stamped only when a non-empty batch is written.
                    eventInfo.sentTime = System.currentTimeMillis()
                    FileLogHelper.write(
                        context = context,
                        path = "/log/TONEFREE_event.txt",
                        string = json.encodeToString(EventInfo.serializer(), eventInfo),
                        callback = LgAlampInfoHelper
                    )
                } else {
                    pendingMessage = ""
                    logEmptied = true
                    LgAlampInfoHelper.onLogContext(context)
                }
            }
        }
    }
}
