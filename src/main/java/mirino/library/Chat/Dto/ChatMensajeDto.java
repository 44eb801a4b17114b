/*
 * Holds one chat message parsed from JSON, with formatted time, date and text getters, and builds
 * the JSON body for sending a message. getParamsPost always sends the app key, chat id, user
 * token, user id, the text in Descripcion and the app id. The company token, entity id and site id
 * are added only in company mode.
 */
package mirino.library.Chat.Dto;

import mirino.library.Api.Endpoints;
import mirino.library.Dto.Dto;
import mirino.library.Dto.UsuarioDto;

import android.content.Context;

import org.json.JSONObject;

public class ChatMensajeDto extends Dto {

    public String IdUsuarioCf;
    public String IdChatCf;
    public String Id;
    public String Estado;
    public String Fecha;
    public String Descripcion;
    public String Path;
    public Boolean MySelf;

    public ChatMensajeDto(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void initVars() {
        Path = "";
        Descripcion = "";
        Estado = "";
        Id = "";
        // MySelf is a Boolean object, so this default keeps it non-null before initModel reads it.
        MySelf = false;
    }

    @Override
    public void initModel(JSONObject jsonObject) {
        IdUsuarioCf = getParamString(jsonObject, "IdUsuarioCf");
        IdChatCf = getParamString(jsonObject, "IdChatCf");
        Id = getParamString(jsonObject, "Id");
        Estado = getParamString(jsonObject, "Estado");
        Fecha = getParamString(jsonObject, "Fecha");
        Descripcion = getParamString(jsonObject, "Descripcion");
        Path = getParamString(jsonObject, "Path");
        MySelf = getParamBool(jsonObject, "MySelf");
    }

    public String getHora(Context mContext) {
        return formatHora(mContext, Fecha);
    }

    public String getFecha(Context mContext) {
        return formatFecha(mContext, Fecha);
    }

    public JSONObject getParamsPost(String IdChat, UsuarioDto usuario, boolean isEmpresa, int AppId) {
        // If put throws a JSONException, the keys added so far are kept and the object is still
        // returned.
        JSONObject  postDataParams = null;
        try {
            postDataParams = new JSONObject();
            postDataParams.put("appKey", Endpoints.appKey);
            postDataParams.put("IdChat", IdChat);
            postDataParams.put("TokenUsuario", usuario.TokenUsuario);
            postDataParams.put("IdUsuario", usuario.IdUsuarioCf);

            if (isEmpresa) {
                postDataParams.put("TokenEmpresa", usuario.TokenEmpresa);
                postDataParams.put("IdEmpresa", usuario.IdEntidadCf);
                postDataParams.put("IdSede", usuario.IdSedeCf);
            }

            postDataParams.put("Descripcion", this.Descripcion);
            postDataParams.put("appId", AppId);

        } catch (Exception err) {
            err.printStackTrace();
        }

        return postDataParams;
    }

    public String getDescripcionFormat() {
        // Display text for Descripcion, passed through the base class's formatStringScape.
        return formatStringScape(Descripcion);
    }
}
