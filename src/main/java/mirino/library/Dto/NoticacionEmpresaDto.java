/*
 * Holds a company notification's latest request id, balance and date read from JSON. Its getters
 * format the text fields, and it checks for requests newer than a known id.
 */
package mirino.library.Dto;

import android.content.Context;

import org.json.JSONObject;

public class NoticacionEmpresaDto extends Dto      {

    public String Saldo, Fecha;
    public int IdSolicitudUltima;



    public NoticacionEmpresaDto(JSONObject json){
        super(json);
    }

    public void initVars() {
        IdSolicitudUltima = -1;
        Fecha= Saldo="";
    }


    public void initModel(JSONObject json) {
        try{
            IdSolicitudUltima = getParamInt(json, "IdSolicitudUltima", -1);
            Saldo = getParamString(json,"Saldo","");
            Fecha = getParamString(json,"Fecha","");

        }
        catch(Exception ex) {

        }
    }

    public String getFecha(Context ctx){
        if(Fecha.length()>0){
            return formatFecha(ctx,Fecha);
        }
        else{
            return Fecha;
        }

    }

    public String getSaldo(){
        if(Saldo.length()>0){
            return formatPesos(Saldo);
        }
        else{
            return "";
        }

    }
    /**
     * True only when a positive id was received and it exceeds the given one. For example, 15
     * against 12 gives true, while the default -1 always gives false.
     */
    public boolean hasNewSolicitudes(int  ultimoIdSolicitud){
        if(IdSolicitudUltima> 0 &&  IdSolicitudUltima > ultimoIdSolicitud) {
            return true ;
        }
        return false;
    }

}
