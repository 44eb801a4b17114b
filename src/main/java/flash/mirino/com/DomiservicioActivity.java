/*
 * Runs an on-demand delivery request screen: the user describes an order, offers a price,
 * optionally states a cash amount and attaches photos, and the request is added to the order as
 * one fixed product. On creation it asks the server for the city's minimum offer and whether the
 * service is enabled, with a loading dialog shown until that reply arrives. Photos come back from
 * the upload screen through onActivityResult into a horizontal list. The add button runs
 * validateInputs, which fills the product from the fields, then packs the image names into the
 * product's arguments before addToCar. A completed request closes this screen and opens order
 * confirmation.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Api.NetWorkState;
import mirino.library.Dto.DomiservicioConfigDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ImagenSolicitudDto;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.EvtSolicitudTomada;
import mirino.library.Holders.AdapterHolders;
import mirino.library.MultimediaSubirArchivos;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.Dialogs.DialogMensaje;
import mirino.library.Utils.KeyBoardUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.NumberTextWatcher;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import flash.mirino.com.Tabs.TabsActivity;

import java.util.ArrayList;

public class DomiservicioActivity extends TabsActivity implements EvtSolicitudTomada {

    /**
     * Single product that carries this request; its ids and flags are set once in onCreate, and
     * its name, price and cash value are overwritten on each validateInputs call.
     */
    private ProductoDto_old mProducto;
    private EditText txtNombre, txtValorEfectivo,txtValorOferta;
    private TextInputLayout ti_txtNombre,ti_txtValorEfectivo,ti_txtValorOferta;
    /**
     * Set by the yes/no radio group; it decides whether the cash field is read and required.
     */
    private boolean isValorEfectivo = false;
    private KeyBoardUtil mKeyBoardUtil;
    private ScrollView mScrollView;
    /**
     * Minimum accepted offer, used until the server reply replaces it with the city's value.
     */
    private double minima = 3000;
    private View containerImagenes;
    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    /**
     * Attached photos, newest first; created on the first returned photo and shared by the
     * adapter, the remove handler and the add-to-order step.
     */
    private ArrayList<HolderDto> mHoldersImagenes;
    /**
     * Created lazily on the first validateInputs call.
     */
    private NetWorkState mNetWorkState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domiservicio);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mKeyBoardUtil = new KeyBoardUtil(this);
        mKeyBoardUtil.quitFocusKeyBoard();
        initImage();
        // The product gets fixed ids and a starting price of "0"; the real price is only set from
        // the offer field during validation.
        mProducto = new ProductoDto_old(null);
        mProducto.setPro_id("22433");
        mProducto.setIdEmpresa("10163");
        mProducto.IsCarroCompras = false;
        mProducto.IsPedidoProgramar = false;
        mProducto.setPrecio("0");
        txtNombre = findViewById(R.id.txtNombre);
        txtValorEfectivo = findViewById(R.id.txtValorEfectivo);
        txtValorOferta = findViewById(R.id.txtValorOferta);
        ti_txtNombre = findViewById(R.id.ti_txtNombre);
        ti_txtValorOferta = findViewById(R.id.ti_txtValorOferta);
        ti_txtValorEfectivo = findViewById(R.id.ti_txtValorEfectivo);
        containerImagenes = findViewById(R.id.containerImagenes);
        mRecyclerView = findViewById(R.id.mRecyclerViewImagenes);
        RadioGroup radioGroupEfectivo = findViewById(R.id.radioGroupEfectivo);
        radioGroupEfectivo.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mScrollView = findViewById(R.id.mScrollView);
        findViewById(R.id.btnAddCar).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnTomarFoto).setOnClickListener(mOnClickListener);
        txtValorOferta.addTextChangedListener(new NumberTextWatcher(txtValorOferta));
        txtValorEfectivo.addTextChangedListener(new NumberTextWatcher(txtValorEfectivo));
        initNavigationDrawer(toolbar);
        logicalTabs(4);
        setToolbarMarginRight();

        // A "text" extra, when present, pre-fills the description; a missing key yields an empty
        // string.
        if (getIntent().getExtras()!=null){
            String text ="";
            text = getIntent().getExtras().getString("text","");
            txtNombre.setText(text);
        }

        findViewById(R.id.iconBackPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Touching the description field or its layout scrolls the form (see updateScroll).
        findViewById(R.id.ti_txtNombre).setOnTouchListener(mOnTouchListener);
        findViewById(R.id.txtNombre).setOnTouchListener(mOnTouchListener);

        // With no connection no request is sent, so minima keeps its default of 3000 and no loader
        // is shown.
        if(isOnline()) {
            showFragmentDialog(DialogLoad.TAG, "");
            // The reply arrives in mEvtConexionUtil2, which also dismisses the loader opened just
            // above.
            request(getEndpoints().getValorMinimoDomiservicio(null,""+getIdCiudad()), mEvtConexionUtil2);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 231 is the request code passed by getImagen, so only results from the upload screen are
        // handled here.
        if (requestCode == 231 && resultCode == RESULT_OK) {
            boolean request = data.getExtras().getBoolean("request",false);
            String idSolicitud = data.getExtras().getString("IdSolicitud","");
            String path = data.getExtras().getString("path","");
            // A true "request" flag reopens the upload screen with the returned id and path
            // instead of adding the photo.
            if(request){
                getImagen(idSolicitud,path);
            }else {
                LogsUtil.log("EL PATH ", "---> "+path);
                if (mHoldersImagenes == null)
                    mHoldersImagenes = new ArrayList<>();
                // Inserting at index 0 puts the newest photo first.
                mHoldersImagenes.add(0, new HolderDto(30, new ImagenSolicitudDto(path)));
                // A new adapter and layout manager are built on each returned photo rather than
                // only notifying the old adapter; mAdapterHolders must point at the current
                // adapter because the remove handler notifies it.
                mAdapterHolders = new AdapterHolders(DomiservicioActivity.this, mHoldersImagenes, mEvtRecyclerView, false, false);
                mAdapterHolders.saveInstanceIsNull = true;
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                mRecyclerView.setAdapter(mAdapterHolders);
                containerImagenes.setVisibility(View.VISIBLE);
            }
        }
    }

    EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object item) {

        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object item) {

        }

        @Override
        public void onEvtRecyclerViewProgress(boolean request, AdapterHolders adapter) {
            // Clears any progress row right away, so the list never loads more items.
            adapter.clearProgress();
        }

        @Override
        public void onEvtRecyclerViewChildClick(View child, int position, Object item, Object parent) {
            // Tapping a child view inside a photo row removes that photo; the list and the current
            // adapter must stay the same objects for the position to match.
            mHoldersImagenes.remove(position);
            mAdapterHolders.notifyDataSetChanged();
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean request, RecyclerView.Adapter adapter, Object item, int position) {

        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.radioEfectivoSi:
                    isValorEfectivo = true;
                    break;
                case R.id.radioEfectivoNo:
                    isValorEfectivo = false;
                    break;
            }
        }
    };

    /**
     * Handles the minimum-value reply; only code 49 is acted on, and quitLoader runs only in that
     * case.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil2 = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int code, boolean isSuccessfull, Object request, Object[] params, Object object) {
            switch (code) {
                case 49:
                    if (object!=null){
                        try{
                            DomiservicioConfigDto mDto = (DomiservicioConfigDto)object;
                            // Replaces the default minimum used by validateInputs, and copies the
                            // scheduling flag onto the product.
                            minima = mDto.Valor;
                            mProducto.IsPedidoProgramar = mDto.IsPedidoProgramar;
                            // When the service is disabled for the city, a toast is shown and the
                            // screen is closed.
                            if (!mDto.HabilitadoDomiservicio){
                                showToast("El domiservicio no esta habilitado en tu ciudad",Toast.LENGTH_LONG);
                                finish();
                            }
                            LogsUtil.log("IsPedidoProgramar-->",":: "+mProducto.IsPedidoProgramar);
                            LogsUtil.log("ValorMinimo-->",":: "+mDto.Valor);
                        }catch (Exception m){
                            LogsUtil.log("error Detalle",m);
                        }
                    }
                    quitLoader();
                    break;
            }
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Acts on the first touch only and returns false, so the field still gets focus and
            // the keyboard as usual.
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                updateScroll();
            }
            return false;
        }
    };

    /**
     * Waits 400 ms, which gives the keyboard time to appear, then scrolls the form to y = 380 on
     * the calling thread.
     */
    private void updateScroll() {
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                mScrollView.scrollTo(0, 380);
            }
        }, 400L);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btnTomarFoto:
                    // Clears state held by the upload screen before opening it with an empty id
                    // and no path extra.
                    MultimediaSubirArchivos.resetVars();
                    getImagen("",null);
                    break;
                case R.id.btnAddCar:
                    // Nothing happens unless every field passes; validateInputs has already set
                    // the name and price read below.
                    if (validateInputs()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", mProducto.getPro_id());
                        bundle.putString("item_name", mProducto.formatSpecialCharsAnalytics(mProducto.getNombre()));
                        bundle.putString("valor_oferta", mProducto.precio);
                        sendEvent("click_enviar_oferta_domiservicio", bundle);
                        showFragmentDialog(DialogLoad.TAG, "");
                        // clearPedido runs before addToCar, and the image list is attached to the
                        // product in between.
                        clearPedido();
                        if (mHoldersImagenes!=null&&mHoldersImagenes.size()>0){
                            // x counts the names written so far so that a comma follows every name
                            // but the last: with names a.jpg and b.jpg the result is
                            // ["a.jpg","b.jpg"].
                            int x = 0;
                            int step = mHoldersImagenes.size();
                            // JSON array of the image names
                            String img = "[";
                            for (HolderDto mDto: mHoldersImagenes){
                                ImagenSolicitudDto mImagenSolicitudDto = (ImagenSolicitudDto)mDto.dto;
                                img += "\""+mImagenSolicitudDto.Imagen+"\""+((x<step-1)?",":"");
                                x++;
                            }
                            img +="]";
                            // With no photos arguments is left as it was, so only a non-empty list
                            // sets it.
                            mProducto.arguments = img;
                            LogsUtil.log("CUALES_IMAGENES",""+img + " -- "+mProducto.getBuildJson());
                        }
                        addToCar(mProducto,false);
                    }
                    break;
            }
        }
    };

    private void initImage() {
        Picasso.get().load(R.mipmap.img_domiservicios_head).resize(600, 390).
                centerCrop().
                into((ImageView) findViewById(R.id.imagen));
        Picasso.get().load(R.mipmap.img_domiservicios_footer).resize(500, 216).
                centerCrop().
                into((ImageView) findViewById(R.id.imgBottom));
    }

    @Override
    public void onEvtPedidoGuardado(boolean tercerosHaVerificado) {
        // Closes the loader opened by the add button; the message dialog only opens when third
        // parties have not verified and the order holds products.
        super.onEvtPedidoGuardado(tercerosHaVerificado);
        cancelFragmentDialog(DialogLoad.TAG);
        if(!tercerosHaVerificado && getPedido().hasProductos()){
            mKeyBoardUtil.quitFocusKeyBoard();
            showFragmentDialog(DialogMensaje.TAG, "");
        }
    }

    /**
     * Copies the fields into mProducto and checks them in this order: connection, description,
     * cash value, offer present, offer at least minima. Only the last check returns true; each
     * failure marks its field and shows a toast. Errors from a previous call are cleared first.
     */
    private boolean validateInputs() {
        boolean mCampoMinimoRequerido = false;
        ti_txtNombre.setError(null);
        ti_txtValorOferta.setError(null);
        ti_txtValorEfectivo.setError(null);
        if(mNetWorkState==null) {
            mNetWorkState = new NetWorkState();
        }
        mProducto.setNombre(txtNombre.getText().toString().trim());
        // Dots, commas and spaces are removed so grouped input parses, for example "12.500"
        // becomes "12500", which is 12500 and passes the default minimum of 3000.
        mProducto.precio = txtValorOferta.getText().toString().trim().replace(".","").replace(",","").replace(" ","");
        if(isValorEfectivo){
            mProducto.ValorEfectivo = txtValorEfectivo.getText().toString().trim().replace(".","").replace(",","").replace(" ","");
        }else{
            // When cash is not chosen the cash value is sent as an empty string.
            mProducto.ValorEfectivo = "";
        }
        try {
            if(mProducto.precio.length()>0&&Double.parseDouble(mProducto.precio)>=minima){
                mCampoMinimoRequerido = true;
            }
        } catch (Exception e) {
            mCampoMinimoRequerido = false;
        }
        if(mNetWorkState.isOnLine(this)) {
            if (mProducto.getNombre().length() > 0) {
                // Reports the cash field only when cash is chosen and its value is empty.
                if (isValorEfectivo && (!isValorEfectivo || mProducto.ValorEfectivo.length() <= 0)) {
                    ti_txtValorEfectivo.setError(getResources().getString(R.string.campo_requerido));
                    showToast(getString(R.string.digite_valor_efectivo));
                } else if (mProducto.precio.length() > 0) {
                    if(mCampoMinimoRequerido) {
                        return true;
                    }else{
                        // Shows the minimum formatted as pesos; the field itself gets no error
                        // mark.
                        showToast(getString(R.string.el_valor_mayor_2000) + " " + mProducto.formatPesos(""+minima));
                    }
                } else {
                    ti_txtValorOferta.setError(getResources().getString(R.string.campo_requerido));
                    showToast(getString(R.string.digite_valor_oferta));
                }
            } else {
                ti_txtNombre.setError(getResources().getString(R.string.campo_requerido));
                showToast(getResources().getString(R.string.escribe_la_descripcion_pedido));
            }
        }else{
            showToast(getResources().getString(R.string.error_conexion));
        }
        return false;
    }

    @Override
    public void onEvtSolicitudTomada() {
        // Closes this screen before opening order confirmation, so going back does not return to
        // the form.
        finish();
        callIntent(new Intent(getApplicationContext(),E_ConfirmarPedidoActivity.class));
    }

    /**
     * Opens the upload screen with request code 231 in both the mode extra and the result code, so
     * onActivityResult can recognise the reply; the path extra is added only when a path is given.
     */
    public void getImagen(String IdSolicitud,String path) {
        Intent mIntent = new Intent(this, MultimediaSubirArchivos.class);
        Bundle mBundle = new Bundle();
        if(path!=null){
            mBundle.putString("path",path);
        }
        mBundle.putInt("mode",231);
        mBundle.putString("IdSolicitud",IdSolicitud);
        mIntent.putExtras(mBundle);
        callIntentForResult(mIntent, 231);
    }
}
