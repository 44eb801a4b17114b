/*
 * Holds two server URLs read from JSON; isValid accepts the configuration only when both URLs
 * pass.
 */
package mirino.library.Dto;

import mirino.library.Utilss;

import org.json.JSONObject;

public class ServerConfigDto extends Dto {
    public String UrlServer2, UrlServer1;

    public ServerConfigDto(JSONObject model) {
        super(model);
    }

    @Override
    public void initVars() {
        UrlServer2="";
        UrlServer1="";
    }

    @Override
    public void initModel(JSONObject model) {
        UrlServer1 = getParamString(model, "UrlServer1");
        UrlServer2 = getParamString(model, "UrlServer2");
    }

    public Boolean isValid(){
        // Each URL is checked with Utilss.isEmptyOrNull, and failing either makes the whole
        // configuration invalid.
        return !Utilss.isEmptyOrNull(UrlServer1) && !Utilss.isEmptyOrNull(UrlServer2);
    }
}
