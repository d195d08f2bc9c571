/*
 * Hosts the connection guide: a ViewPager of four child page fragments, four dot indicators, a
 * page-of-page accessibility description and close handling. When the view is created, the static
 * selectedGuideType chooses whether the pages are the user guide set or the talk guide set, and
 * onDetach resets it to the user set. Child pages call back through
 * ConnectionUserGuidePageListener to jump to a page or close the guide. Closing clears the
 * how-to-connect preference and posts FINISH_CONNECTION_USER_GUIDE on RxBus.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.location.FindLocationManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;

import timber.log.Timber;

public class ConnectionUserGuidePageFragment extends BaseFragment implements ConnectionUserGuidePageListener {

    ViewPager viewPager;

    View pageContainer;

    ImageView dot1;

    ImageView dot2;

    ImageView dot3;

    ImageView dot4;

    /**
     * Static, so every instance shares it; set it before onCreateView, because the adapter reads
     * it only when it is constructed, and it is back at guideTypeUser after any onDetach.
     */
    public static int selectedGuideType = 0;

    public static int guideTypeUser = 0;

    public static int guideTypeTalk = 1;

    /**
     * Fixed at 4 and used only for the accessibility text; it has to match the adapter's page
     * count, which is 4 in both modes.
     */
    private int pageCount = 4;

    /**
     * Has the same effect as close; this method is reached from the host's own close button rather
     * than from a child page.
     */
    public void connectionUserGuideClose() {
        Timber.d("connectionUserGuideClose");

        Preference.getInstance().setHowToConnect(getContext(), false);

        RxBus.getInstance().postEvent(RxEvent.FINISH_CONNECTION_USER_GUIDE);
    }

    /**
     * When the selected item changes, onPageSelected updates the dots and the description, so the
     * dot clicks need no indicator code of their own.
     */
    public void dot1Click() {
        viewPager.setCurrentItem(0);
    }

    public void dot2Click() {
        viewPager.setCurrentItem(1);
    }

    public void dot3Click() {
        viewPager.setCurrentItem(2);
    }

    public void dot4Click() {
        viewPager.setCurrentItem(3);
    }

    private void resetGuideState() {
        Preference.getInstance().setSerialNumber(getContext(), "");
    }

    public static ConnectionUserGuidePageFragment newInstance() {
        return new ConnectionUserGuidePageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connect_user_guide, container, false);

        // Binding must come before setupViewPager, which uses viewPager, pageContainer and dot1.
        ButterKnife.bind(this, root);

        this.setupViewPager();

        // Runs on every onCreateView, so the stored serial number is set to empty each time this
        // view is built.
        this.resetGuideState();

        return root;
    }

    @Override
    public void onDestroyView() {
        // Stops location updates before the view is torn down; this runs every time the view is
        // destroyed, not only when the fragment is removed.
        FindLocationManager.getInstance(getContext()).stopLocationUpdates();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // The next instance shows the user guide unless the caller sets selectedGuideType again
        // before its view is created.
        selectedGuideType = guideTypeUser;

        super.onDetach();
    }

    private void setupViewPager() {
        // The child fragment manager ties the page fragments to this host's lifecycle.
        ConnectionFragmentPagerAdapter adapter = new ConnectionFragmentPagerAdapter(getChildFragmentManager());
        // The page-change listener is added only after this, so the first page's state is set by
        // hand: the format gets pageCount and then the page number, here (4, 1), and dot1 starts
        // out selected.
        pageContainer.setContentDescription(getString(R.string.accessibility_page_of_page, pageCount, 1));
        dot1.setSelected(true);
        viewPager.setAdapter(adapter);
        // The limit equals the page count (4), so all pages stay created while swiping and none of
        // them rebuilds its view.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to the normal image and unselected state; the branch below then
                // highlights exactly one dot.
                updateIndicators(false);
                int currentPage = 1;
                // Example: position 2 focuses dot3 and sets currentPage to 3, so the description
                // gets (4, 3). A position outside 0 to 3 leaves every dot normal and reports page
                // 1.
                if (position == 0) {
                    currentPage = 1;
                    dot1.setImageResource(R.drawable.indicator_splash_foc);
                    dot1.setSelected(true);
                } else if (position == 1) {
                    currentPage = 2;
                    dot2.setImageResource(R.drawable.indicator_splash_foc);
                    dot2.setSelected(true);
                } else if (position == 2) {
                    currentPage = 3;
                    dot3.setImageResource(R.drawable.indicator_splash_foc);
                    dot3.setSelected(true);
                } else if (position == 3) {
                    currentPage = 4;
                    dot4.setImageResource(R.drawable.indicator_splash_foc);
                    dot4.setSelected(true);
                }

                pageContainer.setContentDescription(getString(R.string.accessibility_page_of_page, pageCount, currentPage));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * With isFocused true, all four dots get the focused image and are selected; with false, all
     * four get the normal image and are unselected.
     */
    private void updateIndicators(boolean isFocused) {
        int resId = R.drawable.indicator_splash_nor_middle;
        if (isFocused) {
            resId = R.drawable.indicator_splash_foc;
        }
        dot1.setImageResource(resId);
        dot2.setImageResource(resId);
        dot3.setImageResource(resId);
        dot4.setImageResource(resId);

        dot1.setSelected(isFocused);
        dot2.setSelected(isFocused);
        dot3.setSelected(isFocused);
        dot4.setSelected(isFocused);
    }

    @Override
    public void goToPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Override
    public void close() {
        Preference.getInstance().setHowToConnect(getContext(), false);

        RxBus.getInstance().postEvent(RxEvent.FINISH_CONNECTION_USER_GUIDE);
    }

    /**
     * Static, so it reads selectedGuideType directly and holds no reference to the host fragment.
     */
    private static class ConnectionFragmentPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> pages = new ArrayList<>();

        ConnectionFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

            // Any value other than guideTypeUser, such as guideTypeTalk (1), builds the talk guide
            // pages.
            boolean isModeGuideUser = selectedGuideType == ConnectionUserGuidePageFragment.guideTypeUser;

            if (isModeGuideUser) {
                pages.add(new ConnectionUserGuidePage1Fragment());
                pages.add(new ConnectionUserGuidePage2Fragment());
                pages.add(new ConnectionUserGuidePage3Fragment());
                pages.add(new ConnectionUserGuidePage4Fragment());
            } else {
                pages.add(new ConnectionTalkGuidePage1Fragment());
                pages.add(new ConnectionTalkGuidePage2Fragment());
                pages.add(new ConnectionTalkGuidePage3Fragment());
                pages.add(new ConnectionTalkGuidePage4Fragment());
            }
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

}
