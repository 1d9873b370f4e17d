/*
 * Base for activities: onCreate runs a fixed sequence, so subclasses only supply a layout id and
 * their setup, with an optional hook before the view is set. It also offers toast helpers, a
 * recursive fragment lookup through child fragment managers, a shortcut to this app's system
 * settings page and a transparent light status bar.
 */
package com.tornetra.animal_elimination.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.BarUtils;

/**
 * Activity 模板：beforeContentView() -> setContentView(getLayoutId()) -> init(savedInstanceState)
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so window features that must precede the content can be
        // requested here; init runs only after the layout exists, so views can be found there.
        beforeContentView();
        setContentView(getLayoutId());
        init(savedInstanceState);
    }

    protected void beforeContentView() {
    }

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    /**
     * 查找已添加的该类 Fragment，包括嵌套在 NavHostFragment 等内部的，没有则返回 null
     */
    public <T extends Fragment> T getFragment(FragmentActivity activity, Class<T> clazz) {
        return findFragment(activity.getSupportFragmentManager(), clazz);
    }

    /**
     * Depth-first: each added fragment is tested, then its children are searched before the next
     * sibling, so the first match in that order wins. Fragments that are not added are skipped
     * along with their children.
     */
    private static <T extends Fragment> T findFragment(FragmentManager manager, Class<T> clazz) {
        for (Fragment fragment : manager.getFragments()) {
            if (clazz.isInstance(fragment) && fragment.isAdded()) {
                return clazz.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = findFragment(fragment.getChildFragmentManager(), clazz);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * 打开本应用的系统设置页
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public void initStatusBar() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        BarUtils.setStatusBarLightMode(this, true);
    }
}
