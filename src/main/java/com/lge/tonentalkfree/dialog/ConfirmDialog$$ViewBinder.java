/*
 * Finds the title and content text views and the confirm view in the given source, stores them on
 * a ConfirmDialog, and returns an unbinder that nulls them again. Every id is required, so a
 * layout missing any of them makes bind fail before the later fields are set.
 */
package com.lge.tonentalkfree.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConfirmDialog$$ViewBinder<T extends ConfirmDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ConfirmDialog$$ViewBinder.InnerUnbinder unbinder = this.createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
        // castView verifies the view is a TextView before casting, while confirm stays a plain
        // View since only its clicks are used.
        target.tvTitle = (TextView)finder.castView(view, R.id.title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.content, "field 'tvContent'");
        target.tvContent = (TextView)finder.castView(view, R.id.content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
        target.confirm = view;
        return unbinder;
    }

    protected ConfirmDialog$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new ConfirmDialog$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends ConfirmDialog> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // Unbinding twice throws, since target is cleared at the end of the first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.tvTitle = null;
            target.tvContent = null;
            target.confirm = null;
            target = null;
        }

    }
}
