/*
 * Holds one dynamic form read from JSON: its display texts, image size, flags and a list of
 * PreguntaDto questions parsed from the "Preguntas" array. initModel fills the fields and then
 * builds DataExtraList from that array. getBuildJsonDownload turns the form back into a full JSON
 * copy and hands each question to its own download builder. getBuildJsonSend builds a smaller
 * answer payload that holds only non-image questions. getPreguntasImagenes picks out answered
 * image questions whose upload is still pending.
 */
package mirino.library.FormularioDinamico.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormularioDinamicoDto extends Dto {


    public String ImagenRegistroExitoso;
    public String Url;
    public String RegistroExistosoBoton;
    public String Hash;
    public String IdRespuestas;
    public String FechaDescarga;
    public String RegistroExistoso;
    public String Descripcion;
    public String Titulo;
    public String Imagen;
    public String IdUsuario;
    public String Id;
    public boolean RequierePago;
    public int Alto;
    public int Ancho;
    public boolean IsOffline;
    public boolean Crop;
    /**
     * Raw "Preguntas" array as received, kept so parseDataExtraList can walk it.
     */
    private JSONArray mDataExtra;
    /**
     * Parsed questions in the order of the JSON array. Every serializer and filter below iterates
     * this list, so it has to stay non-null.
     */
    public ArrayList<PreguntaDto> DataExtraList;


    public FormularioDinamicoDto(JSONObject obj) {
        super(obj);
    }

    @Override
    public void initVars() {
        ImagenRegistroExitoso = "";
        Url = "";
        RegistroExistosoBoton = "";
        Hash = "";
        IdRespuestas = "";
        FechaDescarga = "";
        RegistroExistoso = "";
        Descripcion = "";
        Titulo = "";
        Imagen = "";
        IdUsuario = "";
        Id = "";
        Alto = 0;
        Ancho = 0;
        RequierePago = false;
        IsOffline = false;
        // Crop defaults to true, both here and in initModel when the key is absent.
        Crop = true;
        DataExtraList = new ArrayList<>();
    }


    @Override
    public void initModel(JSONObject obj) {
        try {
            Id = getParamString(obj, "Id");
            Crop = getParamBool(obj,"Crop",true);
            IdRespuestas = getParamString(obj, "IdRespuestas");
            ImagenRegistroExitoso = getParamString(obj, "ImagenRegistroExitoso");
            IdUsuario = getParamString(obj, "IdUsuario");
            Hash = getParamString(obj, "Hash");
            IsOffline = getParamBool(obj, "IsOffline");
            FechaDescarga = getParamString(obj, "FechaDescarga");
            // When these keys are missing the image size falls back to 1500 by 750, not to the
            // zeros set in initVars.
            Ancho = getParamInt(obj, "Ancho", 1500);
            Alto = getParamInt(obj, "Alto", 750);
            Imagen = getParamString(obj, "Imagen");
            Titulo = getParamString(obj, "Titulo");
            Descripcion = getParamString(obj, "Descripcion");
            RequierePago = getParamBool(obj, "RequierePago", false);
            RegistroExistosoBoton = getParamString(obj, "RegistroExistosoBoton", "Entendido");
            RegistroExistoso = getParamString(obj, "RegistroExistoso");
            Url = getParamString(obj, "Url");
            // Questions are parsed only when the lookup returns something; otherwise DataExtraList
            // stays empty as initVars left it.
            Object jSONArray = getParam(obj, 6, "Preguntas");
            if (jSONArray != null) {
                mDataExtra = (JSONArray) jSONArray;
                parseDataExtraList();
            }
        } catch (Exception ex) {
            LogsUtil.log("errorri init model", getClass(), ex);
        }
    }

    /**
     * Parses Id leniently. "12" gives 12, while "12.0" and "12.7" go through Double and are
     * truncated to 12. A non-numeric or null Id is caught and yields 0.
     */
    public int getIdInt() {
        int id = 0;
        try {
            if (Id.contains(".")) id = (int) Double.parseDouble(Id);
            else id = Integer.parseInt(Id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Appends one PreguntaDto per array element. If an element is not an object, the exception
     * stops the loop and the questions parsed before it stay in the list.
     */
    private void parseDataExtraList() {
        try {
            if (mDataExtra != null) {
                int size = mDataExtra.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = mDataExtra.getJSONObject(i);
                    DataExtraList.add(new PreguntaDto(jsonObject));
                }
            }

        } catch (Exception ex) {
            LogsUtil.log(this.getClass(), ex);
        }
    }

    public String getFechaDescarga(Context context) {
        return formatFecha(context, FechaDescarga);
    }

    /**
     * Returns image questions that have a value but have UploadedImage false, meaning they still
     * wait for upload. The list is new, but it holds the same PreguntaDto instances.
     */
    public ArrayList<PreguntaDto> getPreguntasImagenes() {
        ArrayList<PreguntaDto> uris = new ArrayList<>();
        for (PreguntaDto preguntaDto : DataExtraList) {
            if (preguntaDto.TipoInfo == PreguntaDto.TIPO_INFO_IMAGEN) {
                if (!Utilss.isEmpty(preguntaDto.Valor)) {
                    if(!preguntaDto.UploadedImage) uris.add(preguntaDto);
                }
            }
        }
        return uris;
    }

    /**
     * The flag is passed to every question and decides whether current answers are saved or only
     * the question definitions.
     */
    public JSONObject getBuildJsonDownload(boolean full) {
        JSONObject dtoJson = new JSONObject();
        try {
            dtoJson.put("Id", Id);
            dtoJson.put("FechaDescarga", FechaDescarga);
            // A missing Hash is generated here and stored on the object, so later calls on the
            // same instance reuse that value.
            if (Utilss.isEmpty(Hash))
                Hash = UUID.randomUUID().toString();
            dtoJson.put("Hash", Hash);
            dtoJson.put("IdUsuario", IdUsuario);
            dtoJson.put("IdRespuestas", IdRespuestas);
            dtoJson.put("Ancho", Ancho);
            dtoJson.put("Alto", Alto);
            dtoJson.put("Imagen", Imagen);
            dtoJson.put("Titulo", Titulo);
            dtoJson.put("Descripcion", Descripcion);
            dtoJson.put("RegistroExistoso", RegistroExistoso);
            dtoJson.put("RequierePago", RequierePago);
            dtoJson.put("RegistroExistosoBoton", RegistroExistosoBoton);
            dtoJson.put("ImagenRegistroExitoso", ImagenRegistroExitoso);
            dtoJson.put("Url", Url);
            dtoJson.put("Crop", Crop);
            dtoJson.put("IsOffline", IsOffline);
            dtoJson.put("Preguntas", getPreguntasDownload(full));
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
        return dtoJson;
    }

    /**
     * The payload holds only identifiers plus answers; IdMunicipio comes from the caller, not from
     * the form.
     */
    public JSONObject getBuildJsonSend(String IdMunicipio) {
        JSONObject dtoJson = new JSONObject();
        try {
            dtoJson.put("Id", Id);
            dtoJson.put("IdUsuario", IdUsuario);
            dtoJson.put("IdMunicipio", IdMunicipio);
            dtoJson.put("Preguntas", getPreguntasSend());
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
        return dtoJson;
    }

    /**
     * Image questions are left out of the answer array.
     */
    public JSONArray getPreguntasSend() {
        JSONArray array = new JSONArray();
        for (PreguntaDto preguntaDto : DataExtraList) {
            if (preguntaDto.TipoInfo != PreguntaDto.TIPO_INFO_IMAGEN) {
                array.put(preguntaDto.getBuildJsonSend());
            }
        }
        return array;
    }

    public JSONArray getPreguntasDownload(boolean full) {
        JSONArray array = new JSONArray();
        for (PreguntaDto preguntaDto : DataExtraList) {
            array.put(preguntaDto.getBuildJsonDownload(full));
        }
        return array;
    }

}
