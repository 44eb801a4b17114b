/*
 * Shows a prize screen whose name, description, image and bingo id come from the launching
 * intent's extras, with two fixed decorative images loaded through Picasso. Subclasses name the
 * prizes screen through getActivityPremios; the prizes button closes this screen and starts that
 * one with the stored bingo id. Exceptions while reading extras or loading images are swallowed,
 * so the views keep their layout defaults.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public abstract class A_TerminoBingoGaneActivity extends MirinoActivity
{

    private TextView txtNombre;
    private TextView txtDescripcion;
    private ImageView mImageView;
    /**
     * Stays empty when the intent has no extras or no "IdBingo" key, and is forwarded unchanged to
     * the prizes screen.
     */
    private String IdBingo="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#ffffff");

        mImageView = findViewById(R.id.imgPremio);

        txtNombre = findViewById(R.id.txtNombrePremio);
        txtDescripcion = findViewById(R.id.txtDescripcionPremio);


        //PREMIO
        try
        {
            if(getIntent().getExtras()!=null)
            {
                IdBingo= getIntent().getExtras().getString("IdBingo","");
                txtNombre.setText(getIntent().getExtras().getString("Nombre",""));
                txtDescripcion.setText(getIntent().getExtras().getString("Descripcion",""));

                String imagen=getIntent().getExtras().getString("Imagen","");
                loadImage(mImageView,400,300, imagen);
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            ImageView imgConfeti=findViewById(R.id.imgConfeti);
            Picasso.get().load(R.mipmap.bingo_confeti).resize(500,250).centerInside().into(imgConfeti);

            ImageView imgBingo=findViewById(R.id.imgBingo);
            Picasso.get().load(R.mipmap.img_bingo_ganador).resize(500,334).centerInside().into(imgBingo);
        }
        catch (Exception e)
        {
        }


        findViewById(R.id.btnPremios).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Finishing before starting the prizes screen removes this one from the back
                // stack, so back from prizes does not return here.
                finish();
                Intent intent = new Intent(getApplicationContext(), getActivityPremios());
                Bundle bundle = new Bundle();
                bundle.putString("IdBingo", ""+IdBingo);
                intent.putExtras(bundle);
                callIntent(intent);
            }
        });
    }

    @Override
    public int getIdLayout()
    {
        return R.layout.activity_termino_bingo_gane;
    }
    /**
     * Activity class started by the prizes button; it receives the bingo id as the "IdBingo"
     * string extra.
     */
    public abstract Class<?> getActivityPremios();
}
