/*
 * Fills a chat message row with the same text and time as HolderChatMensajeMySelf, but without a
 * status line. The constructor caches the two text views, and setData runs after the parent's
 * setData, casts the row's payload to ChatMensajeDto and writes its formatted text and time.
 */
package mirino.library.Chat.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Chat.Dto.ChatMensajeDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class HolderChatMensajeOther extends HolderView {
    public static int getXml(boolean isView) {
        return isView ? R.layout.holder_chat_mensaje_other : R.layout.holder_chat_mensaje_other;
    }

    private TextView txtDescripcion;
    private TextView txtFecha;

    public HolderChatMensajeOther(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerViewHolder) {
        super(context, itemView, evtRecyclerViewHolder);

        txtDescripcion = (TextView) itemView.findViewById(R.id.txtDescripcion);
        txtFecha = (TextView) itemView.findViewById(R.id.txtFecha);
    }

    @Override
    public void setData(HolderDto holderDto, boolean isView) {
        super.setData(holderDto, isView);
        // The payload must be a ChatMensajeDto; any other type throws ClassCastException.
        ChatMensajeDto dto = (ChatMensajeDto) holderDto.dto;

        txtDescripcion.setText(dto.getDescripcionFormat());
        txtFecha.setText(dto.getHora(mContext));
    }
}
