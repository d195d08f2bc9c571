/*
 * Shows the function self-help page. Its single button starts FitTestActivity through the base
 * fragment's startActivityWithIntent.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.activity.FitTestActivity
import com.lge.tonentalkfree.databinding.FragmentFunctionSub1Binding
import com.lge.tonentalkfree.fragment.BaseFragment

class SelfSolutionFunctionSub1Fragment : BaseFragment() {
    companion object {
    }

    lateinit var layoutBinding: FragmentFunctionSub1Binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = FragmentFunctionSub1Binding.inflate(inflater, container, false)

        // The Intent is built from the fragment's context, which is read when the button is
        // clicked.
        layoutBinding.fitTestButton.setOnClickListener {
            startActivityWithIntent(
                Intent(
                    context,
                    FitTestActivity::class.java
                )
            )
        }

        return layoutBinding.root
    }
}
