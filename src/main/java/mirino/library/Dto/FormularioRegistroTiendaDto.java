/*
 * Holds the content of a store registration form read from JSON: a parent id, an image with its
 * width and height, a title, a description and the RegistroExistoso text. initVars gives each
 * field an empty or zero value, and initModel reads each one from the JSON key of the same name.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class FormularioRegistroTiendaDto extends Dto{

    public String Descripcion;
    public String RegistroExistoso;
    public String IdEmpresaPadre;
    public String Titulo;
    public String Imagen;
    public int Ancho,Alto;

    public FormularioRegistroTiendaDto(JSONObject jsonObject) {super(jsonObject);}

    @Override
    public void initVars() {
        RegistroExistoso = "";
        Descripcion = "";
        Titulo = "";
        Imagen = "";
        IdEmpresaPadre = "";
        Alto = 0;
        Ancho = 0;
    }

    @Override
    public void initModel(JSONObject object) {
        // All reads share one try block, so a failure at any key is logged and the fields after it
        // are not assigned.
        try {
            IdEmpresaPadre = getParamString(object,"IdEmpresaPadre");
            Imagen = getParamString(object,"Imagen");
            Ancho = getParamInt(object,"Ancho",1500);
            Alto = getParamInt(object,"Alto",750);
            Titulo = getParamString(object,"Titulo");
            Descripcion = getParamString(object,"Descripcion");
            RegistroExistoso = getParamString(object,"RegistroExistoso");
        }catch (Exception error){
            LogsUtil.log("errorRegis",error);
        }
    }


}
