/*
 * Keeps battery log entries in an app-private file, one line per entry after a "v1" header line.
 * append resolves the file when first needed, opens an appending writer that stays open between
 * calls, then writes and flushes. deleteLog and close drop the writer so that the next append
 * reopens it. Every method is synchronized on the store, so the shared file and writer fields only
 * change under one lock.
 */
package com.belbeno.galaxychargingcurrent.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class CurrentLogStore {

    public static String logFileName = "current_log";
    Context context;
    File file;
    OutputStreamWriter writer;

    public CurrentLogStore(Context context) {
        this.context = context;
    }

    private synchronized void writeLine(String line) throws IOException {
        line = String.format("%s%s", line, System.getProperty("line.separator"));
        writer.write(line);
    }

    private synchronized void writeEntry(CurrentLogData entry) throws IOException {
        writeLine(entry.toString());
    }

    private synchronized void ensureFile() {
        if (file == null) {
            file = new File(context.getFilesDir(), logFileName);
        }
    }
    
    private synchronized boolean openWriter() {
        
        // An open writer is reused; only close, deleteLog or a failed open leave it null.
        if (writer != null) return true;

        ensureFile();

        try {
            // The second argument opens the file in append mode, so existing entries are kept.
            writer = new OutputStreamWriter(new FileOutputStream(file, true));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            writer = null;
        }
        return false;
    }

    private synchronized void writeHeader() throws IOException {
        writeLine("v1");
    }

    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                writer = null;
            }
        }
    }

    public synchronized void append(CurrentLogData entry) {

        // make sure we have a file
        ensureFile();

        // delete the log if it is larger than 5 MB
        if (file.length() > 5242880L) {
            // Rotation discards every past entry rather than trimming, and the steps below
            // recreate the file with a new header.
            deleteLog();
        }

        // open writer if needed
        if (!openWriter()) return;

        // write header if empty file
        try {
            // The length is checked after the writer is opened, so an empty or newly created file
            // gets the header before its first entry.
            if (file.length() == 0) {
                writeHeader();
            }

            writeEntry(entry);
            // Flushing after each entry hands it to the file even though the writer stays open.
            writer.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteLog() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                writer = null;
            }
        }
        ensureFile();
        file.delete();
        // Clearing file makes the next ensureFile build a new File object.
        file = null;
    }

    public synchronized List<CurrentLogData> readAll() {
        List<CurrentLogData> list = new ArrayList<>();

        ensureFile();
        if (file == null || !file.exists()) return list;

        try (BufferedReader reader = new BufferedReader(new FileReader (file)))
        {
            String line;
            // The first line is treated as the header and dropped without checking its value.
            reader.readLine(); // skip first line (header)

            while ((line = reader.readLine()) != null) {
                list.add(new CurrentLogData(line));
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }
}
