/*
 * Android screen for adding, editing or viewing one store product, chosen by the "mode" intent
 * extra. The product comes from a JSON extra, or the server returns it for ENDPOINT_VIEW. The
 * screen fills a fixed set of field views, plus dynamic fields built from PreguntaDto questions.
 * Every field view is registered in mFields, and on save validateFields copies their values into
 * mProducto before an add or edit request is sent. Server replies arrive through mEvtConexionUtil;
 * for a new product, the first picked image or video is uploaded once the add call returns the new
 * id. Many outcomes start a fresh instance of this activity in another mode and finish the current
 * one.
 */
package mirino.library.AdminProductos;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Api.NetWorkState;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Dto.TiendaDto;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.FormularioDinamico.Views.ClsOptionFieldSpinner;
import mirino.library.FormularioDinamico.Views.FieldView;
import mirino.library.FormularioDinamico.Views.FieldViewDate;
import mirino.library.FormularioDinamico.Views.FieldViewSelection;
import mirino.library.FormularioDinamico.Views.FieldViewText;
import mirino.library.FormularioDinamico.Views.old.FieldViewSpinner;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.Multimedia.AdapterPagerMedia;
import mirino.library.Utils.Multimedia.ContenidoMediaDto;
import mirino.library.Utils.Multimedia.EvtDeleteMedia;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;
import mirino.library.Utils.UploadImageFile.UploadFileUtil;
import mirino.library.Utilss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements EvtDeleteMedia so the media pager can report the delete buttons it shows through
 * onEvtDeleteMedia.
 */
public class AdminProductoActivity extends MirinoActivity implements EvtDeleteMedia {

	public static final int MODE_ADD = 1;
	public static final int MODE_EDIT = 2;
	public static final int MODE_DETAIL = 3;

	/**
	 * Controls which buttons are visible, whether inputs are editable, and whether the product is
	 * fetched from the server.
	 */
	private int mode;
	/**
	 * Product being shown or built; validateFields, onActivityResult and the server callbacks all
	 * write into it.
	 */
	private ProductoDto_old mProducto;
	private TiendaDto mTiendaDto;
	/**
	 * Id sent with the ENDPOINT_VIEW request; when the extra is empty it is taken from the parsed
	 * JSON.
	 */
	private String IdProducto = "";
	/**
	 * Raw product JSON from the intent; in MODE_ADD an empty value means the screen is filled
	 * locally with no server call.
	 */
	private String jsonPro = "";
	private ImageView img;
	private View btnSubirArchivo, btnEditarInfo;
	private Button btnActualizar;
	private ViewPager mViewPager;
	/**
	 * Questions used to build the dynamic fields; null means addFields adds nothing.
	 */
	private ArrayList<PreguntaDto> mDataExtra;
	/**
	 * Every field view made by the get... helpers, in creation order. The tag tells them apart: an
	 * Integer for the static fields, a PreguntaDto for the dynamic ones.
	 */
	private ArrayList<FieldView> mFields;
	/**
	 * True only in MODE_ADD and MODE_EDIT; each new field view copies it at creation.
	 */
	private boolean isEnabled;

	private FieldViewText mFieldViewTextNombre, mFieldViewTextDescripcion, mFieldViewTextValor;
	private FieldViewSpinner mFieldViewSpinnerEstados;
	private FieldViewSelection mFieldViewSelectionCiudad, mFieldViewButtoCategoria;
	/**
	 * Values stored as view tags, not Android view ids, so validateFields and mEvtFieldButton can
	 * recognise the static fields; as switch cases they must stay distinct.
	 */
	private final int ID_spinnerEstados = 133,
			ID_txtNombre = 172,
			ID_txtDescripcion = 222,
			ID_txtValor = 223,
			ID_btnCiudad = 221,
			ID_btnCategoria = 234;

	/**
	 * mContainerMain holds the category button, mContainerStaticData holds the fixed fields, and
	 * mContainerFormLinear holds the dynamic question fields.
	 */
	private ViewGroup mContainerFormLinear, mContainerStaticData, mContainerMain;

