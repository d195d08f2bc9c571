/*
 * Binds the firmware-update screen's layout views to the activity's fields and attaches two click
 * handlers. It returns an unbinder that detaches those handlers later. bind looks up each required
 * view by id through the Finder, casts it to the field's type, and assigns it to the target. For
 * the install button and the back icon it also keeps the raw view on the unbinder and installs
 * listeners that call target.downloadAndInstall() and target.back(). unbind clears those two
 * listeners and drops the target, so a second call throws.
 */
package com.lge.tonentalkfree.ota.neckband;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class NeckBandRealtekFotaActivity$$ViewBinder<T extends NeckBandRealtekFotaActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created first so the two clickable views can be recorded on it as they
        // are found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.loadingContainer = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.loading, "field 'loadingContainer'"), R.id.loading, "field 'loadingContainer'");
        target.downloadAndInstallContainer = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.download_and_install_container, "field 'downloadAndInstallContainer'"), R.id.download_and_install_container, "field 'downloadAndInstallContainer'");
        target.serialNumberContainer = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.serial_number_container, "field 'serialNumberContainer'"), R.id.serial_number_container, "field 'serialNumberContainer'");
        target.fw_version = (TextView) finder.castView(finder.findRequiredView(source, R.id.fw_version, "field 'fw_version'"), R.id.fw_version, "field 'fw_version'");
        target.progressContainer = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.progress_container, "field 'progressContainer'"), R.id.progress_container, "field 'progressContainer'");
        target.progressBar = (ProgressBar) finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
        target.percent = (TextView) finder.castView(finder.findRequiredView(source, R.id.percent, "field 'percent'"), R.id.percent, "field 'percent'");
        target.progressInfo = (TextView) finder.castView(finder.findRequiredView(source, R.id.progress_info, "field 'progressInfo'"), R.id.progress_info, "field 'progressInfo'");
        // The view is held uncast because the same reference fills the button field, goes to the
        // unbinder and receives the listener. The description names both the field and the method,
        // and the finder uses it in its error when the id is missing.
        View downloadAndInstallView = (View) finder.findRequiredView(source, R.id.download_and_install, "field 'downloadAndInstall' and method 'downloadAndInstall'");
        target.downloadAndInstall = (Button) finder.castView(downloadAndInstallView, R.id.download_and_install, "field 'downloadAndInstall'");
        unbinder.downloadAndInstallView = downloadAndInstallView;
        // ButterKnife's debouncing listener drops rapid repeat taps, so a double tap does not
        // start downloadAndInstall twice.
        downloadAndInstallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.downloadAndInstall();
            }
        });
        View backView = (View) finder.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
        target.back = (ImageView) finder.castView(backView, R.id.back, "field 'back'");
        unbinder.backView = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        target.softwareUpdateTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.software_update_title, "field 'softwareUpdateTitle'"), R.id.software_update_title, "field 'softwareUpdateTitle'");
        // The field is a plain View, so no castView step is needed here.
        target.layoutSwUpdateNotice = (View) finder.findRequiredView(source, R.id.layout_software_update_notice, "field 'layoutSwUpdateNotice'");
        target.textViewSoftwareUpdateNoticeTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.textView_software_update_notice_title, "field 'textViewSoftwareUpdateNoticeTitle'"), R.id.textView_software_update_notice_title, "field 'textViewSoftwareUpdateNoticeTitle'");
        target.textViewSoftwareUpdateNoticeDescription = (TextView) finder.castView(finder.findRequiredView(source, R.id.textView_software_update_notice_description, "field 'textViewSoftwareUpdateNoticeDescription'"), R.id.textView_software_update_notice_description, "field 'textViewSoftwareUpdateNoticeDescription'");
        target.switchSoftwareUpdateNotice = (SwitchCompat) finder.castView(finder.findRequiredView(source, R.id.toggle_software_update_notice, "field 'switchSoftwareUpdateNotice'"), R.id.toggle_software_update_notice, "field 'switchSoftwareUpdateNotice'");
        return unbinder;
    }

    /**
     * Protected hook so a subclass binder can return its own InnerUnbinder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Keeps the activity only as a "still bound" marker, plus the two views whose listeners must
     * be cleared.
     */
    protected static class InnerUnbinder<T extends NeckBandRealtekFotaActivity> implements Unbinder {

        private T activity;
        View downloadAndInstallView;
        View backView;

        protected InnerUnbinder(T activity) {
            this.activity = activity;
        }

        @Override
        public final void unbind() {
          // activity is nulled at the end of the first unbind, so any repeat call lands here.
          if (this.activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
          }
          downloadAndInstallView.setOnClickListener(null);
          backView.setOnClickListener(null);
          // Only the listeners and this reference are cleared; the view fields on the activity
          // keep their values.
          this.activity = null;
        }
    }
}
