package flash.mirino.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;

import mirino.library.MapsActivity;
import mirino.library.Dto.AsesorDto;
import mirino.library.Dto.ConductorDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Utils.PrintSdk.UsbController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A company's couriers (by state, (de)activate, one on the map, the map of all, the 15 s refresh), a partner's
 * sales and affiliations for a date range with filters and detail, linking or registering an NFC card, printing an order
 * on a USB printer; plus the rules they rest on. Data: stubs/server/seed_admin.json (partner Sofía 3191110091, admin
 * Raúl 3191110094, the NFC cards) and the couriers of seed_orders.json. The stand-in keeps its state for the whole run,
 * so a test puts back the couriers it changes and registers its own cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdminTest {

    // ---------------------------------------------------------------- jobs

    /** The company deactivates a courier (he moves to the inactive tab) and activates him again, monitors one on the map, and sees all on one map. */
    @Test
    public void manageCouriers() throws Exception {
        DomiciliariosActivity lista = domiciliarios();
        assertEquals(Arrays.asList("Luis Pérez", "Marta Ríos"), nombres(lista));
        cambiarEstado(lista, 0);
        assertEquals("Estado del domiciliario actualizado", OrdersTest.toast());
        assertEquals(Arrays.asList("Marta Ríos"), nombres(lista));
        OrdersTest.filtrar(lista, 1);
        assertEquals(Arrays.asList("Luis Pérez", "Jorge Díaz"), nombres(lista));
        cambiarEstado(lista, 0);
        assertEquals(Arrays.asList("Jorge Díaz"), nombres(lista));

        OrdersTest.filtrar(lista, 0);
        fila(lista, 0).findViewById(R.id.btnMonitorear).performClick();
        MapsActivity uno = AppHost.waitFor(MapsActivity.class, 3000);
        AppHost.idle(3000);
        assertTrue(((TextView) uno.findViewById(R.id.txtFecha)).getText().toString().startsWith("Última conexión: "));
        assertEquals(new LatLng(10.4035, -75.4985), mapa(uno).getMarcadores().get(0).getPosition());

        lista.findViewById(R.id.action_mapa).performClick();
        DomiciliariosMapsActivity todos = AppHost.waitFor(DomiciliariosMapsActivity.class, 3000);
        AppHost.idle(3000);
        assertEquals(2, OrdersTest.filas(todos).size());
        assertEquals(2, mapa(todos).getMarcadores().size());
        AccountTest.get("movil/UpdateEstadoDomiciliar?idUsuario=2&Estado=false");  // Marta leaves while the map is open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        AppHost.idle(2000);
        assertEquals(1, mapa(todos).getMarcadores().size());
        AccountTest.get("movil/UpdateEstadoDomiciliar?idUsuario=2&Estado=true");
        AppHost.screen(lista).pause().stop().destroy();
        assertFalse("the couriers screen lets the device sleep again", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The partner's sales of today and of a range of two dates, without one company; the day's indicators; all the affiliations by adviser, and one adviser's companies. */
    @Test
    public void partnerSalesAndAffiliations() throws Exception {
        AdminVentasActivity ventas = ventas();
        assertEquals("Total: $70.000", texto(ventas, R.id.txtTotal));
        assertEquals("Ganancia socio: $7.400", texto(ventas, R.id.txtGanancias));
        assertEquals(Arrays.asList("Mercado Fresco", "Droguería Salud Más"), empresas(ventas));

        rango(ventas, 4, 1);
        assertEquals("Total: $110.000", texto(ventas, R.id.txtTotal));
        assertEquals("Ingresos domicilios: $10.000", texto(ventas, R.id.txtIngresos));
        assertEquals(Arrays.asList("Supermercado El Sol", "Farmacia Central"), empresas(ventas));
        AdminDetalleLista filtro = filtro(ventas, R.id.btnFiltroEmpresas);
        tocar(filtro, 2);
        devolverFiltro(ventas, filtro);
        assertEquals("Empresas (3/4)", texto(ventas, R.id.btnFiltroEmpresas));
        assertEquals(Arrays.asList("Farmacia Central"), empresas(ventas));

        ventas.findViewById(R.id.btnIndicadores).performClick();
        IndicadoresGananciaActivity indicadores = AppHost.waitFor(IndicadoresGananciaActivity.class, 3000);
        AppHost.idle(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("000000002", digitos(indicadores, R.id.mDigitsCantidad));
        assertEquals("000070000", digitos(indicadores, R.id.mDigitsTotal));
        assertEquals("000007400", digitos(indicadores, R.id.mDigitsGanancia));

        ventas.findViewById(R.id.btnTabAfiliaciones).performClick();
        AdminAfiliacionesActivity afiliaciones = AppHost.waitFor(AdminAfiliacionesActivity.class, 3000);
        AppHost.idle(2500);
        afiliaciones.findViewById(R.id.btnDesdeSiempre).performClick();
        AppHost.idle(2500);
        assertEquals("6 Afiliaciones", texto(afiliaciones, R.id.txtTotal));
        List<AsesorDto> asesores = OrdersTest.filas(afiliaciones);
        assertEquals("Elena Vargas", asesores.get(1).NombreCompleto);
        assertEquals(3, asesores.get(1).Afiliaciones);
        AdminAfiliacionesDetalleActivity detalle = OrdersTest.tocarFila(afiliaciones, 1, AdminAfiliacionesDetalleActivity.class);
        assertEquals("Elena Vargas", texto(detalle, R.id.txtDomiciliarioNombre));
        assertEquals(Arrays.asList("Supermercado El Sol", "Farmacia Central", "Café Aurora"), empresas(detalle));
    }

    /** Ana holds cards to the phone on the NFC screen: an unknown card is refused; a known one not linked yet offers to link it, and once linked shows its balance. */
    @Test
    public void linkAnNfcCard() throws Exception {
        ActivityController<NFC2Activity> nfc = nfc("3001112233", "clave123");
        acercar(nfc, new byte[]{0x04, 0x11, 0x22, 0x33});
        assertEquals("No se pudo vincular la tarjeta", OrdersTest.toast());
        acercar(nfc, new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6});
        assertTrue(OrdersTest.visible(nfc.get(), R.id.btnVincular));
        nfc.get().findViewById(R.id.btnVincular).performClick();
        OrdersTest.si();
        assertEquals("Tarjeta vinculada", OrdersTest.toast());
        assertEquals("$25.000", texto(nfc.get(), R.id.txtSaldo));
        assertEquals("Tarjeta de Ana Gómez", texto(nfc.get(), R.id.txtMensaje));
        assertFalse(OrdersTest.visible(nfc.get(), R.id.btnVincular));
    }

    /** The company opens an order with a USB printer plugged in, accepts the system's USB permission and prints: the receipt (the store's printer logo as a raster image when it has one) in columns, then the paper cut. */
    @Test
    public void printAReceipt() throws Exception {
        OrdersTest.login("3004445566", "empresa123");
        Context app = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice impresora = impresora();
        shadowOf(usb).addOrUpdateUsbDevice(impresora, false);
        E_SolicitudDetalleActivity det = OrdersTest.detalle(101, 3);
        // what the system sends when the user accepts its USB permission dialog
        shadowOf(usb).addOrUpdateUsbDevice(impresora, true);
        app.sendBroadcast(new Intent("mirino.library.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, impresora).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        AppHost.idle(500);
        assertEquals("Impresora conectada", OrdersTest.toast());

        det.findViewById(R.id.btnImprimir).performClick();
        byte[] impreso = impreso(det);
        String texto = new String(impreso, "GBK");
        int inicio = texto.indexOf("Empresa: Pizzeria Napoli\n");
        if (!logoImpresora(det).isEmpty()) {
            assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 48, 0}, Arrays.copyOf(impreso, 6));
        } else {
            assertEquals(0, inicio);
        }
        assertTrue(texto, texto.contains("\n--------------------------------\nProducto    Can  Precio  TotalNeto\n"
                + "Pizza marga 1    $28.000 $28.000\nrita\n"
                + "Limonada na 2    $6.000  $12.000\ntural\n"
                + "--------------------------------\nTotalNeto: $40.000\nDomicilio: $4.000\n"));
        assertArrayEquals(new byte[]{0x1D, 0x56, 66, 0}, Arrays.copyOfRange(impreso, impreso.length - 4, impreso.length));
    }

    // ---------------------------------------------------------------- rules

    /** The couriers list refreshes itself every 15 s while on screen: a courier deactivated from elsewhere leaves it. */
    @Test
    public void couriersListRefreshesItself() throws Exception {
        DomiciliariosActivity lista = domiciliarios();
        assertEquals(2, nombres(lista).size());
        AccountTest.get("movil/UpdateEstadoDomiciliar?idUsuario=2&Estado=false");
        AppHost.idle(1000);
        assertEquals(2, nombres(lista).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AppHost.idle(2000);
        assertEquals(Arrays.asList("Luis Pérez"), nombres(lista));
        AccountTest.get("movil/UpdateEstadoDomiciliar?idUsuario=2&Estado=true");
    }

    /** A range needs both dates, the end not before the start (one day is a range); unchecking a city unchecks its business types and companies. */
    @Test
    public void dateRangeAndFilters() throws Exception {
        AdminVentasActivity ventas = ventas();
        ventas.findViewById(R.id.btnRangoFecha).performClick();
        AdminRangoFechaActivity rango = AppHost.waitFor(AdminRangoFechaActivity.class, 3000);
        rango.findViewById(R.id.btnFiltrar).performClick();
        assertEquals("Elige la fecha inicial", OrdersTest.toast());
        fecha(rango, R.id.btnFechaInicio, 3);
        rango.findViewById(R.id.btnFiltrar).performClick();
        assertEquals("Elige la fecha final", OrdersTest.toast());
        fecha(rango, R.id.btnFechaFin, 4);
        rango.findViewById(R.id.btnFiltrar).performClick();
        assertEquals("La fecha final debe ser posterior a la inicial", OrdersTest.toast());
        assertFalse(rango.isFinishing());
        fecha(rango, R.id.btnFechaFin, 3);
        rango.findViewById(R.id.btnFiltrar).performClick();
        OrdersTest.devolver(ventas, rango);
        assertEquals("Total: $110.000", texto(ventas, R.id.txtTotal));

        AdminDetalleLista ciudades = filtro(ventas, R.id.btnFiltroCiudades);
        tocar(ciudades, 1);
        devolverFiltro(ventas, ciudades);
        assertEquals("Ciudades (1/2)", texto(ventas, R.id.btnFiltroCiudades));
        assertEquals("Categorías (2/4)", texto(ventas, R.id.btnFiltroCategorias));
        assertEquals("Empresas (2/4)", texto(ventas, R.id.btnFiltroEmpresas));
        assertEquals("Total: ", texto(ventas, R.id.txtTotal));
        assertTrue(OrdersTest.visible(ventas, R.id.noResults));
    }

    /** The NFC answers as the screen shows them: an administrator registers a new card (707; again: 303); a card linked to another account is 303; the new card, not linked yet, offers linking (808). */
    @Test
    public void nfcAnswerCodes() throws Exception {
        ActivityController<NFC2Activity> nfc = nfc("3191110094", "admin123");
        CheckBox registrar = nfc.get().findViewById(R.id.checkType);
        registrar.setChecked(true);
        byte[] nueva = {0x04, 0x55, 0x66, 0x77, (byte) 0x88};
        acercar(nfc, nueva);
        assertEquals("Tarjeta vinculada", OrdersTest.toast());
        acercar(nfc, nueva);
        assertEquals("Esta tarjeta ya está asociada a otra cuenta", OrdersTest.toast());
        registrar.setChecked(false);
        acercar(nfc, new byte[]{0x04, (byte) 0xC0, (byte) 0xFF, (byte) 0xEE, 0x12, 0x34, 0x56});
        assertEquals("Esta tarjeta ya está asociada a otra cuenta", OrdersTest.toast());
        assertFalse(OrdersTest.visible(nfc.get(), R.id.btnVincular));
        acercar(nfc, nueva);
        assertTrue(OrdersTest.visible(nfc.get(), R.id.btnVincular));
    }

    // ---------------------------------------------------------------- helpers

    static DomiciliariosActivity domiciliarios() throws Exception {
        NavigationView menu = OrdersTest.login("3004445566", "empresa123").findViewById(R.id.nav_view);
        menu.getMenu().performIdentifierAction(R.id.nav_domiciliarios, 0);
        DomiciliariosActivity lista = AppHost.waitFor(DomiciliariosActivity.class, 5000);
        AppHost.idle(2500);
        return lista;
    }

    static List<String> nombres(Activity a) {
        List<String> out = new ArrayList<>();
        for (ConductorDto c : OrdersTest.<ConductorDto>filas(a)) out.add(c.NombreCompleto);
        return out;
    }

    static View fila(Activity a, int pos) throws Exception {
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        rv.scrollToPosition(pos);
        AppHost.idle(300);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void cambiarEstado(Activity a, int pos) throws Exception {
        fila(a, pos).findViewById(R.id.btnCambiarEstado).performClick();
        OrdersTest.si();
        AppHost.idle(1000);
    }

    /** The map stand-in a screen's map fragment hands out. */
    static GoogleMap mapa(Activity a) throws Exception {
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> mapa[0] = m);
        AppHost.idle(200);
        return mapa[0];
    }

    /** The partner logs in and opens the sales from the drawer. */
    static AdminVentasActivity ventas() throws Exception {
        NavigationView menu = OrdersTest.login("3191110091", "socio123").findViewById(R.id.nav_view);
        menu.getMenu().performIdentifierAction(R.id.nav_socios, 0);
        AdminVentasActivity ventas = AppHost.waitFor(AdminVentasActivity.class, 5000);
        AppHost.idle(2500);
        return ventas;
    }

    static List<String> empresas(Activity a) {
        List<String> out = new ArrayList<>();
        for (EmpresaDto e : OrdersTest.<EmpresaDto>filas(a)) out.add(e.Nombre);
        return out;
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Today's date minus dias, picked in the date dialog the button opens. */
    static void fecha(Activity a, int boton, int dias) throws Exception {
        a.findViewById(boton).performClick();
        AppHost.idle(300);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -dias);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(300);
    }

    /** From desde days ago to hasta days ago, through the range screen. */
    static void rango(Activity lista, int desde, int hasta) throws Exception {
        lista.findViewById(R.id.btnRangoFecha).performClick();
        AdminRangoFechaActivity rango = AppHost.waitFor(AdminRangoFechaActivity.class, 3000);
        fecha(rango, R.id.btnFechaInicio, desde);
        fecha(rango, R.id.btnFechaFin, hasta);
        rango.findViewById(R.id.btnFiltrar).performClick();
        OrdersTest.devolver(lista, rango);
    }

    static AdminDetalleLista filtro(Activity lista, int boton) throws Exception {
        lista.findViewById(boton).performClick();
        AdminDetalleLista filtro = AppHost.waitFor(AdminDetalleLista.class, 3000);
        AppHost.idle(1000);
        return filtro;
    }

    /** Checks or unchecks the filter at pos. */
    static void tocar(AdminDetalleLista filtro, int pos) throws Exception {
        RecyclerView rv = filtro.findViewById(R.id.mRecyclerViewA);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.itemFocus).performClick();
        AppHost.idle(1000);
    }

    static void devolverFiltro(Activity lista, AdminDetalleLista filtro) throws Exception {
        filtro.findViewById(R.id.btnFiltrar).performClick();
        OrdersTest.devolver(lista, filtro);
        AppHost.idle(1000);
    }

    /** The digits a flip counter shows, highest first. */
    static String digitos(Activity a, int id) {
        return AppHost.visibleTexts(a.findViewById(id)).replace("\n", "");
    }

    /** Logs in and opens the NFC screen from the drawer of the errands tab, on a phone with NFC switched on. */
    static ActivityController<NFC2Activity> nfc(String celular, String clave) throws Exception {
        E_HomeMirinoActivity home = OrdersTest.login(celular, clave);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        home.findViewById(R.id.tab4).performClick();
        DomiservicioActivity domi = AppHost.waitFor(DomiservicioActivity.class, 5000);
        AppHost.idle(1000);
        ((NavigationView) domi.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.btnNFC).performClick();
        Intent abrir = shadowOf(app).getNextStartedActivity();
        assertEquals(NFC2Activity.class.getName(), abrir.getComponent().getClassName());
        ActivityController<NFC2Activity> nfc = Robolectric.buildActivity(NFC2Activity.class, abrir).setup();
        AppHost.idle(300);
        return nfc;
    }

    /** A card with this UID held to the phone: the system fills the screen's foreground-dispatch intent and delivers it. */
    static void acercar(ActivityController<NFC2Activity> nfc, byte[] uid) throws Exception {
        Tag tag = Tag.createMockTag(uid, new int[]{1}, new Bundle[]{new Bundle()}, 0);
        Intent leida = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, uid).putExtra(NfcAdapter.EXTRA_TAG, tag);
        shadowOf(NfcAdapter.getDefaultAdapter(nfc.get())).getIntent().send(nfc.get(), 0, leida);
        nfc.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.idle(2000);
    }

    /** A 58 mm receipt printer: one printer-class interface with a bulk OUT endpoint. */
    static UsbDevice impresora() {
        UsbInterface interfaz = new UsbInterface(0, 0, "impresora", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        interfaz.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuracion = new UsbConfiguration(1, "", 0, 0);
        configuracion.setInterfaces(new Parcelable[]{interfaz});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "POS", "POS-58", "1.0",
                new UsbConfiguration[]{configuracion}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String paquete) {
                        return "1";
                    }
                });
    }

    /** What reached the printer, up to the paper cut (the logo loads in the background, on the clock). */
    static byte[] impreso(E_SolicitudDetalleActivity det) throws Exception {
        Field conexion = UsbController.class.getDeclaredField("mConexion");
        conexion.setAccessible(true);
        InputStream in = shadowOf((UsbDeviceConnection) conexion.get(det.getUsbController())).getOutgoingDataStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] corte = {0x1D, 0x56, 66, 0};
        long fin = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            while (in.available() > 0) out.write(in.read());
            byte[] b = out.toByteArray();
            if (b.length >= 4 && Arrays.equals(corte, Arrays.copyOfRange(b, b.length - 4, b.length))) break;
            Thread.sleep(50);
        }
        return out.toByteArray();
    }

    static String logoImpresora(E_SolicitudDetalleActivity det) throws Exception {
        Field solicitud = mirino.library.A_SolicitudDetalleActivity.class.getDeclaredField("mSolicitud");
        solicitud.setAccessible(true);
        return ((mirino.library.Dto.SolicitudDto) solicitud.get(det)).getEmpresaLogoImpresora();
    }
}
