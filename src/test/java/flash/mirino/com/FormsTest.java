/*
 * Drives the dynamic-form screens end to end under Robolectric. Each test logs in through inicio
 * and reaches a form either from the home's forms section or from the drawer's offline screen. It
 * fills the form with llenar, then checks the outcome on screen and in the server's record list,
 * read through registros. The helpers build on each other: formulario taps a home list row,
 * descargarSinConexion saves that form locally and cuts the network, and registrarSinConexion
 * queues one record while moving the offline screen through its lifecycle by hand. Form fields are
 * located by the PreguntaDto tag on each child of the form container, so question ids such as
 * "101" address them.
 */
package flash.mirino.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import mirino.library.AE_RegistroTiendaExistosoActivity;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.FormularioDinamico.FormularioDinamicoActivity;
import mirino.library.FormularioDinamico.FormulariosDinamicosOffline;
import mirino.library.FormularioDinamico.ListRegistrosFormulariosActivity;
import mirino.library.FormularioDinamico.Views.FieldViewSeleccionMultipleUnica;
import mirino.library.Home.HomeCatRecyclerView;
import mirino.library.MultimediaSubirArchivos;

/** Dynamic forms (online with a photo, offline and uploaded later, my records) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /** Lucía (stubs/server/seed_forms.json) fills in the forms; the fair sign-up (form 1) has every field kind. */
    static final String CELULAR = "3145556677", CLAVE = "lucia123";
    /**
     * Record-list query used as the server-side check. Tests take its Data length before an action
     * and compare it afterwards. They also rely on the newest record coming first at index 0.
     */
    static final String REGISTROS = "movil/getRegistrosFormulariosDinamicos?skip=1&take=50&idUsuario=51";

    /** The connection is the device's; FileProvider keeps the first test's files folder in a static cache. */
    @Before
    @After
    public void limpiar() throws Exception {
        // Reconnecting here keeps a test that ended offline from leaving the next one without a
        // network.
        red(true);
        // getDeclaredField throws NoSuchFieldException if FileProvider has no such field, so every
        // test would then fail in setup rather than in its body.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Online: sent empty, then without the days, it names the missing field and stores nothing; filled in with a photo it is stored with each answer. */
    @Test
    public void formularioEnLinea() throws Exception {
        // Logging in first means the form answers are stored under the user that REGISTROS
        // queries.
        E_HomeMirinoActivity home = inicio();
        // Baseline count; every later check on the list is relative to it, so records left by
        // other tests do not matter.
        int antes = registros().length();
        FormularioDinamicoActivity f = formulario(home);
        assertTrue(textos(f).contains("Feria de Emprendedores 2027"));
        // The download button shows only when the form was fetched online; registrarSinConexion
        // checks the opposite for the local copy.
        assertEquals(View.VISIBLE, f.findViewById(R.id.btnDescargar).getVisibility());

        // Nothing is filled yet, and the toast names only the first missing question, "Nombre
        // completo".
        f.findViewById(R.id.btnEnviar).performClick();
        assertEquals(f.getString(R.string.falta_campo) + "\n\"Nombre completo\"", AccountTest.toast());
        // dias=false leaves question 106 untouched, so the second send now stops at the days
        // question instead.
        llenar(f, "José Pérez Ñáñez", 1, false);
        f.findViewById(R.id.btnEnviar).performClick();
        assertEquals(f.getString(R.string.falta_campo) + "\n\"¿Qué días puedes asistir?\"", AccountTest.toast());
        // A send that fails validation must not reach the server, so the count is unchanged.
        assertEquals(antes, registros().length());

        // These two checkbox picks are the only ones on question 106, giving "Sábado, Domingo" in
        // the stored answer below.
        opcion(f, "106", 1).findViewById(R.id.checkbox).performClick();
        opcion(f, "106", 2).findViewById(R.id.checkbox).performClick();
        escribir(f, "109", "Llevo mi propia carpa");
        f.findViewById(R.id.btnEnviar).performClick();
        // Accepts the confirmation dialog that the send button opens.
        si();
        AE_RegistroTiendaExistosoActivity listo = AppHost.waitFor(AE_RegistroTiendaExistosoActivity.class, 8000);
        // The latest toast is put in the failure message so a server-side error shows up when the
        // success screen never opens.
        assertNotNull("success screen: " + AccountTest.toast(), listo);
        assertTrue(textos(listo).contains("¡Inscripción recibida!"));
        assertTrue(f.isFinishing());

        JSONArray rs = registros();
        assertEquals(antes + 1, rs.length());
        assertEquals("Feria de Emprendedores 2027", rs.getJSONObject(0).getString("Nombre"));
        String html = rs.getJSONObject(0).getString("DescripcionHtml");
        // Expected answers traced from llenar with n=1: phone "310555000"+1 gives 3105550001;
        // updateDate(1985+1, 6, 20) uses a zero-based month, so it reads 20-7-1986; spinner index
        // 1 is Artesanías; n≠0 clicks radioNo; question 107 gets option 1, Mediano; the single
        // camera photo gives "1 foto".
        for (String r : new String[]{"Nombre completo:</b> José Pérez Ñáñez", "Celular de contacto:</b> 3105550001", "Fecha de nacimiento:</b> 20-7-1986",
                "Sector:</b> Artesanías", "formalizado?:</b> No", "asistir?:</b> Sábado, Domingo", "stand:</b> Mediano (3x3 m)",
                "productos:</b> 1 foto", "Comentarios:</b> Llevo mi propia carpa"}) {
            // The whole HTML is in the message so a mismatch shows what was actually stored.
            assertTrue(r + " in " + html, html.contains(r));
        }
    }

    /** Offline: two records filled in from one downloaded form both wait in the queue; the offline screen's Subir sends both with their photos. */
    @Test
    public void sinConexionSeSubeDesdeElCajon() throws Exception {
        E_HomeMirinoActivity home = inicio();
        int antes = registros().length();
        FormulariosDinamicosOffline offline = descargarSinConexion(home);
        // The counter starts empty because this test is the first to queue anything after setup.
        assertEquals("NO tienes registros por subir", texto(offline, R.id.txtTotal));
        // Different n values give the two records different phones, dates and options.
        registrarSinConexion(offline, "Ana María Ruiz", 0);
        assertEquals("Tienes 1 registros sin subir", texto(offline, R.id.txtTotal));
        registrarSinConexion(offline, "Pedro Gómez", 1);
        assertEquals("Tienes 2 registros sin subir", texto(offline, R.id.txtTotal));
        // While offline nothing is sent, so the server list is unchanged after queuing two
        // records.
        assertEquals(antes, registros().length());

        // The network must be back before Subir, or the upload has nothing to send through.
        red(true);
        offline.findViewById(R.id.btnSubir).performClick();
        // Polls for up to 100 × 50 ms = 5 s until both records are listed. The extra 500 ms lets
        // the toast and the counter settle after the last upload.
        for (int i = 0; i < 100 && registros().length() < antes + 2; i++) AppHost.idle(50);
        AppHost.idle(500);
        assertEquals("Termino de subir los registros", AccountTest.toast());
        assertEquals("NO tienes registros por subir", texto(offline, R.id.txtTotal));
        JSONArray rs = registros();
        assertEquals(antes + 2, rs.length());
        String html = rs.getJSONObject(0).getString("DescripcionHtml") + rs.getJSONObject(1).getString("DescripcionHtml");
        // Split yields three pieces only when "1 foto" occurs twice, so each of the two uploaded
        // records kept its photo.
        assertTrue(html, html.contains("Pedro Gómez") && html.contains("Ana María Ruiz") && html.split("1 foto").length == 3);
    }

    /** A record left offline is offered for upload when the app starts online; accepting sends it and the upload screen closes. */
    @Test
    public void pendienteSeSubeAlIniciar() throws Exception {
        E_HomeMirinoActivity home = inicio();
        int antes = registros().length();
        // Queues one record offline and leaves it pending; no upload is triggered from the offline
        // screen here.
        registrarSinConexion(descargarSinConexion(home), "Rosa Díaz", 0);
        red(true);

        // A fresh launch while online is what makes the app look for pending records and ask about
        // them.
        AppHost.launch();
        assertNotNull(AppHost.waitFor(E_HomeMirinoActivity.class, 15000));
        AlertDialog pregunta = null;
        // Keeps the last AlertDialog that is still showing, since earlier dialogs from this test
        // can remain in the shown list.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) pregunta = (AlertDialog) d;
        }
        assertNotNull("start-up prompt", pregunta);
        assertEquals("¿Tienes registros de formularios sin subir, deseas subirlos?", ((TextView) pregunta.findViewById(android.R.id.message)).getText().toString());
        // Accepting the prompt opens the upload screen, which is expected to upload and then close
        // on its own.
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FormulariosDinamicosOffline subida = AppHost.waitFor(FormulariosDinamicosOffline.class, 5000);
        // Waits for up to 5 s for that screen to finish.
        for (int i = 0; i < 100 && !subida.isFinishing(); i++) AppHost.idle(50);
        assertTrue("upload screen closed", subida.isFinishing());
        assertEquals(antes + 1, registros().length());
        assertTrue(registros().getJSONObject(0).getString("DescripcionHtml").contains("Rosa Díaz"));
        // After a successful upload the local queue is empty.
        assertFalse(subida.hasRegistrosFormulariosDinamicos());
    }

    /** The login says Lucía has records, so the drawer offers them; the list shows each record's form, date and answers. */
    @Test
    public void misRegistros() throws Exception {
        E_HomeMirinoActivity home = inicio();
        NavigationView nav = cajon(home);
        // The button lives in the drawer header, which cajon has to open and animate before the
        // header is current.
        View ver = nav.getHeaderView(0).findViewById(R.id.btnVerRegistrosFormulariosDinamicos);
        assertEquals(View.VISIBLE, ver.getVisibility());
        ver.performClick();
        ListRegistrosFormulariosActivity lista = AppHost.waitFor(ListRegistrosFormulariosActivity.class, 5000);
        assertNotNull(lista);
        // Gives the list time to load the records from the server before its texts are read.
        AppHost.idle(1500);
        String t = textos(lista);
        assertTrue(t, t.contains("Encuesta de servicio") && t.contains("Fecha: 2026-12-02 10:15 AM")
                && t.contains("¿Cómo calificas la atención?: Excelente") && t.contains("¿Qué podemos mejorar?: Todo muy bien"));
    }

    // ------------------------------------------------------------ helpers

    /** Lucía logs in through the login screen and opens the app again, as a returning user. */
    static E_HomeMirinoActivity inicio() throws Exception {
        // Logs in, then relaunches so home starts as it would for a user who is already signed in.
        AccountTest.entrar(CELULAR, CLAVE);
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        assertNotNull("home", home);
        // Two seconds lets the home sections load before callers search them.
        AppHost.idle(2000);
        return home;
    }

    /** Taps the fair sign-up, the first form of the home's forms section (12). */
    static FormularioDinamicoActivity formulario(E_HomeMirinoActivity home) throws Exception {
        RecyclerView rv = null;
        // Scans home sections for the recycler whose category Id is 12; if several match, the last
        // one wins, and a missing one fails the assertion below.
        for (int i = 0; i < home.homeContainer.getChildCount(); i++) {
            View v = home.homeContainer.getChildAt(i);
            if (v instanceof HomeCatRecyclerView && ((HomeCatRecyclerView) v).getDto().Id == 12) rv = ((HomeCatRecyclerView) v).mRecyclerView;
        }
        assertNotNull("forms section", rv);
        pulsar(rv, 0);
        FormularioDinamicoActivity f = AppHost.waitFor(FormularioDinamicoActivity.class, 5000);
        assertNotNull("form screen", f);
        // Gives the form time to build its question views before callers look them up by tag.
        AppHost.idle(1500);
        return f;
    }

    /** Downloads the fair sign-up, loses the connection and opens the drawer's offline forms. */
    static FormulariosDinamicosOffline descargarSinConexion(E_HomeMirinoActivity home) throws Exception {
        FormularioDinamicoActivity f = formulario(home);
        // Saves the form locally; the toast confirms the copy exists before the test goes offline.
        f.findViewById(R.id.btnDescargar).performClick();
        AppHost.idle(500);
        assertEquals("El formulario se guardo localmente!", AccountTest.toast());
        f.findViewById(R.id.btnBack).performClick();
        // The connection is cut only after the online form has been downloaded and closed.
        red(false);
        View boton = cajon(home).getHeaderView(0).findViewById(R.id.btnFormOffline);
        assertEquals(View.VISIBLE, boton.getVisibility());
        boton.performClick();
        FormulariosDinamicosOffline offline = AppHost.waitFor(FormulariosDinamicosOffline.class, 5000);
        assertNotNull("offline forms", offline);
        AppHost.idle(1000);
        return offline;
    }

    /** Opens the downloaded form from the offline screen, fills it in and keeps it locally; back on the offline screen. */
    static void registrarSinConexion(FormulariosDinamicosOffline offline, String nombre, int n) throws Exception {
        // Row 0 is the downloaded form.
        pulsar(offline.findViewById(R.id.mRecyclerView), 0);
        FormularioDinamicoActivity f = AppHost.waitFor(FormularioDinamicoActivity.class, 5000);
        Instrumentation ins = ShadowInstrumentation.getInstrumentation();
        // The test moves the offline screen through pause and stop itself, as the system would
        // when the form covers it; restart, start and resume below bring it back so its counter
        // can be read again.
        ins.callActivityOnPause(offline);
        ins.callActivityOnStop(offline);
        AppHost.idle(1000);
        // A hidden download button shows the form was built from the local copy, not fetched.
        assertEquals("drawn from the copy", View.GONE, f.findViewById(R.id.btnDescargar).getVisibility());
        llenar(f, nombre, n, true);
        f.findViewById(R.id.btnEnviar).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Offline, the send button asks whether to keep the record locally; si accepts.
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("No tienes internet"));
        si();
        assertEquals("El registro de los datos se guardaron localmente!", AccountTest.toast());
        assertTrue(f.isFinishing());
        ins.callActivityOnRestart(offline);
        ins.callActivityOnStart(offline);
        ins.callActivityOnResume(offline);
        AppHost.idle(500);
    }

    /** Fills in every field kind, n picking the options, and a camera photo; the days (multiple choice) only when dias. */
    static void llenar(Activity f, String nombre, int n, boolean dias) throws Exception {
        escribir(f, "101", nombre);
        escribir(f, "102", "310555000" + n);
        // Opens the date picker. After the idle, its DialogFragment is found by tag and its dialog
        // is driven directly.
        campo(f, "103").findViewById(R.id.btnDate).performClick();
        AppHost.idle(300);
        DialogFragment df = (DialogFragment) ((androidx.fragment.app.FragmentActivity) f).getSupportFragmentManager().findFragmentByTag("DatePickerFragment");
        DatePickerDialog fecha = (DatePickerDialog) df.getDialog();
        // The month is zero-based, so 6 is July; the year shifts with n, for example 1985 for n=0.
        fecha.updateDate(1985 + n, 6, 20);
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) campo(f, "104").findViewById(R.id.spinner)).setSelection(n);
        AppHost.idle(300);
        // n=0 answers Sí, any other n answers No.
        campo(f, "105").findViewById(n == 0 ? R.id.radioSi : R.id.radioNo).performClick();
        if (dias) opcion(f, "106", n).findViewById(R.id.checkbox).performClick();
        // Question 107 is single choice: option 2 for n=0, otherwise option 1.
        opcion(f, "107", n == 0 ? 2 : 1).findViewById(R.id.radio).performClick();
        // The field button opens MultimediaSubirArchivos. CheckoutTest takes a camera photo there,
        // and devolver hands the picker's result back to the form.
        campo(f, "108").findViewById(R.id.btnField).performClick();
        MultimediaSubirArchivos picker = AppHost.waitFor(MultimediaSubirArchivos.class, 3000);
        assertNotNull("picker", picker);
        CheckoutTest.foto(picker);
        AppHost.idle(300);
        CheckoutTest.devolver(f, picker);
        assertEquals("La imagen fue seleccionada", AccountTest.toast());
    }

    /**
     * Finds a question view by the PreguntaDto tag set on each direct child of the form container.
     * A missing id throws an AssertionError that names it, instead of a bare NullPointerException
     * later.
     */
    static View campo(Activity f, String idPregunta) {
        ViewGroup c = f.findViewById(R.id.mContainerFormLinear);
        for (int i = 0; i < c.getChildCount(); i++) {
            Object tag = c.getChildAt(i).getTag();
            if (tag instanceof PreguntaDto && ((PreguntaDto) tag).Id.equals(idPregunta)) return c.getChildAt(i);
        }
        throw new AssertionError("no field " + idPregunta);
    }

    /**
     * Returns the n-th option row of a choice question; the cast fails if the question is not a
     * FieldViewSeleccionMultipleUnica.
     */
    static View opcion(Activity f, String idPregunta, int n) {
        return ((FieldViewSeleccionMultipleUnica) campo(f, idPregunta)).container.getChildAt(n);
    }

    /**
     * Text questions keep their input in txtDescripcion.
     */
    static void escribir(Activity f, String idPregunta, String texto) {
        ((EditText) campo(f, idPregunta).findViewById(R.id.txtDescripcion)).setText(texto);
    }

    /** Lays the list out as the screen would and taps its n-th row. */
    static void pulsar(RecyclerView rv, int n) {
        // RecyclerView creates rows only during layout. Width is fixed at 1080 and height is
        // capped at 1800, so only rows that fit exist and n must be one of them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        pulsable(rv.getChildAt(n)).performClick();
    }

    /**
     * Depth-first search for the view itself or the first descendant with a click listener;
     * returns null when none has one.
     */
    static View pulsable(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = pulsable(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Opens the drawer (its header refreshes when the opening animation ends). */
    static NavigationView cajon(E_HomeMirinoActivity home) {
        // Tapping the user image opens the drawer. Each of the four frames draws the window and
        // advances the looper 300 ms, 1.2 s in all, so the opening animation can end.
        home.findViewById(R.id.containerImgUsuario).performClick();
        View pantalla = home.getWindow().getDecorView();
        for (int i = 0; i < 4; i++) {
            // Math.max(1, …) keeps createBitmap from getting a zero size before the window has
            // been laid out.
            pantalla.draw(new Canvas(Bitmap.createBitmap(Math.max(1, pantalla.getWidth()), Math.max(1, pantalla.getHeight()), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        return home.findViewById(R.id.nav_view);
    }

    /** The device's connection. */
    static void red(boolean conectado) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Flips Robolectric's default-network flag; the offline flows in these tests rely on the
        // app seeing this change.
        shadowOf(cm).setDefaultNetworkActive(conectado);
    }

    /**
     * Presses the positive button of the most recent dialog, then idles one second for the work it
     * starts.
     */
    static void si() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(1000);
    }

    /**
     * Reads the Data array of the REGISTROS query through AccountTest.get.
     */
    static JSONArray registros() throws Exception {
        return AccountTest.get(REGISTROS).getJSONArray("Data");
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Joins every visible text under the window, so assertions can test for substrings anywhere on
     * the screen.
     */
    static String textos(Activity a) {
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }
}
