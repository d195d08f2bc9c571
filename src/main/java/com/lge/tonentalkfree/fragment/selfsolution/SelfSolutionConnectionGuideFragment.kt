/*
 * Runs a four-dot paged connection guide. ConnectionFragmentPagerAdapter fills the ViewPager, and
 * a page-change listener keeps the dot indicators and the container's accessibility description in
 * step with the selected page. Tapping a dot moves the pager to that index, and the close button
 * ends the host activity. goToPage and close offer the same two actions through
 * ConnectionUserGuidePageListener. layoutBinding is assigned in onCreateView, so every other
 * member here must run after it.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.lge.tonentalkfree.databinding.FragmentConnectUserGuideBinding
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkfree.fragment.ConnectionUserGuidePageListener
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionConnectionGuideFragment : BaseFragment(), ConnectionUserGuidePageListener {

    lateinit var layoutBinding: FragmentConnectUserGuideBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layoutBinding = FragmentConnectUserGuideBinding.inflate(inflater, container, false)

        val adapter = ConnectionFragmentPagerAdapter(childFragmentManager)
        // Fixed at 4 to match the four dots, not read from adapter.count, and used only for the
        // accessibility text.
        val totalPages = 4

        // The starting state describes page 1 and marks dot1 by hand, because adding the listener
        // does not report the page already showing.
        layoutBinding.pageContainer.contentDescription =
            getString(R.string.accessibility_page_of_page, totalPages, 1)

        layoutBinding.dot1.isSelected = true
        layoutBinding.viewPager.adapter = adapter
        // Keeps this many pages on each side of the current one, so with the whole count as the
        // limit, swiping never destroys a page.
        layoutBinding.viewPager.offscreenPageLimit = adapter.count

        layoutBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // Clears every dot first, so exactly one dot ends up selected after the when
                // below.
                applyIndicators(false)
                val pageNumber: Int
                // Positions 1 to 3 map to dot2 to dot4 and to pageNumber 2 to 4. Position 0, or
                // any other value, falls to the else branch and highlights dot1. For example,
                // position 2 gives dot3 and pageNumber 3.
                when (position) {
                    1 -> {
                        layoutBinding.dot2.setImageResource(R.drawable.indicator_splash_foc)
                        layoutBinding.dot2.isSelected = true
                        pageNumber = 2
                    }
                    2 -> {
                        layoutBinding.dot3.setImageResource(R.drawable.indicator_splash_foc)
                        layoutBinding.dot3.isSelected = true
                        pageNumber = 3
                    }
                    3 -> {
                        layoutBinding.dot4.setImageResource(R.drawable.indicator_splash_foc)
                        layoutBinding.dot4.isSelected = true
                        pageNumber = 4
                    }
                    else -> {
                        layoutBinding.dot1.setImageResource(R.drawable.indicator_splash_foc)
                        layoutBinding.dot1.isSelected = true
                        pageNumber = 1
                    }
                }
                // Arguments go in the same total-then-current order as the first call, for example
                // 4 and 3 for position 2.
                layoutBinding.pageContainer.contentDescription =
                    getString(R.string.accessibility_page_of_page, totalPages, pageNumber)
            }
        })

        // Dot indices 0 to 3 match the positions handled in onPageSelected, which then redraws the
        // indicators.
        layoutBinding.dot1.setOnClickListener { layoutBinding.viewPager.currentItem = 0 }
        layoutBinding.dot2.setOnClickListener { layoutBinding.viewPager.currentItem = 1 }
        layoutBinding.dot3.setOnClickListener { layoutBinding.viewPager.currentItem = 2 }
        layoutBinding.dot4.setOnClickListener { layoutBinding.viewPager.currentItem = 3 }

        layoutBinding.btConnectionUserGuideClose.setOnClickListener { finishActivity() }

        return layoutBinding.root
    }

    /**
     * False gives every dot the normal drawable and clears its selection, and true gives all four
     * the focused drawable and selects them. Only false is passed in this class.
     */
    private fun applyIndicators(isAccessibilityMode: Boolean) {
        val drawableId = if (isAccessibilityMode) R.drawable.indicator_splash_foc else R.drawable.indicator_splash_nor_middle
        layoutBinding.dot1.setImageResource(drawableId)
        layoutBinding.dot2.setImageResource(drawableId)
        layoutBinding.dot3.setImageResource(drawableId)
        layoutBinding.dot4.setImageResource(drawableId)
        layoutBinding.dot1.isSelected = isAccessibilityMode
        layoutBinding.dot2.isSelected = isAccessibilityMode
        layoutBinding.dot3.isSelected = isAccessibilityMode
        layoutBinding.dot4.isSelected = isAccessibilityMode
    }

    /**
     * Setting currentItem to a different page fires onPageSelected, so the dots and description
     * follow the move.
     */
    override fun goToPage(pageIndex: Int) {
        layoutBinding.viewPager.currentItem = pageIndex
    }

    override fun close() {
        finishActivity()
    }

    companion object
}
