/*
 * Shows an app update notice screen with up to ten content slots, each filled from a stored text
 * record. onCreateView inflates the layout, then populateContentUis wraps each numbered group of
 * views from the binding into a slot holder in fixed order. It then reads the text info from
 * Preference and copies each detail entry into the slot at the same index. Any text view whose
 * string is empty is collapsed. The slot list depends on the binding, so it can only be built
 * after inflation.
 */
package com.lge.tonentalkfree.appupdatenotice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.databinding.FragmentAppUpdateNoticeBinding
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class AppUpdateNoticeFragment: BaseFragment() {
    companion object {}

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var layoutBinding: FragmentAppUpdateNoticeBinding
    /**
     * Stays null when there is no context or when Preference returns nothing.
     */
    private var textInfo: AppUpdateNoticeTextInfo? = null
    /**
     * Position i holds the views whose binding names end in i+1, for example position 0 maps to
     * layoutContent1.
     */
    private val contentUis = ArrayList<AppUpdateNoticeContentUi>()

    /**
     * The order of the add calls defines how detail indices map to slots, so reordering them would
     * move notice entries to different rows.
     */
    private fun populateContentUis() {
        contentUis.add(
            AppUpdateNoticeContentUi(
                layoutBinding.layoutContent1,
                layoutBinding.textViewTitle1,
                layoutBinding.textViewDescription1,
                layoutBinding.textViewSub1Text1,
                layoutBinding.textViewSub2Text1
            )
        )
        contentUis.add(
            AppUpdateNoticeContentUi(
                layoutBinding.layoutContent2,
                layoutBinding.textViewTitle2,
                layoutBinding.textViewDescription2,
                layoutBinding.textViewSub1Text2,
                layoutBinding.textViewSub2Text2
            )
        )
        contentUis.add(
            AppUpdateNoticeContentUi(
                layoutBinding.layoutContent3,
                layoutBinding.textViewTitle3,
                layoutBinding.textViewDescription3,
                layoutBinding.textViewSub1Text3,
                layoutBinding.textViewSub2Text3
            )
        )
        contentUis.add(
            AppUpdateNoticeContentUi(
                layoutBinding.layoutContent4,
                layoutBinding.textViewTitle4,
                layoutBinding.textViewDescription4,
                layoutBinding.textViewSub1Text4,
                layoutBinding.textViewSub2Text4
            )
        )
        contentUis.add(
            AppUpdateNoticeContentUi(
                layoutBinding.layoutContent5,
                layoutBinding.textViewTitle5,
                layoutBinding.textViewDescription5,
                layoutBinding.textViewSub1Text5,
                layoutBinding.textViewSub2Text5
            )
        )
        contentUis.add(
            AppUpdateNoticeContentUi(
                layoutBinding.layoutContent6,
                layoutBinding.textViewTitle6,
                layoutBinding.textViewDescription6,
                layoutBinding.textViewSub1Text6,
                layoutBinding.textViewSub2Text6
            )
        )
        contentUis.add(
            AppUpdateNoticeContentUi(
                layoutBinding.layoutContent7,
                layoutBinding.textViewTitle7,
                layoutBinding.textViewDescription7,
                layoutBinding.textViewSub1Text7,
                layoutBinding.textViewSub2Text7
            )
        )
        contentUis.add(
            AppUpdateNoticeContentUi(
                layoutBinding.layoutContent8,
                layoutBinding.textViewTitle8,
                layoutBinding.textViewDescription8,
                layoutBinding.textViewSub1Text8,
                layoutBinding.textViewSub2Text8
            )
        )
        contentUis.add(
            AppUpdateNoticeContentUi(
                layoutBinding.layoutContent9,
                layoutBinding.textViewTitle9,
                layoutBinding.textViewDescription9,
                layoutBinding.textViewSub1Text9,
                layoutBinding.textViewSub2Text9
            )
        )
        contentUis.add(
            AppUpdateNoticeContentUi(
                layoutBinding.layoutContent10,
                layoutBinding.textViewTitle10,
                layoutBinding.textViewDescription10,
                layoutBinding.textViewSub1Text10,
                layoutBinding.textViewSub2Text10
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned root to the
        // container itself.
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_app_update_notice,
            container,
            false
        )
        // Must run after inflation, because the holders capture views from layoutBinding.
        populateContentUis()
        // Filling only happens while the fragment has a context. Otherwise every slot keeps the
        // visibility set in the layout.
        context?.let {
            textInfo = Preference.getInstance().getAppUpdateNoticeTextInfo(requireContext())
            textInfo?.run {
               // With two details, slots 1 and 2 are filled and slots 3 to 10 are left as the
               // layout defines them.
               details.forEachIndexed { index, detail ->
                   contentUis[index].layout.visibility = View.VISIBLE
                   // GONE rather than INVISIBLE lets an empty field take no space. For example, a
                   // blank title lets the description move up to the top of the slot.
                   contentUis[index].textViewTitle.visibility = if (detail.title.isNotEmpty()) View.VISIBLE else View.GONE
                   contentUis[index].textViewTitle.text = detail.title
                   contentUis[index].textViewDescription.visibility = if (detail.description.isNotEmpty()) View.VISIBLE else View.GONE
                   contentUis[index].textViewDescription.text = detail.description
                   contentUis[index].textViewSubText1.visibility = if (detail.subText1.isNotEmpty()) View.VISIBLE else View.GONE
                   contentUis[index].textViewSubText1.text = detail.subText1
                   contentUis[index].textViewSubText2.visibility = if (detail.subText2.isNotEmpty()) View.VISIBLE else View.GONE
                   contentUis[index].textViewSubText2.text = detail.subText2
               }
            }
        }
        return layoutBinding.root
    }
}
