/*
 * Shows one drawn bingo ball. Every constructor inflates the layout and caches the child views.
 * setData then fills the letter and number, tints the ball image, may fix the text sizes and keeps
 * the DTO as the view's tag. setMargen sets three nested paddings, and animar replays the ball
 * animation on the background view.
 */
package mirino.library.Bingo.Views.BalotaView;

import mirino.library.Bingo.Dto.BalotaDto;
import mirino.library.Bingo.Views.BingoView.EvtCasillaView;
import mirino.library.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

public class BalotaView  extends LinearLayout implements  View.OnClickListener{

    private Context mContext;

    private TextView txtLetra,txtNumero;
    private View back_casilla;
    private ImageView imgBack_balota;
    private View paddingLetras;
    private EvtCasillaView mEvtCasillaView;
    private Animation animation1;
    private View margenBlanco,padding;

    public BalotaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initiateView(context);
    }

    public BalotaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initiateView(context);
    }

    public BalotaView(@NonNull Context context) {
        super(context);
        initiateView(context);
    }

    /**
     * Runs in each constructor after the LinearLayout constructor returns. Later methods use these
     * cached children without null checks.
     */
    protected void initiateView(final Context context) {

        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.balota_view,this,true);

        paddingLetras = findViewById(R.id.paddingLetras);
        imgBack_balota = findViewById(R.id.imgBack_balota);
        back_casilla =  findViewById(R.id.back_casilla);
        back_casilla.setOnClickListener(this);
        txtLetra =  findViewById(R.id.txtLetra);
        txtNumero =  findViewById(R.id.txtNumero);
        margenBlanco =  findViewById(R.id.margenBlanco);
        padding =  findViewById(R.id.padding);

     }

    /**
     * A textSize of -1 keeps the layout's own text sizing. Any other value turns off auto-size and
     * sets fixed sp sizes, with the letter 4 sp below the number; for example, 24 gives a 24 sp
     * number and a 20 sp letter.
     */
    public void setData(BalotaDto balota, EvtCasillaView mEvtCasillaView, int textSize){
        this.mEvtCasillaView  = mEvtCasillaView;
        setTag(balota);

        txtLetra.setText(balota.Letra);
        txtNumero.setText("" + balota.Numero);

        imgBack_balota.setColorFilter(Color.parseColor(balota.getColorFondoSeleccionado()));

        if(textSize!=-1) {

            TextViewCompat.setAutoSizeTextTypeWithDefaults(txtNumero, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            txtNumero.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            TextViewCompat.setAutoSizeTextTypeWithDefaults(txtLetra, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            txtLetra.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 4);
        }

     }

    /**
     * Each value is applied in pixels to all four sides of its own view.
     */
    public void setMargen(int margen,int padding,int paddingLetras){
        this.padding.setPadding(padding, padding, padding, padding);
        margenBlanco.setPadding(margen, margen, margen, margen);
        this.paddingLetras.setPadding(paddingLetras, paddingLetras, paddingLetras, paddingLetras);
    }

    /**
     * Hiding and clearing first drops any animation still running. A freshly loaded animation
     * given to setAnimation starts on the next draw, which making the view visible again brings
     * about.
     */
    public void animar(){

        back_casilla.setVisibility(View.GONE);
        back_casilla.clearAnimation();

        back_casilla.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.balota));

        back_casilla.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
    }

}
