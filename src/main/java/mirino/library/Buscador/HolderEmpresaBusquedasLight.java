/*
 * Binds an EmpresaBusquedasDtoLight to a compact company tile. The tile shows a 200x200 logo, the
 * name, the rating, a state badge and a card background, but no location, delivery time or
 * discount. The card is the view with id itemFocus, so both the closed-state fading and the
 * FondoLogo color apply to that one view. Clicks are forwarded with the position and item taken
 * from the view tag.
 */
package mirino.library.Buscador;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class HolderEmpresaBusquedasLight extends HolderView implements View.OnClickListener{

    private CardView mBackgroundEmpresa;
    private ImageView mImageView;
    private TextView txtPuntuacion;
    private TextView txtNombre;
    public CardView containerEstado;
    private TextView txtEstado;
    View containterPuntuacion;

    public static  int getXml(boolean isGrid){
        // Both branches return the same light layout.
        if (isGrid){return R.layout.holder_empresa_busquedas_light;}else{return R.layout.holder_empresa_busquedas_light;}
    }

    public HolderEmpresaBusquedasLight(Context context, View itemView, EvtRecyclerViewHolder holder){
        super(context,itemView, holder);
        containterPuntuacion = itemView.findViewById(R.id.containterPuntuacion);
        txtEstado = (TextView)itemView.findViewById(R.id.txtEstado);
        mBackgroundEmpresa = (CardView) itemView.findViewById(R.id.itemFocus);
        containerEstado = (CardView) itemView.findViewById(R.id.containerEstado);
        mImageView = (ImageView) itemView.findViewById(R.id.mImageView);
        txtNombre = (TextView) itemView.findViewById(R.id.txtNombre);
        txtPuntuacion = (TextView) itemView.findViewById(R.id.txtPuntuacion);
    }

    @Override public void setData(HolderDto holderDto, boolean isHorizontal){
        super.setData(holderDto,isHorizontal);
        // The cast requires the HolderDto to carry the light dto, not EmpresaBusquedasDto.
        EmpresaBusquedasDtoLight dto = (EmpresaBusquedasDtoLight)holderDto.dto;

        loadImage(mImageView,200,200,false,dto.Logo);

        // Uses the constant from EmpresaBusquedasDto because the light dto declares none; any
        // state other than open fades the card to AlfaCerrado.
        if (dto.Estado == EmpresaBusquedasDto.ESTADO_ABIERTO) {
            mBackgroundEmpresa.setAlpha(1f);
        } else {
            mBackgroundEmpresa.setAlpha(dto.AlfaCerrado);
        }

        // The rating container is hidden when the rating is zero or negative, although the number
        // is still written below.
        if (dto.Calificacion > 0) {
            containterPuntuacion.setVisibility(View.VISIBLE);
        } else {
            containterPuntuacion.setVisibility(View.GONE);
        }

        txtNombre.setText(dto.Nombre);
        txtPuntuacion.setText("" + dto.Calificacion);

        if (!Utilss.isEmpty(dto.TextoEstado)){
            txtEstado.setVisibility(View.VISIBLE);
            txtEstado.setText(dto.TextoEstado);
            // Both colors share one try block, so a bad ColorEstado also leaves the text color
            // unset.
            try{
                containerEstado.setCardBackgroundColor(Color.parseColor(dto.ColorEstado));
                txtEstado.setTextColor(Color.parseColor(dto.ColorTextoEstado));
            }catch (Exception e){LogsUtil.log("error parseColor",e);}
        }else{
            txtEstado.setVisibility(View.GONE);
        }

        try{
            // Runs after the alpha is set; a color that fails to parse leaves the card's previous
            // background in place.
            mBackgroundEmpresa.setCardBackgroundColor(Color.parseColor(dto.FondoLogo));
        }catch (Exception e){LogsUtil.log("error parseColor",e);}
    }

    @Override public void onClick(View v){
        if (mEvtRecyclerView != null){
            // Same tag layout as the other holders: the Integer position at index 0 and the item
            // at index 1.
            Object[]items = (Object[]) itemView.getTag();
            int position = (Integer) items[0];
            Object object = items[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v,position,object);
        }
    }
}
