/*
 * Home search header: it inflates home_buscador and wires its views in onViewInflater. It then
 * shows either the logged-in user block or the login block, depending on the UsuarioDto passed to
 * setData. When the search field fires an editor action, it hands the trimmed text to the
 * registered EvtHomeBuscador and clears the field. The selected city and address labels are
 * updated only when non-empty values arrive.
 */
package mirino.library.Home;

import mirino.library.Dto.UsuarioDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.ParentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class HomeBuscador extends ParentView{
    public View containerLogout;
    public View containerLogin;
    public View btnlogin;

    public View btnSelectCiudad2;
    public TextView txtSelectedCiudad2;
    public TextView txtSelectedDireccion2;
    public EditText txtBuscar;
    public ImageView imgUsuario2;
    public TextView txtUsuario;
    public View containerImgUsuario2;

    private EvtHomeBuscador mEvtHomeBuscador;
    public HomeBuscador(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeBuscador(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBuscador(Context context) {
        super(context);
    }

    @Override
    public int getIdLayout(){
        return R.layout.home_buscador;
    }

    /**
     * Fills every view field, so it must have run before setData or the search listener can work.
     */
    @Override
    public void onViewInflater() {
        this.btnlogin           = findViewById(R.id.btnLogin2);
        this.containerLogin     = findViewById(R.id.containerLogin);
        this.containerLogout    = findViewById(R.id.containerLogout);
        this.imgUsuario2        = (ImageView) findViewById(R.id.imgUsuario2);
        this.txtUsuario         = (TextView) findViewById(R.id.txtUsuario2);
        this.containerImgUsuario2 = findViewById(R.id.containerImgUsuario2);
        this.txtBuscar              = (EditText) findViewById(R.id.txtBuscar);
        this.txtSelectedCiudad2  = (TextView) findViewById(R.id.txtSelectedCiudad2);
        this.txtSelectedDireccion2 = (TextView) findViewById(R.id.txtSelectedDireccion2);
        this.btnSelectCiudad2 = findViewById(R.id.btnSelectCiudad2);

        // Any editor action triggers a search, whatever its actionId. Returning true consumes the
        // action even when no listener is set, and the field is cleared only when a listener
        // received the text.
        this.txtBuscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(mEvtHomeBuscador!=null){
                    mEvtHomeBuscador.onBuscar(txtBuscar.getText().toString().trim());
                    txtBuscar.setText("");
                }
                return true;
            }
        });
    }

    /**
     * A null dto means no logged-in user. The placeholder image and the logout container are
     * shown, and the login container is hidden.
     */
    public void setData(UsuarioDto dto,String ciudad,String direccion){
        if(dto!=null) {
            this.containerLogin.setVisibility(View.VISIBLE);
            this.containerLogout.setVisibility(View.GONE);
            this.txtUsuario.setText(dto.Nombre);

            // Passes the image's last-update date along with its URL to the parent's no-cache
            // loader.
            this.loadImageNoCache(this.imgUsuario2,200,200,dto.Imagen,dto.getFechaActualizacionImagen());
        }else{
            this.loadImage(this.imgUsuario2,200,200, R.mipmap.img_iniciarsesion);
            this.containerLogin.setVisibility(View.GONE);
            this.containerLogout.setVisibility(View.VISIBLE);
        }

        // Empty city or address values leave whatever the labels already show.
        if(!Utilss.isEmpty(ciudad))
            this.txtSelectedCiudad2.setText(ciudad);

        if(!Utilss.isEmpty(direccion))
            this.txtSelectedDireccion2.setText(direccion);
    }

    public void setEvtHomeBuscador(EvtHomeBuscador evtHomeBuscador){
        this.mEvtHomeBuscador=evtHomeBuscador;
    }
}
