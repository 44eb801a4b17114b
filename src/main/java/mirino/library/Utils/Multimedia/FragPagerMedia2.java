/*
 * Shows one media item in a pager, taking a page index, a JSON description and a delete-button
 * flag from its arguments. onViewCreated parses the JSON into a ContenidoMediaDto and sets up
 * either the ScalableVideoView (type 1) or a Picasso image load (type 2), and load errors are
 * logged. Delete taps reach the host through EvtDeleteMedia. Other taps play the video or pass the
 * image URL to the MirinoActivity. onPause sets afterPause so the next play tap sets the video
 * source again. The player is released both when the view is destroyed and when the fragment is
 * destroyed.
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

public class FragPagerMedia2 extends Fragment {

    private ContenidoMediaDto media;
    private ImageView mImageView;
    private ScalableVideoView mVideoView;
    private View iconPlay;
    private View progressVideo;
    private View btnEliminar;
    private EvtDeleteMedia mEvt;
    private String json = "";
    private boolean showDelete;
    private boolean afterPause = false;
    /**
     * Index from the arguments, 0 when they are missing.
     */
    private int pos = 0;

    public static FragPagerMedia2 newInstance(int pos, String json, boolean showDelete) {

        FragPagerMedia2 f1 = new FragPagerMedia2();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putString("json", json);
        args.putBoolean("showDelete", showDelete);
        f1.setArguments(args);
        // Kept across activity recreation, which is why onDestroyView releases the player tied to
        // the old view.
        f1.setRetainInstance(true);
        return f1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.frag_pager_imagen2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageView = view.findViewById(R.id.mImageView);
        mVideoView = view.findViewById(R.id.mVideoView);
        iconPlay = view.findViewById(R.id.iconPlay);
        progressVideo = view.findViewById(R.id.progressVideo);
        btnEliminar = view.findViewById(R.id.btnEliminar);
        btnEliminar.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.itemFocus).setOnClickListener(mOnClickListener);

        // Each argument is read in its own try, so one failure leaves the others intact; missing
        // arguments leave pos 0, showDelete false and json empty.
        try {
            this.pos = this.getArguments().getInt("pos", 0);
        } catch (Exception e){}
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

        // An empty json skips all loading and leaves media null.
        if(json.length() > 0) {

            try {

                // A parse failure goes to the logging catch below, with media still null.
                media = new ContenidoMediaDto(new JSONObject(json));

                switch (media.getType()) {
                    case 1: // video

                        iconPlay.setVisibility(View.VISIBLE);
                        mVideoView.setVisibility(View.VISIBLE);
                        // Only the source is set here; preparing waits for a tap, through
                        // playVideo.
                        loadVideo(media.getUrl(), media.isLocal());
                        loadThumbVideo(media.getUrl());

                        break;

                    case 2: // imagen


                        iconPlay.setVisibility(View.GONE);

                        // Local files are bounded to 600 by 600 and remote URLs to 750 by 375, and
                        // centerInside fits the image inside without cropping.
                        if(media.isLocal()) {
                            Picasso.get()
                                    .load(new File(media.getUrl()))
                                    .resize(600, 600)
                                    .centerInside()
                                    .into(mImageView);
                            // Logs the local path after the load request has been queued.
                            LogsUtil.log("Cargo img", media.getUrl());
                        }
                        else
                            Picasso.get()
                                    .load(Uri.parse(media.getUrl()))
                                    .resize(750, 375)
                                    .centerInside()
                                    .into(mImageView);

                        break;
                }
            }catch (Exception e){
                // Also catches loadThumbVideo throwing for a host that is not an MirinoActivity.
                LogsUtil.log("errorAl cargar img", e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context != null)
            try {
                // A host that does not implement EvtDeleteMedia makes the cast throw; it is logged
                // and mEvt stays null.
                mEvt = (EvtDeleteMedia) ((Activity) context);
            } catch (Exception e) {
                LogsUtil.log("errorAttactFragMedia", e);
            }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.btnEliminar){
                // Hands the current media to the host, null if no JSON was parsed.
                if(mEvt != null) mEvt.onEvtDeleteMedia(media);
            } else{

                if (media.getType() == 1) {

                    iconPlay.setVisibility(View.GONE);
                    mImageView.setVisibility(View.GONE);
                    // The thumbnail loads into the hidden ImageView so mOnCompletionListener can
                    // show it when playback ends.
                    loadThumbVideo(media.getUrl());
                    mVideoView.setVisibility(View.VISIBLE);
                    // After a pause the source is set again before preparing; clearing the flag
                    // makes later taps skip this.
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
            // Set before the media check, so it flips even when the next line throws for a null
            // media.
            afterPause = true;
            if (media.getType() == 1) {
                mVideoView.pause();
                iconPlay.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){ LogsUtil.log("error Stop 2", e);}
    }

    @Override
    public void onDestroyView() {
        try {
            if (media.getType() == 1) {
                // The view and its player go away here even when the instance is retained.
                mVideoView.release();
            }
        } catch (Exception e){ LogsUtil.log("error Stop 3", e);}
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Also runs at fragment destruction; a null media throws and is logged.
            if (media.getType() == 1) {
                mVideoView.release();
            }
        } catch (Exception e){ LogsUtil.log("error Stop 1", e);}
    }

    //-------------------------------------------------------------
    //CARGAR VIDEO
    //-------------------------------------------------------------
    private void loadThumbVideo(String url){

        // Needs an MirinoActivity host for the thumbnail endpoint; anything else throws to the
        // caller.
        Picasso.get()
                .load(Uri.parse(((MirinoActivity)getActivity()).getEndpoints().getThumbnail(url)))
                .centerInside()
                .resize(500, 280)
                .into(mImageView);
    }

    private void loadVideo(String url, boolean local){

        try {
            if(local) {
                // The authority packageName + ".provider" must match a provider the app declares,
                // or FileProvider throws and the catch logs it.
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
            // Prepares only when not already playing, so repeated taps do not restart playback.
            if (!mVideoView.isPlaying()) {
                progressVideo.setVisibility(View.VISIBLE);
                mVideoView.prepareAsync(mOnPreparedListener);
            }
        }catch (Exception e){
            LogsUtil.log("error PLAY 2", e);
            // On failure, restartVideo first tries to play the existing player from the start.
            restartVideo();
        }
    }

    private void restartVideo(){

        try {
            // Rewinds and plays the current player; if that throws, the source is set again and
            // prepared asynchronously.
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
                // Brings back the thumbnail and play icon at the end of playback, ready for
                // another tap.
                mImageView.setVisibility(View.VISIBLE);
                iconPlay.setVisibility(View.VISIBLE);
            } catch (Exception e){}
        }
    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {

                // Runs once prepareAsync completes; the completion listener is registered only
                // after playback starts.
                mVideoView.start();
                progressVideo.setVisibility(View.GONE);
                mVideoView.setOnCompletionListener(mOnCompletionListener);

            }catch (Exception e){ LogsUtil.log("ERROR EN PREPARE", e);}
        }
    };

}
