/*
 * Binds HomeNotificationSettingFragment's views and click handlers from its layout. bind writes
 * the three text views, the switch and the loading view straight onto the target, casting each
 * view to its field's type. It then attaches debounced listeners to the toggle container and the
 * detail-setting row, which call notificationToggleContainer() and notificationDetailSetting().
 * Only these two clickable views are kept in InnerUnbinder, and unbind removes their listeners and
 * drops its own references.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeNotificationSettingFragment$$ViewBinder<T extends HomeNotificationSettingFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // findRequiredView fails when the id is absent, and castView fails when the view is not
        // the field's type. In both cases the quoted text names the field in the error.
        target.notificationTitle = finder.castView((View) finder.findRequiredView(source, R.id.notification_title, "field 'notificationTitle'"), R.id.notification_title, "field 'notificationTitle'");
        target.notificationGuideTitle = finder.castView((View) finder.findRequiredView(source, R.id.notification_guide_title, "field 'notificationGuideTitle'"), R.id.notification_guide_title, "field 'notificationGuideTitle'");
        target.detailSettingTitle = finder.castView((View) finder.findRequiredView(source, R.id.detail_setting_title, "field 'detailSettingTitle'"), R.id.detail_setting_title, "field 'detailSettingTitle'");
        target.notificationToggle = finder.castView((View) finder.findRequiredView(source, R.id.notification_toggle, "field 'notificationToggle'"), R.id.notification_toggle, "field 'notificationToggle'");
        target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");

        unbinder.toggleContainerView = finder.findRequiredView(source, R.id.notification_toggle_container, "method 'notificationToggleContainer'");
        // The debouncing listener ignores further clicks until the main thread has handled the
        // current one. This keeps a quick double tap from flipping the toggle twice.
        unbinder.toggleContainerView .setOnClickListener(new DebouncingOnClickListener() {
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

    protected HomeNotificationSettingFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends HomeNotificationSettingFragment> implements Unbinder {
        private T fragment;

        View toggleContainerView;
        View detailSettingView;

        protected InnerUnbinder(T target) {
            this.fragment = target;
        }

        @Override
        public void unbind() {
            // fragment becomes null at the end of unbind, so a second call arrives here and
            // throws.
            if (fragment == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            
            // Each listener is removed while its view reference is still set, because the
            // reference is null right after.
            toggleContainerView.setOnClickListener(null);
            toggleContainerView = null;
            detailSettingView.setOnClickListener(null);
            detailSettingView = null;
            fragment = null;
        }
    }
}
