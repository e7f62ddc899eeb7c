// Stand-in for MagicIndicator's IPagerIndicator: told which title view is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /**
     * The library's interface takes scroll and title position data instead.
     */
    void onTitleSelected(View title);
}
