/*
 * Pairs a winning player with the card that won, parsing each nested JSON object into its own DTO
 * when present. Either member stays null if its key is absent, so readers must check both.
 */
package mirino.library.Bingo.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class GanadorTablaBingoDto extends Dto {


    public UsuarioJuegoDto Usuario;
    public TablaBingoDto Tabla;

    public GanadorTablaBingoDto(JSONObject data) {
        super(data);
    }

    @Override
    public void initVars() {
        Usuario = null;
        Tabla = null;
    }

    @Override
    public void initModel(JSONObject data) {

        try {
            JSONObject jsonUsuario = getParamJsonObject(data, "Usuario");
            if (jsonUsuario != null) {
                Usuario = new UsuarioJuegoDto(jsonUsuario);
            }

            // Passes null as the fallback, so a missing "Tabla" skips the construction below.
            JSONObject jsonTabla = getParamJsonObject(data, "Tabla", null);

            if (jsonTabla != null) {
                Tabla = new TablaBingoDto(jsonTabla);
            }

            // Logs whether the card was parsed.
            LogsUtil.log("tabla is null ", "--> " + (Tabla == null));

        } catch (Exception e) {
            // Errors are logged and dropped. A member built before the failure stays set.
            LogsUtil.log("errorGanasdorTabla", e);
        }
    }
}
