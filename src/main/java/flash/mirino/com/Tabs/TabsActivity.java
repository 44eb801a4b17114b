/*
 * Base activity that builds a bottom bar of four tab views and a navigation drawer, and fills both
 * from the logged-in user returned by getUsuario. Subclasses call logicalTabs (which runs initTabs
 * and then selectTab) and initNavigationDrawer with their toolbar. switchSesion then swaps the
 * drawer header and menu between the logged-in and logged-out layouts, and between business
 * (empresa) and other users. Network calls go through request with the shared callback
 * mEvtConexionUtil2, which dispatches on the same numeric ids that requestEndPoint2 sends, and
 * updates the header checkboxes, balance text and cart. Checkbox listeners are detached while
 * server replies set values, so those updates do not send requests again.
 */
package flash.mirino.com.Tabs;

import mirino.library.Api.ConexionUtil;
import mirino.library.DomientregaActivity;
import mirino.library.Dto.ClsTab;
import mirino.library.Dto.ConfiguracionEmpresaDto;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Dto.UsuarioDto;
import mirino.library.RedesSocialesActivity;
import mirino.library.TabsMirinoActivity;
import mirino.library.UsuarioActivity;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.MaterialSearchView.Activities.SearchFocusActivityAm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import flash.mirino.com.AdminVentasActivity;
import flash.mirino.com.CarActivity;
import flash.mirino.com.DomiciliariosActivity;
import flash.mirino.com.DomiservicioActivity;
import flash.mirino.com.E_ConfirmarPedidoActivity;
import flash.mirino.com.E_HomeMirinoActivity;
import flash.mirino.com.E_SolicitudesActivity;
import flash.mirino.com.E_TipoEmpresaActivity;
import flash.mirino.com.LoginRegistro.E_LoginActivity;
import flash.mirino.com.MovimientosActivity;
import flash.mirino.com.NFC2Activity;
import flash.mirino.com.R;
import mirino.library.Utilss;

import java.util.ArrayList;

public class TabsActivity extends SearchFocusActivityAm {
    /**
     * Holds this activity once initNavigationDrawer runs. The instanceof checks on it decide, per
     * concrete subclass, whether to finish after navigating and whether to pass isFromHome. Before
     * initNavigationDrawer it is null, so every such check is false and the non-home branches are
     * taken.
     */
    private Object mInstance;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private View btnCerrarSesion;
    private ImageView imgUsuario;
    private TextView txtUsuario, txtEmpresa, txtSaldo, txtSaldoFecha;
    /**
     * Views in the drawer header, found by initNavigationDrawer and switchSesion. Most uses check
     * for null because a given header layout may not contain every view.
     */
    private View headerLogin, headerLogout, btnMovimientos, btnPedidoRapido, btnPedidoRapido2;
    private CheckBox checkNotificaciones, checkCerrarTemporalmente, checkHabilitarPedidosFueraHorario;

    private View header;
    private Button txtTotal;
    /**
     * One ClsTab per bottom tab, added in the order tab1 to tab4. The list index is therefore the
     * tab number minus one, which selectTab relies on.
     */
    private ArrayList<ClsTab> mTabs;
    /**
     * Static, so a taxi product fetched once is reused by every instance of every subclass. The
     * tab5 click uses it only while its IdMunicipio matches the current city.
     */
    private static ProductoDto_old prodTaxi;
    /**
     * Number from 1 to 4 of the tab this screen stands for, set by logicalTabs. Tab clicks compare
     * against it to tell a re-tap on the current tab from a switch to another one.
     */
    private int selectTab;

