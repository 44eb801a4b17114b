package mirino.library.Views.RecyclerView;

import mirino.library.Holders.AdapterHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks a child adapter or holder sends to its owner for progress display and clicks.
 */
public interface EvtRecyclerViewHolder {
    //Para una operacion. no la que hay en el adapter.

    /**
     * Evento enviado de un adapter hijo al adapter priincipal para mostrar el progressbar
     * @param showMask Mostrar o no una mascara en caso de que sea necesario, o sobre un layout completo.
     * @param adapterChild Adapter al que pertenece el progreso o que lo pidio.
     * @param keyProgress Key con la cual se pidió el progreso, puede ser la posicion de un viewholder o el key de una lista.
     * @param position Posicion asociada al progreso.
     */
    void onEvtRecyclerViewChildProgress(boolean showMask, RecyclerView.Adapter adapterChild,
                                        Object keyProgress, int position);

    /**
     * Evento enviado de un adapter hijo al adapter priincipal para mostrar el progressbar
     * @param showMask Mostrar o no una mascara en caso de que sea necesario, o sobre un layout completo.
     * @param containerProgresses Carpeta en donde se guardan todos los progressbar, si se paso por argumento (Preferences), en caso de null se obtienen directamente de del adapter hijo.
     */
    void onEvtRecyclerViewProgress(boolean showMask, AdapterHolders containerProgresses);

    /**
     * Evento cuando se hace click en un view del adapter
     */
    void onEvtRecyclerViewClick(View view, int position, Object object);
    /**
     * Evento cuando se hace long click en un view del adapter
     */
    void onEvtRecyclerViewLongClick(View view, int position, Object object);
    /**
     * Evento de un view hijo dentro de otro view
     */
    void onEvtRecyclerViewChildClick(View view, int position, Object object, Object evtObject);

}
