/*
 * Models a category read from JSON, including nested subcategories, company name, logo and colors,
 * display size, paging state and an optional DataExtra question list. initModel parses each child
 * of "Categorias" recursively into another CategoriaDto and wraps it in a HolderDto. DataExtra is
 * stored as raw JSON and turned into PreguntaDto objects only when getDataExtra is called.
 * getBuildJson writes a subset of the fields back to JSON, and getArgsAnalytics packs id and names
 * into a Bundle.
 */
package mirino.library.Dto;

import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.Utils.LogsUtil;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriaDto extends Dto{
    /**
     * skip is a 1-based page counter that resetSkip returns to 1 and nextSkip advances. take is
     * the page size.
     */
    public int skip = 1, take = 10, Ancho, Alto, Total;

    public ArrayList<HolderDto> mCategories;
    public boolean isSelected;
    public String ColorFondoCat, ColorLetraCat, Logo;
    private String  colorFondoEmpresa;
    private JSONArray mJsonArrayDataExtra;
    private ArrayList<PreguntaDto> mDataExtraList;
    public String IdSede;
    public boolean Crop;
    public CategoriaDto(JSONObject jData) {
        super(jData);
    }

    @Override
    public void resetSkip() {
        skip = 1;
    }

    @Override
    public void nextSkip() {
        skip++;
    }

    @Override
    public void initVars() {
        mContents = new ArrayList<>();
        img ="";
        color_fondo_categoria = "";
        color_text_categoria="";
        idEmpresa = "";
        nombre = "";
        id = "";
        isSelected = false;
        Total = 0;
        // These fallback colors match the defaults initModel uses when ColorFondoCat and
        // ColorLetraCat are absent.
        ColorFondoCat = "#ff171b";
        ColorLetraCat = "#ffffff";
        Alto = 0;
        Ancho = 0;
        Crop=true;
    }

    @Override
    public void initModel(JSONObject jData) {
        try {
            id = getParamString(jData, "Id");
            // Absent keys leave the initVars values in place, because each read is guarded by has.
            if(jData.has("IdEmpresa"))
                idEmpresa = jData.getString("IdEmpresa");
            if(jData.has("Nombre"))
                nombre = jData.getString("Nombre");
            if(jData.has("Img"))
                img = jData.getString("Img");
            // A missing size falls back to 1500 by 1500, and Crop defaults to true.
            Ancho = getParamInt(jData, "Ancho", 1500);
            Alto = getParamInt(jData, "Alto", 1500);
            Crop=getParamBool(jData, "Crop", true);
            color_fondo_categoria = getParamString(jData, "ColorFondo", "#ffffff");
            color_text_categoria = getParamString(jData, "ColorLetra", "#000000");
            // Each subcategory is wrapped in a HolderDto with type 3. mCategories stays null when
            // the key is absent or the array is empty, so callers must handle null.
            if(jData.has("Categorias")) {
                JSONArray jCategories = jData.getJSONArray("Categorias");
                if(jCategories.length()>0){
                    mCategories = new ArrayList<>();
                }
                int l = jCategories.length();
                for (int i = 0; i < l; i++) {
                    CategoriaDto categoria = new CategoriaDto(jCategories.getJSONObject(i));
                    HolderDto holder = new HolderDto(3, categoria);
                    mCategories.add(holder);
                }
            }
            nombreEmpresa = (String) getParam(jData, 1, "NombreEntidad");
            logoEmpresa = (String) getParam(jData, 1, "LogoEntidad");
            Total = getParamInt(jData, "Total", 0);
            Logo = getParamString(jData, "Logo","");
            ColorFondoCat = getParamString(jData, "ColorFondoCat", "#ff171b");
            ColorLetraCat = getParamString(jData, "ColorLetraCat", "#ffffff");
            // Any exception jumps to the catch block, so fields after the failing key keep their
            // initVars values.
            colorFondoEmpresa = (String)getParam(jData, 1, "ColorEntidad");

            // The DataExtra array is kept unparsed; getDataExtra and getBuildJson both read this
            // stored array.
            Object temp = getParam(jData, 6, "DataExtra");
            if (temp != null) {
                mJsonArrayDataExtra = (JSONArray) temp;
            }

        } catch (Exception ex) {
            LogsUtil.log("error initModel", getClass().toString() + " " + ex.getMessage().toString());
        }
    }

    /**
     * Builds a new list on every call and returns an empty list when there is no DataExtra. A bad
     * row stops the loop but keeps the rows already added.
     */
    public ArrayList<PreguntaDto> getDataExtra(){
        mDataExtraList = new ArrayList<>();
        try {
            if (mJsonArrayDataExtra != null){
                int endRow = mJsonArrayDataExtra.length();

                for (int i = 0; i < endRow; i++) {
                    JSONObject row = mJsonArrayDataExtra.getJSONObject(i);
                    mDataExtraList.add(new PreguntaDto(row));
                }
            }
        }catch (Exception ex){

        }

        return mDataExtraList;
    }

    /**
     * The image is written under "Imagen" although initModel reads it from "Img". If building
     * fails, the base class result is returned instead.
     */
    @Override
    public String getBuildJson() {
        try{
            JSONObject jj = new JSONObject();
            jj.put("Id", getId());
            jj.put("IdEmpresa", getIdEmpresa());
            jj.put("Nombre", nombre);
            jj.put("Imagen", getImg());
            jj.put("ColorFondo", color_fondo_categoria);
            jj.put("ColorLetra", color_text_categoria);
            if (mJsonArrayDataExtra != null) jj.put("DataExtra", mJsonArrayDataExtra);

            return jj.toString();
        } catch (Exception ex){
            LogsUtil.log("errorBuild", ex.getMessage().toString());
        }

        return super.getBuildJson();
    }

    private String logoEmpresa;
    private String nombreEmpresa;
    private String img, color_text_categoria, color_fondo_categoria, idEmpresa, nombre, id;
    public String getnombre(){ return nombre; }
    public void setnombre(String nombre){ this.nombre = nombre; }
    public String getIdEmpresa(){ return idEmpresa; }
    public void setIdEmpresa(String id){ this.idEmpresa = id; }
    public String getId(){ return id; }
    public void setId(String id){ this.id = id; }
    public String getColor_fondo_categoria(){ return color_fondo_categoria; }
    public void setColor_fondo_categoria(String color){ this.color_fondo_categoria = color; }
    public String getColor_text_categoria(){ return color_text_categoria; }
    public void setColor_text_categoria(String color){ this.color_text_categoria = color; }
    public String getImg(){ return img; }

    public void setImg(String img){ this.img = img; }
    public String getNombreEmpresa(){ return nombreEmpresa; }
    public void setNombreEmpresa(String nombre){this.nombreEmpresa = nombre;}
    public String getLogoEmpresa(){ return logoEmpresa; }
    public void setLogoEmpresa(String logo){this.logoEmpresa = logo;}
    public String getColorFondoEmpresa(){ return colorFondoEmpresa; }
    public void setColorFondoEmpresa(String colorFondo){this.colorFondoEmpresa = colorFondo;}

    /**
     * Names go through formatSpecialCharsAnalytics, while the ids are stored unchanged.
     */
    public Bundle getArgsAnalytics() {
        Bundle args= new Bundle();
        args.putString("item_id", id);
        args.putString("item_name", formatSpecialCharsAnalytics(nombre));
        args.putString("empresa_id", idEmpresa);
        args.putString("empresa_nombre", formatSpecialCharsAnalytics(nombreEmpresa));
        return args;
    }
}
