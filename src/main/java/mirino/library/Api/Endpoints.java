/*
 * Builds request descriptors for a remote HTTP API. Each public method turns its arguments into a
 * URL, usually on the base address from getUrlServer1 or getUrlServer2, and returns an Object
 * array: the URL, an int flag, an optional JSONObject body, the request type id as a String, and
 * the caller's tag. Base addresses come from the activity's preferences when an activity is
 * present, and from the built-in constants otherwise. Most query strings pass through concatAppId,
 * which appends the configured app id, and free-text values pass through formatSpecialChars first.
 * The static appKey and the home activity's static latitude and longitude are read when each call
 * is made.
 */
package mirino.library.Api;

import mirino.library.A_HomeMirinoActivity;
import mirino.library.MirinoActivity;
import mirino.library.MirinoConfiguracion;
import mirino.library.Dto.DireccionPedidoDto;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Dto.TiendaDto;
import mirino.library.Dto.UsuarioDto;
import mirino.library.Utils.CryptUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import org.json.JSONObject;

/**
 * No method here opens a connection; each one only assembles strings and JSON. Values that are not
 * passed through formatSpecialChars go into the URL exactly as given. A null String argument is
 * written as the text "null" by string concatenation, unless the method checks for it first.
 */
public class Endpoints {
    public static final String IP1 = "http://203.0.113.10:8052/";
    public static final String IP2 = "http://203.0.113.10:8061/";
    public static final String IP3 = "http://203.0.113.20:8085/";
    /**
     * Default base address for getUrlServer1. It is also the fixed prefix of URL_TERMINOS and the
     * other URL constants below, and getThumbnail strips it out of video URLs. Because those
     * constants are built at class load, they never follow the preference override.
     */
    public static final String URL_SERVER = "https://www.shop-app.example/";

    /**
     * Default base address for getUrlServer2. That base serves login, logout, chat, support,
     * user-info and the AppSolicitudes list calls.
     */
    public static final String URL_SERVER2 = "https://www.platform-api.example/";

    public static final String CELULAR = "+575550100000";


    public static final String RESPONSE = "Response";
    public static final int RESPONSE_ERROR = 404;
    public static final int RESPONSE_OK = 707;
    public static final int RESPONSE_ERROR_USUARIO_NO_EXISTE = 202;
    public static final int RESPONSE_ERROR_USUARIO_YA_EXISTE = 303;
    public static final int RESPONSE_TARJETA_NO_VINCULADA = 808;

    public static final int WAIT_UPLOAD_IMAGE = 35000;
    public static final int WAIT_UPLOAD_VIDEO = 300000;

    /**
     * Request type ids. Each builder converts one of these to a String and puts it in the fourth
     * slot of its result. The values are neither contiguous nor in declaration order, and one id
     * can be shared by several builders. For example, TYPE_GET_MUNICIPIOS is used by
     * getMunicipios, buscarCiudades and buscarZonas, and TYPE_ACTUALIZAR_ESTADO_PEDIDO by four
     * builders. So an id does not by itself single out the endpoint.
     */
    public static final int TYPE_GET_PRODUCTOS_HOME = 1;
    public static final int TYPE_GET_PRODUCTOS_EMPRESA = 2;
    public static final int TYPE_GET_PRODUCTOS_CATEGORIA = 3;
    public static final int TYPE_GET_EMPRESAS = 4;
    public static final int TYPE_GET_CATEGORIAS = 5;
    public static final int TYPE_INICIAR_SESION = 6;
    public static final int TYPE_BUSCAR_PRODUCTOS = 7;
    public static final int TYPE_REGISTRAR_USUARIO = 8;
    public static final int TYPE_VALIDAR_CODIGO = 9;
    public static final int TYPE_GET_DEPARTAMENTOS = 10;
    public static final int TYPE_GET_MUNICIPIOS = 11;
    public static final int TYPE_ACTUALIZAR_INFO_EXTRA_USUARIO = 12;
    public static final int TYPE_GET_PEDIDOS = 14;
    public static final int TYPE_CAMBIAR_PASSWORD = 16;
    public static final int TYPE_ENVIAR_PEDIDO = 15;
    public static final int TYPE_ACTUALIZAR_PUNTAJE_PEDIDO = 17;
    public static final int TYPE_GET_INFO_DOMICILIOS = 18;
    public static final int TYPE_ACTUALIZAR_ESTADO_PEDIDO = 19;
    public static final int TYPE_SET_CODIGO_NFC_USUARIO = 20;
    public static final int TYPE_SET_CODIGO_NFC_ADMIN = 21;
    public static final int TYPE_GET_TIPOS_EMPRESA = 22;
    public static final int TYPE_GET_IMAGENES_HOME = 23;
    public static final int TYPE_GET_CATEGORIAS_BY_NOMBRE = 24;
    public static final int TYPE_GET_EMPRESAS_BY_NOMBRE = 25;
    public static final int TYPE_GET_CIUDADES_FILTRO = 26;
    public static final int TYPE_GET_UBICACION = 27;
    public static final int TYPE_SEND_UBICACION = 28;
    public static final int TYPE_GET_SOLICITUDES = 29;
    public static final int TYPE_GET_DOMICILIARIOS = 30;
    public static final int TYPE_GET_SOLICITUD = 31;
    public static final int TYPE_ACTUALIZAR_ESTADO_DOMICILIARIO = 32;
    public static final int TYPE_GET_VENTAS = 33;
    public static final int TYPE_GET_AFILIACIONES = 34;
    public static final int TYPE_GET_AFILIACIONES_ASESORES = 35;
    public static final int TYPE_GET_VENTAS_EMPRESAS = 36;
    public static final int TYPE_COTIZACION_SOLICITUDES = 37;
    public static final int TYPE_GET_EMPRESAS_AFILIADOR = 38;
    public static final int TYPE_CANCELAR_SOLICITUD = 39;
    public static final int TYPE_COMENTARIO = 40;
    public static final int TYPE_GET_OFERTAS = 41;
    public static final int TYPE_TOMAR_OFERTA_DOMISERVICIO = 42;
    public static final int TYPE_GET_SOLICITUDES_OPTIMIZADO = 45;
    public static final int TYPE_GET_PRODUCTO_TAXI = 46;
    public static final int TYPE_GET_NOTIFICACIONES = 47;
    public static final int TYPE_HAS_SOLICITUDES_ACTIVAS = 48;
    public static final int TYPE_GET_VALOR_MINIMO_DOMISERVICIO = 49;
    public static final int TYPE_GET_MOVIMIENTOS = 50;
    public static final int TYPE_GET_NOTIFICACIONES_EMPRESA = 51;
    /**
     * Several ids from here on have no TYPE_ prefix (GET_PERSONA_BY_CELULAR,
     * REGISTRAR_TOKEN_FIREBASE, CERRAR_SESION, SET_HORARIO and others), but they fill the same
     * fourth slot as the TYPE_ constants.
     */
    public static final int GET_PERSONA_BY_CELULAR = 52;
    public static final int TYPE_ENVIAR_DOMIENTREGA = 53;
    public static final int TYPE_UPDATE_DETALLE_PEDIDO = 54;
    public static final int TYPE_GET_PRODUCTO = 55;
    public static final int TYPE_GET_PROMOCIONES = 56;
    public static final int TYPE_GET_EMPRESA = 57;
    public static final int REGISTRAR_TOKEN_FIREBASE = 58;
    public static final int CERRAR_SESION = 59;
    public static final int TYPE_GET_PRODUCTOS_RELACIONADOS = 60;
    public static final int TYPE_CERRAR_EMPRESA_TEMPORALMENTE = 61;
    public static final int TYPE_GET_FILTROS_EMPRESA = 63;
    public static final int TYPE_GET_CONFIGURACION_EMPRESA = 64;
    public static final int TYPE_HABILITAR_PEDIDOS_FUERA_HORARIO = 65;
    public static final int TYPE_GET_IMAGENES_SOLICITUD = 66;
    public static final int TYPE_SOLICTAR_PEDIDO_RAPIDO = 67;
    public static final int TYPE_GET_EMPRESAS_OPTIMIZADO = 68;
    public static final int TYPE_CAMBIAR_ESTADO_SOLICITUD_EMPRESA = 69;
    /**
     * From here the numbering jumps back and forth across groups: 102 to 112, then 98 to 101, 127
     * and 128, and so on. Search the whole list for a value before adding a new one.
     */
    public static final int TYPE_GET_PROMOCIONES_TOP = 107;
    public static final int TYPE_GET_PROMOCIONES_OLD = 108;
    public static final int TYPE_GET_NOTICIAS = 106;
    public static final int TYPE_GET_NOTICIA = 109;
    public static final int TYPE_GET_PRODUCTOS_TOP = 105;
    public static final int TYPE_GET_EMPRESAS_CUADRADA_VERTICAL = 110;
    public static final int TYPE_GET_SELECCIONES_PRODUCTO = 111;
    public static final int TYPE_GET_HOME_CATEGORIAS = 104;
    public static final int TYPE_GET_SUBCATEGORIAS = 103;
    public static final int TYPE_GET_CATEGORIA_ESPECIFICA = 102;

    public static final int TYPE_GET_DIRECCIONES_PEDIDOS = 112;
    public static final int TYPE_EDIT_PRODUCTO = 99;
    public static final int TYPE_ADD_PRODUCTO = 98;
    public static final int TYPE_DELETE_VIDEO = 100;
    public static final int TYPE_DELETE_IMAGEN = 101;
    public static final int SET_HORARIO = 128;
    public static final int TYPE_GET_HORARIOS = 127;
    public static final int TYPE_REGISTRAR_BENEFICIARIO = 86;
    public static final int TYPE_GET_CHAT = 146;
    public static final int TYPE_GET_CHATS = 143;
    public static final int TYPE_GET_CHAT_MENSAJES = 144;
    public static final int TYPE_SEND_MENSAJE_CHAT = 145;

    //registro de tienda
    public static final int TYPE_GET_TIENDAS_REGISTRADAS = 113;
    public static final int TYPE_REGISTRAR_TIENDA = 114;
    public static final int GET_FORMULARIO_REGISTRO_TIENDA = 115;
    public static final int TYPE_ACTUALIZAR_TIENDA = 125;
    public static final int TYPE_GET_TIPOS_EMPRESA_CAAME = 126;

    /**
     * Delivery-cost and geocoding ids, used by calcularCostoDomicilio,
     * calcularCostoDomicilioDetalle, getCoordenadasDireccion and getDireccionCoordenadas.
     */
    public static final int CALCULAR_COSTO_DOMICILIO = 116;
    public static final int TYPE_GET_COORDONEADAS_DIRECCION = 117;
    public static final int CALCULAR_COSTO_DOMICILIO_DETALLE = 118;

    //CAAME
    public static final int GET_CAMPANAS = 119;
    /**
     * These ids go with the builders on the "donacion/" path (getCampanas, getDonaciones, the two
     * setDotizacionCotizacion overloads, calcularValorDomicilioDonacion and getConfigCaame).
     */
    public static final int GET_DONACIONES = 120;
    public static final int SET_DONACION_COTIZACION = 121;
    public static final int SET_DONACION_PAGO = 122;
    public static final int CALCULAR_VALOR_DOMICILIO_DONACION = 123;
    public static final int GET_CONFIG_CAAME = 124;
    //CAAME


    public static final int REGISTRO_PERSONA_NEW = 132;
    public static final int TYPE_GET_PREFERENCIAS_USUARIO = 131;
    public static final int TYPE_GET_REGALOS = 130;
    public static final int TYPE_GET_PRODUCTOS_PERSONALIZADOS = 129;
    public static final int TYPE_GET_TARJETAS = 135;

    public static final int TYPE_SEARCH_EMPRESAS_BY_PRODUCTO = 136;
    public static final int TYPE_GET_DIRECCION_COORDONEADAS = 137;
    public static final int TYPE_GET_SEDES_EMPRESAS = 138;
    public static final int TYPE_GET_CIUDADES_SEDES = 139;
    public static final int TYPE_GET_REGISTROS_FORMULARIOS_DINAMICOS = 140;
    public static final int TYPE_SOLICITUD_TRACKING = 141;
    public static final int TYPE_GET_PARTIDOS = 142;
    public static final int GET_FORMULARIO_DINAMICO = 133;
    public static final int TYPE_ADD_FORMULARIO_DINAMICO = 134;
    public static final int TYPE_GET_EMPRESA_SOPORTE = 147;
    public static final int TYPE_GET_USUARIO_INFO = 148;
    public static final int TYPE_MARCAR_SOLICITUD_LISTO = 149;
    public static final int TYPE_ADD_OR_EDIT_DIRECCION = 150;

    /**
     * Comment ids for products and for bingo games. The product set lies in 88 to 92 and the bingo
     * set in 93 to 97. The bingo game ids themselves follow in 70 to 85, plus 87 for platform
     * notifications.
     */
    public static final int TYPE_COMENTAR_PRODUCTO = 89;
    public static final int TYPE_RESPONDER_COMENTARIO = 91;
    public static final int TYPE_ACTIVAR_USUARIO_COMENTARIO = 90;
    public static final int TYPE_GET_COMENTARIOS_USUARIO_PRODUCTO = 88;
    public static final int TYPE_GET_RESPUESTAS_COMENTARIO = 92;
    public static final int TYPE_COMENTAR_JUEGOBINGO = 94;
    public static final int TYPE_RESPONDER_COMENTARIO_JUEGOBINGO = 96;
    public static final int TYPE_GET_COMENTARIOS_USUARIO_JUEGOBINGO = 93;
    public static final int TYPE_GET_RESPUESTAS_COMENTARIO_JUEGOBINGO = 97;
    public static final int TYPE_ACTIVAR_USUARIO_COMENTARIO_JUEGOBINGO = 95;
    public static final int TYPE_GET_BINGOS = 70;
    public static final int TYPE_GET_TABLAS_BINGO = 71;
    public static final int TYPE_GET_BINGO = 72;
    public static final int TYPE_GET_PROMOCIONES_JUEGO_BINGO = 81;
    public static final int TYPE_GET_BINGO_ULTIMA_BALOTA = 85;
    public static final int TYPE_GET_JUEGO_BINGO = 75;
    public static final int TYPE_INGRESAR_JUEGO_BINGO = 73;
    public static final int TYPE_SALIR_JUEGO_BINGO = 84;
    public static final int TYPE_SELECCIONAR_TABLA_BINGO = 74;
    public static final int TYPE_GET_PREMIOS_BINGO = 80;
    public static final int TYPE_GET_JUGADORES_BINGO = 82;
    public static final int TYPE_GET_GANADORES_BINGO = 83;
    public static final int TYPE_GET_TABLAS_USUARIO = 77;
    public static final int TYPE_SET_CASILLA_TABLA_BINGO = 78;
    public static final int TYPE_GET_BALOTAS_BINGO = 76;
    public static final int TYPE_VALIDAR_JUEGO_BINGO = 79;
    public static final int TYPE_GET_NOTIFICACIONES_PLATAFORMA = 87;

