/*
 * Drives the home screen. It asks the server for a list of home sections, builds one view per
 * section inside homeContainer, and then fills those views by sending one endpoint request at a
 * time. Every request goes through validateRequestEndpoint and requestEndPoint, and every reply
 * comes back to the single mEvtConexionUtil callback. That callback switches on the endpoint type,
 * fills the matching view and uses getHomeCat to choose the next request, so the fixed sections
 * load in a chain that ends with the generic card sections in mViewsCategoriaTarjetas. Alongside
 * this, a ten-second timer rotates the promotions, a scroll listener swaps the toolbar for the
 * search header, and item taps are routed to company, product, news, form, bingo or registration
 * screens, whose classes subclasses supply.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.CiudadDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.PromocionDto;
import mirino.library.Dto.TipoEmpresaDto;
import mirino.library.Dto.UsuarioInfoDto;
import mirino.library.FormularioDinamico.FormularioDinamicoActivity;
import mirino.library.FormularioDinamico.FormulariosDinamicosOffline;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Home.EvtHomeBuscador;
import mirino.library.Home.HomeBuscador;
import mirino.library.Home.HomeCatPagerView;
import mirino.library.Home.HomeCatRecyclerView;
import mirino.library.Home.HomeCategoriaDto;
import mirino.library.Home.PaginaHomeCatDto;
import mirino.library.Home.new_.TarjetaHomeDto;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.Multimedia.AdapterPagerHomeCat;
import mirino.library.Utils.Multimedia.AdapterPagerImagenesPublicitarias;
import mirino.library.Utils.Multimedia.AdapterPagerImagenesPublicitariasCompleta;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Static fields below are shared by every instance and outlive activity recreation. Instance
 * fields hold the section views, adapters and paging holders that setDataHome rebuilds on each
 * load of the section list.
 */
public abstract class A_HomeMirinoActivity extends TabsMirinoActivity {
    /**
     * Set by onClickTipoEmpresa just before the company type screen is launched; being static, it
     * stays available after this instance is gone.
     */
    public static TipoEmpresaDto tipoEmpresaDto;

    /**
     * Id of the last company type opened through onClickTipoEmpresa, written together with
     * tipoEmpresaDto.
     */
    public static String idTipoEmpresaSelected = "";
    public static String idFiltroEmpresaSelected = "";

    public static boolean REFRESH;
    /**
     * Coordinates stored by onEvtGetLocation. A fresh onCreate resets both to empty, so the first
     * location fix after start triggers a reload of the sections.
     */
    public static String latitud = "";
    public static String longitud = "";


    /**
     * True only while onCreate waits for the first user-info (148) reply. That reply, success or
     * error, clears the flag before it starts the home load (104), so a second 148 sent from
     * onResume cannot load the home twice.
     */
    private boolean loadHomeData = false;
    /**
     * True when onCreate ran without saved state. The first 148 reply reads and clears it to
     * choose between finishing the activity and logging out when the server asks to close the
     * session.
     */
    private boolean isFirstTime = false;
    /**
     * Read from the launching intent. When it is set and a user is logged in, onCreate opens the
     * orders flow with jsonMedioPagoSeleccionado and then clears the flag.
     */
    private boolean goPedidos = false;
    private String jsonMedioPagoSeleccionado = "";

    private View drawer_layout;

    private HomeCategoriaDto mHomeCatServicios;
    private HomeCategoriaDto mHomeCatCentrosComerciales;
    private HomeCategoriaDto mHomeCatPromociones;
    private HomeCategoriaDto mHomeCatNoticias;
    private HomeCategoriaDto mHomeCatEntretenimiento;
    private HomeCategoriaDto mHomeCateProductos;
    private HomeCategoriaDto mHomeCateProductosPersonalizados;
    private HomeCategoriaDto mHomeCateRegalos;
    private HomeCategoriaDto mHomeCatCategorias;
    private HomeCategoriaDto mHomeCatRegistroTiendas;
    private HomeCategoriaDto mHomeCatSalud;


    private AdapterHolders mAdapterHoldersServicios;
    private AdapterHolders mAdapterHoldersCentrosComenraicles;
    private AdapterHolders mAdapterHoldersPromociones;
    private AdapterHolders mAdapterHoldersNoticias;

    private AdapterHolders mAdapterHoldersProductos;
    private AdapterHolders mAdapterHoldersProductosPersonalizados;
    private AdapterHolders mAdapterHoldersRegalos;
    private AdapterHolders mAdapterHoldersCategorias;
    private AdapterHolders mAdapterHoldersEntretenimiento;
    private AdapterHolders mAdapterHoldersRegistroTiendas;
    private AdapterHolders mAdapterHoldersSalud;

    /**
     * Each aux holder supplies the mContents list and the skip counter that requestEndPoint passes
     * to its endpoint, and it is handed to setDataRecycler for its section. All of them are
     * created empty in onCreate.
     */
    private EmpresaDto auxPromociones;
    private EmpresaDto auxProductos;
    private EmpresaDto auxProductosPersonalizados;
    private EmpresaDto auxRegalos;
    private EmpresaDto auxEntrenimiento;
    private EmpresaDto auxCategorias;
    private EmpresaDto auxNoticias;
    private EmpresaDto auxPromocionesTop;
    private EmpresaDto auxRegistroTiendas;
    private EmpresaDto auxSalud;

    private TextView txtSelectedCiudad;
    private TextView txtSelectedDireccion;
    private EmpresaDto aux;
    private CiudadDto auxCiudad;
    private View btnSelectCiudad;
    /**
     * Items of section 2 as returned by endpoint 108; getContentViewPager indexes into this list.
     */
    private ArrayList<HolderDto> mPromocionesOld;
    /**
     * Items of the top pager from the 107 reply. The rotation timer wraps selectPage at its size,
     * and getContentPromocionCompleta indexes into it.
     */
    private ArrayList<HolderDto> mPromocionesTop;
    private View btnRefresh;
    /**
     * Pending orders count from the last 148 reply, shown on txtTotalPedidos only when it is above
     * zero.
     */
    int totalPedidos = 0;

    /**
     * Only ever cleared, by onEvtGetLocation when a fix arrives without usable coordinates.
     */
    private boolean preguntarLocation = true;
    /**
     * Request codes passed to confirmDialog and matched again in onConfirmDialog when the user
     * answers.
     */
    final int CONFIRMAR_SUBIR_REGISTROS_FORMDINAMICOS = 772;
    final int CONFIRM_GET_UBICACION = 998;

