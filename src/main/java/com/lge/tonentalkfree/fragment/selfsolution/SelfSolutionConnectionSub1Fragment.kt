/*
 * Shows a single connection tip page whose button opens SelfSolutionConnectionGuideActivity
 * through the base fragment's startActivityWithIntent.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.activity.SelfSolutionConnectionGuideActivity
import com.lge.tonentalkfree.databinding.FragmentConnectionSub1Binding
import com.lge.tonentalkfree.fragment.BaseFragment

class SelfSolutionConnectionSub1Fragment : BaseFragment() {

    lateinit var layoutBinding: FragmentConnectionSub1Binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layoutBinding = FragmentConnectionSub1Binding.inflate(inflater, container, false)
        // Each click builds a new explicit intent, and this listener is the only behaviour the
        // fragment adds to its layout.
        layoutBinding.buttonConnectionGuide.setOnClickListener {
            val intent = Intent(context, SelfSolutionConnectionGuideActivity::class.java)
            startActivityWithIntent(intent)
        }
        return layoutBinding.root
    }

    companion object
}
