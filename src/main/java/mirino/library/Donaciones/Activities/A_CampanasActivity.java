/*
 * Shows donation campaigns in a grid and opens a donation screen for the one tapped. Each time the
 * screen resumes it shows a loader and, if online, requests the campaigns for the current city and
 * user as request 119; offline it shows the no-network view instead. A successful response
 * replaces the list and its adapter, while an error only clears the adapter's progress. Subclasses
 * supply the activity that receives the chosen campaign.
 */
package mirino.library.Donaciones.Activities;

import mirino.library.MirinoActivity;
import mirino.library.Donaciones.Dto.CampanaDto;
import mirino.library.Donaciones.Dto.DonacionDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class A_CampanasActivity extends MirinoActivity {

    /* Adapter */
    private AdapterHolders mAdapterHolders;

    /* Recycler View */
    private RecyclerView mRecyclerView;

    private View noResults;
    private View noNet;

    /**
     * Holds the list contents and a skip counter; it starts with null contents, and each
     * successful response replaces its contents.
     */
    private DonacionDto aux;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#000000");
        aux = new DonacionDto(null);
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // This first adapter only covers the time before a response; setData puts a new one in its
        // place on every refresh.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoader();
        // The request runs on every resume, so the list reloads when the user comes back from the
        // donation screen.
        callEndpoint(119);
    }

    private void callEndpoint(int codeSolicitud) {
        if(isOnline()) {
            noNet.setVisibility(View.GONE);
            switch (codeSolicitud) {
                case 119:
                    // Request 119 is the only case, so any other code does nothing beyond hiding
                    // the no-network view.
                    getResponseEndpoint(false, true, getEndpoints().getCampanas(getIdCiudad(), getUsuario(false).IdUsuario));
                    break;
            }
        }else{
            // With no connection no request is made, so the loader shown in onResume is
            // dismissed here instead of by a response.
            noNet.setVisibility(View.VISIBLE);
            quitLoader();
        }
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_campanas;
    }

    // Al pedir mas resultados se quita el progreso, esta lista no pagina
    @Override
    public void onRecyclerViewProgress(boolean isProgress, AdapterHolders mAdapterHolders) {
        super.onRecyclerViewProgress(isProgress, mAdapterHolders);
        mAdapterHolders.clearProgress();
    }

    // Respuesta de los endpoints el cual se llama a los otros metodos para ir llenando los datos
    @Override
    public void onResponseEndpoint(int codeSolicitudCancelar, boolean hasErrors, Object jsonResponse, Object[] objParams, Object objResponse){
        super.onResponseEndpoint(codeSolicitudCancelar, hasErrors, jsonResponse, objParams, objResponse);

        if(hasErrors){
            quitProgress(false);
        }else{
            // Every response is handled as a refresh, so the skip is reset and the list replaced;
            // objResponse is cast to a list of holders without a check.
            setData(true, (ArrayList<HolderDto>) objResponse, codeSolicitudCancelar);
        }
        removeProgressBar();
        quitLoader();
    }

    // Llena los datos a la lista
    private void setData(boolean refresh, ArrayList<HolderDto> dto, int codeSolicitud){
        //request done or refresh
        if(refresh){
            aux.resetSkip();
        }

        // Because refresh is true, an empty but non-null list still enters this branch and clears
        // the shown list; only a null list falls to the else branch.
        if(dto!=null && (dto.size()>0 || refresh)){
            //there are more result
            if(dto.size()>0) {
                aux.nextSkip();
            }

            if(refresh){
                aux.mContents = null;
                aux.mContents = dto;
                // A new adapter is built because the contents list is replaced. setAdapterParent
                // registers it with the base activity.
                mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
            }else{
                //request more result
                quitProgress(true);
            }
            removeProgressBar();
        }else{
            //not results
            quitProgress(false);
        }
    }

    @Override
    public void onRecyclerViewClick(View v, int position, Object obj) {
        super.onRecyclerViewClick(v,position,obj);
        HolderDto itemDto = (HolderDto)obj;
        if(itemDto.dto instanceof CampanaDto){
            CampanaDto aux = (CampanaDto) itemDto.dto;
            // The else branch's message treats any Estado other than 1 as a campaign that is not
            // open.
            if(aux.Estado == 1) {
                // Type 1 campaigns need the user to have tiendas; otherwise a toast is shown and
                // nothing is launched.
                if(aux.Tipo == 1 && !getUsuario(false).HasTiendas){
                    showToast("Para donar en esta campaña debes registrar una cocina");
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), getE_DonarCampanaActivity());
                // The campaign goes to the next screen as its JSON form under the "json" key.
                intent.putExtra("json", aux.getJson());
                callIntent(intent);
            }else{
                showToast("La campaña no se encuentra abierta");
            }
        }
    }

    // Quita el progress bar para que se pueda mostrar la lista de objetos que se estan mostrando
    private void quitProgress(boolean isRefresh){
        removeProgressBar();
        // The flag was set true at creation; it is cleared on every path through here, whether
        // refreshing or not.
        mAdapterHolders.saveInstanceIsNull = false;
        if(isRefresh){
            mAdapterHolders.notifyDataSetChanged();
        }else{
            mAdapterHolders.clearProgress();
        }
    }

    /**
     * Subclasses return the activity class that the campaign JSON is sent to on click.
     */
    public abstract Class<?> getE_DonarCampanaActivity();
}
