/*
 * Shows one news item. The id comes from the launching intent's "IdNoticia" extra and is fetched
 * through request code 109. The connection callback stores the returned NoticiaDto and calls
 * setData, which picks one of two layouts. If the item has a Link, the WebView loads that URL and
 * the native banner and text views are hidden. If it has no Link, the banner and text views are
 * filled and an HTML page built from the item's Css and DescripcionHtml is rendered. The loader is
 * shown before the request and cleared in the callback.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.NoticiaDto;
import mirino.library.Utils.CustomClient;
import mirino.library.Utils.LogsUtil;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class NoticiaDetalleHtmlActivity extends MirinoActivity {


    private WebView mWebView;
    private String IdNoticia = "";
    private NoticiaDto mNoticia;
    private View containerBanner, containerData;
    private ImageView banner;
    private View btnBack2;
    private TextView txtTitulo, txtSubtitulo, txtFecha;

    /**
     * Handles the response for every request this screen makes. On a connection error only a toast
     * is shown. On success, code 109 hands the item to setData.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {

        @Override
        public void onEvtConexionUtil(int AddOrTask, boolean IsErrorConnection, Object ConxObject, Object[] Parameters, Object ObjectDefault) {

            if(IsErrorConnection)
                showToast(getString(R.string.error));
            else {
                switch (AddOrTask) {
                    case 109 :
                        // The response object for code 109 is cast to NoticiaDto. If it is null,
                        // setData does nothing and the screen stays empty.
                        NoticiaDetalleHtmlActivity.this.mNoticia = (NoticiaDto) ObjectDefault;
                        setData();
                    break;

                }
            }

            // Runs on both the error and success paths, which balances the showLoader call in
            // validateRequestEndpoint.
            quitLoader();
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changeStatusColor(R.color.colorPrimaryDark);
        initMirinoActivty(R.id.toolbar,R.id.toolbar_content,-1,true,true);
        changeIconToolbar((Toolbar) findViewById(R.id.toolbar),R.color.colorIconsToolbarDark);
        setToolbarMarginRight();
        containerData = findViewById(R.id.containerData);
        containerBanner = findViewById(R.id.containerBanner);
        mWebView = findViewById(R.id.mWebView);

        banner = findViewById(R.id.banner);

        txtTitulo = findViewById(R.id.txtTitulo);

        txtSubtitulo = findViewById(R.id.txtSubTitulo);

        txtFecha = findViewById(R.id.txtFecha);

        //Se Habilita JavaScript
        try {

            // JavaScript is enabled here, long before any content arrives. The page itself is
            // loaded only later, from setData, after the response comes back.
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);

        }catch (Exception e){
            e.printStackTrace();
        }

        //Click Boton Salir.
        btnBack2 = findViewById(R.id.btnBack2);

        // Both back buttons just finish the activity. setData makes btnBack2 visible only when the
        // item is shown as an external Link, where the regular toolbar content is hidden.
        btnBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setStatusBarTransparent(true,-1);

        // Without extras, IdNoticia stays an empty string and the request is still sent with it.
        if(getIntent().getExtras() != null){
            IdNoticia = getIntent().getExtras().getString("IdNoticia","");
        }

        // Code 109 must match the case in requestEndPoint and in the callback, otherwise no
        // request is made or its result is dropped.
        validateRequestEndpoint(true,true,109,null);

    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_noticia_detalle_html;
    }

    /**
     * When offline, only a snackbar is shown. No loader appears and no request is made, so setData
     * never runs.
     */
    private void validateRequestEndpoint(boolean requestPreferencias, boolean addProgress, int AddOrTask, Object ObjectDefault){

        if(isOnline()){
            showLoader();
            requestEndPoint(addProgress,AddOrTask,ObjectDefault);
        }else{
            addSnack();
        }

    }

    /**
     * Code 109 is the only code that triggers a request. Any other code falls through the switch
     * and nothing happens.
     */
    public void requestEndPoint(boolean addProgress, int AddOrTask, Object ObjectDefault){

        switch (AddOrTask) {

            case 109 :
                request(getEndpoints().getNoticia(null,IdNoticia),mEvtConexionUtil);
            break;

        }

    }


    /**
     * Style block that loads a font from the app's assets. The relative file URL resolves only in
     * a page allowed to read android_asset, such as one loaded with the asset base URL used in
     * setData.
     */
    public static String cssTest = "<style type=\"text/css\">" +
            " @font-face { font-family: roboto; src: url('file:///android_asset/fonts/html.ttf'); } " +
            "h2, h3 {font-family: roboto; } " +
            ".d, p { font-family: roboto; color:#333333; text-align:justify; font-size:19px; line-height: 1.45} " +
            "a:link {text-decoration:none; color:#376c9b;} " +
            "a:visited {text-decoration:none; color:#007caf;} " +
            "a:active {text-decoration:none; color:#579dc5;} " +
            "img, figure{width:100%;margin:0;padding:0}" +
            "</style>";


    public static String htmlTest =
            "<p>El artista sevillano <strong>Almagro San Miguel</strong> est&aacute; viviendo uno de los mejores momentos de su carrera profesional.</p>" +
            " <p>El actor, conocido por su papel protagonista en la serie &quot;<strong>Hern&aacute;n</strong>&quot; (2019) que se estren&oacute; en TV Azteca&nbsp;y&nbsp;Amazon Prime Video, se encuentra ahora mismo con dos trabajos en emisi&oacute;n: &quot;<strong>Vis a Vis: El Oasis</strong>&quot; en Netflix y la cuarta temporada de &quot;<strong>Estoy Vivo</strong>&quot;, en la 1 de televisi&oacute;n espa&ntilde;ola.</p>" +
            " <p>No son sus primeras apariciones en pantalla.&nbsp;El actor particip&oacute; en algunas series como&nbsp;&ldquo;<strong>Amar</strong> <strong>es para siempre</strong>&rdquo;, &quot;<strong>Centro m&eacute;dico</strong>&quot; o &ldquo;<strong>Grupo 2 homicidios</strong>&rdquo;. En cambio, no fue hasta la anteriormente&nbsp;citada serie &quot;<strong>Hern&aacute;n</strong>&quot; cuando tuvo una oportunidad de brillar con un papel protagonista.</p>" +
            " <p>Pese a su estreno el 20 de abril de 2020 en la cadena <strong>FOX</strong>, &quot;<strong>Vis a Vis: El Oasis&quot; ha causado un tremendo revuelo con su llegada a Netflix el pasado 20 de abril de este a&ntilde;o</strong>.&nbsp;La producci&oacute;n, rodada entre Madrid y Almer&iacute;a, cuenta con&nbsp;ocho episodios y con <strong>Iv&aacute;n Escobar</strong> como <em>showrunner</em>, as&iacute; como con&nbsp;los guionistas <strong>Luc&iacute;a Carballal</strong> y <strong>JM Ruiz C&oacute;rdoba</strong>.</p>" +
            " <p>Esta ficci&oacute;n es el&nbsp;spin-off de una de las grandes series espa&ntilde;olas de &eacute;xito nacional e internacional: &ldquo;<strong>Vis a</strong> <strong>Vis</strong>&rdquo;. A lo largo de sus episodios se puede&nbsp;ver c&oacute;mo&nbsp;Macarena (<strong>Maggie Civantos</strong>) y Zulema (<strong>Najwa Nimri</strong>) se al&iacute;an y deciden delinquir de manera conjunta. Atracos, robos de joyas, bancos, casinos... no hay nada que se les resista. A pesar de su alianza, llega un momento en el que se plantean la separaci&oacute;n y deciden&nbsp;preparar un &uacute;ltimo golpe final en forma de atraco que tendr&aacute; como objetivo robar la tiara de diamantes a la hija del famoso narcotraficante Ramala. Aqu&iacute; es donde se ve al actor&nbsp;Almagro San Miguel, ya que &eacute;l&nbsp; interpreta&nbsp;a Diego Ramala, hijo del famoso narcotraficante mexicano y hermano de M&oacute;nica Ramala (interpretada por&nbsp;<strong>Lisi Linder</strong>).</p>" +
            " <p><iframe allowfullscreen=\"allowfullscreen\" frameborder=\"0\"  src=\"http://www.youtube.com/embed/CFf15ubE_6I\" width=\"100%\"></iframe></p>" +
            " <p>&nbsp;</p>" +
            " <p>&nbsp;</p>";


    /**
     * Runs only after a successful response. Every step is inside an outer try, so an exception
     * partway through leaves the views that were already set and skips the rest.
     */
    private void setData(){

        try {

            if(mNoticia != null){

                // The same test drives all three views. For example, Link "" shows the banner and
                // data and hides btnBack2, while a non-empty Link reverses all three.
                containerBanner.setVisibility(Utilss.isEmpty(mNoticia.Link) ? View.VISIBLE : View.GONE);
                containerData.setVisibility(Utilss.isEmpty(mNoticia.Link) ? View.VISIBLE : View.GONE);
                btnBack2.setVisibility(Utilss.isEmpty(mNoticia.Link) ? View.GONE : View.VISIBLE);

                // The banner image is loaded only for inline items with a non-empty Imagen.
                if(!Utilss.isEmpty(mNoticia.Imagen) && Utilss.isEmpty(mNoticia.Link)){

                    // With both dimensions positive, the container is reshaped to the item's
                    // aspect ratio. onUpdateProporcionView then reloads the image at Ancho by
                    // Alto. Otherwise only the fixed 1500 by 750 request is made.
                    if(mNoticia.Ancho > 0 && mNoticia.Alto > 0) {

                        loadImage(banner, 1500, 750, mNoticia.Imagen, true);
                        updateProporcionView(containerBanner, mNoticia.Ancho,mNoticia.Alto);

                    }else{

                        loadImage(banner, 1500, 750, mNoticia.Imagen, true);

                    }

                }

                try {

                    // An invalid or missing color string makes parseColor throw. The inner catch
                    // keeps the default background and lets the rest of setData continue.
                    mWebView.setBackgroundColor(Color.parseColor(mNoticia.ColorFondoHtml));
               
                }catch (Exception e){
                    e.printStackTrace();
                }

                txtTitulo.setText(mNoticia.Titulo);

                txtSubtitulo.setText(mNoticia.Subtitulo);

                txtFecha.setText(mNoticia.getFecha(this));

                //Se establece el html al WebView
                if(!Utilss.isEmpty(mNoticia.Link)){
                    mWebView.loadUrl(mNoticia.Link);
                }else {

                    // For example, Css "<style>p{}</style>" and DescripcionHtml "<p>Hola</p>" give
                    // "<html><head><style>p{}</style></head><body><p>Hola</p></body></html>". A
                    // null field is concatenated as the text "null".
                    String html = "<html><head>" + mNoticia.Css + "</head>" + "<body>" + mNoticia.DescripcionHtml + "</body></html>";

                    LogsUtil.log("html",html);

                    // The asset base URL lets relative references in the item's HTML or Css, such
                    // as fonts/..., resolve to files bundled under assets.
                    mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                }


                mWebView.setWebChromeClient(new WebChromeClient());

                mWebView.setWebViewClient(new CustomClient(this));

            }

        }catch (Exception e){ }

    }

    /**
     * Called after updateProporcionView has resized containerBanner. It reloads the banner at the
     * item's own Ancho by Alto. It is reached only from setData's branch where mNoticia is
     * non-null and both sizes are positive.
     */
    @Override
    public void onUpdateProporcionView(View v) {
        super.onUpdateProporcionView(v);
        loadImage(banner, mNoticia.Ancho, mNoticia.Alto, mNoticia.Imagen,true);
    }


}
