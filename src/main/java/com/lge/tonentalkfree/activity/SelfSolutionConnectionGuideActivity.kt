/*
 * Unlike the other self-solution screens, this extends DeviceActivity and inflates its own
 * no-title layout. It then places SelfSolutionConnectionGuideFragment into that layout's
 * container.
 */
package com.lge.tonentalkfree.activity

import android.os.Bundle
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import com.lge.tonentalkfree.databinding.ActivityNoTitleBinding
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionConnectionGuideFragment
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionConnectionGuideActivity : DeviceActivity() {
    override fun getScreenName(): String {
        return SelfSolutionConnectionGuideActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityNoTitleBinding.inflate(layoutInflater)
        // The content view must be set before the transaction below, because R.id.container is
        // looked up in this layout.
        setContentView(binding.root)
        supportFragmentManager.commit {
            replace<SelfSolutionConnectionGuideFragment>(R.id.container, "SelfSolutionConnectionGuideFragment")
            setReorderingAllowed(true)
        }
    }
}
