/*
 * Spinner adapter whose list holds HolderDto wrappers. Open-list rows unwrap each dto and show the
 * field that matches its type: Descripcion for AtributoDto and FiltroEmpresaDto, Nombre for
 * CiudadDto. Rows use the layout given to the four-argument constructor, or spinner_row_texts by
 * default. The closed spinner always uses spinner_row_choice. Any exception during binding is
 * swallowed, so a bad item leaves the row as inflated or recycled.
 */
package mirino.library.Views.Spinner;

import mirino.library.Dto.AtributoDto;
import mirino.library.Dto.CiudadDto;
import mirino.library.Dto.FiltroEmpresaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.PesoDto;
import mirino.library.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterTexts extends ArrayAdapter<PesoDto> {
    Object tempValues = null;
    LayoutInflater inflater;
    private Context activity;
    private ArrayList<HolderDto> data;
    /**
     * -1 means no custom row layout; any other value is used as a layout resource id.
     */
    private int idLayoutItem_ = -1;

    public CustomAdapterTexts(Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);

        activity = context;
        data = objects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CustomAdapterTexts(Context context, int textViewResourceId, ArrayList objects, int idLayoutItem) {
        super(context, textViewResourceId, objects);

        activity = context;
        data = objects;
        idLayoutItem_ = idLayoutItem;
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

        // Every exception here is swallowed. If inflation itself throws for a null convertView,
        // null is returned.
        try {
            if (convertView == null) {
                // A custom layout must also contain a txtSpinner TextView for the label to be set.
                if (idLayoutItem_ != -1) {
                    convertView = inflater.inflate(idLayoutItem_, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.spinner_row_texts, parent, false);
                }
            }

            tempValues = null;
            // Each element must be a HolderDto. Otherwise the cast throws, the catch below absorbs
            // it, and the row is returned without new text.
            tempValues = ((HolderDto)data.get(position)).dto;

            TextView lblPeso = (TextView) convertView.findViewById(R.id.txtSpinner);

            // A dto of any other type leaves the label untouched, so a recycled row keeps the
            // previous item's text.
            if (tempValues instanceof AtributoDto) {
                lblPeso.setText(((AtributoDto) tempValues).Descripcion);
            } else if (tempValues instanceof FiltroEmpresaDto) {
                lblPeso.setText(((FiltroEmpresaDto) tempValues).Descripcion);
            } else if (tempValues instanceof CiudadDto) {
                lblPeso.setText(((CiudadDto) tempValues).Nombre);
            }

        }catch(Exception ex){}

        return convertView;
    }

    public View getCustomView2(int position, View convertView, ViewGroup parent) {

        // Like the other adapter, the closed view is inflated or reused but no item text is bound
        // to it.
        convertView = convertView == null ? inflater.inflate(R.layout.spinner_row_choice, parent, false) : convertView;

        try {
            // The lookup is wrapped so a bad index or a non-HolderDto element is ignored and the
            // view is still returned.
            tempValues = null;
            tempValues = ((HolderDto)data.get(position)).dto;
        } catch(Exception ex){}

        return convertView;
    }
}
