// Stand-in for MagicIndicator's CommonNavigator: a row of titles from the adapter with the indicator over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.u1348;
import unnamed.u2095;
import unnamed.uc0a;

public class CommonNavigator extends FrameLayout {
    private u2095 adapter;
    private final LinearLayout titles;
    private uc0a indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        titles = new LinearLayout(context);
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public u2095 getAdapter() {
        return adapter;
    }

    public void setAdapter(u2095 adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }
        });
        rebuild();
    }

    /** Makes the titles and the indicator again from the adapter. */
    private void rebuild() {
        titles.removeAllViews();
        if (indicator != null) removeView((View) indicator);
        int count = adapter.ሌ();
        for (int i = 0; i < count; i++) {
            titles.addView((View) adapter.ອ(getContext(), i),
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        indicator = adapter.ᖹ(getContext());
        addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(Math.min(selected, Math.max(count - 1, 0)));
    }

    public void onPageSelected(int position) {
        selected = position;
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            u1348 title = (u1348) titles.getChildAt(i);
            if (i == position) title.onSelected(i, count);
            else title.onDeselected(i, count);
        }
        if (indicator != null && position < count) indicator.onTitleSelected(titles.getChildAt(position));
    }
}
