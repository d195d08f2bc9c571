/*
 * A base screen with a data-bound layout holding a title and a back button. Subclasses set the
 * title through setTitle and may set backClickListener to replace the default back behaviour. The
 * on-screen button and the system back key both go through onBackPressed, so one listener covers
 * both.
 */
package com.lge.tonentalkfree.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.databinding.ActivityNormalBinding;
import com.lge.tonentalkplus.tonentalkfree.R;

public class SubActivity extends DeviceActivity {
    ActivityNormalBinding binding = null;

    protected View.OnClickListener backClickListener = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_normal);
        binding.back.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void setTitle(int titleId) {
        // binding is null before onCreate sets it and after onDestroy clears it, so titles set at
        // those times are dropped.
        if (binding != null) {
            binding.titleText.setText(titleId);
            binding.titleText.setContentDescription(getString(titleId) + ", " + getString(R.string.title) + " " + "1");
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (binding != null) {
            binding.titleText.setText(title);
            // An empty title updates the text but leaves the previous content description in
            // place.
            if (title.length() > 0) {
                binding.titleText.setContentDescription(title + ", " + getString(R.string.title) + " " + "1");
            }
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (backClickListener != null && binding != null) {
            backClickListener.onClick(binding.back);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        binding.unbind();
        binding = null;
        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        return "SubActivity";
    }
}
