/*
 * Displays a title and description passed as extras, plus an optional title image chosen by the
 * subclass. The accept button closes the screen. A static isOnScreen flag is set in onResume and
 * cleared in onDestroy.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.R;
import mirino.library.Utilss;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class A_BingoMensajeActivity extends MirinoActivity {

    private TextView txtTitle;
    private TextView txtDescripcion;
    /**
     * Shared by every instance and cleared only in onDestroy. It stays true while the screen is
     * paused or stopped behind another activity. With two instances alive, destroying one clears
     * it for both.
     */
    public static boolean isOnScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#ffffff");
        // -1 means no image, and the layout's own img is left as it is.
        if (getIdImagenTitulo() != -1) {
            ((ImageView) findViewById(R.id.img)).setImageResource(getIdImagenTitulo());
        }
        String mtitle = "";
        String mDescripcion = "";
        if (getIntent().getExtras() != null) {
            mtitle = getIntent().getExtras().getString("titulo", "");
            mDescripcion = getIntent().getExtras().getString("descripcion", "");
        }
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDescripcion = (TextView) findViewById(R.id.txtDescripcion);
        txtTitle.setText(mtitle);
        // An empty title hides its view, so only the description shows.
        if (Utilss.isEmpty(mtitle)) {
            txtTitle.setVisibility(View.GONE);
        }
        txtDescripcion.setText(mDescripcion);

        findViewById(R.id.btnAceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_bingo_mensaje;
    }

    public abstract int getIdImagenTitulo();

    @Override
    protected void onResume() {
        super.onResume();
        isOnScreen = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOnScreen = false;
    }

}
