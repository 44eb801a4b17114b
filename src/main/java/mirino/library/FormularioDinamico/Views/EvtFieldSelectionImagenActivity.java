/*
 * Callback that passes a field id, a request code and a result Intent to the implementing
 * listener.
 */
package mirino.library.FormularioDinamico.Views;

import android.content.Intent;

public interface EvtFieldSelectionImagenActivity {

    public void onEvtFieldSelectionImagenActivity(int idField, int requestCode,  Intent data);

}
