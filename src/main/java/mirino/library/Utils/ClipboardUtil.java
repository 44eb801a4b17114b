package mirino.library.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 *
 * Clase usada para copiar textos al portapapeles de android
 */

public class ClipboardUtil
{
    private AppCompatActivity mActivity;
    private ClipboardManager mClipboardManager;

    /**
     *
     * @param mActivity Activity que lo solicita
     */
    public ClipboardUtil(AppCompatActivity mActivity)
    {
        this.mActivity = mActivity;
    }

    /**
     *
     * @param text Texto a copiar al portapapeles de android
     * @return retorna verdadero si copio el texto en el portapapeles de android, de lo contrario falso
     */
    public boolean copy(String text)
    {
        if(text==null) return false;

        try
        {
            // The manager is looked up once, on first use, and reused after that.
            if(mClipboardManager == null)
                mClipboardManager = (ClipboardManager) mActivity.getSystemService(this.mActivity.CLIPBOARD_SERVICE);

            ClipData clipData = ClipData.newPlainText("label", text);
            mClipboardManager.setPrimaryClip(clipData);
            return true;

        }catch(Exception error){return false;}
    }
}
