/*
 * Connects the fields of a HomeUserGuideFragment to the views of an inflated layout, and wires
 * click handling. bind looks up each view through the Finder and stores it in the fragment. For
 * the arrow and the nine dots it also attaches a debounced click listener that calls the
 * fragment's expandUserGuide or goPageN method, and it records that view in an InnerUnbinder.
 * unbind later uses those recorded views to detach the listeners and clear every field, so bind
 * must run before unbind, and unbind may run only once.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkfree.view.UserGuideViewPager;
import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * Type-specific binder for HomeUserGuideFragment. Generic over T so a subclass of the fragment can
 * be bound with the same lookups.
 */
public class HomeUserGuideFragment$$ViewBinder<T extends HomeUserGuideFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup so each clickable view can be stored in it as
        // soon as it is found. Subclasses can swap in their own unbinder through the protected
        // createUnbinder hook.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails when the id is absent from the source. The description string
        // names the field, and any handler method, in that error message. castView then converts
        // the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.user_manual_title, "field 'userManualTitle'");
        target.userManualTitle = finder.castView(view, R.id.user_manual_title, "field 'userManualTitle'");
        // The arrow is both a field and a click target, so its view is also stored in the
        // unbinder, where unbind can later remove the listener.
        view = finder.findRequiredView(source, R.id.arrow, "field 'arrow' and method 'expandUserGuide'");
        target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
        unbinder.arrowView = view;
        // The debouncing listener drops a repeated click that arrives before it re-enables itself
        // on the main thread, so a quick double tap does not toggle the guide twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.expandUserGuide();
            }
        });
        view = finder.findRequiredView(source, R.id.bottom_margin, "field 'bottomMargin'");
        // bottomMargin is declared as a plain View, so no castView conversion is needed.
        target.bottomMargin = view;
        view = finder.findRequiredView(source, R.id.view_pager_container, "field 'viewPagerContainer'");
        target.viewPagerContainer = view;
        view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.page_container, "field 'pageContainer'");
        target.pageContainer = view;
        // The nine dots repeat the arrow pattern. Dot N calls goPageN, which selects pager index
        // N-1; for example, dot3 calls goPage3, which moves to index 2.
        view = finder.findRequiredView(source, R.id.dot1, "field 'dot1' and method 'goPage1'");
        target.dot1 = finder.castView(view, R.id.dot1, "field 'dot1'");
        unbinder.dot1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPage1();
            }
        });
        view = finder.findRequiredView(source, R.id.dot2, "field 'dot2' and method 'goPage2'");
        target.dot2 = finder.castView(view, R.id.dot2, "field 'dot2'");
        unbinder.dot2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPage2();
            }
        });
        view = finder.findRequiredView(source, R.id.dot3, "field 'dot3' and method 'goPage3'");
        target.dot3 = finder.castView(view, R.id.dot3, "field 'dot3'");
        unbinder.dot3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPage3();
            }
        });
        view = finder.findRequiredView(source, R.id.dot4, "field 'dot4' and method 'goPage4'");
        target.dot4 = finder.castView(view, R.id.dot4, "field 'dot4'");
        unbinder.dot4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPage4();
            }
        });
        view = finder.findRequiredView(source, R.id.dot5, "field 'dot5' and method 'goPage5'");
        target.dot5 = finder.castView(view, R.id.dot5, "field 'dot5'");
        unbinder.dot5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPage5();
            }
        });
        view = finder.findRequiredView(source, R.id.dot6, "field 'dot6' and method 'goPage6'");
        target.dot6 = finder.castView(view, R.id.dot6, "field 'dot6'");
        unbinder.dot6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPage6();
            }
        });
        view = finder.findRequiredView(source, R.id.dot7, "field 'dot7' and method 'goPage7'");
        target.dot7 = finder.castView(view, R.id.dot7, "field 'dot7'");
        unbinder.dot7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPage7();
            }
        });
        view = finder.findRequiredView(source, R.id.dot8, "field 'dot8' and method 'goPage8'");
        target.dot8 = finder.castView(view, R.id.dot8, "field 'dot8'");
        unbinder.dot8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPage8();
            }
        });
        view = finder.findRequiredView(source, R.id.dot9, "field 'dot9' and method 'goPage9'");
        target.dot9 = finder.castView(view, R.id.dot9, "field 'dot9'");
        unbinder.dot9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPage9();
            }
        });
        // The returned unbinder is what the caller must later use to release this fragment's
        // views.
        return unbinder;
    }

    /**
     * Holds the target and every view that received a listener, so unbind can undo all of bind.
     * The view fields are package-visible, which lets bind fill them directly.
     */
    protected static class InnerUnbinder<T extends HomeUserGuideFragment> implements Unbinder {
        private T target;
        View arrowView;
        View dot1View;
        View dot2View;
        View dot3View;
        View dot4View;
        View dot5View;
        View dot6View;
        View dot7View;
        View dot8View;
        View dot9View;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // target is set to null at the end of unbind, so a second call fails here instead of
            // dereferencing null fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.userManualTitle = null;
            target.arrow = null;
            target.bottomMargin = null;
            target.viewPagerContainer = null;
            target.viewPager = null;
            target.pageContainer = null;
            target.dot1 = null;
            target.dot2 = null;
            target.dot3 = null;
            target.dot4 = null;
            target.dot5 = null;
            target.dot6 = null;
            target.dot7 = null;
            target.dot8 = null;
            target.dot9 = null;
            // Clearing each listener drops the anonymous instances that capture the fragment, so
            // the views no longer keep the fragment reachable through them.
            arrowView.setOnClickListener(null);
            arrowView = null;
            dot1View.setOnClickListener(null);
            dot1View = null;
            dot2View.setOnClickListener(null);
            dot2View = null;
            dot3View.setOnClickListener(null);
            dot3View = null;
            dot4View.setOnClickListener(null);
            dot4View = null;
            dot5View.setOnClickListener(null);
            dot5View = null;
            dot6View.setOnClickListener(null);
            dot6View = null;
            dot7View.setOnClickListener(null);
            dot7View = null;
            dot8View.setOnClickListener(null);
            dot8View = null;
            dot9View.setOnClickListener(null);
            dot9View = null;
            // target is cleared last because every earlier step writes through it. A null target
            // also marks this unbinder as spent.
            target = null;
        }
    }

    /**
     * Overridable factory for the unbinder. bind calls it once per binding, before any view
     * lookup.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }
}
