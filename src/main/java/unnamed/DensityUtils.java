/*
 * Converts between dp and px using the system display density, which is read once when the class
 * loads.
 */
package unnamed;

import android.content.res.Resources;

/**
 * 屏幕密度相关类
 */
public class DensityUtils {
    /**
     * If Resources.getSystem() returns null, this stays 1.0 and both conversions only round.
     */
    private static float density = 1.0f;

    static {
        Resources res = Resources.getSystem();
        if (res != null) {
            density = res.getDisplayMetrics().density;
        }
    }

    /**
     * 将dip,dp值转换为px值
     */
    public static int dp2px(float dip) {
        // Adding 0.5 before the int cast rounds the result. For example, at density 2.75, 10dp
        // gives 27.5 + 0.5 = 28px.
        return (int) ((dip * density) + 0.5f);
    }

    /**
     * 将px值转换为dp值
     */
    public static int px2dp(float px) {
        return (int) ((px / density) + 0.5f);
    }
}
