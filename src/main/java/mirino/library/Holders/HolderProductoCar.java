/*
 * Binds one cart line: name, unit price, quantity, total, image and, for products whose
 * TipoCantidad is not 0, a spinner for choosing an attribute. setInfo handles ProductoDto_old and
 * setInfoNew handles ProductoDto. Each row's tag holds {position, HolderDto}, and the dto inside
 * the HolderDto is one of those two types. The click and spinner handlers change that dto in place
 * (count, selected attribute), redraw the count and total through updateTotalCount or
 * updateTotalCountNew, and then notify the EvtRecyclerViewHolder. The spinner's own tag marks a
 * selection made by code, so the first callback after initSpinner is not forwarded.
 */
package mirino.library.Holders;

import mirino.library.MirinoActivity;
import mirino.library.Dto.AtributoDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDto;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;
import mirino.library.Views.Spinner.CustomAdapterTexts;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderProductoCar extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static int getXml(){
        return R.layout.holder_producto_car;
    }

    /**
     * Shows the chosen attribute's Descripcion; written by the spinner listener.
     */
    private EditText txtPeso;
    private View containerPeso;
    /**
     * Built per binding in initSpinner from the product's mAtributos.
     */
    private Spinner mSpinner;
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private ImageView mImageView;
    public View containerCantidadesPeso;
    public View focus;
    public View containerPrecios;
    public TextView txtNombre;
    public TextView txtTotal;
    public TextView txtPrecio;
    public View containerPrecioUnitario;
    public TextView txtLogSelecciones;
    public TextView txtCount;

    /**
     * The index i is used directly on mAtributos, which matches the spinner rows because
     * initSpinner builds the adapter from that same list. Each selection writes the attribute text
     * and id into the dto and then recomputes the displayed total.
     */
    private final AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Object[] tmp = (Object[]) itemView.getTag();
            int position = (int)tmp[0];
            HolderDto objectDtoAux = (HolderDto)tmp[1];

            Object dtoTemp = objectDtoAux.dto;

            if(dtoTemp instanceof ProductoDto){
                ProductoDto productoDto = (ProductoDto)dtoTemp;
                AtributoDto attribute = (AtributoDto)productoDto.mAtributos.get(i).getmClass();
                txtPeso.setText(attribute.Descripcion);

                try {
                    // idAtributo is a string, for example "12" becomes 12. A non-numeric value is
                    // ignored and the previous IdAtributoSeleccionado stays.
                    productoDto.IdAtributoSeleccionado = Integer.parseInt(attribute.idAtributo);
                }catch (Exception e){

                }

                updateTotalCountNew(productoDto);



            }else{
                // Any dto that is not a ProductoDto is treated as ProductoDto_old.
                ProductoDto_old productoDto = (ProductoDto_old)dtoTemp;
                AtributoDto attribute = (AtributoDto)productoDto.mAtributos.get(i).getmClass();
                txtPeso.setText(attribute.Descripcion);

                try {
                    productoDto.setIdAtributoSeleccionado(Integer.parseInt(attribute.idAtributo));
                }catch (Exception e){

                }

                updateTotalCount(productoDto);
            }



            // el tag indica una seleccion inicial hecha por codigo, que no se notifica
            Object tagObj = mSpinner.getTag();

            // initSpinner sets this tag to true before attaching the listener, so the cast always
            // finds a Boolean. The first callback after setup sees true, clears it and stays
            // silent; later selections, made by the user, are reported as child clicks with the
            // spinner as the view.
            boolean nopasa = (boolean)tagObj;
            if(!nopasa){
                if(mEvtRecyclerView !=null){
                    mEvtRecyclerView.onEvtRecyclerViewChildClick(mSpinner,position,itemView,objectDtoAux);
                }
            }else{
                mSpinner.setTag(false);
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    /**
     * The focus area and the remove, subtract and add buttons all route to onClick, so the layout
     * needs all four ids. The spinner listener is attached only later, in initSpinner.
     */
    public HolderProductoCar(Context context, View itemView, EvtRecyclerViewHolder evt){
        super(itemView);
        mContext = context;
        mEvtRecyclerView = evt;

        txtLogSelecciones = itemView.findViewById(R.id.txtLogSelecciones);
        txtTotal = itemView.findViewById(R.id.txtTotal);
        mImageView = itemView.findViewById(R.id.mImageView);
        containerCantidadesPeso = itemView.findViewById(R.id.containerCantidadesPeso);
        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
        containerPrecioUnitario = itemView.findViewById(R.id.containerPrecioUnitario);
        containerPrecios = itemView.findViewById(R.id.containerPrecios);
        itemView.findViewById(R.id.btnRemove).setOnClickListener(this);
        itemView.findViewById(R.id.btnSubtractCount).setOnClickListener(this);
        itemView.findViewById(R.id.btnAddCount).setOnClickListener(this);
        txtCount = itemView.findViewById(R.id.txtCount);
        txtNombre = itemView.findViewById(R.id.txtNombre);
        txtPrecio = itemView.findViewById(R.id.txtPrecio);
        mSpinner = itemView.findViewById(R.id.spinnerPeso);
        containerPeso = itemView.findViewById(R.id.containerPeso);
        txtPeso = itemView.findViewById(R.id.txtPeso);
    }


    /**
     * metodo para inicializar el spinner dinamicamente
     */
    private void initSpinner(ProductoDto_old productoDtoTmp) {

        LogsUtil.log("CUAL IDPESO","---> "+productoDtoTmp.getIdAtributoSeleccionado()+" - "+"cuantos hay ? "+productoDtoTmp.mAtributos.size());

        LogsUtil.log("parse", productoDtoTmp.getJson());

        CustomAdapterTexts adapter = new CustomAdapterTexts(((AppCompatActivity)mContext).getSupportActionBar().getThemedContext(),R.layout.spinner_row, productoDtoTmp.mAtributos);
        mSpinner.setAdapter(adapter);

        mSpinner.setSelection(productoDtoTmp.getPosAtributoSeleccionado(productoDtoTmp.getIdAtributoSeleccionado()));
        mSpinner.setTag(true);
        mSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
    }

    /**
     * metodo para inicializar el spinner dinamicamente
     */
    private void initSpinner(ProductoDto productoDtoTmp) {

        LogsUtil.log("parse", productoDtoTmp.getJson());

        CustomAdapterTexts adapter = new CustomAdapterTexts(((AppCompatActivity)mContext).getSupportActionBar().getThemedContext(),R.layout.spinner_row, productoDtoTmp.mAtributos);
        mSpinner.setAdapter(adapter);

        mSpinner.setSelection(productoDtoTmp.getPosAtributoSeleccionado(productoDtoTmp.IdAtributoSeleccionado));
        mSpinner.setTag(true);
        mSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
    }

    /**
     * Quantity controls show only when HideCantidad is false and the config is missing or has an
     * APP_ID_VALUE other than 4. Both price containers show only when the product has a price and
     * a total.
     */
    public void setInfo(ProductoDto_old productoDto){

        if(!productoDto.HideCantidad){
            if(MirinoActivity.mCoonfigMiriNo == null || MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE != 4){
                containerCantidadesPeso.setVisibility(View.VISIBLE);
            }else{
                containerCantidadesPeso.setVisibility(View.GONE);
            }

        }else{
            containerCantidadesPeso.setVisibility(View.GONE);
        }

        txtNombre.setText(productoDto.getNombre());

        if(!Utilss.isEmpty(productoDto.LogSelecciones)){

            Spanned textHtml = Html.fromHtml(productoDto.LogSelecciones);
            txtLogSelecciones.setText(textHtml);
            txtLogSelecciones.setVisibility(View.VISIBLE);

        }else{
            txtLogSelecciones.setVisibility(View.GONE);
        }


        if(!productoDto.hasPrecio() || !productoDto.hasTotal()){
            containerPrecioUnitario.setVisibility(View.GONE);
            containerPrecios.setVisibility(View.GONE);

        }else{
            containerPrecioUnitario.setVisibility(View.VISIBLE);
            containerPrecios.setVisibility(View.VISIBLE);
        }

        if(productoDto.getPrecioUnitarioPesos().length()>0){
            txtPrecio.setVisibility(View.VISIBLE);
            txtPrecio.setText(productoDto.getPrecioUnitarioPesos());
        }else{
            txtPrecio.setVisibility(View.GONE);
        }

        updateTotalCount(productoDto);

        if(productoDto.getImage().length()>0){
            Picasso.get().load(Uri.parse(productoDto.getImage())).resize(350,175).centerInside().into(mImageView);
        }


        // The spinner shows only for a non-zero TipoCantidad with no positive TotalCalculado. For
        // example, TipoCantidad 1 with TotalCalculado 0 shows it, while any positive
        // TotalCalculado hides it.
        boolean validatePeso = productoDto.getTipoCantidad()==0;
        if(productoDto.TotalCalculado>0){
            validatePeso = true;
        }

        if(!validatePeso){
            containerPeso.setVisibility(View.VISIBLE);
            initSpinner(productoDto);
        }else{
            containerPeso.setVisibility(View.GONE);
        }
    }


    /**
     * Compared with setInfo, this leaves containerCantidadesPeso, txtLogSelecciones and
     * containerPrecioUnitario untouched. It hides prices with INVISIBLE, which keeps their space,
     * and shows the spinner whenever TipoCantidad is not 0.
     */
    public void setInfoNew(ProductoDto productoDto){


        txtNombre.setText(productoDto.Nombre);


        if(!productoDto.isValidPrecio() || !productoDto.isValidTotal()){
            containerPrecios.setVisibility(View.INVISIBLE);
        }else{
            containerPrecios.setVisibility(View.VISIBLE);
        }

        if(productoDto.getPrecioUnitarioPesos().length()>0){
            txtPrecio.setVisibility(View.VISIBLE);
            txtPrecio.setText(productoDto.getPrecioUnitarioPesos());
        }else{
            txtPrecio.setVisibility(View.GONE);
        }

        updateTotalCountNew(productoDto);

        if(productoDto.Imagen.length()>0){

            LogsUtil.log("ImagenCarrito",productoDto.Imagen);

            Picasso.get().load(Uri.parse(productoDto.Imagen)).resize(350,175).centerInside().into(mImageView);
        }




        boolean hasPeso = productoDto.TipoCantidad==0;

        if(hasPeso){

            containerPeso.setVisibility(View.GONE);

        }else{
            containerPeso.setVisibility(View.VISIBLE);
            initSpinner(productoDto);
        }
    }

    /**
     * Called on every bind, count change and attribute change. The total text is rewritten only
     * when hasTotal is true; otherwise it keeps its previous text. The unit price is refreshed as
     * well.
     */
    private void updateTotalCount(ProductoDto_old productoDto){

        txtCount.setText(mContext.getResources().getString(R.string.cantidad) +" : "+productoDto.getCountString());


        if(productoDto.hasTotal()){
            txtTotal.setText(mContext.getString(R.string.valor_total) +" " + productoDto.getTotalString());
        }

        if(productoDto.getPrecioUnitarioPesos().length()>0){
            txtPrecio.setVisibility(View.VISIBLE);
            txtPrecio.setText(productoDto.getPrecioUnitarioPesos());
        }else{
            txtPrecio.setVisibility(View.GONE);
        }
    }


    /**
     * Same as updateTotalCount, but the total comes from getTotalCalculadoString and is gated by
     * isValidTotalCalcular.
     */
    private void updateTotalCountNew(ProductoDto productoDto){

        txtCount.setText(mContext.getResources().getString(R.string.cantidad) +" : "+productoDto.getCountString());


        if(productoDto.isValidTotalCalcular()){
            txtTotal.setText(mContext.getString(R.string.valor_total) +" " + productoDto.getTotalCalculadoString());
        }

        if(productoDto.getPrecioUnitarioPesos().length()>0){
            txtPrecio.setVisibility(View.VISIBLE);
            txtPrecio.setText(productoDto.getPrecioUnitarioPesos());
        }else{
            txtPrecio.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike HolderProducto, the HolderDto wrapper is forwarded, not the inner dto. Remove only
     * notifies the listener. Subtract and add change the dto's count, redraw the text immediately
     * and then notify, so the listener sees the updated count.
     */
    @Override
    public void onClick(View view) {

        if(mEvtRecyclerView !=null){

            Object[] tmp = (Object[]) itemView.getTag();

            int position = (int)tmp[0];


            HolderDto objectDtoAux = (HolderDto)tmp[1];

            Object object = objectDtoAux.dto;

            int id = view.getId();

            if(id == R.id.btnRemove){
                mEvtRecyclerView.onEvtRecyclerViewChildClick(view,position,itemView,objectDtoAux);
            }else if(id == R.id.btnSubtractCount){
                if(object instanceof ProductoDto){
                    ProductoDto productoDto = (ProductoDto)object;
                    productoDto.substractCount();
                    updateTotalCountNew(productoDto);
                }else{
                    ProductoDto_old productoDto = (ProductoDto_old)object;
                    productoDto.substractCount();
                    updateTotalCount(productoDto);
                }
                mEvtRecyclerView.onEvtRecyclerViewChildClick(view,position,itemView,objectDtoAux);
            }else if(id == R.id.btnAddCount){
                if(object instanceof ProductoDto){
                    ProductoDto productoDto = (ProductoDto)object;
                    productoDto.addCount();
                    updateTotalCountNew(productoDto);
                }else {
                    ProductoDto_old productoDto = (ProductoDto_old)object;
                    // For the old DTO, a false result from addCount means the count could not be
                    // raised; a toast reports it, and the text is still refreshed and the listener
                    // still notified.
                    if(!productoDto.addCount()){
                        Toast.makeText(mContext, "No hay m\u00e1s productos disponibles", Toast.LENGTH_SHORT).show();
                    }
                    updateTotalCount(productoDto);
                }

                mEvtRecyclerView.onEvtRecyclerViewChildClick(view,position,itemView,objectDtoAux);
            }else if(id == R.id.itemFocus){
                mEvtRecyclerView.onEvtRecyclerViewClick(view,position,objectDtoAux);
            }


        }

    }

}
