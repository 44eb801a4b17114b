/*
 * Checks a delivery code that the user types against the "CodigoEntrega" value passed in the
 * intent. The Validar button runs validateInputs, and on a match end() returns RESULT_OK and
 * closes the screen.
 */
package mirino.library;

import mirino.library.Utils.LogsUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class AE_ValidarCodigoEntregaActivity extends MirinoActivity {


    public static final int VALIDAR_CODIGO = 936;

    private EditText txtCodigo;
    private TextInputLayout ti_txtCodigo;
    private String CodigoEntrega = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validar_codigoentrega);

        if (getIntent().getExtras() != null) {
            try {
                CodigoEntrega = getIntent().getExtras().getString("CodigoEntrega", "");
            } catch (Exception e) {
                LogsUtil.log("errorParseEditarSol", e);
            }
        }

        txtCodigo = (EditText) findViewById(R.id.txtCodigo);
        ti_txtCodigo = (TextInputLayout) findViewById(R.id.ti_txtCodigo);
        findViewById(R.id.btnValidar).setOnClickListener(mOnClickListener);

        showKeyboard();
    }

    /**
     * A null code only sets RESULT_CANCELED and leaves the screen open; any non-null value is put
     * under the "result" extra with RESULT_OK before finishing.
     */
    private void end(String codigo) {
        if (codigo == null)
            setResult(RESULT_CANCELED, null);
        else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", codigo);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On success, end is given an empty string, so the caller receives RESULT_OK with an
            // empty "result" extra rather than the typed code.
            if (v.getId() == R.id.btnValidar && validateInputs())
                end("");
        }
    };

    /**
     * The typed text is trimmed, but the expected code is not, and the comparison is exact and
     * case-sensitive. An empty input sets an error on the field, a wrong code only shows a toast,
     * and both return false.
     */
    private boolean validateInputs() {
        ti_txtCodigo.setError(null);
        String msg;
        boolean success = true;
        String codigo = txtCodigo.getText().toString().trim();
        if (!Utilss.isEmpty(codigo)) {
            if (codigo.equals(CodigoEntrega)) {
                msg = "¡Código correcto!";
                showToast(msg);
            } else {
                msg = "El código de entrega no es valido";
                showToast(msg);
                success = false;
            }
        } else {
            msg = getResources().getString(R.string.campo_requerido);
            ti_txtCodigo.setError(msg);
            success = false;
        }
        return success;
    }
}
