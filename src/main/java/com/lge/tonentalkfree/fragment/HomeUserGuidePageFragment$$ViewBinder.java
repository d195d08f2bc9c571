/*
 * Connects the user guide page's views to the fragment's fields and clears them again. bind looks
 * up thirteen ids in the inflated layout with findOptionalView, so a page whose layout lacks an id
 * leaves that field null. It returns an unbinder that holds the target. Calling unbind nulls the
 * same thirteen fields and then the target, after which the unbinder cannot be used again.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * Generic over T so subclasses of the fragment reuse these bindings; the bound lets bind write the
 * fragment's view fields directly.
 */
public class HomeUserGuidePageFragment$$ViewBinder<T extends HomeUserGuidePageFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Created first and only remembers the target, because the field assignments below
        // register no listeners that would later need removing.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Each guide page inflates its own layout, so most of these ids are absent on any one
        // page. An optional lookup gives null there instead of throwing, and castView checks that
        // a found view has the expected type.
        target.uvDescription = (TextView) finder.castView(finder.findOptionalView(source, R.id.uv_description), R.id.uv_description, "field 'uvDescription'");
        target.batteryDescription = (TextView) finder.castView(finder.findOptionalView(source, R.id.battery_description), R.id.battery_description, "field 'batteryDescription'");
        target.charingMethodDescription = (TextView) finder.castView(finder.findOptionalView(source, R.id.charging_method_description), R.id.charging_method_description, "field 'charingMethodDescription'");
        target.imageViewTf7FitGuide = (ImageView) finder.castView(finder.findOptionalView(source, R.id.imageView_tf_7_fit_guide), R.id.imageView_tf_7_fit_guide, "field 'imageViewTf7FitGuide'");
        target.imageViewCaseCharging = (ImageView) finder.castView(finder.findOptionalView(source, R.id.imageView_case_charging), R.id.imageView_case_charging, "field 'imageViewCaseCharging'");
        target.imageViewEarbudCharging = (ImageView) finder.castView(finder.findOptionalView(source, R.id.imageView_earbud_charging), R.id.imageView_earbud_charging, "field 'imageViewEarbudCharging'");
        target.imageViewBatteryLevelChecking = (ImageView) finder.castView(finder.findOptionalView(source, R.id.imageView_battery_level_checking), R.id.imageView_battery_level_checking, "field 'imageViewBatteryLevelChecking'");
        target.imageViewUvNano = (ImageView) finder.castView(finder.findOptionalView(source, R.id.imageView_uv_nano), R.id.imageView_uv_nano, "field 'imageViewUvNano'");
        target.imageViewPlugWirelessUsbC = (ImageView) finder.castView(finder.findOptionalView(source, R.id.imageView_plug_wireless_usb_c), R.id.imageView_plug_wireless_usb_c, "field 'imageViewPlugWirelessUsbC'");
        target.textViewPlugWirelessTouchTitle = (TextView) finder.castView(finder.findOptionalView(source, R.id.textView_plug_wireless_touch_title), R.id.textView_plug_wireless_touch_title, "field 'textViewPlugWirelessTouchTitle'");
        target.imageViewUniverseIcon1 = (ImageView) finder.castView(finder.findOptionalView(source, R.id.universe_icon_1), R.id.universe_icon_1, "field 'imageViewUniverseIcon1'");
        target.imageViewUniverseEarbudImg = (ImageView) finder.castView(finder.findOptionalView(source, R.id.universe_earbud_img), R.id.universe_earbud_img, "field 'imageViewUniverseEarbudImg'");
        target.imageViewEarbudCleaning = (ImageView) finder.castView(finder.findOptionalView(source, R.id.imageView_earbud_cleaning), R.id.imageView_earbud_cleaning, "field 'imageViewEarbudCleaning'");
        return unbinder;
    }

    /**
     * Protected factory so a subclass binder can return its own unbinder type that clears extra
     * fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    /**
     * Holds the one target whose fields bind filled; the target also serves as the already-unbound
     * flag.
     */
    protected static class InnerUnbinder<T extends HomeUserGuidePageFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // A second unbind finds target null and throws, so each unbinder works only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.uvDescription = null;
            target.batteryDescription = null;
            target.charingMethodDescription = null;
            target.imageViewTf7FitGuide = null;
            target.imageViewCaseCharging = null;
            target.imageViewEarbudCharging = null;
            target.imageViewBatteryLevelChecking = null;
            target.imageViewUvNano = null;
            target.imageViewPlugWirelessUsbC = null;
            target.textViewPlugWirelessTouchTitle = null;
            target.imageViewUniverseIcon1 = null;
            target.imageViewUniverseEarbudImg = null;
            target.imageViewEarbudCleaning = null;
            // Dropping the target lets the fragment be collected even if this unbinder is still
            // referenced, and arms the check above.
            target = null;
        }
    }
}
