/*
 * Binds LaboratoryActivity's layout views into the activity's fields and attaches click handlers,
 * then undoes both on unbind. bind fills each target field from a required view id. For each
 * clickable view it also stores the view in an InnerUnbinder, so the listener can be removed
 * later. The returned unbinder is the only handle for that teardown. unbind should run once after
 * bind: it nulls every bound field, detaches all nine listeners and rejects any further call.
 */
package com.lge.tonentalkfree.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * Generic over the activity type, so the same binder serves subclasses of LaboratoryActivity;
 * those inherit the package-private fields it writes.
 */
public class LaboratoryActivity$$ViewBinder<T extends LaboratoryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be recorded in it
    // as soon as its listener is attached.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the quoted description when the id is absent from source, so a
    // layout missing any of these ids aborts binding rather than leaving a null field.
    target.mainView = finder.findRequiredView(source, R.id.layout_main, "field 'mainView'");
    // castView converts the found View to the field's declared type. The id and description are
    // passed again only to build the failure message.
    target.stableLatencyMode = finder.castView(finder.findRequiredView(source, R.id.safe_frequency_img, "field 'stableLatencyMode'"), R.id.safe_frequency_img, "field 'stableLatencyMode'");
    target.lowLatencyMode = finder.castView(finder.findRequiredView(source, R.id.low_latency_mode, "field 'lowLatencyMode'"), R.id.low_latency_mode, "field 'lowLatencyMode'");
    target.alwaysUVnanoMode = finder.castView(finder.findRequiredView(source, R.id.always_uvnano_mode, "field 'alwaysUVnanoMode'"), R.id.always_uvnano_mode, "field 'alwaysUVnanoMode'");
    target.ancControlMode = finder.castView(finder.findRequiredView(source, R.id.anc_control_switch, "field 'ancControlMode'"), R.id.anc_control_switch, "field 'ancControlMode'");
    target.whisperMode = finder.castView(finder.findRequiredView(source, R.id.whisper_mode, "field 'whisperMode'"), R.id.whisper_mode, "field 'whisperMode'");
    target.lorvevelContainer = finder.findRequiredView(source, R.id.stable_mode_container, "field 'lorvevelContainer'");
    target.gaiaContainer = finder.findRequiredView(source, R.id.speech_rate_container, "field 'gaiaContainer'");
    target.ancControlContainer = finder.findRequiredView(source, R.id.anc_control_container, "field 'ancControlContainer'");
    // This view is both a field and a click target, so the description names the field and the
    // method. The same View reference is kept in the unbinder next, so its listener can be
    // cleared.
    target.alwaysUVNanoContainer = finder.findRequiredView(source, R.id.always_uvnano_container, "field 'alwaysUVNanoContainer' and method 'alwaysUVnanoModeContainer'");
    unbinder.alwaysUvNanoContainerView = target.alwaysUVNanoContainer;
    unbinder.alwaysUvNanoContainerView
.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alwaysUVnanoModeContainer();
      }
    });
    target.whisperModeContainer = finder.findRequiredView(source, R.id.wisper_container, "field 'whisperModeContainer'");
    target.whisperModeImageView = finder.castView(finder.findRequiredView(source, R.id.whisper_mode_image, "field 'whisperModeImageView'"), R.id.whisper_mode_image, "field 'whisperModeImageView'");
    target.pnwConnectContainer = finder.findRequiredView(source, R.id.pnw_connect_container, "field 'pnwConnectContainer'");
    target.highFrequencyButton = finder.castView(finder.findRequiredView(source, R.id.button_high_frequency, "field 'highFrequencyButton' and method 'highFrequencyContainer'"), R.id.button_high_frequency, "field 'highFrequencyButton'");
    // The cast only widens the button to View for storage; the unbinder holds the same object as
    // the field.
    unbinder.highFrequencyButtonView = (View) target.highFrequencyButton;
    unbinder.highFrequencyButtonView
.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.highFrequencyContainer();
      }
    });
    target.lowDelayButton = finder.castView(finder.findRequiredView(source, R.id.button_low_delay, "field 'lowDelayButton' and method 'lowDelayContainer'"), R.id.button_low_delay, "field 'lowDelayButton'");
    unbinder.lowDelayButtonView = (View) target.lowDelayButton;
    unbinder.lowDelayButtonView
.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lowDelayContainer();
      }
    });
    target.multiplePlayModeContainer = finder.findRequiredView(source, R.id.multiple_play_mode_container, "field 'multiplePlayModeContainer' and method 'multiplePlayModeContainer'");
    unbinder.multiplePlayModeContainerView = target.multiplePlayModeContainer;
    unbinder.multiplePlayModeContainerView
