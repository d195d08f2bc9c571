/*
 * Binds the noise control fragment's layout views to its package-private fields and routes taps on
 * nine of those views to the fragment's handler methods. bind looks up each view by resource id
 * through the Finder, and casts it with castView where the field is narrower than View. Each view
 * that gets a click listener is also kept in an InnerUnbinder, which bind returns. unbind must
 * come after bind and may run only once. It nulls the fragment's fields, detaches the nine
 * listeners through the saved views and finally drops its own target.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * The type parameter is bounded by the fragment, so one binder serves the fragment and any
 * subclass. Fields are assigned directly, so they must stay non-private in this package.
 */
public class HomeNoiseCancellingFragment$$ViewBinder<T extends com.lge.tonentalkfree.fragment.HomeNoiseCancellingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as soon as it is
    // found. createUnbinder is protected so a subclass binder can supply its own unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null when the id is missing from source. The
    // description string goes into that failure message and names both the field and the method
    // bound to this view.
    view = finder.findRequiredView(source, R.id.noise_cancelling, "field 'noiseCancelling' and method 'noiseCancelling'");
    target.noiseCancelling = view;
    // Kept in the unbinder so unbind can still reach this view to clear its listener after
    // target.noiseCancelling has been set to null.
    unbinder.noiseCancellingView = view;
    // Each tap on this view ends in target.noiseCancelling(). The Butter Knife debouncing base
    // class suppresses repeat clicks in quick succession before doClick runs, and the fragment
    // adds its own 800 ms guard on top of that for the three mode buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noiseCancelling();
      }
    });
    // castView converts the found View to the field's declared type, here TextView, so a layout
    // whose element does not match the field type fails during binding instead of at a later use.
    target.tvNoiseCancellingRegular = finder.castView((View) finder.findRequiredView(source, R.id.tv_noise_cancelling_regular, "field 'tvNoiseCancellingRegular'"), R.id.tv_noise_cancelling_regular, "field 'tvNoiseCancellingRegular'");
    target.tvNoiseCancellingBold = finder.castView((View) finder.findRequiredView(source, R.id.tv_noise_cancelling_bold, "field 'tvNoiseCancellingBold'"), R.id.tv_noise_cancelling_bold, "field 'tvNoiseCancellingBold'");
    view = finder.findRequiredView(source, R.id.off, "field 'off' and method 'off'");
    target.off = view;
    unbinder.offView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.off();
      }
    });
    target.tvOffRegular = finder.castView((View) finder.findRequiredView(source, R.id.tv_off_regular, "field 'tvOffRegular'"), R.id.tv_off_regular, "field 'tvOffRegular'");
    target.tvOffBold = finder.castView((View) finder.findRequiredView(source, R.id.tv_off_bold, "field 'tvOffBold'"), R.id.tv_off_bold, "field 'tvOffBold'");
    view = finder.findRequiredView(source, R.id.ambient_sound, "field 'ambientSound' and method 'ambientSound'");
    target.ambientSound = view;
    unbinder.ambientSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ambientSound();
      }
    });
    target.tvAmbientSoundRegular = finder.castView((View) finder.findRequiredView(source, R.id.tv_ambient_sound_regular, "field 'tvAmbientSoundRegular'"), R.id.tv_ambient_sound_regular, "field 'tvAmbientSoundRegular'");
    target.tvAmbientSoundBold = finder.castView((View) finder.findRequiredView(source, R.id.tv_ambient_sound_bold, "field 'tvAmbientSoundBold'"), R.id.tv_ambient_sound_bold, "field 'tvAmbientSoundBold'");
    // loading stays a plain View. The fragment only changes its visibility and reads that
    // visibility as a busy flag before sending strength changes.
    target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.immersiveBtn = finder.castView((View) finder.findRequiredView(source, R.id.immersive_btn, "field 'immersiveBtn'"), R.id.immersive_btn, "field 'immersiveBtn'");
    target.naturalBtn = finder.castView((View) finder.findRequiredView(source, R.id.natural_btn, "field 'naturalBtn'"), R.id.natural_btn, "field 'naturalBtn'");
    target.autoBtn = finder.castView((View) finder.findRequiredView(source, R.id.auto_btn, "field 'autoBtn'"), R.id.auto_btn, "field 'autoBtn'");
    target.noiseCancellingContainer = finder.findRequiredView(source, R.id.noise_cancelling_mode_container, "field 'noiseCancellingContainer'");
    // The field name and the handler name differ here. The view fills
    // noiseCancellingAutoContainer, while taps call AncAuto.
    view = finder.findRequiredView(source, R.id.noise_cancelling_auto_area, "field 'noiseCancellingAutoContainer' and method 'AncAuto'");
    target.noiseCancellingAutoContainer = view;
    unbinder.noiseCancellingAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AncAuto();
      }
    });
    target.layoutAmbientSoundParameter = finder.findRequiredView(source, R.id.layout_ambient_sound_parameter, "field 'layoutAmbientSoundParameter'");
    target.conversationModeConatiner = finder.findRequiredView(source, R.id.conversation_mode_container, "field 'conversationModeConatiner'");
    target.newAmbientSoundContainer = finder.findRequiredView(source, R.id.new_ambient_sound_container, "field 'newAmbientSoundContainer'");
    target.listenRadioBtn = finder.findRequiredView(source, R.id.listen_radio_btn, "field 'listenRadioBtn'");
    target.listenImage = finder.findRequiredView(source, R.id.listen_image, "field 'listenImage'");
    target.listenTitleText = finder.castView((View) finder.findRequiredView(source, R.id.listen_title_text, "field 'listenTitleText'"), R.id.listen_title_text, "field 'listenTitleText'");
    target.listenBodyText = finder.castView((View) finder.findRequiredView(source, R.id.listen_body_text, "field 'listenBodyText'"), R.id.listen_body_text, "field 'listenBodyText'");
    target.conversationRadioBtn = finder.findRequiredView(source, R.id.conversation_radio_btn, "field 'conversationRadioBtn'");
    target.conversationImage = finder.findRequiredView(source, R.id.conversation_image, "field 'conversationImage'");
    target.conversationTitleText = finder.castView((View) finder.findRequiredView(source, R.id.conversation_title_text, "field 'conversationTitleText'"), R.id.conversation_title_text, "field 'conversationTitleText'");
    target.conversationBodyText = finder.castView((View) finder.findRequiredView(source, R.id.conversation_body_text, "field 'conversationBodyText'"), R.id.conversation_body_text, "field 'conversationBodyText'");
    view = finder.findRequiredView(source, R.id.normal_apt_area, "field 'normalAptArea' and method 'normalAptArea'");
    target.normalAptArea = view;
    unbinder.normalAptAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.normalAptArea();
      }
    });
    view = finder.findRequiredView(source, R.id.talk_thru_apt_area, "field 'talkThruArea' and method 'talkThruArea'");
    target.talkThruArea = view;
    unbinder.talkThruAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.talkThruArea();
      }
    });
    target.noiseCanelingTitle = finder.castView((View) finder.findRequiredView(source, R.id.home_noise_canceling_title, "field 'noiseCanelingTitle'"), R.id.home_noise_canceling_title, "field 'noiseCanelingTitle'");
    target.noiseCanelingDetail = finder.castView((View) finder.findRequiredView(source, R.id.home_noise_canceling_detail, "field 'noiseCanelingDetail'"), R.id.home_noise_canceling_detail, "field 'noiseCanelingDetail'");
    target.imageViewNoiseCancelling = finder.castView((View) finder.findRequiredView(source, R.id.imageView_noise_cancelling, "field 'imageViewNoiseCancelling'"), R.id.imageView_noise_cancelling, "field 'imageViewNoiseCancelling'");
    target.imageViewOff = finder.castView((View) finder.findRequiredView(source, R.id.imageView_off, "field 'imageViewOff'"), R.id.imageView_off, "field 'imageViewOff'");
    target.imageViewAmbientSound = finder.castView((View) finder.findRequiredView(source, R.id.imageView_ambient_sound, "field 'imageViewAmbientSound'"), R.id.imageView_ambient_sound, "field 'imageViewAmbientSound'");
    // arrow is both a typed field, cast to ImageView, and a click target. The unbinder keeps the
    // uncast view because it only needs setOnClickListener on it.
    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow' and method 'expandNoiseCancelling'");
    target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
    unbinder.arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandNoiseCancelling();
      }
    });
    target.layoutNoiseCancellingMain = finder.findRequiredView(source, R.id.layout_noise_cancelling_main, "field 'layoutNoiseCancellingMain'");
    // Cast to RecyclerView so the fragment can set a layout manager and adapter on it. The lookup
    // is unconditional, so the layout must contain this id even for devices that never use the
    // list.
    target.recyclerViewNewAmbientSound = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view_new_ambient_sound, "field 'recyclerViewNewAmbientSound'"), R.id.recycler_view_new_ambient_sound, "field 'recyclerViewNewAmbientSound'");
    // This view and the next one have click handlers but no fragment field, so the unbinder's
    // reference is the only one kept for them.
    view = finder.findRequiredView(source, R.id.noise_cancelling_immersive_area, "method 'AncHigh'");
    unbinder.immersiveAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AncHigh();
      }
    });
    view = finder.findRequiredView(source, R.id.noise_cancelling_natural_area, "method 'AncLow'");
    unbinder.naturalAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AncLow();
      }
    });
    // The caller keeps this object and calls unbind when the views are torn down. Until then the
    // fragment fields and listeners stay in place.
    return unbinder;
  }

  /**
   * The default simply wraps target. Overriding it is the only way to change what bind returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound fragment plus every view that received a click listener. bind fills the
   * package-private view fields directly.
   */
  protected static class InnerUnbinder<T extends com.lge.tonentalkfree.fragment.HomeNoiseCancellingFragment> implements Unbinder {
    /**
     * Non-null from construction until the end of unbind, where null becomes the marker for
     * bindings already cleared.
     */
    private T target;

    View noiseCancellingView;

    View offView;

    View ambientSoundView;

    View noiseCancellingAutoView;

    View normalAptAreaView;

    View talkThruAreaView;

    View arrowView;

    View immersiveAreaView;

    View naturalAreaView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A second call throws IllegalStateException because the first call sets target to null as
      // its last step.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Clears exactly the set of fields that bind assigned, including views that were bound only
      // as fields and never as click targets.
      target.noiseCancelling = null;
      target.tvNoiseCancellingRegular = null;
      target.tvNoiseCancellingBold = null;
      target.off = null;
      target.tvOffRegular = null;
      target.tvOffBold = null;
      target.ambientSound = null;
      target.tvAmbientSoundRegular = null;
      target.tvAmbientSoundBold = null;
      target.loading = null;
      target.immersiveBtn = null;
      target.naturalBtn = null;
      target.autoBtn = null;
      target.noiseCancellingContainer = null;
      target.noiseCancellingAutoContainer = null;
      target.layoutAmbientSoundParameter = null;
      target.conversationModeConatiner = null;
      target.newAmbientSoundContainer = null;
      target.listenRadioBtn = null;
      target.listenImage = null;
      target.listenTitleText = null;
      target.listenBodyText = null;
      target.conversationRadioBtn = null;
      target.conversationImage = null;
      target.conversationTitleText = null;
      target.conversationBodyText = null;
      target.normalAptArea = null;
      target.talkThruArea = null;
      target.noiseCanelingTitle = null;
      target.noiseCanelingDetail = null;
      target.imageViewNoiseCancelling = null;
      target.imageViewOff = null;
      target.imageViewAmbientSound = null;
      target.arrow = null;
      target.layoutNoiseCancellingMain = null;
      target.recyclerViewNewAmbientSound = null;

      // Listeners are removed through the saved views, not through the target fields. Those fields
      // were nulled above, and two click areas never had a field on the target at all.
      noiseCancellingView.setOnClickListener(null);
      noiseCancellingView = null;
      offView.setOnClickListener(null);
      offView = null;
      ambientSoundView.setOnClickListener(null);
      ambientSoundView = null;
      noiseCancellingAutoView.setOnClickListener(null);
      noiseCancellingAutoView = null;
      normalAptAreaView.setOnClickListener(null);
      normalAptAreaView = null;
      talkThruAreaView.setOnClickListener(null);
      talkThruAreaView = null;
      arrowView.setOnClickListener(null);
      arrowView = null;
      immersiveAreaView.setOnClickListener(null);
      immersiveAreaView = null;
      naturalAreaView.setOnClickListener(null);
      naturalAreaView = null;

      // Done last, so a failure while clearing earlier references leaves target set and the null
      // check above still passes.
      target = null;
    }
  }
}
