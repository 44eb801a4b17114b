/*
 * Shows one category tile of a home page as an image, building on HolderView, which receives the
 * context, the row view and the callback. The constructor finds the image view. setData lets
 * HolderView bind first and then loads the category image.
 */
package mirino.library.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.Home.PaginaHomeCatDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class HolderPaginaHomeCat extends HolderView {

    public static int getXml(boolean isHorizontal) {
        if(isHorizontal){
            return R.layout.holder_homecat_horizontal;
        }

        return R.layout.holder_homecat_horizontal;
    }

    private ImageView mImageView;

    public HolderPaginaHomeCat(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerView) {
        super(context, itemView, evtRecyclerView);

        mImageView = itemView.findViewById(R.id.mImageView);
    }

    @Override
    public void setData(HolderDto holderDto, boolean setBackColor) {
        super.setData(holderDto, setBackColor);

        // holderDto.dto must be a PaginaHomeCatDto. The image is requested at half its stated
        // size, so Ancho 400 and Alto 301 give 200 by 150, because integer division drops the
        // remainder.
        PaginaHomeCatDto dto = (PaginaHomeCatDto)holderDto.dto;

        loadImage(mImageView, dto.Ancho/2,dto.Alto/2, false, dto.Imagen);
    }

    @Override
    public void onButtonClick(View v, int index, Object dto) {
        super.onButtonClick(v, index, dto);
    }
}
