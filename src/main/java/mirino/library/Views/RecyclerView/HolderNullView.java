package mirino.library.Views.RecyclerView;

import mirino.library.R;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder shown in place of the normal row.
 */
public class HolderNullView extends RecyclerView.ViewHolder{

    //Id del xml donde se inicializa el holder cuya vista se va a mostrar en vez del normal.
    public static int xml = R.layout.null_view;

    public HolderNullView(View v){
        super(v);
    }
}
