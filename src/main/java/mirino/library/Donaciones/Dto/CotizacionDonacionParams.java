/*
 * Collects a donation quotation's entered values as strings that callers set directly; nothing is
 * read from JSON, since initModel is empty. initProducto keeps a product's raw JSON string and
 * parses it into mProducto, and the validators convert the strings to numbers before comparing
 * them.
 */
package mirino.library.Donaciones.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class CotizacionDonacionParams extends Dto {

    public String valor;
    public String idCotizacion;
    public String jsonProducto;
    public String cantidad;
    public int tipoDonacion;
    public String valorDomicilio;
    public ProductoDtoOptimizado mProducto;

    public CotizacionDonacionParams(JSONObject mJson) {
        super(mJson);
    }

    @Override
    public void initVars() {
        valor = "";
        idCotizacion = "";
        jsonProducto = "";
        // Starts at "1", so a fresh instance passes isValidaCantidad.
        cantidad = "1";
        tipoDonacion = -1;
    }

    /**
     * The raw string is stored even if parsing fails, in which case mProducto keeps its previous
     * value.
     */
    public void initProducto(String result) {
        jsonProducto = result;
        LogsUtil.log("con cual JSON INI", "-> " + jsonProducto);
        try {
            mProducto = new ProductoDtoOptimizado(new JSONObject(jsonProducto));
        } catch (Exception E) {
            LogsUtil.print(E);
        }
    }

    public String getValorDomicilio() {
        return formatPesos(valorDomicilio);
    }

    public boolean isValidaCantidad() {
        // The quantity must convert to an int greater than zero.
        return toInt(cantidad) > 0;
    }

    /**
     * Both bounds are inclusive: a valor of "5000" passes a minimum of 5000, and likewise a
     * maximum of 5000.
     */
    public boolean isValidoValorMinimo(double valorMinimo) {
        return toDouble(valor) >= valorMinimo;
    }

    public boolean isValidoValorMaximo(double valorMaximo) {
        return toDouble(valor) <= valorMaximo;
    }

    @Override
    public void initModel(JSONObject mJson) {

    }
}
