package mirino.library.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 *
 * Utileria que se encarga de manejar las imagenes
 */

public class ImagesUtil
{
    /**
     * Only the most recent listener is kept, so a second getBitmap call redirects the results of
     * an earlier pending request to the new listener.
     */
    private EvtImageUtil mEvtImageUtil;

    /**
     * Carga una imagen en un ImageView desde un path de una imagen local
     * @param mContext Contexto para permitir el funcionamiento de Glide
     * @param pathFile Path de la imagen
     * @param img ImageView a setear con la imagen
     * @param newWidthImage Nuevo Ancho a asignar para la imagen
     * @param newHeightImage Nuevo Alto a asignar para la imagen
     * @param centerCrop Si queremos que la funcion centre el recorte de la imagen, de lo contrario usara CenterInside
     */
    public void loadImage(Context mContext, String pathFile, ImageView img, int newWidthImage, int newHeightImage,
                                 boolean centerCrop)
    {
        try
        {
            if(centerCrop)
                ((RequestBuilder) ((RequestBuilder) Glide.with(mContext).load(new File(pathFile)).override(newWidthImage, newHeightImage)).centerCrop()).into(img);
            else
                ((RequestBuilder) ((RequestBuilder) Glide.with(mContext).load(new File(pathFile)).override(newWidthImage, newHeightImage)).centerInside()).into(img);

        }catch (Exception error)
        {
            LogsUtil.log("Error loadImage", error);
        }
    }

    /**
     * Carga una imagen en un ImageView desde una URI
     * @param mContext Contexto para permitir el funcionamiento de Glide
     * @param pathFile URI o URL de la imagen
     * @param img ImageView a setear con la imagen
     * @param newWidthImage Nuevo Ancho a asignar para la imagen
     * @param newHeightImage Nuevo Alto a asignar para la imagen
     * @param centerCrop Si queremos que la funcion centre el recorte de la imagen, de lo contrario usara CenterInside
     */
    public void loadImageWeb(Context mContext, String pathFile, ImageView img, int newWidthImage, int newHeightImage,
                                 boolean centerCrop)
    {
        try
        {
            if(centerCrop)
                ((RequestBuilder) ((RequestBuilder) Glide.with(mContext).load(Uri.parse(pathFile)).override(newWidthImage, newHeightImage)).centerCrop()).into(img);
            else
                ((RequestBuilder) ((RequestBuilder) Glide.with(mContext).load(Uri.parse(pathFile)).override(newWidthImage, newHeightImage)).centerInside()).into(img);

        }catch (Exception error){}
    }

    /**
     * Obtiene un Bitmap desde la web o desde una URI desde una imagen local
     * @param mEvtImageUtil Interface que retorna el resultado
     * @param mContext Contexto para permitir el funcionamiento de Glide
     * @param url Path de la imagen o URL de la imagen en la web
     * @param w Nuevo Ancho a asignar para la imagen
     * @param h Nuevo Alto a asignar para la imagen
     * @param args Objeto permitido por el sistema para enviar datos desde donde la funcion es llamada
     */
    public void getBitmap(EvtImageUtil mEvtImageUtil, Context mContext, String url, int w, int h, final Object args)
    {
        this.mEvtImageUtil = mEvtImageUtil;
        ((RequestBuilder<Bitmap>) Glide.with(mContext).asBitmap().load(Uri.parse(url)).override(w, h)).listener(new RequestListener<Bitmap>()
        {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
            {
                if(ImagesUtil.this.mEvtImageUtil!=null) ImagesUtil.this.mEvtImageUtil.onEvtImageUtil(null, args);
                // Returning false lets Glide continue its normal failure handling after the
                // callback.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                           DataSource dataSource, boolean isFirstResource)
            {
                if(ImagesUtil.this.mEvtImageUtil!=null) ImagesUtil.this.mEvtImageUtil.onEvtImageUtil(resource, args);
                return false;
            }
        }).submit();
    }

    /**
     * Only writes a log entry; no cache is cleared.
     */
    public void clearCache(Context mContext)
    {
        try
        {
            LogsUtil.log("clearedCache","--------");

        }catch(Exception error) {LogsUtil.log("error clearCache",error);}
    }

    /**
     * Interface que retorna el resultado de la llamdas al Util
     */
    public interface EvtImageUtil
    {
        /**
         * Evento disparado al retornar el resultado de Obtener un Bitmap exitosamente o de fallar
         * @param resource El bitmap resultante de la peticion, null si fallo
         * @param args El objeto enviado desde donde se hizo la peticion al Util
         */
        void onEvtImageUtil(Bitmap resource, Object args);
    }
}
