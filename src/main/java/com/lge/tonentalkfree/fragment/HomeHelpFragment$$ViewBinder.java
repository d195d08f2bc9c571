/*
 * Wires a HomeHelpFragment to its inflated layout. bind looks up each required view by resource
 * id, stores it in the matching target field, and hooks eight click targets to the fragment's
 * handler methods through debouncing listeners. The views that carry listeners are also kept in
 * the InnerUnbinder that bind returns, so unbind can later null the target's fields and detach
 * those listeners. bind must run once the layout exists, and the returned Unbinder serves a single
 * unbind call.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * Generic over T so a subclass of the fragment reuses these bindings; the target's fields and
 * handler methods must be reachable from this package.
 */
public class HomeHelpFragment$$ViewBinder<T extends HomeHelpFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each listener-bearing view can be recorded in it as soon as
    // it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws with the quoted description when the id is absent from source, so a
    // layout lacking any of these ids cannot be bound at all.
    target.faqContainer = finder.findRequiredView(source, R.id.faq_container, "field 'faqContainer'");
    target.lgeServiceCenterContainer = finder.findRequiredView(source, R.id.lge_service_center_container, "field 'lgeServiceCenterContainer'");
    // castView casts the found view to the field's declared type; the id and description are
    // passed again only for the error message if the cast fails.
    target.textViewPdfDescription = finder.castView(finder.findRequiredView(source, R.id.textView_pdf_description, "field 'textViewPdfDescription'"), R.id.textView_pdf_description, "field 'textViewPdfDescription'");
    // This view is both a field and a click target, so the description names both; the same local
    // is reused for each later click target.
    view = finder.findRequiredView(source, R.id.firebase_analytics_enable, "field 'layoutFirebaseAnalyticsEnable' and method 'firebaseAnalyticsEnable'");
    target.layoutFirebaseAnalyticsEnable = view;
    unbinder.layoutFirebaseAnalyticsEnableView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.firebaseAnalyticsEnable();
      }
    });
    target.switchFirebaseAnalyticsEnable = finder.castView(finder.findRequiredView(source, R.id.toggle_firebase_analytics_enable, "field 'switchFirebaseAnalyticsEnable'"), R.id.toggle_firebase_analytics_enable, "field 'switchFirebaseAnalyticsEnable'");
    target.textViewFirebaseTitle = finder.castView(finder.findRequiredView(source, R.id.textView_firebase_title, "field 'textViewFirebaseTitle'"), R.id.textView_firebase_title, "field 'textViewFirebaseTitle'");
    target.textViewFirebaseDescription = finder.castView(finder.findRequiredView(source, R.id.textView_firebase_description, "field 'textViewFirebaseDescription'"), R.id.textView_firebase_description, "field 'textViewFirebaseDescription'");
    target.videoGuideContainer = finder.findRequiredView(source, R.id.video_guide_container, "field 'videoGuideContainer'");
    view = finder.findRequiredView(source, R.id.sw_update_notice_container, "field 'swUpdateNoticeContainer' and method 'swUpdateNoticeEnable'");
    target.swUpdateNoticeContainer = view;
    unbinder.swUpdateNoticeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.swUpdateNoticeEnable();
      }
    });
    target.switchSwUpdateNoticeEnable = finder.castView(finder.findRequiredView(source, R.id.toggle_sw_update_notice, "field 'switchSwUpdateNoticeEnable'"), R.id.toggle_sw_update_notice, "field 'switchSwUpdateNoticeEnable'");
    target.textViewSwUpdateNoticeTitle = finder.castView(finder.findRequiredView(source, R.id.textView_sw_update_notice_title, "field 'textViewSwUpdateNoticeTitle'"), R.id.textView_sw_update_notice_title, "field 'textViewSwUpdateNoticeTitle'");
    // From here on the views are click targets only: they are kept in the unbinder but never
    // stored on the fragment.
    view = finder.findRequiredView(source, R.id.faq, "method 'faq'");
    unbinder.faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.faq();
      }
    });
    view = finder.findRequiredView(source, R.id.terms, "method 'terms'");
    unbinder.termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.terms();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_manual, "method 'manual'");
    unbinder.manualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manual();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_video_guide, "method 'videoGuide'");
    unbinder.videoGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoGuide();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_terms_of_use, "method 'termsOfUse'");
    unbinder.termsOfUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.termsOfUse();
      }
    });
    view = finder.findRequiredView(source, R.id.open_source_license, "method 'openSourceLicense'");
    unbinder.openSourceLicenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSourceLicense();
      }
    });
    // Returned so the caller can release these bindings later through unbind.
    return unbinder;
  }

  /**
   * A separate factory so a subclass of this binder can supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target plus each view that got a click listener, since the fragment keeps no
   * reference to the pure click targets.
   */
  protected static class InnerUnbinder<T extends HomeHelpFragment> implements Unbinder {
    /**
     * Set to null at the end of unbind; a null here marks the bindings as already cleared.
     */
    private T target;

    View layoutFirebaseAnalyticsEnableView;

    View swUpdateNoticeContainerView;

    View faqView;

    View termsView;

    View manualView;

    View videoGuideView;

    View termsOfUseView;

    View openSourceLicenseView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A second unbind call fails here instead of touching the views again.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target.faqContainer = null;
      this.target.lgeServiceCenterContainer = null;
      this.target.textViewPdfDescription = null;
      this.target.layoutFirebaseAnalyticsEnable = null;
      // Listeners are detached so these views no longer call back into the fragment after
      // unbinding.
      this.layoutFirebaseAnalyticsEnableView.setOnClickListener(null);
      this.target.switchFirebaseAnalyticsEnable = null;
      this.target.textViewFirebaseTitle = null;
      this.target.textViewFirebaseDescription = null;
      this.target.videoGuideContainer = null;
      this.target.swUpdateNoticeContainer = null;
      this.swUpdateNoticeContainerView.setOnClickListener(null);
      this.target.switchSwUpdateNoticeEnable = null;
      this.target.textViewSwUpdateNoticeTitle = null;
      // For pure click targets the unbinder's own reference is dropped right after its listener is
      // removed.
      this.faqView.setOnClickListener(null);
      this.faqView = null;
      this.termsView.setOnClickListener(null);
      this.termsView = null;
      this.manualView.setOnClickListener(null);
      this.manualView = null;
      this.videoGuideView.setOnClickListener(null);
      this.videoGuideView = null;
      this.termsOfUseView.setOnClickListener(null);
      this.termsOfUseView = null;
      this.openSourceLicenseView.setOnClickListener(null);
      this.openSourceLicenseView = null;

      // Cleared last so the check at the top trips on any later call.
      this.target = null;
    }
  }
}
