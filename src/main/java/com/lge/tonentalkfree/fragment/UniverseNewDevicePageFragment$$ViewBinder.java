/*
 * Binds the new-device page's button, detail text and description frame from a layout into the
 * fragment's fields, and wires the button's clicks to onClickNewDevice. bind fills the fields and
 * returns an InnerUnbinder that later clears them and detaches the click listener.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class UniverseNewDevicePageFragment$$ViewBinder<T extends UniverseNewDevicePageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted label names the field and method in the error ButterKnife raises when this id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.universe_new_device_btn, "field 'newDeviceBtn' and method 'onClickNewDevice'");
    target.newDeviceBtn = finder.<Button>castView(view, R.id.universe_new_device_btn, "field 'newDeviceBtn'");
    // Stored before the local view is reused for the later lookups, so unbind can remove the
    // listener from this exact button.
    unbinder.view = view;
    // The debouncing listener drops a click that arrives too soon after the previous one, so one
    // quick double tap does not toggle the mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNewDevice();
      }
    });
    view = finder.findRequiredView(source, R.id.universe_nd_details, "field 'newDevicedetails'");
    target.newDevicedetails = finder.<TextView>castView(view, R.id.universe_nd_details, "field 'newDevicedetails'");
    view = finder.findRequiredView(source, R.id.universe_new_device_description, "field 'universeNDDescription'");
    target.universeNDDescription = finder.<FrameLayout>castView(view, R.id.universe_new_device_description, "field 'universeNDDescription'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UniverseNewDevicePageFragment> implements Unbinder {
    private T target;

    View view;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // target is nulled at the end of unbind, so a second call fails here instead of touching
      // cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.newDeviceBtn = null;
      target.newDevicedetails = null;
      target.universeNDDescription = null;

      view.setOnClickListener(null);
      view = null;

      target = null;
    }
  }
}
