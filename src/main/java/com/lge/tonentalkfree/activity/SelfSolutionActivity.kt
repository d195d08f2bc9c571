/*
 * Shows SelfSolutionFragment under the self-solution title, using the fragment-ktx commit block.
 */
package com.lge.tonentalkfree.activity

import android.os.Bundle
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import com.lge.tonentalkfree.fragment.SelfSolutionFragment
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionActivity : SubActivity() {

    override fun getScreenName(): String {
        return SelfSolutionActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.self_solution)
        supportFragmentManager.commit {
            replace<SelfSolutionFragment>(R.id.container, "SelfSolutionFragment")
            // This lets the FragmentManager optimise the operations in this transaction.
            setReorderingAllowed(true)
        }
    }
}
