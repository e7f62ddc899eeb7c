// Stand-in for MagicIndicator's IPagerIndicator: told which title view is selected.
package unnamed;

import android.view.View;

public interface uc0a {
    void onTitleSelected(View title);
}
