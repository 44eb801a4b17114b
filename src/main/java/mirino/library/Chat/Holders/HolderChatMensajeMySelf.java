/*
 * Fills a chat message row from a ChatMensajeDto. The constructor caches the text, time and status
 * views. setData runs after the parent's setData, casts the payload and writes the formatted text,
 * the time and an optional status line.
 */
package mirino.library.Chat.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Chat.Dto.ChatMensajeDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class HolderChatMensajeMySelf extends HolderView {
    public static int getXml(boolean isView) {
        // Same layout for either value of isView.
        return isView ? R.layout.holder_chat_mensaje_myself : R.layout.holder_chat_mensaje_myself;
    }

    private TextView txtDescripcion;
    private TextView txtFecha;
    private TextView txtEstado;

    public HolderChatMensajeMySelf(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerViewHolder) {
        super(context, itemView, evtRecyclerViewHolder);

        txtDescripcion = (TextView) itemView.findViewById(R.id.txtDescripcion);
        txtFecha = (TextView) itemView.findViewById(R.id.txtFecha);
        txtEstado = (TextView) itemView.findViewById(R.id.txtEstado);
    }

    @Override
    public void setData(HolderDto holderDto, boolean isView) {
        super.setData(holderDto, isView);
        ChatMensajeDto dto = (ChatMensajeDto) holderDto.dto;

        txtDescripcion.setText(dto.getDescripcionFormat());
        txtFecha.setText(dto.getHora(mContext));

        // Status appears only when non-empty; setting visibility in both branches keeps a reused
        // row from showing the previous message's status.
        if (!Utilss.isEmpty(dto.Estado)) {
            txtEstado.setVisibility(View.VISIBLE);
            txtEstado.setText(dto.Estado);
        } else {
            txtEstado.setVisibility(View.GONE);
        }
    }
}
