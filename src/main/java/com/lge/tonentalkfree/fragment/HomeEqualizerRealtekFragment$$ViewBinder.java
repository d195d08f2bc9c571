/*
 * Binds the equalizer fragment's fields to views found by id in a source object, and attaches
 * click listeners that call the fragment's handler methods. bind first creates an InnerUnbinder,
 * then records each clickable view in it. unbind can then null every bound field and remove each
 * listener. Each lookup goes through Finder.findRequiredView, and typed fields also go through
 * castView. ButterKnife raises an error naming the field when an id is absent or the view has the
 * wrong type. The unbinder must be used at most once, since a second unbind throws.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeEqualizerRealtekFragment$$ViewBinder<T extends HomeEqualizerRealtekFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be stored in it as
    // soon as it is found, ready for unbind to clear its listener.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The last argument is a description used only in the error ButterKnife raises when the id is
    // missing from source.
    target.seekBarContainer = (View) finder.findRequiredView(source, R.id.seek_bar_container, "field 'seekBarContainer'");
    target.frequencyText = (View) finder.findRequiredView(source, R.id.frequency_text, "field 'frequencyText'");
    // castView's result type is inferred from the field it is assigned to, so lineChart needs no
    // explicit cast here.
    target.lineChart = finder.castView((View) finder.findRequiredView(source, R.id.line_chart, "field 'lineChart'"), R.id.line_chart, "field 'lineChart'");
    // view is reused for every clickable element, because it must be kept long enough to be stored
    // in the unbinder and to receive its listener.
    view = (View) finder.findRequiredView(source, R.id.meridian1, "field 'meridian1' and method 'meridian1'");
    target.meridian1 = (AppCompatButton) finder.castView(view, R.id.meridian1, "field 'meridian1'");
    // The same view is saved in the unbinder; without this, unbind could not detach the listener
    // that captures target.
    unbinder.meridian1View = view;
    // DebouncingOnClickListener passes clicks to doClick but filters rapid repeats, so a fast
    // double tap does not start the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.meridian1();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.meridian2, "field 'meridian2' and method 'meridian2'");
    target.meridian2 = (AppCompatButton) finder.castView(view, R.id.meridian2, "field 'meridian2'");
    unbinder.meridian2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.meridian2();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.meridian3, "field 'meridian3' and method 'meridian3'");
    target.meridian3 = (AppCompatButton) finder.castView(view, R.id.meridian3, "field 'meridian3'");
    unbinder.meridian3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.meridian3();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.meridian4, "field 'meridian4' and method 'meridian4'");
    target.meridian4 = (AppCompatButton) finder.castView(view, R.id.meridian4, "field 'meridian4'");
    unbinder.meridian4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.meridian4();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.custom1, "field 'custom1' and method 'custom1'");
    target.custom1 = (AppCompatButton) finder.castView(view, R.id.custom1, "field 'custom1'");
    unbinder.custom1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.custom1();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.custom2, "field 'custom2' and method 'custom2'");
    target.custom2 = (AppCompatButton) finder.castView(view, R.id.custom2, "field 'custom2'");
    unbinder.custom2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.custom2();
      }
    });
    target.transparentDim = (View) finder.findRequiredView(source, R.id.transparent_dim, "field 'transparentDim'");
    target.modeContainer = (View) finder.findRequiredView(source, R.id.mode_container, "field 'modeContainer'");
    target.editModeContainer = (View) finder.findRequiredView(source, R.id.edit_mode_container, "field 'editModeContainer'");
    target.loading = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.equalizerTitle = finder.castView((View) finder.findRequiredView(source, R.id.equalizer_title, "field 'equalizerTitle'"), R.id.equalizer_title, "field 'equalizerTitle'");
    target.meridianTitle = finder.castView((View) finder.findRequiredView(source, R.id.meridian_title, "field 'meridianTitle'"), R.id.meridian_title, "field 'meridianTitle'");
    target.customTitle = finder.castView((View) finder.findRequiredView(source, R.id.custom_title, "field 'customTitle'"), R.id.custom_title, "field 'customTitle'");
    target.lowFrequency = finder.castView((View) finder.findRequiredView(source, R.id.low_frequency, "field 'lowFrequency'"), R.id.low_frequency, "field 'lowFrequency'");
    target.midFrequency = finder.castView((View) finder.findRequiredView(source, R.id.mid_frequency, "field 'midFrequency'"), R.id.mid_frequency, "field 'midFrequency'");
    target.highFrequency = finder.castView((View) finder.findRequiredView(source, R.id.high_frequency, "field 'highFrequency'"), R.id.high_frequency, "field 'highFrequency'");
    view = (View) finder.findRequiredView(source, R.id.editAndSave, "field 'editAndSave' and method 'editAndSave'");
    target.editAndSave = (Button) finder.castView(view, R.id.editAndSave, "field 'editAndSave'");
    unbinder.editAndSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAndSave();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.reset, "field 'reset' and method 'reset'");
    target.reset = (Button) finder.castView(view, R.id.reset, "field 'reset'");
    unbinder.resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = (Button) finder.castView(view, R.id.cancel, "field 'cancel'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.help, "field 'help' and method 'help'");
    // help is typed as a plain View, so it is assigned without castView.
    target.help = view;
    unbinder.helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
    // The arrow's click runs expandEqualizer rather than a method sharing the field's name.
    view = (View) finder.findRequiredView(source, R.id.arrow, "field 'arrow' and method 'expandEqualizer'");
    target.arrow = (ImageView) finder.castView(view, R.id.arrow, "field 'arrow'");
    unbinder.arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandEqualizer();
      }
    });
    target.layoutEqualizerMain = (View) finder.findRequiredView(source, R.id.layout_equalizer_main, "field 'layoutEqualizerMain'");
    // The returned unbinder is the only handle able to undo these bindings and listeners.
    return unbinder;
  }

  /**
   * Protected factory so that a subclass binder can supply its own unbinder type for bind to fill.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the bound fragment and the eleven clickable views whose listeners bind installed.
   */
  protected static class InnerUnbinder<T extends HomeEqualizerRealtekFragment> implements Unbinder {
    /**
     * Becomes null at the end of unbind, which marks the bindings as cleared.
     */
    private T target;

    /**
     * Package-private so that bind, in the enclosing class, can store each view directly.
     */
    View meridian1View;

    View meridian2View;

    View meridian3View;

    View meridian4View;

    View custom1View;

    View custom2View;

    View editAndSaveView;

    View resetView;

    View cancelView;

    View helpView;

    View arrowView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A second unbind call fails here instead of dereferencing views that were already nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Every bound field is nulled, so the fragment holds no view references once its view is
      // gone.
      target.seekBarContainer = null;
      target.frequencyText = null;
      target.lineChart = null;
      target.meridian1 = null;
      target.meridian2 = null;
      target.meridian3 = null;
      target.meridian4 = null;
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
      // Removing each listener also drops the anonymous listener, which captures target, from the
      // view.
      meridian1View.setOnClickListener(null);
      meridian1View = null;
      meridian2View.setOnClickListener(null);
      meridian2View = null;
      meridian3View.setOnClickListener(null);
      meridian3View = null;
      meridian4View.setOnClickListener(null);
      meridian4View = null;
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
      // target is cleared last, because the field assignments above still need it.
      target = null;
    }
  }
}
