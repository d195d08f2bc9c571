/*
 * Connects the find-my-earbud layout to its activity through Butter Knife. bind looks up each
 * required view by id in the source, casts it where the field has a narrower type, and stores it
 * on the target activity. It also attaches debounced click listeners that call the activity's
 * leftSoundPlayStop, rightSoundPlayStop and back methods. It returns an InnerUnbinder holding the
 * three clickable views, so unbind can later detach their listeners and null the activity's
 * fields.
 */
package com.lge.tonentalkfree.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class FindMyEarbudConnectedActivity$$ViewBinder<T extends FindMyEarbudConnectedActivity> implements ViewBinder<T>
{
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source)
    {
        // The unbinder is created first so each clickable view can be recorded on it as soon as it
        // is found, because unbind needs those references to remove the listeners.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView raises an error carrying the quoted description if the id is absent
        // from the layout, and castView converts the found View to the field's declared type.
        target.motionImage = finder.castView(finder.findRequiredView(source, R.id.motion_image, "field 'motionImage'"), R.id.motion_image, "field 'motionImage'");
        target.motionText = finder.castView(finder.findRequiredView(source, R.id.motion_text, "field 'motionText'"), R.id.motion_text, "field 'motionText'");
        View view;
        // The container is both a field and a click target, so it is stored on the activity and on
        // the unbinder; the debouncing listener drops repeat taps that arrive while an earlier one
        // is still being handled.
        view = finder.findRequiredView(source, R.id.left_sound_play_stop_container, "field 'leftSoundPlayStopContainer' and method 'leftSoundPlayStop'");
        target.leftSoundPlayStopContainer = view;
        unbinder.leftSoundPlayStopContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.leftSoundPlayStop();
            }
        });
        target.leftSoundPlayStopIcon = finder.castView(finder.findRequiredView(source, R.id.left_sound_play_stop_icon, "field 'leftSoundPlayStopIcon'"), R.id.left_sound_play_stop_icon, "field 'leftSoundPlayStopIcon'");
        target.leftSoundPlayStopText = finder.castView(finder.findRequiredView(source, R.id.left_sound_play_stop_text, "field 'leftSoundPlayStopText'"), R.id.left_sound_play_stop_text, "field 'leftSoundPlayStopText'");
        view = finder.findRequiredView(source, R.id.right_sound_play_stop_container, "field 'rightSoundPlayStopContainer' and method 'rightSoundPlayStop'");
        target.rightSoundPlayStopContainer = view;
        unbinder.rightSoundPlayStopContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.rightSoundPlayStop();
            }
        });
        target.rightSoundPlayStopIcon = finder.castView(finder.findRequiredView(source, R.id.right_sound_play_stop_icon, "field 'rightSoundPlayStopIcon'"), R.id.right_sound_play_stop_icon, "field 'rightSoundPlayStopIcon'");
        target.rightSoundPlayStopText = finder.castView(finder.findRequiredView(source, R.id.right_sound_play_stop_text, "field 'rightSoundPlayStopText'"), R.id.right_sound_play_stop_text, "field 'rightSoundPlayStopText'");
        target.findMyEarbudTitle = finder.castView(finder.findRequiredView(source, R.id.find_my_earbud_title, "field 'findMyEarbudTitle'"), R.id.find_my_earbud_title, "field 'findMyEarbudTitle'");
        // loading stays a plain View with no cast, since the activity only changes its visibility.
        target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");
        // The back button is bound only for its click, so no activity field receives it and only
        // the unbinder keeps it.
        view = finder.findRequiredView(source, R.id.back, "method 'back'");
        unbinder.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.back();
            }
        });
        return unbinder;
    }

    /**
     * Subclasses can override this to supply their own InnerUnbinder subtype, and bind records the
     * clickable views on whatever instance it returns.
     */
    protected InnerUnbinder<T> createUnbinder(T activity)
    {
        return new InnerUnbinder<T>(activity);
    }

    protected static class InnerUnbinder<T extends FindMyEarbudConnectedActivity> implements Unbinder
    {
        View leftSoundPlayStopContainerView;
        View rightSoundPlayStopContainerView;
        View backView;
        private T target;

        protected InnerUnbinder(T target)
        {
            this.target = target;
        }

        @Override
        public final void unbind()
        {
            // target is nulled at the end of a successful unbind, so a second call reaches this
            // branch and throws instead of touching the views again.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.target.motionImage = null;
                this.target.motionText = null;
                // Listeners are removed before the fields are cleared, so a click arriving after
                // unbinding cannot call into the activity.
                this.leftSoundPlayStopContainerView.setOnClickListener(null);
                this.target.leftSoundPlayStopContainer = null;
                this.target.leftSoundPlayStopIcon = null;
                this.target.leftSoundPlayStopText = null;
                this.rightSoundPlayStopContainerView.setOnClickListener(null);
                this.target.rightSoundPlayStopContainer = null;
                this.target.rightSoundPlayStopIcon = null;
                this.target.rightSoundPlayStopText = null;
                this.target.findMyEarbudTitle = null;
                this.target.loading = null;
                this.backView.setOnClickListener(null);
                this.backView = null;
                this.target = null;
            }
        }
    }

}
