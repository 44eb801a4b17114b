/*
 * Models a selectable attribute with id, description, weight, price and stock. It is filled either
 * from JSON through initModel or directly through two constructors that pass a null JSON object to
 * the base class. The DEPARTAMENTO and MUNICIPIO constants label attribute kinds.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class AtributoDto extends Dto{
    public double peso, Precio;
    public int Stock;
    public String idAtributo, Descripcion, Extra;
    public static final int
            DEPARTAMENTO = 1,
            MUNICIPIO = 2;
    public AtributoDto(JSONObject jData) {
        super(jData);
    }
    /**
     * Fields are assigned after the base constructor returns, so they take precedence over any
     * defaults it applied.
     */
    public AtributoDto(String idAtributo, String descripcion, double peso) {
        super(null);
        this.idAtributo=idAtributo;
        Descripcion = descripcion;
        this.peso = peso;
    }
    public AtributoDto(String idAtributo, String descripcion, String extra) {
        super(null);
        this.idAtributo=idAtributo;
        Descripcion = descripcion;
        Extra = extra;
        // This constructor sets peso to 0, while initVars defaults it to 1.
        peso =0;
    }
    @Override
    public void initVars() {
        peso = 1;
        Stock = 0;
        Precio = 0;
        Descripcion = "";
        idAtributo = "";
    }

    @Override
    public void initModel(JSONObject jData) {
        try {
            // The numeric IdAtributo is kept as text, e.g. 42 becomes "42".
            idAtributo = "" + getParamInt(jData, "IdAtributo");
            Descripcion = getParamString(jData, "Descripcion");
            peso = getParamDouble(jData, "Peso");
            Precio = getParamDouble(jData, "Precio");
            Stock = getParamInt(jData, "Stock", 0);
        } catch (Exception ex) {
            LogsUtil.log("error initModel", getClass(), ex);
        }
    }

}
