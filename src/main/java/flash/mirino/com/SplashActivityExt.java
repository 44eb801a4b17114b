/*
 * Picks the splash image and decides where the app goes next. A widget launch shows the widget's
 * remote splash image and keeps its json to forward to E_HomeMirinoActivity. A launch whose extras
 * contain ItemId is treated as a notification and goes straight to that notification's intent. Any
 * other launch calls next() at once if all permissions are held, or later from onPermissionsOk.
 * onNextActivity finishes the splash and starts the home screen.
 */
package flash.mirino.com;

import mirino.library.MirinoActivity;
import mirino.library.Utilss;

import android.content.Intent;
import android.os.Bundle;

import flash.mirino.com.Dto.FirebaseNotificacionDto;

public class SplashActivityExt extends ParentActivity{

    /**
     * Set only for widget launches; onNextActivity adds it as the jsonWidget extra when it is not
     * empty.
     */
    private String jsonWidget =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.layout.activity_splash,-1,-1,-1,false,false);
        MirinoActivity.WidgetDto widgetDto = getWidget(getIntent());
        if(widgetDto!=null){
            // Widget launches set TiempoSplash to 3500 and show the widget's web splash image in
            // place of the bundled img_splash.
            getMirinoConfiguracion().TiempoSplash = 3500;
            jsonWidget = widgetDto.getJson();
            loadImageBackgroundWeb(R.id.imagen,widgetDto.UrlSplash,true);
        }
        else {
            loadImageBackground(R.id.imagen,  R.mipmap.img_splash);
        }
        FirebaseNotificacionDto firebaseNotificacionDto = getFirebaseNotificacionDto(getIntent());
        // A notification launch never calls next(), so it skips the permission wait and the home
        // screen and opens the notification's own intent.
        if(firebaseNotificacionDto!=null){
            finish();
            callIntent(firebaseNotificacionDto.getIntent(this));
        }
        else {
            // Without all permissions nothing is started here; navigation waits for
            // onPermissionsOk, which calls next().
            if (hasAllPermissions()) {
                next();
            }
        }
    }

    @Override
    public boolean onNextActivity() {
        finish();
        Intent default_ = new Intent(getApplicationContext(), E_HomeMirinoActivity.class);
        if(!Utilss.isEmpty(jsonWidget)) {
            default_.putExtra("jsonWidget", jsonWidget);
        }
        callIntent(default_);
        return false;
    }

    @Override
    public Class<?> getNextActivity() {
        return E_HomeMirinoActivity.class;
    }

    @Override
    public void onPermissionsOk(int[] grantResults) {
        super.onPermissionsOk(grantResults);
        next();
    }

    @Override
    protected boolean isAm() {
        return true;
    }

    public FirebaseNotificacionDto getFirebaseNotificacionDto(Intent intent){
            FirebaseNotificacionDto firebaseNotificacionDto = null;
            // Only intents whose extras contain ItemId count as notification launches; a null
            // intent, missing extras or no ItemId all return null.
            if(intent!=null && intent.getExtras()!=null&&intent.getExtras().containsKey("ItemId")){
                firebaseNotificacionDto = new FirebaseNotificacionDto(null);
                firebaseNotificacionDto.initWithBundle(intent.getExtras());
            }
            return firebaseNotificacionDto;
    }

}
