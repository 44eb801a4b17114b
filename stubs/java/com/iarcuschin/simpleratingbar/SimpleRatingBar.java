// Stand-in for the com.iarcuschin:simpleratingbar library's SimpleRatingBar view (not served here).
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Five stars drawn with paths, filled up to the rating; a touch sets the rating in steps of 0.1. */
public class SimpleRatingBar extends View {
    private static final int NUMERO_ESTRELLAS = 5;

    private final Paint pinturaRelleno = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path estrella = new Path();
    private final float tamanoEstrella;
    private float rating;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attrs go only to View, so star count, size and colours are fixed here, while the
        // library reads them from the layout's srb_ attributes.
        tamanoEstrella = 40 * getResources().getDisplayMetrics().density;
        pinturaRelleno.setStyle(Paint.Style.FILL);
        pinturaRelleno.setColor(Color.rgb(255, 179, 0));
        pinturaBorde.setStyle(Paint.Style.STROKE);
        pinturaBorde.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        pinturaBorde.setColor(Color.rgb(255, 143, 0));
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(NUMERO_ESTRELLAS, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, false);
        }
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (tamanoEstrella * NUMERO_ESTRELLAS), widthMeasureSpec),
                resolveSize((int) tamanoEstrella, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float celda = getWidth() / (float) NUMERO_ESTRELLAS;
        float lado = Math.min(celda, getHeight());
        for (int i = 0; i < NUMERO_ESTRELLAS; i++) {
            float izquierda = i * celda + (celda - lado) / 2;
            armarEstrella(izquierda, (getHeight() - lado) / 2, lado);
            float lleno = Math.max(0, Math.min(1, rating - i));
            if (lleno > 0) {
                canvas.save();
                canvas.clipRect(izquierda, 0, izquierda + lado * lleno, getHeight());
                canvas.drawPath(estrella, pinturaRelleno);
                canvas.restore();
            }
            canvas.drawPath(estrella, pinturaBorde);
        }
    }

    /** A five-pointed star inside the square at (x, y) with side lado. */
    private void armarEstrella(float x, float y, float lado) {
        estrella.reset();
        float cx = x + lado / 2;
        float cy = y + lado / 2;
        float externo = lado * 0.45f;
        float interno = externo * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angulo = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? externo : interno;
            float px = cx + (float) (r * Math.cos(angulo));
            float py = cy + (float) (r * Math.sin(angulo));
            if (p == 0) {
                estrella.moveTo(px, py);
            } else {
                estrella.lineTo(px, py);
            }
        }
        estrella.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        // The step is fixed at 0.1 here, while the library rounds to its configurable
        // srb_stepSize.
        float r = Math.round(event.getX() / getWidth() * NUMERO_ESTRELLAS * 10) / 10f;
        rating = Math.max(0, Math.min(NUMERO_ESTRELLAS, r));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            if (listener != null) {
                listener.onRatingChanged(this, rating, true);
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }
}
