/*
 * Shows one site page in a WebView. The page's scripts talk back to the DetailsWebViewClient
 * through a JsBridge object. onCreate wires the client, the bridge, the reload button and device
 * request headers, then loads the "url" extra. The two show-progress methods hide the page and
 * reload button, show the spinner, then ask the client to reload either at an offset or plainly. A
 * login change posts a refresh runnable, and getSearchSuffix carries the current page's filters
 * into new searches.
 */
package com.brirolor.focus.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brirolor.focus.R;
import com.brirolor.focus.web.JsBridge;
import com.brirolor.focus.utils.DeviceInfo;
import com.brirolor.focus.utils.QueryParser;

import java.util.List;
import java.util.Map;

public class DetailsActivity extends BaseSearchActivity {

    protected String url;
    protected WebView webView;

    protected RelativeLayout reloadButton;
    protected ImageView reloadButtonImage;
    protected ProgressBar progressBar;
    protected Map<String, String> headers;
    protected DetailsWebViewClient webClient;
    long startTime;

    /**
     * Both variants reset the same views first. They differ only in which client reload is
     * requested.
     */
    final void showProgressAndLoad() {
        webView.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        webClient.reloadWithOffset(webView);
    }

    final void showProgressAndReload() {
        webView.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        webClient.reloadPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.details_activity;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        reloadButton = (RelativeLayout) findViewById(R.id.reload_button);
        reloadButtonImage = (ImageView) findViewById(R.id.reload_button_img);

        webClient = new DetailsWebViewClient(this, webView);
        webView.setWebViewClient(webClient);
        JsBridge jsBridge = new JsBridge(webClient);

        // "HTMLOUT" is the global name page scripts use to call the bridge's pageReady,
        // pageReadyClient and reloadPageAndSetOffset methods.
        webView.addJavascriptInterface(jsBridge, "HTMLOUT");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setVisibility(View.INVISIBLE);

        // Render priority is only set on versions before Jelly Bean MR2, where the setting still
        // has an effect.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        // Headers are kept in a field so later loads can send the same device headers as the first
        // one.
        headers = DeviceInfo.getRequestHeaders(this.getApplicationContext());

        // One listener is shared by the container and its image, so a tap on either triggers the
        // reload.
        DetailsButtonClickListener reloadClick = new DetailsButtonClickListener(this);
        reloadButton.setOnClickListener(reloadClick);
        reloadButtonImage.setOnClickListener(reloadClick);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // Without a "url" extra nothing is loaded, and the page stays blank behind the spinner.
        if (url != null)
            webView.loadUrl(url, headers);

        // Wall-clock start time in milliseconds, taken right after the first load is requested.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onLoginStateChanged() {
        super.onLoginStateChanged();
        // The refresh is posted to the UI thread, because the session callback may run on another
        // thread.
        this.runOnUiThread(new DetailsRefreshRunnable(this));
    }

    @Override
    public String getSearchSuffix() {
        // Returns "" while no page is loaded. Otherwise it carries the first region and industry
        // values of the current page. For example, "...?region=66&industry=5" gives
        // "&region=66&industry=5", and a missing parameter is simply omitted.
        String additionFilterSuffix = "";
        // Also guards calls made before onCreate has assigned the WebView.
        if (webView != null && webView.getUrl() != null) {
            Map<String, List<String>> queryAttributes = QueryParser.parseQuery(webView.getUrl());
            String regionFilter = queryAttributes.containsKey("region")
                    ? queryAttributes.get("region").get(0) : null;
            String industryFilter = queryAttributes.containsKey("industry")
                    ? queryAttributes.get("industry").get(0) : null;
            StringBuilder stringBuilder = new StringBuilder();

            if (regionFilter != null) {
                stringBuilder.append("&region=").append(regionFilter);
            }

            if (industryFilter != null) {
                stringBuilder.append("&industry=").append(industryFilter);
            }

            additionFilterSuffix = stringBuilder.toString();
        }
        return additionFilterSuffix;
    }
}
