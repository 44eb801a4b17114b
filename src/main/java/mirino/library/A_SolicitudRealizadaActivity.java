/*
 * Confirmation screen shown after a request is sent, with a message taken from the intent extras.
 * Its one exit is btnBack, which closes the screen and opens either the request detail, when an Id
 * was passed, or the home activity in the orders view. Both targets also receive the selected
 * payment method JSON. Subclasses supply the two target classes.
 */
package mirino.library;

import mirino.library.Utils.LogsUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public abstract class A_SolicitudRealizadaActivity extends MirinoActivity {

    /**
     * These fields keep their empty defaults when the intent has no extras, and an empty
     * IdSolicitud sends btnBack to the home screen.
     */
    public String IdSolicitud = "", jsonMedioPagoSeleccionado = "", PedidoEnviadoTexto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);

        if (getIntent().getExtras() != null) {
            IdSolicitud = getIntent().getExtras().getString("Id", "");
            PedidoEnviadoTexto = getIntent().getExtras().getString("PedidoEnviadoTexto", "¡Tu pedido fue enviado!");
            jsonMedioPagoSeleccionado = getIntent().getExtras().getString("jsonMedioPagoSeleccionado", "");
        }

        ((TextView) findViewById(R.id.txtPedidoEnviado)).setText(PedidoEnviadoTexto);
        LogsUtil.log("llegoIdSolicitud_zzz", "->" + IdSolicitud);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // If the detail screen opens, return skips the home launch; if building or
                // launching that intent throws, the error is logged and the code falls through to
                // home.
                if(!Utilss.isEmpty(IdSolicitud)) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), getSolicitudDetalleActivity());
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putString("IdSolicitud", IdSolicitud);
                        bundle.putString("jsonMedioPagoSeleccionado", jsonMedioPagoSeleccionado);
                        intent.putExtras(bundle);
                        callIntent(intent);
                        return;
                    } catch (Exception e){ LogsUtil.print(e); }
                }
                Intent intent = new Intent(getApplicationContext(), getE_HomeMirinoActivity());
                Bundle bundle = new Bundle();
                bundle.putBoolean("goPedidos", true);
                bundle.putString("jsonMedioPagoSeleccionado", jsonMedioPagoSeleccionado);
                intent.putExtras(bundle);
                // NEW_TASK together with CLEAR_TASK clears the current task, so the home activity
                // becomes its root.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                callIntent(intent);
            }
        });
    }

    public abstract Class<?> getE_HomeMirinoActivity();
    public abstract Class<?> getSolicitudDetalleActivity();

    /**
     * The empty body turns off the system back button, which leaves btnBack as the only exit.
     */
    @Override
    public void onBackPressed() { }

    @Override
    public int getIdLayout() {
        return R.layout.activity_solicitud_realizada;
    }
}
