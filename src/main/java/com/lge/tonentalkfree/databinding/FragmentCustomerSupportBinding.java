/*
 * Stores the customer support layout's views for data binding. A protected constructor forwards
 * the component, root and observed-field count to ViewDataBinding, then assigns each view to its
 * final field. The subclass supplies the views positionally, so the parameter order is what the
 * two classes must agree on. Swapping two parameters of the same type would still compile but
 * would bind those fields to the wrong views.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Holds twenty-eight views of the customer support layout. Fields are in alphabetical order, which need
 * not match the slot numbers the Impl assigns.
 */
public abstract class FragmentCustomerSupportBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout faq;

  @NonNull
  public final LinearLayout faqContainer;

  @NonNull
  public final RelativeLayout firebaseAnalyticsEnable;

  @NonNull
  public final ImageView imageViewArrow;

  @NonNull
  public final LinearLayout layoutManual;

  @NonNull
  public final LinearLayout layoutOnlineContact;

  @NonNull
  public final RelativeLayout layoutPcc;

  @NonNull
  public final RelativeLayout layoutTermsAndLicense;

  @NonNull
  public final RelativeLayout layoutVideoGuide;

  @NonNull
  public final LinearLayout lgeServiceCenterContainer;

  @NonNull
  public final LinearLayout llAccessibilitySwitch;

  @NonNull
  public final LinearLayout llCallLocationInfo;

  @NonNull
  public final LinearLayout llEmailInquiryLgalamp;

  @NonNull
  public final LinearLayout llFaq;

  @NonNull
  public final LinearLayout llHowToVideo;

  @NonNull
  public final LinearLayout llManualDownload;

  @NonNull
  public final LinearLayout llOwnerManual;

  @NonNull
  public final LinearLayout llSelfSolution;

  @NonNull
  public final LinearLayout llTerms;

  /**
   * A RelativeLayout, while layoutOnlineContact is a LinearLayout; the Impl takes the two from
   * slots 4 and 3.
   */
  @NonNull
  public final RelativeLayout onlineContact;

  /**
   * A platform Switch, whereas toggleFirebaseAnalyticsEnable is an AppCompat SwitchCompat; code
   * that handles both toggles together needs their shared CompoundButton type.
   */
  @NonNull
  public final Switch swAccessibilitySwitch;

  @NonNull
  public final TextView textViewFirebaseDescription;

  @NonNull
  public final TextView textViewFirebaseTitle;

  @NonNull
  public final TextView textViewPdfDescription;

  @NonNull
  public final SwitchCompat toggleFirebaseAnalyticsEnable;

  @NonNull
  public final TextView tvMenuDescriptionView;

  @NonNull
  public final TextView tvMenuTitleView;

  @NonNull
  public final LinearLayout videoGuideContainer;

  /**
   * Parameters come in two runs, each alphabetical: sixteen views from faq to videoGuideContainer,
   * then twelve from llAccessibilitySwitch to tvMenuTitleView. The Impl keeps the first run in
   * slots 1 to 16 and the second in slots 17 to 28. A new view must therefore be added here, to
   * the fields and to the Impl's cast list at matching positions.
   */
  protected FragmentCustomerSupportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout faq, LinearLayout faqContainer,
      RelativeLayout firebaseAnalyticsEnable, ImageView imageViewArrow, LinearLayout layoutManual,
      LinearLayout layoutOnlineContact, RelativeLayout layoutPcc,
      RelativeLayout layoutTermsAndLicense, RelativeLayout layoutVideoGuide,
      LinearLayout lgeServiceCenterContainer, RelativeLayout onlineContact,
      TextView textViewFirebaseDescription, TextView textViewFirebaseTitle,
      TextView textViewPdfDescription, SwitchCompat toggleFirebaseAnalyticsEnable,
      LinearLayout videoGuideContainer, LinearLayout llAccessibilitySwitch,
      LinearLayout llCallLocationInfo, LinearLayout llEmailInquiryLgalamp, LinearLayout llFaq,
      LinearLayout llHowToVideo, LinearLayout llManualDownload, LinearLayout llOwnerManual,
      LinearLayout llSelfSolution, LinearLayout llTerms, Switch swAccessibilitySwitch,
      TextView tvMenuDescriptionView, TextView tvMenuTitleView) {
    // _localFieldCount is how many observable fields ViewDataBinding tracks; the Impl passes 0
    // because nothing here is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.faq = faq;
    this.faqContainer = faqContainer;
    this.firebaseAnalyticsEnable = firebaseAnalyticsEnable;
    this.imageViewArrow = imageViewArrow;
    this.layoutManual = layoutManual;
    this.layoutOnlineContact = layoutOnlineContact;
    this.layoutPcc = layoutPcc;
    this.layoutTermsAndLicense = layoutTermsAndLicense;
    this.layoutVideoGuide = layoutVideoGuide;
    this.lgeServiceCenterContainer = lgeServiceCenterContainer;
    this.onlineContact = onlineContact;
    this.textViewFirebaseDescription = textViewFirebaseDescription;
    this.textViewFirebaseTitle = textViewFirebaseTitle;
    this.textViewPdfDescription = textViewPdfDescription;
    this.toggleFirebaseAnalyticsEnable = toggleFirebaseAnalyticsEnable;
    this.videoGuideContainer = videoGuideContainer;
    // The second run is assigned in parameter order, which matches slots 17 to 28 in the Impl one
    // for one.
    this.llAccessibilitySwitch = llAccessibilitySwitch;
    this.llCallLocationInfo = llCallLocationInfo;
    this.llEmailInquiryLgalamp = llEmailInquiryLgalamp;
    this.llFaq = llFaq;
    this.llHowToVideo = llHowToVideo;
    this.llManualDownload = llManualDownload;
    this.llOwnerManual = llOwnerManual;
    this.llSelfSolution = llSelfSolution;
    this.llTerms = llTerms;
    this.swAccessibilitySwitch = swAccessibilitySwitch;
    this.tvMenuDescriptionView = tvMenuDescriptionView;
    this.tvMenuTitleView = tvMenuTitleView;
  }
}
