/*
 * Lists dynamic-form records kept in local storage and uploads them to the server one at a time.
 * Records load from preferences into regs, and the queue is started by the upload button or, when
 * the "upload" extra is true, as soon as records arrive. For each record at the head of regs,
 * subirRegistro builds its JSON in the background and posts it with request 134 unless it already
 * has IdRespuestas. mEvtConexionUtil and onEvtUploadedFile then push its images one by one through
 * subirArchivo. mFormularioActual, imagenesPreguntas and posUpload hold the state of the record in
 * flight, so only one record may be uploading at a time.
 */
package mirino.library.FormularioDinamico;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.HolderDto;
import mirino.library.FormularioDinamico.Dto.FormularioDinamicoDto;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;
import mirino.library.Utilss;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FormulariosDinamicosOffline extends MirinoActivity {

    /**
     * mostrara los registros aparte de los actuales
     */
    private RecyclerView mRecyclerView;
    /**
     * Shows how many records are pending.
     */
    TextView txtTotal;
    /**
     * Visible only while regs has records.
     */
    View btnSubir;

    private AdapterHolders mAdapterHolders;
    /**
     * Upload queue; its head is always the record being sent, and each
     * onEvtRegistrosFormularioOffline replaces it.
     */
    private ArrayList<FormularioDinamicoDto> regs;
    private FormularioDinamicoDto mFormularioActual;
    /**
     * Read from the "upload" extra. When true, the queue starts by itself once records load, the
     * loader stays up while forms load, and the activity finishes when the queue empties.
     */
    private boolean upload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formulario_dinamicos_offline);
        changeStatusColor(R.color.colorPrimaryDark);
        if (getIntent().getExtras() != null){
            upload = getIntent().getExtras().getBoolean("upload",false);
        }
        mRecyclerView = findViewById(R.id.mRecyclerView);
        txtTotal = findViewById(R.id.txtTotal);
        btnSubir = findViewById(R.id.btnSubir);
        btnSubir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    showLoader();
                    // sinCambios=true so the head record is uploaded without first being saved
                    // back or deleted.
                    subirSiguienteRegistro(true,false);
                } else {
                    showToast("Necesitas internet para subir los registros");
                }
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showLoader();
        // Logs the raw stored JSON, defaulting to "[]" when nothing is saved.
        LogsUtil.log("FORMULARIOS OFFLINE",getPrefs().getString(getKeyFormulariosDinamicos(),"[]"));
        LogsUtil.log("REGISTROS FORMULARIOS OFFLINE",getPrefs().getString(getKeyRegistrosFormulariosDinamicos(),"[]"));
        // The result arrives in onEvtFormularioOffline.
        getFormularioOffline();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the pending count current after returning from the form
        // screen; the result arrives in onEvtRegistrosFormularioOffline.
        getRegistrosFormularioOffline();
    }

    /**
     * Sube el primer registro pendiente; antes guarda o elimina el registro actual segun el resultado anterior
     */
    private void subirSiguienteRegistro(boolean sinCambios, boolean guardar) {
        // Records are always taken from the head of regs, so the one being uploaded is
        // regs.get(0). sinCambios=true starts the queue without touching the current record. With
        // guardar, the current record is saved back to local storage with its image flags and
        // taken out of the list so the queue moves on.
        // Otherwise it is deleted from storage and from the list because it finished uploading.
        if( regs != null && regs.size()>0 ) {
            if( !sinCambios ) {
                if( guardar ) {
                    if( mFormularioActual!=null ) {
                        saveFormularioOffline(getKeyRegistrosFormulariosDinamicos(),mFormularioActual,true);
                    }
                    regs.remove(0);
                } else {
                    removeFormularioOffline(getKeyRegistrosFormulariosDinamicos(),mFormularioActual);
                    regs.remove(0);
                }
            }
            // After the head was removed, the next record, if any, becomes current.
            if (regs.size()>0) {
                mFormularioActual = regs.get(0);
                subirRegistro(mFormularioActual);

            } else {
                // Queue drained: reloading shows any records that were saved back after an image
                // error.
                quitLoader();
                showToast("Termino de subir los registros");
                getRegistrosFormularioOffline();
                if (upload){
                    finish();
                }
            }
        } else {
            // Same end-of-queue handling for a null or empty list.
            quitLoader();
            showToast("Termino de subir los registros");
            getRegistrosFormularioOffline();
            if (upload){
                finish();
            }
        }
    }

    /**
     * Builds the record's JSON off the main thread, then either creates it on the server or, if it
     * was already created, resumes its image uploads.
     */
    private void subirRegistro(FormularioDinamicoDto mFormulario) {
        LogsUtil.log("subira el registro",mFormulario.Id);
        AsyncTask<String,String,String> mAsyncTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    // almacena la lista de preguntas con imagenes en imagenesPreguntas para luego subir una a una las imagenes
                    imagenesPreguntas = mFormulario.getPreguntasImagenes();
                    // On any exception this returns null, and onPostExecute then does nothing, so
                    // the queue does not advance.
                    return mFormulario.getBuildJsonSend(getIdCiudad()).toString();
                } catch (Exception e) {
                    LogsUtil.print(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if( !Utilss.isEmpty(s) ) {
                    LogsUtil.log("cual json", s);
                    try {
                        // Image uploads always restart from the first image question of this
                        // record.
                        posUpload = 0;
                        // Empty IdRespuestas means the main record does not exist on the server
                        // yet, so it is posted first.
                        if( Utilss.isEmpty(mFormularioActual.IdRespuestas) ) {
                            requestEndPoint(134,new JSONObject(s));
                        } else {
                            // El registro principal ya se creo por lo que IdRespuestas no esta vacio pero tiene imagenes sin subir porque es un registro offline
                            if( imagenesPreguntas!=null && imagenesPreguntas.size()>0 ) {
                                // hay imagenes por lo que las subira una por una y cuadno termine subira el registro
                                subirArchivo(imagenesPreguntas.get(posUpload),false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mAsyncTask.execute();
    }

    public void requestEndPoint(int requestCodeConsult, Object parameters) {
        if( requestCodeConsult == 134 ) {
            // Any request still running is cancelled before the new post.
            cancelRequest();
            request(getEndpoints().addFormularioDinamico(null,(JSONObject) parameters),mEvtConexionUtil);
        }
    }
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int consulta, boolean estado, Object obj, Object[] parametros, Object result) {
            if ( consulta == 134) {
                // A false estado is the success path here, and result carries the server's
                // IdRespuestas.
                if( !estado ){
                    // Stored on the current record because subirArchivo builds each image endpoint
                    // from it.
                    mFormularioActual.IdRespuestas = result.toString();
                    if ( !Utilss.isEmpty(mFormularioActual.IdRespuestas)) {
                        if( imagenesPreguntas!=null && imagenesPreguntas.size()>0 ) {
                            // hay imagenes por lo que las subira una por una y cuadno termine subira el registro
                            subirArchivo(imagenesPreguntas.get(posUpload),false);
                        } else {
                            // No images: the record is complete, so it is deleted locally and the
                            // queue moves on.
                            subirSiguienteRegistro(false,false);
                        }
                    } else {
                        // Without an id the queue stops here and the record stays in storage.
                        showToast("Ocurrio un error al subir las imagenes");
                    }
                } else {
                    // Failure: the loader is removed and the queue stops, leaving this record and
                    // the rest in storage.
                    if( !isOnline() ) {
                        showToast("No tienes internet");
                    }
                    if( result!=null ){
                        showToast(result.toString(),1);
                    } else {
                        showToast(getString(R.string.error));
                    }
                    quitLoader();
                }
            }
        }
    };

    /**
     * Image questions of the record in flight, filled in the background by getPreguntasImagenes.
     */
    private ArrayList<PreguntaDto> imagenesPreguntas;
    /**
     * Index into imagenesPreguntas of the image being uploaded.
     */
    int posUpload = 0;

    @Override
    public void onEvtUploadedFile(boolean isError, String filepath, String http, Object objParam) {
        super.onEvtUploadedFile(isError, filepath, http, objParam);
        if( !isError) {
            // With 3 images, posUpload goes 0, 1, 2, 3, and reaching 3 finishes the record.
            imagenesPreguntas.get(posUpload).UploadedImage = true;
            posUpload++;
            if (posUpload < imagenesPreguntas.size() ) {
                subirArchivo(imagenesPreguntas.get(posUpload),false);
            } else {
                subirSiguienteRegistro(false,false);
            }
        } else {
            showToast("Error al subir una imagen se guardará en local");
            // guardar=true saves the record back with its upload flags and drops it from regs, so
            // the next record still uploads.
            subirSiguienteRegistro(false,true);
        }
    }

    public void subirArchivo(PreguntaDto pregunta,boolean isConError) {
        // Type 1 for videos, 2 otherwise.
        int tipo = isVideo(pregunta.Valor) ? 1 : 2;
        ClsFileUpload itemUpload = new ClsFileUpload(tipo,pregunta.Valor);
        LogsUtil.log("subirArchivo ","-->"+itemUpload.getPath());
        // Requires IdRespuestas, so it runs only after the main record exists on the server.
        String endpointUpImg = getEndpoints().subirImagenFormularioDinamico(mFormularioActual.IdRespuestas, pregunta.Id);
        LogsUtil.log("endpointUpImg",endpointUpImg);
        // The upload item, question and error flag travel with the request to the upload callback.
        uploadFile(itemUpload, endpointUpImg,new Object[]{itemUpload,pregunta,isConError});
    }

    /*
    OVER RIDE
     */

    @Override
    public void onEvtFormularioOffline(ArrayList<HolderDto> mHolders) {
        super.onEvtFormularioOffline(mHolders);
        // In auto-upload mode the loader stays up for the queue that is about to start.
        if( !upload ) {
            quitLoader();
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapterHolders  = new AdapterHolders(this,mHolders,mEvtRecyclerViewHolder,true,true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setAdapter(mAdapterHolders);
    }

    @Override
    public void onEvtRegistrosFormularioOffline(ArrayList<FormularioDinamicoDto> regs) {
        super.onEvtRegistrosFormularioOffline(regs);
        this.regs = regs;
        if(this.regs!=null && this.regs.size()>0) {
            txtTotal.setText("Tienes "+this.regs.size()+" registros sin subir");
            btnSubir.setVisibility(View.VISIBLE);
            // isFinishing stops a reload that arrives after finish() from starting the queue
            // again.
            if( upload && !isFinishing() ) {
                subirSiguienteRegistro(true,false);
            }
        } else {
            txtTotal.setText("NO tienes registros por subir");
            btnSubir.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecyclerViewProgress(boolean onBind, AdapterHolders adapter) {
        super.onRecyclerViewProgress(onBind, adapter);
        // The list is not paged, so the progress row is cleared at once.
        adapter.clearProgress();
    }

    @Override
    public void onRecyclerViewClick(View v, int pos, Object objeto) {
        super.onRecyclerViewClick(v, pos, objeto);
        // Each row is a HolderDto wrapping a stored FormularioDinamicoDto.
        FormularioDinamicoDto formulario = (FormularioDinamicoDto) ((HolderDto)objeto).dto;
        Intent mIntent = new Intent(this,FormularioDinamicoActivity.class);
        Bundle mBundle = new Bundle();
        // The record's JSON is handed to the form screen under "Json".
        mBundle.putString("Json",formulario.getJson());
        mIntent.putExtras(mBundle);
        callIntent(mIntent);
    }
}
