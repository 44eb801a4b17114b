/*
 * Shows a payment page in a WebView and reports the outcome to the caller as the activity result.
 * onCreate takes the page address from the "url" extra or, when that is empty and "idsSolicitudes"
 * is given, builds it from the endpoints. onPostCreate then configures the WebView and loads the
 * page. The page reports back by calling ActionEpayco on the object exposed as "Android": success
 * returns RESULT_OK and finishes, while an error shows a toast and finishes.
 */
package mirino.library;

import mirino.library.Utils.LogsUtil;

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

public class PagosEpaycoActivity extends MirinoActivity {

    private WebView mWebView;
    public static final String ACTION_OK = "ActionEpaycoOk", ACTION_ERROR = "ActionEpaycoError";
    /**
     * Static, so all instances share it; onCreate sets it and the bridge reads it to get the
     * payment page's host.
     */
    private static String url = "";
    // The page now shown; only a page on the payment page's own host may report the payment's result.
    private volatile String urlActual = "";
    public static final int PAGO_ELECTRONICO = 9988;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pagos_epayco);

        initToolbar(true,true);

        mWebView = findViewById(R.id.mWebView);

        changeStatusColor(R.color.colorPrimaryDark);

        String idsSolicitudes = "";
        if (getIntent().getExtras() != null){
            url = getIntent().getExtras().getString("url", "");
            idsSolicitudes = getIntent().getExtras().getString("idsSolicitudes", "");
        }

        // Only used when no address was passed but request ids were; the address is then built
        // from those ids.
        if(Utilss.isEmpty(url) && !Utilss.isEmpty(idsSolicitudes))
            url = getEndpoints().pagoElectronico(idsSolicitudes);


        LogsUtil.log("urlEpayco", url);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        showLoader();
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach the bridge as window.Android; only methods marked
        // @JavascriptInterface are callable.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.getSettings().setUseWideViewPort(true);
                view.getSettings().setLoadWithOverviewMode(true);
                view.getSettings().setUseWideViewPort(true);

                LogsUtil.log("redirect", url);

                // Returning false makes the WebView load each redirect itself instead of handing
                // it to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated on every page start, so ActionEpayco always compares against the page
                // now loading.
                urlActual = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loader is shown once in onPostCreate and hidden when any load reaches 100
                // percent.
                if (newProgress >= 100) {
                    quitLoader();
                }
            }

        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);

        // Set before loading so a bridge call arriving before the first onPageStarted still sees
        // the start page.
        urlActual = url;
        mWebView.loadUrl(url);

    }

    /**
     * The returned Intent carries no extras, so the caller learns only RESULT_OK.
     */
    private void sendResult(){
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }

    public class WebAppInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        /** Receives the payment result action from the web page */
        @JavascriptInterface
        public void ActionEpayco(String data) {
            LogsUtil.log("ActionEpayco Log", "->" + data);
            // Bridge calls run on a WebView thread rather than the UI thread, which is why
            // urlActual is volatile.
            String host = Uri.parse(url).getHost();
            // The call is ignored if the starting address has no host, or if the current page is
            // on a different host than the starting one.
            if (host == null || !host.equals(Uri.parse(urlActual).getHost())) return;
            // Any string other than the two action constants is ignored.
            switch (data) {

                case ACTION_OK: {
                    sendResult();
                    break;
                }

                case ACTION_ERROR: {
                    showToast("Ha ocurrido un error con la transacci\u00f3n en epayco");
                    finish();
                    break;
                }

            }
        }

    }


}
