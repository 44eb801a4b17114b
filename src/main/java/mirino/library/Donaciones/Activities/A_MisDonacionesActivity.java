/*
 * Shows the current user's donations in a grid list. onCreate sets up the layout and an adapter
 * over the list held by a placeholder DonacionDto, then requests the donations endpoint.
 * onResponseEndpoint either clears the progress row on error or passes the returned holder list to
 * setData, which swaps in a new adapter. Tapping a row whose holder wraps a CampanaDto opens the
 * activity the subclass names, passing that campaign's JSON. The aux object holds both the
 * displayed list and the skip counter that setData resets and advances.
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

public abstract class A_MisDonacionesActivity extends MirinoActivity {
    private AdapterHolders mAdapterHolders;

    private RecyclerView mRecyclerView;

    private View noResults;
    private View noNet;
    /**
     * Placeholder built from null JSON; its mContents is the list the adapter shows, and its skip
     * counter is updated in setData.
     */
    private DonacionDto aux;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#000000");

        // Must exist before the adapter below is built, because the adapter reads aux.mContents.
        aux = new DonacionDto(null);

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);

        // 120: donations endpoint
        callEndpoint(120);
    }

    /**
     * Only code 120 sends a request; any other code just updates the offline view. When offline,
     * noNet is shown and nothing is requested.
     */
    private void callEndpoint(int endpoint) {
        if(isOnline()) {
            noNet.setVisibility(View.GONE);
            switch (endpoint) {
                case 120:
                    // Uses the id from getUsuario(false); the response is handled in
                    // onResponseEndpoint below.
                    getResponseEndpoint(false, true, getEndpoints().getDonaciones(getUsuario(false).IdUsuario));
                    break;
            }
        } else {
            noNet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_mis_donaciones;
    }

    @Override
    public void onRecyclerViewProgress(boolean isPreloader, AdapterHolders mAdapterHolders) {
        super.onRecyclerViewProgress(isPreloader, mAdapterHolders);
        mAdapterHolders.clearProgress();
    }

    @Override
    public void onResponseEndpoint(int accion, boolean isError, Object dto, Object[] EndpointParams, Object oParam) {
        super.onResponseEndpoint(accion, isError, dto, EndpointParams, oParam);

        if(isError) {
            quitProgress(false);
        } else {
            // Always treated as a first page, so the shown list is replaced, never appended to.
            setData(true, (ArrayList<HolderDto>) oParam, accion);
        }

        removeProgressBar();
        quitLoader();
    }

    /**
     * A first page resets the skip counter. A non-null list replaces the adapter on a first page,
     * even when it is empty. A null list, or an empty later page, only clears progress. Example: a
     * first page of 3 items resets skip, advances it once and rebuilds the adapter; a first page
     * of 0 items resets skip and rebuilds with an empty list.
     */
    private void setData(boolean isFirstPage, ArrayList<HolderDto> arrayObject, int accion) {
        if(isFirstPage) {
            aux.resetSkip();
        }

        if(arrayObject != null && (arrayObject.size() > 0 || isFirstPage)) {
            if(arrayObject.size() > 0) {
                aux.nextSkip();
            }

            if(isFirstPage) {
                aux.mContents = null;
                aux.mContents = arrayObject;
                // A new adapter is built because the old one was created over the previous list
                // object, not the one just assigned.
                mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
            } else {
                quitProgress(true);
            }

            removeProgressBar();
        } else {
            quitProgress(false);
        }
    }

    @Override
    public void onRecyclerViewClick(View view, int position, Object sectionItem) {
        super.onRecyclerViewClick(view, position, sectionItem);

        // The item is cast to HolderDto without a check; holders whose dto is not a CampanaDto are
        // ignored.
        HolderDto mHild = (HolderDto) sectionItem;
        if(mHild.dto instanceof CampanaDto) {
            CampanaDto mCampana = (CampanaDto) mHild.dto;
            Intent mI = new Intent(getApplicationContext(), getE_DonarCampanaActivity());
            // The campaign travels as its JSON string under "json" so the target activity can
            // rebuild it.
            mI.putExtra("json", mCampana.getJson());
            callIntent(mI);
        }
    }

    /**
     * With true, the whole data set is redrawn; with false, only the adapter's progress row is
     * removed. Either way, saveInstanceIsNull is set to false.
     */
    private void quitProgress(boolean addOrUpdate) {
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;
        if(addOrUpdate)
            mAdapterHolders.notifyDataSetChanged();
        else
            mAdapterHolders.clearProgress();
    }

    /**
     * Subclasses supply the activity that is opened for a tapped campaign.
     */
    public abstract Class<?> getE_DonarCampanaActivity();
}