    /**
     * Sort-order values. They share numbers with request ids (1 also equals
     * TYPE_GET_PRODUCTOS_HOME), so they belong to a separate range of meaning and should not be
     * mixed into the type slot.
     */
    public static final int ORDER_BY_FECHA = 1;
    public static final int ORDER_BY_PROXIMIDAD = 2;

    /**
     * Public, static and not final, so a change made anywhere affects every Endpoints instance. It
     * is appended after the app id in iniciarSesion, iniciarSesionGoogle, getChats,
     * getChatMensajes and getUsuarioInfo.
     */
    public static String appKey = "appAndroid";

    /**
     * These four are concatenated once from the URL_SERVER constant, not from getUrlServer1, so a
     * server override stored in preferences does not change them.
     */
    public static final String URL_TERMINOS = URL_SERVER +"uploads/POLITICA_TRATAMIENTO_DE_DATOS_PERSONALES.pdf";
    public static final String URL_CONFIRMACION = URL_SERVER + "home/IndexConfirmationEpayco";
    public static final String URL_RESPONSE = URL_SERVER + "home/IndexResponseEpayco";
    public static final String URL_BANNER_HOME = URL_SERVER +"movil/getImagenHome";

    /**
     * Query key for the app id. concatAppId uses it through APP_ID_PARAM.
     */
    public static final String APP_ID_KEY = "appId";
    /**
     * Holds "&appId="; concatAppId swaps the ampersand for a question mark when the query it
     * extends is empty.
     */
    private static final String APP_ID_PARAM = "&" + APP_ID_KEY + "=";
    /**
     * Extra query flag. concatAppId appends it when the app id is 4. getCiudadesFiltro and
     * getCiudadFiltro also add it whenever an app id is configured, and getProductoAdmin always
     * adds it.
     */
    public static final String FLAG_EXTERNO = "&externo=1";

    /**
     * Source of the preferences read by the two base-URL getters. It may be null, in which case
     * the built-in defaults are used.
     */
    private MirinoActivity activity;

    /**
     * Supplies APP_ID_VALUE to concatAppId and getProductos. It is dereferenced without a null
     * check, so it must be non-null before any of those run.
     */
    private MirinoConfiguracion mMirinoConfiguracion;
    /**
     * Returns the "PREF_URL_SERVER" preference when an activity is present and the stored value is
     * not empty; otherwise it returns URL_SERVER. Every "movil/", "donacion/", "Pulso/" and
     * default "bingo/" URL starts from this value.
     */
    public String getUrlServer1(){
        String urlServer1 = URL_SERVER;
        try {
            if (activity!=null){
                // The constant is also passed as the preference default, so an absent key yields
                // the built-in address even before the emptiness check.
                urlServer1 = activity.getPrefs().getString("PREF_URL_SERVER",URL_SERVER);
                // A stored empty string would otherwise produce a URL that lacks a host, so it
                // falls back to the constant.
                if (Utilss.isEmpty(urlServer1))
                    urlServer1 = URL_SERVER;
            }
        }catch (Exception e){
            // On any exception the method still returns a usable address. If getPrefs or getString
            // throws, urlServer1 still holds URL_SERVER.
            e.printStackTrace();
        }
        return urlServer1;
    }

