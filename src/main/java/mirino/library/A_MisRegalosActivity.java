/*
 * Loads a paged product list from endpoint 130 and lets the user pick one item, which is returned
 * to the calling screen. onCreate builds an adapter over aux.mContents and requests the first
 * page. onRecyclerViewProgress requests later pages, and onResponseEndpoint passes each reply to
 * setData, which either installs a new list or refreshes the adapter. aux holds the paging state
 * (skip, take) that both the request and the reply use. A confirmed tap puts the item's JSON under
 * "json" in a RESULT_OK result and closes the screen.
 */
package mirino.library;

import mirino.library.Donaciones.Dto.DonacionDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.UsuarioDto;
import mirino.library.Holders.AdapterHolders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class A_MisRegalosActivity extends MirinoActivity {
    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    private DonacionDto aux;
    private View noNet;
    private View noResults;
    /**
     * Read from the "isDomicilio" extra; the request sends "true" when it is set and an empty
     * string otherwise.
     */
    private boolean isDomicilio = false;
    /**
     * Starts true and is not reassigned in this class, so a tap takes the selection path in
     * onRecyclerViewClick rather than opening the detail screen.
     */
    private boolean modeSelect=true;

    public final static int GET_REGALO = 555;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#000000");
        changeStatusColor(R.color.colorPrimaryDark);

        // An exception while reading extras is swallowed and leaves isDomicilio false.
        try {
            if (getIntent().getExtras() != null)
                isDomicilio = getIntent().getExtras().getBoolean("isDomicilio", false);
        } catch (Exception e) {
        }

        // aux must exist before the adapter, which is built on aux.mContents, and before
        // callEndpoint reads its skip and take.
        aux = new DonacionDto(null);

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);

        mRecyclerView = (RecyclerView) this.findViewById(R.id.mRecyclerView);
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);

        // The first load uses clean=true, so the reply resets paging and replaces the list.
        callEndpoint(130, true);
    }

    public abstract Class<?> getE_ProductoDetalleActivity();

    /**
     * When offline it only shows noNet. Only id 130 is handled. The array's first element is the
     * clean flag, which matches the read of objects[0] in onResponseEndpoint.
     */
    private void callEndpoint(int idEndpoint, boolean clean) {
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            if (idEndpoint == 130) {
                // With no user, an empty id is sent instead of failing.
                String idUsuario="";
                UsuarioDto usuarioDto=getUsuario(false);
                if(usuarioDto!=null)
                    idUsuario=getUsuario(false).IdUsuario;

                getResponseEndpoint(clean, clean, getEndpoints().getRegalos(
                        new Object[]{clean, aux.skip, aux.mContents},
                        aux.skip,
                        aux.take,
                        getIdCiudad(),
                        idUsuario,
                        isDomicilio ? "true": ""
                ));
            }
        } else {
            noNet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_mis_regalos;
    }

    @Override
    public void onRecyclerViewProgress(boolean clean, AdapterHolders adapterHolders) {
        super.onRecyclerViewProgress(clean, adapterHolders);
        // Later pages pass clean=false, so setData keeps the current adapter.
        callEndpoint(130, false);
    }

    @Override
    public void onResponseEndpoint(int idEndpoint, boolean error, Object callbackIn, Object[] objects, Object callback) {
        super.onResponseEndpoint(idEndpoint, error, callbackIn, objects, callback);
        if (error) {
            quitProgress(false);
        } else {
            // The cast assumes objects[0] is the Boolean placed first in the request array.
            boolean clean = (boolean) objects[0];
            setData(clean, (ArrayList<HolderDto>) callback, idEndpoint);
        }
        removeProgressBar();
        quitLoader();
    }

    /**
     * Traced cases: a clean reply with 0 items resets skip and installs an empty list. A non-clean
     * reply with 0 items fails the test and only clears the progress row. A non-clean reply with 5
     * items advances skip and notifies the adapter. A null list takes the clear-progress path.
     */
    private void setData(boolean clean, ArrayList<HolderDto> data, int idEndpoint) {
        if (clean)
            aux.resetSkip();
        if (data != null && (data.size() > 0 || clean)) {

            if (data.size() > 0)
                aux.nextSkip();

            if (clean) {
                aux.mContents = null;
                aux.mContents = data;
                // A fresh adapter binds the view to the new list object, where a notify call would
                // not.
                mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
                mRecyclerView.setAdapter(mAdapterHolders);
            } else {
                quitProgress(true);
            }
            removeProgressBar();
        } else {
            quitProgress(false);
        }
    }

    @Override
    public void onRecyclerViewClick(View view, int position, Object object) {
        super.onRecyclerViewClick(view, position, object);
        ProductoDtoOptimizado cProductosDto = (ProductoDtoOptimizado) ((HolderDto) object).getmClass();

        // The product is held in seleccionado until the dialog answer arrives; 333 is the callback
        // code.
        if (modeSelect) {
            seleccionado=cProductosDto;
            confirmDialog("¿Estas seguro de usar este cupón en el pedido?",333);
        } else {
            // The detail screen receives the product id and GetDescuento=true.
            sendEvent("click_producto_from_home", cProductosDto.getArgsAnalytics());
            Intent intent = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
            Bundle bundle = new Bundle();
            bundle.putString("IdProducto", cProductosDto.Id);
            bundle.putBoolean("GetDescuento",true);
            intent.putExtras(bundle);
            callIntent(intent);
        }
    }

    ProductoDtoOptimizado seleccionado;
    @Override
    public void onConfirmDialog(boolean isPositiveResponse, Object callback) {
        super.onConfirmDialog(isPositiveResponse, callback);
        if(isPositiveResponse)
        {
            sendResult(seleccionado.getJson());
            showToast("El cupón fue añadido");
        }
    }

    protected void sendResult(String json){
        Intent intent = new Intent();
        intent.putExtra("json", json);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * true redraws the whole list after a page is added; false removes only the progress row after
     * an empty or failed reply. In both cases saveInstanceIsNull is cleared.
     */
    private void quitProgress(boolean isClean) {
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;
        if (isClean)
            mAdapterHolders.notifyDataSetChanged();
        else
            mAdapterHolders.clearProgress();
    }


}
