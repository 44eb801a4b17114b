/*
 * Provides a base activity that app screens extend for storage, navigation, sign-in, startup
 * configuration and UI helpers, with most results handed back through empty on… methods that
 * subclasses override. Much of the shared state lives in SharedPreferences: the signed-in user,
 * city, address, offline forms and tokens sit in the main file, the cart sits in a temporal file,
 * and a sign-out flag sits in a static file. The cart, the cached user, the app configuration and
 * one layout probe are static, so every activity in the process sees the same values. Intents
 * started through callIntent or callIntentForResult carry a security extra, and onCreate closes
 * any activity whose launching intent fails reciveIntent. Background work uses AsyncTask, Volley
 * and Play services tasks, and their results come back on the UI thread. Startup runs next(),
 * which tries each configuration server in order before moving on to the next activity.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Api.Endpoints;
import mirino.library.Api.NetWorkState;
import mirino.library.Dto.CiudadDto;
import mirino.library.Dto.DatePickerFragment;
import mirino.library.Dto.DireccionPedidoDto;
import mirino.library.Dto.Dto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ImagenSolicitudDto;
import mirino.library.Dto.PedidoDto;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Dto.PromocionDto;
import mirino.library.Dto.ServerConfigDto;
import mirino.library.Dto.TimePickerFragment;
import mirino.library.Dto.TipoEmpresaDto;
import mirino.library.Dto.UsuarioDto;
import mirino.library.FormularioDinamico.Dto.FormularioDinamicoDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Home.PaginaHomeCatDto;
import mirino.library.Utils.Dialogs.DialogCerrado;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.Dialogs.DialogLoadCancelabled;
import mirino.library.Utils.Dialogs.DialogMensaje;
import mirino.library.Utils.ImagesUtil;
import mirino.library.Utils.KeyBoardUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.Multimedia.ContenidoMediaDto;
import mirino.library.Utils.Multimedia.EvtDeleteMedia;
import mirino.library.Utils.PermissionUtil;
import mirino.library.Utils.SecurityUtil;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;
import mirino.library.Utils.UploadImageFile.UploadFileUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract only so that subclasses supply layouts, target activities and hook bodies. It also
 * receives media-delete events itself through EvtDeleteMedia, whose handler is empty here.
 */
