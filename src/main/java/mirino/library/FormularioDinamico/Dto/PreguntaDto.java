/*
 * Holds one question of a dynamic form: its type (TipoInfo), its current answer and its option
 * list. initModel reads the question from JSON, derives a keyboard type for text and number
 * questions, and builds OpcionPreguntaDto children. Where the answer lives depends on the type:
 * Valor for free-text kinds, IdOpcion for single-choice kinds, and each option's IsChecked flag
 * for multiple choice. isValido and the send builders read the field that matches the type. Output
 * comes in several JSON shapes: a stored copy, the answer payload, and small Id/value pairs for
 * CRUD and filters.
 */
package mirino.library.FormularioDinamico.Dto;

import mirino.library.Dto.Dto;
import mirino.library.FormularioDinamico.Views.ClsOptionFieldSpinner;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.text.InputType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreguntaDto extends Dto {

    public static final int TIPO_INFO_TEXTO = 1;
    public static final int TIPO_INFO_NUMERO = 2;
    public static final int TIPO_INFO_SELECCION = 3;
    public static final int TIPO_INFO_FECHA = 4;
    public static final int TIPO_INFO_SINO = 5;
    public static final int TIPO_INFO_SELECCION_MULTIPLE = 6;
    public static final int TIPO_INFO_SELECCION_UNICA = 7;
    public static final int TIPO_INFO_IMAGEN = 8;

    /**
     * Sentinel values for IdOpcion. 12 marks an unanswered choice and is the default in both
     * initVars and initModel.
     */
    public static final int OPCION_SELECCIONADA_NO_RESPONDIO = 12;
    public static final int OPCION_SELECCIONADA_SI = 10;
    public static final int OPCION_SELECCIONADA_NO = 11;


    public String Cabecera;
    public String Descripcion;
    public String Id;
    public int IdOpcion;
    public String Valor;
    public int TipoInfo;
    public int TipoTeclado;
    public boolean UploadedImage;
    public boolean Requerido;
    public ArrayList<OpcionPreguntaDto> Opciones;
    /**
     * Raw options array as received, reused unchanged by getBuildJson and by the non-full
     * download.
     */
    private JSONArray mJSONArrayOpciones;

    public PreguntaDto(JSONObject obj) {
        super(obj);
    }

    @Override
    public void initVars() {
        // Starts as unanswered, matching OPCION_SELECCIONADA_NO_RESPONDIO.
        IdOpcion = 12;
        Cabecera = "";
        Descripcion = "";
        Valor = "";
        Id = "";
        // Type 1 is TIPO_INFO_TEXTO.
        TipoInfo = 1;
        UploadedImage = false;
        Requerido = false;
        Opciones = new ArrayList<>();
    }

    @Override
    public void initModel(JSONObject obj) {
        try {
            UploadedImage = getParamBool(obj, "UploadedImage", false);
            Cabecera=getParamString(obj,"Cabecera");
            Id = getParamString(obj, "Id", "");
            Descripcion = getParamString(obj, "Descripcion", "");
            TipoInfo = getParamInt(obj, "TipoInfo", 1);
            Valor = getParamString(obj, "Valor", "");
            IdOpcion = getParamInt(obj, "IdOpcion", 12);
            // -1 means no keyboard type was given. Only text and number questions get one derived
            // from TipoInfo; every other type keeps -1.
            TipoTeclado = getParamInt(obj, "TipoTeclado", -1);
            if (TipoTeclado == -1) {
                switch (TipoInfo) {
                    case TIPO_INFO_TEXTO:
                        TipoTeclado = InputType.TYPE_CLASS_TEXT;
                        break;
                    case TIPO_INFO_NUMERO:
                        TipoTeclado = InputType.TYPE_CLASS_NUMBER;
                        break;
                }
            }
            Requerido = getParamBool(obj, "Requerido", false);
            UploadedImage = getParamBool(obj, "UploadedImage", false);
            // Each option object becomes an OpcionPreguntaDto. A malformed element throws, and the
            // catch below keeps the options added before it.
            Object jSONArray = getParamJsonArray(obj, "Opciones");
            if (jSONArray != null) {
                mJSONArrayOpciones = (JSONArray) jSONArray;
                int size = mJSONArrayOpciones.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = mJSONArrayOpciones.getJSONObject(i);
                    Opciones.add(new OpcionPreguntaDto(jsonObject));
                }
            }
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
    }


    public JSONObject getBuildJsonCrud() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Id", Id);
            jSONObject.put("Valor", Valor);
        } catch (Exception ex) {
            LogsUtil.log("errorBuildCrud", ex.getMessage().toString());
        }
        return jSONObject;
    }
    /**
     * The filter pair sends the chosen option under "Val" instead of the text value.
     */
    public JSONObject getBuildJsonFiltro() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Id", Id);
            jSONObject.put("Val", IdOpcion);
        } catch (Exception ex) {
            LogsUtil.log("errorBuildCrud", ex.getMessage().toString());
        }
        return jSONObject;
    }

    /**
     * Unlike the full download, this writes the original options array, so IsChecked changes made
     * after parsing do not show up in it.
     */
    @Override
    public String getBuildJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("UploadedImage", UploadedImage);
            object.put("Id", Id);
            object.put("Descripcion", Descripcion);
            object.put("TipoInfo", TipoInfo);
            object.put("Valor", Valor);
            object.put("IdOpcion", IdOpcion);
            if(mJSONArrayOpciones!=null)object.put("Opciones", mJSONArrayOpciones);
            return object.toString();
        } catch (Exception ex) {
            LogsUtil.log("errorBuild", ex.getMessage().toString());
        }
        return super.getBuildJson();
    }

    /**
     * Maps options to spinner entries of Id and description, keeping their order; yields an empty
     * list when there are no options.
     */
    public ArrayList<ClsOptionFieldSpinner> getOpciones() {
        ArrayList<ClsOptionFieldSpinner> lista = new ArrayList<>();
        if (Opciones != null) {
            for (OpcionPreguntaDto opcionPregunta : Opciones) {
                lista.add(new ClsOptionFieldSpinner(opcionPregunta.Id, opcionPregunta.Descripcion));
            }
        }
        return lista;
    }

    /**
     * Only required questions can fail. For example, a required TIPO_INFO_SINO question whose
     * IdOpcion is still 12 is invalid. A required multiple-choice question is valid as soon as one
     * option has IsChecked true. Types not listed in the switch always count as valid.
     */
    public boolean isValido() {
        boolean validado = true;
        if (Requerido) {
            switch (TipoInfo) {
                case TIPO_INFO_FECHA:
                case TIPO_INFO_IMAGEN:
                case TIPO_INFO_NUMERO:
                case TIPO_INFO_TEXTO:
                    validado = !Utilss.isEmpty(Valor);
                    break;

                case TIPO_INFO_SELECCION:
                case TIPO_INFO_SINO:
                case TIPO_INFO_SELECCION_UNICA:
                    validado = IdOpcion != OPCION_SELECCIONADA_NO_RESPONDIO;
                    break;
                case TIPO_INFO_SELECCION_MULTIPLE:
                    validado = false;
                    for (OpcionPreguntaDto opcionPreguntaDto : Opciones) {
                        if (opcionPreguntaDto.IsChecked) {
                            validado = true;
                            break;
                        }
                    }
                    break;
            }
        }
        return validado;
    }

    public JSONObject getBuildJsonDownload(boolean full) {
        JSONObject dtoJson = new JSONObject();
        try {
            dtoJson.put("Id", Id);
            dtoJson.put("UploadedImage", UploadedImage);
            dtoJson.put("Cabecera", Cabecera);
            dtoJson.put("Descripcion", Descripcion);
            dtoJson.put("TipoInfo", TipoInfo);
            // When full, the current answer is stored and options are rebuilt from the objects, so
            // their IsChecked states survive. Otherwise only the definition is kept, along with
            // the raw options array.
            if (full) {
                dtoJson.put("Valor", Valor);
                dtoJson.put("IdOpcion", IdOpcion);
                JSONArray array = new JSONArray();
                for (OpcionPreguntaDto pregunta : Opciones) {
                    array.put(pregunta.getBuildJsonDownload());
                }
                dtoJson.put("Opciones", array);
            } else {
                if(mJSONArrayOpciones!=null)dtoJson.put("Opciones", mJSONArrayOpciones);
            }
            dtoJson.put("TipoTeclado", TipoTeclado);
            dtoJson.put("Requerido", Requerido);
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }

        return dtoJson;
    }

    /**
     * Valor and IdOpcion are sent for every type; "Respuestas" carries the option Ids picked for
     * choice questions.
     */
    public JSONObject getBuildJsonSend() {
        JSONObject dtoJson = new JSONObject();
        try {
            dtoJson.put("Id", Id);
            dtoJson.put("TipoInfo", TipoInfo);
            dtoJson.put("IdOpcion", IdOpcion);
            dtoJson.put("Valor", Valor);
            JSONArray opciones = getOpcionesSeleccionadasSend();
            if (opciones != null) {
                dtoJson.put("Respuestas", opciones);
            } else {
                dtoJson.put("Respuestas", new JSONArray());
            }
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
        return dtoJson;
    }

    /**
     * Multiple choice yields the Ids of checked options; for example, checked options 2 and 4 give
     * [2,4]. Single choice with IdOpcion 5 and options 3 and 5 gives [5]. Every other type gives
     * an empty array.
     */
    public JSONArray getOpcionesSeleccionadasSend() {
        JSONArray array = new JSONArray();
        for (OpcionPreguntaDto opcion : Opciones) {
            try {
                switch (TipoInfo) {
                    case TIPO_INFO_SELECCION_MULTIPLE:
                        if (opcion.IsChecked) {
                            Object jsonSend = opcion.getBuildJsonSend();
                            if (jsonSend != null) array.put(jsonSend);
                        }
                        break;
                    case TIPO_INFO_SELECCION_UNICA:
                        // A non-positive IdOpcion adds no entry.
                        if (IdOpcion > 0) {
                            if (IdOpcion == opcion.Id) {
                                Object jsonSend = opcion.getBuildJsonSend();
                                if (jsonSend != null) array.put(jsonSend);
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                LogsUtil.print(ex);
            }
        }
        return array;
    }

}
