/*
 * Turns one product JSON object into typed fields, works out its unit price, total and available
 * stock, and writes the product back out as JSON in three shapes. initVars sets defaults and
 * initModel overwrites them from the JSON keys it finds, swallowing any parse error. Quantity in
 * count, the selected attribute, the attribute list and the selection list together drive
 * getPrecioUnitarioDouble, getTotal and getStock. getBuildJson writes the fields back under the
 * keys initModel reads, getBuildJsonCar builds a cart line and getBuildJsonApi builds a
 * create/update payload. Answers to extra questions go into mHashMapDataExtra through
 * addDataExtra, and getDataExtraList or setDataExtraList must fill mDataExtraList before
 * getBuildJsonDataExtraUpdated can merge them.
 */
package mirino.library.Dto;

import mirino.library.MirinoActivity;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.ProductosRelacionados.Dto.SeleccionProductoDto;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.Multimedia.ContenidoMediaDto;
import mirino.library.Utilss;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductoDto_old extends Dto {
    public static final String FILTRO_CENTRO = "CentroComercial";
    public static final String FILTRO_PRODUCTO = "Producto";
    public static final String FILTRO_SERVICIO = "Servicio";
    public static final String PRODUCTO_DOMICILIO = "Domicilio";
    /**
     * Compared with pro_id in isDomiservicio and getBuildJsonCar; only that product gets its
     * Nombre sent with the cart line.
     */
    public static final String PRODUCTO_DOMISERVICIOS = "22433";
    public static final String TAB_BINGO = "Bingo";
    public static final String TAB_PUBLICIDAD = "Publicidad";
    /**
     * Values of tipoCantidad: getPrecioUnitarioDouble uses the plain price for 0 and 2, price
     * times the selected attribute's weight for 1, and the selected attribute's own price for 3;
     * getStock treats every value but 0 as attribute-based.
     */
    public static final int TIPO_CANTIDAD_NORMAL = 0;
    public static final int TIPO_CANTIDAD_PESO = 1;
    public static final int TIPO_CANTIDAD_PRECIOS_DINAMICOS = 3;
    public static final int TIPO_CANTIDAD_TALLA = 2;
    /**
     * When true, initModel also reads DataExtra, NombreUsuario, Municipio and Departamento.
     */
    public boolean Administrable;
    public int Alto;
    public int Ancho;
    /**
     * The raw Atributos array kept as parsed, so getBuildJson can write it back without rebuilding
     * it from mAtributos.
     */
    public JSONArray AtributosArray;
    public String ColorFondo;
    public String Comentario;
    public boolean Crop;
    public String Departamento;
    public String DescripcionEnvioSolicitud;
    public int Descuento;
    public boolean HabilitadoReponderOpiniones;
    public boolean HabilitadoVerOpiniones;
    public boolean HasComentario;
    public boolean HideCantidad;
    public String HintComentario;
    public int IdAtributoSeleccionado;
    public String IdJuego;
    public String IdMunicipio;
    public String IdSede;
    public String IdUsuario;
    public String Imagenes;
    public String IngredientesNoDeseados;
    public boolean IsCarroCompras;
    public boolean IsDescuentoPorValor;
    public boolean IsPedidoProgramar;
    public boolean IsPreguntarRecogerDomicilio2;
    public boolean IsPremio;
    public boolean IsProximamente;
    public boolean IsStock;
    public String LogSelecciones;
    public String Municipio;
    public String NombreCategoria;
    public String NombreEmpresa;
    public String NombreUsuario;
    public double PrecioAnterior;
    public boolean RequiereComentarIngredientesNoDeseados;
    public boolean RequiereDestino;
    public boolean RequiereServicioHoras;
    public boolean RequiereZona;
    public boolean RestriccionEdad;
    public String RestriccionEdadTexto;
    /**
     * Raw Selecciones array from the JSON; the builders fall back to it only when mSelecciones is
     * null or empty.
     */
    public JSONArray Selecciones;
    public int Stock;
    public String TextoBotonCarro;
    public String TextoDescuento;
    /**
     * -1 means no total has been stored; any other value replaces the computed unit price in
     * getPrecioUnitarioDouble, whatever tipoCantidad is.
     */
    public Double TotalCalculado;
    public double ValorDescuento;
    public String ValorEfectivo;
    public String Videos;
    public String arguments;
    private String cat_id;
    private String color_fondo_empresa;
    /**
     * Quantity as a Double so weights can be held; setCount never lets it go below 1.0.
     */
    private Double count;
    private String description;
    private String idEmpresa;
    private String image;
    public boolean isActivo;
    private String logo_empresa;
    /**
     * One holder per attribute, in the order of the Atributos array; the price, weight, stock and
     * position lookups all walk this list.
     */
    public ArrayList<HolderDto> mAtributos;
    private ArrayList<ContenidoMediaDto> mContenidosMedia;
    /**
     * No method here parses it into questions; getDataExtraList turns it into PreguntaDto objects
     * and getBuildJson writes it back for app id 4.
     */
    public JSONArray mDataExtra;
    private ArrayList<PreguntaDto> mDataExtraList;
    /**
     * Starts as "" and gains one "Descripcion : Valor" line per DataExtra item in initModel.
     */
    public String mDataExtraString;
    private EmpresaDto mEmpresaDto;
    /**
     * Same AtributoDto objects as mAtributos, keyed by their index as text, so the third attribute
     * sits under "2".
     */
    public HashMap<String, AtributoDto> mHashMapAtributos;
    /**
     * Raw map from question Id to answer text, filled through addDataExtra and read by both
     * DataExtra builders.
     */
    private HashMap mHashMapDataExtra;
    private ArrayList<String> mImagenes;
    /**
     * No method here assigns it; when it holds items it drives the total in calcularTotal, the
     * unit price and the Selecciones sent out.
     */
    public ArrayList<SeleccionProductoDto> mSelecciones;
    private ArrayList<String> mVideos;
    /**
     * -1 means unset; any other value is returned by getStock before the product or attribute
     * stock is looked at.
     */
    public int maxStock;
    private String nombre;
    public String precio;
    /**
     * Cache of the last formatted price; rewritten on each getPrecioString call.
     */
    private String precioString = "";
    private String pro_id;
    public int tipoCantidad;
    /**
     * Cache of the last formatted total, refreshed only by getTotalString; isValidTotal reads this
     * cached text.
     */
    private String totalString = "";

    /**
     * Receives the total computed by calcularTotal, called from onPostExecute, with null when the
     * computation threw.
     */
    public interface EvtCalcularTotal {
        void onEvtCalcularTotal(Double d);
    }

    public ProductoDto_old(JSONObject json) {
        super(json);
    }

    /**
     * Default values for every field initModel may leave untouched; several sentinels used
     * elsewhere are set here.
     */
    @Override
    public void initVars() {
        this.HabilitadoVerOpiniones = false;
        this.HabilitadoReponderOpiniones = false;
        this.IdSede = "";
        this.Administrable = false;
        this.IsPreguntarRecogerDomicilio2 = false;
        this.TextoDescuento = "";
        this.RestriccionEdadTexto = "";
        this.ColorFondo = "";
        this.NombreEmpresa = "";
        this.TextoBotonCarro = "";
        this.color_fondo_empresa = "";
        this.logo_empresa = "";
        this.precio = "";
        this.image = "";
        this.DescripcionEnvioSolicitud = "";
        this.IdMunicipio = "";
        this.description = "";
        this.ValorEfectivo = "";
        this.Comentario = "";
        this.HintComentario = "";
        this.arguments = "";
        this.nombre = "";
        this.IdJuego = "";
        this.cat_id = "";
        this.mDataExtraString = "";
        this.NombreCategoria = "";
        this.IdUsuario = "";
        this.idEmpresa = "";
        this.pro_id = "";
        this.tipoCantidad = 0;
        // Quantity starts at 1, the same floor setCount enforces.
        this.count = Double.valueOf(1.0d);
        this.Alto = 0;
        this.Ancho = 0;
        this.Stock = 0;
        // -1 here makes getStock fall through to the product or attribute stock.
        this.maxStock = -1;
        this.Crop = false;
        this.LogSelecciones = "";
        // -1 marks the total as not yet computed from selections, which getPrecioUnitarioDouble
        // checks.
        this.TotalCalculado = Double.valueOf(-1.0d);
        this.ValorDescuento = 0.0d;
        this.PrecioAnterior = 0.0d;
        this.RequiereComentarIngredientesNoDeseados = false;
        this.IsDescuentoPorValor = false;
        this.IsStock = false;
        this.IsPremio = false;
        this.Descuento = 0;
        this.IdAtributoSeleccionado = 0;
        // These two default to true, matching the fallbacks initModel uses when their keys are
        // absent.
        this.HasComentario = true;
        this.IsCarroCompras = true;
        this.RestriccionEdad = false;
        this.IsPedidoProgramar = false;
        this.RequiereZona = false;
        this.IsProximamente = false;
        this.RequiereDestino = false;
        // The list is created here and initModel only appends to it, so attribute parsing relies
        // on this having run first.
        this.mAtributos = new ArrayList<>();
        this.isActivo = true;
        this.isActivo = true;
        this.HideCantidad = false;
        this.Selecciones = null;
    }

    /**
     * Everything runs inside one try, so the first exception logs its message and leaves every
     * later field at its initVars default or earlier value.
     */
    @Override
    public void initModel(JSONObject json) {
        try  {
            String body;
            this.IngredientesNoDeseados = getParamString(json, "IngredientesNoDeseados", "");
            this.RequiereComentarIngredientesNoDeseados = getParamBool(json, "RequiereComentarIngredientesNoDeseados", false);
            this.HabilitadoReponderOpiniones = getParamBool(json, "HabilitadoReponderOpiniones", false);
            this.HabilitadoVerOpiniones = getParamBool(json, "HabilitadoVerOpiniones", false);
            this.pro_id = getParamString(json, "Id");
            this.IdSede = getParamString(json, "IdSede");
            if (json.has("IdEmpresa")) {
                this.idEmpresa = json.getString("IdEmpresa");
            }
            if (json.has("IdCategoria")) {
                this.cat_id = json.getString("IdCategoria");
            }
            if (json.has("Nombre")) {
                this.nombre = json.getString("Nombre");
            }
            if (json.has("Descripcion")) {
                this.description = json.getString("Descripcion");
                // The literal text "null" is treated as having no description.
                if (description.equals("null")) {
                    this.description = "";
                }
            }
            if (json.has("Imagen")) {
                this.image = json.getString("Imagen");
            }
            if (json.has("Precio")) {
                this.precio = json.getString("Precio");
            }
            if (json.has("Logo")) {
                this.logo_empresa = json.getString("Logo");
            }
            this.HideCantidad = getParamBool(json, "HideCantidad", false);
            // When the key is missing, Crop becomes true here even though initVars set it to
            // false.
            this.Crop = getParamBool(json, "Crop", true);
            this.IsPreguntarRecogerDomicilio2 = getParamBool(json, "IsPreguntarRecogerDomicilio2", false);
            if (json.has("Fondo")) {
                this.color_fondo_empresa = json.getString("Fondo");
            } else {
                // Fallback background colour used when the JSON carries no "Fondo" key.
                this.color_fondo_empresa = "#f15a24";
            }
            if (json.has("Cantidad")) {
                // A Cantidad whose text is "null" leaves count at its default of 1.0; any other
                // value must parse as a double.
                if (!json.getString("Cantidad").equals("null")) {
                    this.count = Double.valueOf(json.getDouble("Cantidad"));
                }
            }
            this.RestriccionEdad = getParamBool(json, "RestriccionEdad", false);
            this.IdAtributoSeleccionado = getParamInt(json, "IdAtributoSeleccionado");
            this.TotalCalculado = Double.valueOf(getParamDouble(json, "TotalCalculado", -1.0d));
            if (json.has("TipoCantidad")) {
                this.tipoCantidad = json.getInt("TipoCantidad");
            }
            // Missing width and height default to 1500 by 750 rather than the zeros from initVars.
            this.Ancho = getParamInt(json, "Ancho", 1500);
            this.Alto = getParamInt(json, "Alto", 750);
            this.Administrable = getParamBool(json, "Administrable", false);
            this.IsPremio = getParamBool(json, "IsPremio", false);
            this.IdJuego = getParamString(json, "IdJuego", "");
            this.RestriccionEdadTexto = getParamString(json, "RestriccionEdadTexto", "");
            this.DescripcionEnvioSolicitud = (String) getParam(json, 1, "DescripcionEnvioSolicitud", "");
            this.RequiereDestino = (Boolean) getParam(json, 4, "RequiereDestino", false);
            this.RequiereServicioHoras = (Boolean) getParam(json, 4, "RequiereServicioHoras", false);
            this.RequiereZona = (Boolean) getParam(json, 4, "RequiereZona", false);
            this.IsCarroCompras = (Boolean) getParam(json, 4, "IsCarroCompras", true);
            this.TextoBotonCarro = (String) getParam(json, 1, "TextoBotonCarro", "");
            this.IdMunicipio = (String) getParam(json, 1, "IdMunicipio", "");
            this.IsProximamente = (Boolean) getParam(json, 4, "IsProximamente", false);
            this.IsPedidoProgramar = (Boolean) getParam(json, 4, "IsPedidoProgramar", false);
            this.NombreEmpresa = getParamString(json, "NombreEmpresa");
            this.ColorFondo = getParamString(json, "ColorFondo");
            this.arguments = getParamString(json, "arguments");
            this.LogSelecciones = getParamString(json, "LogSelecciones");
            this.HasComentario = getParamBool(json, "HasComentario", true);
            this.IsDescuentoPorValor = getParamBool(json, "IsDescuentoPorValor", false);
            ValorEfectivo = getParamString(json,"ValorEfectivo");
            this.Comentario = getParamString(json, "Comentario", "");
            this.HintComentario = getParamString(json, "HintComentario", "");
            this.TextoDescuento = getParamString(json, "TextoDescuento", "");
            this.Descuento = getParamInt(json, "Descuento", 0);
            this.PrecioAnterior = getParamDouble(json, "PrecioAnterior", 0.0d);
            this.ValorDescuento = getParamDouble(json, "ValorDescuento", 0.0d);
            // Keeps the raw text of Imagenes; mImagenes is built only when that text is non-empty
            // and is neither "null" nor "[null]", so a value like ["a.jpg","b.jpg"] gives a
            // two-item list.
            this.Imagenes = getParam(json, 7, "Imagenes").toString();
            if (this.Imagenes != null && this.Imagenes.length() > 0 && !this.Imagenes.equals("null") && !this.Imagenes.equals("[null]")) {
                JSONArray jsonArrayImagenes = new JSONArray(this.Imagenes);
                this.mImagenes = new ArrayList<>();
                for (int i = 0; i < jsonArrayImagenes.length(); i++) {
                    this.mImagenes.add(jsonArrayImagenes.getString(i));
                }
            }
            // Stays null when absent, and the cart builder then sends an empty array in its place.
            Selecciones = getParamJsonArray(json,"Selecciones",null);

            // DataExtra, NombreUsuario, Municipio and Departamento are only read for administrable
            // products or when the app config id is 4. Otherwise Municipio and Departamento stay
            // null, and getUbicacion then returns "".
            if (this.Administrable || (MirinoActivity.mCoonfigMiriNo != null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE == 4)) {
                JSONArray data =(JSONArray) getParam(json, 6, "DataExtra");
                if (data!=null) {
                    mDataExtra = data;
                    JSONObject jsonDataString;
                    // Each item adds a line, so two items with Descripcion Color and Talla give
                    // "Color : Rojo\nTalla : M\n" appended to mDataExtraString.
                    for (int i =0; i<data.length();i++){
                        jsonDataString = data.getJSONObject(i);
                        mDataExtraString += getParam(jsonDataString, 1, "Descripcion") + " : " + getParam(jsonDataString, 1, "Valor") + "\n";
                    }
                }
                this.NombreUsuario = getParamString(json, "NombreUsuario", "");
                this.Municipio = getParamString(json, "Municipio", "");
                this.Departamento = getParamString(json, "Departamento", "");
            }
            this.IdUsuario = getParamString(json, "IdUsuario", "");
            // The "Estado" key feeds isActivo, which only getBuildJsonApi sends back, again as
            // "Estado".
            this.isActivo = getParamBool(json, "Estado", true);
            this.NombreCategoria = getParamString(json, "NombreCategoria", "");
            // Same rule as Imagenes: the raw text is kept and parsed into mVideos only when it
            // holds a real array.
            this.Videos = getParam(json, 7, "Videos").toString();
            if (this.Videos != null && this.Videos.length() > 0 && !this.Videos.equals("null") && !this.Videos.equals("[null]")) {
                JSONArray jsonArrayVideos = new JSONArray(this.Videos);
                this.mVideos = new ArrayList<>();
                for (int i3 = 0; i3 < jsonArrayVideos.length(); i3++) {
                    this.mVideos.add(jsonArrayVideos.getString(i3));
                }
            }
            // Atributos is skipped when absent or when its text is "null" or "[null]"; otherwise
            // each object becomes one AtributoDto shared by the map and the list.
            if (json.has("Atributos")) {
                body = json.get("Atributos").toString();
                if (!body.equals("null")) {
                    if (!body.equals("[null]")) {
                        this.mHashMapAtributos = new HashMap<>();
                        JSONArray jsonArrayAtributos = json.getJSONArray("Atributos");
                        AtributosArray = jsonArrayAtributos;
                        for (int i4 = 0,size=jsonArrayAtributos.length(); i4 < size; i4++) {
                            AtributoDto atributoDto = new AtributoDto(jsonArrayAtributos.getJSONObject(i4));
                            this.mHashMapAtributos.put("" + i4, atributoDto);
                            // Each attribute is wrapped in a HolderDto with code 22; the lookups
                            // below cast the wrapped object back to AtributoDto.
                            this.mAtributos.add(new HolderDto(22, atributoDto));
                        }
                    }
                }
            }
            this.Stock = getParamInt(json, "Stock", 0);
            this.maxStock = getParamInt(json, "maxStock", -1);
            this.IsStock = getParamBool(json, "IsStock", false);
            // The Entidad object, when present, backs isAbierto, habilitarPedidoHorario and
            // getJsonEmpresa, which return false or "" without it.
            JSONObject entidad = getParamJsonObject(json, "Entidad");

            if (entidad != null) {
                this.mEmpresaDto = new EmpresaDto(entidad);
            }
            }catch (Exception e){
                LogsUtil.log("error initModel",getClass().toString()+" "+e.getMessage().toString());
            }
    }

    public String getValorDescuentoPesos() {
        // The double is turned into text first, so 1500.0 reaches formatPesos as "1500.0".
        return formatPesos(this.ValorDescuento + "");
    }

    /**
     * Returns "Municipio, Departamento" only when both are non-null and non-empty; they stay null
     * unless initModel took the DataExtra branch.
     */
    public String getUbicacion() {
        if (this.Municipio == null || this.Departamento == null || this.Municipio.length() <= 0 || this.Departamento.length() <= 0) {
            return "";
        }
        return this.Municipio + ", " + this.Departamento;
    }

    public boolean isAbierto() {
        if (this.mEmpresaDto != null) {
            return this.mEmpresaDto.IsAbierto;
        }
        return false;
    }

    public boolean habilitarPedidoHorario() {
        if (this.mEmpresaDto != null) {
            return this.mEmpresaDto.HabilitarPedidoHorario;
        }
        return false;
    }

    public String getJsonEmpresa() {
        if (this.mEmpresaDto != null) {
            return this.mEmpresaDto.getJson();
        }
        return "";
    }

    public boolean isValidPrecio() {
        // True when isNumberEmpty rejects the raw price text.
        return !isNumberEmpty(this.precio);
    }

    public boolean isDomiservicio() {
        return this.pro_id.equals(PRODUCTO_DOMISERVICIOS);
    }

    @Override
    public String getBuildJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("Id", getPro_id());
            object.put("IdSede", this.IdSede);
            object.put("Administrable", this.Administrable);
            object.put("IdEmpresa", getIdEmpresa());
            object.put("IdCategoria", getCat_id());
            object.put("HideCantidad", this.HideCantidad);
            object.put("Nombre", getNombre());
            object.put("NombreCategoria", this.NombreCategoria);
            object.put("Descripcion", getDescription());
            object.put("Imagen", getImage());
            object.put("Cantidad", getCount());
            object.put("TipoCantidad", getTipoCantidad());
            object.put("IdAtributoSeleccionado", getIdAtributoSeleccionado());
            object.put("Precio", getPrecio());
            object.put("Logo", getLogoEmpresa());
            object.put("Fondo", getColor_fondo_empresa());
            object.put("ValorEfectivo", ValorEfectivo);
            object.put("IsPremio", this.IsPremio);
            object.put("IdJuego", this.IdJuego);
            object.put("LogSelecciones", this.LogSelecciones);
            object.put("IsStock", this.IsStock);
            object.put("Stock", this.Stock);
            object.put("maxStock", this.maxStock);
            object.put("TotalCalculado", this.TotalCalculado);
            object.put("HabilitadoReponderOpiniones", this.HabilitadoReponderOpiniones);
            object.put("HabilitadoVerOpiniones", this.HabilitadoVerOpiniones);
            object.put("IsPreguntarRecogerDomicilio2", this.IsPreguntarRecogerDomicilio2);
            if(AtributosArray != null){
                object.put("Atributos", AtributosArray);
            }
            object.put("TextoBotonCarro", this.TextoBotonCarro);
            object.put("IsCarroCompras", this.IsCarroCompras);
            object.put("IsProximamente", this.IsProximamente);
            object.put("RequiereServicioHoras", this.RequiereServicioHoras);
            object.put("RequiereZona", this.RequiereZona);
            object.put("RequiereDestino", this.RequiereDestino);
            object.put("DescripcionEnvioSolicitud", this.DescripcionEnvioSolicitud);
            object.put("IsPedidoProgramar", this.IsPedidoProgramar);
            object.put("ColorFondo", this.ColorFondo);
            object.put("arguments", this.arguments);
            // An empty comment as judged by Utilss.isEmpty is always written as "".
            object.put("Comentario", (!Utilss.isEmpty(this.Comentario))?this.Comentario:"");
            object.put("IngredientesNoDeseados", this.IngredientesNoDeseados);
            object.put("HintComentario",this.HintComentario);
            object.put("Descuento", this.Descuento);
            object.put("PrecioAnterior", this.PrecioAnterior);
            object.put("TextoDescuento", this.TextoDescuento);
            object.put("Descuento", this.Descuento);
            object.put("ValorDescuento", this.ValorDescuento);
            object.put("IsDescuentoPorValor", this.IsDescuentoPorValor);
            // Live selections win over the raw array; if both are empty or null, putting a null
            // value in org.json leaves the Selecciones key out.
            if (this.mSelecciones != null && this.mSelecciones.size() > 0) {
                object.put("Selecciones", getSelecciones());
            }else{
                object.put("Selecciones",this.Selecciones);
            }
            // For app id 4 images and videos are rebuilt as arrays from the parsed lists and
            // DataExtra is included; otherwise the raw Imagenes and Videos text taken at parse
            // time is written back.
            if (MirinoActivity.mCoonfigMiriNo != null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE == 4) {
                object.put("IdMunicipio", this.IdMunicipio);
                object.put("Municipio",this.Municipio);
                object.put("Departamento",this.Departamento);
                object.put("Departamento",this.Departamento);
                object.put("Videos",getJsonArray(this.getVideos()));
                object.put("Imagenes",getJsonArray(this.getImagenes()));
                if(mDataExtra!=null){
                    object.put("DataExtra",mDataExtra);
                }
            }else{
                object.put("Imagenes",this.Imagenes);
                object.put("Videos",this.Videos);
            }
            return object.toString();
        } catch (Exception e) {
            LogsUtil.log("errorBuild", e);
            return super.getBuildJson();
        }
    }

    /**
     * Builds one cart line; returns null when any put throws, so callers must check the result.
     */
    public JSONObject getBuildJsonCar() {
        try {
            JSONObject json = new JSONObject();
            json.put("IdProducto", getPro_id());

            // Only the product whose id equals PRODUCTO_DOMISERVICIOS carries its Nombre.
            if(getPro_id().equals(PRODUCTO_DOMISERVICIOS)){
                json.put("Nombre", getNombre());
            }

            json.put("IngredientesNoDeseados", this.IngredientesNoDeseados);
            json.put("precioUnitario", getPrecio());
            json.put("Comentario", (!Utilss.isEmpty(this.Comentario))?this.Comentario:"");
            json.put("IdEmpresa", getIdEmpresa());
            json.put("Cantidad", getCount());
            json.put("TipoCantidad", getTipoCantidad());
            // The "Peso" key carries the selected attribute id, not a weight value.
            json.put("Peso", getIdAtributoSeleccionado());
            json.put("IsPremio", this.IsPremio);
            json.put("PrecioAnterior", this.PrecioAnterior);
            json.put("Descuento", this.Descuento);
            json.put("ValorDescuento", this.ValorDescuento);
            json.put("IsDescuentoPorValor", this.IsDescuentoPorValor);
            json.put("IsPreguntarRecogerDomicilio2", this.IsPreguntarRecogerDomicilio2);

            // ValorEfectivo is sent only when it is non-null and non-empty.
            if(ValorEfectivo!=null&&ValorEfectivo.length()>0){
                json.put("ValorEfectivo",ValorEfectivo);
            }
            if (this.mSelecciones != null && this.mSelecciones.size() > 0) {
                json.put("Selecciones", getSelecciones());
            } else {
                // Unlike getBuildJson, this always sends an array, an empty one when no selections
                // exist.
                json.put("Selecciones", this.Selecciones!=null?this.Selecciones:new JSONArray());
            }
            return json;
        } catch (Exception e) {
            LogsUtil.log("errorBuild", e);
            return null;
        }
    }

    /**
     * Only selections reporting isValidoEnviar are included; a selection whose cart JSON fails to
     * parse is logged and skipped while the rest still go out.
     */
    public JSONArray getSelecciones() {
        JSONArray jsonArray = new JSONArray();
        if (this.mSelecciones != null && this.mSelecciones.size() > 0) {
            Iterator<SeleccionProductoDto> it = this.mSelecciones.iterator();
            while (it.hasNext()) {
                SeleccionProductoDto next = it.next();
                try {
                    if (next.isValidoEnviar()) {
                        jsonArray.put(new JSONObject(next.getBuildJsonCar()));
                    }
                } catch (Exception e) {
                    LogsUtil.print(e);
                }
            }
        }
        return jsonArray;
    }

    /**
     * Each selection with a non-empty log adds a bold heading, its lines joined by "<br>" and a
     * closing "<br>"; selections with an empty log add nothing.
     */
    public String getSeleccionesLog() {
        String log = "";
        if (this.mSelecciones != null && this.mSelecciones.size() > 0) {
            Iterator<SeleccionProductoDto> it = this.mSelecciones.iterator();
            while (it.hasNext()) {
                SeleccionProductoDto next = it.next();
                try {
                    String str = next.getLog("<br>");
                    if (str.length() > 0) {
                        log = log + "<b>" + next.Descripcion + "</b><<br>" + str + "<br>";
                    }
                } catch (Exception e) {
                    LogsUtil.print(e);
                }
            }
            // Drops the last four characters, exactly the closing "<br>" of the final entry; a log
            // of four characters or fewer is kept as is.
            if (log.length() > 4) {
                log = log.substring(0, log.length() - 4);
            }
        }
        return log;
    }

    /**
     * Built once and cached, images first and then videos, each video getting the product image as
     * its last argument; later changes to the image or video lists do not reach the cached result.
     */
    public ArrayList<ContenidoMediaDto> getContenidosMedia() {
        if (this.mContenidosMedia == null) {
            this.mContenidosMedia = new ArrayList<>();
            Iterator<String> it = getImagenes().iterator();
            while (it.hasNext()) {
                this.mContenidosMedia.add(new ContenidoMediaDto(2, it.next(), ""));
            }
            Iterator<String> it2 = getVideos().iterator();
            while (it2.hasNext()) {
                this.mContenidosMedia.add(new ContenidoMediaDto(1, it2.next(), this.image));
            }
        }
        return this.mContenidosMedia;
    }

    /**
     * Unlike getContenidosMedia, builds a fresh list on every call, holding images only.
     */
    public ArrayList<ContenidoMediaDto> getContenidosMediaImagenes() {
        ArrayList<ContenidoMediaDto> arrayList = new ArrayList<>();
        for (String str : getImagenes()) {
            arrayList.add(new ContenidoMediaDto(2, str, ""));
        }
        return arrayList;
    }

    /**
     * Creates the list on first use so callers never get null; the returned list is the field
     * itself, so changes to it change the product.
     */
    public ArrayList<String> getImagenes() {
        if (this.mImagenes == null) {
            this.mImagenes = new ArrayList<>();
        }
        return this.mImagenes;
    }

    public ArrayList<String> getVideos() {
        if (this.mVideos == null) {
            this.mVideos = new ArrayList<>();
        }
        return this.mVideos;
    }

    /**
     * Returns 0 when idEmpresa is null or not an integer, for example "12a".
     */
    public int getIdEmpresaInt() {
        int i = 0;
        try {
            i = Integer.parseInt(this.idEmpresa);
        } catch (Exception unused) {
        }
        return i;
    }

    /**
     * Stores the current selection log in LogSelecciones, which getBuildJson sends; call it after
     * the selections change.
     */
    public void construirLogs() {
        this.LogSelecciones = getSeleccionesLog();
    }

    public String getIdEmpresa() {
        return this.idEmpresa;
    }

    public void setIdEmpresa(String str) {
        this.idEmpresa = str;
    }

    public String getNombre() {
        return this.nombre;
    }

    public void setNombre(String str) {
        this.nombre = str;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String str) {
        this.image = str;
    }

    /**
     * Parses the raw price and flips a negative sign, so "-2500" gives 2500.0; empty or unparsable
     * text gives 0.0.
     */
    public Double getPrecioDouble() {
        Double valueOf = Double.valueOf(0.0d);
        try {
            valueOf = Double.valueOf(Double.parseDouble(getPrecio()));
            return valueOf.doubleValue() < 0.0d ? Double.valueOf(valueOf.doubleValue() * -1.0d) : valueOf;
        } catch (Exception unused) {
            return valueOf;
        }
    }

    public String getPrecio() {
        return this.precio;
    }

    public String getPrecioString() {
        this.precioString = formatPesos(this.precio);
        return this.precioString;
    }

    /**
     * Returns the negation of isNumberEmpty, like isValidPrecio.
     */
    public boolean hasPrecioAnterior() {
        // The default 0.0 turns into the text "0.0" before the check.
        return !isNumberEmpty(this.PrecioAnterior + "");
    }

    public String getPrecioAnterior() {
        return formatPesos(this.PrecioAnterior + "");
    }

    public boolean hasPrecio() {
        // Uses the formatted unit price, so an empty result or the exact text "$0" counts as no
        // price.
        return getPrecioUnitarioPesos().length() > 0 && !getPrecioUnitarioPesos().equals("$0");
    }

    public boolean hasTotal() {
        // Calling getTotalString here also refreshes the totalString cache.
        return getTotalString().length() > 0 && !getTotalString().equals("$0");
    }

    public String getTotalString() {
        this.totalString = formatPesos(getTotal() + "");
        return this.totalString;
    }

    public void setPrecio(String str) {
        this.precio = str;
    }

    public String getPro_id() {
        return this.pro_id;
    }

    public void setPro_id(String str) {
        this.pro_id = str;
    }

    public String getCat_id() {
        return this.cat_id;
    }

    public void setCat_id(String str) {
        this.cat_id = str;
    }

    public String getLogoEmpresa() {
        return this.logo_empresa;
    }

    public void setLogo_empresa(String str) {
        this.logo_empresa = str;
    }

    public String getColor_fondo_empresa() {
        return this.color_fondo_empresa;
    }

    public void setColor_fondo_empresa(String str) {
        this.color_fondo_empresa = str;
    }

    public Double getCount() {
        return this.count;
    }

    public int getCantidadInt() {
        try {
            // Rounds to the nearest integer with halves going up, so 2.5 gives 3 and 2.4 gives 2.
            return (int) Math.round(this.count.doubleValue());
        } catch (Exception unused) {
            return 0;
        }
    }

    public String getCountString() {
        String str = this.count + "";
        // Drops a trailing ".0" so 2.0 shows as "2" while 1.5 stays "1.5".
        return str.endsWith(".0") ? str.replace(".0", "") : str;
    }

    /**
     * Increments first and then checks stock; when IsStock is set and the rounded new quantity
     * exceeds getStock, the step is undone and false returned. With stock 3 and count 3 the count
     * goes to 4, 3 - 4 is -1, so it returns to 3 and the call gives false.
     */
    public boolean addCount() {
        setCount(Double.valueOf(getCount().doubleValue() + 1.0d));
        boolean z = true;
        if (this.IsStock) {
            int stock = getStock();
            int cantidadInt = stock - getCantidadInt();
            LogsUtil.log("cantidaProduco", "-> " + getCantidadInt());
            LogsUtil.log("stock", "-> " + stock);
            LogsUtil.log("localstock", "-> " + cantidadInt);
            if (cantidadInt < 0) {
                z = false;
            }
        }
        if (!z) {
            substractCount();
        }
        return z;
    }

    public void substractCount() {
        // Through setCount the quantity cannot go under 1, so subtracting at 1.0 leaves 1.0.
        setCount(Double.valueOf(getCount().doubleValue() - 1.0d));
    }

    public void setCount(Double d) {
        // Values below 1.0 are raised to 1.0, so 0.5 becomes 1.0.
        this.count = Double.valueOf(d.doubleValue() < 1.0d ? 1.0d : d.doubleValue());
    }

    /**
     * In the background sums each selection's total into TotalCalculado, a field shared with the
     * getters, then returns getTotal; the listener, if not null, gets the result on the main
     * thread. Selection totals of 2000 and 500 with count 2 store 2500 and report 5000.
     */
    public void calcularTotal(final EvtCalcularTotal evtCalcularTotal) {
        new AsyncTask<Double, Double, Double>() {
            @Override
            protected Double doInBackground(Double... dArr) {
                try {
                    if (ProductoDto_old.this.mSelecciones != null && ProductoDto_old.this.mSelecciones.size() > 0) {
                        Iterator<SeleccionProductoDto> it = ProductoDto_old.this.mSelecciones.iterator();
                        double d = 0.0d;
                        while (it.hasNext()) {
                            d += it.next().getTotal();
                        }
                        ProductoDto_old.this.TotalCalculado = Double.valueOf(d);
                    }
                    return ProductoDto_old.this.getTotal();
                } catch (Exception unused) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Double d) {
                super.onPostExecute(d);
                EvtCalcularTotal listener = evtCalcularTotal;
                if (listener != null) {
                    listener.onEvtCalcularTotal(d);
                }
            }
        }.execute(new Double[0]);
    }

    public Double getTotal() {
        // Quantity times unit price, for example count 3 with precio "1200" and tipoCantidad 0
        // gives 3600.0.
        return Double.valueOf(this.count.doubleValue() * getPrecioUnitarioDouble().doubleValue());
    }

    public Double getPrecioUnitarioDouble() {
        Double valueOf = Double.valueOf(0.0d);
        // -1 means the total has not been calculated from the selections
        if (this.TotalCalculado.doubleValue() == -1.0d && (this.mSelecciones == null || this.mSelecciones.size() <= 0)) {
            // A tipoCantidad of 1 with precio "10000" and a selected attribute weighing 0.5 gives
            // 5000.0; values other than 0 to 3 give 0.0.
            int i = this.tipoCantidad;
            if (i == 0) {
                return getPrecioDouble();
            }
            if (i == 1) {
                return Double.valueOf(getPrecioDouble() * getPesoAtributo(this.IdAtributoSeleccionado).doubleValue());
            }
            if (i == 2) {
                return getPrecioDouble();
            }
            if (i == 3) {
                return getPrecioDinamicoAtributo(this.IdAtributoSeleccionado);
            }
            return valueOf;
        }
        // With selections present the stored TotalCalculado is returned as is, so it reads -1
        // until calcularTotal has stored a sum.
        return this.TotalCalculado;
    }

    /**
     * maxStock wins when set; tipoCantidad 0 uses the product Stock; otherwise the stock of the
     * selected attribute, or the first attribute when no id matches, with the product Stock as
     * fallback when the list is empty or the attribute is null.
     */
    public int getStock() {
        int i = this.maxStock;
        if (i != -1) {
            return i;
        }
        int i2 = this.tipoCantidad;
        if (i2 == 0) {
            return this.Stock;
        }
        int i3 = this.Stock;
        if (this.mAtributos != null && this.mAtributos.size() > 0) {
            AtributoDto dto = (AtributoDto) this.mAtributos.get(getPosAtributoSeleccionado(getIdAtributoSeleccionado())).dto;
            if (dto != null) {
                i3 = dto.Stock;
            }
        }
        return i3;
    }

    public String getPrecioUnitarioPesos() {
        return formatPesos(getPrecioUnitarioDouble() + "");
    }

    public Double getPrecioDinamicoAtributo(int i) {
        Iterator<HolderDto> it = this.mAtributos.iterator();
        while (it.hasNext()) {
            AtributoDto dto = (AtributoDto) it.next().getmClass();
            // Compares the attribute id text with the int turned into text, so 7 matches "7" but
            // not "7.0".
            if (dto.idAtributo.equals(i + "")) {
                return dto.Precio;
            }
        }
        // With no matching attribute the price is 1.0.
        return Double.valueOf(1.0d);
    }

    public Double getPesoAtributo(int i) {
        Iterator<HolderDto> it = this.mAtributos.iterator();
        while (it.hasNext()) {
            AtributoDto dto = (AtributoDto) it.next().getmClass();
            if (dto.idAtributo.equals(i + "")) {
                return dto.peso;
            }
        }
        // Fallback weight of 1.0, which leaves the price unchanged for tipoCantidad 1.
        return Double.valueOf(1.0d);
    }

    /**
     * Returns the index of the first attribute whose id matches, or 0 when none does, which reads
     * the same as a match on the first attribute.
     */
    public int getPosAtributoSeleccionado(int i) {
        int i2 = 0;
        Iterator<HolderDto> it = this.mAtributos.iterator();
        while (true) {
            if (!it.hasNext()) {
                return 0;
            }
            if (((AtributoDto) it.next().getmClass()).idAtributo.equals(i + "")) {
                return i2;
            }
            i2++;
        }
    }

    public int getTipoCantidad() {
        return this.tipoCantidad;
    }

    public void setTipoCantidad(int i) {
        this.tipoCantidad = i;
    }

    public int getIdAtributoSeleccionado() {
        return this.IdAtributoSeleccionado;
    }

    public void setIdAtributoSeleccionado(int i) {
        this.IdAtributoSeleccionado = i;
    }

    public Bundle getArgsAnalytics() {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", this.pro_id);
        // Both names go through formatSpecialCharsAnalytics before being stored; the ids go in
        // unchanged.
        bundle.putString("item_name", formatSpecialCharsAnalytics(this.nombre));
        bundle.putString("empresa_id", this.idEmpresa);
        bundle.putString("empresa_nombre", formatSpecialCharsAnalytics(this.NombreEmpresa));
        return bundle;
    }

    public HashMap<String, String> getHashMapDataExtra() {
        // Created on first use, so addDataExtra never meets a null map.
        if (this.mHashMapDataExtra == null) {
            this.mHashMapDataExtra = new HashMap();
        }
        return this.mHashMapDataExtra;
    }

    public void addDataExtra(String id, String resp) {
        getHashMapDataExtra().put(id, resp);
    }

    public void setDataExtraList(ArrayList<PreguntaDto> dataExtraList) {
        this.mDataExtraList = dataExtraList;
    }

    public ArrayList<PreguntaDto> getDataExtraList() {
        // Rebuilds the list from mDataExtra on every call, replacing any list given to
        // setDataExtraList; if one item fails, the items added before it are kept.
        this.mDataExtraList = new ArrayList<>();
        try {
            if (mDataExtra!=null){

                JSONObject dataExtraJson;
                for (int i =0;i<mDataExtra.length(); i++){
                    dataExtraJson = mDataExtra.getJSONObject(i);
                    mDataExtraList.add(new PreguntaDto(dataExtraJson));

                }
            }
        } catch (Exception e) {
            LogsUtil.log(getClass(), e);
        }
        return this.mDataExtraList;
    }

    /**
     * Starts from getBuildJson and, once any answer has been added, replaces DataExtra with the
     * merged answers; when the merge throws, the plain JSON is returned.
     */
    public String getBuildJsonDataExtraUpdated() {
        String buildJson = getBuildJson();
        try {
            if (this.mHashMapDataExtra != null) {
                JSONObject jSONObject = new JSONObject(buildJson);
                jSONObject.put("DataExtra", getJsonArrayDataExtraUpdated());
                return jSONObject.toString();
            }
        } catch (Exception e) {
            LogsUtil.log(getClass(), e);
        }
        return buildJson;
    }

    /**
     * Walks mDataExtraList, which is filled by getDataExtraList or setDataExtraList. A question
     * with no answer in the map goes as it is stored. For TipoInfo 3 the answer is
     * "option_text": "4_Rojo" gives IdOpcion 4 and Valor "Rojo".
     */
    private JSONArray getJsonArrayDataExtraUpdated() {
        String str;
        JSONArray jSONArray = new JSONArray();
        try {
            // An empty answer map gives an empty array, which still replaces DataExtra when the
            // map exists.
            if (!getHashMapDataExtra().isEmpty()) {
                Iterator<PreguntaDto> it = this.mDataExtraList.iterator();
                while (it.hasNext()) {
                    PreguntaDto next = it.next();
                    Object respuesta = this.mHashMapDataExtra.get(next.Id);
                    if (respuesta == null) {
                        jSONArray.put(new JSONObject(next.getBuildJson()));
                        continue;
                    }
                    String obj = respuesta.toString();
                    if (next.TipoInfo == 3) {
                        // A type 3 answer without "_" leaves the question's stored option and
                        // value as they were.
                        if (obj.contains("_")) {
                            String[] split = obj.split("_");
                            // Only the first two parts are used, so "12_Azul_Oscuro" gives option
                            // 12 and Valor "Azul".
                            next.IdOpcion = getInteger(split[0]);
                            if (split.length > 1) {
                                str = split[1];
                            } else {
                                str = "";
                            }
                            next.Valor = str;
                        }
                    } else {
                        next.Valor = obj;
                    }
                    jSONArray.put(new JSONObject(next.getBuildJson()));
                }
            }
        } catch (Exception e) {
            LogsUtil.log(getClass(), e);
        }
        return jSONArray;
    }

    /**
     * Builds the create/update payload; Stock, IdTipoEntidad and both commission flags are fixed
     * values, and Valor is the non-negative parsed price. Returns null when a step throws.
     */
    public JSONObject getBuildJsonApi() {
        try {
            JSONObject jSONObject = new JSONObject();
            // Removes ".0" before the integer conversion, so "15.0" becomes 15.
            jSONObject.put("IdProducto", getInteger(this.pro_id.replace(".0", "")));
            jSONObject.put("IdEntidad", getIdEmpresaInt());
            jSONObject.put("IdCategoria", getInteger(this.cat_id));
            jSONObject.put("Nombre", getNombre());
            jSONObject.put("Descripcion", getDescription());
            jSONObject.put("Stock", 1);
            jSONObject.put("IdMunicipio", getInteger(this.IdMunicipio));
            jSONObject.put("Valor", getPrecioDouble());
            jSONObject.put("Estado", this.isActivo);
            jSONObject.put("IdPersona", getInteger(this.IdUsuario));
            jSONObject.put("IdTipoEntidad", 1);
            jSONObject.put("AsumirComisionDomicilio", false);
            jSONObject.put("AsumirComisionPagoElectronico", false);
            jSONObject.put("DataExtra", getJsonDataExtraApi());
            return jSONObject;
        } catch (Exception e) {
            LogsUtil.log("errorBuild", e.getMessage().toString());
            return null;
        }
    }

    /**
     * Each answer keeps only the part before its first "_", so "4_Rojo" is sent as "4", and
     * answers equal to "-1" are left out; an exception ends the loop and the entries built so far
     * are returned.
     */
    private JSONArray getJsonDataExtraApi() {
        JSONArray jSONArray = new JSONArray();
        try {
            if (!getHashMapDataExtra().isEmpty()) {
                for (Map.Entry next : (Set<Map.Entry>) this.mHashMapDataExtra.entrySet()) {
                    String str = (String) next.getValue();
                    if (str.contains("_")) {
                        str = str.split("_")[0];
                    }
                    if (!str.equals("-1")) {
                        // Each entry is a fresh PreguntaDto holding only Id and Valor, turned into
                        // JSON by getBuildJsonCrud.
                        PreguntaDto preguntaDto = new PreguntaDto((JSONObject) null);
                        preguntaDto.Id = (String) next.getKey();
                        preguntaDto.Valor = str;
                        jSONArray.put(preguntaDto.getBuildJsonCrud());
                    }
                }
            }
        } catch (Exception unused) {
        }
        LogsUtil.log("API", jSONArray.toString());
        return jSONArray;
    }

    public boolean isValidTotal() {
        // Reads the cached totalString, which is "" until getTotalString or hasTotal has run.
        return !isNumberEmpty(this.totalString);
    }
}
