/*
 * Drives a report screen that first asks the server for a header of totals and filter tabs, then
 * pages through a list of rows under the same date range and filters. The subclass type picks the
 * sales or affiliations endpoints once in init, which also starts the first load through setFecha.
 * The date buttons, the range picker result and a filter result all end in
 * validateRequestEndpoint. Its header answer goes to setHeader and then to requestList(true), and
 * the adapter's load-more callback calls requestList(false). The header lives in the static
 * TabsMirinoActivity.mHeaderDto, which AdminDetalleLista shares, so it is cleared whenever this
 * screen starts or switches tab.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.AsesorDto;
import mirino.library.Dto.HeaderDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.TabDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.TabsMirinoActivity;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Partner ("socios") screens for a date range: sales per company (AdminVentasActivity) or
 * affiliations per adviser (AdminAfiliacionesActivity). The header (totals and the filter tabs
 * 1 cities, 2 categories, 3 companies, 4 affiliators) is kept in TabsMirinoActivity.mHeaderDto,
 * where AdminDetalleLista edits the filters.
 */
public abstract class AdminTabs extends ParentActivity {

    /**
     * Set once in init from the runtime class. It chooses the endpoints, which widgets are visible
     * and how the total is worded.
     */
    private boolean isAfiliaciones;
    /**
     * The active date choice. It is passed on to the adviser detail screen so that screen opens on
     * the same period.
     */
    private int idFechaSeleccionada = AdminAfiliacionesDetalleActivity.FECHA_HOY;
    /**
     * The last range returned by AdminRangoFechaActivity. It is kept even while another date
     * choice is active, so the picker reopens with it.
     */
    private String rangoFechaInicio = "", rangoFechaFin = "";
    /**
     * The dates actually sent to the endpoints; "since always" sends both as null, and "today"
     * sends only the start.
     */
    private String sendfechaInicio = null, sendfechaFin = null;
    /**
     * Holds only the paging state and the list the adapter draws.
     */
    private HeaderDto aux;

    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View noNet, noResults;
    private TextView txtTotal, txtIngresos, txtGanancias, txtRangoFecha;
    private Button btnFiltroCiudades, btnFiltroCategorias, btnFiltroEmpresas, btnFiltroAfiliadores;

