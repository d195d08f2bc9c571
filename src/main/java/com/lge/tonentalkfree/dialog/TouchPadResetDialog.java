/*
 * Shows a dialog whose cancel and reset views are bound in onCreate and exposed as RxJava click
 * streams. A touch outside it does not dismiss it.
 */
package com.lge.tonentalkfree.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;

import java.util.Objects;

public class TouchPadResetDialog extends BaseDialog {

    View cancel;
    View reset;

    public TouchPadResetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_touch_pad_reset);
        ButterKnife.bind(this);
    }

    /**
     * Both streams need onCreate to have run first, since the views are null before binding. Each
     * stream completes once detachEvents emits.
     */
    public Observable<Object> cancelClicks() {
        return RxView.clicks(cancel).takeUntil(detachEvents());
    }

    public Observable<Object> resetClicks() {
        return RxView.clicks(reset).takeUntil(detachEvents());
    }
}
