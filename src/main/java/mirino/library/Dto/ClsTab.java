/*
 * Pairs a clickable view with an optional icon image and swaps the icon between an "on" and an
 * "off" drawable resource. The constructor wires the click listener and shows the off state at
 * once. select and unSelect then toggle the image, and both skip the work when no icon was given.
 */
package mirino.library.Dto;

import android.view.View;
import android.widget.ImageView;

public class ClsTab {
    public View btn;
    public ImageView icon;


    public int drawable_on;
    public int drawable_off;

    public ClsTab(View btn, View icon, View.OnClickListener listener,int drawable_on, int drawable_off) {

        this.drawable_on = drawable_on;
        this.drawable_off = drawable_off;

        this.btn = btn;

        // The icon is cast to ImageView, so a non-null view of any other type throws
        // ClassCastException here.
        if(icon!=null){this.icon = (ImageView)icon;}

        if(btn!=null){
            this.btn.setOnClickListener(listener);
        }

        unSelect();

    }

    public void select(){


        try {
            if(icon!=null){
                // Select sets the icon fully opaque, while unSelect leaves the alpha as it is.
                icon.setAlpha(1f);
                icon.setImageResource(drawable_on);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unSelect(){

        try {
            if(icon!=null){
                icon.setImageResource(drawable_off);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
