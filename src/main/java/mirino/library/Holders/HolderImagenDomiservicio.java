/*
 * Shows one image of a request, loaded from a URL or a local file, in one of two layouts chosen by
 * isSolicitud. The same flag must go to getXml and to the constructor. With true, the layout has
 * itemFocus, which gets the click listener; with false, it has btnEliminar instead. Taps on either
 * view are forwarded with the row's position and HolderDto, and the receiver tells them apart by
 * view id.
 */
package mirino.library.Holders;

import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ImagenSolicitudDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class HolderImagenDomiservicio extends HolderParent implements View.OnClickListener {

    public static int getXml(boolean isSolicitud) {
        if(isSolicitud){
            return R.layout.holder_solicitud_imagen;
        }

        return R.layout.holder_imagen_domiservicio_horizontal;
    }

    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    private ImageView mImageView;

    public View focus;

    public HolderImagenDomiservicio(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerView, boolean isSolicitud) {
        super(itemView);

        mContext = context;
        mEvtRecyclerView = evtRecyclerView;

        mImageView = itemView.findViewById(R.id.mImageView);
        // focus stays null when isSolicitud is false.
        if(isSolicitud){
            focus = itemView.findViewById(R.id.itemFocus);
            focus.setOnClickListener(this);
        }
        else{
            itemView.findViewById(R.id.btnEliminar).setOnClickListener(this);
        }
    }

    public void setInfo(ImagenSolicitudDto dto) {
        // Remote images are scaled to fit inside 500x350 without cropping. Local images are read
        // as a file path and center-cropped to 100x200.
        if(dto.isUrl()){
            loadImage(mImageView, 500,350, dto.Imagen);
        }
        else{
            loadImageLocal(mImageView, 100,200, dto.Imagen);
        }
    }

    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView != null) {
            Object[] _oResult = (Object[])itemView.getTag();
            int index = (Integer) _oResult[0];
            HolderDto holderDto = (HolderDto) _oResult[1];

            int idBtn = v.getId();

            if(idBtn == R.id.itemFocus) {
                mEvtRecyclerView.onEvtRecyclerViewClick(v, index, holderDto);
            }
            else if(idBtn == R.id.btnEliminar) {
                mEvtRecyclerView.onEvtRecyclerViewClick(v, index, holderDto);
            }
        }
    }
}
