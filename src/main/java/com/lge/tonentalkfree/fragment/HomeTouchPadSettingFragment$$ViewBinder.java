/*
 * ButterKnife binder for the touch-pad settings card. bind fills six view fields on the fragment
 * and installs two debounced click handlers: the detail-setting view, which is both a field and a
 * click target, calls touchPadDetailSetting, and the toggle container calls
 * touchPadToggleContainer. InnerUnbinder holds both clicked views so unbind can remove both
 * listeners, then null every field it set and its own fragment reference.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeTouchPadSettingFragment$$ViewBinder<T extends HomeTouchPadSettingFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // Each required lookup throws with the field's description if the id is missing, so
        // assignments after a failing one do not run.
        target.touchPadToggle = finder.castView(finder.findRequiredView(source, R.id.touch_pad_toggle, "field 'touchPadToggle'"), R.id.touch_pad_toggle, "field 'touchPadToggle'");
        target.loading = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
        // castView converts to the FrameLayout field type; a layout change to another view type
        // fails here rather than later at use.
        target.touchPad = finder.castView(finder.findRequiredView(source, R.id.touch_pad_container, "field 'touchPad'"), R.id.touch_pad_container, "field 'touchPad'");
        // One lookup serves both a field and a click method, so the description names both for the
        // error message.
        View view = (View) finder.findRequiredView(source, R.id.touch_pad_detail_setting, "field 'layoutTouchPadDetailSetting' and method 'touchPadDetailSetting'");
        target.layoutTouchPadDetailSetting = view;
        // Kept in the unbinder as well as on the fragment so unbind can still remove the listener.
        unbinder.clickTargetView = view;
        unbinder.clickTargetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.touchPadDetailSetting();
            }
        });

        target.imageViewTouchPadDetailArrow = finder.castView(finder.findRequiredView(source, R.id.touch_pad_detail_arrow, "field 'imageViewTouchPadDetailArrow'"), R.id.touch_pad_detail_arrow, "field 'imageViewTouchPadDetailArrow'");
        target.textViewTouchPadDetailSettingTitle = finder.castView(finder.findRequiredView(source, R.id.touch_pad_detail_setting_title, "field 'textViewTouchPadDetailSettingTitle'"), R.id.touch_pad_detail_setting_title, "field 'textViewTouchPadDetailSettingTitle'");
        // The toggle container has no field on the fragment, so only the unbinder refers to it.
        unbinder.toggleContainerView = (View) finder.findRequiredView(source, R.id.touch_pad_toggle_container, "method 'touchPadToggleContainer'");

        unbinder.toggleContainerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.touchPadToggleContainer();
            }
        });

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends HomeTouchPadSettingFragment> implements Unbinder {

        View clickTargetView;
        /**
         * Second click target; unbind detaches and clears both.
         */
        View toggleContainerView;

        private T fragment;

        protected InnerUnbinder(T target) {
            this.fragment = target;
        }

        @Override
        public void unbind() {
            // unbind clears fragment last, so a second call reaches this guard and throws.
            if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
            fragment.touchPadToggle = null;
            fragment.loading = null;
            fragment.touchPad = null;
            fragment.layoutTouchPadDetailSetting = null;
            fragment.imageViewTouchPadDetailArrow = null;
            fragment.textViewTouchPadDetailSettingTitle = null;
            // Listeners are removed before the references are dropped, so the views no longer call
            // into the fragment.
            clickTargetView.setOnClickListener(null);
            clickTargetView = null;
            toggleContainerView.setOnClickListener(null);
            toggleContainerView = null;
            fragment = null;
        }
    }
}
