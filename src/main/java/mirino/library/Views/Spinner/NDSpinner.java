package mirino.library.Views.Spinner;

import mirino.library.Utils.LogsUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**Spinner que notifica la selección aunque se vuelva a elegir el mismo elemento
 *
 */
public class NDSpinner extends Spinner {

    public NDSpinner(Context context) {
        super(context);
    }

    public NDSpinner(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public NDSpinner(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void setSelection(int position, boolean animate) {

        // Computed before super.setSelection, because afterwards the position always matches and a
        // real change would also fire the event twice.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);

        // Spinner only notifies on a change of position, so choosing the item already shown is
        // reported here by hand.
        if (sameSelected) {
            try {
                // on programmatic selection of the displayed item, just force a selection event.
                getOnItemSelectedListener().onItemSelected(NDSpinner.this, getSelectedView(), position, getSelectedItemId());
            } catch (Exception e){
                // getOnItemSelectedListener() is null when no listener is set; that case lands
                // here and is only logged.
                LogsUtil.print(e);
            }
        }
    }

    @Override
    public void setSelection(int position) {
        // Same rule as the two-argument overload: compare before the selection is applied.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);

        if (sameSelected) {
            try {
                // on programmatic selection of the displayed item, just force a selection event.
                getOnItemSelectedListener().onItemSelected(NDSpinner.this, getSelectedView(), position, getSelectedItemId());
            } catch (Exception e){
                LogsUtil.print(e);
            }
        }
    }

}
