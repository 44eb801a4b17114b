/*
 * Holds a person's sign-up data, which the caller sets field by field because initModel reads
 * nothing from the JSON, and builds the request body with tOJSON.
 */
package mirino.library.Dto;

import mirino.library.MirinoConfiguracion;
import mirino.library.Utils.CryptUtil;

import org.json.JSONObject;

public class PersonaRegistroDto extends Dto {
    public String Nombre;
    public String Apellido;
    public String Celular;
    public String Password;
    public DireccionPedidoDto Direccion;

    public PersonaRegistroDto(JSONObject model){
        super(model);
    }

    @Override
    public void initVars() {
        // Direccion gets an address built from null, so isValidDireccion and tOJSON can call into
        // it before a real address is set.
        Direccion = new DireccionPedidoDto(null);
    }

    @Override
    public void initModel(JSONObject model) {

    }

    public boolean isValidDireccion(){
        return Direccion.isValid();
    }

    /**
     * Returns null if any step throws, so callers must check the result. The password is put as
     * the result of CryptUtil.toSha256, not as typed. The address text from getBuildJson is parsed
     * again so it nests as an object.
     */
    public JSONObject tOJSON(String version, MirinoConfiguracion mirinoConfiguracion){
        try {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("Nombre", Nombre);
            mJSONObject.put("Apellido", Apellido);
            mJSONObject.put("Celular", Celular);
            mJSONObject.put("Password", new CryptUtil().toSha256(Password));
            mJSONObject.put("Direccion", new JSONObject(Direccion.getBuildJson()));
            mJSONObject.put("os", "android");
            mJSONObject.put("version", version);
            // appId is left out when there is no configuration or its value is -1.
            if(mirinoConfiguracion != null && mirinoConfiguracion.APP_ID_VALUE != -1){
                mJSONObject.put("appId", mirinoConfiguracion.APP_ID_VALUE);
            }
            return mJSONObject;
        }catch (Exception e){
            return  null;
        }
    }
}
