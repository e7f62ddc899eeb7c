// Stand-in for the Android support library class that SmartRefreshLayout (refresh-layout-kernel 2.1.0,
// built on the support library) links to; the support library is not served: androidx does the work.
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

/** Only checked against with instanceof: no view is one. */
public abstract class AppBarLayout extends LinearLayout {
    /**
     * Private here, whereas the support library's constructors are public.
     */
    private AppBarLayout(Context context) {
        super(context);
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public abstract void addOnOffsetChangedListener(OnOffsetChangedListener listener);

    public abstract int getTotalScrollRange();
}
