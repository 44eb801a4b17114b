/*
 * Shows one product's detail screen and drives adding that product to the order. The product
 * arrives either as a JSON extra or, given an IdProducto extra, from request 55. setInfo then
 * fills the views and starts a chain of requests answered through mEvtConexionUtil: option
 * selections (111) followed by related products (60), or the user's products (2) when
 * isTuCaballoApp is set, and these pulls can then load the product's comments (88). Quantity, the
 * chosen attribute and the shared stock field feed updateTotalCount, which rewrites the price and
 * cart-button labels. The cart button either returns the product JSON to the caller (getProducto)
 * or checks stock, opening hours and required options before addToCar, and subclasses supply the
 * target activities and request codes.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.AtributoDto;
import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.ComentarioUsuarioDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Holders.AdapterHolders;
import mirino.library.ProductosRelacionados.Dto.OpcionProductoDto;
import mirino.library.ProductosRelacionados.Dto.SeleccionProductoDto;
import mirino.library.ProductosRelacionados.Views.SeleccionProductoView;
import mirino.library.Utils.Dialogs.DialogCerrado;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.Multimedia.AdapterPagerProductoDetalle;
import mirino.library.Utils.Multimedia.ContenidoMediaDto;
import mirino.library.Views.RecyclerView.DisabledScrollLayoutManager;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;
import mirino.library.Views.Spinner.CustomAdapterTexts;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Abstract base screen: the abstract getters at the end name the activities this screen opens and
 * the request codes it listens for, so each concrete subclass wires it to its own screens.
 */
public abstract class A_ProductoDetalleActivity extends MirinoActivity {
    private View drawer_layout;

    private RecyclerView mRecyclerView;

    private AdapterHolders mAdapterHoldersProductos;
    private AdapterHolders mAdapterHoldersComentariosUsuario;
    private RecyclerView mRecyclerViewComentariosUsuario;

    /**
     * Paging holder for the horizontal product carousel; its mContents list backs
     * mAdapterHoldersProductos and its skip value is the page offset that requestEndPoint sends
     * for non-pull requests.
     */
    private CategoriaDto aux;
    /**
     * Paging holder for the comment list; setData swaps its mContents and rebuilds the comment
     * adapter on every pull.
     */
    private CategoriaDto auxComentarios;
    private View noResults, noNet;

    private boolean fromEmpresa = false;
    /**
     * When true, this screen acts as a product picker: the cart button returns the product JSON as
     * an activity result instead of adding to the cart, and the flag is forwarded to screens
     * opened from here.
     */
    private boolean getProducto = false;
    /**
     * Read from the launch extras; onBackPressed uses it to call backHome() instead of a plain
     * back.
     */
    private boolean backHome = false;

    public View mToolbar;


    private String IdProducto = "";
    /**
     * Static so ProductoImagenesActivity can read the product without it passing through an
     * Intent; onClickImagenDetalle assigns it just before opening that screen.
     */
    public static ProductoDto_old mProductoDto;
    /**
     * The product shown here; set from the "json" extra in onCreate or from the request-55
     * response, and read by nearly every handler afterwards, so those handlers expect setInfo to
     * have run.
     */
    private ProductoDto_old mProducto;
    /**
     * Prize mode, from the "isP" extra: setInfo marks the product as a prize with IdJuego and adds
     * it straight to a cleared order when the business is open.
     */
    private boolean isPremio = false;
    private boolean isExterno = false;
    private TextView txtCar;
    private TextView txtCar2;
    private TextView txtNombre;
    private TextView txtDescripcion;
    private TextView btnVerMas;

    private TextView txtStock;
    private View containerDescripcion;

    private View containerPrecioAntes;
    private View containerOpiniones;

    private boolean isTuCaballoApp = false;
    /**
     * Option groups from request 111; when non-empty they replace the weight spinner, route the
     * cart button through validarCarrito and make totals asynchronous.
     */
    public ArrayList<SeleccionProductoDto> mSelecciones;
    private ViewGroup containerAdicionales;

    private View containerPropietario;
    private TextView txtPropietario;
    private TextView txtUbicacion;
    private TextView txtDescuento;
    private View btnVerComentarios;
    private TextView txtComentariosSobre;

    /**
     * Placeholder shown in txtComentario; btnClear restores it while also clearing the product's
     * Comentario.
     */
    private String hintComentario = "";
    private TextView txtRespuesta;
    private View containerComentario;

    private View backgroundImage;
    private View btnBack;
    private View btnAddCar;
    private View btnAddCar2;

    private ImageView mImageViewIconEmpresa2;


    private ImageView mImageViewIconEmpresa;
    private View mContainerIconEmpresa, mContainerIconEmpresa2, containerResponderOpiniones, containerPeso;
    private SpringDotsIndicator mDotsIndicator;
    private TextView txtPrecio, txtPrecioAntes, txtCount;

    private String IdJuego = "";

    private View containerCantidad;
    private Spinner mSpinner;
    private EditText txtPeso;
    private View inputResponderComentario;
    private NestedScrollView mScrollView;

    private ComentarioUsuarioDto comentarioUsuarioDtoSelected;
    /**
     * True only when the signed-in user is a business whose IdEntidad equals the product's
     * business id; it becomes the comment adapter's isAdmin and is sent with the comment request.
     */
    private boolean IsEmpresa = false;


