/*
 * Lets the user pick a city and a delivery address, and returns RESULT_OK to the caller once both
 * are set. onCreate restores the saved address, then either opens the city picker or asks the
 * server for the user's saved addresses. Those answers arrive in onActivityResult and
 * onResponseEndpoint, which merge the current address into the suggestion list shown by a
 * SeleccionProductoView. mDireccionPedidoDto is the shared current address, mDirecciones is the
 * list behind the view, and fijarDireccion tells the id-returning server response whether to
 * refresh the screen. Guests keep everything local, while logged-in users also have each chosen
 * address sent to the server.
 */
package mirino.library;

import mirino.library.Dto.CiudadDto;
import mirino.library.Dto.DireccionPedidoDto;
import mirino.library.Dto.PreferenciasUsuarioDto;
import mirino.library.ProductosRelacionados.Dto.OpcionProductoDto;
import mirino.library.ProductosRelacionados.Dto.SeleccionProductoDto;
import mirino.library.ProductosRelacionados.Views.SeleccionProductoView;
import mirino.library.Utils.LogsUtil;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class AE_SeleccionarUbicacionActivity extends MirinoActivity {

    //DOMICILIO
    private ViewGroup containerDinamicoDirecciones;
    private View btnEditar1;
    private TextView txtDireccion, txtDetalleDomicilio;

    private View containerDireccionSeleccionada;

    //CIUDAD
    private TextView txtSelectedCiudad;
    private View btnSelectCiudad;

    private SeleccionProductoView mSeleccionProductoViewDirecciones;
    /**
     * List model behind mSeleccionProductoViewDirecciones. setDataSuggestions builds it, the
     * preferences response replaces it, and setDireccionAddEdit edits it in place, relying on it
     * already being set.
     */
    private SeleccionProductoDto mDirecciones;

    private PreferenciasUsuarioDto mPreferenciasUsuarioDto;

    /**
     * When true, the response that returns the address id (case 150) also redraws, re-saves and
     * re-inserts the address. It is set before registering a new or unknown address and cleared
     * when the user merely picks an existing suggestion.
     */
    private boolean fijarDireccion = false;
    /**
     * Current address; null means none is chosen, and the address card is hidden.
     */
    private DireccionPedidoDto mDireccionPedidoDto;

    /**
     * True only on a fresh launch. The preferences response uses it once, to register a locally
     * saved address the server does not list.
     */
    private Boolean firstInstance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);

        firstInstance = savedInstanceState == null;

        // Optional "text" extra from the launching intent, shown as a long toast at the end of
        // onCreate when it is non-empty.
        String text = "";
        try {
            if (getIntent().getExtras() != null) {
                text = getIntent().getExtras().getString("text");
            }
        } catch (Exception e) {
            LogsUtil.log("errorDa", getClass(), e);
        }

        containerDinamicoDirecciones = (ViewGroup) findViewById(R.id.containerDinamicoDirecciones);

        btnEditar1 = findViewById(R.id.btnEditDireccion);
        txtDireccion = (TextView) findViewById(R.id.txtDireccion);
        txtDetalleDomicilio = (TextView) findViewById(R.id.txtDetalleDomicilio);

        containerDireccionSeleccionada = findViewById(R.id.containerDireccionSeleccionada);

        txtSelectedCiudad = (TextView) findViewById(R.id.txtMunicipio);
        btnSelectCiudad = findViewById(R.id.btnSelectCiudad);


        findViewById(R.id.btnBack).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnEnviarUbicacionActual).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnEnviarOtraUbicacion).setOnClickListener(mOnClickListener);

        btnSelectCiudad.setOnClickListener(mOnClickListener);
        btnEditar1.setOnClickListener(mOnClickListener);

        mSeleccionProductoViewDirecciones = new SeleccionProductoView(this);
        containerDinamicoDirecciones.addView(mSeleccionProductoViewDirecciones);

        // The address saved by a previous visit is shown before any server data arrives, so the
        // card is filled even offline.
        mDireccionPedidoDto = getDireccionDto();
        setDataDireccion(mDireccionPedidoDto);

        // Without a saved city there is nothing to query, so the city picker opens first. Its
        // result (request code 0) triggers the preferences request instead.
        if (Utilss.isEmptyOrNull(getCiudad())) {
            goCiudad();
        } else {
            txtSelectedCiudad.setText(getCiudad());
            getPreferencias();
        }


        //Mostrando texto
        LogsUtil.log("TEXTO", "-> " + text);
        if (!Utilss.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pide las preferencias de la ciudad seleccionada.
     */
    private void getPreferencias() {
        // Logged-in users get their address list from the server. The answer comes back in
        // onResponseEndpoint case 131.
        if (getUsuario(false) != null) {
            request(getEndpoints().getPreferenciasUsuario(getUsuario(false).IdUsuario, getIdCiudad(), true), mEvtConexionUtil_);
        } else {
            // Guests get an empty suggestion list, but only when an address already exists. With
            // no address, mDirecciones stays unset here.
            if (mDireccionPedidoDto != null) {
                setDataSuggestions(null);
            }
        }
    }

    private void goCiudad() {
        Intent intent_ = new Intent(this.getApplicationContext(), SelectCiudadActivity.class);
        Bundle b = new Bundle();
        b.putString("CiudadNombre", getCiudad());
        b.putString("CiudadImagen", getCiudadImagen());
        b.putString("DeptoNombre", getDepto());
        intent_.putExtras(b);
        // Request code 0 is handled by case 0 of onActivityResult. The current city name, image
        // and department go along as extras.
        callIntentForResult(intent_, 0);
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_seleccionar_ubicacion;
    }


    /**
     * A field initializer runs when the activity is constructed, so this listener already exists
     * when onCreate registers it.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnBack) {
                // Leaving needs both a city and an address. The city is checked first, so a user
                // missing both is only told about the city.
                if (Utilss.isEmpty(getCiudad()) || Utilss.isEmpty(getDireccion())) {

                    if (Utilss.isEmpty(getCiudad())) {
                        showToast("Selecciona tu ciudad por favor");
                        return;
                    }

                    if (Utilss.isEmpty(getDireccion())) {
                        showToast("Ingresa una dirección por favor");
                        return;
                    }
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (id == R.id.btnEnviarUbicacionActual) {
                // The three map buttons differ only in the mode number passed to goMap. Each
                // passes the current address, which may be null.
                goMap(2, mDireccionPedidoDto, "Activa el GPS para encontrarte");
            } else if (id == R.id.btnEnviarOtraUbicacion) {
                goMap(3, mDireccionPedidoDto, "Activa el GPS para encontrarte");
            } else if (id == R.id.btnEditDireccion) {
                goMap(1, mDireccionPedidoDto, "Activa el GPS para encontrarte");
            } else if (id == R.id.btnSelectCiudad) {
                goCiudad();
            }
        }
    };

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // A new city invalidates the current address, so it is cleared on screen and
                    // in memory before the new city is saved.
                    mDireccionPedidoDto = null;
                    txtDireccion.setText(null);
                    txtDetalleDomicilio.setText(null);
                    containerDireccionSeleccionada.setVisibility(View.GONE);

                    try {
                        clearPedido();
                        // A missing extra or bad JSON is caught below. In that case the old city
                        // stays saved, but the preferences are still requested.
                        String jsonCiudad = data.getExtras().getString("JsonCiudad");
                        CiudadDto ciudadSelect = new CiudadDto(new JSONObject(jsonCiudad));
                        saveCiudadDto(ciudadSelect);
                        txtSelectedCiudad.setText(ciudadSelect.Nombre);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getUsuario(false) != null) {
                        request(getEndpoints().getPreferenciasUsuario(getUsuario(false).IdUsuario, getIdCiudad()), mEvtConexionUtil_);
                    }
                }
                break;
            case 274:
                if (resultCode == RESULT_OK) {
                    quitKeyboard();
                    try {
                        // An empty "json" extra leaves the current address untouched.
                        String json = data.getExtras().getString("json", "");
                        if (!Utilss.isEmpty(json)) {
                            mDireccionPedidoDto = new DireccionPedidoDto(new JSONObject(json));
                            mDireccionPedidoDto.setJson("");
                            mDireccionPedidoDto.HasCoordenadas = true;
                            CiudadDto ciudadDto = getCiudadDto();
                            // Municipio and IdMunicipio always come from the saved city,
                            // overriding whatever the returned address carried.
                            mDireccionPedidoDto.Municipio = ciudadDto.Nombre;
                            mDireccionPedidoDto.IdMunicipio = ciudadDto.Id;

                            boolean isFromAlarma = false;
                            // An address without a server id gets a random id. For example, if
                            // getRandomInt returns 417, a guest keeps 417, while a logged-in user
                            // sends -417 to addOrEditDireccionUsuario.
                            if (mDireccionPedidoDto.Id <= 0) {
                                isFromAlarma = true;
                                mDireccionPedidoDto.Id = Utilss.getRandomInt(1000);
                            }

                            if (getUsuario(false) != null) {
                                showLoader();
                                initDireccionDatosUsuario();
                                // The screen is updated only when case 150 returns the real id, so
                                // the list entry is keyed by the server id.
                                fijarDireccion = true;
                                if (isFromAlarma) {
                                    mDireccionPedidoDto.Id = mDireccionPedidoDto.Id * -1;
                                }

                                request(getEndpoints().addOrEditDireccionUsuario(mDireccionPedidoDto), mEvtConexionUtil_);
                            } else {
                                // Guests skip the server: the address is shown, saved locally and
                                // moved to the top of the list right away.
                                setDataDireccion(mDireccionPedidoDto);
                                saveDireccionDto(mDireccionPedidoDto.getJson());
                                setDireccionAddEdit();
                            }

                        }
                    } catch (Exception e) {
                        try {
                            LogsUtil.log("error ParseMpa", e);
                        } catch (Exception z) {
                            LogsUtil.log("ooo", z);
                        }

                    }
                }
                break;
        }
    }

    private void initDireccionDatosUsuario() {
        try {
            mDireccionPedidoDto.IdUsuario = getUsuario(false).IdUsuario;
            mDireccionPedidoDto.IdPersona = getUsuario(false).IdPersona;
            mDireccionPedidoDto.IdMunicipio = getCiudadDto().Id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDataDireccion(DireccionPedidoDto mDireccionPedidoDto) {
        // Both branches keep the edit button and the address card in step with whether an address
        // exists.
        if (mDireccionPedidoDto != null) {
            // Also publishes the coordinates to the static fields on A_HomeMirinoActivity, so
            // other screens read the last address shown here.
            A_HomeMirinoActivity.latitud = mDireccionPedidoDto.Lat;
            A_HomeMirinoActivity.longitud = mDireccionPedidoDto.Lon;
            btnEditar1.setVisibility(View.VISIBLE);
            containerDireccionSeleccionada.setVisibility(View.VISIBLE);

            txtDireccion.setText(mDireccionPedidoDto.getDireccionSola());

            txtDetalleDomicilio.setText(mDireccionPedidoDto.Barrio);

        } else {
            btnEditar1.setVisibility(View.GONE);

            containerDireccionSeleccionada.setVisibility(View.GONE);

            txtDireccion.setText("");
            txtDetalleDomicilio.setText("");


        }
    }

    private void setDireccionAddEdit() {
        try {
            // Removes every option whose address has the current id and inserts the current
            // address checked at index 0. For example, options with ids [5, 8] and current id 8
            // become [8 (checked), 5].
            mDirecciones.Descripcion = "";
            ArrayList<OpcionProductoDto> aux = new ArrayList<>();
            for (OpcionProductoDto mOpcionesFavorita : mDirecciones.Opciones) {
                if (mOpcionesFavorita.direccion.Id == mDireccionPedidoDto.Id) {
                    aux.add(mOpcionesFavorita);
                }
            }
            mDirecciones.Opciones.removeAll(aux);


            OpcionProductoDto mOpcionProductoMarcaPago = new OpcionProductoDto(null);
            mOpcionProductoMarcaPago.Id = mDireccionPedidoDto.Id;
            mOpcionProductoMarcaPago.Nombre = mDireccionPedidoDto.getDireccion();
            mOpcionProductoMarcaPago.IsChecked = true;
            mOpcionProductoMarcaPago.direccion = mDireccionPedidoDto;
            mOpcionProductoMarcaPago.ImagenRes = R.mipmap.ic_direccion;

            mDirecciones.addOpcion(0, mOpcionProductoMarcaPago);
            // Redraws the list with the current id as both the selected and the default choice.
            addSuggestionsDinamico(mDireccionPedidoDto.Id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Muestra las direcciones sugeridas; si no hay, crea una lista vacía.
     */
    private void setDataSuggestions(final SeleccionProductoDto mDirecciones) {

        this.mDirecciones = mDirecciones;

        // With no server data, an empty visible list of option type 2 is created, so later code
        // that adds options has a target.
        if (this.mDirecciones == null) {
            this.mDirecciones = new SeleccionProductoDto(null);
            this.mDirecciones.Id = Utilss.getRandomInt(100000);
            this.mDirecciones.TipoOpcionesProducto = 2;
            this.mDirecciones.IsVisible = true;
            this.mDirecciones.Descripcion = "";
        }
        // The address card is refreshed even when the list is empty.
        setDataDireccion(mDireccionPedidoDto);

        // The view is filled only when there is at least one option. The selection falls back to
        // -1 when no address is current.
        if (this.mDirecciones != null && this.mDirecciones.Opciones != null && this.mDirecciones.Opciones.size() > 0) {
            addSuggestionsDinamico(mDireccionPedidoDto != null ? mDireccionPedidoDto.Id : -1);
        }

    }

    private void addSuggestionsDinamico(final int idSelected) {
        try {
            Thread mThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The view rebuild is posted to the UI thread, because
                        // SeleccionProductoView is touched there. The loader is dismissed only if
                        // the background thread is interrupted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mDirecciones.IdSeleccionadoDefecto = mDirecciones.IdSeleccionado = idSelected;
                                    mDirecciones.Descripcion = "";
                                    mSeleccionProductoViewDirecciones.clearViews();

                                    mSeleccionProductoViewDirecciones.setData(mDirecciones, mEvtSeleccionProductoViewDirecciones);
                                    mSeleccionProductoViewDirecciones.txtSeleccion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                                    mSeleccionProductoViewDirecciones.txtSeleccion.setTextColor(getResources().getColor(R.color.lightSubTitles));
                                } catch (Exception e) {
                                    LogsUtil.print(e);
                                }
                            }
                        });
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        LogsUtil.print(e);
                        quitLoader();
                    }
                }
            };
            mThread.start();
        } catch (Exception z) {
            LogsUtil.print(z);
            quitLoader();
        }
    }

    /**
     * Evento que se dispara al seleccionar una dirección.
     */
    private SeleccionProductoView.EvtSeleccionProductoView mEvtSeleccionProductoViewDirecciones = new SeleccionProductoView.EvtSeleccionProductoView() {
        @Override
        public void onEvtSeleccionProductoView(SeleccionProductoDto mOpcion, OpcionProductoDto opcion) {
            // Checking an option makes its address current, shows it and saves it locally.
            // Logged-in users also send it to the server with fijarDireccion false, so the reply
            // only updates the id.
            if (opcion.IsChecked) {
                mDireccionPedidoDto = opcion.direccion;
                if (getUsuario(false) != null) {
                    initDireccionDatosUsuario();
                }
                setDataDireccion(mDireccionPedidoDto);
                saveDireccionDto(mDireccionPedidoDto.getJson());
                if (getUsuario(false) != null) {
                    fijarDireccion = false;
                    request(getEndpoints().addOrEditDireccionUsuario(mDireccionPedidoDto), mEvtConexionUtil_);
                }

            } else {
                // Unchecking clears the current address but leaves the card as it was on screen.
                mDireccionPedidoDto = null;
            }


        }
    };

    @Override
    public void onResponseEndpoint(int id, boolean hasErrores, Object errores, Object[] extras, Object data) {
        super.onResponseEndpoint(id, hasErrores, errores, extras, data);
        switch (id) {
            case 131:
                if (!hasErrores) {
                    // The response data is the user's preferences; their address list becomes the
                    // model behind the view.
                    mPreferenciasUsuarioDto = (PreferenciasUsuarioDto) data;
                    mDirecciones = mPreferenciasUsuarioDto.mDirecciones;
                    mSeleccionProductoViewDirecciones.clearViews();
                    if (mPreferenciasUsuarioDto != null) {
                        boolean theresDireccions = false;
                        ArrayList<OpcionProductoDto> aux = new ArrayList<>();
                        for (OpcionProductoDto mOpcionesFavorita : mDirecciones.Opciones) {
                            // An option counts as the current address if the address text matches
                            // or the id matches. For example, a saved address with id -417 still
                            // matches a server entry with the same text.
                            if (mDireccionPedidoDto != null && (mOpcionesFavorita.direccion.getDireccion().equals(mDireccionPedidoDto.getDireccion()) || mOpcionesFavorita.direccion.Id == mDireccionPedidoDto.Id)) {
                                aux.add(mOpcionesFavorita);
                            }
                        }

                        // On a fresh launch, a logged-in user whose saved address is absent from
                        // the server list has it registered. fijarDireccion makes the reply redraw
                        // it.
                        if (firstInstance && aux.size() == 0 && mDireccionPedidoDto != null && getUsuario(false) != null) {
                            firstInstance = false;
                            theresDireccions = true;
                            fijarDireccion = true;
                        }

                        mDirecciones.Opciones.removeAll(aux);

                        if (mDireccionPedidoDto != null) {
                            OpcionProductoDto mOpcionProductoMarcaPago = new OpcionProductoDto(null);
                            mOpcionProductoMarcaPago.Id = mDireccionPedidoDto.Id;
                            mOpcionProductoMarcaPago.Nombre = mDireccionPedidoDto.getDireccion();
                            mOpcionProductoMarcaPago.IsChecked = true;
                            mOpcionProductoMarcaPago.direccion = mDireccionPedidoDto;
                            mOpcionProductoMarcaPago.ImagenRes = R.mipmap.ic_direccion;

                            // Whether or not a duplicate was removed, the current address ends up
                            // first and checked.
                            mDirecciones.addOpcion(0, mOpcionProductoMarcaPago);
                        }

                        // With no current address, the first server address is adopted, but it is
                        // not pinned to the top of the list.
                        if (!theresDireccions && mDireccionPedidoDto == null && mPreferenciasUsuarioDto.Direcciones.size() > 0) {
                            mDireccionPedidoDto = mPreferenciasUsuarioDto.Direcciones.get(0);
                        }

                        if (theresDireccions) {
                            try {
                                initDireccionDatosUsuario();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            request(getEndpoints().addOrEditDireccionUsuario(mDireccionPedidoDto), mEvtConexionUtil_);
                        }

                        // The local copy is overwritten with the result, or with an empty string
                        // when no address is left.
                        saveDireccionDto(mDireccionPedidoDto != null ? mDireccionPedidoDto.getJson() : "");
                        setDataSuggestions(mPreferenciasUsuarioDto.mDirecciones);
                    }
                }
                quitLoader();
                break;
            case 150:
                LogsUtil.log("adOrEdit", "error -> " + hasErrores);
                if (!hasErrores) {
                    try {
                        // The response data is the address id assigned by the server, replacing a
                        // local or negated id.
                        mDireccionPedidoDto.Id = (Integer) data;
                        if (fijarDireccion) {
                            setDataDireccion(mDireccionPedidoDto);
                            LogsUtil.log("adOrEdit", "-> " + mDireccionPedidoDto.Id);
                            // This branch saves getBuildJson, whereas the other save points use
                            // getJson.
                            saveDireccionDto(mDireccionPedidoDto.getBuildJson());
                            setDireccionAddEdit();
                        }
                        // The flag is reset after every successful reply, so the next reply
                        // redraws only if a caller sets it again.
                        fijarDireccion = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                quitLoader();
                break;
        }
    }


    /**
     * The body is empty and does not call super, so the system back key does nothing here. Leaving
     * goes through btnBack, which checks for a city and an address.
     */
    @Override
    public void onBackPressed() {
    }

}
