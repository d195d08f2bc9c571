/*
 * Binds the title and content text views plus the allow and do-not-allow views onto a
 * PermissionDialog, and returns an unbinder that nulls all four. Each id is required, so bind
 * fails on a layout lacking any of them. allow and doNotAllow are stored as plain View, though the
 * dialog later casts them to TextView.
 */
package com.lge.tonentalkfree.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class PermissionDialog$$ViewBinder<T extends PermissionDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        PermissionDialog$$ViewBinder.InnerUnbinder unbinder = this.createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
        // castView confirms that the found view is a TextView, so a different widget under this id
        // fails here rather than at the cast.
        target.tvTitle = (TextView)finder.castView(view, R.id.title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.content, "field 'tvContent'");
        target.tvContent = (TextView)finder.castView(view, R.id.content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.do_not_allow, "field 'doNotAllow'");
        target.doNotAllow = view;
        view = finder.findRequiredView(source, R.id.allow, "field 'allow'");
        target.allow = view;
        return unbinder;
    }

    protected PermissionDialog$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new PermissionDialog$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends PermissionDialog> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // A repeat unbind throws, because target is nulled after the first.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.tvTitle = null;
            target.tvContent = null;
            target.doNotAllow = null;
            target.allow = null;
            target = null;
        }

    }
}
