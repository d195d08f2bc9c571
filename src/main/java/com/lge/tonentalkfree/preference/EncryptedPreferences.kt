/*
 * Stores app data in encrypted shared preferences: a generated app unique id, an auth token
 * string, and error, event and state objects saved as JSON with Gson. Every public method takes a
 * nullable Context and does nothing when it is null, returning an empty string or null. The object
 * setters write on a new IO coroutine and return at once, so a read straight after a set can still
 * see the older value. The id and the token are read and written on the caller's thread.
 */
package com.lge.tonentalkfree.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfo
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.BaseAndStateInfo
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object EncryptedPreferences {

    private var cachedPreferences: SharedPreferences? = null

    /**
     * Returns the held instance when it is set, otherwise builds one over the named file. Key
     * names are encrypted deterministically with AES256-SIV, so a lookup by name still finds its
     * entry. Values are encrypted with AES256-GCM.
     */
    private fun openPreferences(context: Context): SharedPreferences =
        cachedPreferences ?: EncryptedSharedPreferences.create(
            context,
            "encrypted_shared_preferences",
            MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )

    fun getAppUniqueId(context: Context?): String {
        context?.let {
            var value = openPreferences(it).getString("key_app_unique_id", "")!!
            // An empty id makes ensureAppUniqueId store a UUID, and the id is then read again so
            // the new value is returned.
            if (value.isEmpty()) {
                ensureAppUniqueId(context)
                value = openPreferences(it).getString("key_app_unique_id", "")!!
            }
            return value
        }
        return ""
    }

    fun getErrorInfo(context: Context?): ErrorInfo? {
        context?.let {
            // Decryption or parse errors are logged and end in null. A setter given null stores
            // the JSON text null, which Gson reads back as null.
            try {
                val json = openPreferences(it).getString("key_error_info", null) ?: return null
                val gson = Gson()
                return gson.fromJson(json, ErrorInfo::class.java)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return null
    }

    fun getEventInfo(context: Context?): EventInfo? {
        context?.let {
            try {
                val json = openPreferences(it).getString("key_event_info", null) ?: return null
                val gson = Gson()
                return gson.fromJson(json, EventInfo::class.java)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return null
    }

    fun getAlampAuthToken(context: Context?): String {
        // Both a missing key and a null context give an empty string.
        return context?.let { openPreferences(it).getString("key_alamp_auth_token", "")!! } ?: ""
    }

    fun getStateInfo(context: Context?): BaseAndStateInfo? {
        context?.let {
            try {
                val json = openPreferences(it).getString("key_state_info", null) ?: return null
                val gson = Gson()
                return gson.fromJson(json, BaseAndStateInfo::class.java)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return null
    }

    fun ensureAppUniqueId(context: Context?) {
        // The first let yields whether the stored id is empty. A random UUID is written only in
        // that case, so an existing id is never replaced.
        context?.let { openPreferences(it).getString("key_app_unique_id", "")!!.isEmpty() }?.let {
            if (it) openPreferences(context!!).edit()
                .putString("key_app_unique_id", UUID.randomUUID().toString()).apply()
        }
    }

    fun setErrorInfo(context: Context?, errorInfo: ErrorInfo?) {
        context?.let {
            CoroutineScope(Dispatchers.IO).launch {
                openPreferences(it).edit().putString("key_error_info", Gson().toJson(errorInfo))
                    .apply()
            }
        }
    }

    fun setEventInfo(context: Context?, eventInfo: EventInfo?) {
        context?.let {
            CoroutineScope(Dispatchers.IO).launch {
                openPreferences(it).edit().putString("key_event_info", Gson().toJson(eventInfo))
                    .apply()
            }
        }
    }

    fun setAlampAuthToken(context: Context?, token: String) {
        context?.let {
            openPreferences(it).edit()
                .putString("key_alamp_auth_token", token)
                .apply()
        }
    }

    fun setStateInfo(context: Context?, stateInfo: BaseAndStateInfo?) {
        context?.let {
            CoroutineScope(Dispatchers.IO).launch {
                openPreferences(it).edit().putString("key_state_info", Gson().toJson(stateInfo))
                    .apply()
            }
        }
    }
}
