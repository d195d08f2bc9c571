/*
 * Displays bundled HTML help pages from the app's assets in a WebView under a toolbar. onCreate
 * takes an optional starting page from the intent, accepts it only when isWithinBase confirms it
 * resolves inside the locale's asset folder, and otherwise keeps index.html. Links open in the
 * same web view, the page title replaces the toolbar title, and both the toolbar arrow and the
 * hardware back key step back through web history before leaving. The web history is saved into
 * the instance state and restored on recreation instead of reloading the start page.
 */
package com.realsil.sdk.support.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.lge.sdk.support.R;
import com.lge.sdk.support.base.BaseActivity;
import com.realsil.sdk.support.utilities.LocaleManager;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * {@link HelpActivity} shows an embedded web view with the help content.
 */
public final class HelpActivity extends BaseActivity {

    /**
     * The key used by the intent to pass an URL to be loaded in this activity.
     */
    public static final String KEY_URL = "url";

    public Toolbar toolbar;
    public WebView webView;
    /**
     * Relative to BASE_URL; replaced only by an intent URL that passes isWithinBase.
     */
    public String startUrl = "index.html";
    public boolean loadingFromHistory = false;

    public static final String BASE_URL = "file:///android_asset/html-" + LocaleManager.getLanguage() + "/";

    /**
     * Resolves the URL against BASE_URL, rejects anything that is not a file URI, that carries an
     * authority or that has no path, then requires the normalized path to start with the base
     * path. For language en, ../other/x.html resolves to /android_asset/other/x.html and is
     * rejected, while sub/page.html is accepted; malformed input also returns false.
     */
    private static boolean isWithinBase(String url) {
        try {
            URI base = new URI(BASE_URL);
            URI resolved = base.resolve(url);
            if (!"file".equals(resolved.getScheme()) || resolved.getRawAuthority() != null
                    || resolved.getPath() == null) {
                return false;
            }
            // Rebuilding a URI from the path alone and normalizing it removes any dot segments
            // before the prefix test.
            String path = new URI(null, null, resolved.getPath(), null).normalize().getPath();
            return path != null && path.startsWith(base.getPath());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The toolbar arrow goes back in the web history when possible and only closes the activity
     * once there is no earlier page.
     */
    private void onNavigationClick(View v) {
        if (webView.canGoBack()) {
            loadingFromHistory = false;
            webView.goBack();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        final Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(KEY_URL);
            // keep the default page when no URL inside the help folder was passed
            if (url != null && isWithinBase(url)) {
                this.startUrl = url;
            }
        }
        this.toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_help);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        this.webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // load all links in this web view
                view.loadUrl(url);
                // Returning true tells the web view the host already handled this navigation, so
                // it is not handed to another app.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty or null page title falls back to the generic help string, so the
                // toolbar never shows a blank title.
                if (!TextUtils.isEmpty(title)) {
                    toolbar.setTitle(title);
                } else {
                    toolbar.setTitle(R.string.help);
                }
            }
        });
        // Only a fresh start loads the start page; after recreation the saved web history is
        // restored so the user stays on the page they were viewing.
        if (savedInstanceState == null) {
            webView.loadUrl(BASE_URL + startUrl);
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the toolbar arrow: go back in web history
        // first, otherwise fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate; without it, a rotation would drop the web history
        // and return to the start page.
        webView.saveState(outState);
    }
}
