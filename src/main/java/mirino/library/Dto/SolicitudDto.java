/*
 * Holds one order ("solicitud") parsed from a server JSON object, along with its client, driver,
 * company, destination, products, payment methods and message lists. initModel reads the fields
 * and builds the nested objects. Getters then expose them with empty-string or 0.0 fallbacks when
 * a nested object is missing. Several values are built lazily and cached in fields on first use:
 * the product summary, the company address, the formatted prices and the message lists. The
 * cart-editing methods work on mProductosCarritoEditarPedido, a separate deep copy of mProductos,
 * so getCar can serialize edits without touching the parsed products.
 */
package mirino.library.Dto;

import mirino.library.Dao.PrintDao;
import mirino.library.MediosPago.MedioPagoDto;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SolicitudDto extends Dto {

    /**
     * Order states held in Estado (1 to 9, 16, 17 and -21). The EstadoSolicitudEmpresa values 0
     * and 1 reuse the same int range, so ESTADO_SOLICITUD_EMPRESA_VISTO and ESTADO_DISPONIBLE
     * share the value 1 and must not be compared across the two fields.
     */
    public static final int ESTADO_CANCELADO = 5;
    public static final int ESTADO_ENCAMINO = 3;
    public static final int ESTADO_PEDIENTE = 2;
    public static final int ESTADO_ENTREGADO = 4;
    public static final int ESTADO_DISPONIBLE = 1;
    public static final int ESTADO_RECHAZADO = 6;
    public static final int ESTADO_PAGOONLINE_PENDIENTE = 7;
    public static final int ESTADO_PAGOONLINE_INVALIDO = 8;
    public static final int ESTADO_PROGRAMADO = 9;
    public static final int ESTADO_SOLICITUD_EMPRESA_SIN_VER = 0;
    public static final int ESTADO_SOLICITUD_EMPRESA_VISTO = 1;
    public static final int ESTADO_DOMICILIARIO_EN_CENTRODESPACHO = 17;
    public static final int ESTADO_PAGO_OTROS_MEDIOS = 16;
    public static final int ESTADO_TODOS = -21;
    public static final int TYPE_MIS_SOLICITUDES = 1;
    public static final int TYPE_SOCIO_SOLICITUDES = 2;
    public static final int TYPE_EMPRESA_SOLICITUDES = 3;
    public static final int TYPE_ZONADESPACHO_SOLICITUDES = 4;

    public ArrayList<MedioPagoDto> MediosPago;
    public String UrlMonitorear;
    public String TextoEstado;
    public String TextoEstadoEmpresa;
    public int EstadoSolicitudEmpresa;
    public String TextoEstadoSolicitudEmpresa;
    public String TextoBotonMarcarVisto;
    public String TextoBotonMarcarVistoOk;
    public String CodigoEntrega;
    /**
     * Not assigned by the parsing in this class; it stays null until set from outside.
     */
    public Marker mMarker;
    public String MensajePagoOnline;
    public String RefPagoOnline;
    public boolean RecogerDomicilio;
    public String EstadoStringControl;
    public int IdSolicitud;
    public String Codigo;
    public String Total;
    public double ValorDomicilio;
    public boolean IsDomicilioListo;
    public boolean IsDonacionPedido;
    public boolean RequiereDestino;
    public boolean IsDomiServicio;
    public boolean IsServicioHoras;
    public boolean IsPagoOnline;
    public int Estado;
    public String Fecha;
    public String Resumen;
    public String FormaPago;
    public String Comentario;
    public String UrlPdf;
    public String FechaEntrega;
    public String ComentarioCancelacion;
    public String Color;
    public boolean isSelected;
    public int PuntajeConductor;
    public String OpinionConductor;
    public boolean IsAprobado;
    public boolean IsUrlMonitorear;
    public String TextoDomiservicio;
    public String TextoValorDomicilio;
    public String TextoValorNeto;
    public String TextoValorPedido;
    public String TextoExplicacion;
    public String TextoExplicacionEmpresa;
    public int pos;
    public String Neto;
    /**
     * Cache for getPedidoResumen, filled on the first call while mProductos is non-null. Later
     * calls return it unchanged even if a different separator is passed.
     */
    private String resumen = "";
    private ArrayList<HolderDto> ofertas;
    private String dirEmpresa = "";
    /**
     * Cache for getValorDomicilioPesos; an empty string means not yet computed.
     */
    private String valorDomilicioPesos = "";
    /**
     * Cache for getValorPedidoPesos; an empty string means not yet computed.
     */
    private String valorTotal = "";
    public String IdZona;
    private ClienteDto mClienteDto;
    private ConductorDto mConductorDto;
    public EmpresaDto mEmpresaDto;
    private DestinoFinalDto mDestinoFinalDto;
    public ArrayList<HolderDto> mProductos;
    public ArrayList<HolderDto> mProductosCarritoEditarPedido;
    /**
     * Raw JSON message arrays kept from initModel and turned into the trimmed lists below only
     * when a getter first asks.
     */
    private JSONArray MensajesCliente;
    private JSONArray MensajesDomiciliario;
    /**
     * Null until getMensajesCliente or addMensajeCliente first runs; after that it is the only
     * source, and the raw array is ignored.
     */
    private ArrayList<String> MensajesClienteList;
    private ArrayList<String> MensajesDomiciliarioList;

    /**
     * Calling this forces the lazy parse of the client messages.
     */
    public boolean hasMensajesCliente() {
        return getMensajesCliente().size() > 0;
    }

    public boolean hasMensajesDomicialiario() {
        return getMensajesDomiciliario().size() > 0;
    }

    public SolicitudDto(JSONObject data) {
        super(data);
    }

    /**
     * Defaults that initModel relies on, notably MediosPago, which initModel appends to and so
     * must already be a list. Fields such as Total, Neto and Fecha get no default here and are
     * only set by initModel.
     */
    @Override
    public void initVars() {
        this.TextoBotonMarcarVisto = "";
        this.TextoEstadoEmpresa = "";
        this.CodigoEntrega = "";
        this.EstadoStringControl = "";
        this.EstadoSolicitudEmpresa = 0;
        this.pos = 0;
        this.IsDonacionPedido = false;
        this.RequiereDestino = false;
        this.IsServicioHoras = false;
        this.IsPagoOnline = false;
        this.isSelected = false;
        this.PuntajeConductor = 0;
        this.FechaEntrega = "";
        this.ComentarioCancelacion = "";
        this.OpinionConductor = "";
        this.Color = "#000000";
        this.Resumen = "";
        this.IsAprobado = false;
        this.IsUrlMonitorear = false;
        this.MediosPago = new ArrayList<>();
    }

    /**
     * The whole parse sits in one try. An exception in any read stops every later assignment and
     * leaves the fields read so far set, so the order of these reads decides what survives a bad
     * payload.
     */
    @Override
    public void initModel(JSONObject data) {
        try {

            this.IsDomicilioListo = this.getParamBool(data, "IsDomicilioListo", false);
            this.RecogerDomicilio = this.getParamBool(data, "RecogerDomicilio", false);
            this.IsAprobado = this.getParamBool(data, "IsAprobado", false);
            this.IdSolicitud = this.getParamInt(data, "IdSolicitud");
            this.TextoExplicacion = this.getParamString(data, "TextoExplicacion", "");
            this.TextoBotonMarcarVistoOk = this.getParamString(data, "TextoBotonMarcarVistoOk", "El pedido fue aprobado");
            this.TextoBotonMarcarVisto = this.getParamString(data, "TextoBotonMarcarVisto");
            this.EstadoSolicitudEmpresa = this.getParamInt(data, "EstadoSolicitudEmpresa");
            this.TextoEstadoSolicitudEmpresa = this.getParamString(data, "TextoEstadoSolicitudEmpresa", "");
            this.TextoEstadoEmpresa = this.getParamString(data, "TextoEstadoEmpresa", "");
            this.TextoEstado = this.getParamString(data, "TextoEstado", "");
            // The company-facing state text falls back to the general state text when the server
            // sends none for the company.
            if (Utilss.isEmptyOrNull(this.TextoEstadoEmpresa)) {
                this.TextoEstadoEmpresa = this.TextoEstado;
            }
            this.EstadoStringControl = this.getParamString(data, "EstadoStringControl", "");
            this.UrlMonitorear = this.getParamString(data, "UrlMonitorear", "");
            this.CodigoEntrega = this.getParamString(data, "CodigoEntrega", "");
            this.IsUrlMonitorear = this.getParamBool(data, "IsUrlMonitorear", false);
            this.Resumen = this.getParamString(data, "Resumen", "");
            this.Total = this.getParamString(data, "Total", "");
            // Neto is stored as the string form of a double, e.g. 12500 becomes "12500.0";
            // getValorNetoDouble parses it back.
            this.Neto = (this.getParamDouble(data, "Neto", 0.0)) + "";
            this.ValorDomicilio = this.getParamDouble(data, "ValorDomicilio", 0.0d);
            this.Color = this.getParamString(data, "Color", "#000000");
            // Rejects colors that cannot be a "#RRGGBB" value. For example, "#FFF" (length 4) or
            // "000000" (no '#') is replaced by black.
            if (Utilss.isEmpty(this.Color) || this.Color.length() < 7 || !this.Color.contains("#"))
                this.Color = "#000000";

            this.TextoDomiservicio = this.getParamString(data, "TextoDomiServicio", "");
            this.TextoValorPedido = this.getParamString(data, "TextoValorPedido", "");
            this.TextoValorDomicilio = this.getParamString(data, "TextoValorDomicilio", "");
            this.TextoValorNeto = this.getParamString(data, "TextoValorNeto", "");
            this.FechaEntrega = this.getParamString(data, "FechaEntrega", "");
            // Trimmed so that a whitespace-only cancellation comment has length 0 and is not
            // counted by hasCualquierComentario.
            this.ComentarioCancelacion = this.getParamString(data, "ComentarioCancelacion", "").trim();
            this.Codigo = this.getParamString(data, "NumeroGuia");
            // The default of 1 equals ESTADO_DISPONIBLE when the key carries no usable value.
            this.Estado = this.getParamInt(data, "Estado", 1);
            this.IsDomiServicio = this.getParamBool(data, "IsDomiServicio");
            this.IsServicioHoras = this.getParamBool(data, "IsServicioHoras");
            this.IsDonacionPedido = this.getParamBool(data, "IsDonacionPedido");
            this.IsPagoOnline = this.getParamBool(data, "IsPagoOnline");
            this.Fecha = this.getParamString(data, "Fecha");
            this.Comentario = this.getParamString(data, "Comentario", "");
            this.UrlPdf = this.getParamString(data, "UrlPdf", "");
            this.FormaPago = this.getParamString(data, "FormaPago", "");
            this.PuntajeConductor = this.getParamInt(data, "PuntajeConductor", 0);
            this.OpinionConductor = this.getParamString(data, "OpinionConductor", "");
            this.MensajePagoOnline = this.getParamString(data, "MensajePagoOnline", "");
            this.RefPagoOnline = this.getParamString(data, "RefPagoOnline", "");
            // IsDomiServicio is read again here with an explicit false default; this later
            // assignment is the value that remains.
            this.IsDomiServicio = this.getParamBool(data, "IsDomiServicio", false);
            this.RequiereDestino = this.getParamBool(data, "RequiereDestino", false);
            // Each nested object is built only when its key yields an object. Otherwise the field
            // stays null, and the getters below return "" or 0.0 for it.
            JSONObject o = this.getParamJsonObject(data, ClienteDto.key);
            if (o != null)
                this.mClienteDto = new ClienteDto(o);
            o = this.getParamJsonObject(data, ConductorDto.key);
            if (o != null)
                this.mConductorDto = new ConductorDto(o);
            o = this.getParamJsonObject(data, EmpresaDto.key);
            if (o != null)
                this.mEmpresaDto = new EmpresaDto(o);
            o = this.getParamJsonObject(data, DestinoFinalDto.key);
            if (o != null)
                this.mDestinoFinalDto = new DestinoFinalDto(o);
            // Products start with holder type 1; loadProductos can retag them later.
            JSONArray array = this.getParamJsonArray(data, "Productos");
            if (array != null)
                this.parseProductos(array, 1);
            this.MensajesCliente = this.getParamJsonArray(data, "MensajesCliente");
            this.MensajesDomiciliario = this.getParamJsonArray(data, "MensajesDomiciliario");
            // Each payment method is parsed in its own try, so one malformed entry is logged and
            // skipped while the rest are still added.
            array = this.getParamJsonArray(data, "MediosPago");
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    try {
                        MedioPagoDto medioPago = new MedioPagoDto(array.getJSONObject(i));
                        this.MediosPago.add(medioPago);
                    } catch (Exception e) {
                        LogsUtil.print(e);
                    }

                }
            }

        } catch (Exception e) {
            LogsUtil.log("error initModel", this.getClass(), e);
        }
    }

    /**
     * Inserts at index 0, so the newest message comes first. If this runs before
     * getMensajesCliente, the list already exists and the raw JSON messages are never merged in.
     */
    public void addMensajeCliente(String msn) {
        if (MensajesClienteList == null)
            MensajesClienteList = new ArrayList<>();
        MensajesClienteList.add(0, msn);
    }

    /**
     * Inserts at index 0, so the newest message comes first. If called before
     * getMensajesDomiciliario, the raw JSON messages are never merged in.
     */
    public void addMensajeDomiciliario(String msn) {
        if (MensajesDomiciliarioList == null)
            MensajesDomiciliarioList = new ArrayList<>();
        MensajesDomiciliarioList.add(0, msn);
    }

    /**
     * Builds the list once from the raw JSON array, trimming each entry and dropping blanks; for
     * example, [" hola ", "", "  "] gives ["hola"]. If MensajesCliente is null, the length call
     * throws and the catch leaves an empty list. An error partway through keeps the entries added
     * so far.
     */
    public ArrayList<String> getMensajesCliente() {
        if (MensajesClienteList == null) {
            MensajesClienteList = new ArrayList<>();
            try {
                JSONArray array = MensajesCliente;
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    String msn = array.getString(i).trim();
                    if (msn.length() > 0)
                        MensajesClienteList.add(msn);
                }
            } catch (Exception e) {
                LogsUtil.log("error parseProductos", e);
            }
        }
        return MensajesClienteList;
    }

    /**
     * Same lazy build as getMensajesCliente, applied to the courier messages: entries are trimmed
     * and blanks dropped, and a null raw array gives an empty list.
     */
    public ArrayList<String> getMensajesDomiciliario() {
        if (MensajesDomiciliarioList == null) {
            MensajesDomiciliarioList = new ArrayList<>();
            try {
                JSONArray array = MensajesDomiciliario;
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    String msn = array.getString(i).trim();
                    if (msn.length() > 0)
                        MensajesDomiciliarioList.add(msn);
                }
            } catch (Exception e) {
                LogsUtil.log("error parseProductos", e);
            }
        }
        return MensajesDomiciliarioList;
    }

    /**
     * Replaces mProductos with a fresh list and wraps each ProductoDto in a holder of the given
     * type. A malformed element ends the loop, keeping the products parsed before it.
     */
    private void parseProductos(JSONArray array, int type) {
        try {
            mProductos = new ArrayList<>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                ProductoDto dto = new ProductoDto(array.getJSONObject(i));
                mProductos.add(new HolderDto(type, dto));
            }
        } catch (Exception e) {
            LogsUtil.log("error parseProductos", e);
        }
    }

    /**
     * Retags every product holder with the given view type. When the type is 9, products whose
     * isDomiservicio() is true get 11 instead; for example, pedido 9 gives 11 for those and 9 for
     * the rest, while pedido 5 gives 5 for all.
     */
    public void loadProductos(int pedido) {
        if (mProductos != null) {

            boolean contieneDomi = pedido == 9;
            LogsUtil.log("loadProductos", "************** " + contieneDomi);
            for (HolderDto holder : mProductos) {
                holder.type = pedido;
                LogsUtil.log("///////updateDomi", "+++");
                if (contieneDomi) {
                    if (((ProductoDto) holder.dto).isDomiservicio()) {
                        holder.type = 11;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the editable cart on each call by cloning every product through a JSON round trip
     * of getJson(), so edits to the cart do not change the objects in mProductos. A product whose
     * JSON cannot be re-parsed is logged and left out.
     */
    public void loadProductosCarritoEditarPedido(int pedido) {
        if (mProductos != null) {
            mProductosCarritoEditarPedido = new ArrayList<>();
            for (HolderDto holder : mProductos) {
                ProductoDto producto2 = (ProductoDto) holder.dto;
                try {
                    ProductoDto producto = new ProductoDto(new JSONObject(producto2.getJson()));
                    LogsUtil.log("CLON", producto2.getJson());
                    mProductosCarritoEditarPedido.add(new HolderDto(pedido, producto));
                } catch (Exception e) {
                    LogsUtil.log("ErrorClonProducto", e);
                }
            }
        }
    }

    /**
     * Replaces any cart entry with the same IdProducto and puts the new product first. IdProducto
     * must be non-null, because the comparison in the loop runs outside the try. If several
     * entries share the id, only the last one found is removed.
     */
    public void addProductoCarrito(ProductoDto ProductoNuevo) {
        if (mProductosCarritoEditarPedido == null)
            mProductosCarritoEditarPedido = new ArrayList<>();

        HolderDto holderEliminar = null;
        double total = 0;
        double cantidag = 0;
        LogsUtil.log("SOLL", "------------- 1");
        for (HolderDto holder : mProductosCarritoEditarPedido) {
            ProductoDto productoDto = (ProductoDto) holder.dto;
            if (ProductoNuevo.IdProducto.equals(productoDto.IdProducto)) {
                holderEliminar = holder;
            } else {
                total += productoDto.getTotal();
                cantidag += productoDto.Cantidad;
            }
        }
        LogsUtil.log("SOLL", "------------- 2");
        try {
            // Removal happens after the loop ends; removing inside the for-each loop would throw
            // ConcurrentModificationException.
            if (holderEliminar != null) {
                mProductosCarritoEditarPedido.remove(holderEliminar);
                LogsUtil.log("REMOVED", "llllllllllllllllllllllll");
            }
            // The holder type is 7, or 8 when the id is exactly "22433".
            int tipo = 7;
            if (ProductoNuevo.IdProducto.equals("22433"))
                tipo = 8;
            HolderDto nuevo = new HolderDto(tipo, ProductoNuevo);
            total += ProductoNuevo.getTotal();
            cantidag += ProductoNuevo.Cantidad;
            mProductosCarritoEditarPedido.add(0, nuevo);
            LogsUtil.log("ADDDDDD", "llllllllllllllllllllllll");
        } catch (Exception e) {
            LogsUtil.log("error add", e.getMessage().toString());
        }
    }

    /**
     * Converts FechaEntrega from the "yyyy-MM-dd HH:mm:ss" input pattern to the "dd MMM yyyy h:mm
     * a" display pattern through the inherited formatFecha.
     */
    public String getFechaEntrega(Context con) {
        return formatFecha(con, this.FechaEntrega, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy h:mm a");
    }

    /**
     * Compares sizes only, so two lists of equal length with different offers report no change.
     * news must be non-null whenever old is non-null.
     */
    public boolean cambiaronOfertas(ArrayList<HolderDto> old, ArrayList<HolderDto> news) {
        return old == null || old.size() != news.size();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in
     * getOfertasProductos.
     */
    public void addOfertasProductos(ArrayList<HolderDto> ofertas) {
        this.ofertas = ofertas;
    }

    /**
     * Returns a new list: the parsed products, and then, for domiservicio orders only, a holder of
     * type 25 that carries whether offers exist, followed by the offers. For example, 3 products
     * and 2 offers give 6 entries, and 3 products with no offers give 4.
     */
    public ArrayList<HolderDto> getOfertasProductos() {
        ArrayList<HolderDto> arr = new ArrayList<>();
        if (this.mProductos != null) {
            arr.addAll(this.mProductos);
        }
        if (this.IsDomiServicio) {
            boolean isverOfertas = this.ofertas != null && this.ofertas.size() > 0;
            arr.add(new HolderDto(25, isverOfertas));
            if (isverOfertas) {
                arr.addAll(this.ofertas);
            }
        }
        return arr;
    }

    /**
     * The context argument is not used; the server-supplied control string is returned as is.
     */
    public String getEstado(Context context) {
        return EstadoStringControl;
    }

    public String getFechaFormat(Context con) {
        return formatFecha(con, this.Fecha);
    }

    public String getFechaFormatNormal(Context con) {
        return formatFechaNormal(con, this.Fecha);
    }

    /**
     * Joins each product's summary, with sep between entries but not after the last; for example,
     * three products give a+sep+b+sep+c. When mProductos is null it returns "" without caching, so
     * a later call can still build the summary.
     */
    public String getPedidoResumen(String sep) {
        if (resumen.length() == 0) {
            if (mProductos == null)
                return "";
            int cant = 0;
            int pos = 1;
            cant = mProductos.size();
            for (HolderDto holder : mProductos) {
                ProductoDto producto = (ProductoDto) holder.dto;
                resumen += producto.getResumen(!IsDomiServicio);
                resumen += pos < cant ? sep : "";
                pos++;
            }
        }
        return resumen;
    }

    /**
     * One fixed-width row per product (name, count, unit price, total) from dao.fixRow, joined by
     * newlines. The trailing newline is cut so the last row has none.
     */
    public String getProductosParsed(int sizecolunas, PrintDao dao) {
        String result = "";
        if (mProductos != null) {
            for (HolderDto holder : mProductos) {
                ProductoDto producto = (ProductoDto) holder.getmClass();
                result += dao.fixRow(sizecolunas, producto.Nombre, producto.getCountString(), producto.getPrecioString(), producto.getTotalString()) + "\n";
            }
            if (result.length() > 0) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    public String getClienteNombre() {
        return mClienteDto != null ? mClienteDto.NombreCompleto : "";
    }

    public String getClienteCelular() {
        // Spaces are stripped so the number can be dialed, e.g. "12 34" becomes "1234".
        return mClienteDto != null ? mClienteDto.Celular.replace(" ", "") : "";
    }

    public String getClienteIdentificacion() {
        return mClienteDto != null ? mClienteDto.Identificacion : "";
    }

    public String getClienteDireccion() {
        if (mClienteDto != null) {
            // An empty address is shown as "GPS".
            return mClienteDto.Direccion.length() == 0 ? "GPS" : mClienteDto.Direccion;
        }
        return "";
    }

    public String getClienteDireccionDestino() {
        return mClienteDto != null ? mClienteDto.DireccionDestino : "";
    }

    public String getEmpresaNombre() {
        return mEmpresaDto != null ? mEmpresaDto.Nombre : "";
    }

    public String getEmpresaBarrio() {
        return mEmpresaDto != null ? mEmpresaDto.Barrio : "";
    }

    public String getIdEmpresa() {
        return mEmpresaDto != null ? mEmpresaDto.IdEmpresa + "" : "";
    }

    public String getIdSede() {
        return mEmpresaDto != null ? mEmpresaDto.IdSede + "" : "";
    }

    public String getEmpresaColorFondo() {
        return mEmpresaDto != null ? mEmpresaDto.ColorFondo : "";
    }

    public String getEmpresaColorTexto() {
        return mEmpresaDto != null ? mEmpresaDto.ColorTexto : "";
    }

    public String getEmpresaLogo() {
        return mEmpresaDto != null ? mEmpresaDto.Logo : "";
    }

    public String getEmpresaLogoImpresora() {
        return mEmpresaDto != null ? mEmpresaDto.LogoImpresora : "";
    }

    /**
     * Returns "" when mEmpresaDto is null, like the other company getters. The result is cached
     * after the first non-empty build, giving "Barrio, Direccion" when both are set and just one
     * of them otherwise.
     */
    public String getEmpresaDireccion() {

        if (mEmpresaDto == null)
            return "";
        // When both Barrio and Direccion are empty the cache stays empty, so each call repeats
        // this check.
        if (this.dirEmpresa.length() == 0) {
            if (mEmpresaDto.Barrio != null && mEmpresaDto.Barrio.length() > 0) {
                this.dirEmpresa += mEmpresaDto.Barrio;
            }
            if (mEmpresaDto.Direccion != null && mEmpresaDto.Direccion.length() > 0) {
                this.dirEmpresa += this.dirEmpresa.length() > 0 ? ", " : "";
                this.dirEmpresa += mEmpresaDto.Direccion;
            }
        }
        return this.dirEmpresa;
    }

    public String getEmpresaTelefono() {
        return mEmpresaDto != null ? mEmpresaDto.Telefono : "";
    }

    public String getEmpresaNit() {
        return mEmpresaDto != null ? mEmpresaDto.Nit : "";
    }

    /**
     * Boxed Double with 0.0 as the fallback, so callers never receive null.
     */
    public Double getEmpresaLatitud() {
        return mEmpresaDto != null ? mEmpresaDto.Latitud : 0.0;
    }

    public Double getEmpresaLongitud() {
        return mEmpresaDto != null ? mEmpresaDto.Longitud : 0.0;
    }

    public Double getDestinoLatitud() {
        return mDestinoFinalDto != null ? mDestinoFinalDto.Latitud : 0.0;
    }

    public Double getDestinoLongitud() {
        return mDestinoFinalDto != null ? mDestinoFinalDto.Longitud : 0.0;
    }

    /**
     * Formatted as "Departamento, Municipio".
     */
    public String getDestinoCiudad() {
        return mDestinoFinalDto != null ? mDestinoFinalDto.Departamento + ", " + mDestinoFinalDto.Municipio : "";
    }

    public String getEmpresaCiudad() {
        return mEmpresaDto != null ? mEmpresaDto.Departamento + ", " + mEmpresaDto.Municipio : "";
    }

    /**
     * Formats the double's string form, e.g. 3500.0 becomes "3500.0", and caches the first
     * non-empty result.
     */
    public String getValorDomicilioPesos() {
        if (valorDomilicioPesos.length() == 0) {
            valorDomilicioPesos = formatPesos(this.ValorDomicilio + "");
        }
        return valorDomilicioPesos;
    }

    /**
     * Cached like the delivery value, so later changes to Total are not reflected after the first
     * call.
     */
    public String getValorPedidoPesos() {
        if (valorTotal.length() == 0) {
            valorTotal = formatPesos(this.Total + "");
        }
        return valorTotal;
    }

    public boolean isValidValorTotal() {
        return !isNumberEmpty(this.Total);
    }

    public boolean isValidValorNeto() {
        return !isNumberEmpty(this.Neto);
    }

    public boolean isValidValorDomicilio() {
        return !isNumberEmpty(this.ValorDomicilio + "");
    }

    /**
     * Empty Total gives 0. A non-numeric Total throws NumberFormatException from
     * Double.parseDouble.
     */
    public double getValorTotalDouble() {
        return this.Total.length() > 0 ? Double.parseDouble(this.Total) : 0;
    }

    public double getValorDomicilioDouble() {
        return this.ValorDomicilio;
    }

    /**
     * Neto comes from initModel as a double's string form, so it parses back; if initModel stopped
     * before setting Neto, the field is null.
     */
    public double getValorNetoDouble() {
        return this.Neto.length() > 0 ? Double.parseDouble(this.Neto) : 0;
    }

    public String getPedidoFormaPago() {
        return FormaPago == null ? "" : FormaPago;
    }

    /**
     * Unlike the other client getters this has no null check, so a client object must have been
     * parsed first.
     */
    public String getIdUsuarioCliente() {
        return mClienteDto.IdUsuario + "";
    }

    public String getConductorId() {
        return mConductorDto != null ? mConductorDto.IdConductor + "" : "";
    }

    public String getConductorNombre() {
        return mConductorDto != null ? mConductorDto.NombreCompleto : "";
    }

    public String getConductorCelular() {
        return mConductorDto != null ? mConductorDto.Celular.replace(" ", "") : "";
    }

    public String getConductorPlaca() {
        return mConductorDto != null ? mConductorDto.Placa : "";
    }

    public String getConductorImagen() {
        return mConductorDto != null ? mConductorDto.Imagen : "";
    }

    public String getTotalString() {
        return formatPesos(this.Total);
    }

    /**
     * Computed locally as Total plus ValorDomicilio, e.g. "20000" and 3500.0 give "23500.0", which
     * is then formatted. getValorNetoPesosApi instead formats the server's Neto.
     */
    public String getValorNetoPesos() {
        return formatPesos((this.getValorTotalDouble() + this.getValorDomicilioDouble()) + "");
    }

    public String getValorNetoPesosApi() {
        return formatPesos(this.Neto + "");
    }

    /**
     * Also forces the lazy parse of both message lists.
     */
    public boolean hasCualquierComentario() {
        return this.ComentarioCancelacion.length() > 0 || hasMensajesCliente() || hasMensajesDomicialiario();
    }

    /**
     * Serializes the editable cart as a JSON array of each product's getBuildJsonCar object,
     * skipping nulls. loadProductosCarritoEditarPedido or addProductoCarrito must run first;
     * otherwise the null list throws, the catch logs it and "" is returned.
     */
    public String getCar() {
        try {
            JSONArray array = new JSONArray();
            for (HolderDto holder : mProductosCarritoEditarPedido) {
                ProductoDto dto = (ProductoDto) holder.dto;
                JSONObject o = dto.getBuildJsonCar();
                if (o != null)
                    array.put(o);
            }
            return array.toString();

        } catch (Exception e) {
            LogsUtil.log("error getCar", e);
        }
        return "";
    }
}
