/*
 * Drives the customer catalogue screens under Robolectric against a local HTTP server. Each test
 * starts from inicio, which launches the app, answers the location screen with a city and address
 * fetched over HTTP through get, and can log a user in. The test then taps through screens and
 * uses hasta to wait for data that loads in the background. The helpers first force a 1080x6000
 * layout so that lists bind their rows, then search the view tree by exact text (conTexto), by id
 * (conId) or for something clickable (pulsable). filas scrolls a RecyclerView to each position and
 * keeps only the rows whose tag carries a HolderDto, and item unwraps that dto so tests can read
 * names that tiles show only as images.
 */
package flash.mirino.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import flash.mirino.com.LoginRegistro.E_LoginActivity;
import mirino.library.AE_SeleccionarUbicacionActivity;
import mirino.library.A_HomeMirinoActivity;
import mirino.library.ComentarIngredientesNoDeseadosActivity;
import mirino.library.Dto.CiudadDto;
import mirino.library.Dto.EmpresaDtoOptimizado;
import mirino.library.Dto.HolderDto;
import mirino.library.Home.HomeCatRecyclerView;
import mirino.library.Home.PaginaHomeCatDto;
import mirino.library.NoticiaDetalleActivity;
import mirino.library.NoticiaDetalleHtmlActivity;
import mirino.library.ProductoImagenesActivity;
import mirino.library.RespuestasComentarioActivity;

