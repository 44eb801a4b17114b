/*
 * Shows a trip's values, distances and start and end points, read from a JSON string passed in the
 * intent extras under "json". onCreate wires the views and buttons, parses the JSON into
 * mDistanciaDto and then fills the labels through setData. The map is set up through the parent
 * class and later calls onEvtMapReady, which places one marker at each end of the trip. The two
 * locate buttons move the camera to the start or end point, and the back button closes the screen.
 */
package mirino.library.DetalleDomicilio;

import mirino.library.Dto.Domientrega.DistanciaDto;
import mirino.library.R;
import mirino.library.Utilss;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

public class DetalleDomicilioActivity extends ParentMapsDetalleDomicilioActivity {
    /**
     * Read by every later method; setData runs only once this is non-null.
     */
    private DistanciaDto mDistanciaDto;

    private TextView txtValorTotal;
    private TextView txtValorBase;
    private TextView txtValorAdicional     ;
    private TextView txtTotalkilometros;
    private TextView txtkilometroBase, txtKilometroAdicional;
    private TextView txtDireccionInicio;
    private TextView txtCoordenadasInicio;
    private TextView txtDireccionFin;
    private TextView txtCoordenadasFin  ;
    private TextView txtExtras;

    /**
     * One listener serves all three buttons and dispatches on the clicked view's id; the camera
     * moves use the DTO's start and end getters at DEFAULT_ZOOM.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btnUbicarInicio) {
                animCameraTo(mDistanciaDto.getLatInicio(),mDistanciaDto.getLonInicio(), DEFAULT_ZOOM);
            } else if (id == R.id.btnUbicarFin) {
                animCameraTo(mDistanciaDto.getLatFin(),mDistanciaDto.getLonFin(), DEFAULT_ZOOM);
            } else if (id == R.id.btnBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_domicilio);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initializateMaps(R.id.map);
        txtValorTotal = (TextView) findViewById(R.id.txtValorTotal);
        txtValorBase = (TextView) findViewById(R.id.txtValorBase);
        txtValorAdicional = (TextView) findViewById(R.id.txtValorAdicional);
        txtTotalkilometros = (TextView) findViewById(R.id.txtTotalkilometros);
        txtkilometroBase = (TextView) findViewById(R.id.txtkilometroBase);
        txtKilometroAdicional = (TextView) findViewById(R.id.txtKilometroAdicional);
        txtDireccionInicio = (TextView) findViewById(R.id.txtDireccionInicio);
        txtCoordenadasInicio = (TextView) findViewById(R.id.txtCoordenadasInicio);
        txtDireccionFin = (TextView) findViewById(R.id.txtDireccionFin);
        txtCoordenadasFin = (TextView) findViewById(R.id.txtCoordenadasFin);
        txtExtras = (TextView) findViewById(R.id.txtExtras);
        findViewById(R.id.btnUbicarFin).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnUbicarInicio).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnBack).setOnClickListener(mOnClickListener);
        // If there are no extras or the JSON fails to parse, mDistanciaDto stays null and the
        // screen closes; the toast reports the parse error message.
        if(getIntent().getExtras() != null){
            String json = getIntent().getExtras().getString("json","");
            try {
                mDistanciaDto = new DistanciaDto(new JSONObject(json));
            } catch (Exception e) {
                showToast(String.valueOf(e.getMessage()));
            }
        }
        if (mDistanciaDto == null) {
            finish();
            return;
        }
        setData();
    }

    private String toPesos(String s) {
        return  mDistanciaDto.formatPesos(s);
    }

    /**
     * Wraps text in b tags for Html.fromHtml in setData.
     */
    private String toBold(String s) {
        return  "<b>"+s+"</b>";
    }



    /**
     * Each label is an HTML string made of a bold caption, a colon and a value; money values are
     * first turned into strings by concatenation with an empty string and then passed through the
     * DTO's formatPesos.
     */
    private void setData() {
        txtValorTotal.setText(Html.fromHtml(toBold("LinkPago Total")+ ": "   +toPesos(""+mDistanciaDto.ValorTotal)));
        txtValorBase.setText(Html.fromHtml(toBold("LinkPago Base")+ ": "   +toPesos(""+mDistanciaDto.ValorBase)));
        // The additional value line is hidden when formatPesos returns an empty string for it.
        String valorAdicional = toPesos(""+mDistanciaDto.ValorAdicional);
        if(!Utilss.isEmpty(valorAdicional)) {
            txtValorAdicional.setVisibility(View.VISIBLE);
            txtValorAdicional.setText(Html.fromHtml(toBold("LinkPago Adicional")+ ": "+valorAdicional));
        }else{
            txtValorAdicional.setVisibility(View.GONE);
        }
        txtTotalkilometros.setText(Html.fromHtml(toBold("Total Kilometros")+ ": "+mDistanciaDto.Totalkilometros));
        txtkilometroBase.setText(Html.fromHtml(toBold("Kilometro Base")+ ": "+mDistanciaDto.KilometroBase));
        // Additional kilometres are shown only when greater than zero; a zero or negative value
        // hides the line.
        if(mDistanciaDto.KilometroAdicional>0){
            txtKilometroAdicional.setVisibility(View.VISIBLE);
            txtKilometroAdicional.setText(Html.fromHtml(toBold("Kilometro Adicional")+ ": "+mDistanciaDto.KilometroAdicional));
        }else{
            txtKilometroAdicional.setVisibility(View.GONE);
        }
        txtDireccionInicio.setText(Html.fromHtml(toBold("Dirección Inicio")+ ": "+mDistanciaDto.getDireccionInicio()));
        txtCoordenadasInicio.setText(Html.fromHtml(toBold("Coordenadas Inicio")+ ": "+mDistanciaDto.getCoordenadasInicio()));
        txtDireccionFin.setText(Html.fromHtml(toBold("Dirección Fin")+ ": "+mDistanciaDto.getDireccionFin()));
        txtCoordenadasFin.setText(Html.fromHtml(toBold("Coordenadas Fin")+ ": "+mDistanciaDto.getCoordenadasFin()));
        // Extras are rendered as HTML on their own, with no caption.
        txtExtras.setText(Html.fromHtml(mDistanciaDto.Extras));


    }

    /**
     * Returns without drawing when no DTO was parsed. Otherwise it clears the map first, so
     * markers are not added twice if this runs again, then marks the start in colorAccent2 and the
     * end in color_entregado.
     */
    @Override
    public void onEvtMapReady() {
        if (mDistanciaDto == null) {
            return;
        }
        clearMap();
        addMarker(mDistanciaDto.CoordenadaInicio.Lat,mDistanciaDto.CoordenadaInicio.Lon, R.layout.marker_solicitud,true,R.color.colorAccent2,DEFAULT_ZOOM,null);
        addMarker(mDistanciaDto.CoordenadaFin.Lat,mDistanciaDto.CoordenadaFin.Lon, R.layout.marker_solicitud,true,R.color.color_entregado,DEFAULT_ZOOM,null);
    }

    /**
     * Nothing is done with loaded marker bitmaps on this screen.
     */
    @Override
    public void onEvtLoadedBitmapMarker(Bitmap iconBitmap, Marker marker, Object bitmapObject, Object otherObject) {

    }
}
