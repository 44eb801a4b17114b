/*
 * Builds the shared screen frame for subclasses: a bottom tab bar, a taxi shortcut tab, a cart
 * counter and a side navigation drawer whose header and menu change with the signed-in user's
 * profile. Subclasses call logicalTabs to build and highlight the tabs, and initNavigationDrawer
 * with their toolbar; both look up views by id in the subclass layout. Drawer and tab actions open
 * screens whose classes the subclass supplies through the abstract getters. Each request shown
 * here reports back to the single callback mEvtConexionUtil2, which switches on request code (46,
 * 61, 64, 65, 67, 147). Login (code 2345) and profile-update (code 1) results arrive in
 * onActivityResult, which refreshes the drawer through switchSesion.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.ClsTab;
import mirino.library.Dto.ConfiguracionEmpresaDto;
import mirino.library.Dto.HeaderDto;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Dto.UsuarioDto;
import mirino.library.FormularioDinamico.FormulariosDinamicosOffline;
import mirino.library.FormularioDinamico.ListRegistrosFormulariosActivity;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.MaterialSearchView.Activities.SearchFocusActivityAm;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Subclasses provide the target activity classes through the abstract getters at the bottom.
 * mInstance, set only in initNavigationDrawer, is checked against A_HomeMirinoActivity and
 * A_TipoEmpresaActivity to choose between finishing this screen and navigating away from it.
 */
public abstract class TabsMirinoActivity extends SearchFocusActivityAm
{
    /**
     * Fallback for the taxi tab's visibility when the preference PREF_TAB_TAXI_VISIBLE has never
     * been stored. It is public and static, so it must be set before initTabs reads it for the
     * change to take effect.
     */
    public static boolean DEFAULT_TABTAXI_VISIBLE = false;

    /**
     * Holds tab1, tab2, tab3, tab4 and tab6, in that order. selectTab indexes this list with tab -
     * 1, so tab number 5 refers to the tab6 view at index 4.
     */
    private ArrayList<ClsTab> mTabs;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private View header;
    private View headerLogin, headerLogout;
    /**
     * Set to this activity by initNavigationDrawer. Until then it is null, and every instanceof
     * check made in the tab, drawer and resume handlers is false.
     */
    private Object mInstance;
    private View btnPedidoRapido, btnDomientrega2, btnMovimientos;
    /**
     * Static, so it is shared by every instance. actionSocios resets it to null before opening the
     * sales-admin screen.
     */
    public static HeaderDto mHeaderDto;

    private View btnCerrarSesion;

    private TextView txtUsuario, txtEmpresa;
    private TextView txtSaldo, txtSaldoFecha;
    private ImageView imgUsuario;
    private CheckBox checkCerrarTemporalmente, checkHabilitarPedidosFueraHorario, checkNotificaciones;
    /**
     * Read from the launching intent by initArgs. When true, the home tab finishes this screen
     * instead of calling backHome.
     */
    private boolean isFromHome = false;
    private Button txtTotal;
    private View taxi;
    /**
     * Static cache of the taxi product, shared across instances. The taxi tab reuses it only while
     * its IdMunicipio matches the current city; otherwise it is fetched again with request 46.
     */
    private static ProductoDto_old prodTaxi;
    private View btnTiendas, btnFormOffline, btnVerRegistrosFormulariosDinamicos;

    /**
     * Passed as the data of the quick-order confirm dialog and matched again in onConfirmDialog to
     * know which dialog was answered.
     */
    final int CONFIRMAR_PEDIDO_RAPIDO = 2454;

