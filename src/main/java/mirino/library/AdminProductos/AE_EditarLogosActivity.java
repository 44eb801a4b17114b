/*
 * Lets the user replace a store's banner and logo images. onCreate builds the store from the
 * "json" extra and shows its current images. A button opens MultimediaSubirArchivos with request
 * code 231, passing the button id as IdSolicitud. The result either reopens the picker with a path
 * or stores the chosen path and asks for confirmation. Confirming uploads the file through
 * UploadFileUtil, and its callback reloads the matching image from the returned Url.
 */
package mirino.library.AdminProductos;

import mirino.library.A_TiendasRegistradasActivity;
import mirino.library.MirinoActivity;
import mirino.library.Dto.TiendaDto;
import mirino.library.MultimediaSubirArchivos;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;
import mirino.library.Utils.UploadImageFile.UploadFileUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import org.json.JSONObject;

public class AE_EditarLogosActivity extends MirinoActivity {

    private ImageView imgBanner, imgLogo;
    private TiendaDto mTiendaDto;
    private NestedScrollView scrolll;
    /**
     * Both buttons reset the picker's static state and pass their own view id as a string, so
     * onActivityResult can tell whether a banner or a logo was picked.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // R.id values are not constants in a library module, so no switch here
            if (id == R.id.btnFotoCedulaFrente) {
                MultimediaSubirArchivos.resetVars();
                getImagen("" + id, null);
            } else if (id == R.id.btnFotoCedulaAtras) {
                MultimediaSubirArchivos.resetVars();
                getImagen("" + id, null);
            }
        }
    };

    /**
     * These values serve as the confirm-dialog tag and as the upload tag, and come back through
     * onConfirmDialog and onEvtUploadedFile to pick the image.
     */
    final int SUBIR_BANNER = 1;
    final int SUBIR_LOGO = 2;
    /**
     * These are static, so a chosen path survives activity recreation between the picker result
     * and the confirmation; onCreate clears them only on a fresh start.
     */
    private static String pathBanner = "";
    private static String pathLogo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_logos);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        initToolbar(true, true);
        if (savedInstanceState == null) {
            pathLogo = "";
            pathBanner = "";
        }
        changeStatusColor(R.color.colorPrimaryDark);
        try {
            // If the extra is missing or its JSON fails to parse, the error is only logged and
            // startup continues.
            if (getIntent().getExtras() != null) {
                String json = getIntent().getExtras().getString("json", "");
                mTiendaDto = new TiendaDto(new JSONObject(json));
                LogsUtil.log("json", "--> " + json);
            }
        } catch (Exception e) {
            LogsUtil.log("errorDa", getClass(), e);
        }
        imgBanner = findViewById(R.id.imgFotoCedulaFrente);
        imgLogo = findViewById(R.id.imgFotoCedulaAtras);
        scrolll = findViewById(R.id.scrolll);
        quitKeyboard();
        findViewById(R.id.btnFotoCedulaFrente).setOnClickListener(mOnclickListener);
        findViewById(R.id.btnFotoCedulaAtras).setOnClickListener(mOnclickListener);
        setData();
    }

    private void setData() {
        // The banner is requested at 1500x750 (2:1), and the logo at 750x750 (square).
        loadImage(imgBanner, 1500, 750, mTiendaDto.Banner, false);
        loadImage(imgLogo, 750, 750, mTiendaDto.Logo, false);
    }

    /**
     * The parameter shadows the static field and holds whichever path the caller passes, banner or
     * logo; mode is handed to uploadFile as the tag that returns in the callback.
     */
    private void subirFoto(String pathBanner, int mode) {
        ClsFileUpload mClsFile = new ClsFileUpload(2, pathBanner);
        UploadFileUtil mUploadFileUtil = new UploadFileUtil(mEvtuploadFile_);
        switch (mode) {
            case SUBIR_BANNER:
                mUploadFileUtil.uploadFile(mClsFile.getPath(), getEndpoints().setBannerEmpresa(getUsuario(false).IdUsuario, mTiendaDto.Id + ""), mode);
                break;
            case SUBIR_LOGO:
                mUploadFileUtil.uploadFile(mClsFile.getPath(), getEndpoints().setLogoEmpresa(getUsuario(false).IdUsuario, mTiendaDto.Id + ""), mode);
                break;
            default:
                break;
        }
    }

    private final UploadFileUtil.EvtUploadFile mEvtuploadFile_ = new UploadFileUtil.EvtUploadFile() {
        @Override
        public void onEvtUploadImage(boolean error, String response, Object tag) {
            if (error) {
                LogsUtil.log("erroruploadFile_", "->" + response);
                onEvtUploadedFile(error, null, null, tag);
            } else {
                // Any upload without an error flags the registered-stores list for refresh, even
                // if the response then fails to parse.
                A_TiendasRegistradasActivity.REFRESH = true;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String nombre = jsonObject.getString("Nombre");
                    String url = jsonObject.getString("Url");
                    onEvtUploadedFile(error, nombre, url, tag);
                } catch (Exception e) {
                    // A response without "Nombre" or "Url" is still passed on with error false, so
                    // it goes down the success path with a null url.
                    onEvtUploadedFile(error, null, null, tag);
                }
            }
        }
    };

    @Override
    public void onEvtUploadedFile(boolean error, String nombreimagen, String url_imagen, Object tag) {
        // Hides the loader shown in onConfirmDialog, for both failure and success.
        quitLoader();
        if (error) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_upload_file), Toast.LENGTH_SHORT).show();
        } else {
            showToast("Se subio correctamente la imagen");
            // The tag is the boxed mode given to uploadFile in subirFoto, unboxed here.
            int tipo = (int) tag;
            switch (tipo) {
                case SUBIR_BANNER:
                    loadImage(imgBanner, 1500, 750, url_imagen, false);
                    break;
                case SUBIR_LOGO:
                    loadImage(imgLogo, 750, 750, url_imagen, false);

                    break;
            }
        }
    }

    /////--------------Funcion cuando ha tomado una foto o ha seleccionado una imagen de la galeria -----///
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 231 matches the request code set in getImagen; other results and cancellations are
        // ignored.
        if (requestCode == 231 && resultCode == RESULT_OK) {
            boolean request = data.getExtras().getBoolean("request", false);
            String IdSolicitud = data.getExtras().getString("IdSolicitud", "");
            String path = data.getExtras().getString("path", "");
            // When the picker sets "request", it returns a path to reopen, so the picker is
            // launched again with the same IdSolicitud and that path.
            if (request) {
                getImagen(IdSolicitud, path);
            } else {
                LogsUtil.log("EL PATH ", "---> " + path);
                // IdSolicitud is the button id made into a string in onClick, so parsing it back
                // gives the id to compare against the two buttons.
                int intIdSolicitud = Integer.parseInt(IdSolicitud);
                if (intIdSolicitud == R.id.btnFotoCedulaFrente) {
                    pathBanner = path;
                    confirmDialog("¿Esta seguro de cambiar el banner?", SUBIR_BANNER);
                } else if (intIdSolicitud == R.id.btnFotoCedulaAtras) {
                    pathLogo = path;
                    confirmDialog("¿Esta seguro de cambiar el logo?", SUBIR_LOGO);
                }
            }
        }
    }

    public void getImagen(String mode, String path_rotate) {
        Intent mIntent = new Intent(this, MultimediaSubirArchivos.class);
        Bundle mBnd = new Bundle();
        if (path_rotate != null) {
            mBnd.putString("path", path_rotate);
        }
        // The picker gets the same 231 as "mode", alongside the request code used below.
        mBnd.putInt("mode", 231);
        mBnd.putString("IdSolicitud", mode);
        mBnd.putBoolean("solo_galeria", true);
        mIntent.putExtras(mBnd);
        callIntentForResult(mIntent, 231);
    }

    @Override
    public void onConfirmDialog(boolean decision, Object tag) {
        super.onConfirmDialog(decision, tag);
        if (decision) {
            // The tag is the SUBIR constant given to confirmDialog; if the user declines, nothing
            // is uploaded and the stored path stays as it is.
            int SUBIR = (int) tag;
            switch (SUBIR) {
                case SUBIR_BANNER:
                    showLoader();
                    subirFoto(pathBanner, SUBIR_BANNER);
                    break;
                case SUBIR_LOGO:
                    showLoader();
                    subirFoto(pathLogo, SUBIR_LOGO);
                    break;
            }
        }
    }
}
