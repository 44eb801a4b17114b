/*
 * Holds a store's data read from JSON, with checks for a well-formed NIT and for the required
 * contact fields. initVars blanks every field, initModel fills them from same-named keys, and a
 * failure partway is logged, leaving later fields blank.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import org.json.JSONObject;

public class TiendaDto extends Dto {

    public int IdMunicipio;
    public int Id;
    public String IdSede;
    public String Logo;
    public String Banner;
    public String Municipio;
    public String Extra;
    public String Celular;
    public String Barrio;
    public String Direccion;
    public String NombreContacto;
    public String Nombre;
    public String Nit;

    public boolean IsVisible;
    public boolean IsActivoAdmin;

    public TiendaDto(JSONObject obj) {
        super(obj);
    }

    @Override
    public void initVars() {
        IdMunicipio = 0;
        Id = 0;
        IdSede = "";
        Logo = "";
        Banner = "";
        Municipio = "";
        Extra = "";
        Celular = "";
        Barrio = "";
        Direccion = "";
        NombreContacto = "";
        Nombre = "";
        Nit = "";
        IsVisible = false;
        IsActivoAdmin = false;
    }

    @Override
    public void initModel(JSONObject obj) {

        try {
            Id = getParamInt(obj,"Id");
            IdMunicipio = getParamInt(obj,"IdMunicipio");
            Nit = getParamString(obj,"Nit");
            IdSede = getParamString(obj,"IdSede");
            Banner = getParamString(obj,"Banner");
            Logo = getParamString(obj,"Logo");
            Nombre = getParamString(obj,"Nombre");
            NombreContacto = getParamString(obj,"NombreContacto");
            Direccion = getParamString(obj,"Direccion");
            Barrio = getParamString(obj,"Barrio");
            Celular = getParamString(obj,"Celular");
            Extra = getParamString(obj,"Extra");
            Municipio = getParamString(obj,"Municipio");
            IsActivoAdmin = getParamBool(obj,"IsActivoAdmin",false);
            IsVisible = getParamBool(obj,"IsVisible",false);

        }catch (Exception e){
            LogsUtil.log("errorInitModel",getClass(),e);
        }
    }

    /**
     * Accepts digits alone or two numeric parts joined by one dash, as Double.parseDouble reads
     * them; "900123456-7" passes, while "900.1", "9--1", "1-2-3", "900-" and "-7" fail because a
     * split part is empty or holds the dash. A null Nit throws inside the try and returns false.
     */
    public boolean isValidNit(){

        try {
            if (Nit.contains(".")||Nit.contains(",")) return false;
            if (Nit.contains("--")) return false;
            if (Nit.contains("-")) {
                int len = Nit.length();
                int cant = 0;
                for (int i = 0; i < len; i++) {
                    if (Nit.charAt(i) == '-') cant++;
                }
                if (cant > 1) {
                    return false;
                }
            }else{
                // without a dash the whole NIT must be numeric
                Double.parseDouble(Nit);
            }

            // split drops trailing empty strings, so "900-" gives one part and "-" gives none;
            // those cases parse the whole NIT, which fails on the dash.
            String[] arr = Nit.split("-");
            int len = arr.length;
            LogsUtil.log("ssssize","---- "+len);
            switch (len){
                case 0:
                    Double.parseDouble(Nit);
                    break;
                case 1:
                    Double.parseDouble(Nit);
                    break;
                case 2:
                    Double.parseDouble(arr[0]);
                    Double.parseDouble(arr[1]);
                    break;
                default:
                    return false;
            }

            return true;
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Only checks that six fields are non-empty by Utilss.isEmpty; it does not call isValidNit.
     */
    public boolean validar() {
        return !Utilss.isEmpty(Nit)&&!Utilss.isEmpty(Nombre)&&!Utilss.isEmpty(NombreContacto)&&!Utilss.isEmpty(Direccion)&&!Utilss.isEmpty(Barrio)&&!Utilss.isEmpty(Celular);
    }
}
