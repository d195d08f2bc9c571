/*
 * Uploads debug log files to the LG Alamp server and cleans up the shared send folder once each
 * attempt ends. sendDebugLogFile marks a send as pending and checks the stored country code and
 * config. It then enqueues an asynchronous upload whose callbacks do one of three things: report
 * success, re-authorize once after a 401, or log the failure. Each path that ends an attempt calls
 * clearSendLogDir, which resets the shared flag and deletes the folder. Re-authorization stores
 * the new country, city and token on an IO coroutine, then re-enters sendDebugLogFile with
 * doAuthorize false, so at most one retry follows.
 */
package com.lge.tonentalkfree.applog

import android.content.Context
import com.lge.tonentalkfree.lgalamp.LgAlamp
import com.lge.tonentalkfree.lgalamp.jsonholder.LgAlampResponseAuthJsonHolder
import com.lge.tonentalkfree.lgalamp.jsonholder.LgAlampResponseAvLogJsonHolder
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.preference.EncryptedPreferences
import com.lge.tonentalkfree.preference.Preference
import java.io.File
import java.util.Arrays
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

open class DebugFileLogHelper {

    /**
     * Taken only around the retry call. sendDebugLogFile returns as soon as the upload is
     * enqueued, so the lock covers the enqueue, not the upload itself.
     */
    val mutex = Mutex()

    companion object {
        // True from a send until its last outcome clears the send folder, which the upload reads
        // only after enqueue returns. Shared, since the app and device logs use one folder.
        @Volatile
        var sendPending = false
    }

    /**
     * Resets the flag first, then removes debug_log/send under the app's files directory along
     * with everything in it. An absent folder is left alone, so repeated calls are harmless.
     */
    fun clearSendLogDir(context: Context) {
        sendPending = false
        val sendLogDirectory = File(context.filesDir, "/debug_log/send")
        if (sendLogDirectory.exists()) {
            sendLogDirectory.deleteRecursively()
        }
    }

    /**
     * 대상 로그파일을 LG Alamp 서버에 전송함.
     *
     * @param context Context
     * @param logFilePathList 대상 로그파일 경로 목록.
     * @param callback 응답 결과 콜백.
     * @param doAuthorize 인증 획득을 시도할 것인지 여부. 무한 루프가 생기는 것을 방지하기 위해 인증 획득은 한번만 시도 함.
     */
    fun sendDebugLogFile(
        context: Context,
        logFilePathList: ArrayList<String>,
        callback: SendDebugLogFileResultCallback?,
        doAuthorize: Boolean,
    ) {
        // Set before the country check, so even the rejected path briefly marks a send and then
        // clears it through clearSendLogDir.
        sendPending = true
        // Sends only when the country code is not "RU" in any letter case and the config is not
        // explicitly disabled. A null config or null isEnabled compares as not false, so it counts
        // as enabled. Example: a stored "ru" skips the upload.
        if (!Preference.getInstance().getAlampCountryCode(context)
                .equals("RU", ignoreCase = true) && Preference.getInstance()
                .getAlampConfig(context)?.isEnabled != false
        ) {
            // The model name and MAC address fall back to empty strings when no state info is
            // cached.
            LgAlamp.sendLogFile(
                context,
                Preference.getInstance().getAlampCountryCode(context),
                StateInfoManagementHelper.baseAndStateInfo?.state?.model?.name ?: "",
                StateInfoManagementHelper.baseAndStateInfo?.macAddress ?: "",
                "DEBUG",
                logFilePathList
            ).enqueue(object : Callback<LgAlampResponseAvLogJsonHolder?> {
                override fun onResponse(
                    call: Call<LgAlampResponseAvLogJsonHolder?>,
                    response: Response<LgAlampResponseAvLogJsonHolder?>
                ) {
                    val body = response.body()
                    // Success needs both a 200 code and a parsed body. A 200 with a null body is
                    // not 401, so it falls through to the "send log fail" branch.
                    if (response.code() == 200 && body != null) {
                        val created: String? = body.created
                        val alampCountry: String? = body.alampCountry
                        val modelName: String? = body.modelName
                        val logType: String? = body.logType
                        val logLocation: String? = body.logLocation
                        val logFileNames: Array<String>? = body.logFileNames

                        Timber.d(
                            "created : %s\nalampCountry : %s\nmodelName : %s\nlogType : %s\nlogLocation : %s",
                            created,
                            alampCountry,
                            modelName,
                            logType,
                            logLocation
                        )
                        Timber.d("logFileNames : %s", Arrays.toString(logFileNames))

                        // Cleared before the callback runs, so the callback already sees
                        // sendPending false and the folder gone. The callback is invoked only
                        // here; every failure path just logs and clears.
                        clearSendLogDir(context)
                        callback?.onResult(context)
                    } else if (response.code() == 401 && doAuthorize) {
                        // Only the first attempt re-authorizes. On the retry doAuthorize is false,
                        // so a second 401 ends in the generic failure branch.
                        LgAlamp.requestAuth(context).enqueue(object :
                            Callback<LgAlampResponseAuthJsonHolder?> {
                            override fun onResponse(
                                call: Call<LgAlampResponseAuthJsonHolder?>,
                                response: Response<LgAlampResponseAuthJsonHolder?>
                            ) {
                                val authResponse = response.body()
                                if (response.code() == 200 && authResponse != null) {
                                    // Writes the country, city and token, and starts the retry, on
                                    // the IO dispatcher rather than on the callback thread.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        Preference.getInstance()
                                            .setAlampCountryCode(context, authResponse.country)
                                        Preference.getInstance()
                                            .setAlampCity(context, authResponse.city)
                                        EncryptedPreferences.setAlampAuthToken(
                                            context,
                                            authResponse.authToken
                                        )

                                        // save the auth response to the state info
                                        val base = StateInfoManagementHelper.baseAndStateInfo
                                        // Geo data is updated and re-saved only when state info is
                                        // already cached; otherwise only the preferences change.
                                        if (base != null) {
                                            base.basic.geo.country = authResponse.country
                                            base.basic.geo.city = authResponse.city

                                            EncryptedPreferences.setStateInfo(context, base)
                                        }

                                        mutex.withLock {
                                            // Retries with the same paths and callback. This sets
                                            // sendPending again and can no longer trigger
                                            // authorization.
                                            sendDebugLogFile(
                                                context,
                                                logFilePathList,
                                                callback,
                                                false
                                            )
                                        }
                                    }
                                } else {
                                    Timber.w("send log file authorize fail")
                                    // Authorization failed, so the send folder is dropped without
                                    // calling the callback.
                                    clearSendLogDir(context)
                                }
                            }

                            override fun onFailure(
                                call: Call<LgAlampResponseAuthJsonHolder?>,
                                t: Throwable
                            ) {
                                Timber.e(t)
                                clearSendLogDir(context)
                            }
                        })
                    } else {
                        Timber.w("send log fail")
                        clearSendLogDir(context)
                    }
                }

                override fun onFailure(
                    call: Call<LgAlampResponseAvLogJsonHolder?>,
                    t: Throwable
                ) {
                    // A network or conversion error from the upload also ends the attempt and
                    // clears the folder.
                    Timber.e(t)
                    clearSendLogDir(context)
                }
            })
        } else {
            // Reached for an "RU" country code or a disabled config; nothing is uploaded.
            Timber.w("country error")
            clearSendLogDir(context)
        }
    }
}
