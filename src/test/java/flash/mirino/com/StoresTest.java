/*
 * Drives the app's real screens under Robolectric as a company user. Each test logs in with
 * AccountTest.entrar, moves between screens by clicking views, waits with AppHost.waitFor and
 * AppHost.idle, and then checks three things: the latest toast, the rows a list binds, and the
 * server's JSON fetched directly through AccountTest.get. The helpers below share state through
 * Robolectric's shadows, since toast() and aceptar() read whatever toast or dialog came last. So
 * each step must click, confirm and idle in that order before its result is read. The static
 * session in MirinoActivity is cleared around every test so logins never carry over.
 */
package flash.mirino.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mirino.library.AdminProductos.AE_EditarLogosActivity;
import mirino.library.AdminProductos.AdminProductoActivity;
import mirino.library.AdminProductos.AdminProductosActivity;
import mirino.library.AdminProductos.BuscarCategoriaActivity;
import mirino.library.AdminProductos.EditarHoraActivity;
import mirino.library.AdminProductos.EditarHorariosActivity;
import mirino.library.AdminProductos.MultimediaSubirArchivosLocal;
import mirino.library.AE_RegistroTiendaActivity;
import mirino.library.AE_RegistroTiendaExistosoActivity;
import mirino.library.A_HomeMirinoActivity;
import mirino.library.DetalleDomicilio.DetalleDomicilioActivity;
import mirino.library.Donaciones.Activities.AE_EditarCocinaActivity;
import mirino.library.DomientregaActivity;
import mirino.library.Home.HomeCatRecyclerView;
import mirino.library.MirinoActivity;
import mirino.library.MultimediaSubirArchivos;

