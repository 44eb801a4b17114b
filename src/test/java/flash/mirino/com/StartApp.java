/*
 * Starts the app through AppHost, blocks until the home activity appears, then lets the main
 * looper and the wall clock advance together so queued work lands before the screen is captured
 * and its visible texts are printed. Only the screenshot path is configurable, through a system
 * property.
 */
package flash.mirino.com;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The README's start: runs the launcher against the stand-in server until the home screen shows, then
 * prints its visible texts and writes a PNG of it (-Dshot=path, default target/home.png).
 * Not part of `mvn test` (no *Test name); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        assertNotNull("home screen opened", home);
        for (int i = 0; i < 100; i++) {  // let the clock follow real time, so delayed work (images) lands
            // Each pass moves the paused main looper on by 50 ms and then sleeps 50 ms, so delayed
            // tasks and background threads both get about five seconds (100 × 50 ms).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        File shot = new File(System.getProperty("shot", "target/home.png"));
        AppHost.screenshot(home, shot);
        System.out.println("=== " + home.getClass().getSimpleName() + " ===");
        System.out.print(AppHost.visibleTexts(home.getWindow().getDecorView()));
        System.out.println("=== PNG: " + shot.getAbsolutePath());
    }
}
