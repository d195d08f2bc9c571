/*
 * Shows the factory reset guide with a confirm button. Pressing the button finishes the hosting
 * activity and does nothing else.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.databinding.FragmentFactoryResetBinding
import com.lge.tonentalkfree.fragment.BaseFragment

class SelfSolutionFactoryResetGuideFragment : BaseFragment() {
    companion object {
    }

    lateinit var layoutBinding: FragmentFactoryResetBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = FragmentFactoryResetBinding.inflate(inflater, container, false)

        // Closes the whole activity, not just this fragment.
        layoutBinding.buttonConfirm.setOnClickListener {
            finishActivity()
        }

        return layoutBinding.root
    }
}
