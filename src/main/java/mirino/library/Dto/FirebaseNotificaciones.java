/*
 * Integer codes that tell notification kinds apart, grouped by the prefixes CLIENTE, EMPRESA,
 * DOMICILIARIO and BINGO, plus platform, chat and session codes. The values run from 1 to 29, and
 * 22 and 25 are not used.
 */
package mirino.library.Dto;

public class FirebaseNotificaciones {
    public static final int CLIENTE_VER_PRODUCTO = 1;
    public static final int CLIENTE_VER_EMPRESA = 2;
    public static final int CLIENTE_SOLICITUD_TOMADA_DOMICILIARIO = 3;
    public static final int CLIENTE_SOLICITUD_ENCAMINO = 4;
    public static final int CLIENTE_SOLICITUD_ENTREGADA = 5;
    public static final int CLIENTE_SOLICITUD_OFERTA_NUEVA = 6;
    public static final int CLIENTE_SOLICITUD_CANCELADA = 7;
    public static final int EMPRESA_SOLICITUD_NUEVA = 8;
    public static final int EMPRESA_SOLICITUD_ENTREGADA = 9;
    public static final int EMPRESA_SOLICITUD_TOMADA_DOMICILIARIO = 10;
    public static final int DOMICILIARIO_SOLICITUD_NUEVA = 11;
    public static final int DOMICILIARIO_SOLICITUD_ASIGNADA = 12;
    public static final int DOMICILIARIO_SOLICITUD_CANCELADA = 13;
    public static final int EMPRESA_LLAMAR_TELEFONO = 14;
    public static final int CLIENTE_SOLICITUD_COMENTARIO_EMPRESA = 15;
    public static final int BINGO_DISPONIBLE = 16;
    public static final int BINGO_NUEVA_BALOTA = 17;
    public static final int BINGO_JUEGO_INICIA = 18;
    public static final int BINGO_JUEGO_TERMINA = 19;
    public static final int BINGO_JUEGO_MENSAJE = 20;
    public static final int NOTIFICACION_PLATAFORMA = 21;
    public static final int CLIENTE_SOLICITUD_NUEVA = 23;
    public static final int CLIENTE_SOLICITUD_RECOGER_PEDIDO = 24;
    public static final int CHAT_MENSAJE = 26;
    public static final int REFRESCAR_CHATS = 27;
    /**
     * Unlike the other codes, these two are not final, so any code can reassign them, and they
     * cannot serve as switch case labels.
     */
    public static int NUEVA_SESION = 28;
    public static int CERRAR_SESION = 29;
}
