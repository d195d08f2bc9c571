/*
 * Binds seven views of the shared universe connect layout to the default page fragment and returns
 * an unbinder that clears them. No click listeners are set, so unbind only nulls fields and the
 * unbinder holds no views of its own.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class UniverseDefaultPageFragment$$ViewBinder<T extends UniverseDefaultPageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each required lookup throws, naming the quoted field, if the id is absent, so this binder
    // needs every id of the connect layout to be present.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.iconView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.universe_connect_icon, "field 'iconView'"), R.id.universe_connect_icon, "field 'iconView'");
    target.connectTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.universe_connect_title, "field 'connectTitle'"), R.id.universe_connect_title, "field 'connectTitle'");
    // The buttons are only bound here and get no click handling.
    target.connectBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.universe_icon_img_connect, "field 'connectBtn'"), R.id.universe_icon_img_connect, "field 'connectBtn'");
    target.connectText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.universe_icon_text_connect, "field 'connectText'"), R.id.universe_icon_text_connect, "field 'connectText'");
    target.unlinkBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.universe_icon_img_unlink, "field 'unlinkBtn'"), R.id.universe_icon_img_unlink, "field 'unlinkBtn'");
    // These two containers let the fragment show the primary row in place of the control row.
    target.connectControlContainer = (View) finder.findRequiredView(source, R.id.universe_connect_control_container, "field 'connectControlContainer'");
    target.connectPrimaryContainer = (View) finder.findRequiredView(source, R.id.universe_connect_primary_container, "field 'connectPrimaryContainer'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UniverseDefaultPageFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // Unbinding works once; nulling target at the end marks this unbinder as used up.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.iconView = null;
      target.connectTitle = null;
      target.connectBtn = null;
      target.connectText = null;
      target.unlinkBtn = null;
      target.connectControlContainer = null;
      target.connectPrimaryContainer = null;
      target = null;
    }
  }
}
