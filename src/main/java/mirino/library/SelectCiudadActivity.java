/*
 * Lets the user pick a city from a paged grid and hands it back to the caller through setResult.
 * onCreate shows the currently chosen city from the intent extras, sets up the grid and starts a
 * reset load. Swipe-to-refresh also reloads from the first page, and the adapter's progress event
 * asks for the next page. Each request carries {reset, skip, contents} as its params. The callback
 * reads the reset flag back from index 0, and setData then either swaps in the new list with a
 * fresh adapter or only notifies the existing one. aux holds the list and the page counter across
 * these calls.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.CiudadDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class SelectCiudadActivity extends MirinoActivity {

    public static final int MODE_SELECT_CIUDAD=0;

    private View btnBack;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AdapterHolders mAdapterHolders;
    private RecyclerView mRecyclerView;

    /**
     * Holds the displayed list (mContents) and the page counter (skip) shared by requestEndPoint
     * and setData.
     */
    private EmpresaDto aux;

    private TextView txtDepartamento,txtCiudadSeleccionada;

    private ImageView imgCiudadSeleccionada;

    private View cardCiudadSeleccionada;

    private View noResults;
    private View noNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, false, false);

        try{ btnBack=(View)findViewById(R.id.btnBack); }catch (Exception err){}

        // The layout may lack btnBack; without it, the action bar's up button and a toolbar right
        // margin are used instead.
        if(btnBack!=null){
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else{
            try{ getSupportActionBar().setDisplayHomeAsUpEnabled(true); }catch (Exception err){}
            setToolbarMarginRight();
        }

        TextView text_title=(TextView)findViewById(R.id.toolbar_title);
        text_title.setText(getString(R.string.ciudades));

        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);
        txtDepartamento = findViewById(R.id.txtDepartamento);
        txtCiudadSeleccionada = findViewById(R.id.txtCiudadSeleccionada);
        imgCiudadSeleccionada = findViewById(R.id.imgCiudadSeleccionada);
        cardCiudadSeleccionada=findViewById(R.id.cardCiudadSeleccionada);

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);


        // Built with null, so the adapter is first bound to whatever mContents this EmpresaDto
        // starts with.
        aux = new EmpresaDto(null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                validateRequestEndpoint(false,true);
            }
        });

        mRecyclerView = (RecyclerView)findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, getNumColumns_() );
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapterHolders =new AdapterHolders(this,aux.mContents, mEvtRecyclerView,false,true);
        // quitProgress sets this flag back to false.
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setAdapter(mAdapterHolders);

        String deptoNombre="",ciudadNombre="",imagen="";

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            deptoNombre = getIntent().getExtras().getString("DeptoNombre", "");
            ciudadNombre = getIntent().getExtras().getString("CiudadNombre", "");
            imagen = getIntent().getExtras().getString("CiudadImagen", "");
        }

        // The header card appears only when both the image and the city name are present; the
        // department may be blank.
        if(Utilss.isEmpty(imagen)||Utilss.isEmpty(ciudadNombre)){
            cardCiudadSeleccionada.setVisibility(View.GONE);
        }else{
            txtCiudadSeleccionada.setText(ciudadNombre);
            txtDepartamento.setText(deptoNombre);
            loadImage(imgCiudadSeleccionada,470,260,imagen,true);
        }

        // The initial load shows the full-screen progress bar and starts from the first page.
        validateRequestEndpoint(true,true);

    }

    public int getNumColumns_(){
        return getMirinoConfiguracion().NumColumnsCiudades;
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_select_ciudad;
    }

    /**
     * When offline, no request is sent: only the no-network view and a snackbar are shown. When
     * online, both placeholder views are hidden before the request.
     */
    private void validateRequestEndpoint(boolean addProgressBar,boolean reset){

        if(isOnline()){

            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);

            if(addProgressBar)addProgressBar();
            requestEndPoint(reset);
        }else{
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }

    }

    /**
     * Any request still running is cancelled first. Paging starts at 1 on reset and otherwise
     * continues from aux.skip, 30 items per page. The reset flag must stay at index 0 of the
     * params, because the callback casts mRequestParams[0] to Boolean.
     */
    public void requestEndPoint(boolean reset){

        cancelRequest();
        int skip = aux.skip;

        if(reset)skip=1;

        request(getEndpoints().
                        getCiudadesFiltro( new Object[]{reset,skip,aux.mContents},
                                skip,
                                30 ),
                mEvtConexionUtil);
    }

    /**
     * Ends every loading indicator. With notigyChanges true the whole list is redrawn; with false,
     * only clearProgress is called on the adapter.
     */
    private void quitProgress(boolean notigyChanges){

        removeProgressBar();
        if(mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);

        mAdapterHolders.saveInstanceIsNull=false;

        if(notigyChanges){
            mAdapterHolders.notifyDataSetChanged();
        }else{
            mAdapterHolders.clearProgress();
        }

    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil=new ConexionUtil.EvtConexionUtil(){

        @Override
        public void onEvtConexionUtil(int id, boolean error, Object mRequest, Object[] mRequestParams, Object mResponse) {

            // A failed request keeps the current list and only stops the loaders.
            if(error){
                quitProgress(false);
            }else{
                setData((Boolean) mRequestParams[0] , (ArrayList<HolderDto>) mResponse);
            }
        }
    };

    /**
     * Worked cases: a reset returning 20 items resets skip, advances it once and binds a new
     * adapter. A reset returning an empty list still replaces the contents, so the grid shows
     * empty. A later page that is empty or null only ends the progress.
     */
    private void setData(boolean reset,ArrayList<HolderDto> response){

        if(reset)aux.resetSkip();

        if(response!=null&&(response.size()>0||reset)){

            // skip advances only when items arrived, so the next request after an empty page uses
            // the same skip.
            if(response.size()>0)aux.nextSkip();

            // On reset, the response list becomes aux.mContents and is bound through a fresh
            // adapter. The other branch copies nothing from response and only notifies the current
            // adapter.
            if(reset){
                aux.mContents=null;
                aux.mContents=response;
                mAdapterHolders=new AdapterHolders(this,aux.mContents, mEvtRecyclerView,false,true);
                mRecyclerView.setAdapter(mAdapterHolders);
            }else{
                quitProgress(true);
            }

            removeProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);

        }else{
            quitProgress(false);
        }

    }

    private EvtRecyclerViewHolder mEvtRecyclerView=new EvtRecyclerViewHolder(){

        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object data) {

            // Only CiudadDto rows react to a click; other holder types are ignored.
            final Object holder = (Object)((HolderDto)data).getmClass();
            if(holder instanceof CiudadDto){

                CiudadDto mCiudadDto = (CiudadDto)holder;

                String id=mCiudadDto.Id;
                String nombre=mCiudadDto.Nombre;

                // Every city field goes back under a fixed key, so renaming a key changes what the
                // caller finds in the result data.
                Intent data_ = new Intent();
                Bundle dataBundle = new Bundle();
                dataBundle.putString("JsonCiudad", mCiudadDto.getJson());
                dataBundle.putString("select_id", id);
                dataBundle.putString("select_nombre", nombre);
                dataBundle.putString( "depto" , ((CiudadDto)holder).Departamento);
                dataBundle.putString( "TabSeleccionado" , ((CiudadDto)holder).TabSeleccionado);
                dataBundle.putBoolean( "Bingo" , ((CiudadDto)holder).TabBingoVisible);
                dataBundle.putBoolean( "Producto" , ((CiudadDto)holder).TabCategoriasVisible);
                dataBundle.putBoolean( "Servicio" , ((CiudadDto)holder).TabServiciosVisible);
                dataBundle.putBoolean( "CentroComercial" , ((CiudadDto)holder).TabCentrosComercialesVisible);
                dataBundle.putBoolean( "PREF_TAB_TAXI_VISIBLE" , ((CiudadDto)holder).TabTaxiVisible);
                dataBundle.putBoolean( "Publicidad" , ((CiudadDto)holder).TabPublicidadVisible);
                dataBundle.putString( "PREF_BANNER_PUBLICIDAD" , ((CiudadDto)holder).TabPublicidadImagen);
                dataBundle.putInt( "PREF_BANNER_PUBLICIDAD_WIDTH" , ((CiudadDto)holder).TabPublicidadWidth);
                dataBundle.putInt( "PREF_BANNER_PUBLICIDAD_HEIGHT" , ((CiudadDto)holder).TabPublicidadHeight);

                dataBundle.putInt( "VersionApp" , ((CiudadDto)holder).VersionApp);
                dataBundle.putString( "VersionAppTexto" , ((CiudadDto)holder).VersionAppTexto);
                dataBundle.putString( "CiudadImagen" , ((CiudadDto)holder).Imagen);
                dataBundle.putString( "Servidor2" , ((CiudadDto)holder).Servidor2);

                data_.putExtras(dataBundle);
                setResult(Activity.RESULT_OK, data_);
                finish();

            }

        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object data) { }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int recyclerId, Object data , Object child) { }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean active,  RecyclerView.Adapter mAdapter, Object data , int position) { }

        // Active progress from the adapter triggers the next page, loaded without the full-screen
        // bar and without reset.
        @Override
        public void onEvtRecyclerViewProgress(boolean active, AdapterHolders mAdapterHolders) {
            if(active) validateRequestEndpoint(false,false);
        }

    };

}
