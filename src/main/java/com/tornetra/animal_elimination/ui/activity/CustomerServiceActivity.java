/*
 * Shows the customer service H5 page in a WebView that is built in code and used as the whole
 * content view.
 */
package com.tornetra.animal_elimination.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.tornetra.animal_elimination.common.WebUrls;

/**
 * 客服页面
 */
public class CustomerServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this view instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(WebUrls.getCustomerServiceUrl());
    }
}
