/*
 * Shows TermsAndLicenseFragment and makes the title a hidden trigger: enough quick taps send the
 * app and device debug log files once per activity instance.
 */
package com.lge.tonentalkfree.activity

import android.os.Bundle
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper
import com.lge.tonentalkfree.applog.DeviceDebugFileLogHelper
import com.lge.tonentalkfree.fragment.TermsAndLicenseFragment
import com.lge.tonentalkplus.tonentalkfree.R

class TermsAndLicenseActivity : SubActivity() {

    override fun getScreenName(): String {
        return TermsAndLicenseActivity::class.java.simpleName
    }

    /**
     * This counts quick consecutive taps; a value of -1 means the logs have already been sent, and
     * further taps are ignored.
     */
    private var tapCount = 0
    private var lastTapTime : Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.terms_and_license)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, TermsAndLicenseFragment(), TermsAndLicenseFragment::class.java.simpleName)
                .commit()

        // Fifteen quick taps on the title hand over the debug log files once
        binding.titleText.setOnClickListener {
           if (tapCount < 0) return@setOnClickListener
            // A tap more than 1000 ms after the previous one resets the count to 0, and that
            // includes the first tap, since lastTapTime starts at 0. So the 16th tap in a run,
            // each within a second of the one before, reaches 15.
            tapCount = if (System.currentTimeMillis() - lastTapTime < 1000) {
                tapCount+1
            } else {
               0
           }
            lastTapTime = System.currentTimeMillis()
            if (tapCount >= 15) {
                AppDebugFileLogHelper.sendDebugLogFile(applicationContext, DeviceDebugFileLogHelper)
                tapCount = -1
            }
        }
    }
}
