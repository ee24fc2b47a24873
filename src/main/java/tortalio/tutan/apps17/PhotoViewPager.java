/*
 * A ViewPager whose only addition is a package-visible field, which the photo screens use to track
 * the current page's view.
 */
package tortalio.tutan.apps17;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the photo screens.
 */
public class PhotoViewPager extends ViewPager {

    // The view of the page in use; the screens clear it when another page is selected
    View activeView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
