/*
 * Opens one self-solution detail page, chosen by a SelfSolutionType passed in the intent, and puts
 * the matching fragment in the container.
 */
package com.lge.tonentalkfree.activity

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionChargeSub1Fragment
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionConnectionSub1Fragment
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionConnectionSub2Fragment
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionConnectionSub3Fragment
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionFunctionSub1Fragment
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionType
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionVoiceSub1Fragment
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionVoiceSub2Fragment
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionVoiceSub3Fragment
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionDetailActivity : SubActivity() {

    companion object {
        /**
         * This must hold a SelfSolutionType as a Serializable extra.
         */
        const val KEY_DETAIL_TYPE = "key_detail_type"
    }

    override fun getScreenName(): String {
        return SelfSolutionDetailActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.self_solution)
        // On first creation, a missing or wrongly typed extra makes the cast or the !! throw, so
        // every caller has to supply the type. After recreation, onCreate returns here, and the
        // FragmentManager restores the fragment that was shown before.
        val type = if (savedInstanceState == null) {
            (intent?.extras?.getSerializable(KEY_DETAIL_TYPE) as SelfSolutionType?)!!
        } else return
        supportFragmentManager.commit {
            when (type) {
                SelfSolutionType.CONNECTION_SUB_1 -> replace<SelfSolutionConnectionSub1Fragment>(R.id.container, "SelfSolutionConnectionSub1Fragment")
                SelfSolutionType.CONNECTION_SUB_2 -> replace<SelfSolutionConnectionSub2Fragment>(R.id.container, "SelfSolutionConnectionSub2Fragment")
                SelfSolutionType.CONNECTION_SUB_3 -> replace<SelfSolutionConnectionSub3Fragment>(R.id.container, "SelfSolutionConnectionSub3Fragment")
                SelfSolutionType.VOICE_SUB_1 -> replace<SelfSolutionVoiceSub1Fragment>(R.id.container, "SelfSolutionVoiceSub1Fragment")
                SelfSolutionType.VOICE_SUB_2 -> replace<SelfSolutionVoiceSub2Fragment>(R.id.container, "SelfSolutionVoiceSub2Fragment")
                // VOICE_SUB_3 and VOICE_SUB_4 share one fragment class; they differ only by the
                // key_is_sub_3 argument, which is true here and false below.
                SelfSolutionType.VOICE_SUB_3 -> replace<SelfSolutionVoiceSub3Fragment>(R.id.container, "SelfSolutionVoiceSub3Fragment", bundleOf("key_is_sub_3" to true))
                SelfSolutionType.VOICE_SUB_4 -> replace<SelfSolutionVoiceSub3Fragment>(R.id.container, "SelfSolutionVoiceSub3Fragment", bundleOf("key_is_sub_3" to false))
                SelfSolutionType.CHARGE_SUB_1 -> replace<SelfSolutionChargeSub1Fragment>(R.id.container, "SelfSolutionVoiceSub5Fragment", bundleOf("key_is_sub_1" to true))
                SelfSolutionType.FUNCTION_SUB_1 -> replace<SelfSolutionFunctionSub1Fragment>(R.id.container, "SelfSolutionFunctionSub1Fragment")
                else -> return
            }
            setReorderingAllowed(true)
        }
    }
}
