/*
 * Looks up the close and setting views and the title text view in the given source and stores them
 * in an AccessibilitySettingDialog's package-visible fields. It returns an unbinder that clears
 * those same fields later. findRequiredView fails for any missing id, so the dialog's layout must
 * contain all three ids before bind runs.
 */
package com.lge.tonentalkfree.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class AccessibilitySettingDialog$$ViewBinder<T extends AccessibilitySettingDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        AccessibilitySettingDialog$$ViewBinder.InnerUnbinder unbinder = this.createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.close, "field 'close'");
        target.close = view;
        view = finder.findRequiredView(source, R.id.setting, "field 'setting'");
        target.setting = view;
        view = finder.findRequiredView(source, R.id.textView_title, "field 'textViewTitle'");
        // castView checks that the found view really is a TextView before the cast, while close
        // and setting are kept as plain View because the dialog only needs their clicks.
        target.textViewTitle = (TextView)finder.castView(view, R.id.textView_title, "field 'textViewTitle'");
        return unbinder;
    }

    protected AccessibilitySettingDialog$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new AccessibilitySettingDialog$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends AccessibilitySettingDialog> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // A second unbind call throws, because the first call nulls target at its end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.close = null;
            target.setting = null;
            target.textViewTitle = null;
            target = null;
        }

    }
}
