/*
 * Shows a paged list of ConductorDto rows, filtered by a horizontal strip of two tabs. From that
 * list the user can change a row's state or open a map to monitor it. While the screen is resumed,
 * the list also refreshes itself every 15 seconds. Every load goes through validateRequestEndpoint
 * and requestEndPoint. Results return via mEvtConexionUtil to setData, which replaces the adapter,
 * advances paging or swaps data in place for timer refreshes. The aux object holds the paging
 * cursor and the current rows, while cycleRequest, callFromCycle and currentVisiblePosition decide
 * whether a timer response may replace what is shown.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.ConductorDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Dto.SolicitudFiltroDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.MapsActivity;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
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

import flash.mirino.com.Tabs.TabsActivity;

import java.util.ArrayList;

public class DomiciliariosActivity extends TabsActivity {

    public static boolean REFRESH_PEDIDOS = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView, mRecyclerViewTabs;
    private AdapterHolders mAdapterHolders, mAdapterHoldersTabs;
    private AppBarLayout mAppBarLayout;
    private View noNet, noResults;
    /**
     * Holds the paging cursor (skip) and the list bound to mAdapterHolders; the list is also
     * passed in each request's extras.
     */
    private CategoriaDto aux;

    /**
     * Holds the first fully visible row; background refreshes only replace the list while this is
     * 0, so they never yank a scrolled list.
     */
    private long currentVisiblePosition = 0;
    private CountDownTimer mCountDownTimer;


    private ArrayList<HolderDto> mTabs;
    /**
     * Id of the selected filter tab. 4, the first tab and selected by default in getTabs, requests
     * with "true"; any other id requests with "false".
     */
    private int IdFiltroSeleccionado = 4;
    private int posFiltroSeleccionado = 0;
    /**
     * cycleRequest is true only during a timer tick's synchronous call. requestEndPoint copies it
     * into callFromCycle so the response handler knows which request the timer made.
     */
    private boolean callFromCycle = false;
    private boolean cycleRequest = false;
    private boolean first = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domiciliarios);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeIconToolbar(toolbar, R.color.colorAccent);
        keepOnScreen();
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        aux = new CategoriaDto(null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1 without adding a progress bar, because the
                // swipe spinner is already showing.
                validateRequestEndpoint(false, true);
            }
        });
        mAppBarLayout = (AppBarLayout) findViewById(R.id.mAppBarLayout);

