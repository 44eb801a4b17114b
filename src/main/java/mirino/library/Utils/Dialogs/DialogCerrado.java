/*
 * Shows a non-cancelable notice that a store is closed or not yet open, built from one company
 * passed as a JSON string. newInstance stores the string in the arguments, and onViewCreated
 * parses it into an EmpresaDto. It then fills the schedule and description texts, tints the
 * background with the company color and loads the logo with Picasso. btnEntendido closes the
 * dialog through the inherited cancelDialog.
 */
package mirino.library.Utils.Dialogs;

import mirino.library.Dto.EmpresaDto;
import mirino.library.R;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class DialogCerrado extends BaseDialog {
    public static String TAG = "DialogCerrado";

    private TextView txtHorario,txtDescripcion;
    private ImageView mBackgroundEmpresa,mRound,mImageView;
    private EmpresaDto mEmpresa;

    public static DialogCerrado newInstance(String Json) {
        DialogCerrado dialogCerrado = new DialogCerrado();
        dialogCerrado.setArgs(Json);
        dialogCerrado.setRetainInstance(true);
        return dialogCerrado;
    }

    public void setArgs(String jsonEmpresa) {
        Bundle args = new Bundle();
        args.putString("json", jsonEmpresa);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cerrado, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDialog();
        // A string that is not valid JSON lands in the catch, which substitutes an EmpresaDto
        // built from null.
        try {
            if (getArguments() != null)
                mEmpresa = new EmpresaDto(new JSONObject(getArguments().getString("json", "")));
        } catch (Exception e) {
            mEmpresa = new EmpresaDto(null);
        }

        view.findViewById(R.id.btnEntendido).setOnClickListener(mOnClickListener);
        txtHorario = (TextView) view.findViewById(R.id.txtHorario);
        txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
        mBackgroundEmpresa = (ImageView) view.findViewById(R.id.mBackgroundEmpresa);
        mRound = (ImageView) view.findViewById(R.id.mRound);
        mImageView = (ImageView) view.findViewById(R.id.mImageView);

        // The ring shows only on an exact, case-sensitive match: "#ffffff" shows it, while
        // "#FFFFFF" or "#fff" hide it.
        if(mEmpresa.ColorFondo.equals("#ffffff")){
            mRound.setVisibility(View.VISIBLE);
        }else{
            mRound.setVisibility(View.GONE);
        }

        // The next schedule is written first; the coming-soon branch below overwrites it, and the
        // other two branches keep it.
        txtHorario.setText(mEmpresa.getProximoHorario(getContext()));
        // Coming soon takes priority. Otherwise, a company without HabilitarPedidoHorario gets
        // tienda_cerrada, and one with it enabled gets tienda_cerrada_programa_domicilio.
        if(mEmpresa.IsProximamente) {
            txtHorario.setText(getString(R.string.proximamente));
            txtDescripcion.setText(getString(R.string.tienda_proximamente));
        }else if(!mEmpresa.HabilitarPedidoHorario) {
            txtDescripcion.setText(getString(R.string.tienda_cerrada));
        }else{
            txtDescripcion.setText(getString(R.string.tienda_cerrada_programa_domicilio));
        }
        // An unparseable color leaves the background untinted instead of failing the dialog.
        try {
            mBackgroundEmpresa.setColorFilter(Color.parseColor(mEmpresa.ColorFondo));
        }catch (Exception e){}

        Picasso.get().load(Uri.parse(mEmpresa.Logo)).resize(340, 300).centerInside().into(mImageView);
    }


    /**
     * Removes the title bar and makes the window background transparent; setCancelable(false)
     * blocks the back button and outside taps.
     */
    private void initDialog() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
    }

    /**
     * Usable only once the view exists, since it looks the text view up through getView().
     */
    public void setText(String txt) {
        TextView textView = (TextView) getView().findViewById(R.id.txt);
        textView.setText(txt);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            cancelDialog();
        }
    };


}
