/*
 * Runs an abstract foreground service whose subclasses supply the start and stop hooks, the
 * notification channel text and icon, and an activity class. onStartCommand reads the intent
 * action: "1" runs onStartServiceParent, and any command with a non-null action then posts a
 * foreground notification built by getNotification. "2" then tears the service down through
 * stopService. playSound and stopSound share one MediaPlayer field, so stopSound only has an
 * effect after playSound has created a player.
 */
package flash.mirino.com.Utils.Services;

import mirino.library.Utils.LogsUtil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import flash.mirino.com.R;
import mirino.library.Utilss;

/**
 * Crea un servicio que se ejecutará en primer plano
 */
public abstract class ServiceParent extends Service {

    /**
     * These action strings are compared in onStartCommand; each command must carry one of them as
     * its Intent action.
     */
    public final static String STARTFOREGROUND_ACTION = "1";
    public final static String STOPFOREGROUND_ACTION = "2";

    private Intent intent;

    private MediaPlayer mMediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the object's toString; onCreate uses it as the action of the Intent kept in the
     * intent field.
     */
    public String getBroadCastAction() {
        return toString();
    }

    /**
     * Each step has its own try, so a failing subclass hook still lets stopForeground remove the
     * notification and stopSelf end the service.
     */
    private void stopService() {
        try {onStopServiceParent();} catch (Exception ignored) {}
        try {
            stopForeground(true);
            stopSelf();
        } catch (Exception ignored){}
    }

    public abstract void onStartServiceParent();

    public abstract void onStopServiceParent();

    public abstract String getChannelId();

    public abstract String getChannelText();

    public abstract String getChannelSubtitle();

    public abstract int getChannelIcon();

    public abstract Class<?> getActivity();

    @Override
    public void onCreate() {
        super.onCreate();

        intent = new Intent(getBroadCastAction());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            super.onStartCommand(intent, flags, startId);

            // A null intent or null action throws here, and the outer catch swallows it, so such a
            // command does nothing.
            if (intent.getAction().equals(STARTFOREGROUND_ACTION)) {
                try {onStartServiceParent();} catch (Exception e) {LogsUtil.log("onStartServiceParent", e);}
            }

            // This runs for the stop action too, before stopService. A random notification id is
            // drawn on every command.
            startForeground(Utilss.getRandomInt(), getNotification(getChannelId(), getChannelText(), getChannelSubtitle()));

            if (intent.getAction().equals(STOPFOREGROUND_ACTION)) {
                stopService();
            }
        } catch (Exception ignored){}

        // START_NOT_STICKY tells the system not to recreate the service if it is killed.
        return START_NOT_STICKY;
    }

    public Notification getNotification(String channelId, String title, String description){
        // Below Android O no channel is created, so the builder gets this empty id, which those
        // versions do not use.
        String CHANNEL_ID = "";

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            CHANNEL_ID = createChannel(channelId, title);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getChannelIcon())
                .setContentTitle(title);
                // The content text is set only when Utilss.isEmpty rejects the description;
                // otherwise the notification shows just the title.
                if(!Utilss.isEmpty(description)) {
                    notificationBuilder.setContentText(description);
                }

        return notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW).setCategory(Notification.CATEGORY_SERVICE).build();
    }

    /**
     * Returns channelId unchanged. If no NotificationManager is available, the service stops
     * itself, but the id is still returned.
     */
    private synchronized String createChannel(String channelId, String name) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(channelId, name,  NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            } else {
                stopSelf();
            }

        return channelId;
    }

    public void playSound(){
        try{
            // A null mMediaPlayer makes stopSound's calls throw, and that exception is swallowed
            // there.
            mMediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.solicitud);
            mMediaPlayer.start();
        } catch (Exception ignored){}
    }

    public void stopSound(){
        try{
            mMediaPlayer.stop();
            mMediaPlayer.release();
        } catch (Exception ignored){}
    }
}
