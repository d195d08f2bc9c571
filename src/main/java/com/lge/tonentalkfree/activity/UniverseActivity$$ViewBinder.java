/*
 * Binds the views of a UniverseActivity to its fields and wires its click handlers, then returns
 * an Unbinder that undoes all of it. bind looks up each view by resource id in source through the
 * Finder, casts it to the field's type and assigns it on the target. Ten clickable views also get
 * a DebouncingOnClickListener that calls one no-argument method on the target, and each of them is
 * recorded on an InnerUnbinder. unbind runs after bind and only once: it detaches those listeners
 * first, then nulls every target field, then drops the target.
 */
package com.lge.tonentalkfree.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * ButterKnife ViewBinder for UniverseActivity; the bound T may be a subclass, since each field and
 * handler is reached through the UniverseActivity type.
 */
public class UniverseActivity$$ViewBinder<T extends UniverseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be recorded on it
    // as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field for that error. Every view here is required.
    target.mainView = finder.findRequiredView(source, R.id.main_view, "field 'mainView'");
    target.viewDimmed = finder.findRequiredView(source, R.id.universe_dimmed, "field 'viewDimmed'");
    View view;
    // A view that is both a field and a click target is looked up once into the shared view
    // variable, then used for the cast, the unbinder slot and the listener.
    view = finder.findRequiredView(source, R.id.universe_toggle_activity, "field 'universeToggle' and method 'onClickUniverseToggle'");
    target.universeToggle = finder.castView(view, R.id.universe_toggle_activity, "field 'universeToggle'");
    // The unbinder keeps its own reference so unbind can remove this listener without going
    // through the target's fields.
    unbinder.toggleView = view;
    // Rapid repeat taps are debounced so onClickUniverseToggle is not run several times for one
    // burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUniverseToggle();
      }
    });
    target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    // Views with no click handler are found and cast in one expression; castView checks the view
    // against the field's declared type, here ImageView.
    target.universeBg = finder.castView(finder.findRequiredView(source, R.id.universe_bg, "field 'universeBg'"), R.id.universe_bg, "field 'universeBg'");
    target.fragmentView = finder.castView(finder.findRequiredView(source, R.id.universe_fragment_view, "field 'fragmentView'"), R.id.universe_fragment_view, "field 'fragmentView'");
    target.earbudImage = finder.castView(finder.findRequiredView(source, R.id.universe_earbud_img, "field 'earbudImage'"), R.id.universe_earbud_img, "field 'earbudImage'");
    target.defaultLine = finder.castView(finder.findRequiredView(source, R.id.universe_line_default, "field 'defaultLine'"), R.id.universe_line_default, "field 'defaultLine'");
    target.connectLine = finder.castView(finder.findRequiredView(source, R.id.universe_line_connect, "field 'connectLine'"), R.id.universe_line_connect, "field 'connectLine'");
    // Main circle: clicking it shows the help page at circle index 0.
    view = finder.findRequiredView(source, R.id.universe_circle_main, "field 'circleMain' and method 'onClickCircleMain'");
    target.circleMain = finder.castView(view, R.id.universe_circle_main, "field 'circleMain'");
    unbinder.circleMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCircleMain();
      }
    });
    target.circleMainContainer = finder.castView(finder.findRequiredView(source, R.id.universe_circle_main_container, "field 'circleMainContainer'"), R.id.universe_circle_main_container, "field 'circleMainContainer'");
    view = finder.findRequiredView(source, R.id.universe_circle_default, "field 'circleDefault' and method 'onClickCircleDefault'");
    target.circleDefault = finder.castView(view, R.id.universe_circle_default, "field 'circleDefault'");
    unbinder.circleDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCircleDefault();
      }
    });
    target.iconMain = finder.castView(finder.findRequiredView(source, R.id.universe_icon_main, "field 'iconMain'"), R.id.universe_icon_main, "field 'iconMain'");
    // Circles 1 to 5 follow the same pattern, each forwarding to its own handler on the target.
    view = finder.findRequiredView(source, R.id.universe_circle_1, "field 'circle1' and method 'onClickCircle1'");
    target.circle1 = finder.castView(view, R.id.universe_circle_1, "field 'circle1'");
    unbinder.circle1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCircle1();
      }
    });
    view = finder.findRequiredView(source, R.id.universe_circle_2, "field 'circle2' and method 'onCLickCircle2'");
    target.circle2 = finder.castView(view, R.id.universe_circle_2, "field 'circle2'");
    unbinder.circle2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickCircle2();
      }
    });
    view = finder.findRequiredView(source, R.id.universe_circle_3, "field 'circle3' and method 'onCLickCircle3'");
    target.circle3 = finder.castView(view, R.id.universe_circle_3, "field 'circle3'");
    unbinder.circle3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickCircle3();
      }
    });
    view = finder.findRequiredView(source, R.id.universe_circle_4, "field 'circle4' and method 'onCLickCircle4'");
    target.circle4 = finder.castView(view, R.id.universe_circle_4, "field 'circle4'");
    unbinder.circle4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickCircle4();
      }
    });
    view = finder.findRequiredView(source, R.id.universe_circle_5, "field 'circle5' and method 'onCLickCircle5'");
    target.circle5 = finder.castView(view, R.id.universe_circle_5, "field 'circle5'");
    unbinder.circle5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickCircle5();
      }
    });
    // Icon views sit inside the circles. The activity gathers them with the circles and progress
    // bars into parallel arrays indexed 0 to 5.
    target.iconCircle1 = finder.castView(finder.findRequiredView(source, R.id.universe_icon_1, "field 'iconCircle1'"), R.id.universe_icon_1, "field 'iconCircle1'");
    target.iconCircle2 = finder.castView(finder.findRequiredView(source, R.id.universe_icon_2, "field 'iconCircle2'"), R.id.universe_icon_2, "field 'iconCircle2'");
    target.iconCircle3 = finder.castView(finder.findRequiredView(source, R.id.universe_icon_3, "field 'iconCircle3'"), R.id.universe_icon_3, "field 'iconCircle3'");
    target.iconCircle4 = finder.castView(finder.findRequiredView(source, R.id.universe_icon_4, "field 'iconCircle4'"), R.id.universe_icon_4, "field 'iconCircle4'");
    target.iconCircle5 = finder.castView(finder.findRequiredView(source, R.id.universe_icon_5, "field 'iconCircle5'"), R.id.universe_icon_5, "field 'iconCircle5'");
    target.infoImg = finder.castView(finder.findRequiredView(source, R.id.universe_info, "field 'infoImg'"), R.id.universe_info, "field 'infoImg'");
    target.universeConnectModeBg = finder.castView(finder.findRequiredView(source, R.id.universe_connect_mode_bg, "field 'universeConnectModeBg'"), R.id.universe_connect_mode_bg, "field 'universeConnectModeBg'");
    target.modelText = finder.castView(finder.findRequiredView(source, R.id.universe_model_text, "field 'modelText'"), R.id.universe_model_text, "field 'modelText'");
    target.progressCircleMain = finder.castView(finder.findRequiredView(source, R.id.universe_circle_main_progress, "field 'progressCircleMain'"), R.id.universe_circle_main_progress, "field 'progressCircleMain'");
    target.progressCircle1 = finder.castView(finder.findRequiredView(source, R.id.universe_circle_1_progress, "field 'progressCircle1'"), R.id.universe_circle_1_progress, "field 'progressCircle1'");
    target.progressCircle2 = finder.castView(finder.findRequiredView(source, R.id.universe_circle_2_progress, "field 'progressCircle2'"), R.id.universe_circle_2_progress, "field 'progressCircle2'");
    target.progressCircle3 = finder.castView(finder.findRequiredView(source, R.id.universe_circle_3_progress, "field 'progressCircle3'"), R.id.universe_circle_3_progress, "field 'progressCircle3'");
    target.progressCircle4 = finder.castView(finder.findRequiredView(source, R.id.universe_circle_4_progress, "field 'progressCircle4'"), R.id.universe_circle_4_progress, "field 'progressCircle4'");
    target.progressCircle5 = finder.castView(finder.findRequiredView(source, R.id.universe_circle_5_progress, "field 'progressCircle5'"), R.id.universe_circle_5_progress, "field 'progressCircle5'");
    // The back button is bound both as backBtn and as the trigger for target.back.
    view = finder.findRequiredView(source, R.id.back, "field 'backBtn' and method 'back'");
    target.backBtn = finder.castView(view, R.id.back, "field 'backBtn'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The whole toggle row is clickable; its handler flips the switch itself and then reports the
    // change.
    view = finder.findRequiredView(source, R.id.universe_toggle_container, "field 'universeToggleContainer' and method 'universeToggleContainer'");
    target.universeToggleContainer = finder.castView(view, R.id.universe_toggle_container, "field 'universeToggleContainer'");
    unbinder.toggleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.universeToggleContainer();
      }
    });
    target.soundNoticeText = finder.castView(finder.findRequiredView(source, R.id.universe_sound_notice_text, "field 'soundNoticeText'"), R.id.universe_sound_notice_text, "field 'soundNoticeText'");
    // The caller must keep this unbinder, because it is the only handle that can release the
    // listeners and view references.
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own InnerUnbinder that records more
   * views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound target plus one reference per clickable view, so unbind can detach every
   * listener it set.
   */
  protected static class InnerUnbinder<T extends UniverseActivity> implements Unbinder {
    /**
     * Non-null while bindings are live; unbind sets it to null, which is what its guard tests.
     */
    private T target;

    /**
     * Each View field below mirrors one listener set in bind; there are ten in all, matching the
     * ten setOnClickListener calls.
     */
    View toggleView;

    View circleMainView;

    View circleDefaultView;

    View circle1View;

    View circle2View;

    View circle3View;

    View circle4View;

    View circle5View;

    View backView;

    View toggleContainerView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
        // A second unbind would dereference the nulled fields, so it is rejected up front.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Each listener is removed before its reference is dropped, so that view no longer holds
        // the anonymous listener that captures the target.
        toggleView.setOnClickListener(null);
        toggleView = null;
        circleMainView.setOnClickListener(null);
        circleMainView = null;
        circleDefaultView.setOnClickListener(null);
        circleDefaultView = null;
        circle1View.setOnClickListener(null);
        circle1View = null;
        circle2View.setOnClickListener(null);
        circle2View = null;
        circle3View.setOnClickListener(null);
        circle3View = null;
        circle4View.setOnClickListener(null);
        circle4View = null;
        circle5View.setOnClickListener(null);
        circle5View = null;
        backView.setOnClickListener(null);
        backView = null;
        toggleContainerView.setOnClickListener(null);
        toggleContainerView = null;
        // Every bound field on the target is nulled. Any code in the activity that touches these
        // views after unbind will therefore hit null.
        target.mainView = null;
        target.viewDimmed = null;
        target.universeToggle = null;
        target.loading = null;
        target.universeBg = null;
        target.fragmentView = null;
        target.earbudImage = null;
        target.defaultLine = null;
        target.connectLine = null;
        target.circleMain = null;
        target.circleMainContainer = null;
        target.circleDefault = null;
        target.iconMain = null;
        target.circle1 = null;
        target.circle2 = null;
        target.circle3 = null;
        target.circle4 = null;
        target.circle5 = null;
        target.iconCircle1 = null;
        target.iconCircle2 = null;
        target.iconCircle3 = null;
        target.iconCircle4 = null;
        target.iconCircle5 = null;
        target.infoImg = null;
        target.universeConnectModeBg = null;
        target.modelText = null;
        target.progressCircleMain = null;
        target.progressCircle1 = null;
        target.progressCircle2 = null;
        target.progressCircle3 = null;
        target.progressCircle4 = null;
        target.progressCircle5 = null;
        target.backBtn = null;
        target.universeToggleContainer = null;
        target.soundNoticeText = null;
        // Clearing the target marks this unbinder as used, so the guard above throws on a repeat
        // call.
        target = null;
    }
  }
}
