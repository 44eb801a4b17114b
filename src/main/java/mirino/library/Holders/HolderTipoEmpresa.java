/*
 * Binds a business-type tile and forwards taps on it. setInfo paints the tile background with a
 * top-to-bottom gradient when the home settings ask for one, and otherwise with a solid color. It
 * then loads the icon, shows description and subtitle only when they are present, and applies the
 * home text colors. A tap on the tile reads position and item from the item view's tag. Errors
 * from color parsing and from the tag are caught and go no further.
 */
package mirino.library.Holders;

import mirino.library.Dto.TipoEmpresaDto;
import mirino.library.Home.HomeCategoriaDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderTipoEmpresa extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;
    private TextView txtDescripcion, txtSubDescripcion;
    private View fab;
    private ImageView fabIcon;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    /**
     * Takes no orientation flag; there is a single layout.
     */
    public static int getXml() {
        return R.layout.holder_tipo_empresa;
    }

    public HolderTipoEmpresa(Context context, View itemView, EvtRecyclerViewHolder eventos) {
        super(itemView);

        mContext = context;
        mEvtRecyclerView = eventos;

        txtDescripcion = itemView.findViewById(R.id.txtDescripcion);
        txtSubDescripcion = itemView.findViewById(R.id.txtSubDescripcion);
        fab = itemView.findViewById(R.id.fab);
        fabIcon = itemView.findViewById(R.id.fabIcon);

        // Only the tile is registered, so taps elsewhere in the row are not forwarded.
        fab.setOnClickListener(this);
    }

    /**
     * homeDto may be null; the tile then gets a solid background and keeps the layout's text
     * colors.
     */
    public void setInfo(TipoEmpresaDto dto, HomeCategoriaDto homeDto) {
        String urlImagen = dto.getImagen();


        if (homeDto != null && homeDto.Degradar) {
            try {
                LogsUtil.log("colores -> ", "-> " + dto.ColorFondoMedio + " " + dto.ColorFondoInicio + " " + dto.ColorFondo);

                int[] array = null;

                // With a middle color the gradient has three stops, ColorFondoInicio,
                // ColorFondoMedio and ColorFondo; without one it has two, ColorFondoInicio and
                // getColorFondo().
                if(!Utilss.isEmpty(dto.ColorFondoMedio)) {
                    array = new int[]{
                            Color.parseColor(dto.ColorFondoInicio),
                            Color.parseColor(dto.ColorFondoMedio),
                            Color.parseColor(dto.ColorFondo)
                    };
                } else {
                    array = new int[]{
                            Color.parseColor(dto.ColorFondoInicio),
                            Color.parseColor(dto.getColorFondo())
                    };
                }

                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, array);
                gd.setCornerRadius(0f);

                fab.setBackground(gd);
            } catch (Exception e){
                LogsUtil.print("error ser gradient", e);
            }

        } else {
            try {
                // A solid color that cannot be parsed is ignored without logging, leaving the
                // previous background.
                fab.setBackgroundColor(Color.parseColor(dto.ColorFondo));
            } catch (Exception e){

            }

        }

        // getImagen() must be non-null; with an empty URL the icon view is left as it is.
        if (urlImagen.length() > 0) {
            Picasso.get().load(Uri.parse(urlImagen)).resize(250, 250).centerInside().into(fabIcon);

        }

        if (!Utilss.isEmpty(dto.Descripcion)) {
            txtDescripcion.setVisibility(View.VISIBLE);
            txtDescripcion.setText(dto.Descripcion);
        } else {
            txtDescripcion.setVisibility(View.GONE);
        }

        if (!Utilss.isEmpty(dto.SubTitulo)) {
            txtSubDescripcion.setVisibility(View.VISIBLE);
            txtSubDescripcion.setText(dto.SubTitulo);
        } else {
            txtSubDescripcion.setVisibility(View.GONE);
        }

        if (homeDto != null) {
            // Both text colors share one try, so if the title color fails to parse, the subtitle
            // color is not applied either.
            try {
                txtDescripcion.setTextColor(Color.parseColor(homeDto.ColorTextosTitulo));
                txtSubDescripcion.setTextColor(Color.parseColor(homeDto.ColorTextosSubtitulo));
            } catch (Exception e) {

            }
        }

    }


    @Override
    public void onClick(View v) {
        if (mEvtRecyclerView != null) {
            try {
                Object[] datosHolder = (Object[]) itemView.getTag();
                int pos = (int) datosHolder[0];
                Object dato = datosHolder[1];

                mEvtRecyclerView.onEvtRecyclerViewClick(v, pos, dato);

            } catch (Exception ignored) {
            }
        }
    }
}
