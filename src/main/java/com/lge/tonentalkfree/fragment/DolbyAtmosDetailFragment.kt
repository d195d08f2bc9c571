/*
 * Shows a detail page whose final line of text depends on an isNew flag, and offers up to two
 * buttons that open a localized web page through CommonUtils.openUrl. newInstance stores the flag
 * in the arguments Bundle under key_is_new, onCreate reads it back, and onCreateView uses it, so
 * onCreate must run before the view is built. Which buttons are visible, and which page a click
 * opens, both follow the device's default locale language at the moment each is evaluated.
 */
package com.lge.tonentalkfree.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.common.util.CommonUtils
import com.lge.tonentalkfree.databinding.FragmentDolbyAtmosDetailBinding
import com.lge.tonentalkplus.tonentalkfree.R
import java.util.Locale

class DolbyAtmosDetailFragment : BaseFragment() {

    companion object {
        /**
         * Stores isNew in the arguments Bundle, so the system can restore it when it recreates the
         * fragment; a fragment built with the no-argument constructor keeps isNew false.
         */
        fun newInstance(isNew: Boolean) = DolbyAtmosDetailFragment().apply {
            arguments = Bundle().apply {
                putBoolean("key_is_new", isNew)
            }
        }
    }

    lateinit var layoutBinding: FragmentDolbyAtmosDetailBinding
    private var isNew = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, or no key_is_new entry, isNew stays false and the text5 string is
        // shown instead of text5_new.
        arguments?.run {
            isNew = getBoolean("key_is_new", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_dolby_atmos_detail,
            container,
            false
        )

        layoutBinding.textViewToUseDolby.setText(
            if (isNew) R.string.dolby_atmos_detail_page_text5_new
            else R.string.dolby_atmos_detail_page_text5
        )

        // Visibility is set once per view creation, so a later language change is not reflected
        // until the view is rebuilt. Example: with default language de the first button is GONE
        // and the second is VISIBLE; with ja both are GONE.
        layoutBinding.buttonDolbyAtmosExperience.visibility =
            if (Locale.getDefault().language == Locale.KOREAN.language) View.VISIBLE
            else View.GONE

        layoutBinding.buttonDolbyAtmosExperienceEn.visibility =
            when (Locale.getDefault().language) {
                // Spanish is matched with the literal "es" because Locale defines no constant for
                // Spanish; the other codes come from Locale's constants.
                Locale.ENGLISH.language, "es",
                Locale.GERMAN.language, Locale.FRENCH.language ->
                    View.VISIBLE
                else ->
                    View.GONE
            }

        layoutBinding.buttonDolbyAtmosExperience.setOnClickListener {
            openVisualizerPage()
        }

        layoutBinding.buttonDolbyAtmosExperienceEn.setOnClickListener {
            openVisualizerPageFromLink()
        }

        return layoutBinding.root
    }

    private fun openVisualizerPage() {
        // Nothing opens when the fragment has no activity, because openUrl is given the activity.
        activity?.let {
            // Any language without its own branch, en included, falls through to the else page.
            val url = when (Locale.getDefault().language) {
                Locale.KOREAN.language ->
                    "https://www.dolby.com/ko/atmos-visualizer-music/"

                "es" ->
                    "https://www.dolby.com/es/atmos-simulador-musica/"

                Locale.GERMAN.language ->
                    "https://www.dolby.com/de/atmos-visualiser-musik/"

                Locale.FRENCH.language ->
                    "https://www.dolby.com/fr/simulateur-musique-dolby-atmos/"

                else ->
                    "https://www.dolby.com/atmos-visualizer-music/"
            }
            CommonUtils.openUrl(it, url)
        }
    }

    private fun openVisualizerPageFromLink() {
        activity?.let {
            // Uses the same language table as openVisualizerPage. Example: with default language
            // fr the second button opens the fr page, and with en it opens the else page.
            val url = when (Locale.getDefault().language) {
                Locale.KOREAN.language ->
                    "https://www.dolby.com/ko/atmos-visualizer-music/"

                "es" ->
                    "https://www.dolby.com/es/atmos-simulador-musica/"

                Locale.GERMAN.language ->
                    "https://www.dolby.com/de/atmos-visualiser-musik/"

                Locale.FRENCH.language ->
                    "https://www.dolby.com/fr/simulateur-musique-dolby-atmos/"

                else ->
                    "https://www.dolby.com/atmos-visualizer-music/"
            }
            CommonUtils.openUrl(it, url)
        }
    }
}
