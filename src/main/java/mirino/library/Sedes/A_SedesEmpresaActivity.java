/*
 * Shows the branches (sedes) of one company in a paged, pull-to-refresh grid, filtered by a city
 * spinner and optionally sorted by location, and opens a chosen branch in the activity a subclass
 * names. On create it reads the company id and coverage flag from the extras and seeds the address
 * and coordinates. It then requests the city list (code 139), whose reply fills the spinner and
 * triggers the branch request (code 138). Every later reload (refresh, paging, button, city
 * change, returned activity) goes through callEndpoint, and onResponseEndpoint routes replies. The
 * params array sent with each request comes back, so params[0] tells whether the page replaces or
 * extends the list.
 */
package mirino.library.Sedes;

import mirino.library.A_HomeMirinoActivity;
import mirino.library.MirinoActivity;
import mirino.library.Api.Endpoints;
import mirino.library.Donaciones.Dto.DonacionDto;
import mirino.library.Dto.CiudadDto;
import mirino.library.Dto.DireccionPedidoDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.UsuarioDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.Spinner.CustomAdapterTexts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public abstract class A_SedesEmpresaActivity extends MirinoActivity {

    /**
     * Paging state for the branch list: its skip counter and mContents list back the adapter and
     * are sent with every request.
     */
    private DonacionDto aux;
    private View noResults, noNet;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    /**
     * Company id from the "IdEmpresa" extra; stays empty when there are no extras.
     */
    private String idEmpresa = "";
    private String idDireccion = "";
    /**
     * The two filter tabs; each click recolors both so the tapped one is pink with white text and
     * the other reverts.
     */
    CardView btnCercanas, btnTodas;
    TextView txtCercanas, txtTodas;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnTodas) {

                try {

                    int amarillo = getResources().getColor(android.R.color.white);
                    txtTodas.setTextColor(amarillo);
                    btnTodas.setCardBackgroundColor(getResources().getColor(R.color.pink));
                    int blanco = getResources().getColor(R.color.lightDescriptions);
                    txtCercanas.setTextColor(blanco);
                    btnCercanas.setCardBackgroundColor(getResources().getColor(android.R.color.white));
                } catch (Exception e) {
                    LogsUtil.log("error parseColor", e);
                }
                // All the sedes: the location that the nearby button set is dropped.
                lat = "";
                lon = "";
                callEndpoint(138, true);
            } else if (id == R.id.btnCercanas) {
                try {

                    btnCercanas.setCardBackgroundColor(getResources().getColor(R.color.pink));
                    int amarillo = getResources().getColor(android.R.color.white);
                    txtCercanas.setTextColor(amarillo);
                    btnCercanas.setCardBackgroundColor(getResources().getColor(R.color.pink));
                    int blanco = getResources().getColor(R.color.lightDescriptions);
                    txtTodas.setTextColor(blanco);
                    btnTodas.setCardBackgroundColor(getResources().getColor(android.R.color.white));

                    // Uses the shared coordinates unless either is empty or both are "-1"; for
                    // example "-1" and "-1" opens the location picker instead of loading.
                    if (!Utilss.isEmpty(A_HomeMirinoActivity.latitud) && !Utilss.isEmpty(A_HomeMirinoActivity.longitud) && (!A_HomeMirinoActivity.latitud.equals("-1") || !A_HomeMirinoActivity.longitud.equals("-1"))) {
                        lat = A_HomeMirinoActivity.latitud;
                        lon = A_HomeMirinoActivity.longitud;
                        callEndpoint(138, true);
                    } else {
                        goSeleccionarUbicacion();
                    }

                } catch (Exception e) {
                    LogsUtil.log("error parseColor", e);
                }
            } else if (id == R.id.txtSeleccionarCiudad) {
                try {
                    // Opens the city dropdown from the "select city" text.
                    mSpinner.setSelection(-1);
                    mSpinner.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.btnBack) {
                finish();
            }
        }
    };
    /**
     * Coordinates sent with code 138; empty strings request the unsorted list, set ones come from
     * the shared A_HomeMirinoActivity values.
     */
    private String lat = "";
    private String lon = "";
    /**
     * Coverage-check mode from the "ShowSiCobertura" extra: the first reply opens a branch or asks
     * for another address instead of showing the list.
     */
    private boolean ShowSiCobertura;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, false, false, "#000000");
        ShowSiCobertura = false;
        try {
            if (getIntent().getExtras() != null) {
                idEmpresa = getIntent().getExtras().getString("IdEmpresa", "");
                ShowSiCobertura = getIntent().getExtras().getBoolean("ShowSiCobertura", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored delivery address supplies the address id and overwrites both this screen's and
        // the shared coordinates, so the first list is location-ordered.
        DireccionPedidoDto direccionDto = getDireccionDto();
        if (direccionDto != null) {
            idDireccion = direccionDto.Id + "";
            lat = A_HomeMirinoActivity.latitud = direccionDto.Lat;
            lon = A_HomeMirinoActivity.longitud = direccionDto.Lon;
        }
        aux = new DonacionDto(null);
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        mSpinner = findViewById(R.id.spinner);
        txtCiudad = findViewById(R.id.txtCiudad);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        // The adapter shares aux.mContents, so paging appends into the same list it shows.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callEndpoint(138, true);
            }
        });

        txtCercanas = findViewById(R.id.txtCercanas);
        txtTodas = findViewById(R.id.txtTodas);

        btnTodas = findViewById(R.id.btnTodas);
        btnTodas.setOnClickListener(mOnClickListener);

        btnCercanas = findViewById(R.id.btnCercanas);
        btnCercanas.setOnClickListener(mOnClickListener);
        findViewById(R.id.txtSeleccionarCiudad).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnBack).setOnClickListener(mOnClickListener);
        showLoader();
        // Only the city list is requested here; its reply starts the first branch request.
        callEndpoint(139, true);

    }

    /**
     * Sends request code 138 (branches) or 139 (cities), each carrying {reset, skip, contents} so
     * the reply knows how to apply it. When offline it shows the no-network view, stops the loader
     * and sends nothing.
     */
    private void callEndpoint(int code, boolean reset) {

        if (isOnline()) {
            noNet.setVisibility(View.GONE);
        } else {
            noNet.setVisibility(View.VISIBLE);
            quitLoader();
            return;
        }

        String idUsuario = "";
        if (getUsuario(false) != null) {
            idUsuario = getUsuario(false).IdUsuario;
        }

        switch (code) {
            case 138:
                // Sends the page offset plus the company, selected city (empty if none), user,
                // coordinates and address id.
                getResponseEndpoint(false, true, getEndpoints().getSedesEmpresas(
                        new Object[]{reset, aux.skip, aux.mContents},
                        aux.skip,
                        idEmpresa,
                        ciudadSeleccionada != null ? ciudadSeleccionada.Id : "",
                        idUsuario,
                        lat, lon, idDireccion));
                break;
            case 139:
                getResponseEndpoint(false, true, getEndpoints().getCiudadesSedes(
                        new Object[]{reset, aux.skip, aux.mContents},
                        idEmpresa,
                        "", idUsuario
                ));
                break;
        }
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_sedes_empresa;
    }

    @Override
    public void onRecyclerViewProgress(boolean reset, AdapterHolders adapterHolders) {
        super.onRecyclerViewProgress(reset, adapterHolders);
        if (reset) {
            callEndpoint(138, false);
        }
    }

    @Override
    public void onResponseEndpoint(int code, boolean error, Object requestCode, Object[] params, Object data) {
        super.onResponseEndpoint(code, error, requestCode, params, data);
        switch (code) {
            case 138:
                if (error) {
                    quitProgress(false);
                } else {
                    // Branch reply: in coverage mode any non-empty result opens its first branch;
                    // otherwise a single branch opens directly and anything else is applied
                    // through setData.
                    ArrayList<HolderDto> mContents = (ArrayList<HolderDto>) data;
                    // Coverage check only: open the first sede or ask for another address
                    if (ShowSiCobertura) {
                        finish();
                        // Runs for any non-empty list, so with three branches it still opens the
                        // first one.
                        if (mContents.size() > 0 || mContents.size() == 1) {
                            SedeDto dto = (SedeDto) mContents.get(0).dto;
                            goEmpresa(dto.IdEmpresa, dto.Id);
                            return;
                        }
                        goSeleccionarUbicacion("No tenemos cobertura en donde te encuentras, selecciona otra direcci\u00f3n");
                        return;
                    } else {
                        if (mContents.size() == 1) {
                            SedeDto dto = (SedeDto) mContents.get(0).dto;
                            finish();
                            goEmpresa(dto.IdEmpresa, dto.Id);
                            return;
                        }
                        setData((boolean) params[0], mContents, code);
                    }

                }
                removeProgressBar();
                quitLoader();
                break;
            case 139:
                // The city list is not checked for error; a failed call still reaches initSpinner
                // whenever data holds a list.
                ArrayList<HolderDto> mContents = (ArrayList<HolderDto>) data;
                if (mContents != null) {
                    initSpinner(mContents);
                }
                // Branches are requested after the city list whether or not a city could be
                // chosen.
                callEndpoint(138, true);
                break;

        }
    }

    private Spinner mSpinner;
    private TextView txtCiudad;
    private ArrayList<HolderDto> mCiudades;
    /**
     * Set before the adapter is attached so its initial selection callback is ignored.
     */
    private boolean firstSet = true;

    /**
     * Picks the city to show: the first city unless one matches getIdCiudad(), in which case that
     * one wins. A city already chosen earlier is kept unless it matches. It then binds the
     * spinner, whose later selections reload the branches for the new city.
     */
    private void initSpinner(ArrayList<HolderDto> mContents) {
        mCiudades = mContents;
        firstSet = true;
        for (HolderDto mDto :
                mContents) {
            CiudadDto dto = (CiudadDto) mDto.dto;
            if (ciudadSeleccionada == null) {
                ciudadSeleccionada = dto;
            }
            if (dto.Id.equals(getIdCiudad())) {
                ciudadSeleccionada = dto;
            }
        }
        if (ciudadSeleccionada != null) {
            txtCiudad.setText(ciudadSeleccionada.Nombre + " (Seleccionado)");
        }

        CustomAdapterTexts adapter = new CustomAdapterTexts(A_SedesEmpresaActivity.this, R.layout.spinner_row, mCiudades, R.layout.spinner_row_ciudad_sede);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The first selection is fired by setAdapter, not by the user
                    if (!firstSet) {
                        ciudadSeleccionada = (CiudadDto) mCiudades.get(position).dto;
                        txtCiudad.setText(ciudadSeleccionada.Nombre + " (Seleccionado)");
                        callEndpoint(138, true);
                    }
                    firstSet = false;
                } catch (Exception e) {
                    LogsUtil.print(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private CiudadDto ciudadSeleccionada = null;

    /**
     * Applies a branch page. A reset restarts the skip counter and swaps in a new adapter over the
     * new list. Otherwise the appended rows are shown via notifyDataSetChanged. The counter
     * advances only when rows arrived. A null reply, or an empty page that is not a reset, just
     * clears the loading row. For example, an empty page 3 leaves skip where it was and removes
     * the spinner row.
     */
    private void setData(boolean reset, ArrayList<HolderDto> data, int code) {
        if (reset) {
            aux.resetSkip();
        }
        if (data != null) {
            if (data.size() > 0 || reset) {
                if (data.size() > 0) {
                    aux.nextSkip();
                }
                if (reset) {
                    aux.mContents = null;
                    aux.mContents = data;
                    mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
                    mRecyclerView.setAdapter(mAdapterHolders);
                } else {
                    quitProgress(true);
                }
                removeProgressBar();
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                quitProgress(false);
            }
        } else {
            quitProgress(false);
        }
    }

    @Override
    public void onRecyclerViewClick(View view, int position, Object data) {
        super.onRecyclerViewClick(view, position, data);
        Object o = ((HolderDto) data).dto;
        if (o instanceof SedeDto) {
            SedeDto dto = (SedeDto) o;
            goEmpresa(dto.IdEmpresa, dto.Id);
        }
    }

    /**
     * Opens the target activity with company and branch ids. An empty or null branch id shows a
     * no-coverage toast and closes this screen instead.
     */
    public void goEmpresa(String idEmpresa, String idSede) {
        LogsUtil.log("goEmpresa", "-> " + idSede);
        if (!Utilss.isEmptyOrNull(idSede)) {
            Bundle bundle = new Bundle();
            bundle.putString("IdEmpresa", idEmpresa);
            bundle.putString("IdSede", idSede);
            Intent intent = new Intent(getApplicationContext(), getEmpresaActivity());
            intent.putExtras(bundle);
            callIntent(intent);
        } else {
            showToast("No tenemos cobertura donde te encuentras...");
            finish();
        }
    }

    /**
     * Ends a load. With notify true it refreshes the list to show appended rows, otherwise it
     * drops the adapter's progress row. Both paths stop the pull-to-refresh spinner.
     */
    private void quitProgress(boolean notify) {
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;
        if (notify) {
            mAdapterHolders.notifyDataSetChanged();
        } else {
            mAdapterHolders.clearProgress();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Subclasses supply the activity that shows a single branch.
     */
    public abstract Class<?> getEmpresaActivity();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 274:
                if (resultCode == RESULT_OK) {
                    lat = A_HomeMirinoActivity.latitud;
                    lon = A_HomeMirinoActivity.longitud;
                    callEndpoint(138, true);
                    showToast("Se ordenaran las sedes por tu ubicación");
                }
                break;
            case 0:
                if (resultCode == RESULT_OK) {
                    DireccionPedidoDto direccionDto = getDireccionDto();
                    if (direccionDto != null) {
                        idDireccion = direccionDto.Id + "";
                    }
                    lat = A_HomeMirinoActivity.latitud;
                    lon = A_HomeMirinoActivity.longitud;
                    callEndpoint(138, true);
                }
                break;
        }

    }

}