	private NetWorkState mNetWorkState;
	private View containerViewPager;
	private SpringDotsIndicator mDotsIndicator;
	private int posUpload = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_producto);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);
		setToolbarMarginRight();
		changeStatusColor(R.color.colorPrimaryDark);
		// On any parse failure the error is logged and finish is called, but finish does not leave
		// onCreate, so the fallback product below is still built.
		try {
			if (getIntent().getExtras() != null) {
				mode = getIntent().getExtras().getInt("mode", MODE_DETAIL);
				jsonPro = getIntent().getExtras().getString("json", "");
				IdProducto = getIntent().getExtras().getString("IdProducto", "");
				// The dynamic questions come from the product except in MODE_ADD, where they
				// arrive later from the chosen category (request code 2342).
				if (jsonPro.length() > 0) {
					mProducto = new ProductoDto_old(new JSONObject(jsonPro));
					if (Utilss.isEmpty(IdProducto))
						IdProducto = mProducto.getPro_id();
					if (mode != MODE_ADD)
						mDataExtra = mProducto.getDataExtraList();
				}
				String jsonTienda = getIntent().getExtras().getString("jsonTienda", "");
				if (!Utilss.isEmpty(jsonTienda))
					mTiendaDto = new TiendaDto(new JSONObject(jsonTienda));
			}
		} catch (Exception e) {
			LogsUtil.log("error ***", e.getMessage());
			finish();
		}
		// Used when there is no JSON or it failed to parse, so the rest of the screen always has a
		// product to work on.
		if (mProducto == null) {
			mProducto = new ProductoDto_old(null);
			mProducto.Administrable = true;
		}
		// A passed-in store overrides the owner, store id and municipality, including any values
		// that came from the product JSON.
		if (mTiendaDto != null) {
			mProducto.IdUsuario = getUsuario(false).IdPersona;
			mProducto.setIdEmpresa("" + mTiendaDto.Id);
			mProducto.Municipio = mTiendaDto.Municipio;
			mProducto.IdMunicipio = "" + mTiendaDto.IdMunicipio;
		}
		isEnabled = mode == MODE_ADD || (mode == MODE_EDIT);

		// Must run before setInfo or the view request, because both fill the field views created
		// there.
		initViews();

		// A new product with no JSON is shown at once. Every other case, including MODE_ADD with
		// JSON, waits for ENDPOINT_VIEW, and setInfo runs from that response.
		if (mode == MODE_ADD && Utilss.isEmpty(jsonPro))
			setInfo();
		else
			validateRequestEndpoint(ENDPOINT_VIEW, null);
	}

	/**
	 * Adds one field per question by TipoInfo: 1 and 2 become text fields of that text type, 3 a
	 * spinner with the question's options, 4 a date field; other values get no field. None are
	 * required.
	 */
	private void addFields() {
		if (mDataExtra != null)
			for (PreguntaDto preguntaDto : mDataExtra) {
				switch (preguntaDto.TipoInfo) {
					case 1:
						mContainerFormLinear.addView(getFieldViewText(preguntaDto.Descripcion, preguntaDto.Valor, 1, false, preguntaDto));
						break;
					case 2:
						mContainerFormLinear.addView(getFieldViewText(preguntaDto.Descripcion, preguntaDto.Valor, 2, false, preguntaDto));
						break;
					case 3:
						mContainerFormLinear.addView(getFieldViewSpinner(preguntaDto.Descripcion, preguntaDto.Valor, preguntaDto.IdOpcion, preguntaDto.getOpciones(), false, preguntaDto));
						break;
					case 4:
						mContainerFormLinear.addView(getFieldViewDate(preguntaDto.Descripcion, preguntaDto.Valor, false, preguntaDto));
						break;
				}
			}
	}

	/**
	 * Shared builder for static and dynamic text fields; it applies isEnabled, registers the field
	 * in mFields and tags it. initViews uses text type 2 for the price and 1 for the name and
	 * description.
	 */
	private FieldViewText getFieldViewText(String hint, String text, int textType, boolean isRequired, Object tag) {
		FieldViewText fieldViewText = new FieldViewText(this);
		fieldViewText.setViewHint(hint);
		fieldViewText.setViewText(text);
		fieldViewText.setViewTextType(textType);
		fieldViewText.setIsRequired(isRequired);
		fieldViewText.setEnabled(isEnabled);
		addField(fieldViewText);
		fieldViewText.setTag(tag);
		return fieldViewText;
	}

	/**
	 * source goes to setViewSourceSpinner with the options. Questions pass their IdOpcion,
	 * initViews passes -1, and setInfo later passes 1 or 0 to match the state options.
	 */
	private FieldViewSpinner getFieldViewSpinner(String hint, String text, int source, ArrayList<ClsOptionFieldSpinner> list, boolean isRequired, Object tag) {
		FieldViewSpinner fieldViewText = new FieldViewSpinner(this);
		fieldViewText.setViewHint(hint);
		fieldViewText.setViewText(text);
		fieldViewText.setViewSourceSpinner(source, list);
		fieldViewText.setEvt(mEvtFieldSpinnerSelection);
		fieldViewText.setIsRequired(isRequired);
		fieldViewText.setEnabled(isEnabled);
		addField(fieldViewText);
		fieldViewText.setTag(tag);
		return fieldViewText;
	}

	/**
	 * Date picks need no handling here; validateFields reads the chosen date back with getText.
	 */
	private FieldViewDate.EvtFieldDate mEvtFieldDate = new FieldViewDate.EvtFieldDate() {
		@Override
		public void onEvtFieldDate(int id, FieldViewDate fieldViewDate, int dia, int mes, int ano, String dateFormat) {
		}
	};

	private FieldViewDate getFieldViewDate(String hint, String text, boolean isRequired, Object tag) {
		FieldViewDate fieldViewText = new FieldViewDate(this);
		fieldViewText.setViewHint(hint);
		fieldViewText.setViewText(text);
		fieldViewText.setEvt(mEvtFieldDate);
		fieldViewText.setIsRequired(isRequired);
		fieldViewText.setEnabled(isEnabled);
		addField(fieldViewText);
		fieldViewText.setTag(tag);
		return fieldViewText;
	}

	/**
	 * Builds a selection field whose clicks go to mEvtFieldButton, which dispatches on the Integer
	 * tag set here.
	 */
	private FieldViewSelection getFieldViewButton(String hint, String text, boolean isRequired, Object tag) {
		FieldViewSelection fieldViewSelection = new FieldViewSelection(this);
		fieldViewSelection.setViewHint(hint);
		fieldViewSelection.setViewText(text);
		fieldViewSelection.setEvt(mEvtFieldButton);
		fieldViewSelection.setIsRequired(isRequired);
		fieldViewSelection.setEnabled(isEnabled);
		addField(fieldViewSelection);
		fieldViewSelection.setTag(tag);
		return fieldViewSelection;
	}

	/**
	 * Creates the list on first use, so the first field made in initViews starts it.
	 */
	private void addField(FieldView fieldView) {
		if (mFields == null)
			mFields = new ArrayList<>();
		mFields.add(fieldView);
	}

	/**
	 * On success, reads "Nombre" and "Url" from the response JSON. On an upload error or a JSON
	 * failure, it reports null name and url with the same isError value.
	 */
	private final UploadFileUtil.EvtUploadFile mEvtuploadFile_ = new UploadFileUtil.EvtUploadFile() {
		@Override
		public void onEvtUploadImage(boolean isError, String response, Object extra) {
			String name, url;
			if (isError) {
				LogsUtil.log("erroruploadFile_", "->" + response);
				onEvtUploadedFile(isError, null, null, extra);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(response);
					name = jsonObject.getString("Nombre");
					url = jsonObject.getString("Url");
					onEvtUploadedFile(isError, name, url, extra);
				} catch (Exception e) {
					onEvtUploadedFile(isError, null, null, extra);
				}
			}
		}
	};

	/**
	 * Must run after the product has an id, because the upload URL is built from the store id and
	 * product id; ADD_PRODUCTO_ENDPOINT sets the id first. Files ending in ".mp4" upload as type
	 * 1, everything else as type 2.
	 */
	public void subirArchivo(String path) {
		// type 1 = video, 2 = image
		ClsFileUpload clsFileUpload = new ClsFileUpload(isVideo(path) ? 1 : 2, path);
		uploadFileProducto(clsFileUpload, mProducto.getIdEmpresa(), mProducto.getPro_id(), new Object[]{clsFileUpload});
		LogsUtil.log("subirArchivo ", clsFileUpload.getPath());
	}

	/**
	 * Ends the loader left up by ADD_PRODUCTO_ENDPOINT; on failure it only shows a toast and the
	 * screen stays open.
	 */
	@Override
	public void onEvtUploadedFile(boolean isError, String name, String url, Object extra) {
		quitLoader();
		if (isError) {
			Toast.makeText(getApplicationContext(), getString(R.string.error_upload_file), Toast.LENGTH_SHORT).show();
		} else {
			LogsUtil.log("onEvtUploadedFile", "se subio el archivo");
			AdminProductosActivity.REFRESH = true;
			// After a successful upload, the uploaded file's list is replaced with the single server
			// URL before the detail screen is rebuilt from local JSON.
			if (mProducto.getImagenes().size() > 0) {
				mProducto.getImagenes().clear();
				mProducto.getImagenes().add(url);
			} else {
				mProducto.getVideos().clear();
				mProducto.getVideos().add(url);
			}
			showToast(getString(R.string.producto_agregado));
			// Reopens the screen in MODE_DETAIL from local JSON (request code 2) and finishes this
			// instance, so only the rebuilt detail screen stays.
			requestProductoLocal(MODE_DETAIL, mProducto.getBuildJsonDataExtraUpdated());
			finish();
		}
	}

	/**
	 * Chooses the upload URL by type, 2 for image and 1 for video; any other type leaves the URL
	 * empty. The reply goes to mEvtuploadFile_.
	 */
	public void uploadFileProducto(ClsFileUpload clsFileUpload, String IdEmpresa, String IdProducto, Object objects) {
		String url = "";
		switch (clsFileUpload.getType()) {
			case 2:
				url = getEndpoints().uploadImagen(IdEmpresa, IdProducto);
				break;
			case 1:
				url = getEndpoints().uploadVideo(IdEmpresa, IdProducto);
				break;
		}
		UploadFileUtil uploadFileUtil = new UploadFileUtil(mEvtuploadFile_);
		uploadFileUtil.uploadFile(clsFileUpload.getPath(), url, objects);
	}

	/**
	 * Field creation order sets the order of mFields, and so which missing field validateFields
	 * reports first: category, price, description, name, city, state. With name and price both
	 * empty, the price is reported.
	 */
	private void initViews() {
		mContainerMain = findViewById(R.id.mContainerMain);
		mContainerStaticData = findViewById(R.id.mContainerStaticData);
		mContainerFormLinear = findViewById(R.id.mContainerFormLinear);
		containerViewPager = findViewById(R.id.containerViewPager);
		mDotsIndicator = findViewById(R.id.mDotsIndicator);
		mViewPager = findViewById(R.id.mViewPager);
		btnSubirArchivo = findViewById(R.id.btnSubirArchivo);
		img = findViewById(R.id.img);
		btnEditarInfo = findViewById(R.id.btnEditarInfo);
		btnActualizar = (Button) findViewById(R.id.btnActualizar);
		mViewPager = findViewById(R.id.mViewPager);
		if (mode == MODE_EDIT) {
			btnActualizar.setText(getString(R.string.guardar_cambios));
		}
		btnSubirArchivo.setOnClickListener(mOnClickListener);
		btnEditarInfo.setOnClickListener(mOnClickListener);

		//addedView categoria
		mFieldViewButtoCategoria = getFieldViewButton(getString(R.string.selecciona_una_categoria), null, true, ID_btnCategoria);
		// The category button sits apart from the static container, so it stays visible in
		// MODE_ADD while that container is hidden.
		mContainerMain.addView(mFieldViewButtoCategoria);

		//dataStatics
		mFieldViewTextValor = getFieldViewText(getString(R.string.precio), null, 2, true, ID_txtValor);
		mFieldViewTextDescripcion = getFieldViewText(getString(R.string.descripcion), null, 1, false, ID_txtDescripcion);
		mFieldViewTextNombre = getFieldViewText(getString(R.string.nombre), null, 1, true, ID_txtNombre);
		mFieldViewSelectionCiudad = getFieldViewButton(getString(R.string.ciudad), null, true, ID_btnCiudad);
		mContainerStaticData.addView(mFieldViewTextNombre);
		mContainerStaticData.addView(mFieldViewTextDescripcion);
		mContainerStaticData.addView(mFieldViewTextValor);
		mContainerStaticData.addView(mFieldViewSelectionCiudad);
		// The city field is never shown here, but setInfo still loads its id and name, and
		// validateFields still checks it.
		mFieldViewSelectionCiudad.setVisibility(View.GONE);
		// State spinner with no initial choice (-1); setInfo sets it from isActivo outside
		// MODE_ADD.
		mFieldViewSpinnerEstados = getFieldViewSpinner(getString(R.string.estado), null, -1, getEstados(this), true, ID_spinnerEstados);
		mContainerStaticData.addView(mFieldViewSpinnerEstados);
		//end datastatics
	}

	/**
	 * Option ids line up with isActivo: validateFields maps selection 1 to true, and setInfo maps
	 * true to 1, false to 0.
	 */
	private ArrayList<ClsOptionFieldSpinner> getEstados(Context context) {
		ArrayList<ClsOptionFieldSpinner> list = new ArrayList<>();
		list.add(new ClsOptionFieldSpinner(1, context.getString(R.string.activo)));
		list.add(new ClsOptionFieldSpinner(0, context.getString(R.string.inactivo)));
		return list;
	}

	/**
	 * Pager adapter with delete buttons enabled; the dots show only for two or more items, and any
	 * exception while setting up is ignored.
	 */
	private void setDataViewPager(ArrayList<ContenidoMediaDto> contenidoRecursoDtoArrayList, ViewPager mViewPager, ViewPager.OnPageChangeListener onPageChangeListener) {
		try {

			AdapterPagerMedia adapterPagerMedia = new AdapterPagerMedia(getFragManager(), contenidoRecursoDtoArrayList);
			adapterPagerMedia.showDelete = true;

			mViewPager.setAdapter(adapterPagerMedia);
			mDotsIndicator.setViewPager(mViewPager);
			if (contenidoRecursoDtoArrayList.size() >= 2) {
				mDotsIndicator.setVisibility(View.VISIBLE);
			}
			mViewPager.addOnPageChangeListener(onPageChangeListener);
		} catch (Exception e) {
		}
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Edit opens a new instance by id in MODE_EDIT with request code 2; its saved JSON
			// comes back to onActivityResult.
			if (id == R.id.btnEditarInfo) {
				requestProducto(MODE_EDIT, mProducto.getPro_id());
			} else if (id == R.id.btnSubirArchivo) {
				// MODE_ADD starts the picker with 231 and other modes with 4432; the value goes as
				// "mode" to MultimediaSubirArchivosLocal, and the result comes back under 2134.
				if (mode == MODE_ADD) {
					selectMultimedia(231, null);
				} else {
					selectMultimedia(4432, null);
				}
			} else if (id == R.id.img) {
				if (mode == MODE_ADD) {
					selectMultimedia(231, null);
				} else {
					selectMultimedia(4432, null);
				}
			} else if (id == R.id.btnActualizar) {
				// The network check runs first, then validateFields copies every field into
				// mProducto. Adding also needs one locally picked image or video; editing does not
				// check media.
				if (validateInputs()) {
					if (validateFields()) {
						LogsUtil.log("JSON", mProducto.getBuildJsonApi().toString());
						if (mode == MODE_ADD) {
							if (mProducto.getImagenes().size() > 0 || (mProducto.getVideos().size() > 0)) {
								// Attaches the current category's questions to the product just
								// before the add request is sent.
								mProducto.setDataExtraList(mDataExtra);
								validateRequestEndpoint(ADD_PRODUCT, null);
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.selecciona_imagen_video), Toast.LENGTH_SHORT).show();
							}
						} else {
							validateRequestEndpoint(EDIT_PRODUCT, null);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		quitKeyboard();
	}

	/**
	 * Walks mFields in order, copying each valid field into mProducto, and stops at the first
	 * invalid one with a toast naming its hint. Fields before that one are already copied. Returns
	 * true when no fields exist.
	 */
	private boolean validateFields() {
		if (mFields != null) {
			for (FieldView fieldView : mFields) {
				if (fieldView.isValid()) {
					if (fieldView.getTag() instanceof Integer) {
						int id = (Integer) fieldView.getTag();
						switch (id) {
							case ID_spinnerEstados:
								// Only option id 1 (activo) marks the product active; 0 or no
								// choice leaves it inactive.
								mProducto.isActivo = fieldView.getSelection() == 1;
								break;
							case ID_txtValor:
								mProducto.setPrecio(fieldView.getText());
								break;
							case ID_txtDescripcion:
								mProducto.setDescription(fieldView.getText());
								break;
							case ID_btnCategoria:
								// The selection number becomes the category id string; for
								// example, selection 12 stores "12".
								mProducto.setCat_id("" + fieldView.getSelection());
								mProducto.NombreCategoria = fieldView.getText();
								break;
							case ID_txtNombre:
								mProducto.setNombre(fieldView.getText());
								break;
						}
					} else {
						// Dynamic answers are stored by question Id through addDataExtra.
						PreguntaDto pregunta = (PreguntaDto) fieldView.getTag();
						String info;
						switch (pregunta.TipoInfo) {
							case 4:
								info = fieldView.getText();
								mProducto.addDataExtra(pregunta.Id, info);
								break;
							case 3:
								// Spinner answers keep both the option id and its text, so option
								// 5 with text "Rojo" is stored as "5_Rojo".
								info = "" + fieldView.getSelection() + "_" + fieldView.getText();
								mProducto.addDataExtra(pregunta.Id, info);
								break;
							case 2:
								info = fieldView.getText();
								mProducto.addDataExtra(pregunta.Id, info);
								break;
							case 1:
								info = fieldView.getText();
								mProducto.addDataExtra(pregunta.Id, info);
								break;
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.falta_campo) + "\n\"" + fieldView.getHint() + "\"", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * MODE_ADD shows a clickable placeholder image that opens the media picker and hides both
	 * buttons. MODE_DETAIL shows edit and upload. MODE_DETAIL and MODE_EDIT show the pager when
	 * the product has media.
	 */
	private void activeMode() {
		switch (mode) {
			case MODE_ADD:
				btnEditarInfo.setVisibility(View.GONE);
				btnActualizar.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				containerViewPager.setVisibility(View.GONE);
				Picasso.get().load(R.mipmap.img_upload).resize(500, 500).centerInside().into(img);
				img.setOnClickListener(mOnClickListener);
				btnSubirArchivo.setVisibility(View.GONE);
				break;
			case MODE_EDIT:
				btnEditarInfo.setVisibility(View.GONE);
				btnSubirArchivo.setVisibility(View.GONE);
				break;
			case MODE_DETAIL:
				btnEditarInfo.setVisibility(View.VISIBLE);
				btnSubirArchivo.setVisibility(View.VISIBLE);
				break;
		}
		if (mode == MODE_DETAIL || mode == MODE_EDIT) {
			img.setVisibility(View.GONE);
			containerViewPager.setVisibility(View.VISIBLE);
			if (mProducto.getContenidosMedia().size() > 0) {
				setDataViewPager(mProducto.getContenidosMedia(), mViewPager, null);
			}
		}
		// Applied last so the save button visibility set here wins over the MODE_ADD settings
		// above.
		enableInputs(isEnabled);

	}

	/**
	 * Opens a new instance with only an id, so that instance fetches the product through
	 * ENDPOINT_VIEW.
	 */
	private void requestProducto(int mode, String idPro) {
		Intent intent = new Intent(getApplicationContext(), AdminProductoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("IdProducto", idPro);
		bundle.putInt("mode", mode);
		intent.putExtras(bundle);
		callIntentForResult(intent, 2);
	}

	private void requestProductoLocal(int mode, String jsonProducto) {
		Intent intent = new Intent(getApplicationContext(), AdminProductoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("json", jsonProducto);
		bundle.putInt("mode", mode);
		intent.putExtras(bundle);
		callIntentForResult(intent, 2);
	}

	/**
	 * Sends the current product JSON, and the path when one is given; the picker's answer returns
	 * under request code 2134.
	 */
	public void selectMultimedia(int Mode, String path) {
		Intent intent = new Intent(this, MultimediaSubirArchivosLocal.class);
		Bundle bundle = new Bundle();
		if (path != null)
			bundle.putString("path", path);
		bundle.putInt("mode", Mode);
		bundle.putString("json", mProducto.getBuildJson());
		intent.putExtras(bundle);
		callIntentForResult(intent, 2134);
	}

	/**
	 * Passes the product's store, sede and the configured category id; the choice returns under
	 * 2342.
	 */
	public void selectCategoria() {
		Intent intent = new Intent(getApplicationContext(), BuscarCategoriaActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("IdEmpresa", mProducto.getIdEmpresa());
		bundle.putString("IdSede", mProducto.IdSede);
		bundle.putString("IdCategoria", getMirinoConfiguracion().ID_CATEGORIA);
		intent.putExtras(bundle);
		callIntentForResult(intent, 2342);
	}

	/**
	 * Creates the NetWorkState on first use; when offline it shows a toast and returns false.
	 */
	private boolean validateInputs() {
		if (mNetWorkState == null)
			mNetWorkState = new NetWorkState();
		if (mNetWorkState.isOnLine(this)) {
			return true;
		} else {
			android.widget.Toast.makeText(this, getResources().getString(R.string.error_conexion), android.widget.Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Loads mProducto into the views built by initViews, after activeMode and the dynamic fields.
	 */
	private void setInfo() {
		activeMode();
		//agrega la lista dinamica
		addFields();

		if (mode == MODE_ADD) {
			// In MODE_ADD the static fields stay hidden until a category is chosen;
			// onActivityResult 2342 then shows them.
			mContainerStaticData.setVisibility(View.GONE);
		} else {
			mFieldViewSpinnerEstados.setViewSourceSpinner(mProducto.isActivo ? 1 : 0, getEstados(this));
			mContainerStaticData.setVisibility(View.VISIBLE);
		}
		mFieldViewButtoCategoria.setViewHint(getString(mode == MODE_ADD ? R.string.selecciona_una_categoria : R.string.categoria));
		mFieldViewButtoCategoria.setSelection(getInteger(mProducto.getCat_id()));
		mFieldViewButtoCategoria.setViewText(mProducto.NombreCategoria);
		mFieldViewTextNombre.setViewText(mProducto.getNombre());
		mFieldViewTextDescripcion.setViewText(mProducto.getDescription());
		mFieldViewTextValor.setViewText(mProducto.getPrecio());
		mFieldViewSelectionCiudad.setSelection(getInteger(mProducto.IdMunicipio));
		mFieldViewSelectionCiudad.setViewText(mProducto.Municipio);
	}

	/**
	 * Only Integer-tagged fields are handled: the city field opens selectLocation and the category
	 * field opens selectCategoria.
	 */
	private FieldViewSelection.EvtFieldButton mEvtFieldButton = new FieldViewSelection.EvtFieldButton() {
		@Override
		public void onEvtFieldButtonClick(int id, FieldViewSelection fieldViewSelection) {
			if (fieldViewSelection.getTag() != null && (fieldViewSelection.getTag() instanceof Integer) != false) {
				switch ((Integer) fieldViewSelection.getTag()) {
					case ID_btnCiudad:
						selectLocation(null);
						break;
					case ID_btnCategoria:
						selectCategoria();
						break;
				}
			}
		}
	};

	/**
	 * Selections need no handling here; validateFields reads the chosen option back.
	 */
	private FieldViewSpinner.EvtFieldSpinnerSelection mEvtFieldSpinnerSelection = new FieldViewSpinner.EvtFieldSpinnerSelection() {
		@Override
		public void onEvtFieldSpinnerSelection(int id, FieldViewSpinner fieldViewSelection, int pos, ClsOptionFieldSpinner opt) {

		}
	};

	/**
	 * The parameter shadows the field: this.mode is the screen mode and mode is the enabled flag.
	 * The category button is editable only in MODE_ADD.
	 */
	private void enableInputs(boolean mode) {
		mFieldViewButtoCategoria.setEnabled(this.mode == MODE_ADD ? true : false);
		mFieldViewSelectionCiudad.setEnabled(this.mode == MODE_EDIT ? false : mode);
		mFieldViewTextNombre.setEnabled(mode);
		mFieldViewTextDescripcion.setEnabled(mode);
		mFieldViewSelectionCiudad.setEnabled(mode);
		mFieldViewSpinnerEstados.setEnabled(mode);
		mFieldViewTextValor.setEnabled(mode);
		// When editing is on, only the listener is attached, so in MODE_ADD the button stays
		// hidden from activeMode until a category is picked.
		if (mode) {
			btnActualizar.setOnClickListener(mOnClickListener);
		} else {
			btnActualizar.setVisibility(View.GONE);
			btnActualizar.setOnClickListener(null);
		}
	}

	/**
	 * Local codes for requestEndPoint; the callback switch matches the *_ENDPOINT codes instead,
	 * so these are never seen there.
	 */
	public final int DELETE_VIDEO = 1, DELETE_IMAGE = 2, ADD_PRODUCT = 3, EDIT_PRODUCT = 4;

	/**
	 * When offline, nothing is sent and a snackbar is shown. The loader shown here is hidden at
	 * the end of mEvtConexionUtil, or by onEvtUploadedFile after an upload.
	 */
	private void validateRequestEndpoint(int requestCode, Object extra) {
		if (isOnline()) {
			showLoader();
			requestEndPoint(requestCode, extra);
		} else {
			addSnack();
		}
	}


	/**
	 * Null sets RESULT_CANCELED without finishing. Otherwise the JSON is returned and the screen
	 * closes, and the caller's onActivityResult case 2 reopens the detail view.
	 */
	private void sendResult(String json) {
		if (json == null) {
			setResult(RESULT_CANCELED, null);
		} else {
			Intent intent = new Intent();
			intent.putExtra("json", json);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
		@Override
		public void onEvtConexionUtil(int requestCode, boolean IsException, Object responseObject, Object requestObjects[], Object instanceObject) {
			switch (requestCode) {
				case ENDPOINT_VIEW:
					if (!IsException) {
						// The parsed product replaces mProducto entirely, including any store
						// fields set in onCreate.
						mProducto = (ProductoDto_old) instanceObject;
						if (mode != MODE_ADD)
							mDataExtra = mProducto.getDataExtraList();
						setInfo();
					} else
						showToast(getString(R.string.error));
					break;
				// After a delete, the URL is dropped from the matching local list (type 1 is
				// video), then the product is reopened by id in MODE_DETAIL and this screen
				// finishes.
				case DELETE_IMAGE_ENDPOINT:
				case DELETE_VIDEO_ENDPOINT:
					AdminProductosActivity.REFRESH = true;
					if (IsException) {
						Toast.makeText(getApplicationContext(), getString(R.string.error_eliminar_imagen), Toast.LENGTH_SHORT).show();
					} else {
						try {
							Toast.makeText(getApplicationContext(), getString(R.string.eliminado_imagen), Toast.LENGTH_SHORT).show();
							ContenidoMediaDto contenidoMediaDto = ((ContenidoMediaDto) requestObjects[0]);
							if (contenidoMediaDto.getType() == 1) {
								mProducto.getVideos().remove(contenidoMediaDto.getUrl());
							} else {
								mProducto.getImagenes().remove(contenidoMediaDto.getUrl());
							}
							requestProducto(MODE_DETAIL, mProducto.getPro_id());
							finish();
						} catch (Exception e) {
							LogsUtil.log("errorPRODUCTOadd", e);
						}
					}
					break;
				case ADD_PRODUCTO_ENDPOINT:
					if (IsException) {
						Toast.makeText(getApplicationContext(), getString(R.string.error_publicar), Toast.LENGTH_SHORT).show();
					} else {
						try {
							// The response object's string form is taken as the new product id,
							// which subirArchivo needs for the upload URL.
							String idProducto = instanceObject.toString();
							mProducto.setPro_id(idProducto);
							//realizar subir imagenes
							if (mProducto.getImagenes().size() > 0) {
								subirArchivo(mProducto.getImagenes().get(0));
								// Returning skips quitLoader, so the loader stays up during the
								// upload until onEvtUploadedFile hides it; only the first image,
								// or else the first video, is sent.
								return;
							} else if (mProducto.getVideos().size() > 0) {
								subirArchivo(mProducto.getVideos().get(0));
								return;
							} else {
								AdminProductosActivity.REFRESH = true;
								showToast(getString(R.string.producto_agregado));
								requestProducto(MODE_DETAIL, mProducto.getPro_id());
								finish();
							}
						} catch (Exception e) {
							LogsUtil.log("errorPRODUCTOadd", e);
						}
					}
					break;
				case EDIT_PRODUCTO_ENDPOINT:
					if (IsException) {
						Toast.makeText(getApplicationContext(), getString(R.string.error_actualizar), Toast.LENGTH_SHORT).show();
					} else {
						try {
							Toast.makeText(getApplicationContext(), getString(R.string.producto_editado), Toast.LENGTH_SHORT).show();
							// Returns the product JSON with its updated extra data to the screen
							// that opened this edit.
							sendResult(mProducto.getBuildJsonDataExtraUpdated());
						} catch (Exception e) {
							LogsUtil.log("errorPRODUCTOadd", e);
						}
					}
					break;
			}
			// Runs for every case that did not return early.
			quitLoader();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Category chosen: stores the id, shows the static fields and the save button, then
			// rebuilds the dynamic fields from BuscarCategoriaActivity.selectedDataExtra. Any
			// exception is ignored.
			case 2342:
				if (resultCode == RESULT_OK) {
					try {
						String idCategoria = data.getExtras().getString("IdCategoria");
						String nombreCategoria = data.getExtras().getString("CategoriaNombre");
						mProducto.setCat_id(idCategoria);
						mFieldViewButtoCategoria.setSelection(Integer.parseInt(idCategoria));
						mFieldViewButtoCategoria.setViewText(nombreCategoria);
						mFieldViewButtoCategoria.setViewHint(getString(R.string.categoria));
						mContainerStaticData.setVisibility(View.VISIBLE);
						btnActualizar.setVisibility(View.VISIBLE);
						// Removes only PreguntaDto-tagged fields from both mFields and the form,
						// going backwards so removals do not shift unvisited indices. With tags
						// 234,223,222,172,221,133,P1,P2, index 7 removes P2 and index 6 removes
						// P1.
						for (int i = mFields.size() - 1; i >= 0; i--) {
							if (!(mFields.get(i).getTag() instanceof Integer))
								mContainerFormLinear.removeView((View) mFields.remove(i));
						}
						mDataExtra = BuscarCategoriaActivity.selectedDataExtra;
						addFields();
					} catch (Exception e) {

					}
				}
				break;
			// A child screen saved the product; this screen opens its detail by id and finishes.
			// If the JSON fails to parse, no detail opens but it still finishes.
			case 2:
				if (resultCode == RESULT_OK) {
					String json = data.getExtras().getString("json", "");
					AdminProductosActivity.REFRESH = true;
					try {
						requestProducto(MODE_DETAIL, new ProductoDto_old(new JSONObject(json)).getPro_id());
					} catch (Exception e) {

					}
					finish();
				}
				break;
			case 2134:
				if (resultCode == RESULT_OK) {
					LogsUtil.log("EL MODO ", mode + "");
					// request true means the picker asks to be reopened with the mode and path it
					// returned.
					boolean request = data.getExtras().getBoolean("request", false);
					// This local mode is the picker's mode; this.mode below is still the screen
					// mode.
					int mode = data.getExtras().getInt("mode", 231);
					String path = data.getExtras().getString("path", "");
					String url = data.getExtras().getString("url", "");
					LogsUtil.log("EL PATH ", "---> " + path);
					if (request) {
						selectMultimedia(mode, path);
					} else {
						if (path.length() > 0) {
							// While adding, the local path replaces the single pending image or
							// video and is previewed; it is uploaded only after the product is
							// created.
							if (this.mode == AdminProductoActivity.MODE_ADD) {
								if (isVideo(path)) {
									mProducto.getVideos().clear();
									mProducto.getVideos().add(path);
								} else {
									mProducto.getImagenes().clear();
									mProducto.getImagenes().add(path);
								}

								Picasso.get().load(new File(path)).resize(500, 500).centerInside().into(img);
							} else {

								//se recarga la actividad y se agregan las url
								if (isVideo(path)) {
									// Outside MODE_ADD the picker returns a server URL; it is
									// appended and the screen is rebuilt as detail from local
									// JSON.
									mProducto.getVideos().add(url);
								} else {
									mProducto.getImagenes().add(url);
								}
								AdminProductosActivity.REFRESH = true;
								requestProductoLocal(MODE_DETAIL, mProducto.getBuildJson());
								finish();
							}
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Only an ".mp4" ending counts as video, ignoring case: "clip.MP4" is a video, while
	 * "clip.mov" is treated as an image.
	 */
	@Override
	public boolean isVideo(String path) {
		return path.toLowerCase().endsWith(".mp4");
	}

	/**
	 * Local items, not yet on the server, are dropped from the lists directly, and outside
	 * MODE_ADD the screen is rebuilt from JSON. Server items need confirmation first; type 2 is an
	 * image, any other type is a video.
	 */
	@Override
	public void onEvtDeleteMedia(ContenidoMediaDto contenidoMediaDto) {
		if (contenidoMediaDto.isLocal()) {
			if (contenidoMediaDto.getType() == 2) {
				mProducto.getImagenes().remove(contenidoMediaDto.getUrl());
			} else {
				mProducto.getVideos().remove(contenidoMediaDto.getUrl());
			}
			if (mode != MODE_ADD) {
				requestProductoLocal(mode, mProducto.getBuildJson());
				finish();
			}
		} else {
			if (contenidoMediaDto.getType() == 2) {
				confirmDialog(getString(R.string.confirmar_eliminar_imagen), contenidoMediaDto);
			} else {
				confirmDialog(getString(R.string.confirmar_eliminar_video), contenidoMediaDto);
			}
		}
	}

	public void onReload() {

	}

	/**
	 * extra is the ContenidoMediaDto given to confirmDialog; a confirmed choice sends the matching
	 * delete request, and a cancel does nothing.
	 */
	@Override
	public void onConfirmDialog(boolean confirmed, Object extra) {
		super.onConfirmDialog(confirmed, extra);
		if (confirmed) {
			ContenidoMediaDto contenidoMediaDto = ((ContenidoMediaDto) extra);
			if (contenidoMediaDto.getType() == 2) {
				validateRequestEndpoint(DELETE_IMAGE, contenidoMediaDto);
			} else {
				validateRequestEndpoint(DELETE_VIDEO, contenidoMediaDto);
			}
		}
	}

	/**
	 * REQUESTS
	 **/
	private final int DELETE_VIDEO_ENDPOINT = 101, DELETE_IMAGE_ENDPOINT = 100;
	/**
	 * Codes the response switch in mEvtConexionUtil matches.
	 */
	private final int ADD_PRODUCTO_ENDPOINT = 98;
	private final int EDIT_PRODUCTO_ENDPOINT = 99;
	private final int ENDPOINT_VIEW = 55;

	/**
	 * Each delete call carries the media item in its object array, and mEvtConexionUtil reads it
	 * back as requestObjects[0]. The view request uses IdProducto, not mProducto's id.
	 */
	public void requestEndPoint(int requestCode, Object extra) {
		cancelRequest();
		switch (requestCode) {
			case DELETE_VIDEO:
				ContenidoMediaDto mediaDto = (ContenidoMediaDto) extra;
				request(getEndpoints().deleteVideo(mediaDto.getUrl(), new Object[]{mediaDto}), mEvtConexionUtil);
				break;
			case DELETE_IMAGE:
				mediaDto = (ContenidoMediaDto) extra;
				request(getEndpoints().deleteImagen(mediaDto.getUrl(), new Object[]{mediaDto}), mEvtConexionUtil);
				break;
			case ADD_PRODUCT:
				request(getEndpoints().addProducto(new Object[]{mProducto}, mProducto), mEvtConexionUtil);
				break;
			case EDIT_PRODUCT:
				request(getEndpoints().editProducto(new Object[]{mProducto}, mProducto), mEvtConexionUtil);
				break;
			case ENDPOINT_VIEW:
				request(getEndpoints().getProductoAdmin(null, IdProducto), mEvtConexionUtil);
				break;
		}
	}
}
