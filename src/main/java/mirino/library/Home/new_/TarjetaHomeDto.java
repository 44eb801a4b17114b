/*
 * Holds one home card read from JSON: the target element and detail type, the main image with its
 * size and crop flag, an optional logo with its background colour, and up to five text lines as
 * TextoTarjetDto objects. HolderTarjeta reads these fields to draw the card.
 */
package mirino.library.Home.new_;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class TarjetaHomeDto extends Dto
{
    public final static int TIPODETALLE_TIPOEMPRESA=1;
    public final static int TIPODETALLE_EMPRESA=2;
    public final static int TIPODETALLE_PRODUCTO=3;
    public final static int TIPODETALLE_PRODUCTODESCUENTO=4;
    public final static int TIPODETALLE_FORMULARIODINAMICO =5;
    public final static int TIPODETALLE_REGISTROEMPRESA =6;
    public final static int TIPODETALLE_NOTICIA =7;
    public final static int TIPODETALLE_BINGO =8;
    public final static int TIPODETALLE_NOHABILITADO=9;

    public String IdElemento;
    public String Mensaje;
    public int IdTipoDetalle;
    public boolean ShowSiCobertura;
    public boolean HasSedes;
    public boolean IsNoticiaHtml;
    public TextoTarjetDto Texto1;
    public TextoTarjetDto Texto2;
    public TextoTarjetDto Texto3;
    public TextoTarjetDto Texto4;
    public TextoTarjetDto Texto5;
    public String Imagen;
    public int ImagenWidth;
    public int ImagenHeight;
    public boolean Crop;
    public Object Extras;
    public String Logo;
    public String ColorFondoLogo;

    /**
     * The only field that initVars sets.
     */
    public boolean IsFirsLoad;
    public TarjetaHomeDto(JSONObject json) {
        super(json);
    }

    @Override
    public void initVars()
    {
        IsFirsLoad=false;

    }
    @Override
    public void initModel(JSONObject json)
    {
        // These getParam calls pass no fallback; what they give for a missing key is decided by
        // the base Dto.
        IdElemento =getParamString(json,"IdElemento");
        Mensaje =getParamString(json,"Mensaje");
        IdTipoDetalle =getParamInt(json,"IdTipoDetalle");
        // When the key is absent the card is marked to show, as true is the fallback.
        ShowSiCobertura =getParamBool(json,"ShowSiCobertura",true);
        HasSedes =getParamBool(json,"HasSedes");
        IsNoticiaHtml =getParamBool(json,"IsNoticiaHtml",false);
        // Each text line is built only when its JSON object exists; otherwise the field stays null
        // and HolderTarjeta hides that line.
        JSONObject subtexto1=getParamJsonObject(json,"Texto1");
        if(subtexto1!=null){
            Texto1=new TextoTarjetDto(subtexto1);
        }
        JSONObject subtexto2=getParamJsonObject(json,"Texto2");
        if(subtexto2!=null){
            Texto2=new TextoTarjetDto(subtexto2);
        }
        JSONObject subtexto3=getParamJsonObject(json,"Texto3");
        if(subtexto3!=null){
            Texto3=new TextoTarjetDto(subtexto3);
        }
        JSONObject subtexto4=getParamJsonObject(json,"Texto4");
        if(subtexto4!=null){
            Texto4=new TextoTarjetDto(subtexto4);
        }
        JSONObject subtextoro5=getParamJsonObject(json,"Texto5");
        if(subtextoro5!=null){
            Texto5=new TextoTarjetDto(subtextoro5);
        }
        Imagen =getParamString(json,"Imagen");
        // When either size is not positive, HolderTarjeta uses its fixed 750 by 375 instead.
        ImagenWidth =getParamInt(json,"ImagenWidth");
        ImagenHeight =getParamInt(json,"ImagenHeight");
        Crop =getParamBool(json,"Crop");
        Logo =getParamString(json,"Logo");

        // White is the fallback background for the logo box when the key is absent.
        ColorFondoLogo =getParamString(json,"ColorFondoLogo","#ffffff");
    }
}
