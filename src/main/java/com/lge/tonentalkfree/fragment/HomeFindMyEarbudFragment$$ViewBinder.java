/*
 * Wires the find_my_earbud view of HomeFindMyEarbudFragment to its findMyEarbud method through
 * ButterKnife. The returned unbinder later removes that click listener and can be used only once.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

@SuppressWarnings("unchecked")
public class HomeFindMyEarbudFragment$$ViewBinder<T extends HomeFindMyEarbudFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // The view is required but not stored in a field, since the fragment only needs the click. The
    // unbinder keeps it so the listener can be detached.
    view = finder.findRequiredView(source, R.id.find_my_earbud, "method 'findMyEarbud'");
    unbinder.findMyEarbudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findMyEarbud();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HomeFindMyEarbudFragment> implements Unbinder {
    private T target;

    View findMyEarbudView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // Calling unbind twice throws, because target is set to null on the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      findMyEarbudView.setOnClickListener(null);
      findMyEarbudView = null;
      target = null;
    }
  }
}
