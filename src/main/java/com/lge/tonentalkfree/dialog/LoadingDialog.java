/*
 * Shows a loading dialog with an optional message, without dimming the screen behind it. The
 * constructor flag decides whether back press cancels it, while onCreate turns off cancelling by
 * outside touches.
 */
package com.lge.tonentalkfree.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

public class LoadingDialog extends BaseDialog {
    private String message;
    private boolean cancelable;

    TextView messageView;

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);

        setContentView(R.layout.dialog_loading);
        ButterKnife.bind(this);
        // A null or empty message leaves the message view as the layout defines it; the view is
        // made visible only when there is text to show.
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }
}
