/*
 * Shows the local order as the cart and saves it after each edit. onResume rebuilds the list from
 * getPedido(), loading its lines first if they are missing. setTotal then recalculates the total
 * and hides the continue button when the cart is empty. Row edits arrive through the holder
 * callback in onCarritoEditado, which saves the order, or clears it once the last line is gone.
 */
package flash.mirino.com;

import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import flash.mirino.com.Tabs.TabsActivity;

/**
 * Cart (tab 2): lists the lines of the local PedidoDto, lets the user change quantities or remove
 * lines, and goes on to the order confirmation.
 */
public class CarActivity extends TabsActivity {

    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    private TextView txtTotal;
    private View noResults, btnContinuar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        initToolbar(true, true);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        noResults = findViewById(R.id.noResults);
        btnContinuar = findViewById(R.id.btnContinuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEvent("begin_checkout", null);
                // TabsActivity.onEvtPedidoGuardado(true) opens the confirmation once it is saved.
                showFragmentDialog(DialogLoad.TAG, "");
                savePedido(true);
            }
        });

        logicalTabs(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart can change in other screens, so it is drawn again on every return.
        loadCarrito();
    }

    private void loadCarrito() {
        // Lines are loaded only when the order has none in memory yet, so an existing list keeps
        // the edits made there.
        if (getPedido().mProductos == null) {
            getPedido().loadProductos(7);
        }
        // Building a new adapter each time binds it to the list getPedido() holds now, not to one
        // bound earlier.
        mAdapterHolders = new AdapterHolders(this, getPedido().mProductos, mEvtRecyclerView, false, true);
        mAdapterHolders.isProgressEnabled = false;
        mRecyclerView.setAdapter(mAdapterHolders);
        setTotal();
    }

    private void setTotal() {
        boolean vacio = getPedido().mProductos == null || getPedido().mProductos.size() == 0;
        noResults.setVisibility(vacio ? View.VISIBLE : View.GONE);
        btnContinuar.setVisibility(vacio ? View.GONE : View.VISIBLE);
        if (vacio) {
            txtTotal.setText("");
        } else {
            // The total is recalculated before it is shown, so it matches the latest quantities
            // and removals.
            getPedido().calculateTotal();
            txtTotal.setText(getString(R.string.valor_total) + " " + getPedido().getTotalString());
        }
    }

    /**
     * Saves the edited cart; an empty cart is cleared so the badge and confirmation see no order.
     */
    private void onCarritoEditado() {
        if (getPedido().mProductos.size() == 0) {
            // After clearPedido the cart is rebuilt, which shows the empty view and hides the
            // continue button.
            clearPedido();
            loadCarrito();
        } else {
            mAdapterHolders.notifyDataSetChanged();
            setTotal();
            // Passing false saves without opening the confirmation, unlike the continue button.
            savePedido(false);
        }
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object item) {
            Object dto = ((HolderDto) item).dto;
            // Only product lines open the product detail; other rows ignore the tap.
            if (dto instanceof ProductoDto_old) {
                Intent intent = new Intent(getApplicationContext(), E_ProductoDetalleActivity.class);
                intent.putExtra("IdProducto", ((ProductoDto_old) dto).getPro_id());
                callIntent(intent);
            }
        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object item, Object holder) {
            // Quantity and weight changes are already written into the line by the holder.
            if (view.getId() == R.id.btnRemove) {
                getPedido().mProductos.remove(holder);
            }
            // Any other child click, such as a quantity change, also goes through here, so the
            // total and the saved order follow it.
            onCarritoEditado();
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
