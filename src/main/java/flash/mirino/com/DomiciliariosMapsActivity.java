/*
 * Shows delivery drivers as live markers on a Google map, with a horizontal list of the same
 * drivers beneath it. While the activity is resumed, a timer asks the endpoint for the driver
 * list. The listener hands successful responses with request code 30 to setData. setData keeps one
 * ArgsMarker per driver id, asks updateMarker to create or move markers, and drops drivers that no
 * longer appear. Each marker is added to the map only when the driver's image arrives in
 * mEvtImageUtil, which draws it through createCustomMarker. Tapping a list item flies the camera
 * to that driver.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.ConductorDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Utils.ImagesUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.PermissionUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class DomiciliariosMapsActivity extends ParentActivity implements OnMapReadyCallback {
    private GoogleMap mMap;

    /**
     * Last camera target. It is set by the first located driver or by a list tap, and reused by
     * the my-location button.
     */
    private CameraPosition cameraPosition;
    /**
     * Keyed by the driver id as a string, so a driver keeps one ArgsMarker across polls.
     */
    private HashMap<String, ArgsMarker> mHarkerHashMap;
    private CountDownTimer mCountDownTimer;
    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;

    /**
     * Replaced wholesale by each response in setData and also passed into the next request.
     */
    private ArrayList<HolderDto> mContents;

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View v, int position, Object object) {
            try {
                ConductorDto dto = (ConductorDto) ((HolderDto) object).dto;
                // Zoom 20 is closer than the zoom 16 used for the first automatic fit, so a tap
                // focuses on a single driver.
                if (dto.hasLocation()) animCamera(dto.Latitud, dto.Longitud, 20);
                else
                    showToast(getString(R.string.domiciliario_no_ubicacion));
            } catch (Exception ignored) {
                LogsUtil.log("erroSelectMarker",ignored);
            }
        }

        @Override
        public void onEvtRecyclerViewChildClick(View v, int position, Object object, Object child) {
        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int position, Object object) {
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean start, AdapterHolders adapterHolders) {
            // A progress start is answered by clearing the adapter's progress straight away.
            if (start)
                mAdapterHolders.clearProgress();
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean start, RecyclerView.Adapter mAdapterHolders, Object object, int position) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domiciliarios_maps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarMarginRight();
        changeIconToolbar(toolbar, R.color.colorAccent);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        addProgressBar();

        // The adapter is built before the map is requested, so a response arriving before
        // onMapReady still has a list to fill.
        initRecycler();
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void initRecycler() {
        mContents = new ArrayList<>();
        mRecyclerView = findViewById(R.id.mRecyclerView);
        // Stays hidden until setData receives a non-empty list.
        mRecyclerView.setVisibility(View.GONE);
        mAdapterHolders = new AdapterHolders(DomiciliariosMapsActivity.this, mContents, mEvtRecyclerView, false, false);
        mAdapterHolders.saveInstanceIsNull=true;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapterHolders);
    }

    private void animCamera(double lat, double lng, float zoom) {
        try {
            LatLng latLng = new LatLng(lat, lng);
            cameraPosition = new CameraPosition.Builder().target(latLng).zoom(zoom).bearing(90).tilt(30).build();
            // If the map is not ready yet, mMap is null and the exception is swallowed, so the tap
            // does nothing.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        initMaps();
    }

    private void updateMarker(String imagen, double latitud, double longitud, ArgsMarker margs) {
        // Polling starts in onResume and may answer before the map is ready. Those drivers get an
        // ArgsMarker without options, and their marker is created on the first poll after mMap is
        // set.
        if (mMap != null)
            try {
                LatLng latLng = new LatLng(latitud, longitud);
                // Only the first located driver moves the camera automatically; later polls leave
                // the user's view alone.
                if (cameraPosition == null) {
                    cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).bearing(90).tilt(30).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
                // The marker itself is added once the driver's image has been loaded
                if (margs.mMarkerOptions == null) {
                    margs.mMarkerOptions = new MarkerOptions().position(latLng);
                    // margs travels with the image request and comes back as args in
                    // mEvtImageUtil, tying the bitmap to its driver. Until it arrives, mMarker is
                    // null and position updates are skipped. The marker then appears at the
                    // creation position and moves on the next poll.
                    new ImagesUtil().getBitmap(mEvtImageUtil, this, imagen, 150, 150, margs);
                }
                if (margs.mMarker != null)
                    margs.mMarker.setPosition(latLng);
            } catch (Exception e) {
                LogsUtil.log("errorMaps", e);
            }
    }

    /**
     * Returns null if anything fails, including a context that is not an AppCompatActivity.
     */
    public Bitmap createCustomMarker(Context context, Bitmap _bmp, String _name, String placa) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View marker = inflater.inflate(R.layout.marker, null);

            ImageView markerImage = (ImageView) marker.findViewById(R.id.mIconMarker);
            markerImage.setImageBitmap(_bmp);
            TextView txt_placa = (TextView) marker.findViewById(R.id.txtPlaca);
            // The plate line reads as the placaConductor label, a colon, then the plate.
            txt_placa.setText(getString(R.string.placaConductor) + ":" + placa);
            TextView txt_name = (TextView) marker.findViewById(R.id.txtDomiciliario);
            txt_name.setText(_name);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The width is fixed by the w_marker dimension and the height wraps the content. The
            // bitmap below takes the measured size of this layout.
            marker.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.w_marker), ViewGroup.LayoutParams.WRAP_CONTENT));
            marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
            marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
            marker.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            marker.draw(canvas);
            return bitmap;
        } catch (Exception ignored) {
            LogsUtil.log("ErrorCustomMark", ignored);
        }
        return null;
    }

    private void initMaps() {
        if (PermissionUtil.hasPermissionsGps(this)) {
            enabledLocation();
        }
    }

    @SuppressLint("MissingPermission")
    private void enabledLocation() {
        try {
            // Called only with GPS permission already checked, in initMaps or in the permission
            // result.
            mMap.setMyLocationEnabled(true);

            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    try {
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } catch (Exception ignored) {
                    }
                    // Returning true consumes the click, so the map's own jump to the user's
                    // location is replaced by returning to cameraPosition. While that is still
                    // null, the swallowed exception makes the button do nothing.
                    return true;
                }
            });
        } catch (Exception ignored) {
            LogsUtil.log("error buttonGPS", ignored);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123: {

                // Location is enabled only for a result with request code 123 whose first
                // permission was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enabledLocation();

                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopCycle in onPause, so no requests run while the activity is hidden.
        cycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCycle();
    }

    // Requests the drivers' positions every 7 seconds while the activity is visible
    private void cycle() {
        try {
            // Cancelling first keeps repeated onResume calls from stacking two timers.
            stopCycle();
            // 100,000,000 ms is about 27.8 hours. After that, onFinish starts a fresh timer, so
            // ticks continue indefinitely.
            mCountDownTimer = new CountDownTimer(100000000L, 7000L) {

                public void onTick(long millisUntilFinished) {
                    try {
                        // Failures while building or sending the request are ignored; the next
                        // tick simply tries again.
                        request(getEndpoints().getDomiciliarios(new Object[]{true, 1, mContents}, 1, 100, getUsuario(false).IdUsuario, "true"),mEvtConexionUtil);
                    } catch (Exception e) {
                    }
                }

                public void onFinish() {
                    cycle();
                }
            }.start();
        } catch (Exception ignored) {
        }
    }
    private void stopCycle() {
        try {
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
        } catch (Exception ignored) {
        }
    }

    private void setData(ArrayList<HolderDto> dtos) {
        try {
            // Example: after a poll returning drivers 1 and 2, a response with 2 and 3 updates 2's
            // entry, creates one for 3, and removes 1's marker and entry.
            mContents=dtos;
            LogsUtil.log("va a fijar","size "+dtos.size());
            if(mHarkerHashMap==null)
                mHarkerHashMap=new HashMap<>();
            HashSet<String> current=new HashSet<>();

            for(HolderDto holderDto: dtos) {
                try {
                    ConductorDto dto=(ConductorDto) holderDto.dto;
                    ArgsMarker cmargs;
                    String ids=""+dto.IdConductor;
                    current.add(ids);
                    if(mHarkerHashMap.containsKey(ids)) {
                        cmargs=mHarkerHashMap.get(ids);
                        // Swapping in the newest dto means a later image callback labels the
                        // marker with current name and plate.
                        cmargs.mConductorDto=dto;
                    }else{
                        cmargs = new ArgsMarker(dto);
                        mHarkerHashMap.put("" + dto.IdConductor, cmargs);
                    }
                    if(dto.hasLocation())
                        updateMarker(dto.Imagen, dto.Latitud, dto.Longitud, cmargs);
                } catch (Exception e) {
                    LogsUtil.log("erroProcessMarker",e);
                }
            }
            // Drivers missing from this response are taken off the map and forgotten
            Iterator<Map.Entry<String, ArgsMarker>> it=mHarkerHashMap.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, ArgsMarker> entry=it.next();
                if(!current.contains(entry.getKey())) {
                    if(entry.getValue().mMarker!=null)
                        entry.getValue().mMarker.remove();
                    // Removal goes through the iterator because the map is being traversed.
                    it.remove();
                }
            }
            // The list is only ever made visible here; an empty response leaves its current
            // visibility unchanged.
            if (dtos.size()>0)
                mRecyclerView.setVisibility(View.VISIBLE);

            mAdapterHolders.setData(dtos);
        } catch (Exception ignored) {
            LogsUtil.log("trytry", ignored);
        }
        // Outside the try, so the progress bar is removed even when processing throws.
        removeProgressBar();
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil=new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int requestCode, boolean error, Object object, Object[] args, Object dataeResponse) {
            switch (requestCode){
                case 30:
                    // Failed responses are dropped without changing the markers; the next tick
                    // retries.
                    if(error){
                        return;
                    }
                    setData((ArrayList<HolderDto>) dataeResponse);
                    break;

            }
        }
    };

    private ImagesUtil.EvtImageUtil mEvtImageUtil=new ImagesUtil.EvtImageUtil() {
        @Override
        public void onEvtImageUtil(final Bitmap bitmap, final Object args) {
            try {
                // Map calls must run on the main thread, and the image callback may arrive on
                // another one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArgsMarker margs=(ArgsMarker) args;
                            // A driver dropped while its image was loading gets no marker
                            if (mHarkerHashMap.get("" + margs.mConductorDto.IdConductor) != margs)
                                return;
                            // mMarkerOptions holds the position from when the image was requested;
                            // newer positions are applied on the following poll through
                            // setPosition.
                            margs.mMarker=mMap.addMarker(margs.mMarkerOptions);
                            margs.mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(DomiciliariosMapsActivity.this,bitmap,margs.mConductorDto.NombreCompleto,margs.mConductorDto.Placa)));

                        } catch (Exception e) {
                            LogsUtil.log("error setIMAGE", e);
                        }
                    }
                });
            }catch (Exception eee){
                LogsUtil.log("cargadoBitmap error",eee);
            }
        }
    };

    /**
     * Tracks a driver's marker in stages: options set means the image is requested, and a marker
     * set means it is on the map.
     */
    private class ArgsMarker {
        public ConductorDto mConductorDto;
        public MarkerOptions mMarkerOptions;
        public Marker mMarker;

        public ArgsMarker(ConductorDto mConductorDto) {
            this.mConductorDto = mConductorDto;
        }
    }

}
