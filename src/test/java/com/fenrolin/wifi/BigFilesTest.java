/*
 * Tests, under Robolectric, the big-file and installation-package cleaner screens,
 * FileUtils.getFileType and FileManager.getImgListByDir. file() writes zero-filled files to a
 * temporary folder and registers them through FakeMediaStore; rows() reads every list row back as
 * text, and row() lets the main looper run before returning the visible row view to click.
 */
package com.fenrolin.wifi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolin.wifi.activity.qingli.AllQingActivity;
import com.fenrolin.wifi.activity.qingli.ApkCleanActivity;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.fileutil.FileManager;
import com.fenrolin.wifi.utils.fileutil.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BigFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true); // frames (the scan hint's long animation) follow the clock
        FakeMediaStore.install();
        // Block counts for the data directory, in the order total, free, available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 30_000_000, 10_000_000, 10_000_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listsBigFilesLargestFirstAndDeletesTheCheckedOne() throws Exception {
        // The sizes fix the expected order; the picture and the .xyz file outweigh all three yet
        // must stay off the big-file list.
        File video = file("a.mp4", 1000), apk = file("b.apk", 3000), doc = file("c.pdf", 2000);
        File image = file("d.jpg", 9000), other = file("e.xyz", 8000);
        Activity screen = CleanerScreens.openCleaner(0, AllQingActivity.class);
        View loading = screen.findViewById(R.id.qingall_load_lay);
        // The loading layout shows right after opening, before the list has loaded.
        assertEquals(View.VISIBLE, loading.getVisibility());
        ListView list = screen.findViewById(R.id.all_qing_list);
        // Once it is gone, the controls show and only types 0 to 2 are listed, largest first:
        // 3000, 2000, then 1000 bytes.
        CleanerScreens.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clean_all_lay).getVisibility());
        assertEquals(Arrays.asList("b.apk", "c.pdf", "a.mp4"), rows(list));

        // Select-all toggles: the first tap checks every row and the second clears them, so one
        // row (c.pdf) can then be picked by hand.
        screen.findViewById(R.id.xuanze_all_lay).performClick();
        assertEquals(Arrays.asList("b.apk checked", "c.pdf checked", "a.mp4 checked"), rows(list));
        screen.findViewById(R.id.xuanze_all_lay).performClick();
        row(list, 1).performClick();
        assertEquals(Arrays.asList("b.apk", "c.pdf checked", "a.mp4"), rows(list));
        // Confirm deletes only the checked file from disk; unlisted files are not touched.
        screen.findViewById(R.id.queren_clean_byte).performClick();
        assertFalse(doc.exists());
        assertTrue(video.exists() && apk.exists() && image.exists() && other.exists());
        // The row disappears only later, so the test polls instead of reading the list at once.
        CleanerScreens.waitFor(() -> rows(list).equals(Arrays.asList("b.apk", "a.mp4")));
    }

    @Test
    public void typeOfAPath() {
        // The cases show that matching ignores case, that pictures have no code of their own, and
        // that neither a folder named x.apk nor a bare name "apk" counts as a package.
        assertEquals(1, FileUtils.getFileType("/sdcard/Download/app.APK"));
        assertEquals(0, FileUtils.getFileType("/sdcard/DCIM/clip.mp4"));
        assertEquals(2, FileUtils.getFileType("/sdcard/Documents/report.pdf"));
        assertEquals(-1, FileUtils.getFileType("/sdcard/DCIM/photo.jpg"));
        assertEquals(-1, FileUtils.getFileType("/sdcard/x.apk/readme"));
        assertEquals(-1, FileUtils.getFileType("/sdcard/Download/apk"));
    }

    @Test
    public void listsApksWithIconsAndDeletesCheckedOnes() throws Exception {
        // Only x.apk gets archive info, so only it can show an icon; the larger .txt file is not a
        // package and is never listed.
        File app = file("x.apk", 4000), junk = file("y.apk", 2000), text = file("n.txt", 9000);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.x";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.x";
        // Makes the package manager read x.apk as an archive of package com.x.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(app.getPath(), info);
        Activity screen = CleanerScreens.openCleaner(1, ApkCleanActivity.class);
        ListView list = screen.findViewById(R.id.all_qing_list);
        // x.apk (4000 bytes) comes before y.apk (2000), and y.apk, lacking archive info, has no
        // icon.
        assertEquals(Arrays.asList("x.apk", "y.apk no icon"), rows(list));

        row(list, 1).performClick();
        screen.findViewById(R.id.queren_clean_byte).performClick();
        assertFalse(junk.exists());
        assertTrue(app.exists() && text.exists());
        // Unlike the big-file screen, this one drops the deleted row at once, with no polling.
        assertEquals(Collections.singletonList("x.apk"), rows(list));

        // Select-all then confirm empties the list, after which both controls are hidden.
        screen.findViewById(R.id.xuanze_all_lay).performClick();
        screen.findViewById(R.id.queren_clean_byte).performClick();
        assertFalse(app.exists());
        assertEquals(Collections.emptyList(), rows(list));
        assertControlsHidden(screen);
    }

    @Test
    public void noApkFoundSaysCleanAndHidesTheControls() throws Exception {
        file("n.txt", 100);
        // Opened directly, with permission from setUp; a lone text file leaves nothing to list, so
        // a toast reports a clean phone.
        Activity screen = Robolectric.buildActivity(ApkCleanActivity.class).setup().get();
        assertEquals("很干净！没有相关需清理的文件", ShadowToast.getTextOfLatestToast());
        assertControlsHidden(screen);
    }

    @Test
    public void refusedStorageKeepsTheApkControlsSafeAndALaterGrantLoads() throws Exception {
        File apk = file("z.apk", 100), video = file("v.mp4", 100);
        // Denied permission plus the stored IS_WRITE_READ flag is the state after a refusal;
        // select-all and confirm on that screen must leave the package on disk.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharePManager.setIS_WRITE_READ(true);
        Activity screen = Robolectric.buildActivity(ApkCleanActivity.class).setup().get();
        screen.findViewById(R.id.xuanze_all_lay).performClick();
        screen.findViewById(R.id.queren_clean_byte).performClick();
        assertTrue(apk.exists());

        // Granting later, without clearing the flag, lets a new package screen list z.apk and the
        // big-file screen both files once its scan ends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(ApkCleanActivity.class).setup().get();
        assertEquals(Collections.singletonList("z.apk no icon"), rows(screen.findViewById(R.id.all_qing_list)));
        ListView all = Robolectric.buildActivity(AllQingActivity.class).setup().get().findViewById(R.id.all_qing_list);
        CleanerScreens.waitFor(() -> all.getCount() == 2);
    }

    @Test
    public void aPlainFileHoldsNoImages() throws Exception {
        File file = file("p.jpg", 100);
        // A path to an ordinary file, not a folder, yields an empty list rather than an exception.
        assertEquals(Collections.emptyList(), FileManager.getInstance(RuntimeEnvironment.getApplication()).getImgListByDir(file.getPath()));
    }

    private static void assertControlsHidden(Activity screen) {
        assertEquals(View.GONE, screen.findViewById(R.id.xuanze_all_lay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.queren_clean_byte).getVisibility());
    }

    /**
     * TemporaryFolder.newFile throws if the name exists, so each name is used once per test;
     * writing size zero bytes makes the file's length equal size.
     */
    private File file(String name, int size) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        FakeMediaStore.add("file", file, 1);
        return file;
    }

    /** The rows as the user sees them: name, then whether checked and whether the icon is missing. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with no convertView inflates a fresh row, so rows off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            ImageView check = row.findViewById(R.id.iv_file_check);
            rows.add(((TextView) row.findViewById(R.id.tv_file_name)).getText()
                    + (shadowOf(check.getDrawable()).getCreatedFromResId() == R.mipmap.ic_fileclean_choice ? " checked" : "")
                    + (((ImageView) row.findViewById(R.id.iv_file_icon)).getDrawable() == null ? " no icon" : ""));
        }
        return rows;
    }

    private static View row(ListView list, int position) {
        // Idling the main looper 100 ms runs pending layout so the list's children match its data.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Children are counted from the first visible row; an off-screen position gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
