/*
 * Shows a dialog from the software-update layout on a transparent window background. onCreate
 * binds its cancel and update views, and this class attaches no click handling to them.
 */
package com.lge.tonentalkfree.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Objects;

public class SwUpdateDialog extends BaseDialog {

    View cancel;
    View update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_sw_update);
        ButterKnife.bind(this);
    }

    /**
     * The constructor is protected, so only code in this package or a subclass can create the
     * dialog.
     */
    protected SwUpdateDialog(Context context) {
        super(context);
    }
}
