/*
 * Lets the user take a photo or pick an image or video from the gallery, previews it, and returns
 * its file path to the calling activity. Button clicks launch the camera or a picker.
 * onActivityResult turns what comes back into a filesystem path, either synchronously through the
 * media store or URI, or by copying the image into an app cache folder on a background task. The
 * path goes either to the preview pager or straight back as the result. The chosen path lives in
 * the static mPath, so it outlasts the activity instance until resetVars clears it. Subclasses can
 * veto or extend the result through onSendResult and onRequestArgsResult.
 */
package mirino.library.Utils.Multimedia;

import mirino.library.MirinoActivity;
import mirino.library.R;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.PermissionUtil;
import mirino.library.Utilss;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Serves as the click listener for all of its own buttons, so onClick dispatches on the view id.
 */
public class MultimediaActivity extends MirinoActivity implements View.OnClickListener {


    private Button btnTomarFoto;
    private Button btnSeleccionarImagen;
    private Button btnSeleccionarVideo;
    private Button btnAceptar;
    private ImageView img;
    private View container_btnSeleccionarVideo, container_btnSeleccionarImagen;
    private ViewPager mViewPager;
    /**
     * Holds at most one entry, because setMediaSource adds only when the list is empty and
     * otherwise ends the activity with a result.
     */
    private ArrayList<ContenidoMediaDto> mContenidoMedia;



    public static final int SELECT_FILE = 2134;
    public static final int REQUEST_FROM_CAMERA = 2839;
    public static final int REQUEST_FROM_GALLERY = 2836;
    public static final String FOLDER_APP = "/AmDomiciliosCache/";
    /**
     * Absolute path of the file the camera was asked to write, stored by onClick before the camera
     * opens and checked in onActivityResult. It is static, so it survives as long as the process
     * does.
     */
    public static String mPathCamera = "";
    /**
     * Current selection shared by onCreate, onEvtParsedUri, the camera result and the Aceptar
     * button; being static, a value left by an earlier instance stays until resetVars runs.
     */
    public static String mPath = "";
    public final int W_IMAGE = 600; //ANCHO DE IMAGENES

    /**
     * Echoed back unchanged under the "IdSolicitud" key of every result bundle.
     */
    public String IdSolicitud = "";

    /**
     * Clears both static paths; without it, onCreate keeps a previous selection and ignores the
     * "path" extra of the new intent.
     */
    public static void resetVars() {
        mPathCamera = "";
        mPath = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true);

        if (getIntent().getExtras() != null) {
            // The intent's "path" extra is used only when no static path is already held.
            if (mPath.length() == 0)
                mPath = getIntent().getExtras().getString("path", "");
        }
        mContenidoMedia = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        btnAceptar = (Button) findViewById(R.id.btnAceptar);

        img = (ImageView) findViewById(R.id.imagen);
        container_btnSeleccionarVideo = findViewById(R.id.container_btnSeleccionarVideo);
        container_btnSeleccionarImagen = findViewById(R.id.container_btnSeleccionarImagen);

        btnTomarFoto = (Button) findViewById(R.id.btnTomarFoto);
        btnSeleccionarImagen = (Button) findViewById(R.id.btnSeleccionarImagen);
        btnSeleccionarVideo = (Button) findViewById(R.id.btnSeleccionarVideo);
        btnSeleccionarImagen.setOnClickListener(this);
        btnSeleccionarVideo.setOnClickListener(this);
        btnTomarFoto.setOnClickListener(this);
        findViewById(R.id.btnCancelar).setOnClickListener(this);
        btnAceptar.setOnClickListener(this);

