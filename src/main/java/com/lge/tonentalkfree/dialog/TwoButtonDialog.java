/*
 * Shows a non-cancelable dialog built with data binding from a title, a message and up to two
 * optional buttons, each given as a label resource and a click listener. The constructor only
 * stores these values. onCreate inflates the layout, installs it and calls updateViews to copy the
 * values into the views.
 */
package com.lge.tonentalkfree.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.databinding.DialogTwoButtonBinding;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Objects;

public class TwoButtonDialog extends BaseDialog {

    DialogTwoButtonBinding binding;
    private final String title;
    private final String message;
    private final CustomButton firstButton;
    private final CustomButton secondButton;

    public TwoButtonDialog(Context context, String title, String message, CustomButton firstButton, CustomButton secondButton) {
        super(context);
        this.title = title;
        this.message = message;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The layout is inflated with no parent because setContentView attaches the root. The
        // binding is kept so updateViews can reach the views.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_two_button, null, false);
        setContentView(binding.getRoot());
        updateViews();
    }

    private void updateViews() {
        if (binding != null) {
            // A null or empty title leaves the title view with whatever visibility the layout
            // gives it.
            if (!TextUtils.isEmpty(title)) {
                binding.textViewTitle.setVisibility(View.VISIBLE);
                binding.textViewTitle.setText(title);
            }
            binding.textViewContent.setText(message);

            // A null button leaves its text view with the layout's text and no listener. Because
            // the dialog cannot be cancelled, the supplied listeners are what has to dismiss it.
            if (firstButton != null) {
                binding.textViewPositive.setText(firstButton.labelRes);
                binding.textViewPositive.setOnClickListener(firstButton.clickListener);
            }
            if (secondButton != null) {
                binding.textViewNegative.setText(secondButton.labelRes);
                binding.textViewNegative.setOnClickListener(secondButton.clickListener);
            }
        }
    }
}
