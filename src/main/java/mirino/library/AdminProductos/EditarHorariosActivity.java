/*
 * Shows a company's per-day schedule in a RecyclerView and opens EditarHoraActivity to edit one
 * day's morning or afternoon range. onCreate sets up an adapter and requests the schedule with
 * code 127. The base class delivers the reply to onResponseEndpoint, and setData swaps in a new
 * adapter built from the returned holders. When the editor returns RESULT_OK, the same request
 * runs again, so the list always reflects the server rather than local edits.
 */
package mirino.library.AdminProductos;

import mirino.library.MirinoActivity;
import mirino.library.Donaciones.Dto.DonacionDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.HorarioDiaDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class EditarHorariosActivity extends MirinoActivity {

    private String idEmpresa = "";

    private View noResults,noNet;

    private AdapterHolders mAdapterHolders;
    private RecyclerView mRecyclerView;
    /**
     * aux holds the current holder list in mContents and the skip counter that setData resets and
     * advances.
     */
    private DonacionDto aux;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(),R.id.toolbar,R.id.toolbar_content,-1,true,true,"#000000");
        changeStatusColor(R.color.colorPrimaryDark);

        try {
            if (getIntent().getExtras() != null) {
                idEmpresa = getIntent().getExtras().getString("idEmpresa", "");
            }
        }catch (Exception ignored){}

        // The initial adapter is bound to aux's list before any data arrives, so the RecyclerView
        // has an adapter during the first request.
        aux = new DonacionDto(null);
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mAdapterHolders = new AdapterHolders(this,aux.mContents, mEvtRecyclerViewHolder,true,true);
        // Stays true until quitProgress sets it false on the adapter in use.
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);
        callEndpoint(127);

    }

    private void callEndpoint(int data){
        // Offline, only the no-network view is shown and no request is made; nothing here retries
        // when the connection returns.
        if(isOnline()){
            noNet.setVisibility(View.GONE);
            switch (data){
                // 127: consulta de horarios
                case 127:{
                    getResponseEndpoint(true,true,getEndpoints().getHorarios(idEmpresa));
                    break;
                }
            }
        }else{
            noNet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_editar_horarios;
    }

    @Override
    public void onRecyclerViewProgress(boolean isNext, AdapterHolders mAdapter) {
        super.onRecyclerViewProgress(isNext, mAdapter);
        // The progress row is cleared at once, so scrolling never asks for a further page.
        mAdapter.clearProgress();
    }

    @Override
    public void onResponseEndpoint(int requestCode, boolean fail, Object dto, Object[] paramsEndPoint, Object dto2) {
        super.onResponseEndpoint(requestCode, fail, dto, paramsEndPoint, dto2);
        // On failure the current list stays and only its progress row is cleared; both progress
        // indicators are removed either way.
        if(fail){
            quitProgress(false);
        }else {
            setData(true, (ArrayList<HolderDto>) dto2, requestCode);
        }
        removeProgressBar();
        quitLoader();
    }

    private void setData(boolean removeList, ArrayList<HolderDto> list, int requestCode) {
        // onResponseEndpoint always passes true, so each reply restarts the skip count and
        // replaces the whole list.
        if (removeList) {
            aux.resetSkip();
        }

        // A null list stops here. An empty list with removeList true passes, leaving the skip
        // count unchanged and an adapter with no rows.
        if (list == null || (list.size() <= 0 && !removeList)) {
            quitProgress(false);
            return;
        }

        if (list.size() > 0) {
            aux.nextSkip();
        }

        // A new adapter is built over the new list instead of notifying the old one;
        // setAdapterParent registers it with the base class.
        if (removeList) {
            aux.mContents = null;
            aux.mContents = list;
            mAdapterHolders = new AdapterHolders(this,aux.mContents, mEvtRecyclerViewHolder,true,true);
            mRecyclerView.setAdapter(mAdapterHolders);
            setAdapterParent(mAdapterHolders);

        } else {
            quitProgress(true);
        }
        removeProgressBar();
    }

    @Override
    public void onRecyclerViewClick(View view, int position, Object object) {
        super.onRecyclerViewClick(view, position, object);
    }

    @Override
    public void onRecyclerViewChildClick(View view, int position, Object object, Object object2) {
        super.onRecyclerViewChildClick(view, position, object, object2);
        // object2 is the clicked row's HolderDto, and only rows whose dto is a HorarioDiaDto open
        // the editor.
        HolderDto holder = (HolderDto) object2;
        Object dto = holder.dto;
        if (dto instanceof HorarioDiaDto) {
            HorarioDiaDto horario = (HorarioDiaDto) dto;
            Intent intent = new Intent(getApplicationContext(), EditarHoraActivity.class);
            intent.putExtra("idEmpresa", idEmpresa);
            intent.putExtra("idDia", "" + horario.IdDia);

            intent.putExtra("dia", "" + horario.getDia());

            // The clicked button picks which slot's fields are sent. Any other child view still
            // opens the editor but without tipo or times, so the editor shows its afternoon
            // wording and its pickers keep no time.
            int id = view.getId();
            if (id == R.id.btnEditarDia) {
                intent.putExtra("tipo", "HorarioDia");
                intent.putExtra("desde", "" + horario.horarioDiaDesde);
                intent.putExtra("hasta", "" + horario.horarioDiaHasta);
                intent.putExtra("ig_desde", "" + horario.ig_horarioDiaDesde);
                intent.putExtra("ig_hasta", "" + horario.ig_horarioDiaHasta);
            } else if (id == R.id.btnEditarTarde) {
                intent.putExtra("tipo", "HorarioTarde");
                intent.putExtra("desde", "" + horario.horarioTardeDesde);
                intent.putExtra("hasta", "" + horario.horarioTardeHasta);
                intent.putExtra("ig_desde", "" + horario.ig_horarioTardeDesde);
                intent.putExtra("ig_hasta", "" + horario.ig_horarioTardeHasta);
            }

            // The request code EDITAR_HORA is what onActivityResult checks before reloading.
            callIntentForResult(intent,EditarHoraActivity.EDITAR_HORA);
        }
    }

    private void quitProgress(boolean updateList) {
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;
        if (updateList) {
            mAdapterHolders.notifyDataSetChanged();
        } else {
            mAdapterHolders.clearProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling or backing out of the editor gives no RESULT_OK, so the list is not reloaded.
        if(requestCode == EditarHoraActivity.EDITAR_HORA && resultCode == RESULT_OK){
            callEndpoint(127);
        }
    }
}
