/*
 * Drives the app's ordering flows end to end under Robolectric by clicking views and waiting for
 * each next screen through AppHost. Every test starts with inicio, which launches the app, logs in
 * and stores a city and an address. Results move between activities only through devolver, because
 * nothing else delivers them here. What the server recorded is read back over HTTP with get and
 * pedido, so the assertions check both the screens and the server. The home activity sits in a
 * static field shared by inicio, the tests and limpiar, which empties the cart after each test.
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
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import flash.mirino.com.LoginRegistro.E_LoginActivity;
import mirino.library.BuscadorMapaActivity2;
import mirino.library.Dto.CiudadDto;
import mirino.library.MultimediaSubirArchivos;
import mirino.library.PagosEpaycoActivity;
import mirino.library.Utils.Dialogs.DialogMensaje;
import mirino.library.Utils.Multimedia.MultimediaActivity;

/** Cart, order confirmation, payment, errand and taxi, run from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Assigned only by inicio; tests that keep a local home still depend on this field so that
     * limpiar can empty the cart.
     */
    private static E_HomeMirinoActivity home;

    /** The cart and the picker's last photo are statics of the app: leave them empty for the next test. */
    @After
    public void limpiar() {
        // Null when a test failed before inicio reached home.
        if (home != null) home.clearPedido();
        home = null;
        // Clears the picker's statics, including the camera path foto writes to, so a photo from
        // domiservicio cannot show up in a later test.
        MultimediaActivity.resetVars();
    }

    // ---------------------------------------------------------------- the jobs

    /** Two products of one company go to the cart; + and Quitar on its lines change quantities and the total. */
    @Test
    public void carrito() throws Exception {
        inicio();
        agregar("1014");
        CarActivity car = agregar("1015");
        // Each agregar opens the cart again, so the second call returns the screen holding both
        // lines.
        assertEquals(2, lista(car).getAdapter().getItemCount());
        assertEquals("Valor total: $16.500", texto(car, R.id.txtTotal));

        // Worked numbers: the total is 16.500, and one more unit of row 1 makes it 21.000, so that
        // line costs 4.500 each. Removing row 0 later leaves 9.000, two of those units, so the
        // removed line was 12.000.
        View arroz = fila(car, 1);
        arroz.findViewById(R.id.btnAddCount).performClick();
        assertEquals("Cantidad : 2", ((TextView) arroz.findViewById(R.id.txtCount)).getText().toString());
        assertEquals("Valor total: $21.000", texto(car, R.id.txtTotal));
        fila(car, 0).findViewById(R.id.btnSubtractCount).performClick();  // a quantity never goes under 1
        assertEquals("Valor total: $21.000", texto(car, R.id.txtTotal));
        fila(car, 0).findViewById(R.id.btnRemove).performClick();
        // Gives the removal time to reach the adapter and the total before the rows are counted.
        AppHost.idle(300);
        assertEquals(1, lista(car).getAdapter().getItemCount());
        assertEquals("Valor total: $9.000", texto(car, R.id.txtTotal));

        // the saved cart is what home's tab 2 shows again
        home.findViewById(R.id.tab2).performClick();
        // A new cart screen, so the one line and 9.000 must come from the saved cart rather than
        // the first screen's memory.
        CarActivity otra = AppHost.waitFor(CarActivity.class, 3000);
        layout(otra);
        assertEquals(1, lista(otra).getAdapter().getItemCount());
        assertEquals("Valor total: $9.000", texto(otra, R.id.txtTotal));
    }

    /** The cart goes to confirmation; the address is placed on the map, a free-delivery gift is used, and the quote comes. */
    @Test
    public void confirmarPedido() throws Exception {
        E_ConfirmarPedidoActivity conf = confirmar(inicio());

        conf.findViewById(R.id.btnEditDireccion).performClick();
        BuscadorMapaActivity2 mapa = AppHost.waitFor(BuscadorMapaActivity2.class, 5000);
        assertNotNull("map opened", mapa);
        // Lets the map screen load before Aceptar; devolver then requires that Aceptar finished
        // it.
        AppHost.idle(1500);
        mapa.findViewById(R.id.btnAceptar).performClick();
        devolver(conf, mapa);

        conf.findViewById(R.id.btnUsarDescuento).performClick();
        E_MisRegalosActivity regalos = AppHost.waitFor(E_MisRegalosActivity.class, 5000);
        AppHost.idle(1500);
        layout(regalos);
        // Takes the first gift in the list; si confirms the dialog it raises.
        fila(regalos, 0).findViewById(R.id.itemFocus).performClick();
        si();
        devolver(conf, regalos);

        E_PagarPedidoActivity pagar = cotizar(conf);
        String t = textos(pagar);
        assertTrue(t, t.contains("2 Arroz 1 kg, 1 Café 500 g"));
        assertTrue(t, t.contains("Valor del pedido: $21.000"));
        // Worked numbers: without the gift the quote is 25.400, so delivery is 25.400 − 21.000 =
        // 4.400, and that line must be gone here.
        assertTrue(t, !t.contains("Domicilio:"));  // the free-delivery gift: $25.400 without it
        assertEquals("$21.000", texto(pagar, R.id.txtTotal));
    }

    /** Paying cash: Solicitar pedido places the order; from its detail its lines are edited. */
    @Test
    public void pagarEnEfectivoYEditar() throws Exception {
        E_PagarPedidoActivity pagar = cotizar(confirmar(inicio()));
        // No gift is used here, so the 4.400 delivery is added to the 21.000 order.
        assertEquals("$25.400", texto(pagar, R.id.txtTotal));
        pagar.findViewById(R.id.btnSolicitarPedido).performClick();
        si();
        E_SolicitudRealizadaActivity hecho = AppHost.waitFor(E_SolicitudRealizadaActivity.class, 5000);
        assertNotNull("order placed", hecho);
        // The id kept in the pay screen's quote must match the id handed to the done screen.
        String id = idPedido(pagar);
        assertEquals(id, hecho.IdSolicitud);
        JSONObject pedido = pedido(id).getJSONObject("Data");
        assertEquals(1, pedido.getInt("Estado"));
        assertEquals(25400, pedido.getDouble("Neto"), 0.1);
        // The cart is empty once the order is placed.
        assertEquals(0, hecho.getPedido().getCount());

        hecho.findViewById(R.id.btnBack).performClick();
        E_SolicitudDetalleActivity detalle = AppHost.waitFor(E_SolicitudDetalleActivity.class, 3000);
        AppHost.idle(1500);
        detalle.findViewById(R.id.btnEditar).performClick();
        CarritoEditarPedidoActivity editar = AppHost.waitFor(CarritoEditarPedidoActivity.class, 3000);
        layout(editar);
        assertEquals(2, lista(editar).getAdapter().getItemCount());
        assertEquals("Valor total: $21.000", texto(editar, R.id.txtTotal));
        // Finds the rice row by its name: row 0 if its name contains Arroz, otherwise row 1.
        View arroz = fila(editar, ((TextView) fila(editar, 0).findViewById(R.id.txtNombre)).getText().toString().contains("Arroz") ? 0 : 1);
        arroz.findViewById(R.id.btnAddCount).performClick();
        // Worked numbers: one more rice at 4.500 takes 21.000 to 25.500.
        assertEquals("Valor total: $25.500", texto(editar, R.id.txtTotal));
        editar.findViewById(R.id.btnGuardar).performClick();
        AppHost.idle(1500);
        devolver(detalle, editar);
        pedido = pedido(id).getJSONObject("Data");
        // Total arrives as a string and is parsed. Neto is 25.500 plus the 4.400 delivery, which
        // gives 29.900.
        assertEquals(25500, Double.parseDouble(pedido.getString("Total")), 0.1);
        assertEquals(29900, pedido.getDouble("Neto"), 0.1);
    }

    /** Paying by another method: tapping a payment method's account and confirming places the order waiting for its receipt. */
    @Test
    public void pagarConOtroMedio() throws Exception {
        E_PagarPedidoActivity pagar = cotizar(confirmar(inicio()));
        View medios = pagar.findViewById(R.id.containerMediosPago);
        assertEquals(View.VISIBLE, medios.getVisibility());
        // Tapping the account row inside the payment-method container raises the confirmation
        // dialog that si accepts.
        medios.findViewById(R.id.containerNumeroCuenta).performClick();
        si();
        assertNotNull(AppHost.waitFor(E_SolicitudRealizadaActivity.class, 5000));
        assertEquals(16, pedido(idPedido(pagar)).getJSONObject("Data").getInt("Estado"));
    }

    /** Paying online: the payment page answers unpaid, and leaving it places nothing; after the gateway's confirmation the page's call ends the order. */
    @Test
    public void pagarEnLinea() throws Exception {
        E_PagarPedidoActivity pagar = cotizar(confirmar(inicio()));
        String id = idPedido(pagar);
        pagar.findViewById(R.id.btnPagoOnline).performClick();
        PagosEpaycoActivity pasarela = AppHost.waitFor(PagosEpaycoActivity.class, 5000);
        // The URL the WebView loaded must name this order's id.
        String url = shadowOf((WebView) pasarela.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertTrue(url, url.contains("movil/pagoElectronicoAndroid?idsSolicitudes=" + id));
        // Fetching the same URL directly shows what the page reports before any payment.
        assertTrue(pagina(url).contains("UNPAID"));
        WebView otra = pasarela.findViewById(R.id.mWebView);
        // The WebView is told that it moved to another origin, and then the JavaScript callback
        // reports success from there.
        shadowOf(otra).getWebViewClient().onPageStarted(otra, "https://otro-sitio.example/pago", null);
        ((PagosEpaycoActivity.WebAppInterface) shadowOf(otra).getJavascriptInterface("Android")).ActionEpayco(PagosEpaycoActivity.ACTION_OK);
        assertFalse("another site cannot report the payment", pasarela.isFinishing());
        // Back finishes the gateway screen, and devolver passes its result to the pay screen.
        pasarela.onBackPressed();
        devolver(pagar, pasarela);
        assertTrue("still paying", !pagar.isFinishing());
        assertEquals(7, pedido(id).getJSONObject("Data").getInt("Estado"));  // listed as waiting for its online payment

        get("home/IndexConfirmationEpayco?x_cod_response=1&x_ref_payco=T-1&x_extra1=" + id);
        pagar.findViewById(R.id.btnPagoOnline).performClick();
        pasarela = AppHost.waitFor(PagosEpaycoActivity.class, 5000);
        WebView web = pasarela.findViewById(R.id.mWebView);
        // The reopened page now reports the payment and names the callback it will make.
        String paga = pagina(shadowOf(web).getLastLoadedUrl());
        assertTrue(paga, paga.contains("PAID") && paga.contains("ActionEpaycoOk"));
        ((PagosEpaycoActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).ActionEpayco(PagosEpaycoActivity.ACTION_OK);
        devolver(pagar, pasarela);

        assertNotNull(AppHost.waitFor(E_SolicitudRealizadaActivity.class, 5000));
        JSONObject pedido = pedido(id).getJSONObject("Data");
        assertEquals(1, pedido.getInt("Estado"));
        assertTrue(pedido.getBoolean("IsPagoOnline"));
    }

    /** An errand with text, a value (first under the minimum) and a photo from the camera is quoted with its photo. */
    @Test
    public void domiservicio() throws Exception {
        // This local shadows the static field, which inicio has already set.
        E_HomeMirinoActivity home = inicio();
        home.findViewById(R.id.tab4).performClick();
        DomiservicioActivity domi = AppHost.waitFor(DomiservicioActivity.class, 5000);
        AppHost.idle(1000);
        ((EditText) domi.findViewById(R.id.txtNombre)).setText("Comprar pilas AA en la droguería y traerlas");
        ((EditText) domi.findViewById(R.id.txtValorOferta)).setText("3000");
        domi.findViewById(R.id.btnAddCar).performClick();
        // Worked numbers: an offer of 3000 is rejected, and the toast ends with the $5.000
        // minimum.
        assertEquals(domi.getString(R.string.el_valor_mayor_2000) + " $5.000", toast());

        ((EditText) domi.findViewById(R.id.txtValorOferta)).setText("7000");
        // 7000 is over the minimum; the photo button opens the picker screen.
        domi.findViewById(R.id.btnTomarFoto).performClick();
        MultimediaSubirArchivos picker = AppHost.waitFor(MultimediaSubirArchivos.class, 3000);
        foto(picker);
        devolver(domi, picker);
        assertEquals(View.VISIBLE, domi.findViewById(R.id.containerImagenes).getVisibility());

        domi.findViewById(R.id.btnAddCar).performClick();
        AppHost.idle(500);
        // The message is a dialog fragment found by its tag. Its Entendido button is what leads on
        // to confirmation.
        DialogMensaje mensaje = (DialogMensaje) domi.getSupportFragmentManager().findFragmentByTag(DialogMensaje.TAG);
        assertNotNull("message dialog", mensaje);
        mensaje.getView().findViewById(R.id.btnEntendido).performClick();
        E_ConfirmarPedidoActivity conf = AppHost.waitFor(E_ConfirmarPedidoActivity.class, 5000);
        AppHost.idle(1500);

        E_PagarPedidoActivity pagar = cotizar(conf);
        // The errand's quoted total is the 7.000 that was offered.
        assertEquals("$7.000", texto(pagar, R.id.txtTotal));
        // The server must hold exactly one image for the quoted order: the camera photo.
        JSONArray imagenes = get("movil/GetImagenesSolicitud?idSolicitud=" + idPedido(pagar)).getJSONArray("Data");
        assertEquals(1, imagenes.length());
    }

    /** Home tab 5 asks for the city's taxi; the destination zone is searched and the fare quoted. */
    @Test
    public void taxi() throws Exception {
        E_HomeMirinoActivity home = inicio();
        home.findViewById(R.id.tab5).performClick();
        E_ConfirmarPedidoActivity conf = AppHost.waitFor(E_ConfirmarPedidoActivity.class, 5000);
        assertNotNull("taxi goes to confirmation", conf);
        AppHost.idle(1500);
        assertEquals(View.VISIBLE, conf.findViewById(R.id.containerZona).getVisibility());

        // Aceptar with no destination stays on the screen and shows this toast.
        conf.findViewById(R.id.btnAceptar).performClick();  // no destination yet
        assertEquals(conf.getString(R.string.escribe_destino_direccion), toast());

        conf.findViewById(R.id.btnSelectZona).performClick();
        BuscarZonaActivity zonas = AppHost.waitFor(BuscarZonaActivity.class, 3000);
        ((EditText) zonas.findViewById(R.id.txtBuscar)).setText("aero");
        // Gives the search on aero time to filter the list before the rows are counted.
        AppHost.idle(1000);
        layout(zonas);
        assertEquals(1, lista(zonas).getAdapter().getItemCount());
        fila(zonas, 0).findViewById(R.id.itemFocus).performClick();
        devolver(conf, zonas);
        assertEquals("Aeropuerto", texto(conf, R.id.btnSelectZona));

        E_PagarPedidoActivity pagar = cotizar(conf);
        // The taxi fare is quoted on the delivery line and is the whole total.
        assertTrue(textos(pagar).contains("Domicilio: $15.000"));
        assertEquals("$15.000", texto(pagar, R.id.txtTotal));
    }

    // ---------------------------------------------------------------- steps

    /** The user's start: launcher, login as Beatriz, then her city and saved address as the home's location screen stores them. */
    static E_HomeMirinoActivity inicio() throws Exception {
        // Launches from the launcher and waits up to 15 s for home.
        AppHost.launch();
        home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        assertNotNull("home", home);
        // Clears any cart left from an earlier run so it cannot add to the expected totals.
        home.clearPedido();
        E_LoginActivity login = AppHost.open(E_LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.txtTelefono)).setText("3002223344");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("compras123");
        login.findViewById(R.id.btnIniciarSesion).performClick();
        // Polls up to 100 × 50 ms = 5 s for the login to produce a user.
        for (int i = 0; i < 100 && home.getUsuario(true) == null; i++) AppHost.idle(50);
        assertNotNull("logged in", home.getUsuario(false));
        // The city is built from the first Data element; the address is saved as the JSON text of
        // the first saved address.
        home.saveCiudadDto(new CiudadDto(get("movil/GetMunicipioFiltro?idMunicipio=1").getJSONArray("Data").getJSONObject(0)));
        home.saveDireccionDto(get("movil/getDireccionesPedidosNuevo?idUsuario=61&idMunicipio=1").getJSONArray("Data").getJSONObject(0).toString());
        return home;
    }

    /**
     * Opens the product's detail with its id as the IdProducto extra, waits for it to load, taps
     * add, and returns the cart it opens, already laid out so its rows can be read.
     */
    static CarActivity agregar(String idProducto) throws Exception {
        Intent i = new Intent();
        i.putExtra("IdProducto", idProducto);
        E_ProductoDetalleActivity p = AppHost.open(E_ProductoDetalleActivity.class, i);
        AppHost.idle(1500);
        p.findViewById(R.id.btnAddCar).performClick();
        CarActivity car = AppHost.waitFor(CarActivity.class, 5000);
        assertNotNull("cart opened after adding " + idProducto, car);
        layout(car);
        return car;
    }

    /** Two kilos of rice and a coffee of Mercado Fresco, then Continuar pedido. */
    static E_ConfirmarPedidoActivity confirmar(E_HomeMirinoActivity home) throws Exception {
        agregar("1015");
        CarActivity car = agregar("1014");
        // A second unit of row 0. The quote later reads 2 rice and 1 coffee for 21.000, which is 2
        // × 4.500 + 12.000.
        fila(car, 0).findViewById(R.id.btnAddCount).performClick();
        car.findViewById(R.id.btnContinuar).performClick();
        E_ConfirmarPedidoActivity conf = AppHost.waitFor(E_ConfirmarPedidoActivity.class, 5000);
        assertNotNull("confirmation opened", conf);
        AppHost.idle(1500);
        return conf;
    }

    /**
     * Aceptar asks the server for a quote and opens the pay screen. The wait is up to 8 s, and the
     * failure message carries the latest toast to show why no quote came.
     */
    static E_PagarPedidoActivity cotizar(E_ConfirmarPedidoActivity conf) throws Exception {
        conf.findViewById(R.id.btnAceptar).performClick();
        E_PagarPedidoActivity pagar = AppHost.waitFor(E_PagarPedidoActivity.class, 8000);
        assertNotNull("quote came: " + toast(), pagar);
        AppHost.idle(1000);
        layout(pagar);
        return pagar;
    }

    /** The device's camera: answers the picker's capture intent with a picture at the path it asked for. */
    static void foto(MultimediaSubirArchivos picker) throws Exception {
        // Registers an activity for ACTION_IMAGE_CAPTURE so the picker's capture intent resolves
        // in Robolectric's package manager.
        ResolveInfo camara = new ResolveInfo();
        camara.activityInfo = new android.content.pm.ActivityInfo();
        camara.activityInfo.packageName = "com.android.camera";
        camara.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camara);
        picker.findViewById(R.id.btnTomarFoto).performClick();
        // The started intent is only recorded; nothing runs it, so the picture is written below by
        // hand.
        Intent captura = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captura.getAction());
        // A 64×48 JPEG is written at the path the picker set before the result arrives, so a
        // picture exists there when the picker handles it.
        try (FileOutputStream out = new FileOutputStream(new File(MultimediaActivity.mPathCamera))) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Data is null because the picture travels through the file path, not the result intent.
        shadowOf(picker).receiveResult(captura, Activity.RESULT_OK, null);
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    static void devolver(Activity a, Activity terminada) throws Exception {
        // A screen that is not finishing never ended its flow, so handing back its result would be
        // meaningless.
        assertTrue(terminada.getClass().getSimpleName() + " finished", terminada.isFinishing());
        // The finished screen's own intent lets the shadow match the request that started it, then
        // its result code and intent are delivered.
        shadowOf(a).receiveResult(terminada.getIntent(), shadowOf(terminada).getResultCode(), shadowOf(terminada).getResultIntent());
        AppHost.idle(500);
    }

    static void si() throws Exception {
        // The latest dialog must be an androidx AlertDialog, or the cast fails.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the positive button's work time to run and open the next screen.
        AppHost.idle(1500);
    }

    /** The quoted order's id, as the pay screen keeps the quote. */
    static String idPedido(Activity pagar) throws Exception {
        // Reads Data[0].IdSolicitud from the JSON text of the quote; a missing field throws
        // JSONException.
        return new JSONObject(((E_PagarPedidoActivity) pagar).getCotizacion()).getJSONArray("Data").getJSONObject(0).getString("IdSolicitud");
    }

    /** The order as the orders area lists it (Response 404 while it is only quoted). */
    static JSONObject pedido(String id) throws Exception {
        return get("movil/GetSolicitud?idSolicitud=" + id);
    }

    static JSONObject get(String path) throws Exception {
        // Paths are relative to AppHost.server(), and the body must be a JSON object.
        return new JSONObject(pagina(AppHost.server() + path));
    }

    static String pagina(String url) throws Exception {
        // getInputStream throws IOException for HTTP error statuses, so only answers with a
        // success status get here.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the whole body, then decodes it as UTF-8.
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // A fixed, exact 1080×4000 window. The height lets lists bind more rows than a phone
        // screen shows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    static RecyclerView lista(Activity a) {
        return a.findViewById(R.id.mRecyclerView);
    }

    static View fila(Activity a, int pos) {
        layout(a);
        // Lays out first, because findViewHolderForAdapterPosition returns null for an unbound row
        // and the itemView access would then throw.
        return lista(a).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The app's toasts carry their text in a custom view. */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /** The screen's own view with that id, not a list row's. */
    static String texto(Activity a, int id) {
        // A missing id gives null, and getText then throws NullPointerException.
        return ((TextView) propia(a.getWindow().getDecorView(), id)).getText().toString();
    }

    static View propia(View v, int id) {
        if (v.getId() == id) return v;
        // Does not look inside RecyclerViews, so a row view with the same id is never matched; the
        // search is depth-first and returns the first match.
        if (v instanceof ViewGroup && !(v instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = propia(((ViewGroup) v).getChildAt(i), id);
                if (r != null) return r;
            }
        }
        return null;
    }

    static String textos(Activity a) {
        // Collects the screen's visible text into one string, so assertions can look for
        // substrings anywhere on it.
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }
}
