package com.norvazo.csjposlib.snmp;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * API call log of the library. Mode bits: 1 writes to logcat, 2 appends to the log file; 0 turns
 * logging off (enabled false). A file that would grow past maxSize bytes is started afresh.
 */
public final class Logger
{
    private static final String TAG = "CSJPOSLib";
    public boolean enabled = false;
    private int mode = 0;
    private String path;
    private int maxSize = 0;

    /**
     * The path is the log file used until configure names another.
     */
    public Logger(String logPath)
    {
        this.path = logPath;
    }

    /**
     * A maxSize of zero or less means no limit. Mode 2 without a path writes nothing.
     */
    public final synchronized void configure(int logMode, String logPath, int maxLogSize)
    {
        this.mode = logMode;
        if (logPath != null)
            this.path = logPath;
        this.maxSize = maxLogSize;
        this.enabled = (logMode & 3) != 0;
    }

    /**
     * One line "name: arg, arg"; byte arrays are written as hex.
     */
    public final void log(String name, Object... args)
    {
        StringBuilder line = new StringBuilder(name);
        if ((args != null) && (args.length > 0))
        {
            line.append(":");
            for (int i = 0; i < args.length; i++)
            {
                line.append(i == 0 ? " " : ", ");
                Object arg = args[i];
                if (arg instanceof byte[])
                    appendHex(line, (byte[])arg);
                else
                    line.append(arg);
            }
        }
        write(line.toString());
    }

    /**
     * The value in decimal and hex.
     */
    public final void logInt(String name, int value)
    {
        write(name + ": " + value + " (0x" + Integer.toHexString(value) + ")");
    }

    private static void appendHex(StringBuilder line, byte[] bytes)
    {
        line.append('[');
        for (int i = 0; i < bytes.length; i++)
        {
            if (i > 0)
                line.append(' ');
            line.append(String.format("%02X", bytes[i] & 0xFF));
        }
        line.append(']');
    }

    private synchronized void write(String line)
    {
        if ((this.mode & 1) != 0)
            Log.d(TAG, line);
        if (((this.mode & 2) == 0) || (this.path == null) || (this.path.isEmpty()))
            return;
        String entry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + line + "\n";
        File file = new File(this.path);
        boolean append = (this.maxSize <= 0) || (file.length() + entry.length() <= this.maxSize);
        try (FileWriter writer = new FileWriter(file, append))
        {
            writer.write(entry);
        }
        catch (IOException e)
        {
            Log.e(TAG, "log file: " + e.getMessage());
        }
    }
}
