/*
 * Binds the fourth page's image and help text views and wires two click targets, each through a
 * debouncing listener: the help text calls help and the close button calls btClose. The close
 * button is bound only for its click and has no field on the fragment. The Unbinder holds both
 * clicked views, so unbind can clear the fragment fields and then detach both listeners.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionUserGuidePage4Fragment$$ViewBinder<T extends ConnectionUserGuidePage4Fragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder,
      final T target, Object source) {
    ConnectionUserGuidePage4Fragment$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.bg_splash_guide_4, "field 'bgSplashGuide4'");
    target.bgSplashGuide4 = finder.castView(view, R.id.bg_splash_guide_4, "field 'bgSplashGuide4'");
    // One lookup serves both the field and the click handler, so the help text the fragment shows
    // is the same view that gets the listener.
    view = finder.findRequiredView(source, R.id.help, "field 'textViewHelp' and method 'help'");
    target.textViewHelp = finder.castView(view, R.id.help, "field 'textViewHelp'");
    unbinder.helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
    // A layout without bt_close makes the whole bind fail, even though no field stores this view.
    view = finder.findRequiredView(source, R.id.bt_close, "method 'btClose'");
    unbinder.closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btClose();
      }
    });
    return unbinder;
  }

  protected ConnectionUserGuidePage4Fragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new ConnectionUserGuidePage4Fragment$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ConnectionUserGuidePage4Fragment> implements Unbinder {
    private T target;

    View helpView;

    View closeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // unbind is single-use: once target is nulled, a second call throws instead of touching the
      // already-cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.bgSplashGuide4 = null;
      target.textViewHelp = null;
      helpView.setOnClickListener(null);
      helpView = null;
      closeView.setOnClickListener(null);
      closeView = null;
      target = null;
    }
  }
}
