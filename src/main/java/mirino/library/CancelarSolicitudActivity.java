/*
 * Collects a cancellation reason for an order, asks for confirmation, and sends it to the server
 * through one of two endpoints chosen by the "TipoCancelar" extra. The order comes from the "json"
 * extra, parsed in onCreate into mPedido. A click passes the non-empty check, then the confirm
 * dialog hides the button, shows the loading dialog and calls requestEndPoint. mEvtConexionUtil
 * receives the outcome and either restores the button or calls end, which returns the typed reason
 * to the caller.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.KeyBoardUtil;
import mirino.library.Utils.LogsUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

public class CancelarSolicitudActivity extends MirinoActivity {

    public static final int CANCELAR = 38434;
    /**
     * Values for the "TipoCancelar" extra: 1 calls cancelarPedidoEmpresa and 2 calls
     * actualizarEstadoPedidoComentario. 1 is the default when the extra is absent.
     */
    public static final int CANCELAR_DOMICILIO_EMPRESA = 1;
    public static final int CANCELAR_DOMICILIO_CLIENTE = 2;


    private TextInputLayout ti_txtOpinion;
    private EditText txtOpinion;


    /**
     * Stays null when there are no extras or the "json" extra is missing or unparsable. The
     * confirm dialog checks for this before sending.
     */
    private SolicitudDto mPedido;

    /**
     * Stays 0 when the intent has no extras, and neither case in requestEndPoint matches 0.
     */
    private int TipoCancelar;



    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnCancelarDomicilio) {
                // The text is trimmed, so a reason made only of spaces counts as empty and shows
                // the toast instead of the dialog.
                if (txtOpinion.getText().toString().trim().length() > 0) {
                    confirmarCalificacion();
                } else {
                    showToast("Escribe el motivo de cancelación");
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelar_solicitud);
        initToolbar(true, true);
        changeStatusColor(R.color.colorPrimaryDark);
        if (getIntent().getExtras() != null) {
            try {
                // This is read before the JSON parse, so the type is kept even when the parse
                // throws and the order stays null.
                TipoCancelar = getIntent().getExtras().getInt("TipoCancelar",CANCELAR_DOMICILIO_EMPRESA);
                JSONObject json= new JSONObject(getIntent().getExtras().getString("json"));
                mPedido=new SolicitudDto(json);
            } catch (Exception e) {
                LogsUtil.log("expecc", e);
            }
        }
        // This must run before the hint change below, which uses ti_txtOpinion.
        initViews();

        if(TipoCancelar==CANCELAR_DOMICILIO_CLIENTE){
            ti_txtOpinion.setHint("Escriba el motivo de cancelación");
        }

        new KeyBoardUtil(this).quitFocusKeyBoard();

    }

    /**
     * Only the null check on json matters; callers pass "" on success. The result carries the
     * untrimmed reason under "ComentarioCancelacion". The null branch sets RESULT_CANCELED but
     * does not finish.
     */
    private void end(String json) {
        if (json == null) {
            setResult(RESULT_CANCELED, null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("ComentarioCancelacion", txtOpinion.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initViews() {
        ti_txtOpinion = findViewById(R.id.ti_txtComentario);
        txtOpinion = findViewById(R.id.txtComentario);


        findViewById(R.id.btnCancelarDomicilio).setOnClickListener(mOnClickListener);


    }


    private void confirmarCalificacion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.confirmar_cancelar_domicilio_empresa))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.si_estoy_seguro), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // With no parsed order there is no IdSolicitud to send, so only an error
                        // toast shows and the button stays visible.
                        if (mPedido == null) {
                            showToast(getString(R.string.error));
                            return;
                        }
                        //se envía la cancelación al servidor
                        findViewById(R.id.btnCancelarDomicilio).setVisibility(View.GONE);
                        // The loading dialog stays up until the callback calls
                        // cancelFragmentDialog.
                        showFragmentDialog(DialogLoad.TAG, "");
                        requestEndPoint();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    public void requestEndPoint() {
        cancelRequest();
        switch (TipoCancelar) {
            case CANCELAR_DOMICILIO_EMPRESA:
                // The empresa variant sends the untrimmed text, while the cliente variant below
                // trims it and also passes "5" and a first argument of {1}. IdSolicitud + "" turns
                // the id into a String.
                request(getEndpoints().cancelarPedidoEmpresa(new Object[]{}, mPedido.IdSolicitud + "", getUsuario(false).IdUsuario, txtOpinion.getText().toString()), mEvtConexionUtil);
                break;
            case CANCELAR_DOMICILIO_CLIENTE:
                request(getEndpoints().actualizarEstadoPedidoComentario(new Object[]{1}, mPedido.IdSolicitud + "", "5",getUsuario(false).IdUsuario,txtOpinion.getText().toString().trim()), mEvtConexionUtil);
                break;
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int TIPO_ERROR, boolean isNetExc, Object nombreRequest, Object[] campos, Object response) {
            // TIPO_ERROR identifica la petición que terminó
            switch (TIPO_ERROR) {

                // Cases 19 and 39 are handled the same way. On a network failure the button
                // reappears so the user can retry. Otherwise end("") returns the reason and closes
                // the screen.
                case 19:
                    if (isNetExc) {
                        showToast(getString(R.string.error));
                        findViewById(R.id.btnCancelarDomicilio).setVisibility(View.VISIBLE);
                    } else {
                        end("");
                    }
                    break;
                case 39:
                    if (isNetExc) {
                        showToast(getString(R.string.error));
                        findViewById(R.id.btnCancelarDomicilio).setVisibility(View.VISIBLE);
                    } else {
                        end("");
                    }
                    break;

            }
            // The loading dialog is closed for every code, including ones not listed above.
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };


}
