/*
 * Binds a driver record into a list row showing name, phone, plate and photo. Taps on the row, the
 * monitor button and the state button go to the list listener. The constructor finds the views
 * once and attaches itself as click listener, wiring the two buttons only when the layout has
 * them. setInfo fills the row, and its estado flag adds a labelled name and the
 * activate/deactivate button. onClick reads position and item from the item view's tag and chooses
 * a plain or child click by the tapped view's id.
 */
package mirino.library.Holders;

import mirino.library.Dto.ConductorDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class HolderConductor extends HolderParent implements View.OnClickListener{
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private Context mContext;

    private TextView txtDomiciliarioNombre;
    private TextView txtDomiciliarioCelular;
    private TextView txtDomiciliarioPlaca;
    private ImageView imgMensajero;
    private CardView btnCambiarEstado;
    private TextView txtCambiarEstado;
    public View focus;

    /**
     * vertical selects holder_conductor_vertical; otherwise holder_conductor_horizontal is used.
     */
    public static int getXml(boolean vertical) {

        if(vertical) {

            return R.layout.holder_conductor_vertical;
        }
        else {
            return R.layout.holder_conductor_horizontal;
        }
    }

    public HolderConductor(Context context, View itemView, EvtRecyclerViewHolder evt) {
        super(itemView);


        mContext = context;
        mEvtRecyclerView = evt;

        txtDomiciliarioNombre = (TextView) itemView.findViewById(R.id.txtDomiciliarioNombre);
        txtDomiciliarioCelular = (TextView) itemView.findViewById(R.id.txtDomiciliarioCelular);
        txtDomiciliarioPlaca = (TextView) itemView.findViewById(R.id.txtDomiciliarioPlaca);
        imgMensajero = (ImageView) itemView.findViewById(R.id.imgMensajero);

        btnCambiarEstado = (CardView) itemView.findViewById(R.id.btnCambiarEstado);
        txtCambiarEstado = (TextView) itemView.findViewById(R.id.txtCambiarEstado);

        // Either button may be absent from a layout, so each is wired only when found. itemFocus
        // has no such check and must exist.
        View btnMonitorear = itemView.findViewById(R.id.btnMonitorear);
        if(btnMonitorear != null)
         btnMonitorear.setOnClickListener(this);

        if(btnCambiarEstado != null)
         btnCambiarEstado.setOnClickListener(this);

        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
    }

    public void setInfo(ConductorDto dto, boolean estado) {

         // Phone and plate are shown as a localized label, ": " and the value.
         txtDomiciliarioCelular.setText(mContext.getString(R.string.celular) + ": " + dto.Celular);
         txtDomiciliarioPlaca.setText(mContext.getString(R.string.placaConductor) + ": " + dto.Placa);


        // Imagen must not be null. An empty string hides the photo with GONE; otherwise it loads
        // at 90x90.
        if(dto.Imagen.length() > 0) {
            imgMensajero.setVisibility(View.VISIBLE);
            loadImage(imgMensajero, 90, 90, dto.Imagen);
        }
        else {
            imgMensajero.setVisibility(View.GONE);
        }

        // With estado set, the layout must contain btnCambiarEstado, because it is used here
        // without a null check. Active drivers get the inactivar label and the card colour from
        // dto.getColor(5). Inactive ones get activar and dto.getColor(4).
        if(estado) {
            txtDomiciliarioNombre.setText(mContext.getString(R.string.nombre) + ": " + dto.NombreCompleto);

            if(dto.IsActivo) {
                txtCambiarEstado.setText(mContext.getResources().getText(R.string.inactivar));
                btnCambiarEstado.setCardBackgroundColor(mContext.getResources().getColor(dto.getColor(5)));
            }
            else {
                txtCambiarEstado.setText(mContext.getResources().getText(R.string.activar));
                btnCambiarEstado.setCardBackgroundColor(mContext.getResources().getColor(dto.getColor(4)));
            }
        }
        else {
            // Without estado the name is shown bare, with no label prefix.
            txtDomiciliarioNombre.setText(dto.NombreCompleto);
        }
    }

    @Override
    public void onClick(View v) {

        if(mEvtRecyclerView != null) {
            Object[] data;
            int position;
            Object dto;

            int id = v.getId();

            // Both buttons report a child click with focus passed as the parent view. A tap on
            // itemFocus reports a plain row click, and views with any other id are ignored.
            if (id == R.id.btnCambiarEstado) {

                // The tag must be an Object array with the Integer position at index 0 and the
                // item at index 1, or these casts throw.
                data = (Object[]) itemView.getTag();
                position = (Integer) data[0];
                dto = data[1];
                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, position, focus, dto);
            }
            else if (id == R.id.btnMonitorear) {

                data = (Object[]) itemView.getTag();
                position = (Integer) data[0];
                dto = data[1];
                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, position, focus, dto);
            }
            else if (id == R.id.itemFocus) {

                data = (Object[]) itemView.getTag();
                position = (Integer) data[0];
                dto = data[1];
                mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
            }
        }
    }


}
