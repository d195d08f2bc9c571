/*
 * Connects the description TextView of a HomeSwUpdateViewHolder to the view with id
 * textView_sw_update_description inside the given source. It returns an unbinder that later clears
 * that field again, so the holder's text view is only valid between bind and unbind.
 */
package com.lge.tonentalkfree.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class DragAndDropAdapter$HomeSwUpdateViewHolder$$ViewBinder<T extends DragAndDropAdapter.HomeSwUpdateViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent, so any layout this holder is built from needs
    // a view with this id.
    target.textViewSwUpdateDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_sw_update_description, "field 'textViewSwUpdateDescription'"), R.id.textView_sw_update_description, "field 'textViewSwUpdateDescription'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DragAndDropAdapter.HomeSwUpdateViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
        // The first call nulls target, so a second call throws; each unbinder can be used once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.textViewSwUpdateDescription = null;
        target = null;
    }
  }
}
