/*
 * Binds the help page's description FrameLayout and returns an unbinder that nulls it. The lookup
 * fails at bind time if the id is missing or the view is not a FrameLayout.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class UniverseHelpPageFragment$$ViewBinder<T extends UniverseHelpPageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.universeHelpDescription = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.universe_help_description, "field 'universeHelpDescription'"), R.id.universe_help_description, "field 'universeHelpDescription'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UniverseHelpPageFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // The first unbind nulls target, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.universeHelpDescription = null;
      target = null;
    }
  }
}
