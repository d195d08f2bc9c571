/*
 * Binds the views of an AppInfoAdapter row holder by resource ID and wires a debounced click on
 * the row to the holder's item method. bind returns an unbinder that later removes the click
 * listener and clears every bound field. That unbinder can be used only once.
 */
package com.lge.tonentalkfree.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkfree.view.NotificationCheckBox;
import com.lge.tonentalkplus.tonentalkfree.R;

public class AppInfoAdapter$ViewHolder$$ViewBinder<T extends AppInfoAdapter.ViewHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Butter Knife's required lookup fails, using the given description, when the ID is
        // missing from the row.
        view = finder.findRequiredView(source, R.id.item, "field 'item' and method 'item'");
        target.item = view;
        // The unbinder keeps the row view so unbind can remove its click listener.
        unbinder.view = view;
        // Butter Knife's debouncing listener drops a second click that arrives in quick
        // succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.item();
            }
        });
        // Each lookup is cast to the declared field type, so a view of the wrong class fails here.
        target.icon = finder.castView(view = finder.findRequiredView(source, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'");
        target.appName = finder.castView(view = finder.findRequiredView(source, R.id.app_name, "field 'appName'"), R.id.app_name, "field 'appName'");
        target.checked = finder.castView(view = finder.findRequiredView(source, R.id.checked, "field 'checked'"), R.id.checked, "field 'checked'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends AppInfoAdapter.ViewHolder> implements Unbinder {
        private T target;
        View view;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // A second unbind call throws because target was already cleared.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.view.setOnClickListener(null);
            T target = this.target;
            target.item = null;
            target.icon = null;
            target.appName = null;
            target.checked = null;
            this.target = null;
        }
    }
}
