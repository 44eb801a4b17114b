/*
 * Shows the detail of one news item chosen by the IdNoticia intent extra. onCreate binds the views
 * and starts a request with mode 109, but only when online; otherwise a snackbar is shown. The
 * reply callback stores the NoticiaDto, fills the views and always hides the loader, even on
 * error. When the item gives positive width and height, the banner container is resized to that
 * ratio. onUpdateProporcionView then reloads the image at the item's own size.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.NoticiaDto;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NoticiaDetalleActivity extends MirinoActivity {
    private View containerBanner;
    private ImageView banner;
    private TextView txtTitulo, txtSubtitulo, txtFecha, txtDescripcion;
    private String IdNoticia = "";
    private NoticiaDto mNoticia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);

        containerBanner = findViewById(R.id.containerBanner);
        banner = (ImageView) findViewById(R.id.banner);
        txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        txtSubtitulo = (TextView) findViewById(R.id.txtSubTitulo);
        txtFecha = (TextView) findViewById(R.id.txtFecha);
        txtDescripcion = (TextView) findViewById(R.id.txtDescripcion);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setStatusBarTransparent(true, -1);

        if (getIntent().getExtras() != null) {
            IdNoticia = getIntent().getExtras().getString("IdNoticia", "");
        }

        // 109 is the only mode requestEndPoint handles. Any other value shows the loader but sends
        // no request.
        validateRequestEndpoint(true, true, 109, null);
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_noticia_detalle;
    }

    private void validateRequestEndpoint(boolean view, boolean all, int mode, Object anything) {
        // Offline case: only the snackbar is shown, so no loader appears and nothing later needs
        // to hide it.
        if (isOnline()) {
            showLoader();
            requestEndPoint(all, mode, anything);
        } else {
            addSnack();
        }
    }

    public void requestEndPoint(boolean all, int mode, Object anything) {
        if (mode == 109) {
            request(getEndpoints().getNoticia(null, IdNoticia), mEvtConexionUtil);
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int mode, boolean error, Object json, Object[] arrayList, Object data) {
            if (error) {
                showToast(getString(R.string.error));
            } else {
                if (mode == 109) {
                    mNoticia = (NoticiaDto) data;
                    setData();
                }
            }
            // Runs on both success and error, so the loader shown in validateRequestEndpoint is
            // always removed.
            quitLoader();
        }
    };

    private void setData() {
        try {
            if (mNoticia != null) {
                // Both sizes must be positive before the container is resized. Otherwise the image
                // is loaded at 1500 by 750 into the container's current shape.
                if (mNoticia.Ancho > 0 && mNoticia.Alto > 0) {
                    loadImage(banner, 1500, 750, mNoticia.Imagen, true);
                    updateProporcionView(containerBanner, mNoticia.Ancho, mNoticia.Alto);
                } else {
                    loadImage(banner, 1500, 750, mNoticia.Imagen, true);
                }
                txtTitulo.setText(mNoticia.Titulo);
                txtSubtitulo.setText(mNoticia.Subtitulo);
                txtFecha.setText(mNoticia.getFecha(this));
                txtDescripcion.setText(mNoticia.Descripcion);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onUpdateProporcionView(View view) {
        super.onUpdateProporcionView(view);
        // Reloads the banner after its container has been resized, now requesting the item's own
        // Ancho by Alto size instead of 1500 by 750.
        loadImage(banner, mNoticia.Ancho, mNoticia.Alto, mNoticia.Imagen, true);
    }
}
