package mirino.library.HinchaFiel;

import mirino.library.Dto.HolderDto;
import mirino.library.FormularioDinamico.Dto.RegistroFormularioDinamicoDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.TabsMirinoActivity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Home screen that lists paged matches from endpoint 142, with pull to refresh and load more at
 * the end of the list.
 */
public abstract class A_HomeHinchaFielActivity extends TabsMirinoActivity{

    private RegistroFormularioDinamicoDto aux;
    private View noNet, noResults;
    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_hinchafiel);

        //PERMITE HABILITAR LOS MENUS POR LO TABS
        logicalTabs(5);

        changeStatusColor(R.color.colorPrimaryDark);

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        // The dto's mContents is the same list the adapter shows, and skip and take drive paging.
        aux = new RegistroFormularioDinamicoDto(null);
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);

        //INSERTAR PROGRAS AL RECICLERVIEW Y LLAMAR EL ENDPOINT PARA LISTAR
        addProgressBar();
        // The first call passes isPull true, so the first response replaces the list and resets
        // the page offset instead of appending.
        callEndpoint(142, true);
    }

    @Override
    public void onRecyclerViewProgress(boolean loading, AdapterHolders mAdapterHolders) {
        super.onRecyclerViewProgress(loading, mAdapterHolders);

        //LLAMAR EL ENDPOINT PARA LISTAR
        callEndpoint(142, false);
    }

    /**
     * LLAMAR EL ENDPOINT SI HAY CONEXION, SI NO MUESTRA LA VISTA SIN RED
     * @param endPoint NUMERO DEL SERVICIO A EJECUTAR
     * @param isPull SI DEBE SETEAR EL ARRAY COMO UNO NUEVO O REUTILIZAR EL MISMO
     */
    private void  callEndpoint(final int endPoint, boolean isPull) {
        if (isOnline()) {
            noNet.setVisibility(View.GONE);

            switch (endPoint) {
                case 142:
                    String idUsuario = "";
                    if(getUsuario(false)!=null){
                        idUsuario = getUsuario(false).IdUsuario;
                    }
                    // The Object array travels back as extra in onResponseEndpoint; extra[0] must
                    // stay the isPull flag because setData reads it from there.
                    getResponseEndpoint(isPull, isPull, getEndpoints().getPartidos(new Object[]{isPull, aux.skip, aux.mContents},
                            aux.skip, aux.take, getIdCiudad(), idUsuario));
                    break;
            }
        }else {
            noNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * RECIBE EL RESPONSE DEL ENDPOINT
     * @param endPoint NUMERO DEL SERVICIO A EJECUTAR
     * @param error SI EL SERVICIO RETORNO ERROR
     * @param data EXTRA RESPUESTA DEVUELTA EN EL CALLBACK DEL ENDPOINT
     * @param extra EXTRA VARIABLES ENVIADAS EN EL REQUEST DEL SERVICIO
     * @param list CONTENIDO A MOSTRAR EN EL RECICLERVIEW
     */
    @Override
    public void onResponseEndpoint(int endPoint, boolean error, Object data, Object[] extra, Object list) {
        super.onResponseEndpoint(endPoint, error, data, extra, list);

        //RESPONSE ENDPOINT
        if (error) {
            //ERROR LLAMANDO EL ENDPOINT getPartidos
            quitProgress(false);

        }else {
            // SETEAR LA RESPUESTA DEL ENDPOINT
            setData((Boolean) extra[0], (ArrayList<HolderDto>) list, endPoint);
        }

        // Runs on both error and success, so the progress bar and loader are cleared whatever the
        // outcome.
        removeProgressBar();
        quitLoader();
    }

    /**
     * SETEAR LA RESPUESTA DEL ENDPOINT
     * @param isPull SI DEBE SETEAR EL ARRAY COMO UNO NUEVO O REUTILIZAR EL MISMO
     * @param mItems LA LISTA RETORNADA, LA LISTA QUE SE DEBERA MOSTRAR EN EL RECICLERVIEW
     * @param endPoint NUMERO DEL SERVICIO A EJECUTAR
     */
    private void setData(boolean isPull, ArrayList<HolderDto> mItems, int endPoint) {
        if (isPull) {
            aux.resetSkip();
        }

        // An empty page on a pull still replaces the list, so a refresh can clear old rows; an
        // empty page on a later load only drops the progress.
        if (mItems != null && (mItems.size() > 0 || isPull)) {

            // The offset advances only when rows came back, so an empty page does not skip ahead.
            if (mItems.size() > 0) {
                //SI RETORNA PERMITE LISTAR UNA NUEVA PAGINACION
                aux.nextSkip();
            }

            if (isPull) {
                //SI ES LA PRIMERA VEZ QUE SE CONSULTA SETEA LA LISTA COMPLETA
                aux.mContents = null;
                aux.mContents = mItems;
                // A new adapter is built because the list reference changed; the old adapter would
                // still point at the previous list.
                mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
                mRecyclerView.setAdapter(mAdapterHolders);
            }else{
                //SI NO SOLO PERMITE SETEAR LA NUEVA LISTA EN VEZ DE TODA
                quitProgress(true);
            }

            removeProgressBar();

        }else {
            //NO HAY MAS CONTENIDO, SE QUITA EL PROGRESS
            quitProgress(false);
        }
    }

    /**
     * PERMITE CERRAR EL PROGRESS DEL RECICLERVIEW
     * @param isAdded SI SE AGREGO EL CONTENIDO
     */
    private void quitProgress(boolean isAdded) {
        removeProgressBar();
        // After the first load the adapter no longer treats itself as freshly created.
        mAdapterHolders.saveInstanceIsNull = false;
        if (isAdded) {
            // Appended rows are already in the shared list, so a full refresh is enough to show
            // them.
            mAdapterHolders.notifyDataSetChanged();
        }else{
            mAdapterHolders.clearProgress();
        }
    }

    /**
     * RECIBIR LOS EVENTOS CLICK DE LOS HOLDERS AGREGADOS EN LA CLASE
     * @param v EXTRA VISTA INTERNA EN UN HOLDER
     * @param nOption TIPO, NUMERO DE LA OPCION
     * @param clase EXTRA CONTENIDO O CLASE DEL HOLDER
     */
    @Override
    public void onRecyclerViewClick(View v, int nOption, Object clase) {
        super.onRecyclerViewClick(v, nOption, clase);
    }

}
