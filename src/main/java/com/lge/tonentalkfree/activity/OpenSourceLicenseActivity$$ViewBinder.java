/*
 * Binds OpenSourceLicenseActivity's two text views and its back button through ButterKnife, and
 * returns an unbinder that undoes the binding. bind requires each view id to be present in the
 * source, casts the views into the activity's fields, and puts a debouncing click listener on the
 * back view that calls the activity's back method. The unbinder holds the activity and the back
 * view so that unbind can null the fields and detach the listener. A second unbind call throws
 * IllegalStateException.
 */
package com.lge.tonentalkfree.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class OpenSourceLicenseActivity$$ViewBinder<T extends OpenSourceLicenseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.text_view, "field 'textView'");
    target.textView = finder.castView(view, R.id.text_view, "field 'textView'");
    view = finder.findRequiredView(source, R.id.open_source_license_title, "field 'openSourceLicenseTitle'");
    target.openSourceLicenseTitle = finder.castView(view, R.id.open_source_license_title, "field 'openSourceLicenseTitle'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    // The back view is kept here only so unbind can remove its click listener later.
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends OpenSourceLicenseActivity> implements Unbinder {
    private T target;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.textView = null;
      target.openSourceLicenseTitle = null;

      backView.setOnClickListener(null);
      backView = null;

      target = null;
    }
  }
}
