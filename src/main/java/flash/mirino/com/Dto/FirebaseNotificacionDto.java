/*
 * Holds the data of a push notification and turns it into the Intent opened when the user taps it.
 * initVars gives the fields zero, empty or false defaults. initModel fills them from a JSON
 * payload and initWithBundle from a Bundle, using the same key names. getIntent switches on
 * ItemTipo to pick the target screen and its extras. It then adds a backHome extra, a launch flag
 * chosen by the isNotificacion helpers, and credentials from SecurityUtil.
 */
package flash.mirino.com.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utils.SecurityUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flash.mirino.com.Bingo.E_BingoDetalleActivity;
import flash.mirino.com.Bingo.E_BingoJuegoActivity;
import flash.mirino.com.Bingo.E_BingoMensajeActivity;
import flash.mirino.com.Chat.E_ChatMensajesActivity;
import flash.mirino.com.Chat.E_ChatsActivity;
import flash.mirino.com.E_EmpresaActivity;
import flash.mirino.com.E_HomeMirinoActivity;
import flash.mirino.com.E_ProductoDetalleActivity;
import flash.mirino.com.E_SolicitudDetalleActivity;
import flash.mirino.com.NotificacionActivity;

import org.json.JSONObject;

public class FirebaseNotificacionDto extends Dto {

    /**
     * String id sent as the "Id" extra for chat notifications, types 26 and 27.
     */
    public String ItemIdCf;
    public String IdUsuarioCf;
    /**
     * Sent as the "isEmpresa" extra on both chat intents.
     */
    public boolean IsNotificacionParaEmpresa;

    public String Titulo;
    public String Descripcion;
    public String Imagen;
    public boolean PlayAlarm;


    public int       IdUsuario;
    /**
     * Selects the target screen in getIntent; it is 0 when the payload lacks the key, which ends
     * on the home screen.
     */
    public int       ItemTipo;
    /**
     * Id of the product, company, request or bingo the chosen screen shows; it is passed as text,
     * a long or an int depending on the case.
     */
    public long      ItemId;
    /**
     * Carries the bingo ball JSON for type 17 and the chat message JSON for types 26 and 27.
     */
    public String    DataExtra;
    /**
     * Carries the winner JSON for type 19.
     */
    public String    DataExtra2;
    public boolean   GetDescuento;

    public FirebaseNotificacionDto(JSONObject json) {
        super(json);
    }

    /**
     * Gives each field set here its zero, empty-string or false default.
     */
    @Override
    public void initVars() {
        ////////////////////////////////
        // 1 INICIALIZA LAS VARIABLES //
        IdUsuario = 0;
        ItemTipo = 0;
        ItemId = 0;

        IdUsuarioCf = "";
        ItemIdCf = "";

        DataExtra2 = "";
        Imagen = "";
        Descripcion = "";
        Titulo = "";

        PlayAlarm = false;
        IsNotificacionParaEmpresa = false;
        GetDescuento = false;
    }

    @Override
    public void initModel(JSONObject json) {
        ////////////////////////////////
        // 2 INICIALIZA EL DTO DESDE JSON//
        ItemIdCf = getParamString(json,"ItemIdCf","");
        IdUsuarioCf = getParamString(json,"IdUsuarioCf","");
        IsNotificacionParaEmpresa = getParamBool(json,"IsNotificacionParaEmpresa",false);
        PlayAlarm = getParamBool(json,"PlayAlarm",false);

        // Numbers are read as strings and parsed with "0" as the fallback. A value such as "12a"
        // throws NumberFormatException. "3000000000" throws for the int fields, but ItemId, a
        // long, accepts it.
        IdUsuario = Integer.parseInt(getParamString(json,"IdUsuario","0"));
        ItemId = Long.parseLong(getParamString(json,"ItemId","0"));
        ItemTipo = Integer.parseInt(getParamString(json,"ItemTipo","0"));

        Titulo = getParamString(json,"Titulo","");
        Descripcion = getParamString(json,"Descripcion","");
        Imagen = getParamString(json,"Imagen","");

        GetDescuento = getParamBool(json,"GetDescuento",false);
        DataExtra = getParamString(json,"DataExtra","");
        DataExtra2 = getParamString(json,"DataExtra2","");
    }

    /**
     * Reads the same keys as initModel from a Bundle. getString returns the fallback when a key is
     * absent or holds another type, so an IdUsuario stored as the int 5 becomes 0. getBoolean
     * likewise turns the string "true" into false.
     */
    public void initWithBundle(Bundle myb) {
        IdUsuarioCf = myb.getString("IdUsuarioCf","");
        ItemIdCf = myb.getString("ItemIdCf","");
        IsNotificacionParaEmpresa = myb.getBoolean("IsNotificacionParaEmpresa",false);
        PlayAlarm = myb.getBoolean("PlayAlarm",false);

        // Parsing works as in initModel, so non-numeric text throws NumberFormatException here
        // too.
        IdUsuario = Integer.parseInt(myb.getString("IdUsuario","0"));
        ItemId = Long.parseLong(myb.getString("ItemId","0"));
        ItemTipo = Integer.parseInt(myb.getString("ItemTipo","0"));
        Titulo = myb.getString("Titulo","");
        Descripcion = myb.getString("Descripcion","");
        Imagen = myb.getString("Imagen","");

        DataExtra = myb.getString("DataExtra","");
        DataExtra2 = myb.getString("DataExtra2","");
        GetDescuento = myb.getBoolean("GetDescuento",false);
    }

