/*
 * Binds the view with id main_view to the activity's mainView field and returns an unbinder that
 * clears both that field and its own target reference. A second unbind call throws
 * IllegalStateException.
 */
package com.lge.tonentalkfree.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is protected, so a subclass can return its own InnerUnbinder while bind still
    // fills the field.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mainView = finder.findRequiredView(source, R.id.main_view, "field 'mainView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mainView = null;
        target = null;
    }
  }
}
