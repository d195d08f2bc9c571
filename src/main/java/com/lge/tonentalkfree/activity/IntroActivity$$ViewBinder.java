/*
 * Binds IntroActivity's layout views to its fields by resource id and routes clicks on three
 * buttons to activity methods. bind finds each required view through the Finder, casts it into the
 * matching target field, and hands the clickable views to an InnerUnbinder. InnerUnbinder later
 * detaches those listeners and nulls every bound field. unbind works once; a second call throws.
 */
package com.lge.tonentalkfree.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class IntroActivity$$ViewBinder<T extends IntroActivity> implements ViewBinder<T> {
	@Override public Unbinder bind(Finder finder, final T target, Object source) {
		// Kept as a protected factory so a subclass can supply its own InnerUnbinder; bind still
		// fills the same three view slots on it.
		InnerUnbinder<T> unbinder = createUnbinder(target);
		target.scrollView = finder.castView(
				(View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"),
				R.id.scrollView, "field 'scrollView'");

		// The description names both the field and the click method, so a missing view reports
		// both in its error.
		View findMybutton = (View) finder.findRequiredView(source, R.id.bt_find_my_earbud, "field 'findMyButton' and method 'findMyEarbud'");
		target.findMyButton = finder.castView(findMybutton, R.id.bt_find_my_earbud, "field 'findMyButton'");
		// Keeping the raw view here is what lets unbind remove the listener later; the listener
		// closes over target, so it would otherwise keep the activity reachable.
		unbinder.findMyButtonView = findMybutton;
		findMybutton.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.findMyEarbud();
			}
		});		

		View btSetting = (View) finder.findRequiredView(source, R.id.bt_setting, "field 'btSettingButton' and method 'btSetting'");
		target.btSettingButton = finder.castView(btSetting, R.id.bt_setting, "field 'btSettingButton'");
		unbinder.btSettingView = btSetting;
		btSetting.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.btSetting();
			}
		});

		View btSettingToneNTalk = (View) finder.findRequiredView(source, R.id.bt_setting_tonentalk, "field 'btSettingToneNTalkButton' and method 'btSettingToneNTalk'");
		target.btSettingToneNTalkButton = finder.castView(btSettingToneNTalk, R.id.bt_setting_tonentalk, "field 'btSettingToneNTalkButton'");
		unbinder.btSettingToneNTalkView = btSettingToneNTalk;
		btSettingToneNTalk.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.btSettingToneNTalk();
			}
		});		

		// The image and text fields get no listener, so the unbinder keeps no view for them and
		// only nulls the target field.
		target.toneFreeText1 = finder.castView(
				(View) finder.findRequiredView(source, R.id.tone_free_text1, "field 'toneFreeText1'"),
				R.id.tone_free_text1, "field 'toneFreeText1'");

		target.toneFreeText2 = finder.castView(
				(View) finder.findRequiredView(source, R.id.tone_free_text2, "field 'toneFreeText2'"),
				R.id.tone_free_text2, "field 'toneFreeText2'");
		return unbinder;
	}

	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<>(target);
	}

	protected static class InnerUnbinder<T extends IntroActivity> implements Unbinder {
		private T target;

		View findMyButtonView;
		View btSettingView;
		View btSettingToneNTalkView;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override
		public void unbind() {
		  // target doubles as the "still bound" marker: it is nulled as the last step, so any
		  // repeat call fails here before touching the now-null view slots.
		  if (target == null) throw new IllegalStateException("Bindings already cleared.");
		  findMyButtonView.setOnClickListener(null);
		  findMyButtonView = null;
		  btSettingView.setOnClickListener(null);
		  btSettingView = null;
		  btSettingToneNTalkView.setOnClickListener(null);
		  btSettingToneNTalkView = null;
		  target.scrollView = null;
		  target.findMyButton = null;
		  target.btSettingButton = null;
		  target.btSettingToneNTalkButton = null;
		  target.toneFreeText1 = null;
		  target.toneFreeText2 = null;
		  target = null;
		}
	}
}
