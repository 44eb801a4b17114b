package mirino.library.Views.RecyclerView;

import mirino.library.R;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder para mostrar un espacio al final de un recycler view o relative layout o linear layout
 * No necesita ser inicializado, su uso es en el onBindViewHolder, para validar si se esta recibiendo retornando el viewType.
 * En el onCreateViewHolder se inicializa con este xml.
 */
public class HolderEndSpace extends RecyclerView.ViewHolder{
    /**
     * Negative view type, intended not to clash with ordinary non-negative types.
     */
    public static final int TYPE_HOLDER_END = -928339;
    /**
     * Picks the spacer layout matching the list orientation.
     */
    public static int getXml(boolean vertical){
        if (vertical) {
            return R.layout.holder_end_space_vertical;
        } else {
            return R.layout.holder_end_space_horizontal;
        }
    }

    public HolderEndSpace(Context context, View view) {
        super(view);

    }

}
