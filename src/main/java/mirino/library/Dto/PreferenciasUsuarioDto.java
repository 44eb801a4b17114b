/*
 * Parses user preferences: a discounts flag and a list of saved addresses. Each address is also
 * turned into an option of one selection model, mDirecciones. Every option points back to the
 * address object it was built from, so code that picks an option can reach the full address.
 */
package mirino.library.Dto;

import mirino.library.ProductosRelacionados.Dto.OpcionProductoDto;
import mirino.library.ProductosRelacionados.Dto.SeleccionProductoDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenciasUsuarioDto extends Dto {
    public boolean HasDescuentos;
    public ArrayList<DireccionPedidoDto> Direcciones;
    public SeleccionProductoDto mDirecciones;

    public PreferenciasUsuarioDto(JSONObject model) {
        super(model);
    }

    @Override
    public void initVars() {
        mDirecciones = null;
        HasDescuentos = false;
        Direcciones = new ArrayList<>();
    }

    @Override
    public void initModel(JSONObject model) {

        try {
            HasDescuentos = getParamBool(model, "HasDescuentos", false);
            JSONArray mJSONArray = getParamJsonArray(model, "Direcciones");

            // Without a Direcciones array, no selection model is built here and no address is
            // added.
            if(mJSONArray != null) {
                int mCount = mJSONArray.length();
                mDirecciones = new SeleccionProductoDto(null);
                mDirecciones.IdSeleccionadoDefecto = 0;
                // The selection Id comes from Utilss.getRandomInt, not from the parsed data.
                mDirecciones.Id = Utilss.getRandomInt(2000);
                mDirecciones.TipoOpcionesProducto = 2;
                mDirecciones.IsVisible = true;
                mDirecciones.Descripcion = "Seleccione la dirección si desea";

                SeleccionProductoDto mBarrio = new SeleccionProductoDto(null);
                mBarrio.Id = Utilss.getRandomInt(2000);
                mBarrio.IdSeleccionadoDefecto = 0;
                mBarrio.TipoOpcionesProducto = 2;
                mBarrio.IsVisible = true;
                mBarrio.Descripcion = "Seleccione el barrio si desea";

                // Each address goes into Direcciones and gets one option with the same Id and its
                // getDireccion text as the label. The option starts unchecked and holds a
                // reference back to the address. Both lists therefore grow in the same order.
                for (int i = 0; i < mCount; i++) {
                    DireccionPedidoDto mDireccion = new DireccionPedidoDto(mJSONArray.getJSONObject(i));
                    Direcciones.add(mDireccion);
                    OpcionProductoDto mOpcion = new OpcionProductoDto(null);
                    mOpcion.Id = mDireccion.Id;
                    mOpcion.Nombre = mDireccion.getDireccion();
                    mOpcion.IsChecked = false;
                    mOpcion.direccion = mDireccion;
                    mOpcion.ImagenRes = R.mipmap.ic_direccion;
                    mDirecciones.addOpcion(mOpcion);
                }
            }
        }catch (Exception e){
            // An error stops parsing and is only logged; addresses read before it stay in both
            // lists.
            LogsUtil.print(e);
        }
    }
}
