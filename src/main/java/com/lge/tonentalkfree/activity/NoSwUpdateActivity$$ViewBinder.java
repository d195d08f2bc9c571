/*
 * Wires the no-update screen's views and click handlers onto a NoSwUpdateActivity and returns an
 * unbinder that undoes that wiring. bind looks up each required view by resource id, casts it to
 * the field's type and stores it in the activity. It also attaches debounced click listeners that
 * call the activity's hiddenClick, hiddenUpdate and back methods. The three clickable views are
 * also kept in the unbinder, so unbind can detach their listeners before clearing the activity's
 * fields. Each unbinder can be unbound only once.
 */
package com.lge.tonentalkfree.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * The type parameter lets a subclass of NoSwUpdateActivity be bound with the same lookups.
 */
public class NoSwUpdateActivity$$ViewBinder<T extends NoSwUpdateActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created first so each clickable view can be recorded in it as soon as it
        // is found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails with the quoted description if the id is absent from the given
        // source, so the layout must contain every id used here.
        View view = (View) finder.findRequiredView(source, R.id.serial_number, "field 'serialNumber'");
        target.serialNumber = (TextView) finder.castView(view, R.id.serial_number, "field 'serialNumber'");
        view = (View) finder.findRequiredView(source, R.id.fw_version, "field 'fwVersion'");
        target.fwVersion = (TextView) finder.castView(view, R.id.fw_version, "field 'fwVersion'");
        view = (View) finder.findRequiredView(source, R.id.serial_number_container, "field 'serialNumberContainer' and method 'hiddenClick'");
        // The field is a plain View, so no cast step is needed; the same view is recorded in the
        // unbinder so its listener can be removed later.
        target.serialNumberContainer = view;
        unbinder.containerView = view;
        // The activity counts these taps in hiddenClick, so clicks the debouncing listener
        // suppresses do not advance that count.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.hiddenClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.software_update_title, "field 'softwareUpdateTitle' and method 'hiddenUpdate'");
        target.softwareUpdateTitle = (TextView) finder.castView(view, R.id.software_update_title, "field 'softwareUpdateTitle'");
        unbinder.titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.hiddenUpdate();
            }
        });
        // The notice layout, its two texts and its switch get no listeners here;
        // NoSwUpdateActivity attaches the layout's click handler itself.
        target.layoutSwUpdateNotice = (View) finder.findRequiredView(source, R.id.layout_software_update_notice, "field 'layoutSwUpdateNotice'");
        target.textViewSoftwareUpdateNoticeTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_software_update_notice_title, "field 'textViewSoftwareUpdateNoticeTitle'"), R.id.textView_software_update_notice_title, "field 'textViewSoftwareUpdateNoticeTitle'");
        target.textViewSoftwareUpdateNoticeDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_software_update_notice_description, "field 'textViewSoftwareUpdateNoticeDescription'"), R.id.textView_software_update_notice_description, "field 'textViewSoftwareUpdateNoticeDescription'");
        target.switchSoftwareUpdateNotice = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.toggle_software_update_notice, "field 'switchSoftwareUpdateNotice'"), R.id.toggle_software_update_notice, "field 'switchSoftwareUpdateNotice'");
        // The back view is looked up only for its click handler, so no activity field holds it and
        // only the unbinder keeps a reference.
        view = (View) finder.findRequiredView(source, R.id.back, "method 'back'");
        unbinder.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.back();
            }
        });
        return unbinder;
    }

    /**
     * An overridable factory, so a subclass binder can supply its own unbinder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the target and the three views that have listeners; a null target marks the bindings
     * as already cleared.
     */
    protected static class InnerUnbinder<T extends NoSwUpdateActivity> implements Unbinder {
        private T target;
        View containerView;
        View backView;
        View titleView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // A second unbind throws because the first one sets target to null at its end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // Listeners are removed before the references are dropped, because the anonymous
            // listeners capture the target and would otherwise keep it reachable from the views.
            containerView.setOnClickListener(null);
            containerView = null;
            backView.setOnClickListener(null);
            backView = null;
            titleView.setOnClickListener(null);
            titleView = null;
            target.serialNumber = null;
            target.fwVersion = null;
            target.serialNumberContainer = null;
            target.softwareUpdateTitle = null;
            target.layoutSwUpdateNotice = null;
            target.textViewSoftwareUpdateNoticeTitle = null;
            target.textViewSoftwareUpdateNoticeDescription = null;
            target.switchSoftwareUpdateNotice = null;
            target = null;
        }
    }
}
