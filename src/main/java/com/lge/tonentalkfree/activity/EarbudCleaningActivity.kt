/*
 * Picks one of two earbud cleaning fragments from the device name stored in Preference and shows
 * it under the cleaning title.
 */
package com.lge.tonentalkfree.activity

import android.os.Bundle
import com.lge.tonentalkfree.fragment.EarbudCleaningFragment
import com.lge.tonentalkfree.fragment.EarbudCleaningT90SFragment
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class EarbudCleaningActivity : SubActivity() {

    override fun getScreenName(): String {
        return EarbudCleaningActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.earbud_cleaning_title)
        val deviceName = Preference.getInstance().getDeviceName(this)
        // This match is a substring test and is case-sensitive. For example, a stored name of
        // "TONE-T90S" or "T80S-X" gets EarbudCleaningT90SFragment, while "T90" or "t90s" gets
        // EarbudCleaningFragment.
        if (!deviceName.contains("T90S") && !deviceName.contains("T80S")) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, EarbudCleaningFragment(), EarbudCleaningFragment::class.java.simpleName)
                    .commit()
        } else {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, EarbudCleaningT90SFragment(), EarbudCleaningT90SFragment::class.java.simpleName)
                    .commit()
        }
    }
}
