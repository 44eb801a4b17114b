/*
 * Shows a number of up to nine digits across nine CountDownViewSingle digit cards inflated from
 * one layout. hasta zero-pads the number to nine characters and reverses it, so d1 receives the
 * ones digit and d9 the highest digit. Each card then flips on its own until it shows its digit.
 */
package flash.mirino.com.Views.CountDownView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import flash.mirino.com.R;

public class CountDownViewGroup extends LinearLayout {

    private Context mContext;

    private String mNumber = "";
    private char[] mChars;

    /**
     * Holds the last value passed to hasta, or -1 before the first call.
     */
    public int mNumberInt = -1;

    private CountDownViewSingle d1,d2,d3,d4,d5,d6,d7,d8,d9;

    public CountDownViewGroup(Context context) {
        super(context);

        initiateView(context);
    }
    public CountDownViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        initiateView(context);
    }
    public CountDownViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initiateView(context);
    }

    protected void initiateView(Context context) {
        this.mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.countdownview_group, this, true);

         d1 = (CountDownViewSingle)findViewById(R.id.d1);
         d2 = (CountDownViewSingle)findViewById(R.id.d2);
         d3 = (CountDownViewSingle)findViewById(R.id.d3);
         d4 = (CountDownViewSingle)findViewById(R.id.d4);
         d5 = (CountDownViewSingle)findViewById(R.id.d5);
         d6 = (CountDownViewSingle)findViewById(R.id.d6);
         d7 = (CountDownViewSingle)findViewById(R.id.d7);
         d8 = (CountDownViewSingle)findViewById(R.id.d8);
         d9 = (CountDownViewSingle)findViewById(R.id.d9);
    }

    /**
     * Example: hasta(305) pads to "000000305" and reverses it to "503000000", so d1=5, d2=0, d3=3
     * and the rest get 0. A ten-digit value gets no padding, and only its lower nine digits reach
     * the cards. A negative value puts '-' into the array, so parseInt throws for that slot after
     * mNumberInt and the lower cards are already set.
     */
    public void hasta(int hasta){
        mNumber = "" + hasta;

        int length = 9 - mNumber.length();

        for(int i = 0; i < length; i++)
            mNumber = "0" + mNumber;

        mChars = ("" + mNumber).toCharArray();
        reverseCharArray(mChars);
        mNumberInt = hasta;

        d1.hasta(Integer.parseInt("" + mChars[0]));
        d2.hasta(Integer.parseInt("" + mChars[1]));
        d3.hasta(Integer.parseInt("" + mChars[2]));
        d4.hasta(Integer.parseInt("" + mChars[3]));
        d5.hasta(Integer.parseInt("" + mChars[4]));
        d6.hasta(Integer.parseInt("" + mChars[5]));
        d7.hasta(Integer.parseInt("" + mChars[6]));
        d8.hasta(Integer.parseInt("" + mChars[7]));
        d9.hasta(Integer.parseInt("" + mChars[8]));
    }

    private void reverseCharArray(char[] charArray) {
        // Swaps from both ends toward the middle. For length 9, i runs 8 down to 4 while j runs 0
        // up to 4. The last step swaps index 4 with itself.
        for (int i = charArray.length - 1, j = 0; i >= charArray.length / 2; i--, j++) {
            char swapTemp = charArray[i];
            charArray[i] = charArray[j];
            charArray[j] = swapTemp;
        }
    }
}
