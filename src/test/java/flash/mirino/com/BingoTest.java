/*
 * Plays bingo end to end through the app's own screens against the local stub bingo server and its
 * seeded data. The first scenario signs in, goes from the home section through prizes, the bingo
 * list and detail to choosing two cards, then plays game 11 until a win and follows the prize to
 * its product; the second covers rules on game 12 and a win by another user. Screens are reached
 * the way the app starts them: a tap, then abrir() waits for the started activity, si() confirms
 * the latest dialog, and list rows are located by their visible text. Time-driven behaviour is
 * advanced with reloj(), pushes go through the messaging service and return via the alarm it
 * schedules, and server state is checked directly over HTTP.
 */
package flash.mirino.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import flash.mirino.com.Bingo.E_BingoDetalleActivity;
import flash.mirino.com.Bingo.E_BingoJuegoActivity;
import flash.mirino.com.Bingo.E_BingoMensajeActivity;
import flash.mirino.com.Bingo.E_BingosActivity;
import flash.mirino.com.Bingo.E_HomeBingoActivity;
import flash.mirino.com.Bingo.E_PremiosBingoActivity;
import flash.mirino.com.Bingo.E_PromocionesJuegoActivity;
import flash.mirino.com.Bingo.E_SeleccionarTablasActivity;
import flash.mirino.com.Bingo.E_TerminoBingoGaneActivity;
import flash.mirino.com.Utils.Services.MyFirebaseMessagingService;

