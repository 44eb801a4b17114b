/*
 * Shows one day of a schedule: the day name, its total hours or a fixed empty message, and an edit
 * area that only administrators see. Taps on the row and on the two edit buttons all reach
 * onClick, which reads the position and item from the row's tag and tells them apart by view id. A
 * row tap goes to the plain click callback. Each edit button goes to the child-click callback with
 * the whole row as the parent view.
 */
package mirino.library.Holders;

import mirino.library.Dto.HorarioDiaDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HolderHorario extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View focus;
    public TextView txtTitle, txtDescripcion;
    public View btnEditarDia, btnEditarTarde;
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;
    public View containerAdmin;

    public static int getXml() {
        return R.layout.holder_horario;
    }

    public HolderHorario(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerView) {
        super(itemView);

        mContext = context;
        mEvtRecyclerView = evtRecyclerView;

        btnEditarDia = itemView.findViewById(R.id.btnEditarDia);
        btnEditarTarde = itemView.findViewById(R.id.btnEditarTarde);
        containerAdmin = itemView.findViewById(R.id.containerAdmin);

        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        btnEditarDia.setOnClickListener(this);
        btnEditarTarde.setOnClickListener(this);

        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtDescripcion = itemView.findViewById(R.id.txtDescripcion);
    }

    public void setInfo(HorarioDiaDto dto) {
        // Joining with an empty string turns whatever getDia and getTotalHorario return into text
        // before it is shown.
        txtTitle.setText(""+dto.getDia());
        if(dto.isNotEmpty()){
            txtDescripcion.setText(""+dto.getTotalHorario());
        }
        else{
            txtDescripcion.setText("No hay horario");
        }

        // GONE takes the admin buttons out of the layout, so rows for non-admins shrink to the
        // title and description.
        if(dto.IsAdmin){
            containerAdmin.setVisibility(View.VISIBLE);
        }
        else{
            containerAdmin.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (mEvtRecyclerView != null) {
            Object[] _oResult = (Object[]) itemView.getTag();
            int position = (Integer) _oResult[0];
            Object dto = _oResult[1];

            int idBtn = v.getId();

            if (idBtn == R.id.itemFocus) {
                mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
            } else if (idBtn == R.id.btnEditarDia) {
                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, position, itemView, dto);
            } else if (idBtn == R.id.btnEditarTarde) {
                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, position, itemView, dto);
            }
        }
    }
}
