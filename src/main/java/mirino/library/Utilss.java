/*
 * Gathers static helpers shared across the app: shared-preference key names and flags, string
 * checks, accent stripping, random names, date and time conversion with SimpleDateFormat, and two
 * lazily built option lists. Apart from the cached lists and the public mutable flags, the methods
 * keep no state. The date, time and random helpers catch every exception and return a fallback
 * value instead of throwing.
 */
package mirino.library;

import mirino.library.Dto.AtributoDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Utils.LogsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Utilss
{
    //Logs Debug
    public static boolean IS_DEBUG = false;

    //Conexion al servidor
    public static final int WAIT_UPLOAD_IMAGE = 35000 ;

    //Nombre de los preferences
    public static final String PREF_KEY = "pref_key";
    public static final String PREF_PEDIDO = "pref_pedido";
    public static final String PREF_UPLOAD_NFC = "pref_upload_nfc";

    //Intent Activity For Result
    public static boolean REFRESH_CAR = false;

    public static String PREF_ALARMAS_EMPRESA = "PREF_ALARMAS_EMPRESA";

    public static final String PREF_SHOW_TUTORIAL = "PREF_SHOW_TUTORIAL";
    public static final String PREF_DIRECCION = "PREF_DIRECCION";
    public static final String PREF_COTIZACION = "PREF_COTIZACION";
    public static final String PREF_SERVIDOR2 = "PREF_SERVIDOR2";
    public static final String PREF_TOKEN_FIRABASE = "PREF_TOKEN_FIRABASE__";
    public static final String PREF_USB_PERMISSION = "PREF_USB_PERMISSION";

    public static final String PREF_TAB_SELECCIONADO = "PREF_TAB_SELECCIONADO";
    public static final String PREF_FORMULARIOS_OFFLINE_REGISTROS = "PREF_FORMULARIOS_OFFLINE_REGISTROS";
    public static final String PREF_FORMULARIOS_OFFLINE = "PREF_FORMULARIOS_OFFLINE";
    public static final String PREF_IMAGEN_CIUDAD = "PREF_IMAGEN_CIUDAD";
    public static final String PREF_ID_CIUDAD = "PREF_ID_CIUDAD_";
    public static final String PREF_NOMBRE_CIUDAD = "PREF_NOMBRE_CIUDAD_";
    public static final String PREF_NOMBRE_DEPTO = "PREF_NOMBRE_DEPTO";
    public static final String PREF_CIUDAD = "PREF_CIUDAD_";
    public static final String PREF_ROTATE_ANGLE = "PREF_ROTATE_ANGLE";
    public static final String PREF_CERRAR_SESION = "PREF_CERRAR_SESION";
    public static final String PREF_REGISTROS_OFFLINE = "PREF_REGISTROS_OFFLINE";
    public static final String PREF_CACHE_EMPRESAS = "PREF_CACHE_EMPRESAS";

    public static final String APP_TIPO_EMPRESA = "APP_TIPO_EMPRESA";

    public static final int LIMIT_BEFORE = -10;
    public static final int LIMIT_AFTER = -80;

    /**
     * Validar si esta vacio o nulo la cadena
     */
    public static boolean isEmpty(String str)
    {
        // Returns true for null or a zero-length string; a string of only spaces counts as
        // non-empty.
        return (str == null || str.isEmpty()) ? true : false;
    }

    /**
     * Validar si esta vacio o nulo la cadena
     */
    public static boolean isEmptyOrNull(String str)
    {
        if(str == null || str.isEmpty())
            return true;
        // Beyond isEmpty, this also treats the literal text "null" in any letter case as empty, so
        // "NULL" returns true.
        return (str == null || str.isEmpty() || str.toLowerCase().equals("null")) ? true : false;
    }

    /**
     * Formatea un string
     */
    public static String formatSpecialChars(String texto)
    {
        // Returns null for null input. Lowercase accented vowels and ñ become plain letters,
        // commas and periods become spaces, and double quotes are removed. Uppercase Í, Ó and Ñ
        // are replaced by the words LETRA_I, LETRA_O and LETRA_N.
        return texto == null ? null : texto
        .replace("á", "a").replace("é", "e").replace("í", "i").replace("ó", "o").replace("ú", "u")
        .replace("Á", "A").replace("É", "E").replace("Í", "LETRA_I").replace("Ó", "LETRA_O").replace("Ú", "U")
        .replace("ñ", "n").replace("Ñ", "LETRA_N")
        .replace(",", " ").replace(".", " ")
        .replace("\"", "")
        .replace("ü", "u").replace("Ü","U");
    }

    public static String getRandomName()
    {
        // val ranges from 0 to 29, so a name reads as an underscore, that number, another
        // underscore and the current epoch milliseconds.
        int val = new Random().nextInt(30);
        try
        {
            return "_" + val + "_" + System.currentTimeMillis();
        }
        catch(Exception ex)
        {
            return "__" + System.currentTimeMillis();
        }
    }

    public static int getRandomInt()
    {
        try
        {
            // Returns 0 to 14; a new Random is created on each call.
            return new Random().nextInt(15);
        }
        catch(Exception ex)
        {
            return -1;
        }
    }

    public static int getRandomInt(int max)
    {
        try
        {
            // Returns 0 to max-1. Random.nextInt throws for a max of zero or less, and the catch
            // turns that into -1.
            return new Random().nextInt(max);
        }
        catch(Exception ex)
        {
            return -1;
        }
    }

    public static String getFechaToday()
    {
        try
        {
            // Formats the current moment as year-month-day in the default time zone;
            // getFechaHoraToday does the same and adds hours, minutes and seconds in 24-hour form.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            return formatter.format(calendar.getTime());
        }
        catch(Exception ex)
        {
            return  null;
        }
    }

    public static String getFechaHoraToday()
    {
        try
        {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            return formatter.format(calendar.getTime());
        }
        catch(Exception ex)
        {
            return  null;
        }
    }

    public static boolean isHoraMayorQue(String mayor, String menor)
    {
        LogsUtil.log("cual?", "--> mayor:"+mayor+"  menor: " + menor);
        try
        {
            // Only hours and minutes are parsed, so both dates fall on the same epoch day and
            // after compares clock times only: mayor "10:30" with menor "09:15" gives true, and
            // equal times give false. A parse failure is logged and returns true.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Calendar calendar1 = Calendar.getInstance();
            Date d1 = formatter.parse(mayor);
            calendar1.setTime(d1);

            Calendar calendar2 = Calendar.getInstance();
            Date d2 = formatter.parse(menor);
            calendar2.setTime(d2);

            return d1.after(d2);
        }
        catch(Exception ex)
        {
            LogsUtil.print(ex);
            return true;
        }
    }

    public static int[] getToday()
    {
        try
        {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            // Returns {day of week, hour 0-23, minute}. Calendar numbers days from SUNDAY = 1 to
            // SATURDAY = 7, so a Monday at 14:05 yields {2, 14, 5}.
            return new int[]{ calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)
            };
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    public static int[] getFormatTime(String hhmm)
    {
        try
        {
            // Parses 12-hour text with an AM/PM marker, so "2:05 PM" gives {14, 5}. The marker is
            // read in the default locale, and unparseable text returns null.
            SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
            Calendar calendar = Calendar.getInstance();
            Date date = formatter.parse(hhmm);
            calendar.setTime(date);
            return new int[]{ calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)
            };
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    public static String getFormatTimeString(int hora, int minutos)
    {
        try
        {
            // Starts from the current date and time and overrides only hour and minute. Because
            // Calendar is lenient, hora 14 with minutos 5 gives "2:05 PM", while minutos 75 rolls
            // into the next hour and gives "3:15 PM".
            SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, hora);
            calendar.set(Calendar.MINUTE, minutos);

            String fecha = "" + formatter.format(calendar.getTime());
            return fecha;
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    public static String getFormatTimeString24(int hora, int minutos)
    {
        try
        {
            // Same as getFormatTimeString but in 24-hour form, so 9 and 5 give "09:05".
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, hora);
            calendar.set(Calendar.MINUTE, minutos);

            String fecha = "" + formatter.format(calendar.getTime());
            return fecha;
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    private static ArrayList<HolderDto> mReferenciasDirecciones;
    public static ArrayList<HolderDto> getReferenciasDirecciones()
    {
        // Built once on the first call; after that every caller gets the same list instance and
        // sees any change another caller makes. Each entry uses holder type 22 and id "1".
        if(mReferenciasDirecciones == null)
        {
            mReferenciasDirecciones = new ArrayList<>();
            mReferenciasDirecciones.add(new HolderDto(22, new AtributoDto("1", "Calle", 0.0)));
            mReferenciasDirecciones.add(new HolderDto(22, new AtributoDto("1", "Carrera", 0.0)));
            mReferenciasDirecciones.add(new HolderDto(22, new AtributoDto("1", "Avenida", 0.0)));
            mReferenciasDirecciones.add(new HolderDto(22, new AtributoDto("1", "Transversal", 0.0)));
            mReferenciasDirecciones.add(new HolderDto(22, new AtributoDto("1", "Diagonal", 0.0)));
        }
        return mReferenciasDirecciones;
    }

    private static ArrayList<HolderDto> visibilidad;
    public static ArrayList<HolderDto> getVisibilidad()
    {
        // Uses the same lazy caching as above; the two options carry ids "1" and "2".
        if(visibilidad == null)
        {
            visibilidad = new ArrayList<>();
            visibilidad.add(new HolderDto(22, new AtributoDto("1", "Si", 0.0)));
            visibilidad.add(new HolderDto(22, new AtributoDto("2", "No", 0.0)));
        }
        return visibilidad;
    }

    public static Date getFechaFormat(String fecha)
    {
        try
        {
            // Returns null when the text does not start with a parsable year-month-day. parse
            // reads from the start and ignores trailing text such as a time part.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatter.parse(fecha);
            return date;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    public static String getFechaFormatCorrect(String fecha)
    {
        try
        {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Round-trips the text through parse and format to normalise it: a single-digit month
            // or day comes back zero-padded, a trailing time part is dropped, and lenient parsing
            // rolls out-of-range fields over. If parsing fails, the error is logged and the input
            // is returned unchanged.
            String today = "" + formatter.format(formatter.parse(fecha));
            return today;
        }
        catch(Exception ex)
        {
            try
            {
                LogsUtil.log("error CorrectFormat", ex.getMessage().toString());
            }
            catch(Exception ex2)
            {
                // ex.getMessage() can be null, and then the toString call throws, so this fixed
                // message is logged instead.
                LogsUtil.log("error CorrectFormat", "****");
            }
            return  fecha;
        }
    }
}
