/*
 * Shows SelfSolutionMicCheckFragment under a title taken from a voice string resource.
 */
package com.lge.tonentalkfree.activity

import android.os.Bundle
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionMicCheckFragment
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionMicCheckActivity : SubActivity() {
    override fun getScreenName(): String {
        // This returns a fixed string rather than the class's simple name, so renaming the class
        // does not change it.
        return "SelfSolutionCheckActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.voice_sub_2_text_4)
        supportFragmentManager.commit {
            replace<SelfSolutionMicCheckFragment>(R.id.container, "SelfSolutionMicCheckFragment")
            setReorderingAllowed(true)
        }
    }
}
