/*
 * Runs one live bingo game screen. It loads three pieces of local data in a fixed order: the game,
 * the balls already drawn, then the user's cards. Each missing piece triggers one server request,
 * and each response calls validarDatosLocales again until all three are present; only then does
 * the next-ball countdown start. New balls arrive in two ways: as a JSON extra through
 * processIntent (from onCreate or onNewIntent), or from polling for the last ball.
 * procesarBalotaNueva updates the counters, the ball list and map, and highlights matching cells.
 * The model and counters live in static fields that onDestroy clears.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Bingo.Dto.BalotaDto;
import mirino.library.Bingo.Dto.CasillaDto;
import mirino.library.Bingo.Dto.JuegoBingoDto;
import mirino.library.Bingo.Dto.TablaBingoDto;
import mirino.library.Bingo.Holders.HolderTablaBingo;
import mirino.library.Bingo.Views.BalotaView.BalotaView;
import mirino.library.Bingo.Views.BingoView.BingoCasillaView;
import mirino.library.Bingo.Views.BingoView.BingoView;
import mirino.library.Bingo.Views.BingoView.EvtBingoView;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.RespuestasComentarioActivity;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Subclasses must supply the activity classes for promotions and for the winner screen. Every
 * other step of the game flow is handled here.
 */
public abstract class A_BingoJuegoActivity extends MirinoActivity {


    /////MODELO
    public static JuegoBingoDto mJuegoBingoDto;  //datos del juego , modelo


    //variables para bingo
    public static ArrayList<HolderDto> mTablasBingoDto;//todas las Tablas de usuario para el juego indicado
    /**
     * Newest ball first, because addToListUltimaBalota inserts at index 0. A D_PROCESAR_BALOTAS
     * response replaces the whole list object, so the adapter must be rebound through
     * setDataBalotas.
     */
    public static ArrayList<HolderDto> mBalotas; //preloading de todos las balotas que ya salieron hasta la ultima
    /**
     * Drawn balls keyed by BalotaDto.getKey(). Its size is compared with CantidadBalotas to decide
     * whether the balls are complete. mEvtBingoView reads it to allow marking only cells whose
     * ball is already out.
     */
    public static HashMap<String,BalotaDto> mHashMapBalota;
    private static BalotaDto mBalotaActual;

    //ids de juegos y de bingos, guardados para comprobar en segundo plano
    public static int IdJuegoBingo = -1,IdBingo = -1;//IDS del juego actual, para consultas locales
    /**
     * Server-side ball count, starting at -1. With 0 local balls, 0 == -1 fails, so
     * validarSetBalotas returns false and the first load always downloads the balls.
     */
    private static int CantidadBalotas = -1;
    private static int CantidadJugadores = -1;
    /**
     * Starts at -1, so the first count received (even 0) compares as greater. The comments
     * animation still runs only when the count is above zero.
     */
    private static int CantidadComentarios = -1;

    /**
     * Length of the visible next-ball countdown. When it is 0 or less,
     * startCuentaRegresivaBalotaNueva hides the countdown text.
     */
    private static int SegundosBalotaNueva = 0; //cada cuanto salen balotas
    /**
     * These promotion values are copied from each processed ball and forwarded to the promotion
     * activity in showPublicidad.
     */
    private static int SegundosPublicidad = -1; //cuánto dura la promocion
    public static int IdPromocion; //id de la promocion actual
    private static int SegundosIntervaloPublicidad = -1; //cada cuanto aparece
    private static int SegundosShowPublicidad = 0; //espera antes de mostrar la promocion
    ///////////// HOLDERS process

    private RecyclerView mRecyclerViewTablas;
    private AdapterHolders mAdapterHolderTablas;


    private RecyclerView mRecyclerViewBalotas;
    private AdapterHolders mAdapterHoldersBalotas;

    private AdapterHolders mAdapterComentariosUsuario;



    //////// VIEWS
    private TextView txtTipoJuego,txtJugadores,txtTiempoBalotaNueva,txtTablaNumero,txtCantidadComentarios;
    private ImageView imgPremio,imgTipoJuego;
    private BingoView mBingoView;
    private BalotaView mBalotaView;
    private View resumenJuego,btnComentarios,btnBingo,containerComentarios,inputResponderComentario;




    //generico


    private boolean hasVariasTablas = false;
    private boolean backHome = false;
    /**
     * Taken from the intent extra. The tutorial opens once, and validarDatosLocales sets this back
     * to false when it launches it.
     */
    private boolean showTuto = false;
    /**
     * Only when this is set and Utilss.IS_DEBUG is true are cells of new balls marked on the
     * server without a tap, with bingo checked after each confirmed mark.
     */
    public static boolean isAutomatico = false;
    /**
     * Lets onResume skip polling on the first resume after onCreate, because processIntent is
     * already driving the initial load.
     */
    private boolean isOncreate = false;
    public static boolean isOnScreen = true;
    /**
     * Seconds the poll timer counts before asking for the last ball. The timer itself runs 3
     * seconds longer, (10+3)*1000 ms, so the request tick happens before onFinish.
     */
    final int TIME_AUTO_REFRESH = 10;


    //////////////////////SERVICIO AUTOMATICO
    private NotificationManager notificationManager; //cancela la notificacion del juego
    /**
     * Both timers fire only while the game state is 2. The ball timer starts the refresh timer
     * once its count reaches zero, and the refresh timer stops itself after one request.
     */
    private CountDownTimer mCountDownTimerBalotaNueva,mCountDownAutoRefresh;

    /**
     * Holds the paging state (skip, mContents) for the user comments request in requestEndPoint.
     */
    private EmpresaDto aux;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fresh lists are created on every onCreate, replacing anything a previous instance left
        // in the static fields. They must exist before initRecyclerHistorial binds the ball
        // adapter to mBalotas.
        super.onCreate(savedInstanceState);