        // An existing path is shown in the pager right away; otherwise a 500x500 placeholder fills
        // the image view until a file is chosen.
        if (mPath.length() > 0) {
            setMediaSource(mPath);
        } else {
            Picasso.get().load(R.mipmap.img_preview).resize(500, 500).centerInside().into(img);
            img.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getIdLayout() {
        return R.layout.acitivty_multimedia;
    }

    public String getPath() {
        return mPath;
    }


    public void quitSeleccionarVideo() {
        container_btnSeleccionarVideo.setVisibility(View.GONE);
    }

    public void showSeleccionarVideo() {
        container_btnSeleccionarVideo.setVisibility(View.VISIBLE);
    }

    public void quitSeleccionarImagen() {
        container_btnSeleccionarImagen.setVisibility(View.GONE);
    }

    public void showSeleccionarImagen() {
        // Unlike showSeleccionarVideo, this also makes the button itself visible, not just its
        // container.
        btnSeleccionarImagen.setVisibility(View.VISIBLE);
        container_btnSeleccionarImagen.setVisibility(View.VISIBLE);
    }

    public Button getBtnAceptar() {
        return btnAceptar;
    }

    private void setDataViewPager(ArrayList<ContenidoMediaDto> data, ViewPager mViewPager, ViewPager.OnPageChangeListener listener) {
        try {
            // Any failure while setting the adapter or listener is swallowed, leaving the pager
            // empty.
            mViewPager.setAdapter(new AdapterPagerMedia(getFragManager(), data));
            mViewPager.addOnPageChangeListener(listener);
        } catch (Exception e) {
        }
    }


    public String choosePhotoFromCamera() {
        Intent mediaChooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, nothing is launched and null is returned.
        if (mediaChooserIntent.resolveActivity(getPackageManager()) != null) {
            // Android Q and later write under the app-specific external files dir, while older
            // versions write under the shared external storage root. The same expression appears
            // in every cache method, so the files written here are the ones deleteCacheFolder
            // clears.
            String root = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? this.getExternalFilesDir(null).getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP : Environment.getExternalStorageDirectory().getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP;
            String fname = "" + Utilss.getRandomName();
            File myDir = new File(root);
            myDir.mkdirs();
            File photoFile = new File(myDir, fname + ".jpg");
            // The camera app receives a content URI from this app's provider, whose authority is
            // the package name plus ".provider"; getUriForFile throws if no such provider covers
            // the folder.
            Uri photoURI = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", photoFile);
            mediaChooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            callIntentForResult(mediaChooserIntent, REQUEST_FROM_CAMERA);
            // The path is returned before the photo exists; onActivityResult later checks that the
            // camera actually wrote it.
            return photoFile.getAbsolutePath();
        }
        return null;
    }


    public Uri choosePhotoFromCameraCopia(AppCompatActivity appCompatActivity) {
        Intent mediaChooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String root = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? this.getExternalFilesDir(null).getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP : Environment.getExternalStorageDirectory().getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP;
        String fname = "" + Utilss.getRandomName();
        File myDir = new File(root);
        myDir.mkdirs();
        File photoFile = new File(myDir, fname + ".jpg");
        // This variant hands the camera a plain file URI and launches through the given activity,
        // so the result reaches that activity's onActivityResult rather than this one's. It
        // returns null if launching throws.
        Uri photoURI = Uri.fromFile(photoFile);

        try {
            mediaChooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            appCompatActivity.startActivityForResult(mediaChooserIntent, REQUEST_FROM_CAMERA);
            return photoURI;
        } catch (Exception e) {
            LogsUtil.log("ErrorMultimediaCamera", e);
            return null;
        }

    }

    public void choosePhotoFromGallery() {
        callIntentForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                , REQUEST_FROM_GALLERY);
    }

