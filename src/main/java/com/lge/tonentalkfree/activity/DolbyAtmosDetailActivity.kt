/*
 * Shows the Dolby Atmos detail screen, with the logo in place of the title text, and puts a
 * DolbyAtmosDetailFragment into the container.
 */
package com.lge.tonentalkfree.activity

import android.os.Bundle
import android.view.View
import com.lge.tonentalkfree.fragment.DolbyAtmosDetailFragment
import com.lge.tonentalkplus.tonentalkfree.R

class DolbyAtmosDetailActivity : SubActivity() {

    companion object {
        /**
         * This is a Boolean intent extra passed on to the fragment; if the intent or the extra is
         * missing, the fragment gets false.
         */
        const val KEY_IS_NEW = "key_is_new"
    }

    override fun getScreenName(): String {
        return DolbyAtmosDetailActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.titleText.visibility = View.GONE
        binding.dolbyLogo.visibility = View.VISIBLE
        // The spoken label is two string resources joined by a comma, followed by " 1".
        binding.dolbyLogo.contentDescription = String.format("%s, %s 1", getString(R.string.accessibility_dolby), getString(R.string.title))
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, DolbyAtmosDetailFragment.newInstance(intent?.getBooleanExtra(KEY_IS_NEW, false)
                        ?: false), "DolbyAtmosDetailFragment")
                .commit()
    }
}
