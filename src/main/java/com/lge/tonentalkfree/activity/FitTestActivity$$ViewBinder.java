/*
 * Binds the fit test screen's layout views to the activity's fields and wires three click handlers
 * to it. It looks up each view by resource id through the Butter Knife finder and casts it to the
 * field's type. bind runs once per target: it creates the unbinder first, records each clickable
 * view on it as that view is found, and returns it. Every click listener is debouncing and calls a
 * no-argument method on the target.
 */
package com.lge.tonentalkfree.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class FitTestActivity$$ViewBinder<T extends FitTestActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder exists before any lookup so each clickable view can be stored on it as soon as
    // it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing from the inflated layout; the description
    // string names the field in that failure message.
    target.productImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fit_test_product_img, "field 'productImg'"), R.id.fit_test_product_img, "field 'productImg'");
    target.testingContainer = (View) finder.findRequiredView(source, R.id.fit_test_testing_container, "field 'testingContainer'");
    // One lookup serves both the field and the click handler, so the view is kept in a local to be
    // cast, recorded on the unbinder and given a listener.
    view = (View) finder.findRequiredView(source, R.id.fit_test_btn, "field 'testButton' and method 'onClickTestBtn'");
    target.testButton = (TextView) finder.castView(view, R.id.fit_test_btn, "field 'testButton'");
    unbinder.testButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after the previous one, so a
    // quick double tap calls onClickTestBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTestBtn();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fit_test_try_again_btn, "field 'reTestButton' and method 'onClickReTestBtn'");
    target.reTestButton = (TextView) finder.castView(view, R.id.fit_test_try_again_btn, "field 'reTestButton'");
    unbinder.reTestButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReTestBtn();
      }
    });
    target.stateLeft = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fit_test_state_description_left, "field 'stateLeft'"), R.id.fit_test_state_description_left, "field 'stateLeft'");
    target.stateRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fit_test_state_description_right, "field 'stateRight'"), R.id.fit_test_state_description_right, "field 'stateRight'");
    target.resultDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fit_test_result_description, "field 'resultDescription'"), R.id.fit_test_result_description, "field 'resultDescription'");
    target.stateDescriptionContainer = (View) finder.findRequiredView(source, R.id.fit_test_state_description_container, "field 'stateDescriptionContainer'");
    target.testDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fit_test_description, "field 'testDescription'"), R.id.fit_test_description, "field 'testDescription'");
    // The back view gets only a click handler; no field on the target receives it.
    view = (View) finder.findRequiredView(source, R.id.back, "method 'back'");
    unbinder.backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the three views that received click listeners; unbind as shown does
   * nothing with them.
   */
  protected static class InnerUnbinder<T extends FitTestActivity> implements Unbinder {
    private T target;

    View testButtonView;

    View reTestButtonView;

    View backButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
    }
  }
}
