/*
 * Shows one media item in a pager. newInstance packs a JSON description and a delete-button flag
 * into the arguments, and onViewCreated parses the JSON into a ContenidoMediaDto. Type 1 gives the
 * ScalableVideoView its source and shows a thumbnail. Type 2 loads a local file or a remote URL
 * into the ImageView. Delete taps go to the host through EvtDeleteMedia, and other taps play the
 * video or pass the image URL to the MirinoActivity. The afterPause flag links onPause to the next
 * play tap, which sets the video source again before preparing.
 */
package mirino.library.Utils.Multimedia;

import mirino.library.MirinoActivity;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.VideoView.ScalableVideoView;

import android.app.Activity;
import android.content.Context;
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

public class FragPagerMedia extends Fragment {

    /**
     * Parsed from the json argument in onViewCreated; stays null if the argument is empty or the
     * JSON fails to parse.
     */
    private ContenidoMediaDto media;
    private ImageView mImageView;
    private ScalableVideoView mVideoView;
    private View iconPlay;
    private View progressVideo;
    private View btnEliminar;
    /**
     * Host cast in onAttach; stays null when the host does not implement EvtDeleteMedia, so the
     * delete button then does nothing.
     */
    private EvtDeleteMedia mEvt;
    private String json = "";
    private boolean showDelete;
    /**
     * Set in onPause and cleared by the next video tap once it has set the source again.
     */
    private boolean afterPause = false;

    public static FragPagerMedia newInstance(String json, boolean showDelete) {

        FragPagerMedia f1 = new FragPagerMedia();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putBoolean("showDelete", showDelete);
        f1.setArguments(args);
        f1.setRetainInstance(true);
        return f1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.frag_pager_imagen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageView = view.findViewById(R.id.mImageView);
        mVideoView = view.findViewById(R.id.mVideoView);
        iconPlay = view.findViewById(R.id.iconPlay);
        progressVideo = view.findViewById(R.id.progressVideo);
        btnEliminar = view.findViewById(R.id.btnEliminar);
        // The delete button and the focus view share one listener, which tells them apart by view
        // id.
        btnEliminar.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.itemFocus).setOnClickListener(mOnClickListener);

        try {
            showDelete = this.getArguments().getBoolean("showDelete", false);
        }catch (Exception e){ showDelete = false;}
        try {
            json = this.getArguments().getString("json", "");
        } catch (Exception e){}

        if(showDelete)
            btnEliminar.setVisibility(View.VISIBLE);
        else
            btnEliminar.setVisibility(View.GONE);

