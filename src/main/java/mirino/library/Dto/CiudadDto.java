/*
 * Holds a city's settings from JSON: id, name, department, image, the version fields, a second
 * server value and flags for which tabs are visible. It also holds the advertising tab's image and
 * size. initVars sets defaults, and initModel overwrites them key by key. getFullNombre and
 * toCamell format the city and department names for display.
 */
package mirino.library.Dto;

import mirino.library.TabsMirinoActivity;
import mirino.library.Utilss;

import org.json.JSONObject;

public class CiudadDto extends Dto{
    public String TabSeleccionado;
    public String Id, Nombre, Departamento, Imagen,TabPublicidadImagen;
    public String Servidor2, VersionAppTexto;
    public boolean TabPublicidadVisible, TabBingoVisible, TabTaxiVisible, TabCategoriasVisible, TabCentrosComercialesVisible, TabServiciosVisible;
    public int VersionApp, TabPublicidadHeight, TabPublicidadWidth;

    public CiudadDto(JSONObject jData) {
        super(jData);
    }

    @Override
    public void initVars() {
        Servidor2 = "";
        VersionAppTexto = "";
        Imagen = "";
        TabPublicidadImagen="";
        TabSeleccionado = "";
        Departamento = "";
        Nombre = "";
        Id = "";
        TabPublicidadVisible = false;
        TabBingoVisible = false;
        // Taxi, services, malls and categories tabs default to visible, while advertising and
        // bingo default to hidden.
        TabTaxiVisible = true;
        TabServiciosVisible = true;
        TabCentrosComercialesVisible = true;
        TabCategoriasVisible = true;
        VersionApp = 0;
        TabPublicidadHeight=0;
        TabPublicidadWidth=0;
    }

    @Override
    public void initModel(JSONObject jData) {
        try {
            Id = getParamString(jData, "Id");
            Nombre = getParamString(jData, "Nombre");
            Departamento = getParamString(jData, "Departamento");
            TabSeleccionado = getParamString(jData, "TabSeleccionado");
            Servidor2 = getParamString(jData, "Servidor2","");
            Imagen = getParamString(jData, "Imagen");
            TabCategoriasVisible = getParamBool(jData, "TabCategoriasVisible", true);
            TabCentrosComercialesVisible = getParamBool(jData, "TabCentrosComercialesVisible", true);
            TabServiciosVisible = getParamBool(jData, "TabServiciosVisible", true);
            TabBingoVisible = getParamBool(jData, "TabBingoVisible", false);
            // The taxi tab default comes from a constant on TabsMirinoActivity, not from a literal
            // here.
            TabTaxiVisible = getParamBool(jData, "TabTaxiVisible", TabsMirinoActivity.DEFAULT_TABTAXI_VISIBLE);
            TabPublicidadVisible = getParamBool(jData, "TabPublicidadVisible", false);
            TabPublicidadImagen = getParamString(jData, "TabPublicidadImagen","");
            // Advertising banner size falls back to 1500 by 300 when the keys are missing.
            TabPublicidadWidth= getParamInt(jData, "TabPublicidadWidth", 1500);
            TabPublicidadHeight= getParamInt(jData, "TabPublicidadHeight", 300);
            VersionApp = getParamInt(jData, "VersionApp", 0);
            VersionAppTexto = getParamString(jData, "VersionAppTexto");
            // A department sent as the text "null", in any case, is turned into an empty string so
            // getFullNombre leaves it out.
            if(Departamento.toLowerCase().equals("null"))
                Departamento="";
        } catch (Exception ex) {
            // A failure stops parsing at that key, and the remaining fields keep their initVars
            // defaults.
            logError("error initModel", ex);
        }
    }
    public String getFullNombre(){
        try {
            // For example "BOGOTA" with "CUNDINAMARCA" gives "Bogota, Cundinamarca", and an empty
            // department gives just "Bogota". Any exception returns the raw Nombre.
            String nombre = toCamell(Nombre) + (Utilss.isEmpty(Departamento) ? "" : ", " + toCamell(Departamento));
            return nombre;
        }catch (Exception ex){}
        return Nombre;
    }
    public String toCamell(String nombre){
        try {
            // Capitalizes only the first character and lowercases the rest, e.g. "SAN GIL" becomes
            // "San gil". An empty string throws inside the try and is returned unchanged.
            nombre = nombre.toUpperCase().charAt(0) + nombre.toLowerCase().substring(1, nombre.length());
        }catch (Exception ex){}
        return nombre;
    }
}
