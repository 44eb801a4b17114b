package mirino.library.Utils;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Clase usada para enfocar manualmente el EdiText de editar y quitar focus del EdiText
 */

public class KeyBoardUtil
{
    private AppCompatActivity mAppCompatActivity;

    /**
     *
     * @param mAppCompatActivity Activity que lo solicita
     */
    public KeyBoardUtil(AppCompatActivity mAppCompatActivity)
    {
        this.mAppCompatActivity = mAppCompatActivity;
    }

    public void quitFocusKeyBoard()
    {
        // This changes the window's soft-input mode, which also affects later focus changes, not
        // only the keyboard that is open now.
        mAppCompatActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    public void requestFocusKeyBoard()
    {
        InputMethodManager inp = (InputMethodManager) mAppCompatActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; toggling while it is
        // already shown hides it.
        inp.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }
}
