/*
 * Wires the fit_test view of HomeFitTestFragment to its fitTest method through ButterKnife. The
 * view is kept in an InnerUnbinder so unbind can remove the click listener, once.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

@SuppressWarnings("unchecked")
public class HomeFitTestFragment$$ViewBinder<T extends HomeFitTestFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // Binding fails if the layout has no fit_test id. The view is kept only on the unbinder, since
    // the fragment has no field for it.
    view = finder.findRequiredView(source, R.id.fit_test, "method 'fitTest'");
    unbinder.fitTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fitTest();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HomeFitTestFragment> implements Unbinder {
    private T target;

    View fitTestView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A repeated unbind throws, since target is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      fitTestView.setOnClickListener(null);
      fitTestView = null;
      target = null;
    }
  }
}
