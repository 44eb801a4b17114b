/*
 * Parses the "json" extra into the notification, fills the title, description and optional image,
 * and offers two ways out: open the item the notification points to, or just close. Ringing starts
 * only when "Sonar" is true, and it is stopped on both buttons and again in onDestroy, so it ends
 * however the screen goes away. A payload that cannot be read closes the screen before any view is
 * filled.
 */
package flash.mirino.com;

import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import flash.mirino.com.Dto.FirebaseNotificacionDto;

import org.json.JSONObject;

/**
 * Shows a push message (extra "json", the FirebaseNotificacionDto payload). Opened by a type 14
 * notification and by the company order alarm, which passes "Sonar" true to ring until the user
 * answers.
 */
public class NotificacionActivity extends ParentActivity {

    /**
     * Set once in onCreate; never null after the parse block, because a failed parse finishes and
     * returns.
     */
    private FirebaseNotificacionDto mNotificacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacion);

        // The alarm may fire with the phone locked, so the screen is shown over the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }

        // Silent by default; only an extra that reads true rings.
        boolean sonar = false;
        try {
            // A missing extras bundle, a missing "json" or malformed JSON all land in the catch
            // below, so none of them can reach the views.
            mNotificacion = new FirebaseNotificacionDto(new JSONObject(getIntent().getExtras().getString("json")));
            sonar = getIntent().getExtras().getBoolean("Sonar", false);
        } catch (Exception e) {
            LogsUtil.log("errorNotificacion", e);
            // The screen closes with nothing shown and no alarm started.
            finish();
            return;
        }

        ((TextView) findViewById(R.id.txtTitulo)).setText(mNotificacion.Titulo);
        ((TextView) findViewById(R.id.txtDescripcion)).setText(mNotificacion.Descripcion);
        ImageView imagen = (ImageView) findViewById(R.id.imagen);
        if (!Utilss.isEmpty(mNotificacion.Imagen)) {
            loadImage(imagen, 600, 400, mNotificacion.Imagen);
        } else {
            // Without an image the view is removed from the layout rather than left as an empty
            // box.
            imagen.setVisibility(View.GONE);
        }

        // Type 14 opens this very screen, so only the other types have something to open.
        View btnVer = findViewById(R.id.btnVer);
        btnVer.setVisibility(mNotificacion.ItemTipo != 14 ? View.VISIBLE : View.GONE);
        btnVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alarm is stopped before leaving instead of waiting for onDestroy, so it goes
                // silent on the tap itself.
                stopAlarm();
                // The target intent is built by the DTO from its own data; this screen is then
                // finished so back does not return to it.
                startActivity(mNotificacion.getIntent(getApplicationContext()));
                finish();
            }
        });
        findViewById(R.id.btnAceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accept only silences and closes; nothing else is opened.
                stopAlarm();
                finish();
            }
        });

        // The alarm starts last, after every view is filled, so a payload that fails to parse
        // never rings.
        if (sonar) {
            playAlarm();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving by back or by the system, where neither button ran.
        stopAlarm();
    }
}
