/*
 * Shows a home entry that, when tapped, adds to a usage counter in Preference and then opens
 * EtcSettingActivity. The binding is created in onCreateView and unbound in onDestroyView, so it
 * should not be used between the view's destruction and the next onCreateView.
 */
package com.lge.tonentalkfree.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.activity.EtcSettingActivity
import com.lge.tonentalkfree.databinding.FragmentHomeEtcSettingBinding
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class HomeEtcSettingFragment : BaseFragment() {

    lateinit var layoutBinding: FragmentHomeEtcSettingBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_home_etc_setting,
            container,
            false
        )

        layoutBinding.etcSettingLayout.setOnClickListener {
            openEtcSetting()
        }

        return layoutBinding.root
    }

    private fun openEtcSetting() {
        // Each tap adds 1.0 to the stored use count; the count is written before the activity is
        // started.
        Preference.getInstance().increaseHomeEtcSettingUseCount(requireContext(), 1.0f)

        val intent = Intent(requireActivity(), EtcSettingActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the data binding; the field keeps the old binding until the view is created
        // again.
        layoutBinding.unbind()
    }

}
