/*
 * Shows the signed-in user's movements as a paged list, loaded ten rows at a time through the
 * shared endpoint helper. onCreate builds an empty adapter over aux.mContents and asks for the
 * first page. Pull-to-refresh does the same, while the adapter's progress event asks for the next
 * page. Every request passes through validateRequestEndpoint, which checks connectivity, and every
 * response comes back to mEvtConexionUtil, which hands the rows to setData. aux holds both the
 * list and the paging cursor (skip) that all these steps share.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.MovimientoDto;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class MovimientosActivity extends ParentActivity {

    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    private View noResults;
    private View noNet;
    /**
     * Only its skip cursor and mContents list are used here; it is created with null.
     */
    private SolicitudDto aux;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movimientos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeIconToolbar(toolbar, R.color.colorAccent);
        setToolbarMarginRight();

        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbar_title)).setText("");

        aux = new SolicitudDto(null);
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                validateRequestEndpoint(false, true);
            }
        });

        // The first adapter wraps aux.mContents, so the list stays empty until the first response
        // arrives; a reset in setData later swaps in a new adapter.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);
        addProgressBar();
        // The first load counts as a reset, so paging starts from skip 1.
        validateRequestEndpoint(false, true);
    }

    /**
     * addProgress adds the list progress bar before the request, and first is passed on as the
     * reset flag. When offline, only the no-network view and a snackbar are shown and no request
     * is made.
     */
    private void validateRequestEndpoint(boolean addProgress, boolean first) {
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if (addProgress) {
                addProgressBar();
            }
            requestEndPoint(first);
        } else {
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }
    }

    public void requestEndPoint(boolean reset) {
        cancelRequest();
        int skip;
        skip = ((SolicitudDto) aux).skip;

        // A reset ignores the stored cursor: after three pages, a pull-to-refresh still asks for
        // skip 1 with a page size of 10.
        if (reset) {
            skip = 1;
        }
        // mEvtConexionUtil reads params[0] as the reset flag, which matches the first element
        // built here.
        Object[] params = getEndpoints().getMovimientos(new Object[]{reset, skip, aux.mContents}, skip, 10, getUsuario(false).IdUsuario);
        request(params, mEvtConexionUtil);
    }

    private void setData(boolean reset, ArrayList<HolderDto> mContents, int requestCode) {
        // The cursor is reset before it is advanced, so a refresh that returns rows ends one step
        // past the reset value.
        if (reset) {
            aux.resetSkip();
        }
        // An empty reset still enters this branch, so the list is replaced with the empty result.
        // An empty or null next page falls to the else branch, which only clears the adapter's
        // loading row.
        if (mContents != null && (mContents.size() > 0 || reset)) {
            if (mContents.size() > 0) {
                aux.nextSkip();
            }
            SolicitudDto auxM = aux;
            // A reset wraps the fresh list in a new adapter and ends the swipe animation. A later
            // page only notifies the existing adapter; mContents is not copied into aux here.
            if (reset) {
                auxM.mContents = null;
                auxM.mContents = mContents;
                mAdapterHolders = new AdapterHolders(this, auxM.mContents, mEvtRecyclerView, false, true);
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                quitProgress(true);
            }
            removeProgressBar();
        } else {
            quitProgress(false);
        }
    }

    /**
     * When add is true, all rows are redrawn after a page loads. When false, the loading row is
     * removed because nothing more came back or the request failed.
     */
    private void quitProgress(boolean add) {
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;
        if (add) {
            mAdapterHolders.notifyDataSetChanged();
        } else {
            mAdapterHolders.clearProgress();
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {

        @Override
        public void onEvtRecyclerViewChildClick(View v, int position, Object object, Object object2) {
        }

        @Override
        public void onEvtRecyclerViewClick(View v, int position, Object object) {
            // Only MovimientoDto rows react to a click. An IdSolicitud of -1 shows a toast instead
            // of opening E_SolicitudDetalleActivity.
            Object o = ((HolderDto) object).dto;
            if (o instanceof MovimientoDto) {
                MovimientoDto movimientoDto = (MovimientoDto) o;
                if (movimientoDto.IdSolicitud != -1) {
                    Intent i = new Intent(getApplicationContext(), E_SolicitudDetalleActivity.class);
                    i.putExtra("IdSolicitud", movimientoDto.IdSolicitud);
                    callIntent(i);
                } else {
                    showToast(getString(R.string.no_solicitud_detalle));
                }
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int position, Object object) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean add, AdapterHolders parent) {

            // Fetches the next page without resetting the cursor.
            if (add) {
                validateRequestEndpoint(false, false);
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean add, RecyclerView.Adapter adapter, Object object, int position) {

        }
    };
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int requestCode, boolean error, Object object, Object[] params, Object o) {
            if (error) {
                quitProgress(false);
            } else {
                // The response object is cast to the row list that setData shows.
                setData((Boolean) params[0], (ArrayList) o, requestCode);
            }
            removeProgressBar();
        }
    };
}
