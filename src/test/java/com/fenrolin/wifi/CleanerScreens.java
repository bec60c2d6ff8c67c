package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolin.wifi.activity.qingli.QingLiActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the cleaner tests share: waiting on the app's threads, the cleaner home's rows, media files. */
final class CleanerScreens {

    /** Idles the main looper 50 ms (test and real time) a step until done holds, 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens a cleaner from its row on the cleaner home; storage permission must be granted. */
    static <T extends Activity> T openCleaner(int row, Class<T> cleaner) throws InterruptedException {
        QingLiActivity home = Robolectric.setupActivity(QingLiActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView entries = home.findViewById(R.id.all_files_list);
        // A row ignores taps within 1 s (wall clock) of the last accepted one, maybe another test's.
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            entries.performItemClick(entries.getChildAt(row), row, row);
            next = shadowOf(home).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(cleaner.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cleaner, next).setup().get();
    }

    /** An empty file root/folder/name with its MediaStore row of the given kind. */
    static File mediaFile(File root, String kind, String folder, String name, long added) throws Exception {
        File dir = new File(root, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        FakeMediaStore.add(kind, file, added);
        return file;
    }

    static void assertFolderRow(ListView rows, int row, String name, String count) {
        View view = rows.getChildAt(row);
        assertEquals(name, ((TextView) view.findViewById(R.id.tv_folder_name)).getText().toString());
        assertEquals(count, ((TextView) view.findViewById(R.id.tv_size)).getText().toString());
    }
}
