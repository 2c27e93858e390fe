/*
 * Checks that LocationBuffer drops fixes older than its keep time and sends the remaining fixes to
 * the server in requests no larger than the partition size in force at flush.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.prilano.traxdrive2.models.LocationData;
import com.prilano.traxdrive2.utilities.LocationBuffer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocationBufferTest extends BackendTest {

    @Test
    public void fixesGoOutInPartitionsAndThoseOlderThanTheKeepHoursAreDropped() {
        LocationBuffer buffer = new LocationBuffer((TimerApplication) RuntimeEnvironment.getApplication());
        buffer.setMaxPartitionSize(1000);
        buffer.setMaxTimeToKeepLocationDataHour(1);
        long now = System.currentTimeMillis();
        // This fix is two hours old against a one-hour keep, so it must be dropped.
        buffer.addLocation(new LocationData(7, "39.1", "-89.1", now - 2 * 3600_000L));
        for (int i = 0; i < 120; i++)
            buffer.addLocation(new LocationData(7, "39.2", "-89.2", now - i * 1000L));
        // The partition size is lowered only just before flush, so the split must follow 50.
        buffer.setMaxPartitionSize(50);
        buffer.flush();
        Backend.await(() -> server.received("locations").size() == 3);
        int[] sizes = new int[3];
        for (int i = 0; i < 3; i++) {
            JsonObject request = server.received("locations").get(i);
            sizes[i] = request.getAsJsonArray("body").size();
        }
        java.util.Arrays.sort(sizes);
        // The 120 kept fixes in partitions of 50 give 50, 50 and 20. Sorting removes any
        // dependence on the order the requests arrive.
        assertEquals("[20, 50, 50]", java.util.Arrays.toString(sizes));
    }
}
