/*
 * Abstract screen for one category: a collapsing header with the category image, a horizontal row
 * of subcategories and a paged grid of products. Subclasses supply the activity classes opened for
 * a subcategory, a product and a company. The first request loads the subcategories. Its callback
 * stores them, even as an empty list, and then chains a hard refresh of the products, so later
 * requests and scroll-triggered pages only fetch products. When the "getProducto" extra is set,
 * child screens are opened for a result, and a product json coming back is forwarded to this
 * screen's own caller.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class A_CategoriaActivity extends MirinoActivity {

    public abstract Class getE_CategoriaActivity();

    public abstract Class getE_ProductoDetalleActivity();

    public abstract Class getE_EmpresaActivity();

    private View noResults, noNet, containerImg;
    Toolbar toolbar;
    private TextView txtTitle;
    private ImageView mImageViewHeader;
    private RecyclerView mRecyclerView, mRecyclerViewCategorias;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CategoriaDto aux;
    private View marginToolbar;
    private AdapterHolders mAdapterHolders, mAdapterHoldersCategorias;
    /**
     * True while the header is expanded, meaning the toolbar is hidden and the title is white. It
     * lets the offset listener restyle the bars only when that state changes.
     */
    public boolean isTop = false;
    /**
     * Passed down to every product and category screen opened from here, so a whole chain of
     * screens stays in result mode.
     */
    private boolean getProducto = false;
    private String IdSede = "";
    public static final int CARRITO_EDITAR = 7;
    public static final int GET_PRODUCTO = 8886;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoria);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);
        setToolbarMarginRight();
        marginToolbar = findViewById(R.id.marginToolbar);

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);
        containerImg = findViewById(R.id.containerImg);
        mRecyclerViewCategorias = (RecyclerView) findViewById(R.id.mRecyclerViewCategorias);
        mImageViewHeader = (ImageView) findViewById(R.id.mImageViewHeader);
        txtTitle = (TextView) findViewById(R.id.toolbar_title);

        setStatusBarTransparent(true, -1);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            if (getIntent().getExtras() != null) {
                // The category arrives as a JSON string under "json". If parsing throws, an empty
                // CategoriaDto replaces it and the screen finishes.
                aux = new CategoriaDto(new JSONObject(getIntent().getExtras().getString("json")));
                getProducto = getIntent().getExtras().getBoolean("getProducto", false);
                IdSede = getIntent().getExtras().getString("IdSede", IdSede);
                // Runs only after aux is parsed, because setInfo reads its image and size and also
                // builds the subcategory adapter.
                setInfo();
            }
        } catch (Exception e) {
            Log.e("errorrr", "" + e.getMessage());
            aux = new CategoriaDto(null);
            finish();
        }


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                validateRequestEndpoint(false, true);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // Bound to the category's product list and laid out as a grid; setData replaces this
        // adapter on every hard refresh.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);

        AppBarLayout mAppBar = (AppBarLayout) findViewById(R.id.mAppBarLayout);
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The header counts as collapsed only when the absolute offset equals the scroll
                // range. For example, with a range of 300, an offset of -300 shows the toolbar
                // with a black title and an opaque status bar, while -120 hides the toolbar, makes
                // the title white and turns the status bar transparent.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    if (isTop) {
                        isTop = false;
                        txtTitle.setTextColor(getResources().getColor(android.R.color.black));
                        changeIconToolbar(toolbar, R.color.colorAccent);
                        invalidateOptionsMenu();
                        setStatusBarTransparent(false, -1);
                        changeStatusColor(R.color.colorPrimaryDark);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!isTop) {
                        isTop = true;
                        changeIconToolbar(toolbar, R.color.colorPrimary);
                        invalidateOptionsMenu();
                        setStatusBarTransparent(true, R.color.colorPrimaryDark);
                        changeStatusColor(android.R.color.transparent);
                        toolbar.setVisibility(View.GONE);
                        txtTitle.setTextColor(getResources().getColor(android.R.color.white));
                    }
                }
            }
        });
        // The first call finds mCategories still null, so it fetches the subcategories, and the
        // products follow from the callback.
        validateRequestEndpoint(true, true);
    }

    private void initRecyclerCategorias() {
        // Built with a horizontal linear layout. It stays hidden while the list is null or empty,
        // which is the case until the subcategory response arrives.
        mAdapterHoldersCategorias = new AdapterHolders(this, aux.mCategories, mEvtRecyclerView, false, false);
        mAdapterHoldersCategorias.saveInstanceIsNull = true;
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewCategorias.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewCategorias.setAdapter(mAdapterHoldersCategorias);
        if (aux.mCategories == null || aux.mCategories.size() == 0)
            mRecyclerViewCategorias.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In result mode, a product json returned by a child screen is handed to
        // sendResultActivity under the same "json" key. A failure while reading the extras is only
        // logged.
        if (requestCode == GET_PRODUCTO && resultCode == RESULT_OK) {
            try {
                sendResultActivity("json", data.getExtras().getString("json"));
            } catch (Exception e) {
                LogsUtil.log("ErrorActivityResult", e);
            }
        }

    }

    private void setInfo() {
        // With an image, the container takes the category's Ancho:Alto proportion, and the bitmap
        // is decoded at half those sizes. For example, 1080×540 loads as 540×270. Without an
        // image, a spacer view replaces the header, and the title is set on the toolbar instead.
        if (aux.getImg().length() > 0) {
            marginToolbar.setVisibility(View.GONE);
            if (aux.Crop)
                mImageViewHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
            else
                mImageViewHeader.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            updateProporcionView(containerImg, aux.Ancho, aux.Alto);
            Picasso.get().load(Uri.parse(aux.getImg())).resize(aux.Ancho / 2, aux.Alto / 2).centerInside().into(mImageViewHeader);
            txtTitle.setText(aux.getnombre());
            containerImg.setVisibility(View.VISIBLE);
        } else {
            marginToolbar.setVisibility(View.VISIBLE);
            containerImg.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.toolbar_title)).setText(aux.getnombre());
        }
        initRecyclerCategorias();
    }

    private void validateRequestEndpoint(boolean full_progress, boolean hardRefresh) {
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if (full_progress)
                addProgressBar();
            requestEndPoint(hardRefresh);
        } else {
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }
    }

    public void requestEndPoint(boolean hardRefresh) {
        cancelRequest();
        // A null subcategory list means the subcategories have never been loaded, so that request
        // goes first with skip 0. Once the callback stores a list, even an empty one, later calls
        // page through the products.
        if (aux.mCategories == null)
            request(getEndpoints().getCategorias(new Object[]{hardRefresh, 0, aux.mCategories, aux}, aux.getIdEmpresa(), aux.getId(), IdSede), mEvtConexionUtil);
        else {
            int _skip = aux.skip;
            if (hardRefresh)
                _skip = 1;
            // The skip value appears both in the echoed params and as the page argument, together
            // with take. A hard refresh forces page 1.
            request(getEndpoints().getProductosCategoriaNew(new Object[]{hardRefresh, _skip, aux.mContents}, _skip, aux.take, aux.getIdEmpresa(), aux.getId(), IdSede), mEvtConexionUtil);
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int id, boolean error, Object result, Object[] params, Object endpoints) {
            if (error)
                quitProgress(false);
            else {
                // 3: productos de la categoría, 5: subcategorías
                switch (id) {
                    case 3:
                        setData((boolean) params[0], (ArrayList<HolderDto>) endpoints);
                        break;
                    case 5:
                        // After this, mCategories is non-null even when the list is empty, so
                        // later requests go straight to products; a null response is stored as
                        // an empty list.
                        aux.mCategories = endpoints != null ? (ArrayList<HolderDto>) endpoints : new ArrayList<HolderDto>();
                        // The response list is bound to the existing subcategory adapter rather
                        // than a new one. The chained hard refresh then loads the first page of
                        // products.
                        if (aux.mCategories != null && aux.mCategories.size() > 0) {
                            mAdapterHoldersCategorias.setData(aux.mCategories);
                            mAdapterHoldersCategorias.notifyDataSetChanged();
                            mRecyclerViewCategorias.setVisibility(View.VISIBLE);
                        } else
                            mRecyclerViewCategorias.setVisibility(View.GONE);
                        requestEndPoint(true);
                        break;
                }
            }
        }
    };


    /**
     * Works like the image screen's paging, except that a hard refresh with no products does not
     * close the screen. It ends with the no-results view shown whenever the stored product list is
     * null or empty.
     */
    private void setData(boolean hardRefresh, ArrayList<HolderDto> newContents) {
        if (hardRefresh)
            aux.resetSkip();

        if (newContents != null && (newContents.size() > 0 || hardRefresh)) {
            // Skip advances only when the page returned items, so a non-hard response with zero
            // items leaves skip unchanged and only clears the loading row.
            if (newContents.size() > 0)
                aux.nextSkip();

            if (hardRefresh) {
                aux.mContents = null;
                aux.mContents = newContents;
                mAdapterHolders = new AdapterHolders(A_CategoriaActivity.this, aux.mContents, mEvtRecyclerView, false, true);
                mRecyclerView.setAdapter(mAdapterHolders);
                setAdapterParent(mAdapterHolders);
            } else
                quitProgress(true);
            removeProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);
        } else
            quitProgress(false);

        if (aux.mContents == null || aux.mContents.size() == 0)
            noResults.setVisibility(View.VISIBLE);
    }


    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View v, int position, Object holder1) {
            HolderDto holder = (HolderDto) holder1;
            Object object = holder.getmClass();
            Intent intent;
            // The target depends on the item's model type: a product opens its detail screen by
            // IdProducto, a category opens another instance of this screen with its json, colours
            // and the current IdSede, and any other type does nothing.
            if (object instanceof ProductoDtoOptimizado) {
                ProductoDtoOptimizado output = (ProductoDtoOptimizado) holder.getmClass();
                intent = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromEmpresaCategoria", true);
                bundle.putString("IdProducto", output.Id);
                bundle.putBoolean("getProducto", getProducto);
                intent.putExtras(bundle);
                if (getProducto)
                    callIntentForResult(intent, GET_PRODUCTO);
                else
                    callIntent(intent);
            } else if (object instanceof CategoriaDto) {
                CategoriaDto output = (CategoriaDto) object;
                intent = new Intent(getApplicationContext(), getE_CategoriaActivity());
                Bundle bundle = new Bundle();
                bundle.putString("json", output.getJson());
                bundle.putString("color_fondo_categoria", output.getColor_fondo_categoria());
                bundle.putString("color_text_categoria", output.getColor_text_categoria());
                bundle.putString("IdSede", IdSede);
                bundle.putBoolean("getProducto", getProducto);
                intent.putExtras(bundle);
                if (getProducto)
                    callIntentForResult(intent, GET_PRODUCTO);
                else
                    callIntent(intent);
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int position, Object holder) {
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean executeEvttRequest, RecyclerView.Adapter adapter, Object holder, int position) {
        }

        @Override
        public void onEvtRecyclerViewChildClick(View v, int position, Object holder, Object child) {
            // A child click is treated as a product's company link, and opens the company screen
            // with IdEmpresa converted to a string.
            ProductoDtoOptimizado output = (ProductoDtoOptimizado) ((HolderDto) child).getmClass();
            Intent intent = new Intent(getApplicationContext(), getE_EmpresaActivity());
            Bundle bundle = new Bundle();
            bundle.putString("IdEmpresa", "" + output.IdEmpresa);
            intent.putExtras(bundle);
            callIntent(intent);
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean executeEvttRequest, AdapterHolders adapter) {
            // The subcategory row never pages, so its progress row is just cleared. The product
            // grid requests the next page without a hard refresh or a full-screen progress bar.
            if (adapter == mAdapterHoldersCategorias)
                mAdapterHoldersCategorias.clearProgress();
            else if (executeEvttRequest)
                validateRequestEndpoint(false, false);
        }
    };

    /**
     * Stops the swipe spinner and the progress bar. It then notifies the adapter when new items
     * were appended, or only drops the loading row when nothing new arrived.
     */
    private void quitProgress(boolean notifyDataSetChanged) {
        removeProgressBar();
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        mAdapterHolders.saveInstanceIsNull = false;
        if (notifyDataSetChanged)
            mAdapterHolders.notifyDataSetChanged();
        else
            mAdapterHolders.clearProgress();
    }
}
