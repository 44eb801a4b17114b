/*
 * Shows one delivery offer: the driver's name, the offered amount and the driver's photo, with an
 * accept button. The constructor attaches the click listener to btnAceptar. onClick forwards that
 * tap, with the row's position and HolderDto, to the recycler callback, and the receiver can
 * recognise an acceptance by the clicked view's id.
 */
package mirino.library.Holders;

import mirino.library.Dto.HolderDto;
import mirino.library.Dto.OfertaDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderOferta extends HolderParent implements View.OnClickListener {

    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private ImageView mImageView;

    public TextView txtDomiciliarioNombre, txtDomiciliarioOferta;
    public View focus;

    public static int getXml() {
        return R.layout.holder_oferta;
    }

    public HolderOferta(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerView) {
        super(itemView);

        mContext = context;
        mEvtRecyclerView = evtRecyclerView;

        mImageView = itemView.findViewById(R.id.imgMensajero);
        txtDomiciliarioNombre = itemView.findViewById(R.id.txtDomiciliarioNombre);
        txtDomiciliarioOferta = itemView.findViewById(R.id.txtDomiciliarioOferta);

        itemView.findViewById(R.id.btnAceptar).setOnClickListener(this);
    }

    public void setInfo(OfertaDto dto) {
        txtDomiciliarioNombre.setText(dto.NombreConductor);
        txtDomiciliarioOferta.setText(dto.getOfertaPesos());
        // The photo URL goes through HolderParent into a 100x100 box and is scaled to fit inside
        // without cropping. Exceptions while starting the load are caught there.
        loadImage(mImageView, 100, 100, dto.Foto);
    }

    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView != null) {
            Object[] _oResult = (Object[])itemView.getTag();
            int position = (Integer) _oResult[0];
            // The tag's item must be a HolderDto. It is passed on whole, not unwrapped.
            HolderDto dto = (HolderDto) _oResult[1];

            int idBtn = v.getId();

            if(idBtn == R.id.itemFocus) {
                mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
            }
            else if(idBtn == R.id.btnAceptar) {
                mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
            }
        }
    }
}
