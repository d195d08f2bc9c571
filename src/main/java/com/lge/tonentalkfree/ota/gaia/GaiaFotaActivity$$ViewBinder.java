/*
 * Binds the activity's layout views to its fields by resource id and attaches debounced click
 * handlers to three of them. bind looks up each view through the Finder, which fails when a
 * required id is absent from the source. Views typed narrower than View go through castView. The
 * three clickable views are also stored on the returned unbinder so their listeners can be
 * detached later. The unbinder works once: a second unbind call throws.
 */
package com.lge.tonentalkfree.ota.gaia;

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
 * The type parameter lets the same binder fill fields on GaiaFotaActivity or any subclass of it,
 * since every binding writes straight into the target's package-visible fields.
 */
public class GaiaFotaActivity$$ViewBinder<T extends GaiaFotaActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found; unbind later relies on all three being set.
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;

    view = finder.findRequiredView(source, R.id.download_and_install_container, "field 'downloadAndInstallContainer'");
    target.downloadAndInstallContainer = view;
    // This view is both a field and a click target, so it is kept on the unbinder too. Without
    // that, unbind could not reach it to clear the listener.
    view = finder.findRequiredView(source, R.id.download_and_install, "field 'downloadAndInstall' and method 'downloadAndInstall'");
    target.downloadAndInstall = view;
    unbinder.downloadAndInstallView = view;

    // ButterKnife's debouncing listener drops a click that arrives while a previous one is still
    // pending, so a quick double tap calls downloadAndInstall once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadAndInstall();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
    target.progressContainer = view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
    target.back = view;
    unbinder.backView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // castView converts the found View to the field's declared type, here TextView. The field name
    // in the message is reported if the layout holds a different widget type under this id.
    target.progressInfo = finder.castView(finder.findRequiredView(source, R.id.progress_info, "field 'progressInfo'"), R.id.progress_info, "field 'progressInfo'");
    target.percent = finder.castView(finder.findRequiredView(source, R.id.percent, "field 'percent'"), R.id.percent, "field 'percent'");
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
    target.serialNumberContainer = finder.findRequiredView(source, R.id.serial_number_container, "field 'serialNumberContainer'");
    target.tvFwVersion = finder.castView(finder.findRequiredView(source, R.id.fw_version, "field 'tvFwVersion'"), R.id.fw_version, "field 'tvFwVersion'");
    target.tvSerialNumber = finder.castView(finder.findRequiredView(source, R.id.serial_number, "field 'tvSerialNumber'"), R.id.serial_number, "field 'tvSerialNumber'");
    target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.downloadLoading = finder.findRequiredView(source, R.id.download_loading, "field 'downloadLoading'");
    target.updateDetail = finder.castView(finder.findRequiredView(source, R.id.update_detail, "field 'updateDetail'"), R.id.update_detail, "field 'updateDetail'");
    target.whatsNewContainer = finder.findRequiredView(source, R.id.whats_new_container, "field 'whatsNewContainer'");
    // The software update title is a TextView field and also a click target. The uncast view goes
    // on the unbinder because unbind needs only setOnClickListener.
    view = finder.findRequiredView(source, R.id.software_update_title, "field 'softwareUpdateTitle' and method 'hiddenUpdate'");
    target.softwareUpdateTitle = finder.castView(view, R.id.software_update_title, "field 'softwareUpdateTitle'");
    unbinder.softwareUpdateTitleView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hiddenUpdate();
      }
    });
    target.updateNoticeTitle = finder.castView(finder.findRequiredView(source, R.id.update_notice_title, "field 'updateNoticeTitle'"), R.id.update_notice_title, "field 'updateNoticeTitle'");
    target.updateNotice2Title = finder.castView(finder.findRequiredView(source, R.id.update_notice2_title, "field 'updateNotice2Title'"), R.id.update_notice2_title, "field 'updateNotice2Title'");
    target.layoutSwUpdateNotice = finder.findRequiredView(source, R.id.layout_software_update_notice, "field 'layoutSwUpdateNotice'");
    target.textViewSoftwareUpdateNoticeTitle = finder.castView(finder.findRequiredView(source, R.id.textView_software_update_notice_title, "field 'textViewSoftwareUpdateNoticeTitle'"), R.id.textView_software_update_notice_title, "field 'textViewSoftwareUpdateNoticeTitle'");
    target.textViewSoftwareUpdateNoticeDescription = finder.castView(finder.findRequiredView(source, R.id.textView_software_update_notice_description, "field 'textViewSoftwareUpdateNoticeDescription'"), R.id.textView_software_update_notice_description, "field 'textViewSoftwareUpdateNoticeDescription'");
    target.switchSoftwareUpdateNotice = finder.castView(finder.findRequiredView(source, R.id.toggle_software_update_notice, "field 'switchSoftwareUpdateNotice'"), R.id.toggle_software_update_notice, "field 'switchSoftwareUpdateNotice'");
    // Ownership of the click bindings passes to the caller, which must keep this unbinder to clear
    // them.
    return unbinder;
  }

  /**
   * This is protected and separate from bind so that a subclass binder can return its own
   * InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target only as a "still bound" marker and keeps the three views whose listeners
   * reference it.
   */
  protected static class InnerUnbinder<T extends GaiaFotaActivity> implements Unbinder {
    private T target;

    View downloadAndInstallView;
    View backView;
    View softwareUpdateTitleView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled at the end of the first unbind, so a repeated call fails loudly here
      // instead of clearing listeners twice.
      if (this.target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      // The anonymous listeners capture the activity. Removing them stops destroyed-activity
      // callbacks and lets the views drop that reference.
      downloadAndInstallView.setOnClickListener(null);
      backView.setOnClickListener(null);
      softwareUpdateTitleView.setOnClickListener(null);
      this.target = null;
    }

  }
}
