/*
 * Marks intents with a password extra and checks incoming intents for it. Notification intents get
 * a fixed key and value through setPasswordIntentNotification. Other intents use a key and
 * password made at runtime by getNewKeyPasswordIntent and getNewPasswordIntent, held in static
 * fields so every instance shares the latest pair. isValidIntent accepts an intent whose extra
 * matches either scheme.
 */
package mirino.library.Utils;

import mirino.library.Utilss;

import android.content.Intent;

import java.security.SecureRandom;

public class SecurityUtil {
    private static final String PasswordIntentNotification = "na8s92198jsi1s1*Sqms910128j8sja!asd109192ms1_**sm192s_!!Saxa%&DGD+{";
    private static final String KeyIntentNotification = "NotKey_";
    /**
     * Static, so each call to getNewPasswordIntent or getNewKeyPasswordIntent replaces the value
     * that every instance checks against.
     */
    private static String PasswordIntent = "";
    private static String KeyPasswordIntent = "";

    private CryptUtil mCryptUtil;

    public SecurityUtil() {
        mCryptUtil = new CryptUtil();
    }

    public void setPasswordIntentNotification(Intent mIntent) {
        mIntent.putExtra(KeyIntentNotification, PasswordIntentNotification);
    }

    public boolean isValidIntent(Intent intent) {
        if (intent != null) {
            // The notification key is checked first; an intent carrying it is judged only on that
            // value, even if it also holds the runtime key.
            if (intent.hasExtra(KeyIntentNotification)) {
                String passwordIntent = intent.getStringExtra(KeyIntentNotification);
                LogsUtil.log("passIntentNotificacion recibido: ", "-> ***");
                if (!Utilss.isEmpty(passwordIntent) && passwordIntent.equals(PasswordIntentNotification))
                    return true;
            } else if (intent.hasExtra(getActualKeyPasswordIntent())) {
                String passwordIntent = intent.getStringExtra(getActualKeyPasswordIntent());
                LogsUtil.log("passIntent recibido: ", "-> ***");
                if (!Utilss.isEmpty(passwordIntent) && passwordIntent.equals(PasswordIntent))
                    return true;
            }
            LogsUtil.log("passIntent: ", "-> ninguno");
        }
        return false;
    }

    public String getNewPasswordIntent() {
        // A fixed prefix, a SecureRandom long and the current time are hashed with
        // CryptUtil.toSha256, so each call gives a new password and the previous one stops
        // matching.
        String text = "_Am*As219adml01|'°_" + new SecureRandom().nextLong() + "_" + System.currentTimeMillis();
        String PasswordIntent2 = mCryptUtil.toSha256(text);
        PasswordIntent = PasswordIntent2;
        return PasswordIntent;
    }

    public String getNewKeyPasswordIntent() {
        KeyPasswordIntent = "_KeyPassK_" + Utilss.getRandomInt(200);
        return KeyPasswordIntent;
    }

    public String getActualKeyPasswordIntent() {
        return KeyPasswordIntent;
    }

}
