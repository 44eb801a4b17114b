/*
 * Adapts a list of HolderDto items to a RecyclerView by turning each item's integer type into one
 * of many view holder classes and layouts. RecyclerView first asks getItemCount and
 * getItemViewType. onCreateViewHolder then inflates and sizes a layout for that type from the
 * public sizing fields. onBindViewHolder casts the item's payload, hands it to the holder and tags
 * the row with its position and item. When isProgressEnabled is true, two extra rows follow the
 * data: a loading row and a trailing spacer. Attaching or detaching the loading row fills or
 * empties its spinner and reports this to the EvtRecyclerViewHolder listener.
 */
package mirino.library.Holders;

import mirino.library.Bingo.Dto.BingoDto;
import mirino.library.Bingo.Holders.HolderBalota;
import mirino.library.Bingo.Holders.HolderBingo;
import mirino.library.Bingo.Holders.HolderGanadorTablaBingo;
import mirino.library.Bingo.Holders.HolderJuegoBingo;
import mirino.library.Bingo.Holders.HolderJugadorBingo;
import mirino.library.Bingo.Holders.HolderPremioBingo;
import mirino.library.Bingo.Holders.HolderTablaBingo;
import mirino.library.Bingo.Views.BingoView.EvtBingoView;
import mirino.library.Buscador.HolderEmpresaBusquedas;
import mirino.library.Buscador.HolderEmpresaBusquedasLight;
import mirino.library.Buscador.HolderFiltroEmpresa;
import mirino.library.Buscador.HolderProductoBuscar;
import mirino.library.Chat.Holders.HolderChat;
import mirino.library.Chat.Holders.HolderChatMensajeMySelf;
import mirino.library.Chat.Holders.HolderChatMensajeOther;
import mirino.library.Donaciones.Holders.HolderCampana;
import mirino.library.Donaciones.Holders.HolderDonacion;
import mirino.library.Dto.AsesorDto;
import mirino.library.Dto.AtributoDto;
import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.CiudadDto;
import mirino.library.Dto.ConductorDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.EmpresaDtoOptimizado;
import mirino.library.Dto.FiltroDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.HorarioDiaDto;
import mirino.library.Dto.ImagenSolicitudDto;
import mirino.library.Dto.LocationDto;
import mirino.library.Dto.MovimientoDto;
import mirino.library.Dto.NotificacionPlataformaDto;
import mirino.library.Dto.OfertaDto;
import mirino.library.Dto.PedidoDto;
import mirino.library.Dto.ProductoDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Dto.SolicitudDtoOptimizado;
import mirino.library.Dto.SolicitudFiltroDto;
import mirino.library.Dto.TipoEmpresaDto;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.FormularioDinamico.Holders.HolderFormularioDinamicoOffline;
import mirino.library.FormularioDinamico.Holders.HolderRegistroFormularioDinamico;
import mirino.library.HinchaFiel.Holders.HolderPartido;
import mirino.library.Home.HomeCategoriaDto;
import mirino.library.Home.new_.HolderTarjeta;
import mirino.library.R;
import mirino.library.Sedes.HolderSedeEmpresa;
import mirino.library.Tracking.Holders.HolderSolicitudTracking;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;
import mirino.library.Views.RecyclerView.HolderEndSpace;
import mirino.library.Views.RecyclerView.HolderProgressBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Every holder it creates shares one context and one listener, and the kind of each row comes only
 * from the integer in HolderDto.getType(). A new row kind therefore needs matching cases in both
 * onCreateViewHolder and onBindViewHolder. The public configuration fields are read either when a
 * holder is created or each time one is bound, so they must be set before the rows they should
 * affect are built.
 */
