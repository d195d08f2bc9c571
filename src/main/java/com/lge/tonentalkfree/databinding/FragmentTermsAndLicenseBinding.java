/*
 * Declares the six container views of the terms-and-license screen as public final fields on a
 * ViewDataBinding. FragmentTermsAndLicenseBindingImpl finds the views and passes them into the
 * protected constructor.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentTermsAndLicenseBinding extends ViewDataBinding {
  public final LinearLayout faqContainer;

  public final RelativeLayout openSourceLicenseLayout;

  public final LinearLayout privacyPolicyLayout;

  public final RelativeLayout termsOfUseLayout;

  public final RelativeLayout onlineContact;

  public final LinearLayout videoGuideContainer;

  /**
   * The first three arguments go straight to ViewDataBinding. The six views are stored exactly as
   * given, with no null check here.
   */
  protected FragmentTermsAndLicenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout faqContainer, RelativeLayout openSourceLicenseLayout,
      LinearLayout privacyPolicyLayout, RelativeLayout termsOfUseLayout,
      RelativeLayout onlineContact, LinearLayout videoGuideContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.faqContainer = faqContainer;
    this.openSourceLicenseLayout = openSourceLicenseLayout;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.termsOfUseLayout = termsOfUseLayout;
    this.onlineContact = onlineContact;
    this.videoGuideContainer = videoGuideContainer;
  }
}
