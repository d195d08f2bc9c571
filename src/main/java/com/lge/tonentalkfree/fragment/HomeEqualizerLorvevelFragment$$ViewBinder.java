/*
 * Connects the equalizer fragment's layout to its fields and click handlers using ButterKnife's
 * binding contract. bind looks up each view by id in source and stores it on the target, casting
 * it first when the field type is narrower than View. For each clickable view it also installs a
 * debouncing listener that calls the matching method on the target. The clickable views are kept
 * in an InnerUnbinder, which bind returns. Calling unbind once clears each field bind set,
 * detaches those listeners and drops the target; a second call throws.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeEqualizerLorvevelFragment$$ViewBinder<T extends HomeEqualizerLorvevelFragment> implements ViewBinder<T> {
    /**
     * Views are bound in a fixed order. findRequiredView throws as soon as an id is missing from
     * source, and its message uses the quoted description. A layout that lacks any one of these
     * ids therefore fails here, and the later fields are never set.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup, so it can record each clickable view as soon
        // as that view is found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Fields declared as plain View take the found view directly. Only narrower field types go
        // through castView, which reports a wrong widget type using the same description text.
        view = finder.findRequiredView(source, R.id.seek_bar_container, "field 'seekBarContainer'");
        target.seekBarContainer = view;
        view = finder.findRequiredView(source, R.id.frequency_text, "field 'frequencyText'");
        target.frequencyText = view;
        view = finder.findRequiredView(source, R.id.line_chart, "field 'lineChart'");
        target.lineChart = finder.castView(view, R.id.line_chart, "field 'lineChart'");
        // A clickable view is referenced in three places: the target field, this unbinder (so
        // unbind can still reach the view after the field is nulled), and the listener set on it.
        view = finder.findRequiredView(source, R.id.meridian1, "field 'meridian1' and method 'meridian1'");
        target.meridian1 = finder.castView(view, R.id.meridian1, "field 'meridian1'");
        unbinder.meridian1View = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables clicking on a
        // later main-thread pass, so taps that close together reach meridian1 only once. The
        // anonymous listener captures target until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.meridian1();
            }
        });
        view = finder.findRequiredView(source, R.id.meridian2, "field 'meridian2' and method 'meridian2'");
        target.meridian2 = finder.castView(view, R.id.meridian2, "field 'meridian2'");
        unbinder.meridian2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.meridian2();
            }
        });
        view = finder.findRequiredView(source, R.id.meridian3, "field 'meridian3' and method 'meridian3'");
        target.meridian3 = finder.castView(view, R.id.meridian3, "field 'meridian3'");
        unbinder.meridian3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.meridian3();
            }
        });
        view = finder.findRequiredView(source, R.id.meridian4, "field 'meridian4' and method 'meridian4'");
        target.meridian4 = finder.castView(view, R.id.meridian4, "field 'meridian4'");
        unbinder.meridian4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.meridian4();
            }
        });
        view = finder.findRequiredView(source, R.id.meridian5, "field 'meridian5' and method 'meridian5'");
        target.meridian5 = finder.castView(view, R.id.meridian5, "field 'meridian5'");
        unbinder.meridian5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.meridian5();
            }
        });
        view = finder.findRequiredView(source, R.id.custom1, "field 'custom1' and method 'custom1'");
        target.custom1 = finder.castView(view, R.id.custom1, "field 'custom1'");
        unbinder.custom1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.custom1();
            }
        });
        view = finder.findRequiredView(source, R.id.custom2, "field 'custom2' and method 'custom2'");
        target.custom2 = finder.castView(view, R.id.custom2, "field 'custom2'");
        unbinder.custom2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.custom2();
            }
        });
        view = finder.findRequiredView(source, R.id.transparent_dim, "field 'transparentDim'");
        target.transparentDim = view;
        view = finder.findRequiredView(source, R.id.mode_container, "field 'modeContainer'");
        target.modeContainer = view;
        view = finder.findRequiredView(source, R.id.edit_mode_container, "field 'editModeContainer'");
        target.editModeContainer = view;
        view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
        target.loading = view;
        view = finder.findRequiredView(source, R.id.equalizer_title, "field 'equalizerTitle'");
        target.equalizerTitle = finder.castView(view, R.id.equalizer_title, "field 'equalizerTitle'");
        view = finder.findRequiredView(source, R.id.meridian_title, "field 'meridianTitle'");
        target.meridianTitle = finder.castView(view, R.id.meridian_title, "field 'meridianTitle'");
        view = finder.findRequiredView(source, R.id.custom_title, "field 'customTitle'");
        target.customTitle = finder.castView(view, R.id.custom_title, "field 'customTitle'");
        view = finder.findRequiredView(source, R.id.low_frequency, "field 'lowFrequency'");
        target.lowFrequency = finder.castView(view, R.id.low_frequency, "field 'lowFrequency'");
        view = finder.findRequiredView(source, R.id.mid_frequency, "field 'midFrequency'");
        target.midFrequency = finder.castView(view, R.id.mid_frequency, "field 'midFrequency'");
        view = finder.findRequiredView(source, R.id.high_frequency, "field 'highFrequency'");
        target.highFrequency = finder.castView(view, R.id.high_frequency, "field 'highFrequency'");
        // editAndSave, reset and cancel each call the target method of the same name. The binder
        // keeps no state of its own, so the fragment alone decides what a click does in each mode.
        view = finder.findRequiredView(source, R.id.editAndSave, "field 'editAndSave' and method 'editAndSave'");
        target.editAndSave = finder.castView(view, R.id.editAndSave, "field 'editAndSave'");
        unbinder.editAndSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editAndSave();
            }
        });
        view = finder.findRequiredView(source, R.id.reset, "field 'reset' and method 'reset'");
        target.reset = finder.castView(view, R.id.reset, "field 'reset'");
        unbinder.resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reset();
            }
        });
        view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
        target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
        unbinder.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        // help is stored as a plain View without a cast, but it still gets a click listener and an
        // unbinder slot like the typed buttons.
        view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'help'");
        target.help = view;
        unbinder.helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.help();
            }
        });
        // The arrow is the one view whose click method name differs from its field name: a tap
        // calls expandEqualizer.
        view = finder.findRequiredView(source, R.id.arrow, "field 'arrow' and method 'expandEqualizer'");
        target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
        unbinder.arrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.expandEqualizer();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_equalizer_main, "field 'layoutEqualizerMain'");
        target.layoutEqualizerMain = view;
        // The returned unbinder must be kept by the caller, because it is the only holder of the
        // views needed to remove the listeners.
        return unbinder;
    }

    /**
     * Subclasses can override this to supply their own InnerUnbinder; bind fills whatever it
     * returns with the twelve clickable views.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the target and the twelve clickable views. bind writes these package-private fields
     * directly, and unbind clears them.
     */
    protected static class InnerUnbinder<T extends HomeEqualizerLorvevelFragment> implements Unbinder {
        private T target;
        View meridian1View;
        View meridian2View;
        View meridian3View;
        View meridian4View;
        View meridian5View;
        View custom1View;
        View custom2View;
        View editAndSaveView;
        View resetView;
        View cancelView;
        View helpView;
        View arrowView;

        /**
         * The target is held until unbind runs, so the binding keeps the fragment reachable until
         * then.
         */
        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // target is nulled as the last step, so a second unbind fails here with
            // IllegalStateException before it reaches the already-cleared view fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // Target fields are cleared first. The views needed to remove the listeners come from
            // this unbinder's own fields, not from the target, so clearing the target first loses
            // nothing.
            target.seekBarContainer = null;
            target.frequencyText = null;
            target.lineChart = null;
            target.meridian1 = null;
            target.meridian2 = null;
            target.meridian3 = null;
            target.meridian4 = null;
            target.meridian5 = null;
            target.custom1 = null;
            target.custom2 = null;
            target.transparentDim = null;
            target.modeContainer = null;
            target.editModeContainer = null;
            target.loading = null;
            target.equalizerTitle = null;
            target.meridianTitle = null;
            target.customTitle = null;
            target.lowFrequency = null;
            target.midFrequency = null;
            target.highFrequency = null;
            target.editAndSave = null;
            target.reset = null;
            target.cancel = null;
            target.help = null;
            target.arrow = null;
            target.layoutEqualizerMain = null;
            // Setting each listener to null breaks the view's reference to the anonymous listener,
            // and that listener holds target.
            meridian1View.setOnClickListener(null);
            meridian1View = null;
            meridian2View.setOnClickListener(null);
            meridian2View = null;
            meridian3View.setOnClickListener(null);
            meridian3View = null;
            meridian4View.setOnClickListener(null);
            meridian4View = null;
            meridian5View.setOnClickListener(null);
            meridian5View = null;
            custom1View.setOnClickListener(null);
            custom1View = null;
            custom2View.setOnClickListener(null);
            custom2View = null;
            editAndSaveView.setOnClickListener(null);
            editAndSaveView = null;
            resetView.setOnClickListener(null);
            resetView = null;
            cancelView.setOnClickListener(null);
            cancelView = null;
            helpView.setOnClickListener(null);
            helpView = null;
            arrowView.setOnClickListener(null);
            arrowView = null;
            target = null;
        }
    }
}
