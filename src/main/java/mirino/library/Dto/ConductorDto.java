/*
 * Describes a driver built from JSON: id, identity number, full name, phone, plate, photo URL,
 * active status and last coordinates. initModel reads each key with an explicit fallback argument
 * and turns a photo name without an https prefix into a full URL on a fixed photo host. It also
 * stores the "Estado" key as IsActivo. hasLocation treats two zero coordinates as no location, and
 * getColor maps a numeric state code to a color resource.
 */
package mirino.library.Dto;

import mirino.library.R;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class ConductorDto extends Dto {
    public static String key = "Conductor";

    public String Placa;
    public String Celular;
    public String NombreCompleto;
    public String Imagen;
    public String Identificacion;
    public boolean IsActivo;
    public int IdConductor;

    public double Longitud;
    public double Latitud;

    public ConductorDto(JSONObject jso) {
        super(jso);

    }

    @Override
    public void initVars() {
        Imagen = "";
        Placa = "";
        Celular = "";
        NombreCompleto = "";
        Identificacion = "";

        Longitud = 0.0;
        Latitud = 0.0;
    }

    @Override
    public void initModel(JSONObject json) {

        try {
            // The photo is read from the "Foto" key, not "Imagen", and -1 is passed as the
            // fallback for the id.
            IdConductor = getParamInt(json, "IdConductor",-1);

            Identificacion = getParamString(json, "Identificacion","");
            NombreCompleto = getParamString(json, "NombreCompleto","");
            Celular = getParamString(json, "Celular","");
            Placa = getParamString(json, "Placa","");

            Imagen = getParamString(json, "Foto","");

            // relative photo names are resolved against the photo server
            if(!Imagen.startsWith("https:")){
                Imagen = "https://www.tienda-fotos.example/TiendaLogica/fotos/"+Imagen;
            }

            IsActivo = getParamBool(json, "Estado");

            Latitud = getParamDouble(json, "Latitud",0.0);
            Longitud = getParamDouble(json, "Longitud",0.0);

        } catch (Exception e) {
            LogsUtil.log("error initModel",this.getClass(),e);
        }


    }

    public boolean hasLocation() {
        // A point at exactly 0.0, 0.0 counts as missing, the same value that initVars and the
        // fallbacks give. A point with just one zero coordinate still counts as a location.
        return Latitud!=0.0 || Longitud !=0.0;
    }

    public int getColor(int estado) {

        // Codes 1 through 6 each get their own color. Any other code, including 0 or a negative
        // one, falls to colorAccent2. The method reads only its argument, not the driver's own
        // fields.
        switch (estado) {
            case 1:
                return R.color.color_disponible;
            case 2:
                return R.color.color_pendiente;
            case 3:
                return R.color.color_encamino;
            case 4:
                return R.color.color_entregado;
            case 5:
                return R.color.color_cancelado;
            case 6:
                return R.color.color_rechazado;
            default:return R.color.colorAccent2;
        }

    }
}
