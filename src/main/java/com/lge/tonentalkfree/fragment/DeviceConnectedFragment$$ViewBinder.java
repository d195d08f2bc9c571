/*
 * Binds the swipe-refresh layout, lockable nested scroll view, recycler view and scroll-to-top
 * view of a connected-device screen onto the fragment. Taps on the scroll-to-top view reach
 * scrollTop through a debouncing listener. The returned Unbinder clears those four fields and
 * detaches the listener, and it can do this only once.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkfree.view.LockableNestedScrollView;
import com.lge.tonentalkplus.tonentalkfree.R;

public class DeviceConnectedFragment$$ViewBinder<T extends DeviceConnectedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    // castView fails with the quoted field name if the found view is not of the field's type.
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.nested_scroll_view, "field 'nestedScrollView'");
    target.nestedScrollView = finder.castView(view, R.id.nested_scroll_view, "field 'nestedScrollView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    // The view is stored twice: on the fragment for its own use, and on the unbinder so the
    // listener can still be removed after the fragment's field is nulled.
    view = finder.findRequiredView(source, R.id.scroll_top_view, "field 'scrollTopView' and method 'scrollTop'");
    target.scrollTopView = view;
    unbinder.scrollTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollTop();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DeviceConnectedFragment> implements Unbinder {
    private T target;

    View scrollTopView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A second call throws because the first call nulls target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.swipeRefreshLayout = null;
      target.nestedScrollView = null;
      target.recyclerView = null;
      target.scrollTopView = null;
      // By this point target.scrollTopView is already null, so the listener is removed through the
      // unbinder's own copy.
      scrollTopView.setOnClickListener(null);
      scrollTopView = null;
      target = null;
    }
  }
}
