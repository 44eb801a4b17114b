/*
 * Plays a video from a Uri through a MediaPlayer that draws onto this TextureView, scaled to keep
 * its aspect ratio and centred. setDataSource creates or resets the single player, and every other
 * playback call uses that player directly, so setDataSource must come first. release drops the
 * player until the next setDataSource. The surface and the player may appear in either order:
 * whichever arrives second attaches the Surface to the player, and destroying the texture detaches
 * it again.
 */
package mirino.library.Views.VideoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Video view on a TextureView with its own MediaPlayer; the video keeps its proportion and is
 * centred in the view.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer mMediaPlayer;
    /**
     * Wraps the current SurfaceTexture. It is null before the texture is available and after it is
     * destroyed, and a player created then has no output surface.
     */
    private Surface mSurface;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view is its own texture listener, so the surface callbacks below are what connect
        // the player to the screen.
        setSurfaceTextureListener(this);
    }

    private MediaPlayer getPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            // When the player is reused, reset returns it to the idle state, which setDataSource
            // requires.
            mMediaPlayer.reset();
        }
        return mMediaPlayer;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        getPlayer().setDataSource(context, uri);
    }

    public void prepareAsync(MediaPlayer.OnPreparedListener listener) {
        mMediaPlayer.setOnPreparedListener(listener);
        mMediaPlayer.prepareAsync();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(listener);
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void seekTo(int msec) {
        mMediaPlayer.seekTo(msec);
    }

    public void release() {
        if (mMediaPlayer != null) {
            // Resetting before release stops any playback. Nulling the field lets setDataSource
            // build a fresh player later.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Scales the stretched texture back to the video's proportion, fitted inside the view.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // A zero size on either side would divide by zero, so the method returns and leaves the
        // current transform in place.
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // The texture is stretched over the whole view, so each axis is scaled about the centre by
        // the fitted video size over the view size. Example: a 1080x1920 view and a 1920x1080
        // video give escala = min(0.5625, 1.78) = 0.5625. The x scale is then 1920*0.5625/1080 = 1
        // and the y scale is 607.5/1920 ≈ 0.316, which gives full width and a 607.5 px band
        // centred vertically.
        float escala = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * escala / viewWidth, videoHeight * escala / viewHeight,
                viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }
}
