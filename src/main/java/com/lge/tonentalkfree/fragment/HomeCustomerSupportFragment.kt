/*
 * Shows a home entry that opens CustomerSupportActivity from the hosting activity when tapped. The
 * binding is created in onCreateView and unbound in onDestroyView, so it should not be used after
 * the view is destroyed until the next onCreateView.
 */
package com.lge.tonentalkfree.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.activity.CustomerSupportActivity
import com.lge.tonentalkfree.databinding.FragmentHomeCustomerSupportBinding
import com.lge.tonentalkplus.tonentalkfree.R

class HomeCustomerSupportFragment : BaseFragment() {

    lateinit var layoutBinding: FragmentHomeCustomerSupportBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_home_customer_support,
            container,
            false
        )

        layoutBinding.customerSupportLayout.setOnClickListener {
            openCustomerSupport()
        }

        return layoutBinding.root
    }

    /**
     * requireActivity throws IllegalStateException when no activity is attached.
     */
    private fun openCustomerSupport() {
        val intent = Intent(requireActivity(), CustomerSupportActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the data binding when the view is torn down; the lateinit field still holds the
        // old binding until onCreateView replaces it.
        layoutBinding.unbind()
    }

}
