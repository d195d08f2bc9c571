/*
 * Binds the volume fragment's seek bar and loading view from an inflated layout, and returns an
 * unbinder that later clears both fields. Both lookups are required, so a layout missing either id
 * fails here at bind time instead of leaving a null field for the fragment to trip over.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeVolumeFragment$$ViewBinder<T extends HomeVolumeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.seekBar = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.seek_bar, "field 'seekBar'"), R.id.seek_bar, "field 'seekBar'");
    target.loading = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HomeVolumeFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // The first unbind nulls target, so a second call on the same unbinder ends here with an
      // exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.seekBar = null;
      target.loading = null;
      target = null;
    }
  }
}
