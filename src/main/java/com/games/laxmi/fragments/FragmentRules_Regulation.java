/*
 * Shows the TERMS_URL page inside a WebView and tags the screen as 7 in GlobalClass.
 */
package com.games.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.games.laxmi.GlobalClass;
import com.games.laxmi.R;

import static com.games.laxmi.SharedPreference.TERMS_URL;

/**
 * The terms page in a web view.
 */
public class FragmentRules_Regulation extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_rules, container, false);

        ((GlobalClass) getActivity().getApplicationContext()).setFrag(7);

        WebView webView = view.findViewById(R.id.webview);
        // A plain WebViewClient keeps link clicks inside this WebView instead of passing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // Loading starts when the view is created, so each time the view is rebuilt the page loads
        // again.
        webView.loadUrl(TERMS_URL);
        return view;
    }
}
