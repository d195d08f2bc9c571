/*
 * Shows a notice card on the home screen that can be dismissed or used to open
 * SelfSolutionActivity. Both actions post CLOSE_SELF_SOLUTION_NOTICE_UI on RxBus so subscribers
 * can remove the card. Only dismissal also turns the saved show flag off and shows a snackbar.
 */
package com.lge.tonentalkfree.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.activity.SelfSolutionActivity
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar
import com.lge.tonentalkfree.databinding.FragmentHomeSelfSolutionNoticeBinding
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class HomeSelfSolutionNoticeFragment : BaseFragment() {

    lateinit var layoutBinding: FragmentHomeSelfSolutionNoticeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates through the generated binding class instead of DataBindingUtil, giving the same
        // binding type used below.
        layoutBinding = FragmentHomeSelfSolutionNoticeBinding.inflate(inflater, container, false)

        // Reads the title text that the layout has already set, so the spoken label follows
        // whatever string the layout supplies.
        layoutBinding.textViewTitle.contentDescription =
            "${layoutBinding.textViewTitle.text}, ${getString(R.string.title)} 1"

        layoutBinding.textViewDoNotShowAgain.setOnClickListener {
            dismissSelfSolutionNotice()
        }

        layoutBinding.textViewSeeMoreDetail.setOnClickListener {
            openSelfSolution()
        }

        return layoutBinding.root
    }

    /**
     * Saves the show flag as false, shows the confirmation snackbar on this fragment's view, and
     * only then posts the close event.
     */
    private fun dismissSelfSolutionNotice() {

        Preference.getInstance().setSelfSolutionNoticeIsShow(context, false)
        ToneFreeSnackbar.showSnackbar(view, getString(R.string.self_solution_home_toast))
        RxBus.getInstance().postEvent(RxEvent.CLOSE_SELF_SOLUTION_NOTICE_UI)
    }

    /**
     * Posts the close event before starting the activity and leaves the saved show flag as it is.
     */
    private fun openSelfSolution() {

        RxBus.getInstance().postEvent(RxEvent.CLOSE_SELF_SOLUTION_NOTICE_UI)

        val intent = Intent(context, SelfSolutionActivity::class.java)
        startActivity(intent)
    }

}