    //Para notificaciones, listener onTap
    public android.content.Intent getIntent(Context mContext) {
        // Every branch assigns iMain, so the shared extras, flags and credentials below always
        // have an intent to work on.
        Intent iMain;

        switch(ItemTipo) {
            // Product detail gets the id as text, so an ItemId of 42 becomes "42", and
            // GetDescuento is always set to true.
            case 1: {
                //producto
                iMain = new Intent(mContext, E_ProductoDetalleActivity.class);
                iMain.putExtra("IdProducto",ItemId+"");
                iMain.putExtra("GetDescuento",true);
            } break;
            // Company detail also receives its id as text.
            case 2: {
                //empresa
                iMain = new Intent(mContext, E_EmpresaActivity.class);
                iMain.putExtra("IdEmpresa",ItemId+"");
            } break;
            // Types 3 to 7, 15, 23 and 24 open request detail with type 1 and pass IdSolicitud as
            // a long, not text; types 8 to 10 pass type 3.
            case 3: {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",1);
            } break;
            case 4: {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",1);
            } break;
            case 5: {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",1);
            } break;
            case 6: {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",1);
            } break;
            case 7: {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",1);
            } break;
            case 8: {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",3);
            } break;
            case 9: {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",3);
            } break;
            case 10: {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",3);
            } break;
            // Hands the whole payload to NotificacionActivity as JSON from getJson(), with Sonar
            // set to false.
            case 14:{
                iMain = new Intent(mContext, NotificacionActivity.class);
                iMain.putExtra("json",getJson());
                iMain.putExtra("Sonar",false);
            }break;
            case 15:
            {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",1);
            } break;
            case 16:
            {
                //ir a otro bingo
                iMain = new Intent(mContext, E_BingoDetalleActivity.class);
                // The cast keeps only the low 32 bits, so an ItemId of 4294967297 arrives as 1.
                iMain.putExtra("Id",(int) ItemId);
            } break;
            case 17:
            {
                //jugar
                iMain = new Intent(mContext, E_BingoJuegoActivity.class);
                // Type 18 has no case of its own and falls to the home screen, though the helpers
                // below count it as bingo.
                iMain.putExtra("JsonBalota",DataExtra);
            } break;
            case 19:
            {
                //gana
                iMain = new Intent(mContext, E_BingoJuegoActivity.class);
                iMain.putExtra("JsonGanador",DataExtra2);
            } break;
            case 20:
            {
                //admin envia mensaje
                iMain = new Intent(mContext, E_BingoMensajeActivity.class);
                iMain.putExtra("titulo",Titulo);
                iMain.putExtra("descripcion",Descripcion);
            } break;
            case 23:
            {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",1);
            } break;
            case 24:
            {
                iMain = new Intent(mContext, E_SolicitudDetalleActivity.class);
                iMain.putExtra("IdSolicitud",ItemId);
                iMain.putExtra("type",1);
            } break;
            case 26:
            {
                //mensaje
                iMain = new Intent(mContext, E_ChatMensajesActivity.class);
                // The conversation screen receives the message JSON, the string id ItemIdCf and
                // whether the notice is for a company.
                iMain.putExtra("titulo",Titulo);
                iMain.putExtra("descripcion",Descripcion);
                iMain.putExtra("JsonMensaje",DataExtra);
                iMain.putExtra("Id",ItemIdCf);
                iMain.putExtra("isEmpresa",IsNotificacionParaEmpresa);
            }break;
            case 27:
            {
                //mensaje en lista
                iMain = new Intent(mContext, E_ChatsActivity.class);
                // Uses the same extras as type 26 but opens the chat list; isNotificacionChat
                // leaves out 27, so this intent gets CLEAR_TOP.
                iMain.putExtra("titulo",Titulo);
                iMain.putExtra("descripcion",Descripcion);
                iMain.putExtra("JsonMensaje",DataExtra);
                iMain.putExtra("Id",ItemIdCf);
                iMain.putExtra("isEmpresa",IsNotificacionParaEmpresa);
            }break;
            default:
            {
                // Any other type opens the home screen, including 0 from a missing ItemTipo and
                // the gaps 11 to 13, 18, 21, 22, 25 and anything above 27.
                iMain = new Intent(mContext, E_HomeMirinoActivity.class);
            } break;
        }

        // Set on every intent, whatever the type.
        iMain.putExtra("backHome",true);
        // Bingo types 16 to 20 and chat type 26 bring a running target to the front without
        // closing anything. The rest use CLEAR_TOP, which closes activities above an existing
        // instance of the target.
        if(isNotificacionBingo() || isNotificacionChat())
            iMain.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        else
            iMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //setear credenciales
        SecurityUtil mSu = new SecurityUtil();
        // Runs after the switch, so whichever intent was built carries the credentials.
        mSu.setPasswordIntentNotification(iMain);

        return iMain;
    }

    /**
     * Only type 26 counts here; the chat list type 27 does not.
     */
    public boolean isNotificacionChat() {
        return ItemTipo == 26;
    }

    /**
     * Covers types 16 to 20, including 18, which getIntent sends to the home screen.
     */
    public boolean isNotificacionBingo() {
        return ItemTipo == 16 || ItemTipo == 17 || ItemTipo == 18 ||ItemTipo == 19 || ItemTipo == 20;
    }

    /**
     * Narrower than isNotificacionBingo, since it leaves out 16 and 20.
     */
    public boolean isNotificacionBingoJuego() {
        return ItemTipo == 17 || ItemTipo == 18 || ItemTipo == 19;
    }
}
