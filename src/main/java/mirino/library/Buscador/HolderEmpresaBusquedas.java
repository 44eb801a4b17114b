/*
 * Binds an EmpresaBusquedasDto to a search-result row. The constructor looks up the child views
 * once, setData fills them on each bind, and onClick forwards taps to the recycler listener.
 * Optional parts (state badge, rating, delivery time, discount) are either shown or set to GONE
 * for every item, so a recycled row does not keep a badge from an earlier company. Color strings
 * go through Color.parseColor, and any parse failure is logged rather than thrown.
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

public class HolderEmpresaBusquedas extends HolderView implements View.OnClickListener{

    public View containterPuntuacion;
    public CardView containerEstado;
    public CardView containerDescuento;
    private TextView txtPuntuacion;
    private TextView txtDescuento;
    public CardView mBackgroundEmpresa;
    private TextView txtEstado;
    private ImageView mImageView;
    private TextView txtNombre;
    private TextView txtUbicacion;
    private TextView txtTiempoEntrega;
    public View focus;

    /**
     * Both branches return the same layout, so isGrid does not change which row is inflated.
     */
    public static  int getXml(boolean isGrid){
        if (isGrid){return R.layout.holder_empresa_busquedas;}else{return R.layout.holder_empresa_busquedas;}
    }

    public HolderEmpresaBusquedas(Context context, View itemView, EvtRecyclerViewHolder holder){
        super(context,itemView, holder);
        containterPuntuacion = itemView.findViewById(R.id.containterPuntuacion);
        containerDescuento = (CardView) itemView.findViewById(R.id.containerDescuento);
        containerEstado = (CardView) itemView.findViewById(R.id.containerEstado);

        txtEstado = (TextView)itemView.findViewById(R.id.txtEstado);
        txtDescuento = (TextView) itemView.findViewById(R.id.txtDescuento);
        txtPuntuacion = (TextView) itemView.findViewById(R.id.txtPuntuacion);
        txtTiempoEntrega = (TextView) itemView.findViewById(R.id.txtTiempoEntrega);
        txtNombre = (TextView) itemView.findViewById(R.id.txtNombre);
        txtUbicacion = (TextView) itemView.findViewById(R.id.txtUbicacion);
        mBackgroundEmpresa = (CardView) itemView.findViewById(R.id.mBackgroundEmpresa);
        mImageView = (ImageView) itemView.findViewById(R.id.mImageView);
    }

    @Override public void setData(HolderDto holderDto, boolean isHorizontal){
        super.setData(holderDto,isHorizontal);
        // The cast requires the HolderDto to carry an EmpresaBusquedasDto; any other dto type
        // throws a ClassCastException here.
        EmpresaBusquedasDto dto = (EmpresaBusquedasDto)holderDto.dto;

        loadImage(mImageView,400,400,false,dto.Logo);

        if (!Utilss.isEmpty(dto.TextoEstado)){
            txtEstado.setVisibility(View.VISIBLE);
            txtEstado.setText(dto.TextoEstado);
            // Both colors share one try block. If ColorEstado fails to parse, the text color is
            // not set either, and both keep their current values.
            try{
                containerEstado.setCardBackgroundColor(Color.parseColor(dto.ColorEstado));
                txtEstado.setTextColor(Color.parseColor(dto.ColorTextoEstado));
            }catch (Exception e){LogsUtil.log("error parseColor",e);}
        }else{
            txtEstado.setVisibility(View.GONE);
        }

        txtNombre.setText(dto.Nombre);
        txtUbicacion.setText(dto.Ubicacion);

        // The rating block is hidden for zero or negative ratings. The text is still written, so
        // 4.5 becomes "4.5".
        if (dto.Calificacion > 0) {
            containterPuntuacion.setVisibility(View.VISIBLE);
        } else {
            containterPuntuacion.setVisibility(View.GONE);
        }
        txtPuntuacion.setText("" + dto.Calificacion);
        // Open companies are drawn at full opacity. Every other Estado value, including closed and
        // coming soon, uses AlfaCerrado, for example 0.2.
        if (dto.Estado == EmpresaBusquedasDto.ESTADO_ABIERTO) {
            mBackgroundEmpresa.setAlpha(1f);
        } else {
            mBackgroundEmpresa.setAlpha(dto.AlfaCerrado);
        }
        if (!Utilss.isEmpty(dto.TiempoEntrega)) {
            txtTiempoEntrega.setVisibility(View.VISIBLE);
            // The prefix separates the delivery time from the preceding text, so "30 min" is shown
            // as " · 30 min".
            txtTiempoEntrega.setText(" · " + dto.TiempoEntrega);
        } else {
            txtTiempoEntrega.setVisibility(View.GONE);
        }

        if (!Utilss.isEmpty(dto.Descuento)){
            containerDescuento.setVisibility(View.VISIBLE);
            // The discount background is a gradient from ColorDescuentoIn to ColorDescuentoFin,
            // built by the base-class helper.
            setBackgroundGradient(txtDescuento,dto.ColorDescuentoIn,dto.ColorDescuentoFin,true);
            txtDescuento.setText(dto.Descuento);
        }else{
            containerDescuento.setVisibility(View.GONE);
        }


        try{
            // An empty or malformed FondoLogo makes parseColor throw; the card then keeps the
            // background it already had.
            mBackgroundEmpresa.setCardBackgroundColor(Color.parseColor(dto.FondoLogo));
        }catch (Exception e){LogsUtil.log("error parseColor",e);}
    }

    @Override public void onClick(View v){
        if (mEvtRecyclerView != null){
            // Expects the item view's tag to be an Object[] holding the Integer adapter position
            // at index 0 and the bound item at index 1; any other shape throws a
            // ClassCastException.
            Object[]items = (Object[]) itemView.getTag();
            int position = (Integer) items[0];
            Object object = items[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v,position,object);
        }
    }
}
