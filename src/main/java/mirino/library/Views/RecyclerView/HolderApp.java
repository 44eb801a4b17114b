/*
 * A RecyclerView.ViewHolder that stores the context, the object list it was given and an
 * EvtRecyclerViewHolder listener in public fields.
 */
package mirino.library.Views.RecyclerView;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HolderApp extends RecyclerView.ViewHolder {

    public ArrayList mObjects;
    public Context mContext;

    public EvtRecyclerViewHolder mEvtRecyclerViewHolder;

    public HolderApp(Context context, View v, ArrayList objects, EvtRecyclerViewHolder evtRecyclerViewHolder) {
        super(v);
        mContext = context;
        // The list is kept by reference, so later changes made by the caller show here.
        mObjects = objects;
        mObjects = objects;
        mEvtRecyclerViewHolder = evtRecyclerViewHolder;
    }

}
