/*
 * Shows the images attached to one request, identified by the "IdSolicitud" extra, in a grid that
 * a swipe-to-refresh gesture reloads from page 1. onCreate binds an adapter to the holder's
 * content list and starts a hard refresh. validateRequestEndpoint checks connectivity, and
 * requestEndPoint sends the request. The response comes back through mEvtConexionUtil into
 * setData, which swaps in a new adapter on a hard refresh. If a hard refresh returns no images,
 * the screen closes with a toast, and tapping an image opens AE_FotoDetalleActivity with its "img"
 * value.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ImagenSolicitudDto;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class AE_SolicitudImagenesActivity extends MirinoActivity {

    private View noResults, noNet;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the shared content list and the skip counter used for paging; it is created empty in
     * onCreate, so the first adapter is bound to its initial list.
     */
    private SolicitudDto aux;
    /**
     * Stays empty when the intent carries no extras or no "IdSolicitud" key.
     */
    private String IdSolicitud = "";
    private AdapterHolders mAdapterHolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitud_imagenes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);

        if (getIntent().getExtras() != null)
            IdSolicitud = getIntent().getExtras().getString("IdSolicitud", "");

        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);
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

        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);
        addProgressBar();
        // The first load is a hard refresh, so it always asks for page 1.
        validateRequestEndpoint(false, true);
    }

    /**
     * When offline, only the no-network view and a snackbar are shown and no request is sent, so a
     * progress bar added earlier is left for the caller to clear.
     */
    private void validateRequestEndpoint(boolean full_progress, boolean hardRefresh) {
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if (full_progress)
                addProgressBar();
            requestEndPoint(hardRefresh);
        } else {
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }
    }

    public void requestEndPoint(boolean hardRefresh) {
        cancelRequest();
        // Example: if aux.skip is 3, a hard refresh still requests page 1, while a plain request
        // uses 3.
        int _skip = aux.skip;
        if (hardRefresh)
            _skip = 1;
        // Element 0 of the params array carries hardRefresh, which the callback reads back as
        // params[0] to decide whether to replace or keep the list.
        request(getEndpoints().getImagenesSolicitud(new Object[]{hardRefresh, _skip, aux.mContents}, IdSolicitud), mEvtConexionUtil);
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int id, boolean error, Object result, Object[] params, Object endpoints) {
            // On error the adapter's progress row is cleared without notifying it, and the
            // progress bar is removed in both branches.
            if (error)
                quitProgress(false);
            else
                setData((boolean) params[0], (ArrayList<HolderDto>) endpoints, id);
            removeProgressBar();
        }
    };

    private void setData(boolean hardRefresh, ArrayList<HolderDto> newContents, int id_request) {
        if (hardRefresh)
            aux.resetSkip();

        // A hard refresh that returns null or zero items closes the screen, so the branch below
        // only sees a hard refresh with at least one item.
        if (hardRefresh && (newContents == null || newContents.size() == 0)) {
            finish();
            showToast(getString(R.string.esta_solicitud_no_tiene_imagenes));
            return;
        }

        // A non-hard response with zero items, or any null response, falls to quitProgress(false),
        // which clears the adapter's loading row without advancing skip.
        if (newContents != null && (newContents.size() > 0 || hardRefresh)) {
            if (newContents.size() > 0)
                aux.nextSkip();

            if (hardRefresh) {
                aux.mContents = null;
                aux.mContents = newContents;

                // A hard refresh builds a fresh adapter over the new list instead of notifying the
                // old one, and registers it through setAdapterParent.
                mAdapterHolders = new AdapterHolders(AE_SolicitudImagenesActivity.this, aux.mContents, mEvtRecyclerView, false, true);
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
            } else
                quitProgress(true);

            removeProgressBar();
        } else
            quitProgress(false);

        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void quitProgress(boolean notifyDataSetChanged) {
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;
        if (notifyDataSetChanged)
            mAdapterHolders.notifyDataSetChanged();
        else
            mAdapterHolders.clearProgress();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View v, int position, Object holder) {
            // Assumes every item holder wraps an ImagenSolicitudDto, and passes its Imagen value
            // to the detail screen under the key "img".
            ImagenSolicitudDto output = (ImagenSolicitudDto) ((HolderDto) holder).dto;
            Intent intent;
            intent = new Intent(getApplicationContext(), AE_FotoDetalleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("img", output.Imagen);
            intent.putExtras(bundle);
            callIntent(intent);
        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int position, Object holder) {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View v, int position, Object holder, Object child) {

        }


        @Override
        public void onEvtRecyclerViewProgress(boolean executeEvttRequest, AdapterHolders adapter) {
            // Only clears the progress row; no next page is requested from here.
            if (executeEvttRequest)
                adapter.clearProgress();
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean executeEvttRequest, RecyclerView.Adapter adapter, Object holder, int position) {
        }
    };
}
