/*
 * Lists requests fetched page by page, eight at a time, from one of three endpoints. The endpoint
 * is chosen by the "type" and "idEmpresa" intent extras, and results are filtered by the selected
 * status tab and, for types 3 and 4, by a date range. onCreate reads the extras, builds the
 * request list and a horizontal list of filter tabs, then calls validateRequestEndpoint, which
 * checks connectivity and calls requestEndPoint; each response comes back through mEvtConexionUtil
 * to setData. While the first item is fully visible and the screen is shown, a CountDownTimer asks
 * for the first page again every ten seconds, and callFromCycle marks those responses so setData
 * swaps the data in place instead of building a new adapter. Subclasses supply the detail screen
 * opened when a request is tapped.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Dto.SolicitudDtoOptimizado;
import mirino.library.Dto.SolicitudFiltroDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Pantalla que lista las solicitudes de acuerdo a su estado, proyecto y fecha
 */
public abstract class A_SolicitudesActivity extends TabsMirinoActivity {

    /**
     * Row holding the two date buttons; it is made visible only when isEmpresa_() is true.
     */
    private View containerFechas;
    /**
     * Each button passes its own view id to the date picker, so onEvtDatePickerDialog can tell
     * which bound was picked.
     */
    private Button txtFechaInicio, txtFechaFin;

    private RecyclerView mRecyclerView;
    /**
     * Replaced by a new adapter in setData on every first-page load that is not from the refresh
     * cycle.
     */
    private AdapterHolders mAdapterHolders;

    private RecyclerView mRecyclerViewTabs;
    private AdapterHolders mAdapterHoldersTabs;
    /**
     * Built once by getTabs, so the isSelected flags on the filters persist between taps.
     */
    private ArrayList<HolderDto> mTabs;

    private AppBarLayout mAppBarLayout;
    /**
     * Holds the shown list (mContents) and the pagination skip counter that requestEndPoint reads.
     */
    private CategoriaDto aux;

    private View noNet, noResults;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public static boolean REFRESH_PEDIDOS;
    /**
     * Null means no refresh cycle is running; onScrolled and onResume test this before starting
     * one.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set on scroll to the first completely visible item; 0 means the list is at the top, which
     * allows auto-refresh.
     */
    private long currentVisiblePosition = 0;

    //Para saber que tipo de usuario ingreso
    private int type = 1;

    //*para la opcion centro despacho, debe seleccionarse un proyecto
    private String idEmpresa = null;

    /**
     * Sent to the gestor and empresa endpoints. They stay null without extras, default to "" when
     * the extras lack the keys, and are overwritten with today for types 3 and 4.
     */
    private String fechaInicio = null, fechaFin = null;

