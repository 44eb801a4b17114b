/*
 * Lets the user set or clear one morning or afternoon time range for a single day, then reports
 * the saved range back to the screen that opened it. The opener passes the day, the slot type and
 * the current times as intent extras. Each time button opens a time picker keyed by its view id,
 * and the picked time is kept both as display text (desde/hasta) and as a 24-hour string
 * (ig_desde/ig_hasta). Saving or deleting goes through a confirm dialog, then requestEndPoint,
 * then the mEvtConexionUtil callback, which returns RESULT_OK through sendResult only when the
 * request succeeds.
 */
package mirino.library.AdminProductos;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.R;
import mirino.library.Utilss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class EditarHoraActivity extends MirinoActivity implements View.OnClickListener{

    private Button btnHoraDesde,btnHoraHasta;
    private String desde = "",hasta="",ig_desde="",ig_hasta="",idDia="",tipo="",idEmpresa = "",dia = "";
    /**
     * Request code the list screen uses to start this activity and to match its result in
     * onActivityResult.
     */
    public static final int EDITAR_HORA = 888;

    /**
     * Passed as the confirm dialog's payload and returned as the object in onConfirmDialog, which
     * tells requestEndPoint whether to save or delete.
     */
    final int CONFIRMAR_GUARDAR_CAMBIOS = 1;
    final int CONFIRMAR_ELIMINAR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_hora);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initToolbar(true,true);
        changeStatusColor(R.color.colorPrimaryDark);

        // Fields start as "", so a missing extra, or no extras at all, leaves that value empty,
        // and the empty-value branches below handle it.
        try {
            if (getIntent().getExtras() != null) {
                idEmpresa = getIntent().getExtras().getString("idEmpresa", "");
                idDia = getIntent().getExtras().getString("idDia", "");
                tipo = getIntent().getExtras().getString("tipo", "");
                desde = getIntent().getExtras().getString("desde", "");
                hasta = getIntent().getExtras().getString("hasta", "");
                ig_desde = getIntent().getExtras().getString("ig_desde", "");
                ig_hasta = getIntent().getExtras().getString("ig_hasta", "");
                dia = getIntent().getExtras().getString("dia", "");
            }
        }catch (Exception ignored){}

        // Any tipo other than "HorarioDia", including an empty one, is labelled as the afternoon.
        String horario = tipo.equals("HorarioDia") ? "en la mañana" : "en la tarde";

        ((TextView) findViewById(R.id.txtExplicacion)).setText("Selecciona el horario " + horario
                + " del día " + dia);

        btnHoraDesde = findViewById(R.id.btnHoraDesde);
        btnHoraHasta = findViewById(R.id.btnHoraHasta);

        // With no current time the button shows a placeholder, and ig_hasta keeps whatever the
        // extra held until a time is picked.
        if(!Utilss.isEmpty(hasta)){
            btnHoraHasta.setText("Hasta " + hasta);
        }else{
            btnHoraHasta.setText("Hora hasta");
        }

        if(!Utilss.isEmpty(desde)){
            btnHoraDesde.setText("Desde " + desde);
        }else{
            btnHoraDesde.setText("Hora desde");
        }

        btnHoraDesde.setOnClickListener(this);
        btnHoraHasta.setOnClickListener(this);

        findViewById(R.id.btnGuardar).setOnClickListener(this);
        findViewById(R.id.btnEliminar).setOnClickListener(this);

    }

    /**
     * Runs only after a successful save or delete; the 24-hour values go back so the caller can
     * read them, and finish() closes the screen.
     */
    private void sendResult(){
        showToast("Se guardaron los cambios");
        Intent intent = new Intent();
        intent.putExtra("ig_desde",ig_desde);
        intent.putExtra("ig_hasta",ig_hasta);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Save needs ig_desde, then ig_hasta, then Utilss.isHoraMayorQue(ig_hasta, ig_desde) to
        // pass, checked in that order; the first check that fails shows its toast and no dialog
        // opens.
        if(v.getId() == R.id.btnGuardar){
            if(!Utilss.isEmpty(ig_desde)){
                if(!Utilss.isEmpty(ig_hasta)){
                    if(Utilss.isHoraMayorQue(ig_hasta,ig_desde)){
                        confirmDialog("¿Esta seguro de guardar los cambios?",CONFIRMAR_GUARDAR_CAMBIOS);
                    }else{
                        showToast("La hora DESDE debe ser menor");
                    }
                }else{
                    showToast("Selecciona la hora hasta");
                }
            }else{
                showToast("Selecciona la hora desde");
            }
        }else if(v.getId() == R.id.btnEliminar){
            confirmDialog("¿Esta seguro de eliminar el horario?",CONFIRMAR_ELIMINAR);
        }else{
            // Only the two time buttons reach this branch; their view id is passed as the picker's
            // data and comes back in onEvtTimePickerDialog.
            showTimePickerDialog(v.getId());
        }
    }

    @Override
    public void onEvtTimePickerDialog(Object data, int hourOfDay, int minute, String timeFormat) {
        super.onEvtTimePickerDialog(data, hourOfDay, minute, timeFormat);
        // time is the 24-hour string sent to the server, while timeFormat is the picker's display
        // text shown on the button.
        String time = Utilss.getFormatTimeString24(hourOfDay,minute);
        // data holds the Integer view id given to showTimePickerDialog, so the unboxing cast
        // matches it against the button ids.
        int dataInt = (int) data;
        if (dataInt == R.id.btnHoraHasta) {

            boolean sino = true;
            String msj = "";

            // Solo un tipo desconocido impide aceptar la hora
            switch (tipo) {
                case "HorarioDia":{
                    // The check lowercases the display text first, so "9:30 AM" contains "am".
                    if (!timeFormat.toLowerCase().contains("am")) {
                        msj = "Debes seleccionar una hora AM";
                    }
                    break;
                }case "HorarioTarde":{
                    if (!timeFormat.toLowerCase().contains("pm")) {
                        msj = "Debes seleccionar una hora PM";
                    }
                    break;
                }default:{
                    sino = false;
                    msj = "";
                    break;
                }
            }

            // When sino is true, the display text and the 24-hour value are updated together, so
            // the button and the saved value stay in step.
            if (sino) {
                hasta = timeFormat;
                ig_hasta = "" + time;
                btnHoraHasta.setText("Hasta " + hasta);
            }else{
                showToast(msj);
            }

        } else if (Integer.parseInt(data + "") == R.id.btnHoraDesde) {

            boolean sino = true;
            String msj = "";

            // Solo un tipo desconocido impide aceptar la hora
            switch (tipo) {
                case "HorarioDia":{
                    if (!timeFormat.toLowerCase().contains("am")){
                        msj = "Debes seleccionar una hora AM";
                    }
                    break;
                }case "HorarioTarde":{
                    if (!timeFormat.toLowerCase().contains("pm")) {
                        msj = "Debes seleccionar una hora PM";
                    }
                    break;
                }default:{
                    sino = false;
                    break;
                }
            }

            if (sino){
                desde = timeFormat;
                ig_desde = time;
                btnHoraDesde.setText("Desde " + desde);
            }else{
                showToast(msj);
            }


        }
    }

    @Override
    public void onConfirmDialog(boolean yes, Object object) {
        super.onConfirmDialog(yes, object);
        // A "no" answer does nothing; on "yes" the loader stays up until the connection callback
        // calls quitLoader.
        if (yes) {
            showLoader();
            int data = (int) object;
            requestEndPoint(data);
        }
    }

    public void requestEndPoint(int data){
        // Cancels any earlier pending request first, so only the latest save or delete reaches the
        // callback.
        cancelRequest();
        switch (data){
            case CONFIRMAR_GUARDAR_CAMBIOS:{
                request(getEndpoints().setHorario(idDia,ig_desde,ig_hasta,tipo,idEmpresa), mEvtConexionUtil);
                break;
            }case CONFIRMAR_ELIMINAR:{
                // Deleting sends the same day, slot type and company with empty from/to times.
                request(getEndpoints().setHorario(idDia,"","",tipo,idEmpresa),mEvtConexionUtil);
                break;
            }
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int Request, boolean fail, Object response, Object[] paramsEndPoint, Object objectIntercambio) {
            switch (Request){
                // 128: respuesta de setHorario
                case 128:{
                    // On failure the message carried in objectIntercambio is shown, or the generic
                    // error string when it is empty, and the screen stays open.
                    if(fail){
                        if(!Utilss.isEmpty((String) objectIntercambio)){
                            showToast((String) objectIntercambio);
                        }else{
                            showToast(getString(R.string.error));
                        }
                    }else{
                        sendResult();
                    }
                    break;
                }
            }
            // Runs after the switch for every request code, so the loader is removed even for
            // codes not handled here.
            quitLoader();
        }
    };


}
