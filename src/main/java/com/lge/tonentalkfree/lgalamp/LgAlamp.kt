/*
 * Builds Retrofit calls for a log-collection service: one requests an auth token, the other
 * uploads log files as a multipart form. Both calls send two values obtained by passing the
 * companion's fixed string arrays to SecurityHelper.getDecrypted. Each call gets a freshly built
 * client. requestAuth clears the stored auth token and resets the stored country and city before
 * creating its call, and sendLogFile reads whatever token is stored when it runs. Neither method
 * runs its call; the caller must execute or enqueue the returned Call.
 */
package com.lge.tonentalkfree.lgalamp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lge.tonentalkfree.lgalamp.jsonholder.LgAlampRequestAuthJsonHolder
import com.lge.tonentalkfree.network.ServerAddress
import com.lge.tonentalkfree.lgalamp.jsonholder.LgAlampResponseAuthJsonHolder
import com.lge.tonentalkfree.lgalamp.jsonholder.LgAlampResponseAvLogJsonHolder
import com.lge.tonentalkfree.preference.EncryptedPreferences
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkfree.security.SecurityHelper
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class LgAlamp {

    companion object {
        /**
         * Both arrays are set once in the init block and are only read through primaryKeys and
         * secondaryKeys, which pass them to SecurityHelper.getDecrypted.
         */
        private val keysPrimary: Array<String>
        private val keysSecondary: Array<String>

        private val primaryKeys: Array<String>
            get() = keysPrimary
        private val secondaryKeys: Array<String>
            get() = keysSecondary

        init {
            keysPrimary = arrayOf(
                "iZumuPVEK0hc/HdaRdbAHNI2jNUqqF/yaWJh1nj2ShemTMxKPOKh8PQUTwUyGzon",
                "DRT772nIjuhzAcFGiJxIOht7EZk0uN0SPcEkS7n1RfygOJtZaLfXNQT5TvDCQuMz",
                "OFVcuD/HgmwCivQ8A9T7vGoCoKJua/EIZojc4dDbRzN1ysYy+Ofnl21FbpVw9J+j",
            )
            keysSecondary = arrayOf(
                "s1rK9x0LEaGRkHLblc6Cw8HSJfHM1AvGPVbaD7FQW2OZ//A3JHQNgI/Z1HjG2WJeQqE5sVwtVFcvhQdXqhvprd1tEl1htyYI5u0w00S8svmgUUtmLE8/KWWZuBK3T+SsCPo2m8obWDs5pwxOiQuAB5dnYvzP/gxddpyhKh34pwaZdzpuNgjbnVykSn/NloOTsifiwVQObgehEUj+Of7FE0sd/deqiviv/C6Fqo9P+v+TSr5si9o4Wp56WszNHcIoBD78eSmm64Z+l8LkxqAn0xSS/gRrW3N7zUbHuOEuOz5Nl6hWn8kgzCE1c+LULAbquy4nJF6BQpMEjGd6jYthP/9wPLuTXsfxWkOxlkhEOOs=",
                "sdTW8sExr38Um17UFx7Wsoh+5Y0JUwnH0DdTemyTlNF0p4FVw9c27+vCB4YrzRxUH/kuR+8a5rQqthNC75P38ArqLO6DL3WhRIFYbJs0xCSMzaStSiTiGHKbigBef46aK6Ukvd55ZU3AQ/JnSQ+M3vzRh+cR/lRAXSuWwUbGNWVWaDJ6XI635Nc+WB6d6KIuqpsPnc8yCWf+AE3YJWVjB5lejYZwU2nPzlvFeaAg0r83s2g19IpYYs5ZBFNpqHsfDX0Fd1WV6oad3zhrtp8pwWl2eSE3bhPAH5F7ccNll77jmIHbLpnkrMz35bXcn6KvUA6XbePU3CRkGYzTR00GXEHQyjAPYH5Z+pXt4EkQSPw=",
                "l109q1s4itk8CyOt4x0I2tzv99Jr1pFZgZS2GGExHTZbuk3OvDkM+F3fsgN9HPinRLPH3D+86H+HBG/kZxFqcqnqeHwUNTnDNnSqWW5YXwUHVcYCMiRA3FpJZx+2hNBTnzDPGsKDCZV9o/MPq7u3DADU5TRDtIcip/vp2b/3isvoAlEBhN4aqLr3L/sGErCTL5A69fKq58OnmApZbjg1WKpINGUT5sHiQf9jc9goE2StuFT5BpJ4Jgdq/OFfQhsI9g1Hl7mNUK0l5yFNhw2K6Ll2S/IOmcTTlPJscQ2Hx1PHf/oWlb79lDvoROoRJ7jnep7n/jCDMwnFoxYchb4z4GRdhMqiyaaTfa2gTHiHizs=",
            )
        }

        /**
         * Builds a new OkHttpClient and Retrofit instance on every call with no shared state, so
         * each returned Call is independent; Gson converts the JSON request and response bodies.
         */
        private fun createApi(): LgAlampApi {
            val okHttpClient = OkHttpClient.Builder()
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServerAddress.of("https://log-collector.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()

            return retrofit.create(LgAlampApi::class.java)
        }

        /**
         * Clearing the stored token first means a sendLogFile made before a new token is saved
         * does not send the previous one.
         */
        fun requestAuth(context: Context): Call<LgAlampResponseAuthJsonHolder> {
            EncryptedPreferences.setAlampAuthToken(context, "")

            // set unknown
            Preference.getInstance().setAlampCountryCode(context, "null")
            Preference.getInstance().setAlampCity(context, "null")

            // If getDecrypted returns null for either array, an empty string is sent in its place.
            return createApi().requestAuthToken(
                LgAlampRequestAuthJsonHolder(
                    SecurityHelper.getDecrypted(primaryKeys) ?: "",
                    SecurityHelper.getDecrypted(secondaryKeys) ?: "",
                )
            )
        }

        /**
         * Adds one form part per path, hashes each file for a test broadcast, then builds the form
         * with metadata fields followed by the file parts. An empty list gives a form with only
         * metadata and an empty bundle. A missing file makes FileInputStream throw before any
         * request is built.
         */
        fun sendLogFile(
            context: Context,
            country: String,
            modelName: String,
            macAddress: String,
            logType: String,
            logFilePathList: ArrayList<String>,
        ): Call<LgAlampResponseAvLogJsonHolder> {
            Timber.d("LgAlamp sendLogFile")

            val multipartList = ArrayList<MultipartBody.Part>()
            val bundle = Bundle()
            for (filePath in logFilePathList) {
                val logFile = File(filePath)

                // DEBUG logs are sent as text/plain; every other logType, including unknown ones,
                // is labelled application/json.
                val fileRequestBody = when (logType) {
                    "DEBUG" -> logFile.asRequestBody("text/plain".toMediaTypeOrNull())
                    else -> logFile.asRequestBody("application/json".toMediaTypeOrNull())
                }

                multipartList.add(
                    MultipartBody.Part.createFormData(
                        "data_file",
                        logFile.name,
                        fileRequestBody
                    )
                )

                // SHA-256 of each file, broadcast below for test verification
                val digest = MessageDigest.getInstance("SHA-256")
                // Reads in 4096-byte chunks until read returns -1 at end of stream, so an empty
                // file ends on the first read and yields the hash of no input; use closes the
                // stream even if reading throws.
                FileInputStream(logFile).use { inputStream ->
                    val buffer = ByteArray(4096)
                    var bytesRead: Int
                    do {
                        bytesRead = inputStream.read(buffer)
                        if (bytesRead > 0) {
                            digest.update(buffer, 0, bytesRead)
                        }
                    } while (bytesRead > 0)
                }

                // The first match wins, so a name containing both state and event gets the state
                // key. Files that map to the same key overwrite each other, and only the last
                // file's hash is kept.
                val bundleKey = when {
                    logFile.name.contains("state") -> "key_state_file_hash_for_test"
                    logFile.name.contains("event") -> "key_event_file_hash_for_test"
                    else -> "key_error_file_hash_for_test"
                }
                // joinToString uses its default ", " separator, so bytes 0x0a and 0xff become
                // "0x0a, 0xff"; the formatter prints a negative byte as its unsigned value.
                bundle.putString(
                    bundleKey,
                    digest.digest().joinToString { "0x%02x".format(it) }
                )
            }

            val intent = Intent("action_check_file_for_test")
            intent.putExtra("key_bundle_for_test", bundle)
            // Only receivers holding this permission get the broadcast, and it goes out whether or
            // not the returned call is ever executed.
            context.sendBroadcast(
                intent,
                "com.lge.test.lgalamp.permission.ACTION_CHECK_FILE"
            )

            // Fields are added in a fixed order: modelName, optional macAddress and appUniqueId,
            // logType, then the file parts. An empty model name is sent as the text "null".
            val multipartBody: MultipartBody.Builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("modelName", modelName.ifEmpty { "null" })

            if (macAddress.isNotEmpty()) {
                multipartBody.addFormDataPart("macAddress", macAddress)
            }
            // The unique id is read twice, and the field is left out when it is empty.
            EncryptedPreferences.apply {
                if (getAppUniqueId(context).isNotEmpty()) {
                    multipartBody.addFormDataPart("appUniqueId", getAppUniqueId(context))
                }
            }

            multipartBody.addFormDataPart("logType", logType)

            for (part in multipartList) {
                multipartBody.addPart(part)
            }

            // Unlike requestAuth, the decrypted values are passed here without an empty-string
            // fallback.
            return createApi().sendLog(
                country,
                SecurityHelper.getDecrypted(primaryKeys),
                EncryptedPreferences.getAlampAuthToken(context),
                SecurityHelper.getDecrypted(secondaryKeys),
                multipartBody.build()
            )
        }
    }
}
