/*
 * Lets the user pick a department and then one of its municipalities from a paged server list, and
 * returns the choice to the caller. onCreate reads the mode and the parent department from the
 * extras, then validateRequestEndpoint checks connectivity and calls requestEndPoint; the response
 * arrives in mEvtConexionUtil and setData applies it. A click on a department starts a second
 * instance of this activity in municipality mode with request code 1, and a click on a
 * municipality returns it and finishes. onActivityResult then adds the department to that result
 * and finishes as well. The request, the callback and the adapter share their paging state through
 * aux, whose skip and mContents feed all three.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.LocationDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Activity basica donde se selecciona el departamento y municipio
 */

public class SelectLocationActivity extends MirinoActivity
{

    /**
     * Values of the "mode" extra; without extras mode stays 0, so the list shows departments by
     * default.
     */
    public static final int MODE_SELECT_DEPARTAMENTO = 0;
    public static final int MODE_SELECT_MUNICIPIO = 1;

    private int mode;
    /**
     * In municipality mode select_id is the department whose municipalities are requested; in
     * department mode it is overwritten with the clicked department before the child activity
     * starts. getString yields null for missing keys.
     */
    private String select_id = "", select_nombre = "";
    private boolean modeSearch;
    private View noResults, noNet;
    /**
     * Holds the paging counter skip and the list mContents shown by the adapter.
     */
    private EmpresaDto aux;
    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //activar desde la clase ammoilActivity
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);
        //desactivar el boton de refrescar del toolbar
        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        aux = new EmpresaDto(null);

        if(getIntent().getExtras() != null)
        {
            // getInt returns 0 when the key is absent, which selects MODE_SELECT_DEPARTAMENTO.
            mode = getIntent().getExtras().getInt("mode");
            select_id = getIntent().getExtras().getString("select_id");
            select_nombre = getIntent().getExtras().getString("select_nombre");
        }

        switch(mode)
        {
            case MODE_SELECT_DEPARTAMENTO:
                ((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.seleccion_el_departamento));
                break;
            case MODE_SELECT_MUNICIPIO:
                ((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.selecciona_el_municipio));
                break;
        }

        //Iniciamos el SwipeRefreshLayout
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh reloads from the first page without the full-screen progress
                // bar, because the swipe spinner is already visible.
                validateRequestEndpoint(false, true);
            }
        });

        //Iniciamos el recyclerview
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts bound to aux.mContents; setData replaces both the list and the
        // adapter when a reload arrives.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setAdapter(mAdapterHolders);

        //Pedimos por primera vez el endpoint
        validateRequestEndpoint(true, true);
    }

    @Override
    public int getIdLayout()
    {
        return R.layout.activity_select_location;
    }

    /**
     * Validamos si tiene internet, para hacer el request
     */
    private void validateRequestEndpoint(boolean isVisibleProgressBar, boolean resetSkip)
    {
        //Si tenemos internet podemos seguir
        if(isOnline())
        {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);

            // Only the first load from onCreate passes true; refresh and scroll paging rely on
            // their own indicators.
            if(isVisibleProgressBar)
                addProgressBar();

            //Hacemos el request Get
            requestEndPoint(resetSkip);
        }
        else
        {
            // When offline, the no-network view is shown and quitProgress(false) stops any spinner
            // and clears the adapter's progress row, so the list keeps what it had.
            noNet.setVisibility(View.VISIBLE);
            addSnack();
            quitProgress(false);
        }
    }

    /**
     * Hacemos el request Get
     */
    public void requestEndPoint(boolean resetSkip)
    {
        //por si existe cancelamos request pendiente
        cancelRequest();

        //Obtenemos el skip
        int skip = aux.skip;
        //si resetSkip es true, significa que estamos recargando los datos
        if(resetSkip) skip = 1;

        //pedimos departamentos o municipios segun el modo
        switch(mode)
        {
            // Page size is fixed at 30. The Object[] tag is echoed back to mEvtConexionUtil as
            // posicion, and index 0 tells setData whether this was a reload: pulling to refresh
            // sends {true, 1, contents}, while scrolling to the end sends {false, aux.skip,
            // contents}.
            case MODE_SELECT_DEPARTAMENTO:
                request(getEndpoints().getDepartamentos(new Object[]{resetSkip, skip, aux.mContents}, skip, 30), mEvtConexionUtil);
                break;
            case MODE_SELECT_MUNICIPIO:
                // Municipalities are filtered by select_id, the department received in the extras.
                request(getEndpoints().getMunicipios(new Object[]{resetSkip, skip, aux.mContents}, skip, 30, select_id), mEvtConexionUtil);
                break;
        }
    }

    /**
     * Evento principal para escuchar la respuesta del webservice
     *
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil()
    {
        @Override
        public void onEvtConexionUtil(int tipo, final boolean error, Object tag, Object[] posicion, Object data)
        {
            //si existe error notificamos al usuario
            if(error)
            {
                // A failed request leaves the list untouched; only the progress indicators are
                // removed.
                quitProgress(false);
            }
            else
            {
                //Casteamos el resetSkip enviado
                boolean resetSkip = (Boolean) posicion[0];
                //casteamos la data convirtiendolo en la clase que queremos
                @SuppressWarnings("unchecked")
                ArrayList<HolderDto> lstContensAux = (ArrayList<HolderDto>) data;
                // The unchecked cast relies on the endpoint delivering an ArrayList of HolderDto;
                // any other type throws ClassCastException here.
                setData(resetSkip, lstContensAux);
            }
        }
    };

    /**
     * Le asignamos la data recien obtenida del servidor al objeto principal
     */
    private void setData(boolean resetSkip, ArrayList<HolderDto> contents)
    {
        // On a reload the page counter is reset first, so the nextSkip call below advances from
        // the reset value.
        if(resetSkip)
            aux.resetSkip();

        // A null list, or an empty page while appending, means there is nothing more to show:
        // progress is removed and the adapter's progress row is cleared. An empty list on a reload
        // falls through to the else branch, so the list is replaced by the empty result.
        if(contents == null || (contents.size() <= 0 && !resetSkip))
            quitProgress(false);
        else
        {
            // Only a non-empty page advances skip, so the next scroll request asks for the
            // following page.
            if (contents.size() > 0)
                aux.nextSkip();

            // A reload replaces the list and rebuilds the adapter so that only the new page shows.
            // When appending, quitProgress(true) notifies the existing adapter instead.
            if (resetSkip)
            {
                aux.mContents = null;
                aux.mContents = contents;
                mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
                mRecyclerView.setAdapter(mAdapterHolders);
            }
            else
                quitProgress(true);

            removeProgressBar();
            //Aun existe refrescho, lo cancelamos
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Ends any loading state: it removes the progress bar and stops the swipe spinner. With
     * notifyData true it then notifies the adapter of changed rows; otherwise it clears the
     * adapter's progress row.
     */
    private void quitProgress(boolean notifyData)
    {
        //Quitamos el progreso de la vista
        removeProgressBar();
        if(mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        mAdapterHolders.saveInstanceIsNull = false;

        if(notifyData)
            mAdapterHolders.notifyDataSetChanged();
        else
            mAdapterHolders.clearProgress();
    }

    /**
     * Evento principal para escuchar las acciones en el recyclerview
     */
    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder()
    {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object tag)
        {
            // tag carries the HolderDto of the clicked row; only LocationDto payloads are handled,
            // and other payloads are ignored.
            HolderDto aux = ((HolderDto)tag);
            Object object = aux.getmClass();
            if(object instanceof LocationDto)
            {
                final LocationDto locationDto = ((LocationDto)object);
                // Type 1 opens the municipality list for the clicked id, and type 2 returns the
                // clicked entry as the final choice; any other type does nothing.
                switch(locationDto.getType())
                {
                    case 1:
                        select_id = locationDto.Id;
                        select_nombre = locationDto.Nombre;
                        if(getIntent().getExtras() != null)
                        {
                            getIntent().getExtras().putString("select_id", select_id);
                            getIntent().getExtras().getString("select_nombre", select_nombre);
                        }

                        // A new instance in MODE_SELECT_MUNICIPIO is started with request code 1,
                        // so its selection comes back through onActivityResult.
                        Intent pasar = new Intent(getApplicationContext(), SelectLocationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("mode", 1);
                        bundle.putString("select_id", select_id);
                        bundle.putString("select_nombre", select_nombre);
                        pasar.putExtras(bundle);
                        callIntentForResult(pasar, 1);
                        break;
                    case 2:
                        String mun_id = locationDto.Id;
                        String mun_nombre = locationDto.Nombre;

                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putString("select_id", mun_id);
                        b.putString("select_nombre", mun_nombre);
                        intent.putExtras(b);

                        // Returns only select_id and select_nombre. When a department list started
                        // this instance, its onActivityResult adds the department fields.
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object tag) { }

        // The adapter fires this when scrolling reaches the end; the next page is requested
        // without resetting skip and without the full-screen progress bar.
        @Override
        public void onEvtRecyclerViewProgress(boolean isFinal, AdapterHolders adapterSuperficies)
        {
            //Request End Points
            if(isFinal)
                validateRequestEndpoint(false, false);
        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object tag, Object objectSelected) { }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean isFinal, RecyclerView.Adapter adapter, Object tag, int position) { }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Request code 1 is the municipality list started from a department click; a cancelled
            // result leaves this activity open.
            case 1:
                if(resultCode == RESULT_OK)
                {
                    // data is read only when resultCode is RESULT_OK, which the child sets
                    // together with its extras.
                    String mun_id = data.getExtras().getString("select_id");
                    String mun_nombre = data.getExtras().getString("select_nombre");

                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("mun_id", mun_id);
                    b.putString("mun_nombre", mun_nombre);

                    // select_id and select_nombre still hold the clicked department here, so the
                    // caller receives both levels under the dep_ and mun_ keys.
                    b.putString("dep_id", select_id);
                    b.putString("dep_nombre", select_nombre);
                    intent.putExtras(b);

                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
