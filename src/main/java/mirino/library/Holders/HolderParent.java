/*
 * Base row holder that gives subclasses Picasso helpers for loading images. Each helper builds a
 * request, resizes it to the given width and height in pixels, and puts the result into the
 * ImageView. Any exception raised while building or starting the request is caught and ignored, so
 * a bad URL or path produces no error for the row.
 */
package mirino.library.Holders;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class HolderParent extends RecyclerView.ViewHolder {

    public HolderParent(View itemView) {
        super(itemView);
    }

    /**
     * With isCenterCrop true, the image fills the whole box and the overflow is cropped. With
     * false, it is scaled to fit inside the box.
     */
    public void loadImage(ImageView imageView, int ancho, int alto, String urlImagen, boolean isCenterCrop) {
        try{
            if(isCenterCrop){
                Picasso.get()
                        .load(Uri.parse(urlImagen))
                        .resize(ancho,alto)
                        .centerCrop()
                        .into(imageView);
            }
            else{
                Picasso.get()
                        .load(Uri.parse(urlImagen))
                        .resize(ancho,alto)
                        .centerInside()
                        .into(imageView);
            }
        }
        catch (Exception q){}
    }

    /**
     * Works like the overload above with isCenterCrop false.
     */
    public void loadImage(ImageView imageView, int ancho, int alto, String urlImagen) {
        try{
            Picasso.get()
                    .load(Uri.parse(urlImagen))
                    .resize(ancho,alto)
                    .centerInside()
                    .into(imageView);
        }
        catch (Exception q){}
    }


    /**
     * The string is treated as a file path, not a URI, and the image is always center-cropped.
     */
    public void loadImageLocal(ImageView imageView, int ancho, int alto, String urlImagen){
        try{
            Picasso.get()
                    .load(new File(urlImagen))
                    .resize(ancho,alto)
                    .centerCrop()
                    .into(imageView);
        }
        catch (Exception q){}
    }
}
