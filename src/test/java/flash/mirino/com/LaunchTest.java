/*
 * Gets the server base from AppHost, launches the splash screen, waits up to 15 seconds for the
 * home screen, and then checks which server URL the splash screen stored.
 */
package flash.mirino.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher, pointed at the stand-in server, asks it for the base URLs and reaches home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherReachesHome() throws Exception {
        String base = AppHost.server();
        SplashActivityExt splash = AppHost.launch();
        E_HomeMirinoActivity home = AppHost.waitFor(E_HomeMirinoActivity.class, 15000);
        assertNotNull("home screen opened", home);
        // The splash screen must have saved exactly the base that AppHost.server() returned; the
        // empty default makes a missing preference fail the match.
        assertEquals(base, splash.getPrefs().getString("PREF_URL_SERVER", ""));
    }
}
