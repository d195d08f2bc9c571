/*
 * Shows the libraries registered with DependenceManager as an HTML table in a WebView.
 * onCreateView inflates the layout, looks up the web view and then calls loadDependencies, which
 * builds one row per library with getString and loads the finished page into that view.
 */
package com.realsil.sdk.support.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.realsil.sdk.core.utility.DependenceManager;
import com.realsil.sdk.support.R$id;
import com.realsil.sdk.support.R$layout;
import com.realsil.sdk.support.R$string;
import com.realsil.sdk.support.base.BaseFragment;

import java.util.Collection;
import java.util.Map;

/**
 * Has no state of its own beyond the web view, so the page is rebuilt from DependenceManager each
 * time the view is created.
 */
public class DependenceFragment extends BaseFragment {

    public WebView webView;

    public static DependenceFragment newInstance() {
        DependenceFragment fragment = new DependenceFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public final void loadDependencies() {
        // The map may be null or empty, and then the page is just an empty table rather than an
        // error.
        Map<String, DependenceManager.DependenceLib> dependenceMap = DependenceManager.getInstance().getDependenceLibs();
        StringBuilder sb = new StringBuilder();
        sb.append("<body><table>");
        if (dependenceMap != null && dependenceMap.size() > 0) {
            Collection<DependenceManager.DependenceLib> values = dependenceMap.values();
            for (DependenceManager.DependenceLib dependenceLib : values) {
                // getString formats the resource with the url, the license file path and the
                // artifact Maven id, in that order, so the resource's placeholders must follow the
                // same order; rows appear in the map's value iteration order.
                sb.append(getString(R$string.d, dependenceLib.url, dependenceLib.licenseFilePath, dependenceLib.artifactMavenId));
            }
        }
        sb.append("</table></body>");
        webView.loadData(sb.toString(), "text/html", "utf-8");
    }

    @Override
    public View onCreateView(
            @NonNull
                    LayoutInflater inflater, @Nullable
                    ViewGroup container, @Nullable
                    Bundle savedInstanceState) {
        rootView = inflater.inflate(R$layout.e, container, false);
        // webView has to be assigned before loadDependencies runs, because that method loads into
        // it without a null check.
        webView = rootView.findViewById(R$id.p);

        loadDependencies();
        return rootView;
    }
}
