package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * 用来设置SystemBar状态栏颜色、NavigationBar导航栏颜色
 *
 */
public class SystemBarTintHelper {
    /**
     * The default system bar tint color value.
     */
    public static final int DEFAULT_TINT_COLOR = 0x99000000;

    /**
     * Value of the qemu.hw.mainkeys system property, read by reflection on the hidden
     * SystemProperties class. It is null below KitKat or when reflection fails. In
     * hasNavBarOnDevice, "1" forces no nav bar and "0" forces one.
     */
    private static String qemuMainKeysProperty;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method method = systemProperties.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                // get is static, so the receiver is null.
                Object content = method.invoke(null, "qemu.hw.mainkeys");
                qemuMainKeysProperty = (String) content;
            } catch (Throwable ex) {
                qemuMainKeysProperty = null;
            }
        }
    }

    private final SystemBarConfig config;
    private boolean statusBarTintEnabled;
    private boolean navBarTintEnabled;
    private boolean hasStatusBarTint;
    private boolean hasNavBarTint;
    private View statusBarView;
    private View navBarView;

    /**
     * Adds tint views to the decor view, so the Activity's window must already exist. Tinting
     * applies only where translucent status or navigation was requested by the theme or by window
     * flags, on KitKat and later.
     */
    @SuppressWarnings("ResourceType")
    public SystemBarTintHelper(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup contentView = (ViewGroup) win.getDecorView();

        // Translucent system bars are only supported from Android 4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            // The TypedArray is recycled in finally even if reading fails.
            try {
                hasStatusBarTint = a.getBoolean(0, false);
                hasNavBarTint = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }

            WindowManager.LayoutParams winParams = win.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Flags set on the window enable tinting even when the theme does not ask for it.
            if ((winParams.flags & bits) != 0) {
                hasStatusBarTint = true;
            }
            bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if ((winParams.flags & bits) != 0) {
                hasNavBarTint = true;
            }
        }

        config = new SystemBarConfig(activity, hasStatusBarTint, hasNavBarTint);
        // If nav bar is not present, we should not add a view to display nav tint
        if (!config.hasNavBar()) {
            hasNavBarTint = false;
        }

        // Both views start GONE. Call setStatusBarTintEnabled or setNavBarTintEnabled with true to
        // show them.
        if (hasStatusBarTint) {
            addStatusBarView(activity, contentView);
        }
        if (hasNavBarTint) {
            addNavBarView(activity, contentView);
        }
    }

    /**
     * Enable tinting of the system status bar.
     * If the platform is running Jelly Bean or earlier, or translucent system
     * UI modes have not been enabled in either the theme or via window flags,
     * then this method does nothing.
     *
     * @param enabled True to enable tinting, false to disable it.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        // The flag is stored even when no tint view exists, so isStatusBarTintEnabled reports the
        // last request, not what is on screen.
        statusBarTintEnabled = enabled;
        if (hasStatusBarTint) {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Enable tinting of the system navigation bar.
     * If the platform does not have soft navigation keys, is running Jelly Bean
     * or earlier, or translucent nav bar mode has not been enabled in either
     * the theme or via window flags, then this method does nothing.
     *
     * @param enabled True to enable tinting, false to disable it.
     */
    public void setNavBarTintEnabled(boolean enabled) {
        navBarTintEnabled = enabled;
        if (hasNavBarTint) {
            navBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Apply the specified color tint to all system UI bars.
     *
     * @param color The color of the background tint.
     */
    public void setTintColor(int color) {
        setStatusBarColor(color);
        setNavBarColor(color);
    }

    /**
     * Apply the specified drawable or color resource to all system UI bars.
     *
     * @param res The identifier of the resource.
     */
    public void setTintResource(int res) {
        setStatusBarResource(res);
        setNavBarResource(res);
    }

    /**
     * Apply the specified drawable to all system UI bars.
     *
     * @param drawable The drawable to use as the background, or null to remove it.
     */
    public void setTintDrawable(Drawable drawable) {
        setStatusBarDrawable(drawable);
        setNavBarDrawable(drawable);
    }

    /**
     * Apply the specified alpha to all system UI bars.
     *
     * @param alpha The alpha to use
     */
    public void setTintAlpha(float alpha) {
        setStatusBarAlpha(alpha);
        setNavBarAlpha(alpha);
    }

    /**
     * Apply the specified color tint to the system status bar.
     *
     * @param color The color of the background tint.
     */
    public void setStatusBarColor(int color) {
        // This and the other colour, resource and drawable setters do nothing when the matching
        // tint is off, because its view was never created.
        if (hasStatusBarTint) {
            statusBarView.setBackgroundColor(color);
        }
    }

    /**
     * Apply the specified drawable or color resource to the system status bar.
     * The resource will be treated as a drawable, if possible.
     *
     * @param res The identifier of the resource.
     */
    public void setStatusBarResource(int res) {
        if (hasStatusBarTint) {
            statusBarView.setBackgroundResource(res);
        }
    }

    /**
     * Apply the specified drawable to the system status bar.
     *
     * @param drawable The drawable to use as the background, or null to remove it.
     */
    public void setStatusBarDrawable(Drawable drawable) {
        if (hasStatusBarTint) {
            statusBarView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Apply the specified alpha to the system status bar.
     *
     * @param alpha The alpha to use
     */
    public void setStatusBarAlpha(float alpha) {
        // View.setAlpha needs API 11, so alpha is ignored below that.
        if (hasStatusBarTint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            statusBarView.setAlpha(alpha);
        }
    }

    /**
     * Apply the specified color tint to the system navigation bar.
     *
     * @param color The color of the background tint.
     */
    public void setNavBarColor(int color) {
        if (hasNavBarTint) {
            navBarView.setBackgroundColor(color);
        }
    }

    /**
     * Apply the specified drawable or color resource to the system navigation bar.
     * The resource will be treated as a drawable, if possible.
     *
     * @param res The identifier of the resource.
     */
    public void setNavBarResource(int res) {
        if (hasNavBarTint) {
            navBarView.setBackgroundResource(res);
        }
    }

    /**
     * Apply the specified drawable to the system navigation bar.
     *
     * @param drawable The drawable to use as the background, or null to remove it.
     */
    public void setNavBarDrawable(Drawable drawable) {
        if (hasNavBarTint) {
            navBarView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Apply the specified alpha to the system navigation bar.
     *
     * @param alpha The alpha to use
     */
    public void setNavBarAlpha(float alpha) {
        if (hasNavBarTint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            navBarView.setAlpha(alpha);
        }
    }

    /**
     * Get the system bar configuration.
     *
     * @return The system bar configuration for the current device configuration.
     */
    public SystemBarConfig getConfig() {
        return config;
    }

    /**
     * Is tinting enabled for the system status bar?
     *
     * @return True if the last setStatusBarTintEnabled call enabled it.
     */
    @SuppressWarnings("unused")
    public boolean isStatusBarTintEnabled() {
        return statusBarTintEnabled;
    }

    /**
     * Is tinting enabled for the system navigation bar?
     *
     * @return True if the last setNavBarTintEnabled call enabled it.
     */
    @SuppressWarnings("unused")
    public boolean isNavBarTintEnabled() {
        return navBarTintEnabled;
    }

    private void addStatusBarView(Context context, ViewGroup contentView) {
        statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // When the nav bar sits on the right (landscape phone), the status strip stops short by
        // the nav bar width so the two views do not overlap.
        if (hasNavBarTint && !config.isNavigationAtBottom()) {
            params.rightMargin = config.getNavBarWidth();
        }
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(DEFAULT_TINT_COLOR);
        statusBarView.setVisibility(View.GONE);
        contentView.addView(statusBarView);
    }

    private void addNavBarView(Context context, ViewGroup contentView) {
        navBarView = new View(context);
        FrameLayout.LayoutParams params;
        // At the bottom the nav bar is a full-width strip of nav height. Otherwise it is a
        // full-height strip of nav width on the right.
        if (config.isNavigationAtBottom()) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, config.getNavBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(config.getNavBarWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(DEFAULT_TINT_COLOR);
        navBarView.setVisibility(View.GONE);
        contentView.addView(navBarView);
    }

    /**
     * Class which describes system bar sizing and other characteristics for the current
     * device configuration.
     *
     */
    public static class SystemBarConfig {
        /**
         * Names of framework resources looked up at runtime in the "android" package. A missing
         * dimen yields 0 px.
         */
        private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
        private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
        private static final String NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME = "navigation_bar_height_landscape";
        private static final String NAV_BAR_WIDTH_RES_NAME = "navigation_bar_width";
        private static final String SHOW_NAV_BAR_RES_NAME = "config_showNavigationBar";

        private final boolean translucentStatus;
        private final boolean portrait;
        private final float smallestWidthDp;
        private final int statusBarHeight;
        private final int actionBarHeight;
        private final boolean hasNavBar;
        private final int navBarHeight;
        private final int navBarWidth;
        private final boolean translucentNav;

        /**
         * Every value is computed once here and stored in final fields. A later rotation or resize
         * is not reflected unless a new instance is built.
         */
        private SystemBarConfig(Activity activity, boolean translucentStatus, boolean translucentNav) {
            Resources res = activity.getResources();
            this.portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            this.smallestWidthDp = getSmallestWidthDp(activity);
            this.statusBarHeight = getDimenPixelSize(res, STATUS_BAR_HEIGHT_RES_NAME);
            this.actionBarHeight = calcActionBarHeight(activity);
            this.navBarHeight = calcNavBarHeight(activity);
            this.navBarWidth = calcNavBarWidth(activity);
            // hasNavBar comes from the height alone. A nav bar whose height resource is missing
            // counts as absent.
            this.hasNavBar = (navBarHeight > 0);
            this.translucentStatus = translucentStatus;
            this.translucentNav = translucentNav;
        }

        private int calcActionBarHeight(Context context) {
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TypedValue tv = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
                result = TypedValue.complexToDimensionPixelSize(tv.data,
                                            context.getResources().getDisplayMetrics());
            }
            return result;
        }

        private int calcNavBarHeight(Context context) {
            int result = 0;
            Resources res = context.getResources();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && hasNavBarOnDevice(context)) {
                // Landscape uses the separate landscape height resource.
                String resName = portrait ?
                        NAV_BAR_HEIGHT_RES_NAME : NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME;
                result = getDimenPixelSize(res, resName);
            }
            return result;
        }

        private int calcNavBarWidth(Context context) {
            int result = 0;
            Resources res = context.getResources();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && hasNavBarOnDevice(context)) {
                result = getDimenPixelSize(res, NAV_BAR_WIDTH_RES_NAME);
            }
            return result;
        }

        private boolean hasNavBarOnDevice(Context context) {
            boolean hasNavBar = true;
            Resources res = context.getResources();
            int resId = res.getIdentifier(SHOW_NAV_BAR_RES_NAME, "bool", "android");
            // getIdentifier returns 0 when the resource is absent. Then the device is assumed to
            // have a nav bar exactly when it has no permanent menu key.
            if (resId != 0) {
                // check override flag (see static block)
                hasNavBar = res.getBoolean(resId);
                // The emulator property overrides the framework setting in both directions.
                if ("1".equals(qemuMainKeysProperty)) {
                    hasNavBar = false;
                } else if ("0".equals(qemuMainKeysProperty)) {
                    hasNavBar = true;
                }
            } else { // fallback
                hasNavBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
            }
            return hasNavBar;
        }

        private int getDimenPixelSize(Resources res, String resName) {
            int resId = res.getIdentifier(resName, "dimen", "android");
            return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
        }

        private float getSmallestWidthDp(Activity activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics is only available from API 17
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            // Smallest side in dp: 1080x1920 px at density 3.0 gives min(360, 640) = 360 dp. From
            // API 17, real metrics include the system bar areas.
            return Math.min(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
        }

        /**
         * Should a navigation bar appear at the bottom of the screen in the current device configuration?
         * A navigation bar may appear on the right side of the screen in certain configurations.
         *
         * @return True if navigation should appear a the bottom of the screen, False otherwise.
         */
        public boolean isNavigationAtBottom() {
            // Portrait always counts. A 360 dp phone is true in portrait and false in landscape,
            // while 600 dp and up is true either way.
            return (smallestWidthDp >= 600) || portrait;
        }

        /**
         * Get the height of the system status bar.
         *
         * @return The height of the status bar (in pixels).
         */
        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        /**
         * Get the height of the action bar.
         *
         * @return The height of the action bar (in pixels).
         */
        public int getActionBarHeight() {
            return actionBarHeight;
        }

        /**
         * Does this device have a system navigation bar?
         *
         * @return True if this device uses soft key navigation, False otherwise.
         */
        public boolean hasNavBar() {
            return hasNavBar;
        }

        /**
         * Get the height of the system navigation bar.
         *
         * @return The height of the navigation bar (in pixels). If the device does not have
         * soft navigation keys, this will always return 0.
         */
        public int getNavBarHeight() {
            return navBarHeight;
        }

        /**
         * Get the width of the system navigation bar when it is placed vertically on the screen.
         *
         * @return The width of the navigation bar (in pixels). If the device does not have
         * soft navigation keys, this will always return 0.
         */
        public int getNavBarWidth() {
            return navBarWidth;
        }

        /**
         * Get the layout inset for any system UI that appears at the top of the screen.
         *
         * @param withActionBar True to include the height of the action bar, False otherwise.
         * @return The layout inset (in pixels).
         */
        public int getTopInset(boolean withActionBar) {
            // With a 72 px translucent status bar and a 168 px action bar, this gives 240 with the
            // action bar and 72 without. If the status bar is not translucent, it gives 168 or 0.
            return (translucentStatus ? statusBarHeight : 0) + (withActionBar ? actionBarHeight : 0);
        }

        /**
         * Get the layout inset for any system UI that appears at the bottom of the screen.
         *
         * @return The layout inset (in pixels).
         */
        public int getBottomInset() {
            // Non-zero only when navigation is translucent and the bar is at the bottom.
            // getRightInset covers the right-side case.
            return translucentNav && isNavigationAtBottom() ? navBarHeight : 0;
        }

        /**
         * Get the layout inset for any system UI that appears at the right of the screen.
         *
         * @return The layout inset (in pixels).
         */
        public int getRightInset() {
            return translucentNav && !isNavigationAtBottom() ? navBarWidth : 0;
        }
    }
}
