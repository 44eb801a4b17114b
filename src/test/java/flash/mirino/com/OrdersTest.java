/*
 * Robolectric tests that drive the app's order screens through AppHost, which launches the app,
 * opens screens, waits for them and idles the main looop. Most tests follow one path: log in, open
 * a list or an order's detail, tap a button, confirm the dialog with si(), then hand the finished
 * screen's result back to its caller with devolver(). Results are read back from the screens
 * themselves: visible texts, view visibility, the latest toast, and list rows that filas()
 * rebuilds by binding every adapter position. Tab positions differ from the Estado values they
 * filter on; for example, tab 7 gives Estado 4 and tab 8 gives Estado 5.
 */
package flash.mirino.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import flash.mirino.com.LoginRegistro.E_LoginActivity;
import mirino.library.AE_CalificarActivity;
import mirino.library.AE_FotoDetalleActivity;
import mirino.library.AE_SolicitudImagenesActivity;
import mirino.library.AE_ValidarCodigoEntregaActivity;
import mirino.library.CancelarSolicitudActivity;
import mirino.library.MapsActivity;
import mirino.library.MultimediaSubirArchivos;
import mirino.library.Tracking.AE_SolicitudTrackingActivity;
import mirino.library.WebViewActivity;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.MovimientoDto;
import mirino.library.Dto.SolicitudDtoOptimizado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * My orders and an order's detail, the actions on an order, the company's orders and their state
 * changes, balance and movements; plus the rules they rest on (state filters, actions a state allows, paging).
 * Orders 101-109 of Ana (stubs/server/seed_orders.json) are in every state; each test acts on its own order.
 * A phone-sized screen, so that a list's first row fits whole (the lists only refresh while it does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OrdersTest {

    // ---------------------------------------------------------------- jobs

    /** The orders tab lists my orders newest first; a row opens that order's detail. */
    @Test
    public void myOrdersAndOneOrdersDetail() throws Exception {
        // misPedidos logs in as the client, opens the orders tab, and idles 2.5 seconds so the
        // first page is loaded before rows are read.
        E_SolicitudesActivity lista = misPedidos();
        List<SolicitudDtoOptimizado> filas = filas(lista);
        assertTrue(filas.size() >= 8);
        // Fecha is compared as a string, so this newest-first check holds only because dates start
        // with a yyyy-MM-dd prefix, the same prefix the check at companyOrdersByStateAndDate
        // relies on.
        assertTrue(filas.get(0).Fecha.compareTo(filas.get(filas.size() - 1).Fecha) >= 0);
        SolicitudDtoOptimizado primera = filas.get(0);
        // The tap goes to the row's itemFocus view, not the row itself, and waits for the detail
        // screen.
        E_SolicitudDetalleActivity det = tocarFila(lista, 0, E_SolicitudDetalleActivity.class);
        String t = textos(det);
        assertTrue(t, t.contains("Pedido " + primera.Codigo));
        assertTrue(t, t.contains(primera.TextoEstado));
        assertTrue(t, t.contains(primera.getEmpresaNombre()));
    }

    /** The client cancels an order still waiting for a courier; an empty reason is refused first. */
    @Test
    public void cancelAnOrder() throws Exception {
        login("3001112233", "clave123");
        // Type 1 with IdSolicitud 101 are the same extras a list row passes, so the detail loads
        // order 101 itself.
        E_SolicitudDetalleActivity det = detalle(101, 1);
        det.findViewById(R.id.btnCancelar).performClick();
        CancelarSolicitudActivity cancelar = AppHost.waitFor(CancelarSolicitudActivity.class, 3000);
        // The first tap is made with the comment still empty, to trigger the refusal toast.
        cancelar.findViewById(R.id.btnCancelarDomicilio).performClick();
        // toast() reads the text from the toast's custom txtToast view.
        assertEquals("Escribe el motivo de cancelación", toast());
        ((EditText) cancelar.findViewById(R.id.txtComentario)).setText("Ya no lo necesito");
        cancelar.findViewById(R.id.btnCancelarDomicilio).performClick();
        si();
        // This fails unless the cancel screen has finished; the detail then receives its result
        // and reloads the order.
        devolver(det, cancelar);
        String t = textos(det);
        assertTrue(t, t.contains("Cancelado") && t.contains("Ya no lo necesito"));
        assertFalse(visible(det, R.id.btnCancelar));
    }

    /** The client rates a delivered order; the button goes once rated. */
    @Test
    public void rateADeliveredOrder() throws Exception {
        login("3001112233", "clave123");
        E_SolicitudDetalleActivity det = detalle(106, 1);
        det.findViewById(R.id.btnCalificar).performClick();
        AE_CalificarActivity calificar = AppHost.waitFor(AE_CalificarActivity.class, 3000);
        ((SimpleRatingBar) calificar.findViewById(R.id.mSimpleRatingBar)).setRating(4);
        ((EditText) calificar.findViewById(R.id.txtCalificacion)).setText("Muy rico");
        calificar.findViewById(R.id.btnCalificar).performClick();
        si();
        devolver(det, calificar);
        // The rating screen returns the stars as the int extra "result"; the default of 0 makes a
        // missing extra fail against the 4 that was set.
        assertEquals(4, shadowOf(calificar).getResultIntent().getIntExtra("result", 0));
        assertFalse(visible(det, R.id.btnCalificar));
    }

    /** The receipt of an order paid by another method is uploaded and shows among the order's images. */
    @Test
    public void uploadAReceiptAndSeeTheImages() throws Exception {
        login("3001112233", "clave123");
        E_SolicitudDetalleActivity det = detalle(108, 1);
        det.findViewById(R.id.btnSubirComprobante).performClick();
        // The upload screen is not run. Its start intent is taken off the application's queue so
        // the test can answer it.
        Intent pedir = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MultimediaSubirArchivos.class.getName(), pedir.getComponent().getClassName());
        // A small four-byte file is written so that the path handed back points at a real file.
        File foto = File.createTempFile("comprobante", ".jpg");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The picker is answered with RESULT_OK and a "path" extra, and the detail then uploads
        // that file.
        shadowOf(det).receiveResult(pedir, Activity.RESULT_OK, new Intent().putExtra("path", foto.getAbsolutePath()));
        AppHost.idle(3000);
        assertEquals("Disponible", ((TextView) det.findViewById(R.id.txtEstadoTexto)).getText().toString());
        det.findViewById(R.id.btnImagenes).performClick();
        AE_SolicitudImagenesActivity imagenes = AppHost.waitFor(AE_SolicitudImagenesActivity.class, 3000);
        AppHost.idle(2000);
        // After the upload the order holds exactly one image.
        assertEquals(1, filas(imagenes).size());
        tocarFila(imagenes, 0, AE_FotoDetalleActivity.class);
    }

    /** The tracking timeline, the courier on the map, and the delivery company's tracking page. */
    @Test
    public void trackAnOrder() throws Exception {
        login("3001112233", "clave123");
        E_SolicitudDetalleActivity det = detalle(102, 1);
        det.findViewById(R.id.btnTracking).performClick();
        AE_SolicitudTrackingActivity timeline = AppHost.waitFor(AE_SolicitudTrackingActivity.class, 3000);
        AppHost.idle(2000);
        assertTrue(textos(timeline).contains("Tu pedido va en camino con Luis Pérez"));

        det.findViewById(R.id.btnMonitorear).performClick();
        MapsActivity mapa = AppHost.waitFor(MapsActivity.class, 3000);
        // The map screen gets a longer wait (6 seconds) than the other screens, giving it time to
        // fetch the courier's last position before the date label is read.
        AppHost.idle(6000);
        assertTrue(((TextView) mapa.findViewById(R.id.txtFecha)).getText().toString().startsWith("Última conexión"));

        // Order 103 opens its tracking as a web page instead of the map; the loaded URL must end
        // with that order's id.
        det = detalle(103, 1);
        det.findViewById(R.id.btnMonitorear).performClick();
        SeguirPedidoActivity pagina = AppHost.waitFor(SeguirPedidoActivity.class, 3000);
        String url = shadowOf((WebView) pagina.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("movil/SeguimientoPedido?idSolicitud=103"));
    }

    /** The company's orders of today, then of a date range and one state. */
    @Test
    public void companyOrdersByStateAndDate() throws Exception {
        E_SolicitudesActivity lista = pedidosEmpresa();
        // Today's date is formatted as yyyy-MM-dd to match the prefix of Fecha.
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        List<SolicitudDtoOptimizado> filas = filas(lista);
        assertTrue(ids(filas).contains(109));
        for (SolicitudDtoOptimizado s : filas) assertTrue(s.Fecha.startsWith(hoy));

        Calendar ayer = Calendar.getInstance();
        // Calendar.add rolls across month ends; on the 1st of a month this gives the last day of
        // the month before.
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        // Tapping the start date opens a DatePickerDialog, which is taken as the latest dialog
        // after a short idle.
        lista.findViewById(R.id.txtFechaInicio).performClick();
        AppHost.idle(300);
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        fecha.updateDate(ayer.get(Calendar.YEAR), ayer.get(Calendar.MONTH), ayer.get(Calendar.DAY_OF_MONTH));
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(2000);
        // Tab 7 (delivered) shows orders whose Estado is 4.
        filtrar(lista, 7);
        filas = filas(lista);
        assertTrue(ids(filas).contains(107));
        for (SolicitudDtoOptimizado s : filas) assertEquals(4, s.Estado);
    }

    /** The company marks an order seen and ready (a courier takes it), comments, and delivers it with the client's code. */
    @Test
    public void companyChangesAnOrdersState() throws Exception {
        E_SolicitudesActivity lista = pedidosEmpresa();
        // Tab 3 is available orders, where order 109 sits.
        filtrar(lista, 3);
        // posicion returns -1 when 109 is missing from the list, and the tap then fails.
        E_SolicitudDetalleActivity det = tocarFila(lista, posicion(lista, 109), E_SolicitudDetalleActivity.class);
        det.findViewById(R.id.btnMarcarVisto).performClick();
        AppHost.idle(2000);
        assertFalse(visible(det, R.id.btnMarcarVisto));
        det.findViewById(R.id.btnListo).performClick();
        AppHost.idle(2000);
        // Once marked ready the order turns "Pendiente", waiting for a courier to take it.
        assertEquals("Pendiente", ((TextView) det.findViewById(R.id.txtEstadoTexto)).getText().toString());

        det.findViewById(R.id.btnComentarios).performClick();
        // The comments button opens a list dialog; item 1 opens the comment screen.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ComentarioSolicitudActivity comentar = AppHost.waitFor(ComentarioSolicitudActivity.class, 3000);
        comentar.findViewById(R.id.btnAceptar).performClick();
        assertEquals("Escribe el comentario", toast());
        ((EditText) comentar.findViewById(R.id.txtComentario)).setText("Sale en 10 minutos");
        comentar.findViewById(R.id.btnAceptar).performClick();
        si();
        devolver(det, comentar);
        assertTrue(textos(det).contains("Sale en 10 minutos"));

        det.findViewById(R.id.btnEntregar).performClick();
        AE_ValidarCodigoEntregaActivity codigo = AppHost.waitFor(AE_ValidarCodigoEntregaActivity.class, 3000);
        ((EditText) codigo.findViewById(R.id.txtCodigo)).setText("0000");
        codigo.findViewById(R.id.btnValidar).performClick();
        assertEquals("El código de entrega no es valido", toast());
        ((EditText) codigo.findViewById(R.id.txtCodigo)).setText(codigo.getIntent().getStringExtra("CodigoEntrega"));
        codigo.findViewById(R.id.btnValidar).performClick();
        devolver(det, codigo);
        assertEquals("Entregado", ((TextView) det.findViewById(R.id.txtEstadoTexto)).getText().toString());

        // The list screen is still open behind the detail; its delivered tab must now include 109.
        filtrar(lista, 7);
        assertTrue(ids(filas(lista)).contains(109));
    }

    /** The company's movements (top-ups, commissions, online payments); a movement opens its order. */
    @Test
    public void balanceAndMovements() throws Exception {
        E_HomeMirinoActivity home = login("3004445566", "empresa123");
        home.findViewById(R.id.btnSaldos).performClick();
        MovimientosActivity movimientos = AppHost.waitFor(MovimientosActivity.class, 3000);
        AppHost.idle(2000);
        List<MovimientoDto> filas = filas(movimientos);
        // Rows are found by their Detalle text. If either row is missing, its variable stays null
        // and the next asserts throw.
        MovimientoDto recarga = null, comision = null;
        for (MovimientoDto m : filas) {
            if (m.Detalle.equals("Recarga de saldo")) recarga = m;
            if (m.Detalle.equals("Comisión del pedido #107")) comision = m;
        }
        assertEquals("$50.000", recarga.Valor);
        assertEquals("-$3.000", comision.Valor);
        // With cls null no screen is awaited. A movement without an order only shows a toast.
        tocarFila(movimientos, filas.indexOf(recarga), null);
        assertEquals("Este movimiento no tiene pedido", toast());
        E_SolicitudDetalleActivity det = tocarFila(movimientos, filas.indexOf(comision), E_SolicitudDetalleActivity.class);
        assertTrue(textos(det).contains("Pedido 107"));
    }

    /** From my stores, a store's dispatch-zone orders (all dates) by state; a row opens the order as the store sees it. */
    @Test
    public void dispatchZoneOrders() throws Exception {
        login("3004445566", "empresa123").findViewById(R.id.btnTiendas).performClick();
        E_TiendasRegistradasActivity tiendas = AppHost.waitFor(E_TiendasRegistradasActivity.class, 3000);
        AppHost.idle(2000);
        RecyclerView rv = tiendas.findViewById(R.id.mRecyclerView);
        // The first store row's zone button opens that store's dispatch-zone orders.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnZona).performClick();
        E_SolicitudesZonaDespachoActivity lista = AppHost.waitFor(E_SolicitudesZonaDespachoActivity.class, 3000);
        AppHost.idle(2500);
        // The explicit type argument is needed because a for-each header gives filas no target
        // type to infer T from.
        for (SolicitudDtoOptimizado s : OrdersTest.<SolicitudDtoOptimizado>filas(lista)) assertEquals("Pizzería Napoli", s.getEmpresaNombre());
        // In the zone screen, tab 5 (on the way) shows orders whose Estado is 3.
        filtrar(lista, 5);
        List<SolicitudDtoOptimizado> filas = filas(lista);
        assertTrue(ids(filas).contains(102));
        for (SolicitudDtoOptimizado s : filas) assertEquals(3, s.Estado);
        // The index in filas equals the adapter position only while no loading row comes before
        // 102, since filas skips those rows.
        E_SolicitudDetalleActivity det = tocarFila(lista, ids(filas).indexOf(102), E_SolicitudDetalleActivity.class);
        // The store sees the client's name and phone and can deliver.
        assertTrue(textos(det).contains("Ana Gómez 3001112233"));
        assertTrue(visible(det, R.id.btnEntregar));
    }

    // ---------------------------------------------------------------- rules

    /** A state tab lists only the orders in that state. */
    @Test
    public void stateTabsFilterTheList() throws Exception {
        E_SolicitudesActivity lista = misPedidos();
        ((RecyclerView) lista.findViewById(R.id.mRecyclerView)).scrollToPosition(5);  // a tab's list replaces a scrolled one too
        AppHost.idle(1000);
        // Tab 8 (cancelled) shows orders whose Estado is 5.
        filtrar(lista, 8);
        List<SolicitudDtoOptimizado> filas = filas(lista);
        assertTrue(ids(filas).contains(104));
        for (SolicitudDtoOptimizado s : filas) assertEquals(5, s.Estado);
        // Tab 2 (scheduled) shows orders whose Estado is 9.
        filtrar(lista, 2);
        for (SolicitudDtoOptimizado s : OrdersTest.<SolicitudDtoOptimizado>filas(lista)) assertEquals(9, s.Estado);
    }

    /** What the detail offers follows the order's state and who looks at it. */
    @Test
    public void actionsAnOrdersStateAllows() throws Exception {
        login("3001112233", "clave123");
        // Order 102 is on the way: it can no longer be cancelled, it can be tracked, and its
        // delivery code is shown.
        E_SolicitudDetalleActivity enCamino = detalle(102, 1);
        assertFalse(visible(enCamino, R.id.btnCancelar));
        assertTrue(visible(enCamino, R.id.btnMonitorear));
        assertTrue(textos(enCamino).contains("Código de entrega: 4821"));
        E_SolicitudDetalleActivity programado = detalle(105, 1);
        assertTrue(visible(programado, R.id.btnCancelar));
        assertFalse(visible(programado, R.id.btnMonitorear));
        // Order 107 is already rated, so none of the three actions is offered.
        E_SolicitudDetalleActivity calificado = detalle(107, 1);
        assertFalse(visible(calificado, R.id.btnCalificar));
        assertFalse(visible(calificado, R.id.btnCancelar));
        assertFalse(visible(calificado, R.id.btnEntregar));
    }

    /** Lists come 8 at a time; reaching the end of the list asks for the next page. */
    @Test
    public void listsArePaged() throws Exception {
        E_SolicitudesActivity lista = misPedidos();
        assertEquals(8, filas(lista).size());
        RecyclerView rv = lista.findViewById(R.id.mRecyclerView);
        // Reaching the last adapter position makes the list request the next page; the 2.5 second
        // idle lets it arrive.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        AppHost.idle(2500);
        List<Integer> ids = ids(filas(lista));
        // More than the 8 rows of the first page means a second page was appended.
        assertTrue(ids.size() >= 11);
        // A set as large as the list proves no order appears on two pages.
        assertEquals(ids.size(), new java.util.HashSet<>(ids).size());
    }

    // ---------------------------------------------------------------- helpers

    /** Launches the app and logs in through the login screen the orders tab opens. */
    static E_HomeMirinoActivity login(String celular, String clave) throws Exception {
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        AppHost.idle(1000);
        // While logged out, the orders tab opens the login screen instead of the list.
        home.findViewById(R.id.tab3).performClick();
        E_LoginActivity login = AppHost.waitFor(E_LoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.txtTelefono)).setText(celular);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(clave);
        login.findViewById(R.id.btnIniciarSesion).performClick();
        AppHost.idle(2500);
        // Home gets the login screen's result, the same as after a real login.
        devolver(home, login);
        return home;
    }

    static E_SolicitudesActivity misPedidos() throws Exception {
        // Now that the user is logged in, the same tab opens the orders list.
        login("3001112233", "clave123").findViewById(R.id.tab3).performClick();
        E_SolicitudesActivity lista = AppHost.waitFor(E_SolicitudesActivity.class, 5000);
        AppHost.idle(2500);
        return lista;
    }

    static E_SolicitudesActivity pedidosEmpresa() throws Exception {
        NavigationView menu = login("3004445566", "empresa123").findViewById(R.id.nav_view);
        // The drawer's menu item is fired directly, without opening the drawer.
        menu.getMenu().performIdentifierAction(R.id.nav_pedidos_empresa, 0);
        E_SolicitudesActivity lista = AppHost.waitFor(E_SolicitudesActivity.class, 5000);
        AppHost.idle(2500);
        return lista;
    }

    /** An order's detail as a list row or a notification opens it. */
    static E_SolicitudDetalleActivity detalle(long id, int type) throws Exception {
        // The id is put as a long extra, so callers pass order numbers such as 101 as long.
        Intent intent = new Intent().putExtra("type", type).putExtra("IdSolicitud", id);
        E_SolicitudDetalleActivity det = AppHost.open(E_SolicitudDetalleActivity.class, intent);
        AppHost.idle(2000);
        return det;
    }

    /** The rows a list holds, as its holders bind them (the loading rows left out). */
    static <T> List<T> filas(Activity a) {
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<T> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int tipo = adapter.getItemViewType(i);
            // Negative view types are loading rows; they carry no dto and are skipped.
            if (tipo < 0) continue;
            // A fresh holder is created and bound for every position, so rows off screen are read
            // too, not only those laid out.
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, tipo);
            adapter.bindViewHolder(h, i);
            // The bound item view's tag is an Object[] whose element 1 is the HolderDto; the
            // unchecked cast trusts the caller's T.
            out.add((T) ((HolderDto) ((Object[]) h.itemView.getTag())[1]).dto);
        }
        return out;
    }

    static List<Integer> ids(List<SolicitudDtoOptimizado> filas) {
        List<Integer> out = new ArrayList<>();
        for (SolicitudDtoOptimizado s : filas) out.add(s.IdSolicitud);
        return out;
    }

    static int posicion(Activity a, int id) {
        return ids(OrdersTest.<SolicitudDtoOptimizado>filas(a)).indexOf(id);
    }

    /** Scrolls a row into view and taps it; returns the screen it opens (cls null: none awaited). */
    static <T extends Activity> T tocarFila(Activity a, int pos, Class<T> cls) throws Exception {
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // The row must be laid out for findViewHolderForAdapterPosition to return a holder; if it
        // is still null after the scroll and idle, the tap throws.
        rv.scrollToPosition(pos);
        AppHost.idle(300);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.itemFocus).performClick();
        // No screen awaited, so there is no extra idle; the caller reads the toast right away.
        if (cls == null) return null;
        T next = AppHost.waitFor(cls, 5000);
        AppHost.idle(2000);
        return next;
    }

    /** Taps the state tab at pos (orders tab: 2 scheduled, 3 available, 7 delivered, 8 cancelled; zone: 5 on the way). */
    static void filtrar(Activity a, int pos) throws Exception {
        RecyclerView tabs = a.findViewById(R.id.mRecyclerViewTabs);
        // The tabs are also a RecyclerView, so a tab off screen has to be scrolled in before its
        // holder exists.
        tabs.scrollToPosition(pos);
        AppHost.idle(300);
        tabs.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tab).performClick();
        AppHost.idle(2500);
    }

    /** Hands the caller the result a finished screen set, as the system does. */
    static void devolver(Activity caller, Activity finished) throws Exception {
        // A screen that did not close fails here, so the test never sends a result it did not set.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent identifies which startActivityForResult call is being
        // answered.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.idle(2000);
    }

    static void si() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(2000);
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    static boolean visible(Activity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String textos(Activity a) {
        // Collects the texts shown anywhere in the window, so a contains check finds labels in any
        // view.
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }
}
