/*
 * Converts dp to pixels rounded half up, so 10 dp at density 2.75 gives 28; without a context,
 * density 2 is assumed.
 */
package com.renvivel.mgutil;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            return (int) (2 * dpValue);
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
