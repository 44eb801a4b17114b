/*
 * Displays a web page in an embedded WebView with a loading indicator. onCreate inflates the
 * layout, sets up the toolbar, reads the "url" extra and shows the loader. onPostCreate then
 * starts loading that URL, keeps link navigation inside the WebView and hides the loader once
 * progress reaches 100. If reading the extras throws, the activity finishes; if setup in
 * onPostCreate throws, the error is logged and the loader is removed.
 */
package mirino.library;

import mirino.library.Utils.LogsUtil;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

public class WebViewActivity extends MirinoActivity
{
    private WebView mWebView;
    /**
     * Set only from the "url" extra; it stays null when the intent has no extras.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_monitorear_pedido);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        changeStatusColor(R.color.colorPrimaryDark);
        //DEBEMOS REVISAR TEMA
        initToolbar(true, true);
        changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);
        setToolbarMarginRight();

        mWebView = findViewById(R.id.mWebView);

        try
        {
            if(getIntent().getExtras() != null)
            {
                url = getIntent().getExtras().getString("url");
                LogsUtil.log("URL WebView", url);
            }
        }
        catch (Exception ex)
        {
            finish();
        }

        // Failures while showing the loader are ignored so that the page can still load without
        // it.
        try {showLoader();}catch (Exception e){}
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        try
        {
            mWebView.loadUrl(url);
            mWebView.setWebViewClient(new WebViewClient()
            {
                // Returning false lets the WebView load each clicked link itself rather than
                // handing it to another app; the settings calls here repeat wide viewport and
                // overview mode.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    view.getSettings().setUseWideViewPort(true);
                    view.getSettings().setLoadWithOverviewMode(true);
                    view.getSettings().setUseWideViewPort(true);
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int newProgress)
                {
                    // Progress runs from 0 to 100, and the loader is removed once a page reports
                    // completion; later navigations reach 100 again and call quitLoader again.
                    if (newProgress >= 100)
                    {
                        quitLoader();
                    }

                }
            });

            // JavaScript, wide viewport, overview mode and file access are turned on for this
            // WebView; of the two setPluginState calls, the second one is the value that remains.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setUseWideViewPort(true);

            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setAllowFileAccess(true);
        }
        catch(Exception ex)
        {
            // Any setup error is logged, and the loader is removed so that it does not stay on
            // screen.
            LogsUtil.print(ex);
            quitLoader();
        }
    }
}
