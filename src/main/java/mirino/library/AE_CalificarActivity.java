/*
 * Lets the user rate an order from one to five whole stars with an optional opinion, and sends
 * that rating to the server. The starting score and the order JSON come from the launching intent.
 * Pressing the button needs a rating above zero and then a confirmation dialog. After confirming,
 * the button is hidden, a loader is shown and requestEndPoint sends the score. The callback for
 * event 17 either shows the button again on error, or stores the score in the order and returns
 * RESULT_OK with the score and opinion.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.KeyBoardUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.json.JSONObject;

public class AE_CalificarActivity extends MirinoActivity {

    private  SimpleRatingBar mSimpleRatingBar;
    public  static final int CALIFICAR=232;
    private  EditText txtOpinion;
    private SolicitudDto mPedido;
    /**
     * Starting star value from the "puntaje" extra; it stays 0 when there are no extras.
     */
    private int puntaje=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_calificar);
        initToolbar(true, true);

        if(getIntent().getExtras()!=null){
            // A missing or malformed "json" extra is swallowed here, so mPedido stays null and the
            // confirm handler shows an error instead of sending.
            try {
                puntaje = getIntent().getExtras().getInt("puntaje");

                mPedido = new SolicitudDto(new JSONObject(getIntent().getExtras().getString("json")));
            } catch (Exception e) {

            }
        }

        // Must run after puntaje is read, because initViews copies it into the rating bar.
        initViews();

        new KeyBoardUtil(this).quitFocusKeyBoard();
    }

    /**
     * -1 only sets RESULT_CANCELED and leaves the screen open; any other value is returned with
     * the opinion text and the activity finishes. The only caller passes the confirmed score.
     */
    private void end(int result){

        if(result==-1){
            setResult(Activity.RESULT_CANCELED,null);
        } else{
            Intent data = new Intent();
            data.putExtra("result",result);
            data.putExtra("opinion",txtOpinion.getText().toString());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void initViews(){
        txtOpinion=(EditText)findViewById(R.id.txtCalificacion);

        mSimpleRatingBar=(SimpleRatingBar)findViewById(R.id.mSimpleRatingBar);
        mSimpleRatingBar.setRating(puntaje);
        mSimpleRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // The guard makes the listener handle only user touches, so the setRating call
                // below is not treated as new input.
                if(fromUser){
                    // Round partial ratings up to the next whole star
                    String r=rating+"";
                    int ratingAux = (int) rating;

                    // Example: 3.5 becomes the string "3.5", is truncated to 3 and then bumped to
                    // 4; 4.0 ends with ".0" and stays 4; the cap keeps the result at most 5.
                    if(!r.endsWith(".0")){
                        ratingAux++;

                        if(ratingAux>5)
                            ratingAux=5;
                    }

                    simpleRatingBar.setRating(ratingAux);
                }
            }
        });

        findViewById(R.id.btnCalificar).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnCalificar) {
                // A zero rating never reaches the confirmation dialog.
                if(mSimpleRatingBar.getRating()>0){
                    confirmarCalificacion();
                } else {
                    showToast(getString(R.string.falta_calificar));
                }
            }
        }
    };

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil=new ConexionUtil.EvtConexionUtil(){
        @Override
        public void onEvtConexionUtil(int evtid, boolean error, Object endpoint, Object[] params, Object resultado) {
            // Only event 17 is handled, but the loader dialog is dismissed after every event.
            switch (evtid){
                case 17:
                    if(error){
                        showToast(getString(R.string.error_puntaje));
                        // Shows the button again, which the confirm handler hid, so the user can
                        // retry.
                        findViewById(R.id.btnCalificar).setVisibility(View.VISIBLE);
                    } else {
                        // params[0] is the score requestEndPoint wrapped in its Object array, so
                        // the bar and order receive the value that was sent.
                        int puntaje= (int )params[0];
                        mSimpleRatingBar.setRating(puntaje);
                        // mPedido cannot be null here, because the confirm handler returns before
                        // sending when it is null.
                        mPedido.PuntajeConductor=puntaje;
                        end(puntaje);
                    }
                    break;
            }

            cancelFragmentDialog(DialogLoad.TAG);
        }
    };

    private void confirmarCalificacion(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.confirmar_calificacion))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.calificar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if(mPedido==null){
                            showToast(getString(R.string.error_puntaje));
                            return;
                        }
                        // The button is hidden while the request runs so it cannot be sent twice.
                        findViewById(R.id.btnCalificar).setVisibility(View.GONE);
                        showFragmentDialog(DialogLoad.TAG,"");
                        requestEndPoint((int)mSimpleRatingBar.getRating());
                    }
                })
                .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    //region CONEXION API
    public void requestEndPoint(int PuntajeConductor) {
        // Cancels any pending request before sending a new one.
        cancelRequest();

        request(getEndpoints().actualizarPuntajePedido(new Object[]{PuntajeConductor},mPedido.IdSolicitud +"",PuntajeConductor,txtOpinion.getText().toString()), mEvtConexionUtil);
    }
    //endregion
}
