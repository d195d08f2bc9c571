/*
 * Inflates and binds the second connection guide page, whose layout is shown with no
 * language-dependent image swap.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionUserGuidePage2Fragment extends BaseFragment {

    private void loadSplashImage() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view to its container itself.
        View root = inflater.inflate(R.layout.fragment_connection_user_guide_page2, container, false);

        ButterKnife.bind(this, root);
        this.loadSplashImage();

        return root;
    }
}
