/*
 * Binds TermsActivity's title text view and back button through ButterKnife. bind requires both
 * ids to be present, casts the title into the activity's field, and gives the back view a
 * debouncing listener that calls the activity's back method. The returned unbinder nulls the title
 * field, detaches the back listener and drops its references; a second unbind call throws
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

public class TermsActivity$$ViewBinder<T extends TermsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.terms_title, "field 'termsTitle'");
    target.termsTitle = finder.castView(view, R.id.terms_title, "field 'termsTitle'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    // The back view is kept only so unbind can clear its click listener.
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

  protected static class InnerUnbinder<T extends TermsActivity> implements Unbinder {
    private T target;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.termsTitle = null;

      backView.setOnClickListener(null);
      backView = null;

      target = null;
    }
  }
}
