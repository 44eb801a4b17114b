/*
 * Pager over ContenidoMediaDto items. Each page is a FragPagerMedia2 given its position, the
 * item's JSON from getBuildJson and the showDelete flag.
 */
package mirino.library.Utils.Multimedia;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AdapterPagerMedia extends FragmentPagerAdapter {

    private ArrayList<ContenidoMediaDto> fuente;
    /**
     * Read only when a page is first created, so changing it does not affect pages the
     * FragmentManager already holds.
     */
    public boolean showDelete;

    public AdapterPagerMedia(final FragmentManager fm, ArrayList<ContenidoMediaDto> datafuente) {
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
        // A failed build, such as an index past the end of the list, prints the stack trace and
        // returns null.
        try {
            return FragPagerMedia2.newInstance(position, fuente.get(position).getBuildJson(), showDelete);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
