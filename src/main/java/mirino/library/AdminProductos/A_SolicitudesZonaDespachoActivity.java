/*
 * Shows a paged, filterable list of delivery requests, with pull-to-refresh and a ten-second
 * auto-refresh that runs only while the list is scrolled to its top and the screen is visible.
 * onCreate reads the launch extras, builds the request list and the horizontal filter tabs, and
 * starts the first load through validateRequestEndpoint. That method checks connectivity, then
 * requestEndPoint picks an endpoint by type and idEmpresa. Results come back through
 * mEvtConexionUtil into setData, which reads callFromCycle and currentVisiblePosition to decide
 * whether to replace the list, rebuild the adapter or only advance paging. The scroll listener and
 * the timer share those two flags. Tab taps change IdFiltroSeleccionado and reload from the first
 * page, and item taps open screens whose classes a subclass supplies.
 */
package mirino.library.AdminProductos;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Dto.SolicitudDtoOptimizado;
import mirino.library.Dto.SolicitudFiltroDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class A_SolicitudesZonaDespachoActivity extends MirinoActivity {
    //region ATTRS
    //region ADAPTADOR
    private AdapterHolders mAdapterHolders;
    //endregion

    public static boolean REFRESH_PEDIDOS = false;


    /**
     * Index of the first fully visible row, written by the scroll listener. Zero means the list is
     * at its top, the only state in which the auto-refresh runs and fresh results replace the
     * list.
     */
    private long currentVisiblePosition = 0;
    private ArrayList<HolderDto> mTabs;
    /**
     * Chooses the endpoint in requestEndPoint and is passed to the adapter and to the detail
     * screen. It defaults to 4 when the extra is absent.
     */
    private int type = 4;
    /**
     * These stay null when the activity is launched without extras. With extras present, each
     * missing key becomes an empty string.
     */
    private String idEmpresa = null, fechaInicio = null, fechaFin = null, idSede = null;
    /**
     * -21 is the id of the "all" tab, and requestEndPoint sends null as the filter in that case
     * instead of the number.
     */
    private int IdFiltroSeleccionado = -21;
    private int posFiltroSeleccionado = 0;

    /**
     * Holds the loaded rows (mContents) and the paging cursor (skip) that requestEndPoint reads
     * and setData advances or resets.
     */
    private CategoriaDto aux;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppBarLayout mAppBarLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewTabs;
    private AdapterHolders mAdapterHoldersTabs;
    private View noResults;
    private View noNet;

    /**
     * Set by a timer tick so that setData treats the next response as a silent refresh. It is
     * cleared when that response is handled or scrolling leaves the top.
     */
    private boolean callFromCycle = false;
    /**
     * Makes the timer ignore its first tick, which CountDownTimer delivers right after start.
     * Without it, starting the cycle would fire an extra request at once.
     */
    private boolean first = true;
    private int cycleCount = 0;
    /**
     * Cleared in onPause so that a timer finishing while the screen is hidden does not restart
     * itself.
     */
    private boolean isOnScreen = true;
    private CountDownTimer mCountDownTimer;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitudes_zonadespacho);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeStatusColor(R.color.colorPrimaryDark);
        setToolbarMarginRight();
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type", 4);
            idEmpresa = getIntent().getExtras().getString("idEmpresa", "");
            idSede = getIntent().getExtras().getString("idSede", "");
            fechaInicio = getIntent().getExtras().getString("fechaInicio", "");
            fechaFin = getIntent().getExtras().getString("fechaFin", "");
        }
        // The try block below hides shared layout views, and any exception it raises, such as a
        // missing view, is ignored.
        keepOnScreen();
        changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);
        try {
            findViewById(R.id.nav_view).setVisibility(View.GONE);
            findViewById(R.id.containerDrawer).setVisibility(View.GONE);
            findViewById(R.id.headerLogin).setVisibility(View.GONE);
        } catch (Exception e) {
        }
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        // Created before the adapter because the adapter is built on aux.mContents.
        aux = new CategoriaDto(null);
        //region INICIALIZAR VISTAS
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page without the progress bar, since the
                // swipe spinner already shows activity.
                validateRequestEndpoint(false, true);
            }
        });
        mAppBarLayout = findViewById(R.id.mAppBarLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        // saveInstanceIsNull is set on both adapters here and cleared later in quitProgress, once
        // a load has finished.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true, type);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    // A non-linear or missing layout manager throws, and the catch treats that as
                    // being at the top.
                    currentVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                } catch (Exception e) {
                    currentVisiblePosition = 0;
                }
                // Auto-refresh only runs while the list is scrolled to the top
                if (currentVisiblePosition == 0) {
                    LogsUtil.log("START CYCLE", "********");
                    // Only starts a timer when none is running, so repeated scroll events at the
                    // top do not restart the ten-second wait each time.
                    if (mCountDownTimer == null) {
                        first = true;
                        callFromCycle = false;
                        cycle();
                    }
                } else {
                    LogsUtil.log("STOP CYCLE", "********");
                    callFromCycle = false;
                    stopCycle();
                }
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        initRecyclerTabs();

        // First load: shows the progress bar and asks for page 1 with the default "all" filter.
        validateRequestEndpoint(true, true);

        //endregion
    }

    //region FUNCIONES TABS👍
    private void initRecyclerTabs() {
        mRecyclerViewTabs = findViewById(R.id.mRecyclerViewTabs);
        mAdapterHoldersTabs = new AdapterHolders(A_SolicitudesZonaDespachoActivity.this, getTabs(), mEvtRecyclerView, false, false);
        mAdapterHoldersTabs.saveInstanceIsNull = true;
        mRecyclerViewTabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewTabs.setAdapter(mAdapterHoldersTabs);
    }

    private ArrayList<HolderDto> getTabs() {
        if (mTabs == null) {
            mTabs = new ArrayList<>();
            // Tab order matches the filter ids sent to the server. The first tab, id -21, starts
            // selected and means no filter.
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(-21, getString(R.string.estado_todos), true)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(7, getString(R.string.pagoonline), false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(9, getString(R.string.programados), false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(1, getString(R.string.estado_disponible) + "s", false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(2, getString(R.string.estado_pendiente) + "s", false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(3, getString(R.string.estado_encamino), false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(4, getString(R.string.estado_entregado) + "s", false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(5, getString(R.string.estado_cancelado) + "s", false)));
        }
        return mTabs;
    }

    /**
     * Replaces any running timer with one ticking every 10 000 ms over 100 000 000 ms. After the
     * skipped first tick, each tick reloads page 1 with the progress bar. When the long countdown
     * ends, onFinish starts a new cycle if the screen is still visible.
     */
    private void cycle() {
        try {
            stopCycle();
            mCountDownTimer = new CountDownTimer(100000000L, 10000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The first tick fires immediately and is skipped
                    if (!first) {
                        cycleCount++;
                        callFromCycle = true;
                        validateRequestEndpoint(true, true);
                    }
                    if (first)
                        first = false;
                }

                @Override
                public void onFinish() {
                    if (isOnScreen)
                        cycle();

                }
            };
            mCountDownTimer.start();
        } catch (Exception e) {
        }
    }

    /**
     * Nulling the field after cancelling is what lets the scroll listener and onResume detect that
     * no timer is running and start a new one.
     */
    private void stopCycle() {
        try {
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
        } catch (Exception e) {
        }
        mCountDownTimer = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnScreen = true;
        // The list is redrawn and the timer restarted only when no company id was passed. With
        // idEmpresa set, returning to the screen keeps whatever was shown before.
        if (Utilss.isEmpty(idEmpresa)) {
            try {
                mAdapterHolders.notifyDataSetChanged();
                if (mCountDownTimer == null)
                    if (currentVisiblePosition == 0)
                        cycle();
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnScreen = false;
        stopCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseKeepOnScreen();
    }
    //endregion

    //region MÉTODOS
    private void validateRequestEndpoint(boolean showProgress, boolean resetProgress) {
        // When offline, no request is sent and the noNet view stays visible. The next refresh or
        // timer tick tries again.
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if (showProgress)
                addProgressBar();
            requestEndPoint(resetProgress);
        } else {
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }
    }

    /**
     * Builds the request for one page of 8 rows and cancels any request still running first, so
     * only the newest response reaches setData. On reset the page is 1, otherwise aux.skip. The
     * array passed as the first argument comes back as dataParamsRequest, and its element 0,
     * resetProgress, becomes setData's moreProgress flag. Type 1 uses the client endpoint. Type 4,
     * or any type with an empty idEmpresa, uses the dispatch-centre endpoint. Otherwise the
     * company endpoint is called with no person id.
     */
    public void requestEndPoint(boolean resetProgress) {
        cancelRequest();
        int skip = aux.skip;
        if (resetProgress)
            skip = 1;
        if (type == 1) {
            request(getEndpoints().getSolicitudesClienteOptimizado(new Object[]{resetProgress, skip, aux.mContents}, skip, 8, getUsuario(true).IdPersona, IdFiltroSeleccionado == -21 ? null : "" + IdFiltroSeleccionado), mEvtConexionUtil);
        } else if (type == 4) {
            request(getEndpoints().getSolicitudesCentroDespacho(new Object[]{resetProgress, skip, aux.mContents}, skip, 8, getUsuario(true).IdPersona, IdFiltroSeleccionado == -21 ? null : "" + IdFiltroSeleccionado,
                            idEmpresa, fechaInicio, fechaFin, idSede),
                    mEvtConexionUtil);
        } else if (Utilss.isEmpty(idEmpresa)) {
            request(getEndpoints().getSolicitudesCentroDespacho(new Object[]{resetProgress, skip, aux.mContents}, skip, 8, getUsuario(true).IdPersona, IdFiltroSeleccionado == -21 ? null : "" + IdFiltroSeleccionado,
                            idEmpresa, fechaInicio, fechaFin, idSede),
                    mEvtConexionUtil);
        } else {
            request(getEndpoints().getSolicitudesEmpresa(new Object[]{resetProgress, skip, aux.mContents}, skip, 8, null, IdFiltroSeleccionado == -21 ? null : "" + IdFiltroSeleccionado,
                            idEmpresa, fechaInicio, fechaFin, idSede),
                    mEvtConexionUtil);
        }
    }

    /**
     * Expande el TOOLBAR
     */
    public void expandToolbar() {
        try {
            mRecyclerView.smoothScrollToPosition(0);
            mAppBarLayout.setActivated(true);
            mAppBarLayout.setExpanded(true, true);
            mAdapterHoldersTabs.notifyDataSetChanged();
        } catch (Exception e) {
            LogsUtil.log("erroScroll", e);

        }

    }

    /**
     * moreProgress here is the resetProgress flag of the request that produced items, so true
     * means page 1 was requested. A null list, or an empty list from a later page, only ends the
     * loading state. For example, a timer tick at the top replaces the list and restarts paging, a
     * page-1 load builds a new adapter, and a later page only advances skip and redraws.
     */
    private void setData(boolean moreProgress, ArrayList<HolderDto> items) {
        LogsUtil.log("LLEGO", "--> " + (items == null ? "null" : items.size()));
        if (items == null || (!(items.size() > 0) && !moreProgress)) {
            quitProgress(false);
        } else {
            if (callFromCycle) {
                callFromCycle = false;
                // When the user has scrolled away before a timer response arrives, the response is
                // dropped so the list does not jump.
                if (currentVisiblePosition == 0) {
                    // Paging restarts after a page-1 result. skip is advanced only when that page
                    // had rows, so an empty result leaves the cursor at its reset value.
                    aux.resetSkip();
                    if (items.size() > 0)
                        aux.nextSkip();
                    mAdapterHolders.setData(items);
                    aux.mContents = items;
                }
                removeProgressBar();
                mSwipeRefreshLayout.setRefreshing(false);
            } else if (moreProgress) {
                if (currentVisiblePosition == 0) {
                    aux.resetSkip();
                    if (items.size() > 0)
                        aux.nextSkip();
                    aux.mContents = null;
                    aux.mContents = items;
                    // A new adapter is built, rather than the data swapped in place, and it is
                    // also registered through setAdapterParent. That replaces the one created in
                    // onCreate.
                    mAdapterHolders = new AdapterHolders(A_SolicitudesZonaDespachoActivity.this, aux.mContents, mEvtRecyclerView, false, true, type);
                    mRecyclerView.setAdapter(mAdapterHolders);
                    setAdapterParent(mAdapterHolders);

                }
                removeProgressBar();
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                // Paging path: the new rows are not added here. The step only moves skip forward
                // and redraws the adapter through quitProgress(true).
                if (items.size() > 0)
                    aux.nextSkip();
                quitProgress(true);
                removeProgressBar();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Ends any loading state. With notifyAdapter false it only clears the adapter's progress row,
     * which is used for errors and empty results. With true it redraws all rows.
     */
    private void quitProgress(boolean notifyAdapter) {
        removeProgressBar();
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mAdapterHolders.saveInstanceIsNull = false;
        if (notifyAdapter)
            mAdapterHolders.notifyDataSetChanged();
        else
            mAdapterHolders.clearProgress();
    }
    //endregion

    //region EVENTO MAPA
    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewProgress(boolean moreProgress, AdapterHolders mAdapterChild) {
            // The tabs adapter can also report reaching its end, and that event is ignored apart
            // from clearing its progress row.
            if (mAdapterChild == mAdapterHoldersTabs) {
                mAdapterHoldersTabs.clearProgress();
                LogsUtil.log("PROGRESSS", "ERAN TABS");
            } else {
                LogsUtil.log("PROGRESSS", "****");
                // The list asks for more rows when it reaches its end, and this loads the next
                // page without a progress bar and without resetting skip.
                if (moreProgress)
                    validateRequestEndpoint(false, false);
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean moreProgress, RecyclerView.Adapter adapterChild, Object data, int position) {
        }

        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object dto) {
            HolderDto dtoHolder = (HolderDto) dto;
            Object object = dtoHolder.dto;
            // Request rows open the detail screen with the type, company id and request id. The
            // filter tabs share this listener, so their clicks arrive here too.
            if (object instanceof SolicitudDtoOptimizado) {
                SolicitudDtoOptimizado solicitudDto = (SolicitudDtoOptimizado) object;
                Intent intent = new Intent(getApplicationContext(), getSolicitudDetalleActivity());
                Bundle args = new Bundle();
                args.putInt("type", type);
                args.putString("idEmpresa", idEmpresa);
                args.putInt("IdSolicitud", solicitudDto.IdSolicitud);
                intent.putExtras(args);
                callIntent(intent);
            } else if (object instanceof SolicitudFiltroDto) {
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        try {
                            // All tabs are deselected before the tapped one is selected, keeping
                            // exactly one tab marked. This runs on a background thread, and the
                            // redraw waits for onPostExecute.
                            for (HolderDto holderDto : getTabs()) {
                                ((SolicitudFiltroDto) holderDto.dto).isSelected = false;
                            }
                            SolicitudFiltroDto filtro = (SolicitudFiltroDto) object;
                            filtro.isSelected = true;
                            IdFiltroSeleccionado = filtro.Id;
                            posFiltroSeleccionado = position;
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        try {
                            mAdapterHoldersTabs.notifyDataSetChanged();
                            // Switching filters drops any request in flight, scrolls to the top
                            // and reloads page 1. Setting currentVisiblePosition to 0 lets the
                            // fresh result replace the list in setData.
                            cancelRequest();
                            currentVisiblePosition = 0;
                            mRecyclerView.scrollToPosition(0);
                            validateRequestEndpoint(true, true);
                        } catch (Exception e) {
                        }
                    }
                }.execute();
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object dto) {
        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object adapter, Object data) {
            HolderDto dtoHolder = (HolderDto) data;
            Object object = dtoHolder.dto;

            // Both request types open the map screen with the driver's id, but only the optimized
            // one sends the "monitorear" event first.
            if (object instanceof SolicitudDtoOptimizado) {
                sendEvent("monitorear", null);
                SolicitudDtoOptimizado solicitud = (SolicitudDtoOptimizado) object;
                Intent intent = new Intent(getApplicationContext(), getMapsActivity());
                Bundle args = new Bundle();
                args.putString("idConductor", solicitud.getConductorId());
                intent.putExtras(args);
                callIntent(intent);
            } else if (object instanceof SolicitudDto) {
                SolicitudDto solicitud = (SolicitudDto) dtoHolder.dto;
                Intent intent = new Intent(getApplicationContext(), getMapsActivity());
                Bundle args = new Bundle();
                args.putString("idConductor", solicitud.getConductorId());
                intent.putExtras(args);
                callIntent(intent);
            }
        }

    };
    //endregion

    public abstract Class<?> getMapsActivity();

    /**
     * Subclasses supply the destination classes for the detail screen and the map screen.
     */
    public abstract Class<?> getSolicitudDetalleActivity();

    //region EVENTO CONEXIÓN
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int id, boolean error, Object objOrigen, Object[] dataParamsRequest,
                                      Object dataResponse) {
            // Any failed request only ends the loading state and keeps the rows already shown.
            if (error) {
                quitProgress(false);
            } else {
                switch (id) {
                    case 29:
                    case 45:
                        // Ids 29 and 45 are the only responses handled. Element 0 of the request
                        // parameters is the Boolean resetProgress set in requestEndPoint.
                        setData((Boolean) dataParamsRequest[0], (ArrayList<HolderDto>) dataResponse);
                        break;
                }
            }
        }
    };
    //endregion

}
