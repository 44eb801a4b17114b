/*
 * Holds one configuration flag read from JSON; it stays false when the key is missing or parsing
 * throws, because the exception is only logged.
 */
package mirino.library.Donaciones.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class ConfigCaameDto extends Dto {
    public boolean IsHabilitadoSolicitarBeneficiario;

    public ConfigCaameDto(JSONObject mJson) {
        super(mJson);
    }

    @Override
    public void initVars() {
        IsHabilitadoSolicitarBeneficiario = false;
    }

    @Override
    public void initModel(JSONObject mJson) {
        try {
            IsHabilitadoSolicitarBeneficiario = getParamBool(mJson, "IsHabilitadoSolicitarBeneficiario", false);
        } catch (Exception mE) {
            LogsUtil.print(mE);
        }
    }
}
