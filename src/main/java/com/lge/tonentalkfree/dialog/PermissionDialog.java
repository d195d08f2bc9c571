/*
 * Shows a permission prompt with an optional title, a message, and allow and do-not-allow buttons.
 * onCreate binds the views and fills in the texts. Callers listen to allowClicks and
 * doNotAllowClicks, which end when the dialog detaches, and may relabel the buttons through
 * setButtonTexts. The Dialog's cancel settings are left at their defaults.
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

public class PermissionDialog extends BaseDialog {
    private String title;
    private String message;

    TextView tvTitle;
    TextView tvContent;
    View doNotAllow;
    View allow;

    public PermissionDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    private void bindTexts() {
        tvTitle.setText(title);
        tvContent.setText(message);

        // GONE hides a null or empty title and also removes the space it takes up.
        tvTitle.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
    }

    public Observable<Object> allowClicks() {
        return RxView.clicks(allow).takeUntil(detachEvents());
    }

    public Observable<Object> doNotAllowClicks() {
        return RxView.clicks(doNotAllow).takeUntil(detachEvents());
    }

    /**
     * Casts allow and doNotAllow to TextView, so the layout must use text views for both, and this
     * must run after onCreate has bound them.
     */
    public void setButtonTexts(String allowText, String doNotAllowText) {
        ((TextView) allow).setText(allowText);
        ((TextView) doNotAllow).setText(doNotAllowText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_permission);
        ButterKnife.bind(this);
        bindTexts();
    }
}
