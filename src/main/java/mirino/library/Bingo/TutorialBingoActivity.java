/*
 * Shows a four-step bingo tutorial in a swipeable pager over a full-screen background image.
 * onCreate builds the step list before wiring the pager and calling buttons(0), because both the
 * adapter and the button logic read mList. Each page change goes through mOnPageChangeListener to
 * buttons. On inner pages, buttons shows Next, and Skip when isShowTutorial allows it; on the last
 * page it shows only Begin. Skip and Begin both record the tutorial as shown through
 * saveIsShowTutorial and close the activity. The back key is ignored, so leaving goes through
 * those buttons.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.Bingo.Dto.TutorialDto;
import mirino.library.Bingo.Holders.AdapterPagerTutorialBingo;
import mirino.library.R;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;

public class TutorialBingoActivity extends MirinoActivity {

    private ArrayList<TutorialDto> mList;

    private View btnSkip;
    private View btnNext;
    private View btnBegin;

    private AdapterPagerTutorialBingo mAdapterPagerTutorialBingo;
    private SpringDotsIndicator mDotsIndicator;
    private ViewPager pager;
    private int selectPage = 0;



    /**
     * One listener serves all three buttons and tells them apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // R.id values are not constant in a library module, so no switch here
            int id = view.getId();
            if (id == R.id.btnSkip) {
                saveIsShowTutorial(true);
                finish();
            } else if (id == R.id.btnNext) {
                try {
                    // Advances only while a next page exists. With four steps, index 1 moves to 2,
                    // but at index 3 the new position 4 is not below 4, so the pager stays put.
                    int newposition = pager.getCurrentItem() + 1;
                    if (newposition < mList.size()) {
                        pager.setCurrentItem(newposition);
                    }
                } catch (Exception err) {

                }
            } else if (id == R.id.btnBegin) {
                saveIsShowTutorial(true);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content,-1,true, true,"#ffffff");

        pager = (ViewPager) findViewById(R.id.pager);
        mDotsIndicator = (SpringDotsIndicator) findViewById(R.id.mDotsIndicator);

        btnSkip = (View) findViewById(R.id.btnSkip);
        btnNext = (View) findViewById(R.id.btnNext);
        btnBegin = (View) findViewById(R.id.btnBegin);


        initSplash();

        // The order here is the page order. The first step carries an extra text argument, and the
        // last entry is the page that shows Begin.
        mList = new ArrayList<>();
        mList.add(new TutorialDto(R.mipmap.empate, getString(R.string.paso0), getString(R.string.criterios_desempate)));
        mList.add(new TutorialDto(R.mipmap.paso1, getString(R.string.paso1)));
        mList.add(new TutorialDto(R.mipmap.paso2, getString(R.string.paso2)));
        mList.add(new TutorialDto(R.mipmap.paso3, getString(R.string.paso3)));

        // Listeners are attached here, before buttons(0) decides which of these views are visible.
        btnBegin = (View) findViewById(R.id.btnBegin);
        btnBegin.setOnClickListener(mOnClickListener);

        btnSkip = (View) findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(mOnClickListener);

        btnNext = (View) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(mOnClickListener);


        // Must follow the list build, because the adapter receives mList.
        setDataViewPager();

        // Sets the buttons for the first page, since the page-change listener only reacts to later
        // page selections.
        buttons(0);
    }


    @Override
    public int getIdLayout() {
        return R.layout.activity_tutorial_bingo;
    }


    /**
     * Loads the splash image at the screen size minus a fixed 50-pixel allowance. For example, a
     * 1080x1920 display gives a 1080x1870 image, which centerCrop then fills without distortion.
     */
    private void initSplash() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int statusBarHeight = 50;

        ImageView mImageView = (ImageView) findViewById(R.id.imgBack);

        Picasso.get().load(R.mipmap.img_splash_bingo)
                .resize(size.x, (size.y - statusBarHeight))
                .centerCrop().into(mImageView);
    }

    /**
     * Returns null for positions at or past the end. A negative position throws from
     * ArrayList.get.
     */
    public TutorialDto getPaso(int position) {
        if (position < mList.size()) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    private void setDataViewPager() {
        mAdapterPagerTutorialBingo = new AdapterPagerTutorialBingo(getFragManager(), mList);

        pager.setAdapter(mAdapterPagerTutorialBingo);

        // With fewer than two steps the dots are hidden, but they are still bound to the pager
        // below.
        if (mList.size() < 2) {
            mDotsIndicator.setVisibility(View.GONE);
        }

        mDotsIndicator.setViewPager(pager);

        pager.addOnPageChangeListener(mOnPageChangeListener);
    }


    /**
     * pos is compared with the last index, so with four steps only position 3 shows Begin alone.
     */
    private void buttons(int pos) {
        if (pos == (mList.size() - 1)) {
            btnSkip.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            btnBegin.setVisibility(View.VISIBLE);
        } else {

            // isShowTutorial decides whether Skip is offered on inner pages.
            if (isShowTutorial()) {
                btnSkip.setVisibility(View.VISIBLE);
            } else {
                btnSkip.setVisibility(View.GONE);
            }
            btnNext.setVisibility(View.VISIBLE);
            btnBegin.setVisibility(View.GONE);
        }
    }




    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the page and refreshes the buttons for it.
            selectPage = position;
            buttons(selectPage);
        }
    };


    @Override
    public void onBackPressed() {
        // back navigation is disabled on the tutorial
    }
}
