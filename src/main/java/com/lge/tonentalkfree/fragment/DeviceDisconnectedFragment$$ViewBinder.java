/*
 * Binds the fragment's view fields and five click handlers to views found in an inflated layout,
 * and returns an unbinder that undoes that binding. bind looks up each required view by resource
 * id through the Finder and casts it where the field's type needs it. It keeps the five clickable
 * views on the InnerUnbinder so their listeners can be removed later. unbind clears the target's
 * fields, detaches those listeners and drops its own references. It must follow bind and can
 * succeed once only, because a second call finds target null and throws.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class DeviceDisconnectedFragment$$ViewBinder<T extends DeviceDisconnectedFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created first so the clickable views found further down can be stored on
        // it for later detaching.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails, naming the field in its message, when the id is absent from
        // source, so every bound id must exist in the layout; castView converts the found view to
        // the field's declared type.
        target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.nestedScrollView = finder.castView(finder.findRequiredView(source, R.id.nested_scroll_view, "field 'nestedScrollView'"), R.id.nested_scroll_view, "field 'nestedScrollView'");
        target.linearLayout = finder.castView(finder.findRequiredView(source, R.id.linear_view,  "field 'linearLayout'"), R.id.linear_view, "field 'linearLayout'");
        target.webView = finder.castView(finder.findRequiredView(source, R.id.tone_free_gram_webview, "field 'webView'"), R.id.tone_free_gram_webview, "field 'webView'");
        // These three fields are declared as plain View, so the found view is assigned without a
        // cast.
        target.toneFreeIGContainer = finder.findRequiredView(source, R.id.disconnect_tonefree_gram, "field 'toneFreeIGContainer'");
        target.appGuide = finder.findRequiredView(source, R.id.disconnect_app_guide, "field 'appGuide'");
        target.findView = finder.findRequiredView(source, R.id.disconnect_find_view, "field 'findView'");
        target.textViewAppVersion = finder.castView(finder.findRequiredView(source, R.id.textView_app_version, "field 'textViewAppVersion'"), R.id.textView_app_version, "field 'textViewAppVersion'");
        target.imageViewDisconnectEarbudsImage = finder.castView(finder.findRequiredView(source, R.id.disconnect_earbuds_image, "field 'imageViewDisconnectEarbudsImage'"), R.id.disconnect_earbuds_image, "field 'imageViewDisconnectEarbudsImage'");
        target.imageViewDisconnectEarbudsImageNew = finder.castView(finder.findRequiredView(source, R.id.disconnect_earbuds_image_new, "field 'imageViewDisconnectEarbudsImageNew'"), R.id.disconnect_earbuds_image_new, "field 'imageViewDisconnectEarbudsImageNew'");
        // The clickable view is held by the unbinder rather than the target, because only unbind
        // needs it again, to remove the listener.
        unbinder.findMyEarbudView = finder.findRequiredView(source, R.id.disc_find_my_earbud, "method 'findMyEarbud'");
        // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap calls
        // findMyEarbud once rather than twice.
        unbinder.findMyEarbudView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.findMyEarbud();
            }
        });
        unbinder.helpEarbudView = finder.findRequiredView(source, R.id.disc_help_earbud, "method 'helpEarbud'");
        unbinder.helpEarbudView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.helpEarbud();
            }
        });
        unbinder.helpNeckbandView = finder.findRequiredView(source, R.id.disc_help_neckband, "method 'helpNeckband'");
        unbinder.helpNeckbandView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.helpNeckband();
            }
        });
        unbinder.termsOfUseView = finder.findRequiredView(source, R.id.disc_terms_of_use, "method 'termsOfUse'");
        unbinder.termsOfUseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.termsOfUse();
            }
        });
        unbinder.appGuideView = finder.findRequiredView(source, R.id.disc_app_guide,  "method 'appGuide'");
        unbinder.appGuideView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.appGuide();
            }
        });

        // The caller must keep this object to call unbind when the view goes away.
        return unbinder;
    }

    /**
     * This is an overridable hook, so a subclass binder can return its own InnerUnbinder subclass.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the target and the clickable views between bind and unbind; the fields are
     * package-private so bind can assign them directly.
     */
    protected static class InnerUnbinder<T extends DeviceDisconnectedFragment> implements Unbinder {
        private T target;

        View findMyEarbudView;
        View helpEarbudView;
        View helpNeckbandView;
        View termsOfUseView;
        View appGuideView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // A null target marks an unbinder that has already run, so a second call throws
            // instead of dereferencing null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.swipeRefreshLayout = null;
            target.nestedScrollView = null;
            target.linearLayout = null;
            target.webView = null;
            target.toneFreeIGContainer = null;
            target.appGuide = null;
            target.findView = null;
            target.textViewAppVersion = null;
            target.imageViewDisconnectEarbudsImage = null;
            target.imageViewDisconnectEarbudsImageNew = null;
            // The listener is removed before the reference is dropped, so the view stops holding
            // the anonymous listener that captures target.
            findMyEarbudView.setOnClickListener(null);
            findMyEarbudView = null;
            helpEarbudView.setOnClickListener(null);
            helpEarbudView = null;
            helpNeckbandView.setOnClickListener(null);
            helpNeckbandView = null;
            termsOfUseView.setOnClickListener(null);
            termsOfUseView = null;
            appGuideView.setOnClickListener(null);
            appGuideView = null;
            // Cleared last, because the null check at the top of unbind depends on it.
            target = null;
        }
    }
}
