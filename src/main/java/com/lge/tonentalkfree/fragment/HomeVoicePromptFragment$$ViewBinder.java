/*
 * Wires the voice prompt fragment's detail-setting view to its voicePromptDetailSetting method and
 * removes that wiring on unbind. The view is kept in the unbinder so that its listener can be
 * cleared later.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeVoicePromptFragment$$ViewBinder<T extends HomeVoicePromptFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Required lookup: ButterKnife throws if the layout lacks this id, so the click target
        // exists whenever binding succeeds.
        View view = (View) finder.findRequiredView(source, R.id.voice_prompt_detail_setting, "method 'voicePromptDetailSetting'");
        unbinder.view = view;
        // DebouncingOnClickListener drops rapid repeat taps, which keeps a single burst of taps
        // from opening the language dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.voicePromptDetailSetting();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends HomeVoicePromptFragment> implements Unbinder {
        View view;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // Clearing the listener removes the view's reference to the target before both
            // references here are dropped.
            view.setOnClickListener(null);
            view = null;
            target = null;
        }
    }
}
