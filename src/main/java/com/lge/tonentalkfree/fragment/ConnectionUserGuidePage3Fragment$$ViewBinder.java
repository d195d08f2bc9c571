/*
 * Binds the third page's "no pop-up" text view into tvNoPopUp and routes its clicks to
 * onClickNoPopUp through a debouncing listener. The Unbinder keeps its own reference to the
 * clicked view, so unbind can still detach the listener after the fragment's field is cleared.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionUserGuidePage3Fragment$$ViewBinder<T extends ConnectionUserGuidePage3Fragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder,
      final T target, Object source) {
    ConnectionUserGuidePage3Fragment$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.no_popup, "field 'tvNoPopUp' and method 'onClickNoPopUp'");
    target.tvNoPopUp = finder.castView(view, R.id.no_popup, "field 'tvNoPopUp'");
    // Kept separately because unbind nulls target.tvNoPopUp first, but the listener still has to
    // be removed from this same view.
    unbinder.noPopUpView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap triggers only one
    // page jump.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoPopUp();
      }
    });
    return unbinder;
  }

  protected ConnectionUserGuidePage3Fragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new ConnectionUserGuidePage3Fragment$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ConnectionUserGuidePage3Fragment> implements Unbinder {
    private T target;

    View noPopUpView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tvNoPopUp = null;
      noPopUpView.setOnClickListener(null);
      noPopUpView = null;
      target = null;
    }
  }
}
