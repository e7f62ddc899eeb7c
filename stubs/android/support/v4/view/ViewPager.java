// Stand-in for the Android support library class that SmartRefreshLayout (refresh-layout-kernel 2.1.0,
// built on the support library) links to; the support library is not served: androidx does the work.
package android.support.v4.view;

import android.content.Context;

/** Only checked against with instanceof: no view is one. */
public abstract class ViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * Private here, whereas the support library's constructors are public.
     */
    private ViewPager(Context context) {
        super(context);
    }
}