/** Business type, company, search, product and news against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /** A business type from home lists its filters; each filter shows its companies and promotions. */
    @Test
    public void tipoDeEmpresaConFiltros() throws Exception {
        // No user is logged in; pulsar finds the home tile whose trimmed text is exactly
        // "Restaurantes" and clicks the clickable view inside its row.
        E_HomeMirinoActivity home = inicio(false);
        pulsar(home, "Restaurantes");
        E_TipoEmpresaActivity tipo = AppHost.waitFor(E_TipoEmpresaActivity.class, 5000);
        RecyclerView filtros = tipo.findViewById(R.id.mRecyclerViewFiltros);
        RecyclerView empresas = tipo.findViewById(R.id.mRecyclerView);
        List<String> pizza = Arrays.asList("Pizzería Napoli", "Horno de Leña");
        // hasta returns quietly when time runs out, so the assertEquals lines below are what
        // report a list that never arrived, with its actual contents.
        hasta(() -> empresas(tipo, empresas).equals(pizza), 5000);  // the first filter is chosen when the filters arrive
        assertEquals(Arrays.asList("Pizza", "Hamburguesas", "Comida típica"), textosFilas(tipo, filtros));
        assertEquals(pizza, empresas(tipo, empresas));
        assertTrue(textos(tipo).contains("Hawaiana con descuento"));

        // pulsarFila matches with contains, so "Hamburguesas" would also match a longer label that
        // includes it; the first matching row wins.
        pulsarFila(tipo, filtros, "Hamburguesas");
        hasta(() -> empresas(tipo, empresas).equals(Arrays.asList("Burger Puerto")), 5000);
        assertEquals(Arrays.asList("Burger Puerto"), empresas(tipo, empresas));
        assertTrue(textos(tipo).contains("Martes de hamburguesa"));
        assertFalse(textos(tipo).contains("Hawaiana con descuento"));

        // After the Hamburguesas filter the only company row is Burger Puerto, so a null text taps
        // it; the branches screen receives its id as the string "2".
        pulsarFila(tipo, empresas, null);
        E_SedesActivity sedes = AppHost.waitFor(E_SedesActivity.class, 5000);
        assertNotNull("a company with branches opens its branches", sedes);
        assertEquals("2", sedes.getIntent().getStringExtra("IdEmpresa"));

        // back home, a type without filters lists all its companies although the closed type reset the filter
        tipo.onBackPressed();
        // The type screen is taken through pause, stop and destroy before the next type opens, so
        // that its teardown has already run when Farmacias loads.
        AppHost.screen(tipo).pause().stop().destroy();
        pulsar(home, "Farmacias");
        E_TipoEmpresaActivity farmacias = AppHost.waitFor(E_TipoEmpresaActivity.class, 5000);
        RecyclerView lista = farmacias.findViewById(R.id.mRecyclerView);
        // This waits only for a non-empty list, so a wrong list fails on the exact assertEquals
        // below rather than as a timeout.
        hasta(() -> !empresas(farmacias, lista).isEmpty(), 5000);
        assertEquals(Arrays.asList("Droguería Salud Más"), empresas(farmacias, lista));
        assertFalse(textos(farmacias).contains("Sin resultados"));
        // the errand tab of a business type opens the errand screen
        farmacias.findViewById(R.id.tab4).performClick();
        // tab4 is the errands tab; waitFor is given 3 s to see DomiservicioActivity start.
        assertNotNull(AppHost.waitFor(DomiservicioActivity.class, 3000));
    }

    /** A branch, then the company page, its info, all categories and one category of that branch. */
    @Test
    public void empresaSedeInfoYCategorias() throws Exception {
        inicio(false);
        // The branches screen is opened directly with the company id extra. inicio still runs
        // first so that a city and address are stored.
        E_SedesActivity sedes = AppHost.open(E_SedesActivity.class, new Intent().putExtra("IdEmpresa", "2"));
        RecyclerView lista = sedes.findViewById(R.id.mRecyclerView);
        hasta(() -> textos(sedes).contains("Burger Puerto La Playa"), 5000);
        String ts = textos(sedes);
        assertTrue(ts, ts.contains("Burger Puerto Centro") && !ts.contains("Chapinero") && !ts.contains("Sin resultados"));
        // nearby sorts by where the user is; all drops that location again
        List<String> todasLasSedes = textosFilas(sedes, lista);
        // The user's position is written straight into the home's static fields as strings, which
        // is what the nearby button sorts by.
        A_HomeMirinoActivity.latitud = "10.41";
        A_HomeMirinoActivity.longitud = "-75.52";
        sedes.findViewById(R.id.btnCercanas).performClick();
        // The condition needs two rows in a different order from the unsorted list, which shows
        // that sorting took place rather than a plain reload.
        hasta(() -> textosFilas(sedes, lista).size() == 2 && !textosFilas(sedes, lista).equals(todasLasSedes), 5000);
        assertTrue(textosFilas(sedes, lista).get(0).contains("Burger Puerto La Playa"));
        sedes.findViewById(R.id.btnTodas).performClick();
        hasta(() -> textosFilas(sedes, lista).equals(todasLasSedes), 5000);
        assertEquals(todasLasSedes, textosFilas(sedes, lista));

        // Opening the company from a branch row keeps that branch, so only the products La Playa
        // sells are listed.
        pulsarFila(sedes, lista, "Burger Puerto La Playa");
        E_EmpresaActivity empresa = AppHost.waitFor(E_EmpresaActivity.class, 5000);
        hasta(() -> textos(empresa).contains("Papas a la francesa"), 5000);
        String te = textos(empresa);
        assertTrue(te, te.contains("Burger Puerto") && te.contains("Burger Puerto La Playa") && te.contains("Hamburguesa clásica"));
        assertFalse("La Playa does not sell onion rings", te.contains("Aros de cebolla"));

        empresa.findViewById(R.id.btnInfo).performClick();
        EmpresaDetalleActivity info = AppHost.waitFor(EmpresaDetalleActivity.class, 3000);
        String ti = textos(info);
        // The info screen lists phone, address and the opening hours for each day, for example
        // Domingo 12:00 - 23:00.
        assertTrue(ti, ti.contains("3005550102") && ti.contains("Carrera 2 # 8 - 15") && ti.contains("Domingo") && ti.contains("12:00 - 23:00"));
        assertFalse("schedule rows without the admin buttons", ti.contains("Editar día"));

        empresa.findViewById(R.id.btnVerTodas).performClick();
        E_TodasCategoriasActivity todas = AppHost.waitFor(E_TodasCategoriasActivity.class, 3000);
        RecyclerView grid = todas.findViewById(R.id.mRecyclerViewCategorias);
        // The grid holds exactly the two categories of this branch, in this order.
        assertEquals(Arrays.asList("Hamburguesas", "Acompañantes"), textosFilas(todas, grid));
        pulsarFila(todas, grid, "Acompañantes");
        E_CategoriaActivity categoria = AppHost.waitFor(E_CategoriaActivity.class, 3000);
        hasta(() -> textos(categoria).contains("Papas a la francesa"), 5000);
        // The branch chosen earlier must still be applied after going through the all-categories
        // screen and into one category.
        assertFalse("the branch is kept through all categories", textos(categoria).contains("Aros de cebolla"));
    }

    /** The home search by text, then by voice through the device's recogniser, then a search with no results. */
    @Test
    public void buscarPorTextoYVoz() throws Exception {
        E_HomeMirinoActivity home = inicio(false);
        // The window is laid out so that conId can find the search box, which counts only if it is
        // visible.
        layout(home);
        EditText buscar = conId(home.getWindow().getDecorView(), R.id.txtBuscar);
        buscar.setText("pizza");
        // Sending IME_ACTION_SEARCH to the field acts like pressing the keyboard's search key.
        buscar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        E_BuscarProductosActivity b = AppHost.waitFor(E_BuscarProductosActivity.class, 5000);
        RecyclerView lista = b.findViewById(R.id.mRecyclerView);
        RecyclerView tiendas = b.findViewById(R.id.mRecyclerViewEmpresasLight);
        // The company strip loads separately from the products, so the test waits for it before
        // reading either list.
        hasta(() -> textosFilas(b, tiendas).size() > 0, 5000);
        String productos = String.join("\n", textosFilas(b, lista));
        for (String p : new String[]{"Pizza margarita", "Pizza hawaiana", "Pizza pepperoni", "Pizza cuatro quesos"})
            assertTrue(productos, productos.contains(p));
        assertFalse(productos.contains("Pizza vegetariana"));  // San Telmo
        String strip = String.join("\n", textosFilas(b, tiendas));
        assertTrue(strip, strip.contains("Pizzería Napoli") && strip.contains("Horno de Leña"));

        ResolveInfo reconocedor = new ResolveInfo();
        reconocedor.activityInfo = new ActivityInfo();
        reconocedor.activityInfo.packageName = "com.android.speech";
        reconocedor.activityInfo.name = "Reconocedor";
        // A resolver for ACTION_RECOGNIZE_SPEECH is added so that a speech recogniser appears to
        // be installed for the mic button to start.
        shadowOf(b.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), reconocedor);
        b.findViewById(R.id.btnMic).performClick();
        Intent voz = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voz.getAction());
        // The recogniser's answer is handed back as an activity result whose EXTRA_RESULTS list
        // holds one phrase; the screen puts it in the search box and searches again.
        shadowOf(b).receiveResult(voz, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hamburguesa doble"))));
        hasta(() -> String.join("", textosFilas(b, lista)).contains("Hamburguesa doble"), 5000);
        assertEquals("hamburguesa doble", ((EditText) b.findViewById(R.id.txtSearch)).getText().toString());
        // The search for "hamburguesa doble" returns exactly one product.
        assertEquals(1, textosFilas(b, lista).size());

        EditText txt = b.findViewById(R.id.txtSearch);
        txt.setText("sushi");
        txt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // isShown requires noResults and all its parents to be visible, so the wait ends only once
        // the empty state is really on screen.
        hasta(() -> b.findViewById(R.id.noResults).isShown(), 5000);
        assertEquals(0, textosFilas(b, lista).size());
    }

    /** Search kinds: products, stores and categories tabs, the type's search and the company's own search. */
    @Test
    public void clasesDeBusqueda() throws Exception {
        inicio(false);
        // The query extra fills in the search text, so the stores tab searches for "burger"
        // without any typing.
        E_BuscarProductosActivity b = AppHost.open(E_BuscarProductosActivity.class, new Intent().putExtra("query", "burger"));
        RecyclerView lista = b.findViewById(R.id.mRecyclerView);
        b.findViewById(R.id.tabEmpresas).performClick();
        hasta(() -> String.join("", textosFilas(b, lista)).contains("Burger Puerto"), 5000);
        assertEquals(1, textosFilas(b, lista).size());
        // The company strip is for the products tab; on the stores tab its container must not be
        // shown.
        assertFalse("no company strip on the stores tab", b.findViewById(R.id.containerEmpresasLight).isShown());
        pulsarFila(b, lista, "Burger Puerto");
        assertNotNull("a store with branches opens them", AppHost.waitFor(E_SedesActivity.class, 3000));

        ((EditText) b.findViewById(R.id.txtSearch)).setText("pizza");
        // Changing tabs searches again with whatever text the box holds, which is now "pizza".
        b.findViewById(R.id.tabCategorias).performClick();
        hasta(() -> textosFilas(b, lista).size() == 2, 5000);
        String cats = String.join("\n", textosFilas(b, lista));
        assertTrue(cats, cats.contains("Pizzas") && cats.contains("Pizzas de leña"));
        pulsarFila(b, lista, "Pizzas de leña");
        E_CategoriaActivity cat = AppHost.waitFor(E_CategoriaActivity.class, 3000);
        hasta(() -> textos(cat).contains("Pizza cuatro quesos"), 5000);

        // inside a company only its products are searched, and the other tabs are hidden
        E_EmpresaActivity empresa = AppHost.open(E_EmpresaActivity.class, new Intent().putExtra("IdEmpresa", "1"));
        hasta(() -> textos(empresa).contains("Pizza pepperoni"), 5000);
        empresa.findViewById(R.id.btnBuscar).performClick();
        // setQuery with submit true sends the search at once, which opens the search screen
        // limited to company 1.
        empresa.getMaterialSearchViewFocus().setQuery("pizza", true);
        E_BuscarProductosActivity enEmpresa = AppHost.waitFor(E_BuscarProductosActivity.class, 3000);
        RecyclerView lista2 = enEmpresa.findViewById(R.id.mRecyclerView);
        hasta(() -> textosFilas(enEmpresa, lista2).size() > 0, 5000);
        String t = String.join("\n", textosFilas(enEmpresa, lista2));
        assertTrue(t, t.contains("Pizza margarita") && !t.contains("Pizza cuatro quesos"));
        assertEquals("Busqueda en Pizzería Napoli", ((TextView) enEmpresa.findViewById(R.id.txtBusquedaPor)).getText().toString());
        // Inside a company search the stores tab is hidden, and isShown is false for it.
        assertFalse(enEmpresa.findViewById(R.id.tabEmpresas).isShown());
    }

    /** A product with its options, the store's other products and its photos. */
    @Test
    public void productoOpcionesRelacionadosEImagenes() throws Exception {
        inicio(false);
        E_EmpresaActivity empresa = AppHost.open(E_EmpresaActivity.class, new Intent().putExtra("IdEmpresa", "1"));
        RecyclerView productos = empresa.findViewById(R.id.mRecyclerView);
        hasta(() -> textos(empresa).contains("Pizza margarita"), 5000);
        pulsarFila(empresa, productos, "Pizza margarita");
        E_ProductoDetalleActivity p = AppHost.waitFor(E_ProductoDetalleActivity.class, 3000);
        // Options and related products load separately; the wait needs both before reading the
        // screen.
        hasta(() -> textos(p).contains("Extra queso") && textos(p).contains("Pizza pepperoni"), 5000);
        String t = textos(p);
        assertTrue(t, t.contains("Tomate, mozzarella y albahaca") && t.contains("Tamaño") && t.contains("Obligatorio") && t.contains("Champiñones"));
        // The base price of product 1001 is $28.000, with no options chosen and a quantity of 1.
        assertEquals("$28.000", precio(p));
        String otros = String.join("\n", textosFilas(p, p.findViewById(R.id.mRecyclerView)));
        assertTrue(otros, otros.contains("Pizza hawaiana") && otros.contains("Gaseosa 1,5 L"));

        layout(p);
        // After layout the pager's first visible itemFocus is the photo; clicking it opens the
        // full-screen images.
        conId(p.findViewById(R.id.mViewPager), R.id.itemFocus).performClick();
        ProductoImagenesActivity fotos = AppHost.waitFor(ProductoImagenesActivity.class, 3000);
        assertTrue(textos(fotos).contains("Pizza margarita"));
    }

    /** Product options change the price: the base size, add-ons and quantity; a required option must be chosen. */
    @Test
    public void opcionesCambianElPrecio() throws Exception {
        inicio(false);
        // Worked example for product 1001: Grande gives $36.000 (8.000 over the base 28.000).
        // Extra queso and Champiñones together bring it to $41.500, and removing Extra queso gives
        // $38.500, so those two add 3.000 and 2.500. A quantity of 2 then makes 2 x 38.500 =
        // $77.000.
        E_ProductoDetalleActivity p = AppHost.open(E_ProductoDetalleActivity.class, new Intent().putExtra("IdProducto", "1001"));
        hasta(() -> textos(p).contains("Extra queso"), 5000);
        opcion(p, "Grande");
        hasta(() -> "$36.000".equals(precio(p)), 3000);
        opcion(p, "Extra queso");
        opcion(p, "Champiñones");
        hasta(() -> "$41.500".equals(precio(p)), 3000);
        // opcion clicks the row's checkbox again, which unchecks an option that is already
        // checked.
        opcion(p, "Extra queso");
        hasta(() -> "$38.500".equals(precio(p)), 3000);
        p.findViewById(R.id.btnAddCount).performClick();
        hasta(() -> "$77.000".equals(precio(p)), 3000);
        assertEquals("($77.000 ) Agregar al carrito", ((TextView) p.findViewById(R.id.txtCar)).getText().toString());

        // The cart is emptied before the next product, so that the hasProductos check below sees
        // only product 1006.
        p.clearPedido();
        E_ProductoDetalleActivity h = AppHost.open(E_ProductoDetalleActivity.class, new Intent().putExtra("IdProducto", "1006"));
        hasta(() -> textos(h).contains("Término de la carne"), 5000);
        h.findViewById(R.id.btnAddCar).performClick();
        // Adding without the required cooking option shows a toast naming that option and leaves
        // the cart empty.
        assertEquals("Término de la carne es obligatorio", toast());
        assertFalse(h.getPedido().hasProductos());
        opcion(h, "Medio");
        layout(h);
        TextView jugo = conTexto(h.getWindow().getDecorView(), "Jugo");
        ((ViewGroup) jugo.getParent().getParent()).findViewById(R.id.btnAgregarPrimero).performClick();
        hasta(() -> "$22.000".equals(precio(h)), 3000);
    }

    /** Opinions on a product, a reply to one of them, and the note and unwanted ingredients that go with the cart line. */
    @Test
    public void opinionesRespuestasYNotasDelPedido() throws Exception {
        // Ana is logged in, since publishing an opinion or a reply is done as her.
        inicio(true);
        E_ProductoDetalleActivity p = AppHost.open(E_ProductoDetalleActivity.class, new Intent().putExtra("IdProducto", "1001"));
        RecyclerView opiniones = p.findViewById(R.id.mRecyclerViewComentariosUsuario);
        hasta(() -> textos(p).contains("Muy buena, llegó caliente"), 5000);
        assertTrue(textos(p).contains("Opiniones sobre el producto"));
        ((EditText) p.findViewById(R.id.txtRespuesta)).setText("Masa delgada y crujiente");
        p.findViewById(R.id.btnPublicar).performClick();
        // Publishing asks for confirmation; aceptarDialogo presses the positive button of the
        // latest AlertDialog.
        aceptarDialogo();
        hasta(() -> String.join("", textosFilas(p, opiniones)).contains("Masa delgada y crujiente"), 5000);

        pulsarFila(p, opiniones, "Muy buena, llegó caliente");
        RespuestasComentarioActivity r = AppHost.waitFor(RespuestasComentarioActivity.class, 3000);
        hasta(() -> textos(r).contains("¡Gracias por tu pedido!"), 5000);
        ((EditText) r.findViewById(R.id.txtRespuesta)).setText("A la próxima pido dos");
        r.findViewById(R.id.btnPublicar).performClick();
        aceptarDialogo();
        hasta(() -> textos(r).contains("A la próxima pido dos"), 5000);

        p.findViewById(R.id.btnAddComentario).performClick();
        // The note screen is started for a result. The test opens it itself with that same intent
        // and then passes its result code and data back to the product screen by hand.
        Intent pedida = shadowOf(p).getNextStartedActivityForResult().intent;
        ComentarioProductoActivity nota = AppHost.open(ComentarioProductoActivity.class, pedida);
        ((EditText) nota.findViewById(R.id.txtComentario)).setText("Bien tostada");
        nota.findViewById(R.id.btnAceptar).performClick();
        shadowOf(p).receiveResult(pedida, shadowOf(nota).getResultCode(), shadowOf(nota).getResultIntent());
        assertEquals("Bien tostada", ((TextView) p.findViewById(R.id.txtComentario)).getText().toString());

        p.clearPedido();
        // Product 1027 lists its ingredients, so adding it to the cart first asks which
        // ingredients the user does not want.
        E_ProductoDetalleActivity casa = AppHost.open(E_ProductoDetalleActivity.class, new Intent().putExtra("IdProducto", "1027"));
        hasta(() -> "$22.000".equals(precio(casa)), 5000);
        casa.findViewById(R.id.btnAddCar).performClick();
        ComentarIngredientesNoDeseadosActivity ing = AppHost.waitFor(ComentarIngredientesNoDeseadosActivity.class, 3000);
        assertTrue(textos(ing).contains("Carne, queso, cebolla, pepinillos y salsa de la casa"));
        ((EditText) ing.findViewById(R.id.txtComentario)).setText("Sin cebolla");
        ing.findViewById(R.id.btnAceptar).performClick();
        // The ingredients screen's own intent serves as the request when its result is handed
        // back; the product screen then adds the line and opens the cart.
        shadowOf(casa).receiveResult(ing.getIntent(), shadowOf(ing).getResultCode(), shadowOf(ing).getResultIntent());
        assertNotNull(AppHost.waitFor(CarActivity.class, 5000));
        // The cart's JSON carries the unwanted ingredients text as its own field on the line.
        assertTrue(casa.getPedido().getBuildJson().contains("\"IngredientesNoDeseados\":\"Sin cebolla\""));
    }

    /** A news item and an HTML news item from the home's news section. */
    @Test
    public void noticias() throws Exception {
        E_HomeMirinoActivity home = inicio(false);
        // The news section is the home section whose dto Id is 7; at least two of its items are
        // needed for news ids 1 and 2.
        hasta(() -> seccionNoticias(home) != null && filas(home, seccionNoticias(home).mRecyclerView).size() >= 2, 8000);  // the items come after the sections
        HomeCatRecyclerView seccion = seccionNoticias(home);
        assertNotNull(seccion);
        pulsarNoticia(home, seccion.mRecyclerView, 1);
        NoticiaDetalleActivity n = AppHost.waitFor(NoticiaDetalleActivity.class, 3000);
        hasta(() -> textos(n).contains("Nuevos restaurantes en Puerto Claro"), 5000);
        assertTrue(textos(n).contains("Desde esta semana puedes pedir en tres restaurantes nuevos del centro."));

        pulsarNoticia(home, seccion.mRecyclerView, 2);
        NoticiaDetalleHtmlActivity h = AppHost.waitFor(NoticiaDetalleHtmlActivity.class, 3000);
        hasta(() -> textos(h).contains("Domicilios gratis el fin de semana"), 5000);
        // The HTML news is loaded with loadDataWithBaseURL, and the shadow keeps the last data it
        // was given so the test can check the markup.
        String html = shadowOf((WebView) h.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<style>h2{color:#c62828}</style></head><body><h2>Domicilios gratis</h2>"));
    }

    // ---------------------------------------------------------------- helpers

    /** The user's start: launcher, home, the city and address chosen as the home's location screen stores them; optionally Ana logs in. */
    static E_HomeMirinoActivity inicio(boolean conUsuario) throws Exception {
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        assertNotNull("home", home);
        AE_SeleccionarUbicacionActivity ubicacion = AppHost.waitFor(AE_SeleccionarUbicacionActivity.class, 5000);
        // The city is built from the first element of the server's "Data" array for municipality
        // 1, and the address from the first saved address of user 1 in that city.
        home.saveCiudadDto(new CiudadDto(get("movil/GetMunicipioFiltro?idMunicipio=1").getJSONArray("Data").getJSONObject(0)));
        home.saveDireccionDto(get("movil/getDireccionesPedidosNuevo?idUsuario=1&idMunicipio=1").getJSONArray("Data").getJSONObject(0).toString());
        // The location screen's result goes back to home as RESULT_OK with no data; home then uses
        // the stored city and address and loads its sections, of which "Restaurantes" is one.
        shadowOf(home).receiveResult(ubicacion.getIntent(), Activity.RESULT_OK, null);
        hasta(() -> textos(home).contains("Restaurantes"), 8000);
        if (conUsuario) {
            // Login goes through the real login screen with Ana's phone and password.
            // getUsuario(true) is polled until it returns a user.
            E_LoginActivity login = AppHost.open(E_LoginActivity.class, new Intent());
            ((EditText) login.findViewById(R.id.txtTelefono)).setText("3001112233");
            ((EditText) login.findViewById(R.id.txtPassword)).setText("clave123");
            login.findViewById(R.id.btnIniciarSesion).performClick();
            hasta(() -> home.getUsuario(true) != null, 5000);
            assertNotNull("logged in", home.getUsuario(false));
        }
        return home;
    }

    /**
     * Reads the whole response as UTF-8 and parses it as one JSON object; try-with-resources
     * closes the stream, and any HTTP or parse error is thrown to the test.
     */
    static JSONObject get(String ruta) throws Exception {
        try (InputStream in = new URL(AppHost.server() + ruta).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /**
     * The condition is checked before each 50 ms idle, so one that is already true returns at
     * once. On timeout nothing fails, and the caller's next assertion reports the problem.
     */
    static void hasta(BooleanSupplier cond, long ms) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + ms; !cond.getAsBoolean() && System.currentTimeMillis() < fin; ) AppHost.idle(50);
    }

    static void layout(Activity a) {
        View v = a.getWindow().getDecorView();
        // Both sizes are EXACTLY, so the window is measured at a fixed 1080x6000. The large height
        // lets long screens lay out their views and lets lists bind many rows without scrolling.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
    }

    static String textos(Activity a) {
        // A layout pass runs first so that the collected texts match what the screen would show at
        // that moment.
        layout(a);
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }

    static String precio(Activity a) {
        return ((TextView) a.findViewById(R.id.txtPrecio)).getText().toString();
    }

    /** The texts of every row of a list, scrolling it row by row as a user would. */
    static List<String> textosFilas(Activity a, RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Each row's text is trimmed, so comparisons against plain labels do not depend on
        // surrounding whitespace.
        for (RecyclerView.ViewHolder h : filas(a, rv)) out.add(AppHost.visibleTexts(h.itemView).trim());
        return out;
    }

    /** Company tiles show only the logo: their names come from the row's item. */
    static List<String> empresas(Activity a, RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // The cast assumes every kept row wraps an EmpresaDtoOptimizado; any other dto in the list
        // throws ClassCastException.
        for (RecyclerView.ViewHolder h : filas(a, rv)) out.add(((EmpresaDtoOptimizado) item(h)).Nombre);
        return out;
    }

    static List<RecyclerView.ViewHolder> filas(Activity a, RecyclerView rv) {
        List<RecyclerView.ViewHolder> out = new ArrayList<>();
        // The item count is read again on each loop, and a list with no adapter gives an empty
        // result.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            layout(a);
            // Rows that have no holder at that position, or whose tag has no dto, are skipped, so
            // the result can be shorter than the item count.
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && item(h) != null) out.add(h);
        }
        return out;
    }

    static Object item(RecyclerView.ViewHolder h) {
        Object tag = h.itemView.getTag();
        // Only an Object[] tag whose second element is a HolderDto counts; any other tag,
        // including null, gives null.
        return tag instanceof Object[] && ((Object[]) tag)[1] instanceof HolderDto ? ((HolderDto) ((Object[]) tag)[1]).dto : null;
    }

    /** Taps the row showing texto (the first row when texto is null). */
    static void pulsarFila(Activity a, RecyclerView rv, String texto) {
        for (RecyclerView.ViewHolder h : filas(a, rv)) {
            if (texto == null || AppHost.visibleTexts(h.itemView).contains(texto)) {
                pulsable(h.itemView).performClick();
                return;
            }
        }
        // If no row matches, this AssertionError names the missing text; a null text only fails
        // here when the list has no rows.
        throw new AssertionError("no row with " + texto);
    }

    static HomeCatRecyclerView seccionNoticias(E_HomeMirinoActivity home) {
        for (int i = 0; i < home.homeContainer.getChildCount(); i++) {
            // Sections are direct children of homeContainer; null is returned until the section
            // with Id 7 has been added.
            View v = home.homeContainer.getChildAt(i);
            if (v instanceof HomeCatRecyclerView && ((HomeCatRecyclerView) v).getDto().Id == 7) return (HomeCatRecyclerView) v;
        }
        return null;
    }

    static void pulsarNoticia(Activity a, RecyclerView rv, int id) {
        for (RecyclerView.ViewHolder h : filas(a, rv)) {
            // filas keeps only rows with a non-null item, so the cast is reached only for real
            // items and throws if the list holds another dto type.
            if (((PaginaHomeCatDto) item(h)).Id == id) {
                pulsable(h.itemView).performClick();
                return;
            }
        }
        throw new AssertionError("no news " + id);
    }

    /** Taps the list item that shows texto (as on home). */
    static void pulsar(Activity a, String texto) {
        layout(a);
        View v = conTexto(a.getWindow().getDecorView(), texto);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        assertNotNull(texto, v);
        pulsable(v).performClick();
    }

    /** Checks or unchecks the option shown with nombre. */
    static void opcion(Activity a, String nombre) {
        layout(a);
        // The option row is the label's parent; a label that is not found gives null here and the
        // lookup fails with a NullPointerException.
        ViewGroup fila = (ViewGroup) conTexto(a.getWindow().getDecorView(), nombre).getParent();
        for (int i = 0; i < fila.getChildCount(); i++)
            if (fila.getChildAt(i) instanceof CompoundButton) {
                // Clicking the first CompoundButton in the row toggles it, so one call checks an
                // option and a second call unchecks it.
                fila.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError("no option " + nombre);
    }

    static View pulsable(View v) {
        // A view that is not VISIBLE, and everything under it, is skipped. The search is
        // depth-first and returns the first visible view that has a click listener.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = pulsable(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    static TextView conTexto(View v, String texto) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is exact after trimming, so "Jugo" does not match "Jugo de mora"; the first
        // match found depth-first wins.
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString().trim())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView r = conTexto(((ViewGroup) v).getChildAt(i), texto);
            if (r != null) return r;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T conId(View v, int id) {
        // Visibility is checked only on the match itself, unlike conTexto: children of a hidden
        // parent are still searched, and a hidden view with the id is passed over for a later one.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T r = conId(((ViewGroup) v).getChildAt(i), id);
            if (r != null) return r;
        }
        return null;
    }

    static void aceptarDialogo() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String toast() {
        // The toast's text is read from its view's visible texts and trimmed; with no toast shown,
        // getLatestToast gives null and this throws.
        return AppHost.visibleTexts(ShadowToast.getLatestToast().getView()).trim();
    }
}
