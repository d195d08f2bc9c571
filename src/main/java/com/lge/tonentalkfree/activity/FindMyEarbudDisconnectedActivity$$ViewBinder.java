/*
 * Wires the earbud-finder screen's views to its activity fields and click handlers, and undoes
 * that wiring later. bind looks up each required view in the source and stores it on the target.
 * It attaches debounced click listeners that call showFindMyEarbudsDialog and back, and keeps the
 * clicked views in an InnerUnbinder. Calling unbind clears those listeners and the target's
 * fields, and it may be called only once.
 */
package com.lge.tonentalkfree.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class FindMyEarbudDisconnectedActivity$$ViewBinder<T extends FindMyEarbudDisconnectedActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.device_position_info, "field 'devicePositionInfo' and method 'showFindMyEarbudsDialog'");
    target.devicePositionInfo = view;
    // Kept on the unbinder so unbind can detach this listener later; the back view is kept the
    // same way because the activity has no field for it.
    viewBinding.positionInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.showFindMyEarbudsDialog();
      }
    });
    target.deviceName = finder.castView(finder.findRequiredView(source, R.id.device_name, "field 'deviceName'"), R.id.device_name, "field 'deviceName'");
    target.tvEarbudAddress = finder.castView(finder.findRequiredView(source, R.id.earbud_address, "field 'tvEarbudAddress'"), R.id.earbud_address, "field 'tvEarbudAddress'");
    target.tvEarbudTime = finder.castView(finder.findRequiredView(source, R.id.earbud_time, "field 'tvEarbudTime'"), R.id.earbud_time, "field 'tvEarbudTime'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    viewBinding.backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.back();
      }
    });
    return viewBinding;
  }

  /**
   * Protected factory so a subclass can supply its own unbinder; bind returns whatever this
   * produces.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FindMyEarbudDisconnectedActivity> implements Unbinder {
    private T target;

    View positionInfoView;

    View backButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
        // target doubles as the already-unbound flag: it is nulled last, so a second call fails
        // here rather than on the nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        positionInfoView.setOnClickListener(null);
        positionInfoView = null;
        backButton.setOnClickListener(null);
        backButton = null;
        target.devicePositionInfo = null;
        target.deviceName = null;
        target.tvEarbudAddress = null;
        target.tvEarbudTime = null;
        target = null;
    }
  }
}
