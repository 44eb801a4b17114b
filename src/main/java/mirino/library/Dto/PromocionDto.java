/*
 * A promotion entry read from JSON: an image and its size, a linked product id, company display
 * data, and a price shown through getPrecioPesos.
 */
package mirino.library.Dto;

import org.json.JSONObject;

public class PromocionDto extends Dto {

    public String Imagen;
    public int Ancho, Alto, IdProducto ;
    public String ColorFondo;
    public String Nombre;
    public String NombreEmpresa;
    public String ImagenEmpresa;
    public String FondoEmpresa;
    public double Precio;
    public int ExtraTipo;
    /**
     * ExtraTipo is compared against this value; both initVars and the parse fallback use -1 for
     * none.
     */
    public static final int EXTRATIPO_DONAR=1;


    public PromocionDto(JSONObject model) {
        super(model);
    }

    @Override
    public void initVars() {
        Alto=0;
        Ancho=0;
        ImagenEmpresa="";
        FondoEmpresa="";
        NombreEmpresa="";
        Nombre="";
        Imagen="";
        ExtraTipo=-1;
    }

    @Override
    public void initModel(JSONObject model) {
        // IdProducto falls back to -1 when missing. The company colour and logo are read from
        // "ColorFondoEmpresa" and "LogoEmpresa".
        IdProducto = getParamInt(model, "IdProducto", -1);
        Ancho = getParamInt(model, "Ancho", 0);
        ExtraTipo = getParamInt(model, "ExtraTipo", -1);
        Alto = getParamInt(model, "Alto", 0);
        Imagen = getParamString(model, "Imagen", "");
        Nombre = getParamString(model, "Nombre", "");
        ColorFondo = getParamString(model, "ColorFondo","#000000");
        NombreEmpresa = getParamString(model, "NombreEmpresa", "");
        FondoEmpresa = getParamString(model, "ColorFondoEmpresa", "");
        ImagenEmpresa = getParamString(model, "LogoEmpresa", "");
        Precio = getParamDouble(model, "Precio", 0.0);
    }


    public String getPrecioPesos(){
        // formatPesos receives the double's text, so 0.0 arrives as "0.0".
        return formatPesos(Precio+"");
    }
}
