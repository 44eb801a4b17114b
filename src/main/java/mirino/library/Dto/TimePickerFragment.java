/*
 * Shows a time picker dialog that opens at the device's current hour and minute and passes the
 * chosen time to the listener given to newInstance or setListener.
 */
package mirino.library.Dto;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {
    public static final String TAG = "TimePickerFragment";

    private TimePickerDialog.OnTimeSetListener listener;

    /**
     * The listener is held in an instance field rather than in the arguments Bundle, so it must be
     * set on the instance that shows the dialog.
     */
    public static TimePickerFragment newInstance(TimePickerDialog.OnTimeSetListener listener) {
        TimePickerFragment fragment  = new TimePickerFragment();
        fragment.setListener(listener);
        return fragment;
    }

    public void setArgs(String maxDate, String minDate) {
        Bundle args = new Bundle();
        args.putString("maxDate", maxDate);
        args.putString("minDate", minDate);
        setArguments(args);
    }

    public void setListener(TimePickerDialog.OnTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // The false argument selects the 12-hour view; the listener may be null if none was set.
        return new TimePickerDialog(getActivity(), listener, hour,minute, false);
    }
}
