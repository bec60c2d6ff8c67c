/*
 * Drives the cooling screen through Robolectric from the home menu to its own finish. The install
 * helper puts three packages into the shadow package manager before the home activity is built, so
 * the screen's package query sees them. The test then reads the app list through its adapter,
 * waits out the measuring animation, presses the cool button, and waits for the finished message
 * and for the screen to close. The expected names show that the system-flagged package is left out
 * and that rows are not sorted by label.
 */
package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.activity.MainActivity;
import com.fenrolin.wifi.activity.PhoneTemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoolingTest {

    @Test
    public void listsUserAppsThenCoolsAndCloses() throws Exception {
        // Installed before Alpha, so the asserted order shows the list follows the package
        // manager's order, not the alphabet.
        install("org.zed.app", "Zed", 0);
        // FLAG_SYSTEM marks this package as a system app, and its label must not appear in the
        // list.
        install("com.android.sys", "System", ApplicationInfo.FLAG_SYSTEM);
        install("com.alpha", "Alpha", 0);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.menu_view);
        // Child 1 of the menu is the second cell, and its items_lay is the view that takes the
        // tap.
        menu.getChildAt(1).findViewById(R.id.items_lay).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneTemActivity.class.getName(), intent.getComponent().getClassName());
        Activity cool = Robolectric.buildActivity(PhoneTemActivity.class, intent).setup().get();

        ListView list = cool.findViewById(R.id.all_app_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Asking the adapter for each view, with no recycled view, reads every entry even if
            // the ListView has not laid it out as a child.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_app_name)).getText().toString());
        }
        // The last label was never installed here, so it comes from the package manager's own
        // entry and not from install().
        assertEquals(Arrays.asList("Zed", "Alpha", "WiFi工具箱"), names);

        View animation = cool.findViewById(R.id.cewen_donghua_lay);
        View result = cool.findViewById(R.id.cewen_result_lay);
        assertEquals(View.GONE, result.getVisibility());
        // The result panel starts hidden and appears only once the measuring animation ends.
        CleanerScreens.waitFor(() -> result.getVisibility() == View.VISIBLE && animation.getVisibility() == View.GONE);
        cool.findViewById(R.id.jiangwen_btn_tv).performClick();
        // Pressing the cool button brings the animation panel back and hides the result panel
        // again.
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertEquals(View.GONE, result.getVisibility());
        TextView tip = cool.findViewById(R.id.tishi_warn_tv);
        CleanerScreens.waitFor(() -> tip.getText().toString().equals("手机已降温完毕！！！"));
        // Once the finished message shows, the screen closes itself; waitFor polls for up to 10 s.
        CleanerScreens.waitFor(cool::isFinishing);
    }

    /**
     * Builds a PackageInfo whose label is the plain nonLocalizedLabel, so no string resource is
     * needed to name it.
     */
    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
