// Stand-in for MagicIndicator's UIUtil: dp to px.
package unnamed;

import android.content.Context;

public final class u1621 {
    public static int ሌ(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