        initMirinoActivty(getIdLayout(),R.id.toolbar,R.id.toolbar_content,-1,true, true,"#ffffff");
        aux = new EmpresaDto(null);
        isOncreate = true;
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youTubePlayerView);
        mBalotas = new ArrayList<>();
        mHashMapBalota = new HashMap<>();
        setFullScreen();

             if(mBalotas == null)
                mBalotas = new ArrayList<>();

        // Measures the display once and stores its width in the static WIDTH_SCREEN before loading
        // the background image.
        initSplash();
        txtCantidadComentarios = findViewById(R.id.txtCantidadComentarios);
        imgPremio = (ImageView) findViewById(R.id.imgPremio);
        imgTipoJuego = (ImageView) findViewById(R.id.imgTipoJuego);
        txtJugadores = (TextView) findViewById(R.id.txtJugadores);
        txtTiempoBalotaNueva = (TextView) findViewById(R.id.txtTiempoBalotaNueva);
        resumenJuego = findViewById(R.id.resumenJuego);
        txtTablaNumero = (TextView) findViewById(R.id.txtTablaNumero);

        btnComentarios = findViewById(R.id.btnComentarios);
        containerComentarios = findViewById(R.id.containerComentarios);

        txtTipoJuego = (TextView) findViewById(R.id.txtTipoJuego);
        mBalotaView = (BalotaView) findViewById(R.id.mBalotaView);
        mBingoView = (BingoView) findViewById(R.id.mBingoView);
        mRecyclerViewTablas = (RecyclerView) findViewById(R.id.mRecyclerViewTablas);
        btnBingo = findViewById(R.id.btnBingo);
        btnBingo.setOnClickListener(mOnClickListener);
        initRecyclerHistorial();


        findViewById(R.id.btnBack).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnBack).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnJugadores).setOnClickListener(mOnClickListener);

        // Opens the comments screen for this game with request code 442. onActivityResult acts
        // only on code 273, so nothing runs when that screen returns.
        btnComentarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), RespuestasComentarioActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("IdJuego",""+ IdJuegoBingo);
                bundle.putInt("TipoComentarios",2);
                bundle.putBoolean("isHome",true);
                intent.putExtras(bundle);
                callIntentForResult(intent,442);

            }
        });

        // The loader stays up until quitDialog's delayed quitLoader or until the last download
        // response reaches quitLoader.
        showLoader();
        processIntent(getIntent(),true);

    }




    /**
     * Ensures the player is initialized once, even though setDataJuego (and therefore
     * setYoutubeVideo) can run again when the game is downloaded again.
     */
    boolean loadYoutube = false;
    private YouTubePlayerView youTubePlayerView;

    private void setYoutubeVideo(){



        // The player is hidden when the id is empty or holds the literal text "null", in any
        // letter case.
        if(Utilss.isEmpty(mJuegoBingoDto.IdYoutube) || mJuegoBingoDto.IdYoutube.toLowerCase().equals("null")){
            youTubePlayerView.setVisibility(View.GONE);
        }else {
            if (!loadYoutube) {
                loadYoutube = true;
                try {
                    youTubePlayerView.setVisibility(View.VISIBLE);

                    // Automatic initialization is turned off, so initialize must be called here
                    // with the listener. The video loads from second 0 once the player reports
                    // ready.
                    youTubePlayerView.setEnableAutomaticInitialization(false);
                    youTubePlayerView.initialize(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(YouTubePlayer youTubePlayer) {
                            super.onReady(youTubePlayer);

                            try {

                                youTubePlayer.loadVideo(mJuegoBingoDto.IdYoutube, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }
    }


    @Override
    public int getIdLayout() {
        return R.layout.activity_bingo_juego;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only ids and counters go into the bundle. The DTOs and lists are static and survive only
        // as long as the process and onDestroy allow.
        outState.putInt("IdJuegoBingo",IdJuegoBingo);
        outState.putInt("IdBingo",IdBingo);
        outState.putInt("IdPromocion",IdPromocion);
        outState.putInt("CantidadBalotas",CantidadBalotas);
        outState.putInt("CantidadJugadores",CantidadJugadores);
        outState.putInt("CantidadComentarios",CantidadComentarios);
        outState.putInt("SegundosPublicidad",SegundosPublicidad);
        outState.putInt("SegundosIntervaloPublicidad",SegundosIntervaloPublicidad);
        outState.putInt("SegundosShowPublicidad",SegundosShowPublicidad);
        outState.putInt("SegundosBalotaNueva",SegundosBalotaNueva);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so these values overwrite anything processIntent already set.
        // getInt returns 0 for a missing key.
        IdJuegoBingo = savedInstanceState.getInt("IdJuegoBingo");
        IdBingo = savedInstanceState.getInt("IdBingo");
        CantidadBalotas = savedInstanceState.getInt("CantidadBalotas");
        CantidadJugadores = savedInstanceState.getInt("CantidadJugadores");
        CantidadComentarios = savedInstanceState.getInt("CantidadComentarios");
        SegundosPublicidad = savedInstanceState.getInt("SegundosPublicidad");
        SegundosIntervaloPublicidad = savedInstanceState.getInt("SegundosIntervaloPublicidad");
        SegundosShowPublicidad = savedInstanceState.getInt("SegundosShowPublicidad");
        IdPromocion = savedInstanceState.getInt("IdPromocion");
        SegundosBalotaNueva = savedInstanceState.getInt("SegundosBalotaNueva");

    }

    ////    startactivity Intent<----->   onNewIntent( intent)


    private void processIntent(Intent intent, boolean isFirstTime){
        //validar si ya tiene el juego, tablas del juego, balotas, entonces solo actualizar
        //hasta el limite, si no crear llamada hacia el server

        if(intent.getExtras() != null){  //VIENE DESDE NOTIFICACION

            // A missing extra yields -1, which keeps the IdJuegoBingo already stored.
            int idJuego = intent.getExtras().getInt("IdJuegoBingo",-1);
            if(idJuego != -1)
                IdJuegoBingo = idJuego;

            // A non-empty ball JSON means a specific ball came with the intent. An empty one means
            // the screen must check and load its local data instead.
            String JsonBalota = intent.getExtras().getString("JsonBalota","");
            LogsUtil.log("llego IdJuegoBingo","-->"+IdJuegoBingo);
            LogsUtil.log("llego JsonBalota","-->"+JsonBalota);
            backHome = intent.getExtras().getBoolean("backHome",false);
            showTuto = intent.getExtras().getBoolean("showTutorial",false);

            if(JsonBalota.length() > 0) {

                BalotaDto balotadto;
                try {
                    balotadto = new BalotaDto(new JSONObject(JsonBalota));

                    // On the first intent, isFirstTime forces the ball through procesarBalotaNueva
                    // even if its key is already in mHashMapBalota, so the views get filled.
                    procesarBalotaNueva(balotadto,isFirstTime);
                }catch (Exception e){
                    LogsUtil.log("errorParseBalota",e);
                }

            }else { //NO tenia ninguna balota
                //primero validar si ya tiene el juego,
                //ir bajando por orden,juego,balotas,tablas

                boolean isOK = validarDatosLocales(true);
                // isOK is true only when game, balls and cards were all local. Otherwise a
                // download is already running and the loader is removed by its response.
                LogsUtil.log("IS OK 2","-> "+isOK);
                if(isOK){
                    LogsUtil.log("TIENE ID","-> "+mJuegoBingoDto.Id);
                    quitDialog();
                    if(isFirstTime && showTuto){
                        showTuto = false;
                        new AsyncTask<String,String,String>(){

                            @Override
                            protected String doInBackground(String... params) {

                                try {
                                    Thread.sleep(1200);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(String resultado) {
                                super.onPostExecute(resultado);
                                callIntent(new Intent(getApplicationContext(),TutorialBingoActivity.class));

                            }
                        }.execute();
                    }


                }

                 // Checked whether or not the local data was complete. A winner payload opens the
                 // screen for another player's bingo with request code 273, which onActivityResult
                 // answers.
                 String JSONganador = intent.getExtras().getString("JsonGanador","");
                 LogsUtil.log("JSONganador","--> "+JSONganador);

                //NO TENIA BALOTA Y VINO POR NOTIFICACION DE BINGO GANADO POR OTRO
                 if(JSONganador.length() > 0){
                     Intent mIntent  = new Intent(getApplicationContext(), TerminoBingoGanoOtroActivity.class);
                     Bundle bundle = new Bundle();
                     bundle.putString("JsonGanador",JSONganador);
                     bundle.putInt("idBingo",IdBingo);
                     bundle.putInt("idJuego",IdJuegoBingo);
                     mIntent.putExtras(bundle);
                     callIntentForResult(mIntent,273);

                 }

            }


        }else {

            // With no extras at all, nothing is loaded. The loader is just removed after the
            // delay.
            quitDialog();
            LogsUtil.log("NO TENIA","EXTRAS");
        }




    }

    /**
     * Sleeps 2000 ms on a background thread, then calls quitLoader on the UI thread in
     * onPostExecute. This gives the screen time to draw before the loader disappears.
     */
    private void quitDialog(){

        new AsyncTask<String,String,String>(){

            @Override
            protected String doInBackground(String... params) {
                try {
                     Thread.sleep(2000);
                }catch (Exception e){

                }
                return null;
            }

            @Override
            protected void onPostExecute(String resultado) {
                super.onPostExecute(resultado);
                quitLoader();

            }
        }.execute();


    }

    /////////////////// RECICAR VIEW DE TABLAS

    private void setDataTablas(){

        try {
            // A null card list throws here, and the catch below absorbs it. With zero cards
            // nothing changes, and the loader stays visible.
            int cantidadTablas = mTablasBingoDto.size();
            LogsUtil.log("CUANTAS TABLAS?", "----> " + cantidadTablas);

            if (cantidadTablas > 0) {
                // One card is drawn in the single BingoView. Two or more go into a horizontal list
                // whose holders each contain their own BingoView.
                hasVariasTablas = cantidadTablas > 1;

                if (!hasVariasTablas) {

                    TablaBingoDto mTablaBingoDto = (TablaBingoDto) mTablasBingoDto.get(0).dto;
                    mBingoView.setVisibility(View.VISIBLE);
                    mRecyclerViewTablas.setVisibility(View.GONE);

                    mBingoView.setData(mTablaBingoDto, mEvtBingoView, true,-1);

                    //es una sola tabla, validar si tiene numero
                    if (mTablaBingoDto.Numero > 0) {
                        txtTablaNumero.setVisibility(View.VISIBLE);
                        txtTablaNumero.setText(getString(R.string.tabla_numero) + " " + mTablaBingoDto.Numero);
                    } else txtTablaNumero.setVisibility(View.GONE);

                } else { //varias tablas

                    mBingoView.setVisibility(View.GONE);
                    txtTablaNumero.setVisibility(View.GONE);
                    mRecyclerViewTablas.setVisibility(View.VISIBLE);
                    // A new adapter is built on each call, bound to the current mTablasBingoDto
                    // object.
                    initRecyclerTablas();
                }


                quitLoader();//va salir bien
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {


            // Back never closes the screen directly. The confirmation result is handled in
            // onConfirmDialog under CONFIRMAR_SALIR.
            confirmDialog(getString(R.string.seguro_salir_juego), CONFIRMAR_SALIR);

    }


    @Override
    public void onConfirmDialog(boolean isPositive, Object cod) {
        super.onConfirmDialog(isPositive, cod);


        if (isPositive) {
            // cod is the int code passed to confirmDialog. Only CONFIRMAR_SALIR is acted on.
            int id = (int) cod;

            if(id == CONFIRMAR_SALIR){
                try {
                    // Online, the leave request is sent and finish runs in its response whatever
                    // the result. Offline, the screen closes at once.
                    if (isOnline()) {
                        showLoader();
                        validateRequestEndpoint(false,false,D_BINGO_SALIR_JUEGO,null);
                    } else {
                        finish();
                    }
                }catch (Exception e){
                    LogsUtil.log("errorSalirJuegoEndpoint",e);
                }
            }
        }

    }





    /////////////////// RECICAR VIEW DE BALOTAS

    private void validarBingo(final String tipoJuego){
         // Scans every card on a background thread for the given game type. It collects matching
         // card ids as "id|", so cards 12 and 40 give "12|40|". Any match is sent to the server
         // for validation, and the loader is removed in the D_PROCESAR_VALIDAR_JUEGO response.
         // With no match, a toast shows and the loader is removed here.
         showLoader();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                String resultado = "";
                try {
                    for (HolderDto tabla : mTablasBingoDto) {
                        TablaBingoDto dto = (TablaBingoDto) tabla.dto;

                        if(dto.hasBingo(tipoJuego))
                            resultado = resultado+dto.Id+"|";


                    }
                }catch (Exception e){
                    LogsUtil.log("errorValidarBingo",e);
                }
                return resultado;
            }

            @Override
            protected void onPostExecute(String resultado) {
                super.onPostExecute(resultado);

                if(resultado != null && resultado.length() > 0){

                    validateRequestEndpoint(false,true,D_PROCESAR_VALIDAR_JUEGO,resultado);
                }else {
                    showToast("No tienes Bingo todavia");
                    quitLoader();
                }
            }
        }.execute();

        //buscar bingo local en las tablas
        //si lo encuentra hace el endpoint

    }




    private void initRecyclerHistorial() {
        // Ball history is one horizontal row: a grid with span 1 laid out horizontally.
        mRecyclerViewBalotas = (RecyclerView) findViewById(R.id.mRecyclerViewBalotas);
        mRecyclerViewBalotas.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerViewBalotas.setLayoutManager(mLayoutManager);

        // The adapter holds a reference to the current mBalotas list. procesarBalotaNueva adds
        // into that same list and then calls notifyDataSetChanged, while a downloaded list is
        // swapped in through setDataBalotas.
        this.mAdapterHoldersBalotas = new AdapterHolders(this, mBalotas, mEvtRecyclerView, false,false);
        mAdapterHoldersBalotas.saveInstanceIsNull = true;
        mRecyclerViewBalotas.setAdapter(mAdapterHoldersBalotas);
    }


    private void initRecyclerTablas() {
        mRecyclerViewTablas = (RecyclerView) findViewById(R.id.mRecyclerViewTablas);
        mRecyclerViewTablas.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerViewTablas.setLayoutManager(mLayoutManager);


        // Passing mEvtBingoView lets taps on cells of cards in the list go through the same
        // marking logic as the single board.
        this.mAdapterHolderTablas = new AdapterHolders(this, mTablasBingoDto, mEvtRecyclerView, false,false);
        mAdapterHolderTablas.mEvtBingoView = mEvtBingoView;
        mAdapterHolderTablas.saveInstanceIsNull = true;
        mRecyclerViewTablas.setAdapter(mAdapterHolderTablas);
    }





    public static int WIDTH_SCREEN;

    private void initSplash(){

        // Reads the full display size. The splash image gets the screen width and the height minus
        // 50 px, center-cropped.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WIDTH_SCREEN = size.x;
        int alto = size.y;

        Picasso.get()
                .load(R.mipmap.img_splash_bingo)
                .resize(WIDTH_SCREEN, alto-50)
                .centerCrop()
                .into((ImageView) findViewById(R.id.imgBack));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen is kept awake while the game is visible.
        keepOnScreen();
        isOnScreen = true;
        // Polling starts only on resumes after the first. On the first one, the initial load
        // started in onCreate owns the flow.
        if(!isOncreate)
            startAutoRefresh();
        isOncreate = false;


        // Sets the message screen's static visibility flag to false, because this screen is now
        // the one in front.
        A_BingoMensajeActivity.isOnScreen = false;
        // The game notification, posted with IdJuegoBingo as its id, is cancelled each time the
        // screen comes back.
        removeNotification();

    }


    private void removeNotification(){
        try {
            // The NotificationManager is fetched lazily and kept until onDestroy sets it to null.
            if(notificationManager == null) {
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(IdJuegoBingo);
            LogsUtil.log("Se eliminaron", "notificacione kap");
        }catch (Exception e){
            LogsUtil.log("errorCancelNotificacion",e);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        isOnScreen = false;
        // Pending requests are cancelled and the static model, lists and current ball are set to
        // null, so the next instance loads everything again.
        cancelRequest();

        releaseKeepOnScreen();

        notificationManager = null;
        mBalotas = null;
        mHashMapBalota = null;
        mBalotaActual = null;
        mTablasBingoDto = null;
        mJuegoBingoDto = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Other code reading this static flag sees the screen as hidden from this point on.
        isOnScreen = false;
    }




    ///////AUTO REFRESCO
    private int cuentaRegresivaBalotaNueva = 0;
    /**
     * Ticks left in the poll countdown. It goes negative after the request tick and is compared
     * with zero in the last-ball response.
     */
    private int cuentaRegresivaGetUltimaBalota = 0;

    /**
     * Runs only while the game state is 2. The timer lasts SegundosBalotaNueva+3 seconds with
     * 1-second ticks. Example with 20: ticks show "Otra Balota en: 20 segs" down to 1, then the
     * waiting message, and polling starts if no poll timer exists. Any other state shows its text.
     * The summary and the bingo button are hidden, except in states 3 and 4.
     */
    private void startCuentaRegresivaBalotaNueva(){

        // The count is reset before the previous timer is cancelled, so a restarted countdown
        // always begins from the full interval.
        cuentaRegresivaBalotaNueva = (SegundosBalotaNueva);
        stopContadorBalotaNueva();
        LogsUtil.log("CUENTA REGRESIVA","****************");


        try {
            LogsUtil.log("estadoJuego", "--> " + mJuegoBingoDto.Estado);
            if (mJuegoBingoDto.Estado == 2) {

                resumenJuego.setVisibility(View.VISIBLE);
                btnBingo.setVisibility(View.VISIBLE);

                try {
                    if(SegundosBalotaNueva > 0)
                    txtTiempoBalotaNueva.setVisibility(View.VISIBLE);
                    else txtTiempoBalotaNueva.setVisibility(View.GONE);
                }catch (Exception e){
                }

                LogsUtil.log("cuentaRegresiva", "--> " + cuentaRegresivaBalotaNueva);

                try {
                    // The 3 extra seconds keep ticks coming after the count reaches zero, so the
                    // waiting branch can run and start polling.
                    mCountDownTimerBalotaNueva = new CountDownTimer((SegundosBalotaNueva+3)*1000,1000) {
                        @Override
                        public void onTick(long l) {
                            try {

                                String cuenta = "";
                                if (cuentaRegresivaBalotaNueva > 0) {
                                    cuenta = "Otra Balota en:\n" + cuentaRegresivaBalotaNueva + " segs";
                                    txtTiempoBalotaNueva.setText(cuenta);
                                } else{
                                    cuenta = getString(R.string.en_un_momento_otra_balota);
                                    txtTiempoBalotaNueva.setText(cuenta);

                                    // The null check stops a new poll timer from being created on
                                    // every tick once the count is at or below zero.
                                    if(mCountDownAutoRefresh == null)
                                        startAutoRefresh();

                                }


                                // The shown number comes from this field, not from the timer's
                                // remaining millis.
                                cuentaRegresivaBalotaNueva--;


                            } catch (Exception e) {
                                LogsUtil.log("errorbalotaNueva", e);
                            }



                        }

                        @Override
                        public void onFinish() {

                        }
                    };

                    mCountDownTimerBalotaNueva.start();



                }catch (Exception e){
                    LogsUtil.log("erroContador",e);
                }
            }else {
                // States 3 and 4 keep the summary and the bingo button visible. Every other
                // non-playing state makes them invisible.
                showToast(mJuegoBingoDto.getEstadoTexto());
                txtTiempoBalotaNueva.setText(mJuegoBingoDto.getEstadoTexto());
                if((mJuegoBingoDto.Estado != 3 && mJuegoBingoDto.Estado != 4)) {
                    resumenJuego.setVisibility(View.INVISIBLE);
                    btnBingo.setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception e){
        }

    }

    private void stopContadorBalotaNueva(){

        try {
            if (mCountDownTimerBalotaNueva != null) {
                mCountDownTimerBalotaNueva.cancel();

            }
        }catch (Exception e){

        }
    }

    /**
     * Polls for the last ball only while the game state is 2. With TIME_AUTO_REFRESH = 10, ticks
     * where mostrar is 10 down to 1 only redraw one trailing dot. The next tick, with mostrar 0,
     * appends "...", requests the last ball and cancels the timer. If a ball countdown is still
     * running, the first tick adds one dot and stops.
     */
    private void startAutoRefresh(){

        cuentaRegresivaGetUltimaBalota = TIME_AUTO_REFRESH;
        stopAutoRefresh();
        LogsUtil.log("CUENTA REGRESIVA","AUTO REFRESH ****************");

        try {
            LogsUtil.log("estadoJuego", "--> " + mJuegoBingoDto.Estado);
            if (mJuegoBingoDto.Estado == 2) {


                LogsUtil.log("cuentaRegresiva", "--> " + cuentaRegresivaGetUltimaBalota);

                try {
                    mCountDownAutoRefresh = new CountDownTimer((TIME_AUTO_REFRESH+3)*1000,1000) {
                        @Override
                        public void onTick(long l) {
                            try {

                                String cuenta = "";
                                int mostrar = cuentaRegresivaGetUltimaBalota;

                                if(cuentaRegresivaBalotaNueva > 0){
                                    // All dots are removed before one is appended, so the text
                                    // never collects more than one dot per redraw.
                                    String valorActual = txtTiempoBalotaNueva.getText().toString().replace(".","");
                                    cuenta = valorActual+".";
                                    txtTiempoBalotaNueva.setText(cuenta);
                                    stopAutoRefresh();
                                }else {
                                    if (mostrar > 0) {
                                        cuenta = txtTiempoBalotaNueva.getText().toString().replace(".","");
                                        cuenta += ".";

                                        txtTiempoBalotaNueva.setText(cuenta);

                                    }else {
                                        cuenta = txtTiempoBalotaNueva.getText().toString().replace(".","");
                                        cuenta += "...";

                                        txtTiempoBalotaNueva.setText(cuenta);
                                        LogsUtil.log("AUTOREFRESH","....");
                                        // The first argument is not read by
                                        // validateRequestEndpoint. The second one reaches
                                        // requestEndPoint's first parameter, which only the
                                        // comments case reads.
                                        validateRequestEndpoint(true,true,D_BINGO_BALOTA_ULTIMA,null);
                                        stopAutoRefresh();
                                    }
                                    cuentaRegresivaGetUltimaBalota--;
                                }

                            } catch (Exception e) {
                                LogsUtil.log("errorbalotaUltima", e);
                            }



                        }

                        @Override
                        public void onFinish() {

                            try{
                                // A timer that runs to its end sets the field to null, so the ball
                                // countdown's null check can start a new one. A cancelled timer
                                // never reaches onFinish, which is why stopAutoRefresh sets the
                                // field to null itself.
                                mCountDownAutoRefresh = null;
                                LogsUtil.log("AUTOREFRESH","FINISH");
                            }catch (Exception e){

                            }

                        }
                    };

                    mCountDownAutoRefresh.start();



                }catch (Exception e){
                    LogsUtil.log("erroContador",e);
                }
            }else {

                LogsUtil.log("NO AUTORREFRESH","PORQUE EL JUEGO NO ESTA jugando");
            }
        }catch (Exception e){
        }

    }

    private void stopAutoRefresh(){

        try {
            if (mCountDownAutoRefresh != null) {
                mCountDownAutoRefresh.cancel();

            }
            mCountDownAutoRefresh = null;
        }catch (Exception e){

        }
    }


    /////////// PROCESAR UNA BALOTA DE UNA VEZ


    private void procesarBalotaNueva(BalotaDto balotaDto, boolean isInicializacion){

        // A ball has arrived, so the pending poll is cancelled and its notification is removed.
        stopAutoRefresh();
        removeNotification();

        // Tap-to-refresh on the countdown text is switched off. It is switched back on only by the
        // last-ball response.
        txtTiempoBalotaNueva.setOnClickListener(null);

        boolean existeUltima = false;
        if(mHashMapBalota != null){
            // Balls are identified by getKey(). Without a map, the ball counts as new.
            existeUltima = mHashMapBalota.containsKey(balotaDto.getKey());
            LogsUtil.log("Localmente", "Tenemos la Nueva Balota? " + (existeUltima));
        }else {
            LogsUtil.log("Localmente", "No Tenemos la Nueva Balota - hasmap null");
        }
        // A known ball is processed again only when isInicializacion is true. Otherwise it is
        // ignored.
        if(!existeUltima || isInicializacion) { //sste if nos sirve cuando viene desde notificacion taryect
            LogsUtil.log("PROCESO nueva Balota","************");
            //HAY UNA BALOTA NUEVA WwWwww

            LogsUtil.log("isFirstTime","--> "+isInicializacion);
            LogsUtil.log("existeUltima","--> "+existeUltima);


            mBalotaActual = balotaDto;

            IdJuegoBingo = mBalotaActual.IdJuegoBingo;

            CantidadBalotas = mBalotaActual.CantidadBalotas;
            CantidadJugadores = mBalotaActual.CantidadJugadores;
            // Computed before the count is overwritten. Example: 3 stored and 5 received marks new
            // comments and animates the counter.
            boolean isNuevoComentario = mBalotaActual.CantidadComentarios > CantidadComentarios;
            CantidadComentarios = mBalotaActual.CantidadComentarios;

            SegundosPublicidad = mBalotaActual.SegundosPublicidad;
            SegundosIntervaloPublicidad = mBalotaActual.SegundosIntervaloPublicidad;
            SegundosShowPublicidad = mBalotaActual.SegundosShowPublicidad;

            SegundosBalotaNueva = mBalotaActual.SegundosBalotaNueva;
            IdPromocion = mBalotaActual.IdPromocion;

            LogsUtil.log("IDPROMOO","->> "+IdPromocion);

            // The game state comes from the ball, so a game the server has ended stops the
            // countdown and polling.
            if(mJuegoBingoDto != null)
                mJuegoBingoDto.Estado = mBalotaActual.EstadoJuego;

            if(CantidadJugadores > 0 ) {
                txtJugadores.setText("" + CantidadJugadores);
                txtJugadores.setVisibility(View.VISIBLE);
            }else {
                txtJugadores.setText("");
                txtJugadores.setVisibility(View.GONE);
            }



            // Added before validarDatosLocales, so the local map size already includes this ball.
            // Example: the ball reports 5, the map held 4, and after adding it holds 5, so
            // validarSetBalotas finds the balls complete without a download.
            addToListUltimaBalota(mBalotaActual);
            boolean isOK = validarDatosLocales(isInicializacion); //va a lazar endpoint
            playSound(R.raw.balota_nueva);


            // Only with all data local is the list refreshed and the ball checked against the
            // cards. Otherwise the download responses redraw once they arrive.
            if(isOK){
                if(mJuegoBingoDto != null)
                    mJuegoBingoDto.Estado = mBalotaActual.EstadoJuego;
                mAdapterHoldersBalotas.notifyDataSetChanged();
            }

            setUltimaBalota(mBalotaActual,isOK);

            if(CantidadComentarios > 0){
                txtCantidadComentarios.setVisibility(View.VISIBLE);
                txtCantidadComentarios.setText(""+CantidadComentarios);
                if(isNuevoComentario)
                    animarComentarios();
            }else {
                txtCantidadComentarios.setVisibility(View.GONE);
            }

            // When the ball asks for a promotion, it opens after SegundosShowPublicidad seconds.
            if(mBalotaActual.ShowPublicidad){
                showPublicidad();
            }

        }else {
            LogsUtil.log("la nueva balota","ya la teniamos localmente, entonces NO HIZO NADA");
        }

    }

    private void animarComentarios(){

        // The view is hidden, cleared and given a fresh animation, then shown again, so the
        // animation restarts on every call.
        containerComentarios.setVisibility(View.GONE);
        containerComentarios.clearAnimation();
        containerComentarios.setAnimation(AnimationUtils.loadAnimation(A_BingoJuegoActivity.this, R.anim.balota));

        containerComentarios.setVisibility(View.VISIBLE);

    }

    private void showPublicidad(){

        int tiempoCalcular = SegundosShowPublicidad;
        // A single tick interval equal to the whole duration makes onFinish the only real
        // callback. With 0 seconds the promotion opens right away.
        new CountDownTimer(tiempoCalcular*1000,tiempoCalcular*1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    Intent intent = new Intent(getApplicationContext(), getActivityPromociones());
                    Bundle bundle = new Bundle();
                    // The promotion screen gets the bingo and game ids and the promotion timing
                    // copied from the last ball.
                    bundle.putString("IdBingo", "" + mJuegoBingoDto.IdBingo);
                    bundle.putString("IdJuego", "" + IdJuegoBingo);
                    bundle.putInt("IdPromocion", IdPromocion);
                    bundle.putInt("SegundosIntervaloPublicidad", SegundosIntervaloPublicidad);
                    bundle.putInt("SegundosPublicidad", SegundosPublicidad);
                    intent.putExtras(bundle);
                    callIntent(intent);
                }catch (Exception e){
                    LogsUtil.log("errorShowPublicidad",e);
                }
            }
        }.start();

    }



    /**
     * Checks game, then balls, then cards. The first missing piece is requested, and the method
     * returns false. Each download response calls it again with false, so the pieces arrive in
     * sequence. Example: game local, balls missing → D_PROCESAR_BALOTAS; response → cards missing
     * → D_PROCESAR_TABLAS; response → true, and the countdown starts. On a first check, later
     * pieces already held are drawn before the earlier one finishes downloading.
     */
    private boolean validarDatosLocales(boolean isFirstTime){

        //valida en orden juego, balotas y tablas;
        //descarga del servidor lo primero que falte
        boolean tengoJuego = validarSetJuego(isFirstTime);
        if(tengoJuego){
            //falta balotas
            if(validarSetBalotas(isFirstTime)) {
                //nos falta mis tablas
                if(validarSetTablas(isFirstTime)) {
                    startCuentaRegresivaBalotaNueva();
                    if (showTuto) {
                        showTuto = false;
                         callIntent(new Intent(getApplicationContext(), TutorialBingoActivity.class));
                    }

                    // Reset once everything is present, so a later check with zero balls may force
                    // one more download.
                    llamoEndpointPor0Balotas = false;
                   return  true;
                }else { //traer las tablas

                    LogsUtil.log("DESCARGANDO TABLAS..","*********");
                    validateRequestEndpoint(false,true,D_PROCESAR_TABLAS,null);
                }

            }else { //traer las balotas

                // On the first check, cards that are already stored are drawn while the balls
                // download.
                if(isFirstTime) validarSetTablas(isFirstTime);
                LogsUtil.log("DESCARGANDO BALOTAS..","*********");
                validateRequestEndpoint(false,true,D_PROCESAR_BALOTAS,null);
            }
        }else { //traer el juego
            if(isFirstTime){
                validarSetBalotas(isFirstTime);
                validarSetTablas(isFirstTime);
            }
            LogsUtil.log("DESCARGANDO JUEGO..","*********");
            validateRequestEndpoint(false,true,D_PROCESAR_OBJECT,null);
        }

        return false;
    }

    /**
     * True only when the stored game has the current IdJuegoBingo. On a first check it also fills
     * the header views through setDataJuego.
     */
    private boolean validarSetJuego(boolean isFirstTime){
        boolean tengoJuego = mJuegoBingoDto != null;
        if(tengoJuego){ tengoJuego = mJuegoBingoDto.Id == IdJuegoBingo;
            if(tengoJuego) {
                LogsUtil.log("YA TENIA EL JUEGO","*********");
                if(isFirstTime)
                    setDataJuego();

                return true;
            }
        }

        return false;
    }

    /**
     * A null or empty card list counts as missing. With data present, the cards are drawn only
     * when isFirstTime is set.
     */
    private boolean validarSetTablas(boolean isFirstTime){
        boolean tengoTablas = false;
        if(mTablasBingoDto != null && mTablasBingoDto.size() > 0)
            tengoTablas = true;

        if(tengoTablas){
            LogsUtil.log("YA TENIA LAS TABLAS","*********");
            if(isFirstTime)
                setDataTablas();
            return true;
        }
        return false;
    }

    /**
     * When the server and local counts are both 0, the first check returns false so one download
     * confirms it. Later checks accept 0 == 0 as complete. Example: a game that has not started
     * downloads the balls once, then stops asking.
     */
    private boolean llamoEndpointPor0Balotas = false;
    private boolean validarSetBalotas(boolean isFirstTime){

        int cantidadBalotasLocal = 0;
        if(mHashMapBalota != null)
            cantidadBalotasLocal = mHashMapBalota.size();

        LogsUtil.log("balotas::::","Locales: "+ cantidadBalotasLocal+ " desdeArriba: "+CantidadBalotas);
        // For any other count, the balls are complete only when the local map size equals
        // CantidadBalotas.
        if(cantidadBalotasLocal == CantidadBalotas && CantidadBalotas == 0 && !llamoEndpointPor0Balotas){
            llamoEndpointPor0Balotas = true;
            LogsUtil.log("BALOTAS","EN ZERO, VA A DESCARGAR");
            return false;
        }else {
            boolean tengoBalotas = CantidadBalotas == cantidadBalotasLocal;
            if (tengoBalotas) {
                LogsUtil.log("YA TENIA LAS BALOTAS", "*********");
                if(isFirstTime)
                    setDataBalotas();
                return true;
            }
        }
        return false;
    }


    /////////////// INICIO PROCESAR BALOTA NUEVA



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogsUtil.log("nuevo", "***************");
        // Later intents pass false, so a ball already in the map is ignored, and data already
        // shown is not redrawn.
        processIntent(intent,false);

    }

    private void addToListUltimaBalota(BalotaDto balotaDto){

        LogsUtil.log("addToListUltimaBalota","*************");
        // Both collections are created again if onDestroy set them to null. The map put replaces
        // an equal key, while the list insert always adds a new row of holder type 35.
        if(mHashMapBalota == null)
            mHashMapBalota = new HashMap<>();

          if(mBalotas == null) {
            mBalotas = new ArrayList<>();
        }
        LogsUtil.log("habianBalotas","--> "+mBalotas.size());
        mHashMapBalota.put(balotaDto.getKey(),balotaDto);

        mBalotas.add(0,new HolderDto(35,balotaDto));


    }



     /**
      * Shows and animates the ball. Cells are checked against it only when validarBingo is true,
      * that is, once the cards are known to be loaded.
      */
     private void setUltimaBalota(BalotaDto balotaDto,boolean validarBingo){

         try{
             mBalotaView.setVisibility(View.VISIBLE);
             mBalotaView.setData(balotaDto,null,-1);
             mBalotaView.animar();
             if(validarBingo) {
                 validarUltimaBalota();
             }
         }catch (Exception e){
            LogsUtil.log("errorAddBalota",e);
         }
    }

    private void validarUltimaBalota(){
        try {

            if(mTablasBingoDto != null){

                // The index follows list order, matching the adapter position of each card when
                // several are shown.
                int position = 0;
                for(HolderDto holderDto:mTablasBingoDto){
                    validarCasilla((TablaBingoDto)holderDto.dto,position++,mBalotaActual.Letra,mBalotaActual.getKey());
                }
            }
        }catch (Exception e){

        }

    }



    /**
     * getCasilla returns null when this card lacks the ball's number, and nothing happens. With
     * several cards, the list scrolls to the card and the highlight waits for its holder. With one
     * card, the cell is highlighted directly, and in automatic debug mode it is also marked on the
     * server.
     */
    public void validarCasilla(TablaBingoDto mTablaBingoDto,int position, final String letra, final String key){

        CasillaDto casillaDto = mTablaBingoDto.getCasilla(key);
        if(casillaDto != null){


            if(hasVariasTablas) {

                mRecyclerViewTablas.smoothScrollToPosition(position);
                setAyudaHolder(position, letra, key, mTablaBingoDto, casillaDto);

            }else if(isAutomatico && Utilss.IS_DEBUG) {
                mBingoView.setSeleccionarAyudaCasilla(letra, key, true);
                Object[] params = {mTablaBingoDto, casillaDto,null};
                validateRequestEndpoint(true, true, D_PROCESAR_MARCAR_CASILLA, params);
            }else mBingoView.setSeleccionarAyudaCasilla(letra, key, false);
      }

    }



    /////////////////// FIN PROCESAR BALOTA NUEVA

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs after the other-winner screen (code 273) returns, for any result code. It checks
        // the cards locally against the game type.
        if(requestCode == 273) { //en caso que haya sido intent de notificacion de bingo


             try {
                 LogsUtil.log("validarHAY_BINGO", "**************");

                 new AsyncTask<String, String, String>() {
                     @Override
                     protected String doInBackground(String... params) {
                         String resultado = "";
                         try {
                             for (HolderDto tabla : mTablasBingoDto) {
                                 TablaBingoDto dto = (TablaBingoDto) tabla.dto;

                                 if (dto.hasBingo(mJuegoBingoDto.Tipo))
                                     resultado = resultado + dto.Id + "|";


                             }
                         } catch (Exception e) {
                             LogsUtil.log("errorValidarBingo", e);
                         }
                         return resultado;
                     }

                     @Override
                     protected void onPostExecute(String resultado) {
                         super.onPostExecute(resultado);

                         // A local bingo match only logs, and the player stays in the game.
                         if (resultado != null && resultado.length() > 0) {
                             LogsUtil.log("SI TIENE BINGO","validacion WEB");
                         } else {
                             // With no bingo, the screen closes only when validarDatosLocales
                             // confirms all data is present. Otherwise it starts the missing
                             // download and keeps the screen open.
                             if(validarDatosLocales(false)) {
                                 LogsUtil.log("no TIENE BINGO", "LO SACAMOS");
                                 finish(); //ya estamos sincronizados y no tenia bingo > sacarlo
                             }else {
                                 LogsUtil.log("no TIENE BINGO","pero no tiene bien sincronizados los datos");
                             }
                         }

                     }
                 }.execute();
             }catch (Exception e){
                LogsUtil.log("ErrorActivityResult",e);
             }
        }
    }

    //////////////////////////////////
    //////////////////////////////////
    //////ESPERA UN MOMENTO PARA QUE EL HOLDER DE LA TABLA ESTE EN PANTALLA
    private void setAyudaHolder(final int position, final String letra, final String key, final TablaBingoDto tabla, final CasillaDto casilla){

        // The 1200 ms delay gives smoothScrollToPosition time to lay out the card.
        // findViewHolderForAdapterPosition returns null for a card not yet laid out, and then the
        // cell is not highlighted.
        int tiempo = 1200;
        new AsyncTask<String,String,String>(){

            @Override
            protected String doInBackground(String... params) {
                try {
                    Thread.sleep(tiempo);
                }catch (Exception e){
                }
                return null;
            }

            @Override
            protected void onPostExecute(String resultado) {
                super.onPostExecute(resultado);
                try {
                    HolderTablaBingo holderTablaBingo =  (HolderTablaBingo) mRecyclerViewTablas.findViewHolderForAdapterPosition(position);

                    if(holderTablaBingo != null){
                        if(isAutomatico && Utilss.IS_DEBUG) {
                            holderTablaBingo.mBingoView.setSeleccionarAyudaCasilla(letra, key, true);
                            Object[] params = {tabla, casilla, null};
                            validateRequestEndpoint(true, true, D_PROCESAR_MARCAR_CASILLA, params);

                        } else

                        holderTablaBingo.mBingoView.setSeleccionarAyudaCasilla(letra,key,false);

                    }else { LogsUtil.log("no estaba en pantalla","holder pos -> "+position); }
                }catch (Exception e){
                    LogsUtil.log("errorGETHOLDER",e);
                }

            }
        }.execute();



    }





    ///////////////////////////
    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object data) {

            Object dto = ((HolderDto)data).dto;
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object data) {

        }


        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object data, Object holder) {

        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean isFinish, RecyclerView.Adapter adapter, Object data, int position) {

        }



        // When the adapter reports that paging is finished, its progress row is removed.
        @Override
        public void onEvtRecyclerViewProgress(boolean isFinish, AdapterHolders adapterHolders) {
            if(isFinish)
                adapterHolders.clearProgress();
        }

    };


    //marca la casilla tocada si su balota ya salio
    private EvtBingoView mEvtBingoView = new EvtBingoView() {
        // A tap marks a cell only if its ball has been drawn. IsSeleccionada is set before the
        // request, so a second tap sends nothing. An error response sets it back to false. A cell
        // whose ball has not been drawn is always left unselected.
        @Override
        public void onEvtBingoView(int accion, TablaBingoDto tabla, CasillaDto casilla, BingoCasillaView casillaView) {
            if (mHashMapBalota != null && mHashMapBalota.containsKey(casilla.getKey())) {
                boolean noSeleccionada = !casilla.IsSeleccionada;
                casilla.IsSeleccionada = true;
                if (noSeleccionada) {
                    casillaView.setSeleccionado(true, true);
                    Object[] params = {tabla, casilla, casillaView};
                    validateRequestEndpoint(true, true, D_PROCESAR_MARCAR_CASILLA, params);
                }
            } else {
                casilla.IsSeleccionada = false;
            }
        }
    };




    /// ESENCIALMENTE LO QUE SE HACE ES EL CONTROL DE REQUEST DE LO SERVICIOS

    ////////////THE EVENT FROM REQUEST
    private static final int D_BINGO_SALIR_JUEGO = 84, D_BINGO_BALOTA_ULTIMA = 85;
    private static final int D_PROCESAR_OBJECT = 75;



    ////////////////////////MARCAR CASILLA BINGO Y CREAR JUEGO
    private static final int D_PROCESAR_BALOTAS = 76;
    private static final int D_PROCESAR_TABLAS = 77;
    private static final int D_PROCESAR_MARCAR_CASILLA = 78;
    private static final int D_PROCESAR_VALIDAR_JUEGO = 79;

    ///////////////////COMENTARIOS DE USUARIOS
    private static final int D_SHOW_COMENTARIOS_USUARIO= 88;



    /////////////// PROCESAR ENDPOINT

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // This view has the listener only after the last-ball response shows the
            // tap-to-refresh hint. A tap requests the last ball again with the loader shown.
            if (id == R.id.txtTiempoBalotaNueva) {


                    txtTiempoBalotaNueva.setText(getString(R.string.refrescando));
                    validateRequestEndpoint(true,true,D_BINGO_BALOTA_ULTIMA,null);

            } else if (id == R.id.btnBack) {
                   onBackPressed();
            } else if (id == R.id.btnJugadores) {
                    Intent intent = new Intent(getApplicationContext(),JugadoresBingoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("IdBingo",""+IdBingo);
                    bundle.putString("IdJuego",""+IdJuegoBingo);

                    intent.putExtras(bundle);
                    callIntent(intent);
            } else if (id == R.id.btnBingo) {

                    // Uses the loaded game's type. The bingo button is visible only in states
                    // where the game data was loaded.
                    validarBingo(mJuegoBingoDto.Tipo);
            }
        }
    };



    /**
     * The code passed to confirmDialog and compared in onConfirmDialog for the leave prompt.
     */
    private final int CONFIRMAR_SALIR = 1;
    /**
     * Offline, the request is dropped and only a snackbar is shown. A loader shown beforehand by
     * the caller is not removed here.
     */
    private void validateRequestEndpoint(final boolean isPrimeraPagina, boolean showLoader,int id, Object data){
        if (isOnline()) {

            requestEndPoint(showLoader,id,data);

        } else { //NO esta en linea
            addSnack();


        }
    }


    private void setDataJuego(){

            // Copies the game counters into the static fields used by the ball checks and the
            // countdown. IdBingo is needed by the last-ball and players requests.
            IdBingo = mJuegoBingoDto.IdBingo;
            CantidadBalotas = mJuegoBingoDto.CantidadBalotas;
            CantidadJugadores = mJuegoBingoDto.CantidadJugadores;
            boolean isNuevoComentario = mJuegoBingoDto.CantidadComentarios > CantidadComentarios;
            CantidadComentarios = mJuegoBingoDto.CantidadComentarios;
            SegundosBalotaNueva = mJuegoBingoDto.SegundosBalotaNueva;


            LogsUtil.log("CantidadJugadores...","-> "+CantidadJugadores);
            if(CantidadJugadores > 0) {
                txtJugadores.setText("" + CantidadJugadores);
                txtJugadores.setVisibility(View.VISIBLE);
            }else {
                txtJugadores.setText("");
                txtJugadores.setVisibility(View.GONE);
            }

            LogsUtil.log("SegundosBalotaNueva","--> "+SegundosBalotaNueva);


            loadImage(imgPremio, 400,200, mJuegoBingoDto.getPremioImagen());
            loadImage(imgTipoJuego, 200,200, mJuegoBingoDto.ImagenTipo);

            // Type "COM" is shown as "Completo". Any other type shows the server's TextoTipo.
            if(mJuegoBingoDto.Tipo.equals("COM"))
            txtTipoJuego.setText("Completo");
            else txtTipoJuego.setText(""+mJuegoBingoDto.TextoTipo);

            if(CantidadComentarios > 0){
                txtCantidadComentarios.setVisibility(View.VISIBLE);
                txtCantidadComentarios.setText(""+CantidadComentarios);

                if(isNuevoComentario)
                animarComentarios();

            }else {
                txtCantidadComentarios.setVisibility(View.GONE);
            }

            setYoutubeVideo();

    }

    private void setDataBalotas(){

        // Rebinds the adapter because a downloaded response replaces the mBalotas object the
        // adapter was holding.
        mAdapterHoldersBalotas.setData(mBalotas);
        mAdapterHoldersBalotas.notifyDataSetChanged();

    }

    /**
     * Builds the request for each id. Every game request carries IdJuegoBingo. The first argument
     * given to the endpoint comes back as the callback's parameters, which is how marking replies
     * find their card, cell and view.
     */
    public void requestEndPoint(boolean isPrimeraPagina, int id, Object data){
        switch (id) {
            case D_PROCESAR_OBJECT:
                request(getEndpoints().getJuegoBingo(null,getServidor2(),IdJuegoBingo), mEvtConexionUtil);
                break;
            case D_PROCESAR_BALOTAS:
                request(getEndpoints().getBalotasJuegoBingo(null,getServidor2(),IdJuegoBingo), mEvtConexionUtil);
                break;

            case D_PROCESAR_VALIDAR_JUEGO:
                // data is the "id|id|" string of candidate cards built in validarBingo.
                request(getEndpoints().validarJuegoBingo(null,getServidor2(),IdJuegoBingo,data.toString(),getUsuario(false).IdUsuario), mEvtConexionUtil);
                break;

            case D_BINGO_BALOTA_ULTIMA:
                request(getEndpoints().getBingoUltimaBalota(null,getServidor2(),IdJuegoBingo,IdBingo), mEvtConexionUtil);
                break;

            case D_BINGO_SALIR_JUEGO:
                request(getEndpoints().salirJuegoBingo(null,getServidor2(),IdJuegoBingo,getUsuario(false).IdUsuario), mEvtConexionUtil);
                break;

            case D_PROCESAR_MARCAR_CASILLA:
                // The array is {card, cell, cell view}. The view is null when marking was
                // triggered automatically.
                Object[] obj = (Object[])data;

                TablaBingoDto tablaBingoDto = (TablaBingoDto) obj[0];
                CasillaDto casillaDto = (CasillaDto)obj[1];
                request(getEndpoints().setCasillaTablaBingo(obj,getServidor2(),IdJuegoBingo,tablaBingoDto.Id,casillaDto.Numero,getUsuario(false).IdUsuario), mEvtConexionUtil);
                break;

            case D_PROCESAR_TABLAS:
                request(getEndpoints().getTablasUsuario(null,getServidor2(),IdJuegoBingo,getUsuario(false).IdUsuario), mEvtConexionUtil);
                break;


            ///COMENTARIOS AQUI V



            case D_SHOW_COMENTARIOS_USUARIO:


                // The first page starts at 1. Later pages continue from the skip value held in
                // aux.
                int itemsPaginacion;
                if (isPrimeraPagina) {
                    itemsPaginacion = 1;
                } else {
                    itemsPaginacion = ((EmpresaDto)aux).skip;

                }

                request(getEndpoints().getComentariosUsuarioProducto(new Object[]{isPrimeraPagina,itemsPaginacion, aux.mContents},itemsPaginacion,8,"44362",false), mEvtConexionUtil);

                break;
        }
    }

    /**
     * The first switch handles action replies. Marking and validation return there, while leaving,
     * last ball and comments fall through. The second switch handles the three load steps only
     * when there is no error. Each load step returns early while the chain is incomplete, keeping
     * the loader up until the final piece arrives.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int id, boolean isError, Object data, Object[] parameters, Object output) {

            switch (id) {

                case D_PROCESAR_MARCAR_CASILLA:

                    try {
                        // The reply is an int code. Any other code or a failed cast leaves the
                        // cell as it was, apart from the catch below.
                        int error = (int) output;

                        switch (error) {
                            // The server rejected the mark, so the selection is reverted in the
                            // model and, if there is one, in the cell view.
                            case 606: //cracilla seleccionada incorrecta

                                ((CasillaDto)parameters[1]).IsSeleccionada = false;
                                showToast(getString(R.string.no_salido_balota));
                                BingoCasillaView mBingoCasillaView = (BingoCasillaView)parameters[2];
                                if(mBingoCasillaView != null) mBingoCasillaView.setSeleccionado(false,false);

                                break;

                            case 404: //no encontro casilla o balota
                                CasillaDto casilla = (CasillaDto) parameters[1];
                                BingoCasillaView mBingoCasillaView2 = (BingoCasillaView)parameters[2];
                                casilla.IsSeleccionada = false;
                                showToast(getString(R.string.error_marcar_balota));

                                if(mBingoCasillaView2 != null) mBingoCasillaView2.setSeleccionado(false,false);
                                break;
                            case 707: //cracilla seleccinada bien

                                // In automatic debug mode, each confirmed mark is followed by a
                                // bingo check.
                                if(isAutomatico && Utilss.IS_DEBUG)
                                    validarBingo(mJuegoBingoDto.Tipo);
                                break;

                        }
                    } catch (Exception e) {
                        LogsUtil.log("errorSetCasilla", e);
                        // Any failure, such as a non-int output, also reverts the cell so it can
                        // be tapped again.
                        try {
                            ((CasillaDto) parameters[1]).IsSeleccionada = false;
                            BingoCasillaView mBingoCasillaView3 = (BingoCasillaView) parameters[2];
                            if (mBingoCasillaView3 != null) mBingoCasillaView3.setSeleccionado(false, false);
                        } catch (Exception ex) {
                            LogsUtil.log("errorSetCasilla", ex);
                        }
                    }

                    quitLoader();
                    return;


                case D_PROCESAR_VALIDAR_JUEGO:

                    try {
                        int error = (int) output;

                        switch (error) {
                            case 404: //no tieneBINGO

                                showToast(getString(R.string.no_tienes_bingo));


                                break;

                            case 707: //tiene bingo, mostrar ventana de victoria

                                showToast(getString(R.string.tines_bingo_revisa_premios));
                                // The game screen closes and the winner screen opens with the
                                // prize data from the loaded game.
                                finish();

                                Intent intent = new Intent(getApplicationContext(), getActivityTerminoGane());
                                Bundle bundle = new Bundle();
                                bundle.putString("IdBingo",""+mJuegoBingoDto.IdBingo);
                                bundle.putString("IdJuego",""+IdJuegoBingo);
                                bundle.putString("Imagen",""+mJuegoBingoDto.getPremioImagen());
                                bundle.putString("Nombre",""+mJuegoBingoDto.getPremioNombre());
                                bundle.putString("Descripcion",""+mJuegoBingoDto.getPremioDescripcion());

                                intent.putExtras(bundle);
                                callIntent(intent);
                                break;

                        }
                    } catch (Exception e) {
                        LogsUtil.log("errorSetCasilla", e);
                    }

                    quitLoader();
                    return;


                ////////////////////SOLO SE USA PARA SALIR DEL JUEG
                case D_BINGO_SALIR_JUEGO:

                    LogsUtil.log("salirJuego","hubo algun error? "+isError);
                    // The screen closes whether or not the leave request succeeded.
                    finish();

                    break;


                case D_BINGO_BALOTA_ULTIMA:

                    try {
                        // A null reply means no ball came back, and the visible countdown stays as
                        // it is.
                        if (output != null) {
                            BalotaDto balotaNueva = (BalotaDto) output;
                            LogsUtil.log("ulima Balota", "-->" + balotaNueva.getKey());

                            procesarBalotaNueva(balotaNueva, false);

                        } else {
                            LogsUtil.log("ulima Balota", "null");
                        }

                        String cuenta = txtTiempoBalotaNueva.getText().toString();
                        // When both countdowns have run below zero, or the reply answers a manual
                        // tap that set the "refrescando" text, the hint is shown and the text
                        // becomes tappable. Otherwise the tap is turned off.
                        if ((cuentaRegresivaBalotaNueva < 0 && cuentaRegresivaGetUltimaBalota < 0) || cuenta.contains(getString(R.string.refrescando))) {
                            txtTiempoBalotaNueva.setText(getString(R.string.si_no_refresca_toca_aqui));
                            txtTiempoBalotaNueva.setOnClickListener(mOnClickListener);
                        }else{
                                txtTiempoBalotaNueva.setOnClickListener(null);
                        }
                    }
                    catch (Exception e){
                        LogsUtil.log("errorProceS_ULTIMA",e);
                    }
                    break;

                case D_SHOW_COMENTARIOS_USUARIO:

                    if (isError) {
                        quitProgress(false);
                    } else {
                        // parameters[0] is the first-page flag that requestEndPoint put into the
                        // echoed array.
                        ArrayList<HolderDto> mAux = (ArrayList<HolderDto>) output;
                        boolean isPrimeraPaginaCom = (boolean) parameters[0];

                        setData(isPrimeraPaginaCom, mAux);
                    }
                    break;

            }

            if(!isError) {
                switch (id) {

                    case D_PROCESAR_OBJECT: {

                        // The downloaded game replaces the model and fills the header, then the
                        // chain continues with balls or cards.
                        JuegoBingoDto juegoBingoDto = (JuegoBingoDto) output;
                        mJuegoBingoDto = juegoBingoDto;
                        setDataJuego();

                        boolean isOk = validarDatosLocales(false);

                        LogsUtil.log("DESCARGO JUEGO","termino de descargar todo? "+isOk);
                        if(!isOk) return;

                        break;
                    }

                    case D_PROCESAR_BALOTAS: {

                        Object[] listObjectBalotas = (Object[])output;
                        // Both the list and the map are replaced. CantidadBalotas is reset to the
                        // map size, so the next check always finds the balls complete.
                        mBalotas = (ArrayList<HolderDto>)listObjectBalotas[0];
                        mHashMapBalota = (HashMap<String, BalotaDto>) listObjectBalotas[1];

                        LogsUtil.log("CantidadBalotas_","ANTES descargar "+CantidadBalotas);
                        CantidadBalotas = mHashMapBalota.size();
                        LogsUtil.log("CantidadBalotas_","DESPUES descargar "+CantidadBalotas);
                        setDataBalotas();

                        // When no ball was processed yet, the newest one (index 0) becomes the
                        // current ball and is shown and checked against the cards.
                        if(mBalotaActual == null && mBalotas.size() > 0) {
                            mBalotaActual = (BalotaDto)mBalotas.get(0).dto;
                            setUltimaBalota(mBalotaActual,true);

                        }

                        boolean isOk = validarDatosLocales(false);
                        LogsUtil.log("DESCARGO BALOTAS","termino de descargar todo? "+isOk);
                        if(!isOk) return;

                        break;
                    }

                    case D_PROCESAR_TABLAS: {

                        // The downloaded cards are drawn, then the chain is checked again. A
                        // complete chain starts the countdown.
                        mTablasBingoDto = (ArrayList<HolderDto>) output;
                        setDataTablas();
                        boolean isOk = validarDatosLocales(false);

                        LogsUtil.log("DESCARGO TABLAS","termino de descargar todo? "+isOk);
                        if(!isOk) return;

                        break;
                    }

                }
            } else {
                // Any failed request reaching this point shows the generic load error, including a
                // failed leave or last-ball request.
                showToast(getString(R.string.error_cargar_info));
            }
            // Reached by leaving, last ball and comments replies, and by a load step once every
            // piece is present.
            quitLoader();
        }
    };




    /**
     * Subclasses return the activity classes opened for promotions and for a won bingo.
     */
    public abstract Class<?> getActivityPromociones();
    public abstract Class<?> getActivityTerminoGane();



    final int PUBLICAR_COMENTARIO = 8888;


    private void setData(boolean isLimpiarDataImagenes, ArrayList<HolderDto> mAux) {
    }


    /**
     * notificar true refreshes the whole comments list. false only removes its progress row.
     */
    private void quitProgress(boolean notificar) {


        removeProgressBar();

        mAdapterComentariosUsuario.isAdmin = false;
        mAdapterComentariosUsuario.saveInstanceIsNull = false;
        if(notificar) mAdapterComentariosUsuario.notifyDataSetChanged();
        else mAdapterComentariosUsuario.clearProgress();


    }




}
