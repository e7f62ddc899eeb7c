// Stand-in for GuideView's dimension helper (com.binioter.guideview, not served here).
package com.binioter.guideview;

import android.content.Context;

public class DimenUtil {
    /** dp to px. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
