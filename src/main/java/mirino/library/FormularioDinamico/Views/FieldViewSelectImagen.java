/*
 * A form field that lets the user pick an image for a question, preview it, open it full size or
 * clear it. The chosen path is kept in the Valor of the question DTO stored as this view's tag,
 * not in a field here. A tap on the button launches MultimediaSubirArchivos for a result with
 * request code 231 and the question Id. onActivityResult accepts only results whose IdSolicitud
 * equals this question's Id, so several image fields on one screen do not take each other's
 * results. The four-argument setData must run before any click, because every click path uses
 * mActivity.
 */
package mirino.library.FormularioDinamico.Views;

import mirino.library.AE_FotoDetalleActivity;
import mirino.library.MirinoActivity;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.MultimediaSubirArchivos;
import mirino.library.R;
import mirino.library.Utils.ImagesUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FieldViewSelectImagen extends FieldView {
    private TextView txtDescripcion;
    private View.OnClickListener mOnClickListener;
    private View btnField;
    private EvtFieldSelectionImagen mEvt;
    private View backgroundField;
    private View marginBottom;
    private TextView txtCabecera;
    private ImageView btnEliminarImagen;
    private ImageView imgPreviewFieldView;
    private View containerImgPreview;
    /**
     * Set only by the four-argument setData; the two-argument overload leaves it unset.
     */
    private MirinoActivity mActivity;

    public FieldViewSelectImagen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FieldViewSelectImagen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldViewSelectImagen(Context context) {
        super(context);
    }

    @Override
    public int getLayoutInflater() {
        return R.layout.fieldview_select_imagen;
    }

    @Override
    public void onViewInflater() {
        containerImgPreview = findViewById(R.id.containerImgPreview);
        imgPreviewFieldView = findViewById(R.id.imgPreviewFieldView);
        btnEliminarImagen = findViewById(R.id.btnEliminarImagen);
        txtCabecera = findViewById(R.id.txtCabecera);
        marginBottom = findViewById(R.id.marginBottom);
        backgroundField = findViewById(R.id.backgroundField);
        btnField = findViewById(R.id.btnField);
        txtDescripcion = (TextView) findViewById(R.id.txtDescripcion);

        // The listener is built first; attaching it before initOnClick would attach null.
        initOnClick();
        btnField.setOnClickListener(mOnClickListener);
        imgPreviewFieldView.setOnClickListener(mOnClickListener);
        btnEliminarImagen.setOnClickListener(mOnClickListener);
    }

    @Override
    public void setDataCabecera(String cabecera) {
        super.setDataCabecera(cabecera);

        if (txtCabecera != null)
            if (!Utilss.isEmpty(cabecera)) {
                txtCabecera.setVisibility(VISIBLE);
                txtCabecera.setText(cabecera);
            } else txtCabecera.setVisibility(GONE);
    }

    @Override
    public void setBackgroundField(int resourceBackground) {
        backgroundField.setBackgroundResource(resourceBackground);
    }

    public void setData(PreguntaDto preg, boolean forEdit, EvtFieldSelectionImagen mEvt, MirinoActivity activity) {
        this.mEvt = mEvt;
        mActivity = activity;
        setData(preg, forEdit);
    }

    @Override
    public void setData(PreguntaDto dto, boolean forEdit) {
        try {
            // Fills from the DTO passed in, while the click handlers, validate and
            // onActivityResult read the view's tag, so the caller has to tag this view with the
            // same question.
            this.txtDescripcion.setText(dto.Descripcion);
            // The preview box is shown only when a path is already stored.
            if (!Utilss.isEmpty(dto.Valor)) {
                containerImgPreview.setVisibility(View.VISIBLE);
                new ImagesUtil().loadImage(getContext(), dto.Valor, imgPreviewFieldView, 400, 150, true);

            } else {
                containerImgPreview.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogsUtil.print(e);
        }
    }

    @Override
    public PreguntaDto callSetDataDto() {
        return (PreguntaDto) getTag();
    }

    @Override
    public void quitMarginBottom() {
        marginBottom.setVisibility(GONE);
    }

    private void initOnClick() {
        mOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreguntaDto pregDto = (PreguntaDto) getTag();
                int id = v.getId();
                if (id == R.id.btnField) {
                    try {
                        mActivity.AuxObject = FieldViewSelectImagen.this;
                        MultimediaSubirArchivos.resetVars();
                        getImagen(pregDto.Id, null);

                    } catch (Exception ex) {
                        LogsUtil.print(ex);
                    }
                    // Outside the try, so the callback still fires when launching the picker
                    // throws.
                    if (mEvt != null) {
                        mEvt.onEvtFieldSelectionImagen(getId(), FieldViewSelectImagen.this);
                    }
                } else if (id == R.id.imgPreviewFieldView) {
                    // The full-size view opens only when an image path is stored.
                    if (!Utilss.isEmpty(pregDto.Valor)) {
                        try {
                            Intent intent = new Intent(mActivity, AE_FotoDetalleActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("img", pregDto.Valor);
                            intent.putExtras(bundle);
                            mActivity.callIntent(intent);
                        } catch (Exception ex) {
                            LogsUtil.log("error preview", ex);
                        }
                    }
                } else if (id == R.id.btnEliminarImagen) {
                    // Clearing empties Valor, which also makes validate fail, and hides the
                    // preview box.
                    pregDto.Valor = "";
                    containerImgPreview.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void onActivityResult(int keyRequest, int responseCode, Intent data) {
        // 231 matches the request code used in getImagen, and -1 is Activity.RESULT_OK; any other
        // result is ignored.
        if (keyRequest == 231 && responseCode == -1) {
            try {
                // Defaults to an empty string so a missing extra does not match; missing extras
                // throw, and the exception is caught below.
                String identifitor = data.getExtras().getString("IdSolicitud","");
                PreguntaDto pregDto = (PreguntaDto) getTag();
                if (identifitor.equals(pregDto.Id)) {
                    boolean request = data.getExtras().getBoolean("request", false);
                    String path = data.getExtras().getString("path", "");
                    // With request set, the picker is reopened with the returned path; e.g.
                    // request=true and path p calls getImagen(Id, p), and a later result with
                    // request=false stores the path and shows the preview.
                    if (request) {
                        getImagen(identifitor, path);
                    } else {
                        pregDto.Valor = path;
                        mActivity.showToast("La imagen fue seleccionada");
                        containerImgPreview.setVisibility(View.VISIBLE);
                        new ImagesUtil().loadImage(getContext(), pregDto.Valor, imgPreviewFieldView, 400, 150, true);

                    }
                }
            } catch (Exception ex) {
                LogsUtil.print(ex);
            }
        }
    }

    public void getImagen(String identifitor,String path) {
        Intent intent = new Intent(mActivity, MultimediaSubirArchivos.class);
        Bundle bundle = new Bundle();
        // The first launch from the button passes null, so no path extra is sent.
        if (path!=null)bundle.putString("path", path);
        bundle.putInt("mode", 231);
        bundle.putString("IdSolicitud", identifitor);
        intent.putExtras(bundle);
        mActivity.callIntentForResult(intent, 231);
    }

    @Override
    public void onSaveInstance() {
        // Only the description text is saved and restored; the image path stays in the DTO.
        setText(txtDescripcion.getText().toString());
    }

    @Override
    public void onRestoreInstance() {
        txtDescripcion.setText(getText());
    }

    @Override
    public boolean validate() {
        // Only the stored image path decides validity; copying the description into the text is a
        // side effect.
        setText(txtDescripcion.getText().toString());
        PreguntaDto pregDto = (PreguntaDto) getTag();
        return pregDto != null && !Utilss.isEmpty(pregDto.Valor);
    }

    @Override
    public void onValidateError() {
        txtDescripcion.setError(getErrorString());
    }

    @Override
    public void clearValidateError() {
        txtDescripcion.setError(null);
    }

    @Override
    public void setViewHint(String hint) {
        super.setViewHint(hint);
        txtDescripcion.setHint(hint);
    }

    @Override
    public void setViewText(String text) {
        super.setViewText(text);
        txtDescripcion.setText(text);
    }

    @Override
    public void onEnabledChange(boolean enabled) {
        // Only the pick button is toggled; the preview and delete buttons keep their listener when
        // disabled.
        btnField.setOnClickListener(enabled ? mOnClickListener : null);
    }

    public void setEvt(EvtFieldSelectionImagen mEvt) {
        this.mEvt = mEvt;
    }

    public interface EvtFieldSelectionImagen {
        void onEvtFieldSelectionImagen(int id, FieldViewSelectImagen view);
    }
}
