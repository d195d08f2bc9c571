/*
 * Last guide page: it picks its image and the visibility of the help link from the default
 * language, and it narrows the image margin on shorter screens. Its close button hands control to
 * the parent through ConnectionUserGuidePageListener, and its help text opens a support web page
 * in an external viewer.
 */
package com.lge.tonentalkfree.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

import timber.log.Timber;

public class ConnectionUserGuidePage4Fragment extends BaseFragment {

    ImageView bgSplashGuide4;
    TextView textViewHelp;

    void btClose() {
        Timber.d("btClose");

        // The parent fragment must implement ConnectionUserGuidePageListener; its close clears the
        // how-to-connect preference and posts FINISH_CONNECTION_USER_GUIDE.
        ConnectionUserGuidePageListener listener = ((ConnectionUserGuidePageListener) getParentFragment());
        listener.close();
    }

    void help() {
        // ACTION_VIEW with an https Uri lets the system choose a browser; startActivity throws
        // ActivityNotFoundException if no app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/support/solutions?category=CT50019784&subCategory=CT50019836"));
        startActivity(intent);
    }

    private void applyLocalizedLayout() {
        String lang = Locale.getDefault().getLanguage();

        Timber.d("setTextViewForSettings - language : " + lang);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Needs an attached activity, so this must run from onCreateView or later.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int y = displayMetrics.heightPixels;

        // heightPixels is the display height in pixels. For example, 1920 passes this test, and
        // setMargins sets the right margin to 23 and the left, top and bottom margins to 0; 2560
        // keeps the layout's own margins.
        if (y < 2000) {
            // HD, qHD, FHD
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bgSplashGuide4.getLayoutParams();
            layoutParams.setMargins(0, 0, 23, 0);
        }

        // Korean shows the Korean image and the help link; any other language shows the English
        // image and hides the help link with GONE, so the link also takes no space.
        if (lang != null) {
            if ("ko".equalsIgnoreCase(lang)) {
                bgSplashGuide4.setImageResource(R.drawable.bg_splash_guide_04);
                textViewHelp.setVisibility(View.VISIBLE);
            } else {
                bgSplashGuide4.setImageResource(R.drawable.bg_splash_guide_04_en);
                textViewHelp.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connection_user_guide_page4, container, false);

        ButterKnife.bind(this, root);

        // Must follow bind, because applyLocalizedLayout writes to both bound views.
        this.applyLocalizedLayout();

        return root;
    }
}