    /**
     * Single response handler for the requests this class sends. requestCode selects the branch,
     * and codes without a case fall through the switch with no effect. Each branch decides for
     * itself whether to remove the loader with quitLoader.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil2 = new ConexionUtil.EvtConexionUtil()
    {
        @Override
        public void onEvtConexionUtil(int requestCode, boolean hasError, Object data, Object[] mParams, Object objResp)
        {
            switch (requestCode)
            {
                // A ProductoDto_old response is cached in prodTaxi, then the current order is
                // cleared and the product added, exactly as the cached path of the taxi tab does.
                // A String response is shown to the user as the message. Any other type, or null,
                // gives the generic error toast, and exceptions are only logged.
                case 46: // producto taxi
                {
                    try
                    {
                        if (objResp != null)
                        {
                            if (objResp instanceof ProductoDto_old)
                            {
                                prodTaxi = (ProductoDto_old) objResp;
                                clearPedido();
                                addToCar(prodTaxi, true);
                            } else if (objResp instanceof String)
                            {
                                quitLoader();
                                showToast(objResp.toString());
                            }else
                            {
                                quitLoader();
                                showToast(getString(R.string.error));
                            }
                        } else
                        {
                            quitLoader();
                            showToast(getString(R.string.error));
                        }
                    } catch (Exception e)
                    {
                        LogsUtil.log("error Detalle", e);

                    }
                    break;
                }
                case 61: // cerrar temporalmente
                {
                    // mParams[0] is expected to hold the Boolean state the user requested. On
                    // success that state is kept; on error the checkbox is set back to the negated
                    // value, because it had already flipped when the user tapped it. Passing false
                    // as notEvent detaches the listener during the update, so no second request 61
                    // is sent.
                    boolean value = (Boolean) mParams[0];
                    if (!hasError)
                    {
                        setCheckCerrarTemporalmente((boolean) value, false);
                        showToast(getString((value) ? R.string.se_cerro_temporalmente : R.string.no_se_cerro_temporalmente));
                    } else
                    {
                        setCheckCerrarTemporalmente(!(boolean) value, false);
                        showToast(getString(R.string.ocurrio_un_error_cerrar_temporalemte));
                    }
                    break;
                }

                case 65: // pedidos fuera de horario
                {
                    // Same confirm-or-revert pattern as case 61, applied to the out-of-hours
                    // orders checkbox. The listener is detached during the update, so reverting
                    // does not send request 65 again.
                    boolean value = (Boolean) mParams[0];
                    if (!hasError)
                    {
                        setCheckHabilitarPedidosFueraHorario((boolean) value, false);
                        showToast(getString((value) ? R.string.HabilitarPedidosFueraHorario_on_confirm : R.string.HabilitarPedidosFueraHorario_off_confirm));
                    } else
                    {
                        setCheckHabilitarPedidosFueraHorario(!(boolean) value, false);
                        showToast(getString(R.string.ocurrio_un_error_habilitar_pedidos));

                    }
                    break;
                }

                case 64: // configuración de la entidad
                {
                    // Errors are ignored here without any message. The response is cast to
                    // ConfiguracionEmpresaDto, and both checkboxes plus the balance lines are
                    // synced to the server values without firing their listeners. A response of
                    // another type throws ClassCastException, which is caught and logged.
                    if (!hasError)
                    {
                        try
                        {
                            ConfiguracionEmpresaDto datos = (ConfiguracionEmpresaDto) objResp;
                            setCheckCerrarTemporalmente(datos.IsCerradoTemporalmente, false);
                            setCheckHabilitarPedidosFueraHorario(datos.IsHabilitarPedidosFueraHorario, false);
                            setDataSaldos(datos.getSaldo(), datos.getFecha(TabsMirinoActivity.this));
                        } catch (Exception e)
                        {
                            LogsUtil.log("ErrorConfigEmpresa", e);
                        }
                    }
                    break;
                }

                case 67: // pedido rápido
                {
                    if (!hasError)
                    {
                        // The confirmation text differs only by city, using the same isShowRodando
                        // test that shapes the drawer menu.
                        if (isShowRodando())
                            showToast(getString(R.string.pedido_rapido_solicitado_2));
                        else
                            showToast(getString(R.string.pedido_rapido_solicitado));
                    } else
                        showToast(getString(R.string.pedido_rapido_solicitado_error));
                    quitLoader();
                    break;
                }
                case 147: // soporte
                    try
                    {
                        // mParams[0] is the IsSoporteEmpresa flag that openSoporte packs into the
                        // request. data must be JSON carrying IdEmpresa and IdSede; a missing key
                        // throws JSONException, and the catch below shows the generic retry
                        // message. The chat opens with isEmpresa false, and the two support flags
                        // are always opposite to each other.
                        boolean IsSoporteEmpresa = (boolean) mParams[0];
                        if (!hasError)
                        {

                            JSONObject objSede = new JSONObject(data.toString());
                            String IdEntidadChatDc = objSede.getString("IdEmpresa");
                            String IdSedeChatDc = objSede.getString("IdSede");
                            Intent mIntent = new Intent(getApplicationContext(), getE_ChatMensajesActivity());
                            mIntent.putExtra("isEmpresa", false);
                            mIntent.putExtra("IdEmpresaChatDc", IdEntidadChatDc);
                            mIntent.putExtra("IdSedeChatDc", IdSedeChatDc);
                            mIntent.putExtra("IsSoporteEmpresa", IsSoporteEmpresa);
                            mIntent.putExtra("IsSoporteUsuario", !IsSoporteEmpresa);
                            callIntent(mIntent);
                        } else
                        {
                            showToast("ocurrio un error intenta más tarde");
                        }
                        quitLoader();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        showToast("ocurrio un error intenta más tarde");
                    }
                    break;
            }
        }
    };


    /**
     * Reads isFromHome first, then builds the five tabs, each with its selected and unselected
     * icon and the shared click listener. It sets the cart counter and wires the taxi tab. Every
     * tab id must exist in the layout. The taxi tab is optional: without tab5 the click wiring and
     * the visibility update are both skipped.
     */
    public void initTabs(OnClickListener listener)
    {
        initArgs();
        mTabs = new ArrayList<ClsTab>();
        mTabs.add(new ClsTab(findViewById(R.id.tab1), findViewById(R.id.tab1_icon), listener, R.drawable.ic_home, R.drawable.ic_home_off));
        mTabs.add(new ClsTab(findViewById(R.id.tab2), findViewById(R.id.tab2_icon), listener, R.drawable.ic_carrito, R.drawable.ic_carrito_off));
        mTabs.add(new ClsTab(findViewById(R.id.tab3), findViewById(R.id.tab3_icon), listener, R.drawable.ic_pedidos, R.drawable.ic_pedidos_off));
        mTabs.add(new ClsTab(findViewById(R.id.tab4), findViewById(R.id.tab4_icon), listener, R.drawable.ic_domiservicios, R.drawable.ic_domiservicios_off));
        mTabs.add(new ClsTab(findViewById(R.id.tab6), findViewById(R.id.tab6_icon), listener, R.drawable.ic_home_hinchafiel, R.drawable.ic_home_hinchafiel_off));
        initCar();

        taxi = findViewById(R.id.tab5);

        if (taxi != null)
        {
            taxi.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Shows the loader, then reuses the cached taxi product only if it belongs to
                    // the current city. For example, a product cached for one city and a user now
                    // in a different city fails the equals check, so request 46 fetches a new
                    // product and case 46 adds it to the cart.
                    sendEventTab("click_tab_pedir_taxi");
                    showLoader();
                    if (prodTaxi != null && prodTaxi.IdMunicipio != null && prodTaxi.IdMunicipio.equals(getIdCiudad()))
                    {
                        clearPedido();
                        addToCar(prodTaxi, true);
                    } else
                    {
                        // "" + turns the city id into the String the endpoint builder takes; the
                        // first argument is null because case 46 reads no params.
                        request(getEndpoints().getProductoTaxi(null, "" + getIdCiudad()), mEvtConexionUtil2);
                    }
                }
            });

        }

        // Applies the stored visibility. When nothing is stored, DEFAULT_TABTAXI_VISIBLE is used,
        // which is false unless changed.
        setActivatedTabTaxi(getPrefs().getBoolean("PREF_TAB_TAXI_VISIBLE", DEFAULT_TABTAXI_VISIBLE));
    }


    /**
     * Lets the superclass store the chosen city, then applies the city's taxi flag to the tab at
     * once so the bar matches without rebuilding the tabs.
     */
    @Override
    public void saveCiudad(String CiudadId, String CiudadName, String CodigoPais, String TokenCiudad, String Imagen, String ImageLogin, boolean tabtaxi)
    {
        super.saveCiudad(CiudadId, CiudadName, CodigoPais, TokenCiudad, Imagen, ImageLogin, tabtaxi);
        setActivatedTabTaxi(tabtaxi);
    }

    /**
     * Looks up tab5 again on every call, so it works even before initTabs has run. Layouts without
     * tab5 are left unchanged. GONE also frees the tab's space in the bar, which INVISIBLE would
     * not.
     */
    public void setActivatedTabTaxi(boolean isVisible)
    {
        try
        {
            taxi = findViewById(R.id.tab5);
            if (taxi != null)
            {
                taxi.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e)
        {
            LogsUtil.log("errorTabTaxi", e);
        }
    }

    /**
     * Does nothing until initNavigationDrawer has found a DrawerLayout; any exception is
     * swallowed.
     */
    public void openDrawer()
    {
        try
        {
            if (drawer != null)
                drawer.openDrawer(GravityCompat.START);
        } catch (Exception e)
        {
        }
    }

    /**
     * Search submissions are ignored at this level; subclasses may override this to react to them.
     */
    @Override
    public void onEvtQuerySubmit(String query)
    {

    }


    /**
     * After the superclass handles the saved order, a successful save removes the loader and opens
     * the subclass's confirmation screen; on failure only the superclass handling runs.
     */
    @Override
    public void onEvtPedidoGuardado(boolean success)
    {
        super.onEvtPedidoGuardado(success);
        if (success)
        {
            quitLoader();
            Intent mIntent = new Intent(getApplicationContext(), getConfirmarPedidoActivity());
            callIntent(mIntent);
        }
    }

    /**
     * True only when the current city id is exactly "1004" or "1025". The comparison is between
     * strings, so getIdCiudad must not return null here. This flag picks the quick-order toast
     * text, the delivery-button message and the drawer menu variant.
     */
    public boolean isShowRodando()
    {
        return (getIdCiudad().equals("1004") || getIdCiudad().equals("1025"));
    }

    /**
     * Does nothing when the app configuration's APP_ID_VALUE is 3. For company users it shows the
     * movements button, the balance and its date. For everyone else it hides all three. A null
     * saldo or user throws inside the try block, and the method then stops without changing
     * anything further.
     */
    private void setDataSaldos(String saldo, String fecha)
    {
        try
        {
            boolean ocultarSaldos = (MirinoActivity.mCoonfigMiriNo != null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE == 3);

            if (!ocultarSaldos)
            {
                LogsUtil.log("setDataSaldos", "-----");
                if (getUsuario(false).isEmpresa())
                {
                    if (btnMovimientos != null)
                        btnMovimientos.setVisibility(View.VISIBLE);

                    if (txtSaldo != null)
                    {
                        txtSaldo.setVisibility(View.VISIBLE);
                        // An empty balance string hides the balance line, but the color and date
                        // steps below still run.
                        if (saldo.length() > 0)
                            txtSaldo.setText(getString(R.string.tu_saldo_es) + ": " + saldo);
                        else
                            txtSaldo.setVisibility(View.GONE);

                        // This is an exact string match. "$0" takes the cancel color, while
                        // "$0.00", "0" or "$1.500" all take the delivered color. The date line
                        // gets the same color as the balance.
                        if (saldo.equals("$0"))
                        {
                            txtSaldo.setTextColor(getResources().getColor(R.color.cancelar_domicilio));
                            if (txtSaldoFecha != null)
                                txtSaldoFecha.setTextColor(getResources().getColor(R.color.cancelar_domicilio));
                        } else
                        {
                            txtSaldo.setTextColor(getResources().getColor(R.color.color_entregado));
                            if (txtSaldoFecha != null)
                                txtSaldoFecha.setTextColor(getResources().getColor(R.color.color_entregado));
                        }
                    }

                    if (txtSaldoFecha != null)
                    {
                        txtSaldoFecha.setVisibility(View.VISIBLE);
                        if (txtSaldoFecha != null)
                            txtSaldoFecha.setText(fecha);
                    } else
                        txtSaldoFecha.setVisibility(View.GONE);

                } else
                {
                    if (txtSaldo != null)
                        txtSaldo.setVisibility(View.GONE);

                    if (txtSaldoFecha != null)
                        txtSaldoFecha.setVisibility(View.GONE);

                    if (btnMovimientos != null)
                        btnMovimientos.setVisibility(View.GONE);
                }
            }
        } catch (Exception e)
        {

        }
    }


    /**
     * tab is 1-based and must be between 1 and 5, because mTabs holds five entries; for example, 5
     * highlights the tab6 view. Every tab is cleared before one is selected, so only one stays
     * active. initTabs must have run first, since mTabs is null before that.
     */
    public void selectTab(int tab)
    {
        for (ClsTab mTab : mTabs)
            mTab.unSelect();
        mTabs.get(tab - 1).select();
    }

    public NavigationView getNavigationView()
    {
        return navigationView;
    }

    /**
     * Stores this activity in mInstance, then finds the drawer and its navigation view. It returns
     * early only when both are missing. showUserIcon selects the toolbar button: a user icon that
     * opens and closes the drawer, or a back arrow that finishes the screen. After that it wires
     * the menu items and header buttons and fills the header through switchSesion.
     */
    public void initNavigationDrawer(Toolbar toolbar, boolean showUserIcon)
    {
        mInstance = this;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        if (drawer == null && navigationView == null)
            return;

        // Every time the drawer opens, the session action is checked, the header and menu are
        // rebuilt, and company users get a fresh configuration request 64. That request is sent
        // only when online, so the checkboxes and balance always reflect the server when the
        // drawer is shown.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                validateCerrarSesionAction();
                switchSesion();
                if (getUsuario(false) != null && getUsuario(false).isEmpresa())
                    validateRequestEndpoint2(true, 64, false);
            }
        };

        // syncState must run after the listener is attached so the toggle icon starts in the
        // drawer's current open or closed state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        if (showUserIcon)
        {
            // The hamburger indicator is disabled so the custom home icon is drawn. This also
            // means the toggle no longer opens the drawer by itself, so the click listener below
            // opens and closes it by hand.
            toggle.setDrawerIndicatorEnabled(false);
            try { toggle.setHomeAsUpIndicator(R.drawable.ic_usuario); } catch (Exception e){}

            try
            {
                // setTint is only called on API 21 and above; any failure is just printed and the
                // default tint remains.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    toggle.getDrawerArrowDrawable().setTint(getResources().getColor(R.color.colorAccent2));
            } catch (Exception e){e.printStackTrace();}

            toggle.setToolbarNavigationClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Looks the drawer up again by id on each click rather than using the drawer
                    // field.
                    DrawerLayout mLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (mLayout.isDrawerOpen(GravityCompat.START))
                        mLayout.closeDrawer(GravityCompat.START);
                    else
                        mLayout.openDrawer(GravityCompat.START);
                }
            });

        } else
        {
            toggle.setDrawerIndicatorEnabled(false);
            // In this mode the navigation button acts as back: it finishes the screen and never
            // opens the drawer.
            try { toggle.setHomeAsUpIndicator(R.drawable.ic_back); } catch (Exception e){}
            toggle.setToolbarNavigationClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            try
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    toggle.getDrawerArrowDrawable().setTint(getResources().getColor(R.color.colorIconsToolbarDark));
            } catch (Exception e){e.printStackTrace();}

        }

        if (navigationView != null)
        {
            // After any item, known or not, the drawer is closed and true is returned so the item
            // is treated as handled.
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
            {
                @Override
                public boolean onNavigationItemSelected(MenuItem item)
                {
                    int itemId = item.getItemId();
                    if (itemId == R.id.nav_domientrega)
                    {
                        // Users whose HasDomiEntrega flag is off get an explanatory toast instead
                        // of the delivery screen.
                        if (getUsuario(false).HasDomiEntrega)
                        {
                            Intent mIntent = new Intent(getApplicationContext(), getDomientregaActivity());
                            callIntent(mIntent);
                        } else
                            showToast(getString(R.string.no_domientrega));

                    } else if (itemId == R.id.nav_cuenta)
                    {
                        actionUsuario();

                    } else if (itemId == R.id.nav_chats)
                    {
                        try
                        {
                            // Chats need a signed-in user. Without one, the login screen opens,
                            // and its result arrives under code 2345.
                            if (getUsuario(false) != null)
                            {
                                Intent mIntent = new Intent(getApplicationContext(), getE_ChatsActivity());
                                mIntent.putExtra("isEmpresa", getUsuario(false).isEmpresa());
                                callIntent(mIntent);
                            }
                            else
                                requestLogin();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    } else if (itemId == R.id.nav_soporte)
                    {
                        openSoporte(false);

                    } else if (itemId == R.id.nav_soporteEmpresa)
                    {
                        openSoporte(true);

                    } else if (itemId == R.id.nav_socios)
                    {
                        actionSocios();

                    } else if (itemId == R.id.nav_pedidos_empresa)
                    {
                        actionPedidosEmpresa();

                    } else if (itemId == R.id.nav_domiciliarios)
                    {
                        actionDomiciliarios();

                    } else if (itemId == R.id.nav_facebook)
                    {
                        // Both social items open the same RedesSocialesActivity and pass the
                        // configured address under the key "url".
                        Intent mIntent1 = new Intent(getApplicationContext(), RedesSocialesActivity.class);
                        Bundle mBundle1 = new Bundle();
                        mBundle1.putString("url", getMirinoConfiguracion().URL_FACEBOOK);
                        mIntent1.putExtras(mBundle1);
                        callIntent(mIntent1);

                    } else if (itemId == R.id.nav_instagram)
                    {
                        Intent mIntent2 = new Intent(getApplicationContext(), RedesSocialesActivity.class);
                        Bundle mBundle2 = new Bundle();
                        mBundle2.putString("url", getMirinoConfiguracion().URL_INSTAGRAM);
                        mIntent2.putExtras(mBundle2);
                        callIntent(mIntent2);
                    }
                    DrawerLayout mLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                    mLayout.closeDrawer(GravityCompat.START);
                    return true;
                }
            });
            // Clears the action bar title and reads the first header view, which holds both the
            // signed-in and signed-out sections.
            getSupportActionBar().setTitle("");
            header = navigationView.getHeaderView(0);
            headerLogin = header.findViewById(R.id.headerLogin);

            // The listeners are attached here for user taps. Later updates from code go through
            // setCheckCerrarTemporalmente and setCheckHabilitarPedidosFueraHorario, which detach
            // them during the change.
            checkCerrarTemporalmente = (CheckBox) headerLogin.findViewById(R.id.checkCerrarTemporalmente);
            checkCerrarTemporalmente.setOnCheckedChangeListener(mOnCheckedChangeListenerCerrarTemporalmente);

            checkHabilitarPedidosFueraHorario = (CheckBox) headerLogin.findViewById(R.id.checkHabilitarPedidosFueraHorario);
            checkHabilitarPedidosFueraHorario.setOnCheckedChangeListener(mOnCheckedChangeListenerHabilitarPedidosFueraHorario);

            headerLogout = header.findViewById(R.id.headerLogout);

            btnMovimientos = headerLogin.findViewById(R.id.btnSaldos);
            btnMovimientos.setOnClickListener(mOnClickListenerDrawer);

            // These header buttons may be absent. A null result is either checked before use or
            // the resulting exception is swallowed, so the rest of the setup continues.
            try
            {
                btnFormOffline = headerLogin.findViewById(R.id.btnFormOffline);
                if (btnFormOffline != null)
                    btnFormOffline.setOnClickListener(mOnClickListenerDrawer);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            btnPedidoRapido = headerLogin.findViewById(R.id.btnPedidoRapido);
            btnPedidoRapido.setOnClickListener(mOnClickListenerDrawer);

            btnDomientrega2 = headerLogin.findViewById(R.id.btnPedidoRapido2);
            btnDomientrega2.setOnClickListener(mOnClickListenerDrawer);

            try
            {
                btnTiendas = headerLogin.findViewById(R.id.btnTiendas);
                btnTiendas.setOnClickListener(mOnClickListenerDrawer);
            } catch (Exception e){}

            try
            {
                btnVerRegistrosFormulariosDinamicos = headerLogin.findViewById(R.id.btnVerRegistrosFormulariosDinamicos);
                btnVerRegistrosFormulariosDinamicos.setOnClickListener(mOnClickListenerDrawer);
            } catch (Exception e){}


            // Unlike the optional buttons above, these three lookups have no guard, so the drawer
            // layout must contain them.
            navigationView.findViewById(R.id.btnFacebook).setOnClickListener(mOnClickListenerDrawer);
            navigationView.findViewById(R.id.btnInstagram).setOnClickListener(mOnClickListenerDrawer);
            navigationView.findViewById(R.id.btnWhatsapp).setOnClickListener(mOnClickListenerDrawer);
            // Fills the header and menu for the current session right away, without waiting for
            // the first opening of the drawer.
            switchSesion();
        }
    }

    /**
     * Requires a signed-in user; otherwise it starts login. The flag travels in the params array
     * so case 147 can tell company support from user support when it opens the chat.
     */
    public void openSoporte(Boolean IsSoporteEmpresa)
    {
        try
        {

            if (getUsuario(false) != null)
            {
                showLoader();
                request(getEndpoints().getEmpresaSoporte(new Object[]{IsSoporteEmpresa}, "" + getIdCiudad(), getUsuario(false).IdUsuario, IsSoporteEmpresa), mEvtConexionUtil2);
            } else
                requestLogin();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves the header and drawer buttons, choosing the action by view id. Every
     * branch except sign-out falls through to closeDrawer at the end. Sign-out closes the drawer
     * and refreshes the header itself, then returns early.
     */
    private OnClickListener mOnClickListenerDrawer = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.imgUsuario)
            {
                Intent mIntent = new Intent(getApplicationContext(), UsuarioActivity.class);
                Bundle mBundle = new Bundle();

                // Tells the profile screen it was reached from the home screen; type 2 together
                // with actualizarImagen asks it to update the profile picture.
                if (mInstance instanceof A_HomeMirinoActivity)
                    mBundle.putBoolean("isFromHome", true);

                mBundle.putInt("type", 2);
                mBundle.putBoolean("actualizarImagen", true);
                mIntent.putExtras(mBundle);
                callIntent(mIntent);

            } else if (id == R.id.btnSaldos)
            {
                Intent mIntent2 = new Intent(getApplicationContext(), getMovimientosActivity());
                callIntent(mIntent2);

            } else if (id == R.id.btnFormOffline)
            {
                Intent mIntent3 = new Intent(getApplicationContext(), FormulariosDinamicosOffline.class);
                callIntent(mIntent3);

            } else if (id == R.id.btnTiendas)
            {
                Intent mIntent4 = new Intent(getApplicationContext(), getE_TiendasRegistradasActivity());
                callIntent(mIntent4);

            } else if (id == R.id.btnVerRegistrosFormulariosDinamicos)
            {
                Intent mIntent5 = new Intent(getApplicationContext(), ListRegistrosFormulariosActivity.class);
                callIntent(mIntent5);

            } else if (id == R.id.btnPedidoRapido)
            {
                // Only asks for confirmation here; the quick order is sent from onConfirmDialog
                // when this code comes back.
                confirmDialog(getString(R.string.confirmar_pedido_rapido), CONFIRMAR_PEDIDO_RAPIDO);

            } else if (id == R.id.btnPedidoRapido2)
            {
                // Checks run in order of precedence: the HasDomiEntrega flag first, then the
                // city-specific message, then the generic one.
                if (getUsuario(false).HasDomiEntrega)
                {
                    Intent mIntent0 = new Intent(getApplicationContext(), getDomientregaActivity());
                    callIntent(mIntent0);
                }
                else if (isShowRodando())
                {
                    showToast("No tienes habilitado pedir por Rodando");
                } else
                    showToast(getString(R.string.no_domientrega));

            } else if (id == R.id.btnIniciarSesion) // Se abre cuando no hay sessión, se llama de una me se crea el header drawer
            {
                requestLogin();

            } else if (id == R.id.btnCerrarSesion) // Se abre cuando hay sessión y se usó el switch session
            {
                // After logout the cart counter is hidden and the drawer is rebuilt for a
                // signed-out user. The return skips the closeDrawer call at the end, which has
                // already been done here.
                logout();

                if (txtTotal != null)
                    txtTotal.setVisibility(View.GONE);

                closeDrawer();
                switchSesion();

                return;

            } else if (id == R.id.btnWhatsapp)
            {
                try
                {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call, so no call permission is used.
                    Intent mIntent0 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+575550100000"));
                    callIntent(mIntent0);
                } catch (Exception e)
                {
                };
            }
            closeDrawer();
        }
    };


    /**
     * A user toggle updates the label and toast, then sends request 61. Case 61 later confirms the
     * state or reverts it.
     */
    private OnCheckedChangeListener mOnCheckedChangeListenerCerrarTemporalmente = new OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The label and toast change before the server answers. Case 61 later confirms the
            // state or puts it back.
            if (checkCerrarTemporalmente != null)
            {
                checkCerrarTemporalmente.setText(getString((isChecked) ? R.string.cerrada_temporalmente : R.string.cerrar_temporalmente));
                showToast(getString((isChecked) ? R.string.cerrando_temporalmente : R.string.usando_horarios));
                validateRequestEndpoint2(true, 61, isChecked);
            }
        }
    };

    /**
     * Same optimistic pattern as the temporary-close checkbox: the label and toast change at once,
     * request 65 is sent, and case 65 confirms the state or reverts it.
     */
    private OnCheckedChangeListener mOnCheckedChangeListenerHabilitarPedidosFueraHorario = new OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (checkHabilitarPedidosFueraHorario != null)
            {
                checkHabilitarPedidosFueraHorario.setText(getString((isChecked) ? R.string.HabilitarPedidosFueraHorario_on : R.string.HabilitarPedidosFueraHorario_off));
                showToast(getString((isChecked) ? R.string.HabilitarPedidosFueraHorario_on_mensaje : R.string.HabilitarPedidosFueraHorario_off_mensaje));
                validateRequestEndpoint2(true, 65, isChecked);
            }
        }
    };

    /**
     * Stores the company alert preference on the device only; no request is sent. switchSesion
     * detaches this listener while it sets the initial state.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            saveIsAlarmasEmpresaHabilitado(isChecked);
            if (checkNotificaciones != null)
            {
                if (isChecked)
                    checkNotificaciones.setText(getString(R.string.quieres_te_avisemos_on));
                else
                    checkNotificaciones.setText(getString(R.string.quieres_te_avisemos_off));
            }
        }
    };

    /**
     * With notEvent false, the listener is removed before setChecked so that a change made from
     * code does not send request 61 again; it is reattached at the end either way. With notEvent
     * true, setChecked fires the listener whenever the state actually changes. A call made before
     * the checkbox is found throws, and the exception is logged.
     */
    private void setCheckCerrarTemporalmente(boolean IsCerradoTemporalmente, boolean notEvent)
    {
        try
        {
            if (!notEvent)
                checkCerrarTemporalmente.setOnCheckedChangeListener(null);

            checkCerrarTemporalmente.setChecked(IsCerradoTemporalmente);
            checkCerrarTemporalmente.setText(getString((IsCerradoTemporalmente) ? R.string.cerrada_temporalmente : R.string.cerrar_temporalmente));
            checkCerrarTemporalmente.setOnCheckedChangeListener(mOnCheckedChangeListenerCerrarTemporalmente);

        } catch (Exception e)
        {
            LogsUtil.log("errorCheckTemporal", e);
        }
    }

    /**
     * Same rules as setCheckCerrarTemporalmente, applied to the out-of-hours checkbox and request
     * 65.
     */
    private void setCheckHabilitarPedidosFueraHorario(boolean IsHabilitarPedidosFueraHorario, boolean notEvent)
    {
        try
        {
            if (!notEvent)
                checkHabilitarPedidosFueraHorario.setOnCheckedChangeListener(null);

            checkHabilitarPedidosFueraHorario.setChecked(IsHabilitarPedidosFueraHorario);
            checkHabilitarPedidosFueraHorario.setText(getString((IsHabilitarPedidosFueraHorario) ? R.string.HabilitarPedidosFueraHorario_on : R.string.HabilitarPedidosFueraHorario_off));
            checkHabilitarPedidosFueraHorario.setOnCheckedChangeListener(mOnCheckedChangeListenerHabilitarPedidosFueraHorario);
        } catch (Exception e)
        {
            LogsUtil.log("errorCheckTemporal", e);
        }
    }

    /**
     * When offline the request is dropped without any message. Callers that need user feedback
     * check connectivity first, as onConfirmDialog does before request 67.
     */
    private void validateRequestEndpoint2(boolean showLoader, int requestCode, Object value)
    {
        if (isOnline())
            requestEndPoint2(showLoader, requestCode, value);

    }

    /**
     * Maps a request code to its endpoint and wraps value in a one-element array; cases 61 and 65
     * of the callback read the requested state from mParams[0]. Codes other than 61, 64, 65 and 67
     * do nothing. Requests 61 and 65 cast value to boolean, so a null value throws, and the
     * exception is caught and logged.
     */
    public void requestEndPoint2(boolean showLoading, int requestCode, Object value)
    {
        try
        {
            switch (requestCode)
            {
                case 64:
                    request(getEndpoints().getConfiguracionEntidad(new Object[]{value}, "" + getUsuario(true).IdEntidad), mEvtConexionUtil2);
                    break;
                case 61:
                    request(getEndpoints().actualizarCerrarTemporalemente(new Object[]{value}, "" + getUsuario(true).IdEntidad, (boolean) value), mEvtConexionUtil2);
                    break;
                case 67:
                    LogsUtil.log("------------", "--> " + getUsuario(false).TokenPedidoRapido);
                    request(getEndpoints().solicitarPedidoRapido(new Object[]{value}, "" + getUsuario(false).TokenPedidoRapido, getIdCiudad()), mEvtConexionUtil2);
                    break;
                case 65:
                    request(getEndpoints().actualizarHabilitarPedidosFueraHorario(new Object[]{value}, "" + getUsuario(true).IdEntidad, (boolean) value), mEvtConexionUtil2);
                    break;
            }
        } catch (Exception e)
        {
            LogsUtil.log("errorLLmarEndpoint", e);
        }
    }

    /**
     * Hides the whole tab bar container if the layout has one; otherwise nothing happens.
     */
    public void hideTabs()
    {
        try
        {
            View mTab = findViewById(R.id.mTabs);
            if (mTab != null)
                mTab.setVisibility(View.GONE);
        } catch (Exception e)
        {

        }
    }

    /**
     * The result comes back in onActivityResult under 2345, which refreshes the drawer and may
     * finish this screen.
     */
    public void requestLogin()
    {
        Intent mIntent = new Intent(getApplicationContext(), getLoginActivity());
        callIntentForResult(mIntent, 2345);
    }

    /**
     * Reacts only to a positive answer whose data is an Integer code. For the quick order it
     * checks connectivity again so an offline user gets the error toast, because
     * validateRequestEndpoint2 would otherwise drop the request silently.
     */
    @Override
    public void onConfirmDialog(boolean isFrom, Object data)
    {
        super.onConfirmDialog(isFrom, data);

        if (isFrom && data != null && data instanceof Integer)
        {
            switch ((int) data)
            {
                case CONFIRMAR_PEDIDO_RAPIDO:
                    if (isOnline())
                    {
                        showLoader();
                        validateRequestEndpoint2(true, 67, null);
                    } else
                        showToast(getString(R.string.pedido_rapido_solicitado_error));
                    break;
            }
        }
    }

    /**
     * Swallows the failure when no drawer was set up, so it can be called from any screen.
     */
    private void closeDrawer()
    {
        try
        {
            drawer.closeDrawers();
        } catch (Exception e)
        {
        }
    }

    /**
     * Left empty, so this level adds no behavior to that back-press event.
     */
    @Override
    public void onEvtBackPressed()
    {
    }

    /**
     * A signed-in user with complete data goes to the profile screen as type 2. Incomplete data
     * makes actualizarInfo open the update form instead. With no user, login starts under code
     * 2345.
     */
    private void actionUsuario()
    {
        UsuarioDto mUser = getUsuario(true);

        if (mUser != null)
        {
            if (!actualizarInfo(mUser))
            {
                Intent mIntent = new Intent(getApplicationContext(), UsuarioActivity.class);

                Bundle mBundle = new Bundle();
                if (mInstance instanceof A_HomeMirinoActivity)
                    mBundle.putBoolean("isFromHome", true);

                mBundle.putInt("type", 2);
                mIntent.putExtras(mBundle);
                callIntent(mIntent);

            }
        } else
        {
            Intent mIntent = new Intent(getApplicationContext(), getLoginActivity());
            callIntentForResult(mIntent, 2345);
        }
    }

    /**
     * Marks the launch as coming from home only when this instance is the home screen.
     */
    public void actionDomiservicios()
    {
        Intent mIntent = new Intent(getApplicationContext(), getDomiservicioActivity());
        Bundle mBundle = new Bundle();
        if (mInstance instanceof A_HomeMirinoActivity)
            mBundle.putBoolean("isFromHome", true);
        mIntent.putExtras(mBundle);
        callIntent(mIntent);
    }

    /**
     * A missing extra keeps isFromHome false, and any exception is ignored.
     */
    public void initArgs()
    {
        try
        {
            if (getIntent().getExtras() != null)
                isFromHome = getIntent().getExtras().getBoolean("isFromHome", false);
        } catch (Exception e)
        {
        }
    }


    /**
     * Opens the cart and passes the same from-home marker as the other tab actions.
     */
    private void actionCarrito()
    {
        Intent mIntent = new Intent(getApplicationContext(), getCarActivity());
        Bundle mBundle = new Bundle();
        if (mInstance instanceof A_HomeMirinoActivity)
            mBundle.putBoolean("isFromHome", true);
        mIntent.putExtras(mBundle);
        callIntent(mIntent);
    }


    /**
     * An empty string means no payment method was selected.
     */
    public void actionPedidos()
    {
        actionPedidos("");
    }

    /**
     * Follows the same gate as actionUsuario: login when signed out, the update form when the
     * user's data is incomplete, and otherwise the requests screen as type 1 with the payment JSON
     * passed along.
     */
    public void actionPedidos(String jsonMedioPagoSeleccionado)
    {
        UsuarioDto mUser = getUsuario(true);
        if (mUser != null)
        {
            if (!actualizarInfo(mUser))
            {
                Intent mIntent1 = new Intent(getApplicationContext(), getSolicitudesActivity());
                Bundle mBundle1 = new Bundle();
                mBundle1.putInt("type", 1);
                mBundle1.putString("jsonMedioPagoSeleccionado", jsonMedioPagoSeleccionado);
                mIntent1.putExtras(mBundle1);
                callIntent(mIntent1);
            }
        } else
        {
            Intent mIntent = new Intent(getApplicationContext(), getLoginActivity());
            callIntentForResult(mIntent, 2345);
        }
    }


    /**
     * Opens the requests screen as type 3. The company and branch ids are added only for company
     * users, and a signed-in user is required, since getUsuario(false) is dereferenced.
     */
    public void actionPedidosEmpresa()
    {
        Intent mIntent1 = new Intent(getApplicationContext(), getSolicitudesActivity());
        Bundle mBundle1 = new Bundle();
        mBundle1.putInt("type", 3);
        if (getUsuario(false).isEmpresa())
        {
            mBundle1.putString("idEmpresa", "" + getUsuario(false).IdEntidad);
            mBundle1.putString("idSede", "" + getUsuario(false).IdSede);
        }
        mIntent1.putExtras(mBundle1);
        callIntent(mIntent1);
    }

    /**
     * Opens the couriers screen with type 3 and no other extras.
     */
    private void actionDomiciliarios()
    {
        Intent mIntent = new Intent(getApplicationContext(), getDomiciliariosActivity());
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 3);
        mIntent.putExtras(mBundle);
        callIntent(mIntent);
    }

    /**
     * Clears the static header data, then calls getUsuario(true) and discards its result before
     * opening the sales-admin screen as type 2.
     */
    private void actionSocios()
    {
        mHeaderDto = null;
        getUsuario(true);

        Intent mIntent = new Intent(getApplicationContext(), getAdminVentasActivity());
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 2);
        mIntent.putExtras(mBundle);
        callIntent(mIntent);
    }


    /**
     * Returns true when the user must complete their profile. In that case it has already opened
     * the update form under request code 1, and callers skip their own navigation. Returns false
     * when nothing needed to be done.
     */
    public boolean actualizarInfo(UsuarioDto mUser)
    {
        if (mUser.isActualizarInfo())
        {
            showToast(getString(R.string.necesitas_actualizar_info));
            Intent mIntent = new Intent(getApplicationContext(), UsuarioActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("type", 1);
            mIntent.putExtras(mBundle);
            callIntentForResult(mIntent, 1);
            return true;
        }
        return false;
    }

    /**
     * Does nothing until initNavigationDrawer has found a drawer. Views are looked up lazily and
     * kept in fields on first use. A signed-in user gets the login header, with buttons and
     * checkboxes shown according to the user's flags, plus a rebuilt menu. Without a user, the
     * logout header and the logout menu are shown instead.
     */
    public void switchSesion()
    {
        if (drawer != null)
        {
            if (btnCerrarSesion == null)
                btnCerrarSesion = navigationView.findViewById(R.id.btnCerrarSesion);

            if (checkNotificaciones == null)
                checkNotificaciones = (CheckBox) headerLogin.findViewById(R.id.checkNotificaciones);

            if (btnFormOffline != null)
            {
                // The offline forms button needs both a signed-in user and available dynamic
                // forms.
                if (getUsuario(false) != null && hasFormulariosDinamicos())
                    btnFormOffline.setVisibility(View.VISIBLE);
                else
                    btnFormOffline.setVisibility(View.GONE);
            }

            if (getUsuario(false) != null)
            {
                if (getUsuario(false).HasTiendas)
                {
                    if (btnTiendas != null)
                        btnTiendas.setVisibility(View.VISIBLE);
                } else
                {
                    if (btnTiendas != null)
                        btnTiendas.setVisibility(View.GONE);
                }

                if (getUsuario(false).HasRegistrosFormularioDinamico)
                {
                    if (btnVerRegistrosFormulariosDinamicos != null)
                        btnVerRegistrosFormulariosDinamicos.setVisibility(View.VISIBLE);
                } else
                {
                    if (btnVerRegistrosFormulariosDinamicos != null)
                        btnVerRegistrosFormulariosDinamicos.setVisibility(View.GONE);
                }

                if (getUsuario(false).isEmpresa())
                {
                    if (checkCerrarTemporalmente != null)
                        checkCerrarTemporalmente.setVisibility(View.VISIBLE);

                    if (checkHabilitarPedidosFueraHorario != null)
                        checkHabilitarPedidosFueraHorario.setVisibility(View.VISIBLE);

                    // The listener is detached while the stored preference is applied, so showing
                    // the drawer does not save the value again; it is reattached afterwards.
                    if (checkNotificaciones != null)
                    {
                        checkNotificaciones.setVisibility(View.VISIBLE);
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

                    // Quick order is offered only to company users whose IsHabilitarPedidoRapido
                    // flag is set.
                    if (getUsuario(false).IsHabilitarPedidoRapido)
                    {
                        if (btnPedidoRapido != null)
                            btnPedidoRapido.setVisibility(View.VISIBLE);
                    } else
                    {
                        if (btnPedidoRapido != null)
                            btnPedidoRapido.setVisibility(View.GONE);
                    }

                } else
                {
                    if (btnPedidoRapido != null)
                        btnPedidoRapido.setVisibility(View.GONE);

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
                    txtUsuario = (TextView) headerLogin.findViewById(R.id.txtUser);

                if (imgUsuario == null)
                {
                    imgUsuario = (ImageView) headerLogin.findViewById(R.id.imgUsuario);
                    imgUsuario.setOnClickListener(mOnClickListenerDrawer);
                }

                if (txtEmpresa == null)
                    txtEmpresa = (TextView) headerLogin.findViewById(R.id.txtEmpresa);

                if (txtSaldo == null)
                    txtSaldo = (TextView) headerLogin.findViewById(R.id.txtSaldo);

                if (txtSaldoFecha == null)
                    txtSaldoFecha = (TextView) headerLogin.findViewById(R.id.txtSaldoFecha);


                if (checkCerrarTemporalmente == null)
                    checkCerrarTemporalmente = (CheckBox) headerLogin.findViewById(R.id.checkCerrarTemporalmente);


                if (txtEmpresa != null)
                {
                    // A company name is shown only when NombreEntidad is non-empty; a null value
                    // would throw here.
                    if (getUsuario(false).NombreEntidad.length() > 0)
                    {
                        txtEmpresa.setVisibility(View.VISIBLE);
                        txtEmpresa.setText(getUsuario(false).NombreEntidad);
                    } else
                    {
                        txtEmpresa.setVisibility(View.GONE);
                    }
                }

                if (txtUsuario != null)
                    txtUsuario.setText(getUsuario(false).getFullname());

                if (imgUsuario != null)
                {
                    // The static REFRESH_AVATAR flag is reset when it is set. In both branches the
                    // picture loads at 250 by 250, uncached, along with the image's update date.
                    if (MirinoActivity.REFRESH_AVATAR)
                    {
                        MirinoActivity.REFRESH_AVATAR = false;
                        loadImageNoCache(imgUsuario, 250, 250, getUsuario(false).Imagen, getUsuario(false).getFechaActualizacionImagen());
                    } else
                        loadImageNoCache(imgUsuario, 250, 250, getUsuario(false).Imagen, getUsuario(false).getFechaActualizacionImagen());
                }

                header.findViewById(R.id.btnBack).setOnClickListener(mOnClickListenerDrawer);
                btnCerrarSesion.setOnClickListener(mOnClickListenerDrawer);
                header.findViewById(R.id.btnNFC).setOnClickListener(mOnClickListenerDrawer);

                // The menu is cleared first, because inflateMenu adds items to the existing menu
                // and each drawer opening would otherwise duplicate them.
                navigationView.getMenu().clear();

                LogsUtil.log("MENU", "isEmpresa: " + getUsuario(false).isEmpresa() + " - isSocio: " + getUsuario(false).isSocio());

                boolean isRodando = isShowRodando();

                // The second delivery button appears only for company users in the cities matched
                // by isShowRodando.
                if (isRodando && getUsuario(false).isEmpresa())
                {
                    if (btnDomientrega2 != null)
                        btnDomientrega2.setVisibility(View.VISIBLE);
                } else if (btnDomientrega2 != null)
                    btnDomientrega2.setVisibility(View.GONE);

                // Menu choice: a company user who is also a partner gets the partner-company menu,
                // a company user gets the company menu, a partner gets the partner menu, and
                // anyone else gets the client menu. The company variants switch to their
                // without-delivery files in isShowRodando cities. For example, a non-partner
                // company user in such a city gets home_drawer_login_empresa_sindomientrega.
                if (getUsuario(false).isEmpresa() && getUsuario(false).isSocio())
                {
                    if (isRodando)
                    {
                        navigationView.inflateMenu(R.menu.home_drawer_login_socio_empresa_sin_domientrega);
                    } else
                    {
                        navigationView.inflateMenu(R.menu.home_drawer_login_socio_empresa);
                    }
                } else if (getUsuario(false).isEmpresa())
                {
                    if (isRodando)
                        navigationView.inflateMenu(R.menu.home_drawer_login_empresa_sindomientrega);
                    else
                        navigationView.inflateMenu(R.menu.home_drawer_login_empresa);
                } else
                {
                    if (getUsuario(false).isSocio())
                        navigationView.inflateMenu(R.menu.home_drawer_login_socio);
                    else
                    {
                        navigationView.inflateMenu(R.menu.home_drawer_login_cliente);
                    }
                }

                if (btnCerrarSesion != null)
                    btnCerrarSesion.setVisibility(View.VISIBLE);


            } else
            {

                if (checkNotificaciones != null)
                {
                    checkNotificaciones.setVisibility(View.GONE);
                }

                headerLogout.setVisibility(View.VISIBLE);
                headerLogin.setVisibility(View.GONE);
                // The sign-in button lives only in the logout header, so its listener is attached
                // here rather than in initNavigationDrawer.
                header.findViewById(R.id.btnIniciarSesion).setOnClickListener(mOnClickListenerDrawer);
                if (btnCerrarSesion != null)
                    btnCerrarSesion.setVisibility(View.GONE);
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.home_drawer_logout);

            }
        }
    }


    /**
     * txtTotalCar must be a Button in the layout; setInfoCar then shows the counter or hides it.
     */
    private void initCar()
    {
        txtTotal = (Button) findViewById(R.id.txtTotalCar);
        setInfoCar();
    }

    private View.OnClickListener goCar = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent mIntent = new Intent(getApplicationContext(), getCarActivity());
            callIntent(mIntent);
        }
    };


    /**
     * The cart counter refreshes only when Utilss.REFRESH_CAR is set and this screen is home or
     * tipo empresa. Only home resets the flag, so a tipo-empresa screen refreshes without
     * consuming it, and home still refreshes afterwards.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        bindServiceSolicitudes();
        if (Utilss.REFRESH_CAR && (mInstance instanceof A_HomeMirinoActivity || mInstance instanceof A_TipoEmpresaActivity))
        {
            setInfoCar();
            if (mInstance instanceof A_HomeMirinoActivity)
                Utilss.REFRESH_CAR = false;
        }
    }

    /**
     * Shows the number reported by getCount when the order has products and hides the counter
     * otherwise. A missing counter view throws, and the exception is swallowed.
     */
    private void setInfoCar()
    {
        try
        {
            if (getPedido().hasProductos())
            {
                txtTotal.setVisibility(View.VISIBLE);
                String cantidad = getPedido().getCount() + "";
                txtTotal.setText(cantidad);
            } else
                txtTotal.setVisibility(View.GONE);
        } catch (Exception e)
        {
        }
    }

    /**
     * Target screens that subclasses must supply; every navigation helper above builds its intent
     * from one of these classes.
     */
    public abstract Class<?> getDomiservicioActivity();

    public abstract Class<?> getCarActivity();

    public abstract Class<?> getSolicitudesActivity();

    public abstract Class<?> getDomientregaActivity();

    public abstract Class<?> getDomiciliariosActivity();

    public abstract Class<?> getAdminVentasActivity();

    public abstract Class<?> getConfirmarPedidoActivity();

    public abstract Class<?> getE_HomeHinchaFielActivity();

    public abstract Class<?> getE_TiendasRegistradasActivity();

    public abstract Class<?> getE_ChatsActivity();

    public abstract Class<?> getE_ChatMensajesActivity();

    public abstract Class<?> getMovimientosActivity();

    /**
     * Last tab number passed to logicalTabs. The click listener reads logicalTabs' parameter,
     * which hides this field.
     */
    private int selectTab;

    /**
     * selectTab is 1-based, with 5 standing for the tab6 view. Tapping the tab already shown calls
     * onReturnBegin for tabs 1, 3 and 5, and does nothing for tabs 2 and 4. Any other tab opens
     * its screen, and then this screen finishes unless it is home. The home tab, tapped from
     * another screen, finishes when it was launched from home and calls backHome otherwise.
     */
    public void logicalTabs(int selectTab)
    {
        this.selectTab = selectTab;
        initTabs(new OnClickListener(){

            @Override
            public void onClick(View view) {
                boolean finish = false;
                int id = view.getId();
                if (id == R.id.tab1)
                {
                    LogsUtil.log("click tab home", "*****");
                    if (selectTab == 1)
                    {
                        // On the tipo-empresa screen the home tab, even when marked selected, goes
                        // back home instead of calling onReturnBegin.
                        if (mInstance instanceof A_TipoEmpresaActivity)
                        {
                            backHome();
                            sendEventTab("click_tab_inicio");
                        }
                        else
                            onReturnBegin();
                    }
                    else
                    {
                        if (isFromHome)
                        {
                            TabsMirinoActivity.this.finish();
                            LogsUtil.log("FINISH BY ", "-> CLICK HOME");
                        }
                        else
                        {
                            backHome();
                            LogsUtil.log("FINISH BY ", "-> BACK HOME");
                        }
                        sendEventTab("click_tab_inicio");
                    }

                } else if (id == R.id.tab3)
                {
                    if (selectTab == 3)
                        onReturnBegin();
                    else
                    {
                        finish = true;
                        sendEventTab("click_tab_pedidos");
                        actionPedidos();
                    }

                } else if (id == R.id.tab2)
                {
                    if (selectTab != 2)
                    {
                        finish = true;
                        sendEventTab("view_cart");
                        actionCarrito();
                    }

                } else if (id == R.id.tab4)
                {
                    if (selectTab != 4)
                    {
                        finish = true;
                        sendEventTab("click_tab_domiservicio");
                        actionDomiservicios();
                    }

                } else if (id == R.id.tab6)
                {
                    // tab6 is compared with 5 because it is the fifth entry in mTabs. For example,
                    // logicalTabs(5) highlights tab6, and tapping it again calls onReturnBegin.
                    if (selectTab != 5)
                    {
                        finish = true;
                        sendEventTab("click_tab_domiservicio");
                        actionHomeHinchaFiel();
                    }
                    else
                        onReturnBegin();
                }

                // The screen finishes only after a new screen has been opened, and never on home,
                // so home stays at the base of the back stack.
                if (finish && !(mInstance instanceof A_HomeMirinoActivity))
                {
                    finish();
                    LogsUtil.log("FINISH BY ", "-> homeAm");
                }
            }
        });
        // Highlights the requested tab; this needs mTabs, which initTabs has just built.
        selectTab(selectTab);
    }

    public void actionHomeHinchaFiel()
    {
        Intent mIntent = new Intent(getApplicationContext(), getE_HomeHinchaFielActivity());
        Bundle mBundle = new Bundle();
        if (mInstance instanceof A_HomeMirinoActivity)
            mBundle.putBoolean("isFromHome", true);
        mIntent.putExtras(mBundle);
        callIntent(mIntent);
    }


    /**
     * Hook for tapping the tab that is already selected; empty here, so subclasses override it to
     * scroll or reset.
     */
    public void onReturnBegin()
    {

    }

    /**
     * Code 1 is the profile update started by actualizarInfo: success calls onEvtInfoActualizada,
     * and any other result repeats the warning. Code 2345 is login: on success the drawer is
     * rebuilt, the profile is checked for missing data, and a screen other than home finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK)
                {
                    onEvtInfoActualizada();
                    showToast(getString(R.string.info_actualizada));
                } else
                    showToast(getString(R.string.necesitas_actualizar_info));
                break;

            case 2345: // inicio de sesión
                if (resultCode == RESULT_OK)
                {
                    switchSesion();
                    actualizarInfo(getUsuario(true));
                    if (mInstance != null && !(mInstance instanceof A_HomeMirinoActivity))
                        finish();
                }
                break;

        }
    }

    /**
     * Hook called after a successful profile update; empty here.
     */
    public void onEvtInfoActualizada()
    {

    }

    /**
     * Per-key visibility flags in the shared preferences. isTabVisible returns true for any key
     * that was never stored.
     */
    public void setIsTabVisible(String Key, boolean isVisible)
    {
        getPrefs().edit().putBoolean(Key, isVisible).apply();
    }

    public boolean isTabVisible(String Key)
    {
        return getPrefs().getBoolean(Key, true);
    }

    /**
     * Stores the banner address and its size as three preferences. The getters default to an empty
     * string and 0 when nothing is stored.
     */
    public void saveBannerPublicidad(String Url, int width, int height)
    {
        getPrefs().edit().putString("PREF_BANNER_PUBLICIDAD", Url).putInt("PREF_BANNER_PUBLICIDAD_WIDTH", width).putInt("PREF_BANNER_PUBLICIDAD_HEIGHT", height).apply();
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


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Called on every onResume; its body only writes a log entry.
     */
    public void bindServiceSolicitudes()
    {
        try
        {
            LogsUtil.log("bindServiceSolicitudes", "bindeed");
        } catch (Exception e)
        {
        }
    }

}
