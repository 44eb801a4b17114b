/*
 * Holds fixed string names for analytics events, the parameter keys attached to them and the
 * result values those parameters take. Callers pass these constants instead of literals, so each
 * event or key is spelled the same way everywhere. Only the string value is sent, never the
 * constant name.
 */
package mirino.library.Utils;

public class ArgsAnalytics
{
    //EVENTOS
    public static final String CLICK_EMPRESA_FROM_PRODUCTO = "click_empresa_from_producto";
    /**
     * The CLICK_ events record taps, and their suffix names the screen or source the tap came
     * from.
     */
    public static final String CLICK_EMPRESA_MASINFO = "click_empresa_masinfo";
    public static final String CLICK_CATEGORIA = "click_categoria";
    public static final String CLICK_CATEGORIA_FROM_BUSCADOR = "click_categoria_from_buscador";
    public static final String CLICK_EMPRESA_FROM_CATEGORIA = "click_empresa_from_categoria";
    public static final String CLICK_BUSCADOR_EMPRESA = "click_buscador_empresa";
    public static final String CLICK_PRODUCTO_FROM_BUSCADOR = "click_producto_from_buscador";
    public static final String CLICK_EMPRESA_FROM_BUSCADOR = "click_empresa_from_buscador";
    public static final String CLICK_BUSCADOR = "click_buscador";
    public static final String CLICK_PROMOCION = "click_promocion";
    public static final String CLICK_PRODUCTO_FROM_CARRUSEL = "click_producto_from_carrusel";
    public static final String CLICK_PRODUCTO_FROM_EMPRESA = "click_producto_from_empresa";
    public static final String CLICK_PRODUCTO_FROM_HOME = "click_producto_from_home";
    public static final String CLICK_TAB_DOMISERVICIO = "click_tab_domiservicio";
    /**
     * The sent value ends in botonflotante, not in the words of the constant name.
     */
    public static final String CLICK_TAB_CARRITO_FROM_FLOATBUTTON = "click_tab_carrito_botonflotante";
    /**
     * The sent value is click_enviar_oferta_domiservicio; the word PEDIR appears only in the
     * constant name.
     */
    public static final String CLICK_PEDIR_ENVIAR_OFERTA_DOMISERVICIO = "click_enviar_oferta_domiservicio";
    public static final String CLICK_TAB_INICIO = "click_tab_inicio";
    public static final String CLICK_TAB_PEDIR_TAXI = "click_tab_pedir_taxi";
    public static final String CLICK_TAB_PEDIDOS = "click_tab_pedidos";
    public static final String CLICK_TAB_CATEGORIAS_GENERALES = "click_tab_categorias_generales";
    public static final String CLICK_TAB_CATEGORIAS_SERVICIOS = "click_tab_categorias_servicios";
    public static final String CLICK_TAB_CATEGORIAS_CENTROS_COMERCIALES = "click_tab_categorias_centros_comerciales";


    /**
     * These event names are not tied to a tap: monitoring, reading the GPS location, changing the
     * password and choosing a city.
     */
    public static final String MONITOREAR = "monitorear";
    public static final String OBTENER_UBICACION_GPS = "obtener_ubicacion_gps";
    public static final String CAMBIAR_PASSWORD = "cambiar_password";
    public static final String SELECCION_CIUDAD = "seleccion_ciudad";

    //parametros
    public static final String PARAM_CIUDAD_NOMBRE = "ciudad_nombre";
    /**
     * These are parameter keys that go alongside an event, such as the city, company and user
     * names and ids, the search and payment types, the offer value and the total.
     */
    public static final String PARAM_CIUDAD_ID = "ciudad_id";
    public static final String PARAM_EMPRESA_NOMBRE = "empresa_nombre";
    public static final String PARAM_EMPRESA_ID = "empresa_id";
    public static final String PARAM_USUARIO_NOMBRE = "usuario_nombre";
    public static final String PARAM_USUARIO_ID = "usuario_id";
    public static final String PARAM_TIPO_BUSQUEDA = "tipo_busqueda";
    public static final String PARAM_TIPO_PAGO = "tipo_pago";
    public static final String PARAM_VALOR_OFERTA = "valor_oferta";
    public static final String PARAM_TOTAL = "total";
    //paramtros RESULTADOS
    public static final String RES_PAGO_CONTRAENTREGA = "pago_contraentrega";
    /**
     * These values are meant for the payment type and search type parameters.
     */
    public static final String RES_PAGO_ELECTRONICO = "pago_electronico";
    public static final String RES_CATEGORIAS = "categorias";
    public static final String RES_EMPRESAS = "empresas";
    /**
     * Productos and App start with a capital letter, unlike the other values, and must be used
     * exactly as written.
     */
    public static final String RES_PRODUCTOS = "Productos";
    public static final String RES_APP = "App";
}
