/*
 * Represents one driver's offer on a request: offer, driver and request ids, driver name, photo
 * and offered amount, with the amount formatted as pesos.
 */
package mirino.library.Dto;

import org.json.JSONObject;

public class OfertaDto extends Dto {

    public String ValorOferta,NombreConductor,Foto;
    public int IdSolicitud,IdConductor,IdOferta;



    public OfertaDto(JSONObject json){
        super(json);
    }


    @Override
    public void initVars() {
        // These zeros last only if initModel throws before a field is read; a missing key gives -1
        // instead.
        IdSolicitud=IdConductor=IdOferta= 0;
        ValorOferta=Foto=NombreConductor="";
    }

    @Override
    public void initModel(JSONObject json) {
        try{
            IdOferta = getParamInt(json, "IdOferta",-1);
            IdConductor = getParamInt(json, "IdConductor", -1);
            IdSolicitud = getParamInt(json, "IdSolicitud", -1);
            NombreConductor = getParamString(json,"NombreConductor","");
            Foto = getParamString(json, "Foto", "");
            ValorOferta = getParamString(json, "ValorOferta", "");
        }
        catch(Exception ex){
            logError("error initModel",ex);
        }
    }

    /**
     * ValorOferta goes to formatPesos as is, even when it is empty.
     */
    public String getOfertaPesos(){
        return formatPesos(ValorOferta);
    }
}
