/*
 * Shows a store's products as a paged, administrable list and lets the user add, edit or, in
 * selection mode, pick one. onCreate reads the store (TiendaDto) and flags from the intent extras,
 * sets up the RecyclerView and starts the first load. Loading runs validateRequestEndpoint →
 * requestEndPoint → getProductosAdmin → mEvtConexionUtil → setData, with paging state (skip, take,
 * contents) kept in the shared aux object. Clicks open AdminProductoActivity or return the product
 * JSON, and the static REFRESH flag triggers a full reload in onResume.
 */
package mirino.library.AdminProductos;

import mirino.library.A_HomeMirinoActivity;
import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Dto.TiendaDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdminProductosActivity extends MirinoActivity {
    /**
     * Static flag checked in onResume; while it is true the next resume reloads the list from page
     * 1 and then resets it.
     */
    public static boolean REFRESH = false;
    /**
     * Holds only list state: mContents is the adapter's data, and skip/take are the paging
     * counters read by requestEndPoint and advanced in setData.
     */
    private EmpresaDto          aux;
    private AdapterHolders mAdapterHolders;
    private RecyclerView mRecyclerView;
    private View             noResults, noNet;
    /**
     * True when this screen was opened to pick a product; the add button is hidden and a product
     * click returns its JSON instead of opening the editor.
     */
    private boolean requestProducto = false;
    private TiendaDto mTiendaDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_productos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);
        setToolbarMarginRight();

        if(getIntent().getExtras() != null){
            try{
                this.requestProducto    = getIntent().getExtras().getBoolean("requestProducto",false);
            }catch (Exception e){
                LogsUtil.log("expecc",e);
            }
        }

        changeStatusColor(R.color.colorPrimaryDark);

        aux = new EmpresaDto(null);

        noResults = findViewById(R.id.noResults);
        noNet     = findViewById(R.id.noNet);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        // The adapter starts on the still-empty aux.mContents and is rebuilt in setData on every
        // clearing load.
        mAdapterHolders = new AdapterHolders(this, aux.mContents,mEvtRecyclerView,false,true);
        mAdapterHolders.saveInstanceIsNull = true;
        mAdapterHolders.administrable = true;
        GridLayoutManager gm = new GridLayoutManager(this,1);
        gm.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(gm);
        mRecyclerView.setAdapter(mAdapterHolders);

        // The store must be parsed before requestAdd is handled, so that addProducto can pass its
        // JSON to the editor.
        if(getIntent().getExtras() != null) {
            boolean requestAdd = getIntent().getExtras().getBoolean("requestAdd", false);
            String json = getIntent().getExtras().getString("json","");
            try{
                // A missing or malformed "json" extra leaves mTiendaDto null, and requestEndPoint
                // then makes no request.
                mTiendaDto = new TiendaDto(new JSONObject(json));
            }catch (Exception e){
                LogsUtil.log("expecc",e);
            }

            // With requestAdd the editor opens at once, while this list keeps loading underneath
            // it.
            if(requestAdd){
                addProducto();
            }
        }

        // First load: page 1 with the full-screen progress bar.
        validateRequestEndpoint(true,true);

        // In selection mode products can only be picked, not added
        if(requestProducto){
            findViewById(R.id.btnAddProduct).setVisibility(View.GONE);
        }else {
            findViewById(R.id.btnAddProduct).setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Returns the chosen product as the "json" extra with RESULT_OK and closes this screen.
     */
    private void sendResult(String json){
        Intent intent = new Intent();
        intent.putExtra("json",json);
        setResult(RESULT_OK,intent);
        finish();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addProducto();
        }
    };

    /**
     * Opens the editor in mode 1 for a new product; jsonTienda is an empty string when no store
     * was parsed.
     */
    private void addProducto(){
        Intent intent = new Intent(getApplicationContext(), AdminProductoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode",1);
        bundle.putString("jsonTienda",mTiendaDto != null ? mTiendaDto.getJson():"");
        intent.putExtras(bundle);
        callIntent(intent);
    }

    /**
     * Each of the three product DTO types is matched by instanceof on the holder's wrapped object;
     * any other type is ignored.
     */
    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View views, int clickedPosition, Object objeto) {

            Object objetoClass = ((HolderDto)objeto).getmClass();

            if(objetoClass instanceof ProductoDto_old){
                ProductoDto_old mProductoDto = (ProductoDto_old)objetoClass;
                Intent intent = new Intent(getApplicationContext(), AdminProductoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("IdProducto",mProductoDto.getPro_id());
                bundle.putInt("mode",3);
                intent.putExtras(bundle);
                callIntent(intent);
            }else if(objetoClass instanceof ProductoDto){
                ProductoDto mProductoDto = (ProductoDto)objetoClass;
                Intent intent = new Intent(getApplicationContext(), AdminProductoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("IdProducto",mProductoDto.IdProducto);
                bundle.putInt("mode",3);
                intent.putExtras(bundle);
                callIntent(intent);
            }else if(objetoClass instanceof ProductoDtoOptimizado){
                ProductoDtoOptimizado productoDtoOptimizado = (ProductoDtoOptimizado)objetoClass;
                // ProductoDtoOptimizado is the only type that honours selection mode; the other
                // two always open the editor in mode 3.
                if(requestProducto) {
                    sendResult(productoDtoOptimizado.getJson());
                }else {
                    Intent intent = new Intent(getApplicationContext(), AdminProductoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("IdProducto", productoDtoOptimizado.Id);
                    bundle.putInt("mode", 3);
                    intent.putExtras(bundle);
                    callIntent(intent);
                }
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int clickedPosition, Object objeto) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean addProgress, AdapterHolders mAdapterHolder) {
            // Raised by the adapter when it asks for more rows; loads the next page without the
            // full-screen progress bar and without clearing the list.
            if (addProgress) {
                validateRequestEndpoint(false, false);
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean addProgress, RecyclerView.Adapter adapter, Object clickedChild, int position) {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int clickedPosition, Object objeto, Object objetoPadre) {

        }


    };



    @Override
    protected void onResume() {
        super.onResume();
        // REFRESH is cleared before reloading, so one change causes one reload; the home screen's
        // flag is raised so it refreshes too.
        if(REFRESH){
            A_HomeMirinoActivity.REFRESH = true;
            REFRESH = false;
            validateRequestEndpoint(true,true);
        }
    }

    /**
     * Offline, no request is made: the no-network view and a snackbar are shown, and any progress
     * already added stays in place.
     */
    private void validateRequestEndpoint(boolean showProgress,boolean clearList){
        if(isOnline()) {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if(showProgress) addProgressBar();
            requestEndPoint(clearList);
        }else{
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }
    }



    /**
     * Any earlier request is cancelled first. Without a store there is nothing to query, so the
     * progress row is cleared and the method returns.
     */
    public void requestEndPoint(boolean clearLists) {
        cancelRequest();
        if (mTiendaDto == null) {
            quitProgress(false);
            return;
        }
        // A clearing load always asks for page 1; otherwise the page comes from aux.skip, as last
        // advanced by setData.
        int page = aux.skip;
        if (clearLists){
            page = 1;
        }

        // The Object array carries clearLists first, and the callback reads it back as extras[0];
        // the store's Id is sent as a string, along with the user's IdPersona and the store's
        // IdSede.
        request(getEndpoints().getProductosAdmin(new Object[]{clearLists,page,aux.mContents},page,aux.take,""+mTiendaDto.Id,getUsuario(false).IdPersona,mTiendaDto.IdSede), mEvtConexionUtil);
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override public void onEvtConexionUtil(int responseCode, boolean error, Object sender, Object[] extras, Object response) {
            if (error) {
                quitProgress(false);
            } else {
                // extras[0] is cast to boolean as the clearLists flag that requestEndPoint put
                // first in its array.
                setData((boolean) extras[0], (ArrayList<HolderDto>) response);
            }
            removeProgressBar();
        }
    };

    /**
     * Example: a refresh returning 10 rows resets skip, advances it once, and swaps in a new
     * adapter over those rows. A later page returning 0 rows with clearLists false falls to
     * quitProgress(false), which removes the loading row.
     */
    private void setData(boolean clearLists,ArrayList<HolderDto> data){
        if (clearLists){
            aux.resetSkip();
        }

        // An empty first page is still accepted, so the list is replaced with an empty one.
        if (data != null && (data.size() > 0 || clearLists)) {
            if (data.size() > 0) aux.nextSkip();

            if (clearLists){
                aux.mContents = null;
                aux.mContents = data;
                mAdapterHolders = new AdapterHolders(this, aux.mContents,mEvtRecyclerView,false,true);
                mAdapterHolders.administrable = true;
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
            } else {
                // For a non-clearing page the existing adapter is refreshed with
                // notifyDataSetChanged.
                quitProgress(true);
            }

            removeProgressBar();
        } else {
            quitProgress(false);
        }
    }

    /**
     * notify=true redraws the existing rows; false only removes the adapter's progress row. Either
     * way saveInstanceIsNull is set to false first.
     */
    private void quitProgress(boolean notify){
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;
        if (notify) mAdapterHolders.notifyDataSetChanged();
        else mAdapterHolders.clearProgress();
    }
}
