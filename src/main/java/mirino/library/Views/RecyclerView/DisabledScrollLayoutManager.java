/*
 * A LinearLayoutManager whose vertical scrolling is off until setScrollEnabled(true) is called,
 * because the flag starts false. canScrollVertically needs both the flag and the parent's answer,
 * so a horizontal manager still reports false; horizontal scrolling is not affected.
 */
package mirino.library.Views.RecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class DisabledScrollLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = false;

    public DisabledScrollLayoutManager(Context context) {
        super(context);
    }

    public DisabledScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public DisabledScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return isScrollEnabled && super.canScrollVertically();
    }
}
