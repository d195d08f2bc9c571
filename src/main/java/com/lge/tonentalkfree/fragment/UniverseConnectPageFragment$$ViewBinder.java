/*
 * Binds the connect page's container, icon, title, buttons and texts, and wires the connect and
 * unlink buttons to the fragment's setConnect and setUnlink. The unbinder keeps both clickable
 * views so that unbind can detach their listeners as well as null the fragment's fields.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class UniverseConnectPageFragment$$ViewBinder<T extends UniverseConnectPageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.connectContainer = (View) finder.findRequiredView(source, R.id.universe_icon_container_connect, "field 'connectContainer'");
    target.iconView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.universe_connect_icon, "field 'iconView'"), R.id.universe_connect_icon, "field 'iconView'");
    target.connectTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.universe_connect_title, "field 'connectTitle'"), R.id.universe_connect_title, "field 'connectTitle'");
    // The view is looked up once and used both for the field cast and for the click listener; the
    // quoted text names both uses in the error if the id is missing.
    View view = (View) finder.findRequiredView(source, R.id.universe_icon_img_connect, "field 'connectBtn' and method 'setConnect'");
    target.connectBtn = (Button) finder.castView(view, R.id.universe_icon_img_connect, "field 'connectBtn'");
    unbinder.connectButtonView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap calls setConnect only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setConnect();
      }
    });

    target.connectText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.universe_icon_text_connect, "field 'connectText'"), R.id.universe_icon_text_connect, "field 'connectText'");
    // The local variable is reused for the unlink button; the connect button's view is already
    // held by the unbinder.
    view = (View) finder.findRequiredView(source, R.id.universe_icon_img_unlink, "field 'unlinkBtn' and method 'setUnlink'");
    target.unlinkBtn = (Button) finder.castView(view, R.id.universe_icon_img_unlink, "field 'unlinkBtn'");
    unbinder.unlinkButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setUnlink();
      }
    });

    target.unlinkText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.universe_icon_text_unlink, "field 'unlinkText'"), R.id.universe_icon_text_unlink, "field 'unlinkText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UniverseConnectPageFragment> implements Unbinder {
    private T target;

    /**
     * Held only so unbind can remove the listener set on this view in bind.
     */
    View connectButtonView;

    View unlinkButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.connectContainer = null;
      target.iconView = null;
      target.connectTitle = null;
      target.connectBtn = null;
      target.connectText = null;
      target.unlinkBtn = null;
      target.unlinkText = null;
      // The listeners are removed before the references are dropped, because each anonymous
      // listener holds the fragment and would keep it reachable through the view.
      connectButtonView.setOnClickListener(null);
      connectButtonView = null;
      unlinkButtonView.setOnClickListener(null);
      unlinkButtonView = null;
      target = null;
    }
  }
}
