/*
 * Shows SelfSolutionFactoryResetGuideFragment under the self-solution title. Unlike its siblings,
 * it does not override getScreenName.
 */
package com.lge.tonentalkfree.activity

import android.os.Bundle
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionFactoryResetGuideFragment
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionFactoryResetGuideActivity : SubActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.self_solution)
        supportFragmentManager.commit {
            replace<SelfSolutionFactoryResetGuideFragment>(R.id.container, "SelfSolutionFactoryResetGuideFragment")
            setReorderingAllowed(true)
        }
    }
}
