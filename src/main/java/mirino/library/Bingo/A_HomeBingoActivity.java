/*
 * Entry screen for the bingo section: it shows the background and banner, the user's full name,
 * and buttons to go back, see prizes or start playing. onCreate and the prizes button both call
 * requestFotoPerfil. When the photo is empty or equals a fixed default image URL, it sends the
 * user to the profile screen for a result. The prizes screen opens only when that check passes,
 * and subclasses supply the prizes and bingo list screens.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.R;
import mirino.library.UsuarioActivity;
import mirino.library.Utilss;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public abstract class A_HomeBingoActivity extends MirinoActivity {


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        initMirinoActivty( getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#ffffff" );
        initSplash( );
        findViewById( R.id.btnBack ).setOnClickListener( mOnClickListener );
        findViewById( R.id.btnPremios ).setOnClickListener( mOnClickListener );
        findViewById( R.id.btnIniciarJuego ).setOnClickListener( mOnClickListener );
        ( ( TextView ) findViewById( R.id.txtUsuario ) ).setText( getUsuario( false ).getFullname( ) );
        // On open, the check only prompts the user and its result is not used.
        requestFotoPerfil( );
    }

    @Override
    public int getIdLayout( ) {
        return R.layout.activity_home_bingo;
    }
    
    private void initSplash( ) {
        Display display = getWindowManager( ).getDefaultDisplay( );
        Point size = new Point( );
        display.getSize( size );
        int width = size.x, height = size.y;
        Picasso.get( ).load( R.mipmap.img_splash_bingo ).resize( width, height - 50 ).centerCrop( ).into( ( ImageView ) findViewById( R.id.imgBack ) );
        // The banner is scaled to the screen width and 400 pixels high and fitted inside, unlike
        // the cropped background.
        Picasso.get( ).load( R.mipmap.img_bingo_bolas ).resize( width, 400 ).centerInside( ).into( ( ImageView ) findViewById( R.id.imgBanner ) );
    }

    /**
     Evento de click de los botones de la vista*/
    private View.OnClickListener mOnClickListener = new View.OnClickListener( ) {
        @Override
        public void onClick( View v ) {
            // One listener serves all three buttons, so it dispatches on the view id. Prizes first
            // runs the photo check again and opens the prizes screen only when that check did not
            // launch the profile screen.
            int id = v.getId( );
            if ( id == R.id.btnPremios ) {
                if(!requestFotoPerfil( ))
                    callIntent( new Intent( getApplicationContext( ), getActivityPremios() ) );
            } else if ( id == R.id.btnBack ) {
                finish( );
            } else if ( id == R.id.btnIniciarJuego ) {
                callIntent( new Intent( getApplicationContext( ), getActivityBingos() ) );
            }
        }
    };

    /**
     * Validar si hay que cambiar la foto de perfil
     *
     * @return true si se pidio actualizar la foto
     */
    private boolean requestFotoPerfil( ) {
        // A photo counts as missing when it is empty or equals the default image URL. A null user
        // skips the check and returns false.
        if ( getUsuario( false ) != null && ( Utilss.isEmpty( getUsuario( false ).Imagen ) || getUsuario( false ).Imagen.equals( "https://www.tienda.example/fotos/Default.jpg" ) ) ) {
            showToast( getString( R.string.para_jugar_necesitas_actualizar_foto ), Toast.LENGTH_LONG );
            Intent mIntentPerfil = new Intent( getApplicationContext( ), UsuarioActivity.class );
            Bundle mBundlePerfil = new Bundle( );
            mBundlePerfil.putBoolean( "isFromHome", false );
            // These extras set UsuarioActivity up to update the photo and return a result; request
            // code 3 reaches onActivityResult, which does not check it.
            mBundlePerfil.putInt( "type", 2 );
            mBundlePerfil.putBoolean( "actualizarImagen", true );
            mBundlePerfil.putBoolean( "resultActivity", true );
            mIntentPerfil.putExtras( mBundlePerfil );
            callIntentForResult( mIntentPerfil, 3 );
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Runs for every request and result code. The thanks toast shows when the user is null, or
        // when the photo is now non-empty and not the default.
        if ( getUsuario( false ) == null || ( !Utilss.isEmpty( getUsuario( false ).Imagen ) && !getUsuario( false ).Imagen.equals( "https://www.tienda.example/fotos/Default.jpg" ) ) ) {
            showToast( "Gracias por actualizar tu foto" );
        }
    }
    
    /**
     * Subclasses return the prizes screen and the bingo list screen opened by the buttons.
     */
    public abstract Class<?> getActivityPremios();
    public abstract Class<?> getActivityBingos();
}
