/*
 * Collects a free-text comment about a request (a SolicitudDto parsed from the "json" extra) and
 * sends it to one or two endpoints chosen by the "type" extra. The Aceptar button checks the text
 * and shows a confirmation dialog, which calls requestEndPoint. The response comes back through
 * mEvtConexionUtil. For COMENTARIO_AMBOS that callback uses the sendSegunda flag to send a second
 * request before finishing. On success the screen returns RESULT_OK to its caller with the type
 * and the comment text.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.KeyBoardUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

public class ComentarioSolicitudActivity extends ParentActivity {

    public final static int COMENTAR = 9902;
    /**
     * Values of the "type" extra; each one picks the field hint in initViews and the endpoint or
     * endpoints in requestEndPoint.
     */
    public final static int COMENTARIO_DOMICILIARIO = 1;
    public final static int COMENTARIO_CLIENTE = 2;
    public final static int COMENTARIO_AMBOS = 3;
    private SolicitudDto mPedido;
    private int type_activity;
    private EditText txtOpinion;
    private TextInputLayout ti_txtComentario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comentario_solicitud);
        initToolbar(true, true);
        // Parse errors are swallowed, so mPedido stays null and type_activity stays 0. Zero
        // matches no case, so no hint is set and requestEndPoint sends nothing.
        if (getIntent().getExtras() != null)
            try {
                mPedido = new SolicitudDto(new JSONObject(getIntent().getExtras().getString("json")));
                type_activity = getIntent().getExtras().getInt("type");
            } catch (Exception e) {
            }
        initViews();
        new KeyBoardUtil(this).requestFocusKeyBoard();
    }

    /**
     * A null message only records RESULT_CANCELED. Any non-null message, including the empty
     * string the response callback passes, returns the type and the current comment text as
     * RESULT_OK and closes the screen.
     */
    private void end(String message) {
        if (message == null)
            setResult(Activity.RESULT_CANCELED, null);
        else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("type", type_activity);
            resultIntent.putExtra("Comentario", txtOpinion.getText().toString());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }


    private void initViews() {
        ti_txtComentario = (TextInputLayout) findViewById(R.id.ti_txtComentario);
        txtOpinion = (EditText) findViewById(R.id.txtComentario);
        switch (type_activity) {
            case COMENTARIO_DOMICILIARIO:
                ti_txtComentario.setHint(getString(R.string.escribe_comentario_domiciliario));
                break;
            case COMENTARIO_CLIENTE:
                ti_txtComentario.setHint(getString(R.string.escribe_comentario_usuario));
                break;
            case COMENTARIO_AMBOS:
                ti_txtComentario.setHint(getString(R.string.escribe_comentario_ambos));
                break;
        }
        findViewById(R.id.btnAceptar).setOnClickListener(mOnClickListener);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnAceptar:
                    // Text made only of whitespace counts as empty, but the text sent later is the
                    // untrimmed value.
                    if (txtOpinion.getText().toString().trim().length() > 0)
                        confirmarCalificacion();
                    else
                        showToast(getString(R.string.escribe_el_comentario));
                    break;
            }
        }
    };


    private void confirmarCalificacion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.confirmar_enviar_comentario))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.enviar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The button is hidden and a loading dialog shown before the request so it
                        // cannot be sent twice; the error path in mEvtConexionUtil brings the
                        // button back and cancels the dialog.
                        findViewById(R.id.btnAceptar).setVisibility(View.GONE);
                        showFragmentDialog(DialogLoad.TAG, "");
                        requestEndPoint();

                    }
                })
                .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int codeService, boolean error, Object tag, Object[] extrasRequest, Object response) {
            // Only service code 40 is handled; responses with any other code are ignored.
            switch (codeService) {
                case 40:
                    if (error) {
                        showToast(getString(R.string.error));
                        findViewById(R.id.btnAceptar).setVisibility(View.VISIBLE);
                        cancelFragmentDialog(DialogLoad.TAG);
                    } else {

                        // For COMENTARIO_AMBOS the first success, from the comentarioCliente
                        // request, sets sendSegunda and sends the same text to
                        // comentarioDomiciliario. The second success ends the screen.
                        if (type_activity == COMENTARIO_AMBOS) {
                            if (sendSegunda) {
                                try {
                                    end("");
                                } catch (Exception e) {
                                }
                            } else {
                                sendSegunda = true;
                                request(getEndpoints().comentarioDomiciliario(new Object[0], "" + mPedido.IdSolicitud, getUsuario(false).IdUsuario, txtOpinion.getText().toString()), mEvtConexionUtil);
                            }
                        } else {
                            try {
                                end("");
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Stays false until the first of the two COMENTARIO_AMBOS requests succeeds and is never
     * reset, so a retry after a failed second request sends only comentarioDomiciliario.
     */
    private boolean sendSegunda = false;

    public void requestEndPoint() {
        // Drops any pending request first. Each call passes an empty extras array because the
        // callback reads only codeService and error.
        cancelRequest();
        switch (type_activity) {
            case COMENTARIO_DOMICILIARIO:
                request(getEndpoints().comentarioDomiciliario(new Object[0], "" + mPedido.IdSolicitud, getUsuario(false).IdUsuario, txtOpinion.getText().toString()), mEvtConexionUtil);
                break;
            case COMENTARIO_CLIENTE:
                request(getEndpoints().comentarioCliente(new Object[0], "" + mPedido.IdSolicitud, getUsuario(false).IdUsuario, txtOpinion.getText().toString()), mEvtConexionUtil);
                break;
            case COMENTARIO_AMBOS:
                if (sendSegunda)
                    request(getEndpoints().comentarioDomiciliario(new Object[0], "" + mPedido.IdSolicitud, getUsuario(false).IdUsuario, txtOpinion.getText().toString()), mEvtConexionUtil);
                else
                    request(getEndpoints().comentarioCliente(new Object[0], "" + mPedido.IdSolicitud, getUsuario(false).IdUsuario, txtOpinion.getText().toString()), mEvtConexionUtil);
                break;
        }
    }
}
