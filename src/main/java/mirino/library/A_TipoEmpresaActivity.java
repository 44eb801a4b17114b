/*
 * Abstract activity that shows one business type: it tints its header and banner from
 * A_HomeMirinoActivity.tipoEmpresaDto, shows a horizontal row of filters, a promotions carousel
 * and a paged three-column grid of businesses with pull-to-refresh. Requests are chained by id
 * through requestEndPoint and the shared mEvtConexionUtil callback: onCreate starts with 63
 * (filters, which also sends 56), the 63 response sends 56 (promotions), and each 56 response
 * sends 110 with reset (first page of businesses). The selected filter lives in the static
 * A_HomeMirinoActivity.idFiltroEmpresaSelected, which both the requests and the filter clicks read
 * or write. Subclasses supply the activity classes used for navigation and shortcuts.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.EmpresaDtoOptimizado;
import mirino.library.Dto.FiltroEmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.PromocionDto;
import mirino.library.Dto.TipoEmpresaDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Home.HomeCatRecyclerView;
import mirino.library.Home.HomeCategoriaDto;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The screen's controls read and change the collapsed, transparent and quitBack flags below, so
 * their values steer both the toolbar and the back behaviour.
 */
public abstract class A_TipoEmpresaActivity extends TabsMirinoActivity {
    private Toolbar toolbar;
    private AppBarLayout mAppBarLayout;
    private boolean isMymall = true;
    /**
     * True while the app bar is not fully collapsed; the offset listener flips it so the toolbar
     * is shown or hidden once per transition instead of on every scroll step.
     */
    private boolean isTop = true;
    /**
     * Set by setInfo when the business type has a banner; only then does collapsing swap the
     * status bar between transparent and the primary dark color.
     */
    private boolean isTransparent = false;
    /**
     * Read from the intent; when true the back and shortcut controls are hidden and the back icon
     * finishes the activity.
     */
    private boolean quitBack = false;

    //region    VARIABEL HOME Mirino App
    private HomeCatRecyclerView mHomeCatRecyclerView = null;
    /**
     * Layout settings for the promotions carousel; created in onCreate before setInfo so
     * setPromocionesView can fill it.
     */
    private HomeCategoriaDto mHomeCategoriaDto;
    private double PorcentajeAncho;
    private int Ancho;
    private int Alto;
    //endregion

