/*
 * Binds a promotion card on top of HolderView: the superclass handles its part of setData first,
 * then this class fills the image, name and price from a PromocionDto wrapped in a HolderDto. The
 * name and price lines are set GONE when empty. Those set GONE take no space in the card. Both
 * getXml branches return the same layout.
 */
package mirino.library.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.PromocionDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderPromocion extends HolderView {
    private ImageView mImageView;
    private TextView txtTitle;
    private TextView txtDescription;

    public static int getXml(boolean vertical){
        if(vertical) {
            return R.layout.holder_promocion;
        }else{
            return R.layout.holder_promocion;
        }
    }

    public HolderPromocion(Context context, View view, EvtRecyclerViewHolder evtAuto){
        super(context, view, evtAuto);
        this.mImageView = view.findViewById(R.id.mImageView);
        this.txtTitle = view.findViewById(R.id.txtTitle);
        this.txtDescription = view.findViewById(R.id.txtDescription);
    }

    @Override
    public void setData(HolderDto dto,boolean vertical) {
        super.setData(dto,vertical);
        // HolderDto.dto must hold a PromocionDto; any other type throws ClassCastException here.
        PromocionDto mdto = (PromocionDto)dto.dto;
        // When both declared dimensions are positive, the image is requested at half size with
        // integer division: 1500x901 becomes 750x450. A zero or negative Ancho or Alto falls back
        // to 750x375.
        if(mdto.Ancho>0 && mdto.Alto>0) {
            loadImage(mImageView, mdto.Ancho / 2, mdto.Alto / 2, false, mdto.Imagen);
        }else{
            loadImage(mImageView, 750, 375, false, mdto.Imagen);
        }

        // Each branch sets visibility explicitly so a recycled card never keeps a title from a
        // previous promotion.
        if(!Utilss.isEmpty(mdto.Nombre)){
            txtTitle.setText(mdto.Nombre);
            txtTitle.setVisibility(View.VISIBLE);
        }else{
            txtTitle.setVisibility(View.GONE);
        }

        // getPrecioPesos is called twice, once for the emptiness check and once for the text.
        if(!Utilss.isEmpty(mdto.getPrecioPesos())){
            txtDescription.setText(mdto.getPrecioPesos());
            txtDescription.setVisibility(View.VISIBLE);
        }else{
            txtDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public void onButtonClick(View v, int position, Object dto) {
        super.onButtonClick(v, position, dto);
    }
}
