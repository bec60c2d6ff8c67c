/*
 * Static helpers on an activity's window: status bar color, whether the status bar text is dark,
 * and a check that the activity can still show a dialog. The color helpers change the window's
 * existing settings and need no order between them.
 */
package com.fenrolin.wifi.utils.commonutil;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class AppUtil {
    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds
        // itself, so this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * 状态栏文字颜色，dark为true时为深色文字
     */
    public static void setBarTextColor(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // The current flags are read so only the light-status-bar bit changes and the others stay
        // as they were.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 页面还能显示对话框时返回true
     */
    public static boolean isDismiss(Activity activity) {
        // A null activity, or one that is finishing or already destroyed, returns false, so
        // callers skip showing a dialog that would fail.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
