/*
 * Holds one submitted record of a form, read from JSON as a name, a date string and an HTML
 * description. getFechaDescarga formats the date through the inherited formatFecha and falls back
 * to the raw Fecha when formatting returns an empty string.
 */
package mirino.library.FormularioDinamico.Dto;

import mirino.library.Dto.Dto;

import android.content.Context;

import org.json.JSONObject;

public class RegistroFormularioDinamicoDto extends Dto {
    public String Fecha;
    public String DescripcionHtml;
    public String Nombre;

    public RegistroFormularioDinamicoDto(JSONObject obj) {
        super(obj);
    }

    @Override
    public void initVars() {
        DescripcionHtml = "";
        Fecha = "";
        Nombre = "";
    }

    @Override
    public void initModel(JSONObject obj) {
        try {
            Nombre = getParamString(obj, "Nombre");
            Fecha = getParamString(obj, "Fecha");
            DescripcionHtml = getParamString(obj, "DescripcionHtml");
        } catch (Exception ex) {
            // A parse failure only prints the stack trace, so the fields keep the empty defaults
            // from initVars.
            ex.printStackTrace();
        }
    }

    public String getFechaDescarga(Context context) {
        String fechaF = formatFecha(context, Fecha);
        return fechaF.isEmpty() ? Fecha : fechaF;
    }
}
