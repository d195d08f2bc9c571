/*
 * Inflates the earbud cleaning layout through data binding and returns its root; it reads no
 * arguments, sets no listeners and keeps no state besides the binding.
 */
package com.lge.tonentalkfree.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.databinding.FragmentEarbudCleaningBinding
import com.lge.tonentalkplus.tonentalkfree.R

class EarbudCleaningFragment : BaseFragment() {

    companion object {

    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var layoutBinding: FragmentEarbudCleaningBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_earbud_cleaning,
            container,
            false
        )
        return layoutBinding.root
    }
}
