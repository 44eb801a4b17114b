/*
 * Describes one day's opening hours as up to two shifts, HorarioDia and HorarioTarde, each parsed
 * into a HorarioJornadaDto. initModel copies each shift's Desde/Hasta and IgDesde/IgHasta into
 * flat string fields, and the rest of the class works from those copies. isAbierto tests a clock
 * time against either shift, getTotalHorario formats the shifts for display, and getIdDia works
 * from the day name rather than the IdDia number.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import org.json.JSONObject;

public class HorarioDiaDto extends Dto{

    public HorarioJornadaDto HorarioDia;
    public HorarioJornadaDto HorarioTarde;
    public String horarioTardeHasta;
    public String horarioTardeDesde;
    public String horarioDiaHasta;
    public String horarioDiaDesde;
    private String dia;
    public int IdDia;

    public String ig_horarioTardeHasta;
    public String ig_horarioTardeDesde;
    public String ig_horarioDiaHasta;
    public String ig_horarioDiaDesde;
    public boolean IsAdmin;

    public HorarioDiaDto(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void initVars() {
        IsAdmin= false;
        IdDia = 0;
        horarioTardeHasta = "";
        horarioTardeDesde = "";
        horarioDiaHasta = "";
        horarioDiaDesde = "";
        dia = "";

        ig_horarioTardeHasta = "";
        ig_horarioTardeDesde = "";
        ig_horarioDiaHasta = "";
        ig_horarioDiaDesde = "";
    }

    @Override
    public void initModel(JSONObject object) {
        IdDia = getParamInt(object,"IdDia");
        IsAdmin = getParamBool(object,"IsAdmin",false);
        dia = getParamString(object,"Dia","");//Lunes,Martes..

        // A missing shift leaves its HorarioJornadaDto field null and its flat strings unchanged.
        // Later code therefore checks the strings or tests for null instead of assuming that both
        // shifts exist.
        JSONObject objectHorarioDia = getParamJsonObject(object,"HorarioDia");
        if(objectHorarioDia!=null){
            HorarioDia = new HorarioJornadaDto(objectHorarioDia);
            horarioDiaDesde = HorarioDia.Desde;
            horarioDiaHasta = HorarioDia.Hasta;

            ig_horarioDiaDesde = HorarioDia.IgDesde;
            ig_horarioDiaHasta = HorarioDia.IgHasta;
        }

        JSONObject objectHorarioTardr = getParamJsonObject(object,"HorarioTarde");
        if(objectHorarioTardr!=null){
            HorarioTarde = new HorarioJornadaDto(objectHorarioTardr);
            horarioTardeDesde = HorarioTarde.Desde;
            horarioTardeHasta =HorarioTarde.Hasta;

            ig_horarioTardeDesde = HorarioTarde.IgDesde;
            ig_horarioTardeHasta = HorarioTarde.IgHasta;
        }

    }

    /**
     * Maps the day name in dia to a number, from 1 for Domingo to 7 for Sabado; for example,
     * "Miercoles" gives 4. Any other text, including an empty name or an accented spelling, yields
     * -1.
     */
    public int getIdDia() {
        switch (dia){
            case "Domingo":
                return 1;
            case "Lunes":
                return 2;
            case "Martes":
                return 3;
            case "Miercoles":
                return 4;
            case "Jueves":
                return 5;
            case "Viernes":
                return 6;
            case "Sabado":
                return 7;
        }
        return -1;
    }

    /**
     * The day counts as open when the time falls inside either shift. A shift with an empty start
     * or end never matches.
     */
    public boolean isAbierto(int h,int m){
        return isAbierto(h,m,horarioDiaDesde,horarioDiaHasta)||isAbierto(h,m,horarioTardeDesde,horarioTardeHasta);
    }

    private boolean isAbierto(int h, int m, String horarioDesde, String horarioHasta) {
        if(!(horarioDesde.equals("")||horarioHasta.equals(""))) {
            // The result of getFormatTime is read with the hour at index 0 and the minute at index
            // 1.
            int[] f1 = Utilss.getFormatTime(horarioDesde);
            int[] f2 = Utilss.getFormatTime(horarioHasta);

            int hd = f1[0];
            int md = f1[1];

            int hh = f2[0];
            int mh = f2[1];

            LogsUtil.log("mmmmmmmmmm", "son h:" + h + " m:" + m + " --- horarioDesde " + "" + hd + ":" + md + " horarioHasta " + hh + ":" + mh);

            // Both ends of the range are inclusive. Hours are compared first, and minutes only at
            // the boundary hours. Example with 08:30-12:00: 8:15 fails on the start minute, 8:30
            // and 12:00 match, and 12:01 fails on the end minute.
            if (h >= hd && h <= hh) {
                if ((h == hd && m < md) || (h == hh && m > mh)) {
                    LogsUtil.log("mmmmmmmmmm", "NO Aplico");
                } else {
                    LogsUtil.log("mmmmmmmmmm", "Aplico!");
                    return true;
                }
            } else {
                LogsUtil.log("mmmmmmmmmm", "NO Aplico");
            }
        }
        return false;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    /**
     * Returns true when at least one shift exists with both IgDesde and IgHasta non-empty, and
     * false only when neither shift qualifies.
     */
    public boolean isNotEmpty() {
        return !((HorarioDia==null||Utilss.isEmpty(HorarioDia.IgDesde)||Utilss.isEmpty(HorarioDia.IgHasta)) && (HorarioTarde==null||Utilss.isEmpty(HorarioTarde.IgDesde)||Utilss.isEmpty(HorarioTarde.IgHasta)));
    }

    /**
     * Joins the shifts as "Desde - Hasta" lines and adds a newline only when both are present, for
     * example "08:00 - 12:00\n14:00 - 18:00". A shift counts as present when its Desde is
     * non-empty.
     */
    public String getTotalHorario() {
        String str="";
        if(horarioDiaDesde.length()>0){
            str+=horarioDiaDesde+" - "+horarioDiaHasta;
        }

        if(horarioTardeDesde.length()>0){
            if(str.length()>0)
                str+="\n";
            str+=horarioTardeDesde+" - "+horarioTardeHasta;
        }
        return str;
    }

    public String getHorarioDiaDesde() {
        return horarioDiaDesde;
    }

    public void setHorarioDiaDesde(String horarioDiaDesde) {
        this.horarioDiaDesde = horarioDiaDesde;
    }

    public String getHorarioDiaHasta() {
        return horarioDiaHasta;
    }

    public void setHorarioDiaHasta(String horarioDiaHasta) {
        this.horarioDiaHasta = horarioDiaHasta;
    }

    public String getHorarioTardeDesde() {
        return horarioTardeDesde;
    }

    public void setHorarioTardeDesde(String horarioTardeDesde) {
        this.horarioTardeDesde = horarioTardeDesde;
    }

    public String getHorarioTardeHasta() {
        return horarioTardeHasta;
    }

    public void setHorarioTardeHasta(String horarioTardeHasta) {
        this.horarioTardeHasta = horarioTardeHasta;
    }

}
