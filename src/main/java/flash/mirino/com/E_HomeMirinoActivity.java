/*
 * Adapts the library's home screen to this app. It loads the app configuration before the base
 * onCreate, recolours the navigation drawer whenever the session changes, and returns the concrete
 * screens the home menu opens, from companies and products to chats, sales, couriers and
 * registered stores. It also supplies the app version number the base class checks.
 */
package flash.mirino.com;

import mirino.library.A_HomeMirinoActivity;
import mirino.library.DomientregaActivity;

import android.os.Bundle;
import android.view.View;

import flash.mirino.com.Bingo.E_HomeBingoActivity;
import flash.mirino.com.Chat.E_ChatMensajesActivity;
import flash.mirino.com.Chat.E_ChatsActivity;
import flash.mirino.com.LoginRegistro.E_LoginActivity;

public class E_HomeMirinoActivity extends A_HomeMirinoActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base class reads it during its own setup.
        mCoonfigMiriNo = ParentActivity.getMirinoConfiguracionStatic();
        super.onCreate(savedInstanceState);
    }

    private View navView;

    @Override
    public void onEvtBackPressed() {

    }

    /**
     * Runs the base session switch first, then picks the drawer background: one gradient when
     * getUsuario(false) returns a user, the other when it returns null.
     */
    @Override
    public void switchSesion() {
        super.switchSesion();
        // The drawer view is looked up once and reused on later switches.
        if(navView==null)
            navView = findViewById(R.id.nav_view);
        if(getUsuario(false)!=null){
            navView.setBackground(getResources().getDrawable(R.drawable.background_gradient_drawer2));
        }else{
            navView.setBackground(getResources().getDrawable(R.drawable.background_gradient_drawer));
        }
    }

    @Override
    public Class<?> getE_SedesEmpresaActivity() {
        return E_SedesActivity.class;
    }

    @Override
    public Class<?> getEmpresaActivity() {
        return E_EmpresaActivity.class;
    }

    @Override
    public Class<?> getE_ProductoDetalleActivity() {
        return E_ProductoDetalleActivity.class;
    }

    @Override
    public Class<?> getE_HomeBingoActivity() {
        return E_HomeBingoActivity.class;
    }

    @Override
    public Class<?> getTipoEmpresaActivity() {
        return E_TipoEmpresaActivity.class;
    }

    @Override
    public Class<?> getDialogActualizarAppActivity() {
        return DialogActualizarAppActivity.class;
    }

    @Override
    public Class<?> getBuscarProductosActivity() {
        return E_BuscarProductosActivity.class;
    }

    @Override
    public Class<?> getConfirmarPedidoActivity() {
        return E_ConfirmarPedidoActivity.class;
    }

    @Override
    public Class<?> getDomientregaActivity() {
        return DomientregaActivity.class;
    }

    @Override
    public Class<?> getMovimientosActivity() {
        return MovimientosActivity.class;
    }

    @Override
    public Class<?> getDomiservicioActivity() {
        return DomiservicioActivity.class;
    }

    @Override
    public Class<?> getCarActivity() {
        return CarActivity.class;
    }

    @Override
    public Class<?> getLoginActivity() {
        return E_LoginActivity.class;
    }

    @Override
    public Class<?> getSolicitudesActivity() {
        return E_SolicitudesActivity.class;
    }

    @Override
    public Class<?> getDomiciliariosActivity() {
        return DomiciliariosActivity.class;
    }

    @Override
    public Class<?> getAdminVentasActivity() {
        return AdminVentasActivity.class;
    }

    @Override
    public Class<?> getE_TiendasRegistradasActivity() {
        return E_TiendasRegistradasActivity.class;
    }

    @Override
    public Class<?> getE_ChatsActivity() {
        return E_ChatsActivity.class;
    }

    @Override
    public Class<?> getE_ChatMensajesActivity() {
        return E_ChatMensajesActivity.class;
    }

    @Override
    public Class<?> getE_HomeHinchaFielActivity() {
        return null;
    }

    @Override
    public int getVersionApp() {
        return 57;
    }
}
