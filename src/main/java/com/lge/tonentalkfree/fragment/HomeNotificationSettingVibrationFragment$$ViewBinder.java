/*
 * Binds HomeNotificationSettingVibrationFragment's views and clicks. It writes the title, detail
 * title, switch and loading view onto the target. The toggle container is both stored on the
 * target as a LinearLayout field and given a debounced click listener that calls
 * notificationToggleContainer(). The detail-setting row calls notificationDetailSetting(). Only
 * the two clickable views are held in InnerUnbinder, and unbind removes their listeners.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeNotificationSettingVibrationFragment$$ViewBinder<T extends HomeNotificationSettingVibrationFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // Each lookup fails with an error naming the quoted field when the id is missing from the
        // layout or the view has another type.
        target.notificationVibrationTitle = finder.castView((View) finder.findRequiredView(source, R.id.notification_vibration_title, "field 'notificationVibrationTitle'"), R.id.notification_vibration_title, "field 'notificationVibrationTitle'");
        target.detailSettingTitle = finder.castView((View) finder.findRequiredView(source, R.id.detail_setting_title, "field 'detailSettingTitle'"), R.id.detail_setting_title, "field 'detailSettingTitle'");
        target.notificationToggle = finder.castView((View) finder.findRequiredView(source, R.id.notification_toggle, "field 'notificationToggle'"), R.id.notification_toggle, "field 'notificationToggle'");
        target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");

        // A single lookup serves both the field and the click handler, so the description names
        // both.
        View view = finder.findRequiredView(source, R.id.notification_toggle_container, "field 'notificationToggleContainer' and method 'notificationToggleContainer'");
        target.notificationToggleContainer = finder.castView(view, R.id.notification_toggle_container, "field 'notificationToggleContainer'");
        unbinder.toggleContainerView = view;

        // The debouncing listener ignores further clicks until the main thread has handled the
        // current one. This keeps a double tap from flipping the switch twice.
        unbinder.toggleContainerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.notificationToggleContainer();
            }
        });

        unbinder.detailSettingView = finder.findRequiredView(source, R.id.notification_detail_setting, "method 'notificationDetailSetting'");
        unbinder.detailSettingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.notificationDetailSetting();
            }
        });

        return unbinder;
    }

    protected HomeNotificationSettingVibrationFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends HomeNotificationSettingVibrationFragment> implements Unbinder {
        private T fragment;

        View toggleContainerView;
        View detailSettingView;

        protected InnerUnbinder(T target) {
            this.fragment = target;
        }

        @Override
        public void unbind() {
            // fragment is cleared last, so a repeat call throws here before it can touch the
            // already-nulled views.
            if (fragment == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            
            toggleContainerView.setOnClickListener(null);
            toggleContainerView = null;
            detailSettingView.setOnClickListener(null);
            detailSettingView = null;
            fragment = null;
        }
    }
}
