/*
 * Non-cancelable loading dialog with no arguments. It inflates dialog_load, removes the title bar
 * and makes the window transparent, and setText can change its message once the view exists.
 */
package mirino.library.Utils.Dialogs;

import mirino.library.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class DialogLoad extends BaseDialog {
    public static String TAG = "DialogLoad";

    public static DialogLoad newInstance() {
        DialogLoad dialogLoad = new DialogLoad();
        dialogLoad.setArgs();
        dialogLoad.setRetainInstance(true);
        return dialogLoad;
    }

    public void setArgs(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_load, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Window setup errors are swallowed, for example when getDialog() is null because the
        // fragment is shown embedded rather than as a dialog, so the view still appears.
        try {
            initDialog();
        } catch (Exception e) {}
    }


    private void initDialog() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back press and outside taps cannot dismiss it, so the code that showed it has to close
        // it.
        setCancelable(false);
    }

    public void setText(String txt) {
        TextView textView = (TextView) getView().findViewById(R.id.txt);
        textView.setText(txt);
    }
}
