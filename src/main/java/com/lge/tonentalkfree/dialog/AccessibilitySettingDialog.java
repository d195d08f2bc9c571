/*
 * Shows a dialog that cannot be cancelled, whose title is either the vibration or the sound
 * notification-setting text, chosen by the flag passed to the constructor. onCreate inflates the
 * layout and binds the views. Callers then subscribe to closeClicks and settingClicks, which stop
 * emitting once the dialog is detached from its window.
 */
package com.lge.tonentalkfree.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;

import java.util.Objects;

public class AccessibilitySettingDialog extends BaseDialog {
    private boolean vibration;

    TextView textViewTitle;
    View close;
    View setting;

    public AccessibilitySettingDialog(Context context, boolean vibration) {
        super(context);
        this.vibration = vibration;
    }

    public Observable<Object> closeClicks() {
        // close is assigned only by ButterKnife.bind in onCreate, so calling this before the
        // dialog is created passes a null view to RxView.
        return RxView.clicks(close).takeUntil(detachEvents());
    }

    public Observable<Object> settingClicks() {
        return RxView.clicks(setting).takeUntil(detachEvents());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both cancel options off, back press and outside touches do not dismiss the dialog,
        // so the caller has to dismiss it when reacting to the click streams.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.dialog_accessibility_setting);
        ButterKnife.bind(this);
        textViewTitle.setText(vibration ? R.string.notification_setting_vibration : R.string.notification_setting_sound);
    }
}
