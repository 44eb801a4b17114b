package mirino.library.Views.RecyclerView;

import mirino.library.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder para mostrar un progress Bar en el recycler view o relative layout o linear layout
 * Usa el evento onEvtHolderProgressBar por el que pasan todos lo holders
 */
public class HolderProgressBar extends RecyclerView.ViewHolder {
    /**
     * Operation codes passed to EvtHolderProgressBar.
     */
    public static final int SHOW_PROGRESS = 0, CANCEL_PROGRESS = 1;
    /**
     * Negative view type distinct from the end spacer's type.
     */
    public static final int TYPE_HOLDER_PROGRESSBAR = -92839;
    public ViewGroup container;

    /**
     * Chooses the progress layout matching the list orientation.
     */
    public static int getXml(boolean vertical){
        if (vertical) {
            return R.layout.holder_end_recyclerview;
        } else {
            return R.layout.holder_end_recyclerview_horizontal;
        }
    }

    public HolderProgressBar(Context context, View view) {
        super(view);
        // Null if the chosen layout lacks progressBar_container.
        container = (ViewGroup)view.findViewById(R.id.progressBar_container);
    }

    public interface EvtHolderProgressBar {
        /**
         * Por el momento la unica operacion es poner el progressbar
         * @param operation HolderProgressBar.SHOW_PROGRESS ó HolderProgressBar.CANCEL_PROGRESS
         * @param objectObjectWithProgress Objeto al que se le debe de mostrar el progressbar
         */
        public void onEvtHolderProgressBar(int operation, RecyclerView.Adapter mAdapter, Object objectObjectWithProgress);
    }
}
