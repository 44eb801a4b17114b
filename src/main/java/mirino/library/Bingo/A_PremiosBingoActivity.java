/*
 * Lists the prizes of the bingo whose IdBingo comes from the launching intent, using the same
 * refresh and paging scheme as the bingo list. Each onResume shows a loading dialog and reloads
 * from page 1. Swipe refresh also resets, and the adapter's progress row asks for the next page.
 * requestEndPoint and the callback both switch on tag 80, and the callback removes the progress
 * bar and the loading dialog after every response. Tapping a prize opens the product detail screen
 * supplied by the subclass.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Bingo.Dto.PremioBingoDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class A_PremiosBingoActivity extends MirinoActivity {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AdapterHolders mAdapterHolders;
    private EmpresaDto aux;
    private TextView txtTitle;
    private View noResults, noNet;
    /**
     * Both stay empty when the intent has no extras. IdBingo is sent unchanged in every prize
     * request.
     */
    private String IdBingo = "";
    private String NombreBingo = "";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        initMirinoActivty( getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#ffffff" );
        // Any exception while reading the extras is ignored, which keeps the empty defaults.
        try {
            if ( getIntent( ).getExtras( ) != null ) {
                IdBingo = getIntent( ).getExtras( ).getString( "IdBingo", "" );
                NombreBingo = getIntent( ).getExtras( ).getString( "NombreBingo", "" );
            }
        } catch ( Exception e ) {
        }
        initSplash( );

        aux = new EmpresaDto( null );
        txtTitle = ( TextView ) findViewById( R.id.txtTitle );
        noResults = findViewById( R.id.noResults );
        noNet = findViewById( R.id.noNet );
        // A non-empty NombreBingo only switches the title to a fixed string resource; the name
        // itself is not shown.
        if ( !Utilss.isEmpty( NombreBingo ) ) {
            txtTitle.setText( getString( R.string.premios_ganados_bingo ) );
        }
        mSwipeRefreshLayout = ( SwipeRefreshLayout ) findViewById( R.id.mSwipeRefreshLayout );
        mSwipeRefreshLayout.setColorSchemeResources( R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary );
        mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener( ) {
            @Override
            public void onRefresh( ) {
                // A pull reloads page 1 with tag 80 and no progress bar.
                validateRequestEndpoint( false, true, 80 );
            }
        } );
        mRecyclerView = ( RecyclerView ) findViewById( R.id.mRecyclerView );
        mRecyclerView.setHasFixedSize( true );
        GridLayoutManager mLayoutManager = new GridLayoutManager( this, 1 );
        mLayoutManager.setOrientation( RecyclerView.VERTICAL );
        mRecyclerView.setLayoutManager( mLayoutManager );
        // No request is made here; the first load comes from onResume, which runs after onCreate.
        mAdapterHolders = new AdapterHolders( this, aux.mContents, mEvtRecyclerView, false, true );
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setAdapter( mAdapterHolders );
    }

    @Override
    public int getIdLayout( ) {
        return R.layout.activity_premios_bingo;
    }

    /**
     * Returns the IdBingo extra, or an empty string when none was passed.
     */
    public String getIdBingo( ) {
        return IdBingo;
    }

    @Override
    protected void onResume( ) {
        super.onResume( );
        // This runs on every resume, so coming back from the detail screen also reloads the list
        // from page 1 behind the dialog.
        showFragmentDialog( DialogLoad.TAG, "" );
        validateRequestEndpoint( true, true, 80 );
    }

    /**
     * Valida que tenga conexion para hacer el request al servicio
     */
    private void validateRequestEndpoint( boolean isProgress, boolean isRemove, int TAG ) {
        // Offline, it also closes the loading dialog, because no request is sent and no callback
        // will close it.
        if ( isOnline( ) ) {
            noNet.setVisibility( View.GONE );
            noResults.setVisibility( View.GONE );
            if ( isProgress )
                addProgressBar( );
            requestEndPoint( isRemove, TAG );
        } else {
            noNet.setVisibility( View.VISIBLE );
            addSnack( );
            mSwipeRefreshLayout.setRefreshing( false );
            mAdapterHolders.clearProgress( );
            cancelFragmentDialog( DialogLoad.TAG );
        }
    }

    private void initSplash( ) {
        Display display = getWindowManager( ).getDefaultDisplay( );
        Point size = new Point( );
        display.getSize( size );
        int width = size.x, height = size.y;
        Picasso.get( ).load( R.mipmap.img_splash_bingo ).resize( width, height - 50 ).centerCrop( ).into( ( ImageView ) findViewById( R.id.imgBack ) );
    }

    /**
     * Hace la peticion al servicio
     */
    public void requestEndPoint( boolean isDelete, int TAG ) {
        cancelRequest( );
        // Only tag 80 sends a request; any other tag cancels the pending request and sends
        // nothing.
        switch ( TAG ) {
            case 80:
                // A reset asks for page 1, otherwise aux.skip, with 10 rows per page; the reset
                // flag comes back as objects[0] in the callback.
                int nextSkip = aux.skip;
                if ( isDelete )
                    nextSkip = 1;
                request( getEndpoints( ).getPremiosBingo( new Object[]{ isDelete, nextSkip, aux.mContents }, getServidor2( ), IdBingo, getUsuario( false ).IdUsuario, nextSkip, 10 ), mEvtConexionUtil );
                break;


        }
    }

    /**
     * Evento que captura el progreso del recycler
     */
    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder( ) {
        @Override
        public void onEvtRecyclerViewClick( View view, int position, Object data ) {
            // Only PremioBingoDto rows open the detail screen. IdProducto and IdJuego are sent as
            // strings, along with the fixed flags getProducto false and isP true.
            HolderDto mHolderDto = ( HolderDto ) data;
            if ( mHolderDto.dto instanceof PremioBingoDto ) {
                PremioBingoDto mPremioDto = ( PremioBingoDto ) mHolderDto.dto;
                Intent mIntent = new Intent( getApplicationContext( ), getActivityProductoDetalle() );
                Bundle mBundle = new Bundle( );
                mBundle.putString( "IdProducto", mPremioDto.IdProducto + "" );
                mBundle.putBoolean( "getProducto", false );
                mBundle.putBoolean( "isP", true );
                mBundle.putString( "IdJuego", mPremioDto.IdJuego + "" );
                mIntent.putExtras( mBundle );
                callIntent( mIntent );
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick( View view, int position, Object data ) {
        }

        @Override
        public void onEvtRecyclerViewProgress( boolean isVisible, AdapterHolders mHolders ) {
            if ( isVisible ) {
                validateRequestEndpoint( false, false, 80 );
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
            // Other tags skip the data handling but still reach the cleanup below.
            switch ( TAG ) {
                case 80:
                    if ( isError ) {
                        quitProgress( false );
                    } else {
                        setData( ( boolean ) objects[ 0 ], ( ArrayList< HolderDto > ) object );
                    }
                    break;
            }
            // This cleanup runs for every tag and outcome, so the dialog opened in onResume closes
            // even on error.
            removeProgressBar( );
            cancelFragmentDialog( DialogLoad.TAG );
        }
    };

    /**
     * Seteo de datos para el recycler
     */
    private void setData( boolean isDelete, ArrayList< HolderDto > mNewData ) {
        // A reset calls resetSkip before nextSkip is applied for the rows received.
        if ( isDelete )
            aux.resetSkip( );
        // Null data, or an empty page during a page load, only removes progress. An empty reset
        // falls through and shows an empty list.
        if ( mNewData == null || ( mNewData.size( ) <= 0 && !isDelete ) ) {
            quitProgress( false );
        } else {
            if ( mNewData.size( ) > 0 )
                aux.nextSkip( );
            // A reset replaces the adapter over the new list. A page load only notifies the
            // existing adapter, which shows aux.mContents; mNewData is not added here.
            if ( isDelete ) {
                aux.mContents = null;
                aux.mContents = mNewData;
                mAdapterHolders = new AdapterHolders( A_PremiosBingoActivity.this, aux.mContents, mEvtRecyclerView, false, true );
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
        // Stops both progress indicators and clears saveInstanceIsNull. It then either refreshes
        // the rows or only removes the adapter's trailing progress row.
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
     * Subclasses return the Activity class opened when a prize row is tapped.
     */
    public abstract Class<?> getActivityProductoDetalle();
}
