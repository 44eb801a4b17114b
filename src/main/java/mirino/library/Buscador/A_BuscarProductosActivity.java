/*
 * Runs a search screen that sends a query to one of three paged searches chosen by tab (products,
 * stores, categories), plus a horizontal strip of companies whose products match it. The query can
 * come from the intent extras, the keyboard action or speech. Tab clicks, the keyboard action,
 * pull-to-refresh and voice results all go through validateRequestEndpoint to requestEndPoint.
 * Replies come back through mEvtConexionUtil into setData or setDataLight, while aux and
 * auxEmpresasLight keep each list's contents and paging skip. Result clicks open screens named by
 * the abstract getters. With getProducto set, those screens are opened for a result whose json is
 * passed back on.
 */
package mirino.library.Buscador;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.CategoriaDto;
import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Holders.AdapterHolders;
import mirino.library.R;
import mirino.library.Utils.KeyBoardUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses only supply the target activity classes through the abstract getters at the end; the
 * search, paging and navigation logic all lives here.
 */
public abstract class A_BuscarProductosActivity extends MirinoActivity {
	private RecyclerView mRecyclerView;
	private RecyclerView mRecyclerViewEmpresasLight;
	private TextView txtBusquedaPor;
	private View txtEmpresas;
	private View tabProductos, tabEmpresas, tabCategorias, containerEmpresasLight;
	private TextView txtTabProductos, txtTabEmpresas, txtTabCategorias;
	private ImageView iconTabProductos, iconTabEmpresas, iconTabCategorias;
	/**
	 * aux backs the main results list and auxEmpresasLight the horizontal company strip; each
	 * holds the displayed mContents list and the skip and take values used for the next page
	 * request.
	 */
	private EmpresaDto aux,auxEmpresasLight;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private View noResults, noNet;
	private EditText txtSearch;
	/**
	 * Filled from the launching intent's extras; a non-empty idEmpresa scopes the screen to one
	 * company and hides the stores and categories tabs in onCreate.
	 */
	private String idEmpresa = "";
	private String nombreEmpresa = "", idTipoEmpresa = "", IdSede = "";
	/**
	 * Stays null when the activity starts without extras, but every tab click reads it back from
	 * txtSearch before any request is sent.
	 */
	private String query;
	private KeyBoardUtil mKeyBoardUtil;

	/**
	 * These values serve only as switch labels in requestEndPoint and as the selected tab, so they
	 * must stay distinct from each other and from 136, the request code used for the company
	 * strip.
	 */
	private final int TAB_PRODUCTOS = -188;
	private final int TAB_EMPRESAS = -2987;
	private final int TAB_CATEGORIAS = 38877;
	/**
	 * onCreate sets this to TAB_PRODUCTOS before the first request is made.
	 */
	private int selectedTab = TAB_EMPRESAS;
	/**
	 * cuando se obtienen los datos de un item de caracteristica se envia un result al activity con json del valor
	 * */
	private boolean getProducto = false;
	/**
	 * Request code for every detail, company, branches or category screen opened while getProducto
	 * is set; onActivityResult forwards that screen's "json" extra on.
	 */
	public static final int GET_PRODUCTO = 8886;


