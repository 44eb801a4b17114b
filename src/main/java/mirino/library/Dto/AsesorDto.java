/*
 * Holds an advisor record parsed from JSON. initVars gives every field an empty or zero value, and
 * initModel overwrites each field from its JSON key, falling back to the same defaults when the
 * key is missing.
 */
package mirino.library.Dto;

import org.json.JSONObject;

public class AsesorDto extends Dto {
    public String Cargo, Celular, Imagen, NombreCompleto;
    public int Afiliaciones, IdUsuario;

    public AsesorDto(JSONObject jData) {
        super(jData);
    }

    @Override
    public void initVars() {
        Cargo = "";
        Celular = "";
        Imagen = "";
        NombreCompleto = "";
        Afiliaciones = 0;
        IdUsuario = 0;
    }

    @Override
    public void initModel(JSONObject jData) {
        IdUsuario = getParamInt(jData, "IdUsuario", 0);
        Afiliaciones = getParamInt(jData, "Afiliaciones", 0);
        NombreCompleto = getParamString(jData, "NombreCompleto", "");
        // The image URL comes from the "Foto" key, not from a key named Imagen.
        Imagen = getParamString(jData, "Foto", "");
        Celular = getParamString(jData, "Celular", "");
        Cargo = getParamString(jData, "Cargo", "");
    }
}
