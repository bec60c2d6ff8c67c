/*
 * Robolectric tests of the video cleaner. VideoCleanActivity lists folders with their video
 * counts, and opening a row starts VideoDetailsActivity for a result. The details grid deletes
 * picked videos and hands the remaining list back, which updates the folder row. Checking a folder
 * and confirming cleans it. Files are real, created under a temporary folder, so each test can
 * check deletion with File.exists.
 */
package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.activity.qingli.VideoCleanActivity;
import com.fenrolin.wifi.activity.qingli.VideoDetailsActivity;
import com.fenrolin.wifi.bean.Image;
import com.fenrolin.wifi.utils.commonutil.SharePManager;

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
import java.util.ArrayList;

/** Video folders (VideoCleanActivity) and one folder's videos (VideoDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class VideoCleanTest {
    /**
     * Gives each test a fresh root that is removed afterwards, so files from one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsFoldersDeletesFromDetailsAndCleansACheckedFolder() throws Exception {
        FakeMediaStore.install();
        File a1 = CleanerScreens.mediaFile(tmp.getRoot(), "video", "Movies", "a1.mp4", 100);
        File a2 = CleanerScreens.mediaFile(tmp.getRoot(), "video", "Movies", "a2.mp4", 200);
        File b = CleanerScreens.mediaFile(tmp.getRoot(), "video", "Camera", "b.mp4", 150);
        VideoCleanActivity cleaner = cleaner();
        ListView rows = cleaner.findViewById(R.id.img_qing_list);
        // Folder rows appear only after loading finishes, so the test waits instead of asserting
        // at once.
        CleanerScreens.waitFor(() -> rows.getChildCount() == 2);
        // Movies holds a1 and a2, hence "2个". Camera holds only b.
        CleanerScreens.assertFolderRow(rows, 0, "Movies", "2个");
        CleanerScreens.assertFolderRow(rows, 1, "Camera", "1个");

        rows.getChildAt(0).findViewById(R.id.other_lay).performClick();
        // Keeps the intent with its request code so the details result can be fed back further
        // down.
        IntentForResult open = shadowOf(cleaner).getNextStartedActivityForResult();
        assertEquals(VideoDetailsActivity.class.getName(), open.intent.getComponent().getClassName());
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, open.intent).setup().get();
        RecyclerView grid = details.findViewById(R.id.rv_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first cell is a2, as its deletion shows. The label then reads picked/total, 1/2.
        grid.getChildAt(0).findViewById(R.id.iv_selected).performClick();
        TextView delete = details.findViewById(R.id.tv_delete);
        assertEquals("确定删除(1/2)", delete.getText().toString());
        delete.performClick();
        assertFalse(a2.exists());
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.back_lay).performClick();
        // Results are not passed between separately built activities, so the details result code
        // and intent are handed to the cleaner by hand. The idle call then lets the refresh run.
        shadowOf(cleaner).receiveResult(open.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
        // Deleting a2 lowers the Movies count from 2 to 1.
        CleanerScreens.assertFolderRow(rows, 0, "Movies", "1个");

        // Checks the Camera row; confirming cleans only the checked folder.
        rows.getChildAt(1).findViewById(R.id.checkbox_img_data).performClick();
        cleaner.findViewById(R.id.queren_clean_img).performClick();
        // With b gone, the Camera directory is gone too. Movies and a1 stay, and one row remains.
        assertFalse(b.getParentFile().exists());
        assertTrue(a1.exists());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void grantedAfterRefusalLoadsAndReloadRebuildsFolders() throws Exception {
        FakeMediaStore.install();
        // Marks storage permission as already asked for before the grant that follows.
        SharePManager.setIS_WRITE_READ(true);
        File a = CleanerScreens.mediaFile(tmp.getRoot(), "video", "Movies", "a.mp4", 200);
        File b = CleanerScreens.mediaFile(tmp.getRoot(), "video", "Camera", "b.mp4", 150);
        // A non-video file in Movies. The closing checks show that a is deleted while note.txt and
        // b in Camera survive.
        File note = new File(a.getParentFile(), "note.txt");
        assertTrue(note.createNewFile());
        // Granted before the activity is set up, so its start-up sees the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CleanerScreens.checkReloadAndClean(Robolectric.setupActivity(VideoCleanActivity.class), tmp.getRoot(),
                "video", "c.mp4", "Movies", "Camera", "1个");
        assertFalse(a.exists());
        assertTrue(note.exists() && b.exists());
    }

    @Test
    public void partlyFailedDeleteKeepsFailedPickAndSystemBackReturnsList() throws Exception {
        File a1 = CleanerScreens.mediaFile(tmp.getRoot(), "video", "Movies", "a1.mp4", 100);
        File a2 = CleanerScreens.mediaFile(tmp.getRoot(), "video", "Movies", "a2.mp4", 200);
        ArrayList<Image> videos = new ArrayList<>();
        // Order a2, a1 puts a2 in cell 0 and a1 in cell 1, so both get picked.
        for (File f : new File[]{a2, a1}) {
            Image video = new Image();
            video.setPath(f.getPath());
            video.setName(f.getName());
            videos.add(video);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putParcelableArrayListExtra("data", videos);
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, open).setup().get();
        RecyclerView grid = details.findViewById(R.id.rv_view);
        grid.getChildAt(0).findViewById(R.id.iv_selected).performClick();
        grid.getChildAt(1).findViewById(R.id.iv_selected).performClick();
        // The last picked file is gone already, so its deletion fails.
        assertTrue(a1.delete());
        TextView delete = details.findViewById(R.id.tv_delete);
        delete.performClick();
        assertFalse(a2.exists());
        // Only the failed pick is left, and it stays picked, so the label becomes 1/1.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("确定删除(1/1)", delete.getText().toString());
        // System back finishes the screen with a result holding the one remaining video.
        details.onBackPressed();
        assertTrue(details.isFinishing());
        assertEquals(1, shadowOf(details).getResultIntent().getParcelableArrayListExtra("data").size());
    }

    /** Opens the video cleaner from the cleaner home's 视频专清 row, storage permission granted. */
    private VideoCleanActivity cleaner() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers fixed block counts for the data directory: 25,000,000 in all, 12,000,000 free
        // and 12,000,000 available. Storage queries there then get set figures.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 25_000_000, 12_000_000, 12_000_000);
        return CleanerScreens.openCleaner(4, VideoCleanActivity.class);
    }

    /**
     * Runs main-looper work due within 100 ms of virtual time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
