/*
 * Spinner adapter over PesoDto items. Open-list rows inflate spinner_row and show each item's
 * description in txtSpinner. The closed spinner inflates spinner_row_choice instead. Both paths
 * reuse a recycled convertView when one is given, and both read items from the same list that was
 * handed to the superclass.
 */
package mirino.library.Views.Spinner;

import mirino.library.Dto.PesoDto;
import mirino.library.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<PesoDto> {
    PesoDto tempValues = null;
    LayoutInflater inflater;
    private Context activity;
    private ArrayList data;

    /**
     * data holds the same list reference passed to super. Elements are cast to PesoDto when read,
     * so any other element type throws ClassCastException in getCustomView.
     */
    public CustomAdapter(Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);

        activity = context;
        data = objects;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView2(position, convertView, parent);
    }

    // This funtion called for each row ( Called data.size() times )
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new row is inflated with attachToRoot false, so it
        // gets the parent's layout params while the spinner itself adds it.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.spinner_row, parent, false);
        }

        tempValues = null;
        tempValues = (PesoDto) data.get(position);

        // spinner_row must contain txtSpinner; otherwise findViewById returns null and setText
        // throws NullPointerException.
        TextView lblPeso = (TextView)convertView.findViewById(R.id.txtSpinner);

        lblPeso.setText(tempValues.getDescription());

        return convertView;
    }

    public View getCustomView2(int position, View convertView, ViewGroup parent) {

        // Closed-state view: the item is read into tempValues but no text is written, so it shows
        // whatever spinner_row_choice or the recycled view already holds.
        convertView = convertView == null ? inflater.inflate(R.layout.spinner_row_choice, parent, false) : convertView;

        tempValues = null;
        tempValues = (PesoDto) data.get(position);



        return convertView;
    }
}
