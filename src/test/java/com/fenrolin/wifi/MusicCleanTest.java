package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.activity.qingli.QingLiActivity;
import com.fenrolin.wifi.activity.qingli.MusicCleanActivity;
import com.fenrolin.wifi.activity.qingli.MusicDetailsActivity;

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

/** Job 19: music folders (MusicCleanActivity) and one folder's songs as a list (MusicDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class MusicCleanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void musicJob() throws Exception {
        FakeMediaStore.install();
        File a1 = music("Music", "a1.mp3", 100);
        File a2 = music("Music", "a2.mp3", 200);
        File b = music("Ringtones", "b.mp3", 150);
        MusicCleanActivity cleaner = cleaner();
        ListView rows = cleaner.findViewById(R.id.img_qing_list);
        for (int i = 0; i < 100 && rows.getChildCount() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        assertRow(rows, 0, "Music", "2首");
        assertRow(rows, 1, "Ringtones", "1首");

        rows.getChildAt(0).findViewById(R.id.other_lay).performClick();
        IntentForResult open = shadowOf(cleaner).getNextStartedActivityForResult();
        assertEquals(MusicDetailsActivity.class.getName(), open.intent.getComponent().getClassName());
        MusicDetailsActivity details = Robolectric.buildActivity(MusicDetailsActivity.class, open.intent).setup().get();
        RecyclerView grid = details.findViewById(R.id.rv_view);
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("a2.mp3", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.iv_selected).performClick();
        TextView delete = details.findViewById(R.id.tv_delete);
        assertEquals("确定删除(1/2)", delete.getText().toString());
        delete.performClick();
        assertFalse(a2.exists());
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.back_lay).performClick();
        shadowOf(cleaner).receiveResult(open.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
        assertRow(rows, 0, "Music", "1首");

        rows.getChildAt(1).findViewById(R.id.checkbox_img_data).performClick();
        cleaner.findViewById(R.id.queren_clean_img).performClick();
        assertFalse(b.getParentFile().exists());
        assertTrue(a1.exists());
        assertEquals(1, rows.getAdapter().getCount());
    }

    private File music(String folder, String name, long added) throws Exception {
        File dir = new File(tmp.getRoot(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        FakeMediaStore.add("audio", file, added);
        return file;
    }

    /** Opens the video cleaner from the cleaner home's 音乐专清 row, storage permission granted. */
    private MusicCleanActivity cleaner() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 25_000_000, 12_000_000, 12_000_000);
        QingLiActivity home = Robolectric.setupActivity(QingLiActivity.class);
        idle();
        ListView entries = home.findViewById(R.id.all_files_list);
        // A row ignores taps within 1 s (wall clock) of the last accepted one, maybe another test's.
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            entries.performItemClick(entries.getChildAt(5), 5, 5);
            next = shadowOf(home).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(MusicCleanActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MusicCleanActivity.class, next).setup().get();
    }

    private static void assertRow(ListView rows, int row, String name, String count) {
        View view = rows.getChildAt(row);
        assertEquals(name, ((TextView) view.findViewById(R.id.tv_folder_name)).getText().toString());
        assertEquals(count, ((TextView) view.findViewById(R.id.tv_size)).getText().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
