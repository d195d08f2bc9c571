/*
 * Connects HomeEqualizerNeckBandFragment's fields to views in its layout through ButterKnife and
 * routes clicks to its handler methods. bind looks up every id, assigns the fields and records
 * each view that got a click listener in an InnerUnbinder. The returned unbinder later clears the
 * fields and detaches those listeners, and it can be used only once.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

@SuppressWarnings("unchecked")
public class HomeEqualizerNeckBandFragment$$ViewBinder<T extends HomeEqualizerNeckBandFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as it is wired.
    // Only these five views are remembered, because unbind must detach their listeners.
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView throws an exception naming the description string when the layout lacks the
    // id, so every view here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.meridian1, "field 'meridian1' and method 'meridian1'");
    target.meridian1 = finder.castView(view, R.id.meridian1, "field 'meridian1'");
    unbinder.meridian1View = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one press runs the handler once. The
    // handler calls the target captured by bind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.meridian1();
      }
    });

    view = finder.findRequiredView(source, R.id.meridian2, "field 'meridian2' and method 'meridian2'");
    target.meridian2 = finder.castView(view, R.id.meridian2, "field 'meridian2'");
    unbinder.meridian2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.meridian2();
      }
    });

    view = finder.findRequiredView(source, R.id.meridian3, "field 'meridian3' and method 'meridian3'");
    target.meridian3 = finder.castView(view, R.id.meridian3, "field 'meridian3'");
    unbinder.meridian3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.meridian3();
      }
    });

    // loading, equalizerTitle and layoutEqualizerMain have no listener, so they are assigned to
    // fields but not kept on the unbinder.
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = view;

    view = finder.findRequiredView(source, R.id.equalizer_title, "field 'equalizerTitle'");
    target.equalizerTitle = finder.castView(view, R.id.equalizer_title, "field 'equalizerTitle'");

    view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'help'");
    target.help = view;
    unbinder.helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });

    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow' and method 'expandEqualizer'");
    target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
    unbinder.arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandEqualizer();
      }
    });

    view = finder.findRequiredView(source, R.id.layout_equalizer_main, "field 'layoutEqualizerMain'");
    target.layoutEqualizerMain = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the clickable views until unbind runs. Afterwards target is null, which
   * marks the bindings as cleared.
   */
  protected static class InnerUnbinder<T extends HomeEqualizerNeckBandFragment> implements Unbinder {
    private T target;

    View meridian1View;

    View meridian2View;

    View meridian3View;

    View helpView;

    View arrowView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A second unbind call is rejected because the fields were already set to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.meridian1 = null;
      target.meridian2 = null;
      target.meridian3 = null;
      target.loading = null;
      target.equalizerTitle = null;
      target.help = null;
      target.arrow = null;
      target.layoutEqualizerMain = null;
      meridian1View.setOnClickListener(null);
      meridian1View = null;
      meridian2View.setOnClickListener(null);
      meridian2View = null;
      meridian3View.setOnClickListener(null);
      meridian3View = null;
      helpView.setOnClickListener(null);
      helpView = null;
      arrowView.setOnClickListener(null);
      arrowView = null;
      target = null;
    }
  }
}
