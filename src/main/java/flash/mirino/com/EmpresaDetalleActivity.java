/*
 * Shows one company's details, parsed from a JSON string passed in the intent's "json" extra.
 * onCreate binds the views and builds an EmpresaDto. setInfoEmpresa then fills the badge, texts,
 * colors and images, and finally calls initRecycler to list the company's schedules in a grid. Any
 * exception raised during parsing or filling closes the screen. Recycler events are ignored except
 * progress, which is cleared.
 */
package flash.mirino.com;

import mirino.library.Dto.EmpresaDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class EmpresaDetalleActivity extends ParentActivity
{
    private TextView txtAbierto, txtTelefono, txtUbicacion, txtNombre;
    private Button txtCiudad;
    /**
     * Company being displayed; setInfoEmpresa and initRecycler both read it, so it must be set
     * before either runs.
     */
    private EmpresaDto mEmpresa;
    private Toolbar mToolbar;
    private ImageView mRound, mBackgroundEmpresa, mImageView;
    private RecyclerView mRecyclerViewProductos;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa_detalle);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarMarginRight();
        changeIconToolbar(mToolbar, R.color.colorAccent);

        txtCiudad = findViewById(R.id.txtCiudad);
        txtTelefono = findViewById(R.id.txtTelefono);
        txtUbicacion = findViewById(R.id.txtUbicacion);
        txtAbierto = findViewById(R.id.txtAbierto);
        txtNombre = findViewById(R.id.txtNombre);
        txtUbicacion = findViewById(R.id.txtUbicacion);
        mBackgroundEmpresa = findViewById(R.id.mBackgroundEmpresa);
        mRound = findViewById(R.id.mRound);
        mImageView = findViewById(R.id.mImageView);

        try
        {
            // Without extras nothing is parsed: mEmpresa stays null, setInfoEmpresa never runs and
            // the views keep their layout defaults.
            if (getIntent().getExtras() != null)
            {
                mEmpresa = new EmpresaDto(new JSONObject(getIntent().getExtras().getString("json")));
                setInfoEmpresa();
            }
        }
        catch (Exception e)
        {
            // Also catches failures thrown inside setInfoEmpresa, such as a malformed color
            // string, so any bad data ends the activity instead of crashing it.
            mEmpresa = new EmpresaDto(null);
            finish();
        }
    }

    /**
     * Lists mEmpresa.getHorarios(), the schedules, in a grid; it is reached only from the end of
     * setInfoEmpresa, after mEmpresa has been parsed.
     */
    private void initRecycler()
    {
        mRecyclerViewProductos = findViewById(R.id.mRecyclerView);
        final AdapterHolders adapterHolders = new AdapterHolders(this, mEmpresa.getHorarios(), mEvtRecyclerViewHolder, false, true);
        adapterHolders.saveInstanceIsNull = true;
        mRecyclerViewProductos.setLayoutManager(getGridLayoutManager(adapterHolders));
        mRecyclerViewProductos.setAdapter(adapterHolders);
    }

    private void setInfoEmpresa()
    {
        // Exact string match: "#ffffff" shows the round frame, while "#FFFFFF" or "#fff" hides it.
        if(mEmpresa.ColorFondo.equals("#ffffff"))
            mRound.setVisibility(View.VISIBLE);
        else
            mRound.setVisibility(View.GONE);

        // The open-style background is set first; only the closed branch below swaps it.
        txtAbierto.setBackgroundResource(R.drawable.shape_horario);
        // Coming-soon takes priority over open/closed state, so it wins even for a closed company.
        if (mEmpresa.IsProximamente)
            txtAbierto.setText(getResources().getString(R.string.proximamente));
        else if ((!mEmpresa.IsAbierto && !mEmpresa.HabilitarPedidoHorario))
        {
            txtAbierto.setBackgroundResource(R.drawable.shape_horario_cerrado);
            final String proximoHorario;
            // An empty next-schedule string falls back to the generic closed text.
            if ((proximoHorario = mEmpresa.getProximoHorario(this)).length() > 0)
                txtAbierto.setText(proximoHorario);
            else
                txtAbierto.setText(getResources().getString(R.string.cerrado));
        }
        else
            txtAbierto.setText(getString(R.string.abierto));
        txtCiudad.setText(mEmpresa.Municipio);
        // Color.parseColor throws on a malformed value, which the catch in onCreate turns into
        // finish().
        mBackgroundEmpresa.setColorFilter(Color.parseColor(mEmpresa.ColorFondo));
        txtNombre.setText(mEmpresa.Nombre);
        txtUbicacion.setText(mEmpresa.Direccion + " - " + mEmpresa.getUbicacion());
        txtTelefono.setText(mEmpresa.Telefono);
        Picasso.get().load(Uri.parse(mEmpresa.Logo)).resize(340, 300).centerInside().into(mImageView);


        final String LocalUrl = mEmpresa.ImagenLocal;

        String BannerUrl;
        // The banner prefers the local image; an empty ImagenLocal falls back to LogoBanner.
        if (LocalUrl.length() == 0)
            BannerUrl = mEmpresa.LogoBanner;
        else
            BannerUrl = LocalUrl;

        Picasso.get().load(Uri.parse(BannerUrl)).resize(540, 300).centerCrop().
                into((ImageView) findViewById(R.id.mImageViewHeader));
        // Called last, so the grid is built only after every header field has been filled without
        // error.
        initRecycler();
    }

    /**
     * Field initializer runs before onCreate, so the listener already exists when initRecycler
     * passes it to the adapter.
     */
    private EvtRecyclerViewHolder mEvtRecyclerViewHolder = new EvtRecyclerViewHolder()
    {
        @Override public void onEvtRecyclerViewChildClick(View view, int position, Object item, Object customEvent) { }

        @Override public void onEvtRecyclerViewClick(View view, int position, Object item) { }

        @Override public void onEvtRecyclerViewChildProgress(boolean progressBoolean, RecyclerView.Adapter adapter, Object arrayOfObjects, int position) { }

        @Override public void onEvtRecyclerViewLongClick(View view, int position, Object item) { }

        // Clearing progress immediately stops the adapter from waiting on further data.
        @Override public void onEvtRecyclerViewProgress(boolean progressBoolean, AdapterHolders adapterHolders) { adapterHolders.clearProgress(); }
    };
}
