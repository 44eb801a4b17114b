/*
 * Shows a bingo's name and its list of games, and lets the user enter a game; the server's answer
 * picks the next screen. onCreate builds the views and reads the bingo Id. Each onResume, when
 * online, requests the detail under code 72, and the returned BingoDto fills the title and the
 * adapter. Tapping a game stores it and asks for confirmation; confirming sends code 73. The
 * shared callback then switches on the result code to reload, open table selection or open the
 * game screen, whose classes subclasses supply.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.MirinoConfiguracion;
import mirino.library.Api.ConexionUtil;
import mirino.library.Bingo.Dto.BingoDto;
import mirino.library.Bingo.Dto.JuegoBingoDto;
import mirino.library.Bingo.Dto.ResponseIngresoBingoDto;
import mirino.library.Dto.CiudadDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public abstract class A_BingoDetalleActivity extends MirinoActivity {

    private TextView txtNombre;
    private RecyclerView mRecyclerView;
    private AdapterHolders mAdapterHolders;
    /**
     * Its mContents list is the adapter's initial data, used before any bingo detail has loaded.
     */
    private CiudadDto aux;
    private int Id;
    private boolean backHome;
    private BingoDto dto;
    /**
     * Set when a game row is tapped. The code-73 request and its result handling read it
     * afterwards.
     */
    private JuegoBingoDto mJuegoBingoDto;

    /**
     * Screen opened for result 787.
     */
    public abstract Class<?> getActivitySeleccionarTablas();
    /**
     * Screen opened for results 789 and 791.
     */
    public abstract Class<?> getActivityBingoJuego();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#ffffff");
        aux = new CiudadDto(null);
        initViews();
        initSplash();
        try {
            // Without extras, Id stays 0 and no loading dialog is shown, but onResume still
            // requests the detail for Id 0. Any exception here falls back to the default back
            // action.
            if (getIntent().getExtras() != null) {
                Id = getIntent().getExtras().getInt("Id", 0);
                LogsUtil.log("llegoId", "-->" + Id);

                backHome = getIntent().getExtras().getBoolean("backHome", false);

                showFragmentDialog(DialogLoad.TAG, "");
            }
        } catch (Exception e) {
            LogsUtil.log("error ***", e);
            super.onBackPressed();
        }
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_bingo_detalle;
    }

    private void initSplash() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // On a 1080x1920 display the splash is resized to 1080x1870, 50 px shorter, then
        // center-cropped into imgBack.
        int width = size.x;
        int height = size.y;

        Picasso.get().load(R.mipmap.img_splash_bingo).resize(width, height - 50).centerCrop().into((ImageView) findViewById(R.id.imgBack));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen returns to the foreground, so the
        // game list is fetched again every time.
        validateRequestEndpoint(true, true, 72);
    }

    private void initViews() {
        txtNombre = (TextView) findViewById(R.id.txtNombre);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        mAdapterHolders = new AdapterHolders(this,
                aux.mContents,
                mEvtRecyclerView,
                false,
                false);
        mAdapterHolders.saveInstanceIsNull = false;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapterHolders);
    }

    @Override
    public void onConfirmDialog(boolean ok, Object object) {
        super.onConfirmDialog(ok, object);
        // Only a positive answer sends the enter request; a negative one leaves the list
        // unchanged.
        if (ok) {

            showFragmentDialog(DialogLoad.TAG, "");

            validateRequestEndpoint(true, true, 73);

        }
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {

        @Override
        public void onEvtRecyclerViewProgress(boolean addProgress, final AdapterHolders adapter) {
            adapter.clearProgress();
        }

        @Override
        public void onEvtRecyclerViewClick(View view, int tag, Object object) {
            HolderDto mHolderDto = (HolderDto) object;
            // Only rows whose HolderDto class is JuegoBingoDto start the enter flow; other row
            // types are ignored.
            if (mHolderDto.getmClass() instanceof JuegoBingoDto) {
                mJuegoBingoDto = (JuegoBingoDto) mHolderDto.dto;
                confirmDialog(getString(R.string.entrar_juego), "");
            }
        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int tag, Object object, Object ChildObject) {
            HolderDto mHolderDto = (HolderDto) ChildObject;
            JuegoBingoDto dto = (JuegoBingoDto) mHolderDto.dto;

            // Only the winners button reacts. Its extras are Strings, unlike the int extras used
            // for the other screens opened here.
            if (view.getId() == R.id.btnGanadores) {
                Intent intent = new Intent(getApplicationContext(), GanadoresJuegoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("IdBingo", dto.IdBingo + "");
                bundle.putString("IdJuego", dto.Id + "");
                intent.putExtras(bundle);
                callIntent(intent);
            }
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean addProgress, RecyclerView.Adapter adapter, Object holderDto, int isLast) {

        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int tag, Object object) {

        }
    };
    /**
     * Eventos para el on back de esta actividad
     */
    @Override
    public void onBackPressed() {
        LogsUtil.log("onBackPressed", "backHome:" + backHome + " --- isLive:" + MirinoConfiguracion.isLiveHome);
        // Goes home only when this screen was opened with backHome and no home screen is live.
        // Otherwise the normal back behaviour applies.
        if (backHome && !MirinoConfiguracion.isLiveHome) {
            backHome();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Validar la request
     */
    private void validateRequestEndpoint(boolean addProgress, boolean isSnack, int ENDPOINT) {
        // When offline, no request is made and no callback will arrive. This step therefore closes
        // the loading dialog the caller opened, after showing the snack.
        if (isOnline()) {
            requestEndPoint(addProgress, ENDPOINT);
        } else {
            addSnack();
            cancelFragmentDialog(DialogLoad.TAG);
        }
    }

    /**
     * Request al servicio
     */
    public void requestEndPoint(boolean addProgress, int ENDPONT) {
        // cancelRequest from the base activity runs before the switch, even when the code matches
        // no case and nothing is sent.
        cancelRequest();
        switch (ENDPONT) {
            case 72:
                request(getEndpoints()
                        .getBingo(null,
                                getServidor2(),
                                Id),
                        mEvtConexionUtil);
                break;
            case 73:
                // The first argument is {mJuegoBingoDto.Id}. The result handler reads args[0] back
                // as an int game Id.
                request(getEndpoints()
                        .ingresarJuegoBingo(new Object[]{mJuegoBingoDto.Id},
                                getServidor2(),
                                mJuegoBingoDto.Id,
                                getUsuario(false).IdUsuario,
                                getTokenFirebaseString()),
                        mEvtConexionUtil);
                break;
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int tag, boolean error, Object errorvo, Object[] args, Object response) {
            // Tags other than 72 and 73 only reach the dialog close below.
            switch (tag) {
                case 72:
                    // A failed detail load keeps the current list and only shows a toast.
                    if (!error) {
                        setData((BingoDto) response);
                    } else {
                        showToast(getString(R.string.error));
                    }
                    break;
                case 73:
                    // Any exception in this branch becomes the generic error toast. That includes
                    // the null response sent by the error path, which fails at dto.Mensaje, and a
                    // failed cast of args[0].
                    try {
                        ResponseIngresoBingoDto dto = (ResponseIngresoBingoDto) response;
                        // The server message is shown for every result code, before the code
                        // chooses the next step.
                        showToast(dto.Mensaje);
                        // Codes other than 787, 789, 790 and 791 only show the message.
                        switch (dto.Response){
                            default:
                                break;
                            case 790:
                                showFragmentDialog(DialogLoad.TAG, "");
                                validateRequestEndpoint(true, true, 72);
                                break;
                            case 787:
                                // For 787, the chosen game and the loaded bingo are handed to the
                                // next screens through static fields. Table selection then opens
                                // with the bingo Id, the game Id and the number of tables to pick.
                                A_BingoJuegoActivity.mJuegoBingoDto = mJuegoBingoDto;
                                A_SeleccionarTablasActivity.mBingoDto = A_BingoDetalleActivity.this.dto;
                                final int IdJuegoBingo = (int) args[0];
                                Intent intentSeleccionarTablas = new Intent(getApplicationContext(), getActivitySeleccionarTablas());
                                Bundle bundleSeleccionarTablas = new Bundle();
                                bundleSeleccionarTablas.putInt("IdBingo", Id);
                                bundleSeleccionarTablas.putInt("IdJuegoBingo", IdJuegoBingo);
                                bundleSeleccionarTablas.putInt("TablasSeleccionar", dto.TablasSeleccionar);
                                intentSeleccionarTablas.putExtras(bundleSeleccionarTablas);
                                callIntent(intentSeleccionarTablas);
                                break;
                            case 789:
                                // For 789, the game screen opens with the result code, but
                                // A_BingoJuegoActivity.mJuegoBingoDto is not updated.
                                final int IdJuegoBingoPre = (int) args[0];
                                Intent mIntentPre = new Intent(getApplicationContext(), getActivityBingoJuego());
                                Bundle bundlePre = new Bundle();
                                bundlePre.putInt("IdBingo", Id);
                                bundlePre.putInt("IdJuegoBingo", IdJuegoBingoPre);
                                bundlePre.putInt("ResponseIngresoBingo", dto.Response);
                                mIntentPre.putExtras(bundlePre);
                                callIntent(mIntentPre);
                                break;
                            case 791:
                                // For 791, the flow matches 789 except that the chosen game is
                                // first stored in A_BingoJuegoActivity's static field.
                                A_BingoJuegoActivity.mJuegoBingoDto = mJuegoBingoDto;
                                final int IdJuegoBingoVerificado = (int) args[0];
                                Intent mInt = new Intent(getApplicationContext(), getActivityBingoJuego());
                                Bundle bundle = new Bundle();
                                bundle.putInt("IdBingo", Id);
                                bundle.putInt("IdJuegoBingo", IdJuegoBingoVerificado);
                                bundle.putInt("ResponseIngresoBingo", dto.Response);
                                mInt.putExtras(bundle);
                                callIntent(mInt);
                                break;
                        }
                    } catch (Exception ex) {
                        showToast(getString(R.string.error));
                    }
                    break;
            }
            // Runs after every tag, so the loading dialog is closed whatever the outcome.
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };

    /**
     * Agregar la data al resycler
     */
    private void setData(BingoDto dto) {
        // Stored first so result 787 can pass it on. A null dto makes the next lines throw; the
        // exception is swallowed and the views stay as they were.
        this.dto = dto;
        try {
            txtNombre.setText(dto.Nombre);
            mAdapterHolders.setData(dto.getHoldersJuegos());
        } catch (Exception ignored) {
        }
    }


}
