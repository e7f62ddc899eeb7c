// Stand-in for MagicIndicator's CommonNavigatorAdapter: count, indicator, title, notify.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class CommonNavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    /** Number of titles. */
    public abstract int getCount();

    /** The indicator drawn under the selected title. */
    public abstract IPagerIndicator getIndicator(Context context);

    /** The title view at index. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** Data changed: the navigator rebuilds its titles. */
    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }
}
