/*
 * Holds one user comment parsed from a JSON object: author name, text, image, date, reply count,
 * active flag and id. initVars gives the string fields empty values and the counters zero, and
 * initModel overwrites them from the matching JSON keys. getFecha formats the stored date for
 * display using the given context.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import android.content.Context;

import org.json.JSONObject;

public class ComentarioUsuarioDto extends Dto{

    public boolean IsActivo;
    public String Descripcion;
    public String Fecha;
    public String Nombre;
    public int CantidadRespuestas;
    public int Id;
    public String Imagen;

    public ComentarioUsuarioDto(JSONObject jso) {
        super(jso);

    }

    @Override
    public void initVars() {

        Fecha = "";
        Descripcion = "";
        Nombre = "";
        Imagen = "";
        IsActivo= false;
        CantidadRespuestas = 0;
    }

    @Override
    public void initModel(JSONObject json) {

        // Any exception while reading keys is logged and ends parsing, so every field after the
        // failing key keeps its earlier value.
        try {

            Id = getParamInt(json, "Id");

            Descripcion = getParamString(json, "Descripcion");
            Imagen = getParamString(json, "Imagen");
            Nombre = getParamString(json, "Nombre");
            Fecha = getParamString(json, "Fecha");

            CantidadRespuestas = getParamInt(json, "CantidadRespuestas");

            IsActivo = getParamBool(json, "IsActivo");


        } catch (Exception ex) {
            LogsUtil.log("errorIntiModel",ex);
        }
    }

    public String getFecha(Context context){

        return formatFecha(context,Fecha);
    }
}
