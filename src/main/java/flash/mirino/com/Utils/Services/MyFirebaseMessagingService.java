/*
 * Receives Firebase Cloud Messaging data messages, parses each into a FirebaseNotificacionDto and
 * routes it by type to a system notification, an exact alarm that opens a screen, or both.
 * Session, chat, bingo and order messages each take their own branch. The chat and bingo branches
 * read static on-screen and paused flags of those activities, so a message for a conversation or
 * game already shown is not notified again. sendNotification builds every notification and picks a
 * sound and a channel per sound. setAlarmIntent and setAlarm2 schedule PendingIntents through
 * AlarmManager, and setAlarm2 does so only while the company alarm preference is on.
 */
package flash.mirino.com.Utils.Services;

import mirino.library.Bingo.A_BingoJuegoActivity;
import mirino.library.Bingo.A_BingoMensajeActivity;
import mirino.library.Chat.A_ChatMensajesActivity;
import mirino.library.Dto.FirebaseNotificaciones;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.SecurityUtil;
import mirino.library.Utilss;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import flash.mirino.com.Chat.E_ChatMensajesActivity;
import flash.mirino.com.Chat.E_ChatsActivity;
import flash.mirino.com.Dto.FirebaseNotificacionDto;
import flash.mirino.com.E_EmpresaActivity;
import flash.mirino.com.E_HomeMirinoActivity;
import flash.mirino.com.E_ProductoDetalleActivity;
import flash.mirino.com.E_SolicitudDetalleActivity;
import flash.mirino.com.NotificacionActivity;
import flash.mirino.com.ParentActivity;
import flash.mirino.com.R;
import flash.mirino.com.SplashActivityExt;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Both caches start null and are filled on the first call of getPrefs or getStaticPrefs, so
     * read them only through those methods.
     */
    private SharedPreferences preferences, mStaticPreferences;
    /**
     * Passed as the group name for bingo game notifications.
     */
    private static final String GROUP_NAME_BINGO = null;

    //********************    NOTIFICATION CHANNEL (ANDROID O)    *********************
    private static final String CHANNEL_ID = "CHANNEL_FIREBASE_FLASH";


    /**
     * A message with an empty data map skips all routing and only reaches the final log. Any
     * exception thrown while parsing or dispatching is caught and logged, so one bad payload does
     * not stop the service.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData().size() > 0) {
            LogsUtil.log("GCMM payload", "" + remoteMessage.getData());
            try {
                Map<String, String> data = remoteMessage.getData();
                // JSONObject(Map) holds every payload value as a string. The same json is
                // serialized again later and handed to setAlarm2 in the order branch.
                JSONObject json = new JSONObject(data);
                FirebaseNotificacionDto firebaseNotificacionDto = new FirebaseNotificacionDto(json);
                LogsUtil.log("JSON_FIREBASE", "-> " + firebaseNotificacionDto.getJson());

                // Session messages are posted with isRing false and resource 0, so they go to the
                // silent channel and schedule no alarm.
                if (firebaseNotificacionDto.ItemTipo == FirebaseNotificaciones.CERRAR_SESION || firebaseNotificacionDto.ItemTipo == FirebaseNotificaciones.NUEVA_SESION) {

                    sendNotification(getApplicationContext(), CHANNEL_ID, firebaseNotificacionDto, false, 0, null);

                    if (firebaseNotificacionDto.ItemTipo == FirebaseNotificaciones.CERRAR_SESION) {
                        // commit() writes synchronously, so the log line below reads back the
                        // value just stored.
                        getStaticPrefs().edit().putBoolean("PREF_CERRAR_SESION", true).commit();
                        LogsUtil.log("CERRAR SESIÓN? ", "-> " + getStaticPrefs().getBoolean("PREF_CERRAR_SESION", false));
                    }

                } else if (firebaseNotificacionDto.isNotificacionChat()) {

                    // Only chat type 26 is handled; any other chat type leaves this branch with
                    // nothing posted.
                    if (firebaseNotificacionDto.ItemTipo == 26) {

                        LogsUtil.log("Notificacion", "-> " + firebaseNotificacionDto.ItemIdCf);
                        LogsUtil.log("Interfaz", "-> " + E_ChatMensajesActivity.idChatCf);

                        // The message belongs to the conversation already open. If it is visible,
                        // only an alarm one second later reopens it, with no notification. If it
                        // is paused, it also gets a ringing notification.
                        if (firebaseNotificacionDto.ItemIdCf.equals(A_ChatMensajesActivity.idChatCf) && (A_ChatMensajesActivity.isOnScreen || A_ChatMensajesActivity.isIsPauseScreen)) {
                            if (A_ChatMensajesActivity.isOnScreen) {

                                setAlarmIntent(1, firebaseNotificacionDto, Utilss.getRandomInt());

                            } else if (A_ChatMensajesActivity.isIsPauseScreen) {

                                sendNotification(getApplicationContext(), CHANNEL_ID, firebaseNotificacionDto, true, R.raw.mensaje_nuevo, null);
                                setAlarmIntent(1, firebaseNotificacionDto, Utilss.getRandomInt());

                            }
                        } else if ((E_ChatsActivity.isEmpresa == firebaseNotificacionDto.IsNotificacionParaEmpresa) && (E_ChatsActivity.isOnScreen || E_ChatsActivity.isInPause)) {

                            // Rewrites the type to 27 before the DTO reaches getIntent and
                            // sendNotification, so both build from type 27 when the chat list is
                            // the screen in use.
                            firebaseNotificacionDto.ItemTipo = 27;

                            if (E_ChatsActivity.isOnScreen) {

                                setAlarmIntent(1, firebaseNotificacionDto, Utilss.getRandomInt());

                            } else if (E_ChatsActivity.isInPause) {

                                sendNotification(getApplicationContext(), CHANNEL_ID, firebaseNotificacionDto, true, R.raw.mensaje_nuevo, null);
                                setAlarmIntent(1, firebaseNotificacionDto, Utilss.getRandomInt());
                            }
                        } else {
                            // Neither the conversation nor a matching chat list is showing, so
                            // only a notification with the new-message sound is posted.
                            sendNotification(getApplicationContext(), CHANNEL_ID, firebaseNotificacionDto, true, R.raw.mensaje_nuevo, null);
                        }
                    }

                } else if (firebaseNotificacionDto.isNotificacionBingo()) {

                    // Game messages ring through balota_nueva but with isRing false, so they land
                    // on the silent channel on Android O and later. The alarm path uses a random
                    // code up to 99999.
                    if (firebaseNotificacionDto.isNotificacionBingoJuego()) {
                        LogsUtil.log("era", "notificacion juego");
                        //juego
                        if (!(A_BingoJuegoActivity.isOnScreen && A_BingoJuegoActivity.IdJuegoBingo == firebaseNotificacionDto.ItemId)) {
                            //no esta activa la pantalla del juego o es otro juego, entonces hay que notificarlo
                            sendNotification(getApplicationContext(), CHANNEL_ID, firebaseNotificacionDto, false, R.raw.balota_nueva, GROUP_NAME_BINGO);
                        } else {
                            //el juego esta activo en pantalla
                            setAlarmIntent(1, firebaseNotificacionDto, Utilss.getRandomInt(99999));
                        }

                    } else {
                        // Logs the type so dropped bingo message types can be seen.
                        LogsUtil.log("era", "notificacion mensaje -> tipo:" + firebaseNotificacionDto.ItemTipo);
                        // Only types 16 and 20 produce output; every other bingo message type
                        // falls out of the switch with nothing posted.
                        switch (firebaseNotificacionDto.ItemTipo) {
                            case 16:
                                sendNotification(getApplicationContext(), CHANNEL_ID, firebaseNotificacionDto, true, 0, null);
                                break;

                            case 20:
                                // Example: the game screen shows game 5. A type 20 message with
                                // ItemId 5 only schedules the alarm, while one with ItemId 6 posts
                                // a notification.
                                if ((A_BingoJuegoActivity.isOnScreen || A_BingoMensajeActivity.isOnScreen) && A_BingoJuegoActivity.IdJuegoBingo == firebaseNotificacionDto.ItemId) {
                                    setAlarmIntent(1, firebaseNotificacionDto, Utilss.getRandomInt());
                                } else {
                                    //notificar mensaje y tocar para abrir la app
                                    LogsUtil.log("NO ACTIVAS", "--> juego:" + (A_BingoJuegoActivity.isOnScreen) + " - mensaje:" + (A_BingoMensajeActivity.isOnScreen) + " - idJuego:" + A_BingoJuegoActivity.IdJuegoBingo);
                                    sendNotification(getApplicationContext(), CHANNEL_ID, firebaseNotificacionDto, true, 0, null);//mensaje del juego
                                }
                        }//fin segundo switch
                    }//fin else si es juego

                } else {//quiere decir que es una notificacion de pedido
                    // Every type that is not session, chat or bingo is treated as an order
                    // message.
                    boolean isRing = true;//notifica con sonido
                    // Type 14 is posted silently, and its alarm below uses no delay and isRing
                    // false.
                    if (firebaseNotificacionDto.ItemTipo == 14)//el tipo 14 se notifica sin sonido
                        isRing = false;
                    // With isRing false the silent channel is used, even though the solicitud
                    // sound resource is passed.
                    sendNotification(getApplicationContext(), CHANNEL_ID, firebaseNotificacionDto, isRing, R.raw.solicitud, null);

                    //******  levantar alarma
                    int timeDelay = 0;
                    if (firebaseNotificacionDto.ItemTipo != 14)
                        timeDelay = 2;//2seg
                    // Example: type 3, ItemId 42, PlayAlarm true gives setAlarm2(2, json, -42,
                    // true), while type 14 gives setAlarm2(0, json, -42, false). The cast binds to
                    // ItemId before it is negated, so the alarm code is the negative of the
                    // request code sendNotification uses.
                    if (firebaseNotificacionDto.PlayAlarm)
                        setAlarm2(timeDelay, json.toString(), (int) firebaseNotificacionDto.ItemId * (-1), isRing);
                }

            } catch (Exception e) {
                // Parse or dispatch failures are only logged; the message is then dropped.
                LogsUtil.log("errorParseJsonFirebase", e);
            }
        }
        // Runs for every message, including those with no data.
        LogsUtil.log("GCM", "ALGO llego");
    }


    /**
     * Schedules the DTO's own intent to open after timeInSeconds. Callers pass random codes so
     * separate messages usually get separate PendingIntents. With FLAG_UPDATE_CURRENT, a repeated
     * code with a matching intent only refreshes the extras of the existing one.
     */
    public final void setAlarmIntent(int timeInSeconds, FirebaseNotificacionDto firebaseNotificacionDto, int code) {

        try {
            // Example: timeInSeconds 1 gives now + 1000 ms. The product is int arithmetic, so it
            // is exact only up to 2,147,483 seconds.
            long futureInMillis = System.currentTimeMillis() + (timeInSeconds * 1000);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            PendingIntent alarmIntent = PendingIntent.getActivity(this, code, firebaseNotificacionDto.getIntent(this), PendingIntent.FLAG_UPDATE_CURRENT);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later setAlarmClock fires at the exact time even in Doze, and the
                // same intent serves as the alarm's show intent. Below that, setExact is used on
                // KitKat because plain set became inexact there.
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(futureInMillis, alarmIntent), alarmIntent);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, alarmIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, alarmIntent);
                }
            }
        } catch (Exception e) {
            // A failure to schedule is logged, and the message gets no alarm.
            LogsUtil.log("errorSetAlarm2", e);
        }
    }

    //************    Preferences   ***************
    public SharedPreferences getPrefs() {
        // Opened on first use with the configured preferences name and reused afterwards.
        if (preferences == null)
            preferences = getSharedPreferences(ParentActivity.getMirinoConfiguracionStatic().PREFERENCES_NAME, MODE_PRIVATE);
        return preferences;
    }


    /**
     * Holds PREF_CERRAR_SESION, which onMessageReceived sets to true when a session-close message
     * arrives.
     */
    protected SharedPreferences getStaticPrefs() {
        if (mStaticPreferences == null)
            mStaticPreferences = getSharedPreferences(ParentActivity.getMirinoConfiguracionStatic().PREFERENCES_STATIC, MODE_PRIVATE);
        return mStaticPreferences;
    }


    /**
     * Same default as MirinoActivity, whose drawer switch shows order alarms on until turned off.
     */
    public boolean isAlarmaEmpresaHabilitado() {
        // Returns true when the key was never stored, so setAlarm2 schedules alarms until the
        // preference is saved as false.
        return getPrefs().getBoolean(Utilss.PREF_ALARMAS_EMPRESA, true);
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Posts a notification titled with the app name that opens the home screen, using the default
     * notification sound. On Android O and later the channel is registered right before notify,
     * which is enough because it only has to exist when the notification is posted.
     */
    private void sendNotificationOriginal(int idNotification, String mensaje) {
        try {
            Intent intent = new Intent(this, E_HomeMirinoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 makes every notification from this method share one PendingIntent
            // slot, and FLAG_ONE_SHOT lets it be used only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(mensaje)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            //*********        NOTIFICATION CHANNEL      ***********
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.app_name);
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // Posting again with the same idNotification replaces the earlier notification.
            notificationManager.notify(idNotification, notificationBuilder.build());
        } catch (Exception ex) {
            LogsUtil.log("ErrorCreateNotificacion", ex);
        }
    }

    /**
     * Blocking download on the calling thread. It returns null on any exception, and decodeStream
     * also yields null when the bytes are not an image.
     */
    public Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps the type to a screen: 1 opens a product, 2 a company, 3 to 7 a request with type 1, 8
     * to 10 a request with type 3, and any other type opens home. IdProducto and IdEmpresa go as
     * strings, and IdSolicitud as the raw ItemId.
     */
    public void sendNotificationLocal(Context context, String channel, FirebaseNotificacionDto firebaseNotificacionDto) {
        try {
            Intent intent;
            switch (firebaseNotificacionDto.ItemTipo) {
                case 1:
                    intent = new Intent(context, E_ProductoDetalleActivity.class);
                    intent.putExtra("IdProducto", "" + firebaseNotificacionDto.ItemId);
                    intent.putExtra("GetDescuento", true);
                    break;
                case 2:
                    intent = new Intent(context, E_EmpresaActivity.class);
                    intent.putExtra("IdEmpresa", "" + firebaseNotificacionDto.ItemId);
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    intent = new Intent(context, E_SolicitudDetalleActivity.class);
                    intent.putExtra("IdSolicitud", firebaseNotificacionDto.ItemId);
                    intent.putExtra("type", 1);
                    break;

                case 8:
                case 9:
                case 10:
                    intent = new Intent(context, E_SolicitudDetalleActivity.class);
                    intent.putExtra("IdSolicitud", firebaseNotificacionDto.ItemId);
                    intent.putExtra("type", 3);
                    break;

                default:
                    intent = new Intent(context, E_HomeMirinoActivity.class);
            }//fin switch

            // Every branch gets backHome and CLEAR_TOP, so the opened screen sits on a cleared
            // task.
            intent.putExtra("backHome", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code and the notify id are both (int) ItemId, so a newer notification
            // for the same item replaces the older one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) firebaseNotificacionDto.ItemId, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            String strPath = "android.resource://" + context.getPackageName() + "/2131755048";
            Uri sound = Uri.parse(strPath);
            LogsUtil.log("cual es la uri ", strPath);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later the sound comes from the channel. Below O it is set on the
            // builder further down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    // Uses the single shared CHANNEL_ID rather than the per-sound ids of
                    // sendNotification. The channel argument is only the visible channel name.
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channel, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setSound(sound, audioAttributes);
                    if (notificationManager != null)
                        notificationManager.createNotificationChannel(mChannel);
                } catch (Exception ex) {
                    LogsUtil.log("errorCreateChannel", ex);
                }
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(firebaseNotificacionDto.Titulo)
                    .setContentText(firebaseNotificacionDto.Descripcion)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                notificationBuilder.setSound(sound, AudioManager.STREAM_NOTIFICATION);

            // A null NotificationManager throws here, and the outer catch logs it.
            notificationManager.notify((int) firebaseNotificacionDto.ItemId, notificationBuilder.build());
        } catch (Exception ex) {
            LogsUtil.log("ErrorCreateNotificacion", ex);
        }
    }


    /**
     * The main notification builder. resourceCustom 0 selects the default notification sound, -1
     * selects R.raw.solicitud, and any other value is used as a raw resource id. isRing chooses
     * between that sound's channel and the silent one, and groupName is applied only when not
     * empty.
     */
    public void sendNotification(Context context, String channel, FirebaseNotificacionDto firebaseNotificacionDto, boolean isRing, int resourceCustom, String groupName) {
        try {
            Intent intent;
            intent = firebaseNotificacionDto.getIntent(context);
            // The request code is the DTO's ItemId cast to int, shared with the notify id below.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) firebaseNotificacionDto.ItemId, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri sound;
            if (resourceCustom != 0) {
                // -1 is replaced before the channel id is built, so it yields the same channel as
                // passing R.raw.solicitud directly.
                if (resourceCustom == -1) {
                    resourceCustom = R.raw.solicitud;
                }

                // Builds an android.resource URI from the package name and the numeric resource
                // id.
                String strPath = "android.resource://" + context.getPackageName() + "/" + resourceCustom;
                sound = Uri.parse(strPath);
                LogsUtil.log("cual es la uri ", strPath);
            } else {
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);//URI por defecto notificacion
            }

            // Only reached after the sound is chosen, because the channel id below depends on
            // resourceCustom.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A channel keeps the sound it was first created with, so each sound (and silence) has
            // its own channel.
            String channelId = CHANNEL_ID + "_" + (isRing ? resourceCustom : "SILENCIO");
            //******    BEGIN NOTIFICATION CHANNEL FOR ANDROID O+ / solo para el sonido
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    // Example: isRing true with R.raw.mensaje_nuevo gives CHANNEL_FIREBASE_FLASH_
                    // followed by that resource's id. isRing false always gives
                    // CHANNEL_FIREBASE_FLASH_SILENCIO with a null sound.
                    NotificationChannel mChannel = new NotificationChannel(channelId, channel, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setSound(isRing ? sound : null, audioAttributes);
                    if (notificationManager != null)
                        notificationManager.createNotificationChannel(mChannel);
                } catch (Exception ex) {
                    LogsUtil.log("errorCreateChannel", ex);
                }
            }//******    END NOTIFICATION CHANNEL

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(firebaseNotificacionDto.Titulo)
                    .setContentText(firebaseNotificacionDto.Descripcion)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent);

            // Without a non-empty group name the notification is posted ungrouped.
            if (!Utilss.isEmpty(groupName))
                notificationBuilder.setGroup(groupName);

            // Imagen must be non-null, since a null value throws here and the outer catch skips
            // the notification. The download runs on this thread, and a failed style is ignored so
            // the notification still posts.
            if (firebaseNotificacionDto.Imagen.length() > 0) {
                try {
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapFromUrl(firebaseNotificacionDto.Imagen)));
                } catch (Exception ex) {}
            }

            // Below Android O the sound is set per notification and only when ringing. From O on,
            // the channel chosen above decides.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                if (isRing)
                    notificationBuilder.setSound(sound, AudioManager.STREAM_NOTIFICATION);

            // A later notification with the same (int) ItemId replaces this one in the shade.
            notificationManager.notify((int) firebaseNotificacionDto.ItemId, notificationBuilder.build());
        } catch (Exception ex) {
            LogsUtil.log("ErrorCreateNotificacion", ex);
        }
    }


    /**
     * Static variant with the same type-to-screen mapping as sendNotificationLocal, except type 1
     * opens SplashActivityExt. The title gets a fixed suffix, and the default sound is set on the
     * builder. Channel errors are swallowed.
     */
    public static void sendNotificationCopia(Context context, String channel, FirebaseNotificacionDto firebaseNotificacionDto) {
        try {
            Intent intent;
            switch (firebaseNotificacionDto.ItemTipo) {
                case 1:
                    intent = new Intent(context, SplashActivityExt.class);
                    intent.putExtra("IdProducto", "" + firebaseNotificacionDto.ItemId);
                    intent.putExtra("GetDescuento", true);
                    break;
                case 2:
                    intent = new Intent(context, E_EmpresaActivity.class);
                    intent.putExtra("IdEmpresa", "" + firebaseNotificacionDto.ItemId);
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    intent = new Intent(context, E_SolicitudDetalleActivity.class);
                    intent.putExtra("IdSolicitud", firebaseNotificacionDto.ItemId);
                    intent.putExtra("type", 1);
                    break;

                case 8:
                case 9:
                case 10:
                    intent = new Intent(context, E_SolicitudDetalleActivity.class);
                    intent.putExtra("IdSolicitud", firebaseNotificacionDto.ItemId);
                    intent.putExtra("type", 3);
                    break;

                default:
                    intent = new Intent(context, E_HomeMirinoActivity.class);
            }//fin switch

            intent.putExtra("backHome", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) firebaseNotificacionDto.ItemId, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            // The default notification sound is used both on the builder and on the channel.
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(firebaseNotificacionDto.Titulo + " <- TEST")
                    .setContentText(firebaseNotificacionDto.Descripcion)
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setSound(sound)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // The channel here uses USAGE_ALARM at default importance, unlike the
                    // notification usage and high importance of the other builders.
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channel, NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.setSound(sound, audioAttributes);
                    notificationManager.createNotificationChannel(mChannel);
                } catch (Exception ex) {
                }
            }

            // The notify id is (int) ItemId, as in the other builders.
            notificationManager.notify((int) firebaseNotificacionDto.ItemId, notificationBuilder.build());
        } catch (Exception ex) {
            LogsUtil.log("ErrorCreateNotificacion", ex);
        }
    }


    /**
     * Opens NotificacionActivity after timeInSeconds with the payload json and the Sonar flag, but
     * only while isAlarmaEmpresaHabilitado is true; otherwise nothing is scheduled. Example: an
     * order of type 3 arrives with timeInSeconds 2, so it fires about 2000 ms later.
     */
    public final void setAlarm2(int timeInSeconds, String jsonObject, int code, boolean isRing) {

        try {


            boolean isEnable = isAlarmaEmpresaHabilitado();
            LogsUtil.log("isAlarmaEmpresaHabilitado", "-> " + isEnable);
            if (isEnable) {

                long futureInMillis = System.currentTimeMillis() + (timeInSeconds * 1000);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent alarmSilent = new Intent(this, NotificacionActivity.class);
                alarmSilent.putExtra("json", jsonObject);
                alarmSilent.putExtra("Sonar", isRing);

                // Applied before the intent is wrapped, because the PendingIntent captures the
                // intent as it is when getActivity is called.
                SecurityUtil securityUtil = new SecurityUtil();
                securityUtil.setPasswordIntentNotification(alarmSilent);

                // The code is the negated ItemId, so a second order for the same item refreshes
                // the extras of the same PendingIntent. Scheduling it again replaces the earlier
                // alarm.
                PendingIntent alarmIntent = PendingIntent.getActivity(this, code, alarmSilent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Same API split as setAlarmIntent: an alarm clock on API 21 and later, an exact
                // alarm on KitKat, and plain set below that.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(futureInMillis, alarmIntent), alarmIntent);
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, alarmIntent);
                    else
                        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, alarmIntent);
                }
            }

        } catch (Exception e) {
            // Scheduling errors are logged and the order gets no alarm.
            LogsUtil.log("errorSetAlarm2", e);
        }
    }


}
