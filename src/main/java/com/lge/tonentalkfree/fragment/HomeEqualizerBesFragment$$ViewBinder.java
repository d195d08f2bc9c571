/*
 * Connects a HomeEqualizerBesFragment to its inflated layout. bind looks up each required view by
 * resource id, casts it into the fragment's field of the same name, and gives the four meridian
 * buttons, help and arrow a click listener that calls a fragment method. Views that get a listener
 * are also stored on the returned InnerUnbinder, so unbind can later remove those listeners and
 * null the fragment's fields. bind must run before fragment code reads those fields, and each
 * unbinder can be unbound only once.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeEqualizerBesFragment$$ViewBinder<T extends HomeEqualizerBesFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created first so that each view given a listener can be stored on it as
        // binding goes on; createUnbinder is protected so a subclass can supply its own unbinder.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails when the id is absent from the layout; the description names both
        // the field and the click method, so the error shows which binding needed the view.
        View view = (View) finder.findRequiredView(source, R.id.meridian1, "field 'meridian1' and method 'meridian1'");
        target.meridian1 = (AppCompatButton) finder.castView(view, R.id.meridian1, "field 'meridian1'");
        unbinder.meridian1View = view;
        // DebouncingOnClickListener drops a click that arrives right after one it has just
        // handled, so a fast double tap calls meridian1 once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.meridian1();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.meridian2, "field 'meridian2' and method 'meridian2'");
        target.meridian2 = (AppCompatButton) finder.castView(view, R.id.meridian2, "field 'meridian2'");
        unbinder.meridian2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.meridian2();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.meridian3, "field 'meridian3' and method 'meridian3'");
        target.meridian3 = (AppCompatButton) finder.castView(view, R.id.meridian3, "field 'meridian3'");
        unbinder.meridian3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.meridian3();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.meridian4, "field 'meridian4' and method 'meridian4'");
        target.meridian4 = (AppCompatButton) finder.castView(view, R.id.meridian4, "field 'meridian4'");
        unbinder.meridian4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.meridian4();
            }
        });

        // loading, layoutEqualizerMain and equalizerTitle get no listener, so they are not stored
        // on the unbinder; help is typed as a plain View and needs no cast.
        target.loading = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
        view = (View) finder.findRequiredView(source, R.id.help, "field 'help' and method 'help'");
        target.help = view;
        unbinder.helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.help();
            }
        });

        // Here the field and the click method have different names: a tap on arrow calls
        // expandEqualizer.
        view = (View) finder.findRequiredView(source, R.id.arrow, "field 'arrow' and method 'expandEqualizer'");
        target.arrow = (ImageView) finder.castView(view, R.id.arrow, "field 'arrow'");
        unbinder.arrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.expandEqualizer();
            }
        });

        target.layoutEqualizerMain = (View) finder.findRequiredView(source, R.id.layout_equalizer_main, "field 'layoutEqualizerMain'");
        target.equalizerTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.equalizer_title, "field 'equalizerTitle'"), R.id.equalizer_title, "field 'equalizerTitle'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the target and each view that carries a listener for one binding; the view fields are
     * package-visible so bind can fill them in directly.
     */
    protected static class InnerUnbinder<T extends HomeEqualizerBesFragment> implements Unbinder {
        View arrowView;
        View helpView;
        View meridian1View;
        View meridian2View;
        View meridian3View;
        View meridian4View;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // target also serves as the already-unbound flag: it is nulled last, so a second
            // unbind throws instead of touching cleared fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.meridian1 = null;
            target.meridian2 = null;
            target.meridian3 = null;
            target.meridian4 = null;
            target.loading = null;
            target.help = null;
            target.arrow = null;
            target.layoutEqualizerMain = null;
            target.equalizerTitle = null;
            // The listeners hold the fragment, so they are removed from the views before the
            // references are dropped; otherwise a view would keep the fragment reachable.
            meridian1View.setOnClickListener(null);
            meridian1View = null;
            meridian2View.setOnClickListener(null);
            meridian2View = null;
            meridian3View.setOnClickListener(null);
            meridian3View = null;
            meridian4View.setOnClickListener(null);
            meridian4View = null;
            helpView.setOnClickListener(null);
            helpView = null;
            arrowView.setOnClickListener(null);
            arrowView = null;
            target = null;
        }

    }
}
