/*
 * Wires the equalizer fragment's package-private view fields to views in its inflated layout, and
 * routes clicks on some of those views to the fragment's handler methods. bind resolves each id
 * through the Finder and casts the view to the field's type. For clickable ids it also stores the
 * view in an InnerUnbinder and attaches a DebouncingOnClickListener that calls the matching target
 * method. The returned InnerUnbinder owns those clickable views. Its unbind clears the target's
 * fields, detaches every stored listener and then drops the target, so a second unbind throws.
 * Three ids are bound for clicks only and get no target field: layout_see_more,
 * layout_see_more_dolby_new and layout_dolby_new_head_tracking.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.mikephil.charting.charts.LineChart;
import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeEqualizerGaiaFragment$$ViewBinder<T extends HomeEqualizerGaiaFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded in it as soon as
    // it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Fields typed as plain View need no castView step. Typed fields go through castView, which
    // fails with the same description if the view has a different class.
    target.seekBarContainer = finder.findRequiredView(source, R.id.seek_bar_container, "field 'seekBarContainer'");
    target.frequencyText = finder.findRequiredView(source, R.id.frequency_text, "field 'frequencyText'");
    target.lineChart = finder.castView(finder.findRequiredView(source, R.id.line_chart, "field 'lineChart'"), R.id.line_chart, "field 'lineChart'");
    // One local variable is reused for every clickable view. Each value is copied into the
    // unbinder before the variable is overwritten.
    View view;
    // The description names both the field and the click method, so a missing view reports which
    // two bindings depend on it.
    view = finder.findRequiredView(source, R.id.meridian1, "field 'meridian1' and method 'meridian1'");
    target.meridian1 = finder.castView(view, R.id.meridian1, "field 'meridian1'");
    // Keeping the view in the unbinder is what lets unbind detach this listener later, even after
    // the target's field has been nulled.
    unbinder.meridian1View = view;
    // The debouncing listener drops extra clicks that arrive before it re-enables itself. A quick
    // double tap on a mode button therefore triggers at most one mode request.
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
    // The field is named soundStatge, but the id it is bound to is sound3d.
    target.soundStatge = finder.castView(finder.findRequiredView(source, R.id.sound3d, "field 'soundStatge'"), R.id.sound3d, "field 'soundStatge'");
    // Three ids map to the fields dolby1..dolby3, in this order: dolby_head_tracking, dolby_audio
    // and dolby_head_tracking_dax.
    view = finder.findRequiredView(source, R.id.dolby_head_tracking, "field 'dolby1' and method 'dolby1'");
    target.dolby1 = finder.castView(view, R.id.dolby_head_tracking, "field 'dolby1'");
    unbinder.dolby1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dolby1();
      }
    });
    view = finder.findRequiredView(source, R.id.dolby_audio, "field 'dolby2' and method 'dolby2'");
    target.dolby2 = finder.castView(view, R.id.dolby_audio, "field 'dolby2'");
    unbinder.dolby2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dolby2();
      }
    });
    view = finder.findRequiredView(source, R.id.dolby_head_tracking_dax, "field 'dolby3' and method 'dolby3'");
    target.dolby3 = finder.castView(view, R.id.dolby_head_tracking_dax, "field 'dolby3'");
    unbinder.dolby3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dolby3();
      }
    });
    // These five views are only shown or hidden by the fragment, so they are bound without a click
    // handler.
    target.dolbyContainer = finder.findRequiredView(source, R.id.eq_dolby_container, "field 'dolbyContainer'");
    target.headTrackingDetail = finder.castView(finder.findRequiredView(source, R.id.dolby_head_tracking_dax_detail, "field 'headTrackingDetail'"), R.id.dolby_head_tracking_dax_detail, "field 'headTrackingDetail'");
    target.mimeFalse = finder.findRequiredView(source, R.id.mime_false, "field 'mimeFalse'");
    target.mimeTrue = finder.findRequiredView(source, R.id.mime_true, "field 'mimeTrue'");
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
    target.transparentDim = finder.findRequiredView(source, R.id.transparent_dim, "field 'transparentDim'");
    target.modeContainer = finder.findRequiredView(source, R.id.mode_container, "field 'modeContainer'");
    target.editModeContainer = finder.findRequiredView(source, R.id.edit_mode_container, "field 'editModeContainer'");
    target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.equalizerTitle = finder.castView(finder.findRequiredView(source, R.id.equalizer_title, "field 'equalizerTitle'"), R.id.equalizer_title, "field 'equalizerTitle'");
    target.meridianTitle = finder.castView(finder.findRequiredView(source, R.id.meridian_title, "field 'meridianTitle'"), R.id.meridian_title, "field 'meridianTitle'");
    target.customTitle = finder.castView(finder.findRequiredView(source, R.id.custom_title, "field 'customTitle'"), R.id.custom_title, "field 'customTitle'");
    target.lowFrequency = finder.castView(finder.findRequiredView(source, R.id.low_frequency, "field 'lowFrequency'"), R.id.low_frequency, "field 'lowFrequency'");
    target.midFrequency = finder.castView(finder.findRequiredView(source, R.id.mid_frequency, "field 'midFrequency'"), R.id.mid_frequency, "field 'midFrequency'");
    target.highFrequency = finder.castView(finder.findRequiredView(source, R.id.high_frequency, "field 'highFrequency'"), R.id.high_frequency, "field 'highFrequency'");
    // This single button switches between entering edit mode and saving. The toggling is done by
    // the fragment's editAndSave, not here.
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
    // help is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'help'");
    target.help = view;
    unbinder.helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
    target.layoutDolbyOptimizer = finder.findRequiredView(source, R.id.layout_dolby_optimizer, "field 'layoutDolbyOptimizer'");
    target.seekBarDolbyOptimizer = finder.castView(finder.findRequiredView(source, R.id.seekBar_dolby_optimizer, "field 'seekBarDolbyOptimizer'"), R.id.seekBar_dolby_optimizer, "field 'seekBarDolbyOptimizer'");
    target.textViewDolbyOptimizerValue = finder.castView(finder.findRequiredView(source, R.id.textView_dolby_optimizer_value, "field 'textViewDolbyOptimizerValue'"), R.id.textView_dolby_optimizer_value, "field 'textViewDolbyOptimizerValue'");
    // The arrow id is bound to the field arrow, but its click calls expandEqualizer, not a method
    // named after the field.
    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow' and method 'expandEqualizer'");
    target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
    unbinder.arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandEqualizer();
      }
    });
    target.layoutEqualizerMain = finder.findRequiredView(source, R.id.layout_equalizer_main, "field 'layoutEqualizerMain'");
    target.layoutDolbyNew = finder.findRequiredView(source, R.id.layout_dolby_new, "field 'layoutDolbyNew'");
    target.textViewDolbyNewDescription = finder.castView(finder.findRequiredView(source, R.id.textView_dolby_new_description, "field 'textViewDolbyNewDescription'"), R.id.textView_dolby_new_description, "field 'textViewDolbyNewDescription'");
    target.switchDolbyNewHeadTracking = finder.castView(finder.findRequiredView(source, R.id.switch_dolby_new_head_tracking, "field 'switchDolbyNewHeadTracking'"), R.id.switch_dolby_new_head_tracking, "field 'switchDolbyNewHeadTracking'");
    // The whole row, not the switch inside it, takes the click. switchVirtualSound below is bound
    // only so that the fragment can set its checked state.
    view = finder.findRequiredView(source, R.id.layout_virtual_sound, "field 'layoutVirtualSound' and method 'toggleVirtualSound'");
    target.layoutVirtualSound = view;
    unbinder.layoutVirtualSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleVirtualSound();
      }
    });
    target.switchVirtualSound = finder.castView(finder.findRequiredView(source, R.id.switch_virtual_sound, "field 'switchVirtualSound'"), R.id.switch_virtual_sound, "field 'switchVirtualSound'");
    // This view has no target field. It is looked up only to attach the click, and it stays
    // reachable through the unbinder alone.
    view = finder.findRequiredView(source, R.id.layout_see_more, "method 'goToDolbyAtmosDetail'");
    unbinder.layoutSeeMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToDolbyAtmosDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_see_more_dolby_new, "method 'goToDolbyAtmosDetailNew'");
    unbinder.layoutSeeMoreDolbyNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToDolbyAtmosDetailNew();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_dolby_new_head_tracking, "method 'toggleDolbyHeadTracking'");
    unbinder.layoutDolbyNewHeadTrackingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleDolbyHeadTracking();
      }
    });
    // The caller must keep this unbinder and call unbind when the view is torn down, so that the
    // listeners and field references are released.
    return unbinder;
  }

  /**
   * This is a protected factory, so a subclass can return its own InnerUnbinder subtype that
   * clears extra state.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target plus every view that received a click listener. These are exactly the
   * references that must be released on unbind.
   */
  protected static class InnerUnbinder<T extends HomeEqualizerGaiaFragment> implements Unbinder {
    /**
     * Non-null until unbind runs. After that, a null target means the bindings are already
     * cleared.
     */
    private T target;

    /**
     * There is one field per click-bound id, each named after its id with a View suffix. The
     * fields are package-private so that bind can fill them directly.
     */
    View meridian1View;

    View meridian2View;

    View meridian3View;

    View meridian4View;

    View meridian5View;

    View dolby1View;

    View dolby2View;

    View dolby3View;

    View custom1View;

    View custom2View;

    View editAndSaveView;

    View resetView;

    View cancelView;

    View helpView;

    View arrowView;

    View layoutVirtualSoundView;

    View layoutSeeMoreView;

    View layoutSeeMoreDolbyNewView;

    View layoutDolbyNewHeadTrackingView;

    /**
     * Each clickable view is stored in its field by bind right after the unbinder is built.
     */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against calling unbind twice. The target is set to null at the end of the first
      // call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The fields are cleared before the listeners. A handler that fires afterwards would find
      // the target's fields null.
      unbind(target);
      // The null checks let each view's cleanup run at most once, and setting the field to null
      // drops the unbinder's own reference.
      if (meridian1View != null) {
        meridian1View.setOnClickListener(null);
        meridian1View = null;
      }
      if (meridian2View != null) {
        meridian2View.setOnClickListener(null);
        meridian2View = null;
      }
      if (meridian3View != null) {
        meridian3View.setOnClickListener(null);
        meridian3View = null;
      }
      if (meridian4View != null) {
        meridian4View.setOnClickListener(null);
        meridian4View = null;
      }
      if (meridian5View != null) {
        meridian5View.setOnClickListener(null);
        meridian5View = null;
      }
      if (dolby1View != null) {
        dolby1View.setOnClickListener(null);
        dolby1View = null;
      }
      if (dolby2View != null) {
        dolby2View.setOnClickListener(null);
        dolby2View = null;
      }
      if (dolby3View != null) {
        dolby3View.setOnClickListener(null);
        dolby3View = null;
      }
      if (custom1View != null) {
        custom1View.setOnClickListener(null);
        custom1View = null;
      }
      if (custom2View != null) {
        custom2View.setOnClickListener(null);
        custom2View = null;
      }
      if (editAndSaveView != null) {
        editAndSaveView.setOnClickListener(null);
        editAndSaveView = null;
      }
      if (resetView != null) {
        resetView.setOnClickListener(null);
        resetView = null;
      }
      if (cancelView != null) {
        cancelView.setOnClickListener(null);
        cancelView = null;
      }
      if (helpView != null) {
        helpView.setOnClickListener(null);
        helpView = null;
      }
      if (arrowView != null) {
        arrowView.setOnClickListener(null);
        arrowView = null;
      }
      if (layoutVirtualSoundView != null) {
        layoutVirtualSoundView.setOnClickListener(null);
        layoutVirtualSoundView = null;
      }
      if (layoutSeeMoreView != null) {
        layoutSeeMoreView.setOnClickListener(null);
        layoutSeeMoreView = null;
      }
      if (layoutSeeMoreDolbyNewView != null) {
        layoutSeeMoreDolbyNewView.setOnClickListener(null);
        layoutSeeMoreDolbyNewView = null;
      }
      if (layoutDolbyNewHeadTrackingView != null) {
        layoutDolbyNewHeadTrackingView.setOnClickListener(null);
        layoutDolbyNewHeadTrackingView = null;
      }
      // Clearing the target here makes the guard at the top of this method reject any later call.
      target = null;
    }

    /**
     * Nulls every field that bind assigned, in the same order, including the typed ones that were
     * never stored in this unbinder.
     */
    protected void unbind(T target) {
      target.seekBarContainer = null;
      target.frequencyText = null;
      target.lineChart = null;
      target.meridian1 = null;
      target.meridian2 = null;
      target.meridian3 = null;
      target.meridian4 = null;
      target.meridian5 = null;
      target.soundStatge = null;
      target.dolby1 = null;
      target.dolby2 = null;
      target.dolby3 = null;
      target.dolbyContainer = null;
      target.headTrackingDetail = null;
      target.mimeFalse = null;
      target.mimeTrue = null;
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
      target.layoutDolbyOptimizer = null;
      target.seekBarDolbyOptimizer = null;
      target.textViewDolbyOptimizerValue = null;
      target.arrow = null;
      target.layoutEqualizerMain = null;
      target.layoutDolbyNew = null;
      target.textViewDolbyNewDescription = null;
      target.switchDolbyNewHeadTracking = null;
      target.layoutVirtualSound = null;
      target.switchVirtualSound = null;
    }
  }
}
