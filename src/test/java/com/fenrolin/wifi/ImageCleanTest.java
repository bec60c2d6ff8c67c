/*
 * Drives the image cleaner through Robolectric. After FakeMediaStore.install, image files are made
 * under a temporary folder with CleanerScreens.mediaFile, and ImageCleanActivity lists them
 * grouped by folder. Tapping a row starts ImgDetailsActivity for a result; the tests build that
 * screen from the started intent, pick and delete images there, and replay its result into the
 * cleaner with receiveResult before checking the refreshed rows. Other tests check folders and tap
 * the confirm button to delete whole folders. Loading is asynchronous, so row counts are polled
 * with waitFor and posted work is run by idling the main looper.
 */
package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.activity.qingli.ImageCleanActivity;
import com.fenrolin.wifi.activity.qingli.ImgDetailsActivity;
import com.fenrolin.wifi.bean.ImageFolder;
import com.fenrolin.wifi.utils.commonutil.SharePManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Image folders (ImageCleanActivity) and one folder's images (ImgDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class ImageCleanTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so files made in one test
     * never appear in another test's folder list.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before each test, so the media store, the storage grant and the data directory's
     * figures are in place before any test builds an activity.
     */
    @Before
    public void setUp() {
        FakeMediaStore.install();
        // The grant is made on the application, so every activity built afterwards sees
        // WRITE_EXTERNAL_STORAGE as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers fixed figures for the data directory: 25,000,000 blocks in all, with
        // 12,000,000 free and 12,000,000 available. Any StatFs read of that path returns these
        // instead of host values.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 25_000_000, 12_000_000, 12_000_000);
    }

    @Test
    public void listsFoldersDeletesFromDetailsAndCleansACheckedFolder() throws Exception {
        // The last argument orders files within a folder. The details grid shows the 200 file
        // before the 100 one, which is why tapping child 0 below deletes a2 and keeps a1.
        File a1 = CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "a1.jpg", 100);
        File a2 = CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "a2.jpg", 200);
        File b = CleanerScreens.mediaFile(tmp.getRoot(), "images", "Pictures", "b.jpg", 150);
        ImageCleanActivity cleaner = CleanerScreens.openCleaner(3, ImageCleanActivity.class);
        // Waits until the list has created exactly two child views, one per folder, before any row
        // is read.
        ListView rows = rows(cleaner, 2);
        CleanerScreens.assertFolderRow(rows, 0, "DCIM", "2个");
        CleanerScreens.assertFolderRow(rows, 1, "Pictures", "1个");

        // Row 0 is DCIM. The returned record keeps the intent, so the details' result can be
        // routed back to the cleaner later.
        IntentForResult open = open(rows, 0);
        // Built from the very intent the cleaner started, so the details screen gets whatever
        // folder data the cleaner put in it.
        ImgDetailsActivity details = Robolectric.buildActivity(ImgDetailsActivity.class, open.intent).setup().get();
        RecyclerView grid = details.findViewById(R.id.rv_view);
        // Three columns for images; the music details use the same grid id with one column.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        grid.getChildAt(0).findViewById(R.id.iv_selected).performClick();
        TextView delete = details.findViewById(R.id.tv_delete);
        // The label counts picked images over the folder's total: one of DCIM's two.
        assertEquals("确定删除(1/2)", delete.getText().toString());
        delete.performClick();
        assertFalse(a2.exists());
        assertTrue(a1.exists());
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        // Back finishes the details screen with a result. receiveResult then hands that code and
        // intent to the cleaner as the platform would, and idling runs the reload so DCIM drops to
        // one image.
        details.findViewById(R.id.back_lay).performClick();
        assertTrue(details.isFinishing());
        shadowOf(cleaner).receiveResult(open.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
        CleanerScreens.assertFolderRow(rows, 0, "DCIM", "1个");

        ((CheckBox) rows.getChildAt(1).findViewById(R.id.checkbox_img_data)).performClick();
        // Checking Pictures and confirming removes the folder directory itself, not only b.jpg,
        // and leaves DCIM and its remaining file alone.
        cleaner.findViewById(R.id.queren_clean_img).performClick();
        idle();
        assertFalse(b.getParentFile().exists());
        assertTrue(a1.exists());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void foldersMergeWithNewestCoverAndGoneFoldersLeftOut() throws Exception {
        CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "a1.jpg", 100);
        File a2 = CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "a2.jpg", 300);
        CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "a3.jpg", 200);
        CleanerScreens.mediaFile(tmp.getRoot(), "images", "Pictures", "b.jpg", 150);
        // The Gone folder is created, then both its file and its directory are deleted. The list
        // still shows only two rows, so folders whose files no longer exist are left out.
        File gone = CleanerScreens.mediaFile(tmp.getRoot(), "images", "Gone", "c.jpg", 400);
        gone.delete();
        gone.getParentFile().delete();
        ListView rows = rows(Robolectric.setupActivity(ImageCleanActivity.class), 2);
        CleanerScreens.assertFolderRow(rows, 0, "DCIM", "3个");
        CleanerScreens.assertFolderRow(rows, 1, "Pictures", "1个");
        // DCIM holds files numbered 100, 300 and 200, and its album path is a2, the 300 one, so a
        // folder's cover is its highest-numbered file.
        assertEquals(a2.getPath(), ((ImageFolder) rows.getAdapter().getItem(0)).getAlbumPath());
    }

    @Test
    public void selectAllDeletesAllAndUncheckAllDeletesNone() throws Exception {
        File a = CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "a.jpg", 100);
        File b = CleanerScreens.mediaFile(tmp.getRoot(), "images", "Pictures", "b.jpg", 150);
        ImageCleanActivity cleaner = Robolectric.setupActivity(ImageCleanActivity.class);
        ListView rows = rows(cleaner, 2);
        View all = cleaner.findViewById(R.id.xuanze_all_lay);
        View confirm = cleaner.findViewById(R.id.queren_clean_img);

        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox_img_data)).performClick();
        // Row 0 is checked, then select-all is tapped twice. Every box ends unchecked, so the
        // second tap clears rather than re-selects, and confirming afterwards deletes nothing.
        all.performClick();
        all.performClick();
        idle();
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox_img_data)).isChecked());
        confirm.performClick();
        assertTrue(a.exists() && b.exists());
        assertEquals(2, rows.getAdapter().getCount());

        // A single select-all tap checks every row, including row 1, which was never tapped
        // itself. Confirming then removes both folders and leaves an empty adapter.
        all.performClick();
        idle();
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.checkbox_img_data)).isChecked());
        confirm.performClick();
        assertFalse(a.getParentFile().exists());
        assertFalse(b.getParentFile().exists());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void detailsPickUnpickDeleteAndNothingPicked() throws Exception {
        // The numbers 300, 200 and 100 put a, b and c at grid positions 0, 1 and 2, matching their
        // index in f.
        File[] f = {CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "a.jpg", 300), CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "b.jpg", 200), CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "c.jpg", 100)};
        ImageCleanActivity cleaner = Robolectric.setupActivity(ImageCleanActivity.class);
        ListView rows = rows(cleaner, 1);
        IntentForResult open = open(rows, 0);
        // Here every intent passing between the two screens goes through CleanerScreens.parcelled,
        // unlike the first test, which hands the intents over as they are.
        ImgDetailsActivity details = Robolectric.buildActivity(ImgDetailsActivity.class, CleanerScreens.parcelled(open.intent)).setup().get();
        // findViewById on the grid returns its first match, the iv_selected of child 0. This picks
        // a.jpg and then backs out without deleting.
        details.findViewById(R.id.rv_view).findViewById(R.id.iv_selected).performClick();
        details.findViewById(R.id.back_lay).performClick();
        shadowOf(cleaner).receiveResult(open.intent, shadowOf(details).getResultCode(), CleanerScreens.parcelled(shadowOf(details).getResultIntent()));
        idle();
        // Reopened after a pick and 返回, the folder shows nothing picked.
        details = Robolectric.buildActivity(ImgDetailsActivity.class, CleanerScreens.parcelled(open(rows, 0).intent)).setup().get();
        RecyclerView grid = details.findViewById(R.id.rv_view);
        for (int i = 0; i < 3; i++) {
            assertFalse(grid.getChildAt(i).findViewById(R.id.iv_selected).isSelected());
        }
        TextView delete = details.findViewById(R.id.tv_delete);
        // With nothing picked, delete only toasts and removes no file.
        delete.performClick();
        assertEquals("请选择要删除的文件", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(R.id.iv_selected).performClick();
        }
        assertEquals("确定删除(3/3)", delete.getText().toString());
        // Unpicking child 1 drops the count to 2/3, so delete removes a and c and keeps b.
        grid.getChildAt(1).findViewById(R.id.iv_selected).performClick();
        assertEquals("确定删除(2/3)", delete.getText().toString());
        delete.performClick();
        idle();
        assertFalse(f[0].exists());
        assertTrue(f[1].exists());
        assertFalse(f[2].exists());
        // The grid is rebuilt with only the surviving file, and once nothing is picked the label
        // falls back to 请选择.
        assertEquals(1, grid.getChildCount());
        assertEquals("请选择", delete.getText().toString());
        delete.performClick();
        assertEquals("请选择要删除的文件", ShadowToast.getTextOfLatestToast());
        assertTrue(f[1].exists());
    }

    @Test
    public void grantedAfterRefusalLoads() throws Exception {
        // The flag is set to true before setup, on top of the grant from setUp, and the folder
        // list must still load its one row.
        SharePManager.setIS_WRITE_READ(true);
        CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "a.jpg", 100);
        rows(Robolectric.setupActivity(ImageCleanActivity.class), 1);
    }

    @Test
    public void reloadRebuildsFoldersAndCleaningLeavesOtherFiles() throws Exception {
        File a = CleanerScreens.mediaFile(tmp.getRoot(), "images", "DCIM", "a.jpg", 200);
        File b = CleanerScreens.mediaFile(tmp.getRoot(), "images", "Pictures", "b.jpg", 150);
        File note = new File(a.getParentFile(), "note.txt");
        assertTrue(note.createNewFile());
        // checkReloadAndClean is given the cleaner, the temporary root, the media kind, a new file
        // name c.jpg, both folder names and the expected 1个 count. The asserts after it require a
        // to be gone while note.txt beside it in DCIM and b in Pictures survive.
        CleanerScreens.checkReloadAndClean(Robolectric.setupActivity(ImageCleanActivity.class), tmp.getRoot(),
                "images", "c.jpg", "DCIM", "Pictures", "1个");
        assertFalse(a.exists());
        assertTrue(note.exists() && b.exists());
    }

    /**
     * Polls until the list has laid out exactly count child views. Views are counted rather than
     * adapter items because the assertions read the row views.
     */
    private static ListView rows(Activity cleaner, int count) throws InterruptedException {
        ListView rows = cleaner.findViewById(R.id.img_qing_list);
        CleanerScreens.waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    /**
     * Taps the row's other_lay rather than its checkbox, and asserts that the cleaner asked for
     * ImgDetailsActivity with a result. rows.getContext() is the cleaner because the list lives in
     * its layout.
     */
    private static IntentForResult open(ListView rows, int row) {
        rows.getChildAt(row).findViewById(R.id.other_lay).performClick();
        IntentForResult open = shadowOf((Activity) rows.getContext()).getNextStartedActivityForResult();
        assertEquals(ImgDetailsActivity.class.getName(), open.intent.getComponent().getClassName());
        return open;
    }

    /**
     * Moves the main looper's clock 100 ms ahead and runs whatever falls due, which covers the
     * posted reloads these tests wait on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
