/*
 * Supplies the four connection user guide pages to a ViewPager in a fixed order, page 1 through
 * page 4.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.lge.tonentalkfree.fragment.ConnectionUserGuidePage1Fragment
import com.lge.tonentalkfree.fragment.ConnectionUserGuidePage2Fragment
import com.lge.tonentalkfree.fragment.ConnectionUserGuidePage3Fragment
import com.lge.tonentalkfree.fragment.ConnectionUserGuidePage4Fragment

class ConnectionFragmentPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    /**
     * Filled once in init; getItem returns these same instances, so each position always maps to
     * one fragment object and the count stays four.
     */
    private val fragmentList = ArrayList<Fragment>()

    init {
        fragmentList.add(ConnectionUserGuidePage1Fragment())
        fragmentList.add(ConnectionUserGuidePage2Fragment())
        fragmentList.add(ConnectionUserGuidePage3Fragment())
        fragmentList.add(ConnectionUserGuidePage4Fragment())
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Positions outside 0..3 throw IndexOutOfBoundsException from the list lookup.
     */
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }
}
