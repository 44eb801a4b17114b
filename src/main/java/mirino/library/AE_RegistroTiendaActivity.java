/*
 * A store registration form. It first asks the server for the form's content (event 115) and fills
 * in the banner, title and HTML description. The register button checks the fields, then
 * connectivity, then asks for confirmation. A confirmed dialog sends the store data (event 114);
 * on success the app opens the success screen with the form's success text and this screen closes.
 * A scroll listener changes the status bar color when the banner scrolls out of view.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.FormularioRegistroTiendaDto;
import mirino.library.Dto.TiendaDto;
import mirino.library.Utils.LogsUtil;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputLayout;

public class AE_RegistroTiendaActivity extends MirinoActivity {

    private FormularioRegistroTiendaDto mFormulario;
    private TiendaDto mTiendaDto;
    private EditText txtNombre,txtNit,txtNombreContacto,txtDireccion,txtBarrio,txtCelular;
    private TextInputLayout ti_txtNombre,ti_txtNit,ti_txtNombreContacto,ti_txtDireccion,ti_txtBarrio,ti_txtCelular;
    private TextView txtTitulo, txtDescripcion;
    private ImageView banner;
    /**
     * The scroll view's hit rectangle is captured once in dettectCollapsin and reused on every
     * scroll callback.
     */
    private Rect scrollBounds;
    private View containerBanner;
    private NestedScrollView scrolll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_tienda);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Makes the status bar transparent so the banner shows underneath it until the scroll
        // listener colors it.
        setStatusBarTransparent(true, -1);

        // Both objects start from null input so their fields exist before the form response
        // arrives; validar fills mTiendaDto.
        mFormulario = new FormularioRegistroTiendaDto(null);
        mTiendaDto = new TiendaDto(null);


        txtTitulo= findViewById(R.id.txtTitulo);
        txtDescripcion= findViewById(R.id.txtDescripcion);
        banner= findViewById(R.id.banner);
        scrolll=findViewById(R.id.scrolll);
        containerBanner=findViewById(R.id.containerBanner);

        txtNombre= findViewById(R.id.txtNombre);
        txtNit= findViewById(R.id.txtNit);
        txtNombreContacto= findViewById(R.id.txtNombreContacto);
        txtDireccion= findViewById(R.id.txtDireccion);
        txtBarrio= findViewById(R.id.txtBarrio);
        txtCelular= findViewById(R.id.txtCelular);

        ti_txtNombre= findViewById(R.id.ti_txtNombre);
        ti_txtNit= findViewById(R.id.ti_txtNit);
        ti_txtNombreContacto= findViewById(R.id.ti_txtNombreContacto);
        ti_txtDireccion= findViewById(R.id.ti_txtDireccion);
        ti_txtBarrio= findViewById(R.id.ti_txtBarrio);
        ti_txtCelular= findViewById(R.id.ti_txtCelular);

        txtNombre.requestFocus();
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        quitKeyboard();

        findViewById(R.id.btnRegistrarTienda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validar()) {
                    if (isOnline()) {
                        // The confirmation result arrives in onConfirmDialog, which looks only at
                        // the confirm flag.
                        confirmDialog("¿Desea realizar el registro?", 0);
                    } else {
                        showToast(getString(R.string.error_internet));
                    }
                }
            }
        });

        // IdEmpresaPadre must be set before requestEndPoint(115), which passes it to the form
        // endpoint. Its field initializer runs when the object is constructed, so it does not
        // overwrite this value.
        try {
            if (getIntent().getExtras() != null) {
                IdEmpresaPadre = getIntent().getExtras().getString("IdEmpresaPadre", "");
                LogsUtil.log("IDEMPRESA", "--> " + IdEmpresaPadre);
            }
        } catch (Exception e) {
            LogsUtil.log("errorDa", getClass(), e);
        }

        dettectCollapsin();

        // Each request shows the loader here, and the callback removes it with quitLoader.
        showLoader();
        requestEndPoint(115);
    }

    @Override
    public void onConfirmDialog(boolean confirm, Object object) {
        super.onConfirmDialog(confirm, object);

        // A declined dialog sends nothing and leaves the form as it is.
        if (confirm) {
            showLoader();
            requestEndPoint(114);
        }
    }

    private String IdEmpresaPadre = "";

    /**
     * Remembers the last status bar state, so changeStatusColor is called only when visibility
     * actually flips.
     */
    boolean isVisibleToolbar=false;

    private void dettectCollapsin(){
        scrollBounds = new Rect();
        scrolll.getHitRect(scrollBounds);

        scrolll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    // getLocalVisibleRect is true while any part of the banner is on screen, which
                    // makes the bar transparent; once the banner scrolls fully away, the bar takes
                    // color_hola_dark.
                    if (containerBanner.getLocalVisibleRect(scrollBounds)) {
                        if(isVisibleToolbar){
                            isVisibleToolbar=false;
                            changeStatusColor(android.R.color.transparent);
                        }
                    } else {
                        if(!isVisibleToolbar){
                            isVisibleToolbar=true;
                            changeStatusColor(R.color.color_hola_dark);
                        }
                    }
                }catch (Exception ex){}
            }
        });
    }

    /**
     * Copies the trimmed field values into mTiendaDto and returns true only when every required
     * field is filled. If the city id does not parse, the error is logged and IdMunicipio keeps
     * its previous value.
     */
    private boolean validar(){
        try {
            mTiendaDto.IdMunicipio=Integer.parseInt(getIdCiudad());
        }catch (Exception ex){
            LogsUtil.print(ex);
        }

        mTiendaDto.Nombre = txtNombre.getText().toString().trim();
        mTiendaDto.Nit = txtNit.getText().toString().trim();
        mTiendaDto.NombreContacto = txtNombreContacto.getText().toString().trim();
        mTiendaDto.Direccion= txtDireccion.getText().toString().trim();
        mTiendaDto.Barrio= txtBarrio.getText().toString().trim();
        mTiendaDto.Celular= txtCelular.getText().toString().trim();

        // Fields are checked in the order Nit, Nombre, NombreContacto, Direccion, Celular, and
        // only the first empty one is reported. Example: Nit filled and Nombre empty shows "Digíte
        // el Nombre" and returns false. Barrio is never checked.
        if(!Utilss.isEmpty(mTiendaDto.Nit)) {
            if(!Utilss.isEmpty(mTiendaDto.Nombre)) {
                if(!Utilss.isEmpty(mTiendaDto.NombreContacto)) {
                    if(!Utilss.isEmpty(mTiendaDto.Direccion)) {
                        if(!Utilss.isEmpty(mTiendaDto.Celular)) {
                            return true;
                        }else{
                            showToast("Digíte el Celular");
                        }
                    }else{
                        showToast("Digíte el la Dirección");
                    }
                }else{
                    showToast("Digíte el Nombre del contacto");
                }
            }else{
                showToast("Digíte el Nombre");
            }
        }else{
            showToast("Digíte el Nit");
        }


        return false;
    }


    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int evtid, boolean error, Object endpoint, Object[] params, Object resultado) {
            switch (evtid) {
                // A successful response with the wrong type only shows an error toast and keeps
                // the screen. A network error closes the screen.
                case 115:
                    if (!error) {
                        try {
                            mFormulario = (FormularioRegistroTiendaDto) resultado;
                            setDataFormulario();
                        } catch (Exception ex) {
                            showToast(getString(R.string.error) + "..." );
                        }
                    } else {
                        finish();
                        showToast(getString(R.string.error));
                    }

                    quitLoader();
                    break;
                case 114:
                    if (!error) {
                        Intent intent = new Intent(getApplicationContext(), getAE_RegistroTiendaExistosoActivity());

                        Bundle bundle = new Bundle();
                        // The success text comes from the form loaded by event 115, so it is only
                        // meaningful if that request succeeded.
                        bundle.putString("RegistroExistoso", mFormulario.RegistroExistoso);
                        intent.putExtras(bundle);

                        callIntent(intent);

                        finish();

                    } else {
                        // A non-null error result is shown as the server's message; otherwise a
                        // generic error is shown.
                        if (resultado != null) {
                            showToast(resultado.toString(), 1);
                        } else {
                            showToast(getString(R.string.error));
                        }
                    }

                    quitLoader();
                    break;
            }
        }
    };

    //region CONEXION API
    public void requestEndPoint(int EVTID){
        // Event 115 sends without cancelling earlier requests; event 114 cancels any pending
        // request first.
        switch (EVTID) {
            case 115:
                request(getEndpoints().getFormularioRegistroTienda(IdEmpresaPadre), this.mEvtConexionUtil);
                break;
            case 114:
                cancelRequest();
                request(getEndpoints().registrarTienda(getUsuario(false).IdUsuario,IdEmpresaPadre,mTiendaDto), this.mEvtConexionUtil);
                break;
        }
    }

    /**
     * Case 114 launches whatever class this method returns.
     */
    public Class<?> getAE_RegistroTiendaExistosoActivity(){
        return AE_RegistroTiendaExistosoActivity.class;
    }

    private void setDataFormulario(){

        // Only when both dimensions are positive is the banner container resized to that
        // proportion; otherwise the image loads with a 1500x750 size.
        if (mFormulario.Ancho > 0 && mFormulario.Alto > 0) {
            updateProporcionView(containerBanner, mFormulario.Ancho, mFormulario.Alto);
            loadImage(banner, mFormulario.Ancho, mFormulario.Alto, mFormulario.Imagen, false);
        } else {
            loadImage(banner, 1500, 750, mFormulario.Imagen, true);
        }

        txtTitulo.setText(mFormulario.Titulo);
        // The description is HTML markup, rendered with Html.fromHtml.
        txtDescripcion.setText(Html.fromHtml(mFormulario.Descripcion));
    }
    //endregion
}
