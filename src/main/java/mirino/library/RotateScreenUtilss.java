/*
 * Measures the display once through the given activity and caches it in a static field that later
 * calls return unchanged. SCREEN_DIMENS keeps the shorter side as width and the longer as height,
 * plus the raw values.
 */
package mirino.library;

import mirino.library.Utils.LogsUtil;

import android.util.DisplayMetrics;

public class RotateScreenUtilss {

    public static SCREEN_DIMENS mSCREEN_DIMENS;

    public static SCREEN_DIMENS getSCREEN_DIMENS(MirinoActivity mMirinoActivity){

        try{
            if(mSCREEN_DIMENS==null){
                mMirinoActivity.getRotateAngle();
                int width;
                int height;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mMirinoActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                height = displayMetrics.heightPixels;
                width = displayMetrics.widthPixels;
                // Example: a landscape 1920x1080 screen gives width 1080 and height 1920, while
                // w_screen 1920 and h_screen 1080 keep the first call's orientation.
                if (height > width)
                {
                    mSCREEN_DIMENS = new SCREEN_DIMENS(width,height);
                }
                else
                {
                    mSCREEN_DIMENS = new SCREEN_DIMENS(height,width);
                }
                mSCREEN_DIMENS.w_screen=width;
                mSCREEN_DIMENS.h_screen=height;
            }
        }catch (Exception err){
            LogsUtil.log("error SCREEN_DIMENS",err);
        }

        return mSCREEN_DIMENS;
    }

    public static class SCREEN_DIMENS {
        public int width,height,h_screen,w_screen;
        public SCREEN_DIMENS(int x, int y){
            width=x;
            height=y;
            LogsUtil.log("SCREEN_DIMENS","w:" + width + " h:" + height);
        }
    }

}
