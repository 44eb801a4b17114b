/*
 * Shows the server's dynamic-form records for the current user and city as a paged grid. onCreate
 * sets the adapter on aux.mContents and asks for the first page with reset. Each progress row the
 * adapter shows requests the next page. onResponseEndpoint gets the isReset flag back in params[0]
 * and hands the page to setData, which moves aux's skip and either swaps the adapter or refreshes
 * it.
 */
package mirino.library.FormularioDinamico;

import mirino.library.MirinoActivity;
import mirino.library.Dto.HolderDto;
import mirino.library.FormularioDinamico.Dto.RegistroFormularioDinamicoDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ListRegistrosFormulariosActivity extends MirinoActivity {
    private AdapterHolders mAdapterHolders;
    private RecyclerView mRecyclerView;
    private View noResults;
    private View noNet;
    /**
     * Holds paging state (skip, take) and the row list.
     */
    private RegistroFormularioDinamicoDto aux;

    @Override
    public int getIdLayout() {
        return R.layout.activity_list_registros_formularios_dinamicos;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar,R.id.toolbar_content,-1,true,true);

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        aux = new RegistroFormularioDinamicoDto(null);
        mAdapterHolders  = new AdapterHolders(this,aux.mContents,mEvtRecyclerViewHolder, true,true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager( getGridLayoutManager(mAdapterHolders) );
        mRecyclerView.setAdapter(mAdapterHolders);
        addProgressBar();
        // Request 140 with reset loads the first page.
        callEndpoint(140,true);
    }
    @Override
    public void onRecyclerViewProgress(boolean onBind, AdapterHolders adapter) {
        super.onRecyclerViewProgress(onBind, adapter);
        // Reaching the progress row loads the next page without reset.
        callEndpoint(140,false);
    }
    private void callEndpoint(int option, boolean isReset) {
        if( isOnline() ) {
            noNet.setVisibility(View.GONE);
            if( option == 140 ) {
                // An empty user id is sent when there is no user.
                String IdUsuario = (getUsuario(false)!=null) ? getUsuario(false).IdUsuario : "";
                // The Object array comes back as params, so isReset reaches onResponseEndpoint as
                // params[0].
                getResponseEndpoint(isReset, isReset,
                        getEndpoints().getRegistrosFormulariosDinamicos(new Object[]{isReset,aux.skip,aux.mContents},aux.skip, aux.take, getIdCiudad(), IdUsuario));
            }
        } else {
            // Offline: only the noNet view appears and no request is made.
            noNet.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResponseEndpoint(int requestCodeConsult, boolean isError, Object objeto, Object[] params, Object jsonArrayOrIdOrResults) {
        super.onResponseEndpoint(requestCodeConsult, isError, objeto, params, jsonArrayOrIdOrResults);
        if( !isError ){
            setData( (Boolean) params[0], (ArrayList<HolderDto>) jsonArrayOrIdOrResults,requestCodeConsult);
        } else {
            quitProgress(false);
        }
        removeProgressBar();
        quitLoader();
    }
    private void setData( boolean isReset, ArrayList<HolderDto> results, int requestCodeConsult) {
        // A reset restarts skip before this page is counted.
        if( isReset ) {
            aux.resetSkip();
        }
        // An empty page that is not a reset means the end of the list.
        if( results!=null && (results.size()>0 || isReset)) {
            // Skip advances only when the page brought rows.
            if( results.size()>0 )
                aux.nextSkip();
            // On reset, a new adapter is built over the new list.
            if( isReset ) {
                aux.mContents = null;
                aux.mContents = results;
                mAdapterHolders = new AdapterHolders(ListRegistrosFormulariosActivity.this,aux.mContents,mEvtRecyclerViewHolder,true,true);
                mRecyclerView.setAdapter( mAdapterHolders );
            } else {
                // For a following page the adapter is notified of the changed data.
                quitProgress(true);
            }
            removeProgressBar();
        } else {
            quitProgress(false);
        }
    }
    private void quitProgress(boolean notify) {
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;
        if( notify ) {
            mAdapterHolders.notifyDataSetChanged();
        } else {
            // With no new rows, only the progress row is cleared.
            mAdapterHolders.clearProgress();
        }
    }
    @Override
    public void onRecyclerViewClick(View v, int pos, Object objeto) {
        super.onRecyclerViewClick(v, pos, objeto);
    }
}
