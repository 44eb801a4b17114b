/*
 * Lists bingos in a single-column vertical grid with pull-to-refresh and paged loading. onCreate
 * builds the list over aux.mContents and starts the first load. Swipe refresh and the adapter's
 * progress callback both go through validateRequestEndpoint, which checks connectivity and then
 * calls requestEndPoint. The request's Object array carries the reset flag, the page number and
 * the current contents. mEvtConexionUtil passes that reset flag to setData, where a reset swaps in
 * a new adapter and a page load only refreshes the existing one. aux holds the shared page counter
 * (skip) and the displayed rows, and subclasses supply the detail screen through
 * getActivityBingoDetalle.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Bingo.Dto.BingoDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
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

import org.json.JSONObject;

/**
 Acitivity que muestra los bingos disponibles para personalizar la vista en el proyecto
 */

public abstract class A_BingosActivity extends MirinoActivity {
    private RecyclerView mRecyclerView;
    /**
     * When true, every load path uses locally built sample rows or just stops the progress
     * indicators, and validateRequestEndpoint is never called.
     */
    private boolean isTest = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AdapterHolders mAdapterHolders;
    private ArrayList<HolderDto> mHolders;
    /**
     * Shared paging state: skip is the next page to ask for and mContents is the list shown by the
     * adapter; both are read by requestEndPoint and changed by setData.
     */
    private EmpresaDto aux;
    /**
     * noNet is shown when offline; both views are hidden before each online request.
     */
    private View noResults, noNet;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        initMirinoActivty( getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#ffffff" );
        initSplash( );

        noResults = findViewById( R.id.noResults );
        noNet = findViewById( R.id.noNet );
        aux = new EmpresaDto( null );
        mSwipeRefreshLayout = ( SwipeRefreshLayout ) findViewById( R.id.mSwipeRefreshLayout );
        mSwipeRefreshLayout.setColorSchemeResources( R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary );
        mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener( ) {
            @Override
            public void onRefresh( ) {
                // A pull always reloads from page 1 (isRemove true) without adding the progress
                // bar; in test mode it only stops the spinner.
                if ( !isTest )
                    validateRequestEndpoint( false, true );
                else mSwipeRefreshLayout.setRefreshing( false );
            }
        } );
        mRecyclerView = ( RecyclerView ) findViewById( R.id.mRecyclerView );
        mRecyclerView.setHasFixedSize( true );
        // A GridLayoutManager with span count 1 lays the rows out as a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager( this, 1 );
        mLayoutManager.setOrientation( RecyclerView.VERTICAL );
        mRecyclerView.setLayoutManager( mLayoutManager );
        mAdapterHolders = new AdapterHolders( this, aux.mContents, mEvtRecyclerView, false, true );
        // The flag stays true until the first quitProgress call sets it false.
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setAdapter( mAdapterHolders );
        // The first load resets to page 1 with the progress bar; in test mode the adapter is
        // instead replaced by one over the sample rows.
        if ( !isTest )
            validateRequestEndpoint( true, true );
        else {
            mHolders = getHoldersTest( );
            mAdapterHolders = new AdapterHolders( this, mHolders, mEvtRecyclerView, false, true );
            mRecyclerView.setAdapter( mAdapterHolders );
        }
    }

    @Override
    public int getIdLayout( ) {
        return R.layout.activity_bingos;
    }

    private void initSplash( ) {
        Display display = getWindowManager( ).getDefaultDisplay( );
        Point size = new Point( );
        display.getSize( size );
        int width = size.x, height = size.y;
        // Scales the background to the screen width and the screen height minus 50 pixels, cropped
        // to fill; on a 1080x1920 display it loads at 1080x1870.
        Picasso.get( ).load( R.mipmap.img_splash_bingo ).resize( width, height - 50 ).centerCrop( ).into( ( ImageView ) findViewById( R.id.imgBack ) );
    }

    /**
     @return listado de dto de prueba*/
    public ArrayList<HolderDto> getHoldersTest( ) {
        // Builds 32 sample rows, one getHolderTest call each, so every row is a separately parsed
        // object; a row is null if its parse failed.
        ArrayList< HolderDto > holdersDto = new ArrayList<>( );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        holdersDto.add( getHolderTest( ) );
        LogsUtil.log( "ANDRES", "ASDSFSFD" );
        return holdersDto;
    }

    /**
     @return HolderDto de prueba*/
    public HolderDto getHolderTest( ) {
        // Stays null when building the JSONObject or the BingoDto throws; the exception is only
        // logged.
        HolderDto mHolderDto = null;
        try {
            BingoDto mDto = new BingoDto( new JSONObject(
                    "{ \"IdUsuario\":123, \"Estado\":1, \"Imagen\":\"https://123140-376058-raikfcquaxqncofqfm.stackpathdns.com/wp-content/uploads/2018/09/12369863211_casino-bingo-online-heaven.jpg\", \"Nombre\":\"Bingo dia del Padre\", \"Descripcion\":\"Participa y gana una ancheta\", \"Fecha\":\"\" }" ) );
            mHolderDto = new HolderDto( 36, mDto );
        } catch ( Exception e ) {
            LogsUtil.log( "errorGetTest", e );
        }
        return mHolderDto;
    }

    /**
     * Valida que tenga conexion para hacer el request al servicio
     */
    private void validateRequestEndpoint( boolean isProgress, boolean isRemove ) {
        // isProgress adds the progress bar, used only on the first load; isRemove is passed on as
        // the reset flag. Offline, it shows noNet, stops the swipe spinner and clears the
        // adapter's progress row so a page load does not stay pending on screen.
        if ( isOnline( ) ) {
            noNet.setVisibility( View.GONE );
            noResults.setVisibility( View.GONE );
            if ( isProgress )
                addProgressBar( );
            requestEndPoint( isRemove );
        } else {
            noNet.setVisibility( View.VISIBLE );
            addSnack( );
            mSwipeRefreshLayout.setRefreshing( false );
            mAdapterHolders.clearProgress( );
        }
    }

    /**
     * Hace la peticion al servicio
     */
    public void requestEndPoint( boolean isDelete ) {
        // Any pending request is cancelled before a new one is issued, so a refresh and a page
        // load are not sent side by side.
        cancelRequest( );
        // A reset always asks for page 1; otherwise the page comes from aux.skip, with 10 rows per
        // page. setData later reads objects[0] of the callback as this reset flag.
        int nextSkip = aux.skip;
        if ( isDelete )
            nextSkip = 1;
        request( getEndpoints( ).getBingos( new Object[]{ isDelete, nextSkip, aux.mContents }, getServidor2( ), nextSkip, 10,
                -1, getIdCiudad( ), getUsuario( false ).IdUsuario ), mEvtConexionUtil );
    }

    /**
     * Evento que captura el progreso del recycler
     */
    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder( ) {
        @Override
        public void onEvtRecyclerViewClick( View view, int position, Object data ) {
            // Only rows whose dto is a BingoDto open the detail screen, with the bingo's Id as the
            // "Id" extra; other rows are ignored.
            HolderDto mHolderDto = ( HolderDto ) data;
            if ( mHolderDto.dto instanceof BingoDto ) {
                BingoDto mBingo = ( BingoDto ) mHolderDto.dto;
                Intent mIntent = new Intent( getApplicationContext( ), getActivityBingoDetalle() );
                Bundle mBundle = new Bundle( );
                mBundle.putInt( "Id", mBingo.Id );
                mIntent.putExtras( mBundle );
                callIntent( mIntent );
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick( View view, int position, Object data ) {
        }

        @Override
        public void onEvtRecyclerViewProgress( boolean isVisible, AdapterHolders mHolders ) {
            // Runs when the adapter shows its progress row at the end of the list; it asks for the
            // next page without a reset and without the progress bar.
            if ( isVisible ) {
                if ( !isTest )
                    validateRequestEndpoint( false, false );
                else mHolders.clearProgress( );
            }
        }

        @Override
        public void onEvtRecyclerViewChildClick( View clickView, int position, Object data, Object child ) {
        }

        @Override
        public void onEvtRecyclerViewChildProgress( boolean isVisible, RecyclerView.Adapter mAdapter, Object data, int position ) {
        }
    };

    /**
     * Evento de ConexionUtill de los request que se realizan
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil( ) {
        @Override
        public void onEvtConexionUtil( int TAG, boolean isError, Object data, Object[] objects, Object object ) {
            LogsUtil.log( "aqui", "llego ----" );
            // An error only clears progress and keeps the current rows; on success, object holds
            // the rows received and objects[0] the reset flag set in requestEndPoint.
            if ( isError ) {
                quitProgress( false );
            } else {
                setData( ( boolean ) objects[ 0 ], ( ArrayList< HolderDto > ) object );
            }

        }
    };

    /**
     * Seteo de datos para el recycler
     */
    private void setData( boolean isDelete, ArrayList< HolderDto > mNewData ) {
        LogsUtil.log( "CUANTOS LLEGO? ", "-> " + ( mNewData != null ? mNewData.size( ) : -1 ) );
        // A reset calls resetSkip before nextSkip is applied for the rows received.
        if ( isDelete )
            aux.resetSkip( );
        // Null data, or an empty page during a page load, leaves the list as it is and only
        // removes progress. An empty reset falls through and replaces the list with the empty one.
        if ( mNewData == null || ( mNewData.size( ) <= 0 && !isDelete ) ) {
            quitProgress( false );
        } else {
            // The counter moves only when rows came back, so an empty reset leaves skip at its
            // reset value.
            if ( mNewData.size( ) > 0 )
                aux.nextSkip( );
            // A reset replaces the adapter over the new list. A page load only notifies the
            // existing adapter, which shows aux.mContents, the list passed along with the request;
            // mNewData itself is not added here.
            if ( isDelete ) {
                aux.mContents = null;
                aux.mContents = mNewData;
                mAdapterHolders = new AdapterHolders( A_BingosActivity.this, aux.mContents, mEvtRecyclerView, false, true );
                mRecyclerView.setAdapter( mAdapterHolders );
            } else {
                quitProgress( true );
            }
            removeProgressBar( );
            mSwipeRefreshLayout.setRefreshing( false );
        }
    }


    /**
     Quitar el ProgressBar y hacer el update del recycler*/
    private void quitProgress( boolean isUpdate ) {
        // Common end step for errors, empty pages and page loads: it stops both progress
        // indicators and clears saveInstanceIsNull. It then either refreshes the rows (isUpdate)
        // or only removes the adapter's trailing progress row.
        removeProgressBar( );
        if ( mSwipeRefreshLayout.isRefreshing( ) )
            mSwipeRefreshLayout.setRefreshing( false );
        mAdapterHolders.saveInstanceIsNull = false;
        if ( isUpdate )
            mAdapterHolders.notifyDataSetChanged( );
        else
            mAdapterHolders.clearProgress( );
    }

    /**
     * Subclasses return the Activity class opened when a bingo row is tapped.
     */
    public abstract Class<?> getActivityBingoDetalle();
}
