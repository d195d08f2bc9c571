/*
 * Fetches configuration text asynchronously and, when the result code is 900, takes the entry
 * matching the en-US language code, decodes it as JSON into AlampConfig and stores it in
 * preferences. Language codes and contents arrive as parallel ";;"-separated lists that are
 * matched by index.
 */
package com.lge.tonentalkfree.network

import android.content.Context
import com.lge.tonentalkfree.lgalamp.AlampConfig
import com.lge.tonentalkfree.preference.Preference
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

object AlampConfigHelper {

    /**
     * JSON keys that have no AlampConfig property are skipped instead of failing the decode.
     */
    val json: Json = Json { ignoreUnknownKeys = true }

    fun checkAlampConfig(context: Context) {
        val call = NetworkManager.checkAlampConfig("240101")

        call.enqueue(object : Callback<CdnNPSTextResponseXmlHolder> {
            override fun onResponse(
                call: Call<CdnNPSTextResponseXmlHolder?>,
                response: Response<CdnNPSTextResponseXmlHolder?>
            ) {
                // A missing body ends handling without logging anything.
                val body: CdnNPSTextResponseXmlHolder = response.body() ?: return
                val resultCode = body.resultCd
                val languageCode = body.languageCode
                val contents = body.contents
                if (resultCode == 900 && !languageCode.isNullOrEmpty() && !contents.isNullOrEmpty()) {
                    val languageCodeList = languageCode.split(";;")
                    // The conversion happens before the split, so the ";;" separators are found in
                    // the converted text.
                    val specialCharConvertedStr = NetworkManager.convertSpecialCharacters(contents)
                    val alampConfigJsonList = specialCharConvertedStr.split(";;")
                    for (i in 0 until alampConfigJsonList.size) {
                        // The bounds check means that with three content entries and two language
                        // codes, the third entry is skipped rather than throwing.
                        if (i < languageCodeList.size && languageCodeList[i] == "en-US") {
                            val alampConfig = json.decodeFromJsonElement<AlampConfig>(json.parseToJsonElement(alampConfigJsonList[i]))
                            Timber.d("alampConfig enable : ${alampConfig.isEnabled}")
                            Preference.getInstance().setAlampConfig(context, alampConfig)
                            // Only the first en-US entry is decoded and saved.
                            break
                        }
                    }
                }
            }

            override fun onFailure(
                call: Call<CdnNPSTextResponseXmlHolder?>,
                t: Throwable
            ) {
                Timber.e(t)
            }
        })
    }
}
