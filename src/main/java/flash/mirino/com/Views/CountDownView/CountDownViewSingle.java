/*
 * Shows one digit card that advances from 0 through 9 and wraps back to 0, one flip at a time.
 * next starts the first animation only when no flip is running. The shared listener then
 * increments and displays the counter, plays the second animation, and marks the card ready again.
 * hasta sets a target digit, and the end of each flip starts another until the counter equals that
 * target.
 */
package flash.mirino.com.Views.CountDownView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import flash.mirino.com.R;

public class CountDownViewSingle extends LinearLayout {

    private CardView container;
    private TextView txtNumber;

    private Animation animation1,animation2;

    private Context mContext;

    /**
     * isReady is false from next until the second animation ends, so calls to next during a flip
     * are ignored. isBackOfCardShowing toggles once per flip.
     */
    private boolean isBackOfCardShowing = true, isReady = true;

    /**
     * counter is the displayed digit, 0 to 9. A hasta of -1 means no target, so flips do not
     * chain.
     */
    private int counter = 0, hasta = -1;

    public int getCounter(){
        return counter;
    }

    public CountDownViewSingle(Context context) {
        super(context);

        initiateView(context);
    }
    public CountDownViewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);

        initiateView(context);
    }
    public CountDownViewSingle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initiateView(context);
    }

    protected void initiateView(Context context) {
        this.mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.countdownview_single, this, true);

        container = (CardView) findViewById(R.id.containerCard);
        txtNumber = (TextView) findViewById(R.id.txtNumber);

        // Both animations share one listener, which tells them apart by object identity.
        animation1 = AnimationUtils.loadAnimation(mContext, R.anim.countdownview_single_anim1);
        animation1.setAnimationListener(mAnimationListener);
        animation2 = AnimationUtils.loadAnimation(mContext, R.anim.countdownview_single_anim2);
        animation2.setAnimationListener(mAnimationListener);

        // A click flips once. If a target is set, the chain then continues all the way around: at
        // target 2, a click shows 3 and then flips through 4 to 9, 0 and 1 back to 2.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CountDownViewSingle.this.next();
            }
        });
    }

    public void next(){
        if(isReady) {
            isReady = false;
            container.clearAnimation();
            container.setAnimation(animation1);
            container.startAnimation(animation1);
        }
    }

    /**
     * Example: counter 7 and hasta(2) give five flips: 8, 9, 0, 1, 2. If a flip is already
     * running, next is ignored, but the chain in onAnimationEnd still reaches the new target.
     * Returns whether a flip was requested.
     */
    public boolean hasta(int hasta){
        this.hasta = hasta;

        if(this.counter != hasta) {
            next();

            return true;
        } else {
            return false;
        }
    }

    private final Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both branches do the same thing: the counter advances on every flip, whichever side
            // is showing.
            if(animation == animation1) {
                if(isBackOfCardShowing){
                    nextCounter();

                    txtNumber.setText("" + CountDownViewSingle.this.counter);
                } else {
                    nextCounter();

                    txtNumber.setText("" + CountDownViewSingle.this.counter);
                }

                container.clearAnimation();
                container.setAnimation(animation2);
                container.startAnimation(animation2);

            } else {
                isBackOfCardShowing = !isBackOfCardShowing;
                isReady = true;

                // The chain stops once the counter reaches the target.
                if(CountDownViewSingle.this.counter != CountDownViewSingle.this.hasta && CountDownViewSingle.this.hasta != -1)
                    next();
            }
        }
    };

    /**
     * Wraps 9 to 0, keeping counter within 0 to 9.
     */
    private void nextCounter(){
        counter++;

        if(counter == 10)
            counter = 0;
    }
}
