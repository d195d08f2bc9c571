/*
 * Debug settings screen backed by the rtk_preference file, which pushes each changed value into
 * runtime state. When the debug switch changes, RtkCore.DEBUG follows it, and the log-level and
 * log auto-clear entries are enabled only while debugging is on. A log-level change is copied into
 * ZLogger.logLevel. newInstance builds the fragment with an empty argument bundle.
 */
package com.lge.sdk.support.settings

import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.Preference
import com.lge.sdk.core.RtkCore
import com.lge.sdk.core.logger.ZLogger
import com.lge.sdk.support.R

class DevelopmentPreferenceFragment : BasePreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // RtkSettings reads these keys from its own preference file.
        preferenceManager.sharedPreferencesName = "rtk_preference"
        setPreferencesFromResource(R.xml.pref_development, rootKey)
    }

    /**
     * Values are read back through RtkSettings rather than from the SharedPreferences passed in;
     * the key only selects which runtime setting to refresh. Keys not listed here are ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (PREF_KEY_DEBUG == key) {
            // The !! throws if RtkSettings has no instance yet, so settings must be set up before
            // this screen changes values.
            val settings = RtkSettings.getInstance()!!
            val logEnabled = settings.isDebugEnabled()

            RtkCore.DEBUG = logEnabled

            val preference = findPreference<Preference>(PREF_KEY_DEBUG_LOG_LEVEL)
            // An entry missing from pref_development is logged as a warning and skipped, not
            // treated as an error.
            if (preference != null) {
                preference.setEnabled(logEnabled)
            } else {
                ZLogger.w("not find : $PREF_KEY_DEBUG_LOG_LEVEL")
            }

            val logClearPreference = findPreference<Preference>(PREF_KEY_DEBUG_LOG_AUTO_CLEAR)
            if (logClearPreference != null) {
                val s = RtkSettings.getInstance()!!
                logClearPreference.setEnabled(s.isDebugEnabled())
            } else {
                ZLogger.w("not find : $PREF_KEY_DEBUG_LOG_AUTO_CLEAR")
            }
        } else if (PREF_KEY_DEBUG_LOG_LEVEL == key) {
            val settings = RtkSettings.getInstance()!!
            // The level is applied at once, so later ZLogger calls use the new threshold.
            val level = settings.getDebugLogLevel()

            ZLogger.logLevel = level
        } else if (PREF_KEY_HCI_DUMP == key) {
            val preference = findPreference<Preference?>(PREF_KEY_HCI_DUMP)
            if (preference != null) {
                val settings: RtkSettings = RtkSettings.getInstance()
                settings.isDumpHciEnabled()
            } else {
                ZLogger.w("not find : $PREF_KEY_HCI_DUMP")
            }
        }
    }

    companion object {
        private const val TAG = "DevelopmentPreferenceFragment"

        private const val DEV_ASSISTANT_URL = "https://downloads.example/devassistant_a"
        private const val DEV_ASSISTANT_PACKAGE = "com.realsil.devassistant"
        private const val HCI_DUMP_SERVICE = "com.realsil.devassistant.hcidump.HciDumpService"

        /**
         * Compared against the key passed to onSharedPreferenceChanged, so these must match the
         * keys declared in pref_development.
         */
        private const val PREF_KEY_DEBUG = "rtk_switch_debug"
        private const val PREF_KEY_DEBUG_LOG_LEVEL = "rtk_debug_log_level"
        private const val PREF_KEY_DEBUG_LOG_AUTO_CLEAR = "rtk_switch_log_auto_clear"
        private const val PREF_KEY_HCI_DUMP = "rtk_switch_dump_hci"
        /**
         * The fragment takes no inputs; its argument bundle is empty.
         */
        fun newInstance(): DevelopmentPreferenceFragment {
            val fragment = DevelopmentPreferenceFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }

        fun getTag(): String {
            return TAG
        }
    }
}
