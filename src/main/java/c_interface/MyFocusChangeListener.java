/*
 * Callback for a list row gaining or losing focus, with the row's position.
 */
package c_interface;

import android.view.View;

public interface MyFocusChangeListener {
    void onFocusChange(View view, int position, boolean hasFocus);
}
