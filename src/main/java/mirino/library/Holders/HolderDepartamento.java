/*
 * Shows a location's name in a one-line list row. Taps on the row's focus view are passed to the
 * list listener with the position and item stored in the item view's tag. The constructor finds
 * the views once, and setInfo only sets the title.
 */
package mirino.library.Holders;

import mirino.library.Dto.LocationDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HolderDepartamento extends RecyclerView.ViewHolder  implements View.OnClickListener{
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private Context mContext;

    public View focus;
    public TextView txtTitle;


    public static int getXml() {
        return R.layout.holder_departamento;
    }

    public HolderDepartamento(Context context, View itemView, EvtRecyclerViewHolder evt) {
        super(itemView);


        mContext = context;
        mEvtRecyclerView = evt;

        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
    }

    public void setInfo(LocationDto dto) {

        // Concatenating with an empty string turns Nombre into its text form before it is shown.
        txtTitle.setText("" + dto.Nombre);
    }

    @Override
    public void onClick(View v) {

        if(mEvtRecyclerView != null) {
            // The adapter must have tagged the item view with an Object array holding the Integer
            // position at index 0 and the item at index 1.
            Object[] data = (Object[]) itemView.getTag();
            int position = (Integer) data[0];
            Object dto = data[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
        }
    }
}
