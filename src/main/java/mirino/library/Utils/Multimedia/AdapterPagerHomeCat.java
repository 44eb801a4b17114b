/*
 * Pager adapter for one home category. The list only sets the page count, and each page is a
 * FragPagerHomeCat given its position and homecat, which loads its own data from the host
 * activity.
 */
package mirino.library.Utils.Multimedia;

import mirino.library.Dto.HolderDto;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AdapterPagerHomeCat extends FragmentPagerAdapter {

    private FragmentManager fm;
    private ArrayList<HolderDto> fuente;
    private int homecat;

    public AdapterPagerHomeCat(final FragmentManager fm, ArrayList<HolderDto> datafuente, int homecat) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fm = fm;
        this.fuente = datafuente;
        this.homecat = homecat;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return fuente != null ? fuente.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for positions the FragmentManager holds no fragment for yet; existing pages
        // are reused.
        return FragPagerHomeCat.newInstance(position,homecat);
    }

}
