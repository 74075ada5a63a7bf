package com.belbeno.galaxychargingcurrent.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Test double for the reader's su process, so that no test starts a real root shell: it answers
 * each command line with one given line, or fails every write when the answer is null.
 */
public class FakeRootShell extends Process {
    public final StringBuilder commands = new StringBuilder();
    private final StringBuilder pending = new StringBuilder();
    private final String answer;

    private FakeRootShell(String answer) {
        this.answer = answer;
    }

    public static FakeRootShell install(BatteryCurrentReader reader, String answer) {
        FakeRootShell shell = new FakeRootShell(answer);
        reader.rootShell = shell;
        return shell;
    }

    @Override
    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                if (answer == null) throw new IOException("su failed");
                commands.append((char) b);
                if (b == '\n') pending.append(answer).append('\n');
            }
        };
    }

    @Override
    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() {
                if (pending.length() == 0) return -1;
                char c = pending.charAt(0);
                pending.deleteCharAt(0);
                return c;
            }
        };
    }

    @Override
    public InputStream getErrorStream() {
        return InputStream.nullInputStream();
    }

    @Override
    public int waitFor() {
        return 0;
    }

    @Override
    public int exitValue() {
        return 0;
    }

    @Override
    public void destroy() {
    }
}
