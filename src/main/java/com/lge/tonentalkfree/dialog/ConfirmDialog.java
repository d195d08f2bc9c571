/*
 * Shows a single-button message dialog with an optional title that cannot be cancelled. onCreate
 * binds the views and then fills in the texts from the constructor arguments. Callers listen to
 * confirmClicks, whose stream completes once the dialog detaches from its window.
 */
package com.lge.tonentalkfree.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;

import java.util.Objects;

public class ConfirmDialog extends BaseDialog {
    private String title;
    private String message;

    TextView tvTitle;
    TextView tvContent;
    View confirm;

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    private void updateTexts() {
        // For a null or empty title, the title view is left untouched and keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        // The message is set whether or not it is empty.
        tvContent.setText(message);
    }

    /**
     * confirm is assigned only by binding in onCreate, so this must be called after the dialog has
     * been created.
     */
    public Observable<Object> confirmClicks() {
        return RxView.clicks(confirm).takeUntil(detachEvents());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.dialog_confirm);
        ButterKnife.bind(this);
        updateTexts();
    }
}
