/*
 * Lets the user write a comment on the product named by the "IdProducto" extra. A click passes a
 * trimmed non-empty check, then a confirm dialog hides the button, shows the loading dialog and
 * calls requestEndPoint. requestEndPoint builds a JSON body from the product id, the user and
 * person ids and the text, then posts it through comentarProducto. The callback for code 89 either
 * restores the button after a failure or shows a success toast and finishes with RESULT_OK.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.KeyBoardUtil;
import mirino.library.Utils.LogsUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

public class ComentarUsuarioProductoActivity extends MirinoActivity {

    public static final int COMENTAR_USUARIO_PRODUCTO = 3332;


    private EditText txtOpinion;
    private View inputResponderComentario;


    /**
     * Defaults to "" when the extra is missing, and stays null when the intent has no extras.
     */
    private String IdProducto;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnAceptar) {
                // Trimming means a comment made only of spaces is rejected with a toast.
                if (txtOpinion.getText().toString().trim().length() > 0) {
                    confirmarCalificacion();
                } else {
                    showToast(getString(R.string.escribe_el_comentario));
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);
        if (getIntent().getExtras() != null) {
            try {
                IdProducto=getIntent().getExtras().getString("IdProducto","");
            } catch (Exception e) {

            }
        }
        initViews();
        new KeyBoardUtil(this).requestFocusKeyBoard();

    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_comentar_usuario_producto;
    }

    /**
     * Only the null check on json is used. Success returns RESULT_OK with an empty intent, so the
     * caller gets no data back.
     */
    private void end(String json) {
        if (json == null) {
            setResult(RESULT_CANCELED, null);
        } else {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initViews() {

        txtOpinion = findViewById(R.id.txtComentario);
        findViewById(R.id.btnAceptar).setOnClickListener(mOnClickListener);
        // This closes the screen without calling setResult.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    private void confirmarCalificacion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.confirmar_enviar_publicar_comentario))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.enviar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        //se envía el comentario al servidor
                        findViewById(R.id.btnAceptar).setVisibility(View.GONE);
                        // The loading dialog is dismissed in the callback only on the failure
                        // branch.
                        showFragmentDialog(DialogLoad.TAG, "");
                        requestEndPoint();
                    }
                })
                .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    public void requestEndPoint() {
        cancelRequest();
        // The untrimmed text is sent, while only the check above trims it.
        JSONObject  params=getParamsComentario(IdProducto,getUsuario(false).IdUsuario,getUsuario(false).IdPersona,txtOpinion.getText().toString());
        LogsUtil.log("CAR", params.toString());
        request(getEndpoints().comentarProducto(null, params), mEvtConexionUtil);
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int TIPO_ERROR, boolean isNetExc, Object nombreRequest, Object[] campos, Object response) {
            // TIPO_ERROR identifica la petición que terminó
            switch (TIPO_ERROR) {

                // On failure the dialog closes and the button returns for a retry. On success a
                // toast shows, then end("") finishes the activity.
                case 89:
                    if (isNetExc) {
                        showToast(getString(R.string.error));
                        findViewById(R.id.btnAceptar).setVisibility(View.VISIBLE);
                        cancelFragmentDialog(DialogLoad.TAG);
                    } else {
                        showToast(getString(R.string.comentario_publicado));
                        end("");
                    }
                    break;
            }

        }
    };


    /**
     * The body uses the keys idProducto, idPersona, idUsuario and comentario. Any exception while
     * filling it makes this method return null instead of a partial object.
     */
    public JSONObject getParamsComentario(String IdProducto,String IdUsuario,String IdPersona,String Comentario) {
        try {
            JSONObject params = new JSONObject();
            params.put("idProducto", IdProducto);
            params.put("idPersona", IdPersona);
            params.put("idUsuario", IdUsuario);
            params.put("comentario", Comentario);
            return params;
        } catch (Exception e) {
            return null;
        }
    }






}
