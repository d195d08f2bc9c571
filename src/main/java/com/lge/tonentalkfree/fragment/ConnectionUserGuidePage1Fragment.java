/*
 * Shows the first connection guide page and picks its splash image from the device's default
 * language: Korean gets one drawable, and every other language gets the English variant.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

public class ConnectionUserGuidePage1Fragment extends BaseFragment {

    ImageView bgSplashGuide1;

    private void loadSplashImage() {
        String lang = Locale.getDefault().getLanguage();

        // The check ignores case, so "KO" and "ko" both select the Korean image.
        if (lang != null) {
            if ("ko".equalsIgnoreCase(lang)) {
                bgSplashGuide1.setImageResource(R.drawable.bg_splash_guide_01);
            } else {
                bgSplashGuide1.setImageResource(R.drawable.bg_splash_guide_01_en);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connection_user_guide_page1, container, false);

        // Binding must come before loadSplashImage, which dereferences bgSplashGuide1 and would
        // fail on an unbound field.
        ButterKnife.bind(this, root);

        this.loadSplashImage();

        return root;
    }
}