    /**
     * Read from the launching Intent by initArgs. When true, tapping tab1 from another tab
     * finishes this screen instead of calling backHome.
     */
    private boolean isFromHome = false;
    /**
     * Single callback for every request made in this class. id tells which request finished,
     * request is the Object[] packed by requestEndPoint2, and result is the parsed reply, or a
     * String message in the taxi case.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil2 = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int id, boolean error, Object tag, Object[] request, Object result) {
            switch (id) {
                case 46: // producto taxi
                    try {
                        // A ProductoDto_old is cached in prodTaxi and replaces the whole order
                        // with that product alone. A String result is shown as the server's
                        // message. Any other type, or null, shows the generic error. In those two
                        // failure paths the load dialog opened by the tab5 click is closed here;
                        // any exception is only logged.
                        if (result != null) {
                            if (result instanceof ProductoDto_old) {
                                prodTaxi = (ProductoDto_old) result;
                                clearPedido();
                                addToCar(prodTaxi, true);
                            } else {
                                if (result instanceof String)
                                {
                                    cancelFragmentDialog(DialogLoad.TAG);
                                    showToast((result.toString()));
                                }
                                else
                                {
                                    cancelFragmentDialog(DialogLoad.TAG);
                                    showToast(getString(R.string.error));
                                }
                            }
                        } else {
                            cancelFragmentDialog(DialogLoad.TAG);
                            showToast(getString(R.string.error));
                        }
                    } catch (Exception e) {
                        LogsUtil.log("error Detalle", e);
                    }
                    break;
                case 61: // cerrar temporalmente
                    // request[0] is the Boolean the user set the box to, packed as new
                    // Object[]{objParams}. On error the box is set back to the opposite value.
                    // Passing false as isUpdated detaches the listener first, so neither the
                    // confirmation nor the revert sends request 61 again.
                    boolean isCheck = (boolean) request[0];
                    if (!error) {
                        setCheckCerrarTemporalmente(isCheck, false);
                        showToast(getString(isCheck ? R.string.se_cerro_temporalmente : R.string.no_se_cerro_temporalmente));
                    } else {
                        setCheckCerrarTemporalmente(!isCheck, false);
                        showToast(getString(R.string.ocurrio_un_error_cerrar_temporalemte));
                    }
                    break;
                    case 65: // habilitar pedidos fuera de horario
                        // Same pattern as case 61, for the out-of-hours orders checkbox. On
                        // success the new value is confirmed; on error it is flipped back without
                        // firing the listener, so no second request 65 goes out.
                        boolean isCheck2 = (boolean) request[0];
                        if (!error) {
                            setCheckHabilitarPedidosFueraHorario(isCheck2, false);
                            showToast(getString(isCheck2 ?
                                    R.string.HabilitarPedidosFueraHorario_on_confirm :
                                    R.string.HabilitarPedidosFueraHorario_off_confirm ));
                        } else {
                            setCheckHabilitarPedidosFueraHorario(!isCheck2, false);
                            showToast(getString(R.string.ocurrio_un_error_habilitar_pedidos));
                        }
                        break;
                case 67: // pedido rapido
                    if (!error)
                        showToast(getString(R.string.pedido_rapido_solicitado));
                    else
                        showToast(getString(R.string.pedido_rapido_solicitado_error));
                    // Closes the dialog that onConfirmDialog opened, whether the quick order
                    // succeeded or not.
                    cancelFragmentDialog(DialogLoad.TAG);
                    break;
                case 64: // configuracion empresa
                    if (!error) {
                        try {
                            // The cast throws if result has another type. The catch only logs, so
                            // the header keeps its previous values. Both checkboxes are set with
                            // their listeners detached, and the balance and its date go to
                            // setDataSaldos.
                            ConfiguracionEmpresaDto model = ((ConfiguracionEmpresaDto) result);
                            setCheckCerrarTemporalmente(model.IsCerradoTemporalmente, false);
                            setCheckHabilitarPedidosFueraHorario(model.IsHabilitarPedidosFueraHorario, false);
                            setDataSaldos(model.getSaldo(), model.getFecha(TabsActivity.this));
                        } catch (Exception e) {
                            LogsUtil.log("ErrorConfigEmpresa", e);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Tag given to confirmDialog by both quick-order buttons. onConfirmDialog matches it to send
     * request 67.
     */
    final int CONFIRMAR_PEDIDO_RAPIDO = 2454;

