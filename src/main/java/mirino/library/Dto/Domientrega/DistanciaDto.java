/*
 * Models a trip between two points with its distance, amounts, user and start and end coordinates,
 * parsed from a JSON object. initModel reads the scalar fields and builds a CoordenadaDto for each
 * nested coordinate object that is present. The getters then expose each endpoint's address,
 * latitude and longitude, falling back to an empty string or -1.00 when a coordinate is missing,
 * and join latitude and longitude into display strings.
 */
package mirino.library.Dto.Domientrega;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class DistanciaDto extends Dto {

    public CoordenadaDto CoordenadaInicio;
    public CoordenadaDto CoordenadaFin;
    public String Cargo, Extras, Celular;
    public int KilometroBase, KilometroAdicional;
    public int Afiliaciones, IdUsuario;
    public double Totalkilometros, ValorBase, ValorTotal, ValorAdicional;

    public DistanciaDto(JSONObject jsonSource) {
        super(jsonSource);
    }

    @Override
    public void initVars() {
        this.KilometroAdicional = this.KilometroBase = 0;
        this.IdUsuario = this.Afiliaciones = 0;
        this.ValorTotal = this.ValorAdicional = this.ValorBase = 0.00;
        this.Totalkilometros = 0.00;
        this.Extras = "";
    }

    @Override
    public void initModel(JSONObject jsonSource) {
        try {
            this.Afiliaciones = getParamInt(jsonSource, "Afiliaciones");
            this.IdUsuario = getParamInt(jsonSource, "IdUsuario");
            this.KilometroBase = getParamInt(jsonSource, "KilometroBase");
            this.KilometroAdicional = getParamInt(jsonSource, "KilometroAdicional");
            // Resets these three amounts to zero before reading, so if a read below throws they
            // stay zero rather than keeping older values.
            this.ValorAdicional = this.ValorBase = this.Totalkilometros = 0.00;
            this.Extras = getParamString(jsonSource, "Extras");
            this.Totalkilometros = getParamDouble(jsonSource, "Totalkilometros");
            this.ValorTotal = getParamDouble(jsonSource, "ValorTotal");
            this.ValorBase = getParamDouble(jsonSource, "ValorBase");
            this.ValorAdicional = getParamDouble(jsonSource, "ValorAdicional");

            // A coordinate is built only when its nested object is found; otherwise the field
            // stays null, which the getters below check for.
            JSONObject jsonInicioSource = getParamJsonObject(jsonSource, "CoordenadaInicio");
            if ( jsonInicioSource != null )
                this.CoordenadaInicio = new CoordenadaDto(jsonInicioSource);

            JSONObject jsonFinSource = getParamJsonObject(jsonSource, "CoordenadaFin");
            if ( jsonFinSource != null )
                this.CoordenadaFin = new CoordenadaDto(jsonFinSource);

        } catch (Exception ex) {
            // Failures are logged and swallowed, so fields after the failing read are not set by
            // this call.
            LogsUtil.print(ex);
        }
    }

    public String getDireccionInicio() {
        return this.CoordenadaInicio != null ? this.CoordenadaInicio.Direccion : "";
    }

    public String getDireccionFin() {
        return this.CoordenadaFin != null ? this.CoordenadaFin.Direccion : "";
    }

    public double getLatInicio() {
        return (this.CoordenadaInicio != null ? this.CoordenadaInicio.Lat : -1.00);
    }

    public double getLonInicio() {
        return (this.CoordenadaInicio != null ? this.CoordenadaInicio.Lon : -1.00);
    }

    public double getLatFin() {
        return (this.CoordenadaFin != null ? this.CoordenadaFin.Lat : -1.00);
    }

    public double getLonFin() {
        return (this.CoordenadaFin != null ? this.CoordenadaFin.Lon : -1.00);
    }

    public String getCoordenadasInicio() {
        // Joins Lat then Lon with ", ": Lat 4.6 and Lon -74.1 give "4.6, -74.1", and a missing
        // start coordinate gives "-1.0, -1.0".
        return getLatInicio() + ", " + getLonInicio();
    }

    public String getCoordenadasFin() {
        return getLatFin() + ", " + getLonFin();
    }
}
