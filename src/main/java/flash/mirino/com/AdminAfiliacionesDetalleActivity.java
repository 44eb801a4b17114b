/*
 * Shows one advisor's header (name, Celular, Cargo and an optional image) parsed from the "json"
 * extra, then fills a paged RecyclerView from the getEmpresasAfiliador endpoint. Loads follow one
 * path: validateRequestEndpoint checks connectivity, requestEndPoint picks the page and the dates,
 * the response arrives in mEvtConexionUtil under method id 38, and setData either replaces the
 * list or advances paging. The AsesorDto in aux is the shared state: it holds the list the adapter
 * shows and the skip counter that pages advance. initViews must run before the first request,
 * because the request path touches the placeholders, the swipe layout and the adapter.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.AsesorDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mirino.library.Utilss;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdminAfiliacionesDetalleActivity extends ParentActivity  {

    private RecyclerView mRecyclerView;

    private View noNet;
    private View noResults;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AdapterHolders mAdapterHolders;

    /** Tags **/
    AsesorDto aux = null;
    /**
     * Date modes for idFechaSeleccionada; the default FECHA_DESDE_SIEMPRE makes ajustarFechasSend
     * send null for both bounds.
     */
    public static final int FECHA_HOY = 0;
    public static final int FECHA_DESDE_SIEMPRE = 1;
    public static final int FECHA_RANGO = 2;
    private int idFechaSeleccionada = FECHA_DESDE_SIEMPRE;

    private String rangoFechaInicio = "";
    private String rangoFechaFin = "";
    /**
     * Recomputed by ajustarFechasSend before every request; null is passed when a bound does not
     * apply to the chosen mode.
     */
    private String sendfechaInicio = null;
    private String sendfechaFin = null;
    /**
     * Read once in onCreate from AdminTabs.getFiltrosString(3), so later filter changes reach
     * requests only when this screen is created again.
     */
    private String FiltroEmpresas = "";

    private TextView txtDomiciliarioNombre;
    private TextView txtDomiciliarioCelular;
    private TextView txtDomiciliarioPlaca;
    private ImageView imgMensajero;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_afiliaciones_detalle);
        initToolbar(true,true);
        FiltroEmpresas = AdminTabs.getFiltrosString(3);


        txtDomiciliarioNombre  =(TextView)findViewById(R.id.txtDomiciliarioNombre);
        txtDomiciliarioCelular  =(TextView)findViewById(R.id.txtDomiciliarioCelular);
        txtDomiciliarioPlaca  =(TextView)findViewById(R.id.txtDomiciliarioPlaca);
        imgMensajero = (ImageView)findViewById(R.id.imgMensajero);


        if (getIntent().getExtras() != null) {
            try{
                // Any exception here, including a JSON parse failure, falls back to
                // AsesorDto(null); because the date extras are read after the parse, they then
                // keep their defaults.
                aux = new AsesorDto(new JSONObject(getIntent().getExtras().getString("json", "")));

                rangoFechaInicio = getIntent().getExtras().getString("rangoFechaInicio", "");
                rangoFechaFin = getIntent().getExtras().getString("rangoFechaFin", "");
                idFechaSeleccionada = getIntent().getExtras().getInt("idFechaSeleccionada", FECHA_DESDE_SIEMPRE);

            }catch (Exception e){
                aux = new AsesorDto(null);
            }
        }

        txtDomiciliarioNombre.setText(aux.NombreCompleto);
        // Concatenating with "" hands setText a String, so the value is always shown as text and
        // never taken as a resource id.
        txtDomiciliarioCelular.setText(""+aux.Celular);
        txtDomiciliarioPlaca.setText(""+aux.Cargo);

        // The image loads at 90x90 only for a non-empty Imagen; INVISIBLE rather than GONE keeps
        // the image's space in the layout.
        if(aux.Imagen.length()>0){
            imgMensajero.setVisibility(View.VISIBLE);
            loadImage(imgMensajero,90,90,aux.Imagen);
        }else{
            imgMensajero.setVisibility(View.INVISIBLE);
        }

        initViews();
        validateRequestEndpoint(true,true);
    }

    private void initViews(){
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        // Pull-to-refresh forces a reload from the first page and shows no progress dialog.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimaryDark,R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                validateRequestEndpoint(false,true);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // The adapter wraps aux.mContents itself; saveInstanceIsNull starts true and is cleared in
        // quitProgress after the first response.
        mAdapterHolders = new AdapterHolders(this,aux.mContents,mEvtRecyclerView,false,true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);
    }

    /**
     * Online: hides both placeholders, optionally shows the progress bar, and requests. Offline:
     * shows noNet and a snackbar, and sends no request.
     */
    private void validateRequestEndpoint(boolean isVisibleProgressDialog,boolean forceRefresh){
        if(isOnline()){
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);

            if(isVisibleProgressDialog){
                addProgressBar();
            }

            requestEndPoint(forceRefresh);
        }else{
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View v, int position, Object item){

        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int position, Object item){

        }

        @Override
        public void onEvtRecyclerViewChildClick(View v, int position, Object item_parent, Object item_child) {

        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean isEnable, RecyclerView.Adapter adapter, Object item_parent, int position) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean isEnabled, AdapterHolders adapter) {
            // When the adapter reports a progress row, the next page is fetched without forcing a
            // refresh, so paging continues from aux.skip.
            if(isEnabled){
                validateRequestEndpoint(false,false);
            }
        }
    };


    @Override
    public void onReload(){
        validateRequestEndpoint(true,true);
    }



    public void requestEndPoint(boolean forceRequest){
        cancelRequest();

        // A forced request always restarts at page 1; otherwise the page comes from aux.skip. Each
        // page asks for 10 items.
        int skip = aux.skip;
        if(forceRequest== true){
            skip = 1;
        }

        ajustarFechasSend();

        // The Object[] (forceRequest, skip, current list) comes back as the callback parameters,
        // where parameters[0] chooses between replacing and appending.
        request(getEndpoints().getEmpresasAfiliador(new Object[]{forceRequest,skip,aux.mContents},skip, 10,aux.IdUsuario+"",sendfechaInicio,sendfechaFin,FiltroEmpresas),mEvtConexionUtil);
    }

    private void ajustarFechasSend(){
        // Example: FECHA_HOY sends today's date as the start with no end; FECHA_RANGO sends both
        // extras as given. Any other id leaves the previous values in place.
        switch (idFechaSeleccionada){
            case FECHA_HOY:
                sendfechaInicio = Utilss.getFechaToday();
                sendfechaFin = null;
                break;

            case FECHA_DESDE_SIEMPRE:
                sendfechaFin = null;
                sendfechaInicio = null;
                break;

            case FECHA_RANGO:
                sendfechaInicio = rangoFechaInicio;
                sendfechaFin = rangoFechaFin;
                break;

        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int method_id, boolean ocurrioError, Object object, Object[] parameters, Object result){

            // Only method id 38 is handled; responses with any other id are ignored.
            switch (method_id){

                case 38: {
                    if (ocurrioError) {
                        // On an error the adapter's progress row is cleared rather than the whole
                        // list redrawn.
                        quitProgress(false);
                    } else {
                        setData((boolean)parameters[0], (ArrayList<HolderDto>) result);
                    }
                }
                break;

            }

        }
    };





    private void setData(boolean forceRequest, ArrayList<HolderDto> mContents){
        LogsUtil.log("LLEGO","--> "+(mContents != null ? mContents.size() : 0));
        // A response is accepted if the list is non-null and either has items or the request was
        // forced. A forced empty result therefore still replaces the list with an empty one. A
        // non-forced empty result falls to quitProgress(false), which ends paging.
        if(mContents!=null&&(mContents.size()>0||forceRequest)){
            if(forceRequest){
                // Forced path: skip is reset and advances only when items arrived. Then
                // aux.mContents and a new adapter are swapped in and registered through
                // setAdapterParent.
                aux.resetSkip();
                if(mContents.size()>0){
                    aux.nextSkip();
                }
                aux.mContents = null;
                aux.mContents=(mContents);
                mAdapterHolders = new AdapterHolders(this,aux.mContents,mEvtRecyclerView,false,true);
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
            }else{
                // Append path: the response list is not added here. aux.mContents was passed in
                // the request parameters, and the adapter is only notified of the change.
                if(mContents.size()>0){
                    aux.nextSkip();
                }
                quitProgress(true);
            }

            // Both accepted branches end by removing the progress bar and stopping the refresh
            // spinner.
            removeProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);
        }else{

            quitProgress(false);
        }
    }

    /**
     * true redraws all rows after a page loads; false only clears the adapter's progress row,
     * which happens on errors and empty pages.
     */
    private void quitProgress(boolean notifyDataSetChanged){
        removeProgressBar();
        if(mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mAdapterHolders.saveInstanceIsNull=false;
        if(notifyDataSetChanged){
            mAdapterHolders.notifyDataSetChanged();
        }else{
            mAdapterHolders.clearProgress();
        }
    }

}
