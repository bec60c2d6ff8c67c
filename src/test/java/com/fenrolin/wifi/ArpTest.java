/*
 * Tests, under Robolectric, that the manifest declares the TestActivity screen, that it starts,
 * and that tapping scan logs, under the app's tag, the first field of every entry in the host's
 * own /proc/net/arp.
 */
package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fenrolin.wifi.activity.qingli.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ArpTest {

    @Test
    public void arpScreenStartsFromItsManifestEntryAndLogsEachAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, TestActivity.class.getName());
        ResolveInfo entry = app.getPackageManager().resolveActivity(intent, 0);
        // Without a manifest entry resolveActivity returns null, and the test fails on this line.
        assertEquals(TestActivity.class.getName(), entry.activityInfo.name);

        TestActivity a = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        a.findViewById(R.id.click_to_scan).performClick();
        // The machine's own ARP table: every line after its header gives its first field to the log.
        List<String> logged = ShadowLog.getLogsForTag("fenrolin").stream().map(l -> l.msg).collect(Collectors.toList());
        // The real file is read, so the test relies on a Linux host.
        List<String> table = Files.readAllLines(Paths.get("/proc/net/arp"));
        for (String line : table.subList(1, table.size())) {
            // Each line doubles as the failure message, naming the entry that was not logged.
            assertTrue(line, logged.contains(line.split(" +")[0]));
        }
    }
}
