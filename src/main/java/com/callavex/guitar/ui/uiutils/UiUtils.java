/*
 * Stateless helpers for dp and pixel conversion, screen width, padding, main-thread checks and
 * posting, and checking which fragment sits in the main container. The only shared state is a
 * handler bound to the main looper, used by executeInUi.
 */
package com.callavex.guitar.ui.uiutils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.YokeeLog;

public class UiUtils {

    public static String TAG = UiUtils.class.getSimpleName();

    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so at 480 dpi, 10 dp becomes 10 * 3 = 30 px;
        // convertPixelsToDp does the inverse.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void executeInUi(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs later rather than inline.
        uiHandler.post(runnable);
    }

    public static boolean inUiThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Make view greater includes padding
     */
    public static void increaseViewPadding(View element, int left, int top, int right, int bottom) {
        // Adds to the current padding instead of replacing it, so repeated calls keep enlarging
        // the view.
        int paddingLeft = element.getPaddingLeft();
        int paddingRYight = element.getPaddingRight();
        element.setPadding(paddingLeft + left, element.getPaddingTop() + top,
                paddingRYight + right, element.getPaddingBottom() + bottom);
    }

    public static boolean isCurrentFragment(FragmentManager manager, Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        // Compares by the fragment's class, so any instance of that class in the container counts
        // as current.
        return isCurrentFragment(manager, fragment.getClass());
    }

    public static boolean isCurrentFragment(FragmentManager manager, Class<? extends Fragment> fragmentClass) {
        if (fragmentClass == null) {
            return false;
        }
        try {
            Fragment currentFragment = manager.findFragmentById(R.id.container);
            // Exact class match only: a subclass of fragmentClass does not count.
            return currentFragment != null && currentFragment.getClass().equals(fragmentClass);
        } catch (Exception e) {
            // Lookup failures are logged and treated as not current.
            YokeeLog.error(TAG, e.getMessage());
            return false;
        }
    }
}
