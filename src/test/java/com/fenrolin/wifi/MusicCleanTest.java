/*
 * Runs the music cleaner the same way as the image test. Audio files made under a temporary folder
 * are grouped into folders by MusicCleanActivity, and a row opens MusicDetailsActivity for a
 * result. Deletions made there flow back through receiveResult, and checked folders are removed by
 * the confirm button. There is no @Before here, so each test installs FakeMediaStore and grants
 * storage itself; the second test grants it only after setting the refusal flag.
 */
package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.activity.qingli.MusicCleanActivity;
import com.fenrolin.wifi.activity.qingli.MusicDetailsActivity;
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

/** Music folders (MusicCleanActivity) and one folder's songs as a list (MusicDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class MusicCleanTest {
    /**
     * A fresh directory per test, so audio files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsFoldersDeletesFromDetailsAndCleansACheckedFolder() throws Exception {
        FakeMediaStore.install();
        File a1 = CleanerScreens.mediaFile(tmp.getRoot(), "audio", "Music", "a1.mp3", 100);
        File a2 = CleanerScreens.mediaFile(tmp.getRoot(), "audio", "Music", "a2.mp3", 200);
        File b = CleanerScreens.mediaFile(tmp.getRoot(), "audio", "Ringtones", "b.mp3", 150);
        MusicCleanActivity cleaner = cleaner();
        ListView rows = cleaner.findViewById(R.id.img_qing_list);
        // Waits for two child rows, Music and Ringtones, before reading their counts, which are
        // shown with 首.
        CleanerScreens.waitFor(() -> rows.getChildCount() == 2);
        CleanerScreens.assertFolderRow(rows, 0, "Music", "2首");
        CleanerScreens.assertFolderRow(rows, 1, "Ringtones", "1首");

        rows.getChildAt(0).findViewById(R.id.other_lay).performClick();
        IntentForResult open = shadowOf(cleaner).getNextStartedActivityForResult();
        assertEquals(MusicDetailsActivity.class.getName(), open.intent.getComponent().getClassName());
        MusicDetailsActivity details = Robolectric.buildActivity(MusicDetailsActivity.class, open.intent).setup().get();
        RecyclerView grid = details.findViewById(R.id.rv_view);
        // One column lays the songs out as a list. Child 0 is a2.mp3, the 200 file ahead of a1's
        // 100, so tapping it deletes a2 and keeps a1.
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("a2.mp3", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.iv_selected).performClick();
        TextView delete = details.findViewById(R.id.tv_delete);
        assertEquals("确定删除(1/2)", delete.getText().toString());
        delete.performClick();
        assertFalse(a2.exists());
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.back_lay).performClick();
        // Replays the details' result into the cleaner; after idling, Music shows one song.
        shadowOf(cleaner).receiveResult(open.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
        CleanerScreens.assertFolderRow(rows, 0, "Music", "1首");

        rows.getChildAt(1).findViewById(R.id.checkbox_img_data).performClick();
        cleaner.findViewById(R.id.queren_clean_img).performClick();
        // These asserts follow the confirm tap with no idling, so the folder removal and the list
        // update must happen within the click.
        assertFalse(b.getParentFile().exists());
        assertTrue(a1.exists());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void grantedAfterRefusalLoadsReloadRebuildsAndCleaningLeavesOtherFiles() throws Exception {
        FakeMediaStore.install();
        SharePManager.setIS_WRITE_READ(true);
        File a = CleanerScreens.mediaFile(tmp.getRoot(), "audio", "Music", "a.mp3", 200);
        File b = CleanerScreens.mediaFile(tmp.getRoot(), "audio", "Ringtones", "b.mp3", 150);
        // cover.jpg and an Old subdirectory sit in Music beside a.mp3. After cleaning, both
        // survive while a.mp3 is gone, so only the listed audio is deleted and the directory
        // stays.
        File cover = new File(a.getParentFile(), "cover.jpg");
        File old = new File(a.getParentFile(), "Old");
        assertTrue(cover.createNewFile() && old.mkdir());
        // The grant comes after the refusal flag and the files, but before the activity is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CleanerScreens.checkReloadAndClean(Robolectric.setupActivity(MusicCleanActivity.class), tmp.getRoot(),
                "audio", "c.mp3", "Music", "Ringtones", "1首");
        assertFalse(a.exists());
        assertTrue(cover.exists() && old.exists() && b.exists());
    }

    /** Opens the video cleaner from the cleaner home's 音乐专清 row, storage permission granted. */
    private MusicCleanActivity cleaner() throws InterruptedException {
        // The grant and the data directory's figures (25,000,000 blocks, 12,000,000 free and
        // available) must be set before openCleaner builds any screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 25_000_000, 12_000_000, 12_000_000);
        return CleanerScreens.openCleaner(5, MusicCleanActivity.class);
    }

    private static void idle() {
        // Runs main-looper work that falls due within the next 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
