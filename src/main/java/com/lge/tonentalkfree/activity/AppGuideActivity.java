/*
 * Shows a swipeable app guide in a ViewPager with a row of six indicator dots and a close button.
 * Each page change selects the matching dot and refreshes an accessibility description of the form
 * "page n of 6", which is then announced to screen readers. The guide pages can finish the screen
 * or jump to another page through the public listener methods.
 */
package com.lge.tonentalkfree.activity;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.lge.tonentalkfree.adapter.AppGuideFragmentPageAdapter;
import com.lge.tonentalkfree.databinding.ActivityAppGuideBinding;
import com.lge.tonentalkfree.fragment.AppGuidePageListener;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;
import java.util.List;

public class AppGuideActivity extends BaseActivity implements AppGuidePageListener {

    ActivityAppGuideBinding binding;
    List<ImageView> pageIndicators = new ArrayList<>();

    @Override
    protected String getScreenName() {
        return "AppGuideActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_app_guide);

        AppGuideFragmentPageAdapter pageAdapter = new AppGuideFragmentPageAdapter(getSupportFragmentManager(), this);
        binding.viewPager.setAdapter(pageAdapter);
        // Sets the offscreen limit to the adapter's page count, so every page stays created while
        // the user swipes.
        binding.viewPager.setOffscreenPageLimit(pageAdapter.getCount());
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /* Do Nothing */ }

            @Override
            public void onPageScrollStateChanged(int state) { /* Do nothing */ }

            @Override
            public void onPageSelected(int position) {
                // Selects only the dot whose index equals the new position. For example, position
                // 2 selects the third dot and passes 6 and 3 to the page-of-page string.
                for (int i = 0; i < pageIndicators.size(); i++) {
                    pageIndicators.get(i).setSelected(i == position);
                }
                binding.indicatorLayout.setContentDescription(getString(R.string.accessibility_page_of_page, 6, position + 1));
                // Sending a focus event makes a screen reader announce the updated page
                // description.
                binding.indicatorLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        });

        binding.closeButton.setOnClickListener(v -> onCloseClicked(v));

        // Order matters here: index i in this list must be the dot for page i, because
        // onPageSelected matches dots by index.
        pageIndicators.clear();
        pageIndicators.add(binding.dot1);
        pageIndicators.add(binding.dot2);
        pageIndicators.add(binding.dot3);
        pageIndicators.add(binding.dot4);
        pageIndicators.add(binding.dot5);
        pageIndicators.add(binding.dot6);
        // The starting state is set by hand because onPageSelected does not fire for the initial
        // page.
        binding.dot1.setSelected(true);
        binding.indicatorLayout.setContentDescription(getString(R.string.accessibility_page_of_page, 6, 1));
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * Like the close button, this goes through BaseActivity's finish, so the screen leaves with
     * the slide-out animation.
     */
    public void finishGuide() {
        finish();
    }

    /**
     * Ignores calls made before onCreate has created the binding.
     */
    public void goToPage(int page) {
        if (binding != null) {
            binding.viewPager.setCurrentItem(page);
        }
    }
}
