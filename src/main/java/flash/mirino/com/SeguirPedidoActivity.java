/*
 * Shows a web map for one order. onCreate builds a PedidoDto from the "json" intent extra and
 * opens a loading dialog. onPostCreate then loads the order's map URL into the WebView, attaches
 * the clients and settings, and closes the dialog once the page reports full progress. If the
 * extra cannot be parsed the activity finishes. When there are no extras, mPedido stays null and
 * nothing is loaded.
 */
package flash.mirino.com;

import mirino.library.Dto.PedidoDto;
import mirino.library.Utils.Dialogs.DialogLoad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;

public class SeguirPedidoActivity  extends ParentActivity {

    private WebView mWebView;
    /**
     * Set only in onCreate, which runs before onPostCreate; onPostCreate skips all WebView setup
     * while this is null.
     */
    private PedidoDto mPedido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seguir_pedido);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeIconToolbar(toolbar,R.color.colorAccent);
        setToolbarMarginRight();
        mWebView = (WebView)findViewById(R.id.mWebView);

        try {
            if (getIntent().getExtras()!=null){
                // A malformed json string makes JSONObject throw, and the catch below then
                // finishes the activity.
                mPedido = new PedidoDto(new JSONObject(getIntent().getExtras().getString("json")));
                loadMapa();
            }
        }

        catch (Exception e){
            finish();
        }

        try {
            // The dialog opened here is closed only by the WebChromeClient below, once the page
            // reports full progress.
            showFragmentDialog(DialogLoad.TAG,"");
        }catch (Exception e){

        }


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            if (mPedido!=null) {

                mWebView.loadUrl(mPedido.getUrlMapa());


                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.getSettings().setUseWideViewPort(true);
                        view.getSettings().setLoadWithOverviewMode(true);
                        view.getSettings().setUseWideViewPort(true);
                        // Returning false lets this WebView load each link the page follows,
                        // instead of passing it to another app.
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                    }
                });
                mWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // WebView reports progress from 0 to 100, so this closes the loading
                        // dialog when the page has fully loaded.
                        if (newProgress >= 100) {
                            cancelFragmentDialog(DialogLoad.TAG);
                        }
                    }

                });
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setAllowFileAccess(true);

            }
        }
        catch (Exception e){

        }

    }

    private void  loadMapa(){

    }


}