    /**
     * Works like getUrlServer1, but reads "PREF_URL_SERVER2" and falls back to URL_SERVER2. Login,
     * logout, chat, support, user-info and the AppSolicitudes list calls use it.
     */
    public String getUrlServer2() {
        String urlServer2 = URL_SERVER2;
        try {
            if (activity!=null){
                urlServer2 = activity.getPrefs().getString("PREF_URL_SERVER2",URL_SERVER2);
                if (Utilss.isEmpty(urlServer2))
                    urlServer2 = URL_SERVER2;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return urlServer2;
    }

    /**
     * Keeps both references and does no other work. The activity may be null, but the
     * configuration is dereferenced by concatAppId and getProductos.
     */
    public Endpoints(MirinoActivity activity, MirinoConfiguracion mMirinoConfiguracion){
        this.mMirinoConfiguracion = mMirinoConfiguracion;
        this.activity = activity;
    }

    // Appends the app id as "?appId=" on an empty query or "&appId=" otherwise; app 4 also gets the external flag
    public String concatAppId(String url){
        // An APP_ID_VALUE of -1 means no app id is added. In that case the url passes through
        // unchanged, with null turned into an empty string.
        if (this.mMirinoConfiguracion.APP_ID_VALUE != -1) {
            // A null or empty query receives "?appId=N"; anything else receives "&appId=N". With
            // APP_ID_VALUE 3, "" gives "?appId=3" and "?idUsuario=5" gives "?idUsuario=5&appId=3".
            // Callers whose fragment already begins with "?", "&" or "skip=" therefore always take
            // the ampersand branch.
            if (url == null || url.length() <= 0) {
                url = (url == null ? "" : url) + APP_ID_PARAM.replace("&", "?");
                url = url + this.mMirinoConfiguracion.APP_ID_VALUE;
            } else {
                url = url + APP_ID_PARAM + this.mMirinoConfiguracion.APP_ID_VALUE;
            }
        }
        // Reached when APP_ID_VALUE is -1 and url was null. It guarantees that a String, never
        // null, is returned.
        url = url == null ? "" : url;
        // With APP_ID_VALUE 4, "?idUsuario=5" becomes "?idUsuario=5&appId=4&externo=1". With no
        // app id (-1), null becomes "" and no flag is added.
        return this.mMirinoConfiguracion.APP_ID_VALUE == 4 ? url + FLAG_EXTERNO : url;
    }

    /**
     * The query uses mixed-case keys (IgDesde, IgHasta), and all five values are sent as given
     * without encoding.
     */
    public Object[] setHorario(String idDia, String igDesde, String igHasta, String tipo, String idEmpresa) {
        String args = concatAppId("?idDia=" + idDia + "&IgDesde=" + igDesde + "&IgHasta=" + igHasta + "&tipo=" + tipo + "&idEmpresa=" + idEmpresa);
        return new Object[]{getUrlServer1() + "movil/setHorario" + args, 0, null, SET_HORARIO + "", null};
    }

    /**
     * GET request descriptor on the "donacion/" path. The query has municipio first and usuario
     * second, then the app id.
     */
    public Object[] getConfigCaame(String idUsuario, String idMunicipio) {
        String args = concatAppId("?idMunicipio=" + idMunicipio + "&idUsuario=" + idUsuario);
        return new Object[]{getUrlServer1() + "donacion/getConfigCaame" + args, 0, null, GET_CONFIG_CAAME + "", null};
    }

    /**
     * Same argument pair as getConfigCaame; only the endpoint and the type id differ.
     */
    public Object[] getCampanas(String idMunicipio, String idUsuario) {
        String args = concatAppId("?idMunicipio=" + idMunicipio + "&idUsuario=" + idUsuario);
        return new Object[]{getUrlServer1() + "donacion/GetCampanas" + args, 0, null, GET_CAMPANAS + "", null};
    }

    /**
     * The user id is the only query value before the app id.
     */
    public Object[] getDonaciones(String idUsuario) {
        String args = concatAppId("?idUsuario=" + idUsuario);
        return new Object[]{getUrlServer1() + "donacion/GetDonaciones" + args, 0, null, GET_DONACIONES + "", null};
    }

    /**
     * The page size is fixed at 10 here; only skip varies. lat, lon and idDireccion are sent as
     * given, so a null becomes the text "null".
     */
    public Object[] getSedesEmpresas(Object[] tag, int skip, String idEmpresa, String idCiudad, String idUsuario, String lat, String lon, String idDireccion) {
        String args = concatAppId("?idUsuario=" + idUsuario + "&idEmpresa=" + idEmpresa + "&idCiudad=" + idCiudad + "&lat=" + lat + "&lon=" + lon + "&skip=" + skip + "&take=10&idDireccion=" + idDireccion);
        return new Object[]{getUrlServer1() + "movil/GetSedesEmpresa" + args, 0, null, TYPE_GET_SEDES_EMPRESAS + "", tag};
    }

    /**
     * Filters sedes cities by the same empresa, ciudad and usuario triple that getSedesEmpresas
     * uses.
     */
    public Object[] getCiudadesSedes(Object[] tag, String idEmpresa, String idCiudad, String idUsuario) {
        String args = concatAppId("?idUsuario=" + idUsuario + "&idEmpresa=" + idEmpresa + "&idCiudad=" + idCiudad);
        return new Object[]{getUrlServer1() + "movil/GetCiudadesSedes" + args, 0, null, TYPE_GET_CIUDADES_SEDES + "", tag};
    }

    /**
     * One of two builders for the same SetDonacionCotizacion endpoint. This one sends a money
     * value, while the overload below sends a product and quantity with a delivery value. Both use
     * the SET_DONACION_COTIZACION id, so the type slot cannot tell them apart.
     */
    public Object[] setDotizacionCotizacionDinero(String idUsuario, String idMunicipio, String idCampana, String valor, int tipoCampana, int tipoDonacion) {
        String args = concatAppId("?idUsuario=" + idUsuario + "&idMunicipio=" + idMunicipio + "&idCampana=" + idCampana + "&valor=" + valor + "&tipoCampana=" + tipoCampana + "&tipoDonacion=" + tipoDonacion);
        return new Object[]{getUrlServer1() + "donacion/SetDonacionCotizacion" + args, 0, null, SET_DONACION_COTIZACION + "", null};
    }

    /**
     * Restaurant variant. It sends valorDomicilio, idProducto and cantidad instead of valor; the
     * int arguments are written in decimal.
     */
    public Object[] setDotizacionCotizacionRestaurante(String idUsuario, String idMunicipio, String idCampana, String valorDomicilio, int tipoCampana, int tipoDonacion, String idProducto, String cantidad) {
        String args = concatAppId("?idUsuario=" + idUsuario + "&idMunicipio=" + idMunicipio + "&idCampana=" + idCampana + "&valorDomicilio=" + valorDomicilio + "&tipoCampana=" + tipoCampana + "&tipoDonacion=" + tipoDonacion + "&idProducto=" + idProducto + "&cantidad=" + cantidad);
        return new Object[]{getUrlServer1() + "donacion/SetDonacionCotizacion" + args, 0, null, SET_DONACION_COTIZACION + "", null};
    }

    /**
     * Returns only the URL string, not a descriptor array, so the caller must open it some other
     * way.
     */
    public String setDotizacionPago(String idDonacion) {
        String args = concatAppId("?idDonacion=" + idDonacion);
        return getUrlServer1() + "donacion/SetDonacion" + args;
    }

    /**
     * Produces the delivery value that the restaurant donation variant above takes as
     * valorDomicilio. cantidad is placed before idProducto in the query.
     */
    public Object[] calcularValorDomicilioDonacion(String idUsuario, String idMunicipio, String idProducto, String cantidad) {
        String args = concatAppId("?idUsuario=" + idUsuario + "&idMunicipio=" + idMunicipio + "&cantidad=" + cantidad + "&idProducto=" + idProducto);
        return new Object[]{getUrlServer1() + "donacion/CalcularValorDomicilioDonacion" + args, 0, null, CALCULAR_VALOR_DOMICILIO_DONACION + "", null};
    }

    /**
     * Built without concatAppId, so no app id or external flag is ever added.
     */
    public Object[] getNotificaciones(String idCliente) {
        return new Object[]{getUrlServer1() + "movil/GetNotificacionesCliente?idCliente=" + idCliente, 0, null, TYPE_GET_NOTIFICACIONES + "", null};
    }

    /**
     * Returns a bare URL string. The ids are sent as one unencoded value, and "so=android" is
     * fixed before the app id.
     */
    public String pagoElectronico(String idsSolicitudes) {
        String args = concatAppId("?idsSolicitudes=" + idsSolicitudes + "&so=android");
        return getUrlServer1() + "movil/pagoElectronicoAndroid" + args;
    }

    /**
     * No app id is added. Both ids are sent as given.
     */
    public Object[] getDireccionesPedidos(String idUsuario, String idMunicipio) {
        return new Object[]{getUrlServer1() + "movil/getDireccionesPedidosNuevo?idUsuario=" + idUsuario + "&idMunicipio=" + idMunicipio, 0, null, TYPE_GET_DIRECCIONES_PEDIDOS + "", null};
    }

    /**
     * Defaults allDirecciones to false.
     */
    public Object[] getPreferenciasUsuario(String idUsuario, String idMunicipio) {
        return getPreferenciasUsuario(idUsuario,idMunicipio, false);
    }

    /**
     * The Boolean is concatenated, so it appears as "true" or "false", or as "null" if a null is
     * passed.
     */
    public Object[] getPreferenciasUsuario(String idUsuario, String idMunicipio, Boolean allDirecciones) {
        return new Object[]{getUrlServer1() + "movil/getPreferenciasUsuario?idUsuario=" + idUsuario + "&idMunicipio=" + idMunicipio + "&allDirecciones=" + allDirecciones, 0, null, TYPE_GET_PREFERENCIAS_USUARIO + "", null};
    }

    /**
     * Sends its data as a JSON body, with flag 1, instead of in the query.
     */
    public Object[] addOrEditDireccionUsuario(DireccionPedidoDto direccionPedidoDto) {
        JSONObject args = null;
        try {
            // getBuildJson must return JSON text. If parsing fails or the DTO throws, the
            // exception is printed, args stays null, and a descriptor with a null body is still
            // returned.
            args = new JSONObject(direccionPedidoDto.getBuildJson());
            LogsUtil.log("addOrEditDireccionUsuario send",args.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No app id is added here because the URL has no query part.
        return new Object[]{getUrlServer1() + "movil/addOrEditDireccionUsuario", 1, args, TYPE_ADD_OR_EDIT_DIRECCION + "", null};
    }

    /**
     * The user id is the only value before the app id.
     */
    public Object[] getTiendasRegistradas(String idUsuario) {
        String args = concatAppId("?idUsuario=" + idUsuario);
        return new Object[]{getUrlServer1() + "movil/getTiendasRegistradas" + args, 0, null, TYPE_GET_TIENDAS_REGISTRADAS + "", null};
    }

    /**
     * skip and take are ints, so they are always present; idCiudad is sent even when it is null or
     * empty.
     */
    public Object[] getPartidos(Object[] tag, int skip, int take, String idCiudad,String idUsuario) {
        String args = concatAppId("?skip=" + skip +"&take=" + take +"&idUsuario="+ idUsuario+"&idCiudad=" + idCiudad);
        return new Object[]{getUrlServer1() + "movil/getPartidos" + args, 0, null, TYPE_GET_PARTIDOS + "", tag};
    }

    /**
     * The id is sent as given, then the app id.
     */
    public Object[] getFormularioDinamico(String id) {
        String args = concatAppId("?id="+ id);
        return new Object[]{getUrlServer1() + "movil/GetFormularioDinamico" + args, 0, null, GET_FORMULARIO_DINAMICO + "", null};
    }
    /**
     * The JSON is serialized into the jsonArgs query value after formatSpecialChars, and the body
     * slot is left null even though the flag is 1. A null args throws NullPointerException.
     */
    public Object[] addFormularioDinamico(Object[] tag, JSONObject args) {
        String url = getUrlServer1() + "movil/addFormularioDinamico?jsonArgs=" + formatSpecialChars(args.toString());
        return new Object[]{url, 1, null, TYPE_ADD_FORMULARIO_DINAMICO + "", tag};
    }

    /**
     * Returns a bare upload URL with capitalised keys, and no app id is added.
     */
    public String subirImagenFormularioDinamico( String idRespuestas, String IdPregunta ) {
        return getUrlServer1() + "movil/SetImagenFormularioDinamico?IdRespuestas=" + idRespuestas +"&IdPregunta="+IdPregunta;
    }

    /**
     * idCiudad is appended only when it is non-empty, and the app id is added after all filters.
     */
    public Object[] getRegistrosFormulariosDinamicos(Object[] tag, int skip, int take, String idCiudad, String idUsuario) {
        String args = "?skip=" + skip +"&take=" + take + "&idUsuario="+idUsuario;
        if(!Utilss.isEmpty(idCiudad)){
            args += "&idCiudad="+idCiudad;
        }
        args = concatAppId(args);
        return new Object[]{getUrlServer1() + "movil/getRegistrosFormulariosDinamicos" + args, 0, null, TYPE_GET_REGISTROS_FORMULARIOS_DINAMICOS + "", tag};
    }

    /**
     * The app id follows the two ids.
     */
    public Object[] getSolicitudTracking(Object[] tag, String idSolicitud, String idUsuario) {
        String args = "?idSolicitud=" + idSolicitud + "&idUsuario="+idUsuario;
        args = concatAppId(args);
        return new Object[]{getUrlServer1() + "movil/getSolicitudTracking" + args, 0, null, TYPE_SOLICITUD_TRACKING + "", tag};
    }

    /**
     * Bare upload URL with capitalised IdSolicitud and IdUsuario keys; no app id.
     */
    public String subirImagenComprobante( String idSolicitud, String idUsuario ) {
        return getUrlServer1() + "movil/setComprobanteOtrosMedios?IdSolicitud=" + idSolicitud +"&IdUsuario="+idUsuario;
    }

    /**
     * Single parent id, then the app id.
     */
    public Object[] getFormularioRegistroTienda(String idPadre) {
        String args = concatAppId("?idPadre=" + idPadre);
        return new Object[]{getUrlServer1() + "movil/getFormularioRegistroTienda" + args, 0, null, GET_FORMULARIO_REGISTRO_TIENDA + "", null};
    }
    /**
     * Free-text DTO fields are encoded and IdMunicipio is not. Nombre, Nit, NombreContacto,
     * Direccion, Barrio and Celular must all be non-null, or formatSpecialChars throws
     * NullPointerException.
     */
    public Object[] registrarTienda(String idUsuario, String idEmpresaPadre, TiendaDto tiendaDto) {
        String args = concatAppId("?idUsuario=" + idUsuario +
                "&idEmpresaPadre="+idEmpresaPadre +
                "&idMunicipio="+ tiendaDto.IdMunicipio +
                "&nombre="+ formatSpecialChars(tiendaDto.Nombre) +
                "&nit="+ formatSpecialChars(tiendaDto.Nit) +
                "&nombreContacto=" + formatSpecialChars(tiendaDto.NombreContacto) +
                "&direccion=" + formatSpecialChars(tiendaDto.Direccion) +
                "&barrio=" + formatSpecialChars(tiendaDto.Barrio) +
                "&celular=" + formatSpecialChars(tiendaDto.Celular));
        return new Object[]{getUrlServer1() + "movil/registrarTienda" + args, 0, null, TYPE_REGISTRAR_TIENDA + "", null};
    }
    /**
     * Same field handling as registrarTienda, except the DTO's own Id is sent as idEmpresa, no
     * parent is sent, and IsVisible is added unencoded.
     */
    public Object[] actualizarTienda(String idUsuario, TiendaDto tiendaDto) {
        String args = concatAppId("?idUsuario=" + idUsuario +
                "&idEmpresa="+ tiendaDto.Id +
                "&idMunicipio="+ tiendaDto.IdMunicipio +
                "&nombre="+ formatSpecialChars(tiendaDto.Nombre) +
                "&nit="+ formatSpecialChars(tiendaDto.Nit) +
                "&nombreContacto=" + formatSpecialChars(tiendaDto.NombreContacto) +
                "&direccion=" + formatSpecialChars(tiendaDto.Direccion) +
                "&barrio=" + formatSpecialChars(tiendaDto.Barrio) +
                "&celular=" + formatSpecialChars(tiendaDto.Celular) +
                "&isVisible=" + tiendaDto.IsVisible);
        return new Object[]{getUrlServer1() + "movil/actualizarTienda" + args, 0, null, TYPE_ACTUALIZAR_TIENDA + "", null};
    }

    /**
     * No app id; only the user id is sent.
     */
    public Object[] getNotificacionesEmpresa(String idUsuario) {
        return new Object[]{getUrlServer1() + "movil/GetNotificacionesEmpresa?idUsuario=" + idUsuario, 0, null, TYPE_GET_NOTIFICACIONES_EMPRESA + "", null};
    }

    /**
     * Passing -7 for skip and take makes getArgs leave both out of the body, so this request
     * carries no paging. The body travels with flag 1 and the URL has no query.
     */
    public Object[] getVentas(Object[] tag, String idUsuario, String filtroTabEmpresa, String fechaInicio, String fechaFin) {
        JSONObject args = getArgs(-7,-7, idUsuario, filtroTabEmpresa, null, fechaInicio, fechaFin);
        return new Object[]{getUrlServer1() + "movil/getVentas", 1, args, TYPE_GET_VENTAS + "", tag};
    }

    /**
     * Single query value; no app id.
     */
    public Object[] getHorarios(String idEmpresa) {
        return new Object[]{getUrlServer1() + "movil/getHorarios?idEmpresa=" + idEmpresa, 0, null, TYPE_GET_HORARIOS + "", null};
    }

    /**
     * Same unpaged -7 body as getVentas, plus filtroTabAfiliadores when it is non-empty.
     */
    public Object[] getAfiliaciones(Object[] tag, String idUsuario, String filtroTabEmpresa, String filtroTabAfiliadores, String fechaInicio, String fechaFin) {
        JSONObject args = getArgs(-7,-7, idUsuario, filtroTabEmpresa, filtroTabAfiliadores, fechaInicio, fechaFin);
        return new Object[]{getUrlServer1() + "movil/getAfiliaciones", 1, args, TYPE_GET_AFILIACIONES + "", tag};
    }

    /**
     * Only the date is encoded. Latitude and longitude are always sent as 0, and the date must be
     * non-null.
     */
    public String subirImagenSolicitud(String idSolicitud, String fecha) {
        return getUrlServer1() + "movil/SetImagenAmLogistica?idSolicitud=" + idSolicitud + "&latitud=0&longitud=0&fecha=" + formatSpecialChars(fecha);
    }

    /**
     * The upload helpers below return bare URL strings, not descriptor arrays, and none of them
     * adds an app id.
     */
    public String subirImagenUsuario(String idUsuario) {
        return getUrlServer1() + "movil/SetImagenusuario?idUsuario=" + idUsuario;
    }

    /**
     * The boolean is written as "true" or "false" under the isFrontal key.
     */
    public String subirFotoCedula(String idUsuario, boolean isFront) {
        return getUrlServer1() + "movil/SetImagenCedula?idUsuario=" + idUsuario + "&isFrontal=" + isFront;
    }

    /**
     * The empresa id is sent under the idEntidad key.
     */
    public String subirFotoIdentificacionEmpresa(String idUsuario, String idEmpresa, boolean isFront) {
        return getUrlServer1() + "movil/subirFotoIdentificacionEmpresa?idEntidad=" + idEmpresa + "&idUsuario=" + idUsuario + "&isFrontal=" + isFront;
    }

    /**
     * Banner and logo share the idEntidad and idUsuario pair; only the endpoint differs.
     */
    public String setBannerEmpresa(String idUsuario, String idEntidad) {
        return getUrlServer1() + "movil/setBannerEmpresa?idEntidad=" + idEntidad + "&idUsuario=" + idUsuario;
    }

    public String setLogoEmpresa(String idUsuario, String idEntidad) {
        return getUrlServer1() + "movil/setLogoEmpresa?idEntidad=" + idEntidad + "&idUsuario=" + idUsuario;
    }

    /**
     * No app id; the id is sent as given.
     */
    public Object[] getImagenesSolicitud(Object[] tag, String idSolicitud) {
        return new Object[]{getUrlServer1() + "movil/GetImagenesSolicitud?idSolicitud=" + idSolicitud, 0, null, TYPE_GET_IMAGENES_SOLICITUD + "", tag};
    }

    /**
     * The paged version of getVentas. The descriptor has a sixth element, true, which only this
     * method and getAfiliacionesEmpleados add.
     */
    public Object[] getVentasEmpresas(Object[] tag, int skip, int take, String idUsuario, String filtroTabEmpresa, String fechaInicio, String fechaFin) {
        JSONObject args = getArgs(skip, take, idUsuario, filtroTabEmpresa, null, fechaInicio, fechaFin);
        return new Object[]{getUrlServer1() + "movil/getVentasEmpresas", 1, args, TYPE_GET_VENTAS_EMPRESAS + "", tag, true};
    }

    /**
     * Paged version of getAfiliaciones, with the same sixth element of true.
     */
    public Object[] getAfiliacionesEmpleados(Object[] tag, int skip, int take, String idUsuario, String filtroTabEmpresa, String filtroTabAfiliadores, String fechaInicio, String fechaFin) {
        JSONObject args = getArgs(skip, take, idUsuario, filtroTabEmpresa, filtroTabAfiliadores, fechaInicio, fechaFin);
        return new Object[]{getUrlServer1() + "movil/getAfiliacionesEmpleados", 1, args, TYPE_GET_AFILIACIONES_ASESORES + "", tag, true};
    }

    /**
     * Each filter is added only when non-empty, and the first one present takes the "?". An empty
     * idTipoEmpresa with idMunicipio 7 gives "?idMunicipio=7"; both empty gives a bare path. No
     * app id is added.
     */
    public Object[] getFiltrosEmpresa(Object[] tag, String idTipoEmpresa, String idMunicipio) {
        String args = "";
        if (!Utilss.isEmpty(idTipoEmpresa))
            args = "?idTipoEmpresa=" + idTipoEmpresa;
        if (!Utilss.isEmpty(idMunicipio)) {
            args += (Utilss.isEmpty(args) ? "?" : "&") + "idMunicipio=" + idMunicipio;
        }
        return new Object[]{getUrlServer1() + "movil/GetFiltrosEmpresa" + args, 0, null, TYPE_GET_FILTROS_EMPRESA + "", tag};
    }

    // A skip or take of -7 leaves that field out of the request body
    private JSONObject getArgs(int skip, int take, String idUsuario, String filtroTabEmpresa, String filtroTabAfiliadores, String fechaInicio, String fechaFin) {
        // Builds the JSON body shared by the sales and affiliation builders.
        JSONObject params = null;
        try {
            params = new JSONObject();
            // Both paging fields are checked separately, although every caller passes either two
            // real values or two -7s.
            if (skip !=-7)
                params.put("skip", skip);
            if (take !=-7)
                params.put("take", take);
            // idUsuario and filtroTabEmpresa are always put. org.json's put with a null value
            // removes the key instead of storing it.
            params.put("idUsuario", idUsuario);
            params.put("filtroTabEmpresa", filtroTabEmpresa);
            // filtroTabAfiliadores needs to be non-empty, while the dates only need to be
            // non-null, so an empty date string is still sent.
            if (!Utilss.isEmpty(filtroTabAfiliadores))
                params.put("filtroTabAfiliadores", filtroTabAfiliadores);
            if (fechaInicio != null)
                params.put("fechaInicio", fechaInicio);
            if (fechaFin != null)
                params.put("fechaFin", fechaFin);
            // The body is logged before returning. Any exception is swallowed, and the object is
            // returned holding whatever was put so far.
            LogsUtil.log("Args",params.toString()+"");
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Optional filters use null checks, so an empty idUsuario or date is still sent;
     * filtroTabEmpresa alone also needs to be non-empty. Everything is appended after the fixed
     * "?skip=..&take=..". No app id is added.
     */
    public Object[] getEmpresasAfiliador(Object[] tag, int skip, int take, String idUsuario, String fechaInicio, String fechaFin, String filtroTabEmpresa) {
        String params = "";
        if (idUsuario != null)
            params += "&idUsuario=" + idUsuario;
        if (fechaInicio != null)
            params += "&fechaInicio=" + fechaInicio;
        if (fechaFin != null)
            params += "&fechaFin=" + fechaFin;
        if (filtroTabEmpresa != null && filtroTabEmpresa.length() > 0)
            params += "&filtroTabEmpresa=" + filtroTabEmpresa;
        return new Object[]{getUrlServer1() + "movil/GetEmpresasAfiliador?skip=" + skip + "&take=" + take + params, 0, null, TYPE_GET_EMPRESAS_AFILIADOR + "", tag};
    }

    /**
     * Single conductor id; no app id.
     */
    public Object[] getUbicacion(String idConductor) {
        return new Object[]{getUrlServer1() + "movil/GetCoordenadasId?idConductor=" + idConductor, 0, null, TYPE_GET_UBICACION + "", null};
    }

    /**
     * Coordinates and plate are sent as given, unencoded.
     */
    public Object[] sendUbicacion(String placa, String latitud, String longitud) {
        return new Object[]{getUrlServer1() + "movil/SetCoordenadas?placa=" + placa + "&latitud=" + latitud + "&longitud=" + longitud, 0, null, TYPE_SEND_UBICACION + "", null};
    }

    /**
     * Every occurrence of the URL_SERVER constant is removed, which turns a full URL on the
     * default host into a relative path. The result is then encoded under the video key. A URL on
     * a preference-set host keeps its full address, and a null url throws NullPointerException.
     */
    public String getThumbnail(String url) {
        url = url.replace(URL_SERVER, "");
        return getUrlServer1() + "movil/geThumbnail?video=" + formatSpecialChars(url);
    }

    /**
     * The user id is sent under the idCliente key.
     */
    public Object[] hasSolicitudesActivas(String idUsuario) {
        return new Object[]{getUrlServer1() + "movil/HasSolicitudesActivas?idCliente=" + idUsuario, 0, null, TYPE_HAS_SOLICITUDES_ACTIVAS + "", null};
    }

    /**
     * The phone number is sent unencoded, so a leading "+" reaches the server as is.
     */
    public Object[] getPersonaByCelular(String celular) {
        return new Object[]{getUrlServer1() + "movil/GetPersonaByCelular?celular=" + celular, 0, null, GET_PERSONA_BY_CELULAR + "", null};
    }

    /**
     * Direction and neighbourhood are encoded and coordinates are not. No app id is added, unlike
     * the Detalle variant below, and both text values must be non-null.
     */
    public Object[] calcularCostoDomicilio(String direccion, String barrio, String latitud, String longitud, String idEntidad) {
        return new Object[]{getUrlServer1() + "movil/calcularCostoDomicilio?direccion=" + formatSpecialChars(direccion) + "&barrio=" + formatSpecialChars(barrio) + "&lat=" + latitud + "&lon=" + longitud + "&idEntidad=" + idEntidad, 0, null, CALCULAR_COSTO_DOMICILIO + "", null};
    }

    /**
     * Same fields as calcularCostoDomicilio plus idMunicipio. The whole query then goes through
     * concatAppId.
     */
    public Object[] calcularCostoDomicilioDetalle(String direccion, String barrio, String latitud, String longitud, String idEntidad, String idMunicipio) {
        String args = concatAppId("?direccion=" + formatSpecialChars(direccion) + "&barrio=" + formatSpecialChars(barrio) + "&lat=" + latitud + "&lon=" + longitud + "&idEntidad=" + idEntidad + "&idMunicipio=" + idMunicipio);
        return new Object[]{getUrlServer1() + "movil/calcularCostoDomicilioDetalle" + args, 0, null, CALCULAR_COSTO_DOMICILIO_DETALLE + "", null};
    }
    /**
     * direccion and ciudad are encoded and must be non-null; the barrio key is always sent with an
     * empty value.
     */
    public Object[] getCoordenadasDireccion(String direccion, String barrio, String ciudad){
        return new Object[]{getUrlServer1() + "movil/getCoordenadasDireccion?direccion=" + formatSpecialChars(direccion) + "&barrio=" + "" + "&ciudad=" + formatSpecialChars(ciudad), 0, null, TYPE_GET_COORDONEADAS_DIRECCION + "", null};
    }

    /**
     * Reverse lookup of an address from raw coordinates; no app id.
     */
    public Object[] getDireccionCoordenadas( String latitud, String longitud) {
        return new Object[]{getUrlServer1() + "movil/getDireccionByCoordenadas?lat=" + latitud + "&lon=" + longitud, 0, null, TYPE_GET_DIRECCION_COORDONEADAS + "", null};
    }

    /**
     * Always requests a single item (skip=1, take=1) from the same Getproductos endpoint that the
     * listing calls share.
     */
    public Object[] getProducto(Object[] tag, String idProducto, boolean isNotActivo, String idUsuario, boolean getDescuento, String idMunicipio) {
        String args = "?skip=1&take=1&idProducto=" + idProducto + "&idMunicipio=" + idMunicipio;
        // The inactive flag is sent only when true; false leaves the key out.
        if (isNotActivo)
            args += "&IsNotActivo=true";
        // The user id and getDescuento=true are added together, and only when a discount is
        // requested and idUsuario is non-empty.
        if (getDescuento && !Utilss.isEmpty(idUsuario)) {
            args += "&idUsuario=" + idUsuario;
            if (getDescuento)
                args += "&getDescuento=" + getDescuento;
        }
        args = concatAppId(args);
        return new Object[]{getUrlServer1() + "movil/Getproductos" + args, 0, null, TYPE_GET_PRODUCTO + "", tag};
    }

    /**
     * Admin variant. It always adds the inactive flag, the external flag and Administrable=true
     * before the app id. The type id is the same one used by getProducto.
     */
    public Object[] getProductoAdmin(Object[] tag, String idProducto) {
        String args = "?skip=1&take=1&idProducto=" + idProducto;
        args += "&IsNotActivo=true";
        args += FLAG_EXTERNO;
        args = concatAppId(args+"&Administrable=true");
        return new Object[]{getUrlServer1() + "movil/Getproductos" + args, 0, null, TYPE_GET_PRODUCTO + "", tag};
    }

    /**
     * Single id; no app id.
     */
    public Object[] getNoticia(Object[] tag, String idNoticia) {
        String args = "?idNoticia=" + idNoticia;
        return new Object[]{getUrlServer1() + "movil/getNoticia" + args, 0, null, TYPE_GET_NOTICIA + "", tag};
    }

    /**
     * idMunicipio is added only when non-empty, then the app id.
     */
    public Object[] getProductosTop(Object[] tag, int skip, int take, String idMunicipio) {
        String args = "?skip=" + skip + "&take=" + take;
        if (!Utilss.isEmpty(idMunicipio))
            args += "&idMunicipio=" + idMunicipio;
        args = concatAppId(args);
        return new Object[]{getUrlServer1() + "movil/getProductosTop" + args, 0, null, TYPE_GET_PRODUCTOS_TOP + "", tag};
    }

    /**
     * The user id is always sent and idCiudad only when non-empty.
     */
    public Object[] getProductosPersonalizados(Object[] tag, int skip, int take, String idCiudad,String idUsuario) {
        String args = "?skip=" + skip + "&take=" + take +"&idUsuario="+ idUsuario;
        if (!Utilss.isEmpty(idCiudad))
            args += "&idCiudad=" + idCiudad;
        args = concatAppId(args);
        return new Object[]{getUrlServer1() + "movil/getProductosPersonalizados" + args, 0, null, TYPE_GET_PRODUCTOS_PERSONALIZADOS + "", tag};
    }

    /**
     * isDomicilio is appended only when non-empty, and before the app id, so the app id stays
     * last.
     */
    public Object[] getRegalos(Object[] tag, int skip, int take, String idCiudad, String idUsuario, String isDomicilio) {
        String args = "?skip=" + skip + "&take=" + take + "&idUsuario=" + idUsuario ;
        if (!Utilss.isEmpty(idCiudad))
            args += "&idCiudad=" + idCiudad;
        args = concatAppId(args + (!Utilss.isEmpty(isDomicilio) ? "&isDomicilio=" + isDomicilio : ""));
        return new Object[]{getUrlServer1() + "movil/getRegalos" + args, 0, null, TYPE_GET_REGALOS + "", tag};
    }

    /**
     * Same shape as getProductosPersonalizados, but the filter key is idMunicipio.
     */
    public Object[] getTarjetas(Object[] tag, int skip, int take, String idMunicipio, String idUsuario) {
        String args = "?skip=" + skip + "&take=" + take +"&idUsuario="+ idUsuario;
        if (!Utilss.isEmpty(idMunicipio))
            args += "&idMunicipio=" + idMunicipio;
        args = concatAppId(args);
        return new Object[]{getUrlServer1() + "movil/getTarjetas" + args, 0, null, TYPE_GET_TARJETAS + "", tag};
    }

    /**
     * Each public product-list wrapper delegates to getProductos. They pass -1 as the type so
     * getProductos picks the id, except getProductosRelacionados, which forces its own.
     */
    public Object[] getProductosHome(Object[] tag, int skip, int take, String idTipoEmpresa, String idMunicipio, String isServicios, String idFiltroEmpresa) {
        return getProductos(tag, skip, take, null, null, idTipoEmpresa, idMunicipio, isServicios, null, -1, idFiltroEmpresa, null, null,null, null);
    }

    public Object[] getProductosEmpresa(Object[] tag, int skip, int take, String idEmpresa, String idSede) {
        return getProductos(tag, skip, take, idEmpresa, null, null, null, null, null, -1, null, null, null,null, idSede);
    }

    /**
     * Forces TYPE_GET_PRODUCTOS_RELACIONADOS. The URL is identical to getProductosEmpresa, so only
     * the type slot differs.
     */
    public Object[] getProductosRelacionados(Object[] tag, int skip, int take, String idEmpresa, String idSede) {
        return getProductos(tag, skip, take, idEmpresa, null, null, null, null, null, TYPE_GET_PRODUCTOS_RELACIONADOS, null, null, null,null, idSede);
    }

    public Object[] getProductosCategoriaNew(Object[] tag, int skip, int take, String idEmpresa, String idCategoria, String idSede) {
        return getProductos(tag, skip, take, idEmpresa, idCategoria, null, null, null, null, -1, null, null, null,null, idSede);
    }

    /**
     * Collects each optional filter as "&key=value", adds the app id, and puts the whole fragment
     * after a fixed "?skip=..&take=..". It also chooses the endpoint and, when type is -1, the
     * request type.
     */
    private Object[] getProductos(Object[] tag, int skip, int take, String idEmpresa, String idCategoria, String idTipoEmpresa, String idMunicipio, String isServicios, String isDestacados, int type, String idFiltroEmpresa, String idUsuario, String isNotActivo, String dataExtra, String idSede) {
        String args = "";
        // Most filters are skipped when empty. idTipoEmpresa alone is checked only for null, so an
        // empty string is still sent.
        if (!Utilss.isEmpty(idEmpresa)) {
            args += "&idEmpresa=" + idEmpresa;
        }
        if (!Utilss.isEmpty(idCategoria)) {
            args += "&idCategoria=" + idCategoria;
        }
        if (idTipoEmpresa != null) {
            args += "&idTipoEmpresa=" + idTipoEmpresa;
        }
        if (!Utilss.isEmpty(idMunicipio)) {
            args += "&idMunicipio=" + idMunicipio;
        }
        if (!Utilss.isEmpty(isServicios)) {
            args += "&isServicios=" + isServicios;
        }
        if (!Utilss.isEmpty(idFiltroEmpresa)) {
            args += "&idFiltroEmpresa=" + idFiltroEmpresa;
        }
        if (!Utilss.isEmpty(idUsuario)) {
            args += "&idUsuario=" + idUsuario;
        }
        if (!Utilss.isEmpty(isNotActivo)) {
            args += "&isNotActivo=" + isNotActivo;
        }
        if (!Utilss.isEmpty(dataExtra)) {
            args += "&dataExtra=" + dataExtra;
        }
        if (!Utilss.isEmpty(idSede)) {
            args += "&idSede=" + idSede;
        }
        // The automatic type choice uses null checks, not emptiness. An empty-string idEmpresa is
        // left out of the URL but still selects an empresa type. For example, idEmpresa "5" with
        // idCategoria "2" gives TYPE_GET_PRODUCTOS_CATEGORIA, and "5" alone gives
        // TYPE_GET_PRODUCTOS_EMPRESA.
        if (type == -1) {
            if (idEmpresa != null && idCategoria != null)
                type = TYPE_GET_PRODUCTOS_CATEGORIA;
            else if (idEmpresa != null && idCategoria == null)
                type = TYPE_GET_PRODUCTOS_EMPRESA;
            else
                type = TYPE_GET_PRODUCTOS_HOME;
        }
        // Only app 4 calls the full GetProductos endpoint. Every other app id, including -1, calls
        // GetProductosLight.
        String urlMethod = "GetProductos";
        args = concatAppId(args);
        if (mMirinoConfiguracion.APP_ID_VALUE != 4)
            urlMethod = "GetProductosLight";
        return new Object[]{getUrlServer1() + "movil/" + urlMethod + "?skip=" + skip + "&take=" + take + args, 0, null, type + "", tag};
    }

    /**
     * Filters are appended as "&..." fragments, the app id is added, and idSede is appended last,
     * unconditionally.
     */
    public Object[] buscarProductos(Object[] tag, int skip, int take, String descripcion, String idEmpresa, String idMunicipio, String idTipoEmpresa, String idSede) {
        String params = "";
        if (idEmpresa != null) {
            params += "&idEmpresa=" + idEmpresa;
        }
        if (descripcion != null) {
            // Commas and periods become spaces before encoding, so "pan, queso." becomes
            // "pan%20%20queso%20".
            params += "&Descripcion=" + formatSpecialChars(descripcion.replace(",", " ").replace(".", " "));
        }
        if (idMunicipio != null && idMunicipio.length() > 0) {
            params += "&idMunicipio=" + idMunicipio;
        }
        if (!Utilss.isEmpty(idTipoEmpresa))
            params+= "&idTipoEmpresa="+idTipoEmpresa;
        params = concatAppId(params);

        return new Object[]{getUrlServer1() + "movil/BuscarProductos?skip=" + skip + "&take=" + take + params+"&idSede="+idSede, 0, null, TYPE_BUSCAR_PRODUCTOS + "", tag};
    }

    /**
     * The fragment starts with "&", so concatAppId always uses the ampersand form. The empresa id
     * goes in the fixed "?idEmpresa=" prefix.
     */
    public Object[] getEmpresa(String idEmpresa,String idSede) {
        String params = "&skip=1&take=1";
        params += "&idSede=" + idSede;
        params = concatAppId(params);
        return new Object[]{getUrlServer1() + "movil/GetEmpresas?idEmpresa=" + idEmpresa + params, 0, null, TYPE_GET_EMPRESA + "", null};
    }

    /**
     * Single product id, then the app id.
     */
    public Object[] getSeleccionesProducto(String idProducto) {
        String params = concatAppId("?idProducto=" + idProducto);
        return new Object[]{getUrlServer1() + "movil/getSeleccionesProducto" + params, 0, null, TYPE_GET_SELECCIONES_PRODUCTO + "", null};
    }

    /**
     * Municipio and user are both sent unconditionally, then the app id.
     */
    public Object[] getHomeCategorias(String idMunicipio, String idUsuario) {
        String params = concatAppId("?idMunicipio=" + idMunicipio + "&idUsuario=" + idUsuario);
        return new Object[]{getUrlServer1() + "movil/getHomeCategorias" + params, 0, null, TYPE_GET_HOME_CATEGORIAS + "", null};
    }

    /**
     * The fragment starts with "skip=", and the "?" is supplied by the URL literal. idTipoEmpresa
     * is checked only for null, while idMunicipio must also be non-empty.
     */
    public Object[] getEmpresas(Object[] tag, int skip, int take, String idTipoEmpresa, String idMunicipio, String idFiltroEmpresa) {
        String params = "skip=" + skip + "&take=" + take;
        if (idTipoEmpresa != null) {
            params += "&idTipoEmpresa=" + idTipoEmpresa;
        }
        if (idMunicipio != null && idMunicipio.length() > 0) {
            params += "&idMunicipio=" + idMunicipio;
        }
        if (!Utilss.isEmpty(idFiltroEmpresa))
            params+= "&idFiltroEmpresa="+idFiltroEmpresa;
        params = concatAppId(params);

        return new Object[]{getUrlServer1() + "movil/GetEmpresas?" + params, 0, null, TYPE_GET_EMPRESAS + "", tag};
    }

    /**
     * Uses TYPE_GET_EMPRESAS_OPTIMIZADO as the default type; the overload below lets the caller
     * choose the type id.
     */
    public Object[] getEmpresasOptimizado(Object[] tag, int skip, int take, String idTipoEmpresa, String idMunicipio, String idFiltroEmpresa) {
        return getEmpresasOptimizado(TYPE_GET_EMPRESAS_OPTIMIZADO, tag, skip, take, idTipoEmpresa, idMunicipio, idFiltroEmpresa);
    }
    public Object[] getEmpresasOptimizado(int type, Object[] tag, int skip, int take, String idTipoEmpresa, String idMunicipio, String idFiltroEmpresa) {
        // The coordinates are read from static fields of A_HomeMirinoActivity when this call is
        // made, so whatever was last stored there goes into the request.
        String params = "skip=" + skip + "&take=" + take + "&lat=" + A_HomeMirinoActivity.latitud + "&lon=" + A_HomeMirinoActivity.longitud;
        if (idTipoEmpresa != null) {
            params += "&idTipoEmpresa=" + idTipoEmpresa;
        }
        if (idMunicipio != null && idMunicipio.length() > 0) {
            params += "&idMunicipio=" + idMunicipio;
        }
        if (!Utilss.isEmpty(idFiltroEmpresa))
            params+= "&idFiltroEmpresa="+idFiltroEmpresa;
        params = concatAppId(params);

        return new Object[]{getUrlServer1() + "movil/GetEmpresasOptimizado?" + params, 0, null, type + "", tag};
    }

    /**
     * skip and take are accepted but are not put in the query. Coordinates come from the same
     * static fields as getEmpresasOptimizado.
     */
    public Object[] getTiposEmpresa(Object[] tag, int skip, int take, String idMunicipio) {
        String params = concatAppId("?idMunicipio=" + idMunicipio + "&lat=" + A_HomeMirinoActivity.latitud + "&lon=" + A_HomeMirinoActivity.longitud);
        return new Object[]{getUrlServer1() + "movil/GetTiposEmpresa" + params, 0, null, TYPE_GET_TIPOS_EMPRESA + "", tag};
    }

    /**
     * Same endpoint as getTiposEmpresa, without coordinates. An empty municipio makes concatAppId
     * produce the "?appId=N" form.
     */
    public Object[] getTiposEmpresaCaame(Object[] tag, int skip, int take, String idMunicipio) {
        String params = concatAppId(idMunicipio != null && idMunicipio.length() > 0 ? "?idMunicipio=" + idMunicipio : "");
        return new Object[]{getUrlServer1() + "movil/GetTiposEmpresa" + params, 0, null, TYPE_GET_TIPOS_EMPRESA_CAAME + "", tag};
    }

    /**
     * The only filter is the municipio; no app id is added.
     */
    public Object[] getImagenesHome(Object[] tag, String idMunicipio) {
        String params = idMunicipio != null && idMunicipio.length() > 0 ? "?idMunicipio=" + idMunicipio : "";
        return new Object[]{getUrlServer1() + "movil/GetImagenesHome" + params, 0, null, TYPE_GET_IMAGENES_HOME + "", tag};
    }

    /**
     * The fixed "?so=android&token=" prefix always comes first. The user id and the encoded name
     * are appended only when non-empty. No app id is added.
     */
    public Object[] registrarTokenFirebase(Object[] tag, String token, String idUsuario, String name) {
        String params = "";
        if (idUsuario != null && idUsuario.length() > 0) {
            params += "&idUsuario=" + idUsuario;
        }
        if(!Utilss.isEmpty(name)){
            params+= "&name="+ formatSpecialChars(name);
        }
        return new Object[]{getUrlServer1() + "movil/RegistrarTokenFirebase?so=android&token=" + token + params, 0, null, REGISTRAR_TOKEN_FIREBASE + "", tag};
    }

    /**
     * Sent to the second server. The user id takes the "?" when present, and the token and
     * tokenUsuario are appended when non-empty before the app id.
     */
    public Object[] cerrarSesion(Object[] tag, String token, String idUsuario, String tokenUsuario) {
        String params = Utilss.isEmpty(idUsuario) ? "" : "?idUsuario=" + idUsuario;
        if (!Utilss.isEmpty(token))
            params += "&token=" + token;
        if(!Utilss.isEmpty(tokenUsuario))
            params+= "&tokenUsuario=" + tokenUsuario;
        params = concatAppId(params);

        return new Object[]{getUrlServer2() + "api/CerrarSesion" + params, 0, null, CERRAR_SESION + "", tag};
    }

    /**
     * The coordinates come from the home activity's static fields at call time.
     */
    public Object[] getPromocionesTop(Object[] tag, String idMunicipio) {
        String params = concatAppId("?idMunicipio=" + idMunicipio + "&lat=" + A_HomeMirinoActivity.latitud + "&lon=" + A_HomeMirinoActivity.longitud);
        return new Object[]{getUrlServer1() + "movil/GetPromocionesTop" + params, 0, null, TYPE_GET_PROMOCIONES_TOP + "", tag};
    }

    /**
     * Same query as getPromocionesTop, but against GetPromociones with "&isPromocion=true" added
     * after the app id.
     */
    public Object[] getPromocionesOld(Object[] tag, String idMunicipio) {
        String params = concatAppId("?idMunicipio=" + idMunicipio + "&lat=" + A_HomeMirinoActivity.latitud + "&lon=" + A_HomeMirinoActivity.longitud);
        return new Object[]{getUrlServer1() + "movil/GetPromociones" + params + "&isPromocion=true", 0, null, TYPE_GET_PROMOCIONES_OLD + "", tag};
    }

    /**
     * All filters are sent unconditionally, so nulls appear as "null". isPromocion=true follows
     * the app id, as in getPromocionesOld.
     */
    public Object[] getPromociones(Object[] tag, String idMunicipio, String idEmpresa, String idTipoEmpresa, String idFiltroEmpresa, String idSede) {
        String params = concatAppId("?idMunicipio=" + idMunicipio + "&idEmpresa=" + idEmpresa + "&idTipoEmpresa=" + idTipoEmpresa + "&idFiltroEmpresa=" + idFiltroEmpresa + "&lat=" + A_HomeMirinoActivity.latitud + "&lon=" + A_HomeMirinoActivity.longitud+ "&idSede="+idSede);
        return new Object[]{getUrlServer1() + "movil/GetPromociones" + params + "&isPromocion=true", 0, null, TYPE_GET_PROMOCIONES + "", tag};
    }

    /**
     * Single municipio filter, then the app id.
     */
    public Object[] getNoticias(Object[] tag, String idMunicipio) {
        String params = concatAppId("?idMunicipio=" + idMunicipio);
        return new Object[]{getUrlServer1() + "movil/getNoticias" + params, 0, null, TYPE_GET_NOTICIAS + "", tag};
    }

    /**
     * The three ids are sent as given; no app id.
     */
    public Object[] getCategorias(Object[] tag, String idEmpresa, String idCategoria,String idSede) {
        return new Object[]{getUrlServer1() + "movil/GetCategorias?idEmpresa=" + idEmpresa + "&idCategoria=" + idCategoria+"&idSede="+idSede, 0, null, TYPE_GET_CATEGORIAS + "", tag};
    }

    /**
     * Each of these three name searches encodes a non-null description and adds municipio and tipo
     * filters only when non-empty. They differ only in endpoint and type id.
     */
    public Object[] getCategoriasByNombre(Object[] tag, int skip, int take, String descripcion, String idMunicipio, String idTipoEmpresa) {
        String params = "?skip=" + skip + "&take=" + take;
        if (descripcion != null) {
            params += "&Descripcion=" + formatSpecialChars(descripcion);
        }
        if (idMunicipio != null && idMunicipio.length() > 0) {
            params += "&idMunicipio=" + idMunicipio;
        }
        if (!Utilss.isEmpty(idTipoEmpresa))
            params+= "&idTipoEmpresa="+idTipoEmpresa;
        params = concatAppId(params);
        return new Object[]{getUrlServer1() + "movil/getCategoriasByNombre" + params, 0, null, TYPE_GET_CATEGORIAS_BY_NOMBRE + "", tag};
    }

    /**
     * Same query shape as getCategoriasByNombre, against getEmpresasByNombreNew.
     */
    public Object[] getEmpresasByNombre(Object[] tag, int skip, int take, String descripcion, String idMunicipio, String idTipoEmpresa) {
        String params = "?skip=" + skip + "&take=" + take;
        if (descripcion != null) {
            params += "&Descripcion=" + formatSpecialChars(descripcion);
        }
        if (idMunicipio != null && idMunicipio.length() > 0) {
            params += "&idMunicipio=" + idMunicipio;
        }
        if (!Utilss.isEmpty(idTipoEmpresa))
            params+= "&idTipoEmpresa="+idTipoEmpresa;
        params = concatAppId(params);
        return new Object[]{getUrlServer1() + "movil/getEmpresasByNombreNew" + params, 0, null, TYPE_GET_EMPRESAS_BY_NOMBRE + "", tag};
    }

    /**
     * Same query shape again, but the description is matched against products to find empresas.
     */
    public Object[] SearchEmpresasByProducto(Object[] tag, int skip, int take, String descripcion, String idMunicipio, String idTipoEmpresa) {
        String params = "?skip=" + skip + "&take=" + take;
        if (descripcion != null) {
            params += "&Descripcion=" + formatSpecialChars(descripcion);
        }
        if (idMunicipio != null && idMunicipio.length() > 0) {
            params += "&idMunicipio=" + idMunicipio;
        }
        if (!Utilss.isEmpty(idTipoEmpresa))
            params+= "&idTipoEmpresa="+idTipoEmpresa;
        params = concatAppId(params);
        return new Object[]{getUrlServer1() + "movil/SearchEmpresasByProducto" + params, 0, null, TYPE_SEARCH_EMPRESAS_BY_PRODUCTO + "", tag};
    }

    /**
     * The phone number takes the "?" when present. The password is sent as the value returned by
     * CryptUtil.toSha256, with isCifrado=true. appKey follows the app id, and "so=android&token="
     * is appended last.
     */
    public Object[] iniciarSesion(Object[] tag, String usuario, String clave, String token, String fullname) {
        String params = "";
        params += Utilss.isEmpty(usuario) ? "" : "?celular=" + usuario;
        if (!Utilss.isEmpty(clave))
            params += "&password=" + new CryptUtil().toSha256(clave) + "&isCifrado=true";

        if (!Utilss.isEmpty(fullname))
            params+= "&name="+ formatSpecialChars(fullname);
        params = concatAppId(params);
        params+= "&appKey="+appKey;
        return new Object[]{getUrlServer2() + "api/IniciarSesion" + params + "&so=android&token=" + token, 0, null, TYPE_INICIAR_SESION + "", tag};
    }

    /**
     * The password is only encoded, not transformed as in iniciarSesion.
     */
    public Object[] cambiarPassword(Object[] tag, String celular, String password) {
        String params = concatAppId("?celular=" + celular + "&password=" + formatSpecialChars(password));
        return new Object[]{getUrlServer1() + "movil/RecuperarPassword" + params, 0, null, TYPE_CAMBIAR_PASSWORD + "", tag};
    }

    /**
     * Only the two names are encoded; uid, correo and telefono go in as given. The order after the
     * app id matches iniciarSesion: appKey first, then so and token.
     */
    public Object[] iniciarSesionGoogle(Object[] tag, String uid, String nombre, String correo, String telefono, String token, String name) {
        String params = "?uid=" + uid;
        params += "&correo=" + correo;
        params += "&nombre=" + formatSpecialChars(nombre);
        params += "&telefono=" + telefono;
        params+= "&name="+ formatSpecialChars(name);
        params = concatAppId(params);
        params+= "&appKey="+appKey;
        return new Object[]{getUrlServer2() + "api/IniciarSesionGoogle" + params + "&so=android&token=" + token, 0, null, TYPE_INICIAR_SESION + "", tag};
    }

    /**
     * The password is only encoded, as in cambiarPassword.
     */
    public Object[] registrarUsuario(Object[] tag, String usuario, String clave) {
        String params = concatAppId("?celular=" + usuario + "&password=" + formatSpecialChars(clave));
        return new Object[]{getUrlServer1() + "movil/registrarUsuario" + params, 0, null, TYPE_REGISTRAR_USUARIO + "", tag};
    }

    /**
     * The DTO's IdUsuario is sent as idPersona and its IdPersona as idPersonaNew. Nombre,
     * Apellido, Direccion and Barrio are encoded and must be non-null. No app id is added.
     */
    public Object[] actualizarInfoExtraUsuario(Object[] tag, UsuarioDto usuarioDto) {
        String params = "?idPersona=" + usuarioDto.IdUsuario ;
        params += "&idPersonaNew=" + usuarioDto.IdPersona;
        params += "&Identifcacion=" + usuarioDto.Identificacion;
        params += "&nombre=" + formatSpecialChars(usuarioDto.Nombre);
        params += "&apellido=" + formatSpecialChars(usuarioDto.Apellido);
        params += "&direccion=" + formatSpecialChars(usuarioDto.Direccion);
        params += "&idMunicipio=" + usuarioDto.IdMunicipio;
        params += "&Barrio=" + formatSpecialChars(usuarioDto.Barrio);
        params += "&Telefono=" + usuarioDto.Telefono;
        return new Object[]{getUrlServer1() + "movil/registrarInfoPersona" + params, 0, null, TYPE_ACTUALIZAR_INFO_EXTRA_USUARIO + "", tag};
    }

    /**
     * The opinion is added only when non-empty and is encoded. The score is an int written in
     * decimal.
     */
    public Object[] actualizarPuntajePedido(Object[] tag, String idPedido, int puntaje, String opinion) {
        String params = opinion != null && opinion.length() > 0 ? "&opinion=" + formatSpecialChars(opinion) : "";
        return new Object[]{getUrlServer1() + "movil/UpdatePuntajeCliente?idPedido=" + idPedido + "&puntaje=" + puntaje + params, 0, null, TYPE_ACTUALIZAR_PUNTAJE_PEDIDO + "", tag};
    }

    /**
     * Single user id; no app id.
     */
    public Object[] getInfoDomicilios(Object[] tag, String idUsuario) {
        return new Object[]{getUrlServer1() + "movil/getInfoDomicilios?idUsuario=" + idUsuario, 0, null, TYPE_GET_INFO_DOMICILIOS + "", tag};
    }

    /**
     * Three builders target SetEstadoSolicitud with the same type id. This one sends the user as
     * idCliente, while the others use idUsuario and add their own flags.
     */
    public Object[] actualizarEstadoPedidoCliente(Object[] tag, String idPedido, String estado, String idUsuario) {
        return new Object[]{getUrlServer1() + "movil/SetEstadoSolicitud?idSolicitud=" + idPedido + "&Estado=" + estado + "&idCliente=" + idUsuario, 0, null, TYPE_ACTUALIZAR_ESTADO_PEDIDO + "", tag};
    }

    /**
     * Adds an encoded comment, which must be non-null, and a fixed isDomiciliario=false.
     */
    public Object[] actualizarEstadoPedidoComentario(Object[] tag, String idPedido, String estado, String idUsuario, String comentario) {
        return new Object[]{getUrlServer1() + "movil/SetEstadoSolicitud?idSolicitud=" + idPedido + "&Estado=" + estado + "&idUsuario=" + idUsuario + "&comentario=" + formatSpecialChars(comentario) + "&isDomiciliario=false", 0, null, TYPE_ACTUALIZAR_ESTADO_PEDIDO + "", tag};
    }
    /**
     * The boolean is sent under the capitalised Cerrar key.
     */
    public Object[] actualizarCerrarTemporalemente(Object[] tag, String idEntidad, boolean cerrar) {
        return new Object[]{getUrlServer1() + "movil/CerrarEntidad?idEntidad=" + idEntidad + "&Cerrar=" + cerrar, 0, null, TYPE_CERRAR_EMPRESA_TEMPORALMENTE + "", tag};
    }

    /**
     * Uses the "Pulso/" path instead of "movil/"; token and municipio are sent as given.
     */
    public Object[] solicitarPedidoRapido(Object[] tag, String token, String idMunicipio) {
        return new Object[]{getUrlServer1() + "Pulso/SetCurrent?token=" + token + "&idMunicipio=" + idMunicipio, 0, null, TYPE_SOLICTAR_PEDIDO_RAPIDO + "", tag};
    }

    /**
     * The boolean is written as "true" or "false".
     */
    public Object[] actualizarHabilitarPedidosFueraHorario(Object[] tag, String idEntidad, boolean activar) {
        return new Object[]{getUrlServer1() + "movil/ActivarPedidoFueraHorario?idEntidad=" + idEntidad + "&activar=" + activar, 0, null, TYPE_HABILITAR_PEDIDOS_FUERA_HORARIO + "", tag};
    }

    /**
     * Single entity id; no app id.
     */
    public Object[] getConfiguracionEntidad(Object[] tag, String idEntidad) {
        return new Object[]{getUrlServer1() + "movil/GetConfiguracionEntidad?idEntidad=" + idEntidad, 0, null, TYPE_GET_CONFIGURACION_EMPRESA + "", tag};
    }

    /**
     * Sends the solicitud and oferta ids as given.
     */
    public Object[] tomarOfertaDomiservicio(Object[] tag, String idSolicitud, String idOferta) {
        return new Object[]{getUrlServer1() + "movil/SetEstadoDomiservicio?idSolicitud=" + idSolicitud + "&idOferta=" + idOferta, 0, null, TYPE_TOMAR_OFERTA_DOMISERVICIO + "", tag};
    }

    /**
     * Adds isEntidad=true and the empresa id to the shared SetEstadoSolicitud query.
     */
    public Object[] actualizarEstadoPedidoEmpresa(Object[] tag, String idPedido, String estado, String idUsuario, String idEmpresa) {
        return new Object[]{getUrlServer1() + "movil/SetEstadoSolicitud?idSolicitud=" + idPedido + "&Estado=" + estado + "&idUsuario=" + idUsuario + "&isEntidad=true&idEmpresa=" + idEmpresa, 0, null, TYPE_ACTUALIZAR_ESTADO_PEDIDO + "", tag};
    }

    /**
     * The estado is an int, and the user key is capitalised IdUsuario.
     */
    public Object[] CambiarEstadoSolicitudEmpresa(Object[] tag, String idSolicitud, int estado, String idUsuario) {
        return new Object[]{getUrlServer1() + "movil/CambiarEstadoEmpresaSolicitud?idSolicitud=" + idSolicitud + "&estado=" + estado + "&IdUsuario=" + idUsuario, 0, null, TYPE_CAMBIAR_ESTADO_SOLICITUD_EMPRESA + "", tag};
    }

    public Object[] MarcarSolicitudListo(Object[] tag, String idSolicitud, String token, String token2, String idUsuario) {
        return new Object[]{getUrlServer1() + "movil/MarcarSolicitudListo?idSolicitud=" + idSolicitud + "&token=" + token + "&token=" + token2 + "&IdUsuario=" + idUsuario, 0, null, TYPE_MARCAR_SOLICITUD_LISTO + "", tag};
    }

    /**
     * These three use flag 1 but leave the body null; everything, including the encoded text, is
     * in the URL. The text must be non-null.
     */
    public Object[] cancelarPedidoEmpresa(Object[] tag, String idSolicitud, String idUsuario, String justificacion) {
        return new Object[]{getUrlServer1() + "movil/CancelarSolicitud?idSolicitud=" + idSolicitud + "&idUsuario=" + idUsuario + "&texto=" + formatSpecialChars(justificacion), 1, null, TYPE_CANCELAR_SOLICITUD + "", tag};
    }

    /**
     * Same shape as cancelarPedidoEmpresa. This builder and comentarioCliente share
     * TYPE_COMENTARIO and differ only in endpoint.
     */
    public Object[] comentarioDomiciliario(Object[] tag, String idPedido, String idUsuario, String comentario) {
        return new Object[]{getUrlServer1() + "movil/ComentarioDomiciliario?idSolicitud=" + idPedido + "&idUsuario=" + idUsuario + "&texto=" + formatSpecialChars(comentario), 1, null, TYPE_COMENTARIO + "", tag};
    }

    public Object[] comentarioCliente(Object[] tag, String idPedido, String idUsuario, String comentario) {
        return new Object[]{getUrlServer1() + "movil/ComentarioCliente?idSolicitud=" + idPedido + "&idUsuario=" + idUsuario + "&texto=" + formatSpecialChars(comentario), 1, null, TYPE_COMENTARIO + "", tag};
    }

    /**
     * The state value is sent as given under Estado.
     */
    public Object[] actualizarEstadoDomiciliario(Object[] tag, String idUsuario, String estado) {
        return new Object[]{getUrlServer1() + "movil/UpdateEstadoDomiciliar?idUsuario=" + idUsuario + "&Estado=" + estado, 0, null, TYPE_ACTUALIZAR_ESTADO_DOMICILIARIO + "", tag};
    }

    /**
     * Cliente and empresa are added when non-null, under idUsuario and idEmpresa. estado is
     * lower-case here, and no app id is added.
     */
    public Object[] getPedidos(Object[] tag, int skip, int take, String idCliente, String idEstado,String idEmpresa) {
        String params = "";
        if (idCliente != null) {
            params += "&idUsuario=" + idCliente;
        }
        if (idEmpresa!=null){
            params+="&idEmpresa="+idEmpresa;
        }
        params += idEstado != null ? "&estado=" + idEstado : "";
        return new Object[]{getUrlServer1() + "movil/GetPedidos?skip=" + skip + "&take=" + take + params, 0, null, TYPE_GET_PEDIDOS + "", tag};
    }

    /**
     * Same GetSolicitudes endpoint as getSolicitudesEmpresa. This one sends idCliente and Estado
     * when non-null and then adds the app id.
     */
    public Object[] getSolicitudesCliente(Object[] tag, int skip, int take, String idCliente, String idEstado) {
        String params = "";
        if (idCliente != null) {
            params += "&idCliente=" + idCliente;
        }
        params += idEstado != null ? "&Estado=" + idEstado : "";
        params = concatAppId(params);
        return new Object[]{getUrlServer1() + "movil/GetSolicitudes?skip=" + skip + "&take=" + take + params, 0, null, TYPE_GET_SOLICITUDES + "", tag};
    }

    /**
     * Each filter is added only when non-empty, and isEmpresa=true is fixed at the end. No app id
     * is added.
     */
    public Object[] getSolicitudesEmpresa(Object[] tag, int skip, int take, String idUsuario, String idEstado, String idEmpresa, String fechaInicio, String fechaFin, String idSede) {
        String params = "";
        if (!Utilss.isEmpty(idUsuario)) {
            params += "&idUsuario=" + idUsuario;
        }
        if (!Utilss.isEmpty(idEstado)) {
            params += "&Estado=" + idEstado;
        }
        if (!Utilss.isEmpty(idEmpresa)) {
            params += "&idEmpresa=" + idEmpresa;
        }
        if (!Utilss.isEmpty(idSede)) {
            params += "&idSede=" + idSede;
        }
        if (!Utilss.isEmpty(fechaInicio)) {
            params += "&fechaInicio=" + fechaInicio;
        }
        if (!Utilss.isEmpty(fechaFin)) {
            params += "&fechaFin=" + fechaFin;
        }

        return new Object[]{getUrlServer1() + "movil/GetSolicitudes?skip=" + skip + "&take=" + take + params + "&isEmpresa=true", 0, null, TYPE_GET_SOLICITUDES + "", tag};
    }

    /**
     * Uses the second server's AppSolicitudes/GetList. isEmpresa follows idEmpresa: true when an
     * empresa id is given, false otherwise.
     */
    public Object[] getSolicitudesCentroDespacho(Object[] tag, int skip, int take, String idUsuario, String idEstado, String idEmpresa, String fechaInicio, String fechaFin, String idSede) {
        String params = "";
        if (!Utilss.isEmpty(idUsuario)) {
            params += "&idUsuario=" + idUsuario;
        }
        if (!Utilss.isEmpty(idEstado)) {
            params += "&Estado=" + idEstado;
        }
        if (!Utilss.isEmpty(idSede)) {
            params += "&idSede=" + idSede;
        }
        if (!Utilss.isEmpty(idEmpresa)) {
            params += "&idEmpresa=" + idEmpresa;
            params += "&isEmpresa=true";
        }else {
            params += "&isEmpresa=false";
        }
        if (!Utilss.isEmpty(fechaInicio)) {
            params += "&fechaInicio=" + fechaInicio;
        }
        if (!Utilss.isEmpty(fechaFin)) {
            params += "&fechaFin=" + fechaFin;
        }
        params = concatAppId(params);
        return new Object[]{getUrlServer2() + "AppSolicitudes/GetList?skip=" + skip + "&take=" + take + params, 0, null, TYPE_GET_SOLICITUDES_OPTIMIZADO + "", tag};
    }

    /**
     * Same GetList endpoint. Only cliente and estado are added, each when non-empty.
     */
    public Object[] getSolicitudesClienteOptimizado(Object[] tag, int skip, int take, String idCliente, String idEstado) {
        String params = "";
        if (!Utilss.isEmpty(idCliente)) {
            params += "&idCliente=" + idCliente;
        }
        if (!Utilss.isEmpty(idEstado)) {
            params += "&Estado=" + idEstado;
        }
        params = concatAppId(params);
        return new Object[]{getUrlServer2() + "AppSolicitudes/GetList?skip=" + skip + "&take=" + take + params, 0, null, TYPE_GET_SOLICITUDES_OPTIMIZADO + "", tag};
    }

    /**
     * Every value is appended unconditionally, so a null date, sede or estado is sent as the text
     * "null". isEmpresa is always true.
     */
    public Object[] getSolicitudesEmpresaOptimizado(Object[] tag, int skip, int take, String idEmpresa, String idEstado, String fechaInicio, String fechaFin, String idSede) {
        String params = "";
        params += "&idEmpresa=" + idEmpresa;
        params += "&isEmpresa=true";
        params += "&fechaInicio=" + fechaInicio;
        params += "&fechaFin=" + fechaFin;
        params += "&idSede=" + idSede;
        params += "&Estado=" + idEstado;
        params = concatAppId(params);
        return new Object[]{getUrlServer2() + "AppSolicitudes/GetList?skip=" + skip + "&take=" + take + params, 0, null, TYPE_GET_SOLICITUDES_OPTIMIZADO + "", tag};
    }

    /**
     * Single id; no app id.
     */
    public Object[] getSolicitud(Object[] tag, String idSolicitud) {
        return new Object[]{getUrlServer1() + "movil/GetSolicitud?idSolicitud=" + idSolicitud, 0, null, TYPE_GET_SOLICITUD + "", tag};
    }

    /**
     * Single city id, then the app id.
     */
    public Object[] getProductoTaxi(Object[] tag, String idCiudad) {
        String params = "?idCiudad=" + idCiudad;
        params = concatAppId(params);
        return new Object[]{getUrlServer1() + "movil/getProductoTaxi" + params, 0, null, TYPE_GET_PRODUCTO_TAXI + "", tag};
    }

    /**
     * Sent to the second server; the Boolean is written as "true", "false" or "null".
     */
    public Object[] getEmpresaSoporte(Object[] tag, String idCiudad,String idUsuario,Boolean isSoporteEmpresa) {
        String params = "?idCiudad=" + idCiudad+"&idUsuario="+idUsuario+"&isSoporteEmpresa="+isSoporteEmpresa;
        params = concatAppId(params);
        return new Object[]{getUrlServer2() + "api/getEmpresaSoporte" + params, 0, null, TYPE_GET_EMPRESA_SOPORTE + "", tag};
    }

    /**
     * Single city id, then the app id.
     */
    public Object[] getValorMinimoDomiservicio(Object[] tag, String idCiudad) {
        String params = concatAppId("?idCiudad=" + idCiudad);
        return new Object[]{getUrlServer1() + "movil/GetValorMinimoDomiServicio" + params, 0, null, TYPE_GET_VALOR_MINIMO_DOMISERVICIO + "", tag};
    }

    /**
     * Single solicitud id; no app id.
     */
    public Object[] getOfertas(Object[] tag, String idSolicitud) {
        return new Object[]{getUrlServer1() + "movil/GetOfertas?idSolicitud=" + idSolicitud, 0, null, TYPE_GET_OFERTAS + "", tag};
    }

    /**
     * Same optional-parameter pattern as getPedidos, on the GetDomiciliarios endpoint.
     */
    public Object[] getDomiciliarios(Object[] tag, int skip, int take, String idCliente, String idEstado) {
        String params = "";
        if (idCliente != null) {
            params += "&idUsuario=" + idCliente;
        }
        params += idEstado != null ? "&estado=" + idEstado : "";
        return new Object[]{getUrlServer1() + "movil/GetDomiciliarios?skip=" + skip + "&take=" + take + params, 0, null, TYPE_GET_DOMICILIARIOS + "", tag};
    }

    /**
     * Only the password is encoded; the code and phone are sent as given.
     */
    public Object[] validarSms(Object[] tag, String codigo, String celular, String password) {
        return new Object[]{getUrlServer1() + "movil/validarSms?codigo=" + codigo + "&celular=" + celular + "&password=" + formatSpecialChars(password), 0, null, TYPE_VALIDAR_CODIGO + "", tag};
    }

    /**
     * isEmpresa=true is fixed, and no app id is added.
     */
    public Object[] getMovimientos(Object[] tag, int skip, int take, String idUsuario) {
        return new Object[]{getUrlServer1() + "movil/GetDetalleSaldo?skip=" + skip + "&take=" + take + "&idUsuario=" + idUsuario + "&isEmpresa=true", 0, null, TYPE_GET_MOVIMIENTOS + "", tag};
    }

    /**
     * Plain paging with no filters and no app id.
     */
    public Object[] getDepartamentos(Object[] tag, int skip, int take) {
        return new Object[]{getUrlServer1() + "movil/GetDepartamentos?skip=" + skip + "&take=" + take, 0, null, TYPE_GET_DEPARTAMENTOS + "", tag};
    }

    /**
     * The department filter is added only when non-null.
     */
    public Object[] getMunicipios(Object[] tag, int skip, int take, String idDepartamento) {
        String args = idDepartamento != null ? "&IdDepartamento=" + idDepartamento : "";
        return new Object[]{getUrlServer1() + "movil/GetMunicipios?skip=" + skip + "&take=" + take + args, 0, null, TYPE_GET_MUNICIPIOS + "", tag};
    }

    /**
     * concatAppId(null) is non-empty whenever an app id is configured, so in that case externo=1
     * is added as well.
     */
    public Object[] getCiudadesFiltro(Object[] tag, int skip, int take) {
        String params = concatAppId("?skip=" + skip + "&take=" + take);
        params += concatAppId(null).length() > 0 ? FLAG_EXTERNO : "";
        return new Object[]{getUrlServer1() + "movil/GetMunicipioFiltro" + params, 0, null, TYPE_GET_CIUDADES_FILTRO + "", tag};
    }
    /**
     * Paging and user are sent together, then the app id.
     */
    public Object[] getNotificacionesPlataforma(Object[] tag, int skip, int take, String idUsuario) {
        String params = concatAppId("?skip=" + skip + "&take=" + take+"&idUsuario="+idUsuario);
        return new Object[]{getUrlServer1() + "movil/getNotificacionesPlataforma" + params, 0, null, TYPE_GET_NOTIFICACIONES_PLATAFORMA + "", tag};
    }

    /**
     * Each bingo builder falls back to the "bingo/" path under getUrlServer1 when endpoint is
     * empty. A supplied endpoint must end with a separator, because the method name is appended
     * directly.
     */
    public Object[] comentarJuegoBingo(Object[] tag, String endpoint , JSONObject args) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "comentarJuego", 1, args, TYPE_COMENTAR_JUEGOBINGO + "", tag};
    }

    public Object[] responderComentarioJuegoBingo(Object[] tag, String endpoint, JSONObject args) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "responderComentarioJuego", 1, args, TYPE_RESPONDER_COMENTARIO_JUEGOBINGO  + "", tag};
    }

    /**
     * The app id is added to the query before the endpoint default is resolved. The order does not
     * matter, since neither step reads the other's result.
     */
    public Object[] getComentariosUsuarioJuegoBingo(Object[] tag, String endpoint, int skip, int take, String idJuego, boolean isAdmin) {
        String params = concatAppId("?idJuego="+idJuego+"&skip="+skip+"&take="+take+"&isAdmin="+isAdmin);
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getComentariosJuego" + params, 0, null, TYPE_GET_COMENTARIOS_USUARIO_JUEGOBINGO + "", tag};
    }

    public Object[] getRespuestasComentarioJuegoBingo(Object[] tag, String endpoint, int skip, int take, String idComentario, boolean isAdmin) {
        String params = concatAppId("?idComentario="+idComentario+"&skip="+skip+"&take="+take+"&isAdmin="+isAdmin);
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getRespuestasComentarioJuego" + params, 0, null, TYPE_GET_RESPUESTAS_COMENTARIO_JUEGOBINGO + "", tag};
    }

    public Object[] activarComentarioJuegoBingo(Object[] tag, String endpoint, String idComentario, boolean activo) {
        String params = concatAppId("?idComentario="+idComentario+"&activo="+activo);
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "activarComentarioJuego" + params, 0, null, TYPE_ACTIVAR_USUARIO_COMENTARIO_JUEGOBINGO + "", tag};
    }

    /**
     * The estado int is sent under estado, and the municipio is sent under the idCiudad key.
     */
    public Object[] getBingos(Object[] tag, String endpoint, int skip, int take, int idEstado, String idMunicipio, String idUsuario) {
        String params = concatAppId("?estado="+idEstado+"&idCiudad="+idMunicipio+"&skip="+skip+"&take="+take+"&idUsuario="+idUsuario);

        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getBingos" + params, 0, null, TYPE_GET_BINGOS + "", tag};
    }

    /**
     * The int id is written in decimal; no app id.
     */
    public Object[] getBingo(Object[] tag, String endpoint, int idBingo) {

        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getBingo?idBingo="+idBingo, 0, null, TYPE_GET_BINGO + "", tag};
    }

    /**
     * All values are sent as given, and the int is sent as idPromocion.
     */
    public Object[] getPromocionesJuegoBingo(Object[] tag, String endpoint, String idBingo, String idJuego, String idUsuario, String idCiudad, int idPromocionBingo) {

        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getPromocionesJuegoBingo?"+"idBingo="+idBingo+"&idJuego="+idJuego+"&idCiudad="+idCiudad+"&idUsuario="+idUsuario+"&idPromocion="+idPromocionBingo+"", 0, null, TYPE_GET_PROMOCIONES_JUEGO_BINGO + "", tag};
    }

    /**
     * Two int ids; no app id.
     */
    public Object[] getBingoUltimaBalota(Object[] tag, String endpoint, int idJuego, int idBingo) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getBingoUltimaBalota?"+"idJuego="+idJuego+"&idBingo="+idBingo, 0, null, TYPE_GET_BINGO_ULTIMA_BALOTA + "", tag};
    }

