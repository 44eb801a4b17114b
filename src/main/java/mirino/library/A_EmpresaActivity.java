/*
 * Shows one business: a header with its name, logos, open status, address and branch, a horizontal
 * category strip, a promotions carousel and a paged product grid. onCreate reads the intent
 * extras. It either builds the business from a "json" extra and renders it at once, or shows a
 * loading dialog and fetches it by id (case57). setInfoEmpresa then fills the header and starts a
 * chain: the promotions response (case56) triggers the first product page (case2). All three
 * responses return through mEvtConexionUtil. When getProducto is set, every child screen is opened
 * for result, and a returned "json" is passed back up through onActivityResult.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.PromocionDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Home.HomeCatRecyclerView;
import mirino.library.Home.HomeCategoriaDto;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.MaterialSearchView.Activities.SearchFocusActivityAm;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Subclasses supply the concrete screens to open through the abstract getters at the end; the
 * loading, rendering and paging logic stays here.
 */
public abstract class A_EmpresaActivity extends SearchFocusActivityAm {
    
    /**
     * Request code for every child launch made while getProducto is true; onActivityResult only
     * relays results that carry this code.
     */
    public static final int GET_PRODUCTO = 8886;
    private RecyclerView mRecyclerViewProductos,mRecyclerViewCategorias;
    private View btnVerTodas, search_view,btnVerLinkWeb,btnChat,containerImagen, divider_,noResults,noNet,headerEmpresa, iconToolBar,toolbar2;
    private TextView txtAbierto, txtNombre, txtUbicacion,txtSede;
    private ImageView btnInfo,btnBuscar,mImageView,btnBack,mBackgroundEmpresa,mRound;

    /**
     * Holder whose mContents list is sent with the promotions request; it is kept apart from aux
     * so promotions never touch product paging state.
     */
    private EmpresaDto auxPromociones;
    /**
     * Carousel layout settings, filled in setPromocionesView from the business sizes and read
     * again when promotions arrive, for the column count and width percentage.
     */
    private HomeCategoriaDto mHomeCategoriaDto;

    private ViewGroup containerPager;
    /**
     * Stays null until setPromocionesView creates it. The case56 callback reads its mRecyclerView,
     * so promotions are requested only from setInfoEmpresa, after that view exists.
     */
    private HomeCatRecyclerView mHomeCatRecyclerView = null;

    private AdapterHolders mAdapterHoldersPromociones,mAdapterHoldersCategorias,mAdapterHoldersProductos;
    private ArrayList<HolderDto> mPromociones;


    /**
     * mEmpresa is the business on screen: parsed from the "json" extra, taken from the case57
     * response, or an empty EmpresaDto if reading the extras throws. aux holds product paging
     * state: skip, take and the loaded rows in mContents.
     */
    private EmpresaDto mEmpresa, aux;
    private SwipeRefreshLayout  mSwipeRefreshLayout;
    /**
     * An empty IdEmpresa means the business arrives whole in the "json" extra. An empty IdSede may
     * be filled from the fetched business.
     */
    private String json, IdEmpresa = "",IdSede = "";
    private boolean getProducto = false, backHome = false, hideBack = false;
    private Toolbar mToolbar;

    /**
     * True while the app bar is not fully collapsed. The offset listener keeps it current, and the
     * search buttons read it to choose the search view's top margin.
     */
    private boolean isTop = false;
    /**
     * Passed as the event value to the age confirmation dialog.
     */
    int CONFIRMACION_EDAD = 288;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mHomeCategoriaDto = new HomeCategoriaDto(null);

        txtSede = findViewById(R.id.txtSede);
        btnChat = findViewById(R.id.btnChat);
        btnVerLinkWeb = findViewById(R.id.btnVerLinkWeb);
        btnVerTodas = findViewById(R.id.btnVerTodas);
        search_view = findViewById(R.id.search_view);
        btnBack = findViewById(R.id.btnBack);
        divider_ = findViewById(R.id.divider_);
        containerImagen = findViewById(R.id.containerImagen);
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        headerEmpresa = findViewById(R.id.headerEmpresa);

