/*
 * Lets the user pick one image or video from the gallery, turns the returned Uri into a local file
 * path, previews it in a ViewPager and returns that path to the caller as an activity result. A
 * click, allowed only with storage permission, starts a pick intent. onActivityResult passes the
 * Uri to parseUriRealPath, which either finds a path directly or copies the content to a PNG on a
 * background task; both routes end in onEvtParsedUri. mPath holds the shared selection: the caller
 * may set it through the "path" extra, and the accept button returns it. Subclasses can stop or
 * delay the return through onSendResult and add extras through onRequestArgsResult.
 */
package mirino.library.AdminProductos;

import mirino.library.MirinoActivity;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.Multimedia.AdapterPagerMedia;
import mirino.library.Utils.Multimedia.ContenidoMediaDto;
import mirino.library.Utils.PermissionUtil;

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

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class MultimediaActivityLocal extends MirinoActivity implements View.OnClickListener {

    public final int W_IMAGE = 600;

    public static final int SELECT_FILE = 2134;
    /**
     * Both the image and the video pickers use this request code, so onActivityResult handles them
     * the same way; the media type is decided later from the path's extension.
     */
    public static final int REQUEST_FROM_GALLERY = 2836;


    /**
     * Current selection; empty means nothing is chosen yet, which makes onCreate show the
     * placeholder and makes the accept button show a toast instead of returning.
     */
    private String mPath = "";

    private ViewPager mViewPager;
    private ImageView img;

    private View container_btnSeleccionarImagen;
    private View container_btnSeleccionarVideo;
    private Button btnSeleccionarImagen;
    private Button btnSeleccionarVideo;
    private Button btnAceptar;


    /**
     * Pager items; only the first selection is added, because setMediaSource returns any later
     * selection instead of adding it.
     */
    private ArrayList<ContenidoMediaDto> mContenidoMedia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia_local2);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);
        setToolbarMarginRight();

        // A path from the caller preselects the media, so the pager shows it straight away and
        // accept can return it without a new pick.
        if (getIntent().getExtras() != null)
            mPath = getIntent().getExtras().getString("path", "");


        mContenidoMedia = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        btnAceptar = (Button) findViewById(R.id.btnAceptar);
        img = (ImageView) findViewById(R.id.img);
        container_btnSeleccionarVideo = findViewById(R.id.container_btnSeleccionarVideo);
        container_btnSeleccionarImagen = findViewById(R.id.container_btnSeleccionarImagen);
        btnSeleccionarImagen = (Button) findViewById(R.id.btnSeleccionarImagen);
        btnSeleccionarVideo = (Button) findViewById(R.id.btnSeleccionarVideo);
        btnSeleccionarImagen.setOnClickListener(this);
        btnSeleccionarVideo.setOnClickListener(this);
        findViewById(R.id.btnCancelar).setOnClickListener(this);
        btnAceptar.setOnClickListener(this);


        if (mPath.length() > 0) {

            setMediaSource(mPath);
        } else {
            // With no media yet, the placeholder is scaled to fit 500x500 and stays visible until
            // onEvtParsedUri hides it.
            Picasso.get().load(R.mipmap.img_preview).resize(500, 500).centerInside().into(img);
            img.setVisibility(View.VISIBLE);
        }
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
        // Unlike the video counterpart, this also shows the button itself, not just its container.
        btnSeleccionarImagen.setVisibility(View.VISIBLE);
        container_btnSeleccionarImagen.setVisibility(View.VISIBLE);
    }

    public Button getBtnAceptar() {
        return btnAceptar;
    }


    /**
     * Builds a new adapter over data and attaches it to the pager; any exception is caught and
     * ignored, so the pager keeps its previous state.
     */
    private void setDataViewPager(ArrayList<ContenidoMediaDto> data, ViewPager mViewPager, ViewPager.OnPageChangeListener eventPage) {
        try {
            AdapterPagerMedia mAdapterDetalles = new AdapterPagerMedia(getFragManager(), data);
            mViewPager.setAdapter(mAdapterDetalles);
            mViewPager.addOnPageChangeListener(eventPage);
        } catch (Exception e) {
        }
    }


    public void choosePhotoFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        callIntentForResult(pickPhoto, REQUEST_FROM_GALLERY);
    }

    public void chooseVideoFromGallery() {
        Intent pickVideo = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        callIntentForResult(pickVideo, REQUEST_FROM_GALLERY);
    }




    /**
     * Empties the app folder that saveFile writes into. From API 29 the folder is under the
     * app-specific external files directory, and before that under the external storage root.
     * mkdirs runs first so the folder exists before it is listed, and failures are only logged.
     */
    public void deleteCacheFolder() {
        try {
            String path;
            if (Build.VERSION.SDK_INT >= 29) {
                path = getExternalFilesDir(null).getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP;
            } else {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP;
            }
            File limpiarCache = new File(path);
            limpiarCache.mkdirs();
            for (File borrar : limpiarCache.listFiles()) {
                borrar.delete();
            }
        } catch (Exception e) {
            LogsUtil.log("ERR borra cache", e);
        }
    }

    /**
     * Writes bm as a PNG into the same app folder as deleteCacheFolder and returns the file. The
     * quality value of 100 is ignored because PNG is lossless. Any failure is logged and yields
     * null.
     */
    private File saveFile(Bitmap bm, String nFile) {
        try {
            String path;
            if (Build.VERSION.SDK_INT >= 29) {
                path = getExternalFilesDir(null).getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP;
            } else {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP;
            }
            File dir = new File(path);
            dir.mkdirs();
            File file = new File(dir, nFile);
            FileOutputStream fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
            return file;
        } catch (Exception e) {
            LogsUtil.log("erroSaveFile", e);
            return null;
        }
    }


    /**
     * On API 19 and later the Uri is resolved by scheme and document authority; before that only
     * the DATA column of the Uri itself is queried.
     */
    public void parseUriRealPath(Context context, Uri uri) {
        String path;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path = getUriRealPathAboveKitkat(context, uri);
        } else {
            path = getImageRealPath(getContentResolver(), uri, null);
        }

        // Without a resolvable file path the content is copied to a local file
        if (path == null || path.length() == 0) {
            getImageUrlWithAuthority(context, uri);
        } else {
            // A resolved path is applied at once, while the copy route reaches onEvtParsedUri
            // later from onPostExecute.
            onEvtParsedUri(path);
        }
    }

    /**
     * Shared end of both resolution routes: stores the path as the selection, hides the
     * placeholder and closes the loader that the copy route opened, then shows or returns the
     * media.
     */
    public void onEvtParsedUri(String path) {
        mPath = path;
        img.setVisibility(View.GONE);
        quitLoader();
        setMediaSource(path);
    }


    @Override
    public boolean isVideo(String mPath) {
        // Only a case-insensitive .mp4 ending counts as video, so "CLIP.MP4" is video while .3gp
        // or .mkv files are treated as images.
        return mPath.toLowerCase().endsWith(".mp4");
    }


    /**
     * Source 1 marks video and 2 marks image. The first selection fills the pager; any later one
     * is returned at once with request=true and is not previewed.
     */
    private void setMediaSource(String mPath) {
        int mSource = 0;
        if (isVideo(mPath)) {
            mSource = 1;
        } else {
            mSource = 2;
        }

        if (mContenidoMedia.size() == 0) {
            mContenidoMedia.add(new ContenidoMediaDto(mSource, mPath, ""));
            setDataViewPager(mContenidoMedia, mViewPager, null);
        } else {
            sendResult(mPath, true);
        }
    }


    /**
     * Returns "" when no branch finds a path. The scheme is tested in the order content, file,
     * document, and only the first matching branch runs.
     */
    private String getUriRealPathAboveKitkat(Context ctx, Uri uri) {
        String ret = "";

        if (ctx != null && uri != null) {

            if (isContentUri(uri)) {

                // For this photos provider, the last path segment is taken as the path without any
                // query.
                if (isGooglePhotoDoc(uri.getAuthority())) {
                    ret = uri.getLastPathSegment();
                } else {
                    ret = getImageRealPath(getContentResolver(), uri, null);
                }
            } else if (isFileUri(uri)) {
                ret = uri.getPath();
            } else if (isDocumentUri(ctx, uri)) {

                String documentId = null;
                if (Build.VERSION.SDK_INT >= 19) {
                    documentId = DocumentsContract.getDocumentId(uri);
                } else {
                    documentId = null;
                }
                String uriAuthority = uri.getAuthority();
                if (isMediaDoc(uriAuthority)) {
                    // Media document ids have the form type:id, so "image:42" gives docType image
                    // and row 42, which is looked up by _ID in the matching MediaStore table; ids
                    // of any other shape leave ret empty.
                    String idArr[] = documentId.split(":");
                    if (idArr.length == 2) {

                        String docType = idArr[0];
                        String realDocId = idArr[1];

                        // Types other than image, video or audio fall back to the images table.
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
                } else if (isDownloadDoc(uriAuthority)) {

                    Uri downloadUri = Uri.parse("content://downloads/public_downloads");

                    // The download id is parsed as a long and appended as the last path segment,
                    // so id 15 becomes .../public_downloads/15. A non-numeric id throws
                    // NumberFormatException, which onActivityResult catches and logs.
                    Uri downloadUriAppendId =ContentUris.withAppendedId(downloadUri, Long.valueOf(documentId));

                    ret = getImageRealPath(getContentResolver(), downloadUriAppendId, null);
                } else if (isExternalStoreDoc(uriAuthority)) {
                    // External storage ids look like volume:relative path. Only the primary volume
                    // is mapped, by adding the relative path to the external storage root, so
                    // "primary:DCIM/a.jpg" becomes root/DCIM/a.jpg.
                    String idArr[] = documentId.split(":");
                    if (idArr.length == 2) {

                        String type = idArr[0];
                        String realDocId = idArr[1];

                        if ("primary".equalsIgnoreCase(type)) {
                            ret = android.os.Environment.getExternalStorageDirectory() + "/" + realDocId;
                        }
                    }
                }
            }
        }

        return ret;
    }


    /**
     * Document Uris exist only from API 19, so earlier versions always report false.
     */
    private boolean isDocumentUri(Context ctx, Uri uri) {
        boolean ret = false;
        if (ctx != null && uri != null) {
            if (Build.VERSION.SDK_INT >= 19) {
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

    /**
     * This and the next three authority checks are exact, case-sensitive string matches that
     * choose a branch in getUriRealPathAboveKitkat.
     */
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


    /**
     * Queries uri with the optional selection and reads the DATA column of the first row. A null
     * cursor or an empty result gives "". A missing column makes getString throw; that exception
     * is caught and logged, so the result is also "".
     */
    public String getImageRealPath(ContentResolver contentResolver, Uri uri, String whereClause) {
        String ret = "";

        try {
            Cursor cursor = contentResolver.query(uri, null, whereClause, null, null);
            if (cursor != null) {
                boolean moveToFirst = cursor.moveToFirst();
                if (moveToFirst) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    ret = cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            LogsUtil.log("errorgetImageRealPath", e);
        }

        return ret;
    }


    /**
     * Fallback for Uris with no readable path. On a background thread it decodes the content as a
     * bitmap and saves it as a PNG named after the current time in milliseconds. The path is then
     * delivered to onEvtParsedUri on the main thread; the caller does not use the return value. If
     * decoding or saving fails, the exception is logged and the path stays empty.
     */
    private String getImageUrlWithAuthority(Context context, Uri uri) {
        // The loader opened here is closed by onEvtParsedUri.
        showLoader();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {

                String urlImage = "";
                String authority = uri.getAuthority();
                // A Uri without an authority is not opened and yields an empty path.
                if (authority != null) {
                    try {
                        InputStream in = context.getContentResolver().openInputStream(uri);
                        Bitmap mBitmap = BitmapFactory.decodeStream(in);
                        urlImage = saveFile(mBitmap, System.currentTimeMillis() + ".png").getPath();
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                        LogsUtil.log("error GetImageUrlWithAuthority", e);
                    }
                }
                return urlImage;

            }

            @Override
            protected void onPostExecute(String mPath) {
                super.onPostExecute(mPath);
                onEvtParsedUri(mPath);
            }
        }.execute();
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FROM_GALLERY:
                try {
                    if (data != null && data != null && data.getData() != null) {
                        parseUriRealPath(getApplication(), data.getData());
                    }
                } catch (Exception e) {
                    LogsUtil.log("erroFijarImageView", e);
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Every button, cancel included, does nothing until PermissionUtil reports storage
        // permission.
        if (hasPem()) {
            int id = view.getId();
            if (id == R.id.btnSeleccionarImagen) {
                choosePhotoFromGallery();
            } else if (id == R.id.btnSeleccionarVideo) {
                chooseVideoFromGallery();
            } else if (id == R.id.btnCancelar) {
                finish();
            } else if (id == R.id.btnAceptar) {
                if (mPath.length() > 0) {
                    // onSendResult lets a subclass take over: returning false keeps the activity
                    // open, as the upload subclass does while it uploads.
                    if (onSendResult(mPath)) sendResult(mPath, false);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_no_seleccion_archivo), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Default hook: the selected path is returned at once.
     */
    public boolean onSendResult(String mPath) {
        return true;
    }


    /**
     * Called with the result bundle before it is attached to the intent, so overrides can add
     * extras.
     */
    public void onRequestArgsResult(Bundle bundle) {
    }

    /**
     * Returns the path and the request flag with RESULT_OK and closes the activity. The flag is
     * true when setMediaSource returns a second selection and false when the accept button
     * returns.
     */
    public void sendResult(String mPath, boolean request) {
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("path", mPath);
        mBundle.putBoolean("request", request);

        onRequestArgsResult(mBundle);

        mIntent.putExtras(mBundle);
        setResult(RESULT_OK, mIntent);
        finish();
    }


    private boolean hasPem() {
        return PermissionUtil.hasPermissionsStorage(this);
    }
}
