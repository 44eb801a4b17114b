/*
 * Loading dialog on the dialog_load layout that, unlike DialogLoad, the user may dismiss. It takes
 * no arguments, and setText changes its message after the view exists.
 */
package mirino.library.Utils.Dialogs;

import mirino.library.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class DialogLoadCancelabled extends BaseDialog {
    public static String TAG = "DialogLoadCancelabled";

    /**
     * Retained across configuration changes; setArgs stores nothing, so the fragment carries no
     * arguments.
     */
    public static DialogLoadCancelabled newInstance() {
        DialogLoadCancelabled dialogLoad = new DialogLoadCancelabled();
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
        // Any failure in window setup is swallowed, so a missing dialog window leaves the plain
        // view rather than crashing.
        try {
            initDialog();
        } catch (Exception e) {}
    }


    private void initDialog() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);//permite quitar el dialog con el evento back
    }

    /**
     * Requires the inflated view, because getView() is null before onCreateView and after the view
     * is destroyed.
     */
    public void setText(String txt) {
        TextView textView = (TextView) getView().findViewById(R.id.txt);
        textView.setText(txt);
    }
}
