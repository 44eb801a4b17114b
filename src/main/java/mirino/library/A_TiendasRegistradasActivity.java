/*
 * Shows the stores registered to the current user in a grid and opens editing screens for each
 * one. onCreate builds an empty adapter, then asks the endpoint for the stores. onResponseEndpoint
 * hands the result to setData, which rebuilds the adapter and advances the skip counter held in
 * aux. When started with requestProducto, tapping a store starts a product pick for result, and
 * the chosen product's json is passed back to this screen's caller. The static REFRESH flag makes
 * onResume fetch the list again.
 */
package mirino.library;

import mirino.library.AdminProductos.AE_EditarLogosActivity;
import mirino.library.AdminProductos.AdminProductosActivity;
import mirino.library.AdminProductos.EditarHorariosActivity;
import mirino.library.Donaciones.Activities.AE_EditarCocinaActivity;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.TiendaDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Utils.LogsUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class A_TiendasRegistradasActivity extends MirinoActivity {

    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    /**
     * Holds the list shown by the adapter and the skip counter used between requests; it starts
     * with no JSON, so its list begins as whatever EmpresaDto builds from null.
     */
    private EmpresaDto aux;
    private View noResults;
    private View noNet;
    /**
     * Shared by every instance. Another screen can set it so the list is fetched again the next
     * time this one resumes; onResume clears it before fetching, so each set causes one reload.
     */
    public static boolean REFRESH;
    /**
     * True when a caller wants a product picked rather than stores edited; it turns off admin mode
     * in the adapter and makes store clicks return a result.
     */
    private boolean requestProducto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiendas_registradas);
        initToolbar(true,true);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Tiendas");
        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);
        changeIconToolbar((Toolbar) findViewById(R.id.toolbar),android.R.color.white);

        //INTENT
        if(getIntent().getExtras()!=null){
            try
            {
                Bundle bundle = getIntent().getExtras();
                // A missing or unreadable extra leaves the default false, so the screen falls back
                // to admin mode.
                requestProducto=bundle.getBoolean("requestProducto",false);
            }catch (Exception e){
                LogsUtil.log("expecc",e);
            }

        }

        aux = new EmpresaDto(null);
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);

        changeStatusColor(R.color.color_hola_dark);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        // Starts bound to aux's list so the grid exists before the response arrives; setData later
        // replaces this adapter.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mAdapterHolders.isAdmin = !requestProducto;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);

        //CONEXIÓN A ENDPOINT
        getResponseEndpoint(false, true, getEndpoints().getTiendasRegistradas(getUsuario(false).IdUsuario));
    }

    @Override
    protected void onResume() {
        super.onResume();

        //REFRESH
        if(REFRESH){
            REFRESH=false;
            //CONEXIÓN A ENDPOINT
            getResponseEndpoint(false, true, getEndpoints().getTiendasRegistradas(getUsuario(false).IdUsuario));
        }
    }

    //region ENDPOINT.
    @Override
    public void onResponseEndpoint(int endPoint, boolean error, Object jsonData, Object[] params, Object object) {
        super.onResponseEndpoint(endPoint, error, jsonData, params, object);
        //ERROR
        if(error){
            quitProgress(false);
        }
        else{
            // The true flag makes setData treat the response as a fresh first page: it resets the
            // skip and replaces the adapter instead of appending.
            setData(true, (ArrayList<HolderDto>) object,endPoint);
        }
        removeProgressBar();
        quitLoader();
    }
    //endregion

    //region RECYCLERVIEW.
    @Override
    public void onRecyclerViewProgress(boolean isLoading, final AdapterHolders adapterHolders) {
        super.onRecyclerViewProgress(isLoading, adapterHolders);
        // No further page is requested here; clearing the progress row ends any load-more attempt.
        adapterHolders.clearProgress();
    }
    //endregion

    private void setData(boolean error, ArrayList<HolderDto> mContents, int endPoint) {

        //RESET
        if (error) {aux.resetSkip();}
        //SI NO HAY CONTENIDO
        if (mContents == null || (mContents.size() <= 0 && !error)) {
            quitProgress(false);
            return;
        }
        //NEXT SKIP
        if (mContents.size() > 0) {aux.nextSkip();}
        //INIT ADAPTER
        if (error) {
            aux.mContents = null;
            aux.mContents = mContents;
            // A new adapter does not keep the earlier isAdmin value, so it is set again on the
            // next line before binding.
            mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
            mAdapterHolders.isAdmin = !requestProducto;
            mRecyclerView.setAdapter(mAdapterHolders);
            setAdapterParent(mAdapterHolders);
        }
        //ADD
        else {quitProgress(true);}
        removeProgressBar();
    }

    @Override
    public void onRecyclerViewChildClick(View v, int position, Object object,  Object objetoClass) {
        super.onRecyclerViewChildClick(v, position, object,  objetoClass);
        // Each button id opens a different editor. The store is passed as its JSON, or only as its
        // ids when the target screen needs just those.
        Object data = ((HolderDto) objetoClass).dto;
        //TIENDA REGISTRADA
        if (data instanceof TiendaDto) {
            TiendaDto aux = (TiendaDto) data;
            int id = v.getId();
            //EDITAR LOGOS
            if (id == R.id.btnEditarLogos) {
                Intent intent = new Intent(getApplicationContext(), AE_EditarLogosActivity.class);
                intent.putExtra("json", aux.getJson());
                callIntent(intent);
            }
            //EDITAR
            else if (id == R.id.btnEditar) {
                Intent intent = new Intent(getApplicationContext(), AE_EditarCocinaActivity.class);
                intent.putExtra("json", aux.getJson());
                callIntent(intent);
            }
            //EDITAR HORARIOS
            else if (id == R.id.btnEditarHorarios) {
                Intent intent = new Intent(getApplicationContext(), EditarHorariosActivity.class);
                intent.putExtra("idEmpresa", aux.Id+"");
                callIntent(intent);
            }
            //ZONAS DESPACHO
            else if (id == R.id.btnZona) {
                // Subclasses may return null to leave the delivery-zone button without an action.
                if(getE_SolicitudesZonaDespachoActivity()!=null)
                {
                    Intent intent = new Intent(getApplicationContext(), getE_SolicitudesZonaDespachoActivity());
                    intent.putExtra("idEmpresa", aux.Id+"");
                    intent.putExtra("idSede", aux.IdSede+"");
                    callIntent(intent);
                }
            }
        }
    }

    @Override
    public void onRecyclerViewClick(View v, int position,  Object objetoClass) {
        super.onRecyclerViewClick(v, position,  objetoClass);
        Object data = ((HolderDto) objetoClass).dto;
        if (data instanceof TiendaDto) {

            TiendaDto aux = (TiendaDto) data;

            Intent intent = new Intent(getApplicationContext(), AdminProductosActivity.class);
            intent.putExtra("json", aux.getJson());
            if(requestProducto)
            {
                intent.putExtra("requestProducto", requestProducto);
                // The result comes back in onActivityResult under the same request code.
                callIntentForResult(intent,27922);
            }
            else
            {
                callIntent(intent);
            }
        }
    }

    private void quitProgress(boolean isEmpty) {
        removeProgressBar();
        // Once data or an error has arrived, the adapter no longer counts as a fresh screen with
        // no saved state.
        mAdapterHolders.saveInstanceIsNull = false;
        if (isEmpty) {mAdapterHolders.notifyDataSetChanged();}
        else {mAdapterHolders.clearProgress();}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 27922:
                // Any result other than OK closes this screen too, so a cancelled pick also leaves
                // this step of the chain.
                if (resultCode == RESULT_OK) {sendResult(data.getStringExtra("json"));}
                else {finish();}
                break;
        }
    }

    /**
     * Passes the picked product's JSON back to whoever started this screen, then closes it.
     */
    private void sendResult(String json){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("json",json);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    public abstract Class<?> getE_SolicitudesZonaDespachoActivity();
}
