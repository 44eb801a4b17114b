/*
 * Shows one chat conversation and sends messages in it. `onCreate` reads the intent extras and
 * then takes one of two paths. It calls `getChat` to look the chat up, or it uses a ChatDto passed
 * as JSON and loads the messages directly. Replies arrive in `onResponseEndpoint` under tag 144
 * (message pages), 145 (send result) or 146 (chat lookup). Sent messages are added at index 0 with
 * status "Enviando" and updated when the reply comes. Pushed messages arrive through
 * `onNewIntent`. `enableRefresh` blocks paging for two seconds after either kind of change. The
 * static `idChatCf` and screen flags can be read by other code.
 */
package mirino.library.Chat;

import mirino.library.MirinoActivity;
import mirino.library.MirinoConfiguracion;
import mirino.library.Api.Endpoints;
import mirino.library.Chat.Dto.ChatDto;
import mirino.library.Chat.Dto.ChatMensajeDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public abstract class A_ChatMensajesActivity extends MirinoActivity {

	private ImageView toolbar_icon;
	private TextView toolbar_title;
	private EditText txt;
	private View noResults, noNet;
	private RecyclerView mRecyclerView;
	private AdapterHolders mAdapterHolders;
	/**
	 * Static, so it is shared by all instances. It is overwritten in onCreate and again when a
	 * chat lookup succeeds.
	 */
	public static String idChatCf = "";
	private ChatDto aux;
	/**
	 * Set true in onResume and false in onPause. isIsPauseScreen goes back to false in onDestroy.
	 */
	public static boolean isOnScreen;
	public static boolean isIsPauseScreen;
	private boolean isEmpresa = false;
	private boolean IsSoporteEmpresa = false;
	private boolean IsSoporteUsuario = false;
	/**
	 * These four stay null unless the matching extra exists and parses as a number. If all of
	 * empresa, usuario and pedido are null, getChat looks the chat up by idChatCf.
	 */
	private Double 	IdSedeChatDc = null;
	private Double 	IdEmpresaChatDc = null;
	private Double 	IdUsuarioChatDc = null;
	private Double 	IdPedidoChatDc = null;
	private LinearLayoutManager linearLayoutManager;
	private int MENSAJE_ENTRADA = R.raw.mensaje_entrante;
	private int MENSAJE_SALIENTE = R.raw.mensaje_saliente;
	private int MENSAJE_NUEVO = R.raw.mensaje_nuevo;
	/**
	 * When false, onRecyclerViewProgress clears the spinner instead of loading another page.
	 */
	private boolean enableRefresh = true;
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An APP_ID_VALUE of -1 selects "#000000" for initMirinoActivty, and any other value
		// selects "#ffffff".
		boolean EsAppSinIcono = getMirinoConfiguracion().APP_ID_VALUE == -1;

		initMirinoActivty(R.layout.activity_chat_mensajes, R.id.toolbar, R.id.toolbar_content, -1, true, true, EsAppSinIcono ? "#000000" : "#ffffff");

		if (getIntent().getExtras() != null) {
			idChatCf = getIntent().getExtras().getString("Id", "");
			LogsUtil.log("idChatCf", "--> " + idChatCf);
			// A valid JsonChat extra fills mDto and replaces idChatCf with its IdCf. A non-null
			// mDto makes onCreate skip the getChat request below. Parse failures are only printed.
			try{if(getIntent().getExtras().containsKey("JsonChat")){String JsonChat = getIntent().getExtras().getString("JsonChat", "");if(!Utilss.isEmpty(JsonChat)){mDto = new ChatDto(new JSONObject(JsonChat));idChatCf = mDto.IdCf;LogsUtil.log("idChatCf reload", "--> " + idChatCf);}}}catch (Exception e) {e.printStackTrace();}
			isEmpresa = getIntent().getExtras().getBoolean("isEmpresa", false);
			IsSoporteEmpresa = getIntent().getExtras().getBoolean("IsSoporteEmpresa", false);
			IsSoporteUsuario = getIntent().getExtras().getBoolean("IsSoporteUsuario", false);
			// Extras are read as strings and parsed, so a missing or non-numeric value leaves the
			// field null.
			try{if(getIntent().getExtras().containsKey("IdEmpresaChatDc")){IdEmpresaChatDc = Double.parseDouble(getIntent().getExtras().getString("IdEmpresaChatDc", ""));}}catch (Exception e) {e.printStackTrace();}
			try{if(getIntent().getExtras().containsKey("IdPedidoChatDc")){IdPedidoChatDc = Double.parseDouble(getIntent().getExtras().getString("IdPedidoChatDc", ""));}}catch (Exception e) {e.printStackTrace();}
			try{if(getIntent().getExtras().containsKey("IdUsuarioChatDc")){IdUsuarioChatDc = Double.parseDouble(getIntent().getExtras().getString("IdUsuarioChatDc", ""));}}catch (Exception e) {e.printStackTrace();}
			try{if(getIntent().getExtras().containsKey("IdSedeChatDc")){IdSedeChatDc = Double.parseDouble(getIntent().getExtras().getString("IdSedeChatDc", ""));}}catch (Exception e) {e.printStackTrace();}
		}

		toolbar_icon 	= (ImageView) findViewById(R.id.toolbar_icon);
		toolbar_title 	= (TextView) findViewById(R.id.toolbar_title);
		txt 			= (EditText) findViewById(R.id.txt);
		noResults 		= (View) findViewById(R.id.noResults);
		noNet 			= (View) findViewById(R.id.noNet);

		mRecyclerView 	= (RecyclerView) findViewById(R.id.mRecyclerView);

		// aux is built from null and used only to hold the message list and the skip/take paging
		// state.
		aux = new ChatDto(null);

		mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
		mAdapterHolders.isEmpresa = isEmpresa;
		mAdapterHolders.idUsuario = getUsuario(false).IdUsuario;
		mAdapterHolders.saveInstanceIsNull = true;
		linearLayoutManager = new LinearLayoutManager(this);
		// With a reversed layout, position 0 sits at the bottom. Items inserted at index 0 appear
		// as the newest, and scrolling to position 0 shows the latest message.
		linearLayoutManager.setReverseLayout(true);
		linearLayoutManager.setStackFromEnd(true);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		mRecyclerView.setAdapter(mAdapterHolders);

		txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToBottom();
			}
		});

		txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				scrollToBottom();
			}
		});

		addProgressBar();

		findViewById(R.id.btnEnviar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While PREF_CERRAR_SESION is true, the button runs validateCerrarSesionAction and
				// sends nothing. Empty text is ignored.
				if (getStaticPrefs().getBoolean("PREF_CERRAR_SESION", false)) {
					validateCerrarSesionAction();
				} else {
					final String s = txt.getText().toString();
					if (!Utilss.isEmpty(s)) {
						txt.setText(null);
						enviarMensaje(s);
					}
				}
			}
		});
		if(mDto==null){
			getChat();
		}else{
			setData();
			callEndpoint(144, true);
		}
	}

	@Override
	public boolean validateCerrarSesion() {
		return true;
	}

	private void setData() {
		if(mDto!=null){
			String imagen = mDto.getImagenChat(isEmpresa, getUsuario(false).IdUsuario);
			if(!Utilss.isEmpty(imagen)){
				toolbar_icon.setVisibility(View.VISIBLE);
				loadImage(toolbar_icon, 200, 200, imagen);
			}else{
				toolbar_icon.setVisibility(View.GONE);
			}
			toolbar_title.setText(mDto.getNombreChat(isEmpresa, getUsuario(false).IdUsuario));
		}
	}

	@Override
	public void onBackPressed() {
		if (MirinoConfiguracion.isLiveHome) {
			super.onBackPressed();
		} else {
			backHome();
		}
	}

	/**
	 * Acts only when a holder for position 0 is laid out. It waits 500 ms on a background thread,
	 * and onPostExecute then scrolls on the main thread.
	 */
	private void scrollToBottom() {
		RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(0);
		if (holder != null) {
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... strings) {
					try {Thread.sleep(500);} catch (Exception e) {}
					return null;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					try {
						linearLayoutManager.scrollToPositionWithOffset(0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		}

	}

	private void enviarMensaje(String s) {
		try {
			// Marks the chat list for refresh and blocks paging until the send result calls
			// habilitarRefresh. Any exception clears the block at once.
			A_ChatsActivity.REFRESH = true;
			enableRefresh = false;

			ChatMensajeDto mensajeDto = new ChatMensajeDto(null);
			// A temporary id taken from the current time in milliseconds.
			mensajeDto.Id = System.currentTimeMillis() + "";
			// escapeJava turns line breaks, quotes and non-ASCII characters into backslash
			// escapes, so a line break is sent as the two characters \n.
			mensajeDto.Descripcion = StringEscapeUtils.escapeJava(s);
			mensajeDto.Fecha = Utilss.getFechaHoraToday();
			mensajeDto.Estado = "Enviando";
			// Read before the insert, so the list scrolls only if position 0 already had a holder.
			RecyclerView.ViewHolder oldFirstItem = mRecyclerView.findViewHolderForLayoutPosition(0);
			// Outgoing messages use holder type 65, and incoming ones in processIntent use 66.
			aux.mContents.add(0, new HolderDto(65, mensajeDto));
			mAdapterHolders.notifyDataSetChanged();
			if(oldFirstItem!=null){
				//AQUI SCROLLEAR ARRIBA!
				try {
					linearLayoutManager.scrollToPositionWithOffset(0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			JSONObject jsonSend = mensajeDto.getParamsPost(idChatCf, getUsuario(false), isEmpresa, getMirinoConfiguracion().APP_ID_VALUE);
			// Any request still running is cancelled before the send starts.
			cancelRequest();
			LogsUtil.log("enviarMensaje", jsonSend.toString());
			// The same mensajeDto goes in the param array, so case 145 updates the object already
			// shown in the list.
			request(getEndpoints().sendChatMensaje(new Object[]{mensajeDto}, jsonSend), mEvtConexionUtil_);
		} catch (Exception e) {
			e.printStackTrace();
			enableRefresh = true;
		}
	}

	@Override
	public void playSound(int MENSAJE) {
		try{
			stopSound();
			// Any earlier player is stopped and released before a new one is created for the given
			// raw resource.
			mediaPlayer = MediaPlayer.create(getApplicationContext(), MENSAJE);
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
			LogsUtil.log("SSSSS", "PLAYSSE");
		}
		catch (Exception e){LogsUtil.log("ERROR", e);}
	}
	public void stopSound() {
		try{
			if(mediaPlayer!=null){
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	private ChatDto mDto;

	/**
	 * Shows the loader and asks for the chat. It sends IdChat when no Dc id was supplied, and
	 * otherwise sends all four Dc ids, where null ones become JSON null. On an exception the
	 * loader is removed.
	 */
	private void getChat() {
		//-----------------> "Solicitar chat"
		showLoader();
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appKey", Endpoints.appKey);
			jsonObject.put("TokenUsuario", getUsuario(false).TokenUsuario);
			jsonObject.put("IdUsuario", getUsuario(false).IdUsuarioCf);
			jsonObject.put("IsDomiciliario", false);
			jsonObject.put("IsSoporteEmpresa", IsSoporteEmpresa);
			jsonObject.put("IsSoporteUsuario", IsSoporteUsuario);
			jsonObject.put("IsEmpresa", isEmpresa);
			if(IdEmpresaChatDc ==null&&IdUsuarioChatDc ==null&&IdPedidoChatDc ==null){
				jsonObject.put("IdChat", idChatCf);
			}else{
				jsonObject.put("IdEmpresaChatDc",IdEmpresaChatDc);
				jsonObject.put("IdUsuarioChatDc",IdUsuarioChatDc);
				jsonObject.put("IdPedidoChatDc",IdPedidoChatDc);
				jsonObject.put("IdSedeChatDc", IdSedeChatDc);
			}
			// the logged copy leaves out the credentials
			JSONObject jsonLog = new JSONObject(jsonObject.toString());
			jsonLog.remove("appKey");
			jsonLog.remove("TokenUsuario");
			LogsUtil.log("getChat", "-> "+jsonLog.toString());
			cancelRequest();
			request(getEndpoints().getChat(new Object[]{jsonObject}, jsonObject), mEvtConexionUtil_);
		}catch (Exception e) {e.printStackTrace();quitLoader();}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogsUtil.log("nuevo", "***************");
		A_ChatsActivity.REFRESH = true;
		// A new intent is treated as an incoming message. The list is flagged for refresh and the
		// incoming sound plays before the message is parsed.
		playSound(MENSAJE_ENTRADA);
		processIntent(intent, false);
	}

	private void processIntent(Intent intent, boolean fromOnCreate) {

		if (intent.getExtras() != null) {
			String JsonMensaje = intent.getExtras().getString("JsonMensaje", "");
			LogsUtil.log("llego mensaje chat", "-->" +JsonMensaje);
			// An empty JsonMensaje adds nothing. Bad JSON is only logged, and paging stays blocked
			// because habilitarRefresh is not reached.
			if (JsonMensaje.length() > 0) {
				try{
					enableRefresh = false;
					ChatMensajeDto mensajeDto = new ChatMensajeDto(new JSONObject(JsonMensaje));
					aux.mContents.add(0, new HolderDto(66, mensajeDto));
					mAdapterHolders.notifyDataSetChanged();
					habilitarRefresh();
				}catch (Exception e){LogsUtil.log("errorParseBalota", e);	}
			}
		}else {
			LogsUtil.log("NO TENIA", "EXTRAS");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnScreen = true;
		isIsPauseScreen = false;

	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnScreen = false;
		isIsPauseScreen = true;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		isIsPauseScreen = false;
	}

	@Override
	public int getIdLayout() {
		return R.layout.activity_chat_mensajes;
	}

	@Override
	public void onRecyclerViewProgress(boolean progressFrom, AdapterHolders adapterHolders) {
		super.onRecyclerViewProgress(progressFrom, adapterHolders);
		if(enableRefresh){
			callEndpoint(144, false);
		}else{
			adapterHolders.clearProgress();
		}
	}

	/**
	 * The first page always requests skip 1, and later pages use aux.skip. The company token and
	 * ids are sent only when isEmpresa is true, otherwise as empty strings. param[0] returns
	 * fromStart to onResponseEndpoint.
	 */
	private void callEndpoint(int TAG, boolean fromStart) {
		if (isOnline()) {
			noNet.setVisibility(View.GONE);
			switch (TAG) {
				case 144:
					getResponseEndpoint(fromStart, fromStart, getEndpoints().getChatMensajes(new Object[]{fromStart, fromStart ? 1 : aux.skip, aux.mContents}, fromStart ? 1 : aux.skip, aux.take,getUsuario(false).TokenUsuario,getUsuario(false).IdUsuarioCf,idChatCf, !isEmpresa?"": getUsuario(false).TokenEmpresa, !isEmpresa?"": getUsuario(false).IdEntidadCf, !isEmpresa?"": getUsuario(false).IdSedeCf));
					break;
				default:
					break;
			}
		} else {
			// When offline, only the noNet view is shown and no request is made.
			noNet.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResponseEndpoint(int TAG, boolean error, Object res, Object[] param, Object dataInstance) {
		super.onResponseEndpoint(TAG, error, res, param, dataInstance);
		switch (TAG) {
			case 144:
				if (error) {
					quitProgress(false);
					removeProgressBar();
					quitLoader();
				} else {
					// For the first page the list is replaced. An empty first page opens the
					// keyboard, and the view then scrolls to the newest message.
					boolean isSetData = (Boolean) param[0];
					setData(isSetData, (ArrayList<HolderDto>) dataInstance, TAG);
					removeProgressBar();
					quitLoader();
					if(isSetData&&((ArrayList<HolderDto>) dataInstance).size()==0){
						showKeyboard(txt);
					}
					if(isSetData){
						try {
							linearLayoutManager.scrollToPositionWithOffset(0, 0);
						} catch (Exception e) {e.printStackTrace();}
					}
				}
				break;
			case 145:
				try{
					ChatMensajeDto mensajeDto = (ChatMensajeDto) param[0];
					// Success requires no error and a dataInstance equal to 707. Anything else,
					// including a failed cast that lands in the catch, leaves or sets an error
					// status.
					if(!error && (Integer) dataInstance==707){
						playSound(MENSAJE_SALIENTE);
						mensajeDto.Estado = "";
					}else{
						mensajeDto.Estado = "Error al enviar";
						showToast("Error al enviar el mensaje");
					}
					mAdapterHolders.notifyDataSetChanged();
					mAdapterHolders.clearProgress();
					habilitarRefresh();

				}catch (Exception e){LogsUtil.log("error", e);	}
				break;

			case 146:

				try{
					ChatDto chatDto = (ChatDto) dataInstance;
					// A chat without IdCf closes the screen with a toast. Otherwise the header is
					// filled and the first message page is requested.
					if(!Utilss.isEmpty(chatDto.IdCf)){
						mDto = chatDto;
						idChatCf = mDto.IdCf;
						setData();
						LogsUtil.log("cualChatLLEGO", "-> "+mDto.getJson());
						callEndpoint(144, true);
					}else{
						finish();
						showToast("error al cargar el chat");
					}
				}catch (Exception e){
					LogsUtil.log("error", e);
				}
				quitLoader();
				removeProgressBar();
				break;
		}
	}

	/**
	 * Sleeps 2000 ms on a background thread, then sets enableRefresh back to true on the main
	 * thread.
	 */
	private void habilitarRefresh() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... strings) {
				try {Thread.sleep(2000);} catch (Exception e) {}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				enableRefresh = true;
			}
		}.execute();
	}

	/**
	 * Paging update. A first page resets skip. Null data, or an empty later page, only removes the
	 * spinner. skip advances only when rows arrived. For example, an empty first page passes the
	 * check, leaves skip reset, and installs a new adapter over an empty list.
	 */
	private void setData(boolean fromStart, ArrayList<HolderDto> data, int TAG) {
		if (fromStart) {
			aux.resetSkip();
		}
		if (data == null || (data.size() <= 0 && !fromStart)) {
			quitProgress(false);
			return;
		}
		if (data.size() > 0) {
			aux.nextSkip();      //solo incremento el skip si hay resultados, sino no hay mas paginas
		}
		if (fromStart) {
			aux.mContents = null;
			aux.mContents = data;
			// A new adapter is built because mContents now points to a different list, and the old
			// adapter would keep the replaced one.
			mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerViewHolder, true, true);
			mAdapterHolders.isEmpresa = isEmpresa;
			mAdapterHolders.idUsuario = getUsuario(false).IdUsuario;
			mRecyclerView.setAdapter(mAdapterHolders);
		} else {
			quitProgress(true);
		}
		removeProgressBar();
	}


	/**
	 * With notify true the whole list is redrawn to show appended rows. With false only the
	 * progress row is removed.
	 */
	private void quitProgress(boolean notify){
		removeProgressBar();
		mAdapterHolders.saveInstanceIsNull = false;
		if (notify) {
			mAdapterHolders.notifyDataSetChanged();
		} else {
			mAdapterHolders.clearProgress();
		}
	}

	@Override
	public void onRecyclerViewClick(View v, int position, Object dataInstance) {
		super.onRecyclerViewClick(v, position, dataInstance);
	}
}
