/*
 * Shows a collapsible notice card built from the AppUpdateNoticeTextInfo saved in Preference, with
 * actions to dismiss it, open AppUpdateNoticeActivity, and expand or collapse the body.
 * onCreateView loads the info into appUpdateNoticeInfo, which the click handlers then read and
 * change. If nothing is saved, the texts stay as the layout defines them and no listeners are
 * attached. The object's visible flag drives the arrow and the body through updateArrowState, and
 * dismissal saves its expanded flag and announces the change on RxBus.
 */
package com.lge.tonentalkfree.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.appupdatenotice.AppUpdateNoticeActivity
import com.lge.tonentalkfree.appupdatenotice.AppUpdateNoticeTextInfo
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.databinding.FragmentHomeAppUpdateNoticeBinding
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class HomeAppUpdateNoticeFragment : BaseFragment() {

    lateinit var layoutBinding: FragmentHomeAppUpdateNoticeBinding
    /**
     * Loaded in onCreateView and shared by the click handlers; when it stays null, none of the
     * handlers are attached.
     */
    private var appUpdateNoticeInfo: AppUpdateNoticeTextInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_home_app_update_notice,
            container,
            false
        )

        if (activity != null) {
            appUpdateNoticeInfo = Preference.getInstance().getAppUpdateNoticeTextInfo(requireActivity())

            if (appUpdateNoticeInfo != null) {
                layoutBinding.titleText.text = appUpdateNoticeInfo!!.title
                // Builds the screen reader label from the title text, the localized word for title
                // and a 1.
                layoutBinding.titleText.contentDescription = String.format("%s, %s %s",
                    layoutBinding.titleText.text,
                    getString(R.string.title),
                    " 1")
                layoutBinding.contentText.text = appUpdateNoticeInfo!!.contents

                layoutBinding.doNotShowAgainText.setOnClickListener {
                    markNoticeRead()
                }

                layoutBinding.seeMoreDetailText.setOnClickListener {
                    openAppUpdateNoticeActivity()
                }

                layoutBinding.arrowImage.setOnClickListener {
                    toggleNoticeExpanded()
                }

                // Applies the saved visible state before the card is first shown.
                updateArrowState(appUpdateNoticeInfo!!.visible)
            }
        }

        return layoutBinding.root
    }

    /**
     * Sets expanded on the shared object, writes the object back to Preference, then posts
     * UPDATE_APP_UPDATE_NOTICE_UI so subscribers elsewhere can update their notice UI.
     */
    private fun markNoticeRead() {
        if ( appUpdateNoticeInfo != null ) {
            appUpdateNoticeInfo!!.expanded = true
            Preference.getInstance().setAppUpdateNoticeTextInfo(
                requireActivity(), appUpdateNoticeInfo)

            RxBus.getInstance().postEvent(RxEvent.UPDATE_APP_UPDATE_NOTICE_UI)
        }
    }

    private fun openAppUpdateNoticeActivity() {
        val intent = Intent(requireActivity(), AppUpdateNoticeActivity::class.java)
        startActivity(intent)
    }

    /**
     * Flips visible on the in-memory object and redraws the card; this method does not write the
     * new value to Preference.
     */
    private fun toggleNoticeExpanded() {
        if ( appUpdateNoticeInfo != null ) {
            appUpdateNoticeInfo?.visible = !appUpdateNoticeInfo!!.visible
            updateArrowState(appUpdateNoticeInfo!!.visible)
        }
    }

    /**
     * Keeps the icon, the body and the spoken label in step: true shows the up arrow, the body and
     * a hide label, while false shows the down arrow, hides the body and sets a show label.
     */
    private fun updateArrowState(isExpanded: Boolean) {
        if (isExpanded) {
            layoutBinding.arrowImage.setImageResource(R.drawable.ic_up_arrow)
            layoutBinding.contentLayout.visibility = View.VISIBLE
            layoutBinding.arrowImage.contentDescription =
                "${layoutBinding.titleText.text} ${getString(R.string.accessibility_hide)}"
        } else {
            layoutBinding.arrowImage.setImageResource(R.drawable.ic_down_arrow)
            layoutBinding.contentLayout.visibility = View.GONE
            layoutBinding.arrowImage.contentDescription =
                "${layoutBinding.titleText.text} ${getString(R.string.accessibility_show)}"
        }
    }
}
