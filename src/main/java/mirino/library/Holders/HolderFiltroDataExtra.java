/*
 * Shows a question as a dropdown row in a filter list and writes the chosen option back into the
 * question before reporting it. setInfo fills the spinner's hint and options from a PreguntaDto
 * and registers this holder as its selection listener. When the user picks an option,
 * onEvtFieldSpinnerSelection takes the HolderDto from the row's tag and updates the PreguntaDto
 * inside it. It then passes that same HolderDto to the recycler callback, so the receiver sees the
 * new answer.
 */
package mirino.library.Holders;

import mirino.library.Dto.HolderDto;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.FormularioDinamico.Views.ClsOptionFieldSpinner;
import mirino.library.FormularioDinamico.Views.old.FieldViewSpinner;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HolderFiltroDataExtra extends RecyclerView.ViewHolder implements FieldViewSpinner.EvtFieldSpinnerSelection {

    public View focus;
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private FieldViewSpinner mFieldSpinner;

    public static int getXml() {
        return R.layout.holder_filtro_dataextra;
    }

    public HolderFiltroDataExtra(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerView) {
        super(itemView);

        mContext = context;
        mEvtRecyclerView = evtRecyclerView;

        mFieldSpinner = itemView.findViewById(R.id.mFieldSpinner);
    }

    public void setInfo(PreguntaDto dto) {
        mFieldSpinner.setViewHint(dto.Descripcion);
        mFieldSpinner.setViewSourceSpinner(dto.IdOpcion, dto.getOpciones());
        // The listener is set again on each bind. Because the holder itself listens, the row's tag
        // at selection time decides which question gets updated.
        mFieldSpinner.setEvt(this);
        mFieldSpinner.quitMarginBottom();
        mFieldSpinner.setBackgroundField(0);
    }

    @Override
    public void onEvtFieldSpinnerSelection(int idForm, FieldViewSpinner fieldViewSpinner, int position, ClsOptionFieldSpinner item) {
        if(mEvtRecyclerView != null) {
            Object[] _oResult = (Object[])itemView.getTag();
            int index = (Integer) _oResult[0];
            HolderDto holderDto   = (HolderDto) _oResult[1];

            // The tag's item must be a HolderDto whose dto is a PreguntaDto. The option's id and
            // description are stored as IdOpcion and Valor before the callback runs, so the
            // receiver reads the new values.
            PreguntaDto dto = (PreguntaDto) holderDto.dto;
            dto.IdOpcion = item.id;
            dto.Valor = item.description;
            LogsUtil.log("LLLOOO", "" + item.id + "  "+ item.description);

            // The spinner, not the row, is passed as the clicked view.
            mEvtRecyclerView.onEvtRecyclerViewClick(fieldViewSpinner, index, holderDto);
        }
    }
}
