/*
 * Binds a FiltroEmpresaDto to a filter tile that shows an image, a description and a background
 * color on the itemFocus card. onClick passes taps to the recycler listener with the position and
 * item read from the view tag.
 */
package mirino.library.Buscador;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.FiltroEmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class HolderFiltroEmpresa extends HolderView implements View.OnClickListener{

    private CardView mBackgroundEmpresa;
    private ImageView mImageView;
    private TextView txtNombre;
    public CardView containerEstado;

    public static  int getXml(boolean isGrid){
        // Both branches return the same filter layout.
        if (isGrid){return R.layout.holder_filtro_empresa;}else{return R.layout.holder_filtro_empresa;}
    }

    public HolderFiltroEmpresa(Context context, View itemView, EvtRecyclerViewHolder holder){
        super(context,itemView, holder);
        mBackgroundEmpresa = (CardView) itemView.findViewById(R.id.itemFocus);
        containerEstado = (CardView) itemView.findViewById(R.id.containerEstado);
        mImageView = (ImageView) itemView.findViewById(R.id.mImageView);
        txtNombre = (TextView) itemView.findViewById(R.id.txtNombre);
    }

    @Override public void setData(HolderDto holderDto, boolean isHorizontal){
        super.setData(holderDto,isHorizontal);
        // The cast requires the HolderDto to carry a FiltroEmpresaDto.
        FiltroEmpresaDto dto = (FiltroEmpresaDto)holderDto.dto;

        // Loads the filter image at 200x200, the same size the light company tile uses.
        loadImage(mImageView,200,200,false,dto.Imagen);
        txtNombre.setText(dto.Descripcion);

        try{
            // An empty or malformed ColorFondo throws inside parseColor; the exception is logged
            // and the card keeps its current color.
            mBackgroundEmpresa.setCardBackgroundColor(Color.parseColor(dto.ColorFondo));
        }catch (Exception e){LogsUtil.log("error parseColor",e);}
    }

    @Override public void onClick(View v){
        if (mEvtRecyclerView != null){
            // Reads the Integer position from index 0 and the item from index 1 of the tag array.
            Object[]items = (Object[]) itemView.getTag();
            int position = (Integer) items[0];
            Object object = items[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v,position,object);
        }
    }
}
