/*
 * Pager of promotional images. The list supplies only the page count, and each page is a
 * FragPagerImagenPublicitaria that fetches its image by position from MirinoActivity. The activity
 * must therefore hold the same items in the same order.
 */
package mirino.library.Utils.Multimedia;

import mirino.library.Dto.HolderDto;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AdapterPagerImagenesPublicitarias extends FragmentPagerAdapter {

    private FragmentManager fm;
    private ArrayList<HolderDto> fuente;

    public AdapterPagerImagenesPublicitarias(final FragmentManager fm, ArrayList<HolderDto> datafuente) {
        // Only the visible page reaches the resumed state; its neighbours stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fm = fm;
        this.fuente = datafuente;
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
        return FragPagerImagenPublicitaria.newInstance(position);
    }

}