        btnInfo = findViewById(R.id.btnInfo);
        btnBuscar = findViewById(R.id.btnBuscar);
        txtAbierto = findViewById(R.id.txtAbierto);
        txtNombre = findViewById(R.id.txtNombre);
        txtUbicacion = findViewById(R.id.txtUbicacion);
        mBackgroundEmpresa = findViewById(R.id.mBackgroundEmpresa);
        mRound = findViewById(R.id.mRound);
        containerPager = findViewById(R.id.containerPager);
        mImageView = findViewById(R.id.mImageView);
        // The cart setup receives the subclass's cart screen, so getCarActivity must work this
        // early in onCreate.
        A_initCarrito(getCarActivity());

        iconToolBar = findViewById(R.id.toolbar_icon);

        // Both holders must exist before initRecyclerProductos binds aux.mContents and before
        // requestEndPoint reads aux.skip, aux.take and the mContents lists.
        aux = new EmpresaDto(null);
        auxPromociones = new EmpresaDto(null);
        try {
            // With no extras, no request is sent and the header stays unfilled.
            if(getIntent().getExtras() != null){
                IdEmpresa = getIntent().getExtras().getString("IdEmpresa","");
                IdSede = getIntent().getExtras().getString("IdSede","");
                hideBack = getIntent().getExtras().getBoolean("hideBack",false);
                LogsUtil.log("IDEMPRESA","--> " + IdEmpresa);
                getProducto = getIntent().getExtras().getBoolean("getProducto",false);
                backHome = getIntent().getExtras().getBoolean("backHome",false);
                // Empty IdEmpresa takes the offline path: parse the extra and render now, deriving
                // the id, e.g. IdEmpresa 15 in the json gives "15". Otherwise the header is hidden
                // with INVISIBLE, which keeps its layout space, and case57 is requested behind the
                // loading dialog that its callback closes.
                if(IdEmpresa.length() == 0) {
                    json = getIntent().getExtras().getString("json");
                    mEmpresa = new EmpresaDto(new JSONObject(json));
                    IdEmpresa = "" + mEmpresa.IdEmpresa;
                    setInfoEmpresa();
                }else{
                    headerEmpresa.setVisibility(View.INVISIBLE);
                    showFragmentDialog(DialogLoad.TAG, "");
                    validateRequestEndpoint(true, true,case57);
                }
            }
        } catch (Exception e) {
            // A missing or malformed json lands here. Click handlers then still find an object in
            // mEmpresa, but the header is never filled.
            mEmpresa = new EmpresaDto(null);
        }
        // The grid starts on aux's empty list; setData swaps in a new adapter when the first page
        // comes back with reset true.
        initRecyclerProductos();

        if(hideBack)
            findViewById(R.id.btnBack).setVisibility(View.GONE);

        initSearchView(R.id.search_view);

