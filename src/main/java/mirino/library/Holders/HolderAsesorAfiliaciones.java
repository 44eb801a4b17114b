/*
 * Shows one advisor row and forwards its clicks. setInfo writes the advisor's full name, phone,
 * Cargo and Afiliaciones count into the text views and shows the photo when there is one. onClick
 * reads the position and item from the row's tag and hands them to the EvtRecyclerViewHolder
 * listener.
 */
package mirino.library.Holders;

import mirino.library.Dto.AsesorDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderAsesorAfiliaciones extends HolderParent implements View.OnClickListener {
    private Context mContext;

    private TextView txtDomiciliarioNombre, txtDomiciliarioCelular, txtDomiciliarioPlaca, txtCantidad;
    private ImageView imgMensajero;

    public View focus;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    public static int getXml(boolean isTablet){
        return isTablet ? R.layout.holder_asesor : R.layout.holder_asesor;
    }

    public HolderAsesorAfiliaciones(Context context, View v, EvtRecyclerViewHolder eventHolder) {
        super(v);
        mContext=context;
        mEvtRecyclerView=eventHolder;

        txtDomiciliarioNombre=(TextView)v.findViewById(R.id.txtDomiciliarioNombre);
        txtDomiciliarioCelular=(TextView)v.findViewById(R.id.txtDomiciliarioCelular);
        txtDomiciliarioPlaca=(TextView)v.findViewById(R.id.txtDomiciliarioPlaca);
        txtCantidad=(TextView)v.findViewById(R.id.txtCantidad);
        imgMensajero=(ImageView)v.findViewById(R.id.imgMensajero);

        // btnMonitorear exists only in some layouts, so it is wired only when found. itemFocus is
        // required: a layout without it fails here with a NullPointerException.
        View btnMonitorear=(View)v.findViewById(R.id.btnMonitorear);
        if(btnMonitorear!=null)
            btnMonitorear.setOnClickListener(this);

        focus=v.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
    }

    public void setInfo(AsesorDto asesorDto, boolean isOption){
        txtDomiciliarioNombre.setText(asesorDto.NombreCompleto);
        // String concatenation makes text from any field type and never passes an int to
        // setText(int), which expects a resource id.
        txtDomiciliarioCelular.setText(asesorDto.Celular+"");
        txtDomiciliarioPlaca.setText(asesorDto.Cargo+"");
        txtCantidad.setText(asesorDto.Afiliaciones+"");
        // An empty image leaves the photo INVISIBLE rather than GONE, so the row keeps its space.
        // Imagen must not be null.
        if(asesorDto.Imagen.length()>0){
            imgMensajero.setVisibility(View.VISIBLE);
            loadImage(imgMensajero, 90, 90, asesorDto.Imagen);
        }else{
            imgMensajero.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // With no listener, clicks are dropped. The tag must be an Object[] with the position as
        // an Integer at index 0 and the item at index 1. Button clicks go to
        // onEvtRecyclerViewChildClick together with the focus view; the row click goes to
        // onEvtRecyclerViewClick.
        if(mEvtRecyclerView!=null) {
            int id = v.getId();
            if (id == R.id.btnCambiarEstado) {
                Object arrayCC[] = (Object[])(Object[])itemView.getTag();
                int posCC=(int)arrayCC[0];
                Object objCC = arrayCC[1];
                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, posCC, focus, objCC);
            } else if (id == R.id.btnMonitorear) {
                Object arrayCC2[] = (Object[])(Object[])itemView.getTag();
                int posCC2=(int)arrayCC2[0];
                Object objCC2 = arrayCC2[1];
                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, posCC2, focus, objCC2);
            } else if (id == R.id.itemFocus) {
                Object arrayC[] = (Object[])(Object[])itemView.getTag();
                int posC=(int)arrayC[0];
                Object objC = arrayC[1];
                mEvtRecyclerView.onEvtRecyclerViewClick(v, posC, objC);
            }
        }
    }

}
