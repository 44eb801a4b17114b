/*
 * Models one group of product options with a selection mode: multiple checkboxes, a single choice
 * identified by IdSeleccionado, or a quantity per option. initModel reads the group and builds
 * each option into both the Opciones list and mHashMapOpciones, keyed by option Id. Opciones is
 * used to loop over options in order, and the map is used to find the single chosen option. The
 * selection mode drives every derived result: which options are serialized, the price total, the
 * validity checks and the readable summary from getLog. Any mode code other than the three
 * selection types falls through to empty arrays, 0.0, false or an empty string.
 */
package mirino.library.ProductosRelacionados.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeleccionProductoDto extends Dto {
    public static final int TIPO_SELECCION_MULTIPLE = 1;
    public static final int TIPO_SELECCION_UNICA = 2;
    public static final int TIPO_SELECCION_CANTIDAD = 3;

    public static final int TIPO_DETALLE = 4;
    /**
     * IdSeleccionado is meaningful only in single-choice mode, where 0 means nothing is chosen.
     */
    public int Id, IdSeleccionado, TipoOpcionesProducto, IdSeleccionadoDefecto;
    public String Icono, Descripcion;
    public boolean IsBase, IsObligatorio, IsVisible;
    public ArrayList<OpcionProductoDto> Opciones;
    /**
     * Must stay in step with Opciones, because the single-choice lookups in getStock, getTotal and
     * getLog read this map. addOpcion updates both.
     */
    public HashMap<Integer, OpcionProductoDto> mHashMapOpciones;

    public SeleccionProductoDto(JSONObject objeto) {
        super(objeto);
    }

    @Override
    public void initVars() {
        IdSeleccionado = 0;
        TipoOpcionesProducto = 0;
        Id = 0;
        Icono = "";
        Descripcion = "";
        IsBase = false;
        IsObligatorio = false;
        IsVisible = true;
        Opciones = new ArrayList<>();
        mHashMapOpciones = new HashMap<>();
    }

    @Override
    public void initModel(JSONObject objeto) {
        try {

            Id = getParamInt(objeto, "Id");
            IsObligatorio = getParamBool(objeto, "IsObligatorio", false);
            IsBase = getParamBool(objeto, "IsBase", false);
            IsVisible = getParamBool(objeto, "IsVisible", true);
            Descripcion = getParamString(objeto, "Descripcion");
            Icono = getParamString(objeto, "Icono");
            TipoOpcionesProducto = getParamInt(objeto, "TipoOpcionesProducto");
            IdSeleccionadoDefecto = getParamInt(objeto, "IdSeleccionadoDefecto");
            IdSeleccionado = getParamInt(objeto, "IdSeleccionado", 0);
            // An explicit selection wins; otherwise a positive default is used. For example, a
            // missing IdSeleccionado with IdSeleccionadoDefecto 7 becomes 7.
            if (IdSeleccionado == 0 && IdSeleccionadoDefecto > 0){
                IdSeleccionado = IdSeleccionadoDefecto;
            }

            JSONArray array = getParamJsonArray(objeto, "Opciones");
            if(array != null){
                for (int i = 0, size = array.length(); i < size; i++) {
                    OpcionProductoDto data = new OpcionProductoDto(array.getJSONObject(i));
                    // If two options share an Id, the map keeps the last one while the list keeps
                    // both.
                    mHashMapOpciones.put(data.Id, data);
                    Opciones.add(data);
                }
            }
        } catch (Exception e) {
            LogsUtil.log("errorInitModelOpc", e);
        }
    }

    @Override
    public String getBuildJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("Id", Id);
            object.put("Descripcion", Descripcion);
            object.put("TipoOpcionesProducto", TipoOpcionesProducto);
            object.put("IdSeleccionado", IdSeleccionado);
            object.put("IsBase", IsBase);
            object.put("IsVisible", IsVisible);
            // Only the chosen options are written, each using its full getBuildJson form.
            object.put("Opciones", getOpcionesSeleccionadas());
            return object.toString();
        } catch (Exception e) {
        }
        return super.getBuildJson();
    }

    public String getBuildJsonCar() {
        try {
            JSONObject object = new JSONObject();
            object.put("Id", Id);
            object.put("TipoOpcionesProducto", TipoOpcionesProducto);
            object.put("IsBase", IsBase);
            object.put("IsVisible", IsVisible);
            object.put("Descripcion", Descripcion);
            object.put("Opciones", getOpcionesSeleccionadasCar());
            return object.toString();
        } catch (Exception e) {
        }
        return super.getBuildJson();
    }

    public int getStock(){
        if (IdSeleccionado > 0){
            // Reads the stock of the chosen option through the map, in any mode.
            return mHashMapOpciones.get(IdSeleccionado).Stock;
        }
        return 0;
    }

    /**
     * Filters options by mode: checked ones, the one matching IdSeleccionado, or those with a
     * positive quantity. A failure on one option is logged and skipped, so the rest are still
     * added.
     */
    public JSONArray getOpcionesSeleccionadas(){
        JSONArray array = new JSONArray();
        for (OpcionProductoDto opc : Opciones) {
            try{
                switch (TipoOpcionesProducto){
                    case TIPO_SELECCION_MULTIPLE:
                        if (opc.IsChecked){
                            array.put(new JSONObject(opc.getBuildJson()));
                        }
                        break;
                    case TIPO_SELECCION_UNICA:
                        if (IdSeleccionado == opc.Id){
                            array.put(new JSONObject(opc.getBuildJson()));
                        }
                        break;
                    case TIPO_SELECCION_CANTIDAD:
                        if (opc.Cantidad > 0){
                            array.put(new JSONObject(opc.getBuildJson()));
                        }
                        break;
                }
            }catch (Exception e){
                LogsUtil.print(e);
            }
        }
        return array;
    }

    public JSONArray getOpcionesSeleccionadasCar(){
        JSONArray array = new JSONArray();
        for (OpcionProductoDto opc : Opciones) {
            try{
                switch (TipoOpcionesProducto){
                    case TIPO_SELECCION_MULTIPLE:
                        if (opc.IsChecked){
                            array.put(new JSONObject(opc.getBuildJsonCar()));
                        }
                        break;
                    case TIPO_SELECCION_UNICA:
                        // Unlike getOpcionesSeleccionadas, this variant also requires a positive
                        // IdSeleccionado before matching.
                        if (IdSeleccionado > 0 && IdSeleccionado == opc.Id){
                            array.put(new JSONObject(opc.getBuildJsonCar()));
                        }
                        break;
                    case TIPO_SELECCION_CANTIDAD:
                        if (opc.Cantidad > 0){
                            array.put(new JSONObject(opc.getBuildJsonCar()));
                        }
                        break;
                }
            }catch (Exception e){
                LogsUtil.print(e);
            }
        }
        return array;
    }

    public void addOpcion(OpcionProductoDto seleccion){
        try{
            mHashMapOpciones.put(seleccion.Id, seleccion);
            Opciones.add(seleccion);
        }catch (Exception e){
            LogsUtil.print(e);
        }
    }

    /**
     * The map is updated before the list insert, so if index i is out of range, the map keeps the
     * new entry while the list does not.
     */
    public void addOpcion(int i, OpcionProductoDto seleccion){
        try{
            mHashMapOpciones.put(seleccion.Id, seleccion);
            Opciones.add(i, seleccion);
        }catch (Exception e){
            LogsUtil.print(e);
        }
    }

    /**
     * Sum of the chosen options' prices. Example: in multiple mode, checked prices 1000 and 500
     * give 1500; in quantity mode, 2 × 300 plus 1 × 500 gives 1100.
     */
    public double getTotal() {
        try{
            switch (TipoOpcionesProducto){
                case TIPO_SELECCION_MULTIPLE:
                    double pFinal = 0.0;
                    for (OpcionProductoDto opc : Opciones) {
                        if (opc.IsChecked){
                            pFinal += opc.Precio;
                        }
                    }
                    return pFinal;
                case TIPO_SELECCION_UNICA:
                    if (IdSeleccionado > 0){
                        // If IdSeleccionado has no entry in the map, the resulting exception is
                        // caught below and the method returns 0.0.
                        return mHashMapOpciones.get(IdSeleccionado).Precio;
                    }
                    return 0.0;

                case TIPO_SELECCION_CANTIDAD:
                    double p = 0.0;
                    for (OpcionProductoDto opc : Opciones) {
                        p += (opc.Cantidad * opc.Precio);
                    }
                    return p;


            }
        }catch (Exception e){
            LogsUtil.print(e);
        }
        return 0.0;
    }

    /**
     * Returns false whenever the group is not mandatory; otherwise it applies the same per-mode
     * checks as isValidoEnviar.
     */
    public boolean isValido(){
        if (!IsObligatorio){
            return false;
        }
        switch (TipoOpcionesProducto){
            case TIPO_SELECCION_MULTIPLE:
                for (OpcionProductoDto opc : Opciones) {
                    if (opc.IsChecked){
                        return true;
                    }
                }
                break;
            case TIPO_SELECCION_UNICA:
                return IdSeleccionado > 0;
            case TIPO_SELECCION_CANTIDAD:
                for (OpcionProductoDto opc : Opciones) {
                    if (opc.Cantidad > 0){
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * True when at least one option is checked, a single option is chosen, or some quantity is
     * positive, depending on the mode; the mandatory flag is ignored.
     */
    public boolean isValidoEnviar(){

        switch (TipoOpcionesProducto){
            case TIPO_SELECCION_MULTIPLE:
                for (OpcionProductoDto opc : Opciones) {
                    if (opc.IsChecked){
                        return true;
                    }
                }
                break;
            case TIPO_SELECCION_UNICA:
                return IdSeleccionado > 0;
            case TIPO_SELECCION_CANTIDAD:
                for (OpcionProductoDto opc : Opciones) {
                    if (opc.Cantidad > 0){
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    public String getLog(String separador){
        String res = "";
        switch (TipoOpcionesProducto){
            case TIPO_SELECCION_MULTIPLE:
                for (OpcionProductoDto opc : Opciones) {
                    if (opc.IsChecked){
                        res = res + opc.getLog(TipoOpcionesProducto) + separador;
                    }
                }
                break;
            case TIPO_SELECCION_UNICA:
                // In single-choice mode, at most one line is added, looked up through the map.
                res = res + (IdSeleccionado > 0 ? mHashMapOpciones.get(IdSeleccionado).getLog(TipoOpcionesProducto) + separador : "");
                break;
            case TIPO_SELECCION_CANTIDAD:
                for (OpcionProductoDto opc : Opciones) {
                    if (opc.Cantidad > 0){
                        res = res + opc.getLog(TipoOpcionesProducto) + separador;
                    }
                }
                break;
        }

        // Drops the trailing separator. Example: with "\n", the string "• 1 A ($1)\n• 1 B ($2)\n"
        // ends at "($2)". An empty result is returned unchanged.
        return res.length() > separador.length() ? res.substring(0, res.length() - separador.length()) : res;
    }
}
