package mirino.library.LoginRegistro;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Api.NetWorkState;
import mirino.library.Dto.UsuarioDto;
import mirino.library.R;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

/**
 * Screen that sends a verification code and checks the one the user types, for either registration
 * or password change. Subclasses supply the endpoints through getEndpoints().
 */
public abstract class A_ValidarCodigoActivity extends MirinoActivity {

    public static final int VALIDAR_CODIGO = 234;
    //235: cambio de password, 2354: registro
    private int type_validacion = 2354;

    /*
      * Vistas
      */
    private TextInputLayout ti_txtCodigo;
    private EditText txtCodigo;
    private Toolbar mToolbar;

    /*
    * Modelo
    */
    private UsuarioDto mUsuario;

    /*
    * Extras
    */
    private NetWorkState mNetWorkState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validar_codigo);

        //barra de herramientas
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        /** Recibimos el usuario si existe*/
        if (getIntent().getExtras()!=null){
            try {
                mUsuario = new UsuarioDto (new JSONObject(getIntent().getExtras().getString("json")));
                // Read only when the "json" extra parsed; otherwise the flow stays on registration
                // (2354).
                type_validacion = getIntent().getExtras().getInt("type_validacion",2354);
            }catch (Exception ex){
                // A missing or malformed "json" extra still leaves a non-null user, so the click
                // handlers can dereference mUsuario.
                mUsuario = new UsuarioDto(null);
            }
        }else{
            mUsuario = new UsuarioDto(null);
        }

        /**obtengo las vistas */
        txtCodigo = (EditText)findViewById(R.id.txtCodigo);
        ti_txtCodigo = (TextInputLayout)findViewById(R.id.ti_txtCodigo);
        findViewById(R.id.btnValidar).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnEnviarCodigo).setOnClickListener(mOnClickListener);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btnValidar){ //Si oprime el boton validar
                if (validateInputs())//si todo esta okey validamos peticion
                    validateRequestEndpoint();
            }else if (id == R.id.btnEnviarCodigo){
                if (isOnline()){
                    showLoader();//Mostramos un loader
                    cancelRequest();//cancelamos cualquier peticion

                    // Resending repeats the original registration or password-change request,
                    // since that request is what sends the code. Any other type_validacion sends
                    // nothing, and the loader stays up.
                    switch (type_validacion){
                        case 235: //cambio de password
                            // The user travels in the Object[] so the result handler receives it
                            // back with the response.
                            request(getEndpoints().cambiarPassword(new Object[]{mUsuario}, mUsuario.Telefono, mUsuario.Password),mEvtConexionUtil);
                        break;
                        case 2354: //registro
                            request(getEndpoints().registrarUsuario(new Object[]{mUsuario}, mUsuario.Telefono, mUsuario.Password),mEvtConexionUtil);
                        break;
                    }
                }else{
                    addSnack(); //Si no tiene conexion mostramos error
                }
            }
        }
    };


    //Manejador de los eventos de conexion
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int i, boolean b, Object o, Object[] objects, Object o1) {
            // The request kind arrives as i, and b is true when the request failed. Kind 9 is
            // handled as the code check, kinds 8 and 16 only report whether a code was sent.
            switch (i){
                case 8:
                    if (b){
                        showToast(getString(R.string.error_codigo));
                    }else{
                        showToast(getString(R.string.codigo_enviado));
                    }
                    break;
                case 9:
                    if (b) { //si el resultado no fue correcto
                        showToast(getString(R.string.error_codigo));
                    } else { //si fue correcto
                        try {
                            showToast(getString(R.string.codigo_verificado));
                            switch (type_validacion){
                                case 235: //cambio de password
                                    sendEvent("cambiar_password",null);
                                break;
                                case 2354: //registro
                                    Bundle bundle = new Bundle();
                                    bundle.putString("method","App");
                                    sendEvent("sign_up", bundle);
                                break;
                            }

                            // Any non-null result finishes the activity with RESULT_OK, telling
                            // the caller the code was accepted.
                            end("*");
                        } catch (Exception ex) {
                            LogsUtil.log("error validarActivity", String.valueOf(ex.getMessage()));
                        }
                    }
                    break;
                case 16:
                    if (b){
                        showToast(getString(R.string.error_codigo));
                    }else{
                        // Telefono may hold an email address, and the toast tells the user where
                        // the code went.
                        if (mUsuario.Telefono.contains("@")){
                            showToast(getString(R.string.codigo_enviado_correo));
                        }else{
                            showToast(getString(R.string.codigo_enviado_tel));
                        }
                    }
                    break;
            }//Fin de switch por tipo de peticion
            // Runs for every response kind, including unknown ones, so the loader started by the
            // click is always removed.
            cancelFragmentDialog(DialogLoad.TAG); //quitamos cualquier loader o dialog
        }
    };



    /**
     * Realizamos una peticion al endpoint de validar codigo
     */
    private void validateRequestEndpoint(){
        if (isOnline()) { //Si hay conexion a internet
            showLoader(); //Mostramos el cargador
            requestEndPoint();//Realizamos la peticion al endpoint
        }else { //Si no hay conexion
            addSnack();//Mostramos un snackbar
        }
    }

    /**
     * Realizamos a la peticion a endpoint
     */
    public void requestEndPoint(){
        // Cancelling first keeps an earlier response from reaching mEvtConexionUtil after a new
        // request starts.
        cancelRequest(); //Si hay alguna peticion enviada la cancelamos

        //Enviamos la solicitud al endpoint
        request(getEndpoints().validarSms(new Object[]{mUsuario}, mUsuario.IdUsuario, mUsuario.Telefono, mUsuario.Password),mEvtConexionUtil);
    }

    /**
     * Cerramos actividad e indicamos si la validacion fue satisfactoria
     */
    private void end(String result){
        // With a null result the activity stays open; it only sets RESULT_CANCELED.
        if(result == null) {
            setResult(RESULT_CANCELED, null);
        }else {
            Intent i = new Intent();
            i.putExtra("result",result);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    private boolean validateInputs(){
        ti_txtCodigo.setError(null);

        //Instanciamos el network state
        if (mNetWorkState == null)
            mNetWorkState = new NetWorkState();
        //asignamos el codigo al usuario
        mUsuario.IdUsuario = txtCodigo.getText().toString().trim();
        if (mNetWorkState.isOnLine(this)){
            // Only a four-character code is accepted after trimming; "12 34" passes, while "123"
            // or an empty field shows the required-field error.
            if (mUsuario.IdUsuario.length()==4){
                return true;
            }else{
                ti_txtCodigo.setError(getResources().getString(R.string.campo_requerido));
            }
        }else{
            showToast(getResources().getString(R.string.error_conexion));
        }
        return false;
    }
}
