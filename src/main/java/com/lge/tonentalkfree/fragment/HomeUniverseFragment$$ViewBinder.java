/*
 * Binds the fragment's six view fields from the given source, casting all but one to their field
 * types, and hooks two clickable views to the fragment's methods through debouncing click
 * listeners. bind returns an unbinder that keeps those two clickable views. Its unbind nulls the
 * fields, detaches both listeners and drops the target, so it can succeed only once.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeUniverseFragment$$ViewBinder<T extends HomeUniverseFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookups so the two clickable views found below can be stored on it for
    // unbind.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.universeTitle = finder.castView(finder.findRequiredView(source, R.id.universe_title, "field 'universeTitle'"), R.id.universe_title, "field 'universeTitle'");
    target.universeGuideTitle = finder.castView(finder.findRequiredView(source, R.id.universe_guide_title, "field 'universeGuideTitle'"), R.id.universe_guide_title, "field 'universeGuideTitle'");
    target.detailSettingTitle = finder.castView(finder.findRequiredView(source, R.id.universe_detail_setting_title, "field 'detailSettingTitle'"), R.id.universe_detail_setting_title, "field 'detailSettingTitle'");
    target.universeToggle = finder.castView(finder.findRequiredView(source, R.id.universe_toggle, "field 'universeToggle'"), R.id.universe_toggle, "field 'universeToggle'");
    // Assigned without castView because the field is typed as a plain View.
    target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.universe = finder.castView(finder.findRequiredView(source, R.id.universe_container, "field 'universe'"), R.id.universe_container, "field 'universe'");
    View view;
    view = finder.findRequiredView(source, R.id.universe_toggle_container, "method 'universeToggleContainer'");
    // Kept on the unbinder so unbind can remove this listener later; otherwise the listener would
    // keep a reference to the target after unbinding.
    unbinder.toggleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.universeToggleContainer();
      }
    });
    view = finder.findRequiredView(source, R.id.universe_detail_setting, "method 'universeDetailSetting'");
    unbinder.detailSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.universeDetailSetting();
      }
    });
    return unbinder;
  }

  /**
   * Protected hook so a subclass binder can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HomeUniverseFragment> implements Unbinder {
    View toggleContainerView;

    View detailSettingView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Target is set to null at the end of this method, so a second unbind call always fails
      // here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.universeTitle = null;
      target.universeGuideTitle = null;
      target.detailSettingTitle = null;
      target.universeToggle = null;
      target.loading = null;
      target.universe = null;

      // Listeners are removed before the view references are dropped, since those references are
      // the only way the unbinder can still reach the views.
      toggleContainerView.setOnClickListener(null);
      toggleContainerView = null;
      detailSettingView.setOnClickListener(null);
      detailSettingView = null;

      target = null;
    }
  }
}
