/*
 * Shows a paged, pull-to-refresh list of platform notifications for the signed-in user. It leaves
 * for the login screen when no user is present. The SolicitudDto aux is the shared state: its skip
 * is the page counter and its mContents is the list the adapter shows. Initial load and swipe
 * refresh request page 1, while the adapter's load-more event requests aux.skip. Each request
 * passes its refresh flag in Parameters so the callback knows whether to replace the list or just
 * redraw it. On resume, the system notification whose id equals the user's id is cancelled.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.NotificacionPlataformaDto;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class NotificacionesPlataformaActivity extends MirinoActivity {


    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View noResults,noNet;
    /**
     * Holds the paging position and the list contents. Both requestEndPoint and setData read and
     * change it.
     */
    private SolicitudDto aux;

    private NotificationManager notificationManager;

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {

        @Override
        public void onEvtRecyclerViewProgress(boolean loadMore, AdapterHolders adapterHolderst) {

            // Only load-more events are handled. They fetch the next page without adding a
            // progress bar and without resetting the list.
            if(loadMore){
                validateRequestEndpoint(false,false);
            }

        }

        @Override
        public void onEvtRecyclerViewClick(View containerHolder, int position, Object objectItem) { }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object objectItem, Object parent) { }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean next, RecyclerView.Adapter adapter, Object parent, int position) { }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object objectItem) { }

    };

    /**
     * Parameters is the Object[] built in requestEndPoint, so element 0 is the refreshData flag.
     * On error, quitProgress(false) clears the adapter's progress row. removeProgressBar runs on
     * both paths.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {

        @Override
        public void onEvtConexionUtil(int AddOrTask, boolean IsErrorConnection, Object ConxObject, Object[] Parameters, Object ObjectDefault) {

            if (IsErrorConnection)
                quitProgress(false);
            else {
                setData((boolean) Parameters[0],(ArrayList<HolderDto>) ObjectDefault, AddOrTask);
            }

            removeProgressBar();

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);

        changeIconToolbar((Toolbar) findViewById(R.id.toolbar), R.color.colorIconsToolbarLight);

        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.notificaciones_));

        if (getResIdFondo() != -1) loadImageBackground(R.id.fondo, getResIdFondo());

        // With no user, the activity finishes and opens login only if one is configured. The
        // return stops the list setup and the request, which both need
        // getUsuario(false).IdUsuario.
        if (getUsuario(false) == null) {
            finish();
            if (getLoginActivity() != null)
                callIntent(new Intent(getApplicationContext(), getLoginActivity()));
            showToast(getString(R.string.inicia_sesion_));
            return;
        }

        aux = new SolicitudDto(null);

        noResults = findViewById(R.id.noResults);

        noNet = findViewById(R.id.noNet);

        mRecyclerView = findViewById(R.id.mRecyclerView);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                validateRequestEndpoint(false,true);

            }

        });

        // The adapter is first bound to aux.mContents. setData replaces it with a new adapter on
        // every refresh.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false,true);
        mAdapterHolders.saveInstanceIsNull = true;

        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);

        // The progress bar is added here, which is why validateRequestEndpoint is called with
        // addProgress false. refreshData true makes the first request start at page 1.
        addProgressBar();
        validateRequestEndpoint(false,true);

    }

    public void onBackPressed(){

        // MirinoConfiguracion.isLiveHome chooses between normal back navigation and backHome.
        if(MirinoConfiguracion.isLiveHome)
            super.onBackPressed();
        else
            backHome();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when signed out, because the notification id is taken from the user.
        if (getUsuario(false) != null)
            removeNotification();
    }

    private void removeNotification(){

        try{

            if(notificationManager == null)
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is IdUsuario parsed as an int. A non-numeric id throws
            // NumberFormatException, which the catch logs.
            notificationManager.cancel(Integer.parseInt(getUsuario(false).IdUsuario));
            LogsUtil.log("Se eliminaron", "notificacione kap");

        }catch (Exception e){
            LogsUtil.log("errorCancelNotificacion", e);
        }

    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_notificaciones_plataforma;
    }


    /**
     * When offline, the noNet view and a snackbar are shown, and quitProgress(false) stops the
     * swipe spinner and the adapter's progress row.
     */
    private void validateRequestEndpoint(boolean addProgress, boolean refreshData) {

        if (isOnline()) {

            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);

            if(addProgress)
                addProgressBar();

            requestEndPoint(refreshData);

        } else {
            noNet.setVisibility(View.VISIBLE);
            addSnack();
            quitProgress(false);
        }

    }

    public void requestEndPoint(boolean refreshData) {

        cancelRequest();
        int skip = aux.skip;
        // A refresh always asks for page 1. For example, with aux.skip 3, a refresh sends skip 1
        // while load-more sends 3. Pages hold 10 items, and the same flag and skip ride along in
        // the Object[] for the callback.
        if(refreshData) skip = 1;
        request(getEndpoints().getNotificacionesPlataforma(new Object[]{refreshData,skip,aux.mContents},skip, 10, getUsuario(false).IdUsuario), mEvtConexionUtil);

    }

    /**
     * Builds a HolderDto with code 41 around a NotificacionPlataformaDto that has a fixed title
     * and the given text as its description.
     */
    public HolderDto getTest(String title){
        NotificacionPlataformaDto dto = new NotificacionPlataformaDto(null);
        dto.Titulo = "Solicitud de Beneficiario";
        dto.Descripcion = title;
        return new HolderDto(41,dto);
    }

    /**
     * On refresh, skip is reset first, then advanced only if the page had items. For example, a
     * refresh returning 10 items leaves skip one past the reset value. A refresh returning 0 items
     * still replaces the list, with an empty one. A load-more returning 0 items, or any null list,
     * only clears progress.
     */
    private void setData(boolean isRestarData, ArrayList<HolderDto> mContents, int codeRequest){

        //Reiniciamos el valor de skip
        if(isRestarData)
            this.aux.resetSkip();

        if (mContents != null && (mContents.size() > 0 || isRestarData)) {

            if (mContents.size() > 0)
                this.aux.nextSkip();

            if(isRestarData){
                aux.mContents = null;
                aux.mContents = mContents;
                // A new adapter is built instead of notifying, because aux.mContents now refers to
                // a different list object.
                mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false,true);
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
            }else {
                // Nothing is added to the list in this method. The adapter shows aux.mContents,
                // which was handed to the request, so only a full redraw is done here.
                quitProgress(true);
            }

            removeProgressBar();

        } else
            quitProgress(false);

    }

    /**
     * remload true redraws all rows, while false only removes the adapter's progress row. In both
     * cases the swipe spinner is stopped if it is running.
     */
    private void quitProgress(boolean remload){

        removeProgressBar();

        mAdapterHolders.saveInstanceIsNull = false;

        if(remload)
            mAdapterHolders.notifyDataSetChanged();
        else
            mAdapterHolders.clearProgress();

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

}
