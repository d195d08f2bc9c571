/*
 * Binds the firmware update screen's views to the activity's fields and wires the download and
 * back controls to its downloadAndInstall and back methods. bind looks up each view in the given
 * source through the Finder, casts it to its field's type and stores it on the activity. It also
 * returns an unbinder that keeps the two clickable views, so their listeners can later be removed.
 * bind has to run before the activity touches any of these fields.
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

/**
 * Generic over subclasses of the activity, so the same binding code can fill the fields of a
 * subclass instance.
 */
public class NeckBandLorvevelFotaActivity$$ViewBinder<T extends NeckBandLorvevelFotaActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the quoted field description when the id is absent. Every view
    // bound here must therefore exist in activity_neckband_lorvevel_fota.
    target.loadingContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.loading, "field \'loadingContainer\'"), R.id.loading, "field \'loadingContainer\'");
    target.downloadAndInstallContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.download_and_install_container, "field \'downloadAndInstallContainer\'"), R.id.download_and_install_container, "field \'downloadAndInstallContainer\'");
    target.serialNumberContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.serial_number_container, "field \'serialNumberContainer\'"), R.id.serial_number_container, "field \'serialNumberContainer\'");
    target.fw_version = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fw_version, "field \'fw_version\'"), R.id.fw_version, "field \'fw_version\'");
    target.progressContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.progress_container, "field \'progressContainer\'"), R.id.progress_container, "field \'progressContainer\'");
    target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field \'progressBar\'"), R.id.progress_bar, "field \'progressBar\'");
    target.percent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.percent, "field \'percent\'"), R.id.percent, "field \'percent\'");
    target.progressInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.progress_info, "field \'progressInfo\'"), R.id.progress_info, "field \'progressInfo\'");
    // A single lookup serves both the field and the click method, which is why the failure
    // description names both.
    android.view.View view = (View) finder.findRequiredView(source, R.id.download_and_install, "field \'downloadAndInstall\' and method \'downloadAndInstall\'");
    target.downloadAndInstall = (Button) finder.castView(view, R.id.download_and_install, "field \'downloadAndInstall\'");
    // The unbinder keeps this view so that unbind can clear its listener without another lookup.
    unbinder.downloadAndInstallView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // is handled, so a double tap starts downloadAndInstall only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(

              View v) {
        target.downloadAndInstall();
      }
    });
    // The local view variable is reused for the second clickable view, and the same three steps
    // follow: field, unbinder reference, listener.
    view = (View) finder.findRequiredView(source, R.id.back, "field \'back\' and method \'back\'");
    target.back = (ImageView) finder.castView(view, R.id.back, "field \'back\'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(

              View v) {
        target.back();
      }
    });
    target.softwareUpdateTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.software_update_title, "field \'softwareUpdateTitle\'"), R.id.software_update_title, "field \'softwareUpdateTitle\'");
    // The field is declared as a plain View, so no castView step is needed here.
    target.layoutSwUpdateNotice = (View) finder.findRequiredView(source, R.id.layout_software_update_notice, "field \'layoutSwUpdateNotice\'");
    target.textViewSoftwareUpdateNoticeTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_software_update_notice_title, "field \'textViewSoftwareUpdateNoticeTitle\'"), R.id.textView_software_update_notice_title, "field \'textViewSoftwareUpdateNoticeTitle\'");
    target.textViewSoftwareUpdateNoticeDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_software_update_notice_description, "field \'textViewSoftwareUpdateNoticeDescription\'"), R.id.textView_software_update_notice_description, "field \'textViewSoftwareUpdateNoticeDescription\'");
    target.switchSoftwareUpdateNotice = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.toggle_software_update_notice, "field \'switchSoftwareUpdateNotice\'"), R.id.toggle_software_update_notice, "field \'switchSoftwareUpdateNotice\'");
    return unbinder;
  }

  /**
   * Protected hook that lets a subclass binder supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the two clickable views. A null target marks the bindings as already
   * cleared.
   */
  protected static class InnerUnbinder<T extends NeckBandLorvevelFotaActivity> implements Unbinder {
    private T target;

    View backView;

    View downloadAndInstallView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws instead of passing silently.
      if (this.target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      // Only the click listeners are removed. The view fields set on the activity by bind keep
      // their references.
      downloadAndInstallView.setOnClickListener(null);
      backView.setOnClickListener(null);
      // Clearing the target makes any later unbind call fail at the check above.
      this.target = null;
    }
  }
}
