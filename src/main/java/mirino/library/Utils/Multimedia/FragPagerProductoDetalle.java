/*
 * Shows one pager page holding a single media item, either a video or an image, described by a
 * JSON string. newInstance packs the position, the JSON and a delete flag into arguments, and
 * onViewCreated reads them back, parses the JSON into a ContenidoMediaDto and either sets up the
 * video view or loads the image with Picasso. One click listener serves both the delete button and
 * the focus area: type 1 switches to video playback through loadVideo, playVideo and the prepared
 * and completion listeners, while other types are passed to the host activity. The afterPause flag
 * links onPause to the next tap, so the data source is set again before replay.
 */
package mirino.library.Utils.Multimedia;

import mirino.library.A_ProductoDetalleActivity;
import mirino.library.MirinoActivity;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.VideoView.ScalableVideoView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONObject;

public class FragPagerProductoDetalle extends Fragment {
    private String json = "";
    private ContenidoMediaDto media;
    private int pos = 0;
    private View iconPlay, progressVideo;
    private ScalableVideoView mVideoView;
    private ImageView mImageView;
    private View btnEliminar;
    private boolean showDelete;
    private EvtDeleteMedia mEvt;

    /**
     * Values go into the arguments Bundle rather than fields, and onViewCreated reads each back
     * with a default. setRetainInstance(true) keeps this fragment object across a configuration
     * change of the host.
     */
    public static FragPagerProductoDetalle newInstance(int pos, String json, boolean showDelete) {
        FragPagerProductoDetalle result = new FragPagerProductoDetalle();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        bundle.putString("json", json);
        bundle.putBoolean("showDelete", showDelete);
        result.setArguments(bundle);
        result.setRetainInstance(true);
        return result;
    }

