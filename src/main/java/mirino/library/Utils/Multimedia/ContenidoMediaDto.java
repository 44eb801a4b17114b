/*
 * Media item holding a type (TYPE_VIDEO or TYPE_IMAGEN), a url and a thumbnail. It is built either
 * from JSON through initModel or directly from values. getBuildJson serializes it back into a
 * string with the keys type, url and thumbnail.
 */
package mirino.library.Utils.Multimedia;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class ContenidoMediaDto extends Dto{
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGEN = 2;

    private int type;
    private String url;
    private String thumbnail;

    public ContenidoMediaDto(JSONObject _json){
        super(_json);
    }

    public ContenidoMediaDto(int _type,String _url,String _thumbnail){
        // No JSON here: the fields come straight from the arguments.
        super(null);
        type = _type;
        url = _url;
        thumbnail = _thumbnail;
    }

    public int getType(){
        return type;
    }

    public void setType(int _type){
        type = _type;
    }

    public String getUrl(){
        return url;
    }

    public void setUrl(String _url){
        url = _url;
    }

    public String getThumbnail(){
        return thumbnail;
    }

    public boolean isLocal(){
        if(url.toLowerCase().startsWith("http")){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void initModel(JSONObject _json) {
        // The casts require getParam to return an Integer for type and Strings for url and
        // thumbnail.
        type = (Integer) getParam(_json, 2, "type");
        url = (String) getParam(_json, 1, "url");
        thumbnail = (String) getParam(_json, 1, "thumbnail");
    }

    @Override
    public void initVars() {

    }

    @Override
    public String getBuildJson() {
        try {
            // org.json drops a key whose value is null, so a null thumbnail yields only type and
            // url.
            JSONObject _json = new JSONObject();
            _json.put("type",type);
            _json.put("url",url);
            _json.put("thumbnail",thumbnail);
            return _json.toString();
        } catch (Exception e) {
            LogsUtil.log("errorBuild",e.getMessage().toString());
        }
        return super.getBuildJson();
    }


}
