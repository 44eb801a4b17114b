/*
 * Fills one row of a chat list from a chat DTO. The constructor looks up the row's picture and
 * three text views once. setData runs after the parent's own setData, casts the row's payload to
 * ChatDto and writes the name, last message and time into those views. The company flag and user
 * id fixed at construction are handed to the DTO's name and image getters for every row.
 */
package mirino.library.Chat.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Chat.Dto.ChatDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderChat extends HolderView {
    /**
     * Returns the same layout whatever isView is.
     */
    public static int getXml(boolean isView) {
        return isView ? R.layout.holder_chat : R.layout.holder_chat;
    }

    private boolean isEmpresa = false;
    private String idUsuario = "";
    private ImageView imgDestinatario;
    private TextView txtNombre;
    private TextView txtUltimoMensaje;
    private TextView txtFecha;

    public HolderChat(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerViewHolder,boolean isEmpresa, String idUsuario) {
        super(context, itemView, evtRecyclerViewHolder);
        this.isEmpresa = isEmpresa;
        this.idUsuario = idUsuario;

        imgDestinatario = (ImageView) itemView.findViewById(R.id.imgDestinatario);
        txtFecha = (TextView) itemView.findViewById(R.id.txtFecha);
        txtNombre = (TextView) itemView.findViewById(R.id.txtDestinatario);
        txtUltimoMensaje = (TextView) itemView.findViewById(R.id.txtUltimoMensaje);
    }

    @Override
    public void setData(HolderDto holderDto, boolean isView) {
        super.setData(holderDto, isView);
        ChatDto dto = (ChatDto) holderDto.dto;

        String destinatarioImage = dto.getImagenChat(isEmpresa, idUsuario);

        // Both branches set visibility, so a reused row never keeps the previous chat's picture
        // state; a missing image takes the view out of the layout.
        if (!Utilss.isEmpty(destinatarioImage)) {
            imgDestinatario.setVisibility(View.VISIBLE);
            loadImage(imgDestinatario, 100, 100, false, destinatarioImage);
        } else {
            imgDestinatario.setVisibility(View.GONE);
        }

        txtNombre.setText(dto.getNombreChat(isEmpresa, idUsuario));
        txtUltimoMensaje.setText(dto.getUltimoMensaje());
        txtFecha.setText(dto.getHora(mContext));
    }
}
