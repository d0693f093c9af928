/*
 * View helpers: converting dp to pixels, and setting visibility on a view that may be null.
 */
package com.sysaren.linkme.immutable.utils;

import android.content.Context;
import android.view.View;

public class UiUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values. For example 3dp at
        // density 1.5 is 4.5, plus 0.5 is 5.0, which casts to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Sets the visibility when the view exists. */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
