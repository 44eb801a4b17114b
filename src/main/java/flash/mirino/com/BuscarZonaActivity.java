/*
 * Lets the user pick a delivery zone. Every text change sends a new search for the company, and
 * each answer rebuilds the list from scratch. A tap on a zone returns it to the caller and closes
 * the screen. The company id comes from the extra at start and stays "" when there are no extras,
 * and the search text is trimmed before it is sent.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.LocationDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Searches the delivery zones of a company (extra "idEmpresa") as the user types and returns the
 * chosen one as "IdZona" and "Descripcion".
 */
public class BuscarZonaActivity extends ParentActivity {

    private String idEmpresa = "";
    private EditText txtBuscar;
    private RecyclerView mRecyclerView;
    private View noResults, noNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_zona);
        initToolbar(true, true);

        if (getIntent().getExtras() != null) {
            idEmpresa = getIntent().getExtras().getString("idEmpresa", "");
        }

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        txtBuscar = (EditText) findViewById(R.id.txtBuscar);
        txtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, deletions included, so emptying the box lists all zones
                // again.
                validateRequestEndpoint();
            }
        });

        // An empty search lists every zone of the company.
        validateRequestEndpoint();
    }

    private void validateRequestEndpoint() {
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            addProgressBar();
            // Only the latest search is kept; an older answer cannot replace a newer list.
            cancelRequest();
            request(getEndpoints().buscarZonas(new Object[]{}, idEmpresa, txtBuscar.getText().toString().trim()), mEvtConexionUtil);
        } else {
            // When offline, the last list stays in place and no progress bar is added.
            noNet.setVisibility(View.VISIBLE);
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int tag, boolean error, Object errorvo, Object[] args, Object response) {
            // Progress is removed first, whatever the answer is.
            removeProgressBar();
            ArrayList<HolderDto> zonas = new ArrayList<>();
            // An error or a response of another type leaves zonas empty, which shows the
            // no-results view.
            if (!error && response instanceof ArrayList) {
                // Each zone is drawn with the single-line location row (holder type 5).
                for (Object item : (ArrayList<?>) response) {
                    zonas.add(new HolderDto(5, ((HolderDto) item).dto));
                }
            }
            noResults.setVisibility(zonas.size() == 0 ? View.VISIBLE : View.GONE);
            // A new adapter for each answer replaces the old list entirely. Load-more is switched
            // off because this screen makes no paging request.
            AdapterHolders adapter = new AdapterHolders(BuscarZonaActivity.this, zonas, mEvtRecyclerView, false, true);
            adapter.isProgressEnabled = false;
            mRecyclerView.setAdapter(adapter);
        }
    };

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object item) {
            Object dto = ((HolderDto) item).dto;
            // Only LocationDto rows can be selected.
            if (dto instanceof LocationDto) {
                LocationDto zona = (LocationDto) dto;
                Intent intent = new Intent();
                intent.putExtra("IdZona", zona.Id);
                intent.putExtra("Descripcion", zona.getLocation());
                // This is the only place the screen sets a result. Leaving with back gives the
                // caller no zone.
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object item) {
        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object item, Object holder) {
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean showMask, AdapterHolders adapter) {
            // Load-more is off, but any progress row that still appears is removed at once.
            adapter.clearProgress();
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean showMask, RecyclerView.Adapter adapter, Object item, int position) {
        }
    };
}
