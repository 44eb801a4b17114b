/*
 * Non-cancelable message dialog whose button reports back to the hosting activity and then closes.
 * onAttach keeps the host as an EvtSolicitudTomada callback. The btnEntendido listener then fires
 * onEvtSolicitudTomada before calling the inherited cancelDialog.
 */
package mirino.library.Utils.Dialogs;

import mirino.library.MirinoActivity;
import mirino.library.EvtSolicitudTomada;
import mirino.library.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogMensaje extends BaseDialog {
    public static String TAG = "DialogMensaje";

    private EvtSolicitudTomada mEvt;


    /**
     * Retained across configuration changes. A retained fragment is attached again to the
     * recreated activity, so onAttach refreshes mEvt for the new host.
     */
    public static DialogMensaje newInstance(String txtMensaje) {
        DialogMensaje dialogFragment = new DialogMensaje();
        dialogFragment.setArgs(txtMensaje);
        dialogFragment.setRetainInstance(true);
        return dialogFragment;
    }

    public void setArgs(String txtMensaje) {
        Bundle args = new Bundle();
        args.putString("json", txtMensaje);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_mensaje, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDialog();

        view.findViewById(R.id.btnEntendido).setOnClickListener(mOnClickListener);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only MirinoActivity hosts get the callback; any other host leaves mEvt null and the
        // button just closes.
        if(context instanceof MirinoActivity){
            mEvt = (EvtSolicitudTomada) context;
        }
    }

    /**
     * Removes the title bar and makes the window transparent. setCancelable(false) leaves the
     * button as the user's only way to close it, which is also the only place the callback fires.
     */
    private void initDialog() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
    }

    /**
     * Valid only after the view is created, since it searches getView().
     */
    public void setText(String txt) {
        TextView textView = (TextView) getView().findViewById(R.id.txt);
        textView.setText(txt);
    }

    private ImageView mBackgroundEmpresa,mRound,mImageView;
    private TextView txtHorario,txtDescripcion;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A throwing callback is swallowed, so cancelDialog still runs and the dialog closes
            // either way.
            try {
                if (mEvt != null)
                    mEvt.onEvtSolicitudTomada();
            } catch (Exception e) {
            }
            cancelDialog();
        }
    };


}
