/*
 * Holds app-wide settings: static preference key names and app ids, plus per-instance colors,
 * splash timing, cache folder, preference file names and social links.
 */
package mirino.library;

public class MirinoConfiguracion {

    /**
     * Unlike the other preference keys, this one is an instance field and can be changed per
     * instance.
     */
    public String  PREFERENCES_STATIC = "PREFERENCES_STATIC";
    public static final String PREF_USER = "pref_user";
    public static final String PREF_BANNER_PUBLICIDAD = "PREF_BANNER_PUBLICIDAD";
    public static final String PREF_BANNER_PUBLICIDAD_WIDTH = "PREF_BANNER_PUBLICIDAD_WIDTH";
    public static final String PREF_BANNER_PUBLICIDAD_HEIGHT = "PREF_BANNER_PUBLICIDAD_HEIGHT";
    public static final String PREF_URL_SERVER = "PREF_URL_SERVER";
    public static final String PREF_URL_SERVER2 = "PREF_URL_SERVER2";
    public static final String PREF_TAB_TAXI_VISIBLE = "PREF_TAB_TAXI_VISIBLE";
    public static boolean isLiveHome = false;


    /**
     * Colors are "#RRGGBB" strings.
     */
    public String colorStatus = "#0b0e37";
    public String colorPrimary = "#001149";
    public String colorAccent = "#ff9400";
    public String colorBackground = "#ebebeb";
    public String colorToolbar = "#ffffff";
    public String colorToolbarIcons = "#000000";

    //CONFIGURATION

    public int splash = -1;

    //SIZE GRID  Número de columnas del Recyclerview de Ciudades.
    public int NumColumnsCiudades = 1;

    //MILISEGUNDOS DE DELAY EN PANTALLA INICIAL.
    public int TiempoSplash = 2000;

    public String FOLDER_APP = "/AmDomiciliosCache/";
    public String PREFERENCES_NAME = "AmDomiciliosPreferencesV2";
    public String PREFERENCES_TEMPORAL = "AmDomiciliosPreferences_tempV2";
    public final static int APP_ID_MYMALL = 1;
    public final static int APP_ID_AMLOGISTICA = 2;
    public final static int APP_ID_CAAME = 3;
    public final static int APP_ID_TUCABALLO = 4;
    /**
     * The id values skip 5.
     */
    public final static int APP_ID_HIPPER = 6;
    public final static int APP_ID_FLASH = 7;
    public final static int APP_ID_TOPROASTER = 8;
    public final static int APP_ID_HINCHAFIEL = 9;


    /**
     * Defaults to -1, which matches none of the APP_ID constants above.
     */
    public int APP_ID_VALUE = -1;

    //REDES SOCIALES

    public String URL_FACEBOOK = "https://www.facebook.com/exampledelivery/";
    public String URL_INSTAGRAM = "https://www.instagram.com/exampledelivery/";

    /**
     * Both start empty.
     */
    public String ID_CATEGORIA = "";
    public String ID_EMPRESA = "";
}
