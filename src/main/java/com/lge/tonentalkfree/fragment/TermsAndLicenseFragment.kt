/*
 * Shows a settings screen with three rows, each of which opens its own activity when tapped: terms
 * of use, privacy policy and open-source licenses. onCreateView inflates the data-binding layout
 * and wires the three click handlers.
 */
package com.lge.tonentalkfree.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.activity.OpenSourceLicenseActivity
import com.lge.tonentalkfree.activity.TermsActivity
import com.lge.tonentalkfree.activity.TermsOfUseDisplayActivity
import com.lge.tonentalkfree.databinding.FragmentTermsAndLicenseBinding
import com.lge.tonentalkplus.tonentalkfree.R

class TermsAndLicenseFragment : BaseFragment() {
    companion object {}

    lateinit var layoutBinding: FragmentTermsAndLicenseBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_terms_and_license,
            container,
            false
        )

        // Handlers are attached only when the fragment has an activity; otherwise the rows stay
        // inert. requireActivity inside each lambda is evaluated at click time.
        if (activity != null) {
            layoutBinding.termsOfUseLayout.setOnClickListener {
                startActivity(Intent(requireActivity(), TermsOfUseDisplayActivity::class.java))
            }
            layoutBinding.privacyPolicyLayout.setOnClickListener {
                startActivity(Intent(requireActivity(), TermsActivity::class.java))
            }
            layoutBinding.openSourceLicenseLayout.setOnClickListener {
                startActivity(Intent(requireActivity(), OpenSourceLicenseActivity::class.java))
            }
        }

        // The root is returned unattached, since inflate was called with attachToParent false.
        return layoutBinding.root
    }
}
