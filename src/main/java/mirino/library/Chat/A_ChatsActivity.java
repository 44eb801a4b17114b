/*
 * Shows a paged, pull-to-refresh list of chats in a RecyclerView, either as the signed-in user or,
 * when the "isEmpresa" extra is true, as that user's company. Company accounts also see tabs that
 * switch between the two modes. Four triggers reload the first page through callEndpoint:
 * onCreate, a swipe, onResume while REFRESH is set, and onNewIntent with extras. Reaching the
 * list's progress row requests the next page from aux.skip. onResponseEndpoint hands successful
 * rows to setData and clears the spinners, and tapping a chat opens the messages activity that the
 * subclass supplies.
 */
package mirino.library.Chat;

import mirino.library.MirinoActivity;
import mirino.library.MirinoConfiguracion;
import mirino.library.Chat.Dto.ChatDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Subclasses supply the concrete activity classes, so tab switches relaunch getE_ChatsActivity and
 * chat taps open getE_ChatMensajesActivity.
 */
public abstract class A_ChatsActivity extends MirinoActivity {

    public abstract Class<?> getE_ChatsActivity();

    public abstract Class<?> getE_ChatMensajesActivity();

    /**
     * Set true in onResume and cleared in onPause. onDestroy also clears isInPause, so after
     * destroy both read false.
     */
    public static boolean isOnScreen = false, isInPause = false;
    /**
     * When true at onResume, it forces a first-page reload and is cleared at once so the reload
     * runs a single time.
     */
    public static boolean REFRESH = true;
    /**
     * Static, so the most recent onCreate sets the mode for every instance. An intent without
     * extras keeps the previous value rather than resetting it to false.
     */
    public static boolean isEmpresa = false;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View noResults, noNet;

    private View containerTabs, tabsEmpresaActivo, tabsUsuarioActivo, tabChatUsuario, tabChatEmpresa;

