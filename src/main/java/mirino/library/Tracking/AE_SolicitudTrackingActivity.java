/*
 * Shows the tracking history of one request as a list. onCreate builds an empty adapter over
 * aux.mContents, shows a progress bar and calls endpoint 141 with the request id from the intent
 * and the current user id. The refresh button repeats that same call. The reply comes back through
 * onResponseEndpoint: an error only clears progress, while a success goes to setData, which swaps
 * in the new list. Progress is removed after every reply.
 */
package mirino.library.Tracking;

import mirino.library.MirinoActivity;
import mirino.library.Dto.HolderDto;
import mirino.library.FormularioDinamico.Dto.RegistroFormularioDinamicoDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AE_SolicitudTrackingActivity extends MirinoActivity
{
    /**
     * Holds the displayed list in mContents and the paging skip counter that setData resets and
     * advances.
     */
    private RegistroFormularioDinamicoDto aux;
    private View noResults, noNet;
    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    /**
     * Stays null when the intent has no extras, and becomes an empty string when the extras lack
     * the key.
     */
    private String idSolicitud;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int id_Toolbar = R.id.toolbar;
        int id_ContentToolbar = R.id.toolbar_content;

        initMirinoActivty(id_Toolbar, id_ContentToolbar, -1, false, false);
        changeStatusColor(R.color.toolbar_trackring);

        if(getIntent().getExtras()!=null) idSolicitud = getIntent().getExtras().getString("idSolicitud","");
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        aux = new RegistroFormularioDinamicoDto(null);
        // The adapter is bound to the list object aux.mContents holds at this moment, so replacing
        // that list later also requires a new adapter.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder,true, true);
        // Starts true; quitProgress sets it back to false once a reply has been handled.
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);
        findViewById(R.id.btnBackFinish).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        findViewById(R.id.btnActualizar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                addProgressBar();
                // A refresh always passes true, so the reply replaces the whole list instead of
                // appending to it.
                callEndpoint(141,true);
            }
        });

        addProgressBar();
        callEndpoint(141,true);
    }

    @Override
    public int getIdLayout()
    {
        return R.layout.activity_solicitud_tracking;
    }

    @Override
    public void onRecyclerViewProgress(boolean isFooter, AdapterHolders mAdapterHolders)
    {
        super.onRecyclerViewProgress(isFooter, mAdapterHolders);
        mAdapterHolders.clearProgress();
    }

    private void callEndpoint(int endPoint, boolean clearAdapter)
    {
        // When offline, no request is sent: the no-network view is shown and the progress bar is
        // removed.
        if(isOnline())
        {
            noNet.setVisibility(View.GONE);
            // 141: consulta del seguimiento de la solicitud
            if (endPoint == 141)
            {
                // Falls back to an empty user id when there is no logged-in user.
                String idUsuario = getUsuario(false)!=null ? getUsuario(false).IdUsuario : "";
                // The first array element is the clear flag that onResponseEndpoint later reads
                // back as map[0].
                getResponseEndpoint(clearAdapter, clearAdapter, getEndpoints().getSolicitudTracking(new Object[]{clearAdapter, 1, aux.mContents},idSolicitud,idUsuario));
            }

        }else {
            noNet.setVisibility(View.VISIBLE);
            removeProgressBar();
        }
    }

    @Override
    public void onResponseEndpoint(int endPoint, boolean isError, Object errorCar, Object[] map, Object body)
    {
        super.onResponseEndpoint(endPoint, isError, errorCar, map, body);

        // An error only clears the adapter's progress row and leaves the current items in place.
        if(isError) quitProgress(false);
        else setData((Boolean)map[0], (ArrayList<HolderDto>) body,endPoint);

        removeProgressBar();
        quitLoader();
    }

    private void setData(boolean isClear, ArrayList<HolderDto> aux, int endPoint)
    {
        // Paging restarts before any other check, so a clearing reply resets the skip counter even
        // when its list is null.
        if(isClear) this.aux.resetSkip();

        // A reply is used when the list is non-null and either has items or is a clearing reply.
        // For example, a clearing reply with zero items replaces the list with an empty one, while
        // a non-clearing reply with zero items goes to quitProgress(false).
        if ((aux != null) && ((aux.size() > 0) || isClear))
        {
            // The skip counter advances only when items actually arrived.
            if(aux.size()>0) this.aux.nextSkip();

            if(isClear)
            {
                this.aux.mContents = null;
                this.aux.mContents = aux;
                // A new adapter is needed because mContents now points to a different list object
                // from the one the old adapter holds.
                mAdapterHolders = new AdapterHolders(this, this.aux.mContents, mEvtRecyclerViewHolder,true, true);
                mRecyclerView.setAdapter(mAdapterHolders);

            }else quitProgress(true);

            removeProgressBar();

        }else quitProgress(false);
    }

    private void quitProgress(boolean isSetData)
    {
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;
        // An appending reply redraws the rows. The other paths only drop the progress row.
        if(isSetData) mAdapterHolders.notifyDataSetChanged();
        else mAdapterHolders.clearProgress();
    }

    @Override
    public void onRecyclerViewClick(View view, int positionView, Object mObject)
    {
        super.onRecyclerViewClick(view, positionView, mObject);
    }
}
