/*
 * Models the signed-in user: identity, contact, location, entity and token fields, plus a role
 * code that the is* methods test. initModel copies the JSON keys into the fields and parses IdRol.
 * getBuildJson writes the same keys back out. getUsuarioCar combines this user's data with cart
 * JSON, an address, a coupon and configuration into one order request string. barrioDestino and
 * direccionDestino are set from outside and emptied by clear.
 */
package mirino.library.Dto;

import mirino.library.MirinoConfiguracion;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsuarioDto extends Dto {
    public final static String AVATAR = "https://www.mirino.com/TiendaLogica/fotos/Default.jpg";
    /**
     * Role codes compared with IdRol; the combined codes 9 to 12 satisfy more than one check, so
     * 12 makes isSocio, isEmpresa and isAdminComentarios all true.
     */
    public final static int ROL_CLIENTE = 1;
    public final static int ROL_EMPRESA = 2;
    public final static int ROL_DESPACHADOR = 3;
    public final static int ROL_SOCIO = 4;
    public final static int ROL_ADMINISTRADOR = 5;
    public final static int ROL_MENSAJERO = 6;
    public final static int ROL_CALIEXPRESS = 7;
    public final static int ROL_ASESOR_AFILIACION = 8;
    public final static int ROL_SOCIO_EMPRESA = 9;
    public final static int ROL_SOCIO_MENSAJERO = 10;
    public final static int ROL_EMPRESA_MENSAJERO = 11;
    public final static int ROL_SOCIO_EMPRESA_MENSAJERO = 12;

    public String FechaActualizacionImagen;
    public String NombreEntidad;
    public String TokenPedidoRapido;
    public boolean IsHabilitarPedidoRapido;
    public String MunicipioEntidad;
    public String IdMunicipio, Municipio, Departamento;
    public int IdEntidad, IdMunicipioEntidad;

    public String IdUsuarioCf;
    public String IdEntidadCf;
    public String IdSedeCf;
    public String IdSede;

    public String TokenUsuario;
    public String TokenEmpresa;

    public String IdUsuario;
    public String IdPersona;
    public String Identificacion;
    public String Nombre;
    public String Apellido;
    public String Direccion;
    public String Telefono;
    public String Barrio;
    public String Password;
    public int IdRol;
    public String Imagen;
    public String CedulaFrontal;
    public String CedulaAtras;
    public boolean HasTiendas;
    public boolean HasRegistrosFormularioDinamico;
    public boolean HasDomiEntrega;
    public boolean ActualizarInfo;

    /**
     * Destination fields that are sent only when getUsuarioCar is called with close true; they are
     * not read from JSON and initVars does not reset them.
     */
    public String barrioDestino;
    public String direccionDestino;

    /**
     * Empties only the two destination fields; every other field is left as it is.
     */
    public void clear() {
        direccionDestino = "";
        barrioDestino = "";
    }

    /**
     * Resets most text fields to "" and the numeric ids to 0; Password, the two tokens, the Cedula
     * images, IdRol and HasRegistrosFormularioDinamico are left untouched.
     */
    @Override
    public void initVars() {
        FechaActualizacionImagen = "";
        Barrio = "";
        IdSede = "";
        IdEntidadCf = "";
        IdUsuarioCf = "";
        IdMunicipio = "";
        Departamento = "";
        Municipio = "";
        NombreEntidad = "";
        Direccion = "";
        Telefono = "";
        Apellido = "";
        MunicipioEntidad = "";
        Imagen = "";
        TokenPedidoRapido = "";
        Identificacion = "";
        IdSedeCf = "";
        Nombre = "";
        IdPersona = "";
        IdUsuario = "";
        HasTiendas = false;
        IsHabilitarPedidoRapido = false;
        HasDomiEntrega = false;
        ActualizarInfo = false;
        IdEntidad = 0;
        IdMunicipioEntidad = 0;
    }

    public UsuarioDto(JSONObject object) {
        super(object);
    }

    @Override
    public void initModel(JSONObject object) {
        try {

            IdUsuarioCf = getParamString(object, "IdUsuarioCf");
            IdEntidadCf = getParamString(object, "IdEntidadCf");
            IdSedeCf = getParamString(object, "IdSedeCf");
            IdSede = getParamString(object, "IdSede");

            TokenUsuario = getParamString(object, "TokenUsuario");
            TokenEmpresa = getParamString(object, "TokenEmpresa");


            IdUsuario = getParamString(object, "IdUsuario");
            IdPersona = getParamString(object, "IdPersona");
            Identificacion = getParamString(object, "Identificacion");
            Nombre = getParamString(object, "Nombre");
            Apellido = getParamString(object, "Apellido");
            Direccion = getParamString(object, "Direccion");
            IdMunicipio = getParamString(object, "IdMunicipio");
            Municipio = getParamString(object, "Municipio");
            Departamento = getParamString(object, "Departamento");
            Telefono = getParamString(object, "Telefono");
            Barrio = getParamString(object, "Barrio");
            Password = getParamString(object, "Password");

            // Only the exact text "1" turns ActualizarInfo on; getBuildJson writes it back as "1"
            // or "0".
            ActualizarInfo = getParamString(object, "ActualizarInfo", "").equals("1");


            HasTiendas = getParamBool(object, "HasTiendas", false);
            HasRegistrosFormularioDinamico = getParamBool(object, "HasRegistrosFormularioDinamico", false);
            Imagen = getParamString(object, "Imagen", "");
            CedulaFrontal = getParamString(object, "CedulaFrontal", "");
            CedulaAtras = getParamString(object, "CedulaAtras", "");
            NombreEntidad = getParamString(object, "NombreEntidad", "");
            TokenPedidoRapido = getParamString(object, "TokenPedidoRapido", "");
            IsHabilitarPedidoRapido = getParamBool(object, "IsHabilitarPedidoRapido", false);
            MunicipioEntidad = getParamString(object, "MunicipioEntidad", "");
            // When the key is missing, the default is the current time in epoch milliseconds as
            // text, the same form newFechaActualizacion produces.
            FechaActualizacionImagen = getParamString(object, "FechaActualizacionImagen", "" + System.currentTimeMillis());
            IdMunicipioEntidad = getParamInt(object, "IdMunicipioEntidad", 0);
            IdEntidad = getParamInt(object, "IdEntidad", 0);
            HasDomiEntrega = getParamBool(object, "HasDomiEntrega", false);

            // IdRol is read last, as text. An empty value gives -1, which matches no ROL constant,
            // so every role check returns false. Non-numeric text throws NumberFormatException,
            // which the catch logs; IdRol then keeps its previous value while the earlier fields
            // are already filled.
            String IdRol = getParamString(object, "IdRol");

            if (!Utilss.isEmpty(IdRol)) {
                this.IdRol = Integer.parseInt(IdRol);

            } else {
                this.IdRol = -1;
            }

        } catch (Exception e) {
            LogsUtil.log("errorInirModel", getClass(), e);
        }

    }

    /**
     * Returns true when Utilss.isEmpty finds Nombre not empty and false otherwise; the log lines
     * are its only side effect.
     */
    public boolean isReadyCuenta() {

        if (!Utilss.isEmpty(Nombre)) {
            LogsUtil.log("necesita", "-> NOMBRES NULL");
            return true;
        }

        LogsUtil.log("necesita", "-> NO NECESITA");
        return false;
    }

    /**
     * The role checks only compare IdRol with the constants, so a user whose IdRol is -1 fails
     * every one of them.
     */
    public boolean isSocio() {
        return (IdRol == ROL_SOCIO || IdRol == ROL_SOCIO_EMPRESA || IdRol == ROL_SOCIO_MENSAJERO || IdRol == ROL_SOCIO_EMPRESA_MENSAJERO);
    }

    public boolean isEmpresa() {
        return (IdRol == ROL_EMPRESA || IdRol == ROL_SOCIO_EMPRESA || IdRol == ROL_SOCIO_EMPRESA_MENSAJERO || IdRol == ROL_EMPRESA_MENSAJERO);
    }

    public boolean isAdmin() {
        return (IdRol == ROL_ADMINISTRADOR);
    }

    public boolean isAdminComentarios() {
        return (IdRol == ROL_SOCIO_EMPRESA_MENSAJERO);
    }


    /**
     * Writes every field that initModel reads under the same key; org.json's put drops a key whose
     * value is null, so unset text fields are simply absent. If building fails, it returns the
     * base class result instead.
     */
    @Override
    public String getBuildJson() {

        try {
            JSONObject object = new JSONObject();

            object.put("IdUsuarioCf", IdUsuarioCf);
            object.put("IdEntidadCf", IdEntidadCf);
            object.put("IdSedeCf", IdSedeCf);
            object.put("IdSede", IdSede);

            object.put("TokenUsuario", TokenUsuario);
            object.put("TokenEmpresa", TokenEmpresa);

            object.put("IdUsuario", IdUsuario);
            object.put("HasTiendas", HasTiendas);
            object.put("IdPersona", IdPersona);
            object.put("Identificacion", Identificacion);
            object.put("Nombre", Nombre);
            object.put("Apellido", Apellido);
            object.put("Direccion", Direccion);
            object.put("Telefono", Telefono);
            object.put("Departamento", Departamento);
            object.put("Municipio", Municipio);
            object.put("Barrio", Barrio);
            object.put("IdMunicipio", IdMunicipio);
            object.put("IdRol", IdRol);
            object.put("Password", Password);
            object.put("NombreEntidad", NombreEntidad);
            object.put("IdMunicipioEntidad", IdMunicipioEntidad);
            object.put("MunicipioEntidad", MunicipioEntidad);
            object.put("HasDomiEntrega", HasDomiEntrega);
            object.put("HasTiendas", HasTiendas);
            object.put("HasRegistrosFormularioDinamico", HasRegistrosFormularioDinamico);
            object.put("IdEntidad", IdEntidad);
            object.put("Imagen", Imagen);
            object.put("CedulaAtras", CedulaAtras);
            object.put("CedulaFrontal", CedulaFrontal);
            object.put("FechaActualizacionImagen", FechaActualizacionImagen);
            object.put("TokenPedidoRapido", TokenPedidoRapido);
            object.put("IsHabilitarPedidoRapido", IsHabilitarPedidoRapido);

            if (ActualizarInfo) {
                object.put("ActualizarInfo", "1");
            } else {
                object.put("ActualizarInfo", "0");
            }

            return object.toString();
        } catch (Exception e) {
            return super.getBuildJson();
        }

    }

    /**
     * Fills an empty stamp with the current epoch milliseconds on first use, so later calls return
     * that same value until newFechaActualizacion replaces it.
     */
    public String getFechaActualizacionImagen() {

        if (Utilss.isEmpty(this.FechaActualizacionImagen)) {
            this.FechaActualizacionImagen = "" + System.currentTimeMillis();
        }

        return FechaActualizacionImagen;
    }

    public void newFechaActualizacion() {
        this.FechaActualizacionImagen = "" + System.currentTimeMillis();
    }

    /**
     * Builds the order request JSON from the cart text and the flags passed in. Any exception
     * makes it return the empty string instead of partial JSON, for example when carrito is not a
     * JSON array or when direccionPedido or direccionCarrito is null.
     */
    public String getUsuarioCar(String version, MirinoConfiguracion configuracion, boolean check, String municipioId, String carrito, String longitud, String latitud, String direccionCarrito, boolean close, boolean check2, String id, boolean check3, String SelectedDateDelivery, boolean b, String idGameSelected, String isDonacion, DireccionPedidoDto direccionPedido, ProductoDtoOptimizado coupon, boolean isHabilitarDomiEntrega) {
        String json = "";
        try {

            JSONArray array = new JSONArray(carrito);

            JSONObject carritoEntreda = new JSONObject();
            carritoEntreda.put("idUsuario", this.IdUsuario);
            carritoEntreda.put("os", "android");
            carritoEntreda.put("version", version);
            carritoEntreda.put("recogerDomicilio", isHabilitarDomiEntrega);
            carritoEntreda.put("IdMunicipio", municipioId);
            carritoEntreda.put("isPremio", b);
            carritoEntreda.put("idJuego", idGameSelected);
            // The address is parsed back from its own JSON string, so it nests as an object rather
            // than as a quoted string.
            carritoEntreda.put("direccionPedidoDto", new JSONObject(direccionPedido.getBuildJson()));

            // The discount keys appear only when a coupon is given.
            if (coupon != null) {
                carritoEntreda.put("IdDescuento", coupon.getDecimalId());
                carritoEntreda.put("ValorDescuento", coupon.ValorDescuento);
                carritoEntreda.put("PorcentajeDescuento", coupon.Descuento);
                carritoEntreda.put("IsDescuentoPorValor", coupon.IsDescuentoPorValor);

            }


            // isDonacion is sent as a boolean: "TRUE" or "true" give true, any other non-empty
            // text gives false, and empty text leaves the key out.
            if (!Utilss.isEmpty(isDonacion)) {
                carritoEntreda.put("isDonacion", isDonacion.toLowerCase().equals("true"));
            }

            // With close set, the destination fields and isServicioHoras are added,
            // idMunicipioDestino reuses municipioId, and idZona is added only for a non-null id.
            if (close) {
                carritoEntreda.put("isServicioHoras", check2);
                carritoEntreda.put("idMunicipioDestino", municipioId);
                carritoEntreda.put("barrioDestino", barrioDestino);
                carritoEntreda.put("direccionDestino", direccionDestino);
                if (id != null) {
                    carritoEntreda.put("idZona", id);
                }
            }

            carritoEntreda.put("Direccion", Direccion);
            carritoEntreda.put("Barrio", Barrio);
            // Coordinates go out only when check is true and both strings are non-null, under the
            // keys logitud and latitud.
            if (check && longitud != null && latitud != null) {
                carritoEntreda.put("logitud", longitud);
                carritoEntreda.put("latitud", latitud);
            }

            // A non-empty direccionCarrito is sent under the key comentario.
            if (direccionCarrito.length() > 0) {
                carritoEntreda.put("comentario", direccionCarrito);
            }

            if (check3) {
                carritoEntreda.put("FechaEntrega", SelectedDateDelivery);
            }

            // An APP_ID_VALUE of -1 leaves appId out. The value 4 adds tipoPago "1", and any other
            // value adds Nuevo true instead, so exactly one of those two keys is present.
            if (configuracion.APP_ID_VALUE != -1) {
                carritoEntreda.put("appId", configuracion.APP_ID_VALUE);
            }

            if (configuracion.APP_ID_VALUE == 4) {
                carritoEntreda.put("tipoPago", "1");
            } else {
                carritoEntreda.put("Nuevo", true);
            }

            // The cart array is attached last, together with a constant v of 2.
            carritoEntreda.put("carrito", array);
            carritoEntreda.put("v", 2);
            json = carritoEntreda.toString();

        } catch (Exception e) {
        }

        return json;
    }

    /**
     * Joins the names with one space even when Apellido is empty, so a Nombre of "A" with an empty
     * Apellido gives "A " with a trailing space.
     */
    public String getFullname() {
        return Nombre + " " + Apellido;
    }

    public boolean isActualizarInfo() {
        return ActualizarInfo;
    }
}
