/*
 * Category section built around a ViewPager, with an optional header made of name, description and
 * icon. setData sizes the pager to the category's width-to-height proportion. It then shows or
 * hides each header piece separately, depending on whether its value is empty.
 */
package mirino.library.Home;

import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.ParentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class HomeCatPagerView extends ParentView{
    public View containedorHeader;
    public ViewPager mViewPager;
    public TextView txtNombre;
    public TextView txtDescripcion;
    public ImageView icono;

    public HomeCatPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeCatPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCatPagerView(Context context) {
        super(context);
    }

    @Override
    public int getIdLayout(){
        return R.layout.homecat_pager;
    }

    @Override
    public void onViewInflater() {
        this.containedorHeader  = findViewById(R.id.containedorHeader);
        this.mViewPager         = (ViewPager) findViewById(R.id.mViewPager);
        this.txtNombre          = (TextView) findViewById(R.id.txtNombre);
        this.txtDescripcion     = (TextView) findViewById(R.id.txtDescripcion);
        this.icono              = (ImageView) findViewById(R.id.icono);
    }

    /**
     * Only the header visibility is decided from all three fields together. It is hidden only when
     * name, description and icon are all empty; for example, a category with only an icon keeps
     * the header, with just the icon visible.
     */
    public void setData(HomeCategoriaDto dto){
        this.txtNombre.setText(dto.Nombre);
        this.txtDescripcion.setText(dto.Descripcion);
        // The proportion is applied only when both Ancho and Alto are non-zero. Otherwise the
        // pager keeps its layout-defined size.
        if(dto.Alto!=0 && dto.Ancho!=0) {
            LogsUtil.log("ajusto pager","--> "+dto.Ancho+" : "+dto.Alto+" <- "+dto.Id);
            this.updateProporcionView(this.mViewPager, dto.Ancho, dto.Alto);
        }

        if(Utilss.isEmpty(dto.Nombre) && Utilss.isEmpty(dto.Descripcion) && Utilss.isEmpty(dto.Icono))
            this.containedorHeader.setVisibility(View.GONE);
        else
            this.containedorHeader.setVisibility(View.VISIBLE);

        if(Utilss.isEmpty(dto.Nombre))
            this.txtNombre.setVisibility(View.GONE);
        else
            this.txtNombre.setVisibility(View.VISIBLE);

        if(Utilss.isEmpty(dto.Descripcion))
            this.txtDescripcion.setVisibility(View.GONE);
        else
            this.txtDescripcion.setVisibility(View.VISIBLE);

        if(Utilss.isEmpty(dto.Icono))
            this.icono.setVisibility(View.GONE);
        else {
            this.icono.setVisibility(View.VISIBLE);
            // The icon loads at 100x100; the final false argument goes unchanged to the parent's
            // loadImage.
            this.loadImage(this.icono, 100, 100, dto.Icono, false);
        }
    }
}
