/*
 * Holds three figures read from the JSON keys TotalNeto, Ganancia and Cantidad as raw strings.
 * Each getter parses its string as a double and truncates the result to an int, so the text is
 * kept exactly as received until it is read.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class InfoDomiciliosDto extends Dto {

    private String cantidad,total,ganancia;

    public InfoDomiciliosDto(JSONObject jsonObject){
        super(jsonObject);
    }

    @Override
    public void initVars() {
        ganancia = "";
        total = "";
        cantidad = "";
    }

    @Override
    public void initModel(JSONObject object) {
        try {
            // Each key is read only if it is present, so a missing key leaves its field with the
            // value it already had.
            if (object.has("TotalNeto")) {
                total = object.getString("TotalNeto");
                LogsUtil.log("----", "" + total);
            }
            if (object.has("Ganancia")) {
                ganancia = object.getString("Ganancia");
            }
            if (object.has("Cantidad")) {
                cantidad = object.getString("Cantidad");
            }
        }catch (Exception error){
            LogsUtil.log("error initModel",getClass().toString()+" "+error.getMessage().toString());
        }
    }

    /**
     * All three getters parse the same way: "1234.99" gives 1234, and "-3.7" gives -3 because the
     * cast truncates toward zero. An empty, null or non-numeric string gives 0.
     */
    public int getCantidad() {
        double i = 0;
        try{
            i = Double.parseDouble(cantidad);
        }catch (Exception e){
            return 0;
        }
        return (int)i;
    }

    /**
     * The setters store the text unparsed, so a bad value only shows up as 0 when it is read.
     */
    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public int getTotal() {
        double i = 0;
        try{
            i = Double.parseDouble(total);
        }catch (Exception e){
            return 0;
        }
        return (int)i;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getGanancia() {
        double i = 0;
        try{
            i = Double.parseDouble(ganancia);
        }catch (Exception e){
            return 0;
        }
        return (int)i;
    }

    public void setGanancia(String ganancia) {
        this.ganancia = ganancia;
    }
}