    //region    VARIABEL
    private View containerToolbar;
    private View containerBannerMain;
    private GridLayoutManager manager;
    private View noResults;
    private View noNet;
    ////region
    private View divider_;
    private ViewGroup containerPager;
    ////
    private View containerRecyclerEmpresas;
    private RecyclerView mRecyclerViewProductos;
    private AdapterHolders mAdapterHoldersProductos;
    /**
     * Holds the business grid list and the paging skip used by request 110 and setDataProductos.
     */
    private EmpresaDto auxProductos;
    /**
     * Its list is sent along with every promotions request.
     */
    private EmpresaDto auxPromociones;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    //region
    private TextView txtDescripcion;
    private TextView txtDescripcionExtra;
    private TextView txtSubDescripcion;
    private ImageView iconBack, bannerTipoEmpresa;
    private TextView txtBuscar;
    private ImageView imgUsuario;
    private CardView fab;
    private ImageView fabIcon;
    View btnWidget;
    //endregion
    //region FILTROS
    protected RecyclerView mRecyclerViewFiltros;
    private ArrayList<HolderDto> mFiltrosEmpresa;
    private AdapterHolders mAdapterHoldersFiltros;
    //endregion
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_empresa);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Carousel sizing comes from extras with defaults 0.7, 1500 and 600; without extras the
        // fields stay at zero.
        if (getIntent().getExtras() != null) {
            quitBack = getIntent().getExtras().getBoolean("quitBack", false);
            PorcentajeAncho = getIntent().getExtras().getDouble("PorcentajeAncho", 0.7);
            Ancho = getIntent().getExtras().getInt("Ancho", 1500);
            Alto = getIntent().getExtras().getInt("Alto", 600);
        }
        // Must exist before setInfo at the call below, since setPromocionesView writes its sizing
        // fields.
        mHomeCategoriaDto = new HomeCategoriaDto(null);
        isMymall = true;
        initNavigationDrawer(toolbar, quitBack);
        initSearchView(R.id.search_view);
        logicalTabs(1);
        auxProductos = new EmpresaDto(null);
        auxPromociones = new EmpresaDto(null);
        mAppBarLayout = findViewById(R.id.mAppBarLayout);
        mRecyclerViewFiltros = findViewById(R.id.mRecyclerViewFiltros);
        //region
        divider_ = findViewById(R.id.divider_);
        containerPager = findViewById(R.id.containerPager);
        imgUsuario = findViewById(R.id.imgUsuario);
        containerRecyclerEmpresas = findViewById(R.id.containerRecyclerEmpresas);
        containerToolbar = findViewById(R.id.toolbar);
        // The compact toolbar starts hidden and only appears when the app bar collapses fully.
        containerToolbar.setVisibility(View.GONE);
        iconBack = findViewById(R.id.iconBack);
        containerBannerMain = findViewById(R.id.containerBanner);
        txtDescripcionExtra = findViewById(R.id.txtDescripcionExtra);
        bannerTipoEmpresa = findViewById(R.id.bannerTipoEmpresa);
        txtDescripcion = findViewById(R.id.txtDescripcion);
        txtSubDescripcion = findViewById(R.id.txtSubDescripcion);
        fab = findViewById(R.id.fab);
        fabIcon = findViewById(R.id.fabIcon);
        txtBuscar = findViewById(R.id.txtBuscar);
        // setInfo needs the views found above, so it runs only after all findViewById calls.
        setInfo(A_HomeMirinoActivity.tipoEmpresaDto);
        //endregion
        findViewById(R.id.mas_productos).setVisibility(View.GONE);
        btnWidget = findViewById(R.id.btnWidget);
        btnWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widget();
            }
        });
        initRecyclerViewEmpresasCuadradas();
        setInfoUsuario();
        findViewById(R.id.btnBuscar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getMaterialSearchViewFocus() != null)
                    getMaterialSearchViewFocus().showSearch();
            }
        });
        findViewById(R.id.containerImgUsuario).setOnClickListener(onclickDrawer);
        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iconBackPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iconBack is visible only when there is no banner and quitBack is false, so the
                // back icon either closes the screen or offers the home-screen shortcut.
                if (quitBack || iconBack.getVisibility() == View.VISIBLE)
                    finish();
                else
                    widget();
            }
        });
        // Any editor action submits the trimmed text and clears the field; an empty query is
        // ignored by onEvtQuerySubmit.
        txtBuscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                onEvtQuerySubmit(txtBuscar.getText().toString().trim());
                txtBuscar.setText("");
                return true;
            }
        });
        if (quitBack) {
            btnBack.setVisibility(View.GONE);
            btnWidget.setVisibility(View.GONE);
            iconBack.setVisibility(View.GONE);
        }
        ((AppBarLayout) findViewById(R.id.mAppBarLayout)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The app bar is fully collapsed when the absolute offset equals its scroll range,
                // e.g. range 300 and offset -300 gives 0, so the toolbar is shown and the status
                // bar tinted.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    if (isTop) {
                        isTop = false;
                        containerToolbar.setVisibility(View.VISIBLE);
                        if (isTransparent)
                            changeStatusColor(R.color.colorPrimaryDark);
                    }
                } else {
                    if (!isTop) {
                        isTop = true;
                        if (isTransparent)
                            changeStatusColor(android.R.color.transparent);
                        containerToolbar.setVisibility(View.GONE);
                    }
                }
            }
        });
        quitKeyboard();
        if (isMymall)
            containerRecyclerEmpresas.setVisibility(View.GONE);
        // Starts the request chain with the filters request and a progress bar.
        validateRequestEndpoint(true, true, 63);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selected filter is static, so it is put back to "-1" here; otherwise the next
        // opening of this screen would start with this one's filter.
        A_HomeMirinoActivity.idFiltroEmpresaSelected = "-1";
    }

    /**
     * Builds the promotions carousel once and adds it to containerPager; any exception is
     * swallowed, leaving the screen without a carousel.
     */
    private void setPromocionesView() {
        try {
            if (mHomeCatRecyclerView == null || mHomeCategoriaDto == null) {
                mHomeCatRecyclerView = new HomeCatRecyclerView(this);
                containerPager.addView(mHomeCatRecyclerView);
                mHomeCategoriaDto.PorcentajeAncho = PorcentajeAncho;
                mHomeCategoriaDto.Ancho = Ancho;
                mHomeCategoriaDto.Alto = Alto;
                mHomeCategoriaDto.Nombre = "Promociones";
                mHomeCategoriaDto.NumeroColumnas = 1;
                mHomeCategoriaDto.Icono = "https://cdn.shop.example/uploads/Iconos/3.png";
                mHomeCatRecyclerView.setData(mHomeCategoriaDto);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Click handler for the promotions carousel: only promotion items react, by opening the
     * promoted product.
     */
    private final EvtRecyclerViewHolder mEvtRecyclerViewTiposEmpresas = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object o) {
            HolderDto mHolderDto = (HolderDto) o;
            if (mHolderDto.dto instanceof PromocionDto) {
                PromocionDto dto = (PromocionDto) mHolderDto.dto;
                goPromocion(dto);
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int pos, Object s) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean next, AdapterHolders mAdapter) {
            // The carousel does not page, so a request for more items just removes the progress
            // row.
            if (next) {
                try {
                    mAdapter.clearProgress();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onEvtRecyclerViewChildClick(View child, int colum, Object parent, Object item) {

        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean next, RecyclerView.Adapter mAdapterSub, Object parent, int PosParent) {

        }
    };

    /**
     * Gives the target RecyclerView a grid with NumeroColumnas spans in the chosen orientation and
     * a fresh adapter wired to the promotions handler; promotions pass horizontal with 1 column,
     * which makes a single scrolling row. PorcentajeAncho is handed to the adapter as its width
     * fraction.
     */
    private void setDataRecycler(boolean Horizontal, ArrayList<HolderDto> dtos, RecyclerView mRecycler, EmpresaDto ADto, AdapterHolders aholders, double PorcentajeAncho, int NumeroColumnas) {
        GridLayoutManager manager = new GridLayoutManager(this, NumeroColumnas);
        manager.setOrientation((Horizontal) ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
        mRecycler.setLayoutManager(manager);
        aholders = new AdapterHolders(this, dtos, mEvtRecyclerViewTiposEmpresas, false, false);
        aholders.PorcentajeAncho = PorcentajeAncho;
        mRecycler.setAdapter(aholders);
    }

    /**
     * Detail activity opened for a tapped promotion.
     */
    public abstract Class<?> getE_ProductoDetalleActivity2();

    /***
     * Funcion para abrir la vista detalle promocion
     */
    public void goPromocion(PromocionDto dtoX) {
        // Promotions without a positive product id are ignored; others log a click_promocion event
        // and open the detail screen with the id as a string.
        if (dtoX != null && dtoX.IdProducto > 0) {
            Bundle mBundle = new Bundle();
            mBundle.putString("Promocion", dtoX.Nombre);
            sendEvent("click_promocion", mBundle);
            Intent intent = new Intent(getApplicationContext(), getE_ProductoDetalleActivity2());
            Bundle bundle = new Bundle();
            bundle.putString("IdProducto", "" + dtoX.IdProducto);
            intent.putExtras(bundle);
            callIntent(intent);
        }
    }

    /**
     * Builds a shortcut description for the current business type, with Tipo "1", its icon sizes,
     * splash and JSON extras, and hands it to addWidget.
     */
    private void widget() {
        WidgetDto dto = new WidgetDto(null);
        TipoEmpresaDto tipo = A_HomeMirinoActivity.tipoEmpresaDto;
        dto.activity = getSplashActivity();
        dto.Id = tipo.getId();
        dto.Tipo = "1";
        dto.Name = "by " + getString(R.string.app_name);
        dto.UrlIcon = tipo.Icono;
        dto.WidthIcon = tipo.WidthIcon;
        dto.HeightIcon = tipo.HeightIcon;
        dto.UrlSplash = tipo.Splash;
        dto.JsonExtras = tipo.getJson();
        addWidget(dto);
    }

    /**
     * Activity that the home-screen shortcut opens.
     */
    public abstract Class<?> getSplashActivity();

    @Override
    public void onAddWidgetShortCut(boolean isSupport) {
        super.onAddWidgetShortCut(isSupport);
        // The user is told when the device cannot add shortcuts.
        if (!isSupport)
            showToast("El dispositivo no permite agregar accesos directos");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once a result with request code 3888 comes back OK, the shortcut button is hidden.
        if (requestCode == 3888 && resultCode == RESULT_OK)
            btnWidget.setVisibility(View.GONE);
    }

    private void setInfoUsuario() {
        // A logged-in user's picture is loaded without cache, keyed by its update date; otherwise
        // the sign-in placeholder is shown.
        if (getUsuario(false)!=null)
            loadImageNoCache(imgUsuario, 200, 200, getUsuario(false).Imagen, getUsuario(false).getFechaActualizacionImagen());
        else
            loadImage(imgUsuario, 200, 200, R.mipmap.img_iniciarsesion);
    }

    private void setAdapterFiltros(ArrayList<HolderDto> listfiltros) {
        mFiltrosEmpresa = listfiltros;
        // A non-null list makes its first filter the selected one; an empty list throws here,
        // which the 63 callback catches and turns into a hidden filter row.
        if (mFiltrosEmpresa != null) {
            mRecyclerViewFiltros.setVisibility(View.VISIBLE);
            A_HomeMirinoActivity.idFiltroEmpresaSelected = "" + ((FiltroEmpresaDto) mFiltrosEmpresa.get(0).dto).IdFiltroEmpresa;
            // Filter clicks go to the grid handler, which reacts to FiltroEmpresaDto items by
            // reloading promotions and businesses.
            mAdapterHoldersFiltros = new AdapterHolders(this, mFiltrosEmpresa, mEvtRecyclerViewProductos, false, false);
            mAdapterHoldersFiltros.saveInstanceIsNull = true;
            mRecyclerViewFiltros.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            mRecyclerViewFiltros.setAdapter(mAdapterHoldersFiltros);
        } else
            mRecyclerViewFiltros.setVisibility(View.GONE);
    }

    /**
     * Applies the business type's colors, texts, banner and floating icon; Color.parseColor throws
     * on a malformed color string.
     */
    public void setInfo(TipoEmpresaDto dto) {
        setPromocionesView();//Pager Promociones
        //region COLORES PERZONALIZADOS
        txtDescripcionExtra.setTextColor(Color.parseColor(dto.ColorTextosDetalle));
        txtDescripcion.setTextColor(Color.parseColor(dto.ColorTextosDetalle));
        txtSubDescripcion.setTextColor(Color.parseColor(dto.ColorTextosDetalle));
        iconBack.setColorFilter(Color.parseColor(dto.ColorTextosDetalle));
        //endregion
        if (!Utilss.isEmpty(dto.DescripcionExtra)) {
            txtDescripcionExtra.setVisibility(View.VISIBLE);
            txtDescripcionExtra.setText(dto.DescripcionExtra);
        } else
            txtDescripcionExtra.setVisibility(View.GONE);
        // With a banner the status bar goes transparent, so the toolbar and search view are pushed
        // down by the status bar height to stay clear of it.
        if (dto.Banner.length() > 0) {
            isTransparent = true;
            setStatusBarTransparent(true, Color.WHITE);
            containerBannerMain.setVisibility(View.VISIBLE);
            loadImage(bannerTipoEmpresa, 1500, 750, dto.Banner);
            setMarginTop(containerToolbar, getResources().getDimensionPixelSize(R.dimen.m_status));
            setMarginTop(findViewById(R.id.search_view), getResources().getDimensionPixelSize(R.dimen.m_status));
        } else {
            isTransparent = false;
            containerBannerMain.setVisibility(View.GONE);
            if (!quitBack)
                iconBack.setVisibility(View.VISIBLE);
        }
        String imagen = dto.getImagen();
        fab.setCardBackgroundColor(Color.parseColor(dto.ColorFondoBanner));
        // The floating icon is loaded only for a non-empty image, resized to 200 by 200 and
        // centered.
        if (imagen.length() > 0) {
            Picasso.get().load(Uri.parse(imagen)).resize(200, 200).centerInside().into(fabIcon);
        }
        txtDescripcion.setText(dto.Descripcion);
        txtSubDescripcion.setText(dto.SubTitulo);
    }

    /**
     * Sends request id only when online; offline it shows the no-network view and a snackbar and
     * sends nothing, so the request chain stops there.
     */
    private void validateRequestEndpoint(boolean progress, boolean reset, int id) {
        if (noNet == null)
            noNet = findViewById(R.id.noNet);
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            if (progress)
                addProgressBar();
            requestEndPoint(reset, id);
        } else {
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first; only a second back press leaves the screen.
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    private View.OnClickListener onclickDrawer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openDrawer();
        }
    };

    @Override
    public void onEvtQuerySubmit(String query) {
        if (query.length() > 0) {
            // Search results are limited to the current business type by passing its id with the
            // query.
            Intent intent = new Intent(getApplicationContext(), getBuscarProductosActivity());
            Bundle bundle = new Bundle();
            bundle.putString("query", query);
            bundle.putString("idTipoEmpresa", A_HomeMirinoActivity.tipoEmpresaDto.getId());
            intent.putExtras(bundle);
            callIntent(intent);
        }
    }

    /**
     * Activity that shows product search results.
     */
    public abstract Class<?> getBuscarProductosActivity();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up pull-to-refresh, which reloads the first page of businesses without the progress
     * bar, and the three-column vertical grid bound to auxProductos.
     */
    private void initRecyclerViewEmpresasCuadradas() {
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                validateRequestEndpoint(false, true, 110);
            }
        });
        mRecyclerViewProductos = findViewById(R.id.mRecyclerView);
        mAdapterHoldersProductos = new AdapterHolders(this, auxProductos.mContents, mEvtRecyclerViewProductos, true, true);
        mAdapterHoldersProductos.saveInstanceIsNull = true;
        manager = new GridLayoutManager(this, 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerViewProductos.setLayoutManager(manager);
        mRecyclerViewProductos.setAdapter(mAdapterHoldersProductos);
    }

    /**
     * Shared handler for the business grid and the filter row.
     */
    private final EvtRecyclerViewHolder mEvtRecyclerViewProductos = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int x, Object valueItem) {
            HolderDto mHolderDto = (HolderDto) valueItem;
            Object item = mHolderDto.dto;
            // Products open their detail screen; businesses log an analytics event and open the
            // branches screen when HasSedes is true, otherwise the business screen.
            if (item instanceof ProductoDtoOptimizado) {
                ProductoDtoOptimizado dto = (ProductoDtoOptimizado) mHolderDto.getmClass();
                Intent intent = new Intent(getApplicationContext(), getProductoDetalleActivity());
                Bundle bundle = new Bundle();
                bundle.putString("IdProducto", dto.Id);
                intent.putExtras(bundle);
                callIntent(intent);
            } else if (item instanceof EmpresaDtoOptimizado) {
                EmpresaDtoOptimizado dto = (EmpresaDtoOptimizado) mHolderDto.getmClass();
                sendEvent("click_empresa_from_categoria", dto.getArgsAnalytics());
                if (dto.HasSedes) {
                    Intent intent = new Intent(getApplicationContext(), getE_SedesActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("IdEmpresa", dto.Id + "");
                    bundle.putBoolean("ShowSiCobertura", dto.ShowSiCobertura);
                    intent.putExtras(bundle);
                    callIntent(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), getEmpresaActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("IdEmpresa", dto.Id + "");
                    intent.putExtras(bundle);
                    callIntent(intent);
                }
            }else if (item instanceof FiltroEmpresaDto) {
                FiltroEmpresaDto dto = (FiltroEmpresaDto) item;
                // Choosing a filter stores it and requests promotions with reset, whose response
                // then reloads the businesses for that filter.
                A_HomeMirinoActivity.idFiltroEmpresaSelected = "" + dto.IdFiltroEmpresa;
                validateRequestEndpoint(true, true, 56);
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int i, Object o) {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View child, int x, Object parent, Object item) {
            try {
                // A child tap opens the business of the product item; a failed cast is only
                // logged.
                ProductoDtoOptimizado vo = (ProductoDtoOptimizado) ((HolderDto) item).getmClass();
                Intent intent = new Intent(getApplicationContext(), getEmpresaActivity());
                Bundle bundle = new Bundle();
                bundle.putString("IdEmpresa", "" + vo.IdEmpresa);
                intent.putExtras(bundle);
                callIntent(intent);
            } catch (Exception e) {
                LogsUtil.log("error child", e);
            }
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean next, AdapterHolders mAdapter) {
            if (next) {
                // Only the business grid pages: it asks for the next page without reset; any other
                // adapter just drops its progress row.
                if (mAdapter == mAdapterHoldersProductos)
                    validateRequestEndpoint(false, false, 110);
                else
                    mAdapter.clearProgress();
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean next, RecyclerView.Adapter mAdapterSub, Object parent, int PosParent) {

        }
    };

    /**
     * Detail activity opened for a tapped product.
     */
    public abstract Class<?> getProductoDetalleActivity();

    /**
     * Branches activity opened for businesses with HasSedes.
     */
    public abstract Class<?> getE_SedesActivity();

    /**
     * Business activity opened for businesses without branches and for child taps.
     */
    public abstract Class<?> getEmpresaActivity();


    /**
     * Sends the request for id; element 0 of each parameter array is read back by the callback as
     * the reset flag.
     */
    public void requestEndPoint(boolean reset, int id) {
        int start = 1;
        switch (id) {
            case 63:
                // Filters request; after it, control falls into case 56 so promotions are
                // requested too.
                request(getEndpoints().getFiltrosEmpresa(new Object[]{reset, start, mFiltrosEmpresa, id}, A_HomeMirinoActivity.idTipoEmpresaSelected, getIdCiudad()), mEvtConexionUtil);
                // falls through: promociones are requested as well
            case 56:
                // Promotions always pass true as reset, so every promotions response leads to a
                // fresh first page of businesses.
                request(getEndpoints().getPromociones(new Object[]{true, 1, auxPromociones.mContents}, getIdCiudad(), "", A_HomeMirinoActivity.idTipoEmpresaSelected,A_HomeMirinoActivity.idFiltroEmpresaSelected,null), mEvtConexionUtil);
                break;
            case 110:
                // Paging continues from auxProductos.skip, but a reset starts from 1; each page
                // asks for 10 businesses filtered by type, city and selected filter.
                start = auxProductos.skip;
                if (reset)
                    start = 1;
                request(getEndpoints().getEmpresasOptimizado(id
                        , new Object[]{reset, start, auxProductos.mContents, id}
                        , start, 10, A_HomeMirinoActivity.idTipoEmpresaSelected
                        , getIdCiudad()
                        , A_HomeMirinoActivity.idFiltroEmpresaSelected)
                        , mEvtConexionUtil);
                break;
        }
    }

    private final ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int id, boolean con_error, Object ex_code, Object[] params, Object objectResponse) {
            // Every request puts its reset flag first in params, so this cast holds for all three
            // ids.
            boolean reset = (boolean) params[0];
            switch (id) {
                case 56:
                    if (!con_error) {
                        ArrayList<HolderDto> mSubItems = (ArrayList<HolderDto>) objectResponse;
                        // A non-empty promotions list shows the carousel; an empty one hides it
                        // and shows the divider instead.
                        if (mSubItems != null && mSubItems.size() > 0) {
                            containerPager.setVisibility(View.VISIBLE);
                            setDataRecycler(true, mSubItems, mHomeCatRecyclerView.mRecyclerView, auxPromociones, null, mHomeCategoriaDto.PorcentajeAncho, mHomeCategoriaDto.NumeroColumnas);
                        } else {
                            containerPager.setVisibility(View.GONE);
                            divider_.setVisibility(View.VISIBLE);
                        }
                    } else
                        containerPager.setVisibility(View.GONE);
                    // Always true for promotions, as requestEndPoint sends true, so the business
                    // grid is reloaded from page 1.
                    if (reset)
                        validateRequestEndpoint(false, true, 110);
                    break;
                case 63:
                    // On error or a bad response the filter row is hidden, and promotions are
                    // requested either way.
                    if (!con_error)
                        try {
                            setAdapterFiltros((ArrayList<HolderDto>) objectResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setAdapterFiltros(null);
                        }
                    else
                        setAdapterFiltros(null);
                    validateRequestEndpoint(false, true, 56);
                    break;
                case 110:
                    // A failed page just stops the progress indicators and leaves the current
                    // list.
                    if (con_error) {
                        quitProgressProductos(false);
                    } else {
                        setDataProductos(reset, (ArrayList<HolderDto>) objectResponse);
                    }
                    break;
            }
            // The loader is dismissed after every response, whatever the id or outcome.
            quitLoader();
        }
    };

    /**
     * Applies a page of businesses: a reset replaces the list and adapter, a later page only
     * refreshes the adapter; the new items themselves are not added to auxProductos here.
     */
    private void setDataProductos(boolean reset, ArrayList<HolderDto> ADtos) {
        if (reset)
            auxProductos.resetSkip();
        // A null list, or an empty page when not resetting, ends paging by clearing the progress
        // row; an empty reset still enters so the grid is replaced with an empty list.
        if (ADtos != null && (ADtos.size() > 0 || reset)) {
            // The skip advances only when items arrived, e.g. a page of 10 moves it on, an empty
            // reset leaves it at its reset value.
            if (ADtos.size() > 0)
                auxProductos.nextSkip();
            if (reset) {
                auxProductos.mContents = null;
                auxProductos.mContents = ADtos;
                mAdapterHoldersProductos = new AdapterHolders(this, auxProductos.mContents, mEvtRecyclerViewProductos, true, true);
                mRecyclerViewProductos.setAdapter(mAdapterHoldersProductos);
                // The new adapter is registered with the parent class so later calls there act on
                // it and not on the replaced one.
                setAdapterParent(mAdapterHoldersProductos);
            } else
                quitProgressProductos(true);
            removeProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);
        } else
            quitProgressProductos(false);
        // The no-results view follows the list size after the update, so an empty reset shows it
        // and a failed later page keeps it hidden when items remain.
        if (auxProductos.mContents != null && auxProductos.mContents.size() != 0)
            noResults.setVisibility(View.GONE);
        else
            noResults.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the progress bar and refresh spinner, then either redraws the grid for new items or
     * removes the progress row when there is nothing more.
     */
    private void quitProgressProductos(boolean update) {
        removeProgressBar();
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        mAdapterHoldersProductos.saveInstanceIsNull = false;
        if (update)
            mAdapterHoldersProductos.notifyDataSetChanged();
        else
            mAdapterHoldersProductos.clearProgress();
    }

    @Override
    public void onReturnBegin() {
        super.onReturnBegin();
        expandToolbar();
    }

    public void expandToolbar() {
        // Failures while expanding or scrolling are ignored so a return never crashes the screen.
        try {
            mAppBarLayout.setActivated(true);
            mAppBarLayout.setExpanded(true, true);
            mRecyclerViewProductos.smoothScrollToPosition(0);
        } catch (Exception e) {
        }

    }

    @Override
    public void onEvtBackPressed() {

    }
}