    /**
     * Action ids handed to confirmDialog and read back in onConfirmDialog to tell which
     * confirmation the user answered.
     */
    final int ACTIVAR_COMENTARIO = 1;
    final int DESACTIVAR_COMENTARIO = 2;
    final int PUBLICAR_COMENTARIO = 3;
    private TextView txtComentario;
    private String textoCar = "";
    public boolean isTop = true, fromEmpresaCategoria = false, GetDescuento = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout binding must come first because every findViewById below depends on the layout
        // from getIdLayout.
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);

        mToolbar = findViewById(R.id.mAppBarLayout);
        mScrollView = findViewById(R.id.mScrollView);
        drawer_layout = findViewById(R.id.drawer_layout);
        btnBack = findViewById(R.id.btnBack);
        txtPrecioAntes = findViewById(R.id.txtPrecioAntes);
        txtDescuento = findViewById(R.id.txtDescuento);
        containerPrecioAntes = findViewById(R.id.containerPrecioAntes);
        mContainerIconEmpresa2 = findViewById(R.id.mContainerIconEmpresa2);
        containerResponderOpiniones = findViewById(R.id.containerResponderOpiniones);
        containerOpiniones = findViewById(R.id.containerOpiniones);

        setStatusBarTransparent(true, -1);

        // A null configuration leaves isTuCaballoApp false, which selects the standard layout and
        // request chain throughout.
        isTuCaballoApp = mCoonfigMiriNo != null && mCoonfigMiriNo.APP_ID_VALUE == 4;
        aux = new CategoriaDto(null);
        auxComentarios = new CategoriaDto(null);

        inputResponderComentario = findViewById(R.id.inputResponderComentario);
        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        txtCar = findViewById(R.id.txtCar);
        txtCar2 = findViewById(R.id.txtCar2);
        containerAdicionales = findViewById(R.id.containerAdicionales);
        txtStock = findViewById(R.id.txtStock);
        containerPropietario = findViewById(R.id.containerPropietario);
        btnVerComentarios = findViewById(R.id.btnMasComentarios);
        txtRespuesta = findViewById(R.id.txtRespuesta);
        containerComentario = findViewById(R.id.containerComentario);
        findViewById(R.id.btnAddComentario).setOnClickListener(mOnClickListener);

        backgroundImage = findViewById(R.id.backgroundImage);
        containerCantidad = findViewById(R.id.containerCantidad);

        mImageViewIconEmpresa = findViewById(R.id.mImageViewIconEmpresa);
        mContainerIconEmpresa = findViewById(R.id.mContainerIconEmpresa);
        mImageViewIconEmpresa2 = findViewById(R.id.mImageViewIconEmpresa2);

        containerDescripcion = findViewById(R.id.containerDescripcion);
        containerPeso = findViewById(R.id.containerPeso);
        txtCount = findViewById(R.id.txtCount);
        txtNombre = findViewById(R.id.txtNombre);
        txtDescripcion = findViewById(R.id.txtDescripcion);
        txtComentariosSobre = findViewById(R.id.txtComentariosSobre);
        txtPrecio = findViewById(R.id.txtPrecio);
        mSpinner = findViewById(R.id.spinnerPeso);
        txtPeso = findViewById(R.id.txtPeso);

        mDotsIndicator = findViewById(R.id.mDotsIndicator);
        btnAddCar = findViewById(R.id.btnAddCar);
        btnAddCar2 = findViewById(R.id.btnAddCar2);
        txtComentario = (TextView) findViewById(R.id.txtComentario);

        txtPrecio.setVisibility(View.GONE);

        // The avatar uses the user's image-update date so a changed picture is not served from
        // cache.
        if (getUsuario(false) != null)
            loadImageNoCache((ImageView) findViewById(R.id.imgAvatar), 80, 80, getUsuario(false).Imagen, getUsuario(false).getFechaActualizacionImagen());
        txtPropietario = findViewById(R.id.txtPropietario);
        txtUbicacion = findViewById(R.id.txtUbicacion);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnVerComentarios.setOnClickListener(mOnClickListener);
        findViewById(R.id.btnClear).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnAddCount).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnSubtractCount).setOnClickListener(mOnClickListener);
        findViewById(R.id.txtCount).setOnClickListener(mOnClickListener);
        btnVerMas = findViewById(R.id.btnVerMas);
        btnVerMas.setOnClickListener(mOnClickListener);
        btnAddCar.setOnClickListener(mOnClickListener);

        initRecyclerView();
        // Prepares the cart shortcut with the cart activity class supplied by the subclass.
        A_initCarrito(getCarActivity());
        // Without a user there is no one to post as; hiding the reply input keeps the publish
        // path, which reads the user's ids, unreachable.
        if (getUsuario(false) == null)
            inputResponderComentario.setVisibility(View.GONE);
        findViewById(R.id.btnPublicar).setOnClickListener(mOnClickListener);
        try {
            if (getIntent().getExtras() != null) {
                IdProducto = getIntent().getExtras().getString("IdProducto", "");
                LogsUtil.log("IDPRODUCTO_LLEGO", "-->" + IdProducto);
                getProducto = getIntent().getExtras().getBoolean("getProducto", false);
                backHome = getIntent().getExtras().getBoolean("backHome", false);
                isPremio = getIntent().getExtras().getBoolean("isP", false);
                IdJuego = getIntent().getExtras().getString("IdJuego", "");
                isExterno = getIntent().getExtras().getBoolean("isExterno", false);
                fromEmpresaCategoria = getIntent().getExtras().getBoolean("fromEmpresaCategoria", false);
                GetDescuento = getIntent().getExtras().getBoolean("GetDescuento", false);
                // An empty IdProducto means the caller passed the whole product as JSON, so the
                // screen can fill itself at once; otherwise a loader is shown while request 55
                // fetches it by id.
                if (IdProducto.length() == 0) {
                    String json = getIntent().getExtras().getString("json");
                    mProducto = new ProductoDto_old(new JSONObject(json));
                    fromEmpresa = getIntent().getExtras().getBoolean("fromEmpresa", false);
                    setInfo();
                } else {
                    showFragmentDialog(DialogLoad.TAG, "");
                    // Passing true as the second argument makes requestEndPoint treat this as a
                    // pull.
                    validateRequestEndpoint(true, true, 55, null);
                }
            }
        } catch (Exception e) {
            LogsUtil.log("error ***", e);
            super.onBackPressed();
            return;
        }
        quitKeyboard();
        dettectCollapsin();
        LogsUtil.log("IdPRODUCTOOO", IdProducto);
    }

    /**
     * Loads the business logo and background colour into the second icon container; an empty logo
     * URL skips Picasso, and a colour string that Color.parseColor rejects throws, which the catch
     * swallows so the rest of setInfo continues.
     */
    private void setIconEmpresa2() {
        try {
            if (mProducto.getLogoEmpresa().length() > 0) {
                Picasso.get().load(Uri.parse(mProducto.getLogoEmpresa())).resize(200, 200).centerInside().into(mImageViewIconEmpresa2);
            }
            if (mProducto.getColor_fondo_empresa().length() > 0)
                mContainerIconEmpresa2.setBackgroundColor(Color.parseColor(mProducto.getColor_fondo_empresa()));
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfirmMayorEdad(boolean confirm, Object o) {
        super.onConfirmMayorEdad(confirm, o);
        if (!confirm) finish();
    }

    /**
     * Shows the toolbar only after the header image has scrolled out of view: while
     * backgroundImage still has a visible part inside the scroll bounds, the toolbar is hidden and
     * the status bar is transparent. isVisibleToolbar records the current state so the views and
     * status colour change only on a transition, not on every scroll event.
     */
    private void dettectCollapsin() {
        scrollBounds = new Rect();
        // The bounds are captured once, at creation time, and reused as the reference rectangle
        // for each visibility check.
        mScrollView.getHitRect(scrollBounds);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    if (backgroundImage.getLocalVisibleRect(scrollBounds)) {
                        if (isVisibleToolbar) {
                            isVisibleToolbar = false;
                            mToolbar.setVisibility(View.GONE);
                            changeStatusColor(android.R.color.transparent);
                        }
                    } else {
                        if (!isVisibleToolbar) {
                            isVisibleToolbar = true;
                            mToolbar.setVisibility(View.VISIBLE);
                            changeStatusColor(R.color.colorPrimaryDark);
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    private Rect scrollBounds;
    /**
     * Starts false so the first scroll event that finds the image off-screen shows the toolbar.
     */
    boolean isVisibleToolbar = false;

    @Override
    public int getIdLayout() {
        return R.layout.activity_producto_detalle;
    }


    @Override
    public void onBackPressed() {
        LogsUtil.log("onBackPressed", "backHome:" + backHome + " --- isLive:" + MirinoConfiguracion.isLiveHome);
        if (backHome && !MirinoConfiguracion.isLiveHome)
            backHome();
        else
            super.onBackPressed();
    }

    /**
     * Creates both lists: a horizontal carousel of products and a vertical comment list whose
     * layout manager is DisabledScrollLayoutManager, so comments scroll with the outer
     * NestedScrollView. The comment adapter gets isAdmin from IsEmpresa as it stands now, before
     * any product is loaded; setData and quitProgress reapply it later.
     */
    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mAdapterHoldersProductos = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, false);
        mAdapterHoldersProductos.saveInstanceIsNull = false;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapterHoldersProductos);

        mRecyclerViewComentariosUsuario = findViewById(R.id.mRecyclerViewComentariosUsuario);
        mAdapterHoldersComentariosUsuario = new AdapterHolders(this, auxComentarios.mContents, mEvtRecyclerView, true, true);
        mAdapterHoldersComentariosUsuario.isAdmin = IsEmpresa;
        mAdapterHoldersComentariosUsuario.isProgressEnabled = false;
        mAdapterHoldersComentariosUsuario.saveInstanceIsNull = false;
        mRecyclerViewComentariosUsuario.setLayoutManager(new DisabledScrollLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerViewComentariosUsuario.setAdapter(mAdapterHoldersComentariosUsuario);

    }

    /**
     * Units available for the current choice; set from the product in setInfo, from the chosen
     * attribute in the spinner, or from the base selection, and read by the cart checks and stock
     * labels. Zero or less dims the cart button.
     */
    int stock = 0;


    /**
     * Callback from each SeleccionProductoView: changing the base option restarts quantity at 1
     * and, for stock-tracked products, takes that option's stock as the limit; totals are then
     * recomputed with options included, which runs asynchronously.
     */
    public SeleccionProductoView.EvtSeleccionProductoView mEvtSeleccionProductoView = new SeleccionProductoView.EvtSeleccionProductoView() {
        @Override
        public void onEvtSeleccionProductoView(SeleccionProductoDto mSeleccionProductoDto, OpcionProductoDto opcion) {
            if (mSeleccionProductoDto.IsBase) {
                mProducto.setCount(1.0);
                if (mProducto.IsStock) {
                    stock = mSeleccionProductoDto.getStock();
                    mProducto.maxStock = stock;
                }

            }
            updateTotalCount(true);

        }
    };

    /**
     * Suppresses the carousel's first load-more callback so the initial pull is not followed by an
     * extra page request.
     */
    private boolean first = true;

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {

        // Carousel taps open another instance of the subclass's detail screen for the tapped
        // product id, keeping getProducto; comment taps open the replies screen with request code
        // 442 so that returning from it reloads the comments.
        @Override
        public void onEvtRecyclerViewClick(View v, int pos, Object data) {
            Object mObject = ((HolderDto) data).dto;
            if (mObject instanceof ProductoDtoOptimizado) {
                ProductoDtoOptimizado mProductoDtoOptimizado = (ProductoDtoOptimizado) ((HolderDto) data).getmClass();
                sendEvent("click_producto_from_carrusel", mProductoDtoOptimizado.getArgsAnalytics());
                Intent mIntent = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
                Bundle mBundle = new Bundle();
                mBundle.putString("IdProducto", mProductoDtoOptimizado.Id);
                mBundle.putBoolean("getProducto", getProducto);
                mIntent.putExtras(mBundle);
                callIntent(mIntent);
            } else if (mObject instanceof ProductoDto_old) {
                ProductoDto_old mProductoDto = (ProductoDto_old) ((HolderDto) data).getmClass();
                sendEvent("click_producto_from_carrusel", mProductoDto.getArgsAnalytics());
                Intent mIntent = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
                Bundle mBundle = new Bundle();
                mBundle.putString("IdProducto", mProductoDto.getPro_id());
                mBundle.putBoolean("getProducto", getProducto);
                mIntent.putExtras(mBundle);
                mIntent.putExtras(mBundle);
                callIntent(mIntent);
            } else if (mObject instanceof ComentarioUsuarioDto) {

                ComentarioUsuarioDto mComentarioUsuarioDto = (ComentarioUsuarioDto) mObject;
                Intent mIntent = new Intent(getApplicationContext(), RespuestasComentarioActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("IdComentario", "" + mComentarioUsuarioDto.Id);
                mBundle.putString("IdProducto", "" + mProducto.getPro_id());
                mBundle.putInt("IdEmpresa", mProducto.getIdEmpresaInt());
                mBundle.putString("JsonComentario", mComentarioUsuarioDto.getJson());
                mBundle.putBoolean("isHome", false);
                mIntent.putExtras(mBundle);
                callIntentForResult(mIntent, 442);
            }


        }

        @Override
        public void onEvtRecyclerViewChildClick(View v, int pos, Object data, Object action) {
            HolderDto mHolder = (HolderDto) action;
            Object obj = mHolder.dto;
            if (obj instanceof ProductoDtoOptimizado) {
                ProductoDtoOptimizado mProductoDtoOptimizado = (ProductoDtoOptimizado) obj;
                if (v.getId() == R.id.btnIconEmpresa) {
                    Intent mIntent = new Intent(getApplicationContext(), getEmpresaActivity());
                    Bundle mBundle = new Bundle();
                    mBundle.putString("IdEmpresa", mProductoDtoOptimizado.IdEmpresa + "");
                    mBundle.putBoolean("getProducto", getProducto);
                    mIntent.putExtras(mBundle);
                    callIntent(mIntent);
                }
            } else if (obj instanceof ComentarioUsuarioDto) {
                comentarioUsuarioDtoSelected = (ComentarioUsuarioDto) obj;
                if (v.getId() == R.id.btnCambiarEstado) {
                    if (!comentarioUsuarioDtoSelected.IsActivo)
                        confirmDialog(getString(R.string.seguro_activar_comentario), ACTIVAR_COMENTARIO);
                    else
                        confirmDialog(getString(R.string.seguro_desactivar_comentario), DESACTIVAR_COMENTARIO);
                }
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean pull, RecyclerView.Adapter mAdapterHoldersFather, Object mClass, int position) {


        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int pos, Object data) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean isPull, AdapterHolders mAdapterHolderParent) {
            if (isPull) {
                if (!first && mAdapterHolderParent == mAdapterHoldersProductos) {
                    validateRequestEndpoint(false, false, (isTuCaballoApp) ? 2 : 60, null);
                }
            }
            if (mAdapterHolderParent == mAdapterHoldersComentariosUsuario) {
                mAdapterHolderParent.clearProgress();
            }

            first = false;
        }
    };

    /**
     * Applies a response to one of the two lists. A pull resets the page offset and replaces the
     * list with a freshly built adapter; a non-pull page means the adapter's list was already
     * passed in the request arguments, so only a refresh is needed. A non-empty page advances the
     * offset, while a null or empty non-pull response just clears the progress row.
     */
    private void setData(boolean isPull, ArrayList<HolderDto> data, int endPoint) {
        switch (endPoint) {
            case 88:
                LogsUtil.log("LLEGO NADA", "---< PULL " + isPull);
                if (isPull)
                    auxComentarios.resetSkip();
                // An empty list is still applied on a pull so a reload can empty the list; on a
                // later page it means no more data.
                if (data != null && (data.size() > 0 || isPull)) {
                    if (data.size() > 0) auxComentarios.nextSkip();
                    if (isPull) {
                        try {

                            // An empty page shows no_opiniones.
                            if (data.size() > 0) {
                                if (isTuCaballoApp)
                                    txtComentariosSobre.setText(getString(R.string.comentarios));
                                else
                                    txtComentariosSobre.setText(getString(R.string.opiniones_sobre_producto));

                            } else
                                txtComentariosSobre.setText(getString(R.string.no_opiniones));

                            // A fourth item only signals that there are more comments to show
                            if (data.size() == 4) {
                                btnVerComentarios.setVisibility(View.VISIBLE);
                                data.remove(data.size() - 1);
                            } else {
                                btnVerComentarios.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            LogsUtil.log("errorComm", e);
                        }


                        // Replacing both the list and the adapter, rather than notifying, keeps
                        // the adapter bound to the new list object.
                        auxComentarios.mContents = null;
                        auxComentarios.mContents = data;
                        mAdapterHoldersComentariosUsuario = new AdapterHolders(this, auxComentarios.mContents, mEvtRecyclerView, true, true);
                        mAdapterHoldersComentariosUsuario.isProgressEnabled = false;
                        mAdapterHoldersComentariosUsuario.isAdmin = IsEmpresa;
                        mAdapterHoldersComentariosUsuario.saveInstanceIsNull = false;
                        mRecyclerViewComentariosUsuario.setAdapter(mAdapterHoldersComentariosUsuario);

                    } else {
                        mAdapterHoldersComentariosUsuario.isProgressEnabled = false;
                        quitProgress(true, endPoint);
                    }
                    removeProgressBar();
                } else {
                    quitProgress(false, endPoint);
                }
                // Also hides the "more" button when the response is null, which the branch above
                // does not reach.
                if (data == null || data.size() == 0) {
                    btnVerComentarios.setVisibility(View.GONE);
                }
                break;
            // Carousel responses: 60 is related products and 2 is the user's products; both share
            // aux and the same adapter handling.
            case 60:
            case 2:
                if (isPull)
                    aux.resetSkip();

                if (data != null && (data.size() > 0 || isPull)) {
                    if (data.size() > 0) aux.nextSkip();
                    if (isPull) {
                        aux.mContents = null;
                        aux.mContents = data;
                        mAdapterHoldersProductos = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, false);
                        mAdapterHoldersProductos.saveInstanceIsNull = false;
                        mRecyclerView.setAdapter(mAdapterHoldersProductos);
                        // Registers the new adapter with the base activity as the parent adapter.
                        setAdapterParent(mAdapterHoldersProductos);
                    } else quitProgress(true, endPoint);
                    removeProgressBar();
                } else {
                    quitProgress(false, endPoint);
                }
                break;
        }
    }

    /**
     * Ends a paging step for the list tied to id: success refreshes the adapter so appended items
     * appear, failure only removes its progress row. The global progress bar is removed in either
     * case.
     */
    private void quitProgress(boolean success, int id) {
        switch (id) {
            case 60:
            case 2:
                mAdapterHoldersProductos.saveInstanceIsNull = false;
                if (success) mAdapterHoldersProductos.notifyDataSetChanged();
                else mAdapterHoldersProductos.clearProgress();
                break;
            case 88:
                mAdapterHoldersComentariosUsuario.saveInstanceIsNull = false;
                mAdapterHoldersComentariosUsuario.isAdmin = IsEmpresa;
                if (success)
                    mAdapterHoldersComentariosUsuario.notifyDataSetChanged();
                else mAdapterHoldersComentariosUsuario.clearProgress();
                break;
        }
        removeProgressBar();
    }


    /**
     * One listener for the buttons on this screen, dispatched on view id. The btnAddCount and
     * btnSubtractCount cases persist the new quantity at once through saveCount so it survives
     * reopening this product.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnMasComentarios) {
                Intent mIntent = new Intent(getApplicationContext(), RespuestasComentarioActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("IdComentario", "");
                mBundle.putString("IdProducto", "" + mProducto.getPro_id());
                mBundle.putInt("IdEmpresa", mProducto.getIdEmpresaInt());
                mBundle.putBoolean("isHome", true);
                mIntent.putExtras(mBundle);
                callIntentForResult(mIntent, 442);

            } else if (v.getId() == R.id.btnPublicar) {
                // Empty or blank text shows a toast; otherwise publishing waits for confirmation,
                // handled in onConfirmDialog.
                if (txtRespuesta.getText().toString().trim().length() > 0) {
                    confirmDialog(getString(R.string.confirmar_enviar_publicar_comentario), PUBLICAR_COMENTARIO);

                } else {
                    showToast(getString(R.string.escribe_un_comentario));
                }


            } else if (v.getId() == R.id.btnClear) {
                txtComentario.setText(hintComentario);
                mProducto.Comentario = "";
            } else if (v.getId() == R.id.btnAddComentario) {
                Intent mIntent = new Intent(getApplicationContext(), getComentarioProductoActivity());
                callIntentForResult(mIntent, getComentarioProductoActivityResult());
            } else if (v.getId() == R.id.mContainerIconEmpresa) {
                Intent mIntent = new Intent(getApplicationContext(), getEmpresaActivity());
                Bundle mBundle = new Bundle();
                mBundle.putString("IdEmpresa", mProducto.getIdEmpresa() + "");
                mBundle.putBoolean("getProducto", getProducto);
                mIntent.putExtras(mBundle);
                callIntent(mIntent);
            } else if (v.getId() == R.id.btnAddCount) {
                // addCount returns false when no more units are available; the label is refreshed
                // either way.
                if (!mProducto.addCount()) showToast("No hay más productos disponibles");
                updateTotalCount(false);
                saveCount();
            } else if (v.getId() == R.id.btnVerMas) {
                // Toggles the description between 3 lines and 100 lines; the button only appears
                // when dettectMaxLines found more than 3 lines.
                if (txtDescripcion.getMaxLines() == 3) {
                    btnVerMas.setText("Ver menos");
                    txtDescripcion.setMaxLines(100);
                } else {
                    btnVerMas.setText("Ver más");
                    txtDescripcion.setMaxLines(3);
                }
            } else if (v.getId() == R.id.btnSubtractCount) {
                mProducto.substractCount();
                updateTotalCount(false);
                saveCount();
            } else if (v.getId() == R.id.btnAddCar) {
                // Picker mode: the product JSON goes back to the caller as the result; the order
                // is cleared first when the product is not a shopping-cart item.
                if (getProducto) {
                    showFragmentDialog(DialogLoad.TAG, "");
                    if (!mProducto.IsCarroCompras) clearPedido();
                    sendResultActivity("json", mProducto.getBuildJson());
                } else {
                    // With option groups, validarCarrito performs the stock, opening and
                    // required-option checks. Products needing a note on unwanted ingredients
                    // detour through that screen, whose result in onActivityResult completes
                    // addToCar.
                    if (mSelecciones != null && mSelecciones.size() > 0) {
                        if (validarCarrito()) {
                            showFragmentDialog(DialogLoad.TAG, "");
                            sendEvent("add_to_cart", mProducto.getArgsAnalytics());
                            if (!mProducto.IsCarroCompras) clearPedido();
                            if (mProducto.RequiereComentarIngredientesNoDeseados)
                                comentarIngredientesNoDeseados();
                            else
                                addToCar(mProducto, false);
                        }
                    } else {
                        // Without options the same checks run inline, in order: stock,
                        // coming-soon, then closed business, each stopping the add.
                        if (mProducto.IsStock) {
                            if (stock <= 0) {
                                showToast(getString(R.string.no_productos_disponibles));
                                return;
                            }
                        }
                        if (mProducto.IsProximamente) {
                            showFragmentDialog(DialogCerrado.TAG, mProducto.getJsonEmpresa());
                            return;
                        }
                        if (!mProducto.isAbierto()) {
                            showFragmentDialog(DialogCerrado.TAG, mProducto.getJsonEmpresa());
                            return;
                        }
                        if (mProducto.RequiereComentarIngredientesNoDeseados)
                            comentarIngredientesNoDeseados();
                        else
                            addToCar(mProducto, false);
                    }
                }
            } else if (v.getId() == R.id.btnAddCar2) {
                showFragmentDialog(DialogLoad.TAG, "");
                if (!mProducto.IsCarroCompras) clearPedido();
                sendEvent("add_to_cart", mProducto.getArgsAnalytics());
                addToCar(mProducto, false);
            }
        }
    };
    /**
     * Request code for the age-confirmation dialog raised at the end of setInfo.
     */
    int CONFIRMACION_EDAD = 288;

    /**
     * Fills the screen from mProducto and starts the follow-up requests. It runs in three guarded
     * blocks so that a failure in the price and discount block does not stop the main fill, and
     * neither stops the age check.
     */
    private void setInfo() {
        try{
            containerOpiniones.setVisibility(mProducto.HabilitadoVerOpiniones ? View.VISIBLE : View.GONE);
            containerResponderOpiniones.setVisibility(mProducto.HabilitadoReponderOpiniones ? View.VISIBLE : View.GONE);
            String precioAntes = mProducto.getPrecioAnterior();
            // A previous price is shown struck through next to the current one.
            if (!Utilss.isEmpty(precioAntes)) {
                containerPrecioAntes.setVisibility(View.VISIBLE);
                try {
                    txtPrecioAntes.setPaintFlags(txtPrecioAntes.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } catch (Exception e) {

                }
                txtPrecioAntes.setText(precioAntes);
            } else {
                containerPrecioAntes.setVisibility(View.GONE);
            }
            // Discount text comes either from a value string or from a percentage; for example
            // Descuento 15 with TextoDescuento " dto" shows "15% dto", and 0 hides the label.
            if (mProducto.IsDescuentoPorValor) {
                String valorDescuentoPesos = mProducto.getValorDescuentoPesos();
                if(!Utilss.isEmpty(valorDescuentoPesos)) {
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(valorDescuentoPesos + mProducto.TextoDescuento);
                }else {
                    txtDescuento.setVisibility(View.GONE);
                }
            }else {
                if (mProducto.Descuento > 0) {
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(mProducto.Descuento + "%" + mProducto.TextoDescuento);
                } else {
                    txtDescuento.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){

        }
        try{
            validarHideCantidad();
            setIconEmpresa2();
            btnAddCar.setAlpha(1f);
            if (!isTuCaballoApp)
                btnAddCar.setVisibility(View.VISIBLE);
            // A stock value that fails to parse is logged and leaves the previous stock value,
            // initially 0, in place.
            if (mProducto.IsStock) {
                try {
                    stock = mProducto.getStock();
                } catch (Exception e) {
                    LogsUtil.log("errorPrseStock", e);
                }
            } else {
                txtStock.setVisibility(View.GONE);
            }
            hintComentario = mProducto.HintComentario;
            txtComentario.setText(hintComentario);
            // The stored attribute and quantity are keyed by the product id plus "_p" or "_c". They
            // default to attribute 0 and quantity 1.
            mProducto.setIdAtributoSeleccionado(Integer.parseInt(getPrefsTemp().getString(mProducto.getPro_id() + "_p", "0")));

            // Resizes the header image container to the product's width-to-height ratio when both
            // are positive.
            if (mProducto.Ancho > 0 && mProducto.Alto > 0)
                updateProporcionView(backgroundImage, mProducto.Ancho, mProducto.Alto);

            // Restores the saved quantity and caps it at stock; for example a saved "5" with stock
            // 3 becomes 3.0. A parse failure leaves the product's own count.
            try {
                mProducto.setCount(Double.parseDouble(getPrefsTemp().getString(mProducto.getPro_id() + "_c", "1")));
                if (mProducto.IsStock) {
                    if (mProducto.getCantidadInt() > stock) {
                        mProducto.setCount(Double.parseDouble(stock + ""));
                    }
                }
            } catch (Exception e) {
                LogsUtil.log("errorParseCant", e);
            }
            // Computed after initRecyclerView gave the comment adapter its isAdmin; setData and
            // quitProgress apply this value later.
            if (getUsuario(false) != null)
                IsEmpresa = getUsuario(false).isEmpresa() && getUsuario(false).IdEntidad == mProducto.getIdEmpresaInt() ? true : false;
            if (isPremio) {
                mProducto.IsPremio = isPremio;
                mProducto.IdJuego = IdJuego;
            }
            //SETEO EL TEXTO DEL CARRITO
            boolean booleanFinal = isTuCaballoApp;
            // An empty button text, or one containing "añadir", is replaced with the localized
            // "add" string.
            if (mProducto.TextoBotonCarro == null || mProducto.TextoBotonCarro.length() == 0)
                textoCar = getString(R.string.anadir);
            else {
                textoCar = mProducto.TextoBotonCarro;
                if (textoCar.toLowerCase().contains("añadir")) {
                    textoCar = getString(R.string.anadir);
                }
            }

            txtNombre.setText(mProducto.getNombre());

            if (mProducto.getDescription().trim().length() > 0)
                txtDescripcion.setText(mProducto.getDescription());
            else
                containerDescripcion.setVisibility(View.GONE);

            if (mProducto.hasPrecio())
                txtPrecio.setText(mProducto.getPrecioString());

            // A quantity type of 0 means no weight or attribute choice; otherwise the spinner is
            // built from the product's attributes.
            if (mProducto.getTipoCantidad() == 0) {
                containerPeso.setVisibility(View.GONE);
            } else {
                containerPeso.setVisibility(View.VISIBLE);
                initSpinner();
            }

            // The stock line is written here only while the quantity is exactly 1;
            // updateTotalCount rewrites it later anyway.
            if (mProducto.IsStock) {
                if (stock > 0)
                    if (mProducto.getCantidadInt() == 1)
                        txtStock.setText(getString(R.string.cantidades_disponibles) + ": " + stock);
            }
            setDataViewPager(mProducto.getContenidosMedia(), (ViewPager) findViewById(R.id.mViewPager), null);
            Picasso.get().load(Uri.parse(mProducto.getLogoEmpresa())).resize(240, 200).centerInside().into(mImageViewIconEmpresa);
            if (mProducto.getColor_fondo_empresa().length() > 0)
                mContainerIconEmpresa.setBackgroundColor(Color.parseColor(mProducto.getColor_fondo_empresa()));
            mContainerIconEmpresa.setOnClickListener(mOnClickListener);
            if (mProducto.ColorFondo.length() > 0) {
                try {
                    backgroundImage.setBackgroundColor(Color.parseColor(mProducto.ColorFondo));
                } catch (Exception e) {
                }

            }

            LogsUtil.log("URLANDRES", mProducto.getImage());

            // A coming-soon product hides its price, dims the cart button and shows the
            // closed-business dialog. A closed business shows that dialog too, but dims the button
            // only when ordering outside opening hours is not allowed.
            if (mProducto.IsProximamente) {
                txtPrecio.setVisibility(View.GONE);
                btnAddCar.setAlpha(0.5f);
                showFragmentDialog(DialogCerrado.TAG, mProducto.getJsonEmpresa());
            } else {
                if (mProducto.hasPrecio())
                    txtPrecio.setVisibility(View.VISIBLE);
                else
                    txtPrecio.setVisibility(View.GONE);

                if (!mProducto.isAbierto()) {
                    showFragmentDialog(DialogCerrado.TAG, mProducto.getJsonEmpresa());
                    if (!mProducto.habilitarPedidoHorario())
                        btnAddCar.setAlpha(0.5f);

                }
            }
            // Prize mode skips the request chain: the order is cleared and the prize added
            // directly as a non-cart item, or, when the business is closed, the button is hidden
            // and the loader closed.
            if (isPremio) {
                clearPedido();
                if (mProducto.isAbierto()) {
                    mProducto.IsCarroCompras = false;
                    addToCar(mProducto, true);
                } else {
                    showToast(getString(R.string.la_empresa_esta_cerrada_reclama_premio_manana));
                    btnAddCar.setVisibility(View.GONE);
                    cancelFragmentDialog(DialogLoad.TAG);
                }
            } else {
                // Picker mode relabels the button and animates it to draw attention.
                if (getProducto) {
                    txtCar.setText(getString(R.string.add_pedido));
                    animarBoton();
                }
                // Starts the request chain: the standard flow fetches option selections (111),
                // whose callback then loads related products; isTuCaballoApp loads the user's
                // products (2) directly.
                if (isTuCaballoApp)
                    validateRequestEndpoint(true, true, (isTuCaballoApp) ? 2 : 60, null);
                else
                    validateRequestEndpoint(true, true, 111, null);
            }


            // The isTuCaballoApp layout shows owner and location, appends mDataExtraString to the
            // description, hides the weight, comment and business-icon sections and swaps to the
            // second cart button.
            if (isTuCaballoApp) {
                if (!Utilss.isEmpty(mProducto.NombreUsuario)) {
                    containerPropietario.setVisibility(View.VISIBLE);
                    txtPropietario.setText(mProducto.NombreUsuario);
                } else {
                    containerPropietario.setVisibility(View.GONE);
                }
                if (!Utilss.isEmpty(mProducto.getUbicacion())) {
                    txtUbicacion.setVisibility(View.VISIBLE);
                    txtUbicacion.setText(mProducto.getUbicacion());
                } else {
                    txtUbicacion.setVisibility(View.GONE);
                }
                String descripcion = mProducto.getDescription().trim();
                if (descripcion.length() > 0)
                    descripcion += "\n" + mProducto.mDataExtraString;
                else
                    descripcion += mProducto.mDataExtraString;
                if (descripcion.length() > 0)
                    txtDescripcion.setText(descripcion);
                else
                    containerDescripcion.setVisibility(View.GONE);

                findViewById(R.id.divider).setVisibility(View.GONE);
                containerPeso.setVisibility(View.GONE);
                containerComentario.setVisibility(View.GONE);
                findViewById(R.id.containerEmpresaIcono).setVisibility(View.GONE);
                txtComentariosSobre.setText(getString(R.string.comentarios));
                ((TextView) findViewById(R.id.txtMasProductos)).setText(getString(R.string.mas_del_vendedor));
                btnAddCar.setVisibility(View.GONE);
                btnAddCar2.setVisibility(View.VISIBLE);
                btnAddCar2.setOnClickListener(mOnClickListener);
            }

            if (Utilss.isEmpty(textoCar))
                textoCar = getString(R.string.anadir);
            txtCar.setText(textoCar);
            txtCar2.setText(textoCar);
            // Runs after the description text is set so the pre-draw check measures the final
            // text.
            dettectMaxLines();
        }catch (Exception e){
            LogsUtil.print(e);
        }

        try {
            // Age-restricted products ask for confirmation unless the screen was opened from a
            // business category; declining ends the screen via onConfirmMayorEdad.
            if (!fromEmpresaCategoria && mProducto.RestriccionEdad)
                confirmDialogMayorEdad(mProducto.RestriccionEdadTexto, CONFIRMACION_EDAD);
        } catch (Exception e) {

        }
    }

    /**
     * HideCantidad hides the quantity controls; otherwise they are shown.
     */
    private void validarHideCantidad() {
        if(mProducto.HideCantidad){
            containerCantidad.setVisibility(View.GONE);
        }else{
            containerCantidad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Waits for the description's first layout to know its real line count, then removes itself so
     * it runs once. For example 5 lines are clipped to 3 and the "see more" button appears, while
     * 3 or fewer hide it. Returning true lets that draw proceed.
     */
    private void dettectMaxLines() {
        txtDescripcion.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            // Remove the listener
                            txtDescripcion.getViewTreeObserver().removeOnPreDrawListener(this);

                            // Get the line count
                            int lineCount = txtDescripcion.getLineCount();
                            if (lineCount > 3) {
                                txtDescripcion.setMaxLines(3);
                                btnVerMas.setVisibility(View.VISIBLE);
                            } else {
                                btnVerMas.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            LogsUtil.print(e);
                        }

                        return true;
                    }
                });
    }

    /**
     * Plays the destination animation on the cart button now and schedules delayed replays through
     * animBotonUbicarDestino.
     */
    private void animarBoton() {
        try {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animacion_destino);
            btnAddCar.startAnimation(animation);
            animBotonUbicarDestino();
            animBotonUbicarDestino();
        } catch (Exception e) {
        }
    }

    /**
     * Waits 1.5 s off the main thread, then replays the animation in onPostExecute, which runs on
     * the main thread where views may be touched. With AsyncTask's default serial executor, two
     * calls replay roughly 1.5 s and 3 s later.
     */
    private void animBotonUbicarDestino() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    Thread.sleep(1500);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animacion_destino);
                    btnAddCar.startAnimation(animation);
                } catch (Exception e) {
                }
            }
        }.execute();

    }


    /**
     * Builds the weight or attribute spinner and preselects the attribute restored in setInfo.
     * Selections are acted on only when there are no option groups; each one shows the attribute
     * description, takes its stock for stock-tracked products, restarts the quantity at 1, stores
     * the attribute id and persists both.
     */
    private void initSpinner() {
        final CustomAdapterTexts adapter = new CustomAdapterTexts(this, R.layout.spinner_row, mProducto.mAtributos);
        mSpinner.setAdapter(adapter);
        mSpinner.setSelection(mProducto.getPosAtributoSeleccionado(mProducto.getIdAtributoSeleccionado()));
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mSelecciones == null || mSelecciones.size() == 0) {
                    AtributoDto mAtributoDto = (AtributoDto) mProducto.mAtributos.get(position).getmClass();
                    txtPeso.setText(mAtributoDto.Descripcion);
                    try {
                        if (mProducto.IsStock) {
                            stock = mAtributoDto.Stock;
                        }
                        mProducto.setCount(1.0);
                        mProducto.setIdAtributoSeleccionado(Integer.parseInt(mAtributoDto.idAtributo));
                        updateTotalCount(false);
                        saveCount();
                    } catch (Exception e) {
                        LogsUtil.print(e);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    /**
     * Binds the product's media to the pager and the dot indicator, hiding the dots when there is
     * fewer than two items; any failure leaves the pager empty without affecting the rest of
     * setInfo.
     */
    private void setDataViewPager(ArrayList<ContenidoMediaDto> mContenidoMediaDtos, ViewPager vp, ViewPager.OnPageChangeListener mOnPageChangeListener) {
        try {
            vp.setAdapter(new AdapterPagerProductoDetalle(getFragManager(), mContenidoMediaDtos));
            mDotsIndicator.setViewPager(vp);
            if (mContenidoMediaDtos.size() < 2)
                mDotsIndicator.setVisibility(View.GONE);
            vp.addOnPageChangeListener(mOnPageChangeListener);
        } catch (Exception e) {

        }

    }

    /**
     * Gives callers the product currently shown, or null before it has loaded.
     */
    public ProductoDto_old getProductoDetalle() {
        return mProducto;
    }

    @Override
    public void onEvtPedidoGuardado(boolean ok) {
        super.onEvtPedidoGuardado(ok);
        if (!isPremio)
            quitLoader();
        if (getPedido().hasProductos()) {
            LogsUtil.log("CUALLLL", "** " + getPedido().getProductos() + " IsCarroCompras? " + mProducto.IsCarroCompras);
            finish();
            if (mProducto != null)
                if (mProducto.IsCarroCompras)
                    callIntent(new Intent(getApplicationContext(), getCarActivity()));
                else {
                    LogsUtil.log("LLLLLLLLLLL", "LLLLLLLLLLLLLLLL");
                    if(isPremio) finish();
                    callIntent(new Intent(getApplicationContext(), getConfirmarPedidoActivity()));
                }
        }
    }

    /**
     * Stores the option groups from request 111 on both the screen and the product. When there are
     * groups, the weight section is hidden and one SeleccionProductoView per group is added on the
     * UI thread, the base group supplying stock; the stock label and button alpha then reflect it
     * and the loader closes. Without groups only the loader closes.
     */
    public void setDataSelecciones(ArrayList<SeleccionProductoDto> data) {
        mSelecciones = data;
        mProducto.mSelecciones = mSelecciones;
        if (mSelecciones != null && mSelecciones.size() > 0) {
            containerPeso.setVisibility(View.GONE);
            try {
                Thread mThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // View creation must run on the main thread, so the worker thread only
                            // posts this block.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        for (SeleccionProductoDto mSeleccionProductoDto : mSelecciones) {
                                            if (mSeleccionProductoDto.IsBase) {
                                                if (mProducto.IsStock) {
                                                    stock = mSeleccionProductoDto.getStock();
                                                    mProducto.maxStock = stock;
                                                }else{
                                                    btnAddCar.setAlpha(1);
                                                }
                                            }
                                            SeleccionProductoView check = new SeleccionProductoView(A_ProductoDetalleActivity.this);
                                            containerAdicionales.addView(check);
                                            check.setData(mSeleccionProductoDto, mEvtSeleccionProductoView);

                                        }
                                        if (mProducto.IsStock) {
                                            if (stock > 0) {
                                                txtStock.setText(getString(R.string.cantidades_disponibles) + ": " + stock);
                                                btnAddCar.setAlpha(1f);
                                            } else {
                                                txtStock.setText(getString(R.string.no_productos_disponibles));
                                                btnAddCar.setAlpha(0.5f);
                                            }
                                        }
                                        cancelFragmentDialog(DialogLoad.TAG);
                                    } catch (Exception e) {
                                        LogsUtil.print(e);
                                    }
                                }
                            });
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            LogsUtil.print(e);
                            cancelFragmentDialog(DialogLoad.TAG);
                        }

                    }
                };
                mThread.start();
            } catch (Exception e) {
                LogsUtil.print(e);
                cancelFragmentDialog(DialogLoad.TAG);
            }
        } else {
            cancelFragmentDialog(DialogLoad.TAG);
        }
    }

    /**
     * Routes confirmations by the action id given to confirmDialog. Activate and deactivate send
     * request 90 for the stored comment; publish sends request 89, which reads the text from
     * txtRespuesta.
     */
    @Override
    public void onConfirmDialog(boolean ok, Object action) {
        super.onConfirmDialog(ok, action);
        switch ((int) action) {
            case ACTIVAR_COMENTARIO:
            case DESACTIVAR_COMENTARIO:
                showFragmentDialog(DialogLoad.TAG, "");
                validateRequestEndpoint(false, false, 90, comentarioUsuarioDtoSelected);
                break;
            case PUBLICAR_COMENTARIO:
                showFragmentDialog(DialogLoad.TAG, "");
                validateRequestEndpoint(false, false, 89, action.toString());
                break;
        }
    }

    /**
     * Sends the request only when online; offline it shows the connectivity snackbar and closes
     * any loader. The second argument, hasNet, is the value requestEndPoint receives as its pull
     * flag, so callers pass true there to reload from the first page.
     */
    private void validateRequestEndpoint(boolean isPull, boolean hasNet, int id, Object action) {
        if (isOnline()) {
            requestEndPoint(hasNet, id, action);
        } else {
            addSnack();
            cancelFragmentDialog(DialogLoad.TAG);
        }

    }

    /**
     * Maps an id to an endpoint and sends it with mEvtConexionUtil as the callback. Paged requests
     * carry an array of the pull flag, the skip and the current list, which returns in the
     * callback's action argument. A pull always asks for skip 1; otherwise the carousel offset in
     * aux.skip is used.
     */
    public void requestEndPoint(boolean isPull, int id, Object action) {
        int skip = aux.skip;
        if (isPull) skip = 1;
        switch (id) {
            case 88:
                // Comments are fetched 4 at a time; setData uses a full page of 4 as the sign that
                // more exist and shows only 3.
                request(getEndpoints().getComentariosUsuarioProducto(new Object[]{isPull, skip, auxComentarios.mContents}, skip, 4, mProducto.getPro_id(), IsEmpresa), mEvtConexionUtil);
                break;
            case 55:
                String IdUsuario = "";
                if (getUsuario(false) != null)
                    IdUsuario = getUsuario(false).IdUsuario;

                request(getEndpoints().getProducto(null, IdProducto, true, IdUsuario, GetDescuento, getIdCiudad()), mEvtConexionUtil);
                break;
            case 60:
                request(getEndpoints().getProductosRelacionados(new Object[]{isPull, skip, aux.mContents}, skip, aux.take, mProducto.getIdEmpresa(), mProducto.IdSede), mEvtConexionUtil);
                break;
            case 111:
                request(getEndpoints().getSeleccionesProducto(mProducto.getPro_id()), mEvtConexionUtil);
                break;
            case 2:
                request(getEndpoints().getProductosUsuario(new Object[]{isPull, skip, aux.mContents}, skip, aux.take, mProducto.getIdEmpresa(), mProducto.IdUsuario, "false"), mEvtConexionUtil);
                break;
            case 89:
                // Needs a signed-in user for its ids; onCreate hides the reply input when there is
                // none.
                JSONObject params = getParamsComentario(mProducto.getPro_id(), getUsuario(false).IdUsuario, getUsuario(false).IdPersona, txtRespuesta.getText().toString());
                LogsUtil.log("params", params.toString());
                request(getEndpoints().comentarProducto(null, params), mEvtConexionUtil);
                break;
            case 90:
                ComentarioUsuarioDto mComentarioUsuarioDto = (ComentarioUsuarioDto) action;
                // Sends the opposite of the comment's current IsActivo as the new state; the
                // callback flips the local flag after the response.
                request(getEndpoints().activarComentario(new Object[]{mComentarioUsuarioDto}, mComentarioUsuarioDto.Id + "", !mComentarioUsuarioDto.IsActivo), mEvtConexionUtil);
                break;
        }
    }

    /**
     * Builds the publish-comment body. appId is added only when the configured value is not -1; if
     * building fails the method returns null.
     */
    public JSONObject getParamsComentario(String IdProducto, String idusuario, String idpersona, String comentario) {


        try {
            JSONObject params = new JSONObject();
            params.put("idProducto", IdProducto);
            params.put("idPersona", idpersona);
            params.put("idUsuario", idusuario);
            params.put("comentario", comentario);
            if (getMirinoConfiguracion().APP_ID_VALUE != -1) {
                params.put("appId", getMirinoConfiguracion().APP_ID_VALUE);
            }
            return params;
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Single response handler for every request sent from this screen, dispatched on the endpoint
     * id. Unless a case returns early, the loader dialog is closed after the switch.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int idServicio, boolean error, Object header, Object[] action, Object result) {

            LogsUtil.log("---->", "::::: CUAL_ENDPOINT " + idServicio);

            switch (idServicio) {
                case 88:
                    boolean isPull = (boolean) action[0];
                    setData(isPull, (ArrayList<HolderDto>) result, idServicio);
                    break;
                case 89:
                    if (!error) {
                        txtRespuesta.setText("");
                        validateRequestEndpoint(true, true, 88, null);
                        showToast(getString(R.string.comentario_publicado));
                    } else
                        showToast(getString(R.string.error));
                    break;
                case 60:
                    // On a pull of related products the comments are reloaded from the first page
                    // as well, so both lists refresh together.
                    isPull = (boolean) action[0];
                    if (isPull)
                        validateRequestEndpoint(true, true, 88, null);
                    setData(isPull, (ArrayList<HolderDto>) result, idServicio);
                    break;
                case 90:
                    // The toast uses the state before the flip: an active comment reports it was
                    // deactivated. The flag then flips locally and the list reloads.
                    ComentarioUsuarioDto mComentarioUsuarioDto = (ComentarioUsuarioDto) action[0];
                    if (mComentarioUsuarioDto.IsActivo)
                        showToast(getString(R.string.comentario_inactivado));
                    else
                        showToast(getString(R.string.comentario_activado));
                    mComentarioUsuarioDto.IsActivo = !mComentarioUsuarioDto.IsActivo;
                    validateRequestEndpoint(true, true, 88, null);
                    break;

                // Runs whether or not the selection request failed: the total is recomputed and
                // the carousel chain continues. Returning skips the loader close here, since
                // setDataSelecciones closes it.
                case 111:

                    if (!error) {
                        try {
                            setDataSelecciones((ArrayList<SeleccionProductoDto>) result);
                        } catch (Exception e) {
                            LogsUtil.print(e);
                        }
                    }
                    updateTotalCount(true);
                    validateRequestEndpoint(true, true, (!isTuCaballoApp) ? 60 : 2, null);

                    return;

                // A successful fetch fills the screen and returns so the loader stays up until
                // later responses close it; a failure closes the screen.
                case 55:
                    if (!error) {
                        mProducto = (ProductoDto_old) result;
                        setInfo();
                        return;
                    } else {
                        showToast(getString(R.string.error));
                        finish();
                    }
                    break;
                case 2:

                    // The pull flag for the user's-products page; on a pull, comments are reloaded
                    // only when the product allows viewing opinions.
                    boolean data = (boolean) action[0];
                    if (data) {
                        if (mProducto != null) {
                            if (mProducto.HabilitadoVerOpiniones) {

                                validateRequestEndpoint(true, true, 88, null);
                            }
                        }
                    }
                    setData(data, (ArrayList<HolderDto>) result, idServicio);
                    break;
            }
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };

    @Override
    public void onClickImagenDetalle(String url) {
        super.onClickImagenDetalle(url);
        mProductoDto = mProducto;
        Intent mIntent = new Intent(getApplicationContext(), ProductoImagenesActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("img", url);
        mIntent.putExtras(mBundle);
        callIntent(mIntent);
    }

    /**
     * Opens the unwanted-ingredients note screen with the description; its result in
     * onActivityResult stores the note and completes the add to cart.
     */
    private void comentarIngredientesNoDeseados() {
        Intent mIntent = new Intent(this, ComentarIngredientesNoDeseadosActivity.class);
        mIntent.putExtra("Descripcion", mProducto.getDescription());
        callIntentForResult(mIntent, ComentarIngredientesNoDeseadosActivity.GET_COMENTARIO);
    }

    /**
     * Persists quantity and attribute under the product id plus "_c" and "_p", the keys setInfo
     * reads back; apply writes asynchronously.
     */
    private void saveCount() {
        getPrefsTemp().edit().putString(mProducto.getPro_id() + "_c", "" + mProducto.getCount())
                .putString(mProducto.getPro_id() + "_p", "" + mProducto.getIdAtributoSeleccionado())
                .apply();
    }

    /**
     * Refreshes the stock line, quantity label, price and cart-button text. When options count and
     * option groups exist, the total is computed by calcularTotal and delivered to
     * mEvtCalcularTotal, with a progress bar shown meanwhile; otherwise the total is taken
     * synchronously.
     */
    private void updateTotalCount(boolean incluirOpciones) {
        if (mProducto.IsStock) {
            txtStock.setVisibility(View.VISIBLE);
            if (stock <= 0) {
                btnAddCar.setAlpha(0.5f);
                txtStock.setText(getString(R.string.no_productos_disponibles));
            } else {
                btnAddCar.setAlpha(1f);
                txtStock.setText(getString(R.string.cantidades_disponibles) + ": " + stock);
            }
        } else {
            txtStock.setVisibility(View.GONE);
        }
        txtCount.setText(getString(R.string.cantidad) + ": " + mProducto.getCountString());
        if (incluirOpciones) {
            if (mSelecciones != null && mSelecciones.size() > 0) {
                addProgressBar();
                mProducto.calcularTotal(mEvtCalcularTotal);
                return;
            }
        }
        String total = mProducto.getTotalString();

        if (Utilss.isEmpty(textoCar))
            textoCar = getString(R.string.anadir);

        // For example total "12.000" and button text "Comprar" give "(12.000 ) Comprar"; an empty
        // total leaves just the button text.
        txtCar.setText((total.length() > 0 ? "(" + total + " ) " : "") + textoCar);
        txtCar2.setText((total.length() > 0 ? "(" + total + " ) " : "") + textoCar);
        txtPrecio.setText(total);
        // Shows the price if it was hidden, but never for coming-soon products or products without
        // a price.
        if (txtPrecio.getVisibility() != View.VISIBLE)
            if (!mProducto.IsProximamente && mProducto.hasPrecio())
                txtPrecio.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the asynchronous total with options and formats it the same way as
     * updateTotalCount; a null total leaves the labels unchanged, but the progress bar is removed
     * in all cases.
     */
    private ProductoDto_old.EvtCalcularTotal mEvtCalcularTotal = new ProductoDto_old.EvtCalcularTotal() {
        @Override
        public void onEvtCalcularTotal(Double total) {
            if (total != null) {
                String total2 = mProducto.formatPesos(total + "");

                if (Utilss.isEmpty(textoCar.trim()))
                    textoCar = getString(R.string.anadir);

                txtCar.setText((total2.length() > 0 ? "(" + total2 + " ) " : "") + textoCar);
                txtCar2.setText((total2.length() > 0 ? "(" + total2 + " ) " : "") + textoCar);
                txtPrecio.setText(total2);

                if (txtPrecio.getVisibility() != View.VISIBLE && !mProducto.IsProximamente)
                    if (mProducto.hasPrecio())
                        txtPrecio.setVisibility(View.VISIBLE);

            }
            removeProgressBar();
        }
    };


    /**
     * Checks before adding a product with option groups, in order: available stock, open business,
     * every mandatory group valid, and a non-zero total. The first failure shows its message and
     * returns false. Expects mSelecciones to be non-null, as the caller checks.
     */
    public boolean validarCarrito() {
        if (mProducto.IsStock) {
            if (stock <= 0) {
                showToast("No hay productos disponibles");
                return false;
            }
        }
        if (!mProducto.isAbierto()) {
            showFragmentDialog(DialogCerrado.TAG, mProducto.getJsonEmpresa());
            return false;
        }
        for (SeleccionProductoDto mSeleccionProductoDto : mSelecciones) {
            if (mSeleccionProductoDto.IsObligatorio) {
                if (!mSeleccionProductoDto.isValido()) {
                    showToast(mSeleccionProductoDto.Descripcion + " es obligatorio");
                    return false;
                }
            }
        }
        if (mProducto.getTotal() == 0) {
            showToast("Debes seleccionar al menos una opción");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == getCarritoEditarPedidoActivityInt()) {
                if (resultCode == RESULT_OK) {
                    sendResultActivity("json", data.getExtras().getString("json"));
                }
            } else if (requestCode == getComentarioProductoActivityResult()) {
                if (resultCode == RESULT_OK) {
                    String text = data.getExtras().getString("text", "");
                    txtComentario.setText(text);
                    mProducto.Comentario = text;
                }
            } else if (requestCode == 442) {
                validateRequestEndpoint(true, true, 88, null);
            } else if (requestCode == ComentarIngredientesNoDeseadosActivity.GET_COMENTARIO) {
                if (resultCode == RESULT_OK) {
                    String text = data.getExtras().getString("text", "");
                    mProducto.IngredientesNoDeseados = text;
                    addToCar(mProducto, false);
                }
            }
        }catch (Exception e){
            LogsUtil.log("ErrorActivityResult", e);
        }

    }


    /**
     * Subclass hooks: target activity classes for business, order confirmation, cart, another
     * product detail and product comment, plus the request codes used for the comment and
     * order-edit results.
     */
    public abstract Class<?> getEmpresaActivity();
    public abstract Class<?> getConfirmarPedidoActivity();
    public abstract Class<?> getCarActivity();
    public abstract Class<?> getE_ProductoDetalleActivity();
    public abstract Class<?> getComentarioProductoActivity();
    public abstract int getComentarioProductoActivityResult();
    public abstract int getCarritoEditarPedidoActivityInt();


}
