/*
 * Robolectric tests that drive the account screens end to end against the HTTP server named by
 * AppHost. They cover phone and Google login, registration with hint picker, map address and SMS
 * consent, password change with an SMS code, log-out, forced log-out from another phone, and
 * profile edits. Static helpers launch the app, type into fields, hand one screen's result back to
 * its caller with volver and poll with esperar; other test classes reuse them. The signed-in user
 * also lives in a static field of MirinoActivity, which is cleared around every test.
 */
package flash.mirino.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

import flash.mirino.com.LoginRegistro.E_CambiarPasswordActivity;
import flash.mirino.com.LoginRegistro.E_LoginActivity;
import flash.mirino.com.LoginRegistro.E_RegistroActivity;
import flash.mirino.com.LoginRegistro.E_ValidarCodigoActivity;
import mirino.library.A_HomeMirinoActivity;
import mirino.library.Dto.CiudadDto;
import mirino.library.LoginRegistro.MapaDireccionActivity;
import mirino.library.MirinoActivity;
import mirino.library.MultimediaSubirArchivos;
import mirino.library.SelectCiudadActivity;
import mirino.library.UsuarioActivity;
import mirino.library.Utils.CryptUtil;

/** Log in by phone or Google, registration with SMS code and map address, password change, log out, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** MirinoActivity keeps the signed-in user in a static that outlives a test's preferences. */
    @Before
    @After
    public void sinSesion() throws Exception {
        // The field is set by reflection, with null as the instance because it is static. Running
        // as both @Before and @After keeps a session from one test out of the next, even when a
        // test fails midway.
        Field f = MirinoActivity.class.getDeclaredField("mUsuario___");
        f.setAccessible(true);
        f.set(null, null);
    }

    // ------------------------------------------------------------ helpers

    static E_HomeMirinoActivity inicio() throws Exception {
        // Waits up to 15000 for the home screen, then idles 300 so its first work settles before
        // callers touch its views.
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        assertNotNull("home", home);
        AppHost.idle(300);
        return home;
    }

    /** The drawer's "log in" button, as a user without a session opens the login screen. */
    static E_LoginActivity pantallaLogin(E_HomeMirinoActivity home) throws Exception {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Header view 0 of the drawer holds the button that opens the login screen.
        nav.getHeaderView(0).findViewById(R.id.btnIniciarSesion).performClick();
        E_LoginActivity login = AppHost.waitFor(E_LoginActivity.class, 5000);
        assertNotNull("login screen", login);
        AppHost.idle(300);
        return login;
    }

    /** Logs in through the login screen, then stores a city and address as the home's location screen does. */
    static E_HomeMirinoActivity entrar(String celular, String clave) throws Exception {
        E_HomeMirinoActivity home = inicio();
        E_LoginActivity login = pantallaLogin(home);
        escribir(login, R.id.txtTelefono, celular);
        escribir(login, R.id.txtPassword, clave);
        login.findViewById(R.id.btnIniciarSesion).performClick();
        // The login must finish first. volver then delivers its result to home, so home picks up
        // the signed-in user.
        esperar(login);
        volver(home, login);
        // The city and address come from the server's own answers, municipality 1 and a fixed
        // coordinate, so screens that need a location have one without going through the location
        // screen.
        home.saveCiudadDto(new CiudadDto(get("movil/GetMunicipioFiltro?idMunicipio=1").getJSONArray("Data").getJSONObject(0)));
        home.saveDireccionDto(get("movil/getDireccionByCoordenadas?lat=10.405&lon=-75.49").getJSONObject("Data").toString());
        return home;
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the callee's result to the screen that started it. */
    static void volver(Activity caller, Activity callee) {
        // receiveResult looks up the pending start whose intent equals callee.getIntent(), so the
        // callee must have been started for result by caller. The callee's result code and data
        // then reach caller.onActivityResult with the matching request code.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    static void esperar(Activity a) throws Exception {
        // Polls at most 100 rounds of idle(50) for the activity to call finish, then fails with
        // the class name if it has not.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) AppHost.idle(50);
        assertTrue(a.getClass().getSimpleName() + " finished", a.isFinishing());
    }

    static String toast() {
        // Returns null when no toast has been shown yet. Otherwise the text is read from the app's
        // custom toast view txtToast, not from Toast's own message.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    static String usuario(Activity a) {
        // The user is stored as the JSON string the app keeps under pref_user. The empty string
        // means no session.
        return ((MirinoActivity) a).getPrefs().getString("pref_user", "");
    }

    static JSONObject get(String path) throws Exception {
        // Makes a plain GET on the server AppHost names. The whole body is read and decoded as
        // UTF-8, and it must be a JSON object or the JSONObject constructor throws.
        try (InputStream in = new URL(AppHost.server() + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /** Another phone logging in to the account (the stand-in keeps one session token per account). */
    static int loginOtroTelefono(String celular, String clave) throws Exception {
        // The password is hashed with CryptUtil's SHA-256 and flagged isCifrado=true, the same
        // form the app sends. The token is a fixed value unlike the one the app holds. Returns the
        // Response code: 707 in these tests where the credentials are valid, and 404 for marta456
        // once cambiarPassword has changed her password.
        return get("s2/api/IniciarSesion?celular=" + celular + "&password=" + new CryptUtil().toSha256(clave)
                + "&isCifrado=true&token=otro-telefono").getInt("Response");
    }

    /** The stand-in derives the SMS code from the phone number (server.py enviar_codigo). */
    static String codigoSms(String celular) throws Exception {
        // Uses the same formula as the server: SHA-256 of "sms-" plus the number, read as an
        // unsigned integer.
        byte[] h = MessageDigest.getInstance("SHA-256").digest(("sms-" + celular).getBytes("UTF-8"));
        // mod 9000 plus 1000 always yields 1000 to 9999, so the code always has four digits. A
        // remainder of 0 gives "1000" and one of 8999 gives "9999".
        return String.format("%04d", new BigInteger(1, h).mod(BigInteger.valueOf(9000)).intValue() + 1000);
    }

    // ------------------------------------------------------------ jobs

    /** An empty field and a wrong password are refused; the right one logs Ana in. */
    @Test
    public void loginConTelefono() throws Exception {
        E_HomeMirinoActivity home = inicio();
        E_LoginActivity login = pantallaLogin(home);
        escribir(login, R.id.txtTelefono, "3001112233");
        // Only the phone is filled, so this tap stops at validation and shows campo_requerido on
        // the password's TextInputLayout.
        login.findViewById(R.id.btnIniciarSesion).performClick();
        assertEquals(login.getString(R.string.campo_requerido), ((TextInputLayout) login.findViewById(R.id.ti_txtPassword)).getError().toString());
        escribir(login, R.id.txtPassword, "clave12");
        login.findViewById(R.id.btnIniciarSesion).performClick();
        // A fixed 1500 of idling gives the refusal time to arrive. esperar cannot be used here
        // because the screen stays open.
        AppHost.idle(1500);
        assertEquals(login.getString(R.string.credenciales_invalidas), toast());
        assertFalse(login.isFinishing());
        escribir(login, R.id.txtPassword, "clave123");
        login.findViewById(R.id.btnIniciarSesion).performClick();
        esperar(login);
        // RESULT_OK together with the stored user is what home reads when the result is handed
        // back at the end.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JSONObject u = new JSONObject(usuario(login));
        assertEquals("1", u.getString("IdUsuario"));
        assertEquals("Ana", u.getString("Nombre"));
        // the push token was fetched before the tap, so the backend's session matches this phone
        String token = login.getTokenFirebaseString();
        assertFalse(token.isEmpty());
        // getUsuarioInfo reports CerrarSesion false for this token, so the session the backend
        // holds belongs to this phone.
        assertFalse(get("s2/api/getUsuarioInfo?idUsuario=1&token=" + token).getJSONObject("Data").getBoolean("CerrarSesion"));
        volver(home, login);
        // Once home has the result, the drawer offers log-out.
        assertEquals(View.VISIBLE, ((NavigationView) home.findViewById(R.id.nav_view)).findViewById(R.id.btnCerrarSesion).getVisibility());
    }

    /** The phone's Google account signs in to Firebase, then to the backend, which opens an account for it. */
    @Test
    public void loginConGoogle() throws Exception {
        // The test account set here is what the sign-in picker returns. The finally block clears
        // it so later tests do not sign in as this account.
        GoogleSignIn.setCuentaPrueba(GoogleSignIn.crearCuenta("g-sofia", "token-sofia", "sofia@example.com", "Sofía Pardo"));
        try {
            E_LoginActivity login = pantallaLogin(inicio());
            login.findViewById(R.id.btnLoginGoogle).performClick();
            // The picker is started for result. Feeding its own intent back with RESULT_OK plays
            // the user choosing the account.
            ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
            shadowOf(login).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, picker.intent);
            esperar(login);
            JSONObject u = new JSONObject(usuario(login));
            assertEquals("Sofía", u.getString("Nombre"));
            assertEquals("Pardo", u.getString("Apellido"));
            assertFalse(u.getString("TokenUsuario").isEmpty());
        } finally {
            GoogleSignIn.setCuentaPrueba(null);
        }
    }

    /**
     * The 202 rule: an unknown phone at login opens registration; the phone comes from the hint
     * picker, the address from the map, the SMS code from the consent screen, and the login then runs itself.
     */
    @Test
    public void registroConSmsYDireccion() throws Exception {
        E_HomeMirinoActivity home = inicio();
        E_LoginActivity login = pantallaLogin(home);
        escribir(login, R.id.txtTelefono, "3105550101");
        escribir(login, R.id.txtPassword, "secreta1");
        login.findViewById(R.id.btnIniciarSesion).performClick();
        // The hint picker's phone is set after the login tap but before the registration screen
        // asks for a hint. It is cleared in finally.
        Credentials.setTelefonoPrueba("+573105550101");
        try {
            E_RegistroActivity reg = AppHost.waitFor(E_RegistroActivity.class, 5000);
            assertNotNull("202 opens registration", reg);
            assertEquals(login.getString(R.string.usuario_no_existe), toast());
            // Registration opens prefilled with the phone typed at login.
            assertEquals("3105550101", texto(reg, R.id.txtTelefono));

            // the phone-number hint picker
            escribir(reg, R.id.txtTelefono, "");
            // With the field emptied, this waits up to 60 rounds of idle(50) for the screen's
            // IntentSender request for a phone hint.
            for (int i = 0; i < 60 && shadowOf(reg).getLastIntentSenderRequest() == null; i++) AppHost.idle(50);
            ShadowActivity.IntentSenderRequest hint = shadowOf(reg).getLastIntentSenderRequest();
            // Sending the hint request starts the picker. The intent it starts carries the chosen
            // number and goes back to the screen as a RESULT_OK result, which fills the field with
            // "3105550101" from "+573105550101".
            hint.send();
            Intent elegido = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            shadowOf(reg).callOnActivityResult(hint.requestCode, Activity.RESULT_OK, elegido);
            assertEquals("3105550101", texto(reg, R.id.txtTelefono));

            // the address: city from the list, street type from the spinner, numbers typed
            reg.findViewById(R.id.btnDireccion).performClick();
            MapaDireccionActivity mapa = AppHost.waitFor(MapaDireccionActivity.class, 5000);
            mapa.findViewById(R.id.btnSelectMunicipio).performClick();
            SelectCiudadActivity ciudades = AppHost.waitFor(SelectCiudadActivity.class, 5000);
            AppHost.idle(1500);
            RecyclerView rv = ciudades.findViewById(R.id.mRecyclerView);
            // The list is measured and laid out by hand at 1080x1920 so that child 0 exists to be
            // tapped.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            rv.getChildAt(0).findViewById(R.id.itemFocus).performClick();
            // The city choice must reach the map screen before the street type, numbers and detail
            // are set on it.
            volver(mapa, ciudades);
            ((Spinner) mapa.findViewById(R.id.spinnerReferencia)).setSelection(1);
            AppHost.idle(300);
            escribir(mapa, R.id.txtReferenciaParte1, "8");
            escribir(mapa, R.id.txtReferenciaParte2, "14");
            escribir(mapa, R.id.txtReferenciaParte3, "22");
            escribir(mapa, R.id.txtDetalleDomicilio, "La Playa");
            // Idles 3000 before Aceptar. The result's Lat is checked right after, against 10.408
            // within 0.0005.
            AppHost.idle(3000);
            mapa.findViewById(R.id.btnAceptar).performClick();
            // The map screen returns its address as JSON in the "json" extra.
            JSONObject dir = new JSONObject(shadowOf(mapa).getResultIntent().getStringExtra("json"));
            assertEquals("1", dir.getString("IdMunicipio"));
            assertEquals(10.408, Double.parseDouble(dir.getString("Lat")), 0.0005);
            volver(reg, mapa);
            // The displayed line joins the street type, the numbers with "#" and "-", the detail
            // and the city name. Here that is "Carrera" from spinner position 1, then 8, 14, 22,
            // La Playa and Puerto Claro.
            assertEquals("Carrera 8 # 14 - 22, La Playa, Puerto Claro", texto(reg, R.id.txtDireccion));

            // the terms PDF lives on an outside page: the download fails and its loader closes
            reg.findViewById(R.id.btnVerTerminos).performClick();
            Fragment carga = null;
            // Runs up to 200 rounds of idle(50) and stops as soon as the DialogLoad fragment is
            // gone or no longer added. The assert below also accepts a loader that was never
            // shown.
            for (int i = 0; i < 200; i++) {
                AppHost.idle(50);
                carga = reg.getSupportFragmentManager().findFragmentByTag("DialogLoad");
                if (carga == null || !carga.isAdded()) break;
            }
            assertTrue("loader closed after the failed download", carga == null || !carga.isAdded());

            escribir(reg, R.id.txtNombre, "Luisa");
            escribir(reg, R.id.txtApellido, "Mora");
            escribir(reg, R.id.txtPassword, "mi secreta");
            reg.findViewById(R.id.btnRegistrarse).performClick();
            // With the terms unchecked, the tap is refused with a toast and registration stays
            // open.
            assertEquals(reg.getString(R.string.debes_aceptar_terminos), toast());
            ((CheckBox) reg.findViewById(R.id.checkTerminos)).setChecked(true);
            // With the terms checked, the same tap asks for the SMS code, confirmed by a
            // fixed-text toast.
            reg.findViewById(R.id.btnRegistrarse).performClick();
            AppHost.idle(1500);
            assertEquals("El codigo sms fue enviado, espere un momento", toast());

            // the SMS arrives (Play services sends it under its permission); the user allows the app to read it
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
            // The permission grant comes first so the SMS broadcast is accepted. The message
            // carries the code after "#", computed by codigoSms the way the server does.
            SmsRetriever.recibirSms("Tu código es #" + codigoSms("3105550101"));
            AppHost.idle(300);
            // The arriving SMS starts a consent screen for result. Returning RESULT_OK with its
            // own intent plays the user allowing the app to read the message.
            ShadowActivity.IntentForResult consentimiento = shadowOf(reg).getNextStartedActivityForResult();
            shadowOf(reg).callOnActivityResult(consentimiento.requestCode, Activity.RESULT_OK, consentimiento.intent);
            esperar(reg);
            // The code is spread over four boxes, and the fourth holds the last digit. For
            // example, code "4827" puts "7" in txtCodigo4.
            assertEquals(codigoSms("3105550101").substring(3), texto(reg, R.id.txtCodigo4));
            // Handing the registration's result to login makes login sign in with the new account
            // by itself, so login finishes without another tap.
            volver(login, reg);
            esperar(login);
            JSONObject u = new JSONObject(usuario(login));
            assertEquals("Luisa", u.getString("Nombre"));
            // The stored user keeps the street part as Direccion and the city as Municipio,
            // separate from the full line shown on the registration screen.
            assertEquals("Carrera 8 # 14 - 22", u.getString("Direccion"));
            assertEquals("Puerto Claro", u.getString("Municipio"));
        } finally {
            Credentials.setTelefonoPrueba(null);
        }
    }

    /** The 303 rule: registering a phone that already has an account ends the registration. */
    @Test
    public void registroTelefonoYaRegistrado() throws Exception {
        E_LoginActivity login = pantallaLogin(inicio());
        login.findViewById(R.id.btnRegistrarse).performClick();
        E_RegistroActivity reg = AppHost.waitFor(E_RegistroActivity.class, 5000);
        // This phone already has an account; other tests log in with it as the company.
        escribir(reg, R.id.txtTelefono, "3004445566");
        escribir(reg, R.id.txtNombre, "Carlos");
        escribir(reg, R.id.txtPassword, "otra123");
        ((CheckBox) reg.findViewById(R.id.checkTerminos)).setChecked(true);
        reg.findViewById(R.id.btnRegistrarse).performClick();
        // The screen closes itself on that answer, and its result is not RESULT_OK.
        esperar(reg);
        assertEquals(reg.getString(R.string.usuario_ya_existe_inicia), toast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
    }

    /** Marta changes her password with the SMS code (a mismatch, a wrong code and a resend on the way); the new one logs her in. */
    @Test
    public void cambiarPassword() throws Exception {
        E_LoginActivity login = pantallaLogin(inicio());
        login.findViewById(R.id.btnRecuperarPassword).performClick();
        E_CambiarPasswordActivity cambiar = AppHost.waitFor(E_CambiarPasswordActivity.class, 5000);
        escribir(cambiar, R.id.txtTelefono, "3112223344");
        escribir(cambiar, R.id.txtPassword, "martaNueva1");
        escribir(cambiar, R.id.txtPasswordReplay, "martaNueva2");
        cambiar.findViewById(R.id.btnCambiarPassword).performClick();
        // Mismatched passwords are caught on this screen, and the error goes on the repeat field.
        assertEquals(cambiar.getString(R.string.password_no_coinciden), ((EditText) cambiar.findViewById(R.id.txtPasswordReplay)).getError().toString());
        escribir(cambiar, R.id.txtPasswordReplay, "martaNueva1");
        cambiar.findViewById(R.id.btnCambiarPassword).performClick();
        E_ValidarCodigoActivity validar = AppHost.waitFor(E_ValidarCodigoActivity.class, 5000);
        assertNotNull("code screen", validar);

        // Picks a code that cannot match: "2222" when the real code is "1111", otherwise "1111".
        escribir(validar, R.id.txtCodigo, codigoSms("3112223344").equals("1111") ? "2222" : "1111");
        validar.findViewById(R.id.btnValidar).performClick();
        AppHost.idle(1500);
        assertEquals(validar.getString(R.string.error_codigo), toast());
        // type 235: "send again" repeats the password-recovery request
        validar.findViewById(R.id.btnEnviarCodigo).performClick();
        AppHost.idle(1500);
        assertEquals(validar.getString(R.string.codigo_enviado_tel), toast());
        escribir(validar, R.id.txtCodigo, codigoSms("3112223344"));
        validar.findViewById(R.id.btnValidar).performClick();
        // Each screen finishes and its result is handed back in turn, from the code screen to the
        // change screen and then to login, which then signs in with the new password.
        esperar(validar);
        volver(cambiar, validar);
        esperar(cambiar);
        volver(login, cambiar);
        esperar(login);
        // 41 is Marta's IdUsuario. The 404 for marta456 shows the backend no longer accepts that
        // password.
        assertEquals("41", new JSONObject(usuario(login)).getString("IdUsuario"));
        assertEquals(404, loginOtroTelefono("3112223344", "marta456"));
    }

    /** The code screen's other type (2354, registration): "send again" asks registrarUsuario, and the code opens the account. */
    @Test
    public void codigoDeRegistro() throws Exception {
        inicio();
        Intent i = new Intent();
        // The code screen is opened directly, with the phone and password in its "json" extra, and
        // no registration screen before it.
        i.putExtra("json", new JSONObject().put("Telefono", "3105550202").put("Password", "clave2354").toString());
        E_ValidarCodigoActivity validar = AppHost.open(E_ValidarCodigoActivity.class, i);
        validar.findViewById(R.id.btnEnviarCodigo).performClick();
        AppHost.idle(1500);
        assertEquals(validar.getString(R.string.codigo_enviado), toast());
        escribir(validar, R.id.txtCodigo, codigoSms("3105550202"));
        validar.findViewById(R.id.btnValidar).performClick();
        esperar(validar);
        // A 707 from a fresh login shows the account now exists with that password.
        assertEquals(707, loginOtroTelefono("3105550202", "clave2354"));
    }

    /** The drawer's log-out ends Jorge's session on the app and on the backend. */
    @Test
    public void cerrarSesion() throws Exception {
        E_HomeMirinoActivity home = entrar("3123334455", "jorge789");
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.findViewById(R.id.btnCerrarSesion).performClick();
        AppHost.idle(1000);
        // Log-out clears both the stored user and the cached one, so getUsuario(true) returns
        // null.
        assertEquals("", usuario(home));
        assertNull(home.getUsuario(true));
        assertEquals(View.GONE, nav.findViewById(R.id.btnCerrarSesion).getVisibility());
        // The backend's view of Jorge, id 42, asked with an empty token, reports CerrarSesion
        // false.
        assertFalse(get("s2/api/getUsuarioInfo?idUsuario=42&token=").getJSONObject("Data").getBoolean("CerrarSesion"));
    }

    /**
     * After the account is opened on another phone, an open home logs it out on its next resume and
     * shows itself as a guest; opening the app again does the same.
     */
    @Test
    public void cierreForzado() throws Exception {
        E_HomeMirinoActivity abierta = entrar("3123334455", "jorge789");
        // The resume makes home ask for the user's info.
        AppHost.screen(abierta).pause().resume();  // back from the login, home asks for the user's info
        Field primera = A_HomeMirinoActivity.class.getDeclaredField("isFirstTime");
        primera.setAccessible(true);
        // isFirstTime is read by reflection. Up to 100 rounds of idle(50) wait until home clears
        // it, so the first info answer is in before the other phone logs in.
        for (int i = 0; i < 100 && primera.getBoolean(abierta); i++) AppHost.idle(50);  // until that answer has come
        assertEquals(707, loginOtroTelefono("3123334455", "jorge789"));
        // This resume asks again and finds the session held by another token, which sends the app
        // back to the splash screen.
        AppHost.screen(abierta).pause().resume();
        assertNotNull("the app goes back to its start", AppHost.waitFor(SplashActivityExt.class, 5000));
        assertEquals("", usuario(abierta));
        E_HomeMirinoActivity invitado = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        View pantalla = invitado.getWindow().getDecorView();
        // Polls up to 160 rounds of idle(50) for the guest home's "Ingresar" text.
        for (int i = 0; i < 160 && !AppHost.visibleTexts(pantalla).contains("Ingresar"); i++) AppHost.idle(50);
        assertTrue("home as a guest", AppHost.visibleTexts(pantalla).contains("Ingresar"));

        E_HomeMirinoActivity home = entrar("3123334455", "jorge789");
        assertFalse(usuario(home).isEmpty());
        assertEquals(707, loginOtroTelefono("3123334455", "jorge789"));
        // A cold launch after the other phone's login also drops the session.
        E_HomeMirinoActivity otra = inicio();
        AppHost.idle(1500);
        assertEquals("", usuario(otra));
        // PREF_CERRAR_SESION is read with a default of true, so false means the app wrote it.
        assertFalse(otra.getSharedPreferences("PREFERENCES_STATIC", Context.MODE_PRIVATE).getBoolean("PREF_CERRAR_SESION", true));
        assertNotNull("the app starts again", AppHost.waitFor(SplashActivityExt.class, 3000));
    }

    /** A user without a name completes the profile (an empty surname first) and changes the photo from the drawer. */
    @Test
    public void perfil() throws Exception {
        E_HomeMirinoActivity home = entrar("3134445566", "perfil123");
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The account item is triggered through the menu, not by clicking its view.
        nav.getMenu().performIdentifierAction(R.id.nav_cuenta, 0);
        UsuarioActivity perfil = AppHost.waitFor(UsuarioActivity.class, 5000);
        assertNotNull("profile", perfil);
        assertEquals("3134445566", texto(perfil, R.id.txtTelefono));
        escribir(perfil, R.id.txtNombre, "Pedro");
        perfil.findViewById(R.id.btnGuardar).performClick();
        // With the surname still empty, faltan_campos is shown and the screen stays open.
        assertEquals(perfil.getString(R.string.faltan_campos), toast());
        escribir(perfil, R.id.txtApellido, "Salas");
        escribir(perfil, R.id.txtIdentificacion, "1006006006");
        perfil.findViewById(R.id.btnGuardar).performClick();
        esperar(perfil);
        assertEquals("Pedro", home.getUsuario(true).Nombre);
        // A login without a token reads the server's copy of the user, showing the surname was
        // saved there and not only on the phone.
        assertEquals("Salas", get("s2/api/IniciarSesion?celular=3134445566&password=" + new CryptUtil().toSha256("perfil123")
                + "&isCifrado=true").getJSONObject("Data").getString("Apellido"));

        // the drawer's avatar opens the profile straight on the photo picker; the gallery hands in a photo
        String antes = home.getUsuario(true).Imagen;
        // The avatar opens a new profile screen that starts the photo picker itself, so both are
        // waited for. antes keeps the image URL from before, to detect the change.
        nav.getHeaderView(0).findViewById(R.id.imgUsuario).performClick();
        UsuarioActivity perfil2 = AppHost.waitFor(UsuarioActivity.class, 5000);
        MultimediaSubirArchivos picker = AppHost.waitFor(MultimediaSubirArchivos.class, 5000);
        assertNotNull("photo picker", picker);
        picker.findViewById(R.id.btnSeleccionarImagen).performClick();
        ShadowActivity.IntentForResult galeria = shadowOf(picker).getNextStartedActivityForResult();
        // A real 64x64 PNG is written to the cache dir, so the picker gets a readable file Uri as
        // the gallery's result.
        File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "perfil.png");
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(foto)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        picker.findViewById(R.id.btnAceptar).performClick();
        volver(perfil2, picker);
        // Polls up to 100 rounds of idle(50) until the user's Imagen differs from antes.
        for (int i = 0; i < 100 && antes.equals(home.getUsuario(true).Imagen); i++) AppHost.idle(50);
        assertEquals(perfil2.getString(R.string.foto_actualizada), toast());
        // The image URL is also the assert's message, so a failure shows which URL came back.
        assertTrue(home.getUsuario(false).Imagen, home.getUsuario(false).Imagen.contains("usuario-43-v1"));
    }
}
