/*
 * Builds plain text pieces sized to the paper width given in dots.
 */
package mirino.library.Utils.PrintSdk;

import java.util.Arrays;

/**
 * ESC/POS text helpers for the receipt printer. The paper width comes in dots (384 for 58 mm,
 * 576 for 80 mm); font A is 12 dots wide.
 */
public class PaperUtils {
    /**
     * A dashed line as wide as the paper, on its own line.
     */
    public static String getDiv(int anchoPuntos) {
        // 384 dots give 32 dashes and 576 give 48; widths under 12 give an empty line between the
        // two breaks.
        char[] linea = new char[anchoPuntos / 12];
        Arrays.fill(linea, '-');
        return "\n" + new String(linea) + "\n";
    }
}
