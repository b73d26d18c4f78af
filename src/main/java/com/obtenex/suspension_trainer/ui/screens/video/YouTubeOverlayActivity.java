/*
 * Loads the url from the intent's "youtube" extra into a WebView with JavaScript enabled, which
 * web video players need in order to run. The screen has no other state or callbacks; the page
 * itself provides playback.
 */
package com.obtenex.suspension_trainer.ui.screens.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import butterknife.BindView;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.base.ObtenexActivity;

/**
 * Plays an exercise's YouTube video in a web view
 */
public class YouTubeOverlayActivity extends ObtenexActivity {

    @BindView(R.id.youtube_web_view)
    WebView mWebView;

    public static Intent getNewIntent(Context context, String youtube) {
        return new Intent(context, YouTubeOverlayActivity.class).putExtra("youtube", youtube);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_youtube_overlay);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initializeUi() {
        // JavaScript is turned on before loadUrl so the page's player script runs on the first
        // load. The lint suppression covers the warning about enabling it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(getIntent().getStringExtra("youtube"));
    }
}
