/*
 * Lists the filters of one tab (idTab 1–4) for the user to check or uncheck, and returns "*" with
 * RESULT_OK when the filter button is tapped. Filters are read from the static
 * TabsMirinoActivity.mHeaderDto, and getFiltros hands back the tab's Filtros list itself, so each
 * toggle changes that shared state directly. After each toggle, checkChildren runs a background
 * cascade: checks on tab 1 decide the checks on tab 2, and tab 2 then decides tab 3. Loading also
 * runs off the main thread, and onPostExecute swaps in a new adapter once the list is ready.
 */
package flash.mirino.com;

import mirino.library.Dto.FiltroDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.TabsMirinoActivity;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AdminDetalleLista extends ParentActivity{

    /* Tags */
    public static final int FILTRAR = 23343;

    /** Views **/
    private AsyncTask<String,String,String> mAsyncTask;
    private RecyclerView mRecyclerViewProductos;
    private AdapterHolders mAdapterHoldersProductos;

    /** Logica **/
    private int idTab;
    /**
     * After loading this is the very list object stored in mHeaderDto, not a copy.
     */
    private ArrayList<HolderDto> mFiltros;
    private TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_detallelista);

        if (getIntent().getExtras() != null) {
            // getInt returns 0 when extras exist but "idTab" is absent. Then no switch case
            // matches: the title stays unset and the list stays empty.
            idTab = getIntent().getExtras().getInt("idTab");
        }else{
            idTab = 1;
        }

        init();
    }

    /**
     * A null result sets RESULT_CANCELED without finishing. Otherwise the result goes in the
     * "result" extra with RESULT_OK and the screen finishes.
     */
    private void end(String result){
        if(result == null){
            setResult(RESULT_CANCELED, null);

        } else{
            Intent data = new Intent();
            data.putExtra("result", result);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public static ArrayList<HolderDto> getFiltros(int tab_id){
        return TabsMirinoActivity.mHeaderDto.getTab(tab_id).Filtros;
    }

    /**
     * Shows the progress bar, runs the cascade on an AsyncTask and removes the bar in
     * onPostExecute; exceptions both inside and around the task are swallowed.
     */
    private void checkChildren(final int tab){

        try{
            addProgressBar();
            mAsyncTask = new AsyncTask<String,String,String>(){
                @Override
                protected String doInBackground(String... strings) {
                    try{
                        checkChildrenProcess(tab);
                    }catch (Exception e){

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s){
                    super.onPostExecute(s);
                    removeProgressBar();
                }
            };
            mAsyncTask.execute();
        }catch (Exception e){
        }
    }
    /**
     * Case 1 rewrites every tab-2 check from the tab-1 checks, records the count, and then
     * recurses into case 2 so tab 3 follows the updated tab 2. Cases 3 and 4 only recount their
     * own tab.
     */
    private void checkChildrenProcess(int tab){
        // tab is parent

        switch (tab){

            case 1:
                int cont = 0;
                ArrayList<HolderDto> itemsFiltroMunicipios = TabsMirinoActivity.mHeaderDto.getTab(1).Filtros;
                ArrayList<HolderDto> itemsFiltroCategorias = TabsMirinoActivity.mHeaderDto.getTab(2).Filtros;
                // Example: if the tab-1 item with Id 5 is checked, every tab-2 item with
                // IdMunicipio 5 becomes checked and every other tab-2 item becomes unchecked,
                // including items the user checked by hand.
                for (HolderDto itemHolder : itemsFiltroCategorias) {

                    FiltroDto itemCategoria = (FiltroDto)itemHolder.dto;

                    boolean find = false;
                    for (HolderDto itemHolderMunicipio : itemsFiltroMunicipios) {
                        FiltroDto mItem = (FiltroDto)itemHolderMunicipio.dto;
                        if(mItem.IsChecked && mItem.Id == itemCategoria.IdMunicipio){
                            find = true; break;
                        }
                    }

                    if(find) {
                        cont++;
                        itemCategoria.IsChecked = true;
                    }else{
                        itemCategoria.IsChecked = false;
                    }
                }
                TabsMirinoActivity.mHeaderDto.getTab(1).CantidadSeleccionados = cont;
                checkChildrenProcess(2);
                break;

            case 2:
                cont = 0;
                ArrayList<HolderDto> itemsFiltroAfiliadores = TabsMirinoActivity.mHeaderDto.getTab(2).Filtros;
                ArrayList<HolderDto> itemsFiltroEmpresas = TabsMirinoActivity.mHeaderDto.getTab(3).Filtros;

                // A tab-3 item is checked only when some checked tab-2 item matches both its
                // IdCategoria (through Id) and its IdMunicipio. For example, category 7 in
                // municipality 5 does not check a tab-3 item with category 7 in municipality 6.
                for (HolderDto itemHolderEmpresa : itemsFiltroEmpresas) {
                    FiltroDto itemEmpresa = (FiltroDto)itemHolderEmpresa.dto;
                    boolean find = false;
                    for (HolderDto itemAfiliador : itemsFiltroAfiliadores) {
                        FiltroDto mItem = (FiltroDto)itemAfiliador.dto;
                        if(mItem.IsChecked && mItem.Id == itemEmpresa.IdCategoria && mItem.IdMunicipio == itemEmpresa.IdMunicipio){
                            find = true; break;
                        }
                    }

                    if(find) {
                        cont++;
                        itemEmpresa.IsChecked = true;
                    }else{
                        itemEmpresa.IsChecked = false;
                    }

                }
                TabsMirinoActivity.mHeaderDto.getTab(2).CantidadSeleccionados = cont;
                // Tab 3 recomputes its own selected count from the IsChecked flags just set.
                TabsMirinoActivity.mHeaderDto.getTab(3).updateCantidadSeleccionados();
                break;

            case 3:
                TabsMirinoActivity.mHeaderDto.getTab(3).updateCantidadSeleccionados();
                LogsUtil.log("EmpresasChecked","--> ");
                break;

            case 4:
                TabsMirinoActivity.mHeaderDto.getTab(4).updateCantidadSeleccionados();
                LogsUtil.log("AfiliadoresChecked","--> ");
                break;
        }
    }

    /*****************************
     **     INICIO LOGICA
     ******************************/
    protected void init(){
        // Order matters: initToolbar needs idTab for the title and shows the progress bar, and
        // initViews creates the empty adapter that loadFiltros later replaces.
        initToolbar();
        initViews();
        loadFiltros();
    }

    private void initViews() {
        initRecyclerView();

        findViewById(R.id.btnFiltrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is always "*".
                end("*");
            }
        });

    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeIconToolbar(toolbar, R.color.colorAccent);
        setToolbarMarginRight();
        toolbar_title = findViewById(R.id.toolbar_title);
        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);
        // Any idTab outside 1–4 leaves the title unset.
        switch (idTab){
            case 1:
                toolbar_title.setText(getString(R.string.ciudades));
                break;
            case 2:
                toolbar_title.setText(getString(R.string.categorias));
                break;
            case 3:
                toolbar_title.setText(getString(R.string.empresas));
                break;
            case 4:
                toolbar_title.setText(getString(R.string.afiliadores));
                break;
        }
       // This progress bar is removed in loadFiltros' onPostExecute.
       addProgressBar();

    }

    /*****************************
     **     Listar - Filtros
     ******************************/
    public void loadFiltros(){
        new AsyncTask<Object,Object,Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                // An unknown idTab or a thrown exception returns this empty list.
                ArrayList<HolderDto> mContents = new ArrayList<>();
                try{
                    switch (idTab){
                        case 1:
                            mContents = getFiltros(idTab);
                            break;
                        case 2:
                            mContents = getFiltros(2);
                            break;
                        case 3:
                            mContents = getFiltros(3);
                            break;
                        case 4:
                            mContents = getFiltros(4);
                            break;
                    }
                }catch (Exception e){}
                return mContents;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                try{
                    removeProgressBar();
                    mFiltros = (ArrayList<HolderDto>) o;


                    // A new adapter is built around the loaded list instead of notifying the
                    // placeholder adapter.
                    mAdapterHoldersProductos = new AdapterHolders(AdminDetalleLista.this,mFiltros,mEvtRecyclerViewProductos,true,true);
                    mRecyclerViewProductos.setAdapter(mAdapterHoldersProductos);
                }catch (Exception e){}
            }
        }.execute();

    }


    /*****************************
     **          RV
     ***************************/
    private void initRecyclerView(){
        // An empty placeholder adapter gives the RecyclerView its layout manager before the data
        // arrives.
        mFiltros = new ArrayList<>();
        mRecyclerViewProductos = (RecyclerView) findViewById(R.id.mRecyclerViewA);
        if(mRecyclerViewProductos==null){
            LogsUtil.log("WAS","nullllll");
        }

        mAdapterHoldersProductos = new AdapterHolders(this,mFiltros,mEvtRecyclerViewProductos,true,true);
        mAdapterHoldersProductos.saveInstanceIsNull = true;
        mRecyclerViewProductos.setLayoutManager(getGridLayoutManager(mAdapterHoldersProductos));
        mRecyclerViewProductos.setAdapter(mAdapterHoldersProductos);
    }

    private EvtRecyclerViewHolder mEvtRecyclerViewProductos = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View v, int position, Object item){
            Object dto = ((HolderDto)item).dto;
            // Only FiltroDto rows toggle. notifyItemChanged redraws just that row, then the
            // cascade starts from this screen's tab.
            if(dto instanceof FiltroDto) {
                FiltroDto item_dto = (FiltroDto) ((HolderDto) item).dto;

                if (item_dto.IsChecked) {
                    item_dto.IsChecked = false;
                } else {
                    item_dto.IsChecked = true;
                }
                LogsUtil.log("checked","-> "+item_dto.IsChecked);
                mAdapterHoldersProductos.notifyItemChanged(position);
                checkChildren(idTab);
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int position, Object item){

        }

        @Override
        public void onEvtRecyclerViewChildClick(View v, int position, Object item_parent, Object item_child) {

        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean isEnable, RecyclerView.Adapter adapter, Object item_parent, int position) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean isEnabled, AdapterHolders adapter) {
            if(isEnabled){
                // The whole list loads at once, so a progress request is answered by clearing the
                // progress row instead of fetching more.
                adapter.clearProgress();
            }
        }
    };
}