    /**
     * Comes from the "idSede" extra ("" when the key is missing) and is sent to the gestor and
     * empresa endpoints.
     */
    private String idSede = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitudes);

        //Toolbar Mirino personalizado
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is used
        // below.
        setSupportActionBar(mToolbar);

        // Colour resource id, used only for the icon tint in the non-client branch.
        int colorDark = R.color.colorIconsToolbarDark;

        // Any exception here is swallowed, so setup goes on even without a usable action bar.
        try {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {

        }

        //*cual opciobn mostrar
        setToolbarMarginRight();
        // Without extras, type stays 1 and idEmpresa stays null, which sends requestEndPoint down
        // the client branch.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type", 1);
            idEmpresa = getIntent().getExtras().getString("idEmpresa", "");
            idSede = getIntent().getExtras().getString("idSede", "");

            //*si se llama desde el Centro de Despacho (Gestor)
            fechaInicio = getIntent().getExtras().getString("fechaInicio", "");
            fechaFin = getIntent().getExtras().getString("fechaFin", "");
        }

        // Type 1 keeps the tab bar and its top margin; every other type keeps the screen on, tints
        // the toolbar icons and hides the tabs and drawer views.
        if (type == 1) {

            logicalTabs(3);

            try {

                findViewById(R.id.marginTabs).setVisibility(View.VISIBLE);

            } catch (Exception ex) {

            }

        } else {

            // Paired with releaseKeepOnScreen in onDestroy.
            keepOnScreen();

            changeIconToolbar(mToolbar, colorDark);
            hideTabs();

            try {

                findViewById(R.id.nav_view).setVisibility(View.GONE);
                findViewById(R.id.containerDrawer).setVisibility(View.GONE);
                findViewById(R.id.headerLogin).setVisibility(View.GONE);

            } catch (Exception ex) {

            }
        }

        //*fechas de filtros
        containerFechas = findViewById(R.id.containerFechas);

        txtFechaInicio = (Button) findViewById(R.id.txtFechaInicio);
        txtFechaInicio.setOnClickListener(mOnClickListener);

        txtFechaFin = (Button) findViewById(R.id.txtFechaFin);
        txtFechaFin.setOnClickListener(mOnClickListener);

        //*sin resultados
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);

        //**contenedores de datos
        aux = new CategoriaDto(null);

        //*swipe refresh
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        // Pulling to refresh reloads page 1 without addProgressBar, since the swipe spinner
        // already shows progress.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                validateRequestEndpoint(false, true);
            }
        });

        //*appbar
        mAppBarLayout = (AppBarLayout) findViewById(R.id.mAppBarLayout);

        //*init recyclerview
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // At this point aux.mContents comes from a freshly made CategoriaDto(null).
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true, type);

        //*importante para que no duplique items
        mAdapterHolders.saveInstanceIsNull = true;
        // The same adapter is handed to getGridLayoutManager before it is attached.
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                try {
                    // If the cast or the lookup throws, position 0 is assumed, so the refresh
                    // cycle is kept running.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    currentVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                } catch (Exception ex) {
                    currentVisiblePosition = 0;
                }

                // At the top, with no timer yet, first is set so the timer's opening tick fires no
                // request.
                if (currentVisiblePosition == 0) {
                    LogsUtil.log("START CYCLE", "********");

                    if (mCountDownTimer == null) {
                        first = true;
                        callFromCycle = false;
                        cycle();
                    }

                } else {
                    // Scrolling away stops the timer and clears callFromCycle, so a pending cycle
                    // response is handled by setData as an ordinary load.
                    LogsUtil.log("STOP CYCLE", "********");

                    callFromCycle = false;
                    stopCycle();
                }

                super.onScrolled(recyclerView, dx, dy);
            }

        });

        initRecyclerTabs();

        // Types 3 and 4 show the date filter and set both bounds to today, replacing any dates
        // from the extras.
        if (isEmpresa_()) {

            containerFechas.setVisibility(View.VISIBLE);

            //*ponemos fechas por defecto
            fechaInicio = Utilss.getFechaToday();
            fechaFin = fechaInicio;

            txtFechaInicio.setText("Inicio: " + fechaInicio);
            txtFechaFin.setText("Fin: " + fechaFin);
        }

        // Initial load: page 1 with the progress bar.
        validateRequestEndpoint(true, true);
    }

    /**
     * True for types 3 and 4.
     */
    private boolean isEmpresa_() {
        return type == 4 || type == 3;
    }

    /**
     * Listener que obtiene la fecha seleccionada en el calendario para el filtro de fecha
     */
    @Override
    public void onEvtDatePickerDialog(Object object, String fecha, String fechaInicio) {
        super.onEvtDatePickerDialog(object, fecha, fechaInicio);
        // object is the button id that mOnClickListener passed to showDatePickerDialog.
        int i = (int) object;

        if (i == R.id.txtFechaInicio) {
            // The third argument, not fecha, is stored as the filter value; fecha only labels the
            // button. The parameter shadows the field, hence this.
            this.fechaInicio = fechaInicio;
            txtFechaInicio.setText("Inicio: " + fecha);
        } else if (i == R.id.txtFechaFin) {
            this.fechaFin = fechaInicio;
            txtFechaFin.setText("Fin: " + fecha);
        }
        // Any picked date reloads page 1 with the new bounds.
        validateRequestEndpoint(true, true);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the picker at today, tagged with the clicked button's id.
            showDatePickerDialog(v.getId(), Utilss.getFechaToday(), "");
        }
    };


    private void initRecyclerTabs() {

        mRecyclerViewTabs = (RecyclerView) findViewById(R.id.mRecyclerViewTabs);

        // The tabs adapter reports clicks to the same mEvtRecyclerView, which tells tabs apart by
        // their SolicitudFiltroDto payload.
        mAdapterHoldersTabs = new AdapterHolders(this, getTabs(), mEvtRecyclerView, false, false);
        //*importante para que no duplique items
        mAdapterHoldersTabs.saveInstanceIsNull = true;
        mRecyclerViewTabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewTabs.setAdapter(mAdapterHoldersTabs);
    }

    /**
     * Nine filters, each wrapped in a HolderDto of kind 17. Id -21 means all states, starts
     * selected, and is sent as a null filter.
     */
    private ArrayList<HolderDto> getTabs() {

        if (mTabs == null) {
            mTabs = new ArrayList<>();
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(-21, getString(R.string.estado_todos), true)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(7, getString(R.string.pagoonline), false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(9, getString(R.string.programados), false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(1, getString(R.string.estado_disponible) + "s", false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(2, getString(R.string.estado_pendiente) + "s", false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(17, " " + getString(R.string.estado_en_centrodespacho) + " ", false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(3, getString(R.string.estado_encamino), false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(4, getString(R.string.estado_entregado) + "s", false)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(5, getString(R.string.estado_cancelado) + "s", false)));
        }
        return mTabs;
    }


    /*------ CYCLE -------*/
    private void cycle() {

        try {
            // The current timer is cancelled first, so only one cycle runs at a time.
            stopCycle();

            // Runs for 100000000 ms (about 27.8 hours) and ticks every 10000 ms, so the first page
            // is requested every ten seconds.
            mCountDownTimer = new CountDownTimer(100000000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Every tick after the first marks callFromCycle and reloads page 1, so
                    // setData applies the result in place.
                    if (!first) {
                        cycleCount++;
                        callFromCycle = true;
                        //*validar data
                        validateRequestEndpoint(true, true);
                    }

                    if (first)
                        first = false;
                }

                @Override
                public void onFinish() {
                    // At the end of the long run the cycle restarts, but only while the screen is
                    // shown.
                    if (isOnScreen)
                        cycle();
                }
            };
            mCountDownTimer.start();

        } catch (Exception ex) {

        }
    }

    private void stopCycle() {
        try {
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
        } catch (Exception ex) {

        }
        // Nulled even if cancel throws, so later checks can start a fresh timer.
        mCountDownTimer = null;
    }

    private boolean first = true;
    private boolean callFromCycle = false;

    private int cycleCount = 0;
    private boolean isOnScreen = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Cycle restarts only when Utilss.isEmpty(idEmpresa) holds, no timer exists and the list
        // is at the top.
        isOnScreen = true;

        if (Utilss.isEmpty(idEmpresa)) {

            try {
                // Redraws the list in case rows changed while another screen was shown.
                mAdapterHolders.notifyDataSetChanged();

                if (mCountDownTimer == null) {
                    if (currentVisiblePosition == 0)
                        cycle();
                }
            } catch (Exception ex) {

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before stopping, so a timer finishing now does not restart the cycle.
        isOnScreen = false;
        stopCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes keepOnScreen from onCreate.
        releaseKeepOnScreen();

    }
    /*------ CYCLE -------*/


    public abstract Class<?> getE_SolicitudDetalleActivity();

    /**
     * @param isFromStart paginacion
     */
    private void validateRequestEndpoint(boolean showProgress, boolean isFromStart) {

        // When offline, noNet and a snackbar are shown and progress is cleared without redrawing
        // the list.
        if (isOnline()) {

            //*recargar
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);

            if (showProgress)
                addProgressBar();

            // isFromStart chooses between page 1 and the next page.
            requestEndPoint(isFromStart);

        } else {
            //*niunguno
            noNet.setVisibility(View.VISIBLE);
            addSnack();
            quitProgress(false);
        }
    }

    /**
     * -21 is the all-states filter; requestEndPoint turns it into a null filter argument.
     */
    private int IdFiltroSeleccionado = -21;
    private int posFiltroSeleccionado = 0;


    /**
     *
     * @param isFromStart pagination
     */
    public void requestEndPoint(boolean isFromStart) {

        // cancelRequest is called before every new request, whether from a tab, the cycle, a swipe
        // or pagination.
        cancelRequest();

        //* para paginacion
        int skip = aux.skip;
        if (isFromStart)
            skip = 1;

        if (type == 1) {

            // The Object[] comes back as params in the callback; setData reads params[0] as
            // isFromStart.
            request(getEndpoints().getSolicitudesClienteOptimizado(new Object[]{isFromStart, skip,
                            aux.mContents}, skip, 8, getUsuario(false).IdPersona,
                    IdFiltroSeleccionado == -21 ? null : "" + IdFiltroSeleccionado), mEvtConexionUtil);

        } else {
            //*gestor
            if (Utilss.isEmpty(idEmpresa)) {

                // Non-client types with an empty idEmpresa use the gestor endpoint keyed by
                // IdUsuario; otherwise the empresa endpoint is keyed by idEmpresa.
                request(getEndpoints().getSolicitudesCentroDespacho(new Object[]{isFromStart,
                                skip, aux.mContents}, skip, 8, getUsuario(false).IdUsuario,
                        IdFiltroSeleccionado == -21 ? null : "" + IdFiltroSeleccionado,
                        idEmpresa, fechaInicio, fechaFin, idSede), mEvtConexionUtil);
            } else {

                //* empresa
                request(getEndpoints().getSolicitudesEmpresaOptimizado(new Object[]{isFromStart, skip,
                                aux.mContents}, skip, 8, idEmpresa,
                        IdFiltroSeleccionado == -21 ? null : "" + IdFiltroSeleccionado,
                        fechaInicio, fechaFin, idSede), mEvtConexionUtil);

            }
        }
    }

    /**
     * Listener de clicks y paginacion del recyclerView de la lista de solicitudes y de los filtros
     */
    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View v, int position, final Object object) {

            //* click item
            Object o = ((HolderDto) object).dto;

            // Both request types open the subclass's detail screen with type and IdSolicitud.
            if (o instanceof SolicitudDtoOptimizado) {
                SolicitudDtoOptimizado solicitud = (SolicitudDtoOptimizado) o;

                Intent intent = new Intent(getApplicationContext(), getE_SolicitudDetalleActivity());
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putLong("IdSolicitud", solicitud.IdSolicitud);
                intent.putExtras(bundle);
                callIntent(intent);

            } else if (o instanceof SolicitudDto) {

                SolicitudDto solicitud = (SolicitudDto) o;

                Intent intent = new Intent(getApplicationContext(), getE_SolicitudDetalleActivity());
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putLong("IdSolicitud", solicitud.IdSolicitud);
                intent.putExtras(bundle);
                callIntent(intent);

            } else if (o instanceof SolicitudFiltroDto) {

                // A tab tap updates the filter state in doInBackground, then onPostExecute redraws
                // the tabs and reloads page 1.
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... strings) {

                        try {
                            // All flags are cleared before the tapped one is set, leaving one
                            // filter selected; exceptions are swallowed.
                            for (HolderDto holder : getTabs()) {
                                ((SolicitudFiltroDto) holder.dto).isSelected = false;
                            }
                            SolicitudFiltroDto filtro = (SolicitudFiltroDto) o;
                            filtro.isSelected = true;
                            IdFiltroSeleccionado = filtro.Id;
                            posFiltroSeleccionado = position;

                        } catch (Exception ex) {

                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);

                        try {
                            mAdapterHoldersTabs.notifyDataSetChanged();
                            cancelRequest();
                            //*validar data
                            validateRequestEndpoint(true, true);

                        } catch (Exception ex) {

                        }
                    }
                }.execute();


            }
        }

        @Override
        public void onEvtRecyclerViewChildClick(View v, final int position, final Object object, final Object child) {

            // These defaults stay when the child is neither request type, so the map opens with an
            // empty driver id.
            String idConductor = "";
            boolean urlActive = false;
            String url = "";

            Object o = ((HolderDto) child).dto;

            if (o instanceof SolicitudDtoOptimizado) {
                // The analytics event is sent only for the optimized request type.
                sendEvent("monitorear", null);
                SolicitudDtoOptimizado solicitud = (SolicitudDtoOptimizado) o;
                idConductor = solicitud.getConductorId();

                urlActive = solicitud.IsUrlMonitorear;
                url = solicitud.UrlMonitorear;
                LogsUtil.log("getConductorId 2", ".> " + idConductor);

            } else if (o instanceof SolicitudDto) {
                SolicitudDto solicitud = (SolicitudDto) ((HolderDto) child).dto;
                idConductor = solicitud.getConductorId();

                urlActive = solicitud.IsUrlMonitorear;
                url = solicitud.UrlMonitorear;
                LogsUtil.log("getConductorId 2", ".> " + idConductor);
            }

            LogsUtil.log("CualConductorId", "-> " + idConductor);


            // A request with IsUrlMonitorear opens its UrlMonitorear in WebViewActivity; otherwise
            // MapsActivity monitors by driver id.
            if (urlActive) {

                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                callIntent(intent);

            } else {

                //*enviamos el codigo conductor para saber que conductor monitorear, si es vacio se
                //*monitorean todos los conductores de ese proyecto
                Intent intent = new Intent(getApplicationContext(), MapsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("idConductor", idConductor);
                intent.putExtras(bundle);
                callIntent(intent);
            }

        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int position, Object object) {
            //*no hacer
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean isFromStart, final AdapterHolders adapter) {

            // The tabs list only clears its progress row; it never loads more items.
            if (adapter == mAdapterHoldersTabs) {
                mAdapterHoldersTabs.clearProgress();

                LogsUtil.log("PROGRESSS", "ERAN TABS");

            } else {
                LogsUtil.log("PROGRESSS", "****");

                // The main list loads the next page, without the progress bar and with isFromStart
                // false, only when the adapter reports true.
                if (isFromStart)
                    validateRequestEndpoint(false, false);
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean isFromStart, RecyclerView.Adapter adapter, Object object, int position) {
            //* sigue siendo parent
        }
    };

    @Override
    public boolean validateCerrarSesion() {
        // Always allows closing the session from this screen.
        return true;
    }

    @Override
    public void onReturnBegin() {
        super.onReturnBegin();
        // Returning to the start scrolls to the top and expands the app bar.
        expandToolbar();
    }

    public void expandToolbar() {
        try {
            mRecyclerView.smoothScrollToPosition(0);
            mAppBarLayout.setActivated(true);
            mAppBarLayout.setExpanded(true, true);
            // Redraws the tabs so their selected state shows after the app bar expands.
            mAdapterHoldersTabs.notifyDataSetChanged();

        } catch (Exception ex) {
            LogsUtil.log("erroScroll", ex);
        }
    }


    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int tag, boolean isError, Object object, Object[] params, Object result) {

            if (isError) {
                // On any error, progress is removed without a redraw.
                quitProgress(false);

            } else {

                switch (tag) {
                    case 45:
                    // Tags 45 and 29 both deliver a HolderDto list; any other tag is ignored.
                    case 29:

                        setData((Boolean) params[0], (ArrayList<HolderDto>) result);
                        break;
                }
            }
        }
    };

    private void setData(boolean isFromStart, ArrayList<HolderDto> list) {
        LogsUtil.log("LLEGO", "--> " + (list == null ? null : list.size()));

        // A null list, or an empty continuation page, only removes progress. An empty first page
        // is accepted, so the list is cleared.
        if (list != null && (list.size() > 0 || isFromStart)) {

            //*actualizamos informacion antigua
            if (callFromCycle) {

                // Cleared at once, so the next response is handled normally unless another tick
                // sets it again.
                callFromCycle = false;

                // A cycle response is dropped if the user has scrolled away, which keeps the
                // scroll position and pagination intact.
                if (currentVisiblePosition == 0) {
                    //* para paginacion
                    aux.resetSkip();

                    if (list.size() > 0)
                        aux.nextSkip();

                    // The data is swapped inside the existing adapter, not by building a new one.
                    mAdapterHolders.setData(list);
                    aux.mContents = list;
                }

            } else {

                if (isFromStart) {
                    aux.resetSkip();

                    if (list.size() > 0)
                        aux.nextSkip();

                    aux.mContents = null;
                    aux.mContents = list;

                    // A fresh load builds a new adapter over the new list and registers it through
                    // setAdapterParent.
                    mAdapterHolders = new AdapterHolders(A_SolicitudesActivity.this, aux.mContents, mEvtRecyclerView, false, true, type);
                    mRecyclerView.setAdapter(mAdapterHolders);
                    setAdapterParent(mAdapterHolders);

                } else {

                    //*  para paginacion
                    if (list.size() > 0)
                        aux.nextSkip();

                    // The list is redrawn to show the new page.
                    quitProgress(true);
                }
            }

            removeProgressBar();
            // Stops the swipe spinner for every accepted response.
            mSwipeRefreshLayout.setRefreshing(false);

        } else {
            //ninguno
            quitProgress(false);
        }
    }

    /**
     * *quitar progreso de todos y validar si notify adapt
     */
    private void quitProgress(boolean notifyData) {

        // Clears the bar, the swipe spinner and the adapter's progress row.
        removeProgressBar();

        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        // Reset after the first response, while onCreate and initRecyclerTabs set it to true.
        mAdapterHolders.saveInstanceIsNull = false;

        // true redraws all rows; false only removes the adapter's progress row.
        if (notifyData)
            mAdapterHolders.notifyDataSetChanged();
        else
            mAdapterHolders.clearProgress();
    }

}
