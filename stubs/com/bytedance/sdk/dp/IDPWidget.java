// Stand-in for the drama content SDK's widget (com.bytedance.sdk.dp.IDPWidget): the player fragment.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    /** Moves the player to episode [index] (page change, then gating). */
    void setCurrentDramaIndex(int index);

    void destroy();
}
