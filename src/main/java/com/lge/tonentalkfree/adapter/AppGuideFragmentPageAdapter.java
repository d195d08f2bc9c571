/*
 * Supplies a pager with six app guide page fragments, in order from page 1 to page 6. All six are
 * created in the constructor. The pager reads the page count and each page by position from the
 * same list.
 */
package com.lge.tonentalkfree.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lge.tonentalkfree.fragment.AppGuidePage1Fragment;
import com.lge.tonentalkfree.fragment.AppGuidePage2Fragment;
import com.lge.tonentalkfree.fragment.AppGuidePage3Fragment;
import com.lge.tonentalkfree.fragment.AppGuidePage4Fragment;
import com.lge.tonentalkfree.fragment.AppGuidePage5Fragment;
import com.lge.tonentalkfree.fragment.AppGuidePage6Fragment;
import com.lge.tonentalkfree.fragment.AppGuidePageListener;

import java.util.ArrayList;

public class AppGuideFragmentPageAdapter extends FragmentPagerAdapter {

    /**
     * Filled once in the constructor; its order is the page order shown in the pager.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public AppGuideFragmentPageAdapter(FragmentManager fm, AppGuidePageListener listener) {
        super(fm);

        AppGuidePage1Fragment page1 = new AppGuidePage1Fragment();
        fragments.add(page1);

        AppGuidePage2Fragment page2 = new AppGuidePage2Fragment();
        fragments.add(page2);

        AppGuidePage3Fragment page3 = new AppGuidePage3Fragment();
        fragments.add(page3);

        AppGuidePage4Fragment page4 = new AppGuidePage4Fragment();
        fragments.add(page4);

        AppGuidePage5Fragment page5 = new AppGuidePage5Fragment();
        fragments.add(page5);

        AppGuidePage6Fragment page6 = new AppGuidePage6Fragment();
        fragments.add(page6);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Index 0 is page 1; a position outside 0 to 5 throws from the list.
        return fragments.get(position);
    }
}
