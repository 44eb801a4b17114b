/*
 * Runs as an AsyncTask: doInBackground reads the response code, picks by tag what to build from
 * "Data", and onPostExecute hands the listener the error flag, the raw text, the args and the
 * result. The error field is written in the background and read in onPostExecute, relying on
 * AsyncTask running one before the other. Objects are built through the Crear factory; lists come
 * either as plain DTO lists or wrapped in HolderDto with a view type, and tags with no case get
 * "Data" as it came.
 */
package mirino.library.Api;

import mirino.library.Bingo.Dto.BalotaDto;
import mirino.library.Bingo.Dto.BingoDto;
import mirino.library.Bingo.Dto.GanadorTablaBingoDto;
import mirino.library.Bingo.Dto.JuegoBingoDto;
import mirino.library.Bingo.Dto.PremioBingoDto;
import mirino.library.Bingo.Dto.ResponseIngresoBingoDto;
import mirino.library.Bingo.Dto.TablaBingoDto;
import mirino.library.Bingo.Dto.UsuarioJuegoDto;
import mirino.library.Buscador.EmpresaBusquedasDto;
import mirino.library.Buscador.EmpresaBusquedasDtoLight;
import mirino.library.Buscador.ProductoBuscarDto;
import mirino.library.Chat.Dto.ChatDto;
import mirino.library.Chat.Dto.ChatMensajeDto;
import mirino.library.Donaciones.Dto.CampanaDto;
import mirino.library.Donaciones.Dto.DonacionDto;
import mirino.library.Dto.AsesorDto;
import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.CiudadDto;
import mirino.library.Dto.ComentarioUsuarioDto;
import mirino.library.Dto.ConductorDto;
import mirino.library.Dto.ConfiguracionEmpresaDto;
import mirino.library.Dto.CoordenadasDireccionDto;
import mirino.library.Dto.CotizacionSolicitudesDto;
import mirino.library.Dto.DireccionPedidoDto;
import mirino.library.Dto.Domientrega.DistanciaDto;
import mirino.library.Dto.DomiservicioConfigDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.EmpresaDtoOptimizado;
import mirino.library.Dto.FiltroEmpresaDto;
import mirino.library.Dto.FormularioRegistroTiendaDto;
import mirino.library.Dto.HeaderDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.HorarioDiaDto;
import mirino.library.Dto.ImagenSolicitudDto;
import mirino.library.Dto.InfoDomiciliosDto;
import mirino.library.Dto.LocationDto;
import mirino.library.Dto.MovimientoDto;
import mirino.library.Dto.NoticiaDto;
import mirino.library.Dto.NotificacionPlataformaDto;
import mirino.library.Dto.OfertaDto;
import mirino.library.Dto.PersonaDto;
import mirino.library.Dto.PreferenciasUsuarioDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Dto.PromocionDto;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Dto.SolicitudDtoOptimizado;
import mirino.library.Dto.TarjetaDto;
import mirino.library.Dto.TiendaDto;
import mirino.library.Dto.TipoEmpresaDto;
import mirino.library.Dto.UbicacionDto;
import mirino.library.Dto.UsuarioDto;
import mirino.library.Dto.UsuarioInfoDto;
import mirino.library.FormularioDinamico.Dto.FormularioDinamicoDto;
import mirino.library.FormularioDinamico.Dto.RegistroFormularioDinamicoDto;
import mirino.library.HinchaFiel.Dto.PartidoDto;
import mirino.library.Home.HomeCategoriaDto;
import mirino.library.Home.PaginaHomeCatDto;
import mirino.library.Home.new_.TarjetaHomeDto;
import mirino.library.ProductosRelacionados.Dto.SeleccionProductoDto;
import mirino.library.Sedes.SedeDto;
import mirino.library.Tracking.Dto.SolicitudTrackingDto;
import mirino.library.Utils.LogsUtil;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the server answer {"Response": code, "Data": ...} into what the tag's listener casts it
 * to, off the main thread, and reports back on the main thread. A code other than 707 gives
 * error=true and the code as an Integer (the "Mensaje" text for the tags in isMensaje).
 * Unparsable text gives error=true and null.
 */
