/*
 * Connects the views of the activity_lorvevel_fota layout to a LorvevelFotaActivity. bind looks up
 * each required view by id, casts it where the field has a widget type, and stores it on the
 * target. It also attaches click listeners to the download and back views that call the activity's
 * downloadAndInstall and back. It returns an InnerUnbinder holding the target, whose unbind
 * detaches those two listeners and nulls every bound field. After that, a second unbind call
 * throws.
 */
package com.lge.tonentalkfree.ota.lorvevel;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * Binds the views of activity_lorvevel_fota to the activity's fields and wires the download and back
 * buttons.
 */
public class LorvevelFotaActivity$$ViewBinder<T extends LorvevelFotaActivity> implements ViewBinder<T> {
    /**
     * Runs once per activity, after setContentView, because every lookup below needs the inflated
     * layout. Any missing id stops the binding.
     */
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup so the two clickable views can be recorded on
        // it as they are bound.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails with the quoted description when the id is absent, so a layout
        // without one of these ids cannot be bound partially.
        target.downloadAndInstallContainer = (View) finder.findRequiredView(source, R.id.download_and_install_container, "field 'downloadAndInstallContainer'");
        // This view serves both as a field and as a click target, which is why its description
        // names a field and a method.
        View v = (View) finder.findRequiredView(source, R.id.download_and_install, "field 'downloadAndInstall' and method 'downloadAndInstall'");
        target.downloadAndInstall = v;
        unbinder.downloadAndInstallView = v;
        // The debouncing listener filters rapid repeated taps, so one tap starts the download flow
        // only once.
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.downloadAndInstall();
            }
        });
        // Plain View fields need no cast; the TextView, ProgressBar and SwitchCompat fields below
        // go through castView, which checks the found view against the field type.
        target.progressContainer = (View) finder.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
        // The back view is bound the same way as the download view: stored on the target, recorded
        // on the unbinder, then given a click listener.
        View v2 = (View) finder.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
        target.back = v2;
        unbinder.backView = v2;
        v2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        target.progressInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.progress_info, "field 'progressInfo'"), R.id.progress_info, "field 'progressInfo'");
        target.percent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.percent, "field 'percent'"), R.id.percent, "field 'percent'");
        target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
        target.serialNumberContainer = (View) finder.findRequiredView(source, R.id.serial_number_container, "field 'serialNumberContainer'");
        target.tvFwVersion = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fw_version, "field 'tvFwVersion'"), R.id.fw_version, "field 'tvFwVersion'");
        target.tvSerialNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.serial_number, "field 'tvSerialNumber'"), R.id.serial_number, "field 'tvSerialNumber'");
        target.loading = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
        target.downloadLoading = (View) finder.findRequiredView(source, R.id.download_loading, "field 'downloadLoading'");
        target.updateDetail = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.update_detail, "field 'updateDetail'"), R.id.update_detail, "field 'updateDetail'");
        target.whatsNewContainer = (View) finder.findRequiredView(source, R.id.whats_new_container, "field 'whatsNewContainer'");
        target.softwareUpdateTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.software_update_title, "field 'softwareUpdateTitle'"), R.id.software_update_title, "field 'softwareUpdateTitle'");
        target.updateNoticeTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.update_notice_title, "field 'updateNoticeTitle'"), R.id.update_notice_title, "field 'updateNoticeTitle'");
        target.updateNotice2Title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.update_notice2_title, "field 'updateNotice2Title'"), R.id.update_notice2_title, "field 'updateNotice2Title'");
        target.layoutSwUpdateNotice = (View) finder.findRequiredView(source, R.id.layout_software_update_notice, "field 'layoutSwUpdateNotice'");
        target.textViewSoftwareUpdateNoticeTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_software_update_notice_title, "field 'textViewSoftwareUpdateNoticeTitle'"), R.id.textView_software_update_notice_title, "field 'textViewSoftwareUpdateNoticeTitle'");
        target.textViewSoftwareUpdateNoticeDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_software_update_notice_description, "field 'textViewSoftwareUpdateNoticeDescription'"), R.id.textView_software_update_notice_description, "field 'textViewSoftwareUpdateNoticeDescription'");
        // The switch is bound last. The activity reads its checked state in onResume and in the
        // accessibility description of the notice row.
        target.switchSoftwareUpdateNotice = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.toggle_software_update_notice, "field 'switchSoftwareUpdateNotice'"), R.id.toggle_software_update_notice, "field 'switchSoftwareUpdateNotice'");
        return unbinder;
    }

    /**
     * Overridable hook so a subclass binder can return its own InnerUnbinder subclass.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the bound activity until unbind, plus the two views that carry click listeners.
     */
    protected static class InnerUnbinder<T extends LorvevelFotaActivity> implements Unbinder {
        View downloadAndInstallView;
        View backView;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target is nulled at the end of unbind, so this check turns a second unbind into
            // an IllegalStateException instead of a null dereference.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            T target = this.target;
            // Listeners are removed through the target's fields before those fields are nulled,
            // because the fields are the only path to the views used here.
            this.target.downloadAndInstall.setOnClickListener(null);
            target.downloadAndInstallContainer = null;
            target.downloadAndInstall = null;
            target.progressContainer = null;
            this.target.back.setOnClickListener(null);
            target.back = null;
            target.progressInfo = null;
            target.percent = null;
            target.progressBar = null;
            target.serialNumberContainer = null;
            target.tvFwVersion = null;
            target.tvSerialNumber = null;
            target.loading = null;
            target.downloadLoading = null;
            target.updateDetail = null;
            target.whatsNewContainer = null;
            target.softwareUpdateTitle = null;
            target.updateNoticeTitle = null;
            target.updateNotice2Title = null;
            target.layoutSwUpdateNotice = null;
            target.textViewSoftwareUpdateNoticeTitle = null;
            target.textViewSoftwareUpdateNoticeDescription = null;
            target.switchSoftwareUpdateNotice = null;
            // Clearing the reference releases the activity and marks this unbinder as spent.
            this.target = null;
        }
    }
}
