/*
 * Holds one order read from server JSON: store, customer, driver, location, totals, and its
 * products, kept both as the raw JSON string productos and, once loaded, as the HolderDto list
 * mProductos. initModel fills the fields. loadProductos and parseProductos turn the string into
 * holders and recompute count and Total, and addToCar adds a product to that list on a background
 * thread. getBuildJson and getCar serialize the order back, and buildFacturaPrint renders a
 * fixed-width text receipt. mProductos, count, Total and the cached car string are shared by these
 * paths, and car must be reset through clear() before getCar reflects later list changes.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.PrintSdk.PaperUtils;
import mirino.library.Utilss;

import android.os.AsyncTask;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PedidoDto extends Dto {
    public final static String ESTADO_CANCELADO = "Cancelado";
    public final static String ESTADO_DESPACHADO = "Despachado";
    public final static String ESTADO_SOLICITADO = "Solicitado";
    public final static String ESTADO_ENTREGADO = "Entregado";
    public final static String ESTADO_ASIGNADO = "Asignado";
    /**
     * Label prefixes for the lines of the printed receipt built by buildFacturaPrint.
     */
    private final static String EMPRESA = "Empresa: ";
    private final static String NIT = "Nit: ";
    private final static String DIR = "Dir: ";
    private final static String TEL = "Tel: ";
    private final static String REF = "Ref: ";
    private final static String FACT = "Factura: ";
    private final static String FORMA_PAGO = "Forma de pago: ";
    private final static String DEST = "Destino: ";
    private final static String CLI = "Cliente: ";
    private final static String CIUD = "Ciudad: ";
    private final static String TOTAL = "TotalNeto: ";
    /**
     * Column titles of the receipt's product table; the header arrays below pad them so that each
     * entry's length is the column width fixRow uses.
     */
    private final static String CANT = "Can";
    private final static String PRO = "Producto";
    private final static String TOT = "TotalNeto";
    private final static String PRECIO = "Precio";
    private final static String CC = "C.C: ";
    private static NumberFormat format;
    private String nombre, direccion, nit, telefono,fecha,referencia,cosecutivo, formaPago;
    private String idPedido, productos,urlPdf,municipio,departamento,estado,direccionEnvio,logoImpresora;
    private String urlMapa,nombreConductor,placaConductor,celularConductor,opinionConductor,lat, lon;
    private String  logo_empresa,color_fondo_empresa;
    /**
     * Cart JSON cached by getCar; an empty string means it has not been built yet, and clear()
     * resets it to that state.
     */
    public String car = "";
    private String comentario,nombreCliente,direccionCliente,telefonoCliente,cedulaCliente;
    /**
     * Number of products; set from the Count key, by parseProductos, toJsonArrayPedidos and
     * addToCar, and hasProductos requires it to be above zero.
     */
    private int count;
    private int puntajeConductor;
    /**
     * Stays null until loadProductos or addToCar creates it; each HolderDto wraps a
     * ProductoDto_old together with an integer code chosen in parseProductos or addToCar.
     */
    public ArrayList<HolderDto> mProductos;
    /**
     * Kept as text; the recalculating methods write a double through string concatenation, so a
     * sum of 12500 is stored as "12500.0".
     */
    public String Total;
    public String TotalNeto;
    /**
     * Column widths 12, 5, 8 and 9 characters, giving a 34-character header line.
     */
    private String cabecera58[] ={ PRO+"    ",CANT+"  ",PRECIO+"  ",TOT};
    /**
     * Column widths 18, 6, 12 and 9 characters, giving a 45-character header line.
     */
    private String cabecera80[] ={ PRO+"          ",CANT+"   ",PRECIO+"      ",TOT};

    public PedidoDto(JSONObject aJsonObject) {
        super(aJsonObject);
    }

    @Override
    public void initVars() {
        comentario = "";
        productos ="";
        idPedido = "";
        puntajeConductor =0;
        count=0;
        logoImpresora ="";
        direccionCliente ="";
        telefonoCliente ="";
        nombreCliente ="";
        cedulaCliente ="";
        opinionConductor ="";
        nombreConductor ="";
        placaConductor ="";
        celularConductor ="";
        logo_empresa ="";
        color_fondo_empresa ="";
        urlPdf ="";
        municipio ="";
        departamento ="";
        direccionEnvio ="";
        direccion ="";
        TotalNeto ="";
        Total ="";
        estado ="";
        formaPago ="";
        fecha ="";
        referencia ="";
        cosecutivo ="";
    }

    @Override
    public void initModel(JSONObject json) {
        // Every key is optional and a missing one keeps its default; because one try block covers
        // them all, the first key that fails (for example a non-numeric PuntajeConductor) stops
        // the reading of all later keys, while earlier ones stay set.
        try {
            if (json.has("Url")) {
                urlMapa = json.getString("Url");
            }
            if (json.has("IdPedido")) {
                idPedido = json.getString("IdPedido");
            }
            if (json.has("Logo")) {
                logo_empresa = json.getString("Logo");
            }

            if (json.has("Fondo")) {
                color_fondo_empresa = json.getString("Fondo");
            }
            else{
                // Background color used when the JSON carries no Fondo value.
                color_fondo_empresa = "#f15a24";
            }
            if (json.has("Cosecutivo")) {
                cosecutivo = json.getString("Cosecutivo");
            }
            if (json.has("Referencia")) {
                referencia = json.getString("Referencia");
            }
            if (json.has("Fecha")) {
                fecha = json.getString("Fecha");
            }
            if (json.has("FormaPago")) {
                formaPago = json.getString("FormaPago");
            }
            if (json.has("Estado")) {
                estado = json.getString("Estado");
            }
            // Read through getParamString with an empty-string fallback instead of a has() check.
            Total = getParamString(json,"Total","");
            TotalNeto = getParamString(json,"TotalNeto","");
            if (json.has("DireccionEnvio")) {
                direccionEnvio = json.getString("DireccionEnvio");
                // A JSON null reaches here as the text "null"; turning it into "" makes
                // buildFacturaPrint print the GPS destination instead.
                if(direccionEnvio.equals("null")){
                    direccionEnvio ="";
                }
            }
            if (json.has("Municipio")) {
                municipio = json.getString("Municipio");
            }
            if (json.has("Departamento")) {
                departamento = json.getString("Departamento");
            }
            if (json.has("LogoImpresora")) {
                logoImpresora = json.getString("LogoImpresora");
            }
            if (json.has("Nit")) {
                nit = json.getString("Nit");
            }
            if (json.has("Nombre")) {
                nombre = json.getString("Nombre");
            }
            if (json.has("Telefono")) {
                telefono = json.getString("Telefono");
            }
            if (json.has("Direccion")) {
                direccion = json.getString("Direccion");
            }
            if (json.has("productos")) {
                productos = json.getString("productos");
            }
            if (json.has("lat")) {
                lat = json.getString("lat");
            }
            if (json.has("lon")) {
                lon = json.getString("lon");
            }
            if (json.has("UrlPdf")) {
                urlPdf = json.getString("UrlPdf");
            }
            if (json.has("Count")) {
                count = json.getInt("Count");
            }
            if (json.has("NombreConductor")) {
                nombreConductor = json.getString("NombreConductor");
            }
            if (json.has("PlacaConductor")) {
                placaConductor = json.getString("PlacaConductor");
            }
            if (json.has("CelularConductor")) {
                celularConductor = json.getString("CelularConductor");
            }
            if (json.has("PuntajeConductor")) {
                // The score arrives as a string and is parsed here; a value that is not an integer
                // throws and ends initModel.
                puntajeConductor = Integer.parseInt(json.getString("PuntajeConductor"));
            }
            if (json.has("OpinionConductor")) {
                opinionConductor =json.getString("OpinionConductor");
            }
            if (json.has("CedulaCliente")) {
                cedulaCliente =json.getString("CedulaCliente");
            }
            if (json.has("NombreCliente")) {
                nombreCliente =json.getString("NombreCliente");
            }
            if (json.has("TelefonoCliente")) {
                telefonoCliente =json.getString("TelefonoCliente");
            }
            if (json.has("DireccionCliente")) {
                direccionCliente =json.getString("DireccionCliente");
            }
            if (json.has("Comentario")) {
                comentario =json.getString("Comentario");
            }
        } catch (Exception aE) {
            logError("error initModel",aE);
        }
    }

    public void clear(){
        // Empty coordinates make isSetLocation return false, and emptying car forces the next
        // getCar to rebuild it from mProductos.
        setLocation("","");
        car="";
    }
    public String getCar(){
        try{
            // Products are loaded with code 7 when the list was never built, so the first getCar
            // works straight from the raw productos string.
            if(mProductos ==null){
                loadProductos(7);
            }
            // The cart JSON is built only once; later edits to mProductos are not reflected until
            // clear() empties car. An empty list yields "[]", which is cached like any other
            // result.
            if(car.length()==0) {
                JSONArray pJsonArray = new JSONArray();
                for (HolderDto row:mProductos) {
                    ProductoDto_old mProducto = (ProductoDto_old)row.getmClass();
                    JSONObject mProductoJson = mProducto.getBuildJsonCar();
                    // Products whose getBuildJsonCar returns null are left out of the cart array.
                    if(mProductoJson!=null) {
                        pJsonArray.put(mProductoJson);
                    }
                }
                car = pJsonArray.toString();
            }
        }catch (Exception aE){
            // On failure, the method returns whatever car already held, possibly an empty string.
            LogsUtil.log("error getCar",aE.getMessage().toString());
        }
        return car;
    }
    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getFecha() {
        return fecha;
    }

    public String getFechaFormat(){
        try {
            // Expects the server form "yyyy-MM-dd HH:mm:ss" and rewrites it as an abbreviated
            // month, day/two-digit year and 12-hour time in the device locale.
            Date pDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fecha);
            String pNewfecha = new SimpleDateFormat("MMM dd/yy h:mm a", Locale.getDefault()).format(pDate);
            if(pNewfecha.length()>0) {
                // Upper-cases the first character, since some locales write the abbreviated month
                // in lower case.
                pNewfecha = ("" + pNewfecha.charAt(0)).toUpperCase() + pNewfecha.substring(1);
                // Drops the periods that some locales put after abbreviated month names or the
                // am/pm marker.
                pNewfecha =pNewfecha.replace(".","");
            }
            return pNewfecha;
        } catch (Exception aE) {
            LogsUtil.log("error CorrectFormat", aE);
        }
        // Reached only when parsing or formatting failed, so the raw server string is shown
        // unchanged.
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getCosecutivo() {
        return cosecutivo;
    }

    public void setCosecutivo(String cosecutivo) {
        this.cosecutivo = cosecutivo;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getTotal() {
        return Total;
    }

    public String getTotalString(){
        // Formats Total through formatPesos, which is inherited from Dto.
        return formatPesos(Total);
    }

    public boolean hasTotal(){
        // True when the formatted total is non-empty and is not exactly "$0".
        return (getTotalString().length()>0) && (!getTotalString().equals("$0"));
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getnombre() {
        return nombre;
    }

    public void setnombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public boolean hasProductos() {
        // Needs count above zero plus either a non-empty loaded list or a raw product string that
        // is neither empty nor "[]"; && binds tighter than ||, which groups the two alternatives.
        return count > 0 && ((mProductos!=null) && (mProductos.size() > 0) || ((productos.length() > 0) && (!productos.equals("[]"))));
    }

    @Override
    public String getBuildJson() {
        try {
            // Keys mirror the ones initModel reads, except idPedido, which starts in lower case
            // here.
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("idPedido",getIdPedido());
            pJsonObject.put("Url",getUrlMapa());
            pJsonObject.put("Cosecutivo",getCosecutivo());
            pJsonObject.put("Referencia",getReferencia());
            pJsonObject.put("Fecha",getFecha());
            pJsonObject.put("FormaPago",getFormaPago());
            pJsonObject.put("Estado",getEstado());
            // The TotalNeto key receives the Total field, not TotalNeto.
            pJsonObject.put("TotalNeto",getTotal());
            pJsonObject.put("Nit",getNit());
            pJsonObject.put("Nombre",getnombre());
            pJsonObject.put("Telefono",getTelefono());
            pJsonObject.put("Direccion",getDireccion());
            pJsonObject.put("DireccionEnvio",getDireccionEnvio());
            pJsonObject.put("Municipio",getMunicipio());
            pJsonObject.put("Departamento",getDepartamento());
            pJsonObject.put("lat",getLat());
            pJsonObject.put("lon",getLon());
            // The loaded list takes precedence over the raw string; serializing it also resets
            // count to the list size.
            if(mProductos !=null) {
                pJsonObject.put("productos", toJsonArrayPedidos());
            }else if(productos.length()>0){
                pJsonObject.put("productos",productos);
            }else{
                pJsonObject.put("productos","[]");
                // With no products at all, count is forced to zero so hasProductos reports false.
                count = 0;
            }
            pJsonObject.put("Count",getCount());
            return pJsonObject.toString();
        } catch (Exception aE) {
            // Any failure while building falls back to the parent class's JSON.
            return super.getBuildJson();
        }
    }

    public void loadProductos(int aCode) {
        try{
            // Always starts a new list, so products added through addToCar are discarded; with an
            // empty productos string the list simply stays empty.
            mProductos = new ArrayList<HolderDto>();
            LogsUtil.log("Parcero", "--> " + productos);
            if (productos.length() > 0) {
                // Parse errors are caught inside parseProductos, so the list keeps whatever
                // entries were added before the failing item.
                parseProductos(new JSONArray(productos), aCode);
            }
        }catch (Exception aE){
            logError("error loadProductos",aE);
        }
    }
    public void calculateTotal(){
        try {
            double pTotal = 0;
            // Throws when mProductos was never loaded; that is caught below and Total is left
            // unchanged.
            for (HolderDto row:mProductos) {
                ProductoDto_old aProductoDto = (ProductoDto_old)row.getmClass();
                pTotal += aProductoDto.getTotal();
            }
            LogsUtil.log("TOOTALLL", "--> " + pTotal);
            // Stored as a double's text, so products totalling 8000 and 4500 give "12500.0".
            setTotal("" + pTotal);
        }catch (Exception aE){
            LogsUtil.log("errorTot",aE);
        }
    }
    private String resumen ="";
    /**
     * Filled by parseProductos; empty until products have been parsed.
     */
    public String getResumen(){
        return resumen;
    }
    private void parseProductos(JSONArray jsonArray,int aCode) {
        try {
            int pResult = jsonArray.length();
            // count becomes the array length even when aCode adds no holders, because holders are
            // only added for codes 7 and 9.
            setCount(pResult);
            double pTotal = 0;
            resumen = "";
            LogsUtil.log("FFFF","--->"+pResult);
            for (int i = 0; i < pResult; i++) {
                ProductoDto_old pProductoDto = new ProductoDto_old(jsonArray.getJSONObject(i));
                // Each product adds its count string, a space and its name, with ", " between
                // items and none after the last.
                resumen +=""+pProductoDto.getCountString()+" "+pProductoDto.getNombre()+(i< pResult - 1 ? ", ":"");
                pTotal += pProductoDto.getTotal();
                // Code 7 keeps code 7 for every product except id 22433, which gets code 8.
                if(aCode ==7) {
                    if(pProductoDto.getPro_id().equals("22433")){
                        mProductos.add(new HolderDto(8, pProductoDto));
                    }else {
                        mProductos.add(new HolderDto(aCode, pProductoDto));
                    }
                }
                else if(aCode ==9){
                    // Code 9 assigns code 10 to products whose description is "Domicilio", code 11
                    // to id 22433, and code 9 to the rest; the description test is checked first.
                    if(pProductoDto.getDescription().equals("Domicilio")){
                        mProductos.add(new HolderDto(10, pProductoDto));
                    }
                    else{
                        if(pProductoDto.getPro_id().equals("22433")){
                            mProductos.add(new HolderDto(11, pProductoDto));
                        }else {
                            mProductos.add(new HolderDto(aCode, pProductoDto));
                        }
                    }
                }
            }
            // Total is recomputed from the parsed products, replacing any Total read from the
            // JSON.
            setTotal(""+pTotal);
        } catch (Exception aE) {
            LogsUtil.log("error", "parseStringPedidos " + aE.getMessage().toString());
        }
    }

    public JSONArray toJsonArrayPedidos() {
        try {
            JSONArray pJsonArray = new JSONArray();
            // Each product goes through its own getBuildJson and is re-parsed into a JSONObject,
            // so the array holds that product's full serialized form.
            for (HolderDto row : mProductos) {
                ProductoDto_old mProducto = (ProductoDto_old)row.getmClass();
                pJsonArray.put(new JSONObject(mProducto.getBuildJson()));
            }
            setCount(mProductos.size());
            return pJsonArray;
        } catch (Exception aE) {
            LogsUtil.log("error", "toJsonArrayPedidos " + aE.getMessage().toString());
        }
        // Returns null on failure, which getBuildJson then stores as the productos value.
        return null;
    }
    public String getUrlMapa() {
        return urlMapa;
    }

    public void setUrlMapa(String urlMapa) {
        this.urlMapa = urlMapa;
    }

    public String getProductos() {
        return productos;
    }

    public void setProductos(String productos) {
        this.productos = productos;
    }

    public String getDireccionEnvio() {
        return direccionEnvio;
    }

    public void setDireccionEnvio(String direccionEnvio) {
        this.direccionEnvio = direccionEnvio;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getDepartamento() {
        return departamento;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public String getUrlPdf() {
        return urlPdf;
    }

    public void setUrlPdf(String urlPdf) {
        this.urlPdf = urlPdf;
    }
    /*****COUNT*****/

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    /*****OTROS***/

    public String getLogo_empresa() {
        return logo_empresa;
    }

    public void setLogo_empresa(String logo_empresa) {
        this.logo_empresa = logo_empresa;
    }

    public String getColor_fondo_empresa() {
        return color_fondo_empresa;
    }

    public void setColor_fondo_empresa(String color_fondo_empresa) {
        this.color_fondo_empresa = color_fondo_empresa;
    }
    /******CONDUCTOR*****/

    public String getPlacaConductor() {
        return placaConductor;
    }

    public void setPlacaConductor(String placaConductor) {
        this.placaConductor = placaConductor;
    }

    public String getCelularConductor() {
        return celularConductor;
    }

    public void setCelularConductor(String celularConductor) {
        this.celularConductor = celularConductor;
    }

    public String getNombreConductor() {
        return nombreConductor;
    }

    public void setNombreConductor(String nombreConductor) {
        this.nombreConductor = nombreConductor;
    }

    public int getPuntajeConductor() {
        return puntajeConductor;
    }

    public void setPuntajeConductor(int puntajeConductor) {
        this.puntajeConductor = puntajeConductor;
    }

    public String getOpinionConductor() {
        return opinionConductor;
    }

    public void setOpinionConductor(String opinionConductor) {
        this.opinionConductor = opinionConductor;
    }

    /*****CLIENTE*****/

    public String getCedulaCliente() {
        return cedulaCliente;
    }

    public void setCedulaCliente(String cedulaCliente) {
        this.cedulaCliente = cedulaCliente;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getTelefonoCliente() {
        return telefonoCliente;
    }

    public void setTelefonoCliente(String telefonoCliente) {
        this.telefonoCliente = telefonoCliente;
    }

    public String getDireccionCliente() {
        return direccionCliente;
    }

    public void setDireccionCliente(String direccionCliente) {
        this.direccionCliente = direccionCliente;
    }

    public String getLogoImpresora() {
        return logoImpresora;
    }

    public void setLogoImpresora(String logoImpresora) {
        this.logoImpresora = logoImpresora;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }
    /******CARROT DE COMPRAS*****/

    public void addToCar(final ProductoDto_old mProduct, final PedidoDto.EvtPedido mEvtPedido, final boolean confirmarPedido){
        // The cart update runs on an AsyncTask background thread and mutates mProductos, Total and
        // count there; callers should read them only after the listener fires.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    if (mProductos == null) {
                        mProductos = new ArrayList<HolderDto>();
                    }
                    double pTotal = 0;
                    double pCount = 0;
                    // Fills mProduct.LogSelecciones, which the next line logs.
                    mProduct.construirLogs();
                    LogsUtil.log("CUALlOGG","-> "+mProduct.LogSelecciones);
                    for (HolderDto row : mProductos) {
                        ProductoDto_old mProducto = (ProductoDto_old)row.dto;
                        String pIdProd = mProduct.getPro_id();
                        // Entries matching the product being added are left out of the total
                        if (!(Utilss.isEmpty(mProducto.LogSelecciones) && pIdProd.equals(mProducto.getPro_id()) && (!(pIdProd.equals("22433")))
                                && (mProducto.tipoCantidad != 3 || mProducto.getIdAtributoSeleccionado() == mProduct.getIdAtributoSeleccionado()))) {
                            // Totals are summed only from entries kept in the list, and pCount is
                            // accumulated but never stored.
                            pTotal += mProducto.getTotal();
                            pCount += mProducto.getCount();
                        }
                        // The first entry that is not a cart item discards the whole list and
                        // stops the loop. Totals already summed before it are reset.
                        if(!mProducto.IsCarroCompras) {
                            mProductos = new ArrayList<HolderDto>();
                            pTotal = 0;
                            pCount = 0;
                            break;
                        }
                    }
                    try{
                        // Building the new entry from the product's own JSON gives the cart a
                        // separate ProductoDto_old object rather than the caller's instance.
                        String mJson = mProduct.getBuildJson();
                        ProductoDto_old mProducto2 = new ProductoDto_old(new JSONObject(mJson));
                        // Same coding as loadProductos(7): id 22433 gets code 8, and every other
                        // product gets 7.
                        int pCode = (mProducto2.getPro_id().equals("22433")) ? 8 : 7;
                        HolderDto pHolderDto = new HolderDto(pCode, mProducto2);
                        pTotal += mProducto2.getTotal();
                        pCount += mProducto2.getCount();
                        // Inserted at index 0, so the newest product comes first in the list.
                        mProductos.add(0, pHolderDto);
                    }catch (Exception aE3){
                        // If the copy fails, the product is not added, but Total and count below
                        // are still updated from the remaining entries.
                        LogsUtil.log("error add",aE3.getMessage().toString());
                    }
                    LogsUtil.log("CUANTOSPRODUCT", "--> " + mProductos.size());
                    LogsUtil.log("TOTAL", "--> " + pTotal);
                    setTotal("" + pTotal);
                    // count equals the list size, not the sum of product quantities.
                    setCount(mProductos.size());
                } catch (Exception aE2) {
                    LogsUtil.log("error add 2", aE2.getMessage().toString());
                }
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // onPostExecute runs on the UI thread after doInBackground; the confirmarPedido
                // flag is passed through untouched.
                if(mEvtPedido !=null) {
                    mEvtPedido.onEvtAddToCar(confirmarPedido);
                }
            }
        }.execute();

    }

    public String getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(String idPedido) {
        this.idPedido = idPedido;
    }
    /***UBICACION**/
    public void setLocation(String lat,String lon){
        this.lat = lat;
        this.lon = lon;
    }
    public boolean isSetLocation(){
        // Both coordinates must be non-null and non-empty; clear() sets them to "" to make this
        // false.
        return (lat!=null) && (lat.length()>0) && (lon!=null) && (lon.length()>0);
    }
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    /***IMPRESORAS**/

    public String buildFacturaPrint(int width) {
        //1.INFO PEDIDOS
        String pDir = "GPS";
        // The shipping address decides the destination text; without one, the receipt prints the
        // literal GPS.
        String pRefPedido = getDireccionEnvio();
        if(pRefPedido.length()>0){
            // Example: address "Calle 5", municipio "Cali" and departamento "Valle" give "Calle
            // 5", a newline and "Ciudad: Cali - Valle".
            pDir = pRefPedido+"\n"+CIUD+getMunicipio()+" - "+getDepartamento();
        }
        //2.INFO NEGOCIOS
        String pNego = EMPRESA+nombre+"\n"+NIT+nit+"\n"+DIR+direccion+"\n"+TEL+telefono;
        //3.INFO PEDIDOS
        String pPedidos = FACT+cosecutivo
                +"\n"+REF+referencia
                +"\n"+fecha
                +"\n"+FORMA_PAGO+formaPago
                +"\n"+DEST+pDir;
        //4.INFO CLIENTE
        String pCliente = CLI+nombreCliente
                +"\n"+TEL+telefonoCliente
                +"\n"+CC+cedulaCliente
                +"\n"+DIR+direccionCliente;
        //5.DIVISOR
        String pDiv = PaperUtils.getDiv(width);
        //6.INFO PRODUCTOS
        String pProductos = getTablaProductos(width);
        // Blocks are printed in the order business, order, customer and products, each followed by
        // the divider for the given paper width.
        return pNego+pDiv+pPedidos+pDiv+pCliente+pDiv+pProductos+pDiv;
    }

    private String getProductosParsed(int width) {
        String pString ="";
        // With mProductos never loaded, the table has a header and a total but no rows.
        if(mProductos!=null) {
            for (HolderDto row : mProductos) {
                ProductoDto_old mProducto = (ProductoDto_old) row.getmClass();
                pString += fixRow(width, mProducto.getNombre(), mProducto.getCountString(), mProducto.getPrecioString(), mProducto.getTotalString())+"\n";
            }
            if(pString.length()>0){
                // Removes the trailing newline after the last row.
                pString = pString.substring(0,pString.length()-1);
            }
        }
        return pString;
    }

    private String getTablaProductos(int width) {
        // Header, newline, product rows, divider, then the formatted total.
        String pTotal = TOTAL +getTotalString();
        String pTabla = getCabecera(width)+"\n"+getProductosParsed(width)+ PaperUtils.getDiv(width)+pTotal;
        return pTabla;
    }

    private String fixRow(int width, String nombre, String cantidad, String precio, String total) {
        // Each column is padded to the running sum of the header widths, and the total is appended
        // unpadded. Example at width 384, with a 12-character name column: "Hamburguesa doble"
        // becomes "Hamburguesa ", quantity "2" pads to 17 characters, price "$5.000" pads to 25,
        // the total is appended, and the overflow " doble" follows on a new line.
        String pString ="";
        String con = "";
        String[]pCab = getCab(width);
        int pLenMax = pCab[0].length();
        if (nombre.length() > pLenMax) {
            // The overflow starts at index pLenMax-1 because fixString keeps only pLenMax-1
            // characters of a name that is too long.
            con = nombre.substring(pLenMax - 1);
        }
        nombre =fixString(nombre,pLenMax);
        pLenMax += pCab[1].length();
        // Each step pads the whole line built so far, so the cumulative widths are 12, 17 and 25
        // at width 384.
        cantidad = fixString(nombre+cantidad,pLenMax);
        pLenMax += pCab[2].length();
        precio = fixString(cantidad+precio,pLenMax);
        pString = precio+total;
        if(con.length()>0){
            con = fixCon(con,width);
            pString +=con;
        }
        return pString;
    }
    private String fixCon(String con,int width) {
        // Splits overflow text into lines of pLenMax-1 characters, each preceded by a newline; the
        // last piece is shorter than pLenMax.
        int pLenMax = getCab(width)[0].length();
        String pString = "";
        while (con.length()>0) {
            if (con.length() < pLenMax) {
                pString += "\n" + con;
                con ="";
            } else {
                pString += "\n" + con.substring(0,pLenMax-1);
                con = con.substring(pLenMax-1);
            }
        }
        return pString;
    }

    private String fixString(String text,int pLenMax){
        // The result is always exactly pLenMax characters: shorter text is right-padded with
        // spaces, and longer or equal text is cut to pLenMax-1 characters plus one space, so
        // columns stay separated.
        if (text.length() < pLenMax) {
            while(text.length() < pLenMax){
                text+=" ";
            }
        } else {
            text = text.substring(0,pLenMax-1)+" ";
        }
        return text;
    }

    private String getCabecera(int width){
        String pCab[] = getCab(width);
        // Concatenates the four padded titles, giving 34 characters for width 384 and 45
        // otherwise.
        return  pCab[0]+pCab[1]+pCab[2]+pCab[3];
    }

    private String[]getCab(int width){
        // Only width 384 selects the narrow header; any other width uses the wide one.
        return width ==384 ?  cabecera58 : cabecera80;
    }
    /******LISTENER*****/
    public interface EvtPedido {
        /**
         * Called from addToCar once the background update has finished.
         */
        void onEvtAddToCar(boolean confirmarPedido);
    }

}
