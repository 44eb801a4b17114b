/*
 * Checks the home screen, the choice of city and address, launcher shortcuts, and how home
 * sections follow the server's categories. Each test launches the app through AppHost and drives
 * screens with clicks. It then compares what they show with answers fetched directly from the
 * server through get. Screens started for a result are closed with volver, which delivers the
 * child's result to its parent; without it the parent would never see the choice. hasta polls the
 * main looper until a condition holds, because HTTP answers are handled there. limpiar resets the
 * user and configuration statics around each test.
 */
package flash.mirino.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import flash.mirino.com.LoginRegistro.E_LoginActivity;
import flash.mirino.com.LoginRegistro.E_RegistroActivity;
import mirino.library.AE_SeleccionarUbicacionActivity;
import mirino.library.A_HomeMirinoActivity;
import mirino.library.BuscadorMapaActivity2;
import mirino.library.Dto.CiudadDto;
import mirino.library.Home.HomeBuscador;
import mirino.library.Home.HomeCatPagerView;
import mirino.library.Home.HomeCatRecyclerView;
import mirino.library.LoginRegistro.MapaDireccionActivity;
import mirino.library.MirinoActivity;
import mirino.library.SelectCiudadActivity;

/** Home, city and address, shortcuts, and the rules they rest on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The app keeps the user and its configuration in statics that outlive one launch in this JVM. */
    @Before
    @After
    public void limpiar() throws Exception {
        // mUsuario___ is private, so reflection sets it to null; mCoonfigMiriNo is public and is
        // cleared directly.
        Field usuario = MirinoActivity.class.getDeclaredField("mUsuario___");
        usuario.setAccessible(true);
        usuario.set(null, null);
        MirinoActivity.mCoonfigMiriNo = null;
    }

    /** A returning user (logged in, city and address chosen) opens the app and gets every home section. */
    @Test
    public void homeDeUnUsuario() throws Exception {
        AppHost.launch();
        E_HomeMirinoActivity primera = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        // The login screen is opened on top of the first home, not through home's own button.
        E_LoginActivity login = AppHost.open(E_LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.txtTelefono)).setText("3001112233");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("clave123");
        login.findViewById(R.id.btnIniciarSesion).performClick();
        // Up to 5 s for the login answer to store the user.
        hasta(() -> primera.getUsuario(true) != null, 5000);
        // The first entry of each server list is saved as the chosen city and address, so the next
        // launch behaves as a returning user with both set.
        primera.saveCiudadDto(new CiudadDto(get("movil/GetMunicipioFiltro?idMunicipio=1").getJSONArray("Data").getJSONObject(0)));
        primera.saveDireccionDto(get("movil/getDireccionesPedidosNuevo?idUsuario=1&idMunicipio=1").getJSONArray("Data").getJSONObject(0).toString());

        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        TextView pedidos = home.findViewById(R.id.txtTotalPedidos);
        // Waits up to 8 s until the product, the gift and the order count have all appeared before
        // the texts are read once.
        hasta(() -> textos(home).contains("Pizza pepperoni") && textos(home).contains("de regalo") && pedidos.getText().length() > 0, 8000);
        String textos = textos(home);
        assertTrue(textos, textos.contains("Puerto Claro") && textos.contains("Calle 5 # 12 - 30, Centro"));
        assertTrue(textos.contains("Ana") && !textos.contains("Ingresar"));
        // The surrounding newlines require the percentage to be a whole line of its own.
        assertTrue("the gift's percentage once", textos.contains("\n20% de regalo\n"));
        for (String seccion : new String[]{"Categorías", "Promociones", "Servicios", "Los más pedidos", "Noticias", "Para ti", "Tus regalos", "Te puede interesar"}) {
            assertTrue(seccion, textos.contains(seccion));
        }
        // The first section must be the banner pager; the cast fails if another section comes
        // first.
        assertTrue("banners", ((HomeCatPagerView) home.homeContainer.getChildAt(0)).mViewPager.getAdapter().getCount() > 1);
        assertTrue("regalo", textos(seccion(home, 11)).contains("Pizza pepperoni"));
        assertEquals(View.VISIBLE, pedidos.getVisibility());
        // parseInt throws if the badge holds anything but a number.
        assertTrue(Integer.parseInt(pedidos.getText().toString()) > 0);

        home.findViewById(R.id.containerImgUsuario).performClick();
        // Without these frames the drawer animation does not finish and isDrawerOpen stays false.
        cuadros(home);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        NavigationView menu = home.findViewById(R.id.nav_view);
        assertEquals("Mi cuenta", menu.getMenu().getItem(0).getTitle().toString());
        assertTrue(textos(menu.getHeaderView(0)).contains("Ana Gómez") && !textos(menu.getHeaderView(0)).contains("Iniciar sesión"));

        // The third tab opens the orders screen.
        home.findViewById(R.id.tab3).performClick();
        assertNotNull("tab de pedidos", AppHost.waitFor(E_SolicitudesActivity.class, 3000));
    }

    /** On the first start home asks for a city and an address; the device location gives the address. */
    @Test
    public void ciudadYDireccion() throws Exception {
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        // With no stored city, home opens the location screen and that screen opens the city list
        // straight away.
        AE_SeleccionarUbicacionActivity ubicacion = AppHost.waitFor(AE_SeleccionarUbicacionActivity.class, 3000);
        SelectCiudadActivity ciudades = AppHost.waitFor(SelectCiudadActivity.class, 3000);
        assertNotNull("home pide la ubicación", ubicacion);
        assertNotNull("sin ciudad abre la lista", ciudades);

        // The user backs out of the city list and tries to leave without a city.
        ciudades.findViewById(R.id.btnBack).performClick();
        // Backing out finishes the list with no choice; volver delivers that empty result.
        volver(ubicacion, ciudades);
        ubicacion.findViewById(R.id.btnBack).performClick();
        assertEquals("Selecciona tu ciudad por favor", toast());
        // The location screen refuses to close while the city is missing.
        assertFalse(ubicacion.isFinishing());

        ubicacion.findViewById(R.id.btnSelectCiudad).performClick();
        SelectCiudadActivity lista = AppHost.waitFor(SelectCiudadActivity.class, 3000);
        // Waits for the city list to arrive from the server before tapping a city.
        hasta(() -> textos(lista).contains("Nueva Aurora"), 5000);
        assertTrue(textos(lista).contains("Puerto Claro") && textos(lista).contains("San Telmo"));
        pulsar(lista, "Nueva Aurora");
        volver(ubicacion, lista);
        ubicacion.findViewById(R.id.btnBack).performClick();
        // With a city chosen, the check moves on to the missing address.
        assertEquals("Ingresa una dirección por favor", toast());

        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The network provider is off so only the GPS fix below can supply the position.
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);  // GPS alone finds the place
        ubicacion.findViewById(R.id.btnEnviarUbicacionActual).performClick();
        BuscadorMapaActivity2 mapa = AppHost.waitFor(BuscadorMapaActivity2.class, 3000);
        AppHost.idle(300);  // the map comes ready
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(4.152);
        aqui.setLongitude(-73.627);
        aqui.setTime(System.currentTimeMillis());
        // Feeds one GPS fix to the map's own LocationManager; the coordinates match the query used
        // for the expected address below.
        shadowOf(mapa.locationManager).simulateLocation(aqui);
        TextView calle = mapa.findViewById(R.id.txtReferenciaParte1);
        // Waits up to 5 s for the map to fill in the looked-up street.
        hasta(() -> calle.getText().length() > 0, 5000);
        JSONObject d = get("movil/getDireccionByCoordenadas?lat=4.152&lon=-73.627").getJSONObject("Data");
        // Builds the address in the "Via Parte1 # Parte2 - Parte3" shape the screens display, the
        // same shape as "Calle 8 # 3 - 15" in the registration test.
        String direccion = d.getString("Via") + " " + d.getString("Parte1") + " # " + d.getString("Parte2") + " - " + d.getString("Parte3");
        assertEquals(d.getString("Parte1"), calle.getText().toString());
        mapa.findViewById(R.id.btnAceptar).performClick();
        volver(ubicacion, mapa);
        assertTrue(textos(ubicacion), textos(ubicacion).contains(direccion));

        ubicacion.findViewById(R.id.btnBack).performClick();
        // With both city and address set, leaving now succeeds and home receives the result.
        volver(home, ubicacion);
        DialogActualizarAppActivity actualizar = AppHost.waitFor(DialogActualizarAppActivity.class, 3000);
        assertNotNull("Nueva Aurora pide la versión 58", actualizar);
        // The city chosen here brings an update prompt.
        assertTrue(textos(actualizar).contains("Hay una nueva versión con pagos en línea para Nueva Aurora"));
        hasta(() -> textos(home).contains("Desayuno llanero"), 8000);
        // Home shows the address followed by ", " and the neighbourhood from the same lookup.
        assertTrue(textos(home), textos(home).contains("Nueva Aurora") && textos(home).contains(direccion + ", " + d.getString("Barrio")));
        assertTrue("productos de la ciudad", textos(home).contains("Desayuno llanero"));
    }

    /** A business type and a company pinned to the launcher; each shortcut opens its screen through the splash. */
    @Test
    public void accesosDirectos() throws Exception {
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        ShortcutManager lanzador = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Waits until the home listing has loaded before tapping its entries.
        hasta(() -> textos(home).contains("Pizzería Napoli"), 8000);
        pulsar(home, "Restaurantes");
        E_TipoEmpresaActivity tipo = AppHost.waitFor(E_TipoEmpresaActivity.class, 3000);
        tipo.findViewById(R.id.btnWidget).performClick();
        // Pinning goes through the shortcut manager, so the count of pinned shortcuts proves the
        // request was made.
        hasta(() -> lanzador.getPinnedShortcuts().size() == 1, 5000);
        pulsar(home, "Pizzería Napoli");
        E_EmpresaActivity napoli = AppHost.waitFor(E_EmpresaActivity.class, 3000);
        hasta(() -> textos(napoli).contains("Pizzería Napoli"), 5000);
        napoli.findViewById(R.id.mRound).performClick();
        hasta(() -> lanzador.getPinnedShortcuts().size() == 2, 5000);

        List<ShortcutInfo> fijados = lanzador.getPinnedShortcuts();
        assertEquals(2, fijados.size());
        // A shortcut's intent goes through the splash. Home is started on the way and finishes
        // while the type screen opens.
        Robolectric.buildActivity(SplashActivityExt.class, new Intent(fijado(fijados, "1-1").getIntent())).setup();
        assertTrue(AppHost.waitFor(E_HomeMirinoActivity.class, 15000).isFinishing());
        tipo = AppHost.waitFor(E_TipoEmpresaActivity.class, 3000);
        assertTrue(textos(tipo).contains("Restaurantes"));

        Robolectric.buildActivity(SplashActivityExt.class, new Intent(fijado(fijados, "2-1").getIntent())).setup();
        AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        E_EmpresaActivity empresa = AppHost.waitFor(E_EmpresaActivity.class, 3000);
        // Opening the company screen directly depends on the company having no branches.
        assertNotNull("la empresa sin sedes abre directo", empresa);
        hasta(() -> textos(empresa).contains("Pizzería Napoli"), 5000);
        assertTrue(textos(empresa).contains("Pizzería Napoli"));
    }

    /** Home builds one section per category in the server's order; a newer VersionAndroid is skipped, types split by Tipo. */
    @Test
    public void seccionesSegunCategorias() throws Exception {
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        hasta(() -> textos(home).contains("Pizzería Napoli"), 8000);
        List<String> esperadas = new ArrayList<>();
        boolean nueva = false;
        // Empty municipality and user give the categories a fresh guest sees.
        JSONArray categorias = get("movil/getHomeCategorias?idMunicipio=&idUsuario=").getJSONArray("Data");
        for (int i = 0; i < categorias.length(); i++) {
            JSONObject c = categorias.getJSONObject(i);
            // Expected order: every category with VersionAndroid up to 57, in server order, with
            // the search box right after the category with Id 1. nueva checks that the data really
            // contains a category above 57, so the skipping is exercised.
            nueva |= c.getInt("VersionAndroid") > 57;
            if (c.getInt("VersionAndroid") <= 57) esperadas.add(c.getString("Id"));
            if (c.getInt("Id") == 1) esperadas.add("buscador");
        }
        assertTrue("una categoría de una versión más nueva", nueva);
        List<String> secciones = new ArrayList<>();
        // Reduces the home to a list of ids: recyclers by category Id, the pager as "1", the
        // search box as "buscador"; other views are ignored.
        for (int i = 0; i < home.homeContainer.getChildCount(); i++) {
            View v = home.homeContainer.getChildAt(i);
            if (v instanceof HomeCatRecyclerView) secciones.add("" + ((HomeCatRecyclerView) v).getDto().Id);
            else if (v instanceof HomeCatPagerView) secciones.add("1");
            else if (v instanceof HomeBuscador) secciones.add("buscador");
        }
        // List equality checks both the order and that no extra section appears.
        assertEquals(esperadas, secciones);

        JSONArray tipos = get("movil/GetTiposEmpresa").getJSONArray("Data");
        for (int i = 0; i < tipos.length(); i++) {
            JSONObject t = tipos.getJSONObject(i);
            // Each business type must appear in exactly one section: 3 when its Tipo is
            // "Producto", 4 otherwise.
            boolean producto = t.getString("Tipo").equals("Producto");
            assertEquals(producto, textos(seccion(home, 3)).contains(t.getString("Descripcion")));
            assertEquals(!producto, textos(seccion(home, 4)).contains(t.getString("Descripcion")));
        }
        assertTrue("tarjetas", textos(seccion(home, 101)).contains("Pizzería Napoli"));
    }

    /** A returning guest with a city but no address is asked for the address only; the city list stays closed. */
    @Test
    public void sinDireccionPideSoloLaDireccion() throws Exception {
        AppHost.launch();
        E_HomeMirinoActivity primera = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        // Only a city is saved, with no address.
        primera.saveCiudadDto(new CiudadDto(get("movil/GetMunicipioFiltro?idMunicipio=2").getJSONArray("Data").getJSONObject(0)));

        AppHost.launch();
        AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        AE_SeleccionarUbicacionActivity ubicacion = AppHost.waitFor(AE_SeleccionarUbicacionActivity.class, 3000);
        assertNotNull(ubicacion);
        assertTrue(textos(ubicacion).contains("San Telmo"));
        // Waiting one second without finding the city list shows it was not opened.
        assertNull(AppHost.waitFor(SelectCiudadActivity.class, 1000));
        ubicacion.findViewById(R.id.btnBack).performClick();
        assertEquals("Ingresa una dirección por favor", toast());
    }

    /** The registration map answers 274 with the address only: the home's coordinates stay as they were. */
    @Test
    public void mapaDelRegistroConservaLaUbicacion() throws Exception {
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        // Saves an address whose coordinates the location screen then copies into
        // A_HomeMirinoActivity.latitud, checked right after.
        home.saveDireccionDto(get("movil/getDireccionesPedidosNuevo?idUsuario=1&idMunicipio=1").getJSONArray("Data").getJSONObject(0).toString());
        AppHost.open(AE_SeleccionarUbicacionActivity.class, new Intent());
        assertEquals("10.405", A_HomeMirinoActivity.latitud);

        // The registration screen picks its address through its own map; the assertions at the end
        // check that this does not change the home's stored coordinates.
        E_RegistroActivity registro = AppHost.open(E_RegistroActivity.class, new Intent());
        registro.findViewById(R.id.btnDireccion).performClick();
        MapaDireccionActivity mapa = AppHost.waitFor(MapaDireccionActivity.class, 3000);
        mapa.findViewById(R.id.btnSelectMunicipio).performClick();
        SelectCiudadActivity ciudades = AppHost.waitFor(SelectCiudadActivity.class, 3000);
        hasta(() -> textos(ciudades).contains("Puerto Claro"), 5000);
        pulsar(ciudades, "Puerto Claro");
        volver(mapa, ciudades);
        ((TextView) mapa.findViewById(R.id.txtReferencia)).setText("Calle");
        ((EditText) mapa.findViewById(R.id.txtReferenciaParte1)).setText("8");
        ((EditText) mapa.findViewById(R.id.txtReferenciaParte2)).setText("3");
        ((EditText) mapa.findViewById(R.id.txtReferenciaParte3)).setText("15");
        ((EditText) mapa.findViewById(R.id.txtDetalleDomicilio)).setText("Manga");
        // Lets the typed fields settle before accepting.
        AppHost.idle(300);
        mapa.findViewById(R.id.btnAceptar).performClick();
        volver(registro, mapa);
        // The four parts join as "Calle 8 # 3 - 15"; the detail follows, hence startsWith.
        assertTrue(((TextView) registro.findViewById(R.id.txtDireccion)).getText().toString().startsWith("Calle 8 # 3 - 15"));
        assertEquals("10.405", A_HomeMirinoActivity.latitud);
        assertEquals("-75.488", A_HomeMirinoActivity.longitud);
    }

    // ---------------------------------------------------------------- helpers

    /** The system hands a finished screen's result to the screen that started it. */
    private static void volver(Activity padre, Activity hijo) {
        // The child must have finished, or its result code and intent are not final yet.
        assertTrue(hijo.isFinishing());
        shadowOf(padre).receiveResult(hijo.getIntent(), shadowOf(hijo).getResultCode(), shadowOf(hijo).getResultIntent());
    }

    /** Runs the app until cond holds (HTTP answers arrive on the main looper), for at most ms. */
    private static void hasta(BooleanSupplier cond, long ms) throws InterruptedException {
        // Polls every 50 ms. On timeout it simply returns, so the caller's next assertion reports
        // the failure.
        for (long fin = System.currentTimeMillis() + ms; !cond.getAsBoolean() && System.currentTimeMillis() < fin; ) AppHost.idle(50);
    }

    /** Draws the screen for a second of frames, as the device does while an animation runs. */
    private static void cuadros(Activity a) {
        // Draws the window four times with 300 ms of looper time between frames, 1.2 s in all.
        View pantalla = a.getWindow().getDecorView();
        for (int i = 0; i < 4; i++) {
            pantalla.draw(new Canvas(Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Taps the list item that shows texto. */
    private static void pulsar(Activity a, String texto) {
        // Finds a visible TextView whose trimmed text equals texto exactly, then climbs to the row
        // that is a direct child of a RecyclerView. v becomes null, and the assertion fails, when
        // no such text or row exists.
        View v = conTexto(a.getWindow().getDecorView(), texto);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        assertNotNull(texto, v);
        pulsable(v).performClick();
    }

    private static View conTexto(View v, String texto) {
        // Hidden and gone views cut off their whole subtree, so only text actually on screen can
        // match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString().trim())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = conTexto(((ViewGroup) v).getChildAt(i), texto);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Depth-first, returning the view itself or the first descendant with a click listener, or
     * null when none has one.
     */
    private static View pulsable(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = pulsable(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    private static ShortcutInfo fijado(List<ShortcutInfo> fijados, String id) {
        // Shortcuts are matched by their exact id; a missing one fails with that id in the
        // message.
        for (ShortcutInfo s : fijados) if (s.getId().equals(id)) return s;
        throw new AssertionError("sin acceso directo " + id);
    }

    /**
     * Returns the first recycler section with the given category Id, failing when home has none.
     */
    private static HomeCatRecyclerView seccion(A_HomeMirinoActivity home, int id) {
        for (int i = 0; i < home.homeContainer.getChildCount(); i++) {
            View v = home.homeContainer.getChildAt(i);
            if (v instanceof HomeCatRecyclerView && ((HomeCatRecyclerView) v).getDto().Id == id) return (HomeCatRecyclerView) v;
        }
        throw new AssertionError("sin sección " + id);
    }

    private static String textos(Activity a) {
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }

    private static String textos(View v) {
        return AppHost.visibleTexts(v);
    }

    private static String toast() {
        // Reads the text of the most recent toast's view, trimmed; earlier toasts are not visible
        // through this.
        return AppHost.visibleTexts(ShadowToast.getLatestToast().getView()).trim();
    }

    private static JSONObject get(String ruta) throws Exception {
        // Fetches straight from the server the app talks to, decodes the body as UTF-8, and always
        // closes the stream.
        try (InputStream in = new URL(AppHost.server() + ruta).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
