/*
 * Pager adapter for the bingo tutorial. The TutorialDto list fixes how many pages exist, and each
 * page is built from its position alone before it reads its step data from the hosting tutorial
 * activity. Only the current page reaches the resumed state.
 */
package mirino.library.Bingo.Holders;

import mirino.library.Bingo.Dto.TutorialDto;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter de FragPagerTutorialBingo
 */

public class AdapterPagerTutorialBingo extends FragmentPagerAdapter {
    private ArrayList<TutorialDto> fuente;
    private FragmentManager fm;
    public AdapterPagerTutorialBingo(FragmentManager fm, ArrayList<TutorialDto> fuente) {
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
        return FragPagerTutorialBingo.newInstance(position);
    }

}
