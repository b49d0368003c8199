/*
 * Shows the terms page from Api.URL_TERMS in a WebView, with a progress bar until loading
 * finishes. Clicked links are loaded in the same view instead of leaving the app, and the Up
 * button acts as back.
 */
package com.dradalin.driver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dradalin.driver.R;
import com.dradalin.driver.controllers.Api;

public class ActivityTerms extends AppCompatActivity {
  private static final String TAG = "ACS";
  private WebView mWebView;
  private ProgressBar mProgress;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_terms);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mWebView = findViewById(R.id.webview);
    mProgress = findViewById(R.id.progress);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    mProgress.setVisibility(View.VISIBLE);
    mWebView.setWebViewClient(new WebViewClient() {
      // Loading the URL here and returning true keeps navigation inside this WebView.
      public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        Log.i(TAG, "Processing webview url click...");
        view.loadUrl(url);
        return true;
      }
      
      public void onPageFinished(final WebView view, String url) {
        Log.i(TAG, "Finished loading URL: " + url);
        // Nothing shows the bar again, so later link loads run without it.
        mProgress.setVisibility(View.GONE);
      }
    });
    
    mWebView.loadUrl(Api.URL_TERMS);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
