/*
 * Adapts the library's order confirmation screen to this app: it names the search-zone, gifts,
 * payment and login screens, and routes the base class's abstract hooks to local methods for the
 * location service, the GPS prompt and image upload. The underscore-prefixed overrides are the
 * entry points the base class calls; each forwards to a plain method here.
 */
package flash.mirino.com;

import mirino.library.A_ConfirmarPedidoActivity;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;
import mirino.library.Utils.UploadImageFile.UploadFileUtil;
import mirino.library.Utilss;

import android.content.Intent;
import android.provider.Settings;

import flash.mirino.com.LoginRegistro.E_LoginActivity;

public class E_ConfirmarPedidoActivity extends A_ConfirmarPedidoActivity {


    @Override
    public int _getVersionApp2() {
        return getVersionApp2();
    }

    public int getVersionApp2() {
        // Same version number as getVersionApp in E_HomeMirinoActivity; both should be updated
        // together.
        return 57;
    }

    @Override
    public Class<?> getBuscarZonaActivity() {
        return BuscarZonaActivity.class;
    }

    @Override
    public Class<?> getE_MisRegalosActivity() {
        return E_MisRegalosActivity.class;
    }

    @Override
    public void A_uploadFile(ClsFileUpload mClsFile, String IdSolicitud, String Nombre, String Descripcion, String Extencion, Object mGetBuildJson) {
        uploadFile( mClsFile,   IdSolicitud,   Nombre,   Descripcion,   Extencion,   mGetBuildJson);
    }

    @Override
    public Class<?> getPagarPedidoActivity() {
        return E_PagarPedidoActivity.class;
    }

    @Override
    public void _initService() {
        initService();
    }

    @Override
    public void _bindMService() {
        bindMService();
    }

    @Override
    public void _stopService() {

    }

    @Override
    public void _undBindMService() {

    }

    @Override
    public Class<?> getLoginActivity() {
        return E_LoginActivity.class;
    }

    @Override
    public void _activarGPS() {
        activarGPS();
    }

    /**
     * Removes any shown progress bar first; it is added back only while the order still has no
     * location.
     */
    private void initService(){
        try{
            removeProgressBar();
            if(!getPedido().isSetLocation()) {
                addProgressBar();
                bindMService();
            }
        }catch (Exception e){

        }
    }


    public void activarGPS(){
        cancelFragmentDialog(DialogLoad.TAG);
        // The flag is cleared before the location settings screen opens; its result comes back
        // under request code 234.
        activar = false;
        showToast(getString(R.string.necesitas_activar_gps));
        callIntentForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 234);
    }
    /**
     * Builds the upload target from the file type: type 2 uploads to the request's image endpoint
     * with today's date, and any other type leaves the path empty. The build JSON is passed along
     * with the file.
     */
    public void uploadFile(ClsFileUpload mClsFile, String IdSolicitud,String Nombre,String Descripcion,String Extencion,Object mGetBuildJson) {
        String path = "";
        switch (mClsFile.getType()) {
            case 2:
                path = getEndpoints().subirImagenSolicitud(IdSolicitud, Utilss.getFechaToday());
                break;
        }
        new UploadFileUtil(mEvtUploadFile).uploadFile(mClsFile.getPath(),path,mGetBuildJson);
    }

    private void bindMService() {

    }
}
