/*
 * Drives a USB receipt printer. initPrint creates the UsbController, connects and starts
 * detection, and its callback saves a permission flag to preferences and shows connect or
 * disconnect toasts. printWithPicasso fetches an image, prints it as a bitmap and then calls
 * printBody, which builds the text with PrintDao, sends it as GBK bytes and cuts the paper. The
 * print methods and requestPermmisionUsb all use mUsbController, so initPrint has to run before
 * them; onDestroy releases the controller.
 */
package flash.mirino.com;

import mirino.library.Dao.PrintDao;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Utils.PrintSdk.PrintPicture;
import mirino.library.Utils.PrintSdk.UsbController;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PrintActivity extends ParentActivity {

    /**
     * Assigned only in initPrint, so it stays null until that runs; onDestroy releases it when it
     * is set.
     */
    private UsbController mUsbController;

    @Override
    protected void onDestroy() {
        if (mUsbController != null)
            mUsbController.liberar();
        super.onDestroy();
    }

    public UsbController getUsbController() {
        return mUsbController;
    }

    public void initPrint(){
        try {
            this.mUsbController = new UsbController(this, new UsbController.EvtUsbController() {
                @Override
                public void onEvtUsbController(int i, Object o) {
                    switch (i){
                        case 2://Usb permission is granted
                            saveUsbPermission(true);
                            break;
                        case 3://Usb permission is denied
                            saveUsbPermission(false);
                            break;
                        case 0://Usb connected
                            showToast(getString(R.string.impresora_conectada));
                            break;
                        case 1://Disconnected
                            // A disconnect also clears the stored flag, so hasUsbPermission
                            // reports false until a later grant event sets it again.
                            saveUsbPermission(false);
                            showToast(getString(R.string.impresora_desconectada));
                            break;
                    }
                }
            });
            this.mUsbController.connect();
            this.mUsbController.dettectUSB();
        } catch (Exception ex){

        }
    }

    public void requestPermmisionUsb(){
        if(mUsbController!=null) {
            mUsbController.requestPermission(true);
        }
    }

    public void printBody(int dots,SolicitudDto solicitudDto){

        try {
            String texto = new PrintDao().buildFacturaPrint(this, dots, solicitudDto);
            // The text is encoded as GBK before it is sent, so characters that GBK cannot encode
            // become the charset's replacement byte; the paper is cut only after the bytes have
            // gone out.
            mUsbController.sendByte(texto.getBytes("GBK"));
            mUsbController.shutPaper();
        } catch (Exception ex){
        }
    }

    public void printWithPicasso(final String imagen, final int dots, final SolicitudDto mSolicitudDto) {
        try {
            // The image is scaled to 320 by 79 with centre cropping. The body is printed after a
            // successful load, after a failed load, and when building the request throws, so the
            // receipt text does not depend on the image.
            Picasso.get().load(Uri.parse(imagen)).
                    resize(320, 79).centerCrop().
                    into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // A loaded bitmap that is null skips the image step but still prints
                            // the body.
                            if(bitmap!=null){
                                printImage(dots,bitmap);
                            }
                            printBody(dots,mSolicitudDto);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            printBody(dots,mSolicitudDto);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
        } catch (Exception e) {
            printBody(dots,mSolicitudDto);
        }
    }

    public void printImage(int dots,Bitmap bitmap){
        if(bitmap!=null){
            try {
                // The bitmap is converted to printer bytes using the same dots value the caller
                // passes to printBody, so the image and the text are laid out for one width.
                byte[] buffer = PrintPicture.POS_PrintBMP(bitmap, dots, 0);
                mUsbController.sendByte(buffer);
            } catch (Exception e) {
            }
        }
    }

    public void saveUsbPermission(boolean permission) {
        // Stored under PREF_USB_PERMISSION; hasUsbPermission reads the same key and returns false
        // when it was never written.
        getPrefs().edit().putBoolean("PREF_USB_PERMISSION", permission).apply();
    }

    public boolean hasUsbPermission() {
        return getPrefs().getBoolean("PREF_USB_PERMISSION", false);
    }

}
