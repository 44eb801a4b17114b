/*
 * Business model parsed from one JSON object: initVars sets defaults, then initModel reads many
 * keys through the inherited getParam helpers. It also builds two lists of nested models from the
 * "Categorias" and "Horario" arrays, wrapping each element in a HolderDto; the getters create
 * empty lists when those arrays were absent. Display helpers join the location names, fall back to
 * a localized closed message for the next schedule, and format earnings as pesos. getArgsAnalytics
 * packs the id and name into a Bundle.
 */
package mirino.library.Dto;

import mirino.library.R;
import mirino.library.Utils.LogsUtil;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmpresaDto extends Dto {
    public static String key = "ZonaDespacho";
    public static final String DOMISERVICIOS = "10163";
    public int WidthIcon;
    public int HeightIcon;
    public int IdEmpresa;
    public boolean HasSedes;
    public boolean IsProximamente;
    public String NombreSede;
    public String LinkWeb;
    public String RestriccionEdadTexto;
    public String IdSede;
    public String Nombre;
    public String Departamento;
    public String Municipio;
    public String Zona;
    public String Barrio;
    public String IdTipoEmpresa;
    public String LogoBanner;
    public String Direccion;
    public double Longitud;
    public double Latitud;
    public String Nit;
    public String Telefono;
    public String Logo;
    public String LogoImpresora;
    public String ColorFondo;
    public String ColorTexto;
    public String Tipo;
    public double Ganancias;
    public double Porcentaje;
    public int Domicilios;
    public int IdMunicipio;
    public int IdDepartamento;
    public boolean ShowSiCobertura;
    public String Icono;
    public String Splash;
    public boolean RestriccionEdad;
    public String ImagenLocal;
    public boolean HabilitarPedidoHorario;
    public boolean IsAbierto;
    public String ColorLetraCategoria;
    public String ProximoHorario;
    public String TextoPublicacion;
    public ArrayList<HolderDto> mCategorias;
    public boolean IsPublicar;
    public double PorcentajeAncho;
    public int Ancho;
    public int Alto;

    public ArrayList<HolderDto> mHorarioHolders;

    /**
     * All parsing happens inside the Dto constructor, which calls initVars and then initModel.
     */
    public EmpresaDto(JSONObject o) {
        super(o);
    }

    /**
     * NombreSede, LogoBanner, ColorLetraCategoria and both lists get no default here, so they stay
     * null when the constructor receives null JSON.
     */
    @Override
    public void initVars() {
        WidthIcon = 0;
        HeightIcon = 0;
        IdEmpresa = -1;
        HasSedes = false;
        ShowSiCobertura = false;
        IdSede = "";
        LinkWeb = "";
        RestriccionEdadTexto = "";
        Nombre = "";
        Departamento = "";
        Municipio = "";
        Zona = "";
        Barrio = "";
        IdTipoEmpresa = "";
        Tipo = "";
        Direccion = "";
        Latitud = 0;
        Longitud = 0;
        Nit = "";
        Telefono = "";
        Logo = "";
        LogoImpresora = "";
        ColorFondo = "";
        ColorTexto = "";
        Porcentaje = 0;
        Ganancias = 0;
        Domicilios = -1;
        IdMunicipio = -1;
        IdDepartamento = -1;
        Icono = "";
        Splash = "";
        RestriccionEdad = false;
        ImagenLocal = "";
        HabilitarPedidoHorario = false;
        IsAbierto = false;
        IsProximamente = false;
        ProximoHorario = "";
        TextoPublicacion = "";
        IsPublicar = false;
        // initModel applies its own fallbacks when keys are missing: 0.7 for PorcentajeAncho, 1500
        // for Ancho and 900 for Alto. The values here survive only with null JSON or an exception
        // before those lines.
        PorcentajeAncho = .7;
        Ancho = 900;
        Alto = 1500;
    }

    /**
     * Ganancias + "" gives Java's double text, such as "2500.0", which formatPesos parses and
     * renders as "$2.500".
     */
    public String getGananciasPesos(){
        return formatPesos(Ganancias + "");
    }

    public void initModel(JSONObject json) {
        try {
            // Falls back to the IdZona key when Id is missing or unreadable; if both read -1, the
            // id stays -1.
            IdEmpresa = getParamInt(json, "Id", -1);
            if(IdEmpresa == -1){
                IdEmpresa = getParamInt(json, "IdZona", -1);
            }
            // A missing key yields true here, whereas initVars set false, so a parsed object shows
            // coverage by default.
            ShowSiCobertura = getParamBool(json, "ShowSiCobertura", true);
            PorcentajeAncho = getParamDouble(json, "PorcentajeAncho", .7);
            Ancho = getParamInt(json, "Ancho", 1500);
            Alto = getParamInt(json, "Alto", 900);
            HasSedes = getParamBool(json, "HasSedes", false);
            NombreSede = getParamString(json, "NombreSede", "");
            LinkWeb = getParamString(json, "LinkWeb", "");
            RestriccionEdadTexto = getParamString(json, "RestriccionEdadTexto", "");
            IdSede = getParamString(json, "IdSede");
            // The two-argument int getter turns a missing key into -1.
            IdDepartamento = getParamInt(json, "IdDepartamento");
            IdMunicipio = getParamInt(json, "IdMunicipio");
            Nombre = getParamString(json, "Nombre");
            Departamento = getParamString(json, "Departamento");
            Municipio = getParamString(json, "Municipio");
            Zona = getParamString(json, "Zona");
            Barrio = getParamString(json, "Barrio");
            Direccion = getParamString(json, "Direccion");
            Latitud = getParamDouble(json, "Latitud");
            Longitud = getParamDouble(json, "Longitud");
            Logo = getParamString(json, "Logo");
            ColorFondo = getParamString(json, "ColorFondo");
            ColorTexto = getParamString(json, "ColorLetra");
            Telefono = getParamString(json, "Telefono");
            Nit = getParamString(json, "Nit");
            Porcentaje = getParamDouble(json, "Porcentaje", 0);
            Ganancias = getParamDouble(json, "Ganancias", 0);
            // A missing Domicilios becomes 0 here, not the -1 set by initVars.
            Domicilios = getParamInt(json, "Domicilios", 0);
            LogoImpresora = getParamString(json, "LogoImpresora", "");
            IsProximamente = getParamBool(json, "IsProximamente");
            IsPublicar = getParamBool(json, "IsPublicar");
            ColorLetraCategoria = getParamString(json, "ColorLetraCategoria", "");
            Tipo = getParamString(json, "Tipo", "");
            LogoBanner = getParamString(json, "LogoBanner", "");
            IdTipoEmpresa = getParamString(json, "IdTipoEmpresa", "");
            ProximoHorario = getParamString(json, "ProximoHorario", "");
            ImagenLocal = getParamString(json, "ImagenLocal", "");
            TextoPublicacion = getParamString(json, "TextoPublicacion", "");
            HabilitarPedidoHorario = getParamBool(json, "HabilitarPedidoHorario");
            IsAbierto = getParamBool(json, "IsAbierto");
            IsProximamente = getParamBool(json, "IsProximamente");
            RestriccionEdad = getParamBool(json, "RestriccionEdad", false);
            // Icon width and height fall back to 250 when not supplied, replacing the 0 from
            // initVars.
            WidthIcon = getParamInt(json, "WidthIcon", 250);
            HeightIcon = getParamInt(json, "HeightIcon", 250);
            Icono = getParamString(json, "Icono");
            Splash = getParamString(json, "Splash");
            JSONArray o;
            // The assignment inside the condition reuses o for both arrays; a missing array leaves
            // the list null until getCategorias creates it.
            if((o = getParamJsonArray(json, "Categorias")) != null){
                mCategorias = new ArrayList<>();
                int s = o.length();
                for (int i = 0; i < s; i++) {
                    try {
                        CategoriaDto categoria = new CategoriaDto(o.getJSONObject(i));
                        // Categories are wrapped with tag 3; the schedule days below use tag 15.
                        mCategorias.add(new HolderDto(3, categoria));
                    } catch (Exception e){
                        logError("Error parseCategorias", e);
                        // One malformed element ends the loop, keeping the categories parsed
                        // before it and dropping the rest.
                        break;
                    }
                }
            }
            if((o = getParamJsonArray(json, "Horario")) != null){
                mHorarioHolders = new ArrayList<>();
                int s = o.length();
                for (int i = 0; i < s; i++) {
                    try {
                        HorarioDiaDto horarioDiaDto = new HorarioDiaDto(o.getJSONObject(i));
                        mHorarioHolders.add(new HolderDto(15, horarioDiaDto));
                    } catch (Exception e){
                        logError("Error parseHorarios", e);
                        // As with categories, the schedule days parsed before a malformed entry
                        // are kept and the later ones are dropped.
                        break;
                    }
                }
            }
        } catch (Exception e){
            // Fields assigned before a failure keep their parsed values, and the rest keep their
            // initVars values.
            LogsUtil.log("error initModel", getClass(), e);
        }
    }

    /**
     * A null or empty ProximoHorario shows the localized cerrado string instead.
     */
    public String getProximoHorario(Context c){
        return ProximoHorario == null || ProximoHorario.length() == 0 ? c.getString(R.string.cerrado) : ProximoHorario;
    }

    public ArrayList<HolderDto> getCategorias() {
        if(mCategorias == null){
            mCategorias = new ArrayList<>();
        }
        return mCategorias;
    }

    public ArrayList<HolderDto> getHorarios() {
        if(mHorarioHolders == null){
            mHorarioHolders = new ArrayList<>();
        }
        return mHorarioHolders;
    }

    /**
     * Returns "Municipio, Departamento" when both are non-empty, otherwise whichever one is
     * non-empty, or "".
     */
    public String getUbicacion() {
        if(Departamento.length() > 0 && Municipio.length() > 0){
            return Municipio + ", " + Departamento;
        } else if(Departamento.length() > 0){
            return Departamento;
        } else if(Municipio.length() > 0){
            return Municipio;
        }
        return "";
    }

    //ANALYTICS
    public Bundle getArgsAnalytics(){
        // The id is sent as text, and the name passes through formatSpecialCharsAnalytics, which
        // Dto returns unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("item_id", IdEmpresa + "");
        bundle.putString("item_name", formatSpecialCharsAnalytics(Nombre));
        return bundle;
    }
}
