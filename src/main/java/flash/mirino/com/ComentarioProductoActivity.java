/*
 * Takes the note typed in the field, trims it and returns it to the caller under "text" only when
 * something is left; an empty or all-space note keeps the screen open and shows a toast instead.
 */
package flash.mirino.com;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Note for the product line being ordered (e.g. "sin cebolla"); the product screen opens it for
 * result and stores the returned "text" as the line's Comentario.
 */
public class ComentarioProductoActivity extends ParentActivity {

    private EditText txtComentario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comentario_producto);
        initToolbar(true, true);

        txtComentario = (EditText) findViewById(R.id.txtComentario);
        findViewById(R.id.btnAceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means a note of only spaces counts as empty, so it shows the
                // toast rather than returning a blank note.
                String text = txtComentario.getText().toString().trim();
                if (text.length() > 0) {
                    sendResultActivity("text", text);
                } else {
                    showToast(getString(R.string.escribe_un_comentario));
                }
            }
        });
        // The keyboard is raised on the note field as soon as the screen opens.
        showKeyboard(txtComentario);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the keyboard here covers every way out, whether by accept or by back.
        quitKeyboard();
    }
}
