/*
 * Base activity that prints receipts on a USB printer. initPrint must run first: it creates the
 * UsbController, connects, starts detection and turns controller events into toasts and a stored
 * permission flag. A print job is printWithPicasso, which downloads a logo, prints it as an image,
 * then prints the body text. The body is built by PrintDao, sent as GBK bytes and followed by a
 * paper cut. The controller is released in onDestroy.
 */
package mirino.library;

import mirino.library.Dao.PrintDao;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Utils.PrintSdk.PrintPicture;
import mirino.library.Utils.PrintSdk.UsbController;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PrintActivity extends MirinoActivity {

    private UsbController mUsbController;

    /**
     * Kept in a field because Picasso holds targets only weakly. Without a strong reference, the
     * target could be collected before the image callback fires.
     */
    private Target mPicassoTarget;

    @Override
    protected void onDestroy() {
        // Only released when initPrint actually created a controller.
        if (mUsbController != null)
            mUsbController.liberar();
        super.onDestroy();
    }

    public UsbController getUsbController() {
        return mUsbController;
    }

    public void initPrint() {

        try {

            mUsbController = new UsbController(this, new UsbController.EvtUsbController() {

                // Code 2 stores permission true. Codes 1 and 3 store false, and code 1 also
                // reports a disconnect. Code 0 only reports a connection. Other codes are ignored.
                @Override
                public void onEvtUsbController(int action, Object objectParent) {
                    switch (action) {
                        case 0:
                            showToast(getString(R.string.impresora_conectada));
                            break;

                        case 2:
                            saveUsbPermission(true);
                            break;
                        case 3:
                            saveUsbPermission(false);
                            break;
                        case 1:
                            saveUsbPermission(false);
                            showToast(getString(R.string.impresora_desconectada));
                            break;

                    }
                }
            });

            mUsbController.connect();

            mUsbController.dettectUSB();

        } catch (Exception e) {
        }
    }

    public void requestPermmisionUsb() {
        if (mUsbController != null)
            mUsbController.requestPermission(true);
    }


    /**
     * Requires initPrint to have set mUsbController. Otherwise the call throws inside the try and
     * nothing is printed.
     */
    public void printBody(final int sizePrint, SolicitudDto loadSolicitudDto) {

        try {

            String mPrintText = new PrintDao().buildFacturaPrint(this, sizePrint, loadSolicitudDto);

            //Texto codificado en GBK
            mUsbController.sendByte(mPrintText.getBytes("GBK"));
            // Sent after the text so the paper is cut below the full receipt.
            mUsbController.shutPaper();

        } catch (Exception e) {
        }
    }

    /**
     * The body is always printed: after the logo on success, alone on download failure, and alone
     * if building the request throws. The logo is resized and center-cropped to exactly 320 by 79
     * before printing.
     */
    public void printWithPicasso(String url, final int sizePrint, SolicitudDto loadSolicitudDto) {

        try {

            mPicassoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A null bitmap skips the logo but still prints the body.
                    if (bitmap != null)
                        printImage(sizePrint, bitmap);

                    printBody(sizePrint, loadSolicitudDto);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    printBody(sizePrint, loadSolicitudDto);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            Picasso.get()
                    .load(Uri.parse(url))
                    .resize(320,79)
                    .centerCrop()
                    .into(mPicassoTarget);

        } catch (Exception e) {
            printBody(sizePrint, loadSolicitudDto);
        }

    }

    /**
     * Converts the bitmap with PrintPicture.POS_PrintBMP at the given print size and mode 0, then
     * sends the bytes. A null bitmap does nothing, and any failure is swallowed.
     */
    public void printImage(final int sizePrint, Bitmap mPrintBitmap) {
        if (mPrintBitmap != null) {

            byte[] DataImg;
            try {
                int nMode;
                nMode = 0;
                DataImg = PrintPicture.POS_PrintBMP(mPrintBitmap, sizePrint, nMode);
                mUsbController.sendByte(DataImg);
            } catch (Exception e) {
            }


        }
    }


    /**
     * Stored under PREF_USB_PERMISSION. hasUsbPermission reads false until a value has been saved.
     */
    public void saveUsbPermission(boolean hasPermission) {
        getPrefs().edit().putBoolean("PREF_USB_PERMISSION", hasPermission).apply();
    }

    public boolean hasUsbPermission() {
        return getPrefs().getBoolean("PREF_USB_PERMISSION", false);
    }

}