	public A_BuscarProductosActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buscar_productos);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Each extra falls back to an empty string or false when missing, so these strings are
		// non-null after this block; only query stays null when there are no extras at all.
		if (getIntent().getExtras() != null) {
			idEmpresa = getIntent().getExtras().getString("IdEmpresa", "");
			IdSede = getIntent().getExtras().getString("IdSede", "");
			idTipoEmpresa = getIntent().getExtras().getString("idTipoEmpresa", "");
			nombreEmpresa = getIntent().getExtras().getString("nombreEmpresa", "");
			query = getIntent().getExtras().getString("query", "");
			getProducto = getIntent().getExtras().getBoolean("getProducto", false);
		}
		// Must exist before the strip adapter is built below, because that adapter wraps its
		// mContents list.
		auxEmpresasLight =new EmpresaDto(null);
		LogsUtil.log("idEmpresa", "--> " + idEmpresa);
		changeStatusColor(R.color.selector_tab_buscar_dark);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		mRecyclerViewEmpresasLight= (RecyclerView) findViewById(R.id.mRecyclerViewEmpresasLight);

		// When no app resolves the speech action the button does nothing; the spoken text comes
		// back in onActivityResult under request code 9999, with at most one match requested.
		findViewById(R.id.btnMic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isVoiceAvailable()) {
					/*RECOGNIZE_SPEECH*/
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
					intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
					callIntentForResult(intent, 9999);
				}
			}
		});


		containerEmpresasLight = findViewById(R.id.containerEmpresasLight);

		txtSearch = (EditText) findViewById(R.id.txtSearch);
		txtBusquedaPor = (TextView) findViewById(R.id.txtBusquedaPor);
		// Prefills the box with the incoming query and moves the cursor to the end of that text.
		txtSearch.setText(query);
		int pos = txtSearch.getText().toString().length();
		if (pos >= 0) txtSearch.setSelection((pos));

		initCarrito(getCarActivity());

		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard action re-reads the box and starts a fresh search on the current
				// tab with the loader shown; returning true consumes the action.
				query = txtSearch.getText().toString();
				hideKeyboard(txtSearch);
				validateRequestEndpoint(selectedTab, true, true);
				return true;
			}
		});
		aux = new EmpresaDto(null);
		txtEmpresas = findViewById(R.id.txtEmpresas);
		tabProductos = findViewById(R.id.tabProductos);
		tabEmpresas = findViewById(R.id.tabEmpresas);
		tabCategorias = findViewById(R.id.tabCategorias);
		txtTabProductos = (TextView) findViewById(R.id.txtTabProductos);
		txtTabEmpresas = (TextView) findViewById(R.id.txtTabEmpresas);
		txtTabCategorias = (TextView) findViewById(R.id.txtTabCategorias);
		iconTabProductos = (ImageView) findViewById(R.id.iconTabProductos);
		iconTabEmpresas = (ImageView) findViewById(R.id.iconTabEmpresas);
		iconTabCategorias = (ImageView) findViewById(R.id.iconTabCategorias);
		noResults = findViewById(R.id.noResults);
		noNet = findViewById(R.id.noNet);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts the current tab from its first page without adding the
				// progress bar or loader; the swipe spinner is stopped later in setData or
				// quitProgress.
				validateRequestEndpoint(selectedTab, false, true);
			}
		});

		mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
		// The adapter wraps aux.mContents directly, so clearing that list on a tab change empties
		// what is shown; setData later swaps in a new list and a new adapter for fresh results.
		mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
		mAdapterHolders.saveInstanceIsNull = true;
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setAdapter(mAdapterHolders);


		// Same setup for the company strip, laid out horizontally and backed by
		// auxEmpresasLight.mContents.
		mAdapterHoldersEmpresas = new AdapterHolders(this, auxEmpresasLight.mContents, mEvtRecyclerView, false, false);
		mAdapterHoldersEmpresas.saveInstanceIsNull = true;
		mRecyclerViewEmpresasLight.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mRecyclerViewEmpresasLight.setAdapter(mAdapterHoldersEmpresas);

		findViewById(R.id.btnDomiservicio).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the current query to the Domiservicio screen as "text"; the button is
				// hidden when the screen was opened to pick a product.
				Intent mIntent = new Intent(getApplicationContext(), getDomiservicioActivity());
				Bundle mBundle = new Bundle();
				mBundle.putString("text", query);
				mIntent.putExtras(mBundle);
				callIntent(mIntent);
			}
		});
		tabProductos.setOnClickListener(mOnClickListener);
		tabEmpresas.setOnClickListener(mOnClickListener);
		tabCategorias.setOnClickListener(mOnClickListener);
		selectedTab = TAB_PRODUCTOS;
		// idEmpresa is never null here. With no extras at all it keeps its empty default, as
		// when the "IdEmpresa" extra is missing. When scoped to a company, only the
		// products tab stays visible. Both branches then select products.
		if (idEmpresa.length() > 0) {
			tabEmpresas.setVisibility(View.GONE);
			tabCategorias.setVisibility(View.GONE);
			if (nombreEmpresa.length() > 0) {
			} else {
			}
			mOnClickListener.onClick(tabProductos);
		} else {
			mOnClickListener.onClick(tabProductos);
		}
		if (getProducto)
			findViewById(R.id.btnDomiservicio).setVisibility(View.GONE);
		mKeyBoardUtil = new KeyBoardUtil(this);
		mKeyBoardUtil.quitFocusKeyBoard();
		hideKeyboard(txtSearch );
	}

	public void hideKeyboard(View p_vView) {
		InputMethodManager imm = (InputMethodManager) p_vView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(p_vView.getWindowToken(), 0);
	}

	/**
	 * Asks the package manager which activities resolve the speech recognition action; an empty
	 * list means voice search is unavailable.
	 */
	private boolean isVoiceAvailable() {
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		return (activities.size() != 0);
	}

	/**
	 * Shared by all three tabs and called directly from onCreate: it empties both lists, re-reads
	 * the query, greys every tab label and icon, then whitens only the clicked tab before starting
	 * a fresh search with the loader.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyboard(txtSearch );
			try {
				aux.mContents.clear();
				auxEmpresasLight.mContents.clear();
			} catch (Exception e) {
				LogsUtil.log("error clear", e);
			}
			query = txtSearch.getText().toString();
			tabProductos.setActivated(false);
			tabCategorias.setActivated(false);
			tabEmpresas.setActivated(false);
			txtTabEmpresas.setTextColor(getResources().getColor(R.color.lightTitles));
			txtTabCategorias.setTextColor(getResources().getColor(R.color.lightTitles));
			txtTabProductos.setTextColor(getResources().getColor(R.color.lightTitles));

			iconTabEmpresas.setColorFilter(getResources().getColor(R.color.lightTitles));
			iconTabCategorias.setColorFilter(getResources().getColor(R.color.lightTitles));
			iconTabProductos.setColorFilter(getResources().getColor(R.color.lightTitles));

			int id = v.getId();
			if (id == R.id.tabProductos) {
				selectedTab = TAB_PRODUCTOS;
				txtTabProductos.setTextColor(getResources().getColor(android.R.color.white));
				iconTabProductos.setColorFilter(getResources().getColor(android.R.color.white));
				// With a company name from the extras, the label reads "Busqueda en" plus that
				// name and the strip stays hidden; otherwise the label reads "Productos" and the
				// strip is shown.
				if (nombreEmpresa.length() > 0) {
					txtBusquedaPor.setText("Busqueda en " + nombreEmpresa);
					containerEmpresasLight.setVisibility(View.GONE);
				} else {
					txtBusquedaPor.setText("Productos");
					containerEmpresasLight.setVisibility(View.VISIBLE);
				}
			} else if (id == R.id.tabEmpresas) {
				selectedTab = TAB_EMPRESAS;
				txtTabEmpresas.setTextColor(getResources().getColor(android.R.color.white));
				iconTabEmpresas.setColorFilter(getResources().getColor(android.R.color.white));
				txtBusquedaPor.setText("Tiendas");
				// The stores tab hides the strip, and mEvtConexionUtil also skips the strip
				// request while this tab is selected.
				containerEmpresasLight.setVisibility(View.GONE);
			} else if (id == R.id.tabCategorias) {
				selectedTab = TAB_CATEGORIAS;
				txtTabCategorias.setTextColor(getResources().getColor(android.R.color.white));
				iconTabCategorias.setColorFilter(getResources().getColor(android.R.color.white));
				txtBusquedaPor.setText("Categorias");
				containerEmpresasLight.setVisibility(View.VISIBLE);
			}
			validateRequestEndpoint(selectedTab, true, true);
			v.setActivated(true);
		}
	};
	/**
	 * Routes item clicks by the type of object each holder wraps: product types open the detail
	 * screen with their id, company types go through goEmpresa, and categories pass their JSON to
	 * the category screen.
	 */
	private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
		@Override
		public void onEvtRecyclerViewClick(View view, int position, Object obj) {
			// getmClass gives the item's DTO; an object of none of the checked types is ignored.
			Object objRecycler = ((HolderDto) obj).getmClass();
			LogsUtil.log("---> ", objRecycler.toString());
			if (objRecycler instanceof ProductoDto_old) {
				ProductoDto_old mProductoDto = (ProductoDto_old) objRecycler;
				sendEvent("click_producto_from_buscador", mProductoDto.getArgsAnalytics());
				Intent intentGo = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
				Bundle mBundle = new Bundle();
				mBundle.putString("IdProducto", mProductoDto.getPro_id());
				mBundle.putBoolean("getProducto",getProducto);
				intentGo.putExtras(mBundle);
				// In pick mode the detail screen is opened for a result, so the chosen product can
				// come back through onActivityResult.
				if(getProducto) {
					callIntentForResult(intentGo, GET_PRODUCTO);
				}
				else{
					callIntent(intentGo);
				}
			} else if (objRecycler instanceof ProductoDtoOptimizado) {
				ProductoDtoOptimizado mProductoDto = (ProductoDtoOptimizado) objRecycler;
				sendEvent("click_producto_from_buscador", mProductoDto.getArgsAnalytics());
				Intent intentGo = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
				Bundle mBundle = new Bundle();
				mBundle.putString("IdProducto", mProductoDto.Id);
				mBundle.putBoolean("getProducto",getProducto);
				intentGo.putExtras(mBundle);
				if(getProducto) {
					callIntentForResult(intentGo, GET_PRODUCTO);
				}
				else{
					callIntent(intentGo);
				}
			} else if (objRecycler instanceof ProductoBuscarDto) {
				ProductoBuscarDto mProductoDto = (ProductoBuscarDto) objRecycler;
				sendEvent("click_producto_from_buscador", mProductoDto.getArgsAnalytics());
				Intent intentGo = new Intent(getApplicationContext(), getE_ProductoDetalleActivity());
				Bundle mBundle = new Bundle();
				mBundle.putString("IdProducto", mProductoDto.Id);
				mBundle.putBoolean("getProducto",getProducto);
				intentGo.putExtras(mBundle);
				if(getProducto) {
					callIntentForResult(intentGo, GET_PRODUCTO);
				}
				else{
					callIntent(intentGo);
				}
			} else if (objRecycler instanceof EmpresaDto) {
				EmpresaDto mEmpresaDto = (EmpresaDto) objRecycler;
				goEmpresa(mEmpresaDto.IdEmpresa + "", mEmpresaDto.HasSedes,mEmpresaDto.ShowSiCobertura);
			} else if (objRecycler instanceof CategoriaDto) {
				CategoriaDto mCategoriaDto = (CategoriaDto) objRecycler;
				sendEvent("click_categoria_from_buscador", mCategoriaDto.getArgsAnalytics());
				Intent intentGo = new Intent(getApplicationContext(), getE_CategoriaActivity());
				Bundle mBundle = new Bundle();
				mBundle.putString("json", mCategoriaDto.getJson());
				mBundle.putBoolean("getProducto",getProducto);
				intentGo.putExtras(mBundle);
				if(getProducto) {
					callIntentForResult(intentGo, GET_PRODUCTO);
				}
				else{
					callIntent(intentGo);
				}
			}
			else if (objRecycler instanceof EmpresaBusquedasDto) {
				EmpresaBusquedasDto mEmpresaDto = (EmpresaBusquedasDto) objRecycler;
				goEmpresa(mEmpresaDto.Id + "", mEmpresaDto.HasSedes,mEmpresaDto.ShowSiCobertura);
			}else if (objRecycler instanceof EmpresaBusquedasDtoLight) {
				EmpresaBusquedasDtoLight mEmpresaDto = (EmpresaBusquedasDtoLight) objRecycler;
				goEmpresa(mEmpresaDto.Id + "", mEmpresaDto.HasSedes,mEmpresaDto.ShowSiCobertura);
			}
		}

		@Override
		public void onEvtRecyclerViewChildClick(View view, int position, Object objHolder, Object objChild) {
			// Child clicks read the child holder's dto and open the company of that product; for
			// types other than the two checked, IdEmpresa stays empty and is still sent.
			Object objRecycler = ((HolderDto) objChild).dto;
			String IdEmpresa = "";
			if (objRecycler instanceof ProductoDto_old)
				IdEmpresa = ((ProductoDto_old) objRecycler).getIdEmpresa();
			else if (objRecycler instanceof ProductoBuscarDto)
				IdEmpresa = ((ProductoBuscarDto) objRecycler).IdEmpresa;
			Intent intentGo = new Intent(getApplicationContext(), getE_EmpresaActivity());
			Bundle mBundle = new Bundle();
			mBundle.putString("IdEmpresa", "" + IdEmpresa);
			mBundle.putBoolean("getProducto",getProducto);
			intentGo.putExtras(mBundle);
			if(getProducto) {
				callIntentForResult(intentGo, GET_PRODUCTO);
			}
			else{
				callIntent(intentGo);
			}
		}

		@Override
		public void onEvtRecyclerViewChildProgress(boolean isStart, RecyclerView.Adapter adt, Object objHolder, int position) {
		}

		@Override
		public void onEvtRecyclerViewProgress(boolean isStart, AdapterHolders mAdapter) {
			// When an adapter starts loading more, the main list goes through
			// validateRequestEndpoint without loader or clearing, so the stored skip is used for
			// the next page, while the strip pages through request code 136 directly with no
			// connectivity check.
			if (isStart) {
				if(mAdapter==mAdapterHolders) {
					validateRequestEndpoint(selectedTab, false, false);
				}
				else requestEndPoint(136,false);
			}
		}

		@Override
		public void onEvtRecyclerViewLongClick(View view, int position, Object obj) {

		}
	};


	/**
	 * Companies with branches open the branches screen, which also receives ShowSiCobertura; the
	 * others open the company screen directly. Both pass getProducto on.
	 */
	private void goEmpresa(String idEmpresa, boolean hasSedes,boolean ShowSiCobertura) {
		if (hasSedes) {
			Intent intentGo = new Intent(getApplicationContext(), getE_SedesActivity());
			Bundle mBundle = new Bundle();
			mBundle.putString("IdEmpresa", idEmpresa);
			mBundle.putBoolean("ShowSiCobertura",ShowSiCobertura);
			mBundle.putBoolean("getProducto",getProducto);
			intentGo.putExtras(mBundle);
			if(getProducto) {
				callIntentForResult(intentGo, GET_PRODUCTO);
			}
			else{
				callIntent(intentGo);
			}
		} else {
			Intent intentGo = new Intent(getApplicationContext(), getE_EmpresaActivity());
			Bundle mBundle = new Bundle();
			mBundle.putString("IdEmpresa", idEmpresa);
			mBundle.putBoolean("getProducto",getProducto);
			intentGo.putExtras(mBundle);
			if(getProducto) {
				callIntentForResult(intentGo, GET_PRODUCTO);
			}
			else{
				callIntent(intentGo);
			}

		}
	}

	/**
	 * Offline, nothing is requested and the no-network view and a snackbar are shown instead. With
	 * cleanList, the no-results view is hidden until setData decides again; showProgress adds the
	 * progress bar and shows the loader.
	 */
	private void validateRequestEndpoint(int endpoint, boolean showProgress, boolean cleanList) {
		if (isOnline()) {
			noNet.setVisibility(View.GONE);
			if (cleanList)
				noResults.setVisibility(View.GONE);
			if (showProgress) {
				addProgressBar();
				showLoader();
			}
			requestEndPoint(endpoint, cleanList);
		} else {
			noNet.setVisibility(View.VISIBLE);
			addSnack();
		}
	}

	private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
		@Override
		public void onEvtConexionUtil(int REQUEST_CODE, boolean fail, Object error, Object[] argums, Object objReturn) {
			// A failure on any request code, the strip's 136 included, clears progress on the main
			// list's adapter and closes the loader; list contents are left as they were.
			if (fail) {
				quitProgress(false);
				quitLoader();
			} else {
				try {
					// requestEndPoint puts cleanList first in the array it gives each endpoint, so
					// when that array comes back here fromScroll is true for a fresh first page
					// and false for a later page.
					boolean fromScroll = (Boolean) argums[0];
					if(REQUEST_CODE==136)
						setDataLight(fromScroll, (ArrayList<HolderDto>) objReturn);
					else{
						setData(fromScroll, (ArrayList<HolderDto>) objReturn);
						quitLoader();
						// After a fresh products or categories result, the company strip is
						// reloaded for the same query from its first page; the stores tab hides
						// the strip, so it is skipped there.
						if (fromScroll && selectedTab!=TAB_EMPRESAS)
							requestEndPoint(136,true);
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * A fresh request always asks for skip 1, while a later page uses the skip stored in the
	 * matching holder. The three tabs share aux and log a search event, whereas 136 uses
	 * auxEmpresasLight and logs none. Any other value sends nothing.
	 */
	public void requestEndPoint(int endpoint, boolean cleanList) {
		int skip;
		switch (endpoint) {
			case TAB_PRODUCTOS:
				skip = ((EmpresaDto) aux).skip;
				if (cleanList) skip = 1;
				sendEventBuscar(query, "Productos");
				// Only the product search passes idEmpresa and IdSede, so the company scoping from
				// the extras reaches this request; the stores and categories searches send only
				// the city and company type.
				request(getEndpoints().buscarProductos(new Object[]{cleanList, skip, aux.mContents, query}, skip, ((EmpresaDto) aux).take, query, idEmpresa, getIdCiudad(), idTipoEmpresa, IdSede), mEvtConexionUtil);
				break;
			case TAB_EMPRESAS:
				skip = ((EmpresaDto) aux).skip;
				if (cleanList) skip = 1;
				sendEventBuscar(query, "empresas");
				request(getEndpoints().getEmpresasByNombre( new Object[]{cleanList, skip, aux.mContents, query}, skip, ((EmpresaDto) aux).take, query, getIdCiudad(), idTipoEmpresa), mEvtConexionUtil);
				break;
			case TAB_CATEGORIAS:
				skip = ((EmpresaDto) aux).skip;
				if (cleanList) skip = 1;
				sendEventBuscar(query, "categorias");
				request(getEndpoints().getCategoriasByNombre( new Object[]{cleanList, skip, aux.mContents, query}, skip, ((EmpresaDto) aux).take, query, getIdCiudad(), idTipoEmpresa), mEvtConexionUtil);
				break;
			case 136:
				// empresas que tienen productos de la busqueda
				skip = ((EmpresaDto) auxEmpresasLight).skip;
				if (cleanList) skip = 1;
				request(getEndpoints().SearchEmpresasByProducto( new Object[]{cleanList, skip, auxEmpresasLight.mContents, query}, skip, ((EmpresaDto) auxEmpresasLight).take, query, getIdCiudad(), idTipoEmpresa), mEvtConexionUtil);
				break;
		}
	}

	/**
	 * Logs a "search" analytics event carrying the search term and the tab label passed in.
	 */
	private void sendEventBuscar(String query, String tipo) {
		Bundle mBundle = new Bundle();
		mBundle.putString("tipo_busqueda", tipo);
		mBundle.putString("search_term", query);
		sendEvent("search", mBundle);
	}

	private AdapterHolders mAdapterHolders,mAdapterHoldersEmpresas;
	/**
	 * Example: a fresh reply with 10 holders resets the skip, advances it once, replaces
	 * aux.mContents and builds a new adapter, then hides noResults. A later page with 10 holders
	 * advances the skip and notifies the existing adapter. A later page with 0 holders, or a null
	 * reply, only calls quitProgress(false) and leaves the skip alone. A fresh empty reply shows
	 * noResults.
	 */
	private void setData(boolean fromScroll, ArrayList<HolderDto> data) {
		if (fromScroll) aux.resetSkip();
		if (data != null && (data.size() > 0 || fromScroll)) {
			if (data.size() > 0) aux.nextSkip();
			if (fromScroll) {
				aux.mContents = null;
				aux.mContents = data;
				mAdapterHolders = new AdapterHolders(this, aux.mContents, mEvtRecyclerView, false, true);
				mRecyclerView.setAdapter(mAdapterHolders);
			} else {
				quitProgress(true);
			}
			removeProgressBar();
			mSwipeRefreshLayout.setRefreshing(false);
		} else {
			quitProgress(false);
		}
		if (fromScroll) {
			if (aux.mContents == null || aux.mContents.size() == 0)
				noResults.setVisibility(View.VISIBLE);
			else noResults.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors setData for the company strip, without touching the progress bar, the swipe spinner
	 * or the no-results view.
	 */
	private void setDataLight(boolean fromScroll, ArrayList<HolderDto> data) {
		if (fromScroll) auxEmpresasLight.resetSkip();
		if (data != null && (data.size() > 0 || fromScroll)) {
			if (data.size() > 0) auxEmpresasLight.nextSkip();
			if (fromScroll) {
				auxEmpresasLight.mContents = null;
				auxEmpresasLight.mContents = data;
				mAdapterHoldersEmpresas = new AdapterHolders(this, auxEmpresasLight.mContents, mEvtRecyclerView, false, false);
				mRecyclerViewEmpresasLight.setAdapter(mAdapterHoldersEmpresas);
			} else {
				quitProgressLigth(true);
			}
		} else {
			quitProgressLigth(false);
		}
	}

	/**
	 * saveInstanceIsNull becomes false once any reply has been handled; notifyChanged redraws all
	 * rows, otherwise clearProgress is called on the adapter instead.
	 */
	private void quitProgress(boolean notifyChanged) {
		removeProgressBar();
		if (mSwipeRefreshLayout.isRefreshing())
			mSwipeRefreshLayout.setRefreshing(false);
		mAdapterHolders.saveInstanceIsNull = false;

		if (notifyChanged)
			mAdapterHolders.notifyDataSetChanged();
		else mAdapterHolders.clearProgress();
	}
	/**
	 * Strip counterpart of quitProgress; it leaves the progress bar and the swipe spinner alone.
	 */
	private void quitProgressLigth(boolean notifyChanged) {
		mAdapterHoldersEmpresas.saveInstanceIsNull = false;
		if (notifyChanged)
			mAdapterHoldersEmpresas.notifyDataSetChanged();
		else mAdapterHoldersEmpresas.clearProgress();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A voice match replaces the query and the box text and restarts the current tab; this
		// branch returns without calling super, even when no usable match came back.
		if (requestCode == 9999 && resultCode == RESULT_OK) {
			//cuando se completa una solicitud de voz se dispara esto
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches!=null&&matches.size()>0) {
				String query = matches.get(0);
				if (!TextUtils.isEmpty(query)) {
					this.query=query;
					txtSearch.setText(this.query);
					validateRequestEndpoint(selectedTab, true, true);
				}
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// A pick made in a child screen is forwarded through sendResultActivity under "json";
		// missing result data or extras end in the catch and are only logged.
		if (requestCode == GET_PRODUCTO && resultCode == RESULT_OK) {
			try {
				Bundle mBundle = data.getExtras();
				String jsonResult = mBundle.getString("json");
				sendResultActivity("json", jsonResult);
			} catch (Exception e) {
				LogsUtil.log("ErrorActivityResult", e);
			}
		}
	}
	/**
	 * Subclasses name the concrete screens to open; getCarActivity is handed to initCarrito in
	 * onCreate.
	 */
	public abstract Class<?> getDomiservicioActivity();
	public abstract Class<?> getCarritoEditarPedidoActivity();
	public abstract Class<?> getCarActivity();
	public abstract Class<?> getE_ProductoDetalleActivity();
	public abstract Class<?> getE_EmpresaActivity();
	public abstract Class<?> getE_SedesActivity();
	public abstract Class<?> getE_CategoriaActivity();

}
