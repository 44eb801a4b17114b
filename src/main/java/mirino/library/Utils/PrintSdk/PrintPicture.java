/*
 * Scales a bitmap to the printer width, turns each pixel black or white, and packs eight pixels
 * per byte, leftmost pixel in the highest bit, after an eight-byte header.
 */
package mirino.library.Utils.PrintSdk;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into an ESC/POS raster image command (GS v 0).
 */
public class PrintPicture {

    /**
     * The image is scaled to anchoPuntos wide (rounded down to whole bytes) and made black and
     * white by brightness; nMode is the GS v 0 mode (0 normal, 1 double width, 2 double height,
     * 3 both).
     */
    public static byte[] POS_PrintBMP(Bitmap bitmap, int anchoPuntos, int nMode) {
        // A width of 385 dots becomes 384, which is 48 bytes per row; the height keeps the aspect
        // ratio and is at least one row.
        int ancho = (anchoPuntos / 8) * 8;
        int alto = Math.max(1, bitmap.getHeight() * ancho / bitmap.getWidth());
        Bitmap escalado = Bitmap.createScaledBitmap(bitmap, ancho, alto, true);

        int bytesFila = ancho / 8;
        byte[] datos = new byte[8 + bytesFila * alto];
        datos[0] = 0x1D;
        datos[1] = 0x76;
        datos[2] = 0x30;
        datos[3] = (byte) (nMode & 0x03);
        // Header bytes 4 to 7 hold the bytes per row and the row count, each with the low byte
        // first.
        datos[4] = (byte) (bytesFila & 0xFF);
        datos[5] = (byte) ((bytesFila >> 8) & 0xFF);
        datos[6] = (byte) (alto & 0xFF);
        datos[7] = (byte) ((alto >> 8) & 0xFF);

        int[] fila = new int[ancho];
        for (int y = 0; y < alto; y++) {
            escalado.getPixels(fila, 0, ancho, 0, y, ancho, 1);
            for (int x = 0; x < ancho; x++) {
                int color = fila[x];
                // The weights add up to 1000, so brillo stays between 0 and 255; a pixel below 128
                // counts as dark.
                int brillo = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
                // Transparent pixels print as paper.
                if (Color.alpha(color) > 127 && brillo < 128) {
                    // Pixel x = 10 sets bit 0x20 of byte 1 in its row.
                    datos[8 + y * bytesFila + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return datos;
    }
}
