package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.fenrolin.wifi.activity.qingli.QingLiActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the cleaner tests share: waiting on the app's threads, the cleaner home's rows, media files. */
final class CleanerScreens {

    /** Idles the main looper 50 ms (test and real time) a step until done holds, 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sleeping as well as idling lets real background threads such as loaders and timers move
        // on, since idleFor only advances the looper's clock. 200 steps of 50 ms cap the wait at
        // 10 s.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails here if the condition never held, so callers need no check of their own.
        assertTrue(done.getAsBoolean());
    }

    /** Opens a cleaner from its row on the cleaner home; storage permission must be granted. */
    static <T extends Activity> T openCleaner(int row, Class<T> cleaner) throws InterruptedException {
        QingLiActivity home = Robolectric.setupActivity(QingLiActivity.class);
        // 100 ms of idling lays the rows out; getChildAt returns null before layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView entries = home.findViewById(R.id.all_files_list);
        // A row ignores taps within 1 s (wall clock) of the last accepted one, maybe another test's.
        Intent next = null;
        // 30 tries 50 ms apart span about 1.5 s of real time, which is more than the row's 1 s
        // guard.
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
        // The results of mkdirs and createNewFile are not checked: both return false when the
        // folder or file already exists, and the call goes on.
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        FakeMediaStore.add(kind, file, added);
        return file;
    }

    /** The intent as a phone hands it to another screen: through a Parcel (Robolectric passes the objects). */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewind to the start, or createFromParcel would read from where writing ended.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** A folder row as the list lays it out: its name and count, the count and cover at full height. */
    static void assertFolderRow(ListView rows, int row, String name, String count) {
        View view = rows.getChildAt(row);
        assertEquals(name, ((TextView) view.findViewById(R.id.tv_folder_name)).getText().toString());
        TextView size = view.findViewById(R.id.tv_size);
        assertEquals(count, size.getText().toString());
        // The count is at least one line tall, so its text is not clipped to nothing.
        assertTrue(size.getHeight() >= size.getLineHeight());
        View cover = view.findViewById(R.id.iv_folder);
        // Some row layouts have no cover, so the cover is checked only where it exists.
        if (cover != null) {
            // 56 dp in pixels, rounded: 56 at density 1.0, 112 at density 2.0.
            assertEquals(Math.round(56 * view.getResources().getDisplayMetrics().density), cover.getHeight());
        }
    }

    /**
     * Checks the first of a cleaner's two folder rows, lets a third folder (newName in "Other")
     * arrive through a media change, then cleans: the rows are rebuilt with their counts and the
     * check, and the checked folder leaves the list.
     */
    static void checkReloadAndClean(FragmentActivity cleaner, File root, String kind, String newName,
                                    String first, String second, String count) throws Exception {
        ListView rows = cleaner.findViewById(R.id.img_qing_list);
        waitFor(() -> rows.getChildCount() == 2);
        // The check is made before the reload, so the rebuilt rows must carry it over.
        rows.getChildAt(0).findViewById(R.id.checkbox_img_data).performClick();
        mediaFile(root, kind, "Other", newName, 50);
        // FakeMediaStore sends no change notice, so loader 0 is told to reload here.
        LoaderManager.getInstance(cleaner).getLoader(0).onContentChanged();
        waitFor(() -> rows.getChildCount() == 3);
        assertFolderRow(rows, 0, first, count);
        assertFolderRow(rows, 1, second, count);
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox_img_data)).isChecked());
        cleaner.findViewById(R.id.queren_clean_img).performClick();
        // Runs the work the clean posted before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Three folders less the checked one leaves two.
        assertEquals(2, rows.getAdapter().getCount());
    }
}
