/*
 * Starts a local Python stub backend once per JVM, publishes its address through a system
 * property, and drives Robolectric activities the way the app chains them. launch() must come
 * first: it starts or reuses the server, clears a cached static user, grants permissions and sets
 * up Picasso's provider before building the launcher. Later screens come from intents, either
 * built directly by open() or taken by waitFor() from the queue of started activities while idle()
 * pumps the main looper so replies from background HTTP get delivered. waitFor keeps each
 * controller in a weak map for screen(); visibleTexts() and screenshot() read what a screen shows.
 */
package flash.mirino.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import mirino.library.MirinoActivity;
import mirino.library.Utils.SecurityUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Test host: starts the backend stand-in (stubs/server) once, points the app's config-server setting at
 * it, and drives screens the way the app joins them (started intents, the main looper, real HTTP).
 */
public class AppHost {
    /**
     * Null until the first server() call and never reset afterwards, so the subprocess starts at
     * most once per JVM.
     */
    private static String baseUrl;
    /**
     * Weak keys let a screen that nothing else references drop out of the map instead of being
     * kept alive by its controller.
     */
    private static final Map<Activity, ActivityController<?>> screens = new WeakHashMap<>();

    /**
     * Synchronized so two callers cannot both see a null baseUrl and start two server processes.
     */
    public static synchronized String server() throws Exception {
        if (baseUrl == null) {
            // Port 0 goes to the script; the address actually used is read back from its READY
            // line rather than assumed.
            Process p = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0")
                    .redirectErrorStream(true).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            // Skips every output line until one starts with "READY "; the loop also ends with null
            // when the process closes its output without ever reporting ready.
            while ((line = in.readLine()) != null && !line.startsWith("READY ")) { }
            if (line == null) throw new IllegalStateException("stand-in server did not start");
            // Drops the six-character "READY " prefix, so "READY host:port" yields "host:port".
            baseUrl = line.substring(6).trim();
            // The child process is destroyed when the JVM exits, since nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            // Keeps draining the merged output so the child never blocks on a full pipe after
            // startup.
            new Thread(() -> { try { while (in.readLine() != null) { } } catch (Exception ignored) { } }).start();
        }
        // Applied on every call, not only the first, so each caller leaves the property pointing
        // at the running server.
        System.setProperty("mirino.config.servers", baseUrl);
        return baseUrl;
    }

    /**
     * The user's start: the launcher with its permissions granted, against the stand-in server. Robolectric
     * starts no manifest provider, so Picasso's is set up here as the system would.
     */
    public static SplashActivityExt launch() throws Exception {
        // Runs before any activity is built so the config-server property is already set when the
        // app reads it.
        server();
        // the signed-in user is cached in a static field, which outlives Robolectric's reset between tests
        Field usuario = MirinoActivity.class.getDeclaredField("mUsuario___");
        usuario.setAccessible(true);
        usuario.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the launcher through create, start and resume so it is visible and its
        // startup work has been posted.
        return Robolectric.buildActivity(SplashActivityExt.class).setup().get();
    }

    /** Opens a screen as the app's callIntent does (with its one-time key), after the launch has run. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A fresh SecurityUtil supplies both the extra's name and its value, so each opened screen
        // gets its own key pair.
        SecurityUtil key = new SecurityUtil();
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra(key.getNewKeyPasswordIntent(), key.getNewPasswordIntent());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper while background work (HTTP, AsyncTask) goes on, for about ms. */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Pumps the main looper, then sleeps 20 ms so background threads can post results;
        // do-while guarantees one pass even for ms of 0.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // One last pass delivers anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts an activity of class cls, then creates it from that intent. */
    public static <T extends Activity> T waitFor(Class<T> cls, long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Intent next;
            // Drains the started-activity queue; intents for other classes are consumed and lost,
            // not put back.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    // The activity is built from the app's own intent, so extras it passed arrive
                    // as in a real start.
                    ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
                    screens.put(c.get(), c);
                    return c.get();
                }
            }
            // Gives the app 50 ms of looper time to start more activities before scanning the
            // queue again.
            idle(50);
        }
        // Null on timeout, so callers must check it.
        return null;
    }

    /** The controller of a screen that waitFor created, to drive its lifecycle as the system does. */
    public static ActivityController<?> screen(Activity a) {
        // Null for any activity not created by waitFor, such as those from launch() or open().
        return screens.get(a);
    }

    public static String visibleTexts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A non-visible view hides its whole subtree, so children of a GONE or INVISIBLE group are
        // never read.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are trimmed and written one per line in depth-first order; blank ones are
            // skipped.
            if (t != null && t.toString().trim().length() > 0) sb.append(t.toString().trim()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    public static void screenshot(Activity a, File out) throws Exception {
        View root = a.getWindow().getDecorView();
        // Always renders at 1080x1920, whatever screen qualifiers the test runs under.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