public class ParseJson extends AsyncTask<Void, Void, Object> {

    /**
     * Builds one DTO from one JSON object; the DTO constructors are passed in as method
     * references.
     */
    private interface Crear {
        Object crear(JSONObject o);
    }

    private final String response;
    private final int tag;
    private final ConexionUtil.EvtConexionUtil mEvtConexionUtil;
    private final Object[] args;
    /**
     * Starts true, so a failure before the code is read still reports an error.
     */
    private boolean error = true;

    public ParseJson(Context context, String response, int tag, ConexionUtil.EvtConexionUtil evtConexionUtil, Object[] args) {
        this.response = response;
        this.tag = tag;
        this.mEvtConexionUtil = evtConexionUtil;
        this.args = args;
    }

    /**
     * Reads only "Response": a missing field and text that is not JSON both give RESPONSE_ERROR,
     * so callers can check the code without a full parse.
     */
    public static int getResponseCode(String response) {
        try {
            return new JSONObject(response).optInt(Endpoints.RESPONSE, Endpoints.RESPONSE_ERROR);
        } catch (Exception e) {
            LogsUtil.log("errorResponseCode", e);
        }
        return Endpoints.RESPONSE_ERROR;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            JSONObject root = new JSONObject(response);
            // A missing code counts as RESPONSE_ERROR, so such an answer is always an error.
            int code = root.optInt(Endpoints.RESPONSE, Endpoints.RESPONSE_ERROR);
            error = code != Endpoints.RESPONSE_OK;
            // These tags skip the error rule below: the listener gets the answer or the code
            // whatever it is, with error still set from the code.
            switch (tag) {
                case Endpoints.TYPE_INGRESAR_JUEGO_BINGO:
                    // its own codes (787, 789...) come in the answer itself
                    return new ResponseIngresoBingoDto(root);
                case Endpoints.TYPE_SET_CASILLA_TABLA_BINGO:
                case Endpoints.TYPE_VALIDAR_JUEGO_BINGO:
                case Endpoints.TYPE_SEND_MENSAJE_CHAT:
                    // The code goes back as an Integer and the listener decides from its value.
                    return code;
            }
            if (error) {
                if (isMensaje(tag)) {
                    String mensaje = root.optString("Mensaje", "");
                    // An empty message gives null, so listeners fall back to their own text.
                    return mensaje.length() > 0 ? mensaje : null;
                }
                return code;
            }
            // A JSON null "Data" becomes Java null, so each builder sees null rather than
            // JSONObject.NULL.
            return parse(root.isNull("Data") ? null : root.opt("Data"));
        } catch (Exception e) {
            LogsUtil.log("errorParseJson " + tag, e);
            // Any exception while building, not only bad JSON, ends here with a null result.
            error = true;
        }
        return null;
    }

    /**
     * Tags whose listener shows the server message on error.
     */
    private boolean isMensaje(int tag) {
        switch (tag) {
            case Endpoints.TYPE_GET_PRODUCTO_TAXI:
            case Endpoints.TYPE_ENVIAR_DOMIENTREGA:
            case Endpoints.TYPE_SELECCIONAR_TABLA_BINGO:
            case Endpoints.TYPE_REGISTRAR_TIENDA:
            case Endpoints.TYPE_ACTUALIZAR_TIENDA:
            case Endpoints.SET_HORARIO:
            case Endpoints.TYPE_ADD_FORMULARIO_DINAMICO:
                return true;
        }
        return false;
    }

    private Object parse(Object data) throws Exception {
        switch (tag) {
            // objetos
            case Endpoints.TYPE_INICIAR_SESION:
                return dto(data, UsuarioDto::new);
            case Endpoints.TYPE_GET_INFO_DOMICILIOS:
                return dto(data, InfoDomiciliosDto::new);
            case Endpoints.TYPE_SET_CODIGO_NFC_USUARIO:
                return dto(data, TarjetaDto::new);
            case Endpoints.TYPE_GET_UBICACION:
                return dto(data, UbicacionDto::new);
            case Endpoints.TYPE_COTIZACION_SOLICITUDES:
                return dto(data, CotizacionSolicitudesDto::new);
            case Endpoints.TYPE_GET_PRODUCTO_TAXI:
                // This tag may carry a text instead of an object; the text is passed on as is.
                return data instanceof String ? data : dto(data, ProductoDto_old::new);
            case Endpoints.TYPE_GET_VALOR_MINIMO_DOMISERVICIO:
                return dto(data, DomiservicioConfigDto::new);
            case Endpoints.GET_PERSONA_BY_CELULAR:
                return dto(data, PersonaDto::new);
            case Endpoints.TYPE_GET_PRODUCTO:
                return dto(data, ProductoDto_old::new);
            case Endpoints.TYPE_GET_EMPRESA:
                return dto(data, EmpresaDto::new);
            case Endpoints.TYPE_GET_CONFIGURACION_EMPRESA:
                return dto(data, ConfiguracionEmpresaDto::new);
            case Endpoints.TYPE_GET_BINGO:
                return dto(data, BingoDto::new);
            case Endpoints.TYPE_GET_JUEGO_BINGO:
                return dto(data, JuegoBingoDto::new);
            case Endpoints.TYPE_GET_BINGO_ULTIMA_BALOTA:
                return dto(data, BalotaDto::new);
            case Endpoints.TYPE_GET_NOTICIA:
                return dto(data, NoticiaDto::new);
            case Endpoints.GET_FORMULARIO_REGISTRO_TIENDA:
                return dto(data, FormularioRegistroTiendaDto::new);
            case Endpoints.TYPE_GET_COORDONEADAS_DIRECCION:
                return dto(data, CoordenadasDireccionDto::new);
            case Endpoints.CALCULAR_COSTO_DOMICILIO_DETALLE:
                return dto(data, DistanciaDto::new);
            case Endpoints.TYPE_GET_PREFERENCIAS_USUARIO:
                return dto(data, PreferenciasUsuarioDto::new);
            case Endpoints.GET_FORMULARIO_DINAMICO:
                return dto(data, FormularioDinamicoDto::new);
            case Endpoints.TYPE_GET_DIRECCION_COORDONEADAS:
                return dto(data, DireccionPedidoDto::new);
            case Endpoints.TYPE_GET_CHAT:
                return dto(data, ChatDto::new);
            case Endpoints.TYPE_GET_USUARIO_INFO:
                return dto(data, UsuarioInfoDto::new);

            // ids nuevos, leídos como Integer
            case Endpoints.TYPE_REGISTRAR_TIENDA:
            case Endpoints.TYPE_ADD_OR_EDIT_DIRECCION:
                // "Data" may be a number or numeric text: 57 and "57" both give 57, while
                // non-numeric text throws and the answer becomes an error with null.
                return Integer.valueOf(data.toString());

            // listas sin HolderDto
            case Endpoints.TYPE_GET_HOME_CATEGORIAS:
                // Plain DTO lists, not wrapped in HolderDto.
                return dtos(data, HomeCategoriaDto::new);
            case Endpoints.TYPE_GET_SELECCIONES_PRODUCTO:
                return dtos(data, SeleccionProductoDto::new);

            // listas de HolderDto
            case Endpoints.TYPE_GET_PRODUCTOS_HOME:
            case Endpoints.TYPE_GET_PRODUCTOS_EMPRESA:
            case Endpoints.TYPE_GET_PRODUCTOS_CATEGORIA:
            case Endpoints.TYPE_GET_PRODUCTOS_RELACIONADOS:
                // These product lists build the same DTO; only the HolderDto type differs between
                // them.
                return lista(data, HolderDto.TYPE_HOLDER_PRODUCTO, ProductoDtoOptimizado::new);
            case Endpoints.TYPE_GET_PRODUCTOS_TOP:
                return lista(data, HolderDto.TYPE_HOLDER_PRODUCTO_TOP, ProductoDtoOptimizado::new);
            case Endpoints.TYPE_GET_PRODUCTOS_PERSONALIZADOS:
                return lista(data, HolderDto.TYPE_HOLDER_PRODUCTO_RECOMENDADO, ProductoDtoOptimizado::new);
            case Endpoints.TYPE_GET_REGALOS:
                return lista(data, HolderDto.TYPE_HOLDER_PRODUCTO_DESCUENTO, ProductoDtoOptimizado::new);
            case Endpoints.TYPE_BUSCAR_PRODUCTOS:
                return lista(data, HolderDto.TYPE_HOLDER_PRODUCTO_BUSCAR, ProductoBuscarDto::new);
            case Endpoints.TYPE_GET_CATEGORIAS:
            case Endpoints.TYPE_GET_CATEGORIAS_BY_NOMBRE:
                return lista(data, HolderDto.TYPE_HOLDER_CATEGORIA, CategoriaDto::new);
            case Endpoints.TYPE_GET_DEPARTAMENTOS:
                return lista(data, HolderDto.TYPE_HOLDER_DEPARTAMENTO, LocationDto::new);
            case Endpoints.TYPE_GET_MUNICIPIOS:
                return lista(data, HolderDto.TYPE_HOLDER_MUNICIPIO, LocationDto::new);
            case Endpoints.TYPE_GET_TIPOS_EMPRESA:
                return lista(data, HolderDto.TYPE_HOLDER_TIPO_EMPRESA, TipoEmpresaDto::new);
            case Endpoints.TYPE_GET_EMPRESAS_BY_NOMBRE:
                return lista(data, HolderDto.TYPE_HOLDER_EMPRESA_BUSQUEDAS, EmpresaBusquedasDto::new);
            case Endpoints.TYPE_SEARCH_EMPRESAS_BY_PRODUCTO:
                return lista(data, HolderDto.TYPE_HOLDER_EMPRESA_BUSQUEDAS_LIGHT, EmpresaBusquedasDtoLight::new);
            case Endpoints.TYPE_GET_CIUDADES_FILTRO:
            case Endpoints.TYPE_GET_CIUDADES_SEDES:
                return lista(data, HolderDto.TYPE_HOLDER_CIUDAD, CiudadDto::new);
            case Endpoints.TYPE_GET_SOLICITUDES:
                return lista(data, HolderDto.TYPE_HOLDER_SOLICITUD, SolicitudDto::new);
            case Endpoints.TYPE_GET_SOLICITUDES_OPTIMIZADO:
                return lista(data, HolderDto.TYPE_HOLDER_SOLICITUD_OPTIMIZADO, SolicitudDtoOptimizado::new);
            case Endpoints.TYPE_GET_DOMICILIARIOS:
                return lista(data, HolderDto.TYPE_HOLDER_DOMICILIARIO, ConductorDto::new);
            case Endpoints.TYPE_GET_EMPRESAS_AFILIADOR:
                return lista(data, HolderDto.TYPE_HOLDER_EMPRESA_VENTA, EmpresaDto::new);
            case Endpoints.TYPE_GET_MOVIMIENTOS:
                return lista(data, HolderDto.TYPE_HOLDER_MOVIMIENTO, MovimientoDto::new);
            case Endpoints.TYPE_GET_PROMOCIONES:
            case Endpoints.TYPE_GET_PROMOCIONES_TOP:
            case Endpoints.TYPE_GET_PROMOCIONES_OLD:
            case Endpoints.TYPE_GET_PROMOCIONES_JUEGO_BINGO:
                return lista(data, HolderDto.TYPE_HOLDER_PROMOCION, PromocionDto::new);
            case Endpoints.TYPE_GET_FILTROS_EMPRESA:
                return lista(data, HolderDto.TYPE_HOLDER_FILTRO_EMPRESA, FiltroEmpresaDto::new);
            case Endpoints.TYPE_GET_IMAGENES_SOLICITUD:
                return lista(data, HolderDto.TYPE_HOLDER_IMAGEN_SOLICITUD, ImagenSolicitudDto::new);
            case Endpoints.TYPE_GET_EMPRESAS_CUADRADA_VERTICAL:
                return lista(data, HolderDto.TYPE_HOLDER_EMPRESA_CUADRADO_VERTICAL, EmpresaDtoOptimizado::new);
            case Endpoints.TYPE_GET_NOTICIAS:
                return lista(data, HolderDto.TYPE_HOLDER_PAGINA_HOMECAT, PaginaHomeCatDto::new);
            case Endpoints.TYPE_GET_TARJETAS:
                return lista(data, HolderDto.HOLDER_TARJETA, TarjetaHomeDto::new);
            case Endpoints.TYPE_GET_BINGOS:
                return lista(data, HolderDto.TYPE_HOLDER_BINGO, BingoDto::new);
            case Endpoints.TYPE_GET_TABLAS_BINGO:
            case Endpoints.TYPE_GET_TABLAS_USUARIO:
                return lista(data, HolderDto.TYPE_HOLDER_TABLABINGO, TablaBingoDto::new);
            case Endpoints.TYPE_GET_PREMIOS_BINGO:
                return lista(data, HolderDto.TYPE_HOLDER_PREMIO_BINGO, PremioBingoDto::new);
            case Endpoints.TYPE_GET_JUGADORES_BINGO:
                return lista(data, HolderDto.TYPE_HOLDER_JUGADOR_BINGO, UsuarioJuegoDto::new);
            case Endpoints.TYPE_GET_GANADORES_BINGO:
                return lista(data, HolderDto.TYPE_HOLDER_GANADOR_TABLA_BINGO, GanadorTablaBingoDto::new);
            case Endpoints.TYPE_GET_NOTIFICACIONES_PLATAFORMA:
                return lista(data, HolderDto.TYPE_HOLDER_NOTIFICACION_PLATAFORMA, NotificacionPlataformaDto::new);
            case Endpoints.TYPE_GET_COMENTARIOS_USUARIO_PRODUCTO:
            case Endpoints.TYPE_GET_RESPUESTAS_COMENTARIO:
            case Endpoints.TYPE_GET_COMENTARIOS_USUARIO_JUEGOBINGO:
            case Endpoints.TYPE_GET_RESPUESTAS_COMENTARIO_JUEGOBINGO:
                return lista(data, HolderDto.TYPE_HOLDER_COMENTARIO_USUARIO_PRODUCTO, ComentarioUsuarioDto::new);
            case Endpoints.TYPE_GET_TIENDAS_REGISTRADAS:
                return lista(data, HolderDto.TYPE_HOLDER_TIENDA, TiendaDto::new);
            case Endpoints.GET_CAMPANAS:
                return lista(data, HolderDto.HOLDER_CAMPANA, CampanaDto::new);
            case Endpoints.GET_DONACIONES:
                return lista(data, HolderDto.HOLDER_DONACION, DonacionDto::new);
            case Endpoints.TYPE_GET_HORARIOS:
                return lista(data, HolderDto.TYPE_HOLDER_HORARIO, HorarioDiaDto::new);
            case Endpoints.TYPE_GET_SEDES_EMPRESAS:
                return lista(data, HolderDto.TYPE_HOLDER_SEDE_EMPRESA, SedeDto::new);
            case Endpoints.TYPE_GET_REGISTROS_FORMULARIOS_DINAMICOS:
                return lista(data, HolderDto.TYPE_HOLDER_REGISTRO_FORMULARIO, RegistroFormularioDinamicoDto::new);
            case Endpoints.TYPE_SOLICITUD_TRACKING:
                return lista(data, HolderDto.TYPE_HOLDER_SOLICITUD_TRACKING, SolicitudTrackingDto::new);
            case Endpoints.TYPE_GET_PARTIDOS:
                return lista(data, HolderDto.TYPE_HOLDER_PARTIDO, PartidoDto::new);
            case Endpoints.TYPE_GET_CHATS:
                return lista(data, HolderDto.TYPE_HOLDER_CHAT, ChatDto::new);
            case Endpoints.TYPE_GET_CHAT_MENSAJES:
                // Chat messages need a type per row, chosen from MySelf, so they skip lista.
                return mensajes(data);
            case Endpoints.TYPE_GET_BALOTAS_BINGO:
                // Balls come back as a pair of list and map rather than a single list.
                return balotas(data);
            case Endpoints.TYPE_GET_SOLICITUD:
                return dto(data, SolicitudDto::new);
            case Endpoints.TYPE_GET_VENTAS:
            case Endpoints.TYPE_GET_AFILIACIONES:
                return dto(data, HeaderDto::new);
            case Endpoints.TYPE_GET_AFILIACIONES_ASESORES:
                return lista(data, HolderDto.TYPE_HOLDER_ASESOR_AFILIACION, AsesorDto::new);
            case Endpoints.TYPE_GET_VENTAS_EMPRESAS:
                return lista(data, HolderDto.TYPE_HOLDER_EMPRESA_VENTA, EmpresaDto::new);
            case Endpoints.TYPE_GET_OFERTAS:
                return lista(data, HolderDto.TYPE_HOLDER_OFERTA, OfertaDto::new);
        }
        // el resto solo mira error; se entrega "Data" tal cual (ids en AddProducto, addFormularioDinamico)
        return data;
    }

    /**
     * "Data" as an object, or the first element when it comes as an array.
     */
    private Object dto(Object data, Crear crear) {
        // Given [{a},{b}] only {a} is built; an empty array, a number or null gives null.
        JSONObject object = data instanceof JSONArray ? ((JSONArray) data).optJSONObject(0)
                : data instanceof JSONObject ? (JSONObject) data : null;
        return object == null ? null : crear.crear(object);
    }

    /**
     * Data that is not an array gives an empty list, never null; entries that are not objects are
     * skipped. The cast to T is unchecked, so T must match what crear builds.
     */
    private <T> ArrayList<T> dtos(Object data, Crear crear) {
        ArrayList<T> list = new ArrayList<>();
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null)
                    list.add((T) crear.crear(object));
            }
        }
        return list;
    }

    private ArrayList<HolderDto> lista(Object data, int type, Crear crear) {
        ArrayList<HolderDto> list = new ArrayList<>();
        // Each DTO is wrapped with the same view type, keeping the server order.
        for (Object dto : dtos(data, crear))
            list.add(new HolderDto(type, dto));
        return list;
    }

    private ArrayList<HolderDto> mensajes(Object data) {
        ArrayList<HolderDto> list = new ArrayList<>();
        for (ChatMensajeDto dto : this.<ChatMensajeDto>dtos(data, ChatMensajeDto::new))
            list.add(new HolderDto(dto.MySelf ? HolderDto.TYPE_HOLDER_CHAT_MENSAJE_MYSELF : HolderDto.TYPE_HOLDER_CHAT_MENSAJE_OTHER, dto));
        return list;
    }

    /**
     * {lista de balotas, mapa por letra y número}, como lo lee A_BingoJuegoActivity.
     */
    private Object[] balotas(Object data) {
        ArrayList<HolderDto> list = new ArrayList<>();
        HashMap<String, BalotaDto> map = new HashMap<>();
        for (BalotaDto dto : this.<BalotaDto>dtos(data, BalotaDto::new)) {
            list.add(new HolderDto(HolderDto.TYPE_HOLDER_BALOTA, dto));
            // A key seen twice keeps the last ball in the map while the list keeps both.
            map.put(dto.getKey(), dto);
        }
        return new Object[]{list, map};
    }

    @Override
    protected void onPostExecute(Object parsed) {
        // Next pages (args[0] false) go into the caller's list at args[2]; the caller only notifies.
        if (!error && parsed instanceof ArrayList && args != null && args.length > 2
                && Boolean.FALSE.equals(args[0]) && args[2] instanceof ArrayList && args[2] != parsed) {
            ((ArrayList<Object>) args[2]).addAll((ArrayList<?>) parsed);
        }
        // The raw response text goes in the errorvo place and the parsed object in the response
        // place; without a listener the result is dropped.
        if (mEvtConexionUtil != null)
            mEvtConexionUtil.onEvtConexionUtil(tag, error, response, args, parsed);
    }
}
