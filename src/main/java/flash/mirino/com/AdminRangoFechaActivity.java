/*
 * Lets the user pick a start and an end date, pre-filled from the "rangoFechaInicio" and
 * "rangoFechaFin" extras. Each date button opens a date picker tagged with its view id, and the
 * picker callback uses that id to store the date and show it on the matching button. Filtrar
 * checks that both dates are set and that the end is not before the start, then returns both dates
 * with RESULT_OK. Tapping the background closes the screen.
 */
package flash.mirino.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import mirino.library.Utilss;

import java.util.Date;

public class AdminRangoFechaActivity extends ParentActivity implements View.OnClickListener{

    /* Tags */
    public static final int SELECT_FECHA = 3748;

    /* Views */
    private Button txtFechaFin;
    private Button txtFechaInicio;


    /* Variables */
    private String rangoFechaInicio = "";
    private String rangoFechaFin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_rango_fecha);
        initToolbar();

        if (getIntent().getExtras() != null) {
            try{
                rangoFechaInicio = getIntent().getExtras().getString("rangoFechaInicio", "");
                rangoFechaFin = getIntent().getExtras().getString("rangoFechaFin", "");
            }catch (Exception e){}

        }

        txtFechaInicio = (Button)findViewById(R.id.btnFechaInicio);
        txtFechaInicio.setOnClickListener(this);
        txtFechaFin = (Button)findViewById(R.id.btnFechaFin);
        txtFechaFin.setOnClickListener(this);

        // The buttons keep their layout text unless a non-empty date came in.
        if(rangoFechaInicio.length()>0){
            txtFechaInicio.setText(rangoFechaInicio);
        }
        if(rangoFechaFin.length()>0){
            txtFechaFin.setText(rangoFechaFin);
        }

        findViewById(R.id.btnFiltrar).setOnClickListener(this);
        findViewById(R.id.background).setOnClickListener(this);
    }


    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeIconToolbar(mToolbar, R.color.colorAccent);
        setToolbarMarginRight();
        getSupportActionBar().setTitle("");
        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.background:
                // Finishing here sets no result.
                finish();
                break;

            case R.id.btnFechaInicio:
                // The view id is passed as the picker's object so onEvtDatePickerDialog can tell
                // which button opened it.
                showDatePickerDialog(v.getId(),Utilss.getFechaToday(),"");
                break;

            case R.id.btnFechaFin:
                showDatePickerDialog(v.getId(),Utilss.getFechaToday(),"");
                break;

            case R.id.btnFiltrar:
                if(rangoFechaInicio.length()>0){
                    if(rangoFechaFin.length()>0){

                        Date date1 = Utilss.getFechaFormat(rangoFechaInicio);
                        Date date2 = Utilss.getFechaFormat(rangoFechaFin);

                        // after() is false for equal dates, so the string equality check is what
                        // lets a one-day range through. An end date one day before the start shows
                        // error_rango.
                        if(date2.after(date1)||rangoFechaInicio.equals(rangoFechaFin)) {
                            sendResult(true);
                        }else{
                            showToast(getResources().getString(R.string.error_rango));
                        }

                    }else{
                        showToast(getResources().getString(R.string.error_fechaFin));
                    }
                }else{
                    showToast(getResources().getString(R.string.error_fechaInicio));
                }
                break;
        }
    }

    @Override
    public void onEvtDatePickerDialog(Object object, String tag, String date){
        super.onEvtDatePickerDialog(object,tag,date);
        // The object must be the Integer id passed to showDatePickerDialog; any other id is
        // ignored.
        switch ((int)object){
            case R.id.btnFechaInicio:
                rangoFechaInicio = date;
                txtFechaInicio.setText(rangoFechaInicio);
                break;

            case R.id.btnFechaFin:
                rangoFechaFin = date;
                txtFechaFin.setText(rangoFechaFin);
                break;
        }
    }

    protected void sendResult(boolean success){
        // false sets RESULT_CANCELED without finishing; the code here only ever calls it with
        // true.
        if(!success){
            setResult(RESULT_CANCELED, null);

        } else{
            Intent data = new Intent();
            data.putExtra("rangoFechaInicio", rangoFechaInicio);
            data.putExtra("rangoFechaFin", rangoFechaFin);
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