        // With no JSON, media stays null; a tap on the item then does nothing, while onPause
        // and onDestroy catch it.
        if(json.length() > 0) {

            try {
                // A JSON parse error falls into the silent catch below and leaves the page as
                // inflated.
                media = new ContenidoMediaDto(new JSONObject(json));

                switch (media.getType()) {
                    case 1: // video

                        iconPlay.setVisibility(View.VISIBLE);
                        mVideoView.setVisibility(View.VISIBLE);
                        // Only the source is set here; prepareAsync runs later through playVideo
                        // when the item is tapped.
                        loadVideo(media.getUrl(), media.isLocal());
                        loadThumbVideo(media.getUrl());

                        break;

                    case 2: // imagen


                        iconPlay.setVisibility(View.GONE);

                        // Local files are bounded to 600 by 600 and remote URLs to 750 by 375, and
                        // centerInside fits the image within that box.
                        if(media.isLocal())
                            Picasso.get()
                                .load(new File(media.getUrl()))
                                .resize(600, 600)
                                .centerInside()
                                .into(mImageView);
                        else
                            Picasso.get()
                                    .load(Uri.parse(media.getUrl()))
                                    .resize(750, 375)
                                    .centerInside()
                                    .into(mImageView);

                        break;
                }
            }catch (Exception e){}
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context != null)
            try {
                // For a host that does not implement EvtDeleteMedia the cast throws
                // ClassCastException, which is logged, and mEvt stays null.
                mEvt = (EvtDeleteMedia) ((Activity) context);
            } catch (Exception e) {
                LogsUtil.log("errorAttactFragMedia", e);
            }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.btnEliminar){
                // Passes media as it is, which is null when no JSON was given.
                if(mEvt != null) mEvt.onEvtDeleteMedia(media);
            } else if (media != null) {

                if (media.getType() == 1) {

                    iconPlay.setVisibility(View.GONE);
                    mImageView.setVisibility(View.GONE);
                    // The thumbnail goes into the hidden ImageView, ready for
                    // mOnCompletionListener to show it again when playback ends.
                    loadThumbVideo(media.getUrl());
                    mVideoView.setVisibility(View.VISIBLE);
                    // After a pause the source is set again before preparing; clearing the flag
                    // makes later taps skip this step.
                    if(afterPause) {
                        loadVideo(media.getUrl(), media.isLocal());
                        afterPause = false;
                    }
                    playVideo();
                } else {
                    try {
                        ((MirinoActivity) getActivity()).onClickImagenDetalle(media.getUrl());
                    } catch (Exception e) {}
                }
            }

        }
    };

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Set before the media check, so the flag flips even when media is null and the next
            // line throws.
            afterPause = true;
            if (media.getType() == 1) {
                mVideoView.pause();
                iconPlay.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){ LogsUtil.log("error Stop 2", e);}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // A null media throws here and is logged, so a page without content is still destroyed
            // normally.
            if (media.getType() == 1) {
                mVideoView.release();
            }
        } catch (Exception e){ LogsUtil.log("error Stop 1", e);}
    }

    //-------------------------------------------------------------
    //CARGAR VIDEO
    //-------------------------------------------------------------
    private void loadThumbVideo(String url){

        // Thumbnail URL comes from the host's endpoints; this throws if the host is not an
        // MirinoActivity.
        Picasso.get()
                .load(Uri.parse(((MirinoActivity)getActivity()).getEndpoints().getThumbnail(url)))
                .centerInside()
                .resize(500, 280)
                .into(mImageView);
    }

    private void loadVideo(String url, boolean local){

        try {
            if(local) {
                // Local paths go through FileProvider with the authority packageName +
                // ".provider", which must match a provider the app declares; a mismatch throws and
                // is logged below.
                Uri imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(url));
                mVideoView.setDataSource(getContext(), imageUri);
            }else
                mVideoView.setDataSource(getContext(), Uri.parse(url));
        }catch(Exception e){
            LogsUtil.log("error CROP VIDEO", e);
        }
    }

    private void playVideo(){

        try {
            // Skips preparing while already playing, so repeated taps do not restart playback.
            if (!mVideoView.isPlaying()) {
                progressVideo.setVisibility(View.VISIBLE);
                mVideoView.prepareAsync(mOnPreparedListener);
            }
        }catch (Exception e){
            LogsUtil.log("error PLAY 2", e);
            // Any failure here falls back to restartVideo, which first tries to play the existing
            // player from the start.
            restartVideo();
        }
    }

    private void restartVideo(){

        try {
            // First attempt rewinds and plays the current player; if that throws, the source is
            // set again and prepared asynchronously as a second attempt.
            mVideoView.seekTo(0);
            mVideoView.start();
            progressVideo.setVisibility(View.GONE);
            mVideoView.setOnCompletionListener(mOnCompletionListener);
        } catch (Exception e1) {
            LogsUtil.log("err restartVideo1", e1);
            try{
                loadVideo(media.getUrl(), media.isLocal());
                progressVideo.setVisibility(View.VISIBLE);
                mVideoView.prepareAsync(mOnPreparedListener);
            }catch (Exception e2){
                LogsUtil.log("err restartVideo2", e2);
            }
        }
    }

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            try {
                // At the end of playback the thumbnail and play icon come back, so the next tap
                // can replay.
                mImageView.setVisibility(View.VISIBLE);
                iconPlay.setVisibility(View.VISIBLE);
            } catch (Exception e){}
        }
    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {

                // Runs once prepareAsync finishes; the completion listener is registered only
                // after playback has started.
                mVideoView.start();
                progressVideo.setVisibility(View.GONE);
                mVideoView.setOnCompletionListener(mOnCompletionListener);

            }catch (Exception e){ LogsUtil.log("ERROR EN PREPARE", e);}
        }
    };

}
