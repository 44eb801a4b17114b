/*
 * Holds one company type's display settings read from a JSON object: colors, images, icon and
 * promotion sizes, texts and a skip counter. initModel fills the fields from JSON keys. It passes
 * fallbacks for missing sizes and colors and turns the literal text "null" into an empty string or
 * white. initVars resets most fields to empty strings or zero. resetSkip and nextSkip move the
 * skip counter, which sits beside a fixed take of 10. getArgsAnalytics packs the id and the
 * cleaned description into an Android Bundle.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.os.Bundle;

import org.json.JSONObject;

public class TipoEmpresaDto extends Dto {

    private String id;
    public String Descripcion;
    public String ColorFondo;
    public String ColorTextosDetalle;
    public String ColorFondoBanner;
    public boolean ShowSiCobertura;
    public String Icono;
    private String Imagen;
    private String ImagenInactiva;
    public String Splash;
    public String SubTitulo;
    private String Tipo;
    public boolean isSelected = false;
    public String DescripcionExtra;
    public String ColorFondoMedio;
    public int HeightIcon;
    public int WidthIcon;
    public int IdEmpresa;
    public boolean IsEmpresa;

    public String Banner;

    /**
     * Starts at 1, not 0; nextSkip adds one per call and resetSkip returns it to 1, so after three
     * nextSkip calls it holds 4.
     */
    public int skip = 1;
    public int take = 10;

    public int AnchoPromociones;
    public int AltoPromociones;
    public double PorcentajeAnchoPromociones;
    public String ColorFondoInicio;

    public boolean HasSedes;

    public TipoEmpresaDto(JSONObject object) {
        super(object);
    }

    @Override
    public void resetSkip() {
        skip = 1;
    }

    @Override
    public void nextSkip() {
        skip++;
    }

    /**
     * Resets the text fields to "" and the ids and icon sizes to 0; ColorFondo, Splash, Tipo,
     * ColorFondoInicio, the promotion sizes and every flag except ShowSiCobertura keep whatever
     * they held.
     */
    @Override
    public void initVars() {
        ShowSiCobertura = false;
        ColorTextosDetalle = "";
        ImagenInactiva = "";
        Banner = "";
        Imagen = "";
        SubTitulo = "";
        ColorFondoBanner = "";
        DescripcionExtra = "";
        ColorFondoMedio = "";
        Icono = "";
        Descripcion = "";
        id = "";
        IdEmpresa = 0;
        HeightIcon = 0;
        WidthIcon = 0;

    }

    @Override
    public void initModel(JSONObject object) {

        // Everything runs in one try block: if a read throws, the fields read before it keep their
        // new values, the later ones keep their old values, and the error is only logged.
        try {

            id = getParamString(object, "Id");
            // ShowSiCobertura is given true as its default, HasSedes and IsEmpresa false; the
            // numeric reads pass 0.7 for the width share, 1500 by 600 for the promotion size and
            // 250 by 250 for the icon as their defaults.
            ShowSiCobertura = getParamBool(object, "ShowSiCobertura", true);
            HasSedes = getParamBool(object, "HasSedes", false);
            PorcentajeAnchoPromociones = getParamDouble(object, "PorcentajeAnchoPromociones", 0.7);
            AnchoPromociones = getParamInt(object, "AnchoPromociones", 1500);
            AltoPromociones = getParamInt(object, "AltoPromociones", 600);
            IsEmpresa = getParamBool(object, "IsEmpresa", false);
            IdEmpresa = getParamInt(object, "IdEmpresa", 0);
            WidthIcon = getParamInt(object, "WidthIcon", 250);
            HeightIcon = getParamInt(object, "HeightIcon", 250);

            Descripcion = getParamString(object, "Descripcion");
            Icono = getParamString(object, "Icono");
            Splash = getParamString(object, "Splash");
            SubTitulo = getParamString(object, "SubTitulo");
            Imagen = getParamString(object, "Imagen");
            // The inactive image is read from the key ImagenIn, not ImagenInactiva.
            ImagenInactiva = getParamString(object, "ImagenIn");
            Tipo = getParamString(object, "Tipo");
            ColorFondo = getParamString(object, "ColorFondo");
            ColorFondoBanner = getParamString(object, "ColorFondoBanner");
            // The text color gets "#ffffff" as its default and is then passed through formatColor.
            ColorTextosDetalle = formatColor(getParamString(object, "ColorTextosDetalle", "#ffffff"));


            // An empty banner color inherits ColorFondo, so the banner and the background show the
            // same color when the JSON gives no ColorFondoBanner.
            if (ColorFondoBanner.length() == 0) {
                ColorFondoBanner = ColorFondo;
            }

            DescripcionExtra = getParamString(object, "DescripcionExtra", "");

            // The JSON may carry the literal text "null"; it is treated like an absent value and
            // stored as an empty string.
            if (DescripcionExtra.equals("null")) {
                DescripcionExtra = "";
            }

            Banner = getParamString(object, "Banner", "");
            ColorFondoMedio = getParamString(object, "ColorFondoMedio", "");

            if (ColorFondoMedio.equals("null")) {
                ColorFondoMedio = "";
            }

            ColorFondoInicio = getParamString(object, "ColorFondoInicio", "#ffffff");

            // Both the text "null" and an empty value fall back to "#ffffff", so an unusable start
            // color becomes white.
            if (ColorFondoInicio.equals("null") || Utilss.isEmpty(ColorFondoInicio)) {
                ColorFondoInicio = "#ffffff";
            }

        } catch (Exception e) {
            LogsUtil.log("error initModel", this.getClass().toString() + " " + e.getMessage().toString());
        }

    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImagen() {
        return Imagen;
    }

    public void setImagen(String imagen) {
        Imagen = imagen;
    }

    public String getImagenInactiva() {
        return ImagenInactiva;
    }

    public void setImagenInactiva(String imagenInactiva) {
        ImagenInactiva = imagenInactiva;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getColorFondo() {
        return ColorFondo;
    }

    public void setColorFondo(String colorFondo) {
        ColorFondo = colorFondo;
    }


    /**
     * Builds a fresh Bundle with the id under item_id and the description, run through
     * formatSpecialCharsAnalytics, under item_name; the Descripcion field itself is not changed.
     */
    public Bundle getArgsAnalytics() {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", this.id);
        bundle.putString("item_name", formatSpecialCharsAnalytics(this.Descripcion));
        return bundle;
    }

}
