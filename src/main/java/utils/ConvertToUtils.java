/*
 * Converts dp to pixels by screen density, rounded to the nearest pixel: 10 dp at density 1.5
 * gives 15.
 */
package utils;

import android.content.Context;

public class ConvertToUtils {

    /** dp in pixels. */
    public static int convertPxOrDip(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
