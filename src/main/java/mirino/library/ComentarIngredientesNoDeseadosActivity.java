/*
 * Shows an optional description passed in the "Descripcion" extra and lets the user type a
 * comment. Aceptar returns the comment under "text" with RESULT_OK, and the back button leaves
 * through onBackPressed without setting a result here.
 */
package mirino.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ComentarIngredientesNoDeseadosActivity extends MirinoActivity {


    public static int GET_COMENTARIO=8472;
    private TextView txtDescripcion;
    private EditText txtComentario;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);
        txtDescripcion =  findViewById(R.id.txtDescripcion);
        txtComentario =  findViewById(R.id.txtComentario);


        String Descripcion="";
        if (getIntent().getExtras() != null) {
            Descripcion=getIntent().getExtras().getString("Descripcion","");
        }

        // A null or empty description hides the view, so no blank label takes space.
        if(!Utilss.isEmptyOrNull(Descripcion)){
            txtDescripcion.setVisibility(View.VISIBLE);
            txtDescripcion.setText(Descripcion);
        }else {
            txtDescripcion.setVisibility(View.GONE);
        }


        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.btnAceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check is made, so an empty or whitespace-only comment is returned as typed.
                sendResult(txtComentario.getText().toString());

            }
        });
        showKeyboard(txtComentario);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard opened by showKeyboard in onCreate.
        quitKeyboard();
    }

    private void sendResult(String text){
        Intent intent = new Intent();
        intent.putExtra("text", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_comentar_ingredientes_nodeseados;
    }
}
