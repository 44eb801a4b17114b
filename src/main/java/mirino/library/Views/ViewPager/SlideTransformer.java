package mirino.library.Views.ViewPager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        // A page leaving view is hidden, and alpha is reset to 1 when it returns to the
        // range.
        if (position < -1) { // [-Infinity,-1)
            //This page is way off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 1) { // [-1,1]
            view.setAlpha(1);

            float eleFact = -(1 - position);
            double p = 0.5 * eleFact * pageWidth;
            float pos= (float) p;
            view.setTranslationX(pos);
            view.setTranslationX(pos);
            float pos1= eleFact *pageWidth;
            view.setTranslationX(pos1);
            view.setTranslationX(pos1);

            double p1 = 1.5 * eleFact * pageWidth;
            pos1 = (float) (p1);
            view.setTranslationX(pos1);

            double p2 = 1.7 * eleFact * pageWidth;
            pos1 = (float) (p2);
            view.setTranslationX(pos1);


            // Only the last setTranslationX call takes effect, so the page ends at pageWidth *
            // position; at position 0.5 with width 400 that is 200.
            view.setTranslationX(pageWidth / 4 * position);
            view.setTranslationX(pageWidth / 1 * position);
            view.setTranslationX(position * (pageWidth / 2));

            view.setTranslationX(pageWidth / 1 * position);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
