/*
 * The final screen after a store registration or a dynamic form submission. Its message, button
 * text, payment URL, image and two flags come from intent extras. When form is false it marks the
 * stored user as having stores and logs in again with the rebuilt JSON; when payment is required
 * it does the same for the dynamic-form flag. The main button opens the payment screen for request
 * 9988, or finishes, then opens the app's registered-stores screen when form is false. A
 * successful payment result opens the form records list and closes this screen.
 */
package mirino.library;

import mirino.library.FormularioDinamico.ListRegistrosFormulariosActivity;
import mirino.library.Utils.LogsUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AE_RegistroTiendaExistosoActivity extends MirinoActivity {

    private String RegistroExistoso="",RegistroExistosoBoton="",Url="",Imagen="";
    private boolean form=false,RequierePago=false;
    private ImageView imgEmoji;
    private View btnCancelar;

    /**
     * onCreate never calls setContentView, so this method supplies the layout id.
     */
    @Override
    public int getIdLayout() {
        return R.layout.activity_registro_tienda_existoso;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);

        try {
            if (getIntent().getExtras() != null) {
                RegistroExistoso = getIntent().getExtras().getString("RegistroExistoso", "");
                RegistroExistosoBoton = getIntent().getExtras().getString("RegistroExistosoBoton", "");
                Url = getIntent().getExtras().getString("Url", "");
                Imagen = getIntent().getExtras().getString("Imagen", "");
                form = getIntent().getExtras().getBoolean("form",false);
                RequierePago = getIntent().getExtras().getBoolean("RequierePago",false);
                LogsUtil.log("IDEMPRESA", "--> " + RegistroExistoso);
            }
        } catch (Exception e) {
            LogsUtil.log("errorDa", getClass(), e);
        }

        // Sets the flag on the user object, passes that user's JSON to login, then calls
        // getUsuario(true). Any exception is discarded so the screen still shows.
        if(!form) {
            try {
                getUsuario(false).HasTiendas = true;

                login(getUsuario(false).getBuildJson());

                getUsuario(true);
            } catch (Exception ex) {
            }
        }

        // When form is false and payment is required, both blocks run and both flags are set.
        if(RequierePago){
            try {
                getUsuario(false).HasRegistrosFormularioDinamico = true;

                login(getUsuario(false).getBuildJson());

                getUsuario(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        btnCancelar=findViewById(R.id.btnCancelar);
        imgEmoji=findViewById(R.id.imgEmoji);

        if(!RegistroExistosoBoton.isEmpty()){
            ((TextView)findViewById(R.id.txtBtn)).setText(Html.fromHtml(RegistroExistosoBoton));
        }

        // A custom image is shown only when payment is required and an image was given; otherwise
        // the bundled success image is used.
        if(RequierePago && !Imagen.isEmpty()){
            loadImage(imgEmoji,300,300,Imagen,false);
        } else {
            loadImage(imgEmoji,300,300,R.mipmap.img_registroexitoso);
        }

        ((TextView)findViewById(R.id.txtMensaje)).setText(Html.fromHtml(RegistroExistoso));

        // The cancel button is made visible only when payment is required.
        if(RequierePago){
            btnCancelar.setVisibility(View.VISIBLE);
        }

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button holds the screen's main action: payment, the stores screen, or just
                // closing.
                if(RequierePago){
                    Intent ipayu = new Intent(getApplicationContext(), PagosEpaycoActivity.class);
                    ipayu.putExtra("url", Url);
                    callIntentForResult(ipayu,9988);
                } else if(!form) {
                    finish();
                    callIntent(new Intent().setClassName(getApplicationContext(), getAE_TiendasRegistradasActivity()));
                } else {
                    finish();
                }
            }
        });
    }

    public String getAE_TiendasRegistradasActivity(){
        // the app's own screen, named as the library names the app's components (changeIconApp)
        return getPackageName() + ".E_TiendasRegistradasActivity";
    }

    /**
     * Left empty so the system back button does nothing, and the user leaves only through the
     * screen's buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // Any other request code, or a result other than RESULT_OK, leaves the user on this
        // screen.
        if(requestCode==9988){
            if(resultCode==RESULT_OK){
                showToast("El pago se realizo correctamente, revise su inscripción",1);

                callIntent(new Intent(getApplicationContext(),ListRegistrosFormulariosActivity.class));
                finish();
            }
        }
    }
}
