/*
 * Tests, under Robolectric, the phone-cleaning home screen: opening it from the main menu, the
 * space figures, ring and warning it derives from StatFs, its six cleaner rows and their screens,
 * the one-second tap guard, a remembered permission refusal and the cache row. storage() sets
 * data-directory stats from decimal gigabytes, and tap() waits a real second so each click passes
 * the guard.
 */
package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.activity.MainActivity;
import com.fenrolin.wifi.activity.qingli.AllQingActivity;
import com.fenrolin.wifi.activity.qingli.ApkCleanActivity;
import com.fenrolin.wifi.activity.qingli.CacheCleanActivity;
import com.fenrolin.wifi.activity.qingli.ImageCleanActivity;
import com.fenrolin.wifi.activity.qingli.MusicCleanActivity;
import com.fenrolin.wifi.activity.qingli.QingLiActivity;
import com.fenrolin.wifi.activity.qingli.VideoCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanerHomeTest {

    @Test
    public void showsStorageAndOpensEachCleaner() throws Exception {
        // 119 GB total and 40 free: the home screen shows 128 as the total and 88, that is 128
        // minus 40, as used.
        storage(119, 40);
        grant();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu row 0 starts the cleaner home; the captured intent then builds that screen.
        RecyclerView menu = main.findViewById(R.id.menu_view);
        menu.getChildAt(0).findViewById(R.id.items_lay).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QingLiActivity.class.getName(), intent.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(QingLiActivity.class, intent).setup().get();

        assertEquals("128", text(home, R.id.phone_allspace_tv));
        assertEquals("88", text(home, R.id.use_allspace_tv));
        assertEquals("需清理手机空间", text(home, R.id.shouji_space_warn));
        // value is a private field of CircleProgress, read reflectively: 88 of 128 is 68.75
        // percent, held as 69.
        assertEquals(69f, (float) ReflectionHelpers.getField(home.findViewById(R.id.qili_circle_progress), "value"), 0.01f);

        ListView list = home.findViewById(R.id.all_files_list);
        List<String> titles = new ArrayList<>();
        List<String> opened = new ArrayList<>();
        // Each row is inflated to read its title and tapped in turn, a second apart, recording
        // which screen it starts.
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_qingli_title)).getText().toString());
            opened.add(tap(home, i).getComponent().getClassName());
        }
        // Big files, installation packages, uninstall leftovers, pictures, videos, music: each
        // title opens the cleaner at the same position below.
        assertEquals(Arrays.asList("超大文件清理", "安装包清理", "卸载残留", "图片专清", "视频专清", "音乐专清"), titles);
        assertEquals(Arrays.asList(AllQingActivity.class.getName(), ApkCleanActivity.class.getName(),
                CacheCleanActivity.class.getName(), ImageCleanActivity.class.getName(),
                VideoCleanActivity.class.getName(), MusicCleanActivity.class.getName()), opened);
    }

    @Test
    public void tiersAndWarningsFollowTheStorageFigures() {
        grant();
        // Each case is total GB, free GB, shown total, shown used, warning; totals of 60, 119, 200
        // and 300 show as 64, 128, 256 and 512, and used is the shown total minus free, rounded:
        // 64 − 19.2 = 44.8 shows 45. The warning goes from sufficient at 50 percent used (64 of
        // 128) to needs-cleaning at 51 (131 of 256) to insufficient at 70 (45 of 64).
        Object[][] cases = {{60.0, 19.2, "64", "45", "手机空间不足"}, {119.0, 64.0, "128", "64", "手机空间充足"},
                {200.0, 125.0, "256", "131", "需清理手机空间"}, {300.0, 159.0, "512", "353", "需清理手机空间"},
                // free space under a gigabyte and a terabyte in all: the system formats them in MB and TB
                {60.0, 0.5, "64", "64", "手机空间不足"}, {1000.0, 300.0, "512", "212", "手机空间充足"}};
        // Stats are re-registered and a fresh screen built for each case, so the figures come from
        // the stats at creation.
        for (Object[] c : cases) {
            storage((double) c[0], (double) c[1]);
            Activity home = Robolectric.buildActivity(QingLiActivity.class).setup().get();
            assertEquals(Arrays.asList(c[2], c[3], c[4]), Arrays.asList(text(home, R.id.phone_allspace_tv),
                    text(home, R.id.use_allspace_tv), text(home, R.id.shouji_space_warn)));
        }
    }

    @Test
    public void secondTapRightAfterTheFirstIsIgnored() throws Exception {
        storage(119, 40);
        grant();
        Activity home = Robolectric.buildActivity(QingLiActivity.class).setup().get();
        assertEquals(AllQingActivity.class.getName(), tap(home, 0).getComponent().getClassName());
        ((ListView) home.findViewById(R.id.all_files_list)).performItemClick(null, 1, 1);
        // The click on row 1 just above, under a second after the first tap, started nothing;
        // after tap()'s wait the same row opens the package cleaner.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(ApkCleanActivity.class.getName(), tap(home, 1).getComponent().getClassName());
    }

    @Test
    public void refusedStoragePermissionIsRemembered() {
        storage(119, 40);
        // With no grant, creating the screen requests storage permission; the request is then
        // answered as denied.
        QingLiActivity home = Robolectric.buildActivity(QingLiActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未开通相关权限，该功能无法使用", ShadowToast.getTextOfLatestToast());
        // The refusal shows a toast, is stored as IS_WRITE_READ in the "xingtan" preferences, and
        // leaves the cleaner list empty.
        assertTrue(home.getSharedPreferences("xingtan", 0).getBoolean("IS_WRITE_READ", false));
        assertEquals(0, ((ListView) home.findViewById(R.id.all_files_list)).getCount());

        // With the refusal stored, a new screen requests nothing and its toast points to the
        // system settings.
        Activity again = Robolectric.buildActivity(QingLiActivity.class).setup().get();
        assertEquals("您未同意内存读写权限，如需使用请在设置里授权给本应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getLastRequestedPermission());

        grant(); // later granted in the system settings
        // Once granted, all six rows appear although the stored refusal flag remains.
        assertEquals(6, ((ListView) Robolectric.buildActivity(QingLiActivity.class).setup().get()
                .findViewById(R.id.all_files_list)).getCount());
    }

    @Test
    public void cacheRowClearsTheCacheThenShowsTheResult() throws Exception {
        storage(119, 40);
        grant();
        Activity home = Robolectric.buildActivity(QingLiActivity.class).setup().get();
        // One nested file in the internal cache and one in the external cache, with external
        // storage marked mounted.
        File inner = new File(home.getCacheDir(), "a/b.tmp");
        File outer = new File(home.getExternalCacheDir(), "c.tmp");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(inner.getParentFile().mkdirs() && inner.createNewFile() && outer.createNewFile());
        // Tapping row 2 clears both caches before returning, as the files are already gone when
        // the intent is read.
        Intent intent = tap(home, 2);
        assertFalse(inner.exists() || outer.exists());
        assertEquals(CacheCleanActivity.class.getName(), intent.getComponent().getClassName());

        Activity clean = Robolectric.buildActivity(CacheCleanActivity.class, intent).setup().get();
        // The result screen first shows another message, and only later settles on "no leftovers
        // found, the phone is clean".
        assertFalse(text(clean, R.id.tishi_warn_tv).startsWith("未发现"));
        CleanerScreens.waitFor(() -> text(clean, R.id.tishi_warn_tv).equals("未发现多余残留\n手机很干净"));
    }

    /** Taps a row of the cleaner list a second after any earlier tap (the guard uses real time). */
    private static Intent tap(Activity home, int row) throws InterruptedException {
        // Sleeping 1000 ms meets the guard's at-least-1000 check even right after an earlier tap.
        Thread.sleep(1000);
        ((ListView) home.findViewById(R.id.all_files_list)).performItemClick(null, row, row);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void storage(double totalGb, double freeGb) {
        // Free and available get the same block count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks(totalGb), blocks(freeGb), blocks(freeGb));
    }

    private static int blocks(double gb) {
        // Decimal gigabytes in 4096-byte blocks: 40 GB is 9,765,625 blocks; an int holds up to
        // about 8.8 TB.
        return (int) Math.round(gb * 1e9 / 4096);
    }

    private static void grant() {
        // Grants to the application, so every activity built afterwards holds the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
