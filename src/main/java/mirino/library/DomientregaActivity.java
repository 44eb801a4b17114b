/*
 * Collects a delivery order and submits it: customer phone, name and ID, a street address built
 * from several fields, order value, description and an optional scheduled date and time. Field
 * edits and picker callbacks write into a single DomientregaDto, which onCreate seeds from the
 * logged-in user. Every network call goes through validateRequestEndpoint and requestEndPoint, and
 * every answer returns to mEvtConexionUtil, which switches on the request code. The map screen
 * returns coordinates through onActivityResult, which starts the cost calculation. Submission
 * happens only after validateInputs passes and the confirm dialog is accepted.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Api.ParseJson;
import mirino.library.DetalleDomicilio.DetalleDomicilioActivity;
import mirino.library.Dto.AtributoDto;
import mirino.library.Dto.Domientrega.DistanciaDto;
import mirino.library.Dto.DomientregaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.PersonaDto;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.KeyBoardUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.NumberTextWatcher;
import mirino.library.Utils.PermissionUtil;
import mirino.library.Views.Spinner.CustomAdapterTexts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

public class DomientregaActivity extends MirinoActivity {


    /**
     * Single order object shared by onCreate, the phone watcher, validateInputs, the cost response
     * and enviarDomientrega; it is the payload sent on submit.
     */
    private DomientregaDto mDomientregaDto;


    private AppCompatEditText txtNombreDomicilio, txtDetalleDomicilio;
    private TextView txtReferencia;
    private AppCompatEditText txtReferenciaParte1, txtReferenciaParte2, txtReferenciaParte3;

    private EditText txtNombre, txtApellido, txtValorPedido, txtIdentificacion, txtValorDomicilio, txtTelefono, txtDescripcion;
    private Button btnEnviar;
    private TextView txtMunicipio;
    private TextInputLayout ti_txtIdentificacion, ti_txtNombre,
            ti_txtApellido, ti_txtValorDomicilio, ti_txtValorPedido, ti_txtTelefono, ti_txtDescripcion;
    private Spinner mSpinner;
    private RadioGroup radioGroupCuando;
    private Button btnCuandoFecha, btnCuandoHora;
    private CheckBox radioPedidoUbicacionMapa;
    /**
     * Last successful cost-calculation response; it stays null until request 118 succeeds, and
     * btnVerDetalle refuses to open the detail screen while it is null.
     */
    private DistanciaDto mDistanciaDto;
    private View btnVerDetalle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domientrega);
        initToolbar(true, true);
        // The DTO must exist before initViews, because initViews reads its municipio and the phone
        // watcher writes into it. Numeric user ids are turned into strings with "" + so they fit
        // the DTO's string fields.
        mDomientregaDto = new DomientregaDto(null);
        mDomientregaDto.idUsuario = getUsuario(false).IdUsuario;
        mDomientregaDto.idEmpresa = "" + getUsuario(false).IdEntidad;
        mDomientregaDto.idMunicipio = "" + getUsuario(false).IdMunicipioEntidad;
        mDomientregaDto.municipio = getUsuario(false).MunicipioEntidad;


        initViews();
        KeyBoardUtil keyBoardUtil = new KeyBoardUtil(this);
        keyBoardUtil.quitFocusKeyBoard();
    }

    private void initViews() {
        btnVerDetalle = findViewById(R.id.btnVerDetalle);
        btnVerDetalle.setOnClickListener(mOnClickListener);

        findViewById(R.id.btnCalcularValor).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnMapa).setOnClickListener(mOnClickListener);
        btnCuandoFecha = (Button) findViewById(R.id.btnCuandoFecha);
        btnCuandoHora = (Button) findViewById(R.id.btnCuandoHora);
        radioGroupCuando = (RadioGroup) findViewById(R.id.radioGroupCuando);


        btnCuandoFecha.setOnClickListener(mOnClickListener);
        btnCuandoHora.setOnClickListener(mOnClickListener);
        radioGroupCuando.setOnCheckedChangeListener(mOnCheckedChangeListener);


        btnEnviar = (Button) findViewById(R.id.btnEnviar);
        txtIdentificacion = (EditText) findViewById(R.id.txtIdentificacion);
        txtNombre = (EditText) findViewById(R.id.txtNombre);
        txtApellido = (EditText) findViewById(R.id.txtApellido);
        txtValorDomicilio = (EditText) findViewById(R.id.txtValorDomicilio);
        txtValorPedido = (EditText) findViewById(R.id.txtValorPedido);
        txtMunicipio = (TextView) findViewById(R.id.txtMunicipio);
        txtTelefono = (EditText) findViewById(R.id.txtTelefono);
        txtDescripcion = (EditText) findViewById(R.id.txtDescripcion);

        ti_txtIdentificacion = (TextInputLayout) findViewById(R.id.ti_txtIdentificacion);
        ti_txtNombre = (TextInputLayout) findViewById(R.id.ti_txtNombre);
        ti_txtApellido = (TextInputLayout) findViewById(R.id.ti_txtApellido);
        ti_txtValorDomicilio = (TextInputLayout) findViewById(R.id.ti_txtValorDomicilio);
        ti_txtValorPedido = (TextInputLayout) findViewById(R.id.ti_txtValorPedido);
        ti_txtTelefono = (TextInputLayout) findViewById(R.id.ti_txtTelefono);
        ti_txtDescripcion = (TextInputLayout) findViewById(R.id.ti_txtDescripcion);

        txtValorPedido.addTextChangedListener(new NumberTextWatcher(txtValorPedido));
        txtValorDomicilio.addTextChangedListener(new NumberTextWatcher(txtValorDomicilio));


        // Looks up the customer by phone as soon as the field holds exactly 10 characters. The
        // lookup fires again each time the length returns to 10, for example after deleting and
        // retyping the last digit.
        txtTelefono.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cel = s.toString();
                if (cel.length() == 10) {
                    mDomientregaDto.celular = cel;
                    // Request 52 answers in mEvtConexionUtil, which fills name, surname and
                    // identification from the returned PersonaDto.
                    validateRequestEndpoint(52);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txtMunicipio.setText(mDomientregaDto.municipio);
        btnEnviar.setOnClickListener(mOnClickListener);
        // Hides the address-name block, so txtNombreDomicilio is bound but never shown or read.
        findViewById(R.id.containerNombreDomicilio).setVisibility(View.GONE);


        mSpinner = (Spinner) findViewById(R.id.spinnerReferencia);
        txtDetalleDomicilio = (AppCompatEditText) findViewById(R.id.txtDetalleDomicilio);
        txtNombreDomicilio = (AppCompatEditText) findViewById(R.id.txtNombreDomicilio);
        txtReferencia = (TextView) findViewById(R.id.txtReferencia);
        txtReferenciaParte1 = (AppCompatEditText) findViewById(R.id.txtReferenciaParte1);
        txtReferenciaParte2 = (AppCompatEditText) findViewById(R.id.txtReferenciaParte2);
        txtReferenciaParte3 = (AppCompatEditText) findViewById(R.id.txtReferenciaParte3);


        loadImage((ImageView) findViewById(R.id.imgMapa), 591, 190, R.mipmap.img_mapa);

        radioPedidoUbicacionMapa = (CheckBox) findViewById(R.id.radioPedidoUbicacionMapa);
        radioPedidoUbicacionMapa.setOnCheckedChangeListener(checkMapa);
        initSpinner();
    }

    private CompoundButton.OnCheckedChangeListener checkMapa = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
            checkMapa(isCheck);
        }
    };


    /**
     * Handles the map checkbox and btnMapa. Checking it leaves it ticked only if the address
     * validates; otherwise it is forced back to unchecked. Unchecking clears byLocation, so the
     * next cost request sends empty coordinates.
     */
    private void checkMapa(boolean isCheck) {
        if (isCheck) {
            if (validarDireccion()) {
                //PEDIDO POR UBICACION
                byLocation = true;
                // Se quita el listener para marcar el check sin volver a llamar a checkMapa
                radioPedidoUbicacionMapa.setOnCheckedChangeListener(null);
                radioPedidoUbicacionMapa.setChecked(true);
                radioPedidoUbicacionMapa.setOnCheckedChangeListener(checkMapa);
                // The map search screen opens only when GPS permission is already held. It
                // receives the composed address, the detail text as "barrio" and the city text.
                // Its answer arrives under code 274 in onActivityResult.
                if (PermissionUtil.hasPermissionsGps(this)) {
                    Intent i = new Intent(getApplicationContext(), BuscadorMapaActivity2.class);
                    Bundle b = new Bundle();
                    b.putString("direccion", getDireccion());
                    b.putString("barrio", txtDetalleDomicilio.getText().toString().trim());
                    b.putString("ciudad", txtMunicipio.getText().toString());
                    i.putExtras(b);
                    callIntentForResult(i, 274);
                }
            } else {
                // Listener detached here too, so unticking the box does not re-enter checkMapa and
                // reach the else branch that clears byLocation.
                radioPedidoUbicacionMapa.setOnCheckedChangeListener(null);
                radioPedidoUbicacionMapa.setChecked(false);
                radioPedidoUbicacionMapa.setOnCheckedChangeListener(checkMapa);
            }
        } else {
            byLocation = false;
        }
    }

    @Override
    public String getDireccion() {
        // Joins the four address fields as "reference part1 # part2 - part3". For example,
        // "Calle", "10", "20" and "5" give "Calle 10 # 20 - 5". Empty fields still leave the
        // separators, as in "  #  - ".
        return "" + txtReferencia.getText().toString().trim() + " " +
                "" + txtReferenciaParte1.getText().toString().trim() + " " + "" + "#" + " " +
                "" + txtReferenciaParte2.getText().toString().trim() + " " + "-" + " " +
                "" + txtReferenciaParte3.getText().toString().trim();
    }

    /**
     * Clears old errors, then checks the reference, the three address parts and the detail in that
     * order, stopping at the first empty one. That field gets "Requerido" and a toast, except the
     * reference, which only gets a toast. It returns true only when all five are non-empty after
     * trimming.
     */
    private boolean validarDireccion() {
        txtReferenciaParte1.setError(null);
        txtReferenciaParte2.setError(null);
        txtReferenciaParte3.setError(null);
        txtReferencia.setError(null);
        txtDetalleDomicilio.setError(null);

        if (!Utilss.isEmpty(txtReferencia.getText().toString().trim())) {
            if (!Utilss.isEmpty(txtReferenciaParte1.getText().toString().trim())) {
                if (!Utilss.isEmpty(txtReferenciaParte2.getText().toString().trim())) {
                    if (!Utilss.isEmpty(txtReferenciaParte3.getText().toString().trim())) {
                        if (!Utilss.isEmpty(txtDetalleDomicilio.getText().toString().trim())) {
                            return true;
                        } else {
                            txtDetalleDomicilio.setError("Requerido");
                            showToast("Escribe el detalle del domicilio");
                        }
                    } else {
                        txtReferenciaParte3.setError("Requerido");
                        showToast("Completa la dirección");
                    }
                } else {
                    txtReferenciaParte2.setError("Requerido");
                    showToast("Completa la dirección");
                }
            } else {
                txtReferenciaParte1.setError("Requerido");
                showToast("Completa la dirección");
            }
        } else {
            showToast("Selecciona la referencia de la dirección");
        }
        return false;
    }


    private void initSpinner() {

        // The adapter and the selection handler both read Utilss.getReferenciasDirecciones(), so a
        // position chosen in the spinner indexes the same list.
        CustomAdapterTexts texts = new CustomAdapterTexts(getSupportActionBar().getThemedContext(), R.layout.spinner_row, Utilss.getReferenciasDirecciones());

        mSpinner.setAdapter(texts);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, final View view, int pos, long l) {

                // Android fires onItemSelected once on initial layout. firstSetSpinner swallows
                // that call, so txtReferencia stays empty until the user actually picks an item.
                // The picked holder's AtributoDto Descripcion becomes the first segment of
                // getDireccion.
                if (!firstSetSpinner) {
                    try {
                        AtributoDto atributoDto = (AtributoDto) ((HolderDto) Utilss.getReferenciasDirecciones().get(pos)).dto;
                        txtReferencia.setText(atributoDto.Descripcion);

                    } catch (Exception e) {
                        LogsUtil.log("errorSpinn", e);
                    }

                }
                firstSetSpinner = false;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }


    /**
     * firstSetSpinner starts true and is cleared after the first selection callback. byLocation
     * decides whether lat and lon go into the cost request. lat and lon stay empty until the map
     * screen returns them.
     */
    private boolean firstSetSpinner = true;
    private boolean byLocation = false;
    private String lat = "";
    private String lon = "";


    /**
     * The loader is shown only when a request is actually sent; offline, the user just gets a
     * toast. mEvtConexionUtil hides the dialog again after any response.
     */
    private void validateRequestEndpoint(final int requestEndpoint) {
        if (isOnline()) {
            showLoader();
            requestEndPoint(requestEndpoint);
        } else {
            showToast(getString(R.string.no_tienes_internet));
        }
    }

    public void requestEndPoint(int requestEndpoint) {
        // cancelRequest is called before every new request, so a phone lookup and a cost
        // calculation are never both started from here.
        cancelRequest();
        switch (requestEndpoint) {
            case 52:
                request(getEndpoints().getPersonaByCelular(mDomientregaDto.celular), mEvtConexionUtil);
                break;
            case 118:
                String reftParte1 = txtDetalleDomicilio.getText().toString().trim();
                // With byLocation the cost request carries the map coordinates; without it, the
                // same endpoint is called with empty lat and lon, leaving the address text and
                // detail as the only location data.
                if (byLocation) {
                    request(getEndpoints().calcularCostoDomicilioDetalle(getDireccion(), reftParte1, lat, lon, mDomientregaDto.idEmpresa, mDomientregaDto.idMunicipio), mEvtConexionUtil);
                } else {
                    request(getEndpoints().calcularCostoDomicilioDetalle(getDireccion(), reftParte1, "", "", mDomientregaDto.idEmpresa, mDomientregaDto.idMunicipio), mEvtConexionUtil);
                }

                break;
        }

    }


    /**
     * Tracks whether the order is immediate (radioCuandoYa) or scheduled (radioCuandoProgramar).
     * Any other id leaves isProgramar unchanged.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (i == R.id.radioCuandoYa) {
                isProgramar = false;
            } else if (i == R.id.radioCuandoProgramar) {
                isProgramar = true;
            }

        }
    };

    /**
     * Filled only by the picker callbacks and stay empty until a choice is made. validateInputs
     * requires both when isProgramar is true.
     */
    private String fechaSeleccionada = "", horaSeleccionada = "";

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnCuandoHora) {
                // Picking a date or time implies scheduling, so the "programar" radio is checked
                // along with the flag. The button id is passed as the dialog tag so the callback
                // can tell which picker answered.
                isProgramar = true;
                radioGroupCuando.check(R.id.radioCuandoProgramar);
                showTimePickerDialog(v.getId());
            } else if (id == R.id.btnCuandoFecha) {
                isProgramar = true;
                radioGroupCuando.check(R.id.radioCuandoProgramar);
                showDatePickerDialog(v.getId(), "", Utilss.getFechaToday());
            } else if (id == R.id.btnEnviar) {
                if (validateInputs()) {
                    confirmDialog(getString(R.string.seguro_enviar_domientrega), null);
                }
            } else if (id == R.id.btnSelectMunicipio) {
                selectLocation(getString(R.string.hint_escribe_ciudad));
            } else if (id == R.id.btnCalcularValor) {
                // Cost is requested only with a complete address. byLocation, set by the map flow,
                // decides whether coordinates are included.
                if (validarDireccion()) {
                    validateRequestEndpoint(118);
                }

            } else if (id == R.id.btnMapa) {
                if (validarDireccion()) {
                    checkMapa(true);
                }
            } else if (id == R.id.btnVerDetalle) {
                if (mDistanciaDto != null) {
                    Intent i = new Intent(getApplicationContext(), DetalleDomicilioActivity.class);
                    Bundle b = new Bundle();
                    b.putString("json", mDistanciaDto.getJson());
                    i.putExtras(b);
                    callIntent(i);
                } else {
                    showToast("Calcula el valor del domicilio");
                }
            }
        }
    };

    @Override
    public void onEvtTimePickerDialog(Object tag, int hour, int minute, String hourAmPm) {
        super.onEvtTimePickerDialog(tag, hour, minute, hourAmPm);
        // The tag is the button id given to showTimePickerDialog. The time is stored as
        // hour:minute without zero padding, so 9:05 becomes "9:5", while the button shows the
        // picker's AM/PM text.
        int btn = (int) tag;
        if (btn == R.id.btnCuandoHora) {
            horaSeleccionada = hour + ":" + minute;
            btnCuandoHora.setText(hourAmPm);
        }

    }

    @Override
    public void onEvtDatePickerDialog(Object tag, String diaMesAnno, String numeroDiaMes) {
        super.onEvtDatePickerDialog(tag, diaMesAnno, numeroDiaMes);
        int btn = (int) tag;
        if (btn == R.id.btnCuandoFecha) {
            // The picker's numeroDiaMes string is stored as is and becomes the date part of the
            // scheduled timestamp.
            fechaSeleccionada = numeroDiaMes;
            btnCuandoFecha.setText(numeroDiaMes);
        }
    }

    @Override
    public void onConfirmDialog(boolean isAccepted, Object tag) {
        super.onConfirmDialog(isAccepted, tag);
        if (isAccepted) {
            enviarDomientrega();
        }
    }

    private boolean isProgramar = false;

    private void enviarDomientrega() {
        try {
            showFragmentDialog(DialogLoad.TAG, "");
            // A scheduled order sends "date hour:minute:00", for example date plus "14:30" giving
            // "date 14:30:00". An immediate order sends an empty string. Any exception here closes
            // the loading dialog and shows a generic error instead of sending.
            JSONObject params = mDomientregaDto.getParams(getMirinoConfiguracion(), isProgramar ? fechaSeleccionada + " " + horaSeleccionada + ":00" : "");
            LogsUtil.log("CAR", params.toString());
            cancelRequest();
            request(getEndpoints().enviarDomientrega(new Object[]{mDomientregaDto}, params), mEvtConexionUtil);


        } catch (Exception e) {
            showToast(getString(R.string.error));
            cancelFragmentDialog(DialogLoad.TAG);
        }
    }


    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int requestcode, boolean isError, Object object, Object[] objects, Object response) {
            switch (requestcode) {
                case 118:
                    if (!isError) {
                        // The raw ValorTotal goes into the DTO, and the field shows its
                        // formatPesos version, or "$0" when formatting yields nothing.
                        // validateInputs later strips the "$", dots and commas back out of that
                        // text.
                        mDistanciaDto = (DistanciaDto) response;
                        String valor = mDistanciaDto.ValorTotal + "";
                        mDomientregaDto.valorDomicilio = valor;
                        String vlr = mDomientregaDto.formatPesos(valor);
                        if (Utilss.isEmpty(vlr)) {
                            vlr = "$0";
                        }
                        txtValorDomicilio.setText(vlr);
                        btnVerDetalle.setVisibility(View.VISIBLE);
                        LogsUtil.log("valorDomicilio", "-> " + valor);

                    } else {
                        showToast(getString(R.string.error));
                    }
                    break;
                case 52:
                    if (!isError) {
                        PersonaDto personaDto = (PersonaDto) response;
                        txtNombre.setText(personaDto.Nombre);
                        txtApellido.setText(personaDto.Apellido);
                        txtIdentificacion.setText(personaDto.Identificacion);
                        LogsUtil.log("PERSONA", personaDto.getJson());
                    } else {
                        showToast(getString(R.string.no_existe_usuario));
                    }
                    break;
                case 53:
                    // The result is read from the raw object: only response code 707 closes the
                    // screen with a success toast. Any other code shows the response text.
                    int responseCode = ParseJson.getResponseCode(object.toString());
                    if (responseCode == 707) {
                        finish();
                        showToast(getString(R.string.domientrega_enviada));
                    } else {
                        showToast(response.toString());
                    }
                    LogsUtil.log("QUE LLEGO", object.toString());
                    break;
            }
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 274 matches the request code used in checkMapa. Only resultCode -1, Android's RESULT_OK,
        // is handled. Missing extras or a null intent throw, and the exception is logged and
        // ignored, so no cost request is made.
        if (requestCode == 274) {
            if (resultCode == -1) {
                try {
                    lat = data.getExtras().getString("lat");
                    lon = data.getExtras().getString("lon");
                    //CALCULA EL VALOR DEL DOMICILIO POR DIRECCION-UBICACION
                    byLocation = true;
                    validateRequestEndpoint(118);

                } catch (Exception e) {
                    LogsUtil.log("ooo", e);
                }

            }
        }
    }

    /**
     * Copies every form field into the DTO before checking, so the DTO holds the current text even
     * when validation fails.
     */
    private boolean validateInputs() {

        ti_txtIdentificacion.setError(null);
        ti_txtNombre.setError(null);
        ti_txtApellido.setError(null);


        mDomientregaDto.celular = txtTelefono.getText().toString().trim();
        mDomientregaDto.identificacion = txtIdentificacion.getText().toString().trim();
        mDomientregaDto.nombre = txtNombre.getText().toString().trim();
        mDomientregaDto.apellido = txtApellido.getText().toString().trim();
        mDomientregaDto.barrio = txtDetalleDomicilio.getText().toString().trim();
        mDomientregaDto.direccion = getDireccion();
        // Thousands separators are removed before sending. For example, order value "12.500"
        // becomes "12500", and a shown cost of "$8.000" becomes "8000".
        mDomientregaDto.valorPedido = txtValorPedido.getText().toString().trim().replace(".", "").replace(",", "");
        mDomientregaDto.valorDomicilio = txtValorDomicilio.getText().toString().trim().replace(".", "").replace(",", "").replace("$", "");
        mDomientregaDto.descripcion = txtDescripcion.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure: connectivity, a phone of
        // exactly 10 characters, a non-empty name, the address, a non-empty cost,
        // isValidValorPedido, a non-empty description, and finally date and time when scheduling.
        if (isOnline()) {

            if (mDomientregaDto.celular.length() == 10) {

                if (mDomientregaDto.nombre.length() > 0) {

                    if (validarDireccion()) {

                        if (mDomientregaDto.valorDomicilio.length() > 0) {

                            if (mDomientregaDto.isValidValorPedido()) {

                                if (mDomientregaDto.descripcion.length() > 0) {

                                    if (!isProgramar || (isProgramar && fechaSeleccionada.length() > 0 && horaSeleccionada.length() > 0)) {
                                        return true;
                                    } else {
                                        showToast(getString(R.string.seleccione_fecha_hora));
                                    }
                                } else {
                                    showToast(getResources().getString(R.string.escribe_la_descripcion_pedido));
                                    ti_txtDescripcion.setError(getResources().getString(R.string.campo_requerido));
                                }

                            } else {

                                showToast(getResources().getString(R.string.escribe_el_valor_pedido));
                                ti_txtValorPedido.setError(getResources().getString(R.string.campo_requerido));
                            }

                        } else {
                            showToast("Calcule el valor del domicilio");

                            ti_txtValorDomicilio.setError(getResources().getString(R.string.campo_requerido));
                        }

                    }
                } else {
                    ti_txtNombre.setError(getResources().getString(R.string.campo_requerido));
                    showToast("digite el nombre");
                }
            } else {
                ti_txtTelefono.setError(getResources().getString(R.string.campo_requerido));
                showToast("digite el telefono");
            }


        } else {
            showToast(getResources().getString(R.string.no_tienes_internet));
        }
        return false;
    }


}
