/*
 * The callback FilterAdapter calls with the tapped row's view, position and type.
 */
package unnamed;

import android.view.View;

public interface OnFilterSelectedListener {
    void onFilterSelected(View view, int position, int type);
}
