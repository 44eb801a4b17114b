/*
 * Reads one page entry of a home category's "Contenidos" array from JSON: its id, image, size,
 * owning category id and two flags.
 */
package mirino.library.Home;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class PaginaHomeCatDto extends Dto
{
    public int Alto;
    public int Ancho;
    public int HomeCatId;
    public int Id;
    public String Imagen;
    public boolean IsNoticiaHtml;
    public boolean IsFormularioDinamico;

    public PaginaHomeCatDto(JSONObject json) {
        super(json);
    }
    @Override
    public void initVars() {
        Alto = 0;
        Ancho = 0;
        HomeCatId = 0;
        Id = 0;
        Imagen = "";
        IsNoticiaHtml = false;
        IsFormularioDinamico = false;
    }

    @Override
    public void initModel(JSONObject json) {
        try
        {
            Id=getParamInt(json,"Id",0);
            // When the keys are absent the size falls back to 1500 by 750, a 2:1 ratio, instead of
            // the zeros set in initVars.
            Ancho=getParamInt(json,"Ancho",1500);
            Alto=getParamInt(json,"Alto",750);
            Imagen=getParamString(json,"Imagen","");
            HomeCatId=getParamInt(json,"HomeCatId",0);
            IsFormularioDinamico=getParamBool(json,"IsFormularioDinamico",false);
            IsNoticiaHtml=getParamBool(json,"IsNoticiaHtml",false);
        }catch (Exception e){
            LogsUtil.log("errorInitHomeCate",e);
        }
    }
}
