/*
 * Extends the local picker with two modes read from the "mode" extra. Get-file mode hides the
 * video picker and returns the path as the base class does. Upload mode builds a product from the
 * "json" extra and, on accept, uploads the file to that product's image or video endpoint,
 * returning only after a successful upload. onSendResult starts subirArchivo, UploadFileUtil
 * reports back through mEvtuploadFile_, and onEvtUploadedFile records the URL and sends the
 * result.
 */
package mirino.library.AdminProductos;

import mirino.library.Dto.ProductoDto_old;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.PermissionUtil;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;
import mirino.library.Utils.UploadImageFile.UploadFileUtil;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

public class MultimediaSubirArchivosLocal extends MultimediaActivityLocal {


    public static final int MODE_GET_FILE = 231;
    public static final int MODE_UPLOAD_FILE = 4432;


    /**
     * 0 when no extras exist and -1 when "mode" is absent. Neither matches a case, so accept takes
     * the upload path of onSendResult and shows the upload error because no product was parsed.
     */
    private int mode;
    private String json = "";
    private String mUrl = "";
    private ProductoDto_old mProducto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changeStatusColor(R.color.colorPrimaryDark);

        if (getIntent().getExtras() != null) {
            mode = getIntent().getExtras().getInt("mode", -1);
            json = getIntent().getExtras().getString("json", "");
        }


        switch (mode) {

            case MODE_GET_FILE:
                quitSeleccionarVideo();
                break;

            case MODE_UPLOAD_FILE:
                getBtnAceptar().setText(getString(R.string.subir_archivo));
                // If the JSON is missing or fails to parse, mProducto stays null, and onSendResult
                // reports an upload error instead of uploading.
                if (json.length() > 0) {
                    try {
                        mProducto = new ProductoDto_old(new JSONObject(json));
                    } catch (Exception e) {
                        LogsUtil.log("json producto", "->" + e);
                    }
                }
                break;
        }

        // When PermissionUtil already reports storage permission, READ_EXTERNAL_STORAGE is still
        // requested at runtime on API 23 and later if it is not granted.
        if (PermissionUtil.hasPermissionsStorage(this)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        22231);
                LogsUtil.log("pedira el permiso", "*********");
            } else {
                LogsUtil.log("ya tiene permiso", "*********");
            }
        }
    }


    @Override
    public void onRequestArgsResult(Bundle mBundle) {
        super.onRequestArgsResult(mBundle);
        mBundle.putInt("mode", mode);
        mBundle.putString("url", mUrl);
    }

    @Override
    public boolean onSendResult(String mPath) {
        if (mode == MODE_GET_FILE) return true;
        if (mProducto == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_upload_file), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isOnline()) {
            showLoader();
            subirArchivo(mPath);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    public void subirArchivo(String path) {
        // 1 = video, 2 = image
        int mTipo = 0;
        if (isVideo(path)) {
            mTipo = 1;
        } else {
            mTipo = 2;
        }

        // The upload object also serves as the tag, wrapped in an array, which is passed back
        // unchanged to the callbacks.
        ClsFileUpload mUpload = new ClsFileUpload(mTipo, path);
        uploadFileProducto(mUpload, mProducto.getIdEmpresa(), mProducto.getPro_id(), new Object[]{mUpload});
        LogsUtil.log("subirArchivo ", mUpload.getPath());
    }


    /**
     * Type 2 posts to the image endpoint and type 1 to the video endpoint; any other type leaves
     * the URL empty.
     */
    public void uploadFileProducto(ClsFileUpload fileUpload, String idempresa, String idproducto, Object tag) {
        String urlUpload = "";
        switch (fileUpload.getType()) {

            case 2:
                urlUpload = getEndpoints().uploadImagen(idempresa, idproducto);
                break;

            case 1:
                urlUpload = getEndpoints().uploadVideo(idempresa, idproducto);
                break;
        }

        new UploadFileUtil(mEvtuploadFile_).uploadFile(fileUpload.getPath(), urlUpload, tag);
    }


    @Override
    public void onEvtUploadedFile(boolean error, String nombre, String mUrl, Object tag) {
        this.mUrl = mUrl;
        quitLoader();
        if (error) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_upload_file), Toast.LENGTH_SHORT).show();
        } else {
            mProducto.getImagenes().add(mUrl);
            sendResult(getPath(),false);
        }
    }


    /**
     * A successful response must be JSON with "Nombre" and "Url" strings. A response that fails to
     * parse is still reported with err false, but with a null name and URL.
     */
    private final UploadFileUtil.EvtUploadFile mEvtuploadFile_ = new UploadFileUtil.EvtUploadFile() {
        @Override
        public void onEvtUploadImage(boolean err, String response, Object tag) {

            if (err) {
                LogsUtil.log("erroruploadFile_", "->" + response);
                onEvtUploadedFile(err, null, null, tag);
            } else {
                try {
                    JSONObject mJson = new JSONObject(response);
                    String nombre = mJson.getString("Nombre");
                    String mUrl = mJson.getString("Url");
                    onEvtUploadedFile(err, nombre, mUrl, tag);
                } catch (Exception e) {
                    onEvtUploadedFile(err, null, null, tag);
                }
            }
        }
    };
}
