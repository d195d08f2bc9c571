/*
 * Shows the fourth connection guide page and adjusts it to the device. On screens under 2000
 * pixels tall the guide image gets a right margin. Korean shows its own image with the help text
 * visible; every other language gets the _eng image with help hidden. The close control clears the
 * how-to-connect preference and posts FINISH_CONNECTION_USER_GUIDE on the RxBus. The help text
 * opens a web page through the host activity.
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

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

import timber.log.Timber;

public class ConnectionTalkGuidePage4Fragment extends BaseFragment {

    ImageView bgSplashGuide3;
    TextView textViewHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_connection_talk_guide_page4, container, false);

        ButterKnife.bind(this, v);

        // Has to run after ButterKnife.bind, because it uses both bound fields.
        setupLayoutByLanguage();

        return v;
    }

    private void setupLayoutByLanguage() {
        String lang = Locale.getDefault().getLanguage();
        Timber.d("setTextViewForSettings - language : " + lang);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // getActivity() is dereferenced here without a check. It relies on the fragment being
        // attached, which holds during onCreateView.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Smaller screens get a fixed right margin on the guide image
        ViewGroup.LayoutParams lp = bgSplashGuide3.getLayoutParams();
        // The threshold is in raw pixels: a 1920-pixel-tall display gets the 23-pixel right
        // margin, while a 2340-pixel one keeps its layout margins. The cast assumes the parent
        // supplies MarginLayoutParams.
        if (displaymetrics.heightPixels < 2000) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 23, 0);
        }

        // Locale.getLanguage() gives a lowercase code such as "ko". Any other code, including an
        // empty one, takes the else branch.
        if (lang != null) {
            if ("ko".equalsIgnoreCase(lang)) {
                bgSplashGuide3.setImageResource(R.drawable.img_splash_guide_plus_04);
                textViewHelp.setVisibility(View.VISIBLE);
            } else {
                bgSplashGuide3.setImageResource(R.drawable.img_splash_guide_plus_04_eng);
                // GONE also frees the help text's layout space, not just hides it.
                textViewHelp.setVisibility(View.GONE);
            }
        }
    }

    void btClose() {
        Timber.d("btClose");
        // The preference is cleared first, then the event goes to the RxBus subscribers for
        // FINISH_CONNECTION_USER_GUIDE.
        Preference.getInstance().setHowToConnect(getContext(), false);
        RxBus.getInstance().postEvent(RxEvent.FINISH_CONNECTION_USER_GUIDE);
    }

    void help() {
        String url = "https://www.support.example/support/solutions?category=CT50019784&subCategory=CT50019836";
        // ACTION_VIEW with an https Uri lets the system choose an app to show the page.
        // startActivityWithIntent casts the host to BaseActivity before starting it.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivityWithIntent(it);
    }
}