import mirino.library.Bingo.A_BingoJuegoActivity;
import mirino.library.Bingo.A_BingoMensajeActivity;
import mirino.library.Bingo.A_SeleccionarTablasActivity;
import mirino.library.Bingo.Dto.BalotaDto;
import mirino.library.Bingo.Dto.CasillaDto;
import mirino.library.Bingo.Dto.TablaBingoDto;
import mirino.library.Bingo.GanadoresJuegoActivity;
import mirino.library.Bingo.JugadoresBingoActivity;
import mirino.library.Bingo.TerminoBingoGanoOtroActivity;
import mirino.library.Bingo.TutorialBingoActivity;
import mirino.library.Bingo.Views.BingoView.BingoCasillaView;
import mirino.library.Home.HomeCatRecyclerView;
import mirino.library.RespuestasComentarioActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Bingo against the stand-in's bingo server (stubs/server/routes_bingo.py, seed_bingo.json): Ana plays game 11
 * with two cards from the home screen to the prize, and the rules on game 12 (marks only for drawn balls, a claim
 * the server refuses, leaving and coming back, another player's win).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the card lists and the comments show several rows
public class BingoTest {

    /** The game screen keeps its game, cards and balls in statics that outlive a test in this JVM. */
    @Before
    public void reset() throws Exception {
        // Set by reflection because these fields may not be public; object-valued statics are
        // cleared to null.
        for (String f : new String[]{"mJuegoBingoDto", "mTablasBingoDto", "mBalotas", "mHashMapBalota", "mBalotaActual"})
            estatico(A_BingoJuegoActivity.class, f, null);
        // The id and count statics are set to -1 rather than left with values from an earlier
        // game.
        for (String f : new String[]{"IdJuegoBingo", "IdBingo", "CantidadBalotas", "CantidadJugadores", "CantidadComentarios"})
            estatico(A_BingoJuegoActivity.class, f, -1);
        // Both screens report whether they are on screen through static flags, so a flag left from
        // a previous test would claim a screen that no longer exists.
        A_BingoJuegoActivity.isOnScreen = false;
        A_BingoMensajeActivity.isOnScreen = false;
        A_SeleccionarTablasActivity.mBingoDto = null;
    }

    /** Home card, prizes, bingo list and detail, two cards, the game (balls, marks, help, an ad, a claim too early, the win), prize to product, players, comments, winners. */
    @Test
    public void jugarBingoDesdeElHome() throws Exception {
        // Signs in through the shared account helper, then gives the home screen 2 s to load its
        // sections.
        E_HomeMirinoActivity home = AccountTest.entrar("3001112233", "clave123");
        AppHost.idle(2000);
        // The bingo entry is the row in the home section whose dto Id is 6.
        fila(seccion(home, 6).mRecyclerView, "").findViewById(R.id.itemFocus).performClick();
        E_HomeBingoActivity inicio = abrir(E_HomeBingoActivity.class);
        assertTrue(textos(inicio).contains("Ana Gómez"));
        inicio.findViewById(R.id.btnPremios).performClick();
        // Prizes before choosing a bingo include one won in a past bingo.
        View pasado = fila(abrir(E_PremiosBingoActivity.class).findViewById(R.id.mRecyclerView), "Hamburguesa clásica");
        assertTrue("a prize from a past bingo", AppHost.visibleTexts(pasado).contains("Bingo del Día de la Madre"));

        inicio.findViewById(R.id.btnIniciarJuego).performClick();
        E_BingosActivity bingos = abrir(E_BingosActivity.class);
        RecyclerView lb = bingos.findViewById(R.id.mRecyclerView);
        assertTrue(hay(lb, "Bingo Navideño") && hay(lb, "Bingo del Día de la Madre"));
        // The list carries only the bingos of the user's city.
        assertFalse("another city's bingo", hay(lb, "Bingo Andino"));
        fila(lb, "Bingo de la Amistad").findViewById(R.id.itemFocus).performClick();
        E_BingoDetalleActivity detalle = abrir(E_BingoDetalleActivity.class);
        View juego1 = fila(detalle.findViewById(R.id.mRecyclerView), "Juego 1: la T");
        assertTrue(AppHost.visibleTexts(juego1).contains("Premio: Café 500 g"));

        juego1.findViewById(R.id.itemFocus).performClick();
        // Entering game 1 asks for a confirmation before the card selection opens.
        si();
        E_SeleccionarTablasActivity tablas = abrir(E_SeleccionarTablasActivity.class);
        assertTrue(textos(tablas).contains("Puedes elegir maximo (2) tablas"));
        RecyclerView lt = tablas.findViewById(R.id.mRecyclerView);
        // A card already held by another player is not offered.
        assertFalse("Rosa's card", hay(lt, "Tabla: 5"));
        // Picks cards 1 and 2, confirming each and giving the server 1.5 s to record it before the
        // next tap.
        for (int i = 0; i < 2; i++) {
            fila(lt, "Tabla: " + (i + 1)).findViewById(R.id.itemFocus).performClick();
            si();
            AppHost.idle(1500);
        }
        // Choosing the maximum of two brings a toast, then a dialog that si() confirms to enter
        // the game.
        assertEquals("Ya seleccionaste tus tablas", AccountTest.toast());
        si();
        E_BingoJuegoActivity juego = abrir(E_BingoJuegoActivity.class);
        // Wall-clock time the game opened, used below to wait out the game's 5 s before the next
        // ball.
        long abierto = System.currentTimeMillis();
        TutorialBingoActivity tutorial = AppHost.waitFor(TutorialBingoActivity.class, 5000);
        assertNotNull("tutorial", tutorial);
        // The tutorial has three Next steps before Begin closes it.
        for (int i = 0; i < 3; i++) tutorial.findViewById(R.id.btnNext).performClick();
        tutorial.findViewById(R.id.btnBegin).performClick();
        assertTrue(tutorial.isFinishing());

        // On entry the game already has 39 drawn balls and the two chosen cards.
        assertEquals(39, A_BingoJuegoActivity.mHashMapBalota.size());
        assertEquals(2, A_BingoJuegoActivity.mTablasBingoDto.size());
        assertTrue(textos(juego).contains("Forma de T"));
        // the game's video: the real player is shown; with no outside network the video itself never loads
        assertEquals(View.VISIBLE, juego.findViewById(R.id.youTubePlayerView).getVisibility());
        List<BingoCasillaView> casillas = casillas(juego);
        // Two cards of 25 squares each give 50.
        assertEquals(50, casillas.size());
        // Marks every drawn square; more than 5 shows the card actually overlaps the drawn balls.
        int marcadas = marcarSacadas(casillas);
        assertTrue("some squares are out", marcadas > 5);
        // The marks so far do not complete the T, so the claim is refused with a toast.
        juego.findViewById(R.id.btnBingo).performClick();
        AppHost.idle(1000);
        assertEquals("No tienes Bingo todavia", AccountTest.toast());

        // the next ball: the countdown, then the latest-ball request once the game's 5 s have passed;
        // ball 40 (N31) is on card 1, whose square gets the help (shown while its animation runs)
        View ayuda = casilla(casillas, "N31").findViewById(R.id.ayuda_casilla);
        boolean[] ayudo = {false};
        // Uses |= so the flag latches once the help was visible during any layout, even after its
        // animation hides it again.
        ayuda.getViewTreeObserver().addOnGlobalLayoutListener(() -> ayudo[0] |= ayuda.getVisibility() == View.VISIBLE);
        // Sleeps until 5.5 s after opening: with 2 s already gone it sleeps 3.5 s; max(0, …)
        // avoids a negative value, which Thread.sleep rejects.
        Thread.sleep(Math.max(0, abierto + 5500 - System.currentTimeMillis()));
        // Advances the clock a second at a time, at most 20 times, until the 40th ball arrives.
        for (int s = 0; s < 20 && A_BingoJuegoActivity.mHashMapBalota.size() < 40; s++) reloj(1);
        assertEquals(40, A_BingoJuegoActivity.mHashMapBalota.size());
        // Letter and number sit in separate text views, so visibleTexts joins them with a newline.
        assertTrue(textos(juego).contains("N\n31"));
        // Up to 60 looper passes of 50 ms, about 3 s, for the help to show.
        for (int i = 0; i < 60 && !ayudo[0]; i++) AppHost.idle(50);
        assertTrue("help on the new ball's square", ayudo[0]);

        // ball 40 carries an ad: the game's promotions open 3 s later and close by themselves
        reloj(3);
        E_PromocionesJuegoActivity promos = abrir(E_PromocionesJuegoActivity.class);
        assertTrue(textos(promos).contains("Hawaiana con descuento"));
        // Six more seconds let the promotions screen finish on its own timer.
        reloj(6);
        assertTrue(promos.isFinishing());

        juego.findViewById(R.id.btnJugadores).performClick();
        String jugadores = textos(abrir(JugadoresBingoActivity.class));
        assertTrue(jugadores, jugadores.contains("Rosa Pardo") && jugadores.contains("Camila Torres") && jugadores.contains("Ana Gómez"));

        juego.findViewById(R.id.btnComentarios).performClick();
        RespuestasComentarioActivity comentarios = abrir(RespuestasComentarioActivity.class);
        RecyclerView lc = comentarios.findViewById(R.id.mRecyclerView);
        assertTrue(hay(lc, "¡Suerte a todos!"));
        ((TextView) comentarios.findViewById(R.id.txtRespuesta)).setText("¡Me falta la N31!");
        comentarios.findViewById(R.id.btnPublicar).performClick();
        AppHost.idle(2500);
        assertTrue(hay(lc, "¡Me falta la N31!"));

        // Marking N31 completes the T, so this claim is accepted, finishes the game screen and
        // opens the win screen.
        casilla(casillas, "N31").findViewById(R.id.back_casilla).performClick();
        AppHost.idle(1000);
        juego.findViewById(R.id.btnBingo).performClick();
        E_TerminoBingoGaneActivity gane = abrir(E_TerminoBingoGaneActivity.class);
        assertTrue(juego.isFinishing());
        assertTrue(textos(gane).contains("Café 500 g"));

        gane.findViewById(R.id.btnPremios).performClick();
        E_PremiosBingoActivity premios = abrir(E_PremiosBingoActivity.class);
        View premio = fila(premios.findViewById(R.id.mRecyclerView), "Café 500 g");
        assertTrue(AppHost.visibleTexts(premio).contains("Bingo de la Amistad"));
        // Opened from the win screen, the prize list holds only this bingo's prizes.
        assertFalse("only this bingo's prizes", textos(premios).contains("Hamburguesa clásica"));
        premio.findViewById(R.id.itemFocus).performClick();
        E_ProductoDetalleActivity producto = abrir(E_ProductoDetalleActivity.class);
        // The prize row passes its product id to the product screen as a string extra.
        assertEquals("1015", producto.getIntent().getStringExtra("IdProducto"));
        assertTrue(textos(producto).contains("Café 500 g"));

        // back on the bingo: game 1 is over, its winners show Ana's card
        Intent volver = new Intent();
        volver.putExtra("Id", 1);
        E_BingoDetalleActivity otraVez = AppHost.open(E_BingoDetalleActivity.class, volver);
        AppHost.idle(2000);
        fila(otraVez.findViewById(R.id.mRecyclerView), "Juego 1: la T").findViewById(R.id.btnGanadores).performClick();
        String ganadores = textos(abrir(GanadoresJuegoActivity.class));
        // The winners list names the user together with the winning card.
        assertTrue(ganadores, ganadores.contains("Ana Gómez") && ganadores.contains("Tabla: 1"));
    }

    /** Game 12: a square whose ball is not out is not marked, a claim without the server's marks is refused, leaving and coming back, then another player wins. */
    @Test
    public void reglasDelJuego() throws Exception {
        // Skips the home screen: after sign-in, bingo 1's detail is opened directly with its Id
        // extra.
        AccountTest.entrar("3001112233", "clave123");
        Intent bingo = new Intent();
        bingo.putExtra("Id", 1);
        E_BingoDetalleActivity detalle = AppHost.open(E_BingoDetalleActivity.class, bingo);
        AppHost.idle(2000);
        fila(detalle.findViewById(R.id.mRecyclerView), "Juego 2: la cruz").findViewById(R.id.itemFocus).performClick();
        si();
        E_SeleccionarTablasActivity tablas = abrir(E_SeleccionarTablasActivity.class);
        fila(tablas.findViewById(R.id.mRecyclerView), "Tabla: 1").findViewById(R.id.itemFocus).performClick();
        si();
        AppHost.idle(1500);
        // Three confirmations: entering the game, taking card 1, then going to the game.
        si();
        E_BingoJuegoActivity juego = abrir(E_BingoJuegoActivity.class);
        AppHost.idle(2000);
        List<BingoCasillaView> casillas = casillas(juego);
        // One card shows as 25 squares in the single card view, not the list.
        assertEquals("one card", 25, casillas.size());
        assertEquals("no video for this game", View.GONE, juego.findViewById(R.id.youTubePlayerView).getVisibility());

        // a square whose ball is not out: the app does not send it; if it did, the server refuses it (606)
        BingoCasillaView noSalio = null;
        // Keeps the last square whose key is not among the drawn balls.
        for (BingoCasillaView c : casillas)
            if (!A_BingoJuegoActivity.mHashMapBalota.containsKey(c.getKey())) noSalio = c;
        noSalio.findViewById(R.id.back_casilla).performClick();
        // The app checks its ball map first, so this tap sends nothing and leaves the square
        // unmarked.
        assertFalse(((CasillaDto) noSalio.getTag()).IsSeleccionada);
        CasillaDto dto = (CasillaDto) noSalio.getTag();
        // Adds a fake drawn ball so the app sends the mark; the server, holding its own draw,
        // refuses it with a toast.
        A_BingoJuegoActivity.mHashMapBalota.put(dto.getKey(), new BalotaDto(new JSONObject().put("Letra", dto.Letra).put("Numero", dto.Numero)));
        noSalio.findViewById(R.id.back_casilla).performClick();
        AppHost.idle(1500);
        assertEquals(juego.getString(R.string.no_salido_balota), AccountTest.toast());
        assertFalse(dto.IsSeleccionada);
        // Removes the fake ball so the local map again matches the server's draw.
        A_BingoJuegoActivity.mHashMapBalota.remove(dto.getKey());

        // a cross marked only on the phone: the server checks its own marks and says no
        TablaBingoDto tabla = (TablaBingoDto) A_BingoJuegoActivity.mTablasBingoDto.get(0).dto;
        for (List<CasillaDto> columna : List.of(tabla.CasillasB, tabla.CasillasI, tabla.CasillasN, tabla.CasillasG, tabla.CasillasO))
            columna.get(2).IsSeleccionada = true;
        for (CasillaDto c : tabla.CasillasN) c.IsSeleccionada = true;
        juego.findViewById(R.id.btnBingo).performClick();
        AppHost.idle(1500);
        assertEquals(juego.getString(R.string.no_tienes_bingo), AccountTest.toast());

        // an admin message during the game comes by push and shows on its own screen
        push("20", "12", "Bingo de la Amistad", "El juego 3 empieza a las 6:00 PM", "");
        E_BingoMensajeActivity mensaje = alarma(E_BingoMensajeActivity.class);
        assertTrue(textos(mensaje).contains("El juego 3 empieza a las 6:00 PM"));
        mensaje.findViewById(R.id.btnAceptar).performClick();

        // leaving: the server drops Ana from the players; coming back goes straight to the game with her card
        juego.findViewById(R.id.btnBack).performClick();
        si();
        AppHost.idle(1500);
        assertTrue(juego.isFinishing());
        reset(); // what the finished game screen's onDestroy clears
        // Ana's name is absent from the server's player list for game 12 after she leaves.
        assertFalse(get("bingo/getJugadoresJuegoBingo?idJuego=12&skip=1&take=15").toString().contains("Ana"));
        // With her card already chosen, one confirmation leads straight back into the game.
        fila(detalle.findViewById(R.id.mRecyclerView), "Juego 2: la cruz").findViewById(R.id.itemFocus).performClick();
        si();
        juego = abrir(E_BingoJuegoActivity.class);
        assertEquals(1, A_BingoJuegoActivity.mTablasBingoDto.size());
        assertTrue(get("bingo/getJugadoresJuegoBingo?idJuego=12&skip=1&take=15").toString().contains("Ana"));

        // Andrés's phone marks his card and claims; the others get a push with the winner
        JSONObject suya = get("bingo/getTablasUsuario?idUsuario=82&idJuego=12").getJSONArray("Data").getJSONObject(0);
        // The drawn balls are kept as JSON text and searched by substring.
        String salidas = get("bingo/getBalotasJuegoBingo?idJuego=12").getJSONArray("Data").toString();
        JSONArray suyas = suya.getJSONArray("Casillas");
        for (int i = 0; i < suyas.length(); i++) {
            int n = suyas.getJSONObject(i).getInt("Numero");
            // The trailing comma keeps 3 from matching 31, since "Numero":31, does not contain
            // "Numero":3,; the match also needs another key to follow Numero.
            if (salidas.contains("\"Numero\":" + n + ","))
                get("bingo/setCasillaTablaBingo?idUsuario=82&idJuego=12&idTabla=" + suya.getInt("Id") + "&numero=" + n);
        }
        // idsTablas is the card id followed by an underscore; the claim must answer 707.
        assertEquals(707, get("bingo/validarJuegoBingo?idJuego=12&idsTablas=" + suya.getInt("Id") + "_&idUsuario=82").getInt("Response"));
        // The first winner row's Usuario object becomes the push's DataExtra2.
        JSONObject ganador = get("bingo/getGanadoresTablaBingo?idBingo=1&idJuego=12&skip=1&take=10").getJSONArray("Data").getJSONObject(0);
        push("19", "12", "¡Bingo!", "Andrés ganó", ganador.getJSONObject("Usuario").toString());
        // With the game on screen the push comes back through the alarm, which reopens the game
        // screen and leads on to the screen for a win by another player.
        alarma(E_BingoJuegoActivity.class);
        TerminoBingoGanoOtroActivity perdio = abrir(TerminoBingoGanoOtroActivity.class);
        assertTrue(textos(perdio).contains("Andrés Mejía"));
        perdio.findViewById(R.id.btnGanadores).performClick();
        String ganadores = textos(abrir(GanadoresJuegoActivity.class));
        assertTrue(ganadores, ganadores.contains("Andrés Mejía") && ganadores.contains("Tabla: 3"));
    }

    // ------------------------------------------------------------------ helpers

    private static void estatico(Class<?> c, String nombre, Object valor) throws Exception {
        // Works only on static fields, since the target passed to set is null.
        Field f = c.getDeclaredField(nombre);
        f.setAccessible(true);
        f.set(null, valor);
    }

    private static <T extends Activity> T abrir(Class<T> cls) throws Exception {
        // Allows 8 s for the screen to start, then 1.5 s for its first requests to return.
        T a = AppHost.waitFor(cls, 8000);
        assertNotNull(cls.getSimpleName() + " opened", a);
        AppHost.idle(1500);
        return a;
    }

    /** Accepts the confirmation dialog on screen. */
    private static void si() throws Exception {
        AppHost.idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(300);
    }

    /** Lets the screen's timers run for that many seconds, a second at a time, with the network between ticks. */
    private static void reloj(int segundos) throws Exception {
        for (int i = 0; i < segundos; i++) {
            // Moves the looper's clock one second ahead so delayed timers fall due, then gives
            // background replies 300 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppHost.idle(300);
        }
    }

    private static HomeCatRecyclerView seccion(E_HomeMirinoActivity home, int id) {
        // Scans only the home container's direct children, matching a section by its dto Id.
        for (int i = 0; i < home.homeContainer.getChildCount(); i++) {
            View v = home.homeContainer.getChildAt(i);
            if (v instanceof HomeCatRecyclerView && ((HomeCatRecyclerView) v).getDto().Id == id) return (HomeCatRecyclerView) v;
        }
        throw new AssertionError("no home section " + id);
    }

    /** The row of a list that shows the text, scrolled to as a user would. */
    private static View fila(RecyclerView rv, String texto) throws Exception {
        View v = buscar(rv, texto);
        if (v == null) throw new AssertionError("no row with " + texto);
        return v;
    }

    private static boolean hay(RecyclerView rv, String texto) throws Exception {
        return buscar(rv, texto) != null;
    }

    /** Looks for the row for up to 3 s while the list loads; a short frame step lets the list lay out the row. */
    private static View buscar(RecyclerView rv, String texto) throws Exception {
        // Ten passes, each a full scan plus 300 ms idle, so a slow-loading list gets about 3 s.
        for (int intento = 0; intento < 10; intento++) {
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                // Scrolling makes the row bound; findViewHolderForAdapterPosition returns null for
                // rows that are not laid out.
                rv.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                if (h != null && AppHost.visibleTexts(h.itemView).contains(texto)) return h.itemView;
            }
            AppHost.idle(300);
        }
        return null;
    }

    /** Every square of the cards on the game screen (one card, or the list of cards). */
    private static List<BingoCasillaView> casillas(E_BingoJuegoActivity juego) {
        List<BingoCasillaView> out = new ArrayList<>();
        // The single card view is visible when there is one card; otherwise the cards are rows of
        // a list.
        View una = juego.findViewById(R.id.mBingoView);
        if (una.getVisibility() == View.VISIBLE) juntar(una, out);
        else {
            RecyclerView rv = juego.findViewById(R.id.mRecyclerViewTablas);
            // Only rows the list has laid out as children are included, not cards scrolled out of
            // view.
            for (int i = 0; i < rv.getChildCount(); i++) juntar(rv.getChildAt(i), out);
        }
        return out;
    }

    private static void juntar(View v, List<BingoCasillaView> out) {
        // Stops at a square and does not look inside it.
        if (v instanceof BingoCasillaView) out.add((BingoCasillaView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntar(((ViewGroup) v).getChildAt(i), out);
    }

    private static BingoCasillaView casilla(List<BingoCasillaView> casillas, String clave) {
        // Keys join letter and number, such as "N31".
        for (BingoCasillaView c : casillas) if (c.getKey().equals(clave)) return c;
        throw new AssertionError("no square " + clave);
    }

    /** Taps every square whose ball is out, as a player marks the card; the server keeps each mark. */
    private static int marcarSacadas(List<BingoCasillaView> casillas) throws Exception {
        int n = 0;
        for (BingoCasillaView c : casillas) {
            // A square counts as drawn when its key is in the game's ball map.
            if (A_BingoJuegoActivity.mHashMapBalota.containsKey(c.getKey())) {
                c.findViewById(R.id.back_casilla).performClick();
                n++;
            }
        }
        // After 2 s every square's mark must equal whether its ball is out, so neither a missed
        // mark nor an extra one passes.
        AppHost.idle(2000);
        for (BingoCasillaView c : casillas)
            assertEquals(c.getKey(), A_BingoJuegoActivity.mHashMapBalota.containsKey(c.getKey()), ((CasillaDto) c.getTag()).IsSeleccionada);
        return n;
    }

    /** A bingo push as FCM hands it to the service; with the game on screen it comes back through an alarm. */
    private static void push(String tipo, String idJuego, String titulo, String descripcion, String ganador) {
        Bundle data = new Bundle();
        data.putString("ItemTipo", tipo);
        data.putString("ItemId", idJuego);
        data.putString("Titulo", titulo);
        data.putString("Descripcion", descripcion);
        data.putString("DataExtra2", ganador);
        // The service is created through Robolectric and the message is handed straight to
        // onMessageReceived, as FCM would deliver it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static <T extends Activity> T alarma(Class<T> cls) throws Exception {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Fires the earliest scheduled alarm's PendingIntent; fails if no alarm was scheduled.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        return abrir(cls);
    }

    private static String textos(Activity a) {
        // Reads the whole window from the decor view, dialogs excluded.
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }

    private static JSONObject get(String ruta) throws Exception {
        // Server requests go through the account test's HTTP helper.
        return AccountTest.get(ruta);
    }
}
