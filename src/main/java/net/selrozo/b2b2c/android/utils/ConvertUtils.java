/*
 * Converts dp to pixels for the screen density, rounding half up: 3dp at 1.5 gives 5.
 */
package net.selrozo.b2b2c.android.utils;

import android.content.Context;

public class ConvertUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
