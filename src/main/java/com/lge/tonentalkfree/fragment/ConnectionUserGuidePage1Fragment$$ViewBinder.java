/*
 * Binds the splash-guide image view from an inflated layout into the first guide page's
 * bgSplashGuide1 field, and returns an Unbinder that clears that field again. bind must run after
 * the layout exists, and each Unbinder may be unbound only once.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionUserGuidePage1Fragment$$ViewBinder<T extends ConnectionUserGuidePage1Fragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder,
      final T target, Object source) {
    ConnectionUserGuidePage1Fragment$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so a layout without
    // this image stops binding here.
    view = finder.findRequiredView(source, R.id.imageView_bg_splash_guide, "field 'bgSplashGuide1'");
    target.bgSplashGuide1 = finder.castView(view, R.id.imageView_bg_splash_guide, "field 'bgSplashGuide1'");
    return unbinder;
  }

  protected ConnectionUserGuidePage1Fragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new ConnectionUserGuidePage1Fragment$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ConnectionUserGuidePage1Fragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A second unbind finds target already null and throws, rather than clearing a field twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.bgSplashGuide1 = null;
      target = null;
    }
  }
}
