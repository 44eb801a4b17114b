/*
 * A single bingo card cell. setData shows a CasillaDto's number, help color and selection colors,
 * and keeps the DTO as the view tag, which getKey, setSeleccionado and onClick all read back.
 * Selecting can replay a two-step animation on the card background, and setAyuda plays a help
 * highlight twice, then an exit animation, then hides it. Clicks on the card go to the
 * EvtCasillaView given in setData, which BingoView uses to report them upward.
 */
package mirino.library.Bingo.Views.BingoView;

import mirino.library.Bingo.Dto.CasillaDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;

public class BingoCasillaView extends LinearLayout implements  View.OnClickListener{

    private Context mContext;

    private TextView txtCasilla;
    private View ayuda_casilla;
    private CardView back_casilla;
    private EvtCasillaView mEvtCasillaView;

    private Animation animation1;
    private Animation animation2;

    private Animation animationAyuda;
    private Animation animationAyuda2;
    private Animation animationAyuda3;


    public BingoCasillaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initiateView(context);
    }

    public BingoCasillaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initiateView(context);
    }

    public BingoCasillaView(@NonNull Context context) {
        super(context);
        initiateView(context);
    }

    /**
     * Each animation is loaded once as its own object so the listeners can tell them apart by
     * identity. The two help animations share one resource but are separate instances, which is
     * how the help listener knows whether the first or the second run ended.
     */
    protected void initiateView(final Context context) {

        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.bingo_casilla,this,true);

        animation1 = AnimationUtils.loadAnimation(mContext, R.anim.bingo_casilla1);
        animation1.setAnimationListener(mAnimationListener);
        animation2 = AnimationUtils.loadAnimation(mContext, R.anim.bingo_casilla2);
        animation2.setAnimationListener(mAnimationListener);

        animationAyuda = AnimationUtils.loadAnimation(mContext, R.anim.bingo_casilla_ayuda);
        animationAyuda.setAnimationListener(mAnimationAyuda);
        animationAyuda2 = AnimationUtils.loadAnimation(mContext, R.anim.bingo_casilla_ayuda);
        animationAyuda2.setAnimationListener(mAnimationAyuda);
        animationAyuda3 = AnimationUtils.loadAnimation(mContext, R.anim.bingo_casilla_ayuda_quit);

        ayuda_casilla =    findViewById(R.id.ayuda_casilla);
        back_casilla =  findViewById(R.id.back_casilla);
        back_casilla.setOnClickListener(this);
        txtCasilla =    findViewById(R.id.txtCasilla);

    }

  /**
   * Field initializers run right after the superclass constructor and before initiateView, so this
   * listener already exists when initiateView attaches it. The end of the first help run starts
   * the second; the end of the second starts the exit animation and marks the help view GONE. The
   * exit animation has no listener, so the chain stops there.
   */
  private final Animation.AnimationListener mAnimationAyuda = new Animation.AnimationListener() {
        @Override public void onAnimationStart(final Animation animation) {

        }
        @Override public void onAnimationRepeat(final Animation animation) {}
        @Override
        public void onAnimationEnd(final Animation animation) {
            LogsUtil.log("ENND","****");
            if(animation==animationAyuda) {
                ayuda_casilla.clearAnimation();
                ayuda_casilla.setAnimation(animationAyuda2);
                ayuda_casilla.startAnimation(animationAyuda2);

            }
            else if(animation==animationAyuda2) {

                ayuda_casilla.clearAnimation();
                ayuda_casilla.setAnimation(animationAyuda3);
                ayuda_casilla.startAnimation(animationAyuda3);
                ayuda_casilla.setVisibility(View.GONE);
            }

        }

    };

    /**
     * Plays animation2 after animation1 on the card background. The end of animation2 matches no
     * branch, so the sequence stops after two steps.
     */
    private final Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override public void onAnimationStart(final Animation animation) {

        }
        @Override public void onAnimationRepeat(final Animation animation) {}
        @Override
        public void onAnimationEnd(final Animation animation) {

            if(animation==animation1) {
                back_casilla.clearAnimation();
                back_casilla.setAnimation(animation2);
                back_casilla.startAnimation(animation2);


            }
        }

    };

    /**
     * A textSize of -1 becomes 20 sp, so the cell text always gets a fixed sp size with auto-size
     * turned off.
     */
    public void setData(CasillaDto casilla, EvtCasillaView mEvtCasillaView, boolean habilitarCasillas,int textSize){
        this.mEvtCasillaView  = mEvtCasillaView;

        String texto = ""+casilla.Numero;
        txtCasilla.setText(texto);
         if(textSize==-1){
             textSize=20;
        }

        if(textSize!=-1) {

            TextViewCompat.setAutoSizeTextTypeWithDefaults(txtCasilla, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
             txtCasilla.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
         }else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(txtCasilla, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        ayuda_casilla.setBackgroundColor(Color.parseColor(casilla.getColorAyuda()));

        // Only a false flag changes the card: it becomes non-clickable and non-focusable, so
        // onClick does not fire. A true flag leaves the card as it was.
        if(!habilitarCasillas)
        {
            back_casilla.setClickable(habilitarCasillas);
            back_casilla.setFocusable(habilitarCasillas);
        }
        // The tag must be set before setSeleccionado, which does nothing while the tag is null.
        // That call applies the stored selection colors without animation.
        setTag(casilla);

        setSeleccionado(casilla.IsSeleccionada,false);

     }

    /**
     * Returns an empty string until setData has tagged the view.
     */
    public String getKey(){
        CasillaDto casilla  =  (CasillaDto)getTag();
        if(casilla!=null){
            return casilla.getKey();
        }

        return "";
    }

    /**
     * With animate true, this replays animation1 on the card, followed by animation2 through the
     * listener. Selecting also cancels and hides any help highlight and writes true into the DTO.
     * Deselecting only swaps in the unselected colors.
     */
    public void setSeleccionado(boolean isSelected,boolean animate){

        CasillaDto casilla  =  (CasillaDto)getTag();
        if(casilla!=null){

            if(animate) {
                back_casilla.clearAnimation();
                back_casilla.setAnimation(animation1);
                back_casilla.startAnimation(animation1);
            }

            if(isSelected) {
                ayuda_casilla.clearAnimation();
                ayuda_casilla.setVisibility(View.GONE);

                casilla.IsSeleccionada=true;

                back_casilla.setCardBackgroundColor(Color.parseColor(casilla.getColorFondoSeleccionado()));
                txtCasilla.setTextColor(Color.parseColor(casilla.getColorTextoSeleccionado()));
            }
            else {
                back_casilla.setCardBackgroundColor(Color.parseColor(casilla.getColorFondoNoSeleccionado()));
                txtCasilla.setTextColor(Color.parseColor(casilla.getColorTextoNoSeleccionado()));
            }
        }
     }

    /**
     * Clears any running help animation and restarts the chain from its first step. The help view
     * stays visible until the second run ends, when the listener hides it.
     */
    public void setAyuda(){
        ayuda_casilla.clearAnimation();

        ayuda_casilla.setAnimation(animationAyuda);
        ayuda_casilla.startAnimation(animationAyuda);

         ayuda_casilla.setVisibility(View.VISIBLE);
     }


    public void updateCuadrado(){
    }

    /**
     * Forwards this view's id and the tagged DTO. If no listener was set through setData, the
     * click is ignored.
     */
    @Override
    public void onClick(View v) {

        if(mEvtCasillaView!=null){
            mEvtCasillaView.onEvtBingoView(getId(),this, (CasillaDto) this.getTag());
        }
    }
}