public abstract class MirinoActivity extends AppCompatActivity implements EvtDeleteMedia {
    public static final int INICIAR_SESION = 2345;
    /**
     * Static, so every activity sees the same cart. It is loaded lazily by getPedido and dropped
     * by clearPedido and logout.
     */
    protected static PedidoDto mPedido;
    protected View mRootLayout;
    public static String ID_TODOS = "-283192";
    protected PowerManager.WakeLock mWakeLock, mWakeLockCpu;
    protected Endpoints mEndpointsMiriNo;
    /**
     * A Boolean rather than a boolean, so that null can mean "not probed yet". It is static, so
     * the first probe in any activity decides the answer for all of them.
     */
    static Boolean hasHomeHinchaFielVar;
    /**
     * Shared by every activity and created lazily in getMirinoConfiguracion. The preference file
     * names, splash time and colours are read from it.
     */
    public static MirinoConfiguracion mCoonfigMiriNo;
    public static boolean REFRESH_AVATAR=false;
    public Object AuxObject;
    private ViewGroup mContainerProgress;
    private CoordinatorLayout mCoordinatorLayout;
    private SecurityUtil mSecurityUtil = new SecurityUtil();
    private DialogLoad mDialogLoad;
    private DialogLoadCancelabled mDialogLoadCancelabled;
    private DialogCerrado mDialogCerrado;
    private DialogMensaje mDialogMensaje;
    private SharedPreferences mTemportalPreferences;
    private SharedPreferences mStaticPreferences;
    private ConexionUtil mConexionUtil;
    private NetWorkState mNetWorkState;
    private static UsuarioDto mUsuario___;
    private FragmentManager mFragmentManager;
    private String key = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    private MediaPlayer mMediaPlayerRepit, mMediaPlayer;
    /**
     * Base URLs tried in order by next(). Each one has "api/getConfigServer" appended, so each
     * entry must end with a slash. Only a reply from index 0 gets the splash wait in nextWait.
     */
    private static String[] SERVERS = {
            "https://www.config-one.example/",
            "https://203.0.113.10:8052/",
            "https://www.config-two.example/",
            "https://203.0.113.10:8061/",
            "https://203.0.113.20:8085/"
    };
    private Snackbar snackbar;
    private FirebaseAuth.AuthStateListener firebaseAuthListener;
    private ArrayList<HolderDto> holdersFormulariosDinamicos;
    private ArrayList<FormularioDinamicoDto> registrosFormsSubir;
    /**
     * Relays the cart's add event to onEvtAddToCar, which persists the cart and ends in
     * onEvtPedidoGuardado.
     */
    private PedidoDto.EvtPedido mEvtPedido = new PedidoDto.EvtPedido() {
        @Override
        public void onEvtAddToCar(boolean confirmarPedido) {
            MirinoActivity.this.onEvtAddToCar(confirmarPedido);
        }
    };
    /**
     * Called by ImagesUtil once the widget icon bitmap is ready. That may happen off the UI
     * thread, so the shortcut request is posted through runOnUiThread.
     */
    private ImagesUtil.EvtImageUtil mEvtImageUtil = new ImagesUtil.EvtImageUtil() {
        @Override
        public void onEvtImageUtil(final Bitmap mBitmap, final Object args) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The args object is the WidgetDto that addWidget passed to getBitmap.
                            // It is cast back here to build the shortcut.
                            WidgetDto widget = (WidgetDto) args;
                            boolean correto = addWidgetShortCut(getApplicationContext(), mBitmap, widget);
                            onAddWidgetShortCut(correto);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Index into SERVERS of the configuration server being tried. next() resets it and
     * onErrorNextAfterServerConfig advances it.
     */
    private int posServer = 0;
    private FirebaseAuth firebaseAuth;
    private ProgressBar mProgressBar = null;
    private boolean afterOnCreate = false;

    /**
     * Adapters report to this listener. It forwards click, child-click and progress events to the
     * overridable onRecyclerView… hooks, and drops child-progress and long-click events.
     */
    protected EvtRecyclerViewHolder mEvtRecyclerViewHolder = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object item) {
            MirinoActivity.this.onRecyclerViewClick(view, position, item);
        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object item, Object child) {
            MirinoActivity.this.onRecyclerViewChildClick(view, position, item, child);
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean loading, AdapterHolders adapter) {
            MirinoActivity.this.onRecyclerViewProgress(loading, adapter);
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean loading, RecyclerView.Adapter adapter, Object item, int position) {
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object item) {
        }
    };

    /**
     * Falls back to the window content view when no root layout has been set. saveRotateAngle and
     * rotateUi are empty here, so rotation only takes effect in subclasses that override them.
     */
    public void RotarPantalla(){
        if(mRootLayout==null)
            mRootLayout = getWindow().getDecorView().findViewById(android.R.id.content);

        // Adds a quarter turn to the stored angle. With nothing stored, the default of 90 is saved
        // as 180.
        saveRotateAngle(getRotateAngle()+90);
        rotateUi(mRootLayout, false,false);
    }

    public int getRotateAngle(){
       return getPrefs().getInt("PREF_ROTATE_ANGLE",90);
    }
    /**
     * Picks one of five entry animations from Utilss.getRandomInt(6). Results 2 to 6 each select
     * an animation; any other result leaves the root layout untouched. mRootLayout must already be
     * set when an animation is chosen.
     */
    private void animActivity(){
        Animation anim=null;

        switch(Utilss.getRandomInt(6)){
            case 2:anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);break;
            case 3:anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_left);break;
            case 4:anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_right);break;
            case 5:anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_bottom);break;
            case 6:anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_top);break;
        }
        if(anim!=null) {
            mRootLayout.setVisibility(View.VISIBLE);
            mRootLayout.startAnimation(anim);
        }
    }
    /**
     * Lazy creation of the static configuration. The first activity to ask creates it, and later
     * ones reuse it.
     */
    public MirinoConfiguracion getMirinoConfiguracion(){
        if(mCoonfigMiriNo==null)
            mCoonfigMiriNo= new MirinoConfiguracion();
        return mCoonfigMiriNo;
    }

    public void goSeleccionarUbicacion(){
        goSeleccionarUbicacion("");
    }

    public void goSeleccionarUbicacion(String tag){
        Intent intent = new Intent(getApplicationContext(), AE_SeleccionarUbicacionActivity.class);
        intent.putExtra("text",tag);
        // Request code 0 here is also used by selectLocation, and onActivityResult passes code 0
        // to its default branch.
        callIntentForResult(intent, 0);
    }

    /**
     * Every launch goes through here so that the target can accept it in reciveIntent. Starting an
     * activity with a plain startActivity would skip the security extra.
     */
    public void callIntent(Intent intent) {
        intent.putExtra(mSecurityUtil.getNewKeyPasswordIntent(), mSecurityUtil.getNewPasswordIntent());

        startActivity(intent);
    }

    public void callIntentForResult(Intent intent, int requestCode) {
        intent.putExtra(mSecurityUtil.getNewKeyPasswordIntent(), mSecurityUtil.getNewPasswordIntent());
        startActivityForResult(intent, requestCode);
    }



    public static final int RC_SIGN_IN = 9001;

    /**
     * Decides whether this activity may keep running. A restored instance and an isAm() subclass
     * are accepted without a check. Otherwise the intent must carry a valid key pair from
     * SecurityUtil, which callIntent adds.
     */
    public boolean reciveIntent(Bundle savedInstanceState, Intent mIntent) {
        if (savedInstanceState != null) {
            return true;
        }
        if (isAm()) return true;
        return mSecurityUtil.isValidIntent(mIntent);

    }

    protected boolean isAm() {
        return false;
    }

    public void goMap(int mode, DireccionPedidoDto dto) {
        goMap(mode, dto, null);
    }

    /**
     * Does nothing when GPS permission is missing. The result comes back to onActivityResult under
     * request code 274. In mode 1 with an address, the address JSON travels as "json". "byGps" is
     * always true on this path.
     */
    public void goMap(int mode, DireccionPedidoDto dto, String mensaje) {
        if (PermissionUtil.hasPermissionsGps(this)) {
            Intent intent;

            intent = new Intent(getApplicationContext(), BuscadorMapaActivity2.class);


            Bundle data = new Bundle();
            if (!Utilss.isEmptyOrNull(mensaje)) {
                data.putString("mensajeGps", mensaje);
            }


            // Any mode other than 1, or a null address, opens the map without a preset address.
            if (mode == 1 && dto != null) {
                String json = dto.getJson();
                LogsUtil.log("jsonDireccionEnviada", json);
                data.putString("json", json);
            }
            data.putBoolean("byGps", true);
            data.putInt("mode", mode);
            intent.putExtras(data);
            callIntentForResult(intent, 274);

        }
    }

    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Must run before loginGoogle or logutGoogle, because those use the client and FirebaseAuth
     * set here. Without it they throw, and the exception is caught and logged.
     */
    public void initLoginGoogle(GoogleSignInOptions gso) {
        try {
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            mAuth = FirebaseAuth.getInstance();
            firebaseAuth = FirebaseAuth.getInstance();
        } catch (Exception ex) {
            LogsUtil.log("error initLoginGoogle", ex);
        }
    }

    /**
     * Same launch as goMap, but in mode 4 with a fixed prompt to turn on GPS and without the
     * "byGps" flag. The result also returns under 274.
     */
    public void goMapGps() {
        if (PermissionUtil.hasPermissionsGps(this)) {
            Intent intent;

            intent = new Intent(getApplicationContext(), BuscadorMapaActivity2.class);


            Bundle data = new Bundle();
            data.putString("mensajeGps", "Por favor active el gps");

            data.putInt("mode", 4);
            intent.putExtras(data);
            callIntentForResult(intent, 274);
        }
    }

    /**
     * The result depends on whether the tab6 view is present and visible in the layout of the
     * first activity that asks. Later calls, from any activity, return the cached value. A failed
     * lookup leaves the value false.
     */
    public boolean hasHomeHinchaFiel() {
        try {
            if (hasHomeHinchaFielVar == null) {
                View tabActividad = findViewById(R.id.tab6);

                if (tabActividad != null && tabActividad.getVisibility() == View.VISIBLE) {
                    hasHomeHinchaFielVar = true;
                } else {
                    hasHomeHinchaFielVar = false;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (hasHomeHinchaFielVar == null) {
            hasHomeHinchaFielVar = false;
        }

        return hasHomeHinchaFielVar;
    }

    /**
     * Trades the Google id token for a Firebase sign-in. On success with a user, the loader stays
     * up and onEvtLoginGoogle must deal with it. Every failure path hides the loader and shows a
     * toast.
     */
    private void firebaseAuthWithGoogle(final String idToken) {
        showLoader();
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        try {
                            if (task.isSuccessful()) {
                                FirebaseUser user = mAuth.getCurrentUser();

                                if (user != null) {
                                    onEvtLoginGoogle(idToken, user);
                                } else {
                                    showToast("Ocurrio un error al iniciar sesión con Google...");
                                    quitLoader();
                                }
                            } else {
                                Log.w("errorFireBaseDev", "signInWithCredential:failure", task.getException());
                                showToast("Ocurrio un error al iniciar sesión con Google");
                                quitLoader();
                            }
                        } catch (Exception ex) {
                            LogsUtil.log("errorCompletLoginGoogle", ex);
                            showToast("Ocurrio un error al iniciar sesión con Google.");
                            quitLoader();
                        }

                    }
                });
    }


    public void onEvtLoginGoogle(String idToken, FirebaseUser user) {

    }

    /**
     * Starts the Google account picker under RC_SIGN_IN. onActivityResult then hands the account's
     * id token to firebaseAuthWithGoogle.
     */
    public void loginGoogle() {
        try {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            callIntentForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception ex) {
            LogsUtil.log("error loginGoogle", ex);
        }
    }

    public void logutGoogle() {
        try {
            // Signs out of Firebase first, then out of the Google client, so the next loginGoogle
            // shows the account picker again instead of reusing the old account.
            mAuth.signOut();
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        } catch (Exception ex) {
            LogsUtil.log("error logutGoogle", ex);
        }
    }

    /**
     * Rebuilds a widget from the "JsonWidget" extra that addWidgetShortCut places in the shortcut
     * intent. It returns null when the extra is absent or the JSON cannot be parsed.
     */
    public WidgetDto getWidget(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("JsonWidget")) {
            try {
                JSONObject json = new JSONObject(intent.getExtras().getString("JsonWidget", ""));

                return new WidgetDto(json);
            } catch (Exception ex) {
                LogsUtil.print(ex);
            }
        }
        return null;
    }

    public void saveCotizacion(String json) {
        LogsUtil.log("GUARDO_COTIZACION", json);
        getPrefs().edit().putString("PREF_COTIZACION", json).apply();
    }

    public void setToolbarMarginLeft() {
        try {
            View toolbarContent = findViewById(R.id.toolbar_content);
            if (toolbarContent != null) {
                toolbarContent.setPadding(getResources().getDimensionPixelSize(R.dimen.p4), 0, 0, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getCotizacion() {
        return getPrefs().getString("PREF_COTIZACION", "");
    }

    /**
     * Lower-cases the URL first, so "clip.MP4" also counts. Only the ".mp4" ending is checked, so
     * a query string after the extension makes the result false.
     */
    public boolean isVideo(String url) {
        boolean isVideo = false;
        String tmpUrl = url.toLowerCase();
        isVideo = tmpUrl.endsWith(".mp4");
        return isVideo;
    }

    /**
     * An inner class, so it can only be created through an activity instance. activity, WidthIcon
     * and HeightIcon are not part of its JSON, so a widget rebuilt by getWidget has the defaults
     * from initVars: a null activity and a 250 by 250 icon.
     */
    public class WidgetDto extends Dto {
        public static final String TIPO_CENTROCOMERCIAL = "1";
        public static final String TIPO_EMPRESA = "2";

        public String Name, UrlIcon, UrlSplash, JsonExtras;
        public String Id;
        public int WidthIcon, HeightIcon;
        public Class<?> activity;
        public String Tipo;
        public boolean ShowSiCobertura;

        public WidgetDto(JSONObject json) {
            super(json);
        }

        @Override
        public void initVars() {
            ShowSiCobertura = false;
            WidthIcon = 250;
            HeightIcon = 250;
            JsonExtras = "";
            UrlSplash = "";
            UrlIcon = "";
            Name = "";
            Id = "";
            activity = null;
            Tipo = "";
        }

        @Override
        public void initModel(JSONObject json) {
            try {
                this.Id = getParamString(json, "Id");

                // A missing "Tipo" falls back to TIPO_CENTROCOMERCIAL. Tipo becomes part of the
                // shortcut id in addWidgetShortCut.
                this.Tipo = getParamString(json, "Tipo", TIPO_CENTROCOMERCIAL);
                this.Name = getParamString(json, "Name");
                this.UrlIcon = getParamString(json, "UrlIcon");
                this.UrlSplash = getParamString(json, "UrlSplash");
                this.JsonExtras = getParamString(json, "JsonExtras");
                this.ShowSiCobertura = getParamBool(json, "ShowSiCobertura", false);
            } catch (Exception ex) {
                LogsUtil.print(ex);
            }
        }

        @Override
        public String getBuildJson() {
            try {
                JSONObject json = new JSONObject();
                json.put("Id", this.Id);
                json.put("Tipo", this.Tipo);
                json.put("Name", this.Name);
                json.put("UrlIcon", this.UrlIcon);
                json.put("UrlSplash", this.UrlSplash);
                json.put("JsonExtras", this.JsonExtras);
                json.put("ShowSiCobertura", this.ShowSiCobertura);
                return json.toString();
            } catch (Exception ex) {

            }
            // Reached only when building the JSON throws; the base class serialisation is used
            // instead.
            return super.getBuildJson();
        }
    }

    /**
     * Saves or replaces one form in the list stored under key. Every entry matching the form's
     * identifier is removed first, then the form is appended. For example, stored [A(Id 7), B(Id
     * 9)] plus a new A with Id 7 becomes [B, new A]. onEvtFormularioOfflineSaved then runs on the
     * UI thread.
     */
    public void saveFormularioOffline(final String key, final FormularioDinamicoDto dto, final Object args) {
        try {
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        // The form-definition list is matched by Id; any other key, such as the
                        // records list, is matched by Hash.
                        String identificador = (key.equals(getKeyFormulariosDinamicos())) ? dto.Id : dto.Hash;
                        ArrayList<FormularioDinamicoDto> formsDinamicosOfflineActuales = getFormulariosOffline(key, identificador);
                        formsDinamicosOfflineActuales.add(dto);

                        // The download flag is true only for the records key, so each list is
                        // written back in the shape used when it was first stored.
                        String jsonFormularios = parseFormularios(formsDinamicosOfflineActuales, key.equals(getKeyRegistrosFormulariosDinamicos()));
                        LogsUtil.log("CUAL JSON GUARDARA", jsonFormularios);
                        //lo guardo en las preferencias...
                        getPrefs().edit().putString(key, jsonFormularios).commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    onEvtFormularioOfflineSaved(args);
                }
            }.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes one form by writing back the stored list without the entries matching its
     * identifier. No callback follows.
     */
    public void removeFormularioOffline(final String key, final FormularioDinamicoDto formDto) {
        try {
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        String identificador = (key.equals(getKeyFormulariosDinamicos())) ? formDto.Id : formDto.Hash;
                        ArrayList<FormularioDinamicoDto> formsDinamicosOfflineActuales = getFormulariosOffline(key, identificador);

                        String jsonFormularios = parseFormularios(formsDinamicosOfflineActuales, key.equals(getKeyRegistrosFormulariosDinamicos()));
                        LogsUtil.log("CUAL JSON GUARDARA", jsonFormularios);
                        //lo guardo en las preferencias...
                        getPrefs().edit().putString(key, jsonFormularios).commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                }
            }.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Per-user key, made by prefixing the signed-in user's id. A user with id "15" gets
     * "15_PREF_FORMULARIOS_OFFLINE", so each account on the device keeps its own list.
     */
    public String getKeyFormulariosDinamicos() {
        return (getUsuario(false) != null ? getUsuario(false).IdUsuario : "") + "_PREF_FORMULARIOS_OFFLINE";
    }

    /**
     * Returns the stored list minus any entry whose Id or Hash equals identificador. Both fields
     * are compared whichever key is used. If the JSON is bad, the entries parsed before the
     * failure are returned.
     */
    private ArrayList<FormularioDinamicoDto> getFormulariosOffline(String key, String identificador) {
        ArrayList<FormularioDinamicoDto> formUp = new ArrayList<>();
        try {
            String jsonFormularios = getPrefs().getString(key, "[]");
            JSONArray arrayFormularios = new JSONArray(jsonFormularios);

            for (int i = 0; i < arrayFormularios.length(); i++) {
                FormularioDinamicoDto d = new FormularioDinamicoDto(arrayFormularios.getJSONObject(i));
                if (!d.Id.equals(identificador) && !d.Hash.equals(identificador)) {
                    formUp.add(d);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return formUp;
    }

    /**
     * True unless the stored value is empty or exactly "[]". Unparsed content therefore counts as
     * having forms.
     */
    public boolean hasFormulariosDinamicos() {
        String json = getPrefs().getString(getKeyFormulariosDinamicos(), "[]");
        return !Utilss.isEmpty(json) && !json.equals("[]");
    }

    public String getKeyRegistrosFormulariosDinamicos() {
        return (getUsuario(false) != null ? getUsuario(false).IdUsuario : "") + "_PREF_FORMULARIOS_OFFLINE_REGISTROS";
    }

    public boolean hasRegistrosFormulariosDinamicos() {
        String json = getPrefs().getString(getKeyRegistrosFormulariosDinamicos(), "[]");
        return !Utilss.isEmpty(json) && !json.equals("[]");
    }


    /**
     * Wraps every stored form definition in a HolderDto of type 55 for the adapter, in stored
     * order, with no filtering.
     */
    private ArrayList<HolderDto> getFormulariosOfflineBolders() {
        ArrayList<HolderDto> formUp = new ArrayList<>();
        try {
            String jsonFormularios = getPrefs().getString(getKeyFormulariosDinamicos(), "[]");
            JSONArray arrayFormularios = new JSONArray(jsonFormularios);

            for (int i = 0; i < arrayFormularios.length(); i++) {
                FormularioDinamicoDto d = new FormularioDinamicoDto(arrayFormularios.getJSONObject(i));
                formUp.add(new HolderDto(55, d));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return formUp;
    }

    /**
     * Serialises each form with getBuildJsonDownload. If that throws, "[]" is returned, and
     * callers that store this value then replace the list with an empty one.
     */
    private String parseFormularios(ArrayList<FormularioDinamicoDto> formUp, boolean download) {
        try {
            JSONArray arrayForm = new JSONArray();
            for (FormularioDinamicoDto form : formUp) {
                arrayForm.put(form.getBuildJsonDownload(download));

            }
            return arrayForm.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "[]";
    }

    /**
     * Builds the holders on a background thread, keeps them in a field, and delivers them to
     * onEvtFormularioOffline on the UI thread.
     */
    public void getFormularioOffline() {
        try {
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {

                        holdersFormulariosDinamicos = getFormulariosOfflineBolders();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    MirinoActivity.this.onEvtFormularioOffline(holdersFormulariosDinamicos);
                }
            }.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onEvtFormularioOffline(ArrayList<HolderDto> formularios) {
        //Metodo abstraido...
    }

    /**
     * Loads the pending form records on a background thread, keeps them in a field, and passes
     * them to onEvtRegistrosFormularioOffline on the UI thread.
     */
    public void getRegistrosFormularioOffline() {
        try {
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        registrosFormsSubir = getFormulariosOffline(getKeyRegistrosFormulariosDinamicos(), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    MirinoActivity.this.onEvtRegistrosFormularioOffline(registrosFormsSubir);
                }
            }.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onEvtFormularioOfflineSaved(Object args) {
        //Metodo abstraido...
    }

    public void onEvtRegistrosFormularioOffline(ArrayList<FormularioDinamicoDto> formularios) {
        //Metodo abstraido...
    }
//-------------------------------------- FIN FORMULARIOS --------------------------------------------------------//

    public PedidoDto getPedido() {

        // Lazy load from the temporal preferences. A missing or malformed "pref_pedido" both give
        // an empty PedidoDto(null), so callers never get null.
        if (mPedido == null) {
            String json = getPrefsTemp().getString("pref_pedido", "");
            if (json.length() > 0) {
                try {
                    mPedido = new PedidoDto(new JSONObject(json));
                } catch (Exception ex) {
                    mPedido = new PedidoDto(null);
                }
            } else {
                mPedido = new PedidoDto(null);
            }
        }
        return mPedido;
    }

    /**
     * Avoids repeating the maker when the model already includes it. For example, maker "acme" and
     * model "acme one" give "Acme one", while maker "acme" and model "X2" give "Acme X2".
     */
    public String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        } catch (Exception ex) {
            LogsUtil.log("errorGetDeviceName", ex);
            return "";
        }

    }

    /**
     * Only the first character changes. "acme box" becomes "Acme box", and null or empty input
     * gives "".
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


    public void showDatePickerDialog(final Object args, String fechaMinima, String fechaMaxima) {

        // The minimum and maximum date strings go to DatePickerFragment unchanged. The picked date
        // is returned both raw and formatted.
        DatePickerFragment editar = DatePickerFragment.newInstance(fechaMinima, fechaMaxima, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added. Values are not zero-padded:
                // year Y, month index 2, day 5 gives "Y-3-5".
                String fecha = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                onEvtDatePickerDialog(args, fecha, Utilss.getFechaFormatCorrect(fecha));
            }
        });
        editar.show(getSupportFragmentManager(), "DatePickerFragment");
    }

    public void showTimePickerDialog(final Object args) {
        TimePickerFragment editar = TimePickerFragment.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                String hora = Utilss.getFormatTimeString(hour, minute);
                onEvtTimePickerDialog(args, hour, minute, hora);

            }
        });
        editar.show(getSupportFragmentManager(), "DatePickerFragment");
    }

    public void onEvtDatePickerDialog(Object args, String fecha, String fechaFormateada) {

    }


    public void onEvtTimePickerDialog(Object args, int hour, int minute, String hora) {

    }


    /**
     * Opens the cart activity when the floating cart button is tapped. Nothing is wired when the
     * layout has no btnCarrito view. Unlike A_initCarrito, failures here are silently swallowed.
     */
    public void initCarrito(final Class<?> carActivity) {
        try {
            View containerCarrito = findViewById(R.id.btnCarrito);

            if (containerCarrito != null) {
                containerCarrito.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            sendEventTab("click_tab_carrito_botonflotante");
                            Intent i = new Intent(getApplicationContext(), carActivity);

                            Bundle data = new Bundle();

                            i.putExtras(data);
                            callIntent(i);
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        } catch (Exception ex) {

        }

    }

    protected void initToolbar(boolean back, boolean marginRight) {
        initToolbar(back, marginRight, -1);
    }

    /**
     * cod_color is a colour resource id, and -1 means none. With back enabled, the icon is first
     * tinted with the dark toolbar colour and cod_color then overrides it. The title is always
     * cleared. A layout without the toolbar id ends in the swallowed catch.
     */
    protected void initToolbar(boolean back, boolean marginRight, int cod_color) {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (back) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);
                if (marginRight) {
                    setToolbarMarginRight();
                }
            }

            if (cod_color != -1) {
                changeIconToolbar(toolbar, cod_color);
            }

            getSupportActionBar().setTitle("");
        } catch (Exception ex) {

        }
    }

    public void setToolbarMarginRight() {
        View toolbarContent = findViewById(R.id.toolbar_content);
        if (toolbarContent != null) {
            toolbarContent.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.w_icon_toolbar), 0);
        }
    }

    /**
     * The key field starts empty in each new activity instance, so the first call in an instance
     * creates a timestamp key and stores it as "pref_key". Later calls in that instance return the
     * same value.
     */
    public String getKey() {
        if (key.length() == 0) {
            key = System.currentTimeMillis() + "";
            getPrefs().edit().putString("pref_key", key).apply();
        }
        return key;
    }


    /**
     * The server call uses the id and token read before the local data is wiped. Local state is
     * then cleared at once, without waiting for the reply. The reply is only logged.
     */
    public void logout() {
        String idUsuario = (getUsuario(false) != null ? getUsuario(false).IdUsuario : "");
        String token = (getUsuario(false) != null ? getUsuario(false).TokenUsuario : "");


        request(getEndpoints().cerrarSesion(null, getTokenFirebaseString(), idUsuario, token), new ConexionUtil.EvtConexionUtil() {
            @Override
            public void onEvtConexionUtil(int fun, boolean error, Object response, Object[] parameters, Object extras) {
                LogsUtil.log("cerroSesion?", "hubo algun error " + error + " --> " + response.toString());
            }
        });

        // Company alerts are re-enabled and the home screen is marked for refresh, so the next
        // session starts from the defaults.
        saveIsAlarmasEmpresaHabilitado(true);
        A_HomeMirinoActivity.REFRESH = true;
        borrarTokenFirebase();
        key = "";
        mPedido = null;
        mUsuario___ = null;
        getPrefs().edit().putString("pref_user", "").apply();
        // Clears the remote sign-out flag so that validateCerrarSesionAction does not log out
        // again.
        getStaticPrefs().edit().putBoolean("PREF_CERRAR_SESION", false).apply();

    }

    public boolean isAlarmaEmpresaHabilitado() {
        return getPrefs().getBoolean(Utilss.PREF_ALARMAS_EMPRESA, true);
    }

    public void saveIsAlarmasEmpresaHabilitado(boolean estado) {
        getPrefs().edit().putBoolean(Utilss.PREF_ALARMAS_EMPRESA, estado).apply();
    }

    public void borrarTokenFirebase() {
        getPrefs().edit().putString("PREF_TOKEN_FIRABASE__", "").apply();
    }

    public void saveTokenFirebaseString(String token) {
        getPrefs().edit().putString("PREF_TOKEN_FIRABASE__", token).apply();
    }

    public String getTokenFirebaseString() {
        return getPrefs().getString("PREF_TOKEN_FIRABASE__", "");
    }

    /**
     * Same wiring as initCarrito, but exceptions thrown during a click are not caught here.
     */
    public void A_initCarrito(final Class<?> carActivity) {
        View containerCarrito = findViewById(R.id.btnCarrito);

        if (containerCarrito != null) {
            containerCarrito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendEventTab("click_tab_carrito_botonflotante");
                    Intent i = new Intent(getApplicationContext(), carActivity);

                    Bundle data = new Bundle();

                    i.putExtras(data);
                    callIntent(i);
                }
            });
        }

    }

    /**
     * Returns json under the extra name given by access with RESULT_OK, then closes. The caller
     * reads it in its onActivityResult.
     */
    protected void sendResultActivity(String access, String json) {
        Intent intent = new Intent();
        intent.putExtra(access, json);
        setResult(RESULT_OK, intent);
        finish();
    }

    public String getCiudad() {
        return getPrefs().getString("PREF_NOMBRE_CIUDAD_", "");
    }

    public String getDireccion() {
        DireccionPedidoDto dir = getDireccionDto();
        return (dir != null) ? dir.getDireccion() : "";
    }

    /**
     * Returns null when no address has been stored or the stored JSON no longer parses.
     */
    public DireccionPedidoDto getDireccionDto() {
        String json = getPrefs().getString("PREF_DIRECCION", "");
        if (!Utilss.isEmptyOrNull(json)) {
            try {
                return new DireccionPedidoDto(new JSONObject(json));
            } catch (Exception ex) {
                LogsUtil.log("error GetDireccion", ex);
            }
        }

        return null;
    }

    public void saveDireccionDto(String json) {
        getPrefs().edit().putString("PREF_DIRECCION", json).apply();
    }


    /**
     * Delegates to the cart, which calls back through mEvtPedido. That starts savePedido, which
     * ends in onEvtPedidoGuardado.
     */
    public void addToCar(ProductoDto_old producto, boolean confirmar) {
        getPedido().addToCar(producto, mEvtPedido, confirmar);
    }

    private void onEvtAddToCar(boolean confirmarPedido) {
        savePedido(confirmarPedido);
    }


    public void onEvtPedidoGuardado(boolean confirmarPedido) {
        Utilss.REFRESH_CAR = true;
    }


    /**
     * Clears the whole temporal preferences file, not just "pref_pedido", so anything else kept
     * there is lost too.
     */
    public void clearPedido() {
        //Quiere decir que se vaciar el carrito de compras...
        Utilss.REFRESH_CAR = true;
        mPedido = null;
        getPrefsTemp().edit().clear().apply();

    }


    /**
     * Serialises the cart off the UI thread and writes it on the UI thread. When serialisation
     * throws, nothing is saved and onEvtPedidoGuardado is not called.
     */
    public void savePedido(final boolean confirmarPedido) {

        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    return getPedido().getBuildJson();
                } catch (Exception ex) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    getPrefsTemp().edit().putString("pref_pedido", s).apply();
                    onEvtPedidoGuardado(confirmarPedido);
                }
            }
        }.execute();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // Firebase is initialised before Analytics is requested. Failures are ignored, so
            // mFirebaseAnalytics may stay null, and sendEvent's catch covers that.
            FirebaseApp.initializeApp( this );
            LogsUtil.log("FIREAPP", "INITIIII");
        }catch (Exception ex){

        }
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ex) {

        }
        // finish() only schedules closing. A subclass's onCreate still runs its code after
        // super.onCreate returns.
        if (!reciveIntent(savedInstanceState, getIntent())) {
            finish();
        }
    }

    /**
     * API 29 and above use BlendModeColorFilter; older versions use the PorterDuff overload. A
     * toolbar without a navigation icon makes getNavigationIcon return null, and the exception is
     * swallowed.
     */
    public void changeIconToolbar(Toolbar toolbar, int colorCode) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                toolbar.getNavigationIcon().setColorFilter(new BlendModeColorFilter(getColor(colorCode), BlendMode.SRC_ATOP));
            } else {
                toolbar.getNavigationIcon().setColorFilter(getResources().getColor(colorCode), PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns -1 for anything Integer.parseInt rejects. For example, "12" gives 12, while "abc"
     * and null give -1.
     */
    public int getInteger(String codMoneda) {
        int i = -1;
        try {
            i = Integer.parseInt(codMoneda);
        } catch (Exception ex) {

        }
        return i;
    }

    /**
     * Events are sent only when Utilss.IS_DEBUG is false. Every event gets the city id and name,
     * and also the user id and full name when someone is signed in. A null bundle is replaced.
     */
    public void sendEvent(String eventName, Bundle data) {
        if (!Utilss.IS_DEBUG) {
            try {
                if (data == null) {
                    data = new Bundle();
                }

                data.putString("ciudad_id", getIdCiudad());
                data.putString("ciudad_nombre", getCiudad());
                if (getUsuario(false) != null) {
                    data.putString("usuario_id", getUsuario(false).IdUsuario);
                    data.putString("usuario_nombre", getUsuario(false).getFullname());
                }


                mFirebaseAnalytics.logEvent(eventName, data);
                LogsUtil.log("sendEvent", eventName);
            } catch (Exception ex) {
                LogsUtil.log("ErrorSendEvent", ex);
            }
        }
    }


    /**
     * Keeps the device awake in three ways: a window flag, a screen-dim wake lock named after the
     * app, and a partial CPU wake lock. Each step fails independently.
     */
    public void keepOnScreen() {
        // The locks of an earlier call are let go first, so each one is released once.
        releaseKeepOnScreen();
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ex) {

        }

        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getString(R.string.app_name));
            mWakeLock.acquire();
            LogsUtil.log("JJJJ", "OK");
        } catch (Exception ex) {

        }

        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLockCpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "MyApp::MyWakelockTag");
            mWakeLockCpu.acquire();
            LogsUtil.log("kkkk", "OK");
        } catch (Exception ex) {

        }
    }

    /**
     * Nulls each lock after releasing it, so repeated calls, or a call before keepOnScreen, are
     * harmless.
     */
    public void releaseKeepOnScreen() {
        try {
            if (mWakeLock != null) {

                mWakeLock.release();
                mWakeLock = null;
            }
            if (mWakeLockCpu != null) {
                mWakeLockCpu.release();
                mWakeLockCpu = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Creates a new player on every call and keeps only the latest in the field.
     */
    public void playSound(int idSound) {
        try {
            mMediaPlayer = MediaPlayer.create(getApplicationContext(), idSound);
            mMediaPlayer.start();
        } catch (Exception ex) {
        }

    }

    /**
     * Releases the previous repeat player before creating the next one, so only one stays alive
     * through this field.
     */
    public void playSoundRepit(int idSound) {
        try {
            if (mMediaPlayerRepit != null) mMediaPlayerRepit.release();
            mMediaPlayerRepit = MediaPlayer.create(getApplicationContext(), idSound);
            mMediaPlayerRepit.start();

        } catch (Exception ex) {
        }
    }


    /**
     * Uses getIdLayout(), which is -1 here, so only subclasses that override it can use this
     * overload.
     */
    public void initMirinoActivty(int idToolbar, int marginRight, int resIdBackground, boolean back, boolean colorIcon) {
        initMirinoActivty(getIdLayout(), idToolbar, marginRight, resIdBackground, back, colorIcon);
    }

    public void initMirinoActivty(int layout, int idToolbar, int marginRight, int resIdBackground, boolean back, boolean colorIcon) {
        initMirinoActivty(layout, idToolbar, marginRight, resIdBackground, back, colorIcon, null);
    }

    /**
     * The int named marginRight is passed as the toolbar content view id, and colorIcon as the
     * flag for adding padding, because that is how initToolbarAm takes them. When resIdBackground
     * is not -1, the toolbar gets info.colorBackground; the resource id itself is not used, and
     * idToolbar must be a real view.
     */
    public void initMirinoActivty(int layout, int idToolbar, int marginRight, int resIdBackground, boolean back, boolean colorIcon, String normalColor) {
        setContentView(layout);
        MirinoConfiguracion info = getMirinoConfiguracion();
        if (idToolbar != -1) {
            initToolbarAm(idToolbar, marginRight, back, colorIcon, info, normalColor);
        }
        if (resIdBackground != -1) {
            findViewById(idToolbar).setBackgroundColor(Color.parseColor(info.colorBackground));
        }
        changeStatusColor(R.color.colorPrimaryDark);
    }

    /**
     * All fields are written in one editor and applied together, so readers never see a
     * half-updated city.
     */
    public void saveCiudad(String idCiudad, String nombreCiudad, String imagen, String tabSeleccionado, String serverConfig2, String nombreDepto, boolean tabTaxiVisible) {
        getPrefs().edit()
                .putString("PREF_ID_CIUDAD_", idCiudad)
                .putString("PREF_NOMBRE_CIUDAD_", nombreCiudad)
                .putString("PREF_NOMBRE_DEPTO", nombreDepto)
                .putString("PREF_IMAGEN_CIUDAD", imagen)
                .putString("PREF_TAB_SELECCIONADO", tabSeleccionado)
                .putString("PREF_SERVIDOR2", serverConfig2)
                .putBoolean("PREF_TAB_TAXI_VISIBLE", tabTaxiVisible)
                .apply();
        LogsUtil.log("GUARDARA", "--> " + serverConfig2);
    }

    /**
     * The full JSON is committed synchronously first. The individual fields then go through
     * saveCiudad.
     */
    public void saveCiudadDto(CiudadDto dto) {
        getPrefs().edit().putString("PREF_CIUDAD_", dto.getJson()).commit();
        saveCiudad(dto.Id, dto.Nombre, dto.Imagen, dto.TabSeleccionado, dto.Servidor2, dto.Departamento, dto.TabTaxiVisible);
        LogsUtil.log("GUARDARA CIUDAD", "--> " + dto.getJson());
    }

    public CiudadDto getCiudadDto() {
        String json = getPrefs().getString("PREF_CIUDAD_", "");
        if (!Utilss.isEmptyOrNull(json)) {
            try {
                return new CiudadDto(new JSONObject(json));
            } catch (Exception ex) {
                LogsUtil.log("error getCiudadDto", ex);
            }
        }

        return null;
    }


    public boolean isTabTaxiVisible() {
        return getPrefs().getBoolean("PREF_TAB_TAXI_VISIBLE", true);
    }

    public String getIdCiudad() {
        return getPrefs().getString("PREF_ID_CIUDAD_", "");
    }

    public String getDepto() {
        return getPrefs().getString("PREF_NOMBRE_DEPTO", "");
    }

    public String getServidor2() {
        return getPrefs().getString("PREF_SERVIDOR2", "");
    }

    public String getCiudadImagen() {
        return getPrefs().getString("PREF_IMAGEN_CIUDAD", "");
    }

    /**
     * "CentroComercial" is the tab used until a city has been saved.
     */
    public String getTabSeleccionado() {
        return getPrefs().getString("PREF_TAB_SELECCIONADO", "CentroComercial");
    }

    /**
     * Returns null when nothing is stored or the stored JSON fails to parse.
     */
    public TipoEmpresaDto getTipoEmpresaAppDto() {
        String json = getTipoEmpresaApp();
        if (!Utilss.isEmpty(json)) {
            try {
                return new TipoEmpresaDto(new JSONObject(json));
            } catch (Exception ex) {
                LogsUtil.print(ex);
            }
        }
        return null;
    }

    public String getTipoEmpresaApp() {
        return getPrefs().getString("APP_TIPO_EMPRESA", "");
    }

    public void saveTipoEmpresaApp(String json) {
        getPrefs().edit().putString("APP_TIPO_EMPRESA", json).apply();
    }

    public boolean isShowTutorial() {
        return getPrefs().getBoolean("PREF_SHOW_TUTORIAL", false);
    }

    public void saveIsShowTutorial(boolean estado) {
        getPrefs().edit()
                .putBoolean("PREF_SHOW_TUTORIAL", estado).apply();
    }

    public void sendEventTab(String name) {
        sendEvent(name, new Bundle());
    }

    /**
     * For each known tag, reuses the dialog held in the field, else one already attached under
     * that tag, else a new instance. It is shown only if not yet added, so repeated calls never
     * stack copies. Unknown tags do nothing.
     */
    public void showFragmentDialog(String tag, Object json) {
        try {
            if (tag.equals(DialogMensaje.TAG)) {
                if (mDialogMensaje == null) {
                    mDialogMensaje = (DialogMensaje) getFragManager().findFragmentByTag(DialogMensaje.TAG);
                }
                if (mDialogMensaje == null) {
                    mDialogMensaje = DialogMensaje.newInstance("");
                }
                if (mDialogMensaje != null) {
                    if (!mDialogMensaje.isAdded()) {
                        mDialogMensaje.show(getFragManager(), DialogMensaje.TAG);
                    }
                }
            } else if (tag.equals(DialogLoad.TAG)) {

                if (mDialogLoad == null) {

                    mDialogLoad = (DialogLoad) getFragManager().findFragmentByTag(DialogLoad.TAG);
                }
                if (mDialogLoad == null) {

                    mDialogLoad = DialogLoad.newInstance();
                }
                if (mDialogLoad != null) {
                    if (!mDialogLoad.isAdded()) {
                        mDialogLoad.show(getFragManager(), DialogLoad.TAG);
                    }
                }

            } else if (tag.equals(DialogLoadCancelabled.TAG)) {

                if (mDialogLoadCancelabled == null) {

                    mDialogLoadCancelabled = (DialogLoadCancelabled) getFragManager().findFragmentByTag(DialogLoadCancelabled.TAG);
                }
                if (mDialogLoadCancelabled == null) {

                    mDialogLoadCancelabled = DialogLoadCancelabled.newInstance();
                }
                if (mDialogLoadCancelabled != null) {
                    if (!mDialogLoadCancelabled.isAdded()) {
                        mDialogLoadCancelabled.show(getFragManager(), DialogLoadCancelabled.TAG);
                    }
                }

            } else if (tag.equals(DialogCerrado.TAG)) {
                if (mDialogCerrado == null) {
                    mDialogCerrado = (DialogCerrado) getFragManager().findFragmentByTag(DialogCerrado.TAG);
                }
                if (mDialogCerrado == null) {
                    // json is used only when a new closed dialog is built. A reused one keeps its
                    // earlier content.
                    mDialogCerrado = DialogCerrado.newInstance(json.toString());
                }
                if (mDialogCerrado != null) {
                    if (!mDialogCerrado.isAdded()) {
                        mDialogCerrado.show(getFragManager(), DialogCerrado.TAG);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Only the two loading dialogs can be cancelled here. Other tags are ignored.
     */
    public void cancelFragmentDialog(String tag) {
        try {
            if (tag.equals(DialogLoad.TAG)) {

                if (mDialogLoad == null) {

                    mDialogLoad = (DialogLoad) getFragManager().findFragmentByTag(DialogLoad.TAG);
                }
                if (mDialogLoad != null) {
                    mDialogLoad.cancelDialog();
                }
            } else if (tag.equals(DialogLoadCancelabled.TAG)) {

                if (mDialogLoadCancelabled == null) {

                    mDialogLoadCancelabled = (DialogLoadCancelabled) getFragManager().findFragmentByTag(DialogLoadCancelabled.TAG);
                }
                if (mDialogLoadCancelabled != null) {
                    mDialogLoadCancelabled.cancelDialog();
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Loads the widget's icon at WidthIcon by HeightIcon. When it arrives, mEvtImageUtil requests
     * the pinned shortcut and reports the outcome to onAddWidgetShortCut.
     */
    public void addWidget(WidgetDto widget) {
        new ImagesUtil().getBitmap(mEvtImageUtil, this, widget.UrlIcon, widget.WidthIcon, widget.HeightIcon, widget);
    }


    public void onAddWidgetShortCut(boolean correcto) {

    }

    /**
     * The shortcut id is Tipo, a dash, then Id, so Tipo "2" with Id "40" gives "2-40".
     * args.activity must be set, because the widget JSON does not carry it. True means the pin
     * request was sent; false means the launcher does not support pinning or the request threw.
     */
    public boolean addWidgetShortCut(Context context, Bitmap mBitmap, WidgetDto args) {

        try {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {

                Intent pinShortcutIntent = new Intent(context, args.activity);
                pinShortcutIntent.setAction(Intent.ACTION_MAIN);
                //data
                pinShortcutIntent.putExtra("JsonWidget", args.getBuildJson());
                ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, args.Tipo + "-" + args.Id)
                        .setIntent(pinShortcutIntent)
                        .setShortLabel(args.Name)
                        .setIcon(IconCompat.createWithBitmap(mBitmap))
                        .build(), null);
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
        return false;
    }


    /**
     * Falls back from the subclass's home activity to the app's launch intent, and finally to just
     * closing this screen.
     */
    public void backHome() {
        LogsUtil.log("backHome", "********************");
        try {
            if (getHomeActivity() != null) {
                resetNavigation(getHomeActivity());
            } else {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (intent != null) {
                    resetNavigation(intent);
                } else {
                    finish();
                }

            }
        } catch (Exception ex) {
            LogsUtil.log("error backhome", ex);
            finish();
        }
    }


    /**
     * Hides the progress bar, waits TiempoSplash milliseconds on a background thread, then
     * continues on the UI thread.
     */
    private void nextWait(final String serverConfig) {
        removeProgressBar();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    Thread.sleep(getMirinoConfiguracion().TiempoSplash);
                } catch (Exception ex) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                nextAfterServerConfig(serverConfig);
            }
        }.execute();
    }

    public void next() {
        // Setting "mirino.config.servers" (comma-separated base URLs), when set, replaces SERVERS.
        String servers = System.getProperty("mirino.config.servers");
        if (servers != null && !servers.isEmpty()) SERVERS = servers.split(",");
        posServer=0;
        addProgressBar();
        // The chain is driven by callbacks: each failure moves on to the next server, and a
        // success stops there.
        getConfigServer(SERVERS[posServer]);
    }

    /**
     * Any server result leads here, including the final fallback label. By default, onNextActivity
     * returns true, so this screen closes and getNextActivity() starts.
     */
    private void nextAfterServerConfig(String serverConfig) {
            LogsUtil.log("Termino con serverConfig: ", serverConfig);

        if (onNextActivity()) {
            finish();
            callIntent(new Intent(this, getNextActivity()));
        }
    }

    /**
     * With the five built-in servers, a failure on server 4 reaches index 5. Since that is not
     * below 5, startup continues without a fresh configuration and the last saved URLs stay in
     * place.
     */
    private void onErrorNextAfterServerConfig(String serverConfig) {
        LogsUtil.log("onErrorNextAfterServerConfig", "ocurrio un error al consultar la config " + serverConfig);
        posServer++;
        if (posServer < SERVERS.length) {
            getConfigServer(SERVERS[posServer]);
        } else {
            nextAfterServerConfig("UrlNoPudoSerConfigurada");
        }

    }

    public boolean onNextActivity() {
        return true;
    }


    protected void onResume() {
        super.onResume();

        validateCerrarSesionAction();
    }

    /**
     * Acts only in subclasses that enable validateCerrarSesion. When the flag is set and a user is
     * signed in, it logs out, tells the user, and returns home. With nobody signed in, it only
     * clears the flag.
     */
    protected void validateCerrarSesionAction() {
        if (validateCerrarSesion()) {
            if (getStaticPrefs().getBoolean("PREF_CERRAR_SESION", false)) {
                if (getUsuario(false) != null) {
                    logout();
                    showToast("Se inicio sesión en otro dispositivo");
                    backHome();
                } else {
                    getStaticPrefs().edit().putBoolean("PREF_CERRAR_SESION", false).apply();
                }
            }
        }
    }

    public boolean validateCerrarSesion() {
        return false;
    }

/**
 * Created once and reused, so every server retry goes through the same Volley queue.
 */
private RequestQueue queue;

    /**
     * Saves both returned server URLs with commit() before moving on, so the next activity reads
     * them. An invalid reply, a parse error, a network error or a failure to build the request all
     * move to the next server.
     */
    private void getConfigServer(final String serverConfig) {
        try {
            // Instantiate the RequestQueue.

            final String url = serverConfig + "api/getConfigServer";
            LogsUtil.log("URL", url);
            if (queue == null) {
                queue = Volley.newRequestQueue(this);
            }


            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                LogsUtil.log("LLEGOO serverConfig: ", response);
                                ServerConfigDto dto = new ServerConfigDto(new JSONObject(response));
                                if (dto.isValid()) {
                                    getPrefs().edit().putString("PREF_URL_SERVER", dto.UrlServer1)
                                            .putString("PREF_URL_SERVER2", dto.UrlServer2).commit();
                                    // Only the first server gets the splash delay. A reply from a
                                    // later server continues at once, because earlier attempts
                                    // have already taken time.
                                    if (posServer==0) {
                                        nextWait(serverConfig);
                                    } else {
                                        nextAfterServerConfig(serverConfig);
                                    }
                                } else {
                                    onErrorNextAfterServerConfig(serverConfig);
                                }
                            } catch (Exception ex) {
                                LogsUtil.log("error getConfigServer 1", ex);
                                onErrorNextAfterServerConfig(serverConfig);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        LogsUtil.log("error serverConfig 2", error.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    onErrorNextAfterServerConfig(serverConfig);
                }
            });

            // Add the request to the RequestQueue.
            queue.add(stringRequest);
        } catch (Exception ex) {
            LogsUtil.log("error getConfigServer 3", ex);
            onErrorNextAfterServerConfig(serverConfig);
        }
    }


    /**
     * Hooks that subclasses override to supply their own classes, sizes, layout ids and content.
     * Here null or -1 means not provided.
     */
    public Class<?> getHomeActivity() {

        return null;
    }

    public Class<?> getLoginActivity() {

        return null;
    }

    public Class<?> getNextActivity() {

        return null;
    }

    public boolean setCropViewPager() {
        return true;
    }

    public int getResIdFondo() {
        return -1;
    }

    public int getIdLayout() {
        return -1;
    }

    public int getAnchoPromocionCompleta() {
        return -1;
    }

    public int getAltoPromocionCompleta() {
        return -1;
    }

    public int getAnchoPaginaHomeCat(int pos) {
        return -1;
    }

    public int getAltoPaginaHomeCat(int pos) {
        return -1;
    }

    public int getIdImageView() {
        return -1;
    }

    public PromocionDto getContentPromocionCompleta(int pos) {
        return null;
    }

    public PromocionDto getContentViewPager(int pos) {
        return null;
    }

    public PaginaHomeCatDto getPaginaHomeCat(int pagina, int pos) {
        return null;
    }

    public void onClickHomeCat(int pagina, int pos) {

    }

    public void onClickImagenDetalle(String url) {

    }

    public void onClickPromocion(int pos) {

    }

    public void onClickPromocionCompleta(int pos) {

    }


    /**
     * Sizes the image to the display minus 50 pixels of height. A 1080 by 1920 display gives a
     * 1080 by 1870 image, fitted inside.
     */
    public void loadImageBackground(int idRecurso, int resIdFondo) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int widthReal = size.x;
        int heightReal = size.y;

        ImageView imgFondo = (ImageView) findViewById(idRecurso);
        loadImage(imgFondo, widthReal, heightReal - 50, resIdFondo);

    }

    /**
     * The same sizing as loadImageBackground, for a URL string. crop chooses CENTER_CROP or
     * CENTER_INSIDE for both the ImageView and the Picasso resize.
     */
    public void loadImageBackgroundWeb(int idRecurso, String resIdFondo, boolean crop) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int widthReal = size.x;
        int heightReal = size.y;

        ImageView imgFondo = (ImageView) findViewById(idRecurso);
        if (crop) {
            imgFondo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imgFondo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        loadImage(imgFondo, widthReal, heightReal - 50, resIdFondo, crop);

    }

    /*
     * Cambia el icono de la app: deshabilita la actividad actual y habilita el alias indicado.
     */
    public void changeIconApp(String icono) {
        try {
            // The current component is disabled before the alias is enabled. DONT_KILL_APP keeps
            // the process running while the launcher switches icons.
            getPackageManager().setComponentEnabledSetting(
                    getComponentName(),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            getPackageManager().setComponentEnabledSetting(
                    new ComponentName(getPackageName(), getPackageName()+ "." +icono),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Picasso needs both dimensions above zero for resize. Failures are only printed.
     */
    public void loadImage(ImageView img, int ancho, int alto, String resIdFondo, boolean crop) {
        LogsUtil.log("loadImage", "-> " + resIdFondo);
        try {
            if (crop) {
                Picasso.get().load(Uri.parse(resIdFondo)).resize(ancho, alto).centerCrop().into(img);
            } else {
                Picasso.get().load(Uri.parse(resIdFondo)).resize(ancho, alto).centerInside().into(img);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadImage(ImageView img, int ancho, int alto, File resIdFondo, boolean crop) {
        try {
            if (crop) {
                Picasso.get().load(resIdFondo).resize(ancho, alto).centerCrop().into(img);
            } else {
                Picasso.get().load(resIdFondo).resize(ancho, alto).centerInside().into(img);
            }
        } catch (Exception ex) {

        }
    }

    public void loadImage(ImageView img, int ancho, int alto, String resIdFondo) {
        try {
            Picasso.get().load(Uri.parse(resIdFondo)).resize(ancho, alto).centerInside().into(img);
        } catch (Exception ex) {

        }
    }

    /**
     * The signature key makes Glide treat each fechaRegistro value as a different image. A new
     * value bypasses the cached copy, while the same value reuses it.
     */
    public void loadImageNoCache(ImageView img, int ancho, int alto, String resIdFondo, String fechaRegistro) {
        LogsUtil.log("FECHA_KEY", "-> " + fechaRegistro);
        try {
            Glide.with(this)
                    .load(Uri.parse(resIdFondo))
                    .override(ancho, alto)
                    .centerCrop()
                    .apply(new RequestOptions()
                            .signature(new ObjectKey(fechaRegistro)))
                    .into(img);
        } catch (Exception ex) {

        }
    }


    public void loadImage(ImageView img, int ancho, int alto, int resIdFondo) {
        try {
            Picasso.get().load(resIdFondo).resize(ancho, alto).centerInside().into(img);
        } catch (Exception ex) {

        }
    }

    public void showToast(int idTexto) {
        showToast(getResources().getString(idTexto), Toast.LENGTH_SHORT);
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Builds the toast from the app's own toast layout, placed at the bottom centre.
     */
    public void showToast(String text, int time) {
        LayoutInflater inflater = getLayoutInflater();

        View toastLayout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.container_toast));


        TextView txtToast = (TextView) toastLayout.findViewById(R.id.txtToast);
        txtToast.setText(text);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(time);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Tries the store app's market link first. If no app handles it, ActivityNotFoundException is
     * thrown and the web page is opened instead.
     */
    public void openAppPlaystore(Context context) {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

        try {

            callIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

        } catch (ActivityNotFoundException anfe) {

            callIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The dialog cannot be dismissed without a choice, so onConfirmDialog always gets exactly one
     * answer, with args returned unchanged.
     */
    public void confirmDialog(String message, final Object args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.si_estoy_seguro), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        onConfirmDialog(true, args);
                    }
                })
                .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        onConfirmDialog(false, args);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void confirmDialog(String message, final Object args,String textbtnSi,String textBtnNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(textbtnSi, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        onConfirmDialog(true, args);
                    }
                })
                .setNegativeButton(textBtnNo, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        onConfirmDialog(false, args);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onConfirmDialog(boolean si, Object args) {

    }


    /**
     * Non-cancellable like confirmDialog; the answer goes to onConfirmMayorEdad together with
     * args.
     */
    public void confirmDialogMayorEdad(String message, final Object args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.soy_mayor_edad), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        onConfirmMayorEdad(true, args);
                    }
                })
                .setNegativeButton(getString(R.string.no_soy_mayor_edad), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        onConfirmMayorEdad(false, args);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onConfirmMayorEdad(boolean mayorEdad, Object args) {

    }

    private SharedPreferences preferences;

    /**
     * Opens the main preference file, named by the configuration, once per activity instance.
     */
    public SharedPreferences getPrefs() {
        if (preferences == null) {
            preferences = getSharedPreferences(getMirinoConfiguracion().PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public SharedPreferences getPrefsTemp() {
        return getTemporalPrefs(getMirinoConfiguracion().PREFERENCES_TEMPORAL);
    }

    /**
     * Caches the first file opened. A later call with a different key_temp still gets that first
     * file.
     */
    protected SharedPreferences getTemporalPrefs(String key_temp) {
        if (mTemportalPreferences == null) {
            mTemportalPreferences = getSharedPreferences(key_temp, Context.MODE_PRIVATE);
        }
        return mTemportalPreferences;
    }

    protected SharedPreferences getStaticPrefs() {
        if (mStaticPreferences == null) {
            mStaticPreferences = getSharedPreferences(getMirinoConfiguracion().PREFERENCES_STATIC, Context.MODE_PRIVATE);
        }
        return mStaticPreferences;
    }

    /**
     * Reads the stored user when none is cached or refres is true. It returns null when nothing is
     * stored, the JSON is bad or the user id is empty; those cases end in the swallowed exception
     * or the id check.
     */
    public UsuarioDto getUsuario(boolean refres) {
        if (mUsuario___ == null || refres) {
            mUsuario___ = null;
            try {
                String json = getPrefs().getString("pref_user", "");

                if (!Utilss.isEmpty(json)) {
                    mUsuario___ = new UsuarioDto(new JSONObject(json));
                }
                if (Utilss.isEmpty(mUsuario___.IdUsuario)) {
                    mUsuario___ = null;
                }
            } catch (Exception ex) {

            }
        }
        return mUsuario___;
    }


    /**
     * The upload result comes back through mEvtUploadFile and then onEvtUploadedFile.
     */
    public void uploadFile(ClsFileUpload archivo, String url, Object args) {
        new UploadFileUtil(mEvtUploadFile).uploadFile(archivo.getPath(), url, args);
    }

    public void selectLocation(String text) {
        Intent intent = new Intent(getApplicationContext(), SelectLocationActivity.class);
        Bundle data = new Bundle();
        data.putInt("mode", 0);
        if (text != null) {
            data.putString("hint", text);
        }
        intent.putExtras(data);
        callIntentForResult(intent, 0);
    }

    public void login(String json) {
        // El json del usuario incluye su token, por eso no se escribe en el log
        LogsUtil.log("login", "-> ok");
        // commit() writes synchronously, so the read in getUsuario sees the new JSON.
        getPrefs().edit().putString("pref_user", json).commit();
        onLoginUer(getUsuario(false));
    }

    public void onLoginUer(UsuarioDto user) {

    }


    /**
     * Turns the uploader's raw reply into onEvtUploadedFile. On success, the "Url" field of the
     * JSON reply is passed on; on error, the message and url are null.
     */
    protected final UploadFileUtil.EvtUploadFile mEvtUploadFile = new UploadFileUtil.EvtUploadFile() {
        @Override
        public void onEvtUploadImage(boolean error, String msj, Object args) {

            if (error) {
                LogsUtil.log("errorUploadFile_____", "->" + msj);
                onEvtUploadedFile(error, null, null, args);
            } else {
                try {
                    JSONObject result = new JSONObject(msj);

                    String url = new ImagenSolicitudDto("").getParamString(result, "Url");
                    onEvtUploadedFile(error, "", url, args);

                } catch (Exception ex) {
                    LogsUtil.log("ERRRR_uploa", ex);
                    onEvtUploadedFile(error, null, null, args);

                }
            }
        }
    };

    public void onEvtUploadedFile(boolean error, String mensaje, String url, Object args) {

    }

    public Endpoints getEndpoints() {
        if (mEndpointsMiriNo == null) {
            mEndpointsMiriNo = new Endpoints(this, getMirinoConfiguracion());
        }
        return mEndpointsMiriNo;
    }

    @Override
    public void onEvtDeleteMedia(ContenidoMediaDto item) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's up arrow behave like the back button. The base result is still
        // returned afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }


    public boolean isOnline() {
        if (mNetWorkState == null) {
            mNetWorkState = new NetWorkState();
        }
        return mNetWorkState.isOnLine(getApplicationContext());
    }

    /**
     * Looks up the container_progress view once. The spinner is created and tinted only when none
     * exists. Layouts without the container are left unchanged.
     */
    public void addProgressBar() {
        try {
            if (mContainerProgress == null) {
                mContainerProgress = (ViewGroup) findViewById(R.id.container_progress);
            }
            if (mContainerProgress != null) {
                mContainerProgress.removeAllViews();


                mContainerProgress.setVisibility(View.VISIBLE);

                if (mProgressBar == null) {
                    mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
                    mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent2), PorterDuff.Mode.MULTIPLY);
                    mContainerProgress.addView(mProgressBar);
                }
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Nulls the spinner, so the next addProgressBar builds and adds a fresh one.
     */
    public void removeProgressBar() {
        if (mContainerProgress != null) {
            try {
                mProgressBar.setVisibility(View.GONE);
                mContainerProgress.removeAllViews();

                mContainerProgress.setVisibility(View.GONE);
            } catch (Exception ex) {

            }
            mProgressBar = null;
        }

    }


    /**
     * Hides any snackbar through cancelSnack before sending. The listener gets the result
     * directly, not onResponseEndpoint.
     */
    public void request(ConexionUtil request, Object[] parameters, ConexionUtil.EvtConexionUtil listener) {
        cancelSnack();

        request.request(getApplicationContext(), listener, parameters);
    }


    public void cancelRequest(ConexionUtil request) {
        if (request != null) {
            try {
                request.cancel();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * parameters[0] is logged as the URL, so the array must not be empty. Each call replaces
     * mConexionUtil, so cancelRequest() can only stop the latest request.
     */
    public void request(Object[] parameters, ConexionUtil.EvtConexionUtil listener) {
        LogsUtil.log("URL", parameters[0].toString());

        mConexionUtil = new ConexionUtil(null);
        mConexionUtil.request(getApplicationContext(), listener, parameters);
    }

    public void cancelRequest() {
        try {
            if (mConexionUtil != null) {
                mConexionUtil.cancel();
            }
        } catch (Exception ex) {

        }
    }

    public void addSnack() {

    }

    public void cancelSnack() {

    }

    private AdapterHolders mAdapter;
    private GridLayoutManager manager;


    /**
     * On phones nothing is set and every item takes one span. On other devices the manager must
     * already exist, which getGridLayoutManager makes sure of.
     */
    public void setAdapterParent(AdapterHolders adapter) {
        mAdapter = adapter;
        if (getResources().getBoolean(R.bool.isPhone)) {

        } else {
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mAdapter != null) {
                        // View types -928339, -92839 and 3 fill a whole row. In tablet landscape,
                        // such an item spans all 4 columns, while other items take 1.
                        if (mAdapter.getItemViewType(position) == -928339) {
                            return getNumColumns();
                        } else if (mAdapter.getItemViewType(position) == -92839) {
                            return getNumColumns();
                        } else if (mAdapter.getItemViewType(position) == 3) {
                            return getNumColumns();
                        }
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Creates the manager before setAdapterParent, which configures spans on it.
     */
    public GridLayoutManager getGridLayoutManager(AdapterHolders adapter) {
        int numColumns = getNumColumns();
        manager = new GridLayoutManager(this, numColumns);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        setAdapterParent(adapter);
        return manager;
    }

    /**
     * Phones get 1 column. Other devices get 2 in portrait and 4 in any other orientation.
     */
    public int getNumColumns() {
        int numColumns = 4;
        if (getResources().getBoolean(R.bool.isPhone)) {
            numColumns = 1;
        } else {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                numColumns = 2;
            } else {
                numColumns = 4;
            }
        }
        return numColumns;
    }

    public FragmentManager getFragManager() {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        return mFragmentManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogsUtil.log("DEV_LOG", "************");
        // Only request code 777 reaches onPermissionsOk, which receives the whole grant array.
        if (requestCode == 777) {
            LogsUtil.log("DEV_LOG", "ALLLL");
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
            onPermissionsOk(grantResults);
        }
    }

    public void onPermissionsOk(int[] grantResults) {

    }

    public boolean hasAllPermissions() {
        return PermissionUtil.hasAllPermissions(this);
    }


    /**
     * Shows the loader and/or progress bar, then sends the request. The response arrives in
     * onResponseEndpoint, which has to hide them again.
     */
    protected void getResponseEndpoint(final boolean loader, final boolean containerProgress, Object[] parameters) {
        if (loader) {
            showLoader();
        }
        if (containerProgress) {
            addProgressBar();
        }
        request(parameters, mEvtConexionUtil_);
    }

    protected final ConexionUtil.EvtConexionUtil mEvtConexionUtil_ = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int function, boolean error, Object response, Object[] parameters, Object extras) {
            MirinoActivity.this.onResponseEndpoint(function, error, response, parameters, extras);
        }
    };

    public void onResponseEndpoint(int function, boolean error, Object response, Object[] parameters, Object extras) {

    }

    public void onRecyclerViewClick(View view, int position, Object item) {

    }

    public void onRecyclerViewChildClick(View view, int position, Object item, Object child) {

    }

    public void onRecyclerViewProgress(boolean loading, AdapterHolders adapter) {

    }

    final int REQUEST_GPS_SETTINGS = 92;

    /**
     * The 10 s and 5 s intervals only describe the accuracy needed for the settings check. No
     * updates are requested. Satisfied settings read the last location; settings that can be
     * resolved show the system dialog, and its answer comes back as REQUEST_GPS_SETTINGS.
     */
    public void dettectChangesGps() {

        try {
            // Create the location request to start receiving updates
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Create LocationSettingsRequest object using location request
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            // Check whether location settings are satisfied
            SettingsClient settingsClient = LocationServices.getSettingsClient(this);
            Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse response) {
                    LogsUtil.log("onSuccess", "gps config");
                    getLastLocationGps();
                }
            });
            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Other failures are ignored, so the caller gets no callback for them.
                    if (e instanceof ResolvableApiException) {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(MirinoActivity.this, REQUEST_GPS_SETTINGS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs once, after the first layout, then removes itself. Height is proporcionH times width
     * divided by proporcionW in integer maths: width 1080 with 16:9 gives 607. The new
     * LinearLayout.LayoutParams replace the old ones, so margins and weights are lost. A zero
     * width skips resizing, but onUpdateProporcionView still runs.
     */
    public void updateProporcionView(final View view, final int proporcionW, final int proporcionH) {
        try {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = view.getWidth();
                        if (width > 0) {
                            int height = proporcionH * width / proporcionW;
                            view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        }
                        onUpdateProporcionView(view);
                    } catch (Exception ex) {
                        LogsUtil.log("errorOngLOBAL", ex);
                    }
                }
            });
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
    }

    public void onUpdateProporcionView(View view) {

    }

    /**
     * These rotation hooks do nothing here. RotarPantalla calls rotateUi and saveRotateAngle, so
     * subclasses supply the behaviour.
     */
    public void rotateUi(View view,boolean withAnimate,boolean intentarAutomaticamente) {

    }
    public void rotateUi2(View view,boolean withAnimate,boolean intentarAutomaticamente) {

    }
    public void saveRotateAngle(int angulo) {

    }
    public void setRotateDefault(Bundle savedInstanceState){

    }
    public void setRotateUi(Bundle savedInstanceState,boolean withAnimate,boolean intentarAutomaticamente){

    }

    /**
     * Creates the fused client once. A null last location is reported as two empty strings.
     * Otherwise the coordinates become decimal strings, for example -12.5 becomes "-12.5".
     */
    public void getLastLocationGps() {
        try {
            if (fusedLocationClient == null) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            }

            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {

                                onEvtGetLocation(location.getLatitude() + "", location.getLongitude() + "");
                            } else {
                                onEvtGetLocation("", "");
                            }
                        }
                    });
        } catch (Exception ex) {
            LogsUtil.log("error getLastLocation", ex);
        }

    }

    private FusedLocationProviderClient fusedLocationClient;

    public void onEvtGetLocation(String latitud, String longitud) {

    }

    public void onEvtGpsChangeConfig(boolean activado) {

    }

    //---- ESTILO APP TOOLBAR--------------

    private void initToolbarAm(int idToolbar, int idContentToolbar, boolean back, boolean marginRight, MirinoConfiguracion info, String colorCode) {
        // Icon colour order: the explicit colorCode, then the configuration's colorToolbarIcons,
        // else the default icon colour. Padding is added only when the back arrow is enabled.
        try {
            Toolbar toolbar = (Toolbar) findViewById(idToolbar);
            setSupportActionBar(toolbar);
            if (back) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                if (marginRight) {
                    setToolbarMarginRight(idContentToolbar);
                }
            }

            if (!Utilss.isEmpty(colorCode)) {
                changeIconToolbarAm(toolbar, colorCode);
            } else if (!Utilss.isEmpty(info.colorToolbarIcons)) {
                changeIconToolbarAm(toolbar, info.colorToolbarIcons);
            }

            getSupportActionBar().setTitle("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Hides the status bar through the window flag. On Lollipop and above it also hides navigation
     * in sticky immersive mode, so the bars come back only briefly after a swipe.
     */
    public void setFullScreen() {
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) {

        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * colorCode is a colour string that Color.parseColor accepts. A bad string or a missing
     * navigation icon throws, and the exception is printed.
     */
    public void changeIconToolbarAm(Toolbar toolbar, String colorCode) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                toolbar.getNavigationIcon().setColorFilter(new BlendModeColorFilter(Color.parseColor(colorCode), BlendMode.SRC_ATOP));
            } else {
                toolbar.getNavigationIcon().setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void setToolbarMarginRight(int idContentToolbar) {
        View toolbarContent = findViewById(idContentToolbar);
        if (toolbarContent != null) {
            toolbarContent.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.w_icon_toolbar), 0);
        }
    }

    private void setToolbarMarginLeft(int idContentToolbar) {
        View toolbarContent = findViewById(idContentToolbar);
        if (toolbarContent != null) {
            toolbarContent.setPadding(getResources().getDimensionPixelSize(R.dimen.p4), 0, 0, 0);
        }
    }

    /**
     * The view's layout params must be MarginLayoutParams, or the cast throws. The other three
     * margins are kept.
     */
    public void setMarginTop(View view, int top) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        p.setMargins(p.leftMargin, top, p.rightMargin, p.bottomMargin);
    }

    public void setMarginBottom(View view, int bottom) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottom);
    }

    /**
     * color is a resource id. The translucent flag is cleared and system bar drawing enabled,
     * which setStatusBarColor needs before the colour shows.
     */
    public void changeStatusColor(int color) {
        try {


            if (Build.VERSION.SDK_INT >= 21) {


                Window window = this.getWindow();


                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


                window.setStatusBarColor(ContextCompat.getColor(this, color));
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Counts only a fully visible view, using strict comparisons. The view's getY, relative to its
     * parent, is compared with the scroll view's visible rect. A rect from 200 to 1000 and a view
     * from 300 to 700 gives true; a view starting at exactly 200 gives false.
     */
    public boolean isViewVisibleInScrollView(View view, ScrollView scrollView) {
        try {


            Rect scrollBounds = new Rect();
            scrollView.getDrawingRect(scrollBounds);

            float top = view.getY();
            float bottom = top + view.getHeight();

            if (scrollBounds.top < top && scrollBounds.bottom > bottom) {

                return true;
            } else {

                return false;
            }
        } catch (Exception ex) {

        }
        return false;
    }


    /**
     * Transparent mode lays the content out under the status bar and clears its colour; color is
     * then ignored. Otherwise the translucent and no-limits flags are cleared, normal UI
     * visibility is restored, and the bar is set to the color resource.
     */
    public void setStatusBarTransparent(boolean transparent, int color) {
        try {

            if (transparent) {
                if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
                    setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            } else {
                Window window = getWindow();

                if (Build.VERSION.SDK_INT >= 19) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


                if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
                    setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                }
                if (Build.VERSION.SDK_INT >= 19) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }


                if (Build.VERSION.SDK_INT >= 21) {
                    setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                if (Build.VERSION.SDK_INT >= 21) {


                    window.setStatusBarColor(ContextCompat.getColor(this, color));
                }

            }

        } catch (Exception ex) {
        }


    }


    /**
     * Sets or clears the given bits and leaves the others alone. For example, flags 0b0101 with
     * bits 0b0100 turned off give 0b0001.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * Starts the class as the root of a new task, clearing the old stack, and keeps the security
     * extra by going through callIntent.
     */
    public void resetNavigation(Class<?> home) {
        Intent intent = new Intent(getApplicationContext(), home);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        callIntent(intent);
    }

    /**
     * Unlike the Class overload, this one calls startActivity directly, so no security extra is
     * added.
     */
    public void resetNavigation(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private boolean isShowloader_ = false;

    public void showLoader() {
        // The flag stops repeated showLoader calls from reaching showFragmentDialog until
        // quitLoader resets it.
        if (!isShowloader_) {
            isShowloader_ = true;
            try {

                showFragmentDialog(DialogLoad.TAG, "");
            } catch (Exception ex) {
                LogsUtil.log("errorShowLoader", ex);
            }
        }
    }

    public void quitLoader() {
        try {

            cancelFragmentDialog(DialogLoad.TAG);
        } catch (Exception ex) {
            LogsUtil.log("error quitLoader", ex);
        }
        // Reset even when cancelling failed, so the next showLoader can try again.
        isShowloader_ = false;
    }

    /**
     * Hides the keyboard for the given view's window, then also drops focus through KeyBoardUtil.
     */
    public void quitKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            quitKeyboard();
        } catch (Exception ex) {
            LogsUtil.log("errorKeyBoard", ex);
        }
    }

    public void showKeyboard(View v) {
        try {
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ex) {
            LogsUtil.log("errorKeyBoard", ex);
        }
    }

    public void quitKeyboard() {

        new KeyBoardUtil(MirinoActivity.this).quitFocusKeyBoard();
    }

    public void showKeyboard() {

        new KeyBoardUtil(MirinoActivity.this).requestFocusKeyBoard();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three codes come from dettectChangesGps, from goMap or goMapGps, and from
        // loginGoogle. Other codes, including 0, are left to subclasses.
        switch (requestCode) {
            case REQUEST_GPS_SETTINGS:
                onEvtGpsChangeConfig(resultCode == RESULT_OK);
                break;
            case 274:
                // MapaDireccionActivity answers 274 with the address json only; keep the home coordinates then.
                if (resultCode == RESULT_OK && data.hasExtra("lat")) {

                    try {
                        A_HomeMirinoActivity.latitud = data.getExtras().getString("lat");
                        A_HomeMirinoActivity.longitud = data.getExtras().getString("lon");
                    } catch (Exception ex) {
                        LogsUtil.log("ooo", ex);
                    }

                }
                break;
            case RC_SIGN_IN:
                try {
                    // An unsuccessful sign-in result, such as a cancelled picker, does nothing.
                    // Only exceptions show the error toast.
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    if (result.isSuccess()) {
                        //Login google OK
                        GoogleSignInAccount account = result.getSignInAccount();
                        firebaseAuthWithGoogle(account.getIdToken());
                    }
                } catch (Exception ex) {
                    LogsUtil.log("errrActivityResultFireBase", ex);
                    showToast("Ovurrio un error al iniciar sesión con Google");
                }
                break;
            default:

                break;
        }
    }

    private void startServiceNotificacionesEmpresa() {
    }
}
