/*
 * Binds a city item into a list row and passes taps on the row's focus view to the listener given
 * at construction. The constructor looks up the views once. setInfo then fills them from a
 * CiudadDto, and picks one of two forms depending on whether the description view is visible.
 * onClick reads the position and the item back from the item view's tag.
 */
package mirino.library.Holders;

import mirino.library.Dto.CiudadDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderCiudad extends HolderParent implements View.OnClickListener{
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private Context mContext;

    public ImageView imgCiudad;
    public View focus;
    public TextView txtTitle;
    public TextView txtDescripcion;

    public static int getXml() {
        return R.layout.holder_ciudad;
    }

    public HolderCiudad(Context context, View itemView, EvtRecyclerViewHolder evt) {
        super(itemView);


        mContext = context;
        mEvtRecyclerView = evt;

        imgCiudad = (ImageView) itemView.findViewById(R.id.imgCiudad);
        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        txtDescripcion = (TextView) itemView.findViewById(R.id.txtDescripcion);
    }

    public void setInfo(CiudadDto dto) {

        // The layout decides the form through the description view's visibility. When it is
        // visible, the name and the department go into separate views and the image view is left
        // as it is. Otherwise the full name goes into the title and the image is shown or hidden.
        if(txtDescripcion.getVisibility() == View.VISIBLE) {
            txtTitle.setText(dto.Nombre);
            txtDescripcion.setText(dto.Departamento);
        }
        else {
            txtTitle.setText(dto.getFullNombre());


            // An empty Imagen hides the image with GONE, so the row leaves no space for it.
            // Otherwise the picture is loaded through the inherited loadImage at 180x180.
            if(!Utilss.isEmpty(dto.Imagen)) {
                imgCiudad.setVisibility(View.VISIBLE);
                loadImage(imgCiudad, 180, 180, dto.Imagen);
            }
            else {
                imgCiudad.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if(mEvtRecyclerView != null) {
            // The adapter must have tagged the item view with an Object array holding the Integer
            // position at index 0 and the item at index 1; any other tag makes these casts throw.
            Object[] data = (Object[]) itemView.getTag();
            int position = (Integer) data[0];
            Object dto = data[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
        }
    }
}
