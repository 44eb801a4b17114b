/*
 * Shows one payment method as a row with an optional image, a text, and two tappable areas, one
 * for a payment link and one for an account number. Each constructor inflates the layout into this
 * view and caches its child views. setData binds a MedioPagoDto, keeps it as the view's tag and
 * keeps the listener in mEvt, then hides each part whose field is empty. A tap on either area
 * becomes an action code, which is passed to the listener together with this view and the stored
 * DTO.
 */
package mirino.library.MediosPago;

import mirino.library.R;
import mirino.library.Utils.ImagesUtil;
import mirino.library.Utilss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewMedioPago extends LinearLayout implements View.OnClickListener {
    private ImageView img;
    private TextView txtTexto, txtLinkPago, txtNumeroCuenta;
    private View containerLinkPago, containerNumeroCuenta;
    private EvtMedioPagoView mEvt;

    public ViewMedioPago(Context context) {
        super(context);
        initiateView(context);
    }

    public ViewMedioPago(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiateView(context);
    }

    public ViewMedioPago(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initiateView(context);
    }

    private void initiateView(Context context) {
        // Passing true attaches the inflated children directly to this LinearLayout, which is why
        // onViewInflater can find them with this view's findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_medio_pago, this, true);
        onViewInflater();
    }

    public void onViewInflater() {
        img = findViewById(R.id.img);
        txtTexto = findViewById(R.id.txtTexto);
        txtLinkPago = findViewById(R.id.txtLinkPago);
        txtNumeroCuenta = findViewById(R.id.txtNumeroCuenta);
        containerLinkPago = findViewById(R.id.containerLinkPago);
        containerNumeroCuenta = findViewById(R.id.containerNumeroCuenta);

        containerLinkPago.setOnClickListener(this);
        containerNumeroCuenta.setOnClickListener(this);
    }

    public void setData(EvtMedioPagoView m, MedioPagoDto medioPago) {
        mEvt = m;
        // onClick later casts this tag back to MedioPagoDto, so nothing else should replace it.
        setTag(medioPago);
        if (!Utilss.isEmpty(medioPago.Imagen)){
            img.setVisibility(VISIBLE);
            // The image is loaded from its web address at a requested size of 200 by 200.
            new ImagesUtil().loadImageWeb(getContext(), medioPago.Imagen, img, 200, 200, false);
        }else {
            img.setVisibility(GONE);
        }
        txtTexto.setText(medioPago.Texto);
        if (!Utilss.isEmpty(medioPago.LinkPago)){
            containerLinkPago.setVisibility(VISIBLE);
        }else {
            containerLinkPago.setVisibility(GONE);
        }

        if (!Utilss.isEmpty(medioPago.NumeroCuenta)){
            containerNumeroCuenta.setVisibility(VISIBLE);
            // Example: with account number 123, the row shows the copiar_cuenta string, then ":
            // 123".
            txtNumeroCuenta.setText(getContext().getString(R.string.copiar_cuenta) + ": " + medioPago.NumeroCuenta);
        }else {
            containerNumeroCuenta.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Until setData has run, mEvt is null and taps are ignored.
        if (mEvt != null) {
            // Only the two containers have this listener, so any tap that is not on the link area
            // is reported as an account action.
            int tipoAccion = MedioPagoDto.MEDIO_PAGO_CUENTA;
            if (v.getId() == R.id.containerLinkPago){
                tipoAccion = MedioPagoDto.MEDIO_PAGO_LINK;
            }
            mEvt.onEvtMedioPagoViewClick(this, tipoAccion, (MedioPagoDto) getTag());
        }
    }
}
