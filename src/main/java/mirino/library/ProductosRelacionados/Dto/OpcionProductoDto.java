/*
 * Models one option of a product choice: its id, name, image, unit price, stock, and either a
 * checked flag or a chosen quantity. initModel reads these from JSON, but Cantidad is never read;
 * it changes only in memory through agregarCantidad, which never raises it above Stock, and
 * restarCantidad, which never lowers it below 0. getBuildJson includes the image and stock, while
 * getBuildJsonCar writes only id, name, price and quantity. getLog builds a bullet line whose form
 * follows the selection type of the owning SeleccionProductoDto.
 */
package mirino.library.ProductosRelacionados.Dto;

import mirino.library.Dto.DireccionPedidoDto;
import mirino.library.Dto.Dto;
import mirino.library.ProductosRelacionados.Views.OpcionProductoView;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import org.json.JSONObject;

public class OpcionProductoDto extends Dto {
    public int Id, Stock, Cantidad,ImagenRes;
    public String Nombre, Imagen, Extra;
    public double Precio;
    public boolean IsChecked;
    public DireccionPedidoDto direccion;
    public OpcionProductoView view;

    public OpcionProductoDto(JSONObject objeto) {
        super(objeto);
    }

    @Override
    public void initVars() {
        Stock = 0;
        Cantidad = 0;
        Id = 0;
        Imagen = "";
        Nombre = "";
        Precio = 0;
        IsChecked = false;
        ImagenRes = -1;
    }

    public String getTotal(){
        // Line total as a formatted amount; for example, Cantidad 3 and Precio 2.5 pass "7.5" to
        // formatPesos.
        return formatPesos((Cantidad*Precio)+"");
    }

    @Override
    public void initModel(JSONObject objeto) {
        try {
            Id = getParamInt(objeto, "Id");
            Nombre = getParamString(objeto, "Nombre");
            Imagen = getParamString(objeto, "Imagen");
            Precio = getParamDouble(objeto, "Precio");
            Stock = getParamInt(objeto, "Stock", 0);
            IsChecked = getParamBool(objeto, "IsChecked", false);
        } catch (Exception e) {
            LogsUtil.log("errorInitModelOpc", e);
        }
    }

    @Override
    public String getBuildJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("Id", Id);
            object.put("Nombre", Nombre);
            object.put("Imagen", Imagen);
            object.put("Precio", Precio);
            object.put("Stock", Stock);
            object.put("Cantidad", Cantidad);
            return object.toString();
        } catch (Exception e) {
        }
        return super.getBuildJson();
    }

    public String getBuildJsonCar() {
        try {
            JSONObject object = new JSONObject();
            object.put("Id", Id);
            object.put("Nombre", Nombre);
            object.put("Precio", Precio);
            object.put("Cantidad", Cantidad);
            return object.toString();
        } catch (Exception e) {
        }
        return super.getBuildJson();
    }

    public String getLog(int tipo){
        String precioPesos = getPrecioPesos();
        switch (tipo){
            case SeleccionProductoDto.TIPO_SELECCION_MULTIPLE:
                // In multiple-choice mode, each checked option counts as one unit, so the line
                // always starts with "1". An empty formatted price is shown as "0$".
                return "• 1 "+Nombre+" ("+(Utilss.isEmpty(precioPesos)?"0$" : precioPesos)+")";
            case SeleccionProductoDto.TIPO_SELECCION_UNICA:
                return "• "+Nombre+" ("+(Utilss.isEmpty(precioPesos)?"0$" : precioPesos)+")";
            case SeleccionProductoDto.TIPO_SELECCION_CANTIDAD:
                // Quantity mode prints the current Cantidad, for example "• 2 Name (price)".
                return "• "+Cantidad+" "+Nombre+" ("+(Utilss.isEmpty(precioPesos)?"0$" : precioPesos)+")";
        }
        // Any other type code produces an empty line.
        return "";
    }

    public boolean agregarCantidad(){
        int total = Cantidad+1;
        // Example: with Stock 3, Cantidad goes 2 to 3 and returns true, and the next call returns
        // false with Cantidad unchanged. With the default Stock of 0, it never increments.
        if (total <= Stock){
            Cantidad = total;
            return true;
        }
        return false;
    }

    public void restarCantidad(){
        Cantidad--;
        // Clamped so that repeated decrements stop at zero.
        if (Cantidad < 0){
            Cantidad = 0;
        }
    }

    public String getPrecioPesos(){
        return formatPesos(Precio+"");
    }
}