    /**
     * Builds the four tabs in fixed order so that mTabs indices match tab numbers, then sets up
     * the cart badge. initArgs runs first, so isFromHome is already set before any tab can be
     * clicked. tab5 is optional in the layout; when present, it orders a taxi instead of opening a
     * screen.
     */
    public void initTabs(View.OnClickListener mOnClickListener) {
        initArgs();
        mTabs = new ArrayList<>();
        mTabs.add(new ClsTab(findViewById(R.id.tab1), findViewById(R.id.tab1_icon), mOnClickListener, R.drawable.ic_home, R.drawable.ic_home_off));
        mTabs.add(new ClsTab(findViewById(R.id.tab2), findViewById(R.id.tab2_icon), mOnClickListener, R.drawable.ic_carrito, R.drawable.ic_carrito_off));
        mTabs.add(new ClsTab(findViewById(R.id.tab3), findViewById(R.id.tab3_icon), mOnClickListener, R.drawable.ic_pedidos, R.drawable.ic_pedidos_off));
        mTabs.add(new ClsTab(findViewById(R.id.tab4), findViewById(R.id.tab4_icon), mOnClickListener, R.drawable.ic_domiservicios, R.drawable.ic_domiservicios_off));
        initCar();
        View mTab5 = findViewById(R.id.tab5);

        if (mTab5 != null) {
            mTab5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The load dialog opened here is closed by the failure branches of case 46, or
                    // by onEvtPedidoGuardado when the order is saved.
                    sendEventTab("click_tab_pedir_taxi");
                    showFragmentDialog(DialogLoad.TAG, "");
                    // Reuses the cached taxi only if its IdMunicipio equals the current city id.
                    // If nothing is cached, the city is null, or the city differs, getProductoTaxi
                    // is requested for the current city and the reply is handled in case 46.
                    // Either way, clearPedido followed by addToCar with true leaves the taxi as
                    // the only item.
                    if (prodTaxi != null && prodTaxi.IdMunicipio != null && prodTaxi.IdMunicipio.equals(getIdCiudad())) {
                        clearPedido();
                        addToCar(prodTaxi, true);
                    } else {
                        request(getEndpoints().getProductoTaxi(null, "" + getIdCiudad()), mEvtConexionUtil2);
                    }
                }
            });
        }
    }

    /**
     * For business users, shows the movements button, the balance and its date in the header; for
     * other users all three are hidden. The whole body sits inside a catch that ignores errors, so
     * an exception stops the update at that point with no message.
     */
    private void setDataSaldos(String saldo, String fecha) {
        try {
            LogsUtil.log("setDataSaldos", "-----");
            if (getUsuario(false).isEmpresa()) {
                if (btnMovimientos != null)
                    btnMovimientos.setVisibility(View.VISIBLE);
                if (txtSaldo != null) {
                    txtSaldo.setVisibility(View.VISIBLE);
                    // An empty saldo hides the balance text that was just made visible, but the
                    // colour check below still runs.
                    if(saldo.length()>0)
                        txtSaldo.setText(getString(R.string.tu_saldo_es)+": "+ saldo);
                    else
                        txtSaldo.setVisibility(View.GONE);
                    // An exact match with the text "$0" colours both texts with the cancel colour;
                    // any other text, for example "$1500", gets the delivered colour.
                    if (saldo.equals("$0")) {
                        txtSaldo.setTextColor(getResources().getColor(R.color.cancelar_domicilio));
                        if (txtSaldoFecha != null)
                            txtSaldoFecha.setTextColor(getResources().getColor(R.color.cancelar_domicilio));
                    } else {
                        txtSaldo.setTextColor(getResources().getColor(R.color.color_entregado));
                        if (txtSaldoFecha != null)
                            txtSaldoFecha.setTextColor(getResources().getColor(R.color.color_entregado));
                    }
                }
                if (txtSaldoFecha != null) {
                    txtSaldoFecha.setVisibility(View.VISIBLE);
                    if (txtSaldoFecha != null)
                        txtSaldoFecha.setText(fecha);
                } else
                    txtSaldoFecha.setVisibility(View.GONE);
            } else {
                if (txtSaldo != null)
                    txtSaldo.setVisibility(View.GONE);
                if (txtSaldoFecha != null)
                    txtSaldoFecha.setVisibility(View.GONE);
                if (btnMovimientos != null)
                    btnMovimientos.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Only a successful save closes the load dialog and opens the order confirmation screen. When
     * response is false, nothing beyond the super call happens here.
     */
    @Override
    public void onEvtPedidoGuardado(boolean response) {
        super.onEvtPedidoGuardado(response);
        if (response) {
            cancelFragmentDialog(DialogLoad.TAG);
            callIntent(new Intent(getApplicationContext(), E_ConfirmarPedidoActivity.class));
        }
    }

    /**
     * position is 1-based, so selectTab(1) highlights mTabs index 0. All tabs are unselected
     * first, so only one shows as selected. Calling this with a value outside 1 to 4, or before
     * initTabs has filled mTabs, throws.
     */
    public void selectTab(int position) {
        for (ClsTab model : mTabs) {
            model.unSelect();
        }
        mTabs.get(position - 1).select();
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    /**
     * Sets up the drawer and its header views. It must run before switchSesion can do anything,
     * because switchSesion returns early while drawer is null. The toggle's own indicator is
     * switched off and replaced by a user icon, whose click listener opens or closes the drawer.
     */
    public void initNavigationDrawer(Toolbar toolbar) {
        mInstance = this;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                switchSesion();
                if (getUsuario(false) != null && getUsuario(false).isEmpresa())
                    validateRequestEndpoint2(true, 64, false);
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);

        try {
            // Any exception from setting the icon is ignored, and the rest of the setup continues.
            toggle.setHomeAsUpIndicator(R.drawable.ic_usuario);
        } catch (Exception ex) {

        }

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Every item closes the drawer afterwards and reports the selection as handled.
                // Domientrega opens only when the user has HasDomiEntrega; otherwise a toast is
                // shown. The social items pass the configured page address as the "url" extra.
                int id = item.getItemId();
                switch (id) {
                    case R.id.nav_cuenta:
                        actionUsuario();
                        break;
                    case R.id.nav_domiciliarios:
                        actionDomiciliarios();
                        break;
                    case R.id.nav_pedidos_empresa:
                        actionPedidosEmpresa();
                        break;
                    case R.id.nav_socios:
                        actionSocios();
                        break;
                    case R.id.nav_domientrega:
                        if (getUsuario(false).HasDomiEntrega) {
                            callIntent(new Intent(getApplicationContext(), DomientregaActivity.class));
                        } else
                            showToast(getString(R.string.no_domientrega));
                        break;
                    case R.id.nav_facebook:
                        Intent intent = new Intent(getApplicationContext(), RedesSocialesActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", getMirinoConfiguracion().URL_FACEBOOK);
                        intent.putExtras(bundle);
                        callIntent(intent);
                        break;
                    case R.id.nav_instagram:
                        Intent intent2 = new Intent(getApplicationContext(), RedesSocialesActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", getMirinoConfiguracion().URL_INSTAGRAM);
                        intent2.putExtras(bundle2);
                        callIntent(intent2);
                        break;
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });
       getSupportActionBar().setTitle("");
        // Only header view 0 is used. headerLogin holds the user info and business controls,
        // headerLogout holds the sign-in button, and switchSesion shows exactly one of the two.
        header = navigationView.getHeaderView(0);
        headerLogin = header.findViewById(R.id.headerLogin);
        checkCerrarTemporalmente = (CheckBox) headerLogin.findViewById(R.id.checkCerrarTemporalmente);
        // This listener is swapped out for a moment by setCheckCerrarTemporalmente whenever the
        // value comes from the server rather than the user.
        checkCerrarTemporalmente.setOnCheckedChangeListener(mOnCheckedChangeListenerCerrarTemporalmente);
        checkHabilitarPedidosFueraHorario = (CheckBox) headerLogin.findViewById(R.id.checkHabilitarPedidosFueraHorario);
        checkHabilitarPedidosFueraHorario.setOnCheckedChangeListener(mOnCheckedChangeListenerHabilitarPedidosFueraHorario);
        headerLogout = header.findViewById(R.id.headerLogout);
        btnMovimientos = headerLogin.findViewById(R.id.btnSaldos);
        btnMovimientos.setOnClickListener(mOnClickListenerDrawer);
        btnPedidoRapido = headerLogin.findViewById(R.id.btnPedidoRapido);
        btnPedidoRapido.setOnClickListener(mOnClickListenerDrawer);
        btnPedidoRapido2 = headerLogin.findViewById(R.id.btnPedidoRapido2);
        btnPedidoRapido2.setOnClickListener(mOnClickListenerDrawer);
        navigationView.findViewById(R.id.btnFacebook).setOnClickListener(mOnClickListenerDrawer);
        navigationView.findViewById(R.id.btnInstagram).setOnClickListener(mOnClickListenerDrawer);
        navigationView.findViewById(R.id.btnWhatsapp).setOnClickListener(mOnClickListenerDrawer);
        // Initial call, so the header and menu match the session before the drawer is first
        // opened.
        switchSesion();
    }

    /**
     * With isUpdated false, the listener is removed before setChecked, so the server-driven change
     * does not reach onCheckedChanged and send request 61 again. The listener is reattached in
     * both cases. Example: case 61 fails after the user checked the box, so this runs with false
     * and the box unchecks silently with the label back to the open text.
     */
    private void setCheckCerrarTemporalmente(boolean isCheck, boolean isUpdated) {
        try {
            if (!isUpdated)
                checkCerrarTemporalmente.setOnCheckedChangeListener(null);
            checkCerrarTemporalmente.setChecked(isCheck);
            checkCerrarTemporalmente.setText(isCheck ? getString(R.string.cerrada_temporalmente) : getString(R.string.cerrar_temporalmente));
            checkCerrarTemporalmente.setOnCheckedChangeListener(mOnCheckedChangeListenerCerrarTemporalmente);
        } catch (Exception ex) {
            LogsUtil.log("errorCheckTemporal", ex);
        }
    }

    /**
     * Same detach, set and reattach sequence as setCheckCerrarTemporalmente, guarding against a
     * repeated request 65.
     */
    private void setCheckHabilitarPedidosFueraHorario(boolean isCheck, boolean isUpdated) {
        try {
            if (!isUpdated)
                checkHabilitarPedidosFueraHorario.setOnCheckedChangeListener(null);
            checkHabilitarPedidosFueraHorario.setChecked(isCheck);
            checkHabilitarPedidosFueraHorario.setText(isCheck ? getString(R.string.HabilitarPedidosFueraHorario_on) : getString(R.string.HabilitarPedidosFueraHorario_off));
            checkHabilitarPedidosFueraHorario.setOnCheckedChangeListener(mOnCheckedChangeListenerHabilitarPedidosFueraHorario);
        } catch (Exception ex) {
            LogsUtil.log("errorCheckTemporal", ex);
        }
    }

    /**
     * When offline the request is skipped with no message, and the checkbox keeps the value the
     * user gave it.
     */
    private void validateRequestEndpoint2(boolean showDialogReload, int endpointId, Object objParams) {
        if (isOnline())
            requestEndPoint2(showDialogReload, endpointId, objParams);
    }

    /**
     * Maps an endpoint id to its endpoints call. objParams is wrapped in an Object[] so that it
     * comes back as request in mEvtConexionUtil2. For 61 and 65 it must be a Boolean; otherwise
     * the cast throws, and the error is caught and logged. 67 uses the user's TokenPedidoRapido
     * and the city id, while 61, 64 and 65 use IdEntidad.
     */
    public void requestEndPoint2(boolean showDialogReload, int endpointId, Object objParams) {
        try {
            switch (endpointId) {
                case 61: // cerrar temporalmente
                    request(getEndpoints().actualizarCerrarTemporalemente(new Object[]{objParams}, "" + getUsuario(true).IdEntidad, (boolean) objParams), mEvtConexionUtil2);
                    break;
                case 65: // habilitar pedidos fuera de horario
                    request(getEndpoints().actualizarHabilitarPedidosFueraHorario(new Object[]{objParams}, "" + getUsuario(true).IdEntidad, (boolean) objParams), mEvtConexionUtil2);
                    break;
                case 67: // pedido rapido
                    LogsUtil.log("------------","--> " + getUsuario(false).TokenPedidoRapido);
                    request(getEndpoints().solicitarPedidoRapido(new Object[]{objParams}, "" + getUsuario(false).TokenPedidoRapido, getIdCiudad()), mEvtConexionUtil2);
                    break;
                case 64: // configuracion empresa
                    request(getEndpoints().getConfiguracionEntidad(new Object[]{objParams}, "" + getUsuario(true).IdEntidad), mEvtConexionUtil2);
                    break;
            }
        } catch (Exception ex) {
            LogsUtil.log("errorLLmarEndpoint", ex);
        }
    }

    public void hideTabs() {
        try {
            // This local mTabs is the tab container view found by id, not the ClsTab list field.
            View mTabs = findViewById(R.id.mTabs);
            if (mTabs != null)
                mTabs.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    /**
     * True only for the two city ids listed. switchSesion uses it to show btnPedidoRapido2 instead
     * of btnPedidoRapido.
     */
    public boolean isShowRodando()
    {
        return getIdCiudad().equals("1004") || getIdCiudad().equals("1025");
    }

    @Override
    public void onConfirmDialog(boolean isPositive, Object tag) {
        super.onConfirmDialog(isPositive, tag);
        // Only a positive answer with an Integer tag equal to CONFIRMAR_PEDIDO_RAPIDO sends the
        // quick order. When offline, the error toast is shown and no dialog opens.
        if (isPositive && tag != null && (tag instanceof Integer)) {
            int codeAction = ((Integer) tag).intValue();
            if (codeAction == CONFIRMAR_PEDIDO_RAPIDO) {
                if (isOnline()) {
                    showFragmentDialog(DialogLoad.TAG, null);
                    requestEndPoint2(true, 67, null);
                } else
                    showToast(getString(R.string.pedido_rapido_solicitado_error));
            }
        }
    }

    /**
     * Shared handler for the drawer header buttons. Every case except btnCerrarSesion reaches the
     * closeDrawer call at the end; logout does its own closing and returns early.
     */
    private View.OnClickListener mOnClickListenerDrawer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnNFC:
                    callIntent(new Intent(getApplicationContext(), NFC2Activity.class));
                    break;
                case R.id.btnSaldos:
                    callIntent(new Intent(getApplicationContext(), MovimientosActivity.class));
                    break;
                case R.id.imgUsuario:
                    Intent intent2 = new Intent(getApplicationContext(), UsuarioActivity.class);
                    Bundle bundle2 = new Bundle();
                    // isFromHome is passed only when this screen is the home activity. The profile
                    // screen opens with type 2 and asks for an image update.
                    if (mInstance instanceof E_HomeMirinoActivity)
                        bundle2.putBoolean("isFromHome", true);
                    bundle2.putInt("type", 2);
                    bundle2.putBoolean("actualizarImagen", true);
                    intent2.putExtras(bundle2);
                    callIntent(intent2);
                    break;
                case R.id.btnCerrarSesion:
                    // After logout the drawer switches to the logged-out layout. Screens other
                    // than home and cart then finish.
                    logout();
                    closeDrawer();
                    switchSesion();
                    if (!(mInstance instanceof E_HomeMirinoActivity) &&
                            !(mInstance instanceof CarActivity))
                        finish();
                    return;
                case R.id.btnIniciarSesion:
                    // Request code 2345 is handled in onActivityResult to refresh the session
                    // after a login.
                    callIntentForResult(new Intent(getApplicationContext(), E_LoginActivity.class), 2345);
                    break;
                case R.id.btnPedidoRapido:
                    confirmDialog(getString(R.string.confirmar_pedido_rapido), CONFIRMAR_PEDIDO_RAPIDO);
                    break;
                case R.id.btnPedidoRapido2:
                    confirmDialog(getString(R.string.confirmar_pedido_rapido2), CONFIRMAR_PEDIDO_RAPIDO);
                    break;
                case R.id.btnWhatsapp:
                    try {

                        // Opens the dialer with the fixed number filled in; any failure is
                        // ignored.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15555550100"));
                        callIntent(intent);
                    } catch (Exception e) {

                    }
                    break;
            }
            closeDrawer();
        }
    };

    /**
     * drawer is null before initNavigationDrawer; the exception that call would throw is ignored.
     */
    private void closeDrawer() {
        try {
            drawer.closeDrawers();
        } catch (Exception ex) {
        }
    }

    /**
     * Runs on user toggles. It updates the label and shows a toast right away, before the server
     * answers; case 61 then confirms or reverts the box.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListenerCerrarTemporalmente
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkCerrarTemporalmente != null) {
                checkCerrarTemporalmente.setText(getString(isChecked ? R.string.cerrada_temporalmente : R.string.cerrar_temporalmente));
                showToast(getString(isChecked ? R.string.cerrando_temporalmente : R.string.usando_horarios));
                validateRequestEndpoint2(true, 61, isChecked);
            }
        }
    };

    /**
     * Same flow as the close-temporarily listener, but for request 65; the final state is settled
     * in case 65.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListenerHabilitarPedidosFueraHorario
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkHabilitarPedidosFueraHorario != null) {
                checkHabilitarPedidosFueraHorario.setText(getString(isChecked ?
                        R.string.HabilitarPedidosFueraHorario_on : R.string.HabilitarPedidosFueraHorario_off));
                showToast(getString( isChecked ?
                        R.string.HabilitarPedidosFueraHorario_on_mensaje
                        : R.string.HabilitarPedidosFueraHorario_off_mensaje ));
                validateRequestEndpoint2(true, 65, isChecked);
            }
        }
    };

    private View.OnClickListener goCar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callIntent(new Intent(getApplicationContext(), CarActivity.class));
        }
    };

    /**
     * Logged-out users go to login with code 2345. If the profile needs updating, actualizarInfo
     * opens the update screen and returns true, so the account screen is not opened as well.
     */
    private void actionUsuario() {
        UsuarioDto usuarioDto = getUsuario(true);
        if (usuarioDto != null) {
            if (!actualizarInfo(usuarioDto)) {
                Intent intent = new Intent(getApplicationContext(), UsuarioActivity.class);
                Bundle bundle = new Bundle();
                if (mInstance instanceof E_HomeMirinoActivity)
                    bundle.putBoolean("isFromHome", true);
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                callIntent(intent);
            }
        } else
            callIntentForResult(new Intent(getApplicationContext(), E_LoginActivity.class), 2345);
    }

    /**
     * Passes isFromHome only when this screen is the home activity, so the opened screen can
     * finish back to home.
     */
    public void actionDomiservicios() {
        Intent intent = new Intent(getApplicationContext(), DomiservicioActivity.class);
        Bundle bundle = new Bundle();
        if (mInstance instanceof E_HomeMirinoActivity)
            bundle.putBoolean("isFromHome", true);
        intent.putExtras(bundle);
        callIntent(intent);
    }

    /**
     * Without extras, or on any exception, isFromHome stays false.
     */
    public void initArgs() {
        try {
            if (getIntent().getExtras() != null)
                isFromHome = getIntent().getExtras().getBoolean("isFromHome", false);
        } catch (Exception ex) {

        }
    }

    private void actionCarrito() {
        Intent intent = new Intent(getApplicationContext(), CarActivity.class);
        Bundle bundle = new Bundle();
        if (mInstance instanceof E_HomeMirinoActivity)
            bundle.putBoolean("isFromHome", true);
        intent.putExtras(bundle);
        callIntent(intent);
    }

    /**
     * Same login and profile-update gate as actionUsuario, then opens the requests screen with
     * type 1.
     */
    public void actionPedidos() {
        UsuarioDto usuarioDto = getUsuario(true);
        if (usuarioDto != null) {
            if (!actualizarInfo(usuarioDto)) {
                Intent intent = new Intent(getApplicationContext(), E_SolicitudesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                callIntent(intent);
            }
        } else
            callIntentForResult(new Intent(getApplicationContext(), E_LoginActivity.class), 2345);
    }

    /**
     * Opens the requests screen with type 3. Only business users also pass their entity id and
     * IdSede.
     */
    private void actionPedidosEmpresa() {
        Intent intent = new Intent(getApplicationContext(), E_SolicitudesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        if (getUsuario(false).isEmpresa()) {
            bundle.putString("idEmpresa", "" + getUsuario(false).IdEntidad);
            bundle.putString("idSede", getUsuario(false).IdSede);
        }
        intent.putExtras(bundle);
        callIntent(intent);
    }

    private void actionDomiciliarios() {
        Intent intent = new Intent(getApplicationContext(), DomiciliariosActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        intent.putExtras(bundle);
        callIntent(intent);
    }

    private void actionSocios() {
        // Clears the shared static header before the admin screen opens. The getUsuario(true)
        // result is not kept here.
        TabsMirinoActivity.mHeaderDto = null;
        getUsuario(true);
        Intent intent = new Intent(getApplicationContext(), AdminVentasActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        callIntent(intent);
    }

    /**
     * Returns true after launching the update screen with request code 1, which lets callers skip
     * their own navigation. onActivityResult case 1 later reports the outcome.
     */
    public boolean actualizarInfo(UsuarioDto usuarioDto) {
        if (usuarioDto.isActualizarInfo()) {
            showToast(getString(R.string.necesitas_actualizar_info));
            Intent intent = new Intent(getApplicationContext(), UsuarioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            callIntentForResult(intent, 1);
            return true;
        } else
            return false;
    }

    /**
     * Does nothing until initNavigationDrawer has set drawer. For a logged-in user it shows
     * headerLogin, looks up missing views lazily, fills name, company and photo, and inflates one
     * of four menus. For a logged-out user it shows headerLogout and the logout menu.
     */
    public void switchSesion() {
        if (drawer != null) {
            if (btnCerrarSesion == null)
                btnCerrarSesion = navigationView.findViewById(R.id.btnCerrarSesion);
            if (checkNotificaciones == null)
                checkNotificaciones = (CheckBox) headerLogin.findViewById(R.id.checkNotificaciones);

            if (getUsuario(false) != null) {
                if (getUsuario(false).isEmpresa()) {
                    if (checkCerrarTemporalmente != null)
                        checkCerrarTemporalmente.setVisibility(View.VISIBLE);
                    if (checkHabilitarPedidosFueraHorario != null)
                        checkHabilitarPedidosFueraHorario.setVisibility(View.VISIBLE);
                    if (checkNotificaciones != null) {
                        checkNotificaciones.setVisibility(View.VISIBLE);
                        // The listener is detached while the stored preference is applied, so
                        // saveIsAlarmasEmpresaHabilitado is not called again with the same value.
                        checkNotificaciones.setOnCheckedChangeListener(null);
                        checkNotificaciones.setChecked(isAlarmaEmpresaHabilitado());
                        if (isAlarmaEmpresaHabilitado())
                            checkNotificaciones.setText(getString(R.string.quieres_te_avisemos_on));
                        else
                            checkNotificaciones.setText(getString(R.string.quieres_te_avisemos_off));
                        checkNotificaciones.setOnCheckedChangeListener(mOnCheckedChangeListener);
                    }
                    if (btnMovimientos != null)
                        btnMovimientos.setVisibility(View.VISIBLE);
                    // Quick order is shown only to business users with IsHabilitarPedidoRapido,
                    // and at most one of the two buttons is visible, chosen by isShowRodando.
                    if (getUsuario(false).IsHabilitarPedidoRapido) {
                        if(isShowRodando()) {
                            if (btnPedidoRapido2 != null)
                                btnPedidoRapido2.setVisibility(View.VISIBLE);
                            if (btnPedidoRapido != null)
                                btnPedidoRapido.setVisibility(View.GONE);
                        }
                        else
                        {
                            if (btnPedidoRapido != null)
                                btnPedidoRapido.setVisibility(View.VISIBLE);
                            if (btnPedidoRapido2 != null)
                                btnPedidoRapido2.setVisibility(View.GONE);
                        }
                    } else {
                        if (btnPedidoRapido != null)
                            btnPedidoRapido.setVisibility(View.GONE);
                        if (btnPedidoRapido2 != null)
                            btnPedidoRapido2.setVisibility(View.GONE);
                    }
                } else {
                    if (btnPedidoRapido != null)
                        btnPedidoRapido.setVisibility(View.GONE);
                    if (btnPedidoRapido2 != null)
                        btnPedidoRapido2.setVisibility(View.GONE);
                    if (checkCerrarTemporalmente != null)
                        checkCerrarTemporalmente.setVisibility(View.GONE);
                    if (checkHabilitarPedidosFueraHorario != null)
                        checkHabilitarPedidosFueraHorario.setVisibility(View.GONE);
                    if (checkNotificaciones != null)
                        checkNotificaciones.setVisibility(View.GONE);
                    if (btnMovimientos != null)
                        btnMovimientos.setVisibility(View.GONE);
                }
                headerLogin.setVisibility(View.VISIBLE);
                headerLogout.setVisibility(View.GONE);
                if (txtUsuario == null)
                    txtUsuario = headerLogin.findViewById(R.id.txtUser);
                if (imgUsuario == null) {
                    imgUsuario = (ImageView) headerLogin.findViewById(R.id.imgUsuario);
                    imgUsuario.setOnClickListener(mOnClickListenerDrawer);
                }
                if (txtEmpresa == null)
                    txtEmpresa = headerLogin.findViewById(R.id.txtEmpresa);
                if (txtSaldo == null)
                    txtSaldo = headerLogin.findViewById(R.id.txtSaldo);
                if (txtSaldoFecha == null)
                    txtSaldoFecha = headerLogin.findViewById(R.id.txtSaldoFecha);
                if (checkCerrarTemporalmente == null)
                    checkCerrarTemporalmente = (CheckBox) headerLogin.findViewById(R.id.checkCerrarTemporalmente);
                if (txtEmpresa != null) {
                    // An empty NombreEntidad hides the company line instead of showing blank text.
                    if (getUsuario(false).NombreEntidad.length() > 0) {
                        txtEmpresa.setVisibility(View.VISIBLE);
                        txtEmpresa.setText(getUsuario(false).NombreEntidad);
                    } else
                        txtEmpresa.setVisibility(View.GONE);
                }
                if (txtUsuario != null)
                    txtUsuario.setText(getUsuario(false).Nombre + " " + getUsuario(false).Apellido);
                if (imgUsuario != null)
                    loadImageNoCache(imgUsuario, 250, 250, getUsuario(false).Imagen, getUsuario(false).getFechaActualizacionImagen());
                header.findViewById(R.id.btnBack).setOnClickListener(mOnClickListenerDrawer);
                btnCerrarSesion.setOnClickListener(mOnClickListenerDrawer);
                header.findViewById(R.id.btnNFC).setOnClickListener(mOnClickListenerDrawer);
                // inflateMenu adds items to the existing menu, so clearing first keeps repeated
                // calls from piling up duplicate entries.
                navigationView.getMenu().clear();

                LogsUtil.log("MENU", "isEmpresa: " + getUsuario(false).isEmpresa() + " - isSocio: " + getUsuario(false).isSocio());

                // Example: isEmpresa and isSocio both true gives the socio_empresa menu; only
                // isSocio gives the socio menu; neither gives the cliente menu.
                if (getUsuario(false).isEmpresa() && getUsuario(false).isSocio())
                    navigationView.inflateMenu(R.menu.home_drawer_login_socio_empresa);
                else if (getUsuario(false).isEmpresa())
                    navigationView.inflateMenu(R.menu.home_drawer_login_empresa);
                else if (getUsuario(false).isSocio())
                    navigationView.inflateMenu(R.menu.home_drawer_login_socio);
                else
                    navigationView.inflateMenu(R.menu.home_drawer_login_cliente);
                if (btnCerrarSesion != null)
                    btnCerrarSesion.setVisibility(View.VISIBLE);
            } else {
                if (checkNotificaciones != null)
                    checkNotificaciones.setVisibility(View.GONE);
                headerLogout.setVisibility(View.VISIBLE);
                headerLogin.setVisibility(View.GONE);
                header.findViewById(R.id.btnIniciarSesion).setOnClickListener(mOnClickListenerDrawer);
                if (btnCerrarSesion != null)
                    btnCerrarSesion.setVisibility(View.GONE);

                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.home_drawer_logout);
            }
        }
    }

    private void initCar() {
        txtTotal = (Button) findViewById(R.id.txtTotalCar);
        setInfoCar();
    }

    @Override
    protected void onResume() {
        // bindServiceSolicitudes runs on every resume. The static REFRESH_CAR flag refreshes the
        // badge on the home and tipo-empresa screens, but only home clears it, so home still sees
        // a pending refresh after tipo-empresa has used it.
        super.onResume();
        bindServiceSolicitudes();
        if (Utilss.REFRESH_CAR) {
            if (mInstance instanceof E_HomeMirinoActivity || mInstance instanceof E_TipoEmpresaActivity) {
                setInfoCar();
                if (mInstance instanceof E_HomeMirinoActivity)
                    Utilss.REFRESH_CAR = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subclass hook that pairs with bindServiceSolicitudes.
        undBindServiceSolicitudes();
    }

    /**
     * Hook for subclasses; the base version only writes a log line.
     */
    public void bindServiceSolicitudes() {
        //override
        try {
            LogsUtil.log("bindServiceSolicitudes", "bindeed");
        } catch (Exception ex) {
        }
    }

    public void undBindServiceSolicitudes() {
        //override
    }

    private void setInfoCar() {
        try {
            // The badge shows the number of items in the order; for example, getCount 3 shows "3".
            // An empty order hides it. Exceptions are ignored, including those when txtTotal was
            // not found.
            if (getPedido().hasProductos()) {
                txtTotal.setVisibility(View.VISIBLE);
                String qty = getPedido().getCount() + "";
                txtTotal.setText(qty);
            } else
                txtTotal.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    public void logicalTabs(int selectTab) {
        // selectTab is stored before the tabs are built so that the click listener compares
        // against it. The method ends by highlighting that tab.
        this.selectTab = selectTab;

        initTabs(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag true means another screen was opened and this one should close, unless it
                // is the home activity, which stays underneath.
                boolean flag = true;
                switch (v.getId()) {
                    case R.id.tab1:
                        // Re-tapping tab1 on the tipo-empresa screen goes back home; on any other
                        // screen it calls the onReturnBegin hook. Tapping tab1 from another tab
                        // finishes this screen when it came from home, otherwise it calls
                        // backHome.
                        if (TabsActivity.this.selectTab == 1) {
                            if (mInstance instanceof E_TipoEmpresaActivity) {
                                backHome();
                                sendEventTab("click_tab_inicio");
                                flag = false;
                            } else {
                                flag = false;
                                onReturnBegin();
                            }
                        } else {
                            if (isFromHome)
                                finish();
                            else
                                backHome();
                            sendEventTab("click_tab_inicio");
                            flag = false;
                        }
                        break;
                    case R.id.tab2:
                        if (TabsActivity.this.selectTab == 2) {
                            flag = false;
                        } else {
                            sendEventTab("view_cart");
                            actionCarrito();
                            flag = true;
                        }
                        break;
                    case R.id.tab3:
                        // A re-tap on the orders tab calls onReturnBegin and keeps this screen
                        // open; a switch opens the orders flow and closes this screen.
                        if (TabsActivity.this.selectTab == 3) {
                            flag = false;
                            onReturnBegin();
                        } else if (TabsActivity.this.selectTab != 3) {
                            sendEventTab("click_tab_pedidos");
                            actionPedidos();
                            flag = true;
                        } else
                            flag = false;
                        break;
                    case R.id.tab4:
                        if (TabsActivity.this.selectTab == 4) {
                            flag = false;
                        } else {
                            sendEventTab("click_tab_domiservicio");
                            actionDomiservicios();
                            flag = true;
                        }
                        break;
                    default:
                        flag = false;
                        break;
                }

                if (flag) {
                    if (mInstance instanceof E_HomeMirinoActivity) {

                    } else
                        finish();
                }
            }
        });
        selectTab(selectTab);
    }

    /**
     * Hook for subclasses, called when the current tab is tapped again; the base version does
     * nothing.
     */
    public void onReturnBegin() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the profile-update result from actualizarInfo. Code 2345 is a login: it
        // refreshes the drawer, checks whether the profile needs updating, and finishes any screen
        // other than home once mInstance is set.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    onEvtInfoActualizada();
                    showToast(getString(R.string.info_actualizada));
                } else
                    showToast(getString(R.string.necesitas_actualizar_info));
                break;
            case 2345:
                if (resultCode == RESULT_OK) {
                    switchSesion();
                    actualizarInfo(getUsuario(true));
                    if (!(mInstance instanceof E_HomeMirinoActivity) && mInstance != null)
                        finish();
                }
                break;
        }
    }

    public void onEvtInfoActualizada() {
        //override
    }

    /**
     * Saves the notifications choice locally right away and updates the label; no server request
     * is sent.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            saveIsAlarmasEmpresaHabilitado(isChecked);
            if (checkNotificaciones != null) {
                if (isChecked)
                    checkNotificaciones.setText(getString(R.string.quieres_te_avisemos_on));
                else
                    checkNotificaciones.setText(getString(R.string.quieres_te_avisemos_off));
            }
         }
    };

    @Override
    public void onEvtBackPressed() {
    }

    @Override
    public void onEvtQuerySubmit(String query) {
    }

    public void setIsTabVisible(String tagTab, boolean isDisable)
    {
        // The value is stored under tagTab as given. isTabVisible returns true for a tag that was
        // never saved; for example, after setIsTabVisible("x", false), isTabVisible("x") returns
        // false.
        getPrefs().edit().putBoolean(tagTab, isDisable).apply();
    }

    public boolean isTabVisible(String tagTab)
    {
        return getPrefs().getBoolean(tagTab, true);
    }

    public void saveBannerPublicidad(String strBase64, int widthImg, int heightImg) {
        // Stores the banner text and its width and height in one apply. The getters below return
        // empty text and 0 when nothing has been saved.
        getPrefs().edit().putString("PREF_BANNER_PUBLICIDAD", strBase64).putInt("PREF_BANNER_PUBLICIDAD_WIDTH", widthImg).putInt("PREF_BANNER_PUBLICIDAD_HEIGHT", heightImg).apply();
    }

    public String getBannerPublicidad()
    {
        return getPrefs().getString("PREF_BANNER_PUBLICIDAD", "");
    }

    public int getBannerPublicidadWidth()
    {
        return getPrefs().getInt("PREF_BANNER_PUBLICIDAD_WIDTH", 0);
    }

    public int getBannerPublicidadHeight()
    {
        return getPrefs().getInt("PREF_BANNER_PUBLICIDAD_HEIGHT", 0);
    }
}
