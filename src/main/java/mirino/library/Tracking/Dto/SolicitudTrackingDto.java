/*
 * Holds one tracking entry read from JSON: a date, a description and an image value. getFecha
 * returns the date formatted, or the raw string when formatting yields an empty string.
 */
package mirino.library.Tracking.Dto;

import mirino.library.Dto.Dto;

import android.content.Context;

import org.json.JSONObject;

public class SolicitudTrackingDto extends Dto
{
    public String Fecha;
    public String Descripcion;
    public String Imagen;

    public SolicitudTrackingDto(JSONObject map)
    {
        super(map);
    }

    @Override
    public void initVars()
    {
        // Empty strings are the starting values that initModel overwrites.
        Imagen = "";
        Descripcion = "";
        Fecha = "";
    }

    @Override
    public void initModel(JSONObject map)
    {
        try
        {
            Fecha = getParamString(map,"Fecha");
            Descripcion = getParamString(map,"Descripcion");
            Imagen = getParamString(map,"Imagen");
        }
        catch (Exception e)
        {
            // Parse errors are only printed, and any field read before the failure keeps its
            // value.
            e.printStackTrace();
        }
    }

    public String getFecha(Context mContext)
    {
        String aux = formatFecha(mContext, Fecha);
        // An empty formatted result falls back to the raw date as received.
        aux = aux.isEmpty() ? Fecha : aux;
        return aux;
    }
}
