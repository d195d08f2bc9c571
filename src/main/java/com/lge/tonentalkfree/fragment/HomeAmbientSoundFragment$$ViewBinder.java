/*
 * Binds the ambient-sound home fragment's views and click handlers with Butter Knife, and hands
 * back an unbinder that undoes all of it. bind looks up each required view in the source, casts it
 * where the field has a narrower type, and stores it on the target fragment. For the three
 * clickable areas it also attaches a debouncing click listener that calls the fragment's handler
 * method, and records the view in the unbinder. unbind later nulls every field, removes those
 * listeners, and can be called only once.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeAmbientSoundFragment$$ViewBinder<T extends HomeAmbientSoundFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup because each click-bound view is recorded on it as
    // soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If the id is absent from the source, the finder fails, and its message names this
    // description.
    view = finder.findRequiredView(source, R.id.toggle_ambient_sound, "field 'toggleAmbientSound'");
    // The cast narrows to the field's declared widget type; a view of another type fails with the
    // same description.
    target.toggleAmbientSound = finder.castView(view, R.id.toggle_ambient_sound, "field 'toggleAmbientSound'");
    view = finder.findRequiredView(source, R.id.sound_min, "field 'soundMin'");
    target.soundMin = finder.castView(view, R.id.sound_min, "field 'soundMin'");
    view = finder.findRequiredView(source, R.id.sound_max, "field 'soundMax'");
    target.soundMax = finder.castView(view, R.id.sound_max, "field 'soundMax'");
    view = finder.findRequiredView(source, R.id.seek_bar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seek_bar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    // Fields typed as plain View take the found view directly, with no cast.
    target.loading = view;
    view = finder.findRequiredView(source, R.id.conversation_mode_container, "field 'conversationModeConatiner'");
    target.conversationModeConatiner = view;
    view = finder.findRequiredView(source, R.id.listen_radio_btn, "field 'listenRadioBtn'");
    target.listenRadioBtn = view;
    view = finder.findRequiredView(source, R.id.listen_image, "field 'listenImage'");
    target.listenImage = view;
    view = finder.findRequiredView(source, R.id.listen_title_text, "field 'listenTitleText'");
    target.listenTitleText = view;
    view = finder.findRequiredView(source, R.id.listen_body_text, "field 'listenBodyText'");
    target.listenBodyText = finder.castView(view, R.id.listen_body_text, "field 'listenBodyText'");
    view = finder.findRequiredView(source, R.id.conversation_radio_btn, "field 'conversationRadioBtn'");
    target.conversationRadioBtn = view;
    view = finder.findRequiredView(source, R.id.conversation_image, "field 'conversationImage'");
    target.conversationImage = view;
    view = finder.findRequiredView(source, R.id.conversation_title_text, "field 'conversationTitleText'");
    target.conversationTitleText = view;
    view = finder.findRequiredView(source, R.id.conversation_body_text, "field 'conversationBodyText'");
    target.conversationBodyText = finder.castView(view, R.id.conversation_body_text, "field 'conversationBodyText'");
    view = finder.findRequiredView(source, R.id.normal_apt_area, "field 'normalAptArea' and method 'normalAptArea'");
    target.normalAptArea = view;
    // The view is kept on the unbinder so that unbind can detach the listener set below.
    unbinder.normalAptAreaView = view;
    // Butter Knife's debouncing listener drops a repeat click that arrives before the previous
    // click has been handled, so the handler does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.normalAptArea();
      }
    });
    view = finder.findRequiredView(source, R.id.talk_thru_apt_area, "field 'talkThruArea' and method 'talkThruArea'");
    target.talkThruArea = view;
    unbinder.talkThruAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.talkThruArea();
      }
    });
    view = finder.findRequiredView(source, R.id.ambient_seekbar_container, "field 'seekbarContainer'");
    target.seekbarContainer = view;
    view = finder.findRequiredView(source, R.id.ambient_sound_detail, "field 'ambientSoundDetail'");
    target.ambientSoundDetail = finder.castView(view, R.id.ambient_sound_detail, "field 'ambientSoundDetail'");
    // This container is bound only to a click method and has no field on the fragment, so the
    // unbinder is the sole holder of the reference.
    view = finder.findRequiredView(source, R.id.toggle_ambient_sound_container, "method 'toggleAmbientSoundContainer'");
    unbinder.toggleAmbientSoundContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.toggleAmbientSoundContainer();
      }
    });
    return unbinder;
  }

  /**
   * Kept as a separate protected factory so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the click-bound views until unbind clears them; target becoming null
   * marks the bindings as cleared.
   */
  protected static class InnerUnbinder<T extends HomeAmbientSoundFragment> implements Unbinder {
    private T target;

    View normalAptAreaView;

    View talkThruAreaView;

    View toggleAmbientSoundContainerView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A second call fails here, because the first call set target to null at the end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.toggleAmbientSound = null;
      target.soundMin = null;
      target.soundMax = null;
      target.seekBar = null;
      target.loading = null;
      target.conversationModeConatiner = null;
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
      target.seekbarContainer = null;
      target.ambientSoundDetail = null;
      // Removing each listener drops the anonymous listener, which captures the target fragment,
      // so the views stop referencing it.
      normalAptAreaView.setOnClickListener(null);
      normalAptAreaView = null;
      talkThruAreaView.setOnClickListener(null);
      talkThruAreaView = null;
      toggleAmbientSoundContainerView.setOnClickListener(null);
      toggleAmbientSoundContainerView = null;
      target = null;
    }
  }
}