    public void chooseVideoFromGallery() {
        callIntentForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                , REQUEST_FROM_GALLERY);
    }

    public void deleteCacheFolder() {
        try {
            String root = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? this.getExternalFilesDir(null).getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP : Environment.getExternalStorageDirectory().getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP;
            File myDir = new File(root);
            // Creating the folder first makes listFiles return an empty array rather than null
            // when nothing was cached yet.
            myDir.mkdirs();

            File[] dir_contents = myDir.listFiles();

            // Only the folder's direct entries are deleted; the boolean returned by delete is
            // ignored.
            for (File file : dir_contents) {
                file.delete();
            }
        } catch (Exception e) {
            LogsUtil.log("ERR borra cache", e);
        }

    }

    private File saveFile(Bitmap bmp, String strFileName) {
        try {
            String string_path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? this.getExternalFilesDir(null).getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP : Environment.getExternalStorageDirectory().getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP;
            File mkDir = new File(string_path);
            mkDir.mkdirs();
            File f = new File(mkDir, strFileName);
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality argument has no effect; the file keeps the bitmap's
            // full resolution.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return f;
        } catch (Exception e) {
            LogsUtil.log("erroSaveFile", e);
            return null;
        }
    }


    /*
    ////////////////////////
       CONVERSION DE URI
    ////////////////////////
    */
    public void parseUriRealPath(Context context, Uri uri) {
        String parsedUri = "";
        // From KitKat on, the URI is resolved by scheme and authority; before that, only a
        // media-store query is tried.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            parsedUri = getUriRealPathAboveKitkat(context, uri);
        else
            parsedUri = getImageRealPath(getContentResolver(), uri, null);

        // An empty or null path means the URI could not be mapped to a file, so the image is
        // copied into the cache folder instead, and the result arrives later through
        // onEvtParsedUri.
        if (parsedUri == null || parsedUri.length() == 0)
            getImageUrlWithAuthority(context, uri);
        else
            onEvtParsedUri(parsedUri);
    }

    public void onEvtParsedUri(String parsedUri) {
        // Storing the path in the static field lets the Aceptar button and later instances return
        // it; the loader dialog is dismissed here because the background copy path shows one.
        MultimediaActivity.mPath = parsedUri;
        img.setVisibility(View.GONE);
        cancelFragmentDialog(DialogLoad.TAG);
        setMediaSource(parsedUri);
    }

    //Muestra el archivo en el visor o, si ya hay contenido, devuelve el resultado
    private void setMediaSource(String mPath) {
        // 1 = video, 2 = imagen
        int tipoMedia = isVideo(mPath) ? 1 : 2;

        // The first selection goes into the preview pager. Any later one returns at once with
        // "request" true, for example when the user picks a second file after one is already
        // shown.
        if (mContenidoMedia.size() == 0) {
            mContenidoMedia.add(new ContenidoMediaDto(tipoMedia, mPath, ""));
            setDataViewPager(mContenidoMedia, mViewPager, null);
        } else {
            sendResult(IdSolicitud, mPath, true);
        }
    }

    private String getUriRealPathAboveKitkat(Context ctx, Uri uri) {
        String ret = "";
        if (ctx != null && uri != null) {
            // Content-scheme URIs are handled first: for the photos authority the last path
            // segment is taken as the path, and for any other authority the media store is queried
            // for its data column.
            if (isContentUri(uri)) {
                if (isGooglePhotoDoc(uri.getAuthority())) {
                    ret = uri.getLastPathSegment();
                } else {
                    ret = getImageRealPath(getContentResolver(), uri, null);
                }
            } else if (isFileUri(uri)) {
                ret = uri.getPath();
            } else if (isDocumentUri(ctx, uri)) {
                String documentId = null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    documentId = DocumentsContract.getDocumentId(uri);
                }
                String uriAuthority = uri.getAuthority();
                if (isMediaDoc(uriAuthority)) {
                    // A media document id such as "image:42" splits into type "image" and id "42".
                    // That selects the images collection and queries it with "_id = 42". An
                    // unrecognised type stays on the images collection, and an id without exactly
                    // one colon leaves the result empty.
                    String idArr[] = documentId.split(":");
                    if (idArr.length == 2) {
                        String docType = idArr[0];
                        String realDocId = idArr[1];

                        Uri mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        if ("image".equals(docType)) {
                            mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(docType)) {
                            mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(docType)) {
                            mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }

                        String whereClause = MediaStore.Images.Media._ID + " = " + realDocId;

                        ret = getImageRealPath(getContentResolver(), mediaContentUri, whereClause);
                    }
                }
                // Handle download documents.
                else if (isDownloadDoc(uriAuthority)) {

                    // Download document ids are parsed as a long and appended to the public
                    // downloads URI; a non-numeric id throws NumberFormatException to the caller.
                    Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    ret = getImageRealPath(getContentResolver(), downloadUri, null);
                }
                // Handle external documents.
                else if (isExternalStoreDoc(uriAuthority)) {
                    String idArr[] = documentId.split(":");
                    if (idArr.length == 2) {
                        String type = idArr[0];
                        String realDocId = idArr[1];

                        // An id such as "primary:DCIM/a.jpg" maps to the external storage root
                        // plus "/DCIM/a.jpg". Volumes other than primary give an empty result.
                        if ("primary".equalsIgnoreCase(type)) {
                            ret = Environment.getExternalStorageDirectory() + "/" + realDocId;
                        }
                    }
                }
            }
        }
        return ret;
    }

    private boolean isDocumentUri(Context ctx, Uri uri) {
        boolean ret = false;
        if (ctx != null && uri != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                ret = DocumentsContract.isDocumentUri(ctx, uri);
            }
        }
        return ret;
    }


    private boolean isContentUri(Uri uri) {
        boolean ret = false;
        if (uri != null) {
            String uriSchema = uri.getScheme();
            if ("content".equalsIgnoreCase(uriSchema)) {
                ret = true;
            }
        }
        return ret;
    }


    private boolean isFileUri(Uri uri) {
        boolean ret = false;
        if (uri != null) {
            String uriSchema = uri.getScheme();
            if ("file".equalsIgnoreCase(uriSchema)) {
                ret = true;
            }
        }
        return ret;
    }


    private boolean isExternalStoreDoc(String uriAuthority) {
        boolean ret = false;

        if ("com.android.externalstorage.documents".equals(uriAuthority)) {
            ret = true;
        }
        return ret;
    }


    private boolean isDownloadDoc(String uriAuthority) {
        boolean ret = false;

        if ("com.android.providers.downloads.documents".equals(uriAuthority)) {
            ret = true;
        }
        return ret;
    }


    private boolean isMediaDoc(String uriAuthority) {
        boolean ret = false;

        if ("com.android.providers.media.documents".equals(uriAuthority)) {
            ret = true;
        }

        return ret;
    }


    private boolean isGooglePhotoDoc(String uriAuthority) {
        boolean ret = false;

        if ("com.google.android.apps.photos.content".equals(uriAuthority)) {
            ret = true;
        }

        return ret;
    }

    public String getImageRealPath(ContentResolver contentResolver, Uri uri, String whereClause) {
        String ret = "";
        try {
            // A null where clause returns every row of the URI, and only the first row is read.
            Cursor cursor = contentResolver.query(uri, null, whereClause, null, null);

            if (cursor != null) {
                boolean moveToFirst = cursor.moveToFirst();
                if (moveToFirst) {

                    // Get column index
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // The result stays empty when the cursor is null or has no rows. If the data
                    // column is absent, getColumnIndex gives -1, getString throws, and the
                    // exception is logged while the path stays empty.
                    ret = cursor.getString(columnIndex);
                }

            }
        } catch (Exception e) {
            LogsUtil.log("errorgetImageRealPath", e);
        }

        return ret;
    }


    private String getImageUrlWithAuthority(Context context, Uri uri) {
        // The loader dialog stays up until onPostExecute or onEvtParsedUri dismisses it.
        showFragmentDialog(DialogLoad.TAG, "");

        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                String authority = uri.getAuthority();
                String uriReturn = "";
                if (authority != null) {
                    try {
                        InputStream is = context.getContentResolver().openInputStream(uri);
                        Bitmap imagen = BitmapFactory.decodeStream(is);
                        // The stream is decoded as a bitmap and re-saved as a PNG named by the
                        // current time in milliseconds. If decoding fails, saveFile returns null
                        // and getPath throws, which is caught here and leaves the result empty, as
                        // happens with a video.
                        uriReturn = saveFile(imagen, System.currentTimeMillis() + ".png").getPath();
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        LogsUtil.log("error GetImageUrlWithAuthority", e);
                    }
                }
                return uriReturn;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null && s.length() > 0) {
                    onEvtParsedUri(s);
                } else {
                    cancelFragmentDialog(DialogLoad.TAG);
                    Toast.makeText(getApplicationContext(), getString(R.string.error_no_seleccion_archivo), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

        // Always returns null; the real result is delivered asynchronously through onEvtParsedUri.
        return null;
    }


    /**
     * scales the image so that it fits inside maxImageSize, keeping its aspect ratio
     *
     * @param image        the bitmap to scale.
     * @param maxImageSize max dimension of the bitmap in pixels.
     * @param filter       the algorithm to use for interpolation.
     * @return {@link android.graphics.Bitmap}
     */
    public static Bitmap scaleDown(Bitmap image, float maxImageSize, boolean filter) {
        // The smaller of the two ratios bounds both sides. A 1200x800 image with a maximum of 600
        // gives min(0.5, 0.75) = 0.5, so 600x400. Smaller images are enlarged: 300x200 gives
        // min(2, 3) = 2, so 600x400.
        float ratio = Math.min(
                maxImageSize / image.getWidth(),
                maxImageSize / image.getHeight());

        int width = Math.round(ratio * image.getWidth());
        int height = Math.round(ratio * image.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(image, width,
                height, filter);
        return newBitmap;
    }






    /*
    ///////////////////////////////////
       RECEPCION DE PETICIONES
    ///////////////////////////////////
    */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_FROM_GALLERY:
                try {
                    // The image and video pickers share one request code, so both results take
                    // this path and are resolved the same way.
                    if (data != null)
                        if (data != null)
                            if (data.getData() != null) {
                                parseUriRealPath(getApplication(), data.getData());
                            }
                } catch (Exception e) {
                    LogsUtil.log("erroFijarImageView", e);
                }
                break;
            case REQUEST_FROM_CAMERA:
                try {
                    // The file exists only if the camera saved the photo, so a cancelled capture
                    // changes nothing and the activity stays open.
                    if (new File(mPathCamera).exists()) {
                        mPath = mPathCamera;
                        img.setVisibility(View.GONE);
                        cancelFragmentDialog(DialogLoad.TAG);

                        if (mPath.length() > 0) {
                            // The subclass hook may veto returning the photo; in that case the
                            // path is still kept in mPath.
                            if (onSendResult(mPath))
                                sendResult(IdSolicitud, mPath, false);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_no_seleccion_archivo), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }


    public void sendResult(String strsolicitud, String str, boolean request) {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();

        mBundle.putString("path", str);
        mBundle.putBoolean("request", request);
        mBundle.putString("IdSolicitud", strsolicitud);

        // The hook runs before the bundle is copied into the intent, so any extras a subclass adds
        // are included in the result.
        onRequestArgsResult(mBundle);
        intent.putExtras(mBundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Empty by default; override to add extras to the result bundle.
     */
    public void onRequestArgsResult(Bundle mBundle) {

    }

    /**
     * Returning false stops the Aceptar button and the camera result from finishing with the path.
     */
    public boolean onSendResult(String path) {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Every button, including Cancelar, does nothing while storage permission is missing.
        if (hasPem()) {
            int id = view.getId();
            if (id == R.id.btnTomarFoto) {
                mPathCamera = "";
                // The returned path is stored statically so the camera result handler can find the
                // file it expects.
                mPathCamera = choosePhotoFromCamera();
            } else if (id == R.id.btnSeleccionarImagen) {
                choosePhotoFromGallery();
            } else if (id == R.id.btnSeleccionarVideo) {
                chooseVideoFromGallery();
            } else if (id == R.id.btnCancelar) {
                finish();
            } else if (id == R.id.btnAceptar) {
                // Aceptar returns the current selection with "request" false, or shows the "no
                // file selected" toast when none exists.
                if (mPath.length() > 0) {
                    if (onSendResult(mPath))
                        sendResult(IdSolicitud, mPath, false);
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.error_no_seleccion_archivo), Toast.LENGTH_SHORT).show();
            }
        }


    }

    private boolean hasPem() {
        return PermissionUtil.hasPermissionsStorage(this);
    }
}
