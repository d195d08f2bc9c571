/*
 * Binds the guide host's pager, page container and four indicator dots, wires each dot to its
 * click method and wires the close button to connectionUserGuideClose. Every click goes through a
 * debouncing listener. The Unbinder keeps its own references to the five clicked views, because
 * unbind first nulls the fragment's fields and then removes the listeners from those views.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionUserGuidePageFragment$$ViewBinder<T extends ConnectionUserGuidePageFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder,
      final T target, Object source) {
    ConnectionUserGuidePageFragment$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.page_container, "field 'pageContainer'");
    // pageContainer is stored as a plain View with no cast; the fragment only sets its
    // accessibility description.
    target.pageContainer = view;
    // Each dot lookup serves as both field and click source; dot1 to dot4 call dot1Click to
    // dot4Click, which select pager items 0 to 3.
    view = finder.findRequiredView(source, R.id.dot1, "field 'dot1' and method 'dot1Click'");
    target.dot1 = finder.castView(view, R.id.dot1, "field 'dot1'");
    unbinder.dot1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dot1Click();
      }
    });
    view = finder.findRequiredView(source, R.id.dot2, "field 'dot2' and method 'dot2Click'");
    target.dot2 = finder.castView(view, R.id.dot2, "field 'dot2'");
    unbinder.dot2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dot2Click();
      }
    });
    view = finder.findRequiredView(source, R.id.dot3, "field 'dot3' and method 'dot3Click'");
    target.dot3 = finder.castView(view, R.id.dot3, "field 'dot3'");
    unbinder.dot3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dot3Click();
      }
    });
    view = finder.findRequiredView(source, R.id.dot4, "field 'dot4' and method 'dot4Click'");
    target.dot4 = finder.castView(view, R.id.dot4, "field 'dot4'");
    unbinder.dot4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dot4Click();
      }
    });
    // The close button has no fragment field; only the unbinder keeps it, in closeButton, so its
    // listener can be removed later.
    view = finder.findRequiredView(source, R.id.bt_connection_user_guide_close, "method 'connectionUserGuideClose'");
    unbinder.closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectionUserGuideClose();
      }
    });
    return unbinder;
  }

  protected ConnectionUserGuidePageFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new ConnectionUserGuidePageFragment$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ConnectionUserGuidePageFragment> implements Unbinder {
    private T target;

    View dot1View;

    View dot2View;

    View dot3View;

    View dot4View;

    View closeButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // Single-use: a second call throws IllegalStateException because target is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.viewPager = null;
      target.pageContainer = null;
      target.dot1 = null;
      target.dot2 = null;
      target.dot3 = null;
      target.dot4 = null;
      // Removing each listener drops the anonymous listener's hold on target, so the views no
      // longer point back at the fragment.
      dot1View.setOnClickListener(null);
      dot1View = null;
      dot2View.setOnClickListener(null);
      dot2View = null;
      dot3View.setOnClickListener(null);
      dot3View = null;
      dot4View.setOnClickListener(null);
      dot4View = null;
      closeButton.setOnClickListener(null);
      closeButton = null;
      target = null;
    }
  }
}
