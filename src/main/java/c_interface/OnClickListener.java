/*
 * Callback for a click on a list row, with the clicked view and the row's position.
 */
package c_interface;

import android.view.View;

public interface OnClickListener {
    void OnClick(View view, int position);
}
