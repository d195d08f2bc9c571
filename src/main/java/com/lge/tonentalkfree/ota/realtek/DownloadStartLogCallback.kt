/*
 * Decodes the reply to the download-start log request and logs it. The body is Base64 text
 * (NO_WRAP) turned into UTF-8. A null body decodes as empty, and network failures are ignored.
 */
package com.lge.tonentalkfree.ota.realtek

import android.util.Base64

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

import kotlin.text.Charsets

class DownloadStartLogCallback : Callback<String> {
    override fun onFailure(call: Call<String>, t: Throwable) {
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        val decodedString: String = try {
            Base64.decode(response.body() ?: "", Base64.NO_WRAP)!!.toString(charset = Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
            ""
        }
        Timber.d("responseDownloadStartLog - decodedResponseData : $decodedString")
    }
}
