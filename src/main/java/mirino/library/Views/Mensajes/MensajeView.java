/*
 * A LinearLayout that inflates a message layout into itself and offers setters for its text and
 * divider. Every constructor runs initiateView, which inflates the resource returned by
 * getLayoutInflater and then calls onViewInflater to bind views, so both can be overridden to use
 * another layout.
 */
package mirino.library.Views.Mensajes;

import mirino.library.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MensajeView extends LinearLayout {

    private TextView txtMensaje;
    private View divider;

    public MensajeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initiateView(context);
    }

    public MensajeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiateView(context);
    }

    public MensajeView(Context context) {
        super(context);
        initiateView(context);
    }

    public int getLayoutInflater(){
        return R.layout.mensaje_view;
    }

    private void initiateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing attachToRoot as true makes the inflated views children of this layout.
        inflater.inflate(getLayoutInflater(), this, true);
        onViewInflater();
    }

    public void onViewInflater(){
        txtMensaje = (TextView) findViewById(R.id.txtMensaje);
        divider = findViewById(R.id.divider);
    }

    public void setMensaje(String mensaje){
        // The setter does nothing if the layout has no view with this id, since findViewById then
        // returns null.
        if (txtMensaje != null){
            txtMensaje.setText(mensaje);
        }
    }

    public void hideDivider(){
        if (divider != null){
            divider.setVisibility(View.GONE);
        }
    }
}