        btnVerLinkWeb = findViewById(R.id.btnVerLinkWeb);
        btnVerLinkWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the business web link. setInfoEmpresa hides this button when LinkWeb is
                // empty.
                try {
                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("url",mEmpresa.LinkWeb);
                    callIntent(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.btnVerTodas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The all-categories screen gets the whole business json plus the branch. With
                // getProducto it is opened for result, so a pick made there can come back.
                Intent intent = new Intent(getApplicationContext(), getE_TodasCategoriasActivity());
                intent.putExtra("json", mEmpresa.getJson());
                intent.putExtra("getProducto", getProducto);
                intent.putExtra("IdSede", IdSede);
                if(getProducto)
                    callIntentForResult(intent, GET_PRODUCTO);
                else
                    callIntent(intent);
            }
        });

        View.OnClickListener onclickBuscar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the header is expanded, the status bar is transparent and the toolbar is
                // gone, so the search view is pushed down by the status-bar dimension. When
                // collapsed, its margin is 0.
                if(getMaterialSearchViewFocus() != null) {
                    if(isTop)
                        setMarginTop(search_view,getResources().getDimensionPixelSize(R.dimen.m_status));
                    else
                        setMarginTop(search_view,0);
                    getMaterialSearchViewFocus().showSearch();
                }
            }
        };
        findViewById(R.id.btnBuscar).setOnClickListener(onclickBuscar);
        findViewById(R.id.btnBuscar2).setOnClickListener(onclickBuscar);

        View.OnClickListener onclickInfo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event first, then opens the detail screen with the business
                // json.
                sendEvent("click_empresa_masinfo", mEmpresa.getArgsAnalytics());
                Intent intent =new Intent(getApplicationContext(),getEmpresaDetalleActivity());
                Bundle b = new Bundle();
                b.putString("json", mEmpresa.getJson());
                intent.putExtras(b);
                callIntent(intent);
            }
        };
        btnInfo.setOnClickListener(onclickInfo);
        findViewById(R.id.btnInfo2).setOnClickListener(onclickInfo);

        // Hidden from the start. Its handler needs a logged-in user; without one it opens login,
        // if the subclass returns a screen for it, and shows a toast.
        btnChat.setVisibility(View.GONE);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getUsuario(false) != null) {
                    Intent intent = new Intent(getApplicationContext(), getE_ChatMensajesActivity());
                    intent.putExtra("IdEmpresaChatDc", "" + mEmpresa.IdEmpresa);
                    intent.putExtra("IdSedeChatDc",IdSede);
                    callIntent(intent);
                }else{

                    if(getLoginActivity() != null)
                        callIntent(new Intent(getApplicationContext(), getLoginActivity()));
                    showToast("Para chatear inicia sesión");
                }
            }
        });

        ((AppBarLayout)findViewById(R.id.mAppBarLayout)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully collapsed when the absolute offset equals the scroll range, e.g. range 400
                // and offset -400. isTop makes the icon, status-bar and toolbar changes run once
                // per transition instead of on every offset event.
                if (Math.abs(verticalOffset)-appBarLayout.getTotalScrollRange() == 0){

                    //  Collapsed
                    if(isTop) {
                        isTop = false;
                        changeIconToolbar(mToolbar,R.color.colorIconsToolbarDark);
                        invalidateOptionsMenu();
                        setStatusBarTransparent(false, -1);
                        changeStatusColor(R.color.colorPrimaryDark);
                        mToolbar.setVisibility(View.VISIBLE);
                    }

                }else {
                    //  Expanded
                    if (!isTop) {
                        // Any offset short of full collapse counts as expanded: light icons,
                        // transparent status bar, and the toolbar hidden so the header shows.
                        isTop = true;
                        changeIconToolbar(mToolbar, R.color.colorIconsToolbarLight);
                        invalidateOptionsMenu();
                        setStatusBarTransparent(true, R.color.colorPrimaryDark);
                        changeStatusColor(android.R.color.transparent);
                        mToolbar.setVisibility(View.GONE);
                    }
                }
            }
        });


        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the backHome rule applies to this button too.
                onBackPressed();
            }
        });

        findViewById(R.id.mRound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the round badge asks to add a home-screen shortcut for this business.
                widget();
            }
        });
        // Asks for a 1500 by 750 proportion, the same 2:1 ratio the banner is resized to in
        // setInfoEmpresa.
        updateProporcionView(containerImagen, 1500, 750);
    }
    @Override
    public void onUpdateProporcionView(View childViewSet) {
        super.onUpdateProporcionView(childViewSet);
    }

    /**
     * Creates the carousel only once, sized from the business's width percentage, width and
     * height, with one column. Any exception is swallowed and leaves the carousel out.
     */
    private void setPromocionesView() {
        try {
            if(mHomeCatRecyclerView == null || mHomeCategoriaDto == null) {

                mHomeCatRecyclerView = new HomeCatRecyclerView(this);
                containerPager.addView(mHomeCatRecyclerView);
                mHomeCategoriaDto.PorcentajeAncho = mEmpresa.PorcentajeAncho;
                mHomeCategoriaDto.Ancho = mEmpresa.Ancho;
                mHomeCategoriaDto.Alto = mEmpresa.Alto;
                mHomeCategoriaDto.Nombre = "Promociones";
                mHomeCategoriaDto.NumeroColumnas = 1;
                mHomeCategoriaDto.Icono = "https://www.store-host.example/uploads/Iconos/3.png";
                mHomeCatRecyclerView.setData(mHomeCategoriaDto);
            }
        }catch (Exception e){
        }
    }

    /**
     * Builds the shortcut descriptor: it launches the splash screen and carries the business id,
     * type "2", its icon with size, its splash image and its full json as extras.
     */
    private void widget(){

        MirinoActivity.WidgetDto w = new MirinoActivity.WidgetDto(null);
        EmpresaDto p = mEmpresa;
        w.activity = getSplashActivity();
        w.Id =""+p.IdEmpresa;
        w.Tipo = "2";
        w.Name = "by "+getString(R.string.app_name);
        w.UrlIcon = p.Icono;
        w.WidthIcon = p.WidthIcon;
        w.HeightIcon = p.HeightIcon;
        w.UrlSplash = p.Splash;
        w.JsonExtras = p.getJson();

        addWidget(w);
    }

    @Override
    public void onAddWidgetShortCut(boolean isSuccess) {
        super.onAddWidgetShortCut(isSuccess);
        if(!isSuccess)
            showToast("El dispositivo no permite agregar accesos directos");
    }

    @Override
    public void onBackPressed() {
        // With the backHome extra set and MirinoConfiguracion.isLiveHome false, back goes to
        // backHome() instead of the normal back action.
        if(backHome && !MirinoConfiguracion.isLiveHome)
            backHome();
        else
            super.onBackPressed();
    }

    @Override
    public void onEvtQuerySubmit(String query) {
        // Empty queries are ignored. Searches are scoped to this business and branch, and follow
        // the same for-result rule as the other launches.
        if(query.length()>0) {
            Intent intent = new Intent(getApplicationContext(), getBuscarProductosActivity());
            Bundle bundle = new Bundle();
            bundle.putString("query", query);
            bundle.putString("IdEmpresa", IdEmpresa);
            bundle.putString("IdSede", IdSede);
            bundle.putString("nombreEmpresa",mEmpresa.Nombre);
            intent.putExtras(bundle);
            LogsUtil.log("IDEMPRESAAA","--> " + IdEmpresa);
            if(getProducto)
                callIntentForResult(intent, GET_PRODUCTO);
            else
                callIntent(intent);
        }
    }

    /**
     * Pull-to-refresh reloads products from the first page (clearSkip true) without adding the
     * progress bar, since the refresh spinner already shows.
     */
    private void initRecyclerProductos() {
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                validateRequestEndpoint(false, true,case2);
            }
        });

        mRecyclerViewProductos = findViewById(R.id.mRecyclerView);
        mAdapterHoldersProductos = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
        mAdapterHoldersProductos.saveInstanceIsNull = true;
        mRecyclerViewProductos.setLayoutManager(getGridLayoutManager(mAdapterHoldersProductos));
        mRecyclerViewProductos.setAdapter(mAdapterHoldersProductos);
    }

    /**
     * Fills the strip from mEmpresa's categories, so it can only run after mEmpresa is set;
     * setInfoEmpresa calls it.
     */
    private void initRecyclerCategorias() {
        mRecyclerViewCategorias = findViewById(R.id.mRecyclerViewCategorias);
        mAdapterHoldersCategorias = new AdapterHolders(this, mEmpresa.getCategorias(), mEvtRecyclerView, false, false);
        mAdapterHoldersCategorias.saveInstanceIsNull = true;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        mRecyclerViewCategorias.setLayoutManager(linearLayoutManager);
        mRecyclerViewCategorias.setAdapter(mAdapterHoldersCategorias);
    }

    /**
     * Runs once mEmpresa is known, from either path in onCreate or from the case57 callback. It
     * fills the header, builds the category strip and starts the promotions-then-products chain.
     */
    private void setInfoEmpresa() {

        setPromocionesView();
        btnVerLinkWeb.setVisibility(Utilss.isEmpty(mEmpresa.LinkWeb) ? View.GONE : View.VISIBLE);

        headerEmpresa.setVisibility(View.VISIBLE);
        // The check is an exact string match, so only the lowercase "#ffffff" shows the round
        // badge.
        if(mEmpresa.ColorFondo.equals("#ffffff"))
            mRound.setVisibility(View.VISIBLE);
        else
            mRound.setVisibility(View.GONE);

        txtAbierto.setBackgroundResource(R.drawable.shape_horario);
        // Coming soon outranks open. Otherwise the closed style is used, with the next opening
        // time, or the plain closed text when getProximoHorario returns an empty string.
        if(mEmpresa.IsProximamente) {
            txtAbierto.setText(getResources().getString(R.string.proximamente));
        }else if(mEmpresa!= null && mEmpresa.IsAbierto) {
            txtAbierto.setText(getString(R.string.abierto));
        }else{
            txtAbierto.setBackgroundResource(R.drawable.shape_horario_cerrado);
            String _proximoHorario = mEmpresa.getProximoHorario(this);
            if(_proximoHorario.length() > 0)
                txtAbierto.setText(_proximoHorario);
            else
                txtAbierto.setText(getResources().getString(R.string.cerrado));
        }

        // Color.parseColor throws on a value it cannot parse; when reached from onCreate, that
        // falls into onCreate's catch.
        mBackgroundEmpresa.setColorFilter(Color.parseColor(mEmpresa.ColorFondo));
        txtNombre.setText(mEmpresa.Nombre);
        if(!Utilss.isEmptyOrNull(mEmpresa.Direccion)) {
            txtUbicacion.setVisibility(View.VISIBLE);
            txtUbicacion.setText(mEmpresa.Direccion);
        }else
            txtUbicacion.setVisibility(View.GONE);

        if(!Utilss.isEmptyOrNull(mEmpresa.NombreSede)) {
            txtSede.setVisibility(View.VISIBLE);
            txtSede.setText(mEmpresa.NombreSede);
        }else {
            txtSede.setVisibility(View.GONE);
        }

        // centerInside fits without cropping: the logo inside 340 by 300, the banner inside 750 by
        // 375.
        Picasso.get().load(Uri.parse(mEmpresa.Logo)).resize(340,300).centerInside().into(mImageView);
        Picasso.get().load(Uri.parse(mEmpresa.LogoBanner)).resize(750,375).centerInside().into((ImageView) findViewById(R.id.mImageViewHeader));

        initRecyclerCategorias();
        // The products request is not made here; the case56 callback makes it once promotions
        // answer.
        validateRequestEndpoint(false, true,case56);

        if(mEmpresa.RestriccionEdad){
            // onConfirmMayorEdad closes this screen if the user does not confirm being of age.
            confirmDialogMayorEdad("Esta empresa tiene una restricción de edad, confirmanos que tu eres mayor de edad",CONFIRMACION_EDAD);
        }

    }
    @Override
    public void onConfirmMayorEdad(boolean isMayor,Object evt) {
        super.onConfirmMayorEdad(isMayor,evt);
        if(!isMayor)
            finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sends only when online; isFirstPage adds the progress bar. Offline, it shows the no-network
     * view, a snack and closes any loading dialog. The promotions-then-products chain then stops
     * until a refresh.
     */
    private void validateRequestEndpoint(boolean isFirstPage, boolean clearSkip, int CASE) {
        if(isOnline()){
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);

            if(isFirstPage)
                addProgressBar();

            requestEndPoint(clearSkip, CASE);

        }else {
            noNet.setVisibility(View.VISIBLE);
            addSnack();
            cancelFragmentDialog(DialogLoad.TAG);
        }
    }

    /**
     * Request kinds: each value goes out with the request and comes back as case_request to pick
     * the branch.
     */
    private int case56 = 56, case2 = 2, case57 = 57;

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int case_request, boolean error, final Object response, Object[] valuesRequest, final Object evt) {

            if (error) {
                // quitProgress also clears the product grid's progress row and the refresh
                // spinner.
                quitProgress(false);
                if (case_request == case57)
                    cancelFragmentDialog(DialogLoad.TAG);
            } else {

                // The same callback serves case2, case56 and case57; the case number passed to
                // request() picks the branch, and on error every case stops the progress
                // indicator, with case57 also closing the loading dialog.
                if (case_request == case2)
                    setData(((Boolean) valuesRequest[0]), (ArrayList<HolderDto>) evt);
                else if(case_request == case56){
                    if(error)
                        containerPager.setVisibility(View.GONE);
                    else {
                        // Promotions come back in evt. A non-empty list shows the carousel with a
                        // fresh adapter; null or empty hides it and shows the divider.
                        ArrayList<HolderDto> d = (ArrayList<HolderDto>) evt;
                        if (d != null && d.size() > 0) {
                            containerPager.setVisibility(View.VISIBLE);
                            setDataRecycler(true, d, mHomeCatRecyclerView.mRecyclerView, auxPromociones, mAdapterHoldersPromociones,mHomeCategoriaDto.PorcentajeAncho,mHomeCategoriaDto.NumeroColumnas);
                        } else {
                            containerPager.setVisibility(View.GONE);
                            divider_.setVisibility(View.VISIBLE);
                        }
                    }
                    // The first product page is requested only after a successful promotions
                    // response.
                    validateRequestEndpoint(true,true,case2);
                }else if(case_request == case57) {
                    // The case57 response is the business itself. Its branch is used only when the
                    // caller passed none; then the screen renders and the dialog closes.
                    mEmpresa = (EmpresaDto) evt;
                    if(Utilss.isEmpty(IdSede))
                        IdSede = mEmpresa.IdSede;

                    setInfoEmpresa();
                    cancelFragmentDialog(DialogLoad.TAG);
                }
            }
        }
    };

    /**
     * For products, reset asks for page 1, otherwise aux.skip as moved by setData. The Object[]
     * {reset, page, list} comes back as valuesRequest, so the callback's valuesRequest[0] is this
     * reset flag.
     */
    public void requestEndPoint(boolean reset, int CASE) {

        if (CASE == case2) {
            int aux2 = (reset) ? 1 : aux.skip;
            request(getEndpoints().getProductosEmpresa(
                    new Object[]{reset, aux2, aux.mContents},
                    aux2, aux.take, IdEmpresa,IdSede),
                    mEvtConexionUtil);

        }else if(CASE == case56){

            // Promotions are always one reset page 1 for the current city, this business and the
            // branch.
            request(getEndpoints().getPromociones(
                    new Object[]{true,1,auxPromociones.mContents},
                    getIdCiudad(),IdEmpresa,"","",IdSede),
                    mEvtConexionUtil);

        }else if(CASE == case57){

            // Fetches the full business for the given id and branch.
            request(getEndpoints().getEmpresa(IdEmpresa,IdSede),mEvtConexionUtil);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick confirmed in a child opened with GET_PRODUCTO has its "json" extra handed to
        // sendResultActivity, so it moves up through chained screens. Missing extras are only
        // logged.
        if (requestCode == GET_PRODUCTO && resultCode == RESULT_OK) {
            try {
                sendResultActivity("json",data.getExtras().getString("json"));
            } catch (Exception e) {
                LogsUtil.log("ErrorActivityResult",e);
            }
        }
    }


    /**
     * Sets a horizontal grid where nC is the row count, e.g. 1 gives one scrolling row. Each call
     * builds a fresh adapter with the width percentage, and its clicks go to
     * mEvtRecyclerViewTiposEmpresas.
     */
    private void setDataRecycler(boolean reset, ArrayList<HolderDto> release, RecyclerView rv, EmpresaDto aux, AdapterHolders mAdapterHolders, double PorcentajeAncho,int nC) {
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, nC);
        mLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rv.setLayoutManager(mLayoutManager);
        mAdapterHolders = new AdapterHolders(this, release, mEvtRecyclerViewTiposEmpresas, false, false);
        mAdapterHolders.PorcentajeAncho = PorcentajeAncho;
        rv.setAdapter(mAdapterHolders);
    }

    /**
     * Carousel events: the carousel does not page, so a shown progress row is just cleared, and
     * only promotion items react to clicks.
     */
    private EvtRecyclerViewHolder mEvtRecyclerViewTiposEmpresas = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewProgress(boolean containerProgressIsShown, AdapterHolders baseAdapter) {
            if (containerProgressIsShown) {
                try {
                    baseAdapter.clearProgress();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onEvtRecyclerViewClick(View view, int posLayout, final Object item) {
            // Carousel items carry their object in dto, not through getmClass as in the product
            // grid.
            Object child = ((HolderDto) item).dto;
            if (child instanceof PromocionDto)
                goPromocion((PromocionDto) child);

        }
        @Override public void onEvtRecyclerViewLongClick(View view, int posLayout, final Object item) { }
        @Override public void onEvtRecyclerViewChildProgress(boolean containerProgressIsShown, RecyclerView.Adapter adapterChild, Object parent, int posParent){}
        @Override public void onEvtRecyclerViewChildClick(View view, int posLayout, final Object item, Object child) { }
    };

    public void goPromocion(PromocionDto p) {
        // Promotions without a positive IdProducto are ignored; otherwise an analytics event is
        // logged and the product detail opens.
        if (p != null && p.IdProducto > 0) {

            Bundle bundle = new Bundle();
            bundle.putString("Promocion", p.Nombre);
            sendEvent("click_promocion",
                    bundle);
            Intent intent = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
            Bundle b = new Bundle();
            b.putString("IdProducto", "" + p.IdProducto);
            intent.putExtras(b);
            callIntent(intent);
        }
    }

    /**
     * Trace: reset with 10 rows resets skip, advances it, replaces the list and adapter, and stops
     * indicators. Reset with 0 rows gives an empty list and shows noResults. Non-reset with 10
     * rows advances skip and notifies the adapter without appending release. Non-reset with 0
     * rows, or null, clears the progress row.
     */
    private void setData(boolean reset, ArrayList<HolderDto> release) {
        if (reset)
            aux.resetSkip();

        if (release != null && (release.size() > 0 || reset)) {

            if (release.size() > 0)
                aux.nextSkip();

            if (reset) {
                aux.mContents = null;
                aux.mContents = release;
                mAdapterHoldersProductos = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
                mRecyclerViewProductos.setAdapter(mAdapterHoldersProductos);
                setAdapterParent(mAdapterHoldersProductos);
            } else {
                quitProgress(true);

            }
            removeProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);


        } else {
            quitProgress(false);
        }

        if (aux.mContents == null || aux.mContents.size() == 0)
            noResults.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the bar and spinner. release true refreshes the adapter; false removes the trailing
     * progress row.
     */
    private void quitProgress(boolean release) {
        removeProgressBar();
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        mAdapterHoldersProductos.saveInstanceIsNull = false;
        if (release)
            mAdapterHoldersProductos.notifyDataSetChanged();
        else {
            mAdapterHoldersProductos.clearProgress();
        }
    }


    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewProgress(boolean containerProgressIsShown, AdapterHolders baseAdapter) {
            // The category strip never pages, so its progress row is cleared. A shown progress row
            // in the product grid asks for the next page, keeping skip and adding no bar.
            if (baseAdapter == mAdapterHoldersCategorias)
                mAdapterHoldersCategorias.clearProgress();
            else if (containerProgressIsShown)
                validateRequestEndpoint(false, false,case2);
        }

        @Override
        public void onEvtRecyclerViewClick(View view, int posLayout, final Object item) {

            // The grid's rows expose their object through getmClass. Products open the detail with
            // the age flag when needed; categories open with their colors. Both follow the
            // for-result rule.
            Object child = ((HolderDto) item).getmClass();
            if (child instanceof ProductoDtoOptimizado) {
                ProductoDtoOptimizado p = (ProductoDtoOptimizado) child;
                sendEvent("click_producto_from_empresa", p.getArgsAnalytics());
                Intent intent = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
                Bundle b = new Bundle();
                b.putString("IdProducto", p.Id);
                b.putString("IdSede", IdSede);
                if (mEmpresa.RestriccionEdad) {
                    b.putBoolean("fromEmpresaCategoria", true);
                }
                b.putBoolean("fromEmpresa", true);
                b.putBoolean("getProducto", getProducto);
                intent.putExtras(b);
                LogsUtil.log("PRODUCTO CLICK JSON",p.Id);
                LogsUtil.log("PRODUCTO CLICK",p.getJson());
                if(getProducto)
                    callIntentForResult(intent, GET_PRODUCTO);
                else
                    callIntent(intent);
            } else if (child instanceof CategoriaDto) {
                CategoriaDto c = (CategoriaDto) child;
                Intent intent = new Intent(getApplicationContext(), getE_CategoriaActivity());
                Bundle b = new Bundle();
                b.putString("json", c.getJson());
                b.putString("IdSede", IdSede);
                b.putString("color_fondo_categoria", c.getColor_fondo_categoria());
                b.putString("color_text_categoria", c.getColor_text_categoria());
                b.putBoolean("getProducto", getProducto);
                intent.putExtras(b);
                if(getProducto)
                    callIntentForResult(intent, GET_PRODUCTO);
                else
                    callIntent(intent);
            }
        }

        @Override public void onEvtRecyclerViewLongClick(View view, int posLayout, final Object item) { }
        @Override public void onEvtRecyclerViewChildProgress(boolean containerProgressIsShown, RecyclerView.Adapter adapterChild, Object parent, int posParent){}
        @Override
        public void onEvtRecyclerViewChildClick(View view, int posLayout, final Object item, Object child) {

            // Assumes the child row wraps a product. It logs that product and opens another
            // business screen with this screen's IdEmpresa and IdSede.
            ProductoDtoOptimizado p = (ProductoDtoOptimizado) ((HolderDto) child).getmClass();
            sendEvent("click_empresa_from_producto", p.getArgsAnalytics());

            Intent intent = new Intent(getApplicationContext(), getE_EmpresaActivity());
            Bundle b = new Bundle();
            b.putString("IdEmpresa", IdEmpresa);
            b.putString("IdSede", IdSede);
            intent.putExtras(b);
            if(getProducto)
                callIntentForResult(intent, GET_PRODUCTO);
            else
                callIntent(intent);

        }
    };

    /**
     * Target screens supplied by the subclass; each is used only as an Intent class here.
     */
    public abstract Class<?> getE_ProductoDetalleActivity();
    public abstract Class<?> getE_EmpresaActivity();
    public abstract Class<?> getE_TodasCategoriasActivity();
    public abstract Class<?> getCarritoEditarPedidoActivity();
    public abstract Class<?> getCarActivity();
    public abstract Class<?> getSplashActivity();
    public abstract Class<?> getE_ChatMensajesActivity();
    public abstract Class<?> getE_CategoriaActivity();
    public abstract Class<?> getBuscarProductosActivity();
    public abstract Class<?> getEmpresaDetalleActivity();

    /**
     * Empty body: this callback does nothing on this screen; back is handled in onBackPressed.
     */
    @Override
    public void onEvtBackPressed() {}

}
