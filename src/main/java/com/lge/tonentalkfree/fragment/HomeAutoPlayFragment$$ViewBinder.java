/*
 * Binds the auto-play home fragment's switch and loading views with Butter Knife, and wires the
 * container's debounced click to toggleAutoPlayContainer. The returned unbinder nulls both fields
 * and removes that listener, and it can run only once.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeAutoPlayFragment$$ViewBinder<T extends HomeAutoPlayFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toggle_auto_play, "field 'toggleAutoPlay'");
    target.toggleAutoPlay = finder.castView(view, R.id.toggle_auto_play, "field 'toggleAutoPlay'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = view;
    // The container has no field of its own; only the unbinder keeps it, so unbind can detach the
    // listener.
    view = finder.findRequiredView(source, R.id.toggle_auto_play_container, "method 'toggleAutoPlayContainer'");
    unbinder.toggleAutoPlayContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.toggleAutoPlayContainer();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomeAutoPlayFragment> implements Unbinder {
    private T target;

    View toggleAutoPlayContainerView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A second unbind fails, since target is nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.toggleAutoPlay = null;
      target.loading = null;
      toggleAutoPlayContainerView.setOnClickListener(null);
      toggleAutoPlayContainerView = null;
      target = null;
    }
  }
}
