/*
 * Wires ConnectionTalkGuidePage3Fragment to its views. It assigns bgSplashGuide3 and tvNoPopUp,
 * and sends taps on no_popup to onClickNoPopUp. The unbinder keeps its own reference to the tapped
 * view, so it can remove the listener after the fragment's fields are cleared. Unbinding twice
 * throws IllegalStateException.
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

public class ConnectionTalkGuidePage3Fragment$$ViewBinder<T extends com.lge.tonentalkfree.fragment.ConnectionTalkGuidePage3Fragment> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        view = finder.findRequiredView(source, R.id.bg_splash_guide_3, "field 'bgSplashGuide3'");
        target.bgSplashGuide3 = finder.castView(view, R.id.bg_splash_guide_3, "field 'bgSplashGuide3'");

        // One lookup serves both the tvNoPopUp field and the click binding; the description string
        // names both for the missing-view error.
        view = finder.findRequiredView(source, R.id.no_popup, "field 'tvNoPopUp' and method 'onClickNoPopUp'");
        target.tvNoPopUp = finder.castView(view, R.id.no_popup, "field 'tvNoPopUp'");
        // Stored in the unbinder because unbind needs this view to detach the listener.
        unbinder.noPopupView = view;
        // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap calls
        // onClickNoPopUp once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickNoPopUp();
            }
        });

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends com.lge.tonentalkfree.fragment.ConnectionTalkGuidePage3Fragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        View noPopupView;

        @Override
        public void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.bgSplashGuide3 = null;
            target.tvNoPopUp = null;
            // The anonymous listener captures target. Removing it stops the view from keeping the
            // fragment reachable.
            noPopupView.setOnClickListener(null);
            noPopupView = null;
            target = null;
        }
    }
}
