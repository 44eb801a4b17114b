/*
 * Binds a player row showing an optional round avatar and the full name. The class declares its
 * own focus, context and listener fields, hiding those of HolderView, and overrides onClick. A
 * focus click therefore goes straight to onEvtRecyclerViewClick, without the base class's
 * try/catch, and onButtonClick is never reached.
 */
package mirino.library.Bingo.Holders;

import mirino.library.Bingo.Dto.UsuarioJuegoDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderJugadorBingo extends HolderView implements View.OnClickListener {

    public static int getXml(boolean vertical) {
        if(vertical)
            return R.layout.holder_jugador_bingo;
        else
            return R.layout.holder_jugador_bingo;
    }


    public View focus;
    private Context mContext;
    private TextView txtDomiciliarioNombre;
    private ImageView imgMensajero;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    public HolderJugadorBingo(Context context, View v, EvtRecyclerViewHolder evtRecyclerView) {
        super(context,v, evtRecyclerView);
        // This field is the one read by onClick below; the base constructor stores the same
        // listener in its own field.
        mEvtRecyclerView = evtRecyclerView;

        txtDomiciliarioNombre = (TextView)  v.findViewById(R.id.txtDomiciliarioNombre);
        imgMensajero = (ImageView)  v.findViewById(R.id.imgMensajero);
        focus = v.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

    }

    @Override
    public void setData(HolderDto holderDto, boolean vertical) {
        super.setData(holderDto,vertical);
        final UsuarioJuegoDto dto = (UsuarioJuegoDto) holderDto.dto;

        // An empty Imagen hides the avatar. Imagen must not be null, or length() throws.
        if(dto.Imagen.length()>0) {
            imgMensajero.setVisibility(View.VISIBLE);
            // The avatar is cropped to 90x90.
            loadImage(imgMensajero, 90,90,true, dto.Imagen);
        } else
            imgMensajero.setVisibility(View.GONE);

        txtDomiciliarioNombre.setText(dto.NombreCompleto);
    }

    @Override
    public void onClick(View v) {
        if (mEvtRecyclerView != null && v.getId() == R.id.itemFocus) {
            // Expects itemView's tag to be an Object[] holding the position as an Integer at index
            // 0 and the item at index 1. Any other tag throws here.
            Object[]  tagViewHolder = (Object[]) itemView.getTag();
            int recyclerPosition =  (int)tagViewHolder[0];
            Object obj = tagViewHolder[1];

            mEvtRecyclerView.onEvtRecyclerViewClick(v, recyclerPosition, obj);
        }
    }
}
