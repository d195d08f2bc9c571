/*
 * Shows the earbud cleaning guide image, choosing between a white drawable and a default drawable
 * based on the earbud info saved in Preference. The choice is made once, when the view is created,
 * so a later change to the saved info only shows after the view is rebuilt.
 */
package com.lge.tonentalkfree.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.bean.EarbudImageInfo
import com.lge.tonentalkfree.databinding.FragmentEarbudCleaningT90sBinding
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class EarbudCleaningT90SFragment : BaseFragment() {

    companion object {

    }

    lateinit var layoutBinding: FragmentEarbudCleaningT90sBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_earbud_cleaning_t90s,
            container,
            false
        )
        // With no activity attached, the image is left as the layout defines it.
        activity?.run {
            val earbudInfo = Preference.getInstance().getEarbudInfo(this)
            // A null earbud info or a null imageInfo matches neither enum value and gets the
            // default drawable; only T90S_WHITE and T80S_WHITE get the white one.
            layoutBinding.imageViewEarbudCleaning.setImageResource(
                if (earbudInfo?.imageInfo == EarbudImageInfo.T90S_WHITE ||
                    earbudInfo?.imageInfo == EarbudImageInfo.T80S_WHITE) {
                    R.drawable.img_earbud_cleaning_t90s_white
                }
                else {
                    R.drawable.img_earbud_cleaning_t90s
                }
            )
        }
        return layoutBinding.root
    }
}