.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.multiplePlayModeContainer();
      }
    });
    target.switchMultiplePlayMode = finder.castView(finder.findRequiredView(source, R.id.switch_multiple_play_mode, "field 'switchMultiplePlayMode'"), R.id.switch_multiple_play_mode, "field 'switchMultiplePlayMode'");
    target.profileContainer = finder.findRequiredView(source, R.id.profile_container, "field 'profileContainer'");
    target.layoutProfileText = finder.castView(finder.findRequiredView(source, R.id.layout_profile_text, "field 'layoutProfileText'"), R.id.layout_profile_text, "field 'layoutProfileText'");
    target.textViewProfileDescription = finder.castView(finder.findRequiredView(source, R.id.textView_profile_description, "field 'textViewProfileDescription'"), R.id.textView_profile_description, "field 'textViewProfileDescription'");
    target.recyclerViewProfile = finder.castView(finder.findRequiredView(source, R.id.recycler_view_profile, "field 'recyclerViewProfile'"), R.id.recycler_view_profile, "field 'recyclerViewProfile'");
    target.profileEditButton = finder.castView(finder.findRequiredView(source, R.id.button_profile_edit, "field 'profileEditButton'"), R.id.button_profile_edit, "field 'profileEditButton'");
    target.labTitle = finder.castView(finder.findRequiredView(source, R.id.lab_title, "field 'labTitle'"), R.id.lab_title, "field 'labTitle'");
    target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    // Method-only bindings: these views are not kept in activity fields, so the unbinder's
    // references are the only ones used to clear their listeners.
    unbinder.backView = finder.findRequiredView(source, R.id.back, "method 'back'");
    unbinder.backView
.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.back();
            }
          });
    unbinder.safeFrequencyContainerView = finder.findRequiredView(source, R.id.safe_frequency_img_container, "method 'safeFrequencyImgContainer'");
    unbinder.safeFrequencyContainerView
.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.safeFrequencyImgContainer();
            }
          });
    unbinder.lowLatencyContainerView = finder.findRequiredView(source, R.id.low_latency_mode_container, "method 'lowLatencyModeContainer'");
    unbinder.lowLatencyContainerView
.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.lowLatencyModeContainer();
            }
          });
    // whisper_mode_container is a different id from wisper_container, which is bound to the
    // whisperModeContainer field above; only this one forwards clicks to whisperModeContainer().
    unbinder.whisperModeContainerView = finder.findRequiredView(source, R.id.whisper_mode_container, "method 'whisperModeContainer'");
    unbinder.whisperModeContainerView
.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.whisperModeContainer();
            }
          });
    // Distinct from anc_control_container, which is bound to the ancControlContainer field; only
    // this id carries the click handler.
    unbinder.ancControlContainerView = finder.findRequiredView(source, R.id.anc_control_mode_switch_container, "method 'ancControlModeSwitchContainer'");
    unbinder.ancControlContainerView
.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.ancControlModeSwitchContainer();
            }
          });
    // The caller must keep this object to call unbind later; no other reference to it is retained
    // here.
    return unbinder;
  }

  /**
   * Overridable factory. The default returns an unbinder that holds the target until unbind.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and every clickable view, so unbind can reverse what bind did.
   */
  protected static class InnerUnbinder<T extends LaboratoryActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private T target;

    View backView;

    View safeFrequencyContainerView;

    View lowLatencyContainerView;

    View alwaysUvNanoContainerView;

    View whisperModeContainerView;

    View ancControlContainerView;

    View highFrequencyButtonView;

    View lowDelayButtonView;

    View multiplePlayModeContainerView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A second unbind throws here instead of failing on the already-nulled views below.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target.mainView = null;
      this.target.stableLatencyMode = null;
      this.target.lowLatencyMode = null;
      this.target.alwaysUVnanoMode = null;
      this.target.ancControlMode = null;
      this.target.whisperMode = null;
      this.target.lorvevelContainer = null;
      this.target.gaiaContainer = null;
      this.target.ancControlContainer = null;
      this.target.alwaysUVNanoContainer = null;
      this.target.whisperModeContainer = null;
      this.target.whisperModeImageView = null;
      this.target.pnwConnectContainer = null;
      this.target.highFrequencyButton = null;
      this.target.lowDelayButton = null;
      this.target.multiplePlayModeContainer = null;
      this.target.switchMultiplePlayMode = null;
      this.target.profileContainer = null;
      this.target.layoutProfileText = null;
      this.target.textViewProfileDescription = null;
      this.target.recyclerViewProfile = null;
      this.target.profileEditButton = null;
      this.target.labTitle = null;
      this.target.loading = null;

      // Listeners are removed before the references are dropped. Each anonymous listener captures
      // target, so a listener left on a view would keep the activity reachable from that view.
      this.backView.setOnClickListener(null);
      this.backView = null;
      this.safeFrequencyContainerView.setOnClickListener(null);
      this.safeFrequencyContainerView = null;
      this.lowLatencyContainerView.setOnClickListener(null);
      this.lowLatencyContainerView = null;
      this.alwaysUvNanoContainerView.setOnClickListener(null);
      this.alwaysUvNanoContainerView = null;
      this.whisperModeContainerView.setOnClickListener(null);
      this.whisperModeContainerView = null;
      this.ancControlContainerView.setOnClickListener(null);
      this.ancControlContainerView = null;
      this.highFrequencyButtonView.setOnClickListener(null);
      this.highFrequencyButtonView = null;
      this.lowDelayButtonView.setOnClickListener(null);
      this.lowDelayButtonView = null;
      this.multiplePlayModeContainerView.setOnClickListener(null);
      this.multiplePlayModeContainerView = null;


      // Cleared last, so the guard at the top rejects any later call.
      this.target = null;
    }
  }
}
