/*
 * Lets the user choose a category for a company and branch, then returns the choice to the caller.
 * The ids and the nesting level come in through the intent extras, and a single
 * getCategoriasCompletas request fills the list through the same validateRequestEndpoint →
 * requestEndPoint → setData path used by the product list. Tapping a category stores its extra
 * form questions in the static selectedDataExtra and finishes with its id and name. A nested
 * instance, opened for result with MODE_SELECT_CATEGORIA, has its selection passed back up through
 * onActivityResult.
 */
package mirino.library.AdminProductos;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BuscarCategoriaActivity extends MirinoActivity {

    /**
     * Without any extras, IdSede stays null and the other two ids stay empty; with extras, each
     * missing key defaults to an empty string.
     */
    private String              idEmpresa = "",idCategoria = "", IdSede;
    private EmpresaDto aux;
    private AdapterHolders mAdapterHolders;
    private RecyclerView mRecyclerView;
    private View             noResults, noNet;

    /**
     * Static, so the caller can read the picked category's getDataExtra() after this activity
     * finishes; each selection overwrites it.
     */
    public static ArrayList<PreguntaDto> selectedDataExtra = null;
    /**
     * Stays 0 when the intent has no extras at all, and defaults to 1 when extras exist but
     * "level" is missing.
     */
    private int level;
    /**
     * Request code used both when opening a nested instance and when matching its result in
     * onActivityResult.
     */
    public static final int MODE_SELECT_CATEGORIA              = 2342;
    public static final int MAX_LEVEL                   = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_categoria);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
        }
        changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);
        changeStatusColor(R.color.colorPrimaryDark);
        setToolbarMarginRight();

        if(getIntent().getExtras() != null){
            try{
                // Any exception while reading extras is swallowed, leaving the defaults above.
                this.level                  = getIntent().getExtras().getInt("level", 1);
                this.idCategoria            = getIntent().getExtras().getString("IdCategoria", "");
                this.IdSede            = getIntent().getExtras().getString("IdSede", "");
                this.idEmpresa            = getIntent().getExtras().getString("IdEmpresa", "");
            }catch (Exception e){

            }
        }

        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.selecciona_una_categoria));

        aux = new EmpresaDto(null);

        noResults = findViewById(R.id.noResults);
        noNet     = findViewById(R.id.noNet);
        mRecyclerView = (RecyclerView)findViewById(R.id.mRecyclerView);

        // The adapter starts with the still-empty aux.mContents; setData replaces it after a
        // clearing load.
        mAdapterHolders = new AdapterHolders(this, aux.mContents,mEvtRecyclerView,false,true);
        mAdapterHolders.saveInstanceIsNull = true;
        GridLayoutManager gm = new GridLayoutManager(this,1);
        gm.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(gm);
        mRecyclerView.setAdapter(mAdapterHolders);
        validateRequestEndpoint(true,true);
    }

    /**
     * The result's level is this screen's level plus one. For example, a screen opened with level
     * 1 returns level 2.
     */
    private void sendResult(String IdCategoria,String CategoriaNombre){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("IdEmpresa",idEmpresa);
        bundle.putString("IdCategoria",IdCategoria);
        bundle.putString("CategoriaNombre",CategoriaNombre);
        bundle.putInt("level",level + 1);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Starts another instance one level deeper, filtered by the given category and sharing this
     * screen's company and branch.
     */
    private void requestResult(String IdCategoria){
        Intent intent = new Intent(getApplicationContext(), BuscarCategoriaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("IdEmpresa",idEmpresa);
        bundle.putString("IdSede",IdSede);
        bundle.putString("IdCategoria",IdCategoria);
        bundle.putInt("level",level + 1);
        intent.putExtras(bundle);
        callIntentForResult(intent,MODE_SELECT_CATEGORIA);
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View views, int clickedPosition, Object objeto) {

            Object objetoClass = ((HolderDto)objeto).getmClass();

            // Clicks on anything other than a CategoriaDto are ignored.
            if(objetoClass instanceof CategoriaDto){
                CategoriaDto categoriaDto = (CategoriaDto)objetoClass;
                selectedDataExtra = categoriaDto.getDataExtra();
                sendResult(categoriaDto.getId(),categoriaDto.getnombre());
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int clickedPosition, Object objeto) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean addProgress, AdapterHolders mAdapterHolder) {
            // There is no further paging: when the adapter asks for more rows, its progress row is
            // removed instead of a request being made.
            if (addProgress) {
                mAdapterHolder.clearProgress();
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean addProgress, RecyclerView.Adapter adapter, Object clickedChild, int position) {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int clickedPosition, Object objeto, Object objetoPadre) {

        }


    };


    private void validateRequestEndpoint(boolean showProgress,boolean clearList){
        if(isOnline()) {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if(showProgress) addProgressBar();
            requestEndPoint(clearList);
        }else{
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }
    }



    /**
     * page is only put in the extras array; getCategoriasCompletas receives the company, category
     * and branch ids, so a clearing load and a later one send the same query.
     */
    public void requestEndPoint(boolean clearLists) {
        cancelRequest();
        int page = aux.skip;
        if (clearLists){
            page = 1;
        }

        request(getEndpoints().getCategoriasCompletas(new Object[]{clearLists,page,aux.mContents},idEmpresa,idCategoria,IdSede), mEvtConexionUtil);
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override public void onEvtConexionUtil(int responseCode, boolean error, Object sender, Object[] extras, Object response) {
            if (error) {
                quitProgress(false);
            } else {
                // extras[0] is cast back to the clearLists flag that requestEndPoint put first in
                // its array.
                setData((boolean) extras[0], (ArrayList<HolderDto>) response);
            }
            removeProgressBar();
        }
    };

    /**
     * An empty response on a clearing load still installs an empty adapter. A null response just
     * clears the progress row.
     */
    private void setData(boolean clearLists,ArrayList<HolderDto> data){
        if (clearLists){
            aux.resetSkip();
        }

        if (data != null && (data.size() > 0 || clearLists)) {
            if (data.size() > 0) aux.nextSkip();

            if (clearLists){
                aux.mContents = null;
                aux.mContents = data;
                mAdapterHolders = new AdapterHolders(this, aux.mContents,mEvtRecyclerView,false,true);
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
            } else {
                quitProgress(true);
            }

            removeProgressBar();
        } else {
            quitProgress(false);
        }
    }

    /**
     * notify=true redraws the existing rows; false only removes the adapter's progress row.
     */
    private void quitProgress(boolean notify){
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;
        if (notify) mAdapterHolders.notifyDataSetChanged();
        else mAdapterHolders.clearProgress();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selection made in a nested level is passed straight back up
        if(requestCode == MODE_SELECT_CATEGORIA){
            if(resultCode == RESULT_OK){
                try{
                    // If data or its extras are null, the exception is caught and this screen
                    // stays open without a result.
                    sendResult(data.getExtras().getString("IdCategoria"),data.getExtras().getString("CategoriaNombre"));
                }catch (Exception e){

                }
            }
        }
    }
}
