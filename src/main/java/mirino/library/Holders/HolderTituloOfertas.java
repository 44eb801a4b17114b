/*
 * List header row that shows one of two string resources, depending on whether offers were
 * received. The onClick handler does nothing.
 */
package mirino.library.Holders;

import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

public class HolderTituloOfertas extends HolderParent implements View.OnClickListener{
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;
    public  TextView  txtTitle;
    public  View      focus;

    public static int getXml(){
        return R.layout.holder_titulo_oferta;
    }
    public HolderTituloOfertas(Context mContext, View v, EvtRecyclerViewHolder pEvtRecyclerView) {
        super(v);
        this.mContext=mContext;
        this.mEvtRecyclerView=pEvtRecyclerView;
        this.txtTitle = (TextView) v.findViewById(R.id.txtTitle);
    }

    /**
     * Chooses ofertas_recibidas when hayOfertas is true, otherwise no_ofertas_recibidas, reading
     * both from the stored context's resources.
     */
    public void setInfo(boolean hayOfertas){
        Resources resources = mContext.getResources();
        this.txtTitle.setText(hayOfertas?resources.getString(R.string.ofertas_recibidas):resources.getString(R.string.no_ofertas_recibidas));
    }

    @Override
    public void onClick(View v) {}
}
