/*
 * Loads a festival activity's web page in a WebView with JavaScript on and titles the screen after
 * the activity. The back key steps back through the page history before it closes the screen.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.FestivalActive;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

/**
 * Shows the page of the FestivalActive passed as the "active" extra, with its title.
 */
public class FestivalActiveActivity extends NavigationActivity {
    @ViewInject(R.id.webView)
    private WebView webView;

    @OnClick(R.id.backLy)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival_active);
        // The extra may be absent; the title then stays as it was and nothing is loaded, so the
        // page stays blank.
        FestivalActive active = (FestivalActive) getIntent().getSerializableExtra("active");
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen, not in the browser.
        webView.setWebViewClient(new WebViewClient());
        if (active != null) {
            titleTv.setText(active.getTitle());
            webView.loadUrl(active.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first: load A, follow links to B and C, then back
        // shows B, back shows A, and a third back closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
