/*
 * Shows the winner described by a JSON string in the "JsonGanador" extra, with that person's image
 * and full name. Integer bingo and game ids from the extras decide whether the winners button is
 * shown; that button opens GanadoresJuegoActivity with both ids as strings. The back button just
 * finishes this screen.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.Bingo.Dto.UsuarioJuegoDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

public class TerminoBingoGanoOtroActivity extends MirinoActivity
{
    public static final int SHOW = 0X111;

    /**
     * Both ids stay 0 when the intent has no extras, which keeps the winners button visible.
     */
    private int idJuego=0;
    private int idBingo=0;

    private TextView txtNombre;
    private ImageView mImageView;

    private String jsonUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#ffffff");

        mImageView = findViewById(R.id.imgGanador);
        txtNombre = findViewById(R.id.txtGanador);

        if(getIntent().getExtras()!=null)
        {
            jsonUsuario=getIntent().getExtras().getString("JsonGanador","");

            idJuego=getIntent().getExtras().getInt("idJuego",0);
            idBingo=getIntent().getExtras().getInt("idBingo",0);
        }

        // jsonUsuario stays null when there are no extras; it is parsed only when Utilss.isEmpty
        // reports it non-empty.
        if(!Utilss.isEmpty(jsonUsuario))
        {
            try
            {
                UsuarioJuegoDto mg = new UsuarioJuegoDto(new JSONObject(jsonUsuario));
                if(!Utilss.isEmpty(mg.NombreCompleto))
                {
                    loadImage(mImageView,300,300, mg.Imagen);
                    txtNombre.setText(mg.NombreCompleto);
                }
                else
                {
                    // Without a full name the image and name are hidden as INVISIBLE, so they keep
                    // their space in the layout.
                    mImageView.setVisibility(View.INVISIBLE);
                    txtNombre.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception e)
            {
                // A JSON parse error is logged, and the views keep their layout defaults.
                LogsUtil.log("errorParGano", e);
            }
        }


        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // Only a negative id hides the button; for example, idBingo -1 removes it, while 0 keeps
        // it.
        if(idBingo<0 || idJuego<0)
        {
            findViewById(R.id.btnGanadores).setVisibility(View.GONE);
        }


        findViewById(R.id.btnGanadores).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), GanadoresJuegoActivity.class);
                Bundle bundle = new Bundle();
                // The ints become strings because GanadoresJuegoActivity reads them with
                // getString; idBingo 7 is sent as "7". This screen is not finished here, so back
                // from the winners list returns to it.
                bundle.putString("IdBingo", "" + idBingo);
                bundle.putString("IdJuego", "" + idJuego);
                intent.putExtras(bundle);
                callIntent(intent);
            }
        });
    }

    @Override
    public int getIdLayout()
    {
        return R.layout.activity_termino_bingo_gano_otro;
    }
}
