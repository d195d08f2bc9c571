/*
 * Binds ConnectionTalkGuidePage4Fragment's image and help text. Taps on help go to help(), and
 * taps on bt_close go to btClose(). The bt_close view fills no field; the unbinder holds it only
 * to remove its listener later. unbind clears both fields, detaches both listeners and nulls
 * target, so a second call throws IllegalStateException.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionTalkGuidePage4Fragment$$ViewBinder<T extends com.lge.tonentalkfree.fragment.ConnectionTalkGuidePage4Fragment> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // Same id name as page 3's image, looked up within this fragment's own view tree.
        view = finder.findRequiredView(source, R.id.bg_splash_guide_3, "field 'bgSplashGuide3'");
        target.bgSplashGuide3 = finder.castView(view, R.id.bg_splash_guide_3, "field 'bgSplashGuide3'");

        // The help view is both a field and a click target, so a single lookup supplies both.
        view = finder.findRequiredView(source, R.id.help, "field 'textViewHelp' and method 'help'");
        target.textViewHelp = finder.castView(view, R.id.help, "field 'textViewHelp'");
        unbinder.helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.help();
            }
        });

        // Method-only binding: the view is found and kept in the unbinder, and nothing is assigned
        // on the fragment.
        view = finder.findRequiredView(source, R.id.bt_close, "method 'btClose'");
        unbinder.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.btClose();
            }
        });

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends com.lge.tonentalkfree.fragment.ConnectionTalkGuidePage4Fragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        View helpView;

        View closeView;

        @Override
        public void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.bgSplashGuide3 = null;
            target.textViewHelp = null;
            // Each listener captures target. Clearing them keeps the views from holding the
            // fragment after unbind.
            helpView.setOnClickListener(null);
            helpView = null;
            closeView.setOnClickListener(null);
            closeView = null;
            target = null;
        }
    }
}
