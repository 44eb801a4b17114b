/*
 * Shows a paged, pull-to-refresh list of winners for one bingo and game, whose ids arrive as
 * string extras. onCreate builds an empty adapter over aux.mContents and fires the first load;
 * swipe refresh reloads from page 1, and reaching the last row asks for the next page. Every
 * request goes through validateRequestEndpoint, which checks connectivity before requestEndPoint
 * sends request type 83. The reply comes back in mEvtConexionUtil, which hands the rows to setData
 * or, on error, to quitProgress. The Object[] sent with each request carries the init flag, and
 * the reply reads it back from request[0].
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GanadoresJuegoActivity extends MirinoActivity
{
    /**
     * Holds the shown rows in mContents and the page counter in skip, which setData moves with
     * resetSkip and nextSkip.
     */
    private EmpresaDto aux;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout; 
    private AdapterHolders mAdapterHolders;
    private View noNet;
    private View noResults;

    /**
     * Both ids are kept as strings and passed to getGanadoresBingo as they arrived.
     */
    private String IdBingo="";
    private String IdJuego="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#ffffff");

        try
        {
            if(getIntent().getExtras()!=null)
            {
                IdBingo= getIntent().getExtras().getString("IdBingo","");
                IdJuego= getIntent().getExtras().getString("IdJuego","");
            }
        }
        catch (Exception e)
        {
        }

        initSplash();

        aux = new EmpresaDto(null);

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh reloads from page 1 without the extra progress bar, since the swipe
                // spinner is already showing.
                validateRequestEndpoint(false,true,83);
            }
        });

        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // The adapter starts on the still-empty list; setData swaps in a new adapter once the
        // first page arrives.
        mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView,false,true);
        mAdapterHolders.saveInstanceIsNull=true;
        mRecyclerView.setAdapter(mAdapterHolders);

        // The first load shows the progress bar and starts from page 1.
        validateRequestEndpoint(true,true,83);
    }
    /**
     * Sizes the background to the display, 50 pixels shorter and center-cropped; a 1080x1920
     * screen gives a 1080x1870 image.
     */
    private void initSplash()
    {
        Display mdisp = this.getWindowManager().getDefaultDisplay();
        Point mdispSize = new Point();
        mdisp.getSize(mdispSize);
        int maxX = mdispSize.x;
        int maxY = mdispSize.y;

        ImageView imgBack =  findViewById(R.id.imgBack);
        Picasso.get().load(R.mipmap.img_splash_bingo).resize(maxX, maxY-50).centerCrop().into(imgBack);
    }


    @Override
    public int getIdLayout()
    {
        return R.layout.activity_ganadores_juego;
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder()
    {
        @Override
        public void onEvtRecyclerViewProgress(boolean isLast, AdapterHolders aux)
        {
            // Reaching the end of the list asks for the next page; without a connection the
            // loading row is cleared.
            if(isLast)
            {
                validateRequestEndpoint(false,false,83);
            }
        }

        @Override
        public void onEvtRecyclerViewClick(View v, int position, Object obj)
        {

        }

        @Override
        public void onEvtRecyclerViewChildClick(View v, int position, Object obj, Object id)
        {

        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean isLast, RecyclerView.Adapter adapter, Object obj, int position)
        {

        }

        @Override
        public void onEvtRecyclerViewLongClick(View v, int position, Object obj)
        {

        }
    };

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil()
    {
        @Override
        @SuppressWarnings("unchecked")
        public void onEvtConexionUtil(int id, boolean error, Object responseVO, Object[] request, Object obj)
        {
            // Only replies tagged 83 carry winner rows; any other id just gets the cleanup below.
            if(id==83)
            {
                if(error)
                {
                    quitProgress(false);
                }
                else
                {
                    // request[0] is the init flag put in the array by requestEndPoint, and obj
                    // holds the returned rows.
                    setData((Boolean) request[0],(ArrayList<HolderDto>) obj);
                }
            }
            // Runs after every reply, error or not, so the progress bar and any loading dialog are
            // always cleared.
            removeProgressBar();
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };

    private void validateRequestEndpoint(boolean progress,boolean init,int typeRequest)
    {
        if (isOnline())
        {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if(progress)
            {
                addProgressBar();
            }
            requestEndPoint(init,typeRequest);
        }
        else
        {
            // Offline, the no-connection view shows, the swipe spinner stops and the adapter's
            // loading row is cleared, so nothing keeps spinning.
            noNet.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapterHolders.clearProgress();
            addSnack();
        }
    }

    public void requestEndPoint(boolean init,int typeRequest)
    {
        cancelRequest();

        if(typeRequest == 83)
        {
            // A fresh load always asks for page 1; paging continues from aux.skip. With init true,
            // skip is 1 and up to 10 rows are requested.
            int skip = aux.skip;
            if (init)
                skip = 1;
            request(getEndpoints().getGanadoresBingo(new Object[]{init,skip,aux.mContents}, getServidor2(),IdBingo,IdJuego, skip, 10), mEvtConexionUtil);
        }
    }

    /**
     * Resets the page counter on a fresh load, then accepts the reply if it has rows or is a fresh
     * load. Any non-empty reply advances the counter. An empty first page still replaces the list;
     * an empty later page only clears the loading row.
     */
    private void setData(boolean init, ArrayList<HolderDto> result)
    {
        if(init)
        {
            aux.resetSkip();
        }

        if(result!=null && (result.size()>0 || init ))
        {
            if(result.size()>0)
            {
                aux.nextSkip();
            }

            if(init)
            {
                aux.mContents=null;
                aux.mContents=result;

                // A fresh load replaces the list object itself, so a new adapter is bound instead
                // of notifying the old one.
                mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView,false,true);
                mRecyclerView.setAdapter(mAdapterHolders);
            }
            else
            {
                // For a later page the rows are already in aux.mContents, so notifying the adapter
                // redraws them.
                quitProgress(true);
            }
            removeProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);
        }
        else
        {
            quitProgress(false);
        }
    }

    /**
     * Stops both progress indicators and clears saveInstanceIsNull; notify true redraws the data,
     * false only removes the adapter's loading row.
     */
    private void quitProgress(boolean notify)
    {
        removeProgressBar();
        if (mSwipeRefreshLayout.isRefreshing())
        {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mAdapterHolders.saveInstanceIsNull=false;
        if (notify)
        {
            mAdapterHolders.notifyDataSetChanged();
        }
        else
        {
            mAdapterHolders.clearProgress();
        }
    }
}
