/*
 * Holds one company entry for a search list, read from a JSONObject through the parsing helpers of
 * the Dto base class. initVars gives every text field an empty string and sets the state, rating
 * and the two flags to zero or false. initModel then fills each field from the JSON key of the
 * same name. HolderEmpresaBusquedas reads these public fields directly when it binds a row.
 */
package mirino.library.Buscador;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class EmpresaBusquedasDto extends Dto {

    /**
     * Values compared against Estado: both company holders give full opacity only to
     * ESTADO_ABIERTO, and HolderProductoBuscar hides the price when its own dto's Estado is 3, the
     * value of ESTADO_PROXIMAMENTE.
     */
    public static final int ESTADO_ABIERTO = 1;
    public static final int ESTADO_CERRADO = 2;
    public static final int ESTADO_PROXIMAMENTE = 3;

    public String Id;
    public boolean ShowSiCobertura;
    public String Ubicacion;
    public String Nombre;
    public String TextoEstado;
    public String ColorEstado;
    public String Logo;
    public String FondoLogo;
    public String TiempoEntrega;
    public String Descuento;
    public String ColorDescuentoIn;
    public String ColorDescuentoFin;
    public String ColorTextoEstado;
    public int Estado;
    public double Calificacion;
    /**
     * Opacity the holder applies to the row card whenever Estado is not ESTADO_ABIERTO.
     */
    public float AlfaCerrado;
    public boolean HasSedes;

    public EmpresaBusquedasDto( JSONObject data) {
        super(data);
    }

    @Override
    public void initVars() {
        // Chained assignment: every listed String receives the same empty literal, so none of them
        // starts out null.
        Id =
        Nombre =
        ColorTextoEstado =
        ColorDescuentoFin =
        Ubicacion =
        ColorDescuentoIn =
        Descuento =
        TiempoEntrega =
        Logo =
        FondoLogo =
        ColorEstado =
        TextoEstado = "";
        Estado = 0;
        Calificacion = 0;
        ShowSiCobertura = false;
        HasSedes = false;
    }

    @Override
    public void initModel(JSONObject data) {
        Id = getParamString(data, "Id");
        ShowSiCobertura = getParamBool(data,"ShowSiCobertura");
        Ubicacion = getParamString(data, "Ubicacion");
        Nombre = getParamString(data, "Nombre");
        TextoEstado = getParamString(data, "TextoEstado");
        ColorEstado = getParamString(data, "ColorEstado");
        Logo = getParamString(data, "Logo");
        FondoLogo = getParamString(data, "FondoLogo");
        TiempoEntrega = getParamString(data, "TiempoEntrega");
        Descuento = getParamString(data, "Descuento");
        ColorDescuentoIn = getParamString(data, "ColorDescuentoIn");
        ColorDescuentoFin = getParamString(data, "ColorDescuentoFin");
        ColorTextoEstado = getParamString(data, "ColorTextoEstado");
        Estado = getParamInt(data, "Estado");
        Calificacion = (float) getParamDouble(data, "Calificacion");
        // 0.2 is passed as the default for AlfaCerrado, so a non-open company is drawn at 20%
        // opacity unless the JSON gives another value.
        AlfaCerrado = (float) getParamDouble(data, "AlfaCerrado",0.2);
        HasSedes = getParamBool(data,"HasSedes",false);
    }
}
