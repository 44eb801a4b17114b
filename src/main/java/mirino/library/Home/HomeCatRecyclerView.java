/*
 * Category section shown as a RecyclerView grid, with the same optional name, description and icon
 * header. setData stores the HomeCategoriaDto as the view's tag and lays out the header. The
 * setDataRecycler methods then read that tag back to pick orientation, column count and item
 * sizes. They either build a new AdapterHolders over the incoming list or update an existing
 * adapter and refresh it. One variant works on an adapter and EmpresaDto supplied by the caller;
 * the other keeps its own adapter, created by initRecyclerViewNew, and pages through the category
 * dto.
 */
package mirino.library.Home;

import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.ParentView;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HomeCatRecyclerView extends ParentView{
    public View containedorHeader;
    public View iconoPadding;
    public ImageView icono;
    public RecyclerView mRecyclerView;
    public AdapterHolders mAdapterHolders;

    public TextView txtNombre;
    public TextView txtDescripcion;
    public GridLayoutManager manager;
    /**
     * Reset to false each time the layout is inflated.
     */
    public boolean LoadFirstEndpoint;

    public HomeCatRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeCatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public HomeCatRecyclerView(Context context) {
        super(context);
    }

    @Override
    public int getIdLayout(){
        return R.layout.homecat_recycler;
    }

    @Override
    public void onViewInflater() {
        this.LoadFirstEndpoint=false;

        this.mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerViewHorizontal);

        this.containedorHeader = findViewById(R.id.containedorHeader);
        this.txtNombre = (TextView) findViewById(R.id.txtNombre);
        this.txtDescripcion = (TextView) findViewById(R.id.txtDescripcion);
        this.icono = (ImageView) findViewById(R.id.icono);
        // A layout without iconoPadding gives null here, and setData checks for null before
        // touching it.
        try {
            this.iconoPadding = findViewById(R.id.iconoPadding);
        } catch (Exception e) {}
    }

    /**
     * The tag is set even when dto is null. setDataRecycler, setDataRecyclerNew and getDto read it
     * back, so setData must come first and with a non-null dto.
     */
    public void setData(HomeCategoriaDto dto){
        setTag(dto);
        if(dto!=null) {
            this.txtNombre.setText(dto.Nombre);
            this.txtDescripcion.setText(dto.Descripcion);
            // Vertical-new categories skip the proportion resize, so their list keeps its layout
            // size.
            if(!dto.IsVerticalNuevo && dto.Alto!=0 && dto.Ancho!=0) {
                this.updateProporcionView(this.mRecyclerView, dto.Ancho, dto.Alto);
            }

            // In vertical modes the list scrolls with its parent, with nested scrolling off and no
            // scrollbar.
            if(dto.IsVertical || dto.IsVerticalNuevo) {
                this.mRecyclerView.setScrollBarSize(0);
                this.mRecyclerView.setNestedScrollingEnabled(false);
            }

            if (Utilss.isEmpty(dto.Nombre) && Utilss.isEmpty(dto.Descripcion) && Utilss.isEmpty(dto.Icono))
                this.containedorHeader.setVisibility(View.GONE);
            else
                this.containedorHeader.setVisibility(View.VISIBLE);

            if (Utilss.isEmpty(dto.Nombre))
                this.txtNombre.setVisibility(View.GONE);
            else
                this.txtNombre.setVisibility(View.VISIBLE);

            if (Utilss.isEmpty(dto.Descripcion))
                this.txtDescripcion.setVisibility(View.GONE);
            else
                this.txtDescripcion.setVisibility(View.VISIBLE);

            if(Utilss.isEmpty(dto.Icono)) {
                this.icono.setVisibility(View.GONE);
                if(this.iconoPadding!=null)
                    this.iconoPadding.setVisibility(View.GONE);
            }else {
                this.icono.setVisibility(View.VISIBLE);
                if(this.iconoPadding!=null)
                    this.iconoPadding.setVisibility(View.VISIBLE);

                this.loadImage(this.icono, 100, 100, dto.Icono, false);
            }
        }
    }

    /**
     * Either builds a fresh grid adapter, when isGridlayoutNuevo is true, or updates the caller's
     * adapter and refreshes it. With isGridlayoutNuevo false and an empty or null list, the else
     * branch only sets width and dto on the adapter and clears its progress row, so adapter must
     * be non-null there.
     */
    public void setDataRecycler(Context context, boolean isGridlayoutNuevo, ArrayList<HolderDto> lista, EmpresaDto empresaDto, AdapterHolders adapter, EvtRecyclerViewHolder mEvtRecyclerViewHolder){
        HomeCategoriaDto dto = (HomeCategoriaDto) getTag();
        double porcentajeAncho=dto.PorcentajeAncho;
        // For example, IsVertical and IsVerticalNuevo both false uses NumeroColumnas, while either
        // flag true uses NumeroColumnasNuevo.
        int numeroColumnas = (!dto.IsVertical && !dto.IsVerticalNuevo)?dto.NumeroColumnas:dto.NumeroColumnasNuevo;
        boolean isVertical = (dto.IsVertical || dto.IsVerticalNuevo);
        // When isGridlayoutNuevo is true, an empty but non-null list still builds a new adapter.
        if(lista!=null && (lista.size()>0 || isGridlayoutNuevo)) {
            if(isGridlayoutNuevo) {
                this.manager = new GridLayoutManager(context, numeroColumnas);
                if(isVertical) this.manager.setOrientation(RecyclerView.VERTICAL);
                else this.manager.setOrientation(RecyclerView.HORIZONTAL);

                this.mRecyclerView.setLayoutManager(this.manager);
                // The EmpresaDto's content list is replaced by the incoming list, which also backs
                // the new adapter.
                empresaDto.mContents=null;
                empresaDto.mContents = lista;

                // la categoría con Id 8 nunca se muestra como vertical
                boolean isVerticalNew = (dto.Id==8?false:isVertical);
                AdapterHolders adapterHolders = new AdapterHolders(context, empresaDto.mContents, mEvtRecyclerViewHolder, false, isVerticalNew);
                adapterHolders.homeCategoriaDto = dto;
                // Vertical grids turn the progress item off and size items from the category's
                // Ancho and Alto.
                if(isVertical){
                    adapterHolders.isProgressEnabled = false;
                    adapterHolders.Ancho=dto.Ancho;
                    adapterHolders.Alto=dto.Alto;
                }
                if(dto.Id==8)
                    adapterHolders.isProgressEnabled=false;

                adapterHolders.PorcentajeAncho=porcentajeAncho;
                this.mRecyclerView.setAdapter(adapterHolders);
            }else{
                adapter.PorcentajeAncho = porcentajeAncho;
                if(isVertical){
                    adapter.isProgressEnabled = false;
                    adapter.Ancho=dto.Ancho;
                    adapter.Alto=dto.Alto;
                }

                // The paging offset advances only when rows arrived, so an empty page does not
                // skip ahead.
                if(lista.size()>0)  empresaDto.nextSkip();
                quitProgressRecycler(true, adapter);
            }
        }else {
            adapter.PorcentajeAncho=porcentajeAncho;
            adapter.homeCategoriaDto = dto;
            quitProgressRecycler(false, adapter);
        }
    }

    /**
     * true refreshes the whole adapter; false removes the progress row instead. A null adapter is
     * ignored.
     */
    public void quitProgressRecycler(boolean isGridlayoutNuevo,AdapterHolders adapterHolders){
        if(adapterHolders!=null) {
            adapterHolders.saveInstanceIsNull = false;
            if (isGridlayoutNuevo)  adapterHolders.notifyDataSetChanged();
            else                    adapterHolders.clearProgress();
        }
    }

    /**
     * Same branching as setDataRecycler, but it uses this view's own mAdapterHolders and pages on
     * the category dto. The update branches dereference mAdapterHolders, so initRecyclerViewNew or
     * an earlier grid build must have created it.
     */
    public void setDataRecyclerNew(Context context, boolean isGridlayoutNuevo, ArrayList<HolderDto> lista, EvtRecyclerViewHolder mEvtRecyclerViewHolder){
        HomeCategoriaDto dto = (HomeCategoriaDto) getTag();
        double porcentajeAncho=dto.PorcentajeAncho;
        int numeroColumnas = (!dto.IsVertical && !dto.IsVerticalNuevo)?dto.NumeroColumnas:dto.NumeroColumnasNuevo;
        boolean isVertical = (dto.IsVertical || dto.IsVerticalNuevo);
        if(lista!=null && (lista.size()>0 || isGridlayoutNuevo)) {
            if(isGridlayoutNuevo) {
                GridLayoutManager manager = new GridLayoutManager(context, numeroColumnas);
                if(isVertical) manager.setOrientation(RecyclerView.VERTICAL);
                else manager.setOrientation(RecyclerView.HORIZONTAL);

                this.mRecyclerView.setLayoutManager(manager);
                // The category's content list is replaced by the incoming list, which the new
                // adapter uses as its data.
                dto.mContents=null;
                dto.mContents = lista;

                // la categoría con Id 8 nunca se muestra como vertical
                boolean isVerticalNew = (dto.Id==8?false:isVertical);
                this.mAdapterHolders = new AdapterHolders(context, dto.mContents, mEvtRecyclerViewHolder, false, isVerticalNew);
                this.mAdapterHolders.homeCategoriaDto = dto;
                if(isVertical){
                    this.mAdapterHolders.isProgressEnabled = false;
                    this.mAdapterHolders.Ancho=dto.Ancho;
                    this.mAdapterHolders.Alto=dto.Alto;
                }
                if(dto.Id==8)
                    this.mAdapterHolders.isProgressEnabled=false;

                this.mAdapterHolders.PorcentajeAncho=porcentajeAncho;
                this.mRecyclerView.setAdapter(this.mAdapterHolders);
            }else{
                this.mAdapterHolders.PorcentajeAncho = porcentajeAncho;
                if(isVertical){
                    this.mAdapterHolders.isProgressEnabled = false;
                    this.mAdapterHolders.Ancho=dto.Ancho;
                    this.mAdapterHolders.Alto=dto.Alto;
                }

                // Only a non-empty page advances the category's own skip, which keeps paging in
                // step with the data received.
                if(lista.size()>0)  dto.nextSkip();
                quitProgressRecyclerNew(true);
            }
        }else {
            this.mAdapterHolders.PorcentajeAncho=porcentajeAncho;
            this.mAdapterHolders.homeCategoriaDto = dto;
            quitProgressRecyclerNew(false);
        }
    }

    /**
     * Starts an empty single-row horizontal grid. saveInstanceIsNull stays true until
     * quitProgressRecyclerNew sets it to false.
     */
    public void initRecyclerViewNew(double porcentajeAncho,EvtRecyclerViewHolder mEvtRecyclerViewHolder){
        GridLayoutManager manager = new GridLayoutManager(this.getContext(), 1);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        this.mRecyclerView.setLayoutManager(manager);
        this.mAdapterHolders = new AdapterHolders(this.getContext(), new ArrayList<HolderDto>(), mEvtRecyclerViewHolder, false, false);
        this.mAdapterHolders.saveInstanceIsNull=true;
        this.mAdapterHolders.PorcentajeAncho=porcentajeAncho;
        this.mRecyclerView.setAdapter(this.mAdapterHolders);
    }

    public void quitProgressRecyclerNew(boolean isGridlayoutNuevo){
        if(this.mAdapterHolders!=null) {
            this.mAdapterHolders.saveInstanceIsNull = false;
            if (isGridlayoutNuevo)  this.mAdapterHolders.notifyDataSetChanged();
            else                    this.mAdapterHolders.clearProgress();
        }
    }

    /**
     * Returns null before setData has run or after setData(null).
     */
    public HomeCategoriaDto getDto(){
        return (HomeCategoriaDto) getTag();
    }
}
