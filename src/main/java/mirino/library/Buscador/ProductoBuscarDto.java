/*
 * Holds one product from search results and fills its fields from a JSON object through the
 * inherited getParam helpers. `initVars` sets empty or zero values, and `initModel` reads each
 * field by its key name. The remaining methods turn those raw values into what the app uses: the
 * numeric id, text formatted as pesos, a price check, and an analytics bundle.
 */
package mirino.library.Buscador;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import android.os.Bundle;

import org.json.JSONObject;

public class ProductoBuscarDto extends Dto{

	public String Id;
	public String Sede;
	public boolean IsDescuentoDomicilio;
	public String TextoDescuentoDomicilio;
	public String Imagen;
	public String ColorFondo;
	public String Nombre;
	public String Precio;
	public String IdEmpresa;
	public String NombreEmpresa;
	public String Fondo;
	public String Logo;
	public int Estado;
	public String Descripcion;
	public double PrecioAnterior;
	public String TextoDescuento;
	public int Descuento;
	public double ValorDescuento;
	public boolean IsDescuentoPorValor;

	public ProductoBuscarDto(JSONObject obj) {
		super(obj);
	}

	@Override
	public void initVars() {
		TextoDescuento = "";
		Descripcion = "";
		NombreEmpresa = "";
		Id = "";
		Logo ="";
		Fondo = "";
		TextoDescuentoDomicilio = "";
		IdEmpresa = "";
		Precio = "";
		Sede = "";
		Nombre = "";
		ColorFondo = "";
		Imagen = "";
		IsDescuentoDomicilio = false;
		Estado = 0;
		Descuento = 0;
		PrecioAnterior = 0;
		ValorDescuento = 0;
		IsDescuentoPorValor = false;
	}

	@Override
	public void initModel(JSONObject jsonObject) {
		
		// Id gets "0" and Estado gets 1 here, while initVars sets "" and 0 for them.
		Id = getParamString(jsonObject, "Id", "0");
		Sede = getParamString(jsonObject, "Sede", "");
		IsDescuentoDomicilio = getParamBool(jsonObject, "IsDescuentoDomicilio", false);
		TextoDescuentoDomicilio = getParamString(jsonObject, "TextoDescuentoDomicilio", "");
		Imagen = getParamString(jsonObject, "Imagen", "");
		ColorFondo = getParamString(jsonObject, "ColorFondo", "");
		Nombre = getParamString(jsonObject, "Nombre", "");
		Precio = getParamString(jsonObject, "Precio", "");
		IdEmpresa = getParamString(jsonObject, "IdEmpresa", "");
		NombreEmpresa = getParamString(jsonObject, "NombreEmpresa", "");
		Fondo = getParamString(jsonObject, "Fondo", "");
		Logo = getParamString(jsonObject, "Logo", "");
		Estado = getParamInt(jsonObject, "Estado", 1);
		Descripcion = getParamString(jsonObject, "Descripcion", "");
		PrecioAnterior = getParamDouble(jsonObject, "PrecioAnterior", 0);
		TextoDescuento = getParamString(jsonObject, "TextoDescuento", "");
		Descuento = getParamInt(jsonObject, "Descuento", 0);
		ValorDescuento = getParamDouble(jsonObject, "ValorDescuento", 0);
		IsDescuentoPorValor = getParamBool(jsonObject, "IsDescuentoPorValor", false);
	}

	/**
	 * Parses the string Id as a double. "12" gives 12.0. A non-numeric or null Id throws, the
	 * exception is logged, and the method returns 0.
	 */
	public double getDecimalId() {
		try {
			return Double.parseDouble(Id);
		} catch (Exception e) {
			LogsUtil.print(e);
		}
		return 0;
	}

	public String getPrecioAnterior() {
		// Concatenating the double with "" yields Java's decimal form, so 1500 reaches formatPesos
		// as "1500.0".
		return formatPesos(PrecioAnterior + "");
	}

	public String getValorDescuentoPesos() {
		return formatPesos(ValorDescuento + "");
	}

	/**
	 * @return TRUE si la precio es valido
	 */
	public boolean isValidPrecio() {
		// Precio is kept as a string, so the check is done on the text and not on a parsed number.
		return !isNumberEmpty(Precio);
	}

	public String getPrecioPesos() {
		return formatPesos(Precio);
	}

	/**
	 * Uses the Firebase-style keys item_id and item_name plus two company keys. The names are
	 * passed through formatSpecialCharsAnalytics first, and the ids are sent as they are.
	 */
	public android.os.Bundle getArgsAnalytics() {
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putString("item_id", Id);
		bundle.putString("item_name", formatSpecialCharsAnalytics(Nombre));
		bundle.putString("empresa_id", IdEmpresa);
		bundle.putString("empresa_nombre", formatSpecialCharsAnalytics(NombreEmpresa));
		return bundle;
	}

}
