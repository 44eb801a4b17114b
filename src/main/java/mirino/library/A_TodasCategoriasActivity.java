/*
 * Shows a company's header (background tint, logo and an optional round frame) above a
 * three-column grid of its categories, all read from a JSON company passed in the intent. Tapping
 * a category opens the subclass's category screen, passing along the category colors, the
 * getProducto flag and IdSede. In product-pick mode that screen is started for a result, and the
 * chosen product's JSON is relayed back to this screen's caller through onActivityResult.
 */
package mirino.library;

import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public abstract class A_TodasCategoriasActivity extends MirinoActivity {

    private RecyclerView mRecyclerViewCategorias;
    private AdapterHolders mAdapterHoldersCategorias;
    private EmpresaDto mEmpresa;

    private ImageView mBackgroundEmpresa;
    private ImageView mRound;
    private ImageView mImageView;
    /**
     * When true, the category screen is started for a result so a picked product can flow back
     * through this activity.
     */
    private boolean getProducto = false;
    private String IdSede = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todas_categorias);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        //INIT RECYCLER
        mRecyclerViewCategorias = (RecyclerView) findViewById(R.id.mRecyclerViewCategorias);

        try
        {
            changeStatusColor(R.color.colorPrimaryDark);
        }catch (Exception e){}

        //INTENT
        if (getIntent().getExtras() != null) {

            // The views, header and grid are set up only when extras exist. Any exception in this
            // block, for example from invalid company JSON or a color string Color.parseColor
            // rejects, is swallowed and the rest is skipped.
            try {
                Bundle bundle = getIntent().getExtras();
                getProducto=bundle.getBoolean("getProducto",false);
                IdSede = bundle.getString("IdSede", "");
                mEmpresa = new EmpresaDto(new JSONObject(bundle.getString("json", "")));

                //INIT VIEW
                mRound = (ImageView)findViewById(R.id.mRound);
                mBackgroundEmpresa= (ImageView)findViewById(R.id.mBackgroundEmpresa);
                mImageView= (ImageView)findViewById(R.id.mImageView);

                //BTN BACK
                findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                //SET DETALLE DE LA EMPRESA DEL HEADER.
                setInfoEmpresa();

                //INIT RECYCLERVIEW DE CATEGORIAS
                initRecyclerCategorias();

            }catch (Exception e){}
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Matches the request code used when a category is opened in pick mode.
            case 8886:

                if (resultCode == RESULT_OK) {
                    try
                    {
                        Bundle bundle = data.getExtras();
                        // Relays the product JSON upward unchanged; a non-OK result leaves this
                        // screen open.
                        sendResultActivity("json",bundle.getString("json"));
                    }
                    catch (Exception e){LogsUtil.log("ErrorActivityResult",e);}

                }

                break;
        }
    }
//EvtRecyclerViewHolder
    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder()
    {

        @Override
        public void onEvtRecyclerViewClick(View v, int position, Object c)
        {
            // Only CategoriaDto items react; taps on other holder types are ignored.
            Object data = ((HolderDto) c).getmClass();
            if (data instanceof CategoriaDto)
            {
                CategoriaDto aux = (CategoriaDto) data;

                Intent intent = new Intent(getApplicationContext(), getE_CategoriaActivity());

                Bundle bundle = new Bundle();
                bundle.putString("json", aux.getJson());
                // The category's own colors are sent as separate extras alongside its JSON.
                bundle.putString("color_fondo_categoria", aux.getColor_fondo_categoria());
                bundle.putString("color_text_categoria", aux.getColor_text_categoria());
                bundle.putBoolean("getProducto",getProducto);
                bundle.putString("IdSede", IdSede);
                intent.putExtras(bundle);

                if(getProducto)
                {
                    callIntentForResult(intent,8886);
                }

                else{callIntent(intent);}
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int position, Object c) {}

        @Override
        public void onEvtRecyclerViewProgress(boolean isLoading, final AdapterHolders adapterHolders)
        {
            // The category list is loaded in full from the company JSON, so no further page is
            // fetched; the progress row is just removed.
            adapterHolders.clearProgress();
        }

        @Override
        public void onEvtRecyclerViewChildClick(View v, int position, Object object, Object c) {}

        @Override
        public void onEvtRecyclerViewChildProgress(boolean isLoading, RecyclerView.Adapter adapter, Object object, int position) {}
    };

    private void initRecyclerCategorias()
    {
        //INIT RECYCLER
        mRecyclerViewCategorias = (RecyclerView) findViewById(R.id.mRecyclerViewCategorias);
        // Needs mEmpresa, so it must run after the company JSON has been parsed in onCreate.
        mAdapterHoldersCategorias = new AdapterHolders(this, mEmpresa.getCategorias(), mEvtRecyclerView, false, true);
        mAdapterHoldersCategorias.saveInstanceIsNull = true;
        mAdapterHoldersCategorias.isVerticalCategoria2 = true;

        //LAYOUT MANAGER
        GridLayoutManager mlayoutManager = new GridLayoutManager(this, 3);
        mlayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        //SET RECYCLER
        mRecyclerViewCategorias.setLayoutManager(mlayoutManager);
        mRecyclerViewCategorias.setAdapter(mAdapterHoldersCategorias);
    }

    private void setInfoEmpresa()
    {
        // The round frame appears only for an exact lowercase "#ffffff" background; a white given
        // as "#FFFFFF" will not match String.equals.
        if(mEmpresa.ColorFondo.equals("#ffffff")){mRound.setVisibility(View.VISIBLE);}
        else{mRound.setVisibility(View.GONE);}
        // Tints the background image with the company color rather than replacing it.
        mBackgroundEmpresa.setColorFilter(Color.parseColor(mEmpresa.ColorFondo));
        // centerInside keeps the logo's aspect ratio inside a 340 by 300 box instead of cropping
        // it.
        Picasso.get().load(Uri.parse(mEmpresa.Logo)).resize(340, 300).centerInside().into(mImageView);
    }

    public abstract Class<?> getE_CategoriaActivity();
}