    /**
     * Brings back the thumbnail and play icon when the video ends, so the next tap can replay it.
     * Any exception is ignored, for example when the views are gone by then.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                mImageView.setVisibility(View.VISIBLE);
                iconPlay.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    };

    /**
     * The delete branch runs before the null check on media, so the delete event is raised even
     * when the JSON never parsed and media is still null.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnEliminar) {
                if (mEvt != null)
                    mEvt.onEvtDeleteMedia(media);
                return;
            }
            if (media == null)
                return;
            // Any type other than 1 is handed to the host activity as an image tap; this fails
            // quietly when the host is not an MirinoActivity.
            if (media.getType() != 1) {
                try {
                    ((MirinoActivity) getActivity()).onClickImagenDetalle(media.getUrl());
                } catch (Exception e) {
                }
            } else {
                iconPlay.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                loadThumbVideo(media.getUrl());
                mVideoView.setVisibility(View.VISIBLE);
                // after a pause the data source has to be set again
                if (afterPause) {
                    loadVideo(media.getUrl(), media.isLocal());
                    afterPause = false;
                }
                playVideo();
            }
        }
    };

    /**
     * Set in onPause and cleared in the click listener right after loadVideo has set the data
     * source again.
     */
    private boolean afterPause = false;
    /**
     * Playback starts only here, once asynchronous preparation is done. The completion listener is
     * attached at this point too, so it is in place before the video can finish.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                mVideoView.start();
                progressVideo.setVisibility(View.GONE);
                mVideoView.setOnCompletionListener(mOnCompletionListener);
            } catch (Exception e) {
                LogsUtil.log("ERROR EN PREPARE", e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_pager_imagen2, container, false);
    }

    /**
     * Views and listeners are wired before the arguments are read. An empty json, which is the
     * default, skips all media setup and leaves a blank page.
     */
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mImageView = v.findViewById(R.id.mImageView);
        mVideoView = v.findViewById(R.id.mVideoView);
        iconPlay = v.findViewById(R.id.iconPlay);
        progressVideo = v.findViewById(R.id.progressVideo);
        btnEliminar = v.findViewById(R.id.btnEliminar);
        btnEliminar.setOnClickListener(mOnClickListener);
        View v2 = v.findViewById(R.id.itemFocus);
        v2.setOnClickListener(mOnClickListener);
        try {
            pos = getArguments().getInt("pos", 0);
        } catch (Exception e) {
        }
        try {
            showDelete = getArguments().getBoolean("showDelete", false);
        } catch (Exception e) {
            showDelete = false;
        }
        try {
            json = getArguments().getString("json", "");
        } catch (Exception e) {
            LogsUtil.print(e);
        }
        if (showDelete)
            btnEliminar.setVisibility(View.VISIBLE);
        else
            btnEliminar.setVisibility(View.GONE);
        if (json.length() > 0) {
            try {
                // Image target size starts at half the product's Ancho and Alto, using integer
                // division. For example, 1200 by 600 gives 600 by 300. If the host is not an
                // A_ProductoDetalleActivity, or a half comes out as 0 (such as Alto 1), the
                // fallback is 750 by 375.
                int w = 0;
                int h = 0;
                boolean crop = false;
                try {
                    ProductoDto_old detalle = ((A_ProductoDetalleActivity) getActivity()).getProductoDetalle();
                    w = detalle.Ancho / 2;
                    h = detalle.Alto / 2;
                    crop = detalle.Crop;
                    String colorFondo= detalle.ColorFondo;
                    LogsUtil.log("ZZZZZ", colorFondo);
                    // Color.parseColor throws on a malformed or null colour. The inner catch only
                    // logs it, and w, h and crop were already taken from detalle by then.
                    mImageView.setBackgroundColor(Color.parseColor(colorFondo));
                } catch (Exception e) {
                    LogsUtil.print(e);
                }
                LogsUtil.log("DIMENSIONES", "W: " + w + " : H:" + h);
                if (w == 0)
                    w = 750;
                if (h == 0) {
                    h = 375;
                }
                // A JSON parse error lands in the outer catch, which ignores it, so media stays
                // null and the page stays empty.
                media = new ContenidoMediaDto(new JSONObject(json));
                // Only types 1 and 2 are set up here. Any other type shows nothing but is still
                // sent to the host activity on tap.
                switch (media.getType()) {
                    case 1: {
                        iconPlay.setVisibility(View.VISIBLE);
                        mVideoView.setVisibility(View.VISIBLE);
                        loadVideo(media.getUrl(), media.isLocal());
                        loadThumbVideo(media.getUrl());
                        break;
                    }
                    case 2: {
                        iconPlay.setVisibility(View.GONE);
                        // Local images are always fitted into 600 by 600 and the crop flag is not
                        // applied. Remote images get their scale type from crop but are still
                        // resized to fit inside w by h.
                        if (media.isLocal())
                            Picasso.get().load(new File(media.getUrl()))
                                    .resize(600, 600).centerInside()
                                    .into(mImageView);
                        else {
                            if (crop) {
                                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                            Picasso.get().load(Uri.parse(media.getUrl()))
                                    .resize(w, h).centerInside()
                                    .into(mImageView);
                        }
                        break;

                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * If the host does not implement EvtDeleteMedia, the cast fails and is only logged. mEvt then
     * stays null and taps on the delete button do nothing.
     */
    public void onAttach(Context c) {
        super.onAttach(c);
        if (c != null) {
            try {
                mEvt = (EvtDeleteMedia) (Activity) c;
            } catch (Exception io) {
                LogsUtil.log("errorAttactFragMedia", io);
            }
        }
    }

    /**
     * afterPause is set before the type check, so it is set even when media is null and the check
     * throws.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            afterPause = true;
            if (media.getType() == 1) {
                mVideoView.pause();
                iconPlay.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogsUtil.log("error Stop 2", e);
        }
    }

    /**
     * Releases the player of a video page before the view hierarchy is torn down. A null media is
     * caught and logged.
     */
    @Override
    public void onDestroyView() {
        try {
            if (media.getType() == 1) {
                mVideoView.release();
            }
        } catch (Exception e) {
            LogsUtil.log("error Stop 3", e);
        }
        super.onDestroyView();
    }

    /**
     * Releases the video player again when the fragment itself is destroyed, logging any
     * exception.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (media.getType() == 1) {
                mVideoView.release();
            }
        } catch (Exception e) {
            LogsUtil.log("error Stop 1", e);
        }
    }

    /**
     * The thumbnail URL is derived from the video URL by the host activity's endpoints. It is used
     * both at setup and on tap, where the image view is hidden but still refreshed.
     */
    private void loadThumbVideo(String url) {
        Picasso.get().load(Uri.parse(((MirinoActivity) getActivity()).getEndpoints().getThumbnail(url)))
                .centerInside()
                .resize(500, 280)
                .into(mImageView);

    }


    /**
     * Local files are exposed through FileProvider under the authority package name plus
     * ".provider", so a provider with that authority must be declared. Failures are only logged,
     * leaving a later prepare to fail.
     */
    private void loadVideo(String url, boolean local) {
        try {
            if (local) {
                Uri videoURI = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(url));
                mVideoView.setDataSource(getContext(), videoURI);
            } else
                mVideoView.setDataSource(getContext(), Uri.parse(url));

        } catch (Exception e) {
            LogsUtil.log("error CROP VIDEO", e);
        }

    }

    /**
     * When the player is idle, this shows the spinner and prepares asynchronously, and onPrepared
     * then starts playback. If prepareAsync throws, for example because the player is already
     * prepared after an earlier run, restartVideo takes over.
     */
    private void playVideo() {
        try {
            if (mVideoView.isPlaying()) {
                return;
            } else {
                progressVideo.setVisibility(View.VISIBLE);
                mVideoView.prepareAsync(mOnPreparedListener);
            }
        } catch (Exception e) {
            LogsUtil.log("error PLAY 2", e);
            restartVideo();
        }

    }

    /**
     * Tries to replay the already prepared player from the start. If that throws, it sets the data
     * source again and prepares from scratch, with onPrepared doing the start.
     */
    private void restartVideo() {
        try {
            mVideoView.seekTo(0);
            mVideoView.start();
            progressVideo.setVisibility(View.GONE);
            mVideoView.setOnCompletionListener(mOnCompletionListener);
        } catch (Exception e) {
            LogsUtil.log("err restartVideo1", e);
            try {
                loadVideo(media.getUrl(), media.isLocal());
                progressVideo.setVisibility(View.VISIBLE);
                mVideoView.prepareAsync(mOnPreparedListener);
            } catch (Exception e2) {
                LogsUtil.log("err restartVideo2", e);
            }
        }
    }


}
