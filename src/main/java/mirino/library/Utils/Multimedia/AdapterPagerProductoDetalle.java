/*
 * Pager for product detail media. Each ContenidoMediaDto is serialized with getBuildJson and
 * handed, with its position and showDelete, to a new FragPagerProductoDetalle.
 */
package mirino.library.Utils.Multimedia;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AdapterPagerProductoDetalle extends FragmentPagerAdapter {

    private ArrayList<ContenidoMediaDto> fuente;
    /**
     * Starts false; set it before the pager creates pages, because getItem reads it only at
     * creation.
     */
    public boolean showDelete;

    public AdapterPagerProductoDetalle(final FragmentManager fm, ArrayList<ContenidoMediaDto> datafuente) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fuente = datafuente;
        showDelete = false;
    }

    @Override
    public int getCount() {
        return fuente.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // The page receives a JSON string of the item rather than the object, so later edits
            // to the list item do not reach an existing page.
            return FragPagerProductoDetalle.newInstance(position, fuente.get(position).getBuildJson(), showDelete);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
