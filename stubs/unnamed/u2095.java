// Stand-in for MagicIndicator's CommonNavigatorAdapter (names as the app calls them): count, indicator, title, notify.
package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class u2095 {
    private final DataSetObservable observable = new DataSetObservable();

    /** Number of titles. */
    public abstract int ሌ();

    /** The indicator drawn under the selected title. */
    public abstract uc0a ᖹ(Context context);

    /** The title view at index. */
    public abstract u1348 ອ(Context context, int index);

    /** Data changed: the navigator rebuilds its titles. */
    public final void ᔩ() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }
}
