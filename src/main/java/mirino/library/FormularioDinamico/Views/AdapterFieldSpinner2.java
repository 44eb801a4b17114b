/*
 * Spinner adapter over OpcionPreguntaDto items that uses two row layouts. Open dropdown rows use
 * one layout and show each option's Descripcion. The closed spinner uses a second layout and is
 * returned without any item text being set on it. Rows passed back in convertView are reused
 * rather than inflated again.
 */
package mirino.library.FormularioDinamico.Views;

import mirino.library.FormularioDinamico.Dto.OpcionPreguntaDto;
import mirino.library.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterFieldSpinner2 extends ArrayAdapter<OpcionPreguntaDto> {

    private Context activity;
    /**
     * The same list given to the super constructor, so positions here match the adapter's own item
     * positions.
     */
    private ArrayList<OpcionPreguntaDto> data;
    private LayoutInflater inflater;
    /**
     * Shared scratch field that each getCustomView call overwrites with the item at the requested
     * position.
     */
    private OpcionPreguntaDto tempValues = null;

    public AdapterFieldSpinner2(Context activitySpinner, int textViewResourceId, ArrayList<OpcionPreguntaDto> objects) {
        super(activitySpinner, textViewResourceId, objects);
        activity = activitySpinner;
        data = objects;
        // The inflater comes from the given Context, which is used for every row the adapter
        // creates.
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

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A non-null convertView is an earlier row handed back for reuse, so a new row is inflated
        // only when none is given.
        if (convertView == null) {
            // attachToRoot is false because the spinner itself adds the returned row to parent.
            row = inflater.inflate(R.layout.fieldviewspinner_row, parent, false);
        }

        tempValues = null;
        tempValues = data.get(position);

        // The text view is looked up again on each call, so a reused row is updated with the text
        // of its new position.
        TextView txtSpinner = (TextView) row.findViewById(R.id.txtSpinner);
        txtSpinner.setText(tempValues.Descripcion);

        return row;
    }

    /**
     * Builds the closed spinner's view from the choice layout and sets no option text on it.
     */
    public View getCustomView2(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (convertView == null) {
            row = inflater.inflate(R.layout.fieldviewspinner_row_choice, parent, false);
        }

        tempValues = null;
        tempValues = data.get(position);

        return row;
    }

}
