/*
 * Parses one chat summary from JSON and picks the name and image to show for it. The choice is
 * made from the chat's two users and its company. initVars gives empty-string defaults for the
 * message text, date and IdCf. Nested user and company objects become their own Dto types only
 * when present in the JSON.
 */
package mirino.library.Chat.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utilss;

import android.content.Context;

import org.json.JSONObject;

public class ChatDto extends Dto {

    public long Id;
    public String IdCf;
    public String Nombre;
    public String UltimoMensaje;
    public String FechaUltimoMensaje;

    public String FechaUsuario1Visto;
    public String FechaUsuario2Visto;

    public UsuarioChatDto Usuario1;
    public UsuarioChatDto Usuario2;

    public EmpresaChatDto Empresa;

    /**
     * A_ChatsActivity passes null here to build its paging holder.
     */
    public ChatDto(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void initVars() {
        UltimoMensaje = "";
        FechaUltimoMensaje = "";
        IdCf = "";
    }

    @Override
    public void initModel(JSONObject jsonObject) {
        // Id falls back to 0 when the key is absent.
        Id = getParamLong(jsonObject, "Id", 0);
        IdCf = getParamString(jsonObject, "IdCf");
        Nombre = getParamString(jsonObject, "Nombre");
        FechaUltimoMensaje = getParamString(jsonObject, "FechaUltimoMensaje");
        FechaUsuario1Visto = getParamString(jsonObject, "FechaUsuario1Visto");
        FechaUsuario2Visto = getParamString(jsonObject, "FechaUsuario2Visto");
        UltimoMensaje = getParamString(jsonObject, "UltimoMensaje");

        JSONObject usuario1 = getParamJsonObject(jsonObject, "Usuario1");
        // A missing nested object leaves the field null, and the getters below check for that.
        if (usuario1 != null) {
            this.Usuario1 = new UsuarioChatDto(usuario1);
        }

        JSONObject usuario2 = getParamJsonObject(jsonObject, "Usuario2");
        if (usuario2 != null) {
            this.Usuario2 = new UsuarioChatDto(usuario2);
        }

        JSONObject empresa = getParamJsonObject(jsonObject, "Empresa");
        if (empresa != null) {
            this.Empresa = new EmpresaChatDto(empresa);
        }

    }


    public String getUltimoMensaje() {
        return formatStringScape(UltimoMensaje);
    }

    public String getHora(Context mContext) {
        return formatHora(mContext, FechaUltimoMensaje);
    }

    public String getFecha(Context mContext) {
        return formatFecha(mContext, FechaUltimoMensaje);
    }

    /**
     * Chooses the first user when asked or when the viewer idUsuario is the second user, and
     * present; otherwise the second user, then the company, then "".
     */
    public String getImagenChat(boolean isDeUsuario1, String idUsuario) {
        // Example: if the viewer is Usuario2 and isDeUsuario1 is false, Usuario1's image is shown.
        // If the viewer is Usuario1, the code falls through to Usuario2's image.
        if ((isDeUsuario1 || (Usuario2 != null && Usuario2.Id.equals(idUsuario))) && Usuario1 != null) {
            return Usuario1.Imagen;
        }

        if (Usuario2 != null) {
            return Usuario2.Imagen;
        }

        if (Empresa != null) {
            return Empresa.Imagen;
        }

        return "";
    }

    public String getNombreChat(boolean isDeUsuario1, String idUsuario) {
        // A non-empty chat Nombre always wins. Otherwise the same participant choice as
        // getImagenChat applies, using the user's full name or the company name.
        if (!Utilss.isEmpty(Nombre)) {
            return Nombre;
        }

        if ((isDeUsuario1 || (Usuario2 != null && Usuario2.Id.equals(idUsuario))) && Usuario1 != null) {
            return Usuario1.getNombre();
        }

        if (Usuario2 != null) {
            return Usuario2.getNombre();
        }

        if (Empresa != null) {
            return Empresa.Nombre;
        }

        return "";
    }
}
