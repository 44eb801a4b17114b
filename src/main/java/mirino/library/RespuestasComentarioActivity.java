/*
 * Shows a comment thread for a product or a bingo game: either the top-level comments (isHome
 * true) or the replies under one comment passed in as JSON. onCreate reads the ids, list type and
 * mode from the intent extras, decides admin rights, builds the header and list, and loads the
 * first page. Every network call goes through validateRequestEndpoint, which checks connectivity
 * and hands an endpoint code to requestEndPoint; requestEndPoint turns the code into a request,
 * and every answer comes back to mEvtConexionUtil. That callback passes listings to setData and
 * reloads the list after a publish or a state toggle. Paging state lives in aux, shared by
 * requestEndPoint and setData, and the changes flag becomes RESULT_OK on back so the opening
 * screen can refresh.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.ComentarioUsuarioDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class RespuestasComentarioActivity extends MirinoActivity{
    /**
     * REFRESCAR_COMENTARIOS is the request code used when opening a reply screen and checked in
     * onActivityResult; the TIPO values travel in the "TipoComentarios" extra and pick which set
     * of endpoint codes is used.
     */
    public static final int    REFRESCAR_COMENTARIOS       =442,
                        TIPO_PRODUCTO       =1,
                        TIPO_JUEGOBINGO     =2;
    /**
     * Action codes passed as the object of confirmDialog and read back in onConfirmDialog, which
     * casts the object to int and switches on it.
     */
    final int                  ACTIVAR_COMENTARIO          =1,
                        DESACTIVAR_COMENTARIO     =2,
                        PUBLICAR_COMENTARIO       =3;
    /**
     * validateRequestEndpoint hides both views before each online request and shows noNet when the
     * device is offline.
     */
    private              View                     noResults, noNet;
    private              SwipeRefreshLayout       mSwipeRefreshLayout;
    private              RecyclerView             mRecyclerView;
    /**
     * Used only as a paging holder: its skip gives the next page to request, and its mContents is
     * the list handed to the adapter and packed into each listing request.
     */
    private              EmpresaDto               aux;
    private              AdapterHolders           mAdapterHolders;

    /**
     * Filled from the intent extras in onCreate; each stays an empty string when its extra is
     * absent.
     */
    private String                 IdComentario                ="", IdProducto="",
                                   IdJuego="";
    private TextView               txtComentario, txtFecha, txtRespuesta, txtResponderComentario;
    private ImageView              img;
    /**
     * IsAdmin is decided once in onCreate and copied to the adapter. isHome selects top-level
     * endpoints over reply endpoints and lets a row click open that comment's replies.
     */
    private boolean                IsAdmin                     =false, isHome=false;
    /**
     * comentarioUsuarioDtoSelected is set by a row's state button and read after confirmation.
     * mComentario stays null when no JSON came in or it failed to parse.
     */
    private ComentarioUsuarioDto   comentarioUsuarioDtoSelected, mComentario;
    private View                   comentarioTop, inputResponderComentario;
    private String                 JsonComentario              ="";
    private int                    IdEmpresa                   =0, TipoComentarios=TIPO_PRODUCTO;
    /**
     * Set after a successful publish or state toggle; onBackPressed turns it into RESULT_OK.
     */
    boolean                        changes                     =false;

    private View.OnClickListener mOnClickListener      =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blank or whitespace-only text only shows a toast. Bingo comments skip the
            // confirmation dialog by calling onConfirmDialog(true, …) directly, while product
            // comments ask first.
            if(txtRespuesta.getText().toString().trim().length()>0) {
                if(TipoComentarios==TIPO_JUEGOBINGO)
                    onConfirmDialog(true, PUBLICAR_COMENTARIO);
                else
                    confirmDialog(getString(R.string.confirmar_enviar_publicar_comentario),
                                  PUBLICAR_COMENTARIO);
            } else{
                showToast(getString(R.string.escribe_un_comentario));
            }
        }
    };

    private EvtRecyclerViewHolder mEvtRecyclerView    =new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object object) {
            // The adapter is expected to pass a HolderDto here; any other object makes the cast
            // throw.
            Object dto=((HolderDto) object).dto;
            // Replies open only from the home list, and the reply screen is started with isHome
            // false, so clicking a row there does nothing and threads nest only one level deep.
            if(dto instanceof ComentarioUsuarioDto&&isHome) {
                ComentarioUsuarioDto comentario=(ComentarioUsuarioDto) dto;
                Intent intent=new Intent(getApplicationContext(), RespuestasComentarioActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("IdComentario", ""+comentario.Id);
                bundle.putString("IdProducto", IdProducto);
                bundle.putInt("IdEmpresa", IdEmpresa);
                bundle.putString("JsonComentario", comentario.getJson());
                bundle.putString("IdJuego", IdJuego);
                bundle.putInt("TipoComentarios", TipoComentarios);
                bundle.putBoolean("isHome", false);
                intent.putExtras(bundle);
                // Started for a result so that onActivityResult can reload this list when the
                // reply screen reports changes.
                callIntentForResult(intent, REFRESCAR_COMENTARIOS);
            }
        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object object, Object child) {
            Object dto=((HolderDto) child).dto;
            if(dto instanceof ComentarioUsuarioDto) {
                // Kept in a field because the toggle request is sent later, from onConfirmDialog,
                // after the user confirms.
                comentarioUsuarioDtoSelected=(ComentarioUsuarioDto) dto;
                if(view.getId()==R.id.btnCambiarEstado) {
                    // The dialog text follows the current state: an inactive comment asks to
                    // activate, an active one asks to deactivate. The request later sends the
                    // negation of IsActivo.
                    if(!comentarioUsuarioDtoSelected.IsActivo)
                        confirmDialog(getString(R.string.seguro_activar_comentario),
                                      ACTIVAR_COMENTARIO);
                    else
                        confirmDialog(getString(R.string.seguro_desactivar_comentario),
                                      DESACTIVAR_COMENTARIO);
                }
            }
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean loadMore, AdapterHolders holders) {
            // Loads the next page only. onlineReload false adds no full progress bar, and refresh
            // false makes requestEndPoint continue from aux.skip rather than page 1.
            if(loadMore)
                validateRequestEndpoint(false, false, getEndpointGetcomentarios(), null);
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean loadMore, RecyclerView.Adapter adapter,
                Object object, int position) {}

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object object) {}
    };

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil    =new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int endpoint, boolean error, Object response, Object[] params,
                Object object) {
            switch(endpoint) {
                // comment listings
                case 88:
                case 92:
                case 93:
                case 97:
                    // params is the Object[]{refresh, skip, mContents} built in requestEndPoint,
                    // so params[0] is the refresh flag and object is the parsed list of rows.
                    if(error)
                        quitProgress(false);
                    else
                        setData((boolean) params[0], (ArrayList<HolderDto>) object);
                    break;
                // publish comment or reply
                case 89:
                case 91:
                case 94:
                case 96:
                    if(!error){
                        // After a successful post the input is cleared and the list is reloaded
                        // from the first page, so the new entry appears.
                        changes=true;
                        txtRespuesta.setText("");
                        validateRequestEndpoint(true, true, getEndpointGetcomentarios(), null);
                    }else{
                        showToast(getString(R.string.error));
                    }
                    break;
                // toggle comment state
                case 90:
                case 95:
                    if(!error){
                        // For the toggle codes requestEndPoint packs the comment itself as
                        // params[0].
                        ComentarioUsuarioDto c=(ComentarioUsuarioDto) params[0];
                        changes=true;
                        // IsActivo still holds the state from before the request here, so an
                        // active comment gets the "inactivated" toast. The flag is flipped
                        // afterwards to match what the server applied.
                        if(c.IsActivo)
                            showToast(getString(R.string.comentario_inactivado));
                        else
                            showToast(getString(R.string.comentario_activado));
                        c.IsActivo=!c.IsActivo;
                        validateRequestEndpoint(true, true, getEndpointGetcomentarios(), null);
                    }else{
                        showToast(getString(R.string.error));
                    }
                    break;
            }
            // Runs after every response, including unlisted codes, to close the load dialog opened
            // in onConfirmDialog and remove any progress bar.
            cancelFragmentDialog(DialogLoad.TAG);
            removeProgressBar();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);
        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);

        // Any exception while reading extras leaves the remaining fields at their defaults.
        if(getIntent().getExtras()!=null)
            try{
                JsonComentario=getIntent().getExtras().getString("JsonComentario", "");
                IdComentario=getIntent().getExtras().getString("IdComentario", "");
                IdProducto=getIntent().getExtras().getString("IdProducto", "");
                IdEmpresa=getIntent().getExtras().getInt("IdEmpresa", 0);
                IdJuego=getIntent().getExtras().getString("IdJuego", "");
                TipoComentarios=getIntent().getExtras().getInt("TipoComentarios", TIPO_PRODUCTO);
                isHome=getIntent().getExtras().getBoolean("isHome", false);
            } catch(Exception e){}

        // A parse failure leaves mComentario null, and setDataComentario then draws the screen as
        // a top-level list.
        if(!Utilss.isEmpty(JsonComentario)){
            try{
                mComentario=new ComentarioUsuarioDto(new JSONObject(JsonComentario));
            } catch(Exception e){}
        }

        setDataComentario(mComentario);

        // Without a logged-in user IsAdmin stays false. For products the user must be a company
        // whose IdEntidad equals IdEmpresa (for example IdEntidad 7 and IdEmpresa 7 gives true).
        // For bingo games isAdminComentarios decides.
        if(getUsuario(false)!=null) {
            switch(TipoComentarios) {
                case TIPO_PRODUCTO:
                    IsAdmin=getUsuario(false).isEmpresa()&&getUsuario(false).IdEntidad==IdEmpresa;
                    break;
                case TIPO_JUEGOBINGO:
                    IsAdmin=getUsuario(false).isAdminComentarios();
                    break;
            }
        }

        noResults=findViewById(R.id.noResults);
        noNet=findViewById(R.id.noNet);

        // Empty holder whose skip and mContents start the paging; setData replaces mContents on
        // every refresh.
        aux=new EmpresaDto(null);
        mSwipeRefreshLayout=findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark,
                R.color.colorPrimary);

        // Pull to refresh reloads from page 1 with the progress bar.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                validateRequestEndpoint(true, true, getEndpointGetcomentarios(), null);
            }
        });


        txtRespuesta=findViewById(R.id.txtRespuesta);

        mRecyclerView=findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager mGridLayoutManager=new GridLayoutManager(this, 1);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // This first adapter shows the initial empty list; setData builds a new adapter on each
        // refresh.
        mAdapterHolders=new AdapterHolders(this, aux.mContents, mEvtRecyclerView, isHome, true);
        mAdapterHolders.saveInstanceIsNull=true;
        mRecyclerView.setAdapter(mAdapterHolders);

        inputResponderComentario=findViewById(R.id.inputResponderComentario_);
        // The reply box and the avatar are shown only to a logged-in user; guests can read but not
        // post.
        if(getUsuario(false)!=null) {
            loadImageNoCache((ImageView) findViewById(R.id.imgAvatar), 80, 80,
                             getUsuario(false).Imagen,
                             getUsuario(false).getFechaActualizacionImagen());
            inputResponderComentario.setVisibility(View.VISIBLE);
        } else
            inputResponderComentario.setVisibility(View.GONE);

        findViewById(R.id.btnPublicar).setOnClickListener(mOnClickListener);
        // The first load uses refresh true, so the request asks for page 1 and setData installs a
        // fresh adapter.
        validateRequestEndpoint(true, true, getEndpointGetcomentarios(), null);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when something was posted or toggled, so the caller reloads only
        // after real changes.
        if(changes)
            setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * With a parent comment the header shows its optional image, bold name with text and date, and
     * the title "respuestas". Without one, the header and the left margin are hidden and the title
     * reads "comentarios".
     */
    private void setDataComentario(ComentarioUsuarioDto comentario) {
        txtResponderComentario=findViewById(R.id.txtResponderComentario);
        comentarioTop=findViewById(R.id.comentarioTop);
        if(comentario!=null) {
            findViewById(R.id.marginLeft).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.toolbar_title)).
                    setText(getString(R.string.respuestas));
            txtComentario=findViewById(R.id.txtComentario);
            txtFecha=findViewById(R.id.txtFecha);

            img=findViewById(R.id.img);

            // The image view is hidden when the comment has no image, so no empty space is left.
            if(!Utilss.isEmpty(comentario.Imagen)) {
                img.setVisibility(View.VISIBLE);
                loadImage(img, 90, 90, comentario.Imagen, true);
            }else
                img.setVisibility(View.GONE);

            String s="<b>"+comentario.Nombre+"</b> "+
                     comentario.Descripcion;
            txtComentario.setText(Html.fromHtml(s));
            txtFecha.setText(comentario.getFecha(this));

            txtResponderComentario.setText(getString(R.string.agregar_respuesta_este_comentario));
        } else{
            findViewById(R.id.marginLeft).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.toolbar_title)).
                    setText(getString(R.string.comentarios));
            comentarioTop.setVisibility(View.GONE);
            txtResponderComentario.setText(getString(R.string.comentarios_sobre_producto));
        }

        // Bingo lists hide the helper label in both modes.
        if(TipoComentarios==TIPO_JUEGOBINGO)
            txtResponderComentario.setVisibility(View.GONE);
    }

    @Override
    public void onConfirmDialog(boolean b, Object object) {
        super.onConfirmDialog(b, object);
        // A negative answer does nothing, and the stored selection stays for the next
        // confirmation.
        if(b)
            switch((int) object) {
                case ACTIVAR_COMENTARIO:
                case DESACTIVAR_COMENTARIO:
                    // The load dialog opens only when online. Offline, validateRequestEndpoint
                    // sends nothing, no response would come to close it, and it would stay open.
                    if(isOnline())
                        showFragmentDialog(DialogLoad.TAG, "");
                    validateRequestEndpoint(false, false, getEndpointActivarComentario(),
                                            comentarioUsuarioDtoSelected);
                    break;
                case PUBLICAR_COMENTARIO:
                    if(isOnline())
                        showFragmentDialog(DialogLoad.TAG, "");
                    validateRequestEndpoint(false, false, getEndpointPublicarComentario(), null);
                    break;
            }
    }

    /**
     * The default label falls into the product case, so an unknown TipoComentarios acts like a
     * product. Example: TIPO_JUEGOBINGO with isHome false returns 97, the bingo replies listing.
     */
    public int getEndpointGetcomentarios(){
        switch(TipoComentarios){
            default:
            case TIPO_PRODUCTO:
                return isHome
                       ?88
                       :92;
            case TIPO_JUEGOBINGO:
                return isHome
                       ?93
                       :97;
        }
    }

    /**
     * Toggling uses one code per type, whatever isHome is.
     */
    public int getEndpointActivarComentario() {
        switch(TipoComentarios){
            default:
            case TIPO_PRODUCTO:
                return 90;
            case TIPO_JUEGOBINGO:
                return 95;
        }
    }

    /**
     * Example: TIPO_PRODUCTO with isHome true returns 89, which posts a new comment; with isHome
     * false it returns 91, which posts a reply carrying IdComentario.
     */
    public int getEndpointPublicarComentario(){
        switch(TipoComentarios){
            default:
            case TIPO_PRODUCTO:
                return isHome
                       ?89
                       :91;
            case TIPO_JUEGOBINGO:
                return isHome
                       ?94
                       :96;
        }
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_respuestas_comentario;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply screen that reported changes triggers a full reload here.
        if(requestCode==REFRESCAR_COMENTARIOS)
            if(resultCode==RESULT_OK)
                try{
                    validateRequestEndpoint(true, true, getEndpointGetcomentarios(), null);
                } catch(Exception e){
                    LogsUtil.log("ErrorActivityResult", e);
                }
    }

    /**
     * onlineReload adds the progress bar, and refresh is passed on to requestEndPoint to restart
     * paging. Offline, the request is dropped, noNet is shown with a snackbar, and no callback
     * follows.
     */
    private void validateRequestEndpoint(boolean onlineReload, boolean refresh, int endpoint,
            Object object) {
        if(isOnline()) {
            noNet.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            if(onlineReload)
                addProgressBar();
            requestEndPoint(refresh, endpoint, object);
        } else{
            noNet.setVisibility(View.VISIBLE);
            addSnack();
        }
    }

    public void requestEndPoint(boolean refresh, int endpoint, Object object) {
        int skip=0;
        switch(endpoint) {
            case 88:
                // A refresh forces skip 1; otherwise the value in aux.skip is used, which setData
                // moves forward after each non-empty page. Pages hold 8 rows, and the Object[]
                // comes back as params in mEvtConexionUtil.
                skip=((EmpresaDto) aux).skip;
                if(refresh)
                    skip=1;
                request(getEndpoints().getComentariosUsuarioProducto(
                        new Object[]{refresh, skip, aux.mContents}, skip,
                        8, IdProducto, IsAdmin), mEvtConexionUtil);
                break;
            case 93:
                skip=((EmpresaDto) aux).skip;
                if(refresh)
                    skip=1;
                request(getEndpoints().getComentariosUsuarioJuegoBingo(
                        new Object[]{refresh, skip, aux.mContents}, getServidor2(), skip,
                        8, IdJuego, IsAdmin), mEvtConexionUtil);
                break;
            case 97:
                skip=((EmpresaDto) aux).skip;
                if(refresh)
                    skip=1;
                request(getEndpoints().getRespuestasComentarioJuegoBingo(
                        new Object[]{refresh, skip, aux.mContents}, getServidor2(), skip,
                        8, IdComentario, IsAdmin), mEvtConexionUtil);
                break;
            case 92:
                skip=((EmpresaDto) aux).skip;
                if(refresh)
                    skip=1;
                request(getEndpoints().getRespuestasComentario(
                        new Object[]{refresh, skip, aux.mContents}, skip, 8,
                        IdComentario, IsAdmin), mEvtConexionUtil);
                break;
            case 90:
                // The request asks for the opposite of IsActivo. The local flag changes only in
                // the callback, after the server succeeds.
                ComentarioUsuarioDto comentario=(ComentarioUsuarioDto) object;
                request(getEndpoints().activarComentario(new Object[]{comentario}, comentario.Id+"",
                        !comentario.IsActivo), mEvtConexionUtil);
                break;
            case 89:
                // Posts a top-level product comment; the text is read straight from the input when
                // the request is built.
                JSONObject params=getParamsComentarioProducto(IdProducto,
                                                              getUsuario(false).IdUsuario,
                                                              getUsuario(false).IdPersona,
                                                              txtRespuesta.getText().toString());
                LogsUtil.log("params", params.toString());
                request(getEndpoints().comentarProducto(null, params), mEvtConexionUtil);
                break;
            case 91:
                // Replies send IdComentario as well, so the server can attach the text under that
                // comment.
                JSONObject jmsg=getParamsComentario(IdComentario, IdProducto,
                                                    getUsuario(false).IdUsuario,
                                                    getUsuario(false).IdPersona,
                                                    txtRespuesta.getText().toString());
                LogsUtil.log("CAR", jmsg.toString());
                request(getEndpoints().responderComentario(null, jmsg), mEvtConexionUtil);
                break;
            case 94:
                // IdJuego goes in the idProducto slot; for the bingo type
                // getParamsComentarioProducto writes it under the "idJuego" key.
                JSONObject js=getParamsComentarioProducto(IdJuego, getUsuario(false).IdUsuario,
                                                          getUsuario(false).IdPersona,
                                                          txtRespuesta.getText().toString());
                LogsUtil.log("params", js.toString());
                request(getEndpoints().comentarJuegoBingo(null, getServidor2(),js),
                        mEvtConexionUtil);
                break;
            case 95:
                ComentarioUsuarioDto c=(ComentarioUsuarioDto) object;
                request(getEndpoints().activarComentarioJuegoBingo(new Object[]{c}, getServidor2(),
                        c.Id+"", !c.IsActivo), mEvtConexionUtil);
                break;
            case 96:
                JSONObject jmsg1=getParamsComentario(IdComentario, IdJuego,
                                                     getUsuario(false).IdUsuario,
                                                     getUsuario(false).IdPersona,
                                                     txtRespuesta.getText().toString());
                LogsUtil.log("CAR", jmsg1.toString());
                request(getEndpoints().responderComentarioJuegoBingo(null, getServidor2(), jmsg1),
                        mEvtConexionUtil);
                break;
        }
    }

    /**
     * Builds the post body. The id key depends on TipoComentarios, appId is added only when the
     * configuration value is not -1, and any JSONException makes the method return null.
     */
    public JSONObject getParamsComentarioProducto(String idProducto, String idUsuario,
            String idPersona, String comentario) {
        try{
            JSONObject json=new JSONObject();
            switch(TipoComentarios){
                case TIPO_PRODUCTO:
                    json.put("idProducto", idProducto);
                    break;
                case TIPO_JUEGOBINGO:
                    json.put("idJuego", idProducto);
                    break;
            }
            json.put("idPersona", idPersona);
            json.put("idUsuario", idUsuario);
            json.put("comentario", comentario);
            if(getMirinoConfiguracion().APP_ID_VALUE!=-1)
                json.put("appId", getMirinoConfiguracion().APP_ID_VALUE);
            return json;
        } catch(Exception ex){
            return null;
        }
    }

    /**
     * Same body as getParamsComentarioProducto plus idComentario, used for replies of either type.
     */
    public JSONObject getParamsComentario(String idComentario, String idProducto, String idUsuario,
            String idPersona, String comentario) {
        try{
            JSONObject json=new JSONObject();
            switch(TipoComentarios){
                case TIPO_PRODUCTO:
                    json.put("idProducto", idProducto);
                    break;
                case TIPO_JUEGOBINGO:
                    json.put("idJuego", idProducto);
                    break;
            }
            json.put("idPersona", idPersona);
            json.put("idUsuario", idUsuario);
            json.put("idComentario", idComentario);
            json.put("comentario", comentario);
            if(getMirinoConfiguracion().APP_ID_VALUE!=-1)
                json.put("appId", getMirinoConfiguracion().APP_ID_VALUE);
            return json;
        } catch(Exception e){
            return null;
        }
    }

    /**
     * A refresh resets skip and swaps in a new adapter over the received list, even an empty one,
     * so an empty first page clears the screen. Any non-empty page moves skip on. Example: a
     * refresh that returns 8 rows resets, then advances once, and binds a new adapter.
     */
    private void setData(boolean refresh, ArrayList<HolderDto> array) {
        if(refresh)
            aux.resetSkip();
        if(array!=null&&(array.size()>0||refresh)) {
            if(array.size()>0)
                aux.nextSkip();

            if(refresh) {
                aux.mContents=null;
                aux.mContents=array;
                mAdapterHolders=new AdapterHolders(this, aux.mContents, mEvtRecyclerView, isHome,
                                                   true);
                mAdapterHolders.isAdmin=IsAdmin;
                mRecyclerView.setAdapter(mAdapterHolders);
            } else
                quitProgress(true);

            removeProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);
        } else
            quitProgress(false);
    }


    /**
     * Ends a load: removes the progress bar, stops the refresh spinner, and copies IsAdmin to the
     * adapter. notify true redraws the rows, while false only clears the adapter's progress state.
     */
    private void quitProgress(boolean notify) {
        removeProgressBar();
        mAdapterHolders.isAdmin=IsAdmin;
        if(mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        mAdapterHolders.saveInstanceIsNull=false;
        if(notify)
            mAdapterHolders.notifyDataSetChanged();
        else
            mAdapterHolders.clearProgress();
    }
}
