/*
 * Models a catalog product read from JSON. initModel fills the fields and, when present, the
 * attribute list. The pricing methods then derive a unit price from Precio, TipoCantidad and the
 * selected attribute, and multiply it by Cantidad for a total. getBuildJson writes most parsed
 * fields back under the keys they came from. getBuildJsonCar writes a smaller cart payload that
 * carries the computed unit price. Cantidad is mutable shared state: addCount and substractCount
 * change it, and totals, summaries and both serializers read it.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductoDto extends Dto {

    /**
     * Compared against IdProducto in isDomiservicio and getBuildJsonCar; only that product also
     * sends its Nombre in the cart payload.
     */
    public static final String PRODUCTO_DOMISERVICIOS = "22433";
    /**
     * Named values exist only for 0 and 1, but getPrecioUnitarioDouble also handles 2 and 3.
     */
    public static final int TIPO_CANTIDAD_NORMAL = 0;
    public static final int TIPO_CANTIDAD_PESO = 1;
    public static final String PRODUCTO_DOMICILIO = "Domicilio";

    public String IdEmpresa;
    public String IdProducto;
    public String Nombre;
    public String IdCategoria;
    public String NombreCategoria;
    public String Precio;
    public String Imagen;
    public String ColorFondo;
    public String Descripcion;
    public String idDepartamento;
    public String Departamento;
    public String IdMunicipio;
    public String Municipio;
    public Boolean IsCantidad;
    public Boolean IsActivo;
    public boolean IsCarroCompras;
    public String Total;
    public String DescripcionEnvioSolicitud;
    public String Imagenes,Videos;
    public double PrecioAnterior;
    private String cantidadParsed="";
    /**
     * Built in parsing order, with each AtributoDto wrapped in a HolderDto. Every attribute lookup
     * scans this list in order, comparing idAtributo.
     */
    public ArrayList<HolderDto>mAtributos;
    /**
     * Holds the same attributes keyed by their position as text ("0", "1", ...). It is created
     * only when Atributos holds a real array.
     */
    public HashMap<String, AtributoDto>mHashMapAtributos;
    public int Descuento, TipoCantidad,IdAtributoSeleccionado;
    public double ValorDescuento;
    public boolean IsDescuentoPorValor,IsProximamente,RequiereServicioHoras,RequiereDestino;
    public String TextoDescuento, TextoDescuentoDomicilio, IdUsuario, Comentario;
    public String NombreUsuario, EmpresaLogo, EmpresaColorFondo;
    public double Cantidad;
    public ArrayList<String>mImagenes,mVideos;

    public boolean IsDescuentoDomicilio;

    public ProductoDto(JSONObject model) {
        super(model);
    }

    @Override
    public void initVars() {

        TipoCantidad=0;
        // Cantidad starts at 1.0, matching the floor substractCount keeps and the parse fallback.
        Cantidad=1.0;
        IdAtributoSeleccionado=0;

        ColorFondo="";
        NombreCategoria="";
        IdUsuario="";
        IdMunicipio="";
        Departamento="";
        Municipio="";
        NombreUsuario="";
        EmpresaColorFondo="";
        EmpresaLogo="";
        Precio="";
        Imagen="";
        Descripcion="";
        Nombre="";
        Total="";
        DescripcionEnvioSolicitud="";
        IdCategoria="";
        TextoDescuentoDomicilio="";
        TextoDescuento="";
        IdEmpresa="";
        IdProducto="";
        PrecioAnterior=0;
        ValorDescuento=0;
        Descuento=0;
        IsDescuentoPorValor=false;
        IsCarroCompras=false;
        IsProximamente=false;
        IsCantidad=false;
        // IsActivo starts true, unlike the other flags.
        IsActivo=true;
        RequiereServicioHoras=false;
        RequiereDestino=false;
        mAtributos=new ArrayList<>();

    }

    @Override
    public void initModel(JSONObject model) {
        // Any exception ends parsing and is only logged. Fields read before it keep their parsed
        // values; later ones keep what they held before.
        try {
            IsDescuentoDomicilio = getParamBool(model, "IsDescuentoDomicilio", false);
            TextoDescuentoDomicilio = getParamString(model, "TextoDescuentoDomicilio", "");
            PrecioAnterior = getParamDouble(model, "PrecioAnterior", 0);
            TextoDescuento = getParamString(model, "TextoDescuento", "");
            Descuento = getParamInt(model, "Descuento", 0);
            ValorDescuento = getParamDouble(model, "ValorDescuento", 0);
            IsDescuentoPorValor = getParamBool(model, "IsDescuentoPorValor", false);
//Otros datos
            IdProducto = (String) getParam(model, 1, "Id");
            IdEmpresa = (String) getParam(model, 1, "IdEmpresa");
            IdCategoria = (String) getParam(model, 1, "IdCategoria");
            NombreCategoria = (String) getParam(model, 1, "NombreCategoria");
            Nombre = (String) getParam(model, 1, "Nombre");
            IdUsuario = (String) getParam(model, 1, "IdUsuario");
            NombreUsuario = (String) getParam(model, 1, "NombreUsuario");
            Descripcion = (String) getParam(model, 1, "Descripcion");
            IdMunicipio = (String) getParam(model, 1, "IdMunicipio");
            Municipio = (String) getParam(model, 1, "Municipio");
            Departamento = (String) getParam(model, 1, "Departamento");
            Imagen = (String) getParam(model, 1, "Imagen");
            Precio = (String) getParam(model, 1, "Precio");
            // The logo, company colour and active flag come from "Logo", "Fondo" and "Estado", and
            // getBuildJson writes them back under the same keys.
            EmpresaLogo = (String) getParam(model, 1, "Logo");
            EmpresaColorFondo = (String) getParam(model, 1, "Fondo", "#f15a24");
            // Each getParam result is cast to the field's type. A value of another type, or null
            // for the int TipoCantidad, throws and ends parsing through the catch.
            Cantidad = (Double) getParam(model, 3, "Cantidad", 1.0);
            IdAtributoSeleccionado = getParamInt(model, "IdAtributoSeleccionado");
            TipoCantidad = (Integer) getParam(model, 2, "TipoCantidad");
            IsCantidad = (Boolean) getParam(model, 4, "IsCantidad");
            IsActivo = (Boolean) getParam(model, 4, "Estado", true);
            Total = (String) getParam(model, 1, "Total");
            DescripcionEnvioSolicitud = (String) getParam(model, 1, "DescripcionEnvioSolicitud");
            RequiereDestino = (Boolean) getParam(model, 4, "RequiereDestino", false);
            RequiereServicioHoras = (Boolean) getParam(model, 4, "RequiereServicioHoras", false);
            IsProximamente = (Boolean) getParam(model, 4, "IsProximamente", false);
            IsCarroCompras = getParamBool(model, "IsCarroCompras");
            ColorFondo = getParamString(model, "ColorFondo", "#000000");
            Comentario = getParamString(model, "Comentario", "");
            // Atributos is read only if present and its text is neither "null" nor "[null]".
            // Element i is stored under key i and appended to mAtributos, so both hold the same
            // objects in the same order.
            if (model.has("Atributos")) {
                String mOld = model.get("Atributos").toString();
                if (!mOld.equals("null") && !mOld.equals("[null]")) {
                    mHashMapAtributos = new HashMap<>();
                    JSONArray mArrayAtributos = model.getJSONArray("Atributos");
                    int mCountAtributos = mArrayAtributos.length();
                    for (int i = 0; i < mCountAtributos; i++) {
                        AtributoDto mAtributoDto = new AtributoDto(mArrayAtributos.getJSONObject(i));
                        mHashMapAtributos.put(i + "", mAtributoDto);
                        mAtributos.add(new HolderDto(22, mAtributoDto));
                    }
                }
            }

        } catch (Exception e) {
            LogsUtil.log("error initModel", this.getClass(), e);
        }

    }
    /**
     * formatPesos receives the double's text, for example "1500.0".
     */
    public String getPrecioAnterior(){
        return formatPesos(PrecioAnterior+"");
    }

    public boolean isDomiservicio(){
        // Exact string match against the constant; any other text, such as extra spaces, does not
        // match.
        if(IdProducto.equals(PRODUCTO_DOMISERVICIOS))
            return true;
        else
            return false;
    }
    /**
     * Drops a trailing ".0": a Cantidad of 3.0 gives "3", while 2.5 stays "2.5".
     */
    public String getCountString() {
        String mCount = "" + Cantidad;
        if (mCount.endsWith(".0"))
            mCount = mCount.replace(".0", "");

        return mCount;
    }


    public String getValorDescuentoPesos(){
        return formatPesos(ValorDescuento+"");
    }

    public boolean isValidPrecio(){
       return !isNumberEmpty(Precio);
    }
    public boolean isValidTotal(){
        return !isNumberEmpty(Total);
    }
    public boolean isValidTotalCalcular(){
        // Checks the computed total as text, such as "3000.0", not the Total field.
        return !isNumberEmpty(getTotal()+"");
    }

    public String getPrecioString(){
        return formatPesos(Precio);
    }

    public String getTotalString(){
        return formatPesos(Total);
    }
    public String getTotalCalculadoString(){
        return formatPesos(getTotal()+"");
    }

    /**
     * Returns the absolute value of Precio, so "-1500" gives 1500.0. Text that does not parse
     * quietly gives 0.0.
     */
    public Double getPrecioDouble(){
        Double mTotal=0.0;
        try {
            mTotal = Double.parseDouble(Precio);
            if (mTotal < 0)
                mTotal = mTotal * -1;
        }catch (Exception e){
        }

        return mTotal;
    }

    /**
     * Unit price by TipoCantidad. Types 0 and 2 use Precio. Type 1 multiplies Precio by the
     * selected attribute's peso, so "2000" with peso 0.5 gives 1000.0. Type 3 uses the selected
     * attribute's own Precio. Any other value gives 0.0. For types 1 and 3, an attribute that is
     * not found counts as 1.0.
     */
    public Double getPrecioUnitarioDouble(){
        Double mPrecio=0.0;
        switch (TipoCantidad){
            case TIPO_CANTIDAD_NORMAL:
                mPrecio=getPrecioDouble();
                break;
            case 1:
                mPrecio=getPrecioDouble()* getPesoAtributo(IdAtributoSeleccionado);
                break;
            case 2:
                mPrecio=getPrecioDouble();
                break;
            case 3:
                mPrecio=getPrecioDinamicoAtributo(IdAtributoSeleccionado);
                break;
            default:
                break;
        }
        return mPrecio;
    }

    public Double getTotal() {
       // Example: a unit price of 1000.0 and a Cantidad of 3.0 give 3000.0.
       return getPrecioUnitarioDouble()*Cantidad;
    }

    public String getPrecioUnitarioPesos(){
        return formatPesos(getPrecioUnitarioDouble()+"");
    }
    /**
     * Returns the Precio of the first attribute whose idAtributo text equals the given id, or 1.0
     * when none matches or the list is empty.
     */
    public Double getPrecioDinamicoAtributo(int idAtributo){
        Double mPrecio=1.0;
        for(HolderDto mHolderDto:mAtributos){
            AtributoDto mAtributoDto=(AtributoDto) mHolderDto.getmClass();
            if(mAtributoDto.idAtributo.equals(idAtributo+""))
                return  mAtributoDto.Precio;
        }
        return mPrecio;
    }

    /**
     * Same search as getPrecioDinamicoAtributo but returns peso; the 1.0 fallback leaves Precio
     * unchanged when multiplied.
     */
    public Double getPesoAtributo(int idAtributo){
        Double mPrecio=1.0;
        for(HolderDto mHolderDto:mAtributos){
            AtributoDto mAtributoDto=(AtributoDto) mHolderDto.getmClass();
            if(mAtributoDto.idAtributo.equals(idAtributo+""))
                return  mAtributoDto.peso;
        }
        return mPrecio;
    }

    public void addCount() {
        Cantidad++;
    }

    /**
     * Keeps Cantidad at 1.0 or above: 1.5 drops to 0.5 and is reset to 1.0. addCount has no upper
     * bound.
     */
    public void substractCount() {
        Cantidad--;
        if (Cantidad < 1)
            Cantidad = 1.0;
    }


    /**
     * Position of the first matching attribute in mAtributos; returns 0 both for the first item
     * and for no match.
     */
    public int getPosAtributoSeleccionado(int idAtributo){
        int mPos=0;
        for(HolderDto mHolderDto:mAtributos){
            AtributoDto mAtributoDto=(AtributoDto) mHolderDto.getmClass();
            if(mAtributoDto.idAtributo.equals(idAtributo+""))
                return  mPos;
            mPos++;
        }
        return 0;
    }

    @Override
    public String getBuildJson(){
        try {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("Id", IdProducto);
            mJSONObject.put("IdEmpresa", IdEmpresa);
            mJSONObject.put("IdCategoria", IdCategoria);
            mJSONObject.put("NombreCategoria", NombreCategoria);
            mJSONObject.put("Nombre", Nombre);
            mJSONObject.put("Descripcion", Descripcion);
            mJSONObject.put("IdMunicipio", IdMunicipio);
            mJSONObject.put("Departamento", Departamento);
            mJSONObject.put("Municipio", Municipio);
            mJSONObject.put("Imagen", Imagen);
            mJSONObject.put("IdUsuario", IdUsuario);
            mJSONObject.put("NombreUsuario", NombreUsuario);
            mJSONObject.put("Cantidad",Cantidad);
            mJSONObject.put("TipoCantidad",TipoCantidad);
            mJSONObject.put("Peso",IdAtributoSeleccionado);
            mJSONObject.put("Precio", Precio);
            mJSONObject.put("Logo", EmpresaLogo);
            mJSONObject.put("Fondo", EmpresaColorFondo);
            mJSONObject.put("IsCantidad", IsCantidad);
            mJSONObject.put("RequiereDestino", RequiereDestino);
            mJSONObject.put("IsProximamente", IsProximamente);
            mJSONObject.put("RequiereServicioHoras", RequiereServicioHoras);
            mJSONObject.put("Estado", IsActivo);
            mJSONObject.put("IdUsuario", IdUsuario);
            mJSONObject.put("ColorFondo", ColorFondo);
            return mJSONObject.toString();
        }catch (Exception e){
            LogsUtil.log("errorBuild", e);
            return super.getBuildJson();
        }

    }

    /**
     * Takes the unit price at call time, so it reflects the current TipoCantidad and selected
     * attribute. Returns null on failure, so callers must check.
     */
    public JSONObject getBuildJsonCar(){
        try {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("IdProducto", IdProducto);
            if(IdProducto.equals(PRODUCTO_DOMISERVICIOS))
                mJSONObject.put("Nombre",Nombre);
            mJSONObject.put("precioUnitario",getPrecioUnitarioDouble());
            mJSONObject.put("IdEmpresa", IdEmpresa);
            mJSONObject.put("Cantidad",Cantidad);
            mJSONObject.put("TipoCantidad",TipoCantidad);
            mJSONObject.put("Peso",IdAtributoSeleccionado);

            return mJSONObject;
        }catch (Exception e){
            LogsUtil.log("errorBuild", e.getMessage().toString());
            return null;
        }
    }

    /**
     * With conCantidad true, puts getCantidadParsed and a space in front of Nombre.
     */
    public  String getResumen(boolean conCantidad){
        if(conCantidad) {
            return getCantidadParsed() + " " + Nombre;
        }
        return Nombre;
    }

    public String getCantidadParsed() {
        // Quantities below 1 get two decimals, so 0.5 becomes "0.50", using the default locale's
        // separator. Others use the double's text, such as "2.0". removeZero is then applied to
        // either form.
        String cantidad = Cantidad<1?String.format("%.2f", Cantidad):""+Cantidad;
        return removeZero(cantidad);
    }
}