public class AdapterHolders extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing list passed in by the caller and kept by reference, not copied, so changes made to
     * it in place appear only after a notify call. Index i of this list is adapter position i; the
     * two trailing progress rows have no entry here.
     */
    private ArrayList<HolderDto> mHolders;
    private Context context;
    private EvtRecyclerViewHolder mEvtRecyclerView;
    /**
     * Screen-specific mode forwarded only to HolderSolicitud.setInfo for type 16 rows. It stays -1
     * when the adapter is built with the five-argument constructor.
     */
    private int type =-1;
    /**
     * isVertical chooses the XML variant through each holder's getXml and decides which sizing
     * rule applies to several types. isHome is only forwarded on bind to the product and comment
     * holders that accept it.
     */
    private boolean isHome, isVertical;
    /**
     * isAdmin goes to comment and store holders and administrable to optimized products, both read
     * on every bind. isProgressEnabled decides whether the loading row and spacer row are added to
     * the count and the view types.
     */
    public boolean isAdmin, isProgressEnabled, administrable;
    /**
     * Only consulted when progress is enabled and the list is empty. True makes the count 0, so
     * not even the spinner is shown. False keeps the two trailing rows, so a spinner appears while
     * the first data arrives.
     */
    public boolean saveInstanceIsNull = false;
    /**
     * Sent together with each TipoEmpresaDto on every type 12 bind, so a change reaches rows bound
     * afterwards.
     */
    public HomeCategoriaDto homeCategoriaDto;
    /**
     * Second category layout flag for type 3. It picks the XML at creation and is passed again on
     * bind, so changing it later leaves existing rows inflated with the old layout while binding
     * them with the new flag.
     */
    public boolean isVerticalCategoria2 = false;
    /**
     * Event target handed to each bingo board on every type 34 bind.
     */
    public EvtBingoView mEvtBingoView;
    /**
     * isEmpresa and idUsuario are given to each HolderChat only in its constructor (type 64), so
     * later changes reach only chat rows created afterwards.
     */
    public boolean isEmpresa = false;
    public String idUsuario = "";
    /**
     * Alto and Ancho form a height-to-width ratio used by setProporcion when both are positive.
     * Both start at 0, which turns the ratio off and falls back to PorcentajeAncho where a type
     * allows it.
     */
    public int Alto;
    public int Ancho;
    /**
     * Fraction of the parent's width given to certain cards, for example 0.45. The default 0.0
     * leaves the XML width untouched, because setWidthPercent ignores values that are not above
     * zero.
     */
    public double PorcentajeAncho;

    /**
     * Holder of the most recently created loading row. addProgress and clearProgress act on this
     * one, not on the holder passed to the attach callbacks.
     */
    private HolderProgressBar mHolderProgressBar;
    /**
     * Spinner currently placed inside the loading row. It is replaced on each attach and dropped
     * on detach.
     */
    private ProgressBar mProgressBar;

    /**
     * Starts with admin modes off, progress rows on, no fixed ratio, and type left at -1.
     */
    public AdapterHolders(Context context, ArrayList<HolderDto> mHolders, EvtRecyclerViewHolder mEvtRecyclerView, boolean isHome, boolean isVertical) {
        this.isHome = isHome;
        this.isVertical = isVertical;
        this.mHolders = mHolders;
        this.context = context;
        this.mEvtRecyclerView = mEvtRecyclerView;
        this.isAdmin = false;
        this.isProgressEnabled = true;
        this.isVerticalCategoria2 = false;
        this.administrable =  false;
        this.Alto = 0;
        this.Ancho = 0;
    }

    /**
     * Same defaults as the other constructor plus the type forwarded to HolderSolicitud.
     * administrable and isVerticalCategoria2 keep their field defaults of false, so both
     * constructors start alike except for type.
     */
    public AdapterHolders(Context context, ArrayList<HolderDto> mHolders, EvtRecyclerViewHolder mEvtRecyclerView,
                          boolean isHome, boolean isVertical, int type) {
        this.isHome = isHome;
        this.isVertical = isVertical;
        this.mHolders = mHolders;
        this.context = context;
        this.mEvtRecyclerView = mEvtRecyclerView;
        this.type = type;
        this.isAdmin = false;
        this.isProgressEnabled = true;
        this.Alto = 0;
        this.Ancho = 0;
    }

    /**
     * Counts data rows plus, when progress is enabled, a loading row and a spacer row. With 10
     * items and progress on, the count is 12; with progress off it is 10. An empty list gives 2,
     * or 0 when saveInstanceIsNull is true. A null list always gives 0, which also keeps
     * RecyclerView from asking getItemViewType about it.
     */
    @Override
    public int getItemCount() {
        if (mHolders==null){
            return 0;
        }else {
            if (isProgressEnabled){
                if (mHolders.size()==0){
                    if (saveInstanceIsNull){
                        return 0;
                    }else {
                        return 2;//carga y relleno
                    }
                }else {
                    return mHolders.size()+2;//los ultimos son carga y relleno
                }
            }else {
                return mHolders.size();//sin carga
            }
        }
    }

    /**
     * Dispatches on the view type of the holder that RecyclerView supplies, so the cast always
     * targets the class created for that type. Each branch reads the payload from the HolderDto
     * (through getmClass(), the public dto field, or by passing the whole HolderDto), fills the
     * holder, then calls setArgs. The loading and spacer types have no case here. Their positions
     * lie past the end of mHolders, so reading the list for them would throw.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        switch (holder.getItemViewType()){
            case 1:
                HolderDto modelHolder = mHolders.get(pos);
                Object dto = modelHolder.getmClass();
                HolderProducto holderProducto = (HolderProducto) holder;
                // ProductoDtoOptimizado is tested first, so it wins even if it is also a
                // ProductoDto. Any other payload, including null, is cast to ProductoDto_old, so
                // an unrelated class would throw ClassCastException here.
                if(dto instanceof ProductoDtoOptimizado) {
                    holderProducto.setInfoOptimizado((ProductoDtoOptimizado)dto, isVertical, administrable);
                }else if(dto instanceof ProductoDto) {
                    holderProducto.setInfoNew((ProductoDto) dto, isVertical);
                }else {
                    holderProducto.setInfoOld((ProductoDto_old) dto, isVertical, isHome);
                }
                setArgs(holderProducto, pos, modelHolder);
                break;

            case 11:
                modelHolder = mHolders.get(pos);
                dto = modelHolder.getmClass();
                HolderProductoPedidoDomiServicio holderProductoPedidoDomiServicio = (HolderProductoPedidoDomiServicio) holder;
                // Type 11 accepts only ProductoDto; unlike type 1 it has no fallback for the other
                // product classes.
                holderProductoPedidoDomiServicio.setInfo((ProductoDto) dto);
                setArgs(holderProductoPedidoDomiServicio, pos, modelHolder);
                break;

            case 30:
                modelHolder = mHolders.get(pos);
                // This branch reads the public dto field, while types such as 1 and 3 read
                // getmClass(). Each item must store its payload where its own branch looks.
                ImagenSolicitudDto imagen = (ImagenSolicitudDto) modelHolder.dto;
                HolderImagenDomiservicio holderImagenDomiservicio = (HolderImagenDomiservicio) holder;
                holderImagenDomiservicio.setInfo(imagen);
                setArgs(holderImagenDomiservicio, pos, modelHolder);
                break;

            case 2:
                modelHolder = mHolders.get(pos);
                EmpresaDto empresaDto = (EmpresaDto) modelHolder.dto;
                HolderEmpresa holderEmpresa = (HolderEmpresa) holder;
                // isVertical is passed again so the holder can fill whichever layout variant
                // getXml(isVertical) inflated at creation.
                holderEmpresa.setInfo(empresaDto, isVertical);
                setArgs(holderEmpresa, pos, modelHolder);
                break;

            case 3:
                modelHolder = mHolders.get(pos);
                CategoriaDto categoria = (CategoriaDto) modelHolder.getmClass();
                HolderCategoria holderCategoria = (HolderCategoria) holder;
                // Both layout flags are passed, matching the pair used to pick the XML in
                // onCreateViewHolder.
                holderCategoria.setInfo(categoria, isVertical,isVerticalCategoria2);
                setArgs(holderCategoria, pos, modelHolder);
                break;

            case 4:
                modelHolder = mHolders.get(pos);
                // Types 4 and 5 both carry a LocationDto; only the type number decides which
                // holder and layout show it.
                LocationDto departamentoDto = (LocationDto) modelHolder.getmClass();
                HolderDepartamento holderDepartamento = (HolderDepartamento) holder;
                holderDepartamento.setInfo(departamentoDto);
                setArgs(holderDepartamento, pos, modelHolder);
                break;

            case 5:
                modelHolder = mHolders.get(pos);
                LocationDto municipioDto = (LocationDto) modelHolder.getmClass();
                HolderMunicipio holderMunicipio = (HolderMunicipio) holder;
                holderMunicipio.setInfo(municipioDto);
                setArgs(holderMunicipio, pos, modelHolder);
                break;

            case 6:
                modelHolder = mHolders.get(pos);
                PedidoDto pedidoDto = (PedidoDto) modelHolder.getmClass();
                HolderPedido holderPedido = (HolderPedido) holder;
                holderPedido.setInfo(pedidoDto);
                setArgs(holderPedido, pos, modelHolder);
                break;

            case 9:
                modelHolder = mHolders.get(pos);
                dto = modelHolder.dto;
                HolderProductoPedido holderProductoPedido = (HolderProductoPedido) holder;
                // A payload that is neither ProductoDto nor ProductoDto_old fills nothing, so the
                // row keeps whatever a previous bind put in these recycled views; only the tag is
                // updated.
                if(dto instanceof ProductoDto) {
                    holderProductoPedido.setInfo((ProductoDto) dto);
                }else if(dto instanceof  ProductoDto_old) {
                    holderProductoPedido.setInfoOld((ProductoDto_old) dto);
                }
                setArgs(holderProductoPedido, pos, modelHolder);
                break;

            case 7:
                modelHolder = mHolders.get(pos);
                HolderProductoCar holderProductoCar = (HolderProductoCar) holder;
                // Only ProductoDto_old is tested here; every other payload is cast to ProductoDto
                // and shown through setInfoNew.
                if(modelHolder.dto instanceof ProductoDto_old){
                    holderProductoCar.setInfo((ProductoDto_old) modelHolder.dto);
                }else{
                    holderProductoCar.setInfoNew((ProductoDto) modelHolder.dto);
                }
                setArgs(holderProductoCar, pos, modelHolder);
                break;

            case 8:
                modelHolder = mHolders.get(pos);
                dto = modelHolder.getmClass();
                HolderProductoCarDomiServicio holderProductoCarDomiServicio = (HolderProductoCarDomiServicio) holder;
                // Types 8 and 10 accept only ProductoDto_old payloads.
                holderProductoCarDomiServicio.setInfo((ProductoDto_old) dto);
                setArgs(holderProductoCarDomiServicio, pos, modelHolder);
                break;

            case 10:
                modelHolder = mHolders.get(pos);
                dto = modelHolder.getmClass();
                HolderProductoPedidoDomicilio holderProductoPedidoDomicilio = (HolderProductoPedidoDomicilio) holder;
                holderProductoPedidoDomicilio.setInfo((ProductoDto_old) dto);
                setArgs(holderProductoPedidoDomicilio, pos, modelHolder);
                break;

            case 12:
                modelHolder = mHolders.get(pos);
                TipoEmpresaDto tipoEmpresaDto = (TipoEmpresaDto) modelHolder.getmClass();
                HolderTipoEmpresa holderTipoEmpresa = (HolderTipoEmpresa) holder;
                // homeCategoriaDto is read on each bind, so the value present when a row scrolls
                // into view is the one the tile uses.
                holderTipoEmpresa.setInfo(tipoEmpresaDto, homeCategoriaDto);
                setArgs(holderTipoEmpresa, pos, modelHolder);
                break;

            case 15:
                modelHolder = mHolders.get(pos);
                HorarioDiaDto horarioDiaDto = (HorarioDiaDto) modelHolder.getmClass();
                HolderHorario holderHorario = (HolderHorario) holder;
                holderHorario.setInfo(horarioDiaDto);
                setArgs(holderHorario, pos, modelHolder);
                break;

            case 14:
                modelHolder = mHolders.get(pos);
                CiudadDto ciudadDto = (CiudadDto) modelHolder.getmClass();
                HolderCiudad holderCiudad = (HolderCiudad) holder;
                holderCiudad.setInfo(ciudadDto);
                setArgs(holderCiudad, pos, modelHolder);
                break;

            case 16:
                modelHolder = mHolders.get(pos);
                SolicitudDto solicitudDto = (SolicitudDto) modelHolder.dto;

                HolderSolicitud holderSolicitud = (HolderSolicitud) holder;
                // pos+1 passes a 1-based row number, so the first request shown gets 1; the
                // adapter-wide type is passed as well.
                holderSolicitud.setInfo(solicitudDto, isVertical,type,pos+1);
                setArgs(holderSolicitud, pos, modelHolder);
                break;

            case 44:
                modelHolder = mHolders.get(pos);
                CategoriaDto subCatint = (CategoriaDto) modelHolder.getmClass();
                HolderSubcategoria holderSubcat = (HolderSubcategoria) holder;
                holderSubcat.setInfo(subCatint, isVertical);
                setArgs(holderSubcat, pos, modelHolder);
                break;

            case 23:
                modelHolder = mHolders.get(pos);
                SolicitudDtoOptimizado solicitudOptimizadoDto = (SolicitudDtoOptimizado) modelHolder.dto;

                HolderSolicitudCotizacion holderSolicitudCotizacion = (HolderSolicitudCotizacion) holder;
                // Same 1-based numbering as type 16, but for optimized requests and without the
                // adapter type.
                holderSolicitudCotizacion.setInfo(solicitudOptimizadoDto, pos+1);
                setArgs(holderSolicitudCotizacion, pos, modelHolder);
                break;

            case 17:
                modelHolder = mHolders.get(pos);
                SolicitudFiltroDto solicitudFiltroDto = (SolicitudFiltroDto) modelHolder.dto;
                HolderSolicitudFiltro holderSolicitudFiltro = (HolderSolicitudFiltro) holder;
                holderSolicitudFiltro.setInfo(solicitudFiltroDto);
                setArgs(holderSolicitudFiltro, pos, modelHolder);
                break;

            case 18:
                modelHolder = mHolders.get(pos);
                ConductorDto conductorDto = (ConductorDto) modelHolder.dto;
                HolderConductor holderConductor = (HolderConductor) holder;
                holderConductor.setInfo(conductorDto, isVertical);
                setArgs(holderConductor, pos, modelHolder);
                break;

            case 19:
                modelHolder = mHolders.get(pos);
                EmpresaDto empresaVentaDto = (EmpresaDto) modelHolder.dto;
                HolderEmpresaVentas holderEmpresaVentas = (HolderEmpresaVentas) holder;
                holderEmpresaVentas.setInfo(empresaVentaDto);
                setArgs(holderEmpresaVentas, pos, modelHolder);
                break;

            case 20:
                modelHolder = mHolders.get(pos);
                AsesorDto asesorDto = (AsesorDto) modelHolder.dto;
                HolderAsesorAfiliaciones holderAsesorAfiliaciones = (HolderAsesorAfiliaciones) holder;
                holderAsesorAfiliaciones.setInfo(asesorDto, isVertical);
                setArgs(holderAsesorAfiliaciones, pos, modelHolder);
                break;

            case 21:
                modelHolder = mHolders.get(pos);
                // Types 21, 22 and 24 each read a single DTO from the dto field and need no layout
                // flags on bind.
                FiltroDto filtroTextoDto = (FiltroDto) modelHolder.dto;
                HolderFiltroCheck holderFiltro = (HolderFiltroCheck) holder;
                holderFiltro.setInfo(filtroTextoDto);
                setArgs(holderFiltro, pos, modelHolder);
                break;

            case 22:
                modelHolder = mHolders.get(pos);
                AtributoDto atributoDto = (AtributoDto) modelHolder.dto;
                HolderAtributo holderAtributo = (HolderAtributo) holder;
                holderAtributo.setInfo(atributoDto);
                setArgs(holderAtributo, pos, modelHolder);
                break;

            case 24:
                modelHolder = mHolders.get(pos);
                OfertaDto ofertaDto = (OfertaDto) modelHolder.dto;
                HolderOferta holderOferta = (HolderOferta) holder;
                holderOferta.setInfo(ofertaDto);
                setArgs(holderOferta, pos, modelHolder);
                break;

            case 25:
                modelHolder = mHolders.get(pos);
                // The type 25 payload is a Boolean that is unboxed, so the item's dto must be a
                // non-null Boolean.
                boolean vistas = (Boolean) modelHolder.dto;
                HolderTituloOfertas holderTitulo = (HolderTituloOfertas) holder;
                holderTitulo.setInfo(vistas);
                setArgs(holderTitulo, pos, modelHolder);
                break;

            case 26:
                modelHolder = mHolders.get(pos);
                SolicitudDtoOptimizado solicitudDtoOptimizado = (SolicitudDtoOptimizado) modelHolder.dto;
                HolderSolicitudOptimizado holderSolicitudOptimizadoV2 = (HolderSolicitudOptimizado) holder;
                holderSolicitudOptimizadoV2.setInfo(solicitudDtoOptimizado, pos+1);
                setArgs(holderSolicitudOptimizadoV2, pos, modelHolder);
                break;

            case 27:
                modelHolder = mHolders.get(pos);
                MovimientoDto movimientoDto = (MovimientoDto) modelHolder.dto;
                HolderMovimiento holderMovimiento = (HolderMovimiento) holder;
                holderMovimiento.setInfo(movimientoDto);
                setArgs(holderMovimiento, pos, modelHolder);
                break;

            case 29:
                modelHolder = mHolders.get(pos);
                HolderPromocion holderPromocion = (HolderPromocion) holder;
                // Promotions receive the whole HolderDto instead of an extracted payload. So do
                // the filter, bingo, page, store, donation, search, branch, tracking, match and
                // chat holders further down.
                holderPromocion.setData(modelHolder, isVertical);
                setArgs(holderPromocion, pos, modelHolder);
                break;
            case 31:
                modelHolder = mHolders.get(pos);
                dto = modelHolder.getmClass();
                HolderProductoDetalle holderProductoDetalle = (HolderProductoDetalle) holder;
                if(dto instanceof ProductoDtoOptimizado) {
                    holderProductoDetalle.setInfoOptimizado((ProductoDtoOptimizado)dto, isVertical);
                }else if(dto instanceof ProductoDto) {
                    holderProductoDetalle.setInfoNew((ProductoDto) dto, isVertical);
                }else {
                    holderProductoDetalle.setInfoOld((ProductoDto_old) dto, isVertical);
                }
                setArgs(holderProductoDetalle, pos, modelHolder);
                break;

            case 32:
                modelHolder = mHolders.get(pos);
                HolderFiltroEmpresa holderFiltroEmpresa = (HolderFiltroEmpresa) holder;
                holderFiltroEmpresa.setData(modelHolder, isVertical);
                setArgs(holderFiltroEmpresa, pos, modelHolder);
                break;

            case 33:
                modelHolder = mHolders.get(pos);
                // Uses the same HolderEmpresa class as type 2 but expects an EmpresaDtoOptimizado
                // and binds through setInfoHorizontal. Its creation case also narrows the card
                // when the list is horizontal.
                EmpresaDtoOptimizado empresaDtoOptimizado = (EmpresaDtoOptimizado) modelHolder.dto;
                HolderEmpresa holderEmp = (HolderEmpresa) holder;
                holderEmp.setInfoHorizontal(empresaDtoOptimizado);
                setArgs(holderEmp, pos, modelHolder);
                break;

            case 34:
                modelHolder = mHolders.get(pos);
                HolderTablaBingo holderBingo = (HolderTablaBingo) holder;
                // Bingo boards get the adapter's mEvtBingoView on every bind, so it must be set
                // before these rows are shown.
                holderBingo.setData(modelHolder, mEvtBingoView, isVertical);
                setArgs(holderBingo, pos, modelHolder);
                break;

            case 35:
                modelHolder = mHolders.get(pos);
                HolderBalota holderBalota = (HolderBalota) holder;
                holderBalota.setData(modelHolder, isVertical);
                setArgs(holderBalota, pos, modelHolder);
                break;

            case 36:
                modelHolder = mHolders.get(pos);
                BingoDto bingoDto = (BingoDto) modelHolder.dto;
                HolderBingo holderBingoLista = (HolderBingo) holder;
                // HolderBingo is the only holder here that receives the adapter position as its
                // first argument.
                holderBingoLista.setData(pos,bingoDto, isVertical);
                setArgs(holderBingoLista, pos, modelHolder);
                break;

            case 37:
                modelHolder = mHolders.get(pos);
                HolderJuegoBingo holderJuegoBingo = (HolderJuegoBingo) holder;
                holderJuegoBingo.setData(modelHolder, isVertical);
                setArgs(holderJuegoBingo, pos, modelHolder);
                break;

            case 38:
                modelHolder = mHolders.get(pos);
                HolderPremioBingo holderPremioBingo = (HolderPremioBingo) holder;
                holderPremioBingo.setData(modelHolder, isVertical);
                setArgs(holderPremioBingo, pos, modelHolder);
                break;

            case 39:
                modelHolder = mHolders.get(pos);
                HolderJugadorBingo holderJugadorBingo = (HolderJugadorBingo) holder;
                holderJugadorBingo.setData(modelHolder, isVertical);
                setArgs(holderJugadorBingo, pos, modelHolder);
                break;

            case 40:
                modelHolder = mHolders.get(pos);
                HolderGanadorTablaBingo holderGanadorTablaBingo = (HolderGanadorTablaBingo) holder;
                holderGanadorTablaBingo.setData(modelHolder, isVertical);
                setArgs(holderGanadorTablaBingo, pos, modelHolder);
                break;

            case 41:
                modelHolder = mHolders.get(pos);
                NotificacionPlataformaDto notificacionesYPlataforma = (NotificacionPlataformaDto) modelHolder.dto;
                HolderNotificacionPlataforma holderNotificacionPlataforma = (HolderNotificacionPlataforma) holder;
                holderNotificacionPlataforma.setInfo(notificacionesYPlataforma);
                setArgs(holderNotificacionPlataforma, pos, modelHolder);
                break;

            case 42:
                modelHolder = mHolders.get(pos);
                HolderComentarioUsuarioProducto holderComentarioUsuarioProducto = (HolderComentarioUsuarioProducto) holder;
                // Comments get both isAdmin and isHome, read at bind time.
                holderComentarioUsuarioProducto.setData_(modelHolder, isAdmin, isHome);
                setArgs(holderComentarioUsuarioProducto, pos, modelHolder);
                break;

            case 43:
                modelHolder = mHolders.get(pos);
                PreguntaDto filtroDataDto = (PreguntaDto) modelHolder.dto;
                HolderFiltroDataExtra holderFiltroDataExtra = (HolderFiltroDataExtra) holder;
                holderFiltroDataExtra.setInfo(filtroDataDto);
                setArgs(holderFiltroDataExtra, pos, modelHolder);
                break;

            case 48:
                modelHolder = mHolders.get(pos);
                // Type 48 binds an EmpresaDtoOptimizado through setInfoHorizontal, although its
                // layout is sized by a height rule at creation.
                EmpresaDtoOptimizado empresaHomeCat = (EmpresaDtoOptimizado) modelHolder.dto;
                HolderEmpresaCuadradoVertical holderEmp2 = (HolderEmpresaCuadradoVertical) holder;
                holderEmp2.setInfoHorizontal(empresaHomeCat);
                setArgs(holderEmp2, pos, modelHolder);
                break;

            case 45:
                modelHolder = mHolders.get(pos);
                Object objProductoTop = modelHolder.getmClass();
                HolderProductoTop holderProductoTop = (HolderProductoTop) holder;
                // Same three-way product check and ProductoDto_old fallback as type 1, but without
                // the administrable flag.
                if(objProductoTop instanceof ProductoDtoOptimizado) {
                    holderProductoTop.setInfoOptimizado((ProductoDtoOptimizado)objProductoTop, isVertical);
                }else if(objProductoTop instanceof ProductoDto) {
                    holderProductoTop.setInfoNew((ProductoDto) objProductoTop, isVertical);
                }else {
                    holderProductoTop.setInfoOld((ProductoDto_old) objProductoTop, isVertical, isHome);
                }
                setArgs(holderProductoTop, pos, modelHolder);
                break;

            case 46:
                modelHolder = mHolders.get(pos);
                HolderPaginaHomeCat holderPaginaHomeCat = (HolderPaginaHomeCat) holder;
                holderPaginaHomeCat.setData(modelHolder, isVertical);
                setArgs(holderPaginaHomeCat, pos, modelHolder);
                break;

            case 47:
                modelHolder = mHolders.get(pos);
                // Types 46 and 47 share HolderPaginaHomeCat and bind identically; they differ only
                // in how onCreateViewHolder sizes the card.
                HolderPaginaHomeCat holderPaginaEntret = (HolderPaginaHomeCat) holder;
                holderPaginaEntret.setData(modelHolder, isVertical);
                setArgs(holderPaginaEntret, pos, modelHolder);
                break;

            case 49:
                modelHolder = mHolders.get(pos);
                HolderTienda holderTienda = (HolderTienda) holder;
                holderTienda.setData(modelHolder, isVertical, isAdmin);
                setArgs(holderTienda, pos, modelHolder);
                break;

            case 50:
                modelHolder = mHolders.get(pos);
                HolderDonacion holderDonacion = (HolderDonacion) holder;
                holderDonacion.setData(modelHolder, isVertical);
                setArgs(holderDonacion, pos, modelHolder);
                break;

            case 51:
                modelHolder = mHolders.get(pos);
                HolderCampana holderCampana = (HolderCampana) holder;
                holderCampana.setData(modelHolder, isVertical);
                setArgs(holderCampana, pos, modelHolder);
                break;

            case 52:
                modelHolder = mHolders.get(pos);
                TipoEmpresaDto tipoEmpresaCAAME = (TipoEmpresaDto) modelHolder.dto;
                HolderTipoEmpresaCaame holderTipoEmpresaCAAME = (HolderTipoEmpresaCaame) holder;
                holderTipoEmpresaCAAME.setInfo(tipoEmpresaCAAME, isVertical);
                setArgs(holderTipoEmpresaCAAME, pos, modelHolder);
                break;

            case 53:
                modelHolder = mHolders.get(pos);
                Object objPDesc = (Object) modelHolder.getmClass();
                HolderProductoDescuento holderProductoDescuento = (HolderProductoDescuento) holder;
                // Only ProductoDtoOptimizado payloads are shown. Any other payload leaves the
                // views as inflated or as last bound.
                if(objPDesc instanceof ProductoDtoOptimizado) {
                    holderProductoDescuento.setInfoOptimizado((ProductoDtoOptimizado)objPDesc, isVertical);
                }
                setArgs(holderProductoDescuento, pos, modelHolder);
                break;

            case 54:
                modelHolder = mHolders.get(pos);
                Object objPRecom = (Object) modelHolder.getmClass();
                HolderProductoRecomendado holderProductoRecomendado = (HolderProductoRecomendado) holder;
                // Same rule as type 53: only optimized products are filled in.
                if(objPRecom instanceof ProductoDtoOptimizado) {
                    holderProductoRecomendado.setInfoOptimizado((ProductoDtoOptimizado)objPRecom, isVertical);
                }
                setArgs(holderProductoRecomendado, pos, modelHolder);
                break;

            case 55:
                modelHolder = mHolders.get(pos);
                HolderFormularioDinamicoOffline holderFormularioDinamicoOffline = (HolderFormularioDinamicoOffline) holder;
                holderFormularioDinamicoOffline.setData(modelHolder, isVertical);
                setArgs(holderFormularioDinamicoOffline, pos, modelHolder);
                break;

            case 56:
                modelHolder = mHolders.get(pos);
                HolderTarjeta holderTarjeta = (HolderTarjeta) holder;
                // The third argument is passed as null for cards from this adapter.
                holderTarjeta.setData(modelHolder, isVertical, null);
                setArgs(holderTarjeta, pos, modelHolder);
                break;

            case 57:
                modelHolder = mHolders.get(pos);
                HolderEmpresaBusquedas holderEmpresaBusquedas = (HolderEmpresaBusquedas) holder;
                holderEmpresaBusquedas.setData(modelHolder, isVertical);
                setArgs(holderEmpresaBusquedas, pos, modelHolder);
                break;

            case 58:
                modelHolder = mHolders.get(pos);
                HolderEmpresaBusquedasLight holderEmpresaBusquedasLight = (HolderEmpresaBusquedasLight) holder;
                holderEmpresaBusquedasLight.setData(modelHolder, isVertical);
                setArgs(holderEmpresaBusquedasLight, pos, modelHolder);
                break;

            case 59:
                modelHolder = mHolders.get(pos);
                HolderProductoBuscar holderProductoBuscar = (HolderProductoBuscar) holder;
                holderProductoBuscar.setData(modelHolder, isVertical);
                setArgs(holderProductoBuscar, pos, modelHolder);
                break;

            case 60:
                modelHolder = mHolders.get(pos);
                HolderSedeEmpresa holderSedeEmpresa = (HolderSedeEmpresa) holder;
                holderSedeEmpresa.setData(modelHolder, isVertical);
                setArgs(holderSedeEmpresa, pos, modelHolder);
                break;

            case 61:
                modelHolder = mHolders.get(pos);
                HolderRegistroFormularioDinamico holderRegistroFormularioDinamico = (HolderRegistroFormularioDinamico) holder;
                // As with type 56, the third setData argument is null.
                holderRegistroFormularioDinamico.setData(modelHolder, isVertical, null);
                setArgs(holderRegistroFormularioDinamico, pos, modelHolder);
                break;

            case 62:
                modelHolder = mHolders.get(pos);
                HolderSolicitudTracking holderSolicitudTracking = (HolderSolicitudTracking) holder;
                holderSolicitudTracking.setData(modelHolder, isVertical);
                setArgs(holderSolicitudTracking, pos, modelHolder);
                break;

            case 63:
                modelHolder = mHolders.get(pos);
                HolderPartido holderPartido = (HolderPartido) holder;
                holderPartido.setData(modelHolder, isVertical);
                setArgs(holderPartido, pos, modelHolder);
                break;

            case 64:
                modelHolder = mHolders.get(pos);
                HolderChat holderChat = (HolderChat) holder;
                holderChat.setData(modelHolder, isVertical);
                setArgs(holderChat, pos, modelHolder);
                break;

            case 65:
                modelHolder = mHolders.get(pos);
                HolderChatMensajeMySelf holderChatMensajeMySelf = (HolderChatMensajeMySelf) holder;
                holderChatMensajeMySelf.setData(modelHolder, isVertical);
                setArgs(holderChatMensajeMySelf, pos, modelHolder);
                break;

            case 66:
                modelHolder = mHolders.get(pos);
                HolderChatMensajeOther holderChatMensajeOther = (HolderChatMensajeOther) holder;
                holderChatMensajeOther.setData(modelHolder, isVertical);
                setArgs(holderChatMensajeOther, pos, modelHolder);
                break;

        }
    }

    /**
     * Stores the row's adapter position and HolderDto in the item view's tag as a two-element
     * Object array: index 0 is the position and index 1 the item. The array is created on the
     * first bind and rewritten in place on later ones. After RecyclerView recycles the view for
     * another row, the tag therefore describes the new row, and the stored position is always the
     * one from the last bind.
     */
    private void setArgs(RecyclerView.ViewHolder holder, int pos, HolderDto modelHolder){
        Object object = holder.itemView.getTag();
        // A null tag means the view has never been bound. Any non-null tag is cast to Object[], so
        // these item views must not be given a tag of another kind.
        if (object==null){
            object = new Object[]{pos, modelHolder};
            holder.itemView.setTag(object);
        }else {
            ((Object[])object)[0] = pos;
            ((Object[])object)[1] = modelHolder;
            holder.itemView.setTag(object);
        }
    }

    /**
     * Inflates the layout for a view type against the parent without attaching it, so the XML's
     * layout params exist and can be resized here. Each holder's static getXml supplies the
     * layout, often keyed by isVertical, and every data holder shares the adapter's context and
     * listener. Sizing reads parent.getWidth(), which is 0 before the RecyclerView has been laid
     * out; the percent and ratio helpers then leave the XML size in place.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int tipo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        RecyclerView.ViewHolder holder;

        switch (tipo){
            case 1:
                // Product cards keep their XML size; only the variant chosen by isVertical
                // differs.
                view = inflater.inflate(HolderProducto.getXml(isVertical), parent, false);
                holder = new HolderProducto(context, view, mEvtRecyclerView);
                break;

            case 11:
                view = inflater.inflate(HolderProductoPedidoDomiServicio.getXml(), parent, false);
                holder = new HolderProductoPedidoDomiServicio(context, view, mEvtRecyclerView);
                break;

            case 2:
                view = inflater.inflate(HolderEmpresa.getXml(isVertical), parent, false);
                holder = new HolderEmpresa(context, view, mEvtRecyclerView);
                break;

            case 3:
                view = inflater.inflate(HolderCategoria.getXml(isVertical,isVerticalCategoria2), parent, false);
                holder = new HolderCategoria(context, view, mEvtRecyclerView);
                break;

            case 4:
                view = inflater.inflate(HolderDepartamento.getXml(), parent, false);
                holder = new HolderDepartamento(context, view, mEvtRecyclerView);
                break;

            case 5:
                view = inflater.inflate(HolderMunicipio.getXml(), parent, false);
                holder = new HolderMunicipio(context, view, mEvtRecyclerView);
                break;

            case 6:
                view = inflater.inflate(HolderPedido.getXml(), parent, false);
                holder = new HolderPedido(context, view, mEvtRecyclerView);
                break;

            case 9:
                view = inflater.inflate(HolderProductoPedido.getXml(), parent, false);
                holder = new HolderProductoPedido(context, view, mEvtRecyclerView);
                break;

            case 7:
                view = inflater.inflate(HolderProductoCar.getXml(), parent, false);
                holder = new HolderProductoCar(context, view, mEvtRecyclerView);
                break;

            case 8:
                view = inflater.inflate(HolderProductoCarDomiServicio.getXml(), parent, false);
                holder = new HolderProductoCarDomiServicio(context, view, mEvtRecyclerView);
                break;

            case 10:
                view = inflater.inflate(HolderProductoPedidoDomicilio.getXml(), parent, false);
                holder = new HolderProductoPedidoDomicilio(context, view, mEvtRecyclerView);
                break;

            case 12:
                view = inflater.inflate(HolderTipoEmpresa.getXml(), parent, false);
                // Type 12 tiles always take the width share. With a 1080 px parent and
                // PorcentajeAncho 0.3, the tile is 324 px wide.
                setWidthPercent(parent, view, PorcentajeAncho);
                holder = new HolderTipoEmpresa(context, view, mEvtRecyclerView);
                break;

            case 15:
                view = inflater.inflate(HolderHorario.getXml(), parent, false);
                holder = new HolderHorario(context, view, mEvtRecyclerView);
                break;

            case 14:
                view = inflater.inflate(HolderCiudad.getXml(), parent, false);
                holder = new HolderCiudad(context, view, mEvtRecyclerView);
                break;

            case 16:
                view = inflater.inflate(HolderSolicitud.getXml(isVertical), parent, false);
                holder = new HolderSolicitud(context, view, mEvtRecyclerView);
                break;

            case 17:
                view = inflater.inflate(HolderSolicitudFiltro.getXml(), parent, false);
                holder = new HolderSolicitudFiltro(context, view, mEvtRecyclerView);
                break;

            case 18:
                view = inflater.inflate(HolderConductor.getXml(isVertical), parent, false);
                holder = new HolderConductor(context, view, mEvtRecyclerView);
                break;

            case 19:
                view = inflater.inflate(HolderEmpresaVentas.getXml(isVertical), parent, false);
                holder = new HolderEmpresaVentas(context, view, mEvtRecyclerView);
                break;

            case 20:
                view = inflater.inflate(HolderAsesorAfiliaciones.getXml(isVertical), parent, false);
                holder = new HolderAsesorAfiliaciones(context, view, mEvtRecyclerView);
                break;

            case 21:
                view = inflater.inflate(HolderFiltroCheck.getXml(), parent, false);
                holder = new HolderFiltroCheck(context, view, mEvtRecyclerView);
                break;

            case 22:
                view = inflater.inflate(HolderAtributo.getXml(), parent, false);
                holder = new HolderAtributo(context, view, mEvtRecyclerView);
                break;

            case 24:
                view = inflater.inflate(HolderOferta.getXml(), parent, false);
                holder = new HolderOferta(context, view, mEvtRecyclerView);
                break;

            case 25:
                view = inflater.inflate(HolderTituloOfertas.getXml(), parent, false);
                holder = new HolderTituloOfertas(context, view, mEvtRecyclerView);
                break;

            case 26:
                view = inflater.inflate(HolderSolicitudOptimizado.getXml(isVertical), parent, false);
                holder = new HolderSolicitudOptimizado(context, view, mEvtRecyclerView);
                break;

            case 23:
                view = inflater.inflate(HolderSolicitudCotizacion.getXml(isVertical), parent, false);
                holder = new HolderSolicitudCotizacion(context, view, mEvtRecyclerView);
                break;

            case 30:
                view = inflater.inflate(HolderImagenDomiservicio.getXml(isVertical), parent, false);
                // This holder is the only one of the earlier types to receive isVertical in its
                // constructor as well as for its layout.
                holder = new HolderImagenDomiservicio(context, view, mEvtRecyclerView, isVertical);
                break;

            case 27:
                view = inflater.inflate(HolderMovimiento.getXml(), parent, false);
                holder = new HolderMovimiento(context, view, mEvtRecyclerView);
                break;

            case 31:
                view = inflater.inflate(HolderProductoDetalle.getXml(isVertical), parent, false);
                holder = new HolderProductoDetalle(context, view, mEvtRecyclerView);
                break;

            case 29:
                view = inflater.inflate(HolderPromocion.getXml(isVertical), parent, false);
                LogsUtil.log("HOMECAT_promo", "->"+PorcentajeAncho);
                // A fixed ratio takes precedence. With Ancho 16 and Alto 9, the card fills the
                // parent width and is 9/16 as tall. Only when either value is 0 or negative does
                // the PorcentajeAncho share apply.
                if(Ancho>0 && Alto>0) {
                    setProporcion(parent, view, Ancho, Alto);
                }else {
                    setWidthPercent(parent, view, PorcentajeAncho);
                }
                holder = new HolderPromocion(context, view, mEvtRecyclerView);
                break;

            case 32:
                view = inflater.inflate(HolderFiltroEmpresa.getXml(isVertical), parent, false);
                holder = new HolderFiltroEmpresa(context, view, mEvtRecyclerView);
                break;

            case 33:
                view = inflater.inflate(HolderEmpresa.getXml(isVertical), parent, false);
                // Horizontal company cards take the configured share of the width; vertical ones
                // keep their XML width.
                if(!isVertical) {
                    setWidthPercent(parent, view, PorcentajeAncho);
                }
                holder = new HolderEmpresa(context, view, mEvtRecyclerView);
                break;

            case 34:
                view = inflater.inflate(HolderTablaBingo.getXml(isVertical), parent, false);
                if(!isVertical) {
                    // Horizontal bingo boards are 80% of the parent width, truncated to int, so a
                    // 1000 px parent gives 800 px. Unlike setWidthPercent, a parent width of 0
                    // here sets a width of 0.
                    int vistaWidth = parent.getWidth();
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = (int)(vistaWidth * 0.8);
                    view.setLayoutParams(layoutParams);
                }
                holder = new HolderTablaBingo(context, view, mEvtRecyclerView);
                break;

            case 35:
                view = inflater.inflate(HolderBalota.getXml(isVertical), parent, false);
                holder = new HolderBalota(context, view, mEvtRecyclerView);
                break;

            case 36:
                view = inflater.inflate(HolderBingo.getXml(isVertical), parent, false);
                holder = new HolderBingo(context, view, mEvtRecyclerView);
                break;

            case 37:
                view = inflater.inflate(HolderJuegoBingo.getXml(isVertical), parent, false);
                holder = new HolderJuegoBingo(context, view, mEvtRecyclerView);
                break;

            case 38:
                view = inflater.inflate(HolderPremioBingo.getXml(isVertical), parent, false);
                holder = new HolderPremioBingo(context, view, mEvtRecyclerView);
                break;

            case 39:
                view = inflater.inflate(HolderJugadorBingo.getXml(isVertical), parent, false);
                holder = new HolderJugadorBingo(context, view, mEvtRecyclerView);
                break;

            case 40:
                view = inflater.inflate(HolderGanadorTablaBingo.getXml(isVertical), parent, false);
                holder = new HolderGanadorTablaBingo(context, view, mEvtRecyclerView);
                break;

            case 41:
                view = inflater.inflate(HolderNotificacionPlataforma.getXml(), parent, false);
                holder = new HolderNotificacionPlataforma(context, view, mEvtRecyclerView);
                break;

            case 42:
                view = inflater.inflate(HolderComentarioUsuarioProducto.getXml(isVertical), parent, false);
                holder = new HolderComentarioUsuarioProducto(context, view, mEvtRecyclerView);
                break;

            case 43:
                view = inflater.inflate(HolderFiltroDataExtra.getXml(), parent, false);
                holder = new HolderFiltroDataExtra(context, view, mEvtRecyclerView);
                break;

            case 44:
                view = inflater.inflate(HolderSubcategoria.getXml(isVertical), parent, false);
                holder = new HolderSubcategoria(context, view, mEvtRecyclerView);
                break;

            case 45:
                view = inflater.inflate(HolderProductoTop.getXml(isVertical), parent, false);
                LogsUtil.log("HOMECAT_porductotop", "->"+PorcentajeAncho);
                // Same precedence as promotions: the ratio when both Ancho and Alto are positive,
                // otherwise the width share. The holder also receives isVertical.
                if(Ancho>0 && Alto>0) {
                    setProporcion(parent, view, Ancho, Alto);
                }else {
                    setWidthPercent(parent, view, PorcentajeAncho);
                }
                holder = new HolderProductoTop(context, view, mEvtRecyclerView, isVertical);
                break;

            case 53:
                view = inflater.inflate(HolderProductoDescuento.getXml(isVertical), parent, false);
                // Horizontal lists use the width share. Vertical lists use the ratio only when
                // both Ancho and Alto are positive, and otherwise keep the XML size.
                if(!isVertical) {
                    setWidthPercent(parent, view, PorcentajeAncho);
                }else{
                    if(Ancho>0 && Alto>0) {
                        setProporcion(parent, view, Ancho, Alto);
                    }
                }
                holder = new HolderProductoDescuento(context, view, mEvtRecyclerView, isVertical);
                break;

            case 54:
                view = inflater.inflate(HolderProductoRecomendado.getXml(isVertical), parent, false);
                // Same sizing rule as type 53 for recommended products.
                if(!isVertical) {
                    setWidthPercent(parent, view, PorcentajeAncho);
                }else{
                    if(Ancho>0 && Alto>0) {
                        setProporcion(parent, view, Ancho, Alto);
                    }
                }
                holder = new HolderProductoRecomendado(context, view, mEvtRecyclerView, isVertical);
                break;

            case 46:
                view = inflater.inflate(HolderPaginaHomeCat.getXml(isVertical), parent, false);
                // Type 46 prefers the fixed ratio and falls back to the width share, like types 29
                // and 45.
                if(Ancho>0 && Alto>0) {
                    setProporcion(parent, view, Ancho, Alto);
                }else {
                    setWidthPercent(parent, view, PorcentajeAncho);
                }
                holder = new HolderPaginaHomeCat(context, view, mEvtRecyclerView);
                break;

            case 47:

                view = inflater.inflate(HolderPaginaHomeCat.getXml(isVertical), parent, false);
                LogsUtil.log("HOMECAT_entretene", "->"+PorcentajeAncho);
                // Type 47 always uses the width share and never the ratio, even when Ancho and
                // Alto are set.
                setWidthPercent(parent, view, PorcentajeAncho);
                holder = new HolderPaginaHomeCat(context, view, mEvtRecyclerView);
                break;

            case 48:
                view = inflater.inflate(HolderEmpresaCuadradoVertical.getXml(isVertical), parent, false);
                // The height is a third of the parent width by integer division, so a 1080 px
                // parent gives 360 px. Before layout the width is 0, and so is the height; the
                // width stays as inflated.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = parent.getWidth() / 3;
                view.setLayoutParams(layoutParams);

                holder = new HolderEmpresaCuadradoVertical(context, view, mEvtRecyclerView);
                break;

            case 49:
                view = inflater.inflate(HolderTienda.getXml(isVertical), parent, false);
                holder = new HolderTienda(context, view, mEvtRecyclerView);
                break;

            case 50:
                view = inflater.inflate(HolderDonacion.getXml(), parent, false);
                holder = new HolderDonacion(context, view, mEvtRecyclerView);
                break;

            case 51:
                view = inflater.inflate(HolderCampana.getXml(), parent, false);
                holder = new HolderCampana(context, view, mEvtRecyclerView);
                break;

            case 52:
                view = inflater.inflate(HolderTipoEmpresaCaame.getXml(), parent, false);
                // Type 52 tiles always take the width share, and the holder also gets isVertical.
                setWidthPercent(parent, view, PorcentajeAncho);
                holder = new HolderTipoEmpresaCaame(context, view, mEvtRecyclerView, isVertical);
                break;

            case 55:
                view = inflater.inflate(HolderFormularioDinamicoOffline.getXml(isVertical), parent, false);
                holder = new HolderFormularioDinamicoOffline(context, view, mEvtRecyclerView);
                break;

            case 56:
                view = inflater.inflate(HolderTarjeta.getXml(isVertical), parent, false);
                holder = new HolderTarjeta(context, view, mEvtRecyclerView);
                break;

            case 57:
                view = inflater.inflate(HolderEmpresaBusquedas.getXml(isVertical), parent, false);
                holder = new HolderEmpresaBusquedas(context, view, mEvtRecyclerView);
                break;

            case 58:
                view = inflater.inflate(HolderEmpresaBusquedasLight.getXml(isVertical), parent, false);
                holder = new HolderEmpresaBusquedasLight(context, view, mEvtRecyclerView);
                break;

            case 59:
                view = inflater.inflate(HolderProductoBuscar.getXml(isVertical), parent, false);
                holder = new HolderProductoBuscar(context, view, mEvtRecyclerView);
                break;

            case -928339: // espacio al final de la lista
                // The spacer and loading rows get no listener, and onBindViewHolder has no case
                // for them, so they are never filled with item data.
                view = inflater.inflate(HolderEndSpace.getXml(isVertical), parent, false);
                holder = new HolderEndSpace(context, view);
                break;

            case -92839: // barra de carga
                view = inflater.inflate(HolderProgressBar.getXml(isVertical), parent, false);
                // The loading holder is remembered so that addProgress and clearProgress can fill
                // or empty its container later. If RecyclerView creates another one, the field
                // points at the newest.
                mHolderProgressBar = new HolderProgressBar(context, view);
                holder = mHolderProgressBar;
                break;

            case 60:
                view = inflater.inflate(HolderSedeEmpresa.getXml(isVertical), parent, false);
                holder = new HolderSedeEmpresa(context, view, mEvtRecyclerView);
                break;

            case 61:
                view = inflater.inflate(HolderRegistroFormularioDinamico.getXml(isVertical), parent, false);
                holder = new HolderRegistroFormularioDinamico(context, view, mEvtRecyclerView);
                break;

            case 62:
                view = inflater.inflate(HolderSolicitudTracking.getXml(isVertical), parent, false);
                holder = new HolderSolicitudTracking(context, view, mEvtRecyclerView);
                break;

            case 63:
                view = inflater.inflate(HolderPartido.getXml(isVertical), parent, false);
                holder = new HolderPartido(context, view, mEvtRecyclerView);
                break;

            case 64:
                view = inflater.inflate(HolderChat.getXml(isVertical), parent, false);
                // Chat rows capture isEmpresa and idUsuario here, at construction, not on bind.
                holder = new HolderChat(context, view, mEvtRecyclerView, isEmpresa, idUsuario);
                break;

            case 65:
                view = inflater.inflate(HolderChatMensajeMySelf.getXml(isVertical), parent, false);
                holder = new HolderChatMensajeMySelf(context, view, mEvtRecyclerView);
                break;

            case 66:
                view = inflater.inflate(HolderChatMensajeOther.getXml(isVertical), parent, false);
                holder = new HolderChatMensajeOther(context, view, mEvtRecyclerView);
                break;

            // Unlisted types land here and return null, so every type an item can report needs a
            // case above.
            default:
                holder = null;
                break;
        }
        return holder;
    }

    /**
     * Sets the view's width to porcentajeAncho times the parent's width, truncated to int, so a
     * 1080 px parent and 0.45 give 486 px. A fraction of 0 or less, or a product not above 0
     * because the parent is not measured yet, leaves the inflated width unchanged. The height is
     * never touched, and fractions above 1 are not clamped.
     */
    private void setWidthPercent(ViewGroup parent, View view, double porcentajeAncho){
        if(porcentajeAncho > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            double total = parent.getWidth() * porcentajeAncho;
            LogsUtil.log("widthviewgroup", "-> "+parent.getWidth());
            LogsUtil.log("porcentajeAncho", "-> "+porcentajeAncho);
            LogsUtil.log("total", "-> "+total);
            if(total > 0) {
                layoutParams.width = (int) total;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Makes the view span the full parent width and derives the height from alto/ancho with
     * integer arithmetic. A 1080 px parent with ancho 16 and alto 9 gives a height of 9720/16 =
     * 607. Every caller passes this only when ancho and alto are both positive, which keeps the
     * division defined. A parent width of 0 leaves the layout params as inflated.
     */
    private void setProporcion(ViewGroup parent, View view, int ancho, int alto){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        double total = parent.getWidth();
        LogsUtil.log("widthviewgroup", "-> "+parent.getWidth());
        if(total > 0) {
            layoutParams.width = (int) total;
            layoutParams.height = (layoutParams.width * alto) / ancho;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Positions are checked from the end: the last one is the spacer (-928339), the one before it
     * the loading row (-92839), and all earlier ones take their item's own type. With 3 items and
     * progress on, the count is 5: positions 0 to 2 use item types, 3 is the loading row and 4 the
     * spacer. An empty list with count 2 makes position 0 the loading row and 1 the spacer.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        if (isProgressEnabled){
            // getItemCount() is evaluated again on each call, so the trailing rows always follow
            // the current list size.
            if ((position+1)==getItemCount()){
                viewType = -928339; // espacio al final de la lista
            }else if ((position+1)==(getItemCount()-1)){
                viewType = -92839; // barra de carga
            }else {
                if (mHolders.size()>0){
                    viewType = mHolders.get(position).getType();
                }
            }
        }else {
            if (mHolders.size()>0){
                viewType = mHolders.get(position).getType();
            }
        }
        return viewType;
    }


    // ---- Setear y limpiar datos

    public boolean setData(ArrayList<HolderDto> holders){
        // Replaces the backing list only when a different list object is passed, then redraws
        // everything and returns true. Passing the list already held, even with changed contents,
        // returns false and triggers no refresh, so a caller that changes the current list in
        // place must notify the adapter itself. Passing null makes the count 0.
        if(mHolders != holders) {
            this.mHolders = holders;
            notifyDataSetChanged();
            return true;
        }else {
            return false;
        }
    }

    /**
     * When the loading row comes on screen, a spinner is put into it and the listener is told true
     * along with this adapter; other holders pass through untouched. Exceptions from either step
     * are swallowed, so a failure in the listener does not interrupt the attach.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            if (holder instanceof HolderProgressBar){
                addProgress();
                if (mEvtRecyclerView!=null){
                    mEvtRecyclerView.onEvtRecyclerViewProgress(true, this);
                }
            }
        }catch (Exception e){}
    }

    /**
     * When the loading row leaves the screen, the spinner is removed and the listener gets false
     * with a null adapter, so a listener must not use the adapter argument in that call.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            if (holder instanceof HolderProgressBar){
                clearProgress();
                if (mEvtRecyclerView!=null){
                    mEvtRecyclerView.onEvtRecyclerViewProgress(false, null);
                }
            }
        }catch (Exception e){}
    }

    // ---- Progress loading

    private void addProgress(){
        // Builds a new indeterminate ProgressBar on every attach and tints its drawable with
        // colorAccent2 in MULTIPLY mode. It does nothing until a loading holder has been created,
        // and any exception here is ignored.
        if (mHolderProgressBar!=null){
            try {
                mProgressBar = new ProgressBar(context);
                mProgressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorAccent2), PorterDuff.Mode.MULTIPLY);
                // Emptying the container first means repeated attaches replace the spinner instead
                // of stacking several.
                mHolderProgressBar.container.removeAllViews();
                mHolderProgressBar.container.addView(mProgressBar);
            }catch (Exception e){}
        }
    }

    /**
     * Public, so callers can hide the spinner directly. It empties the container and drops the
     * spinner reference but keeps the loading and spacer rows in the count, which only
     * isProgressEnabled controls. A later attach of the loading row adds a spinner again.
     */
    public void clearProgress(){
        if (mHolderProgressBar!=null){
            try {
                mHolderProgressBar.container.removeAllViews();
                mProgressBar = null;
            }catch (Exception e){}
        }
    }
}
