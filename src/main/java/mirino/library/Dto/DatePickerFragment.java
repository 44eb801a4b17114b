/*
 * A dialog fragment that shows a date picker opened on today's date, optionally limited by a
 * maximum and a minimum date. newInstance keeps the listener in a field and the two bounds as
 * string arguments. onCreateDialog reads the bounds back, parses each non-empty one with
 * Utilss.getFechaFormat, and applies it to the picker as epoch milliseconds.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    public static final String TAG = "DatePickerFragment";

    private DatePickerDialog.OnDateSetListener listener;

    /**
     * The maximum date comes before the minimum in the parameter order.
     */
    public static DatePickerFragment newInstance( String maxDate, String minDate,DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setListener(listener);
        fragment.setArgs(maxDate,minDate);
        return fragment;
    }

    public void setArgs(String maxDate, String minDate){
        Bundle args = new Bundle();
        args.putString("maxDate", maxDate);
        args.putString("minDate", minDate);
        setArguments(args);
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
        DatePickerDialog dialog =  new DatePickerDialog(getActivity(), listener, year, month, day);

        // Bundle.getString returns the default for a null value, so a null bound passed to
        // newInstance is skipped just like an empty string.
        String maxDate = getArguments().getString("maxDate","");
        String minDate = getArguments().getString("minDate","");

        LogsUtil.log("maxDate","->"+maxDate);
        LogsUtil.log("minDate","->"+minDate);

        if(maxDate.length()>0){
            dialog.getDatePicker().setMaxDate(Utilss.getFechaFormat(maxDate).getTime());
        }

        if(minDate.length()>0){
            dialog.getDatePicker().setMinDate(Utilss.getFechaFormat(minDate).getTime());
        }

        return dialog;
    }


}
