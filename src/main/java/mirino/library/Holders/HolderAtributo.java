/*
 * Displays one attribute's Descripcion as a title in the holder_ciudad layout and reports taps on
 * the itemFocus view to the EvtRecyclerViewHolder listener.
 */
package mirino.library.Holders;

import mirino.library.Dto.AtributoDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HolderAtributo extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;

    public TextView txtTitle;

    public View focus;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    public static int getXml(){
        return R.layout.holder_ciudad;
    }

    public HolderAtributo(Context context, View v, EvtRecyclerViewHolder eventHolder) {
        super(v);
        mContext=context;
        mEvtRecyclerView=eventHolder;

        focus=v.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        txtTitle=(TextView)v.findViewById(R.id.txtTitle);
    }

    public void setInfo(AtributoDto atributoDto){
        txtTitle.setText(atributoDto.Descripcion+"");
    }


    @Override
    public void onClick(View v){
        if(mEvtRecyclerView!=null) {
            // The row's tag must be an Object[] holding the position as an Integer at index 0 and
            // the bound item at index 1. Without a listener the tap is ignored.
            Object array[] = (Object[])(Object[])itemView.getTag();
            int pos=(int)array[0];
            Object obj = array[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v, pos, obj);
        }
    }

}
