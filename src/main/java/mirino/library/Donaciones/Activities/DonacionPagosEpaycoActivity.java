/*
 * Hosts a payment page in a WebView and reports the outcome to the caller. onCreate builds the
 * start URL from the "id" extra. onPostCreate configures the WebView, registers a JavaScript
 * bridge named "Android" and loads that URL. The WebViewClient keeps loadedPageUrl current, and
 * the bridge's ActionEpayco acts on a result only while that page has the same scheme, host and
 * port as the start URL. An OK result finishes with RESULT_OK; an error result shows a toast and
 * finishes without setting a result.
 */
package mirino.library.Donaciones.Activities;

import mirino.library.MirinoActivity;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DonacionPagosEpaycoActivity extends MirinoActivity {

    public static final String ACTION_OK = "ActionEpaycoOk";
    public static final String ACTION_ERROR = "ActionEpaycoError";
    public static final int PAGO_ELECTRONICO = 44321;

    private WebView mWebView;

    private String url = "";

    /**
     * Volatile because WebViewClient callbacks write it on the UI thread, while WebView calls the
     * JavascriptInterface method, which reads it, on a background thread.
     */
    private volatile String loadedPageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagos_epayco);

        initToolbar(true, true);

        mWebView = (WebView) findViewById(R.id.mWebView);

        changeStatusColor(R.color.colorPrimaryDark);

        // With no extras, an empty id is passed to setDotizacionPago.
        String id = getIntent().getExtras() != null ? getIntent().getExtras().getString("id", "") : "";

        url = getEndpoints().setDotizacionPago(id);

        LogsUtil.log("urlEpayco", url);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showLoader();

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        mWebView.setWebViewClient(new WebViewClient() {

            // Returning false lets this WebView follow redirects itself instead of handing them to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.getSettings().setUseWideViewPort(true);
                view.getSettings().setLoadWithOverviewMode(true);
                view.getSettings().setUseWideViewPort(true);
                LogsUtil.log("redirect", url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated as soon as navigation starts, so a bridge call made during loading is
                // checked against the new page rather than the previous one.
                loadedPageUrl = url;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Prefers view.getUrl(), which reflects the page actually shown after redirects,
                // and falls back to the callback's url.
                loadedPageUrl = view.getUrl() != null ? view.getUrl() : url;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the loader shown in onPostCreate once loading reports complete.
                if (newProgress >= 100) {
                        quitLoader();
                }
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The later call wins, leaving the plugin state at ON.
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.loadUrl(url);
    }

    /**
     * Exposed to page scripts as the "Android" object; its method works through the enclosing
     * activity rather than mContext.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void ActionEpayco(String ActionResult) {
            // Ignores null results and calls made while the current page's origin differs from the
            // start URL's, so pages on other sites reached by navigation cannot close the screen.
            // Unknown action strings match no case and do nothing.
            if (ActionResult == null || !isPaymentOrigin(loadedPageUrl)) {
                return;
            }
            switch (ActionResult)
            {
                case ACTION_OK:
                    sendResult();
                    break;
                case ACTION_ERROR:
                    showToast("Ha ocurrido un error con la transacción en epayco");
                    finish();
                    break;
            }
        }
    }

    /**
     * Compares scheme and host case-insensitively, and port exactly. Uri.getPort returns -1 when
     * no port is written, so two URLs on the same host with no port and only different paths
     * match. A different scheme, or an explicit port that differs, does not match.
     */
    private boolean isPaymentOrigin(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri start = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);
        return start.getScheme() != null && start.getScheme().equalsIgnoreCase(page.getScheme())
                && start.getHost() != null && start.getHost().equalsIgnoreCase(page.getHost())
                && start.getPort() == page.getPort();
    }

    /**
     * The intent carries no extras; the caller learns only that the payment succeeded, from
     * RESULT_OK.
     */
    private void sendResult() {
        Intent mI = new Intent();
        setResult(Activity.RESULT_OK, mI);
        finish();
    }
}
