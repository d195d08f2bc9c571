/*
 * Pairs a string resource id for a button label with the click listener that the button should
 * run.
 */
package com.lge.tonentalkfree.dialog;

import android.view.View;

public class CustomButton {
    public final int labelRes;
    public final View.OnClickListener clickListener;

    public CustomButton(int labelRes, View.OnClickListener clickListener) {
        this.labelRes = labelRes;
        this.clickListener = clickListener;
    }
}
