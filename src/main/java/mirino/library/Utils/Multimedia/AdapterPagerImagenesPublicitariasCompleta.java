/*
 * Pager whose pages are FragPagerImagenPublicitariaCompleta instances built from the position
 * alone; the list is held by reference and only its size is read.
 */
package mirino.library.Utils.Multimedia;

import mirino.library.Dto.HolderDto;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AdapterPagerImagenesPublicitariasCompleta extends FragmentPagerAdapter {

    private FragmentManager fm;
    private ArrayList<HolderDto> fuente;

    public AdapterPagerImagenesPublicitariasCompleta(final FragmentManager fm, ArrayList<HolderDto> datafuente) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fm = fm;
        this.fuente = datafuente;
    }

    @Override
    public int getCount() {
        // Counts the list held by reference, so items added to it change the count once the
        // adapter is notified.
        return fuente.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // Only the index reaches the page; its content is resolved by the page fragment.
        return FragPagerImagenPublicitariaCompleta.newInstance(position);
    }

}
