/*
 * Robolectric tests that drive the app through its own screens: launching, logging in from the
 * drawer, opening chats and sending messages, handing push messages to the messaging service, then
 * firing the notifications, alarms and intents that result. Each test resets the chat statics
 * first, then builds its steps from the helpers at the bottom. Those helpers wait for each next
 * screen through AppHost before reading its views. Notifications are looked up by the ItemId the
 * push carried, and their sound is read from the notification's channel.
 */
package flash.mirino.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import flash.mirino.com.Bingo.E_BingoDetalleActivity;
import flash.mirino.com.Bingo.E_BingoJuegoActivity;
import flash.mirino.com.Bingo.E_BingoMensajeActivity;
import flash.mirino.com.Chat.E_ChatMensajesActivity;
import flash.mirino.com.Chat.E_ChatsActivity;
import flash.mirino.com.Dto.FirebaseNotificacionDto;
import flash.mirino.com.LoginRegistro.E_LoginActivity;
import flash.mirino.com.Utils.Services.MyFirebaseMessagingService;

import mirino.library.Chat.A_ChatMensajesActivity;
import mirino.library.Chat.A_ChatsActivity;
import mirino.library.RedesSocialesActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Chats (list, conversation, sending read by both sides, support chat), push messages (the real
 * RemoteMessage handed to the service, its notification tapped), social links and the call button.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Runs before each test so every test starts from the same flag values and an empty chat id,
     * whatever screens a previous test left open or paused.
     */
    @Before
    public void reset() {
        // statics the chat screens and the service share
        A_ChatsActivity.isOnScreen = A_ChatsActivity.isInPause = A_ChatsActivity.isEmpresa = false;
        A_ChatMensajesActivity.isOnScreen = A_ChatMensajesActivity.isIsPauseScreen = false;
        A_ChatMensajesActivity.idChatCf = "";
    }

    /** Support chat, then the chat list, a store's conversation, an empty and a real message, read by the store. */
    @Test
    public void chatsConversacionEnvioYSoporte() throws Exception {
        // Logs in as the customer account; the same home screen is reused later in this test to
        // log out and log in as the company account.
        E_HomeMirinoActivity home = iniciar("3001112233", "clave123");
        E_ChatMensajesActivity soporte = menu(home, R.id.nav_soporte, E_ChatMensajesActivity.class);
        assertEquals("Soporte Flash", titulo(soporte));
        enviar(soporte, "No me llegó el cambio");
        assertTrue(textos(soporte).contains("No me llegó el cambio"));

        E_ChatsActivity chats = menu(home, R.id.nav_chats, E_ChatsActivity.class);
        // filas scrolls to every row, so rows that were off screen are read too, not only those
        // laid out at first.
        String lista = filas((RecyclerView) chats.findViewById(R.id.mRecyclerView));
        assertTrue(lista, lista.contains("Pizzería Napoli") && lista.contains("Burger Puerto") && lista.contains("Soporte Flash"));
        E_ChatMensajesActivity conv = abrir(chats, "Pizzería Napoli");
        assertEquals("Pizzería Napoli", titulo(conv));
        assertTrue(textos(conv).contains("Sí, la familiar tiene 12 porciones."));
        // mensajes counts only the message rows laid out now, so the before and after counts
        // compare the same visible window.
        int antes = mensajes(conv);
        enviar(conv, "");
        assertEquals("an empty message is not sent", antes, mensajes(conv));
        // The quotes check that the text reaches the list unchanged after sending, and the next
        // line checks that exactly one row was added.
        enviar(conv, "Quiero dos \"familiares\" hawaianas");
        assertEquals(antes + 1, mensajes(conv));
        assertTrue(textos(conv).contains("Quiero dos \"familiares\" hawaianas"));
        assertFalse(textos(conv).contains("Error al enviar"));
        // a chat between two users, opened by its second user, is titled with the first
        JSONObject entreUsuarios = new JSONObject().put("Id", 99).put("IdCf", "99")
                .put("Usuario1", new JSONObject().put("Id", "5").put("Nombre", "Luis").put("Apellido", "Pérez"))
                .put("Usuario2", new JSONObject().put("Id", home.getUsuario(false).IdUsuario).put("Nombre", "Ana").put("Apellido", "Gómez"));
        // AppHost.open starts the conversation directly with a JsonChat extra rather than through
        // the list; Usuario2 carries the logged-in user's id.
        assertEquals("Luis Pérez", titulo(AppHost.open(E_ChatMensajesActivity.class, new Intent().putExtra("JsonChat", entreUsuarios.toString()))));

        // the store's side: its user reads the same chat in company mode
        home.findViewById(R.id.btnCerrarSesion).performClick();
        // entrar works on the same home screen after the logout, so the drawer header must offer
        // the login button again.
        entrar(home, "3004445566", "empresa123");
        E_ChatsActivity empresa = menu(home, R.id.nav_chats, E_ChatsActivity.class);
        String deLaTienda = filas((RecyclerView) empresa.findViewById(R.id.mRecyclerView));
        // The row text holds the customer's name followed by the last message sent above, showing
        // the store sees the message this test just sent.
        assertTrue(deLaTienda, deLaTienda.contains("Ana Gómez\nQuiero dos \"familiares\" hawaianas"));
        assertTrue(textos(abrir(empresa, "Ana Gómez")).contains("Quiero dos \"familiares\" hawaianas"));
    }

    /** A chat message arrives by push, rings with the chat sound, and its tap opens that conversation. */
    @Test
    public void pushDeChatAbreLaConversacion() throws Exception {
        iniciar("3001112233", "clave123");
        // Type 26 is a chat message with ItemId and ItemIdCf both "1"; the false flag leaves
        // PlayAlarm and IsNotificacionParaEmpresa as "false".
        push("26", "1", "1", "Pizzería Napoli", "Tu pizza sale en 10 minutos", false);
        Notification n = notificacion(1);
        assertEquals("Pizzería Napoli", n.extras.getString(Notification.EXTRA_TITLE));
        assertSonido(n, R.raw.mensaje_nuevo);
        // Sending the content intent stands in for the user tapping the notification.
        n.contentIntent.send();
        E_ChatMensajesActivity conv = AppHost.waitFor(E_ChatMensajesActivity.class, 5000);
        // Extra idle time lets the conversation fill in its messages before the texts are read.
        AppHost.idle(2000);
        assertEquals("Pizzería Napoli", titulo(conv));
        assertTrue(textos(conv).contains("Hola, ¿la pizza hawaiana viene en tamaño familiar?"));
    }

    /** For a company user: a new order rings with the order sound and its alarm opens NotificacionActivity. */
    @Test
    public void pedidoNuevoSuenaYAbreLaAlarma() throws Exception {
        iniciar("3004445566", "empresa123");
        // Type 8 with the flag true marks the push as both an alarm and a notification for a
        // company, and ItemId "2" becomes the request id checked below.
        push("8", "2", "", "Pedido nuevo", "Ana pidió 2 pizzas", true);
        Notification n = notificacion(2);
        assertSonido(n, R.raw.solicitud);
        // the alarm setting was never written: on by default, as the company drawer shows it
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Fires the PendingIntent of the alarm the service scheduled, as the alarm manager would
        // when it goes off.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        NotificacionActivity alarma = AppHost.waitFor(NotificacionActivity.class, 3000);
        assertTrue(alarma.getIntent().getBooleanExtra("Sonar", false));
        assertTrue(textos(alarma).contains("Ana pidió 2 pizzas"));
        alarma.findViewById(R.id.btnVer).performClick();
        // getNextStartedActivity only reads the intent the Ver button started; the detail screen
        // itself is not created.
        Intent ver = shadowOf(alarma).getNextStartedActivity();
        assertEquals(E_SolicitudDetalleActivity.class.getName(), ver.getComponent().getClassName());
        // The request id arrives as a long extra holding the push's ItemId, 2.
        assertEquals(2L, ver.getLongExtra("IdSolicitud", 0));
        // After Ver, the alarm screen finishes itself.
        assertTrue(alarma.isFinishing());
    }

    /** The screen each ItemTipo opens (FirebaseNotificacionDto.getIntent); the rest go home. */
    @Test
    public void rutasPorItemTipo() throws Exception {
        // Expected target screen for each mapped ItemTipo; any type not in this map must open the
        // home screen.
        Map<Integer, Class<?>> rutas = new HashMap<>();
        rutas.put(1, E_ProductoDetalleActivity.class);
        rutas.put(2, E_EmpresaActivity.class);
        // Eleven types all lead to the request detail screen.
        for (int t : new int[]{3, 4, 5, 6, 7, 8, 9, 10, 15, 23, 24}) rutas.put(t, E_SolicitudDetalleActivity.class);
        rutas.put(14, NotificacionActivity.class);
        rutas.put(16, E_BingoDetalleActivity.class);
        rutas.put(17, E_BingoJuegoActivity.class);
        rutas.put(19, E_BingoJuegoActivity.class);
        rutas.put(20, E_BingoMensajeActivity.class);
        rutas.put(26, E_ChatMensajesActivity.class);
        rutas.put(27, E_ChatsActivity.class);
        Context c = RuntimeEnvironment.getApplication();
        // Covers 0 to 30, so the unmapped types 0, 11 to 13, 18, 21, 22, 25 and 28 to 30 are
        // checked to fall back to home.
        for (int t = 0; t <= 30; t++) {
            JSONObject json = new JSONObject().put("ItemTipo", "" + t).put("ItemId", "7").put("ItemIdCf", "c7");
            Intent i = new FirebaseNotificacionDto(json).getIntent(c);
            Class<?> esperada = rutas.containsKey(t) ? rutas.get(t) : E_HomeMirinoActivity.class;
            assertEquals("ItemTipo " + t, esperada.getName(), i.getComponent().getClassName());
            // Every intent, whatever its target, carries backHome set to true.
            assertTrue(i.getBooleanExtra("backHome", false));
        }
        // No ItemIdCf here; json.put changes this same object, so each line below builds on the
        // previous line's keys.
        JSONObject json = new JSONObject().put("ItemTipo", "16").put("ItemId", "7");
        // For type 16 the ItemId string "7" arrives as the int extra Id.
        assertEquals(7, new FirebaseNotificacionDto(json).getIntent(c).getExtras().getInt("Id"));
        // For type 8 the intent carries the int extra type with value 3.
        assertEquals(3, new FirebaseNotificacionDto(json.put("ItemTipo", "8")).getIntent(c).getIntExtra("type", 0));
        // For type 26 the Id extra is the ItemIdCf string, "c7", not the numeric ItemId.
        assertEquals("c7", new FirebaseNotificacionDto(json.put("ItemTipo", "26").put("ItemIdCf", "c7")).getIntent(c).getStringExtra("Id"));
    }

    /** Types 28 and 29 post without sound; 29 sets the forced-logout flag, which stops sending and logs out. */
    @Test
    public void tipos28y29SilenciososY29CierraSesion() throws Exception {
        E_HomeMirinoActivity home = iniciar("3001112233", "clave123");
        E_ChatMensajesActivity conv = abrir(menu(home, R.id.nav_chats, E_ChatsActivity.class), "Burger Puerto");
        // The forced-logout flag lives in the static preferences file named by the app
        // configuration, not in the logged-in user's data.
        SharedPreferences estaticas = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ParentActivity.getMirinoConfiguracionStatic().PREFERENCES_STATIC, Context.MODE_PRIVATE);
        // Type 28 posts a notification whose channel has no sound and leaves the forced-logout
        // flag unset.
        push("28", "128", "", "Nueva sesión", "", false);
        assertNull(sonido(notificacion(128)));
        assertFalse(estaticas.getBoolean("PREF_CERRAR_SESION", false));
        // Type 29 also posts without sound but sets the flag while the conversation stays open.
        push("29", "129", "", "Sesión cerrada", "", false);
        assertNull(sonido(notificacion(129)));
        assertTrue(estaticas.getBoolean("PREF_CERRAR_SESION", false));

        // With the flag set, sending adds no row, shows the toast below, logs the user out and
        // clears the flag again.
        int antes = mensajes(conv);
        enviar(conv, "¿Siguen abiertos?");
        assertEquals(antes, mensajes(conv));
        // The toast uses a custom view, so its text is read from the txtToast view rather than the
        // toast's own text.
        assertEquals("Se inicio sesión en otro dispositivo", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText().toString());
        assertNull(conv.getUsuario(false));
        assertFalse(estaticas.getBoolean("PREF_CERRAR_SESION", false));
    }

    /** The drawer's Facebook and Instagram links open RedesSocialesActivity; its call button dials. */
    @Test
    public void redesSocialesYLlamada() throws Exception {
        // No login: the drawer's social links and the call button work for a guest.
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        AppHost.idle(500);
        RedesSocialesActivity facebook = menu(home, R.id.nav_facebook, RedesSocialesActivity.class);
        // The WebView shadow records the last URL loaded, which must be the Facebook constant.
        assertEquals(ParentActivity.URL_FACEBOOK, shadowOf((WebView) facebook.findViewById(R.id.mWebView)).getLastLoadedUrl());
        RedesSocialesActivity instagram = menu(home, R.id.nav_instagram, RedesSocialesActivity.class);
        assertEquals(ParentActivity.URL_INSTAGRAM, shadowOf((WebView) instagram.findViewById(R.id.mWebView)).getLastLoadedUrl());
        // The button with id btnWhatsapp starts a dial intent whose data uses the tel scheme.
        home.findViewById(R.id.btnWhatsapp).performClick();
        Intent llamada = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel", llamada.getData().getScheme());
    }

    // ------------------------------------------------------------------ helpers

    /** The launch, then the login screen from the drawer. */
    private static E_HomeMirinoActivity iniciar(String celular, String clave) throws Exception {
        // The 15000 bound on the first wait gives the launch time to reach the home screen before
        // logging in.
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        AppHost.idle(500);
        entrar(home, celular, clave);
        return home;
    }

    private static void entrar(E_HomeMirinoActivity home, String celular, String clave) throws Exception {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The login button sits in the drawer header, so it is found through header view 0 of the
        // navigation view.
        nav.getHeaderView(0).findViewById(R.id.btnIniciarSesion).performClick();
        E_LoginActivity login = AppHost.waitFor(E_LoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.txtTelefono)).setText(celular);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(clave);
        login.findViewById(R.id.btnIniciarSesion).performClick();
        AppHost.idle(2000);
        // The login screen's result code and intent are handed to home by hand through
        // receiveResult, which is how home learns of the login in these tests.
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppHost.idle(1000);
        // Fails right away if the login did not leave a user on the home screen, so later steps do
        // not run logged out.
        assertNotNull("logged in", home.getUsuario(false));
    }

    private static <T extends Activity> T menu(E_HomeMirinoActivity home, int item, Class<T> cls) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        T screen = AppHost.waitFor(cls, 5000);
        assertNotNull(cls.getSimpleName() + " opened", screen);
        // Idles after the screen appears so its list or web content can load before it is read.
        AppHost.idle(2000);
        return screen;
    }

    /** The texts of every row, scrolling the list as a user would. */
    private static String filas(RecyclerView rv) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling to a position first gives it a bound view holder; a holder that is still
            // null is skipped.
            rv.scrollToPosition(i);
            AppHost.idle(50);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Each row's texts end with "--" on its own line, which keeps rows apart in failure
            // messages.
            if (h != null) sb.append(AppHost.visibleTexts(h.itemView)).append("--\n");
        }
        return sb.toString();
    }

    /** Taps the chat row that shows text and returns the conversation it opens. */
    private static E_ChatMensajesActivity abrir(E_ChatsActivity chats, String text) throws Exception {
        RecyclerView rv = chats.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppHost.idle(50);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && AppHost.visibleTexts(h.itemView).contains(text)) {
                // The click goes to the itemFocus view inside the row, not to the row's root view.
                h.itemView.findViewById(R.id.itemFocus).performClick();
                E_ChatMensajesActivity conv = AppHost.waitFor(E_ChatMensajesActivity.class, 5000);
                AppHost.idle(2000);
                return conv;
            }
        }
        // When no row matches, the error lists every row's text so the failure shows what the list
        // held.
        throw new AssertionError("no chat row " + text + " in\n" + filas(rv));
    }

    private static void enviar(E_ChatMensajesActivity conv, String texto) throws Exception {
        ((EditText) conv.findViewById(R.id.txt)).setText(texto);
        // The text is set first, so an empty string tests the screen's own check on the send
        // button.
        conv.findViewById(R.id.btnEnviar).performClick();
        AppHost.idle(2000);
    }

    private static int mensajes(E_ChatMensajesActivity conv) {
        RecyclerView rv = conv.findViewById(R.id.mRecyclerView);
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++)
            if (rv.getChildAt(i).findViewById(R.id.txtDescripcion) != null) n++;
        return n;
    }

    private static String titulo(Activity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static String textos(Activity a) {
        // Reads every visible text under the window's decor view, so toolbar and list texts are
        // included.
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }

    /** Hands the service a RemoteMessage with the data keys it reads, as FCM would. */
    private static void push(String tipo, String id, String idCf, String titulo, String descripcion, boolean alarma) {
        Bundle data = new Bundle();
        data.putString("ItemTipo", tipo);
        data.putString("ItemId", id);
        data.putString("ItemIdCf", idCf);
        data.putString("Titulo", titulo);
        data.putString("Descripcion", descripcion);
        // RemoteMessage data holds only strings, so the boolean is written as "true" or "false".
        data.putString("PlayAlarm", "" + alarma);
        data.putString("IsNotificacionParaEmpresa", "" + alarma);
        // The service is built and created through Robolectric, then given the message directly,
        // without going through FCM delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static Notification notificacion(int id) {
        // The notification is fetched by the id it was posted with, which these tests expect to
        // equal the push's ItemId.
        Notification n = shadowOf(manager()).getNotification(id);
        assertNotNull("notification " + id, n);
        return n;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The sound of the notification's channel (Android 8+ rings with the channel's sound). */
    private static android.net.Uri sonido(Notification n) {
        // A channel without sound returns null here, which the silent-type test expects.
        return manager().getNotificationChannel(n.getChannelId()).getSound();
    }

    private static void assertSonido(Notification n, int raw) {
        // The expected URI ends with the raw resource's integer id; a null sound becomes the
        // string "null" and fails the comparison.
        assertEquals("android.resource://flash.mirino.com/" + raw, String.valueOf(sonido(n)));
    }
}
