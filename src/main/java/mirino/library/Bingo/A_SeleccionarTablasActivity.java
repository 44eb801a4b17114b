/*
 * Lets the player pick bingo tables before a game starts. Endpoint 71 loads the available tables
 * into a two-column grid, with paging and pull-to-refresh. Tapping a table asks for confirmation
 * and then calls endpoint 74; on success the table leaves the list and the static seleccionadas
 * count goes up. When the count reaches TablasSeleccionar, or when the start button is pressed
 * with at least one table chosen, a confirmation finishes this screen and opens the subclass's
 * game activity. The aux object holds the list and the paging counter, which the adapter and the
 * requests both use.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Api.ParseJson;
import mirino.library.Bingo.Dto.BingoDto;
import mirino.library.Bingo.Dto.TablaBingoDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class A_SeleccionarTablasActivity extends MirinoActivity {
    private int IdBingo;
    private int IdJuegoBingo;
    private int TablasSeleccionar;
    /**
     * Set from outside before this screen opens; here only its Nombre is read, for the title.
     */
    public static BingoDto mBingoDto;
    private TextView txtNumeroTablas;
    private TextView txtTitle;

    @Override
    public int getIdLayout() {
        return R.layout.activity_seleccionar_tablas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#ffffff");

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a fresh start resets the static count and the static table list on
        // A_BingoJuegoActivity. After a recreation both keep their values, so tables picked before
        // a rotation still count.
        if(savedInstanceState == null){
            seleccionadas = 0;
            A_BingoJuegoActivity.mTablasBingoDto = new ArrayList<>();
        }

        try{
            if(getIntent().getExtras() != null){
                IdBingo = getIntent().getExtras().getInt("IdBingo",0);
                IdJuegoBingo = getIntent().getExtras().getInt("IdJuegoBingo",0);
                TablasSeleccionar = getIntent().getExtras().getInt("TablasSeleccionar",0);
            }
        }catch (Exception e){
        }

        initSplash();

        txtNumeroTablas = (TextView)findViewById(R.id.txtNumeroTablas);
        txtTitle = (TextView)findViewById(R.id.txtTitle);

        if(mBingoDto != null){
            txtTitle.setText(mBingoDto.Nombre);
        }

        // A limit of 1 uses the singular text; any other value, including 0, uses the "maximum"
        // wording.
        if(TablasSeleccionar == 1){
            txtNumeroTablas.setText("Selecciona "+TablasSeleccionar+" tabla");
        }else{
            txtNumeroTablas.setText("Puedes elegir maximo ("+TablasSeleccionar+") tablas");
        }

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        // Created before the adapter, because the adapter is built on aux.mContents; later pages
        // and refreshes reuse this object's skip counter.
        aux = new EmpresaDto(null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                validateRequestEndpoint(false, true, 71);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
        // A new adapter starts with this flag true; quitProgress sets it to false.
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setAdapter(mAdapterHolders);

        btnIniciarJuego = findViewById(R.id.btnIniciarJuego);
        btnIniciarJuego.setOnClickListener(mOnClickListener);

        validateRequestEndpoint(true, true, 71);
    }

    /**
     * Loads the splash background scaled to the screen width and to the screen height minus 50
     * pixels, centre-cropped. On a 1080x1920 display the image is resized to 1080x1870.
     */
    private void initSplash() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Picasso.get().load(R.mipmap.img_splash_bingo).resize(width, height-50).centerCrop().into(((ImageView) findViewById(R.id.imgBack)));
    }

    /**
     * Static, so it outlives this instance. It counts the tables the server accepted with code 707
     * and is compared against TablasSeleccionar.
     */
    private static int seleccionadas = 0;
    private View btnIniciarJuego;
    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View noResults, noNet;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnIniciarJuego) {
                // Starting needs between 1 and TablasSeleccionar accepted tables. With a limit of
                // 3, counts of 1, 2 or 3 pass, and 0 shows the toast.
                if(seleccionadas > 0 && seleccionadas <= TablasSeleccionar){
                    confirmDialog(getString(R.string.iniciar_juego_seguro),CONFIRM_INICIAR_JUEGO);
                }else{
                    showToast(getString(R.string.seleccione_tablas));
                }
            }
        }
    };

    /**
     * Codes passed to confirmDialog and returned as data in onConfirmDialog, which tell the two
     * confirmations apart.
     */
    final int CONFIRM_SELECCIONAR_TABLA = 1;
    final int CONFIRM_INICIAR_JUEGO = 2;
    public abstract Class<?> getActivityJuego();

    @Override
    public void onConfirmDialog(boolean accept, Object data) {
        super.onConfirmDialog(accept, data);

        if(accept){
            // data is the code given to confirmDialog, unboxed here to an int.
            switch ((int)data){
                case CONFIRM_SELECCIONAR_TABLA:
                    showFragmentDialog(DialogLoad.TAG,"");
                    validateRequestEndpoint(true, true, 74);
                    break;
                case CONFIRM_INICIAR_JUEGO:
                    // This screen finishes first; then the subclass's game opens with the game id
                    // and showTutorial set to true.
                    finish();
                    Intent juego = new Intent(getApplicationContext(),getActivityJuego());
                    Bundle bundle = new Bundle();
                    bundle.putInt("IdJuegoBingo",IdJuegoBingo);
                    bundle.putBoolean("showTutorial",true);
                    juego.putExtras(bundle);
                    callIntent(juego);
                    break;
            }
        }
    }

    /**
     * The table and grid position from the last tap. Endpoint 74 sends the table's Id together
     * with that position, and the response uses the position to remove the row.
     */
    private TablaBingoDto mTablaBingoDto;
    int seleccionada = 0;
    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewChildProgress(boolean b, RecyclerView.Adapter adapter, Object data, int position) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean b, AdapterHolders adapterHolders) {
            adapterHolders.clearProgress();
        }

        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object data) {
            Object dto = ((HolderDto) data).dto;
            if(dto instanceof TablaBingoDto){
                // Below the limit, a tap only remembers the table and asks for confirmation; the
                // selection request is sent after the dialog is accepted. At the limit, the user
                // is offered the start of the game instead.
                if(seleccionadas<TablasSeleccionar){
                    mTablaBingoDto = (TablaBingoDto) dto;
                    seleccionada = position;
                    confirmDialog(getString(R.string.seguro_seleccionar_tabla),CONFIRM_SELECCIONAR_TABLA);
                }else{
                    showToast(getString(R.string.ya_seleccionaste_tus_tablas));
                    confirmDialog(getString(R.string.iniciar_juego_seguro),CONFIRM_INICIAR_JUEGO);
                }
            }
        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int IdChild, Object data, Object dataParent) {

        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object data) {

        }
    };

    /**
     * When online, hides both empty-state views and sends the request. When offline, shows the
     * no-network view and a snackbar, and clears any progress indicator and loading dialog without
     * sending anything.
     */
    private void validateRequestEndpoint(boolean showProgress, boolean refresh, int IdEndpoint) {
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if (showProgress) addProgressBar();
            requestEndPoint(refresh, IdEndpoint);
        } else {
            noNet.setVisibility(View.VISIBLE);
            addSnack();
            quitProgress(false);
            cancelFragmentDialog(DialogLoad.TAG);
        }
    }

    public void requestEndPoint(boolean refresh, int IdEndpoint) {
        // Any pending request is cancelled before a new one is sent.
        cancelRequest();
        int i;

        switch (IdEndpoint) {
            case 71:
                // The page number comes from aux, but a refresh always asks for page 1. The
                // refresh flag at the front of the array comes back as dataResponse[0], and the
                // callback passes it to setData as eraRefresh.
                i = ((EmpresaDto) aux).skip;
                if (refresh) i = 1;

                request(getEndpoints().getTablasBingo(new Object[]{refresh, i, aux.mContents}, getServidor2(), IdBingo, IdJuegoBingo,getUsuario(false).IdUsuario), mEvtConexionUtil);
                break;
            case 74:
                // The tapped position travels in the array and comes back as dataResponse[0],
                // which the response handler uses as the index of the row to remove.
                request(getEndpoints().seleccionarTabla(new Object[]{seleccionada},getServidor2(),mTablaBingoDto.Id,IdBingo,IdJuegoBingo,getUsuario(false).IdUsuario, getTokenFirebaseString()), mEvtConexionUtil);
                break;
        }
    }

    private EmpresaDto aux;
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int IdEndpoint, boolean error, Object errorResponse, Object[] dataResponse, Object data) {
            switch (IdEndpoint) {
                case 71:
                    if (error) {
                        quitProgress(false);
                    } else {
                        setData((Boolean) dataResponse[0], (ArrayList<HolderDto>) data);
                    }
                    break;
                case 74:
                    try {
                        // The result is read from the response code in errorResponse, even when
                        // error is false. If that value is null or cannot be parsed, the exception
                        // is only logged.
                        int codeResult = ParseJson.getResponseCode(errorResponse.toString());
                        switch (codeResult) {
                            // Code 707 accepts the table: the count goes up and the row leaves the
                            // grid. Reaching the limit offers the start of the game; otherwise, if
                            // the grid is now empty, the first page is loaded again.
                            case 707:
                                ++seleccionadas;
                                int index = (int) dataResponse[0];
                                aux.mContents.remove(index);
                                mAdapterHolders.notifyDataSetChanged();

                                if(seleccionadas >= TablasSeleccionar){
                                    showToast(getString(R.string.ya_seleccionaste_tus_tablas));
                                    confirmDialog(getString(R.string.iniciar_juego_seguro),CONFIRM_INICIAR_JUEGO);
                                }else{
                                    showToast(getString(R.string.tabla_seleccionada));
                                    if(aux.mContents.size() == 0){
                                        validateRequestEndpoint(false, true, 71);
                                    }
                                }
                                break;
                            // When the server sends a non-empty message, that message is shown and
                            // the row is removed, with a reload if the grid empties. Without a
                            // message, only a generic error is shown.
                            case 404:
                                try {
                                    String message = (String) data;
                                    if (message != null && message.length() > 0) {
                                        showToast(message);
                                        int indexx = (int) dataResponse[0];
                                        aux.mContents.remove(indexx);
                                        mAdapterHolders.notifyDataSetChanged();
                                        if(aux.mContents.size() == 0){
                                            validateRequestEndpoint(false, true, 71);
                                        }
                                    }else {
                                        showToast(getString(R.string.error));
                                    }
                                }catch (Exception e){
                                    showToast(getString(R.string.error));
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        LogsUtil.log("errorResponSelccionarT",e);
                    }
                    break;
            }

            // Runs after every response, so the progress bar and loading dialog are cleared once a
            // reply arrives.
            removeProgressBar();
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };

    /**
     * A refresh resets the paging counter first, and each non-empty page then advances it. A
     * refresh replaces the list and builds a new adapter, while a later non-empty page only
     * updates the existing adapter. A null list, or an empty page that is not a refresh, only
     * clears the progress.
     */
    private void setData(boolean eraRefresh, ArrayList<HolderDto> mData) {
        if (eraRefresh) {
            aux.resetSkip();
        }

        if (mData != null && (mData.size() > 0 || eraRefresh)) {
            if (mData.size() > 0) {
                aux.nextSkip();
            }

            if (eraRefresh) {
                aux.mContents = null;
                aux.mContents = mData;
                mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
                mRecyclerView.setAdapter(mAdapterHolders);
            } else {
                quitProgress(true);
            }
            removeProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);
        } else{
            quitProgress(false);
        }
    }

    /**
     * Stops both progress indicators. With notifyItem true the whole list is redrawn; with false
     * the adapter's progress item is dropped instead.
     */
    private void quitProgress(boolean notifyItem) {
        removeProgressBar();
        if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
        mAdapterHolders.saveInstanceIsNull = false;
        if (notifyItem) {
            mAdapterHolders.notifyDataSetChanged();
        }else {
            mAdapterHolders.clearProgress();
        }
    }
}
