/*
 * Binds the cancel and reset views of a TouchPadResetDialog's layout to its fields without
 * attaching listeners, and returns an unbinder that clears them once.
 */
package com.lge.tonentalkfree.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class TouchPadResetDialog$$ViewBinder<T extends TouchPadResetDialog> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
        target.cancel = view;
        // The reset field is looked up under the id resetting, so the layout has to use that id.
        // The quoted name only appears in the missing-view error.
        view = finder.findRequiredView(source, R.id.resetting, "field 'reset'");
        target.reset = view;
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends TouchPadResetDialog> implements Unbinder {
        private T dialog;

        protected InnerUnbinder(T dialog) {
            this.dialog = dialog;
        }

        @Override
        public void unbind() {
            // A second unbind throws, because the first call nulls dialog at its end.
            if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
            dialog.cancel = null;
            dialog.reset = null;
            dialog = null;
        }
    }

}
