/*
 * Shows one user comment in a list row: avatar, bold author name followed by the text, date, an
 * optional reply count and, for support, a button that switches the comment's active state. The
 * constructor finds the views once and registers the holder as the state button's listener.
 * setData_ fills the views from the ComentarioUsuarioDto held in a HolderDto. onButtonClick lets
 * the parent handle the tap first and then forwards it to the list listener as a child click.
 */
package mirino.library.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.ComentarioUsuarioDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderComentarioUsuarioProducto extends HolderView {


    /**
     * Both branches return holder_comentario, so the flag does not change the layout.
     */
    public static int getXml(boolean vertical) {

        if(vertical) {

            return R.layout.holder_comentario;
        }
        else {
            return R.layout.holder_comentario;
        }
    }

    private View containerRespuestas;
    private TextView txtFecha;
    private TextView txtComentario;
    private TextView txtRespuestas;
    private ImageView img;
    private View btnCambiarEstado;
    private TextView txtCambiarEstado;

    public HolderComentarioUsuarioProducto(Context context, View itemView, EvtRecyclerViewHolder evt) {
        super(context, itemView, evt);

        containerRespuestas = itemView.findViewById(R.id.containerRespuestas);
        txtFecha = (TextView) itemView.findViewById(R.id.txtFecha);
        txtComentario = (TextView) itemView.findViewById(R.id.txtComentario);
        txtRespuestas = (TextView) itemView.findViewById(R.id.txtRespuestas);
        img = (ImageView) itemView.findViewById(R.id.img);

        txtCambiarEstado = (TextView) itemView.findViewById(R.id.txtCambiarEstado);
        btnCambiarEstado = itemView.findViewById(R.id.btnCambiarEstado);
        btnCambiarEstado.setOnClickListener(this);
    }

    public void setData_(HolderDto holderDto, boolean soporte, boolean isMostrarRespuestas) {

        // holderDto.dto must be a ComentarioUsuarioDto, or the cast throws ClassCastException.
        ComentarioUsuarioDto dto = (ComentarioUsuarioDto) holderDto.dto;

        // A missing avatar hides the image view with GONE. Otherwise the avatar loads at 90x90
        // with the extra true flag passed to the inherited loadImage.
        if(!Utilss.isEmpty(dto.Imagen)) {
            img.setVisibility(View.VISIBLE);
            loadImage(img, 90, 90, true, dto.Imagen);
        }
        else {
            img.setVisibility(View.GONE);
        }



        // Html.fromHtml turns the markup into styled text, so a name N and a text T become
        // "<b>N</b> T", shown as a bold name followed by the plain comment.
        String texto = "<b>" + dto.Nombre + "</b> " + dto.Descripcion;
        txtComentario.setText(Html.fromHtml(texto));

        if(isMostrarRespuestas) {
            containerRespuestas.setVisibility(View.VISIBLE);
            // The count is joined with the localized word, e.g. 3 replies gives "3 " followed by
            // the respuestas string.
            txtRespuestas.setText(dto.CantidadRespuestas + " " + mContext.getString(R.string.respuestas));
        }
        else{
            containerRespuestas.setVisibility(View.GONE);

        }

        txtFecha.setText(dto.getFecha(mContext));


        // Only with soporte set is the state button shown. Inactive comments dim the whole row to
        // 60% opacity and offer activar; active ones set opacity back to 1 and offer desactivar.
        // Setting it back keeps a recycled row from staying dimmed.
        if(soporte) {
            if (dto.IsActivo) {
                itemView.setAlpha(1F);
                txtCambiarEstado.setText(mContext.getString(R.string.desactivar));
            } else {
                itemView.setAlpha(.6F);
                txtCambiarEstado.setText(mContext.getString(R.string.activar));
            }
            btnCambiarEstado.setVisibility(View.VISIBLE);
        }
        else {
            btnCambiarEstado.setVisibility(View.GONE);
        }
    }

    @Override
    public void onButtonClick(View v, int position, Object dto) {
        super.onButtonClick(v, position, dto);

        // The tap is reported as a child click that carries the item view and the item, so it
        // reaches a different listener method from plain row taps.
        mEvtRecyclerView.onEvtRecyclerViewChildClick(v, position, itemView, dto);
    }
}
