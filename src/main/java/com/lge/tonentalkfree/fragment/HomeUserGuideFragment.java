/*
 * Shows a collapsible user guide card with a pager of guide pages, one page per device status
 * flag, plus nine indicator dots. It also times how long each guide page is viewed, using the
 * shared StateInfoManagementHelper pair of guide type and start time. The pair (UNKNOWN, 0) means
 * no timing is running. Timing runs only while userGuideActive (set by CHECK_ALAMP_USER_GUIDE_TIME
 * RxBus events) and the stored expanded preference are both true. It stops on collapse, when the
 * flag goes inactive, and in onPause. Every change to the pair is saved through
 * EncryptedPreferences.setStateInfo. onCreateView binds the views, then runs setUpViewPager, then
 * subscribes to the events.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateUserGuideInfo;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.view.UserGuideViewPager;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;

import kotlin.Pair;

import timber.log.Timber;

public class HomeUserGuideFragment extends BaseFragment {

    /**
     * Each view field is filled by the generated ViewBinder during ButterKnife.bind and nulled
     * again by its unbinder. The fields are package-private so the binder can write them.
     */
    TextView userManualTitle;

    ImageView arrow;

    View bottomMargin;

    View viewPagerContainer;

    UserGuideViewPager viewPager;

    View pageContainer;

    /**
     * There are always nine dot views, but setUpViewPager only makes the first adapter.getCount()
     * of them visible.
     */
    ImageView dot1;

    ImageView dot2;

    ImageView dot3;

    ImageView dot4;

    ImageView dot5;

    ImageView dot6;

    ImageView dot7;

    ImageView dot8;

    ImageView dot9;

    /**
     * Root of the inflated layout. setUpViewPager searches it for the dot ids it resolves at
     * runtime.
     */
    private View rootView;
    /**
     * The guide type that timing resumes with when counting restarts. It starts as whatever type
     * the shared helper holds when this fragment is constructed, and is refreshed whenever timing
     * stops or the page changes.
     */
    private StateUserGuideInfo.UserGuideType lastUserGuideType = StateInfoManagementHelper.INSTANCE.getUserGuide().getFirst();
    /**
     * Only the CHECK_ALAMP_USER_GUIDE_TIME handler sets this. Because it starts false, no timing
     * starts until an event reports the guide as active.
     */
    private boolean userGuideActive = false;

    /**
     * Builds one page fragment per status flag, in the order getStatusFlags returns them. With no
     * device manager the list stays empty and the pager has zero pages.
     */
    private static class HomeUserGuideFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        HomeUserGuideFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            if (BaseDeviceManager.getInstance() != null) {
                int[] statusFlags = BaseDeviceManager.getInstance().getStatusFlags();
                for (int flagId : statusFlags) {
                    fragments.add(HomeUserGuidePageFragment.newInstance(flagId));
                }
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Must run after ButterKnife.bind, because every step here uses the bound views.
     */
    private void setUpViewPager() {
        // Applies the saved expand state first. On a new instance userGuideActive is still false,
        // so this call can only stop timing, never start it.
        updateExpandState(Preference.getInstance().isExpandedUserGuide(getContext()));

        HomeUserGuideFragmentPagerAdapter adapter = new HomeUserGuideFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Setting the offscreen limit to the page count keeps every guide page alive, so swiping
        // never recreates a page. For a count of zero, ViewPager falls back to its default limit.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                selectDot(position);
                Preference.getInstance().increaseHomeUserGuideUseCount(getContext(), 1.f);
                // The string takes the page count first, then the 1-based position. For example,
                // selecting index 2 of 5 pages passes (5, 3).
                pageContainer.setContentDescription(getString(R.string.accessibility_page_of_page, adapter.getCount(), position + 1));
                StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                if (helper.getBaseAndStateInfo() != null && BaseDeviceManager.getInstance() != null) {
                    // The position is checked against the status flags again before indexing them.
                    // The page only switches timing while the guide is active. updateGuideTime is
                    // called before the pair is replaced, so it still sees the previous page's
                    // type and start time.
                    if (BaseDeviceManager.getInstance().getStatusFlags().length > position && userGuideActive) {
                        helper.updateGuideTime();
                        // The new page's status flag is converted to a guide type, and timing for
                        // it starts now.
                        helper.setUserGuide(new Pair<>(StateUserGuideInfo.UserGuideType.Companion.fromLayoutId(BaseDeviceManager.getInstance().getStatusFlags()[position]), System.currentTimeMillis()));
                        Timber.d("set user guide time count pair : %s, %d", helper.getUserGuide().getFirst().name(), helper.getUserGuide().getSecond());
                        lastUserGuideType = helper.getUserGuide().getFirst();
                        EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), helper.getBaseAndStateInfo());
                    }
                }
            }
        });

        // Show one indicator dot per guide page (ids dot1..dotN)
        for (int i = 0; i < adapter.getCount(); i++) {
            // Dot ids are resolved by name at runtime, "dot1" through "dotN". With four pages,
            // dot1 to dot4 are made visible and the other dots keep the visibility set in the
            // layout.
            rootView.findViewById(getResources().getIdentifier("dot" + (i + 1), "id", getContext().getPackageName())).setVisibility(View.VISIBLE);
        }
        // ViewPager starts on index 0 without calling onPageSelected, so the first dot and the
        // accessibility text are set here by hand.
        selectDot(0);

        pageContainer.setContentDescription(getString(R.string.accessibility_page_of_page, adapter.getCount(), 1));
        // Screen readers hear the title text, then the title string, then " 1".
        userManualTitle.setContentDescription(userManualTitle.getText() + ", " + getString(R.string.title) + " 1");

        StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
        // Records the first page's type as lastUserGuideType, so a later start times the right
        // page. The pair is then reset to (UNKNOWN, 0) unless the guide is both active and
        // expanded, and on a new instance it is not active.
        if (helper.getBaseAndStateInfo() != null && BaseDeviceManager.getInstance() != null) {
            helper.updateGuideTime();
            helper.setUserGuide(new Pair<>(StateUserGuideInfo.UserGuideType.Companion.fromLayoutId(BaseDeviceManager.getInstance().getStatusFlags()[0]), System.currentTimeMillis()));
            lastUserGuideType = helper.getUserGuide().getFirst();
            // An UNKNOWN type with time 0 means no guide time is being counted
            if (!userGuideActive || !Preference.getInstance().isExpandedUserGuide(getContext())) {
                helper.setUserGuide(new Pair<>(StateUserGuideInfo.UserGuideType.UNKNOWN, 0L));
            }
            EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), helper.getBaseAndStateInfo());
            Timber.d("set user guide time count pair : %s, %d", helper.getUserGuide().getFirst().name(), helper.getUserGuide().getSecond());
        }
    }

    /**
     * Reacts to an event whose boolean payload says whether guide timing may run. Stop and start
     * are both idempotent. A stop returns early if the pair is already UNKNOWN, and a start
     * returns early if timing is already running; neither early return saves anything. For
     * example, a payload of true with the card expanded and the pair (UNKNOWN, 0) sets the pair to
     * (lastUserGuideType, now).
     */
    private void handleUserGuideTimeEvent(RxMessage message) throws Exception {
        boolean active = (boolean) message.payload;

        StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
        if (helper.getBaseAndStateInfo() != null && BaseDeviceManager.getInstance() != null) {
            // The active flag is stored only when state info and the device manager both exist.
            // Without them the event is ignored completely.
            userGuideActive = active;
            boolean isExpanded = Preference.getInstance().isExpandedUserGuide(getContext());
            if (!active || !isExpanded) {
                if (helper.getUserGuide().getFirst() == StateUserGuideInfo.UserGuideType.UNKNOWN) {
                    return;
                }
                Timber.d("stop");
                helper.updateGuideTime();
                lastUserGuideType = helper.getUserGuide().getFirst();
                helper.setUserGuide(new Pair<>(StateUserGuideInfo.UserGuideType.UNKNOWN, 0L));
            } else {
                if (helper.getUserGuide().getFirst() != StateUserGuideInfo.UserGuideType.UNKNOWN) {
                    return;
                }
                Timber.d("start");
                helper.setUserGuide(new Pair<>(lastUserGuideType, System.currentTimeMillis()));
                Timber.d("set user guide time count pair : %s, %d", lastUserGuideType.name(), helper.getUserGuide().getSecond());
            }
            EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), helper.getBaseAndStateInfo());
        }
    }

    /**
     * Switches the arrow icon, the pager visibility and the bottom spacer, then applies the same
     * stop-or-start timing logic as the event handler, using the new expanded value.
     */
    private void updateExpandState(boolean isExpanded) {
        if (isExpanded) {
            arrow.setImageResource(R.drawable.ic_up_arrow);
            viewPagerContainer.setVisibility(View.VISIBLE);
            bottomMargin.setVisibility(View.GONE);
            // When expanded, the arrow's description says hide, because tapping it will collapse
            // the card. When collapsed, it says show.
            String contentDescription = userManualTitle.getText() + " " + getString(R.string.accessibility_hide);
            arrow.setContentDescription(contentDescription);
        } else {
            arrow.setImageResource(R.drawable.ic_down_arrow);
            viewPagerContainer.setVisibility(View.GONE);
            bottomMargin.setVisibility(View.VISIBLE);
            String contentDescription = userManualTitle.getText() + " " + getString(R.string.accessibility_show);
            arrow.setContentDescription(contentDescription);
        }

        StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
        if (helper.getBaseAndStateInfo() != null && BaseDeviceManager.getInstance() != null) {
            if (!userGuideActive || !isExpanded) {
                if (helper.getUserGuide().getFirst() == StateUserGuideInfo.UserGuideType.UNKNOWN) {
                    return;
                }
                Timber.d("stop");
                helper.updateGuideTime();
                lastUserGuideType = helper.getUserGuide().getFirst();
                helper.setUserGuide(new Pair<>(StateUserGuideInfo.UserGuideType.UNKNOWN, 0L));
            } else {
                if (helper.getUserGuide().getFirst() != StateUserGuideInfo.UserGuideType.UNKNOWN) {
                    return;
                }
                Timber.d("start");
                helper.setUserGuide(new Pair<>(lastUserGuideType, System.currentTimeMillis()));
                Timber.d("set user guide time count pair : %s, %d", lastUserGuideType.name(), helper.getUserGuide().getSecond());
            }
            EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), helper.getBaseAndStateInfo());
        }
    }

    /**
     * Clears the selected state and icon on all nine dots, then highlights only the dot for
     * pagePosition. A position outside 0 to 8 returns after the reset, leaving no dot highlighted.
     */
    private void selectDot(int pagePosition) {
        dot1.setSelected(false);
        dot2.setSelected(false);
        dot3.setSelected(false);
        dot4.setSelected(false);
        dot5.setSelected(false);
        dot6.setSelected(false);
        dot7.setSelected(false);
        dot8.setSelected(false);
        dot9.setSelected(false);

        dot1.setImageResource(R.drawable.indicator_guide_nor);
        dot2.setImageResource(R.drawable.indicator_guide_nor);
        dot3.setImageResource(R.drawable.indicator_guide_nor);
        dot4.setImageResource(R.drawable.indicator_guide_nor);
        dot5.setImageResource(R.drawable.indicator_guide_nor);
        dot6.setImageResource(R.drawable.indicator_guide_nor);
        dot7.setImageResource(R.drawable.indicator_guide_nor);
        dot8.setImageResource(R.drawable.indicator_guide_nor);
        dot9.setImageResource(R.drawable.indicator_guide_nor);

        switch (pagePosition) {
            case 0:
                dot1.setSelected(true);
                break;
            case 1:
                dot2.setSelected(true);
                break;
            case 2:
                dot3.setSelected(true);
                break;
            case 3:
                dot4.setSelected(true);
                break;
            case 4:
                dot5.setSelected(true);
                break;
            case 5:
                dot6.setSelected(true);
                break;
            case 6:
                dot7.setSelected(true);
                break;
            case 7:
                dot8.setSelected(true);
                break;
            case 8:
                dot9.setSelected(true);
                break;
            default:
                return;
        }

        // Reached only for positions 0 to 8. The matching dot gets the focused drawable as well as
        // the selected state set above.
        switch (pagePosition) {
            case 0:
                dot1.setImageResource(R.drawable.indicator_guide_foc);
                break;
            case 1:
                dot2.setImageResource(R.drawable.indicator_guide_foc);
                break;
            case 2:
                dot3.setImageResource(R.drawable.indicator_guide_foc);
                break;
            case 3:
                dot4.setImageResource(R.drawable.indicator_guide_foc);
                break;
            case 4:
                dot5.setImageResource(R.drawable.indicator_guide_foc);
                break;
            case 5:
                dot6.setImageResource(R.drawable.indicator_guide_foc);
                break;
            case 6:
                dot7.setImageResource(R.drawable.indicator_guide_foc);
                break;
            case 7:
                dot8.setImageResource(R.drawable.indicator_guide_foc);
                break;
            case 8:
                dot9.setImageResource(R.drawable.indicator_guide_foc);
                break;
            default:
                break;
        }
    }

    /**
     * Stops any running timing and saves it when the fragment pauses. lastUserGuideType keeps the
     * paused page's type so that timing can resume with it later.
     */
    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause");
        StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
        if (helper.getBaseAndStateInfo() != null && BaseDeviceManager.getInstance() != null) {
            if (helper.getUserGuide().getFirst() != StateUserGuideInfo.UserGuideType.UNKNOWN) {
                helper.updateGuideTime();
                lastUserGuideType = helper.getUserGuide().getFirst();
                helper.setUserGuide(new Pair<>(StateUserGuideInfo.UserGuideType.UNKNOWN, 0L));
                EncryptedPreferences.INSTANCE.setStateInfo(requireActivity(), helper.getBaseAndStateInfo());
            }
        }
    }

    /**
     * Flips the stored expand preference, then applies the new value. For example, a stored true
     * is written as false, the card collapses, and any running timing stops and is saved.
     */
    void expandUserGuide() {
        boolean isExpandedUserGuide = Preference.getInstance().isExpandedUserGuide(getContext());
        Preference.getInstance().setExpandedUserGuide(getContext(), !isExpandedUserGuide);
        updateExpandState(!isExpandedUserGuide);
    }

    /**
     * Each goPageN handler moves to index N-1. A change of page reaches onPageSelected, which
     * updates the dots and the timing.
     */
    void goPage1() {
        viewPager.setCurrentItem(0);
    }

    void goPage2() {
        viewPager.setCurrentItem(1);
    }

    void goPage3() {
        viewPager.setCurrentItem(2);
    }

    void goPage4() {
        viewPager.setCurrentItem(3);
    }

    void goPage5() {
        viewPager.setCurrentItem(4);
    }

    void goPage6() {
        viewPager.setCurrentItem(5);
    }

    void goPage7() {
        viewPager.setCurrentItem(6);
    }

    void goPage8() {
        viewPager.setCurrentItem(7);
    }

    void goPage9() {
        viewPager.setCurrentItem(8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // The view is not attached here, because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_home_user_guide, container, false);
        // The views must be bound before setUpViewPager, which reads them.
        ButterKnife.bind(this, rootView);

        setUpViewPager();

        // Listens only for CHECK_ALAMP_USER_GUIDE_TIME messages. takeUntil ends this subscription
        // once getResumeObservable emits.
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.CHECK_ALAMP_USER_GUIDE_TIME.asFilter())
                .subscribe(this::handleUserGuideTimeEvent);
        return rootView;
    }
}
