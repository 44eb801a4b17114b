/*
 * Base activity shared by the app's screens: it fixes the shared configuration for app id 7, keeps
 * the Firebase token in preferences, plays a looping alarm with repeated vibration, styles the
 * toolbar, shows each dialog once by tag, looks up companies in a cache built from preferences,
 * and keeps an offline queue of photo records. The queue lives in a static list and, as JSON, in
 * per-user temporary preferences. Uploading goes one record at a time:
 * subirTodosRegistrosFotograficos sends the head of the list, onEvtUploadedFile removes it on
 * success, and onremoveRegistroFotografico starts the next upload until nothing is left, then
 * calls onRegistrosSubidos.
 */
package flash.mirino.com;

import mirino.library.MirinoActivity;
import mirino.library.MirinoConfiguracion;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ImagenSolicitudDto;
import mirino.library.Dto.UsuarioDto;
import mirino.library.Utils.Dialogs.DialogCerrado;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.Dialogs.DialogLoadCancelabled;
import mirino.library.Utils.Dialogs.DialogMensaje;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.Multimedia.MultimediaActivity;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;
import mirino.library.Utils.UploadImageFile.UploadFileUtil;
import mirino.library.Utilss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.Picasso;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ParentActivity extends MirinoActivity {
    /**
     * Static, so every activity built on this class sees the same queue. It stays null until
     * loadRegistrosFotograficos or addRegistroOffline runs, and those methods and
     * removeRegistroFotografico replace it with a new list rather than editing it in place.
     */
    private static ArrayList<HolderDto> mRegistrosFotograficos;
    public static final String URL_INSTAGRAM = "https://www.instagram.com/example.store/?hl=es-la";
    public static final String URL_FACEBOOK = "https://www.facebook.com/Example-Store-000000000000000";
    private Vibrator mVibrator;
    private MediaPlayer mediaPlayer;
    private CountDownTimer mCountDownTimerVibrate;
    /**
     * Compared against the configuration's APP_ID_VALUE to decide whether the app-specific
     * settings still need to be applied.
     */
    public static final int APP_ID       = 7;

    /**
     * Static map from the company id, as a string, to that company's JSON. It is filled lazily by
     * getEmpresa and emptied by clearCacheEmpresas.
     */
    private static HashMap<String, String> mHashMapEmpresasCache;

    /**
     * Dialog instances are kept so that showFragmentDialog can reuse them instead of creating a
     * new fragment on every call.
     */
    private DialogCerrado mDialogCerrado;
    private DialogLoad mDialogLoad;
    private DialogLoadCancelabled mDialogLoadCancelabled;
    private DialogMensaje mDialogMensaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The configuration is assigned before super.onCreate, so it is already in place while the
        // parent's creation code runs.
        mCoonfigMiriNo = getMirinoConfiguracionStatic();
        super.onCreate(savedInstanceState);
        Utilss.IS_DEBUG = false;
        changeStatusColor();
        getPedido();
    }

    /**
     * Creates the configuration lazily and writes the app-specific values only when APP_ID_VALUE
     * is not 7. Once the id matches, later calls return the object untouched, so changes made to
     * it elsewhere are not overwritten.
     */
    public static MirinoConfiguracion getMirinoConfiguracionStatic() {
        if(mCoonfigMiriNo==null){
            mCoonfigMiriNo = new MirinoConfiguracion();
        }

        if(mCoonfigMiriNo.APP_ID_VALUE!=APP_ID) {
            mCoonfigMiriNo.APP_ID_VALUE = APP_ID;
            mCoonfigMiriNo.colorToolbarIcons = "#000000";
            mCoonfigMiriNo.PREFERENCES_NAME = "FlashPreferencesV4";
            mCoonfigMiriNo.NumColumnsCiudades = 2;
            mCoonfigMiriNo.URL_FACEBOOK = URL_FACEBOOK;
            mCoonfigMiriNo.URL_INSTAGRAM = URL_INSTAGRAM;
        }
        return mCoonfigMiriNo;
    }

    @Override
    public MirinoConfiguracion getMirinoConfiguracion() {
        return getMirinoConfiguracionStatic();
    }

    /**
     * The token arrives asynchronously in the completion listener. A failed task returns without
     * doing anything, and any exception, whether from starting the request or from reading its
     * result, is only logged.
     */
    protected void getUpdatesTokenFirebase(){
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            try {
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                // Get new Instance ID token
                                String token = task.getResult().getToken();
                                onEvtTokenFirebase(token);
                            } catch (Exception e){
                                LogsUtil.log("ErrorGetTokenFirebaseComplete", e);
                            }
                        }
                    });
        } catch (Exception e){
            LogsUtil.log("ErrorGetTokenFirebase", e);
        }
    }


    @Override
    public Class<?> getHomeActivity(){
        return E_HomeMirinoActivity.class;
    }

    private void onEvtTokenFirebase(String token){

        // The token is saved only when it differs from the stored one, so repeated callbacks with
        // the same token cause no preference writes.
        if(!getTokenFirebaseString().equals(token)){
            //sinc token
            LogsUtil.log("onEvtTokenFirebase", "Token nuevo " +token);
            saveTokenFirebaseString(token);
        } else {
            LogsUtil.log("onEvtTokenFirebase", "Token viejo " +token);
        }

    }

    @Override
    public void borrarTokenFirebase(){
        // Clearing writes the same empty default that getTokenFirebaseString returns for a missing
        // key, so the next token received is treated as new.
        getPrefs().edit().putString("PREF_TOKEN_FIRABASE__", "").apply();
    }

    @Override
    public void saveTokenFirebaseString(String valor){
        getPrefs().edit().putString("PREF_TOKEN_FIRABASE__", valor).apply();
    }

    @Override
    public String getTokenFirebaseString(){
        return getPrefs().getString("PREF_TOKEN_FIRABASE__", "");
    }

    //true si ya se envio correctamente, false si no se ha enviado
    public void saveTokenSended(String key, boolean value){
        LogsUtil.log("seEnvioCorrectamenteToken", key);
        getPrefs().edit().putBoolean(key, value).apply();
    }

    //true si ya se envio correctamente, false si no se ha enviado
    public boolean isTokenSended(String key){
        return getPrefs().getBoolean(key, false);
    }

    /**
     * Wires the floating cart button only when the current layout contains btnCarrito. A click
     * logs the tab event and opens CarActivity with an empty extras bundle.
     */
    public void initCarrito(){
        View  btnCarrito = findViewById(R.id.btnCarrito);
        if(btnCarrito!=null) {
            btnCarrito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendEventTab("click_tab_carrito_botonflotante");
                    Intent myIntent = new Intent(getApplicationContext(), CarActivity.class);
                    Bundle extras = new Bundle();
                    myIntent.putExtras(extras);
                    callIntent(myIntent);
                }
            });
        }
    }

    public void vibrate(){
        vibrate(2000);
    }

    /**
     * The vibrator service is fetched once and reused. On API 26 and above a one-shot
     * VibrationEffect at default amplitude is used, and the older call is used below that. Devices
     * without a vibrator are skipped, and exceptions are ignored.
     */
    public void vibrate(long milliseconds){
        try {
            if(mVibrator==null) {
                mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }
            if(mVibrator.hasVibrator()) {
                // Vibrate for milliseconds given
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mVibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    mVibrator.vibrate(milliseconds);
                }
            }
        }catch (Exception e){}
    }

    /**
     * stopAlarm runs first so that only one player and one timer are active at a time. The sound
     * loops until stopped. The timer lasts 1,000,000,000 ms, about 11.6 days, and ticks every 4000
     * ms with a 2000 ms vibration, giving roughly 2 seconds of vibration followed by 2 seconds of
     * pause.
     */
    public void playAlarm(){
        try {
            stopAlarm();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.solicitud);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();


            LogsUtil.log("SSSSS", "PLAYSSE");
        } catch (Exception e){
            LogsUtil.log("ERROR", e);
        }

        try {
            mCountDownTimerVibrate =
                    new CountDownTimer(1000000000, 4000) {
                        @Override
                        public void onTick(long l) {
                            vibrate(2000);
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
            mCountDownTimerVibrate.start();
        }catch (Exception e){}
    }


    /**
     * Stops and releases the looping sound and cancels the vibration timer. Each step has its own
     * try block so a failure in the first does not skip the second.
     */
    public void stopAlarm(){
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }catch (Exception ex){}

        try {
            if(mCountDownTimerVibrate!=null) {
                mCountDownTimerVibrate.cancel();
            }
        }catch (Exception e){}
    }

    @Override
    protected void initToolbar(boolean withBack, boolean marginRightToBack){
        initToolbar(withBack, marginRightToBack, -1);
    }

    @Override
    protected void initToolbar(boolean withBack, boolean marginRightToBack, int colorBackToolbar){
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if(withBack) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                changeIconToolbar(toolbar, R.color.colorAccent);
                if(marginRightToBack) {
                    setToolbarMarginRight();
                }
            }

            if(colorBackToolbar!=-1) {
                changeIconToolbar(toolbar, colorBackToolbar);
            }

            getSupportActionBar().setTitle("");

        }catch (Exception e){}
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK leaves the home activity as
     * the only one in the task. The goPedidos extra is set to true.
     */
    public void backHomePedidos(){
        LogsUtil.log("backHome","********************");
        Intent myIntent = new Intent(getApplicationContext(), E_HomeMirinoActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("goPedidos", true);
        myIntent.putExtras(extras);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |  Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent(myIntent);
    }

    /**
     * Loads a drawable resource with Picasso, scaled to fit inside the view. Errors are ignored.
     */
    public void loadImage(final ImageView imageView, int idDrawable){
        try{
            Picasso.get().load(idDrawable).centerInside().into(imageView);
        } catch (Exception e){}
    }

    /**
     * Same as loadImage, but the image is cropped to fill the view instead of fitted inside it.
     */
    public void loadCrop(final ImageView imageView, int idDrawable){
        try{
            Picasso.get().load(idDrawable).centerCrop().into(imageView);
        } catch (Exception e){}
    }

    /**
     * On API 29 and above the tint uses BlendModeColorFilter, and below that the PorterDuff
     * overload is used, both in SRC_ATOP mode. A toolbar without a navigation icon throws here,
     * and the exception is swallowed.
     */
    @Override
    public void changeIconToolbar(Toolbar appBar, int idColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                appBar.getNavigationIcon().setColorFilter(new BlendModeColorFilter(this.getColor(idColor), BlendMode.SRC_ATOP));
            } else {
                appBar.getNavigationIcon().setColorFilter(getResources().getColor(idColor), PorterDuff.Mode.SRC_ATOP);
            }
        }catch (Exception e){}
    }

    @Override
    public void setToolbarMarginRight() {
        // Sets right padding equal to the w_icon_toolbar dimension on toolbar_content, only when
        // that view exists.
        View toolbarContent = findViewById(R.id.toolbar_content);
        if(toolbarContent!=null) {
            toolbarContent.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.w_icon_toolbar), 0);
        }
    }

    @Override
    public void setToolbarMarginLeft() {
        View toolbarContent = findViewById(R.id.toolbar_content);
        if(toolbarContent!=null) {
            toolbarContent.setPadding(getResources().getDimensionPixelSize(R.dimen.p4),0,0,0);
        }
    }

    @Override
    public void onLoginUer(UsuarioDto usuarioDto){
        super.onLoginUer(usuarioDto);
        // Company alarms are enabled only for a logged-in user that is a company. A null user
        // disables them.
        if(usuarioDto!=null && usuarioDto.isEmpresa()){
            saveIsAlarmasEmpresaHabilitado(true);
        } else {
            saveIsAlarmasEmpresaHabilitado(false);
        }
    }

    private void startServiceNotificacionesCliente(){
    }


    /**
     * For each known tag, the dialog is taken from its field, then from the fragment manager by
     * tag (for example after the activity is recreated), and only as a last resort created new. It
     * is shown only when it is not already added, which prevents duplicates. Unknown tags do
     * nothing, and any exception is ignored.
     */
    @Override
    public void showFragmentDialog(String tag, Object object) {

        try {

            if(tag.equals(DialogMensaje.TAG)) {
                if (mDialogMensaje == null){
                    mDialogMensaje = (DialogMensaje) getFragManager().findFragmentByTag(DialogMensaje.TAG);
                }

                if (mDialogMensaje == null){
                    mDialogMensaje = DialogMensaje.newInstance("");
                }

                if(mDialogMensaje!=null && !mDialogMensaje.isAdded()) {
                    mDialogMensaje.show(getFragManager(), DialogMensaje.TAG);
                }

            } else if(tag.equals(DialogLoad.TAG)){

                if (mDialogLoad == null){
                    mDialogLoad = (DialogLoad) getFragManager().findFragmentByTag(DialogLoad.TAG);
                }

                if (mDialogLoad == null){
                    mDialogLoad = DialogLoad.newInstance();
                }

                if(mDialogLoad!=null && !mDialogLoad.isAdded()) {
                    mDialogLoad.show(getFragManager(), DialogLoad.TAG);
                }
            } else if(tag.equals(DialogLoadCancelabled.TAG)){

                if (mDialogLoadCancelabled == null){
                    mDialogLoadCancelabled = (DialogLoadCancelabled) getFragManager().findFragmentByTag(DialogLoadCancelabled.TAG);
                }

                if (mDialogLoadCancelabled == null){
                    mDialogLoadCancelabled = DialogLoadCancelabled.newInstance();
                }

                if(mDialogLoadCancelabled!=null && !mDialogLoadCancelabled.isAdded()) {
                    mDialogLoadCancelabled.show(getFragManager(), DialogLoadCancelabled.TAG);
                }
            } else if(tag.equals(DialogCerrado.TAG)){
                if (mDialogCerrado == null){
                    mDialogCerrado = (DialogCerrado) getFragManager().findFragmentByTag(DialogCerrado.TAG);
                }

                if (mDialogCerrado == null){
                    // The object's text is used only when the dialog is first created, so an
                    // existing DialogCerrado keeps its earlier message. A null object throws here,
                    // and the exception is swallowed.
                    mDialogCerrado = DialogCerrado.newInstance(object.toString());
                }

                if(mDialogCerrado!=null && !mDialogCerrado.isAdded()) {
                    mDialogCerrado.show(getFragManager(), DialogCerrado.TAG);
                }

            }

        }catch (Exception e){}
    }


    public void validateStartServiceNotificacionesCliente(){
    }

    public void validateStartServiceNotificacionesEmpresa(){
    }


    /**
     * After clearing, the next getEmpresa call rebuilds the cache from PREF_CACHE_EMPRESAS.
     */
    public void clearCacheEmpresas(){
        if(mHashMapEmpresasCache!=null) {
            mHashMapEmpresasCache.clear();
        }
    }

    /**
     * The lookup runs off the UI thread and hands its result to onEvtEmpresaEncontrada on the UI
     * thread, with null when the company is missing or parsing fails. Keys are built as "" +
     * IdEmpresa, so a company with IdEmpresa 12 is found only with idEmpresa "12".
     */
    public void getEmpresa(final String idEmpresa, final boolean openActivity){
        new AsyncTask<String, String, String>(){
            @Override
            protected String doInBackground(String... params) {
                try{
                    if (mHashMapEmpresasCache == null) {
                        mHashMapEmpresasCache = new HashMap<>();
                    }

                    LogsUtil.log("EMPRESASCACHE", "-->" + mHashMapEmpresasCache.size() + " buscando " + idEmpresa);
                    // The cache is reloaded whenever it is empty, so if the stored list is "[]" it
                    // is parsed again on every call.
                    if (mHashMapEmpresasCache.size() == 0) {
                        //cargar el cache de las empresas
                        JSONArray jsonArray = new JSONArray(getPrefs().getString("PREF_CACHE_EMPRESAS", "[]"));
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            EmpresaDto empresaDto = new EmpresaDto(jsonArray.getJSONObject(i));
                            mHashMapEmpresasCache.put("" + empresaDto.IdEmpresa, empresaDto.getJson());
                        }
                    }

                    if (mHashMapEmpresasCache.containsKey(idEmpresa)) {
                        return mHashMapEmpresasCache.get(idEmpresa);
                    }

                } catch (Exception ex){
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                onEvtEmpresaEncontrada(s, openActivity);
            }
        }.execute();
    }

    @Override
    protected void sendResultActivity(String key, String value){
        Intent returnIntent = new Intent();
        returnIntent.putExtra(key,value);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Opens E_EmpresaActivity with the JSON only when a company was found and the caller asked for
     * it. Otherwise nothing happens.
     */
    public void onEvtEmpresaEncontrada(String jsonEmpresa, boolean openActivity){
       if(jsonEmpresa!=null && openActivity){
           Intent intent = new Intent(getApplicationContext(), E_EmpresaActivity.class);
           Bundle bundle = new Bundle();
           bundle.putString("json", jsonEmpresa);
           intent.putExtras(bundle);
           callIntent(intent);
       }
    }

    public void changeStatusColor(){
        changeStatusColor(R.color.colorPrimaryDark);
    }

    public void onEvtNewNotification(){
    }


    public void onEvtNewTokenFirebase(String newToken){
    }

    public void stopServiceNotificacionesCliente(){
    }


    /**
     * For example, manufacturer "samsung" and model "SM-G960F" give "Samsung SM-G960F", while
     * model "Pixel 5" from manufacturer "Pixel" gives "Pixel 5" without repeating the name.
     * startsWith is case-sensitive.
     */
    @Override
    public String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        } catch (Exception ex){
            LogsUtil.log("errorGetDeviceName", ex);
            return "";
        }
    }


    /**
     * Only the first character is changed. Null or empty input returns "", and input already
     * starting in upper case comes back unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public void onEvtUploadedFile(boolean error, String urlUploadedAbsolute, String pathFileUploaded, Object extra){
        super.onEvtUploadedFile(error, urlUploadedAbsolute, pathFileUploaded, extra);
        // On a successful upload the record is removed from the offline list; extra must be the
        // Object[]{file, image} built in subirRegistroFotografico.
        if(!error){

            try {
                // If the upload failed or the cast fails, nothing is removed and the upload chain
                // does not continue from this callback.
                ImagenSolicitudDto imagenSolicitudDto = (ImagenSolicitudDto) ((Object[]) extra)[1];
                removeRegistroFotografico(imagenSolicitudDto.Imagen);
            } catch (Exception ex){
                LogsUtil.log("errorEvtUploadedFile", ex);
            }

        }


    }

    public int getDefaultIdLayout(){
        return -1;
    }

    /**
     * Removes the first record whose Imagen equals name. The edited copy becomes the new static
     * list and is persisted. The result goes to onremoveRegistroFotografico on the UI thread: true
     * continues with the next upload, and false (not found or error) ends the chain through
     * onRegistrosSubidos.
     */
    public void removeRegistroFotografico(final String name) {
        new AsyncTask<Boolean, Boolean, Boolean>() {
            @Override
            protected Boolean doInBackground(Boolean... params) {

                try {
                    LogsUtil.log("removeRegistroFotografico", name);

                    // If the list has not been loaded yet it is null, the copy throws, and the
                    // result is false.
                    ArrayList<HolderDto> holders = new ArrayList<>(getRegistrosFotograficosHolders());
                    int pos = 0;
                    boolean find = false;
                    for (HolderDto holder : holders) {
                        ImagenSolicitudDto imagen = (ImagenSolicitudDto) holder.dto;
                        if(imagen.Imagen.equals(name)){
                            find=true;
                            break;
                        }
                        pos++;
                    }

                    if(find) {
                        holders.remove(pos);
                        mRegistrosFotograficos = holders;

                        saveRegistrosFotograficos(holders);
                    }

                    return find;
                } catch (Exception e){
                    LogsUtil.log("error_removeRegistro", e);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                onremoveRegistroFotografico(aBoolean);
            }
        }.execute();
    }

    /**
     * Only the head of the list, index 0, is uploaded. The next record is sent after the removal
     * step succeeds. A null or empty list reports completion at once. When offline, only a toast
     * is shown and no callback runs.
     */
    public void subirTodosRegistrosFotograficos(){
        if (isOnline()) {
            if(getRegistrosFotograficosHolders()!=null && getRegistrosFotograficosHolders().size()>0) {
                subirRegistroFotografico((ImagenSolicitudDto)(((HolderDto)getRegistrosFotograficosHolders().get(0)).dto));
            } else {
                onRegistrosSubidos();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The endpoint is built from id and today's date only for type 2, and stays "" for any other
     * type. extra is passed to the uploader and comes back as the extra argument of
     * onEvtUploadedFile.
     */
    public void uploadFile(ClsFileUpload file, String id, String lat, String lon, String fecha, Object extra){
        String endpoint = "";
        // tipo 2: imagen
        if(file.getType()==2){
            endpoint = getEndpoints().subirImagenSolicitud(id,  Utilss.getFechaToday());
        }
        new UploadFileUtil(mEvtUploadFile).uploadFile(file.getPath(), endpoint, extra);
    }

    /**
     * On API 29 and above the folder is under the app-specific external files directory, and below
     * that under the external storage root. mkdirs makes sure the folder exists so listFiles does
     * not return null. Only direct children are deleted, so non-empty subfolders remain, and any
     * failure is only logged.
     */
    public void deleteCacheFolder(){

        try {

            MultimediaActivity.resetVars();

            String path = "";
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = getExternalFilesDir(null).getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP;
            } else {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + getMirinoConfiguracion().FOLDER_APP;
            }

            File folder = new File(path);
            folder.mkdirs();
            for (File c : folder.listFiles()) {
                c.delete();
            }

        } catch (Exception e){
            LogsUtil.log("ERR borra cache", e);
        }
    }


    /**
     * Type 1 is used when isVideo matches the file name, and type 2 otherwise. The Object[]{file,
     * image} extra is what onEvtUploadedFile reads back at index 1.
     */
    public void subirRegistroFotografico(ImagenSolicitudDto image) {
        // 1: video, 2: imagen
        int tipo = 2;
        if(isVideo(image.Imagen)){
            tipo = 1;
        }

        ClsFileUpload file = new ClsFileUpload(tipo, image.Imagen);
        uploadFile(file, image.IdSolicitud +"", image.Latitud +"", image.Longitud+"", image.Fecha, new Object[]{file, image});

        LogsUtil.log("subirRegistroFotografico ", file.getPath());
    }


    /**
     * This method is the loop step of the upload chain: after a successful removal it uploads the
     * new head of the list, otherwise it stops and calls onRegistrosSubidos.
     */
    public void onremoveRegistroFotografico(boolean aBoolean) {
        if(aBoolean) {
            subirTodosRegistrosFotograficos();
        } else {
            onRegistrosSubidos();
        }
    }

    public void saveRegistrosFotograficosOffline(String json) {
        try {
            // Records are stored per user under that user's IdUsuario. If no user can be obtained,
            // the exception is logged and nothing is saved.
            getTemporalPrefs(getUsuario(false).IdUsuario).edit().putString("PREF_REGISTROS_OFFLINE", json).apply();
        } catch (Exception e){
            LogsUtil.log("ErrorPrefsOffline", e);
        }
    }



    /**
     * Returns "[]" when nothing is stored. This method has no try block, so a failure to get the
     * user reaches the caller, where the AsyncTask callers catch it.
     */
    public String getRegistrosFotograficosOffline(){
        return getTemporalPrefs(getUsuario(false).IdUsuario).getString("PREF_REGISTROS_OFFLINE", "[]");
    }

    public void onRegistrosSubidos() {
    }

    public void onReload() {
    }



    /**
     * Shows the loading dialog while the work runs in the background, and closes it after
     * onLoadRegistrosFotograficos has run. The new record is placed at index 0, ahead of the
     * stored ones, so it is the next one uploaded. Every holder uses type 30. On error the list
     * and preferences stay unchanged.
     */
    public void addRegistroOffline(final ImagenSolicitudDto imagenSolicitudDto) {
        showFragmentDialog(DialogLoad.TAG, "");
        new AsyncTask<String, String, String>(){
            @Override
            protected String doInBackground(String... params) {
                try{
                    ArrayList<HolderDto> arrayDto = new ArrayList<>();
                    arrayDto.add(new HolderDto(30, imagenSolicitudDto));

                    JSONArray json = new JSONArray(getRegistrosFotograficosOffline());
                    int size = json.length();

                    for(int i = 0; i<size; i++){
                        arrayDto.add(new HolderDto(30, new ImagenSolicitudDto(json.getJSONObject(i))));
                    }

                    saveRegistrosFotograficos(arrayDto);
                    mRegistrosFotograficos = arrayDto;
                } catch (Exception e){
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                onLoadRegistrosFotograficos();
                cancelFragmentDialog(DialogLoad.TAG);
            }
        }.execute();

    }


    /**
     * Each holder must carry an ImagenSolicitudDto. A holder with any other type makes the cast
     * fail, the error is logged, and nothing is saved. Records are stored in list order.
     */
    public void saveRegistrosFotograficos(ArrayList<HolderDto> arrayDto) {
        try {
            JSONArray json = new JSONArray();
            ImagenSolicitudDto imagenSolicitudDto;
            for (HolderDto holderDto : arrayDto) {
                imagenSolicitudDto = (ImagenSolicitudDto) holderDto.dto;
                JSONObject jsonObject = new JSONObject(imagenSolicitudDto.getBuildJson());
                json.put(jsonObject);
            }

            saveRegistrosFotograficosOffline(json.toString());
        } catch (Exception e){
            LogsUtil.log("error saveRegistrosFotograficos", e);
        }
    }


    public void onLoadRegistrosFotograficos(){
    }

    /**
     * Returns the shared static list itself, not a copy. It can be null before the first load.
     */
    public ArrayList<HolderDto> getRegistrosFotograficosHolders(){
        return mRegistrosFotograficos;
    }

    /**
     * Rebuilds the queue from preferences and drops records whose file no longer exists.
     * Preferences are rewritten only when something was dropped: for example, three stored records
     * with one missing file give a list of two, and those two are saved back.
     * onLoadRegistrosFotograficos runs on the UI thread even if parsing failed.
     */
    public void loadRegistrosFotograficos(){
        new AsyncTask<String, String, String>(){
            @Override
            protected String doInBackground(String... params) {
                try{
                    ArrayList<HolderDto> arrayDto = new ArrayList<>();
                    JSONArray json = new JSONArray(getRegistrosFotograficosOffline());
                    int size = json.length();
                    ImagenSolicitudDto imagenSolicitudDto;
                    boolean updateData = false;
                    for(int i = 0; i<size; i++){
                        imagenSolicitudDto = new ImagenSolicitudDto(json.getJSONObject(i));
                        if(imagenSolicitudDto.existFile()){
                            arrayDto.add(new HolderDto(30, imagenSolicitudDto));
                        } else {
                            updateData = true;
                        }
                    }
                    if(updateData){
                        saveRegistrosFotograficos(arrayDto);
                    }
                    mRegistrosFotograficos = arrayDto;
                } catch (Exception e){
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                onLoadRegistrosFotograficos();
            }
        }.execute();


    }



    /**
     * Returns the fixed value 57.
     */
    public int getVersionApp2() {
        return 57;
    }
}