//create recyclerview and set config
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mAdapterHolders = new AdapterHolders(DomiciliariosActivity.this, aux.mContents, mEvtRecyclerView, false, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // findFirstCompletelyVisibleItemPosition gives -1 when no row is fully visible.
                // That value is not 0, so it also blocks timer refreshes in setData.
                currentVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        initRecyclerTabs();

        findViewById(R.id.action_mapa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DomiciliariosMapsActivity.class);
                Bundle bundle = new Bundle();

                // The bundle is empty, so DomiciliariosMapsActivity opens with no parameters.
                intent.putExtras(bundle);
                callIntent(intent);
            }
        });
        // The first load shows a progress bar and starts from page 1.
        validateRequestEndpoint(true, true);
    }

    private void initRecyclerTabs() {

//create recyclerview and set config
        mRecyclerViewTabs = (RecyclerView) findViewById(R.id.mRecyclerViewTabs);
        mAdapterHoldersTabs = new AdapterHolders(DomiciliariosActivity.this, getTabs(), mEvtRecyclerView, false, false);
        mAdapterHoldersTabs.saveInstanceIsNull = true;
        mRecyclerViewTabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewTabs.setAdapter(mAdapterHoldersTabs);
    }

    private ArrayList<HolderDto> getTabs() {
        // Built only once. The first tab (filter 4) starts selected to match the default of
        // IdFiltroSeleccionado.
        if (mTabs == null) {
            mTabs = new ArrayList<>();
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(4, getString(R.string.activos), true)));
            mTabs.add(new HolderDto(17, new SolicitudFiltroDto(5, getString(R.string.inactivos), false)));
        }
        return mTabs;
    }

    private void cycle() {
        try {
            stopCycle();
            // Runs for 1,000,000 ms with a tick every 15,000 ms, about 66 ticks, and then onFinish
            // starts a new timer so the refresh keeps repeating. stopCycle at the top keeps two
            // timers from running together.
            mCountDownTimer = new CountDownTimer(1000000, 15000) {
                public void onTick(long millisUntilFinished) {
                    // Marks this tick's request as a background refresh so setData replaces data in
                    // place.
                    cycleRequest = true;
                    // The flag can be cleared right after this call, because requestEndPoint has
                    // already copied it into callFromCycle during the call.
                    validateRequestEndpoint(true, true);
                    cycleRequest = false;
                }

                public void onFinish() {
                    cycle();
                }
            };
            mCountDownTimer.start();
        } catch (final Exception e) {
        }
    }

    private void stopCycle() {
        try {
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
        } catch (final Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh timer runs only between onResume and onPause.
        cycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keepOnScreen call made in onCreate.
        releaseKeepOnScreen();
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, final Object data) {
            final Object dto = ((HolderDto) data).dto;
            if (dto instanceof SolicitudDto) {

            } else if (dto instanceof SolicitudFiltroDto) {
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            // Clears every tab's flag and then marks the clicked one, so exactly
                            // one tab is selected; the chosen Id drives the next request.
                            for (HolderDto h : getTabs())
                                ((SolicitudFiltroDto) h.dto).isSelected = false;
                            ((SolicitudFiltroDto) dto).isSelected = true;
                            IdFiltroSeleccionado = ((SolicitudFiltroDto) dto).Id;
                            posFiltroSeleccionado = position;
                        } catch (final Exception e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        try {
                            // Back on the main thread, the tab strip is redrawn and the list
                            // reloads from page 1 with the new filter.
                            mAdapterHoldersTabs.notifyDataSetChanged();
                            validateRequestEndpoint(true, true);
                        } catch (final Exception e) {
                        }
                    }
                }.execute();
            }
        }


        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object data) {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object data, Object parent) {
            switch (view.getId()) {
                case R.id.btnCambiarEstado:
                    // The row's ConductorDto sits in the parent holder. The prompt text depends on
                    // its current IsActivo, and the holder is carried on to onConfirmDialog.
                    if (parent != null) {
                        ConductorDto conductor = (ConductorDto) ((HolderDto) parent).dto;
                        if (conductor.IsActivo)
                            confirmDialog(getResources().getString(R.string.seguro_inactivar), parent);
                        else
                            confirmDialog(getResources().getString(R.string.seguro_activar), parent);
                    }
                    break;
                case R.id.btnMonitorear:
                    ConductorDto conductor = (ConductorDto) ((HolderDto) parent).dto;
                    Intent intent = new Intent(getApplicationContext(), MapsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("idConductor", "" + conductor.IdConductor);
                    intent.putExtras(bundle);
                    callIntent(intent);
                    break;
            }
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean isOnBottom, AdapterHolders adapterHolders) {
            // The tab strip never pages, so its progress row is just cleared. Reaching the bottom
            // of the main list loads the next page without a reset and without an extra progress
            // bar.
            if (adapterHolders == mAdapterHoldersTabs)
                mAdapterHoldersTabs.clearProgress();
            else if (isOnBottom)
                validateRequestEndpoint(false, false);
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean isOnBottom, RecyclerView.Adapter adapter, Object data, int childPosition) {

        }
    };

    @Override
    public void onConfirmDialog(boolean accept, Object data) {
        super.onConfirmDialog(accept, data);
        if (accept && data != null) {
            ConductorDto conductor = (ConductorDto) ((HolderDto) data).dto;
            // Sends the opposite of the current state: an active row is set to "false" and an
            // inactive one to "true".
            if (conductor.IsActivo)
                request(getEndpoints().actualizarEstadoDomiciliario(null, "" + conductor.IdConductor, "false"), mEvtConexionUtil);
            else
                request(getEndpoints().actualizarEstadoDomiciliario(null, "" + conductor.IdConductor, "true"), mEvtConexionUtil);
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int codeService, boolean error, Object tag, Object[] extrasRequest, Object response) {
            switch (codeService) {
                // Code 30 answers a list request. extrasRequest[0] is the reset flag that
                // requestEndPoint placed there.
                case 30:
                    if (error)
                        quitProgress(false);
                    else {
                        boolean reset = (Boolean) extrasRequest[0];
                        setData(reset, (ArrayList<HolderDto>) response);
                    }
                    break;
                // Code 32 answers a state change. On success the list reloads from page 1 so the
                // new state shows, and the loading dialog is cancelled either way.
                case 32:
                    if (error)
                        showToast(getString(R.string.error_actualizar_estado_domiciliario));
                    else {
                        showToast(getString(R.string.estado_domiciliario_actualizado));
                        validateRequestEndpoint(true, true);
                    }
                    cancelFragmentDialog(DialogLoad.TAG);
                    break;
            }
        }
    };


    private void validateRequestEndpoint(boolean progress, boolean reset) {
        // When offline no request is made; noNet is shown and a snackbar is raised instead.
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if (progress)
                addProgressBar();
            requestEndPoint(reset);
        } else {
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }
    }

    @Override
    public void onReturnBegin() {
        super.onReturnBegin();
        // Scrolling back to row 0 lets timer refreshes through again once onScrolled records
        // position 0.
        expandToolbar();
    }
    public void expandToolbar() {
        try {
            mRecyclerView.smoothScrollToPosition(0);
            mAppBarLayout.setActivated(true);
            mAppBarLayout.setExpanded(true, true);
            mAdapterHoldersTabs.notifyDataSetChanged();
        } catch (final Exception e) {
            LogsUtil.log("erroScroll", e);
        }
    }


    public void requestEndPoint(boolean reset) {
        cancelRequest();
        // cancelRequest has just dropped any pending load, so callFromCycle only needs to describe
        // the request made here.
        callFromCycle = cycleRequest;

        // Reset loads ask for skip 1, and other loads use aux.skip, which setData advances after
        // each non-empty page. Every request asks for 20 rows.
        int skip = aux.skip;
        if (reset)
            skip = 1;
        if(IdFiltroSeleccionado == 4)
            request(getEndpoints().getDomiciliarios(new Object[]{reset, skip, aux.mContents}, skip, 20, getUsuario(true).IdUsuario, "true"), mEvtConexionUtil);
        else
            request(getEndpoints().getDomiciliarios(new Object[]{reset, skip, aux.mContents}, skip, 20, getUsuario(true).IdUsuario, "false"), mEvtConexionUtil);
    }


    private void setData(boolean reset, ArrayList<HolderDto> holderDtos) {

        LogsUtil.log("LLEGO", "--> " + (holderDtos == null ? 0 : holderDtos.size()));
        // A null response, or an empty page that is not a reset, only stops the progress
        // indicators. An empty reset still replaces the list with an empty one.
        if (holderDtos == null || (holderDtos.size() <= 0 && !reset))
            quitProgress(false);
        else {
            // The cycle flag is set for each request in requestEndPoint, so only the tick's own
            // response is taken as a background refresh.
            if (callFromCycle) {
                callFromCycle = false;
                // When scrolled down the new data is dropped, so background loads never replace
                // what the user is reading.
                if (currentVisiblePosition == 0) {
                    // Treats the fresh data as page 1: skip is reset, and it is advanced only if
                    // rows came back.
                    aux.resetSkip();
                    if (holderDtos.size() > 0)
                        aux.nextSkip();
                    mAdapterHolders.setData(holderDtos);
                    aux.mContents = holderDtos;
                }
            } else if (reset) {
                aux.resetSkip();
                if (holderDtos.size() > 0)
                    aux.nextSkip();
                aux.mContents = null;
                aux.mContents = holderDtos;
                // A reset from the user builds a new adapter on the fresh list and registers it
                // through setAdapterParent.
                mAdapterHolders = new AdapterHolders(DomiciliariosActivity.this, aux.mContents, mEvtRecyclerView, false, true);
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
            } else {
                // For paging, this branch advances the cursor and redraws, but it does not itself
                // add holderDtos to the list.
                if (holderDtos.size() > 0)
                    aux.nextSkip();
                quitProgress(true);
            }
            // All three branches reach this point, including a timer response that was dropped, so
            // the progress bar and swipe spinner stop in every case.
            removeProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Ends a load by removing the progress bar and any swipe spinner. It then either redraws the
     * whole list (notify) or only clears the adapter's progress row.
     */
    private void quitProgress(boolean notify) {
        removeProgressBar();
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        mAdapterHolders.saveInstanceIsNull = false;
        if (notify)
            mAdapterHolders.notifyDataSetChanged();
        else
            mAdapterHolders.clearProgress();
    }


}
