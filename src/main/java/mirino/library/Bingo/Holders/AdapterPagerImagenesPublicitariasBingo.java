/*
 * Pager adapter that creates one advertising page for each entry of the given list, passing the
 * page only its position. Each page then reads its own content from the hosting activity by that
 * position, so the list here only sets the page count. Only the visible page is resumed.
 */
package mirino.library.Bingo.Holders;

import mirino.library.Dto.HolderDto;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AdapterPagerImagenesPublicitariasBingo extends FragmentPagerAdapter {
    private ArrayList<HolderDto> fuente;
    private FragmentManager fm;

    public AdapterPagerImagenesPublicitariasBingo(FragmentManager fm, ArrayList<HolderDto> fuente) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fm = fm;
        this.fuente = fuente;
    }

    @Override
    public int getCount() {
        return this.fuente.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        return FragPagerImagenPublicitariaBingo.newInstance(position);
    }
}