    private AdapterHolders mAdapterHolders;
    /**
     * A ChatDto built from null JSON that holds only the paging state (skip, take) and the current
     * row list used by callEndpoint and setData.
     */
    private ChatDto aux;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);
        if (getIntent().getExtras() != null) {
            isEmpresa = getIntent().getExtras().getBoolean("isEmpresa", false);
        }

        containerTabs = findViewById(R.id.containerTabs);
        tabsEmpresaActivo = findViewById(R.id.tabsEmpresaActivo);
        tabsUsuarioActivo = findViewById(R.id.tabsUsuarioActivo);
        tabChatUsuario = findViewById(R.id.tabChatUsuario);
        tabChatEmpresa = findViewById(R.id.tabChatEmpresa);

        // The tab bar appears only for company accounts, and the tab shown as active follows
        // isEmpresa.
        if (getUsuario(false).isEmpresa()) {
            containerTabs.setVisibility(View.VISIBLE);
        } else {
            containerTabs.setVisibility(View.GONE);
        }

        if (isEmpresa) {
            tabsUsuarioActivo.setVisibility(View.GONE);
            tabsEmpresaActivo.setVisibility(View.VISIBLE);
        } else {

            tabsUsuarioActivo.setVisibility(View.VISIBLE);
            tabsEmpresaActivo.setVisibility(View.GONE);
        }

        tabChatEmpresa.setOnClickListener(mOnClickListener);
        tabChatUsuario.setOnClickListener(mOnClickListener);

        noResults = findViewById(R.id.noResults);
        noNet = findViewById(R.id.noNet);

        mRecyclerView = (RecyclerView)findViewById(R.id.mRecyclerView);

        aux = new ChatDto(null);

        mSwipeRefreshLayout =(SwipeRefreshLayout)findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callEndpoint(143,  true);
            }
        });

        mAdapterHolders = new AdapterHolders(A_ChatsActivity.this, aux.mContents, mEvtRecyclerViewHolder, true, true);
        mAdapterHolders.isEmpresa = isEmpresa;
        mAdapterHolders.idUsuario = getUsuario(false).IdUsuario;
        // This flag starts true here. quitProgress sets it false, and processIntent sets it true
        // again before a reload.
        mAdapterHolders.saveInstanceIsNull = true;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapterHolders);

        // Cleared before the first load so the onResume that follows onCreate does not start a
        // second one.
        REFRESH = false;
        callEndpoint(143,  true);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when MirinoConfiguracion.isLiveHome is set; otherwise
        // backHome is called.
        if (MirinoConfiguracion.isLiveHome) {
            super.onBackPressed();
        } else {
            backHome();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnScreen = true;
        isInPause = false;

        if (REFRESH) {
            REFRESH = false;
            addProgressBar();
            callEndpoint(143,  true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnScreen = false;
        isInPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInPause = false;
    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_chats;
    }

    @Override
    public void onRecyclerViewProgress(boolean showProgress, AdapterHolders mAdapterHolders) {
        super.onRecyclerViewProgress(showProgress, mAdapterHolders);
        if (enableRefresh) {
            callEndpoint(143, false);
        } else {
            mAdapterHolders.clearProgress();
        }
    }

    /**
     * isVisiblePgs marks a first-page load: it shows the progress bar, requests skip 1 and comes
     * back as typeObject[0], which setData reads as isRefresh. With false, skip comes from
     * aux.skip, so a swipe sends 1 while a paging call sends whatever aux.nextSkip left. When
     * offline, only the no-network view is shown and no request is made.
     */
    private void callEndpoint(int endpoint, boolean isVisiblePgs) {
        if (isOnline()) {
            noNet.setVisibility(View.GONE);

            // 143: chat list endpoint
            if (endpoint == 143) {
                if (isVisiblePgs) {
                    addProgressBar();
                }

                int skip = isVisiblePgs ? 1 : aux.skip;
                // The company token, entity id and site id are sent only in company mode. In user
                // mode those slots get empty strings.
                getResponseEndpoint(isVisiblePgs, isVisiblePgs , getEndpoints().getChats(new Object[]{isVisiblePgs, skip, aux.mContents}, skip, aux.take, getUsuario(false).TokenUsuario, (isEmpresa ? getUsuario(false).TokenEmpresa : ""), getUsuario(false).IdUsuarioCf, (isEmpresa ? getUsuario(false).IdEntidadCf : ""), (isEmpresa ? getUsuario(false).IdSedeCf : ""), ""));
            }
        } else {
            noNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set false after a failed response and while processIntent reloads; it gates paging in
     * onRecyclerViewProgress.
     */
    private boolean enableRefresh =  true;
    @Override
    public void onResponseEndpoint(int endpoint, boolean error, Object response, Object[] typeObject, Object mContents) {
        super.onResponseEndpoint(endpoint, error, response, typeObject, mContents);

        // A failed response only clears the loading state and blocks paging. Only a successful
        // one passes its rows to setData.
        if (error) {
            quitProgress(false);
            enableRefresh = false;
        } else {
            // typeObject is the array built in callEndpoint, so index 0 is that request's
            // isVisiblePgs flag.
            setData((Boolean)typeObject[0], (ArrayList<HolderDto>)mContents, endpoint);
            enableRefresh = true;
        }

        // Runs on success and on failure alike, so the spinners are cleared after every response.
        removeProgressBar();
        quitLoader();

        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * On a refresh the offset is reset first, then advanced once if rows came back, and both the
     * list and the adapter are replaced. A non-empty next page only notifies the adapter. A null
     * list or an empty next page goes to quitProgress(false), which drops the loading row.
     */
    private void setData(boolean isRefresh, ArrayList<HolderDto> mContents, int endpoint) {
        if (isRefresh) {
            aux.resetSkip();
        }

        // An empty refresh still passes this check so the old chats are cleared, for example 0
        // rows on a swipe leaves an empty list. An empty next page does not pass.
        if (mContents != null && (mContents.size() > 0 || isRefresh)) {

            if (mContents.size() > 0) {
                aux.nextSkip();
            }

            if (isRefresh) {
                aux.mContents = null;
                aux.mContents = mContents;

                // A new adapter is created over the new list instead of notifying the old one, and
                // its mode and user id are set again.
                mAdapterHolders = new AdapterHolders(A_ChatsActivity.this, aux.mContents, mEvtRecyclerViewHolder, true, true);
                mAdapterHolders.isEmpresa = isEmpresa;
                mAdapterHolders.idUsuario = getUsuario(false).IdUsuario;

                mRecyclerView.setAdapter(mAdapterHolders);
            } else {
                // Appended pages are not copied here; quitProgress redraws the adapter from
                // aux.mContents.
                quitProgress(true);
            }

            removeProgressBar();
        } else {
            quitProgress(false);
        }
    }

    /**
     * Always stops the swipe spinner and progress bar. isUpdate true redraws the whole list; false
     * removes only the adapter's loading row.
     */
    private void quitProgress(boolean isUpdate) {
        mSwipeRefreshLayout.setRefreshing(false);
        removeProgressBar();
        mAdapterHolders.saveInstanceIsNull = false;

        if (isUpdate) {
            mAdapterHolders.notifyDataSetChanged();
        } else {
            mAdapterHolders.clearProgress();
        }
    }

    @Override
    public void onRecyclerViewClick(View v, int pos, Object dto) {
        super.onRecyclerViewClick(v, pos, dto);
        ChatDto chatDto = (ChatDto)((HolderDto)dto).dto;
        Intent callingIntent = new Intent(getApplicationContext(), getE_ChatMensajesActivity());
        callingIntent.putExtra("Id", chatDto.IdCf);
        callingIntent.putExtra("isEmpresa", isEmpresa);
        callingIntent.putExtra("JsonChat", chatDto.getJson());
        callIntent(callingIntent);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each tab finishes this screen and starts a fresh one with the chosen mode, because
            // the mode is read from the extra in onCreate.
            int id = v.getId();
            if (id == R.id.tabChatUsuario) {
                finish();
                Intent tabUsuario = new Intent(getApplicationContext(), getE_ChatsActivity());
                tabUsuario.putExtra("isEmpresa", false);
                callIntent(tabUsuario);
            } else if (id == R.id.tabChatEmpresa) {
                finish();
                Intent tabEmpresa = new Intent(getApplicationContext(), getE_ChatsActivity());
                tabEmpresa.putExtra("isEmpresa", true);
                callIntent(tabEmpresa);
            }
        }
    };

    private MediaPlayer mediaPlayer;
    private int MENSAJE_ENTRADA = R.raw.mensaje_entrante;
    private int MENSAJE_SALIENTE = R.raw.mensaje_saliente;
    private int MENSAJE_NUEVO = R.raw.mensaje_nuevo;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogsUtil.log("nuevo", "***************");
        final Intent mIntent = intent;
        playSound(MENSAJE_ENTRADA);
        processIntent(mIntent, false);
         }

    /**
     * Waits two seconds on a background thread, then sets enableRefresh true in onPostExecute on
     * the main thread.
     */
    private void  habilitarRefresh() {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                try {
                    Thread.sleep(2000);
                } catch (Exception err) {}
                return null;
            }

            @Override
            protected void onPostExecute(String image) {
                super.onPostExecute(image);
                enableRefresh = true;
            }
        }.execute();

    }

    private void processIntent(Intent mIntent, boolean isInit) {
        // With extras, paging is blocked and a full first-page reload starts with the progress bar
        // shown. Without extras, only a log line is written.
        if (mIntent.getExtras() != null) {
            LogsUtil.log("llego mensaje chat", "-->" + mIntent.getExtras().getString("JsonMensaje", ""));
            mAdapterHolders.saveInstanceIsNull = true;
            enableRefresh = false;
            addProgressBar();
            callEndpoint(143,  true);
        } else {
            LogsUtil.log("NO TENIA", "EXTRAS");
        }
    }

    @Override
    public void playSound(int sound) {
        try {
            stopSound();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), sound);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            LogsUtil.log("SSSSS", "PLAYSSE");
        } catch (Exception e) {
            LogsUtil.log("ERROR", e);
        }
    }

    /**
     * Exceptions from stop or release are printed and ignored.
     */
    public void stopSound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
