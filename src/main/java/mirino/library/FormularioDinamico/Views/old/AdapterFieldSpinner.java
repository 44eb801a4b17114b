/*
 * Supplies rows for the legacy spinner field from a list of ClsOptionFieldSpinner. The open
 * drop-down list uses rows that show each option's description. The closed spinner uses a separate
 * choice layout. Both row builders reuse a recycled row when one is given and inflate a new one
 * otherwise.
 */
package mirino.library.FormularioDinamico.Views.old;

import mirino.library.FormularioDinamico.Views.ClsOptionFieldSpinner;
import mirino.library.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterFieldSpinner extends ArrayAdapter<ClsOptionFieldSpinner> {

    /**
     * Same list handed to the ArrayAdapter parent; rows are read from it by position.
     */
    private ArrayList<ClsOptionFieldSpinner> data;
    private Context activity;
    private ClsOptionFieldSpinner tempValues=null;
    private LayoutInflater inflater;

    public AdapterFieldSpinner(Context activity, int textViewResourceId,ArrayList<ClsOptionFieldSpinner> objects ) {
        super( activity, textViewResourceId, objects );
        this.activity = activity;
        this.data = objects;
        // The inflater is fetched once here and reused for every row.
        inflater = (LayoutInflater)this.activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        // Drop-down entries use the layout that shows the option description.
        return getCustomView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses the choice layout built by getCustomView2.
        return getCustomView2(position, convertView, parent);
    }

    // Drop-down row showing the option description
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        // A recycled row is reused as is, and only its text is replaced.
        if(row==null)
            row = inflater.inflate(R.layout.fieldviewspinner_row, parent, false);
        tempValues=null;
        tempValues = data.get(position);
        TextView txtSpinner = (TextView)row.findViewById(R.id.txtSpinner);
        txtSpinner.setText(tempValues.description);
        return row;
    }


    public View getCustomView2(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if(row==null)
            row = inflater.inflate(R.layout.fieldviewspinner_row_choice, parent, false);
        // The item is read, but no field of it is bound to the choice row; the row shows what its
        // layout holds.
        tempValues=null;
        tempValues = data.get(position);
        return row;
    }
}
