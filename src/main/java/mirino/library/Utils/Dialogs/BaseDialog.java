/*
 * Delays setting a dialog's content. The dialog made in onCreateDialog keeps the view passed to
 * setContentView and attaches it only in onStart, before the fragment's own start shows the
 * window. cancelDialog dismisses even after the host saved its state and logs any exception
 * instead of throwing it.
 */
package mirino.library.Utils.Dialogs;

import mirino.library.Utils.LogsUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments. The dialog gets its content only when it is shown, so the
 * subclasses can still request window features (no title) in onViewCreated.
 */
public class BaseDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DialogContenidoDiferido(requireContext(), getTheme());
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog instanceof DialogContenidoDiferido) {
            ((DialogContenidoDiferido) dialog).ponerContenido();
        }
        // ponerContenido must run before super.onStart, which shows the dialog, so the content is
        // in place when the dialog appears.
        super.onStart();
    }

    /**
     * Closes the dialog; also safe after the host saved its state or when it was never shown.
     */
    public void cancelDialog() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            LogsUtil.log("cancelDialog", e);
        }
    }

    private static class DialogContenidoDiferido extends Dialog {
        private View contenido;

        DialogContenidoDiferido(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void setContentView(@NonNull View view) {
            contenido = view;
        }

        void ponerContenido() {
            // The view is attached once and then cleared, so later onStart calls do not set it
            // again; a new setContentView stores a view for the next start.
            if (contenido != null) {
                super.setContentView(contenido);
                contenido = null;
            }
        }
    }
}
