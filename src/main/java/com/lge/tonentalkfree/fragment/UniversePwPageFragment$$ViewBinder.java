/*
 * Looks up six views of the plug-wireless page, five text or image views and one description
 * frame, and assigns them to the fragment's fields. No listeners are attached, so the returned
 * InnerUnbinder only has to null those fields again.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class UniversePwPageFragment$$ViewBinder<T extends UniversePwPageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup reuses the local view; ButterKnife raises an error naming the quoted field if
    // the id is missing, and castView checks that the view has the declared type.
    view = finder.findRequiredView(source, R.id.universe_pw_title, "field 'pwTitle'");
    target.pwTitle = finder.<TextView>castView(view, R.id.universe_pw_title, "field 'pwTitle'");
    view = finder.findRequiredView(source, R.id.universe_pw_description1, "field 'pwDescription1'");
    target.pwDescription1 = finder.<TextView>castView(view, R.id.universe_pw_description1, "field 'pwDescription1'");
    view = finder.findRequiredView(source, R.id.universe_pw_description2, "field 'pwDescription2'");
    target.pwDescription2 = finder.<TextView>castView(view, R.id.universe_pw_description2, "field 'pwDescription2'");
    view = finder.findRequiredView(source, R.id.universe_pw_connect, "field 'pwConnectState'");
    target.pwConnectState = finder.<TextView>castView(view, R.id.universe_pw_connect, "field 'pwConnectState'");
    view = finder.findRequiredView(source, R.id.universe_pw_icon, "field 'pwIcon'");
    target.pwIcon = finder.<ImageView>castView(view, R.id.universe_pw_icon, "field 'pwIcon'");
    view = finder.findRequiredView(source, R.id.universe_plug_wireless_description, "field 'universePWDescription'");
    target.universePWDescription = finder.<FrameLayout>castView(view, R.id.universe_plug_wireless_description, "field 'universePWDescription'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound fragment until unbind; it keeps no view reference because there is no listener
   * to detach.
   */
  protected static class InnerUnbinder<T extends UniversePwPageFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // Nulling target at the end makes a repeated unbind fail here rather than pass silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.pwTitle = null;
      target.pwDescription1 = null;
      target.pwDescription2 = null;
      target.pwConnectState = null;
      target.pwIcon = null;
      target.universePWDescription = null;

      target = null;
    }
  }
}