    public Object[] getJuegoBingo(Object[] tag, String endpoint, int idJuego) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getJuegoBingo?"+"idJuego="+idJuego, 0, null, TYPE_GET_JUEGO_BINGO + "", tag};
    }

    /**
     * The token is sent unencoded, and no app id is added.
     */
    public Object[] ingresarJuegoBingo(Object[] tag, String endpoint, int idJuego, String usuarioId,String token) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "ingresarJuegoBingo?"+"idJuego="+idJuego+"&idUsuario="+usuarioId+"&token="+token, 0, null, TYPE_INGRESAR_JUEGO_BINGO + "", tag};
    }

    public Object[] salirJuegoBingo(Object[] tag, String endpoint, int idJuego, String usuarioId) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "salirJuegoBingo?"+"idJuego="+idJuego+"&idUsuario="+usuarioId, 0, null, TYPE_SALIR_JUEGO_BINGO + "", tag};
    }

    /**
     * Selects a table for a user in a game. All ids are sent as given, together with the token.
     */
    public Object[] seleccionarTabla(Object[] tag, String endpoint, int idTabla, int idBingo, int idJuegoBingo, String usuarioId,String token) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "seleccionarTablaBingo?"+"idTabla="+idTabla
                +"&idBingo="+idBingo+"&idJuego="+idJuegoBingo+"&idUsuario="+usuarioId+"&token="+token, 0, null, TYPE_SELECCIONAR_TABLA_BINGO + "", tag};
    }

    /**
     * idBingo is reused to hold its own "&idBingo=..." fragment, or "" when empty, so the bingo
     * filter is optional and everything else is always sent.
     */
    public Object[] getPremiosBingo(Object[] tag, String endpoint, String idBingo, String idUsuario, int skip, int take) {
        idBingo = Utilss.isEmpty(idBingo) ? "" : "&idBingo="+idBingo;
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getPremiosBingo?"+"idUsuario="+idUsuario
                +idBingo+"&skip="+skip+"&take="+take, 0, null, TYPE_GET_PREMIOS_BINGO + "", tag};
    }

    /**
     * Game id and paging; no app id.
     */
    public Object[] getJugadoresBingo(Object[] tag, String endpoint, String idJuego, int skip, int take) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getJugadoresJuegoBingo?"+"idJuego="+idJuego
                +"&skip="+skip+"&take="+take, 0, null, TYPE_GET_JUGADORES_BINGO + "", tag};
    }

    /**
     * Same reuse trick as getPremiosBingo, but for idJuego, which is appended last when present.
     */
    public Object[] getGanadoresBingo(Object[] tag, String endpoint, String idBingo, String idJuego, int skip, int take) {
        idJuego = Utilss.isEmpty(idJuego) ? "" : "&idJuego="+idJuego;
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getGanadoresTablaBingo?"+"idBingo="+idBingo
                +"&skip="+skip+"&take="+take+idJuego, 0, null, TYPE_GET_GANADORES_BINGO + "", tag};
    }

    /**
     * All three ids are sent as given.
     */
    public Object[] getTablasBingo(Object[] tag, String endpoint, int idBingo, int idJuego, String idUsuario) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getTablasBingo?"+"idBingo="+idBingo+"&idJuego="+idJuego+"&idUsuario="+idUsuario+"", 0, null, TYPE_GET_TABLAS_BINGO + "", tag};
    }

    /**
     * User and game ids only.
     */
    public Object[] getTablasUsuario(Object[] tag, String endpoint, int idJuego, String idUsuario) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getTablasUsuario?"+"idUsuario="+idUsuario+"&idJuego="+idJuego+"", 0, null, TYPE_GET_TABLAS_USUARIO + "", tag};
    }

    /**
     * numero is the int value written in decimal; no app id.
     */
    public Object[] setCasillaTablaBingo(Object[] tag, String endpoint, int idJuego, int idTabla, int numero, String idUsuario) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "setCasillaTablaBingo?"+"idUsuario="+idUsuario+"&idJuego="+idJuego
                +"&idTabla="+idTabla+"&numero="+numero+"", 0, null, TYPE_SET_CASILLA_TABLA_BINGO + "", tag};
    }

    /**
     * Single game id.
     */
    public Object[] getBalotasJuegoBingo(Object[] tag, String endpoint, int idJuego) {
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "getBalotasJuegoBingo?idJuego="+idJuego+"", 0, null, TYPE_GET_BALOTAS_BINGO + "", tag};
    }

    public Object[] validarJuegoBingo(Object[] tag, String endpoint, int idJuego, String idTablas, String idUsuario) {
        // Pipes become underscores before encoding, so the "%7C" rule in formatSpecialChars never
        // applies here. A null idTablas throws NullPointerException.
        idTablas = idTablas.replace("|", "_");
        if(Utilss.isEmpty(endpoint))
            endpoint = getUrlServer1()+"bingo/";
        return new Object[]{endpoint + "validarJuegoBingo?"+"idJuego="+idJuego+"&idsTablas="+ formatSpecialChars(idTablas)+"&idUsuario="+idUsuario, 0, null, TYPE_VALIDAR_JUEGO_BINGO + "", tag};
    }

    /**
     * The fragment starts with "&", so the app id is appended with "&". The whole fragment follows
     * a fixed "?skip=1&take=1", and externo=1 is added whenever an app id is configured.
     */
    public Object[] getCiudadFiltro(Object[] tag, String idMunicipio) {
        String params = concatAppId("&idMunicipio="+idMunicipio);
        params += concatAppId(null).length() > 0 ? FLAG_EXTERNO : "";
        return new Object[]{getUrlServer1() + "movil/GetMunicipioFiltro?skip=1&take=1" + params, 0, null, TYPE_GET_CIUDADES_FILTRO + "", tag};
    }

    /**
     * Without a description the request has no query. With one, the description is encoded. The
     * type id is shared with getMunicipios.
     */
    public Object[] buscarCiudades(Object[] tag, String descripcion) {
        String params = "";
        if (descripcion != null)
            params += "?Descripcion=" + formatSpecialChars(descripcion);
        return new Object[]{getUrlServer1() + "movil/SearchMunicipio" + params, 0, null, TYPE_GET_MUNICIPIOS + "", tag};
    }

    /**
     * The description is encoded and must be non-null. This builder also uses TYPE_GET_MUNICIPIOS.
     */
    public Object[] buscarZonas(Object[] tag, String idEmpresa, String descripcion) {
        String params = "?idEmpresa=" + idEmpresa;
        params += "&descripcion=" + formatSpecialChars(descripcion);
        return new Object[]{getUrlServer1() + "movil/SearchZona" + params, 0, null, TYPE_GET_MUNICIPIOS + "", tag};
    }

    /**
     * Sends the caller's JSON body to carritoCompras. enviarDomientrega sends to the same
     * endpoint, and only the type id tells them apart.
     */
    public Object[] enviarPedido(Object[] tag, JSONObject params) {
        return new Object[]{getUrlServer1() + "movil/carritoCompras", 1, params, TYPE_ENVIAR_PEDIDO + "", tag};
    }

    /**
     * JSON-body calls like these pass the caller's object through untouched and add no app id.
     */
    public Object[] comentarProducto(Object[] tag, JSONObject params) {
        return new Object[]{getUrlServer1() + "movil/comentarProducto", 1, params, TYPE_COMENTAR_PRODUCTO + "", tag};
    }

    public Object[] responderComentario(Object[] tag, JSONObject params) {
        return new Object[]{getUrlServer1() + "movil/responderComentario", 1, params, TYPE_RESPONDER_COMENTARIO + "", tag};
    }

    public Object[] getComentariosUsuarioProducto(Object[] tag, int skip, int take, String idProducto, boolean isEmpresa) {
        String params = concatAppId("?idProducto="+idProducto+"&skip="+skip+"&take="+take+"&isEmpresa="+isEmpresa);
        return new Object[]{getUrlServer1() + "movil/getComentariosProducto" + params, 0, null, TYPE_GET_COMENTARIOS_USUARIO_PRODUCTO  + "", tag};
    }

    public Object[] getRespuestasComentario(Object[] tag, int skip, int take, String idComentario, boolean isEmpresa) {
        String params = concatAppId("?idComentario="+idComentario+"&skip="+skip+"&take="+take+"&isEmpresa="+isEmpresa);
        return new Object[]{getUrlServer1() + "movil/getRespuestasComentario" + params, 0, null, TYPE_GET_RESPUESTAS_COMENTARIO + "", tag};
    }

    public Object[] activarComentario(Object[] tag, String idComentario, boolean activo) {
        String params = concatAppId("?idComentario="+idComentario+"&activo="+activo);
        return new Object[]{getUrlServer1() + "movil/activarComentario" + params, 0, null, TYPE_ACTIVAR_USUARIO_COMENTARIO + "", tag};
    }

    /**
     * Same endpoint and body as enviarPedido, tagged with TYPE_ENVIAR_DOMIENTREGA instead.
     */
    public Object[] enviarDomientrega(Object[] tag, JSONObject params) {
        return new Object[]{getUrlServer1() + "movil/carritoCompras", 1, params, TYPE_ENVIAR_DOMIENTREGA + "", tag};
    }

    /**
     * Quote request with a caller-built JSON body.
     */
    public Object[] cotizacionPedidos(Object[] tag, JSONObject params) {
        return new Object[]{getUrlServer1() + "movil/getCotizacionPedidos", 1, params, TYPE_COTIZACION_SOLICITUDES + "", tag};
    }

    /**
     * Registration with a caller-built JSON body.
     */
    public Object[] RegistroPersonaNew(Object[] tag, JSONObject params) {
        return new Object[]{getUrlServer1() + "movil/RegistroPersonaNew", 1, params, REGISTRO_PERSONA_NEW + "", tag};
    }

    /**
     * Order-detail update with a caller-built JSON body.
     */
    public Object[] updateDetallePedido(Object[] tag, JSONObject params) {
        return new Object[]{getUrlServer1() + "movil/UpdateDetallePedido", 1, params, TYPE_UPDATE_DETALLE_PEDIDO + "", tag};
    }

    /**
     * The boolean is written as "true" or "false"; no app id.
     */
    public Object[] setCodigoNfcUsuario(Object[] tag, String idUsuario, String codigo, boolean vincular) {
        return new Object[]{getUrlServer1() + "movil/setCodigoNfc?idUsuario=" + idUsuario + "&codigo=" + codigo + "&vincular=" + vincular, 0, null, TYPE_SET_CODIGO_NFC_USUARIO + "", tag};
    }

    /**
     * Single code value, sent as given.
     */
    public Object[] setCodigoNfcAdmin(Object[] tag, String codigo) {
        return new Object[]{getUrlServer1() + "movil/setNfc?codigo=" + codigo, 0, null, TYPE_SET_CODIGO_NFC_ADMIN + "", tag};
    }

    /**
     * Single user id; no app id.
     */
    public Object[] registrarBeneficiario(Object[] tag, String idUsuario) {
        return new Object[]{getUrlServer1() + "movil/RegistrarBeneficiario?idUsuario=" + idUsuario, 0, null, TYPE_REGISTRAR_BENEFICIARIO + "", tag};
    }

    /**
     * getBuildJsonApi is called twice: once to fill the encoded jsonArgs query value and once for
     * the body slot. Both copies are therefore sent.
     */
    public Object[] addProducto(Object[] tag, ProductoDto_old productoDto) {
        String url = getUrlServer1() + "movil/AddProducto?jsonArgs=" + formatSpecialChars(productoDto.getBuildJsonApi().toString());
        return new Object[]{url, 1, productoDto.getBuildJsonApi(), TYPE_ADD_PRODUCTO + "", tag};
    }

    /**
     * Same double use of getBuildJsonApi as addProducto, against EditProducto.
     */
    public Object[] editProducto(Object[] tag, ProductoDto_old productoDto) {
        String url = getUrlServer1() + "movil/EditProducto?jsonArgs=" + formatSpecialChars(productoDto.getBuildJsonApi().toString());
        return new Object[]{url, 1, productoDto.getBuildJsonApi(), TYPE_EDIT_PRODUCTO + "", tag};
    }

    /**
     * The external flag is written literally here, and concatAppId is never called, so no appId is
     * sent whatever the configuration.
     */
    public Object[] getInfoEmpresa(Object[] tag, String idEmpresa) {
        return new Object[]{getUrlServer1() + "movil/GetEmpresas?skip=1&take=10&idEmpresa=" + idEmpresa + "&externo=1", 0, null, TYPE_GET_EMPRESAS + "", tag};
    }

    /**
     * Delegates with TYPE_GET_SUBCATEGORIAS.
     */
    public Object[] getSubcategorias(Object[] tag, String idEmpresa, String idCategoria) {
        return getCatSubcategorias(tag, idEmpresa, idCategoria, TYPE_GET_SUBCATEGORIAS);
    }

    /**
     * Joins the two optional ids with "&" only when the first is present. With both empty the URL
     * ends in a bare "?".
     */
    private Object[] getCatSubcategorias(Object[] tag, String idEmpresa, String idCategoria, int type) {
        String params = "";
        if (idEmpresa != null && idEmpresa.length() > 0) {
            params += "idEmpresa=" + idEmpresa;
        }
        if (idCategoria != null && idCategoria.length() > 0) {
            if (params.length() > 0)
                params += "&idCategoria=" + idCategoria;
            else
                params += "idCategoria=" + idCategoria;
        }
        return new Object[]{getUrlServer1() + "movil/GetCategorias?" + params, 0, null, type + "", tag};
    }

    /**
     * Bare upload URL; the type and app id are not included.
     */
    public String uploadVideo(String idEmpresa, String idProducto) {
        return getUrlServer1() + "movil/SetVideoProducto?idEntidad=" + idEmpresa + "&idProducto=" + idProducto;
    }

    /**
     * The video URL is embedded without encoding.
     */
    public Object[] deleteVideo(String urlVideo, Object[] tag) {
        return new Object[]{getUrlServer1() + "movil/DeleteVideoProducto?url=" + urlVideo, 0, null, TYPE_DELETE_VIDEO + "", tag};
    }

    /**
     * The image URL is embedded without encoding, as in deleteVideo.
     */
    public Object[] deleteImagen(String urlImagen, Object[] tag) {
        return new Object[]{getUrlServer1() + "movil/DeleteImagenProducto?url=" + urlImagen, 0, null, TYPE_DELETE_IMAGEN + "", tag};
    }

    /**
     * Same joining as getCatSubcategorias, followed by an unconditional "&idSede=" value.
     */
    public Object[] getCategoriaEspecifica(Object[] tag, String idEmpresa, String idCategoria, String idSede) {
        String params = "";
        if (idEmpresa != null && idEmpresa.length() > 0) {
            params += "idEmpresa=" + idEmpresa;
        }
        if (idCategoria != null && idCategoria.length() > 0) {
            if (params.length() > 0)
                params += "&idCategoria=" + idCategoria;
            else
                params += "idCategoria=" + idCategoria;
        }
        params += "&idSede=" + idSede;
        return new Object[]{getUrlServer1() + "movil/GetCategoriaEspecifica?" + params, 0, null, TYPE_GET_CATEGORIA_ESPECIFICA + "", tag};
    }

    /**
     * Uses the actualizarEstadoPedido endpoint, sending the solicitud id under idPedido.
     */
    public Object[] actualizarEstadoPedido(Object[] tag, String idSolicitud, String estado) {
        return new Object[]{getUrlServer1() + "movil/actualizarEstadoPedido?idPedido=" + idSolicitud + "&estado=" + estado, 0, null, TYPE_ACTUALIZAR_ESTADO_PEDIDO + "", tag};
    }

    /**
     * Delegates to getProductos with the user and inactive filters set, so the type is chosen
     * automatically.
     */
    public Object[] getProductosUsuario(Object[] tag, int skip, int take, String idEmpresa, String idUsuario, String isNotActivo) {
        return getProductos(tag, skip, take, idEmpresa, null, null, null, null, null, -1, null, idUsuario, isNotActivo, null,null);
    }

    /**
     * Always calls GetProductosLight with admin and inactive flags, whatever the app id. The app
     * id is added after idSede.
     */
    public Object[] getProductosAdmin(Object[] tag, int skip, int take, String idEmpresa, String idUsuario, String idSede) {
        String args = "skip=" + skip + "&take=" + take + "&idEmpresa=" + idEmpresa + "&isNotActivo=true&Administrable=true";
        args+= "&idSede="+idSede;
        return new Object[]{getUrlServer1() + "movil/GetProductosLight?" + concatAppId(args), 0, null, TYPE_GET_PRODUCTOS_HOME + "", tag};
    }

    /**
     * Same joining as getCategoriaEspecifica, against GetcategoriasCompletas, with idSede appended
     * in the URL expression.
     */
    public Object[] getCategoriasCompletas(Object[] tag, String idEmpresa, String idCategoria, String idSede) {
        String params = "";
        if (idEmpresa != null && idEmpresa.length() > 0) {
            params += "idEmpresa=" + idEmpresa;
        }
        if (idCategoria != null && idCategoria.length() > 0) {
            if (params.length() > 0)
                params += "&idCategoria=" + idCategoria;
            else
                params += "idCategoria=" + idCategoria;
        }
        return new Object[]{getUrlServer1() + "movil/GetcategoriasCompletas?" + params+"&idSede="+idSede, 0, null, TYPE_GET_CATEGORIAS + "", tag};
    }

    /**
     * Bare image upload URL for a product.
     */
    public String uploadImagen(String idEmpresa, String idProducto) {
        return getUrlServer1() + "movil/SetImagenProducto?idEntidad=" + idEmpresa + "&idProducto=" + idProducto;
    }

    /**
     * Delegates to getProductos with dataExtra set; the type is chosen from idEmpresa and
     * idCategoria.
     */
    public Object[] getProductosCategoriaFiltro(Object[] tag, int skip, int take, String idEmpresa, String idCategoria, String dataExtra, String idSede) {
        return getProductos(tag, skip, take, idEmpresa, idCategoria, null, null, null, null, -1, null, null, null,dataExtra,idSede);
    }

    /**
     * Sent to the second server. All tokens and ids are sent as given, then the app id, then
     * appKey.
     */
    public Object[] getChats(Object[] tag, int skip, int take, String tokenUsuario, String tokenEntidad, String idUsuario, String idEmpresa, String idSede, String idPedido) {
        String params = "?skip=" + skip +"&take=" + take +"&tokenUsuario="+tokenUsuario+"&tokenEmpresa="+tokenEntidad+
                "&&idUsuario="+idUsuario+"&idEmpresa="+idEmpresa+
                "&idSede="+idSede+
                "&idPedido="+idPedido;
        params = concatAppId(params);
        params+= "&appKey="+appKey;
        return new Object[]{getUrlServer2() + "api/getChats" + params, 0, null, TYPE_GET_CHATS  + "", tag};
    }

    /**
     * Same ordering as getChats: parameters, app id, appKey.
     */
    public Object[] getChatMensajes(Object[] tag, int skip, int take, String tokenUsuario, String idUsuario, String idChat, String tokenEmpresa, String idEmpresa, String idSede) {
        String params = "?skip=" + skip +"&take=" + take +"&tokenUsuario="+tokenUsuario+"&idUsuario="+idUsuario+"&idChat="+idChat+
                "&tokenEmpresa="+tokenEmpresa+"&idEmpresa="+idEmpresa+
                "&idSede="+idSede;
        params = concatAppId(params);
        params+= "&appKey="+appKey;
        return new Object[]{getUrlServer2() + "api/getChatMensajes" + params, 0, null, TYPE_GET_CHAT_MENSAJES  + "", tag};
    }

    /**
     * JSON-body chat calls on the second server; no app id or appKey is added to them.
     */
    public Object[] sendChatMensaje(Object[] tag, JSONObject params) {
        return new Object[]{getUrlServer2() + "api/sendChatMensaje", 1, params, TYPE_SEND_MENSAJE_CHAT + "", tag};
    }

    public Object[] getChat(Object[] tag, JSONObject params) {
        return new Object[]{getUrlServer2() + "api/getChat", 1, params, TYPE_GET_CHAT + "", tag};
    }

    /**
     * Carries no tag (the last slot is null), unlike most builders. The order is parameters, then
     * app id, then appKey.
     */
    public Object[] getUsuarioInfo(String idUsuario, String idCiudad, String tokenEnviado) {
        String params = "?idUsuario="+idUsuario+"&idCiudad="+idCiudad+"&token="+tokenEnviado+"&so=android";
        params = concatAppId(params);
        params+= "&appKey="+appKey;
        return new Object[]{getUrlServer2() + "api/getUsuarioInfo"+params, 0, null, TYPE_GET_USUARIO_INFO+"", null};
    }

    /**
     * Percent-encodes only space, pipe, hash, line breaks and ampersand, so "a b&c" becomes
     * "a%20b%26c". Every other character, including '%', '+' and '?', passes through unchanged. A
     * null text throws NullPointerException.
     */
    private String formatSpecialChars(String text) {
        text = text.replace(" ", "%20");
        text = text.replace("|", "%7C");
        text = text.replace("#", "%23");
        // The alternation tries "\r\n" first, so a CRLF pair becomes a single "%0A" rather than
        // two.
        text = text.replaceAll("\\r\\n|\\r|\\n","%0A");
        // Done last; the earlier replacements add no ampersands, so the order of this step does
        // not change the result.
        text = text.replace("&", "%26");
        return text;
    }

}
