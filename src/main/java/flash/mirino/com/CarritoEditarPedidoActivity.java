/*
 * Edits a copy of a sent order's lines and saves them to the server. onCreate parses the order
 * from the "json" extra and builds the editable line list, which loadProductos binds and setTotal
 * sums. A new line comes from the company screen in picking mode and arrives in onActivityResult,
 * while removals and quantity changes arrive through the holder callback. Saving posts the whole
 * cart and, on success, returns the new lines to the caller.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDto;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits the lines of an order already sent (extra "json", a SolicitudDto): change quantities,
 * remove lines or add products of the same company, then saves them with UpdateDetallePedido and
 * returns RESULT_OK with the new lines in "json".
 */
public class CarritoEditarPedidoActivity extends ParentActivity {

    /**
     * Request code for the company screen opened in product-picking mode.
     */
    public static final int GET_PRODUCTO = 7;

    /**
     * Parsed once in onCreate. The adapter, the total and the save all read its editable line
     * list.
     */
    private SolicitudDto mSolicitud;
    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    private TextView txtTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrito_editar_pedido);
        initToolbar(true, true);

        try {
            mSolicitud = new SolicitudDto(new JSONObject(getIntent().getExtras().getString("json")));
        } catch (Exception e) {
            LogsUtil.log("errorJsonEditarPedido", e);
            finish();
            return;
        }
        // The editable copy is cloned from the order lines, type 7 draws them with the cart row.
        mSolicitud.loadProductosCarritoEditarPedido(7);

        txtTotal = (TextView) findViewById(R.id.txtTotal);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnAgregar).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnGuardar).setOnClickListener(mOnClickListener);
        loadProductos();
    }

    private void loadProductos() {
        mAdapterHolders = new AdapterHolders(this, mSolicitud.mProductosCarritoEditarPedido, mEvtRecyclerView, false, true);
        mAdapterHolders.isProgressEnabled = false;
        mRecyclerView.setAdapter(mAdapterHolders);
        setTotal();
    }

    /**
     * Every line is cast to ProductoDto and summed by getTotal(). For example, lines of 3000 and
     * 4500 give 7500.0, which goes to formatPesos as the string "7500.0".
     */
    private void setTotal() {
        double total = 0;
        if (mSolicitud.mProductosCarritoEditarPedido != null) {
            for (HolderDto holder : mSolicitud.mProductosCarritoEditarPedido) {
                total += ((ProductoDto) holder.dto).getTotal();
            }
        }
        txtTotal.setText(getString(R.string.valor_total) + " " + mSolicitud.formatPesos(total + ""));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnAgregar:
                    // The company screen in picking mode returns the chosen product as "json".
                    Intent intent = new Intent(getApplicationContext(), E_EmpresaActivity.class);
                    intent.putExtra("IdEmpresa", mSolicitud.getIdEmpresa());
                    intent.putExtra("IdSede", mSolicitud.getIdSede());
                    intent.putExtra("getProducto", true);
                    callIntentForResult(intent, GET_PRODUCTO);
                    break;
                case R.id.btnGuardar:
                    // Saving an order with no lines is refused locally with a toast, and no
                    // request is sent.
                    if (mSolicitud.mProductosCarritoEditarPedido == null || mSolicitud.mProductosCarritoEditarPedido.size() == 0) {
                        showToast(getString(R.string.pedido_sin_productos));
                    } else {
                        requestEndPoint();
                    }
                    break;
            }
        }
    };

    private void requestEndPoint() {
        try {
            JSONObject params = new JSONObject();
            // The cart is the getCar() string parsed as a JSONArray. If any step throws, the catch
            // below shows an error and nothing is sent.
            params.put("idSolicitud", mSolicitud.IdSolicitud);
            params.put("idUsuario", getUsuario(false).IdUsuario);
            params.put("carrito", new JSONArray(mSolicitud.getCar()));
            params.put("appId", APP_ID);
            // The loader shown here is removed only when the answer under tag 54 arrives.
            showLoader();
            cancelRequest();
            request(getEndpoints().updateDetallePedido(null, params), mEvtConexionUtil);
        } catch (Exception e) {
            LogsUtil.log("errorUpdateDetallePedido", e);
            showToast(getString(R.string.error));
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int tag, boolean error, Object errorvo, Object[] args, Object response) {
            switch (tag) {
                case 54:
                    quitLoader();
                    if (error) {
                        // A String error body is shown as it is, and any other error shows the
                        // generic message. The screen stays open so the user can save again.
                        showToast(response instanceof String ? (String) response : getString(R.string.error));
                    } else {
                        showToast(getString(R.string.pedido_actualizado));
                        // Returns the same getCar() text that was sent, so the caller gets exactly
                        // the lines that were saved.
                        sendResultActivity("json", mSolicitud.getCar());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_PRODUCTO && resultCode == RESULT_OK) {
            try {
                // The picked product comes as ProductoDto_old JSON; its keys also build a ProductoDto.
                ProductoDto producto = new ProductoDto(new JSONObject(data.getExtras().getString("json")));
                // The list and total are rebuilt so the new line shows. If the JSON cannot be
                // read, the error is only logged and nothing is added.
                mSolicitud.addProductoCarrito(producto);
                loadProductos();
                showToast(getString(R.string.producto_agregado));
            } catch (Exception e) {
                LogsUtil.log("errorProductoEditarPedido", e);
            }
        }
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object item, Object holder) {
            // Quantity and weight changes are already written into the line by the holder.
            if (view.getId() == R.id.btnRemove) {
                // Only a removal changes the list's size and needs a redraw, but the total is
                // recomputed after any child click.
                mSolicitud.mProductosCarritoEditarPedido.remove(holder);
                mAdapterHolders.notifyDataSetChanged();
            }
            setTotal();
        }

        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object item) {
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object item) {
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean showMask, AdapterHolders adapter) {
            adapter.clearProgress();
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean showMask, RecyclerView.Adapter adapter, Object item, int position) {
        }
    };
}