    /**
     * Tracks whether toolbarHome is currently shown, so the scroll listener only acts when
     * visibility actually changes and not on every scroll event.
     */
    boolean isVisibleToolbar = false;
    private View toolbarHome;
    private View.OnClickListener onclickDrawer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openDrawer();
        }
    };
    private View.OnClickListener mOnClickCiudad = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goSeleccionarUbicacion();
        }
    };

    /**
     * Search header view. It is created in onCreate and added to homeContainer by setDataHome,
     * either after the top pager or at the very top.
     */
    protected HomeBuscador mHomeBuscador;
    public ViewGroup homeContainer;
    private NestedScrollView mScrollView;
    private HomeCatRecyclerView viewCategorias;
    private HomeCatRecyclerView viewCentrosComerciales;
    private HomeCatRecyclerView viewServicios;
    private HomeCatRecyclerView viewPromocionesOld;
    private HomeCatRecyclerView viewNoticias;
    private HomeCatRecyclerView viewProductosTop;
    private HomeCatPagerView viewPromocionesTop;
    private HomeCatRecyclerView mViewEntretenimiento;
    private HomeCatRecyclerView mViewRegistroTiendas;
    private HomeCatRecyclerView viewProductosPersonalizados;
    private HomeCatRecyclerView viewRegalos;
    private HomeCatRecyclerView viewSalud;
    /**
     * Hit rectangle of the scroll view, passed to getLocalVisibleRect when the scroll listener
     * tests whether the search header is still on screen.
     */
    private Rect scrollBounds;
    private ArrayList<HolderDto> mNoticias;
    private CountDownTimer mCountDownTimerImagenesPublicitarias;
    private ImageView imgUsuario;
    private View containerImgUsuario;
    /**
     * Index of the page shown in the top promotions pager. The rotation timer advances it, and the
     * page listener below resyncs it after a manual swipe, so automatic rotation continues from
     * the page the user left.
     */
    private int selectPage = 0;
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            selectPage = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    /**
     * Starts true and is only ever cleared. As a result, only the first tick of the first timer
     * started in this activity is skipped, and later restarts advance on their first tick.
     */
    private boolean firstImagenesPublicitarias = true;
    /**
     * Rotation period in milliseconds, 10 seconds, used as the CountDownTimer tick interval.
     */
    private int TIME_CHANGE_IMAGEN_PUBLICITARIA = 10000;
    private ArrayList<HolderDto> mEntretenimiento;
    private ArrayList<HolderDto> mRegistroTiendas;
    /**
     * Sections from the last 104 reply. It stays null until setDataHome runs, and getHomeCat
     * requires it to be set.
     */
    ArrayList<HomeCategoriaDto> mCategoriasHome;
    private Button txtTotalPedidos;
    /**
     * Position the section 2 list was last scrolled to by the timer. It is compared with the first
     * visible item to detect manual scrolling.
     */
    private int posRecyclerPromociones = 0;
    /**
     * Cleared in onPause. The rotation timer's onFinish only restarts rotation while this is true.
     */
    public boolean isOnScreen = true;
    /**
     * Single callback for every home endpoint. On error only 104 and 148 have handling; for any
     * other type the loader is hidden and no further section is requested. On success each branch
     * fills its section and then requests the next section that exists, forming the chain 107, 22,
     * 108, 105, 106, 129, 130 and then the card sections, with absent sections skipped through
     * getHomeCat.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(final int eventType, boolean error, final Object reference, Object[] params, final Object result) {
            if (error) {
                quitLoader();
                switch (eventType) {
                    // The section list could not be loaded, so the refresh button is shown to let
                    // the user send 104 again.
                    case 104:
                        showToast(getString(R.string.error));
                        btnRefresh.setVisibility(View.VISIBLE);
                        break;
                    // A failed user-info call still starts the home load when onCreate was waiting
                    // for it, so the home can appear without the user information.
                    case 148:
                        if (loadHomeData) {
                            loadHomeData = false;
                            validateRequestEndpoint(true, true, 104);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Any successful reply hides the retry button.
                btnRefresh.setVisibility(View.GONE);
                switch (eventType) {
                    // Card section page. params holds the first-page flag, skip, contents and the
                    // target view, in the order requestEndPoint case 135 built them.
                    case 135:
                        boolean isPrimeraPaginaTarjetas = (Boolean) params[0];
                        HomeCatRecyclerView homeCate_ = (HomeCatRecyclerView) params[3];
                        if (homeCate_ != null) {
                            // The view is marked as loaded before it is filled, so
                            // refreshSiguienteCategoriaTarjetas skips it even if filling throws.
                            homeCate_.LoadFirstEndpoint = true;
                            if (((Boolean) params[0])) {
                                if (homeCate_ != null) {
                                    try {
                                        homeCate_.setDataRecyclerNew(A_HomeMirinoActivity.this, ((Boolean) params[0]), (ArrayList<HolderDto>) result, mEvtRecyclerViewTarjetas);
                                    } catch (Exception e) {
                                        LogsUtil.log("error setdataTarjet", e);
                                    }
                                }
                            } else {
                                try {
                                    homeCate_.setDataRecyclerNew(A_HomeMirinoActivity.this, ((Boolean) params[0]), (ArrayList<HolderDto>) result, mEvtRecyclerViewTarjetas);
                                } catch (Exception e) {
                                    LogsUtil.log("error setdataTarjet", e);

                                }
                            }
                            removeProgressBar();
                        } else {
                            LogsUtil.log("isNull", "homeCate_");
                        }
                        // Only a first-page reply advances to the next card section; a reply for a
                        // later page ends here.
                        if (isPrimeraPaginaTarjetas) {
                            refreshSiguienteCategoriaTarjetas();
                        }
                        break;
                    case 104:
                        // The section list has arrived. setDataHome builds the views and also
                        // sends the next request of the chain.
                        setDataHome((ArrayList<HomeCategoriaDto>) result);
                        break;
                    case 148:
                        // Success also starts the home load when onCreate was waiting for this
                        // reply, before the session check below runs.
                        if (loadHomeData) {
                            loadHomeData = false;
                            validateRequestEndpoint(true, true, 104);
                        }
                        try {
                            // A result that is not a UsuarioInfoDto lands in the catch and leaves
                            // both the badge and the session unchanged.
                            UsuarioInfoDto usuarioInfo = (UsuarioInfoDto) result;
                            totalPedidos = usuarioInfo.TotalPedidos;
                            boolean primeraRespuesta = isFirstTime;
                            isFirstTime = false;
                            // The server asks to close the session. On the first reply after a
                            // fresh start, a preference is stored and the activity finishes. On
                            // any later reply, the user is logged out and sent back home.
                            if (usuarioInfo.CerrarSesion) {
                                if (primeraRespuesta) {
                                    getStaticPrefs().edit().putBoolean("PREF_CERRAR_SESION", true).commit();
                                    finish();
                                } else {
                                    logout();
                                    backHome();
                                }
                            }
                            // The badge only exists in layouts that contain it. It shows the count
                            // when the count is above zero and is hidden otherwise.
                            if (txtTotalPedidos != null) {
                                if (totalPedidos > 0) {
                                    txtTotalPedidos.setVisibility(View.VISIBLE);
                                    txtTotalPedidos.setText("" + totalPedidos);
                                } else {
                                    txtTotalPedidos.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Top promotions. The pager is first emptied and selectPage reset to 0, then
                    // given the new list, so rotation restarts at the first item. Endpoint 22 is
                    // requested next whether or not this step threw.
                    case 107:
                        try {


                            selectPage = 0;
                            if (viewPromocionesTop != null) {
                                viewPromocionesTop.mViewPager.setAdapter(new AdapterPagerImagenesPublicitariasCompleta(getFragManager(), new ArrayList<HolderDto>()));
                                mPromocionesTop = (ArrayList<HolderDto>) result;
                                setDataViewPagerPromocionesTop(mPromocionesTop, viewPromocionesTop.mViewPager, mOnPageChangeListener);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        validateRequestEndpoint(true, true, 22);


                        break;
                    // Section 2 promotions. Next comes the first existing section among 8, 7, 10
                    // and 11 (endpoints 105, 106, 129, 130); if none exists, the card sections
                    // load.
                    case 108:
                        try {
                            if (viewPromocionesOld != null) {
                                mPromocionesOld = (ArrayList<HolderDto>) result;
                                viewPromocionesOld.setDataRecycler(A_HomeMirinoActivity.this, (Boolean) params[0], mPromocionesOld, auxPromociones, mAdapterHoldersPromociones, mEvtRecyclerViewTiposEmpresas);
                            }
                        } catch (Exception e) {
                            LogsUtil.log("error344", e);

                        }
                        if (getHomeCat(8) != null) {
                            validateRequestEndpoint(true, true, 105);

                        } else if (getHomeCat(7) != null) {
                            validateRequestEndpoint(true, true, 106);

                        } else if (getHomeCat(10) != null) {
                            validateRequestEndpoint(true, true, 129);

                        } else if (getHomeCat(11) != null) {
                            validateRequestEndpoint(true, true, 130);

                        } else {
                            refreshSiguienteCategoriaTarjetas();
                        }
                        break;

                    // Company types. One reply feeds three sections, split by getTiposFiltrado on
                    // the types Producto, Servicio and CentroComercial. Sections 6 and 9 are
                    // filled here too, from contents that setDataHome took from the section list
                    // itself. Each fill has its own try, so one failure does not skip the others.
                    case 22:
                        try {
                            if (viewCategorias != null) {
                                viewCategorias.setDataRecycler(A_HomeMirinoActivity.this, (Boolean) params[0], getTiposFiltrado((ArrayList<HolderDto>) result, "Producto"), auxCategorias, mAdapterHoldersCategorias, mEvtRecyclerViewTiposEmpresas);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (viewServicios != null) {
                                viewServicios.setDataRecycler(A_HomeMirinoActivity.this, (Boolean) params[0], getTiposFiltrado((ArrayList<HolderDto>) result, "Servicio"), auxCategorias, mAdapterHoldersServicios, mEvtRecyclerViewTiposEmpresas);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (viewCentrosComerciales != null) {
                                viewCentrosComerciales.setDataRecycler(A_HomeMirinoActivity.this, (Boolean) params[0], getTiposFiltrado((ArrayList<HolderDto>) result, "CentroComercial"), auxCategorias, mAdapterHoldersCentrosComenraicles, mEvtRecyclerViewTiposEmpresas);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (mViewEntretenimiento != null) {
                                mViewEntretenimiento.setDataRecycler(A_HomeMirinoActivity.this, true, mEntretenimiento, auxEntrenimiento, mAdapterHoldersEntretenimiento, mEvtRecyclerViewTiposEmpresas);
                            }
                        } catch (Exception e) {
                        }
                        if (mViewRegistroTiendas != null) {
                            LogsUtil.log("VIEWTIENDAS", "CARGAAA");
                            try {
                                mViewRegistroTiendas.setDataRecycler(A_HomeMirinoActivity.this, true, mRegistroTiendas, auxRegistroTiendas, mAdapterHoldersRegistroTiendas, mEvtRecyclerViewTiposEmpresas);
                            } catch (Exception e) {
                            }

                        } else {
                            LogsUtil.log("VIEWTIENDAS", "NULLL");
                        }

                        // After the types, the chain continues with the first existing section
                        // among 2, 8, 7, 10 and 11, or with the card sections when none of them
                        // exists.
                        if (getHomeCat(2) != null) {
                            validateRequestEndpoint(true, true, 108);

                        } else if (getHomeCat(8) != null) {
                            validateRequestEndpoint(true, true, 105);

                        } else if (getHomeCat(7) != null) {
                            validateRequestEndpoint(true, true, 106);

                        } else if (getHomeCat(10) != null) {
                            validateRequestEndpoint(true, true, 129);

                        } else if (getHomeCat(11) != null) {
                            validateRequestEndpoint(true, true, 130);

                        } else {
                            refreshSiguienteCategoriaTarjetas();
                        }

                        break;
                    // Gifts, section 11, the last fixed section in the chain. A first-page reply
                    // moves on to the card sections.
                    case 130:
                        boolean isDeals = (Boolean) params[0];
                        if (error) {
                            quitProgressRegalos(false);
                        } else {

                            if (mHomeCateRegalos != null) {
                                try {
                                    viewRegalos.setDataRecycler(A_HomeMirinoActivity.this, (Boolean) params[0], (ArrayList<HolderDto>) result, auxRegalos, mAdapterHoldersRegalos, mEvtRecyclerViewRegalos);
                                } catch (Exception e) {
                                    LogsUtil.print(e);
                                }
                            }
                        }
                        if (isDeals) {//Solo refrescar las tarjetas en la primera pagina.
                            refreshSiguienteCategoriaTarjetas();

                        }
                        removeProgressBar();
                        break;
                    // Personalized products, section 10. A first-page reply continues with gifts
                    // when section 11 exists, otherwise with the card sections.
                    case 129:
                        boolean isProductosPersonaizados = (Boolean) params[0];
                        if (error) {
                            quitProgressProductosPersonalizados(false);
                        } else {

                            if (mHomeCateProductosPersonalizados != null) {
                                try {
                                    viewProductosPersonalizados.setDataRecycler(A_HomeMirinoActivity.this, (Boolean) params[0], (ArrayList<HolderDto>) result, auxProductosPersonalizados, mAdapterHoldersProductosPersonalizados, mEvtRecyclerViewProductosPersonalizados);
                                } catch (Exception e) {
                                    LogsUtil.print(e);
                                }
                            }
                        }
                        if (isProductosPersonaizados) {
                            if (getHomeCat(11) != null) {
                                validateRequestEndpoint(true, true, 130);

                            } else {
                                refreshSiguienteCategoriaTarjetas();

                            }
                        }
                        removeProgressBar();
                        break;


                    // Top products, section 8. Only a first-page reply continues the chain, trying
                    // sections 7, 10 and 11 in that order before the card sections.
                    case 105:
                        boolean isPrimera = (Boolean) params[0];
                        if (error) {

                            quitProgressProductos(false);
                        } else {
                            if (mHomeCateProductos != null) {
                                try {
                                    viewProductosTop.setDataRecycler(A_HomeMirinoActivity.this, (Boolean) params[0], (ArrayList<HolderDto>) result, auxProductos, mAdapterHoldersProductos, mEvtRecyclerViewProductos);
                                } catch (Exception r) {
                                }
                            }

                        }
                        removeProgressBar();
                        if (isPrimera) {

                            if (getHomeCat(7) != null) {
                                validateRequestEndpoint(true, true, 106);

                            } else if (getHomeCat(10) != null) {
                                validateRequestEndpoint(true, true, 129);

                            } else if (getHomeCat(11) != null) {
                                validateRequestEndpoint(true, true, 130);

                            } else {
                                refreshSiguienteCategoriaTarjetas();

                            }
                        }

                        break;
                    // News, section 7. The reply is kept in mNoticias, which getPaginaHomeCat
                    // reads for section 7 pages. The chain then tries section 10, then 11, then
                    // the card sections.
                    case 106:
                        if (viewNoticias != null) {
                            LogsUtil.log("NOTII", "*******2");
                            mNoticias = (ArrayList<HolderDto>) result;
                            if (viewNoticias != null) {
                                try {
                                    viewNoticias.setDataRecycler(A_HomeMirinoActivity.this, (Boolean) params[0], mNoticias, auxNoticias, mAdapterHoldersNoticias, mEvtRecyclerViewTiposEmpresas);
                                } catch (Exception e) {

                                }

                            }
                        }
                        if (getHomeCat(10) != null) {
                            validateRequestEndpoint(true, true, 129);

                        } else if (getHomeCat(11) != null) {
                            validateRequestEndpoint(true, true, 130);

                        } else {
                            refreshSiguienteCategoriaTarjetas();

                        }
                        removeProgressBar();
                        break;
                }
                // The loader is hidden after every successful reply, whichever branch ran.
                quitLoader();
            }
        }
    };

    /**
     * Coordinates are only taken while either stored value is empty and both incoming values are
     * non-empty. In that case any in-flight request is cancelled and the sections reload with the
     * new position. Once both are stored, later fixes are ignored until a fresh onCreate clears
     * them.
     */
    @Override
    public void onEvtGetLocation(String longitud, String latitud) {
        super.onEvtGetLocation(latitud, longitud);
        if (Utilss.isEmpty(A_HomeMirinoActivity.latitud) || Utilss.isEmpty(A_HomeMirinoActivity.longitud)) {
            if (!Utilss.isEmpty(latitud) && !Utilss.isEmpty(longitud)) {
                A_HomeMirinoActivity.latitud = longitud;
                A_HomeMirinoActivity.longitud = latitud;
                cancelRequest();
                showLoader();
                reloadCategorias();
            } else if (preguntarLocation) {
                preguntarLocation = false;

            }
        }
    }

    /**
     * The dialog tag must be an Integer for the cast to work. Code 772 opens the offline forms
     * screen with upload set to true, and code 998 opens location selection. Declined dialogs do
     * nothing.
     */
    @Override
    public void onConfirmDialog(boolean confirm, Object object) {
        super.onConfirmDialog(confirm, object);
        switch ((int) object) {
            case CONFIRMAR_SUBIR_REGISTROS_FORMDINAMICOS:
                if (confirm) {
                    Intent callIntent = new Intent(getApplicationContext(), FormulariosDinamicosOffline.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("upload", true);
                    callIntent.putExtras(bundle);
                    callIntent(callIntent);
                }
                break;
            case CONFIRM_GET_UBICACION:
                if (confirm) {
                    goSeleccionarUbicacion();
                }
                break;
        }
    }

    /**
     * Listener for top products. A tap opens the product. A tap on a child view opens the
     * product's company, and HasSedes chooses between the branches screen and the company screen.
     */
    private EvtRecyclerViewHolder mEvtRecyclerViewProductos = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object object) {
            HolderDto holder = (HolderDto) object;
            ProductoDtoOptimizado productoDtoOptimizado = (ProductoDtoOptimizado) holder.dto;
            sendEvent("click_producto_from_home", productoDtoOptimizado.getArgsAnalytics());
            goProducto(productoDtoOptimizado.Id, null);
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object object) {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object object, Object object2) {
            // Child taps carry the holder in object2, not in object.
            HolderDto holder = (HolderDto) object2;
            ProductoDtoOptimizado productoDtoOptimizado = (ProductoDtoOptimizado) holder.getmClass();
            sendEvent("click_empresa_from_producto", productoDtoOptimizado.getArgsAnalytics());
            goEmpresa(productoDtoOptimizado.IdEmpresa, productoDtoOptimizado.HasSedes, productoDtoOptimizado.ShowSiCobertura);
        }

        // When the adapter reports that loading is done, its trailing progress item is removed.
        @Override
        public void onEvtRecyclerViewProgress(boolean cargo, AdapterHolders adapterHolders) {
            if (cargo) {
                adapterHolders.clearProgress();
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean b, RecyclerView.Adapter adapter, Object object, int i) {

        }
    };


    /**
     * Gifts listener. A delivery-discount coupon only shows a toast, using its own text or a
     * default message when that text is empty. Any other item opens the product with the discount
     * flag.
     */
    private EvtRecyclerViewHolder mEvtRecyclerViewRegalos = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object object) {
            HolderDto holder = (HolderDto) object;
            ProductoDtoOptimizado productoDtoOptimizado = (ProductoDtoOptimizado) holder.getmClass();
            if (productoDtoOptimizado.IsDescuentoDomicilio) {
                if (Utilss.isEmpty(productoDtoOptimizado.TextoDescuentoDomicilio)) {
                    showToast("Cuando solicites un pedido podras seleccionar este cup\u00f3n de descuento");
                } else {
                    showToast(productoDtoOptimizado.TextoDescuentoDomicilio);
                }
            } else {
                sendEvent("click_producto_from_home", productoDtoOptimizado.getArgsAnalytics());
                goProducto(productoDtoOptimizado.Id, true);
            }

        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object object) {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object object, Object object2) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean cargo, AdapterHolders adapterHolders) {
            if (cargo) {
                adapterHolders.clearProgress();
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean b, RecyclerView.Adapter adapter, Object object, int i) {

        }
    };


    /**
     * Personalized products listener. A tap logs the product and opens it without the discount
     * flag; child taps are ignored.
     */
    private EvtRecyclerViewHolder mEvtRecyclerViewProductosPersonalizados = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object object) {
            HolderDto holder = (HolderDto) object;
            ProductoDtoOptimizado productoDtoOptimizado = (ProductoDtoOptimizado) holder.getmClass();
            sendEvent("click_producto_from_home", productoDtoOptimizado.getArgsAnalytics());
            goProducto(productoDtoOptimizado.Id, null);
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object object) {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object object, Object object2) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean cargo, AdapterHolders adapterHolders) {
            if (cargo) {
                adapterHolders.clearProgress();
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean b, RecyclerView.Adapter adapter, Object object, int i) {

        }
    };

    /**
     * Restores the dark status bar color once the search view closes.
     */
    @Override
    public void onEvtSearchViewClosed() {
        super.onEvtSearchViewClosed();
        setStatusBarTransparent(true, R.color.colorPrimaryDark);
        changeStatusColor(R.color.colorPrimaryDark);
    }

    /**
     * Installs a scroll listener that hides toolbarHome while any part of the search header is
     * visible. Once the header has scrolled fully out, it shows the toolbar again. Each change
     * also toggles fitsSystemWindows on the drawer and switches the status bar color. Nothing
     * happens until both the header and the top pager exist.
     */
    private void dettectCollapsin() {
        scrollBounds = new Rect();
        mScrollView.getHitRect(scrollBounds);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (mHomeBuscador != null && viewPromocionesTop != null) {
                    try {
                        // getLocalVisibleRect returns true while any part of the header is on
                        // screen.
                        if (mHomeBuscador.getLocalVisibleRect(scrollBounds)) {

                            if (isVisibleToolbar) {
                                isVisibleToolbar = false;
                                toolbarHome.setVisibility(View.GONE);
                                try {
                                    drawer_layout.setFitsSystemWindows(false);
                                } catch (Exception r) {

                                }
                                changeStatusColor(android.R.color.transparent);
                            }
                        } else {
                            if (!isVisibleToolbar) {
                                isVisibleToolbar = true;
                                toolbarHome.setVisibility(View.VISIBLE);
                                try {
                                    drawer_layout.setFitsSystemWindows(true);
                                } catch (Exception r) {
                                }
                                changeStatusColor(R.color.colorPrimaryDark);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }


            }
        });
    }

    /**
     * After a session change, the avatar is reloaded and the search header is refreshed with the
     * current user, city and address.
     */
    @Override
    public void switchSesion() {
        super.switchSesion();
        setInfoUsuario();
        try {
            mHomeBuscador.setData(getUsuario(false), getCiudad(), getDireccion());
        } catch (Exception r) {

        }
    }

    /**
     * A logged-in user's own image is loaded at 200x200, bypassing the cache by its update date.
     * Without a user, the sign-in placeholder is shown instead.
     */
    private void setInfoUsuario() {
        if (getUsuario(false) != null) {
            loadImageNoCache(imgUsuario, 200, 200, getUsuario(false).Imagen, getUsuario(false).getFechaActualizacionImagen());
        } else {
            loadImage(imgUsuario, 200, 200, R.mipmap.img_iniciarsesion);
        }
    }


    /**
     * Sets up the views and listeners and handles two launch shortcuts: orders and widget. It then
     * starts the load chain: with a user and a city, 148 goes first with loadHomeData set;
     * otherwise 104 is sent directly. When offline, only the retry button and an error toast
     * appear.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, false, false);
        // Restored instances keep isFirstTime false, so a later session close logs the user out
        // instead of finishing the activity.
        isFirstTime = savedInstanceState == null;
        MirinoConfiguracion.isLiveHome = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goPedidos = bundle.getBoolean("goPedidos", false);
            jsonMedioPagoSeleccionado = bundle.getString("jsonMedioPagoSeleccionado", "");
        }

        // The list must exist before setDataHome adds card sections to it.
        mViewsCategoriaTarjetas = new ArrayList<>();
        try {
            txtTotalPedidos = (Button) findViewById(R.id.txtTotalPedidos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnRefresh = findViewById(R.id.btnRefresh);
        drawer_layout = findViewById(R.id.drawer_layout);

        toolbarHome = findViewById(R.id.toolbarHome);
        imgUsuario = (ImageView) findViewById(R.id.imgUsuario);
        containerImgUsuario = findViewById(R.id.containerImgUsuario);

        mScrollView = (NestedScrollView) findViewById(R.id.mScrollView);

        setInfoUsuario();
        // Fresh start only. The pending order and the stored coordinates are cleared, so the next
        // location fix reloads the sections.
        if (savedInstanceState == null) {
            clearPedido();
            longitud = "";
            latitud = "";
        }

        mHomeBuscador = new HomeBuscador(this);
        mHomeBuscador.setEvtHomeBuscador(mEvtHomeBuscador);

        toolbarHome.setVisibility(View.GONE);
        homeContainer = (ViewGroup) findViewById(R.id.homeContainer);
        auxRegalos = new EmpresaDto(null);
        auxEntrenimiento = new EmpresaDto(null);
        auxRegistroTiendas = new EmpresaDto(null);
        auxSalud = new EmpresaDto(null);
        auxPromociones = new EmpresaDto(null);
        auxNoticias = new EmpresaDto(null);
        auxPromocionesTop = new EmpresaDto(null);
        auxProductos = new EmpresaDto(null);
        auxProductosPersonalizados = new EmpresaDto(null);
        auxCategorias = new EmpresaDto(null);
        aux = new EmpresaDto(null);
        auxPromociones = new EmpresaDto(null);

        setStatusBarTransparent(true, -1);

        btnSelectCiudad = findViewById(R.id.btnSelectCiudad);
        txtSelectedCiudad = (TextView) findViewById(R.id.txtSelectedCiudad);
        txtSelectedDireccion = (TextView) findViewById(R.id.txtSelectedDireccion);


        // The labels are only set when a city is stored; getCiudad must not return null here.
        if (getCiudad().length() > 0) {
            txtSelectedCiudad.setText(getCiudad());
            txtSelectedDireccion.setText(getDireccion());
        }

        containerImgUsuario.setOnClickListener(onclickDrawer);
        mHomeBuscador.containerImgUsuario2.setOnClickListener(onclickDrawer);
        btnSelectCiudad.setOnClickListener(mOnClickCiudad);
        try {
            mHomeBuscador.btnlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestLogin();
                }
            });
            mHomeBuscador.btnSelectCiudad2.setOnClickListener(mOnClickCiudad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.btnBuscar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getMaterialSearchViewFocus() != null) {
                    changeStatusColor(R.color.colorPrimaryDark);
                    getMaterialSearchViewFocus().showSearch();
                }
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoader();
                validateRequestEndpoint(true, true, 104);
            }
        });
        initNavigationDrawer((Toolbar) findViewById(R.id.toolbar), true);
        initSearchView(R.id.search_view);

        logicalTabs(1);
        dettectCollapsin();
        if (goPedidos) {
            goPedidos = false;
            if (getUsuario(false) != null) {
                actionPedidos(jsonMedioPagoSeleccionado);
            }
        }
        // Widget launch. This activity finishes and opens the target instead: type 1 opens a
        // company type, type 2 opens a company. The return then skips the home load.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String jsonWidget = getIntent().getExtras().getString("jsonWidget", "");
            if (!Utilss.isEmpty(jsonWidget)) {
                try {
                    finish();
                    WidgetDto widgetDto = new WidgetDto(new JSONObject(jsonWidget));
                    switch (widgetDto.Tipo) {
                        case "1":
                            TipoEmpresaDto tipoEmpresaDto = new TipoEmpresaDto(new JSONObject(widgetDto.JsonExtras));
                            onClickTipoEmpresa(tipoEmpresaDto, true);
                            break;
                        case "2":
                            goEmpresa(widgetDto.Id, new EmpresaDto(new JSONObject(widgetDto.JsonExtras)).HasSedes, widgetDto.ShowSiCobertura);
                            break;
                    }
                    return;
                } catch (Exception e) {
                    LogsUtil.print(e);
                }
            }
        }
        // Offers to upload form records stored offline. The answer arrives in onConfirmDialog with
        // code 772.
        if (hasRegistrosFormulariosDinamicos() && isOnline()) {
            confirmDialog("\u00bfTienes registros de formularios sin subir, deseas subirlos?", CONFIRMAR_SUBIR_REGISTROS_FORMDINAMICOS);
        }

        if (isOnline()) {
            showLoader();
            if (getUsuario(false) != null
                    && !Utilss.isEmpty(getIdCiudad())) {
                loadHomeData = true;
                validateRequestEndpoint(true, true, 148);
            } else {
                validateRequestEndpoint(true, true, 104);
            }

        } else {
            showToast(getString(R.string.error));
            btnRefresh.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Types flagged IsEmpresa open their company directly. Other types are stored in the static
     * fields, and the type screen opens with the promotion width percentage, width and height from
     * the DTO, plus quitBack set to hideBack.
     */
    public void onClickTipoEmpresa(TipoEmpresaDto tipoEmpresaDto, boolean hideBack) {
        if (tipoEmpresaDto.IsEmpresa) {
            goEmpresa("" + tipoEmpresaDto.IdEmpresa, tipoEmpresaDto.HasSedes, tipoEmpresaDto.ShowSiCobertura);
        } else {
            sendEvent("click_categoria", tipoEmpresaDto.getArgsAnalytics());
            this.tipoEmpresaDto = tipoEmpresaDto;
            this.idTipoEmpresaSelected = tipoEmpresaDto.getId();
            Intent callIntent = new Intent(getApplicationContext(), getTipoEmpresaActivity());
            Bundle bundle = new Bundle();
            bundle.putBoolean("quitBack", hideBack);

            {
                bundle.putDouble("PorcentajeAncho", tipoEmpresaDto.PorcentajeAnchoPromociones);
                bundle.putInt("Ancho", tipoEmpresaDto.AnchoPromociones);
                bundle.putInt("Alto", tipoEmpresaDto.AltoPromociones);
                LogsUtil.log("dimensiones", tipoEmpresaDto.PorcentajeAnchoPromociones + "  " + tipoEmpresaDto.AnchoPromociones + "  " + tipoEmpresaDto.AltoPromociones);
            }
            callIntent.putExtras(bundle);
            callIntent(callIntent);
        }
    }


    /**
     * Search from the header ignores empty queries.
     */
    private EvtHomeBuscador mEvtHomeBuscador = new EvtHomeBuscador() {
        @Override
        public void onBuscar(String query) {
            if (!Utilss.isEmpty(query)) {
                onEvtQuerySubmit(query);
            }
        }
    };

    /**
     * Opens the product search screen with the query under the key query. An empty string does
     * nothing, and a null query would throw on length.
     */
    @Override
    public void onEvtQuerySubmit(String query) {
        if (query.length() > 0) {
            Intent callIntent = new Intent(getApplicationContext(), getBuscarProductosActivity());
            Bundle bundle = new Bundle();
            bundle.putString("query", query);
            callIntent.putExtras(bundle);
            callIntent(callIntent);
        }
    }

    public abstract Class<?> getBuscarProductosActivity();

    /**
     * Short form for requests that are not tied to a card section view.
     */
    private void validateRequestEndpoint(boolean showProgress, boolean restart, int endPointType) {
        validateRequestEndpoint(showProgress, restart, endPointType, null);
    }

    /**
     * When offline, no request is sent and a snackbar is shown instead, so the chain stops there
     * until something reloads it. When showProgress is set, the progress bar is added before the
     * request.
     */
    private void validateRequestEndpoint(boolean showProgress, boolean restart, int endPointType, HomeCatRecyclerView homeCat) {
        if (isOnline()) {
            if (showProgress) {
                addProgressBar();
            }
            requestEndPoint(restart, endPointType, homeCat);
        } else {
            addSnack();
        }
    }

    /**
     * Builds the request for an endpoint type and sends it with mEvtConexionUtil as the callback.
     * The Object[] passed to each endpoint comes back as params in the reply, with params[0] the
     * first-page flag. Paging starts at skip 1 on a first page, otherwise at the holder's stored
     * skip. Take falls back to 10 when the section sets 0.
     */
    public void requestEndPoint(boolean isPrimerPagina, int endPointType, HomeCatRecyclerView homeCat) {
        int skip;
        int take;

        switch (endPointType) {
            case 107:
                request(getEndpoints().getPromocionesTop(new Object[]{true, 1, auxPromocionesTop.mContents}, getIdCiudad()), mEvtConexionUtil);
                break;
            case 135:
                // Pide la pagina de tarjetas de esta seccion
                String idUsuarioTarjetas = "";
                if (getUsuario(false) != null) {
                    idUsuarioTarjetas = getUsuario(false).IdUsuario;
                }
                // homeCat must be non-null for this type. The page size and skip come from the
                // section DTO it carries; for example, Take 0 with a first page asks for skip 1
                // and take 10.
                HomeCategoriaDto dto = homeCat.getDto();
                if (dto != null) {
                    skip = isPrimerPagina ? 1 : dto.skip;
                    take = dto.Take == 0 ? 10 : dto.Take;
                    request(getEndpoints().getTarjetas(new Object[]{isPrimerPagina, skip, dto.mContents, homeCat}, skip, take, getIdCiudad(), idUsuarioTarjetas), mEvtConexionUtil);
                } else {
                    LogsUtil.log("error dto de tarjeta", "es nulll");
                }
                break;
            case 104:
                // Without a logged-in user, idCliente stays an empty string.
                String idCliente = "";
                if (getUsuario(false) != null) {
                    idCliente = getUsuario(false).IdUsuario;
                }
                request(getEndpoints().getHomeCategorias(getIdCiudad(), idCliente), mEvtConexionUtil);
                break;
            case 148:
                idCliente = "";
                if (getUsuario(false) != null) {
                    idCliente = getUsuario(false).IdUsuario;
                }
                request(getEndpoints().getUsuarioInfo(idCliente, getIdCiudad(), getTokenFirebaseString()), mEvtConexionUtil);
                break;

            case 108:
                request(getEndpoints().getPromocionesOld(new Object[]{true, 1, auxPromociones.mContents}, getIdCiudad()), mEvtConexionUtil);
                break;

            case 106:
                request(getEndpoints().getNoticias(new Object[]{true, 1, auxNoticias.mContents}, getIdCiudad()), mEvtConexionUtil);
                break;

            case 22:
                // Company types are requested as a single page of up to 100 items.
                skip = auxCategorias.skip;
                if (isPrimerPagina) {
                    skip = 1;
                }
                request(getEndpoints().getTiposEmpresa(new Object[]{isPrimerPagina, skip, auxCategorias.mContents}, skip, 100, getIdCiudad()), mEvtConexionUtil);
                break;

            case 105:
                skip = auxProductos.skip;
                if (isPrimerPagina) {
                    skip = 1;
                }
                take = 0;
                if (mHomeCateProductos != null) {
                    take = mHomeCateProductos.Take;
                }
                if (take == 0) {
                    take = 10;
                }
                request(getEndpoints().getProductosTop(new Object[]{isPrimerPagina, skip, auxProductos.mContents}, skip, take, getIdCiudad()), mEvtConexionUtil);
                break;

            case 129:
                skip = auxProductosPersonalizados.skip;
                if (isPrimerPagina) {
                    skip = 1;
                }
                take = 0;
                if (mHomeCateProductosPersonalizados != null) {
                    take = mHomeCateProductosPersonalizados.Take;
                }
                if (take == 0) {
                    take = 10;
                }
                // Personalized products need a user; without one nothing is requested and the
                // chain moves on to the next section.
                if (getUsuario(false) != null) {
                    request(getEndpoints().getProductosPersonalizados(new Object[]{isPrimerPagina, skip, auxProductosPersonalizados.mContents}, skip, take, getIdCiudad(), getUsuario(false).IdUsuario), mEvtConexionUtil);
                } else {
                    removeProgressBar();
                    if (isPrimerPagina) {
                        if (getHomeCat(11) != null) {
                            validateRequestEndpoint(true, true, 130);
                        } else {
                            refreshSiguienteCategoriaTarjetas();
                        }
                    }
                }
                break;


            case 130:
                skip = auxRegalos.skip;
                if (isPrimerPagina) {
                    skip = 1;
                }
                take = 0;
                if (mHomeCateProductosPersonalizados != null) {
                    take = mHomeCateProductosPersonalizados.Take;
                }
                if (take == 0) {
                    take = 10;
                }
                // Gifts also need a user; without one the chain moves on to the cards.
                if (getUsuario(false) != null) {
                    request(getEndpoints().getRegalos(new Object[]{isPrimerPagina, skip, auxRegalos.mContents}, skip, take, getIdCiudad(), getUsuario(false).IdUsuario, ""), mEvtConexionUtil);
                } else {
                    removeProgressBar();
                    if (isPrimerPagina) {
                        refreshSiguienteCategoriaTarjetas();
                    }
                }
                break;


        }
    }

    /**
     * Shows the top promotions at full size. The listener keeps selectPage in step with manual
     * swipes.
     */
    private void setDataViewPagerPromocionesTop(ArrayList<HolderDto> mPromocionesOld, ViewPager mViewPager, ViewPager.OnPageChangeListener mOnPageChangeListener) {
        mViewPager.setAdapter(new AdapterPagerImagenesPublicitariasCompleta(getFragManager(), mPromocionesOld));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    private void setDataViewPagerPromociones(ArrayList<HolderDto> mPromocionesOld, ViewPager mViewPager, ViewPager.OnPageChangeListener mOnPageChangeListener) {
        mViewPager.setAdapter(new AdapterPagerImagenesPublicitarias(getFragManager(), mPromocionesOld));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    private void setDataViewPagerHomeCat(ArrayList<HolderDto> mPromocionesOld, ViewPager mViewPager, int IdHomeCat) {
        mViewPager.setAdapter(new AdapterPagerHomeCat(getFragManager(), mPromocionesOld, IdHomeCat));
    }

    /**
     * Restarts the rotation. Any previous timer is cancelled, then a new one ticks every 10
     * seconds over 1,000,000,000 ms and restarts itself on finish while the screen is shown. Each
     * tick advances the top pager and smooth-scrolls the section 2 list.
     */
    private void startImagenesPublicitarias() {
        try {
            stopCycleImagenesPublicitarias();
            mCountDownTimerImagenesPublicitarias = new CountDownTimer(1000000000, TIME_CHANGE_IMAGEN_PUBLICITARIA) {

                @Override
                public void onTick(long millisUntilFinished) {

                    if (!firstImagenesPublicitarias) {
                        try {
                            // Wraps at the list size: with 3 promotions the page goes 0, 1, 2, 0.
                            // With a null list the catch skips this step.
                            selectPage++;
                            if (selectPage >= mPromocionesTop.size()) {
                                selectPage = 0;
                            }
                            if (viewPromocionesTop != null) {
                                viewPromocionesTop.mViewPager.setCurrentItem(selectPage);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (viewPromocionesOld != null) {

                                // A stored position within one of the first visible item is kept;
                                // any other value means the user scrolled, so it is resynced. For
                                // example, first visible 4 and stored 2 resets to 4 and advances
                                // to 5, while stored 4 becomes 5. It wraps to 0 at the size of
                                // auxPromociones.mContents, and scrolling only happens for a
                                // horizontal layout, orientation 0.
                                int num = viewPromocionesOld.manager.findFirstVisibleItemPosition();
                                if (posRecyclerPromociones == num || posRecyclerPromociones == num + 1 || posRecyclerPromociones == num - 1) {

                                } else {
                                    posRecyclerPromociones = num;
                                }
                                posRecyclerPromociones++;
                                if (posRecyclerPromociones >= auxPromociones.mContents.size()) {
                                    posRecyclerPromociones = 0;
                                }
                                if (viewPromocionesOld.manager.getOrientation() == 0) {
                                    viewPromocionesOld.mRecyclerView.smoothScrollToPosition(posRecyclerPromociones);
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (firstImagenesPublicitarias) {
                        firstImagenesPublicitarias = false;
                    }
                }

                @Override
                public void onFinish() {
                    // The timer restarts itself only while the screen is shown and the top pager
                    // exists, which keeps rotation going past the timer's long duration.
                    if (isOnScreen) {
                        if (viewPromocionesTop != null) {
                            startImagenesPublicitarias();
                        }
                    }
                }
            };
            mCountDownTimerImagenesPublicitarias.start();
        } catch (Exception r) {
        }
    }

    /**
     * Stops the rotation while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isOnScreen = false;
        stopCycleImagenesPublicitarias();
    }

    /**
     * Every return to the screen restarts rotation when the top pager exists. It forces location
     * selection when the city or address is empty, and it sends users with an incomplete account
     * to UsuarioActivity with type 1. It also quietly refreshes user info (148, without the
     * progress bar) for the orders badge and the session check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MirinoConfiguracion.isLiveHome = true;
        if (viewPromocionesTop != null) {
            startImagenesPublicitarias();
        }

        if (Utilss.isEmptyOrNull(getCiudad()) || Utilss.isEmptyOrNull(getDireccion())) {
            quitLoader();
            goSeleccionarUbicacion();
        }

        if (getUsuario(false) != null) {
            if (!getUsuario(false).isReadyCuenta()) {
                Intent callIntent = new Intent(getApplicationContext(), UsuarioActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                callIntent.putExtras(bundle);
                callIntentForResult(callIntent, 1);
            }
        }
        try {
            if (getUsuario(false) != null
                    && !Utilss.isEmpty(getIdCiudad())) {
                validateRequestEndpoint(false, false, 148);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Page width for sections 6 and 7, taken from their section DTO. It returns 0 for other ids or
     * when that section has not been loaded, since the null access is caught.
     */
    @Override
    public int getAnchoPaginaHomeCat(int IdHomeCat) {
        int width = 0;
        try {
            if (IdHomeCat == 6) {
                width = mHomeCatEntretenimiento.Ancho;
            } else if (IdHomeCat == 7) {
                width = mHomeCatNoticias.Ancho;
            }
        } catch (Exception e) {

        }
        return width;
    }

    /**
     * Page height, following the same rules as the width above: only sections 6 and 7, otherwise
     * 0.
     */
    @Override
    public int getAltoPaginaHomeCat(int IdHomeCat) {
        int height = 0;
        try {
            if (IdHomeCat == 6) {
                height = mHomeCatEntretenimiento.Alto;
            } else if (IdHomeCat == 7) {
                height = mHomeCatNoticias.Alto;
            }
        } catch (Exception e) {

        }
        return height;
    }

    private void stopCycleImagenesPublicitarias() {
        try {
            if (mCountDownTimerImagenesPublicitarias != null) {
                mCountDownTimerImagenesPublicitarias.cancel();
            }
        } catch (Exception p) {

        }
    }

    /**
     * Removes the global progress bar and the adapter's progress item. When goChange is true, the
     * whole list is redrawn instead of only clearing the progress item.
     */
    private void quitProgressProductos(boolean goChange) {
        removeProgressBar();
        mAdapterHoldersProductos.saveInstanceIsNull = false;
        if (goChange) {
            mAdapterHoldersProductos.notifyDataSetChanged();
        } else {
            mAdapterHoldersProductos.clearProgress();
        }
    }

    /**
     * Same as quitProgressProductos, applied to the personalized products adapter.
     */
    private void quitProgressProductosPersonalizados(boolean goChange) {
        removeProgressBar();
        mAdapterHoldersProductosPersonalizados.saveInstanceIsNull = false;
        if (goChange) {
            mAdapterHoldersProductosPersonalizados.notifyDataSetChanged();
        } else {
            mAdapterHoldersProductosPersonalizados.clearProgress();
        }
    }

    /**
     * Same as quitProgressProductos, applied to the gifts adapter.
     */
    private void quitProgressRegalos(boolean goChange) {
        removeProgressBar();
        mAdapterHoldersRegalos.saveInstanceIsNull = false;
        if (goChange) {
            mAdapterHoldersRegalos.notifyDataSetChanged();
        } else {
            mAdapterHoldersRegalos.clearProgress();
        }
    }

    /**
     * hasSedes is unboxed, so a null value throws; hideBack is left unset.
     */
    public void goEmpresa(String idEmpresa, Boolean hasSedes, boolean showSiCobertura) {
        goEmpresa(idEmpresa, null, hasSedes.booleanValue(), showSiCobertura);
    }

    /**
     * Companies with branches open the branches screen, others the company screen. Both receive
     * IdEmpresa and ShowSiCobertura, and hideBack is added only when it is non-null.
     */
    public void goEmpresa(String idEmpresa, Boolean hideBack, boolean hasSedes, boolean showSiCobertura) {
        Bundle bundle = new Bundle();
        bundle.putString("IdEmpresa", idEmpresa);
        bundle.putBoolean("ShowSiCobertura", showSiCobertura);
        if (hideBack != null) {
            bundle.putBoolean("hideBack", hideBack);
        }
        if (hasSedes) {
            Intent callIntent = new Intent(getApplicationContext(), getE_SedesEmpresaActivity());
            callIntent.putExtras(bundle);
            callIntent(callIntent);
        } else {
            Intent callIntent = new Intent(getApplicationContext(), getEmpresaActivity());
            callIntent.putExtras(bundle);
            callIntent(callIntent);
        }
    }


    @Override
    public int getIdLayout() {
        return R.layout.activity_home_mirino;
    }

    /**
     * Promotion at pos in the section 2 list. Returns null when the list is null, pos is out of
     * range or the item is not a PromocionDto.
     */
    @Override
    public PromocionDto getContentViewPager(int pos) {
        try {
            return (PromocionDto) mPromocionesOld.get(pos).dto;
        } catch (Exception p) {
            return null;
        }
    }

    /**
     * Promotion at pos in the top list, with the same null rules as getContentViewPager.
     */
    @Override
    public PromocionDto getContentPromocionCompleta(int pos) {
        try {
            return (PromocionDto) mPromocionesTop.get(pos).dto;
        } catch (Exception p) {
            return null;
        }
    }

    /**
     * Full-size promotion dimensions, copied from section 1 in setDataHome; both stay 0 until
     * then.
     */
    int w_completa = 0;
    int h_completa = 0;

    @Override
    public int getAnchoPromocionCompleta() {
        return w_completa;
    }

    @Override
    public int getAltoPromocionCompleta() {
        return h_completa;
    }

    /**
     * Only sections 6 and 7 have pages. Other ids, a bad position or a null list give null.
     */
    @Override
    public PaginaHomeCatDto getPaginaHomeCat(int pos, int IdHomeCat) {
        LogsUtil.log("GETHOMECAT", "-> " + IdHomeCat);
        try {
            if (IdHomeCat == 6) {
                return (PaginaHomeCatDto) mEntretenimiento.get(pos).dto;
            } else if (IdHomeCat == 7) {
                return (PaginaHomeCatDto) mNoticias.get(pos).dto;
            }
        } catch (Exception p) {
            LogsUtil.log("errorGETHOMECAT", p);
        }

        return null;
    }

    @Override
    public void onClickPromocionCompleta(int pos) {
        super.onClickPromocionCompleta(pos);
        goPromocion(getContentPromocionCompleta(pos));
    }

    /**
     * News flagged as HTML open a different detail screen than plain news.
     */
    private void goNoticia(String id, boolean isNoticiaHtml) {
        LogsUtil.log("goNoticia", "-> isHtml: " + isNoticiaHtml);
        Intent callIntent = new Intent(getApplicationContext(), isNoticiaHtml ? NoticiaDetalleHtmlActivity.class : NoticiaDetalleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("IdNoticia", id);
        callIntent.putExtras(bundle);
        callIntent(callIntent);
    }

    /**
     * A promotion only navigates when it points to a product, that is, IdProducto is above 0. The
     * click is logged with the promotion name before the product detail opens.
     */
    public void goPromocion(PromocionDto promocion) {
        if (promocion != null) {
            if (promocion.IdProducto > 0) {
                Bundle bundleParams = new Bundle();
                bundleParams.putString("Promocion", promocion.Nombre);
                sendEvent("click_promocion", bundleParams);
                Intent callIntent = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
                Bundle bundle = new Bundle();
                bundle.putString("IdProducto", promocion.IdProducto + "");
                callIntent.putExtras(bundle);
                callIntent(callIntent);
            }
        }
    }

    public abstract Class<?> getE_ProductoDetalleActivity();

    @Override
    public void onClickPromocion(int pos) {
        super.onClickPromocion(pos);
        goPromocion(getContentViewPager(pos));
    }

    /**
     * A page of section 6 opens bingo, through the login screen when nobody is logged in.
     */
    @Override
    public void onClickHomeCat(int pos, int homeCat) {
        super.onClickHomeCat(pos, homeCat);
        PaginaHomeCatDto homeCate = getPaginaHomeCat(pos, homeCat);
        if (homeCate != null) {
            if (homeCat == 6) {
                goBingo();
            } else if (homeCat == 9) {
                goRegistro("" + homeCate.Id);
            }
        }

    }

    /**
     * Store registration needs a logged-in user; otherwise the login screen opens instead. The
     * parent company id is passed under IdEmpresaPadre.
     */
    private void goRegistro(String idEmpresaParent) {
        if (getUsuario(false) != null) {
            Intent callIntent = new Intent(getApplicationContext(), AE_RegistroTiendaActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("IdEmpresaPadre", idEmpresaParent);
            callIntent.putExtras(bundle);
            callIntent(callIntent);
        } else {
            callIntent(new Intent(getApplicationContext(), getLoginActivity()));
        }
    }

    /**
     * Bingo needs a logged-in user; otherwise the login screen opens instead.
     */
    private void goBingo() {
        if (getUsuario(false) != null) {
            callIntent(new Intent(getApplicationContext(), getE_HomeBingoActivity()));
        } else {
            callIntent(new Intent(getApplicationContext(), getLoginActivity()));
        }
    }

    public abstract Class<?> getE_HomeBingoActivity();

    /**
     * Handled results: 2345 with RESULT_OK (-1) asks for a location unless the user is a company
     * with a branch set. Code 0 applies the stored city, clears the order, reloads the sections
     * and checks the app version. Code 274 with RESULT_OK shows a toast and reloads the sections.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2345:
                if (resultCode == -1) {
                    if (getUsuario(false) != null) {
                        if (!getUsuario(false).isEmpresa()
                                || Utilss.isEmptyOrNull(getUsuario(false).IdSede)) {
                            goSeleccionarUbicacion();
                        }
                    }
                }
                break;
            case 0:
                try {
                    CiudadDto ciudad = getCiudadDto();
                    if (ciudad != null) {
                        clearPedido();

                        showLoader();
                        sendEvent("seleccion_ciudad", null);
                        txtSelectedCiudad.setText(ciudad.Nombre);
                        txtSelectedDireccion.setText(getDireccion());
                        reloadCategorias();
                        validateVersionApp(ciudad.VersionApp, ciudad.VersionAppTexto);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 274:
                if (resultCode == -1) {
                    try {
                        showToast("Se cargar\u00e1n los contenidos m\u00e1s cercanos");
                    } catch (Exception e) {
                        LogsUtil.log("ooo", e);
                    }

                    try {
                        showLoader();
                        reloadCategorias();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    /**
     * After logging out the sections are reloaded, because sections 10 and 11 are only requested
     * for a logged-in user.
     */
    @Override
    public void logout() {
        super.logout();
        showLoader();
        reloadCategorias();
    }

    /**
     * Clears every section view and empties the top pager, then restarts the chain from the
     * section list request, 104.
     */
    protected void reloadCategorias() {
        homeContainer.removeAllViews();
        if (viewPromocionesTop != null) {
            viewPromocionesTop.mViewPager.setAdapter(new AdapterPagerImagenesPublicitarias(getFragManager(), new ArrayList<HolderDto>()));
        }
        validateRequestEndpoint(true, true, 104);
    }

    /**
     * Opens the update dialog when the installed version is below the one the city requires. For
     * example, installed 40 and required 42 opens it, while 42 and 42 does not.
     */
    private void validateVersionApp(int playStore, String versionAppTexto) {
        LogsUtil.log("versionesAPP", "local: " + getVersionApp() + " - playstore: " + playStore);
        if (getVersionApp() < playStore) {
            Intent callIntent = new Intent(getApplicationContext(), getDialogActualizarAppActivity());
            Bundle bundle = new Bundle();
            bundle.putString("VersionAppTexto", versionAppTexto);
            callIntent.putExtras(bundle);
            callIntent(callIntent);
        } else {
            LogsUtil.log("noNecesita", "IR A PLAYSTORE");
        }
    }


    /**
     * Installed version number. It is compared against each city's required version and each card
     * section's VersionAndroid.
     */
    public abstract int getVersionApp();


    public abstract Class<?> getDialogActualizarAppActivity();

    public abstract Class<?> getE_SedesEmpresaActivity();

    public abstract Class<?> getEmpresaActivity();

    public abstract Class<?> getTipoEmpresaActivity();

    /**
     * Any non-null goDescuento adds GetDescuento set to true; callers in this class pass either
     * null or true.
     */
    private void goProducto(String id, Boolean goDescuento) {
        Intent callIntent = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
        Bundle bundle = new Bundle();
        bundle.putString("IdProducto", id);
        if (goDescuento != null) {
            bundle.putBoolean("GetDescuento", true);
        }
        callIntent.putExtras(bundle);
        callIntent(callIntent);
    }


    /**
     * Card sections in the order the server listed them. The card chain loads each one once, in
     * this order.
     */
    private ArrayList<HomeCatRecyclerView> mViewsCategoriaTarjetas;

    /**
     * Requests the first page of the first card section not yet loaded, then stops. Each
     * first-page reply calls this again, so sections load one at a time, and once all are loaded
     * nothing is sent.
     */
    public void refreshSiguienteCategoriaTarjetas() {
        for (HomeCatRecyclerView view : mViewsCategoriaTarjetas) {
            if (!view.LoadFirstEndpoint) {
                validateRequestEndpoint(true, true, 135, view);
                break;
            }
        }
    }

    /**
     * Linear search by id that returns null when no section has it. If ids repeat, the first match
     * wins.
     */
    public HomeCategoriaDto getHomeCat(int IdHomeCat) {
        for (HomeCategoriaDto homeCategoria : mCategoriasHome) {
            if (homeCategoria.Id == IdHomeCat) {
                return homeCategoria;
            }
        }
        return null;
    }

    /**
     * Builds one view per section in server order and adds it to homeContainer. The search header
     * goes right after the top pager when section 1 exists, otherwise at the top. Ids 1 to 12 get
     * dedicated views and adapters, and any other id becomes a card section if its VersionAndroid
     * is at most the app version. Finally the chain starts at 107 with rotation when section 1
     * exists, or at 22 otherwise, and the last GPS location is requested.
     */
    public void setDataHome(ArrayList<HomeCategoriaDto> categorias) {
        this.mCategoriasHome = categorias;
        HomeCategoriaDto homeCat_;
        homeCat_ = getHomeCat(1);
        if (homeCat_ == null) {
            try {
                homeContainer.addView(mHomeBuscador);
                mHomeBuscador.setData(getUsuario(false), getCiudad(), getDireccion());
                onEvtHomeBuscadorAdded();
            } catch (Exception e) {

            }
        }
        HomeCategoriaDto homeCat;
        for (HomeCategoriaDto homeCategoria : categorias) {
            LogsUtil.log("cualIdddCat", "---> " + homeCategoria.Id);
            switch (homeCategoria.Id) {
                case 1:
                    try {
                        homeCat = getHomeCat(1);
                        // Section 1 is the full-width promotions pager. Its size is kept for
                        // getAnchoPromocionCompleta and getAltoPromocionCompleta.
                        viewPromocionesTop = new HomeCatPagerView(this);
                        homeContainer.addView(viewPromocionesTop);

                        if (homeCat != null) {
                            w_completa = homeCat.Ancho;
                            h_completa = homeCat.Alto;
                            viewPromocionesTop.setData(homeCat);
                        }
                    } catch (Exception e) {
                        LogsUtil.log("errorPROMOSTOP", e);
                    }

                    try {
                        homeContainer.addView(mHomeBuscador);
                        mHomeBuscador.setData(getUsuario(false), getCiudad(), getDireccion());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // Each fixed section stores its DTO, builds its view, adds it to the
                        // container and creates its adapter. Its data arrives later from its
                        // endpoint.
                        mHomeCatPromociones = homeCategoria;
                        LogsUtil.log("domipromos", "*******");
                        viewPromocionesOld = new HomeCatRecyclerView(this);
                        homeContainer.addView(viewPromocionesOld);
                        viewPromocionesOld.setData(homeCategoria);
                        mAdapterHoldersPromociones = initRecyclerView(viewPromocionesOld.mRecyclerView, mAdapterHoldersPromociones, homeCategoria.PorcentajeAncho);
                    } catch (Exception e) {
                        LogsUtil.log("errorPromos", e);
                    }

                    break;

                case 3:
                    try {
                        mHomeCatCategorias = homeCategoria;
                        viewCategorias = new HomeCatRecyclerView(this);
                        homeContainer.addView(viewCategorias);
                        viewCategorias.setData(homeCategoria);
                        mAdapterHoldersCategorias = initRecyclerView(viewCategorias.mRecyclerView, mAdapterHoldersCategorias, homeCategoria.PorcentajeAncho);
                    } catch (Exception e) {
                        LogsUtil.log("errorCategorias", e);
                    }

                    break;
                case 4:
                    try {
                        mHomeCatServicios = homeCategoria;
                        viewServicios = new HomeCatRecyclerView(this);
                        homeContainer.addView(viewServicios);
                        viewServicios.setData(homeCategoria);
                        mAdapterHoldersServicios = initRecyclerView(viewServicios.mRecyclerView, mAdapterHoldersServicios, homeCategoria.PorcentajeAncho);
                    } catch (Exception e) {
                        LogsUtil.log("errorSercixos", e);
                    }

                    break;
                case 5:
                    try {
                        mHomeCatCentrosComerciales = homeCategoria;
                        viewCentrosComerciales = new HomeCatRecyclerView(this);
                        homeContainer.addView(viewCentrosComerciales);
                        viewCentrosComerciales.setData(homeCategoria);
                        mAdapterHoldersCentrosComenraicles = initRecyclerView(viewCentrosComerciales.mRecyclerView, mAdapterHoldersCentrosComenraicles, homeCategoria.PorcentajeAncho);
                    } catch (Exception e) {
                        LogsUtil.log("errorCentros", e);
                    }

                    break;

                case 6:
                    try {
                        mHomeCatEntretenimiento = homeCategoria;
                        mViewEntretenimiento = new HomeCatRecyclerView(this);
                        homeContainer.addView(mViewEntretenimiento);
                        mViewEntretenimiento.setData(homeCategoria);
                        // Entertainment pages come with the section itself and are shown later, in
                        // the 22 reply.
                        mEntretenimiento = homeCategoria.getContenidos();
                        mAdapterHoldersEntretenimiento = initRecyclerView(mViewEntretenimiento.mRecyclerView, mAdapterHoldersEntretenimiento, homeCategoria.PorcentajeAncho);
                    } catch (Exception e) {
                        LogsUtil.log("errorEntretenimiento", e);
                    }

                    break;
                case 7:
                    try {
                        mHomeCatNoticias = homeCategoria;
                        viewNoticias = new HomeCatRecyclerView(this);
                        homeContainer.addView(viewNoticias);
                        viewNoticias.setData(homeCategoria);
                        mAdapterHoldersNoticias = initRecyclerView(viewNoticias.mRecyclerView, mAdapterHoldersNoticias, homeCategoria.PorcentajeAncho);
                    } catch (Exception e) {
                        LogsUtil.log("errorNoticias", e);
                    }

                    break;
                case 8:
                    try {
                        mHomeCateProductos = homeCategoria;
                        viewProductosTop = new HomeCatRecyclerView(this);
                        homeContainer.addView(viewProductosTop);
                        viewProductosTop.setData(homeCategoria);
                        mAdapterHoldersProductos = initRecyclerView(viewProductosTop.mRecyclerView, mAdapterHoldersProductos, homeCategoria.PorcentajeAncho);
                    } catch (Exception e) {
                        LogsUtil.log("errorTop", e);
                    }

                    break;
                case 9:
                    try {
                        LogsUtil.log("AQQUIIII", "*******************");
                        mHomeCatRegistroTiendas = homeCategoria;
                        mViewRegistroTiendas = new HomeCatRecyclerView(this);
                        homeContainer.addView(mViewRegistroTiendas);
                        mViewRegistroTiendas.setData(homeCategoria);
                        // Registration pages come with the section itself and are shown later, in
                        // the 22 reply.
                        mRegistroTiendas = homeCategoria.getContenidos();
                        mAdapterHoldersRegistroTiendas = initRecyclerView(mViewRegistroTiendas.mRecyclerView, mAdapterHoldersRegistroTiendas, homeCategoria.PorcentajeAncho);
                    } catch (Exception e) {
                        LogsUtil.log("errorRegistroTiendas", e);
                    }

                    break;
                case 10:
                    try {
                        mHomeCateProductosPersonalizados = homeCategoria;
                        viewProductosPersonalizados = new HomeCatRecyclerView(this);
                        homeContainer.addView(viewProductosPersonalizados);
                        viewProductosPersonalizados.setData(homeCategoria);
                        mAdapterHoldersProductosPersonalizados = initRecyclerView(viewProductosPersonalizados.mRecyclerView, mAdapterHoldersProductosPersonalizados, homeCategoria.PorcentajeAncho);
                    } catch (Exception e) {
                        LogsUtil.log("errorTop", e);
                    }

                    break;
                case 11:
                    try {
                        mHomeCateRegalos = homeCategoria;
                        viewRegalos = new HomeCatRecyclerView(this);
                        homeContainer.addView(viewRegalos);
                        viewRegalos.setData(homeCategoria);
                        mAdapterHoldersRegalos = initRecyclerView(viewRegalos.mRecyclerView, mAdapterHoldersRegalos, homeCategoria.PorcentajeAncho);
                    } catch (Exception e) {
                        LogsUtil.log("errorTop", e);
                    }

                    break;
                case 12:
                    try {
                        mHomeCatSalud = homeCategoria;
                        viewSalud = new HomeCatRecyclerView(this);
                        homeContainer.addView(viewSalud);
                        viewSalud.setData(homeCategoria);
                        // Health is the only fixed section filled right away from its own
                        // contents, without sending a request.
                        ArrayList<HolderDto> temp = mHomeCatSalud.getContenidos();
                        {
                            mAdapterHoldersSalud = initRecyclerView(viewSalud.mRecyclerView, mAdapterHoldersSalud, homeCategoria.PorcentajeAncho);
                            viewSalud.setDataRecycler(this, true, temp, auxSalud, mAdapterHoldersSalud, mEvtRecyclerViewTiposEmpresas);
                        }

                    } catch (Exception e) {
                        LogsUtil.log("errorSalud", e);
                    }

                    break;
                default:
                    // Unknown ids become card sections only when the app is at least the section's
                    // VersionAndroid; older apps leave them out.
                    if (homeCategoria.VersionAndroid <= getVersionApp()) {
                        HomeCatRecyclerView homeCat1 = new HomeCatRecyclerView(this);
                        homeContainer.addView(homeCat1);
                        homeCat1.setData(homeCategoria);
                        homeCat1.initRecyclerViewNew(homeCategoria.PorcentajeAncho, mEvtRecyclerViewTarjetas);
                        mViewsCategoriaTarjetas.add(homeCat1);
                    }
                    break;
            }
        }


        try {
            scrollBounds = new Rect();
            mScrollView.getHitRect(scrollBounds);
            LogsUtil.log("scroll", "****");
        } catch (Exception e) {
            LogsUtil.log("erroScroll", e);
        }
        // Top promotions load without the progress bar, and rotation starts before their data
        // arrives.
        homeCat = getHomeCat(1);
        if (homeCat != null) {
            startImagenesPublicitarias();
            validateRequestEndpoint(false, true, 107);
        } else {
            stopCycleImagenesPublicitarias();
            validateRequestEndpoint(true, true, 22);
        }
        getLastLocationGps();
    }

    /**
     * Hook for subclasses. It is called only when the search header is placed at the top because
     * section 1 is absent, and does nothing here.
     */
    public void onEvtHomeBuscadorAdded() {

    }

    /**
     * Card taps dispatch on IdTipoDetalle: 2 company, 3 product, 4 product with discount, 5
     * dynamic form, 6 store registration, 7 news, 8 bingo, 9 a toast with the card message. Other
     * values do nothing.
     */
    private EvtRecyclerViewHolder mEvtRecyclerViewTarjetas = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object object) {
            HolderDto holder = (HolderDto) object;
            TarjetaHomeDto tarjetaHomeDto = (TarjetaHomeDto) holder.dto;
            switch (tarjetaHomeDto.IdTipoDetalle) {
                case 2:
                    goEmpresa(tarjetaHomeDto.IdElemento, tarjetaHomeDto.HasSedes, tarjetaHomeDto.ShowSiCobertura);
                    break;
                case 3:
                    goProducto(tarjetaHomeDto.IdElemento, null);
                    break;
                case 4:
                    goProducto(tarjetaHomeDto.IdElemento, true);
                    break;
                case 5:
                    goFormDinamico(tarjetaHomeDto.IdElemento);
                    break;
                case 6:
                    goRegistro(tarjetaHomeDto.IdElemento);
                    break;
                case 7:
                    goNoticia(tarjetaHomeDto.IdElemento, tarjetaHomeDto.IsNoticiaHtml);
                    break;
                case 8:
                    goBingo();
                    break;
                case 9:
                    showToast(tarjetaHomeDto.Mensaje);
                    break;
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object object) {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object object, Object object2) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean cargo, AdapterHolders adapterHolders) {

        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean b, RecyclerView.Adapter adapter, Object object, int i) {

        }
    };


    /**
     * Position of the last tapped company type; it stays -1 until one is tapped.
     */
    public int selectedTipoEmpresa = -1;
    /**
     * Shared listener for the type, promotion, news, entertainment, registration and health
     * sections, and the default for adapters built by initRecyclerView. Taps go to
     * onEvtClickHolderHome.
     */
    private EvtRecyclerViewHolder mEvtRecyclerViewTiposEmpresas = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object object) {
            HolderDto holder = (HolderDto) object;
            Object dto = holder.dto;
            onEvtClickHolderHome(dto, position);
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object object) {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object object, Object object2) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean cargo, AdapterHolders adapterHolders) {
            if (cargo) {
                try {
                    adapterHolders.clearProgress();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean b, RecyclerView.Adapter adapter, Object object, int i) {

        }
    };

    /**
     * Dynamic forms need a logged-in user; otherwise the login screen opens instead.
     */
    private void goFormDinamico(String id) {
        if (getUsuario(false) != null) {
            Intent callIntent = new Intent(getApplicationContext(), FormularioDinamicoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Id", id);
            callIntent.putExtras(bundle);
            callIntent(callIntent);
        } else {
            Intent callIntent = new Intent(getApplicationContext(), getLoginActivity());
            callIntent(callIntent);
        }
    }

    /**
     * Routes by DTO type: promotions go to goPromocion and company types to onClickTipoEmpresa.
     * Pages route by HomeCatId: 6 bingo, 7 form or news, 12 form only, 9 form or registration. Any
     * other object is ignored.
     */
    public void onEvtClickHolderHome(Object dto, int position) {
        if (dto instanceof PromocionDto) {
            goPromocion((PromocionDto) dto);
        } else if (dto instanceof TipoEmpresaDto) {
            selectedTipoEmpresa = position;
            onClickTipoEmpresa((TipoEmpresaDto) dto, false);
        } else if (dto instanceof PaginaHomeCatDto) {
            PaginaHomeCatDto pagina = (PaginaHomeCatDto) dto;
            if (pagina.HomeCatId == 6) {
                goBingo();
            } else if (pagina.HomeCatId == 7) {
                if (pagina.IsFormularioDinamico) {
                    goFormDinamico(pagina.Id + "");
                } else {
                    goNoticia(pagina.Id + "", pagina.IsNoticiaHtml);
                }
            } else if (pagina.HomeCatId == 12) {
                if (pagina.IsFormularioDinamico) {
                    goFormDinamico(pagina.Id + "");
                }
            } else if (pagina.HomeCatId == 9) {
                if (pagina.IsFormularioDinamico) {
                    goFormDinamico(pagina.Id + "");
                } else {
                    goRegistro(pagina.Id + "");
                }
            }
        }
    }

    /**
     * Returns a new list with the holders whose type equals tipo, and clears isSelected on every
     * visited DTO, matching or not. For example, types Producto, Servicio, Producto filtered by
     * Producto give 2 holders. Every item must hold a TipoEmpresaDto, or the cast throws.
     */
    public ArrayList<HolderDto> getTiposFiltrado(ArrayList<HolderDto> lista, String tipo) {
        ArrayList<HolderDto> temp = new ArrayList<>();
        for (HolderDto holder : lista) {
            TipoEmpresaDto dto = (TipoEmpresaDto) holder.getmClass();
            dto.isSelected = false;
            if (dto.getTipo().equals(tipo)) {
                temp.add(holder);
            }
        }
        return temp;
    }

    /**
     * Sets up a one-row horizontal grid and attaches a new empty adapter sized by PorcentajeAncho.
     * The caller must store the returned adapter.
     */
    private AdapterHolders initRecyclerView(RecyclerView mRecycler, AdapterHolders mAdapterHolders, double PorcentajeAncho) {
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(manager);
        mAdapterHolders = new AdapterHolders(this, new ArrayList<HolderDto>(), mEvtRecyclerViewTiposEmpresas, false, false);
        mAdapterHolders.saveInstanceIsNull = true;
        mAdapterHolders.PorcentajeAncho = PorcentajeAncho;
        mRecycler.setAdapter(mAdapterHolders);
        return mAdapterHolders;

    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before the base class teardown runs.
        MirinoConfiguracion.isLiveHome = false;
        super.onDestroy();
    }

    /**
     * Always answers true to the base class.
     */
    @Override
    public boolean validateCerrarSesion() {
        return true;
    }

}
