/*
 * Base class for models built from one JSON object. The constructor runs initVars to set defaults
 * and then, for non-null input, stores the raw JSON text and calls initModel, logging any
 * exception instead of throwing it. Subclasses fill their fields through the getParam family,
 * which reads a key and falls back to a default when the key is absent or conversion fails. The
 * class also holds paging counters, a lazily created content list, and helpers that format
 * currency, colors, numeric strings and dates relative to today. getJson returns the stored text,
 * or the subclass's getBuildJson output when nothing was stored.
 */
package mirino.library.Dto;

import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Dto {
    /**
     * Type codes that select the branch in getParam(JSONObject, int, String, Object); any other
     * value makes it return the caller's default unchanged.
     */
    public static final int TYPE_STRING = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_DOUBLE = 3;
    public static final int TYPE_BOOLEAN = 4;
    public static final int TYPE_JSON = 5;
    public static final int TYPE_JSON_ARRAY = 6;
    public static final int TYPE_JSON_ANY = 7;
    /**
     * Shared by every instance and created on the first formatPesos call.
     */
    private static NumberFormat format;
    /**
     * Cache for formatFechaNormal: once it is non-empty, that method returns it and ignores later
     * arguments.
     */
    private String formatFechaNormal = "";
    /**
     * Raw JSON text captured in the constructor or through setJson, and read back by getJson.
     */
    private String json;
    /**
     * Paging counters start at page 1 with 10 items; resetSkip returns to 1 and nextSkip advances
     * by one.
     */
    public int skip = 1;
    public int take = 10;
    public ArrayList<HolderDto> mContents;

    public abstract void initModel(JSONObject object);
    public abstract void initVars();

    /**
     * initVars runs first, even for null input, so defaults exist before initModel overwrites
     * them. Subclass field initializers run only after this constructor returns, so a value
     * assigned in a subclass field declaration would replace what initVars and initModel set.
     */
    public Dto(JSONObject object){
        initVars();
        if(object != null) {
            json = object.toString();
            try {
                initModel(object);
            } catch (Exception e) {
                // After a failure the object keeps its initVars defaults plus any fields assigned
                // before the exception.
                LogsUtil.log("errorInitModel", getClass(), e);
            }
        }
    }

    /**
     * Turns Java escape sequences in the text into real characters, so a backslash followed by n
     * becomes a newline; returns "" if unescaping throws.
     */
    public String formatStringScape(String mostrar){
        try {
            return StringEscapeUtils.unescapeJava(mostrar);
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    protected String BuildJson(String json){
        return json;
    }

    /**
     * Keeps any value of at least 7 characters that contains '#' anywhere; empty, shorter or
     * '#'-less values fall back to black, so "#FFF" becomes "#000000".
     */
    public String formatColor(String color) {
        if(Utilss.isEmpty(color) || color.length() < 7 || !color.contains("#")){
            return "#000000";
        }
        return color;
    }

    /**
     * Creates the list on first access so this getter never returns null, though the public field
     * itself may still be null.
     */
    public ArrayList<HolderDto> getContents() {
        if(mContents == null){
            mContents = new ArrayList<>();
        }
        return mContents;
    }

    /**
     * Only "", "0", "0.0" and "0.00" count as empty; "00" or "0.000" do not, and a null argument
     * throws NullPointerException.
     */
    public boolean isNumberEmpty(String number){
        return number.length() == 0 || number.equals("0") || number.equals("0.0") || number.equals("0.00");
    }

    public String formatSpecialCharsAnalytics(String key){
        return key;
    }

    /**
     * Prefers the stored text; when it is empty, builds text from the current fields through
     * getBuildJson, which returns "" unless a subclass overrides it.
     */
    public String getJson() {
        if(!Utilss.isEmpty(json)){
            return json;
        }
        return getBuildJson();
    }

    public String getBuildJson(){
        return "";
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void resetSkip(){
        skip = 1;
    }

    public void nextSkip(){
        skip++;
    }

    /**
     * Does nothing when e is null; otherwise it logs the runtime class together with the exception
     * message.
     */
    public void logError(String m, Exception e){
        if(e != null){
            // A null message from the exception is logged as "null".
            LogsUtil.log(m, getClass().toString() + " " + String.valueOf(e.getMessage()));
        }
    }

    public double getParamDouble(JSONObject o, String key){
        return getParamDouble(o, key, 0.0);
    }

    /**
     * Returns the default e when the key is absent or getDouble throws, for example on a
     * non-numeric value.
     */
    public double getParamDouble(JSONObject o, String key, double e){
        try {
            if(o.has(key)){
                return o.getDouble(key);
            }
        } catch (Exception ex){
        }
        return e;
    }

    /**
     * Defaults to -1, so callers treat -1 as missing or unreadable.
     */
    public int getParamInt(JSONObject o, String key){
        return getParamInt(o, key, -1);
    }

    public int getParamInt(JSONObject o, String key, int e){
        try {
            if(o.has(key)){
                return o.getInt(key);
            }
        } catch (Exception ex){
        }
        return e;
    }

    public long getParamLong(JSONObject o, String key, long e){
        try {
            if(o.has(key)){
                return o.getLong(key);
            }
        } catch (Exception ex){
        }
        return e;
    }

    public String getParamStringNonNull(JSONObject object, String key){
        String s = getParamString(object, key, "");
        return Utilss.isEmptyOrNull(s) ? "" : s;
    }

    public String getParamString(JSONObject object, String key){
        return getParamString(object, key, "");
    }

    /**
     * Unlike the numeric getters, this logs conversion failures; a null default is turned into "".
     */
    protected String getParamString(JSONObject object, String key, String e){
        try {
            if(object.has(key)){
                return object.getString(key);
            }
        } catch (Exception ex){
            LogsUtil.log("errorGetParamString", ex);
        }
        return e == null ? "" : e;
    }

    protected JSONObject getParamJsonObject(JSONObject object, String key){
        return getParamJsonObject(object, key, null);
    }

    /**
     * A value whose text is "null" in any letter case yields the default, and so does a value that
     * getJSONObject cannot read as an object.
     */
    protected JSONObject getParamJsonObject(JSONObject object, String key, JSONObject e){
        try {
            if(object.has(key) && !object.get(key).toString().toLowerCase().equals("null")){
                return object.getJSONObject(key);
            }
        } catch (Exception ex){
        }
        return e;
    }

    /**
     * Returns null rather than an empty array when the key is missing, holds "null", or cannot be
     * read.
     */
    protected JSONArray getParamJsonArray(JSONObject object, String key){
        try {
            if(object.has(key) && !object.getString(key).equals("null")){
                return object.getJSONArray(key);
            }
        } catch (Exception ex){
        }
        return null;
    }

    protected JSONArray getParamJsonArray(JSONObject object, String key, JSONArray e){
        return (JSONArray) getParam(object, TYPE_JSON_ARRAY, key, e);
    }

    protected Object getParam(JSONObject object, int type, String key){
        return getParam(object, type, key, null);
    }

    /**
     * Passes false as the default so that the unboxing cast always receives a value.
     */
    public boolean getParamBool(JSONObject object, String key){
        return (boolean) getParam(object, Dto.TYPE_BOOLEAN, key, false);
    }

    public boolean getParamBool(JSONObject object, String key, boolean e){
        return (boolean) getParam(object, Dto.TYPE_BOOLEAN, key, e);
    }

    /**
     * Central typed lookup: each case returns the value when the key exists and otherwise a
     * type-specific fallback. Any conversion exception is logged and the caller's e is returned,
     * which may be null.
     */
    protected Object getParam(JSONObject o, int type, String key, Object e){
        try {
            switch (type){
                case TYPE_BOOLEAN:
                    if(o.has(key)){
                        return o.getBoolean(key);
                    }
                    // With e null the boolean case still yields false, so the boolean casts in
                    // getParamBool always unbox a value.
                    return e == null ? false : e;
                case TYPE_INT:
                    if(o.has(key)){
                        return o.getInt(key);
                    }
                    return e == null ? 0 : e;
                case TYPE_DOUBLE:
                    if(o.has(key) && !o.getString(key).equals("null")){
                        return o.getDouble(key);
                    }
                    return e == null ? 0.0 : e;
                case TYPE_STRING:
                    if(o.has(key)){
                        return o.getString(key);
                    }
                    return e == null ? "" : e;
                // The object and array cases ignore e when the key is absent and return null, so
                // getParamJsonArray(object, key, e) returns e only after an exception.
                case TYPE_JSON:
                    if(o.has(key) && !o.getString(key).equals("null")){
                        return o.getJSONObject(key);
                    }
                    return null;
                case TYPE_JSON_ARRAY:
                    if(o.has(key) && !o.getString(key).equals("null")){
                        return o.getJSONArray(key);
                    }
                    return null;
                case TYPE_JSON_ANY:
                    if(o.has(key)){
                        return o.get(key);
                    }
                    // An absent key gives an empty string here, not e.
                    return "";
                default:
                    return e;
            }
        } catch (Exception ex){
            LogsUtil.log("error getParam", ex);
        }
        return e;
    }

    /**
     * Returns -1 for null or non-integer text such as "12.5".
     */
    protected int getInteger(String x){
        try {
            return Integer.parseInt(x);
        } catch (Exception e){
        }
        return -1;
    }

    /**
     * Formats through US currency and then swaps the separators. "1234567.5" becomes
     * "$1,234,567.50", then "$1.234.567,50"; "1500" becomes "$1,500.00", loses ".00" and ends as
     * "$1.500". Zero returns "", and unparseable input is logged and returns "".
     */
    public String formatPesos(String pesos){
        try {
            if(format == null){
                format = NumberFormat.getCurrencyInstance(Locale.US);
            }
            // swap thousands and decimal separators of the US currency format
            pesos = format.format(Double.parseDouble(pesos))
                    .replace(".00", "")
                    .replace(",", "/")
                    .replace(".", "*")
                    .replace("/", ".")
                    .replace("*", ",");
            if(pesos.equals("$0")){
                return "";
            }
            return pesos;
        } catch (Exception e){
            LogsUtil.log("error parseNum", e.getMessage());
        }
        return "";
    }

    /**
     * Converts 24-hour text to the "yyyy-MM-dd h:mm a" form and caches the result. After the first
     * success the fecha argument is ignored; a parse failure leaves the cache empty, so the next
     * call tries again.
     */
    public String formatFechaNormal(Context c, String fecha){
        if(formatFechaNormal.length() == 0){
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fecha);
                formatFechaNormal = new SimpleDateFormat("yyyy-MM-dd h:mm a").format(date);
            } catch (Exception e){
                LogsUtil.log("error FormatFecha", e);
            }
        }
        return formatFechaNormal;
    }

    public String formatHora(Context c, String fecha){
        return formatFecha(c, fecha, "yyyy-MM-dd HH:mm:ss", "h:mm a");
    }

    public String formatFecha(Context c, String fecha){
        return formatFecha(c, fecha, "yyyy-MM-dd HH:mm:ss");
    }

    public String formatFecha(Context c, String fecha, String fechaParams){
        return formatFecha(c, fecha, fechaParams, "yyyy-MM-dd h:mm a");
    }

    /**
     * If the output pattern contains a year, the text before the first space is swapped for the
     * localized today or yesterday word on those days. Without a year, today and yesterday get the
     * word as a prefix, and other days fall back to the full "yyyy-MM-dd h:mm a" form. Any parse
     * failure returns "".
     */
    public String formatFecha(Context c, String fecha, String fechaParams, String formato){
        String s = "";
        try {
            Date date = new SimpleDateFormat(fechaParams).parse(fecha);
            s = new SimpleDateFormat(formato).format(date);
            if(formato.contains("y")){
                String dateDate = s.split(" ")[0];
                if(isToday(date)){
                    String time = s.replace(dateDate, "");
                    s = c.getString(R.string.hoy) + " " + time;
                } else if(isYesterday(date)){
                    String time = s.replace(dateDate, "");
                    s = c.getString(R.string.ayer) + " " + time;
                }
            } else {
                if(isYesterday(date)){
                    s = c.getString(R.string.ayer) + " " + s;
                } else if(!isToday(date)){
                    s = new SimpleDateFormat("yyyy-MM-dd h:mm a").format(date);
                } else {
                    s = c.getString(R.string.hoy) + " " + s;
                }
            }
        } catch (Exception e){
            s = "";
            LogsUtil.log("error FormatFecha", e);
        }
        return s;
    }

    /**
     * Only when the trimmed text ends in ".00" or ".0" are those substrings removed, and every
     * occurrence is removed; " 12.0 " gives "12".
     */
    public String removeZero(String s){
        String sTemp = s.trim();
        return sTemp.endsWith(".00") || sTemp.endsWith(".0") ? sTemp.replace(".00", "").replace(".0", "") : sTemp;
    }

    public static boolean isToday(Date date) {
        return android.text.format.DateUtils.isToday(date.getTime());
    }

    /**
     * Moves the instant forward by one day and asks DateUtils.isToday, so any moment in the
     * previous calendar day in the device time zone matches.
     */
    public static boolean isYesterday(Date date){
        return android.text.format.DateUtils.isToday(date.getTime() + android.text.format.DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Copies the strings into a new array in order; with a null list the exception is swallowed
     * and the empty array created before the loop is returned.
     */
    public JSONArray getJsonArray(ArrayList<String> mImagenes){
        JSONArray array = null;
        try {
            array = new JSONArray();
            for(String string : mImagenes){
                array.put(string);
            }
        } catch (Exception e){}
        return array;
    }

    /**
     * Returns the parsed int widened to double, or 0 after printing the exception for null or
     * non-integer text such as "2.5".
     */
    public double toInt(String s){
        try {
            return Integer.parseInt(s);
        } catch (Exception e){
            LogsUtil.print(e);
        }
        return 0;
    }

    /**
     * Falls back to 0 after printing the exception when the text is null or not a number.
     */
    public double toDouble(String s){
        try {
            return Double.parseDouble(s);
        } catch (Exception e){
            LogsUtil.print(e);
        }
        return 0;
    }
}
