/*
 * Pairs an integer kind code with an untyped payload, so items of different kinds can travel
 * together in one collection and be told apart by the code alone. The constants are those codes.
 * The getters and setters read or replace either half of the pair after construction.
 */
package mirino.library.Dto;

public class HolderDto {

    /**
     * The codes run from 1 to 66, and each value is used once. They must stay distinct, because
     * the type field is the only thing that tells payload kinds apart.
     */
    public final static int TYPE_HOLDER_EMPRESA = 2;

    /**
     * Several codes are declared on this one line. The list then continues in numeric order below,
     * with no gaps up to 66.
     */
    public final static int TYPE_HOLDER_PRODUCTO = 1, TYPE_HOLDER_CATEGORIA = 3, TYPE_HOLDER_DEPARTAMENTO = 4, TYPE_HOLDER_MUNICIPIO = 5, TYPE_HOLDER_PEDIDO = 6, TYPE_HOLDER_PRODUCTO_CAR = 7, TYPE_HOLDER_PRODUCTO_CAR_DOMISERVICIO = 8;
    public final static int TYPE_HOLDER_PRODUCTO_PEDIDO = 9;
    public final static int TYPE_HOLDER_PRODUCTO_PEDIDO_DOMICILIO = 10;
    public final static int TYPE_HOLDER_PRODUCTO_PEDIDO_DOMISERVICIO = 11;
    public final static int TYPE_HOLDER_TIPO_EMPRESA = 12;
    public final static int TYPE_HOLDER_IMAGEN_PUBLICITARIA = 13;
    public final static int TYPE_HOLDER_CIUDAD = 14;
    public final static int TYPE_HOLDER_HORARIO = 15;
    public final static int TYPE_HOLDER_SOLICITUD = 16;
    public final static int TYPE_HOLDER_SOLICITUD_FILTRO = 17;
    public final static int TYPE_HOLDER_DOMICILIARIO = 18;
    public final static int TYPE_HOLDER_EMPRESA_VENTA = 19;
    public final static int TYPE_HOLDER_ASESOR_AFILIACION = 20;
    public final static int TYPE_HOLDER_FILTRO_CHECK = 21;
    public final static int TYPE_HOLDER_ATRIBUTO = 22;
    public final static int TYPE_HOLDER_SOLICITUD_COTIZACION = 23;
    public final static int TYPE_HOLDER_OFERTA = 24;
    public final static int TYPE_HOLDER_TITULO_OFERTA = 25;
    public final static int TYPE_HOLDER_SOLICITUD_OPTIMIZADO = 26;
    public final static int TYPE_HOLDER_MOVIMIENTO = 27;
    /**
     * TYPE_SPINNER_TEXT belongs to the same numbering sequence as the holder codes, so it must not
     * collide with them either.
     */
    public final static int TYPE_SPINNER_TEXT = 28;
    public final static int TYPE_HOLDER_PROMOCION = 29;
    public final static int TYPE_HOLDER_IMAGEN_SOLICITUD = 30;
    public final static int TYPE_HOLDER_PRODUCTO_DETALLE = 31;
    public final static int TYPE_HOLDER_FILTRO_EMPRESA = 32;
    public final static int TYPE_HOLDER_EMPRESA_OPTIMIZADO = 33;
    public final static int TYPE_HOLDER_TABLABINGO = 34;
    public final static int TYPE_HOLDER_BALOTA = 35;
    public final static int TYPE_HOLDER_BINGO = 36;
    public final static int TYPE_HOLDER_JUEGO_BINGO = 37;
    public final static int TYPE_HOLDER_PREMIO_BINGO = 38;
    public final static int TYPE_HOLDER_JUGADOR_BINGO = 39;
    public final static int TYPE_HOLDER_GANADOR_TABLA_BINGO = 40;
    public final static int TYPE_HOLDER_NOTIFICACION_PLATAFORMA = 41;
    public final static int TYPE_HOLDER_COMENTARIO_USUARIO_PRODUCTO = 42;
    public final static int TYPE_HOLDER_FILTRO_DATAEXTRA = 43;
    public final static int TYPE_HOLDER_SUBCATEGORIA = 44;
    public final static int TYPE_HOLDER_PRODUCTO_TOP = 45;
    public final static int TYPE_HOLDER_PAGINA_HOMECAT = 46;
    public final static int TYPE_HOLDER_PAGINA_HOMECAT_ENTRETENIMIENTO = 47;
    public final static int TYPE_HOLDER_EMPRESA_CUADRADO_VERTICAL = 48;
    public final static int TYPE_HOLDER_TIENDA = 49;
    /**
     * HOLDER_DONACION, HOLDER_CAMPANA and HOLDER_TARJETA lack the TYPE_ prefix, and
     * TYPER_HOLDER_FORMULARIO_DINAMICO_OFFLINE spells it differently, yet all belong to the same
     * numbered set.
     */
    public final static int HOLDER_DONACION = 50;
    public final static int HOLDER_CAMPANA = 51;
    public final static int TYPE_HOLDER_TIPO_EMPRESA_CAAME = 52;
    public final static int TYPE_HOLDER_PRODUCTO_DESCUENTO = 53;
    public final static int TYPE_HOLDER_PRODUCTO_RECOMENDADO = 54;
    public final static int TYPER_HOLDER_FORMULARIO_DINAMICO_OFFLINE = 55;
    public final static int HOLDER_TARJETA = 56;
    public final static int TYPE_HOLDER_EMPRESA_BUSQUEDAS = 57;
    public final static int TYPE_HOLDER_EMPRESA_BUSQUEDAS_LIGHT = 58;
    public final static int TYPE_HOLDER_PRODUCTO_BUSCAR = 59;
    public final static int TYPE_HOLDER_SEDE_EMPRESA = 60;
    public final static int TYPE_HOLDER_REGISTRO_FORMULARIO = 61;
    public final static int TYPE_HOLDER_SOLICITUD_TRACKING = 62;
    public final static int TYPE_HOLDER_PARTIDO = 63;
    public final static int TYPE_HOLDER_CHAT = 64;
    public final static int TYPE_HOLDER_CHAT_MENSAJE_MYSELF = 65;
    public final static int TYPE_HOLDER_CHAT_MENSAJE_OTHER = 66;

    /**
     * Both fields are public and mutable, so callers can change them directly as well as through
     * the accessors below.
     */
    public int type;
    /**
     * Stored as Object. A reader casts it to the class implied by type, and nothing here checks
     * that the two agree.
     */
    public Object dto;

    public HolderDto(int type, Object dto) {
        this.type = type;
        this.dto = dto;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Despite the mClass naming, this pair of methods reads and replaces the dto payload field.
     */
    public Object getmClass() {
        return dto;
    }

    public void setmClass(Object mClass) {
        this.dto = mClass;
    }

}