    /**
     * Checked ids of a filter tab as "[1,2]", or "" while no header is loaded.
     */
    public static String getFiltrosString(int idTab) {
        try {
            return TabsMirinoActivity.mHeaderDto.getTab(idTab).getFiltros();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Must run after setContentView(R.layout.activity_admin_ventas).
     */
    protected void init() {
        isAfiliaciones = this instanceof AdminAfiliacionesActivity;
        initToolbar(true, true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(isAfiliaciones ? R.string.afiliaciones : R.string.ventas));

        // aux must exist before the adapter below, which is built on aux.mContents.
        aux = new HeaderDto(null);
        // Clearing the shared header makes setHeader store the first answer whole, instead of
        // merging it into a header left by another screen.
        TabsMirinoActivity.mHeaderDto = null;
        noNet = findViewById(R.id.noNet);
        noResults = findViewById(R.id.noResults);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        txtIngresos = (TextView) findViewById(R.id.txtIngresos);
        txtGanancias = (TextView) findViewById(R.id.txtGanancias);
        txtRangoFecha = (TextView) findViewById(R.id.txtRangoFecha);
        btnFiltroCiudades = (Button) findViewById(R.id.btnFiltroCiudades);
        btnFiltroCategorias = (Button) findViewById(R.id.btnFiltroCategorias);
        btnFiltroEmpresas = (Button) findViewById(R.id.btnFiltroEmpresas);
        btnFiltroAfiliadores = (Button) findViewById(R.id.btnFiltroAfiliadores);

        int[] botones = {R.id.btnTabVentas, R.id.btnTabAfiliaciones, R.id.btnHoy, R.id.btnDesdeSiempre, R.id.btnRangoFecha,
                R.id.btnFiltroCiudades, R.id.btnFiltroCategorias, R.id.btnFiltroEmpresas, R.id.btnFiltroAfiliadores, R.id.btnIndicadores};
        for (int id : botones) {
            findViewById(id).setOnClickListener(mOnClickListener);
        }
        ((Button) findViewById(R.id.btnTabVentas)).setText(getString(R.string.ventas));
        ((Button) findViewById(R.id.btnTabAfiliaciones)).setText(getString(R.string.afiliaciones));
        ((Button) findViewById(R.id.btnHoy)).setText(getString(R.string.hoy));
        ((Button) findViewById(R.id.btnDesdeSiempre)).setText(getString(R.string.desde_siempre));
        ((Button) findViewById(R.id.btnRangoFecha)).setText(getString(R.string.rango_fechas));
        ((Button) findViewById(R.id.btnIndicadores)).setText(getString(R.string.indicadores));
        // Adviser filters exist only for affiliations; earnings only for sales.
        btnFiltroAfiliadores.setVisibility(isAfiliaciones ? View.VISIBLE : View.GONE);
        txtIngresos.setVisibility(isAfiliaciones ? View.GONE : View.VISIBLE);
        txtGanancias.setVisibility(isAfiliaciones ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnIndicadores).setVisibility(isAfiliaciones ? View.GONE : View.VISIBLE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false because the swipe spinner already shows progress, so no extra
                // progress bar is added.
                validateRequestEndpoint(false);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // The flag starts true and is switched off in quitProgress after the first failed or
        // appended answer.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);

        // Runs last because setFecha writes txtRangoFecha and starts the first request, which
        // needs every view found above.
        setFecha(AdminAfiliacionesDetalleActivity.FECHA_HOY);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnTabVentas:
                    // Tapping the tab of the screen already shown does nothing.
                    if (isAfiliaciones) {
                        cambiarTab(AdminVentasActivity.class);
                    }
                    break;
                case R.id.btnTabAfiliaciones:
                    if (!isAfiliaciones) {
                        cambiarTab(AdminAfiliacionesActivity.class);
                    }
                    break;
                case R.id.btnHoy:
                    setFecha(AdminAfiliacionesDetalleActivity.FECHA_HOY);
                    break;
                case R.id.btnDesdeSiempre:
                    setFecha(AdminAfiliacionesDetalleActivity.FECHA_DESDE_SIEMPRE);
                    break;
                case R.id.btnRangoFecha:
                    // The current range goes to the picker so it opens on the last chosen dates;
                    // its answer arrives in onActivityResult under SELECT_FECHA.
                    Intent intent = new Intent(getApplicationContext(), AdminRangoFechaActivity.class);
                    intent.putExtra("rangoFechaInicio", rangoFechaInicio);
                    intent.putExtra("rangoFechaFin", rangoFechaFin);
                    callIntentForResult(intent, AdminRangoFechaActivity.SELECT_FECHA);
                    break;
                case R.id.btnFiltroCiudades:
                    filtrar(1);
                    break;
                case R.id.btnFiltroCategorias:
                    filtrar(2);
                    break;
                case R.id.btnFiltroEmpresas:
                    filtrar(3);
                    break;
                case R.id.btnFiltroAfiliadores:
                    filtrar(4);
                    break;
                case R.id.btnIndicadores:
                    callIntent(new Intent(getApplicationContext(), IndicadoresGananciaActivity.class));
                    break;
            }
        }
    };

    /**
     * The other screen loads its own header, whose filter tabs differ.
     */
    private void cambiarTab(Class<?> activity) {
        TabsMirinoActivity.mHeaderDto = null;
        callIntent(new Intent(getApplicationContext(), activity));
        // Closing this screen means back does not return to a screen whose header was just
        // cleared.
        finish();
    }

    private void filtrar(int idTab) {
        // Filters can be edited only once a header has arrived and holds this tab. Otherwise a
        // toast is shown and nothing opens.
        if (TabsMirinoActivity.mHeaderDto == null || TabsMirinoActivity.mHeaderDto.getTab(idTab) == null) {
            showToast(getString(R.string.error_cargar_info));
            return;
        }
        Intent intent = new Intent(getApplicationContext(), AdminDetalleLista.class);
        // Only the tab id is passed, because AdminDetalleLista edits the tab inside the shared
        // header.
        intent.putExtra("idTab", idTab);
        callIntentForResult(intent, AdminDetalleLista.FILTRAR);
    }

    private void setFecha(int idFecha) {
        idFechaSeleccionada = idFecha;
        // An id outside the three cases leaves the sent dates as they were but still reloads.
        switch (idFechaSeleccionada) {
            case AdminAfiliacionesDetalleActivity.FECHA_HOY:
                // "Today" sends only a start date.
                sendfechaInicio = Utilss.getFechaToday();
                sendfechaFin = null;
                txtRangoFecha.setText(getString(R.string.hoy));
                break;
            case AdminAfiliacionesDetalleActivity.FECHA_DESDE_SIEMPRE:
                sendfechaInicio = null;
                sendfechaFin = null;
                txtRangoFecha.setText(getString(R.string.desde_siempre));
                break;
            case AdminAfiliacionesDetalleActivity.FECHA_RANGO:
                // The picker's dates become both bounds and are shown joined by " - ".
                sendfechaInicio = rangoFechaInicio;
                sendfechaFin = rangoFechaFin;
                txtRangoFecha.setText(rangoFechaInicio + " - " + rangoFechaFin);
                break;
        }
        // Every date change reloads from the header down, with the progress bar shown.
        validateRequestEndpoint(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or filter screen changes nothing and triggers no reload.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case AdminRangoFechaActivity.SELECT_FECHA:
                rangoFechaInicio = data.getExtras().getString("rangoFechaInicio", "");
                rangoFechaFin = data.getExtras().getString("rangoFechaFin", "");
                setFecha(AdminAfiliacionesDetalleActivity.FECHA_RANGO);
                break;
            case AdminDetalleLista.FILTRAR:
                // The new filters already sit in the shared header and setHeader keeps them, so a
                // reload that reads the filter strings again is enough.
                validateRequestEndpoint(true);
                break;
        }
    }

    /**
     * The header comes first; its answer then loads the first page of the list.
     */
    private void validateRequestEndpoint(boolean progress) {
        // When offline, the code only shows the no-network view and stops the swipe spinner; the
        // list keeps its old rows.
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if (progress) {
                addProgressBar();
            }
            cancelRequest();
            String idUsuario = getUsuario(false).IdUsuario;
            if (isAfiliaciones) {
                // Sales send only the company filter (tab 3), while affiliations also send the
                // affiliator filter (tab 4). Both send the dates set by setFecha.
                request(getEndpoints().getAfiliaciones(new Object[]{}, idUsuario, getFiltrosString(3), getFiltrosString(4), sendfechaInicio, sendfechaFin), mEvtConexionUtil);
            } else {
                request(getEndpoints().getVentas(new Object[]{}, idUsuario, getFiltrosString(3), sendfechaInicio, sendfechaFin), mEvtConexionUtil);
            }
        } else {
            noNet.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void requestList(boolean reset) {
        // A reset starts from page 1. Otherwise aux.skip, which setData advances after each
        // non-empty page, picks the next page; every request asks for 10 rows.
        int skip = reset ? 1 : aux.skip;
        // The tag returns reset, skip and the current list in args, and the callback reads reset
        // from args[0].
        Object[] tag = new Object[]{reset, skip, aux.mContents};
        String idUsuario = getUsuario(false).IdUsuario;
        if (isAfiliaciones) {
            request(getEndpoints().getAfiliacionesEmpleados(tag, skip, 10, idUsuario, getFiltrosString(3), getFiltrosString(4), sendfechaInicio, sendfechaFin), mEvtConexionUtil);
        } else {
            request(getEndpoints().getVentasEmpresas(tag, skip, 10, idUsuario, getFiltrosString(3), sendfechaInicio, sendfechaFin), mEvtConexionUtil);
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int tag, boolean error, Object errorvo, Object[] args, Object response) {
            // Answers under tags 33 and 34 are handled as the header, and answers under 35 and 36
            // as a list page.
            switch (tag) {
                case 33:
                case 34:
                    // A failed answer, or one that is not a HeaderDto, shows the no-results view
                    // and requests no list.
                    if (!error && response instanceof HeaderDto) {
                        setHeader((HeaderDto) response);
                        // The list is requested only after the header is stored, so it uses the
                        // same filter strings.
                        requestList(true);
                    } else {
                        quitProgress(false);
                        noResults.setVisibility(View.VISIBLE);
                    }
                    break;
                case 35:
                case 36:
                    // An error only clears the progress and keeps the rows already shown.
                    if (error) {
                        quitProgress(false);
                    } else {
                        setData((boolean) args[0], (ArrayList<HolderDto>) response);
                    }
                    break;
            }
        }
    };

    /**
     * This runs before every list request, so the totals text and the filter button labels always
     * follow the latest header answer.
     */
    private void setHeader(HeaderDto header) {
        // A reload keeps the filter choices already made and only takes the new totals.
        if (TabsMirinoActivity.mHeaderDto == null) {
            TabsMirinoActivity.mHeaderDto = header;
        } else {
            TabsMirinoActivity.mHeaderDto.Total = header.Total;
            TabsMirinoActivity.mHeaderDto.IngresosAmDomiclios = header.IngresosAmDomiclios;
            TabsMirinoActivity.mHeaderDto.IngresoSocio = header.IngresoSocio;
        }
        HeaderDto h = TabsMirinoActivity.mHeaderDto;
        if (isAfiliaciones) {
            // Affiliations show a count, while sales show three peso amounts.
            txtTotal.setText(h.getTotalString() + " " + getString(R.string.afiliaciones));
        } else {
            txtTotal.setText(getString(R.string.total) + ": " + h.getTotalStringPesos());
            txtIngresos.setText(getString(R.string.ingresos_domicilios) + ": " + h.getIngresosAmDomicliosStringPesos());
            txtGanancias.setText(getString(R.string.ganancia_socio) + ": " + h.getIngresoSocioStringPesos());
        }
        setTextoFiltro(btnFiltroCiudades, R.string.ciudades, 1);
        setTextoFiltro(btnFiltroCategorias, R.string.categorias, 2);
        setTextoFiltro(btnFiltroEmpresas, R.string.empresas, 3);
        setTextoFiltro(btnFiltroAfiliadores, R.string.afiliadores, 4);
    }

    private void setTextoFiltro(Button btn, int idTexto, int idTab) {
        String cantidad = "";
        try {
            TabDto tab = TabsMirinoActivity.mHeaderDto.getTab(idTab);
            // Shows the checked ids over the available ones; for example, two of five cities adds
            // " (2/5)" after the label.
            cantidad = " (" + tab.getFiltrosInteger().size() + "/" + tab.getFiltrosSize() + ")";
        } catch (Exception e) {
            // Without a header or this tab, the label is shown with no count.
            LogsUtil.log("sinTabFiltro", "" + idTab);
        }
        btn.setText(getString(idTexto) + cantidad);
    }

    /**
     * Same paging as the other lists: the first page replaces the adapter, later pages are added
     * to aux.mContents by the request layer.
     */
    private void setData(boolean reset, ArrayList<HolderDto> mContents) {
        // An empty later page goes to the else branch. An empty first page is still taken, so the
        // list is cleared.
        if (mContents != null && (mContents.size() > 0 || reset)) {
            if (reset) {
                // Worked through: a reset with 10 rows calls resetSkip and then nextSkip, while a
                // reset with 0 rows calls only resetSkip.
                aux.resetSkip();
            }
            if (mContents.size() > 0) {
                aux.nextSkip();
            }
            if (reset) {
                // A first page replaces both the list and the adapter, and setAdapterParent points
                // the parent at the new adapter.
                aux.mContents = mContents;
                mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
                noResults.setVisibility(mContents.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                // A later page is already in the list, so only a redraw and the end of progress
                // are needed.
                quitProgress(true);
            }
            removeProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // A null answer or an empty later page ends loading and drops the adapter's progress
            // row.
            quitProgress(false);
        }
    }

    /**
     * Ends every kind of progress. Passing true redraws the rows, while false only removes the
     * adapter's progress row.
     */
    private void quitProgress(boolean notifyDataSetChanged) {
        removeProgressBar();
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapterHolders.saveInstanceIsNull = false;
        if (notifyDataSetChanged) {
            mAdapterHolders.notifyDataSetChanged();
        } else {
            mAdapterHolders.clearProgress();
        }
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View v, int position, Object item) {
            Object dto = ((HolderDto) item).dto;
            // Only rows holding an AsesorDto open a detail; other rows ignore the tap.
            if (dto instanceof AsesorDto) {
                Intent intent = new Intent(getApplicationContext(), AdminAfiliacionesDetalleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("json", ((AsesorDto) dto).getJson());
                bundle.putString("rangoFechaInicio", rangoFechaInicio);
                bundle.putString("rangoFechaFin", rangoFechaFin);
                // The detail screen gets the adviser as JSON, the active date choice and the last
                // range, so it can show the same period.
                bundle.putInt("idFechaSeleccionada", idFechaSeleccionada);
                intent.putExtras(bundle);
                callIntent(intent);
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int position, Object item) {
        }

        @Override
        public void onEvtRecyclerViewChildClick(View v, int position, Object item, Object holder) {
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean isEnable, RecyclerView.Adapter adapter, Object item, int position) {
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean isEnabled, AdapterHolders adapter) {
            // The adapter reports that it reached its progress row, and true asks for the next
            // page.
            if (isEnabled) {
                requestList(false);
            }
        }
    };
}
