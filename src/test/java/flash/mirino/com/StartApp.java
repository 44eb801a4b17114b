package flash.mirino.com;

import static org.junit.Assert.assertNotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
        AppHost.idle(5000);
        File shot = new File(System.getProperty("shot", "target/home.png"));
        AppHost.screenshot(home, shot);
        System.out.println("=== " + home.getClass().getSimpleName() + " ===");
        System.out.print(AppHost.visibleTexts(home.getWindow().getDecorView()));
        System.out.println("=== PNG: " + shot.getAbsolutePath());
    }
}
