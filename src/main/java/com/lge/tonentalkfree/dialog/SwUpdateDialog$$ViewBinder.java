/*
 * Binds the cancel and update views of a SwUpdateDialog's layout to its fields without attaching
 * any listeners, and returns an unbinder that clears both fields once.
 */
package com.lge.tonentalkfree.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class SwUpdateDialog$$ViewBinder<T extends SwUpdateDialog> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws if the id is missing from the layout, and the quoted field name
        // appears in that error.
        view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
        target.cancel = view;
        view = finder.findRequiredView(source, R.id.update, "field 'update'");
        target.update = view;
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends SwUpdateDialog> implements Unbinder {
        private T dialog;

        protected InnerUnbinder(T dialog) {
            this.dialog = dialog;
        }

        @Override
        public void unbind() {
            // A repeated unbind throws, because the first call nulls the dialog reference at its
            // end.
            if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
            dialog.cancel = null;
            dialog.update = null;
            dialog = null;
        }
    }

}
