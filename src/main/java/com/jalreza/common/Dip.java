package com.jalreza.common;

import android.app.Activity;
import android.util.TypedValue;

/**
 * DIPの相互変換クラス.
 *
 */
public class Dip {
    /**
     * pxをdipに変換.
     * @param activity Activity
     * @param px px
     * @return dip
     */
    public static int pxToDip(Activity activity, int px){
        // Converting 1 dip gives pixels per dip. At 2.0, 300 px gives 150, and 301 px also gives
        // 150 because the cast truncates.
        float outValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
        return (int) (px/outValue);
    }

    /**
     * dipをpxに変換.
     * @param activity Activity
     * @param dip dip
     * @return px
     */
    public static int dipToPx(Activity activity, int dip){
        // Truncates as well: 3 dip at 1.5 is 4.5 px, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, activity.getResources().getDisplayMetrics());
    }

    private Dip(){};
}
