/*
 * Checks the on-disk log format of CurrentLogStore by writing through the shared store and reading
 * the file back as raw lines. file points at logFileName in the app's files directory, which the
 * assertions show is where the store writes. Tests can also plant content there to see how the
 * store reads it back.
 */
package com.belbeno.galaxychargingcurrent.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbeno.galaxychargingcurrent.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CurrentLogStoreTest {

    private final CurrentLogStore store = Device.logStore();
    private final File file = new File(Device.app().getFilesDir(), CurrentLogStore.logFileName);

    @Test
    public void writesAHeaderFirstAndAgainAfterDelete() throws IOException {
        store.append(new CurrentLogData(1, 2, 3, 4, 5.5f));
        store.append(new CurrentLogData(6, 7, 8, 9, 10f));
        List<String> lines = Files.readAllLines(file.toPath());
        // The first line is the version header v1, so two entries make three lines. Each entry
        // line ends in max|avg|now|level|temperature after its time stamp.
        assertEquals("v1", lines.get(0));
        assertEquals(3, lines.size());
        assertTrue(lines.get(1).endsWith("|1|2|3|4|5.5"));

        store.deleteLog();
        // After deleteLog, the next append starts a fresh file with the header, so one entry makes
        // two lines.
        assertTrue(store.readAll().isEmpty());
        store.append(new CurrentLogData(11, 12, 13, 14, 15f));
        lines = Files.readAllLines(file.toPath());
        assertEquals("v1", lines.get(0));
        assertEquals(2, lines.size());
        assertEquals(11, (int) store.readAll().get(0).max);
    }

    @Test
    public void aLineWithTheWrongFieldCountGivesAnEmptyEntry() throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            // The second line has two fields instead of the six of a good line. It still yields an
            // entry, with null time and values, rather than being dropped.
            writer.write("v1\n20261216 10:00:00|1|2|3|4|5.0\nbroken|line\n");
        }
        List<CurrentLogData> log = store.readAll();
        assertEquals(2, log.size());
        assertEquals(4, (int) log.get(0).level);
        assertNull(log.get(1).time);
        assertNull(log.get(1).max);
    }

    @Test
    public void aLogOverFiveMegabytesStartsAgain() throws IOException {
        try (RandomAccessFile big = new RandomAccessFile(file, "rw")) {
            // 5242881 is 5 * 1024 * 1024 + 1, one byte past five megabytes, so the next append
            // leaves only a header plus the new entry.
            big.setLength(5242881L);
        }
        store.append(new CurrentLogData(1, 2, 3, 4, 5f));
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        assertEquals("v1", lines.get(0));
    }
}
