/*
 * Renders one filter tab in a list of request states and reports taps to an EvtRecyclerViewHolder.
 * setInfo sets the tab's activated flag, background selector, text color and label from a
 * SolicitudFiltroDto. onClick reads the {Integer position, data} Object[] tag from the row view
 * and forwards it unchanged.
 */
package mirino.library.Holders;

import mirino.library.Dto.SolicitudFiltroDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Extends RecyclerView.ViewHolder directly instead of HolderParent, since it needs no image
 * loading.
 */
public class HolderSolicitudFiltro extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private Button tab;

    public static int getXml(){
        return R.layout.holder_solicitud_filtro;
    }

    public HolderSolicitudFiltro(Context context, View view, EvtRecyclerViewHolder listener){
        super(view);
        mContext = context;
        mEvtRecyclerView = listener;

        // The single Button fills the whole row and receives the clicks.
        tab = (Button) view.findViewById(R.id.tab);

        tab.setOnClickListener(this);
    }


    /**
     * View.setActivated exists from API level 11 on, so older platforms skip it. Selection is
     * still visible there through the text color set below.
     */
    public void setInfo(SolicitudFiltroDto item){
        if(item.isSelected){
            if (Build.VERSION.SDK_INT >= 11) {
                tab.setActivated(true);
            }
        }else{
            if (Build.VERSION.SDK_INT >= 11) {
                tab.setActivated(false);
            }
        }

        // Tab background depends on the filter's state id
        switch (item.Id){
            // -21 selects the all-states drawable, and Ids 5 and 6 share one drawable. An Id that
            // is not listed leaves the background set by the previous binding unchanged.
            case -21:
                tab.setBackgroundResource(R.drawable.selector_filtrar_todos);
                break;
            case 1:
                tab.setBackgroundResource(R.drawable.selector_filtrar_disponibles);
                break;
            case 2:
                tab.setBackgroundResource(R.drawable.selector_filtrar_pendientes);
                break;
            case 3:
                tab.setBackgroundResource(R.drawable.selector_filtrar_encamino);
                break;
            case 4:
                tab.setBackgroundResource(R.drawable.selector_filtrar_entregados);
                break;
            case 5:
                tab.setBackgroundResource(R.drawable.selector_filtrar_rechazados);
                break;
            case 6:
                tab.setBackgroundResource(R.drawable.selector_filtrar_rechazados);
                break;
            case 7:
                tab.setBackgroundResource(R.drawable.selector_filtrar_pagoonline_pendiente);
                break;
            case 8:
                tab.setBackgroundResource(R.drawable.selector_filtrar_pagoonline_invalido);
                break;
            case 17:
                tab.setBackgroundResource(R.drawable.selector_filtrar_llegue_zonadespacho);
                break;
            case 9:
                tab.setBackgroundResource(R.drawable.selector_filtrar_programados);
                break;
        }

        // Chosen on every bind, so a reused tab goes back to black text when it is deselected.
        if(item.isSelected){
            tab.setTextColor(mContext.getResources().getColor(android.R.color.white));
        }else{
            tab.setTextColor(mContext.getResources().getColor(android.R.color.black));
        }
        tab.setText(item.Descripcion);
    }

    @Override
    public void onClick(View view) {
        // Ignored without a listener. There is no getPos-style fallback here, so a missing or
        // wrongly shaped tag throws.
        if(mEvtRecyclerView!=null){
            Object tags[]=(Object[])itemView.getTag();
            int position= (Integer)tags[0];
            Object data = tags[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(view,position,data);
        }
    }
}