/** A company's stores, products, banner and logo, hours and data, drawer switches, quick order and Domientrega. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * Runs both before and after each test and nulls the static mUsuario___ field through
     * reflection, so a session cached by one test cannot make the next one start logged in.
     */
    @Before
    @After
    public void sinSesion() throws Exception {
        Field f = MirinoActivity.class.getDeclaredField("mUsuario___");
        f.setAccessible(true);
        // The first null is the target instance, which a static field ignores; the second clears
        // the stored user.
        f.set(null, null);
    }

    // ------------------------------------------------------------ jobs

    /** The home's "register your store" card; a missing NIT is refused, then the store is registered and listed. */
    @Test
    public void registrarTienda() throws Exception {
        E_HomeMirinoActivity home = AccountTest.entrar("3004445566", "empresa123");
        // seccion returns the home section whose Id is 9 and throws if it is missing; its first
        // card is the one that opens store registration.
        RecyclerView tarjetas = seccion(home, 9).mRecyclerView;
        // The card's root may have no click listener, so pulsable walks down to the first view
        // that has one.
        pulsable(tarjetas.getChildAt(0)).performClick();
        AE_RegistroTiendaActivity registro = AppHost.waitFor(AE_RegistroTiendaActivity.class, 5000);
        assertNotNull("registration form", registro);
        // Gives the form time to set its title before it is read.
        AppHost.idle(1000);
        assertEquals("Registra tu tienda", AccountTest.texto(registro, R.id.txtTitulo));
        AccountTest.escribir(registro, R.id.txtNombre, "Napoli Sur");
        AccountTest.escribir(registro, R.id.txtNombreContacto, "Carlos Ruiz");
        AccountTest.escribir(registro, R.id.txtDireccion, "Calle 40 # 5 - 10");
        AccountTest.escribir(registro, R.id.txtCelular, "3004445566");
        registro.findViewById(R.id.btnRegistrarTienda).performClick();
        // The NIT field is still empty, so the first submit is refused on the phone with a toast,
        // before any confirmation dialog.
        assertEquals("Digíte el Nit", toast());
        AccountTest.escribir(registro, R.id.txtNit, "900555111-2");
        registro.findViewById(R.id.btnRegistrarTienda).performClick();
        // With the NIT filled in, the submit opens a confirmation dialog, and aceptar presses its
        // positive button.
        aceptar();
        AE_RegistroTiendaExistosoActivity listo = AppHost.waitFor(AE_RegistroTiendaExistosoActivity.class, 5000);
        assertNotNull("registered", listo);
        assertTrue(AccountTest.texto(listo, R.id.txtMensaje).startsWith("¡Tu tienda quedó registrada!"));
        listo.findViewById(R.id.btnBack).performClick();
        E_TiendasRegistradasActivity tiendas = AppHost.waitFor(E_TiendasRegistradasActivity.class, 5000);
        assertNotNull("my stores", tiendas);
        AppHost.idle(1500);
        List<String> filas = filas(tiendas);
        // Two stores existed before; the new one is the last row, and unlike row 0 it is listed as
        // not active.
        assertEquals(3, filas.size());
        assertTrue(filas.get(0), filas.get(0).contains("Nombre: Pizzería Napoli\nEstado: Activo"));
        assertTrue(filas.get(2), filas.get(2).contains("Nombre: Napoli Sur\nEstado: No se encuentra Activo\nNit: 900555111-2"));
        assertTrue(home.getUsuario(true).HasTiendas);
    }

    /** A store's products; a new one with its photo is added, then a second photo goes up and one is deleted. */
    @Test
    public void productosDeUnaTienda() throws Exception {
        E_TiendasRegistradasActivity tiendas = misTiendas(AccountTest.entrar("3004445566", "empresa123"));
        // Row 0 is the active store shown in the registration test, and it starts with five
        // products.
        fila(tiendas, 0).findViewById(R.id.btnProductos).performClick();
        AdminProductosActivity productos = AppHost.waitFor(AdminProductosActivity.class, 5000);
        AppHost.idle(1500);
        assertEquals(5, filas(productos).size());
        productos.findViewById(R.id.btnAddProduct).performClick();
        AdminProductoActivity nuevo = AppHost.waitFor(AdminProductoActivity.class, 5000);
        ((ViewGroup) nuevo.findViewById(R.id.mContainerMain)).findViewById(R.id.btnField).performClick();
        BuscarCategoriaActivity categorias = AppHost.waitFor(BuscarCategoriaActivity.class, 5000);
        AppHost.idle(1500);
        assertEquals(2, filas(categorias).size());
        pulsable(fila(categorias, 0)).performClick();
        volver(nuevo, categorias);
        nuevo.findViewById(R.id.btnActualizar).performClick();
        // The missing-field toast ends with the field's name in quotes on its own line, here
        // Precio.
        assertEquals(nuevo.getString(R.string.falta_campo) + "\n\"Precio\"", toast());
        // campo finds a text box by the hint of its visible TextInputLayout, so it keeps working
        // if the field order changes.
        campo(nuevo.findViewById(R.id.mContainerStaticData), "Nombre").setText("Pizza cuatro quesos");
        campo(nuevo.findViewById(R.id.mContainerStaticData), "Precio").setText("35000");
        ((Spinner) nuevo.findViewById(R.id.mContainerStaticData).findViewById(R.id.spinner)).setSelection(2);
        nuevo.findViewById(R.id.btnActualizar).performClick();
        // Once the fields are complete, the next refusal is the missing image or video.
        assertEquals(nuevo.getString(R.string.selecciona_imagen_video), toast());
        nuevo.findViewById(R.id.img).performClick();
        MultimediaSubirArchivosLocal galeria = AppHost.waitFor(MultimediaSubirArchivosLocal.class, 5000);
        // Feeds the picker a 64×64 PNG filled with that one colour, then accepts it.
        fotoDeGaleria(galeria, "cuatro-quesos.png", 0xffffcc00);
        volver(nuevo, galeria);
        nuevo.findViewById(R.id.btnActualizar).performClick();
        // Saving opens another AdminProductoActivity with the stored product, which gets a longer
        // wait than other screens.
        AdminProductoActivity detalle = AppHost.waitFor(AdminProductoActivity.class, 8000);
        assertNotNull("product detail", detalle);
        AppHost.idle(1500);
        // The product Id comes from the "json" extra this screen was started with and is then
        // checked against the server, which must hold exactly one image.
        String id = new JSONObject(detalle.getIntent().getStringExtra("json")).getString("Id");
        JSONObject p = AccountTest.get("movil/Getproductos?idProducto=" + id + "&IsNotActivo=true");
        assertEquals("Pizza cuatro quesos", p.getJSONObject("Data").getString("Nombre"));
        // The new product is stored with Estado false.
        assertFalse(p.getJSONObject("Data").getBoolean("Estado"));
        assertEquals(1, p.getJSONObject("Data").getJSONArray("Imagenes").length());

        // a second photo goes up from the detail, then the first one is deleted
        detalle.findViewById(R.id.btnSubirArchivo).performClick();
        MultimediaSubirArchivosLocal subir = AppHost.waitFor(MultimediaSubirArchivosLocal.class, 5000);
        fotoDeGaleria(subir, "cuatro-quesos-2.png", 0xffcc3300);
        volver(detalle, subir);
        AdminProductoActivity conDos = AppHost.waitFor(AdminProductoActivity.class, 5000);
        AppHost.idle(1500);
        // The pager's page count is the number of images, so two pages mean the second upload was
        // added.
        assertEquals(2, ((ViewPager) conDos.findViewById(R.id.mViewPager)).getAdapter().getCount());
        // Deletes the image being shown after the confirmation; both the reopened screen and the
        // server must then hold one.
        conDos.findViewById(R.id.btnEliminar).performClick();
        aceptar();
        AdminProductoActivity conUna = AppHost.waitFor(AdminProductoActivity.class, 5000);
        AppHost.idle(1500);
        assertEquals(1, ((ViewPager) conUna.findViewById(R.id.mViewPager)).getAdapter().getCount());
        assertEquals(1, AccountTest.get("movil/Getproductos?idProducto=" + id + "&IsNotActivo=true")
                .getJSONObject("Data").getJSONArray("Imagenes").length());
    }

    /** On the store waiting for approval: a new banner from the gallery, Tuesday afternoon's hours, and its data with an ID photo. */
    @Test
    public void logosHorariosYDatos() throws Exception {
        E_TiendasRegistradasActivity tiendas = misTiendas(AccountTest.entrar("3004445566", "empresa123"));
        // Row 1 is the store waiting for approval, with Id 501 on the server.
        fila(tiendas, 1).findViewById(R.id.btnEditarLogos).performClick();
        AE_EditarLogosActivity logos = AppHost.waitFor(AE_EditarLogosActivity.class, 5000);
        // On this screen, btnFotoCedulaFrente opens the banner picker.
        logos.findViewById(R.id.btnFotoCedulaFrente).performClick();
        MultimediaSubirArchivos banner = AppHost.waitFor(MultimediaSubirArchivos.class, 5000);
        fotoDeGaleria(banner, "banner.png", 0xff2255aa);
        volver(logos, banner);
        // Back on the logos screen, the upload is confirmed in a dialog.
        aceptar();
        // The upload finishes asynchronously, so this polls up to 100 × 50 ms = 5 s and stops as
        // soon as the success toast shows; the server check below does the asserting.
        for (int i = 0; i < 100 && !"Se subio correctamente la imagen".equals(toast()); i++) AppHost.idle(50);
        // The stored banner URL carries the store Id and a version suffix.
        assertTrue(tienda(501).getString("Banner").contains("/img/banner-empresa-501-v"));

        fila(tiendas, 1).findViewById(R.id.btnEditarHorarios).performClick();
        EditarHorariosActivity horarios = AppHost.waitFor(EditarHorariosActivity.class, 5000);
        AppHost.idle(1500);
        // There is one row per weekday; row 1 is Martes and starts with no hours.
        assertEquals(7, filas(horarios).size());
        assertTrue(filas(horarios).get(1), filas(horarios).get(1).contains("Martes\nNo hay horario"));
        fila(horarios, 1).findViewById(R.id.btnEditarTarde).performClick();
        EditarHoraActivity tarde = AppHost.waitFor(EditarHoraActivity.class, 5000);
        tarde.findViewById(R.id.btnHoraDesde).performClick();
        // hora takes 24-hour values, so 14:00 to 20:30 is shown below as 2:00 PM - 8:30 PM.
        hora(14, 0);
        tarde.findViewById(R.id.btnHoraHasta).performClick();
        hora(20, 30);
        tarde.findViewById(R.id.btnGuardar).performClick();
        aceptar();
        // Hands the finished hour editor's result back so the hours list reloads before its rows
        // are read again.
        volver(horarios, tarde);
        AppHost.idle(1500);
        assertTrue(filas(horarios).get(1), filas(horarios).get(1).contains("Martes\n2:00 PM - 8:30 PM"));

        fila(tiendas, 1).findViewById(R.id.btnEditar).performClick();
        AE_EditarCocinaActivity datos = AppHost.waitFor(AE_EditarCocinaActivity.class, 5000);
        assertEquals("Napoli Express", AccountTest.texto(datos, R.id.txtNombre));
        AccountTest.escribir(datos, R.id.txtNombreContacto, "Laura Ruiz");
        // The data screen opens the ID photo picker with the same button id; the stored URL then
        // carries "frontal", the store Id and a version.
        datos.findViewById(R.id.btnFotoCedulaFrente).performClick();
        MultimediaSubirArchivos cedula = AppHost.waitFor(MultimediaSubirArchivos.class, 5000);
        fotoDeGaleria(cedula, "cedula.png", 0xff999999);
        volver(datos, cedula);
        datos.findViewById(R.id.btnRegistrarTienda).performClick();
        aceptar();
        AccountTest.esperar(datos);
        assertEquals("Se edito correctamente", toast());
        JSONObject t = tienda(501);
        assertEquals("Laura Ruiz", t.getString("NombreContacto"));
        assertTrue(t.getString("FotoCedulaFrontal").contains("/img/cedula-empresa-frontal-501-v"));
    }

    /** The drawer shows the company's switches as the server keeps them; each switch changes only its own setting. */
    @Test
    public void interruptoresDeEmpresa() throws Exception {
        E_HomeMirinoActivity home = AccountTest.entrar("3004445566", "empresa123");
        View cabecera = abrirMenu(home);
        CheckBox cerrar = cabecera.findViewById(R.id.checkCerrarTemporalmente);
        CheckBox fueraDeHorario = cabecera.findViewById(R.id.checkHabilitarPedidosFueraHorario);
        CheckBox avisos = cabecera.findViewById(R.id.checkNotificaciones);
        // The drawer starts with the company open, out-of-hours orders off and alerts on, as the
        // server keeps them.
        assertFalse(cerrar.isChecked() || fueraDeHorario.isChecked());
        assertTrue(avisos.isChecked());
        // Turning alerts off changes only this switch's label, without a server toast.
        avisos.performClick();
        assertEquals(home.getString(R.string.quieres_te_avisemos_off), avisos.getText().toString());

        cerrar.performClick();
        AppHost.idle(1500);
        assertEquals(home.getString(R.string.se_cerro_temporalmente), toast());
        assertEquals(home.getString(R.string.cerrada_temporalmente), cerrar.getText().toString());
        // Closing temporarily is saved on the server: company 1's status text becomes "Cerrado".
        assertEquals("Cerrado", AccountTest.get("movil/GetEmpresas?idEmpresa=1").getJSONObject("Data").getString("TextoEstado"));
        fueraDeHorario.performClick();
        AppHost.idle(1500);
        assertEquals(home.getString(R.string.HabilitarPedidosFueraHorario_on_confirm), toast());
        JSONObject config = AccountTest.get("movil/GetConfiguracionEntidad?idEntidad=1").getJSONObject("Data");
        assertTrue(config.getBoolean("IsCerradoTemporalmente") && config.getBoolean("IsHabilitarPedidosFueraHorario"));
        // Alerts were switched off earlier; the other two switches must not have turned them back
        // on.
        assertFalse("alarms keep the user's choice", home.isAlarmaEmpresaHabilitado());

        // both back: the next opening of the drawer reads them from the server
        cerrar.performClick();
        AppHost.idle(1500);
        fueraDeHorario.performClick();
        AppHost.idle(1500);
        // Reopening the drawer makes the header load its switches again, so the checks below read
        // what the server now holds, with alerts still off.
        cabecera = abrirMenu(home);
        assertFalse(cerrar.isChecked() || fueraDeHorario.isChecked() || avisos.isChecked());
        assertEquals("Abierto", AccountTest.get("movil/GetEmpresas?idEmpresa=1").getJSONObject("Data").getString("TextoEstado"));
    }

    /** A quick order from the drawer, then a Domientrega for a known customer; sending before the cost is worked out is refused. */
    @Test
    public void pedidoRapidoYDomientrega() throws Exception {
        E_HomeMirinoActivity home = AccountTest.entrar("3004445566", "empresa123");
        View rapido = abrirMenu(home).findViewById(R.id.btnPedidoRapido);
        // This company has quick orders, so the button is shown; index 0 of the orders list is
        // then the newest order.
        assertEquals(View.VISIBLE, rapido.getVisibility());
        rapido.performClick();
        aceptar();
        AppHost.idle(1500);
        assertEquals(home.getString(R.string.pedido_rapido_solicitado), toast());
        assertEquals("Pedido rápido: recoger en la tienda", pedidosNapoli().getJSONObject(0).getString("Resumen"));

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_domientrega, 0);
        DomientregaActivity domi = AppHost.waitFor(DomientregaActivity.class, 5000);
        assertNotNull("Domientrega", domi);
        AccountTest.escribir(domi, R.id.txtTelefono, "3015556677");
        AppHost.idle(1500);
        // Typing a known customer's phone fills in the name after the lookup comes back.
        assertEquals("Luisa", AccountTest.texto(domi, R.id.txtNombre));
        ((Spinner) domi.findViewById(R.id.spinnerReferencia)).setSelection(1);
        AppHost.idle(300);
        AccountTest.escribir(domi, R.id.txtReferenciaParte1, "12");
        AccountTest.escribir(domi, R.id.txtReferenciaParte2, "8");
        AccountTest.escribir(domi, R.id.txtReferenciaParte3, "40");
        AccountTest.escribir(domi, R.id.txtDetalleDomicilio, "Manga, casa azul");
        AccountTest.escribir(domi, R.id.txtValorPedido, "25000");
        AccountTest.escribir(domi, R.id.txtDescripcion, "2 pizzas margarita");
        domi.findViewById(R.id.btnEnviar).performClick();
        // Sending before the cost is worked out is refused with a toast.
        assertEquals("Calcule el valor del domicilio", toast());
        domi.findViewById(R.id.btnCalcularValor).performClick();
        AppHost.idle(1500);
        // The cost is shown with a dot as the thousands separator, 4.000, and is stored as the
        // number 4000.
        assertEquals("4.000", AccountTest.texto(domi, R.id.txtValorDomicilio));
        domi.findViewById(R.id.btnVerDetalle).performClick();
        DetalleDomicilioActivity detalle = AppHost.waitFor(DetalleDomicilioActivity.class, 5000);
        String textos = textos(detalle);
        assertTrue(textos, textos.contains("Dirección Fin: Carrera 12 # 8 - 40, Manga, casa azul"));
        // The Domientrega screen is still open under the detail screen, so it sends from there.
        domi.findViewById(R.id.btnEnviar).performClick();
        aceptar();
        AccountTest.esperar(domi);
        assertEquals(domi.getString(R.string.domientrega_enviada), toast());
        JSONObject pedido = pedidosNapoli().getJSONObject(0);
        assertEquals("Domientrega: 2 pizzas margarita", pedido.getString("Resumen"));
        assertEquals(4000, pedido.getInt("ValorDomicilio"));
    }

    // ------------------------------------------------------------ rules

    /** Hour ranges: a range must end after it starts; the server keeps a morning range before noon; empty times delete a range. */
    @Test
    public void rangosDeHorario() throws Exception {
        AccountTest.inicio();
        // Opens the hour editor directly, with the extras the hours list would pass: display times
        // plus 24-hour ig_desde and ig_hasta for Monday's morning range of store 501.
        Intent lunes = new Intent().putExtra("idEmpresa", "501").putExtra("idDia", "1").putExtra("dia", "Lunes")
                .putExtra("tipo", "HorarioDia").putExtra("desde", "8:00 AM").putExtra("hasta", "11:00 AM")
                .putExtra("ig_desde", "08:00").putExtra("ig_hasta", "11:00");
        EditarHoraActivity manana = AppHost.open(EditarHoraActivity.class, lunes);
        manana.findViewById(R.id.btnHoraHasta).performClick();
        hora(13, 0);
        // The phone accepts an end time after noon; only the server refuses it, after the
        // confirmation.
        assertEquals("Hasta 1:00 PM", AccountTest.texto(manana, R.id.btnHoraHasta));
        manana.findViewById(R.id.btnGuardar).performClick();
        aceptar();
        AppHost.idle(1000);
        assertEquals("El horario de la mañana debe terminar antes de las 12:00 PM", toast());
        manana.findViewById(R.id.btnHoraHasta).performClick();
        hora(10, 0);
        manana.findViewById(R.id.btnHoraDesde).performClick();
        hora(11, 30);
        manana.findViewById(R.id.btnGuardar).performClick();
        // A start time after the end time is refused on the phone before any dialog, and the
        // screen stays open.
        assertEquals("La hora DESDE debe ser menor", toast());
        assertFalse(manana.isFinishing());

        manana.findViewById(R.id.btnEliminar).performClick();
        aceptar();
        AccountTest.esperar(manana);
        // Deleting finishes with RESULT_OK, and the server's first day no longer has a HorarioDia
        // range.
        assertEquals(Activity.RESULT_OK, shadowOf(manana).getResultCode());
        assertFalse(AccountTest.get("movil/getHorarios?idEmpresa=501").getJSONArray("Data").getJSONObject(0).has("HorarioDia"));
    }

    /** Required store data: an emptied name is refused on the phone, and a NIT another store has is refused by the server. */
    @Test
    public void datosRequeridosDeTienda() throws Exception {
        E_TiendasRegistradasActivity tiendas = misTiendas(AccountTest.entrar("3004445566", "empresa123"));
        fila(tiendas, 1).findViewById(R.id.btnEditar).performClick();
        AE_EditarCocinaActivity datos = AppHost.waitFor(AE_EditarCocinaActivity.class, 5000);
        // A name of one space is refused just like an empty one.
        AccountTest.escribir(datos, R.id.txtNombre, " ");
        datos.findViewById(R.id.btnRegistrarTienda).performClick();
        assertEquals("Digíte el Nombre", toast());
        AccountTest.escribir(datos, R.id.txtNombre, "Napoli Express");
        // This NIT belongs to another store; the server refuses it, the screen stays open and
        // store 501 keeps its old NIT.
        AccountTest.escribir(datos, R.id.txtNit, "900100002");
        datos.findViewById(R.id.btnRegistrarTienda).performClick();
        aceptar();
        AppHost.idle(1500);
        assertEquals("Ya hay una tienda registrada con el NIT 900100002", toast());
        assertFalse(datos.isFinishing());
        assertEquals("900100501-3", tienda(501).getString("Nit"));
    }

    /** Which switches a company has: a company without stores, Domientrega or quick order sees its closing and alarm switches only. */
    @Test
    public void interruptoresSegunEmpresa() throws Exception {
        // A second company, with no stores, Domientrega or quick order: its closing, out-of-hours
        // and alert switches show, while the quick-order and stores buttons are gone.
        E_HomeMirinoActivity burger = AccountTest.entrar("3165557788", "burger123");
        View cabecera = abrirMenu(burger);
        assertEquals(View.VISIBLE, cabecera.findViewById(R.id.checkCerrarTemporalmente).getVisibility());
        assertEquals(View.VISIBLE, cabecera.findViewById(R.id.checkHabilitarPedidosFueraHorario).getVisibility());
        assertEquals(View.VISIBLE, cabecera.findViewById(R.id.checkNotificaciones).getVisibility());
        assertEquals(View.GONE, cabecera.findViewById(R.id.btnPedidoRapido).getVisibility());
        assertEquals(View.GONE, cabecera.findViewById(R.id.btnTiendas).getVisibility());
        ((NavigationView) burger.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_domientrega, 0);
        assertEquals(burger.getString(R.string.no_domientrega), toast());
    }

    // ------------------------------------------------------------ helpers

    /** Pizzería Napoli's orders, newest first, as the company's orders list reads them. */
    static JSONArray pedidosNapoli() throws Exception {
        // The same query the company's orders list uses, for company 1.
        return AccountTest.get("s2/AppSolicitudes/GetList?skip=1&take=8&idEmpresa=1&isEmpresa=true").getJSONArray("Data");
    }

    /** Opens the home's drawer as the user's swipe does; a company's drawer then asks for its settings. */
    static View abrirMenu(E_HomeMirinoActivity home) throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Closing without animation first makes the open a real change even when the drawer was
        // already open, and the idle lets the settings response land.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        AppHost.idle(1500);
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /** The company user's stores, from the drawer's "my stores" button. */
    static E_TiendasRegistradasActivity misTiendas(E_HomeMirinoActivity home) throws Exception {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.btnTiendas).performClick();
        E_TiendasRegistradasActivity tiendas = AppHost.waitFor(E_TiendasRegistradasActivity.class, 5000);
        assertNotNull("my stores", tiendas);
        AppHost.idle(1500);
        return tiendas;
    }

    /** Scrolls the list's row pos into view and returns it. */
    static View fila(Activity a, int pos) throws Exception {
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // is scrolled into view and laid out first.
        rv.scrollToPosition(pos);
        AppHost.idle(300);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** What each row of the list shows, bound as the list binds it. */
    static List<String> filas(Activity a) {
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows with a negative view type are skipped and not counted, so the sizes the tests
            // assert cover only the other rows.
            if (adapter.getItemViewType(i) < 0) continue;
            // A fresh holder is created and bound for every position, so rows off screen are read
            // too; these holders are never attached to the list.
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            out.add(AppHost.visibleTexts(h.itemView));
        }
        return out;
    }

    /** The gallery hands the picker a photo (a PNG file), and the picker accepts it. */
    static void fotoDeGaleria(Activity picker, String nombre, int color) throws Exception {
        // Some pickers launch the gallery themselves on opening; peek leaves that request queued,
        // and the button is clicked only when no pick request is waiting.
        ShadowActivity.IntentForResult galeria = shadowOf(picker).peekNextStartedActivityForResult();
        if (galeria == null || !Intent.ACTION_PICK.equals(galeria.intent.getAction())) {
            picker.findViewById(R.id.btnSeleccionarImagen).performClick();
        }
        // Takes the pick request off the queue so the result can be delivered against its intent.
        galeria = shadowOf(picker).getNextStartedActivityForResult();
        // Writes the PNG into the app's cache dir under the given name, so each upload has its own
        // file.
        File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), nombre);
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(foto)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's URI as if the gallery had returned it, then gives the picker time to
        // load it before it is accepted.
        shadowOf(picker).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        AppHost.idle(300);
        picker.findViewById(R.id.btnAceptar).performClick();
    }

    /** Hands the caller the result of a screen that finished (waiting for its answer first). */
    static void volver(Activity caller, Activity callee) throws Exception {
        // Waits up to 5 s for the called screen to finish, fails if it has not, and only then
        // passes its result to the caller.
        for (int i = 0; i < 100 && !callee.isFinishing(); i++) AppHost.idle(50);
        assertTrue(callee.getClass().getSimpleName() + " finished", callee.isFinishing());
        AccountTest.volver(caller, callee);
        AppHost.idle(300);
    }

    /** The time picker the screen opened, set to h:m and accepted. */
    static void hora(int h, int m) throws Exception {
        // Lets the picker dialog appear; the last TimePickerDialog shown is used, and if none was
        // shown the call fails on d.
        AppHost.idle(200);
        TimePickerDialog d = null;
        for (Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof TimePickerDialog) d = (TimePickerDialog) x;
        d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(200);
    }

    /** The text box of the form field whose hint is hint. */
    static EditText campo(View v, String hint) {
        // Searches depth first and returns the first visible TextInputLayout whose hint matches,
        // or null when none does.
        if (v instanceof TextInputLayout && v.getVisibility() == View.VISIBLE && hint.equals(String.valueOf(((TextInputLayout) v).getHint())))
            return ((TextInputLayout) v).getEditText();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText r = campo(((ViewGroup) v).getChildAt(i), hint);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Reads user 2's registered stores from the server and returns the one with this Id, failing
     * the test if it is missing.
     */
    static JSONObject tienda(int id) throws Exception {
        JSONArray ts = AccountTest.get("movil/getTiendasRegistradas?idUsuario=2").getJSONArray("Data");
        for (int i = 0; i < ts.length(); i++) if (ts.getJSONObject(i).getInt("Id") == id) return ts.getJSONObject(i);
        throw new AssertionError("no store " + id);
    }

    static void aceptar() throws Exception {
        // Takes the most recent dialog and presses button1, its positive button, so the
        // confirmation must already be showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("confirmation", d);
        d.findViewById(android.R.id.button1).performClick();
        AppHost.idle(300);
    }

    /**
     * Returns null when no toast has been shown; otherwise it reads the app's own toast layout,
     * txtToast, when that is present and the plain toast text when not. The text can come from an
     * earlier step, which is why some tests poll it.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        View propio = t.getView() == null ? null : t.getView().findViewById(R.id.txtToast);
        return propio != null ? ((TextView) propio).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static String textos(Activity a) {
        // All visible texts of the activity's whole window, joined by AppHost.visibleTexts.
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }

    static HomeCatRecyclerView seccion(A_HomeMirinoActivity home, int id) {
        // Scans homeContainer's direct children only, matching sections by their DTO Id.
        for (int i = 0; i < home.homeContainer.getChildCount(); i++) {
            View v = home.homeContainer.getChildAt(i);
            if (v instanceof HomeCatRecyclerView && ((HomeCatRecyclerView) v).getDto().Id == id) return (HomeCatRecyclerView) v;
        }
        throw new AssertionError("no section " + id);
    }

    static View pulsable(View v) {
        // Depth first, v itself included: returns the first view with a click listener, or null
        // when there is none.
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = pulsable(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }
}
