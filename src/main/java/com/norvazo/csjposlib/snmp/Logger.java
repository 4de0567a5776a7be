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
    public Logger(String paramString)
    {
        this.path = paramString;
    }

    /**
     * A maxSize of zero or less means no limit. Mode 2 without a path writes nothing.
     */
    public final synchronized void configure(int paramInt1, String paramString, int paramInt2)
    {
        this.mode = paramInt1;
        if (paramString != null)
            this.path = paramString;
        this.maxSize = paramInt2;
        this.enabled = (paramInt1 & 3) != 0;
    }

    /**
     * One line "name: arg, arg"; byte arrays are written as hex.
     */
    public final void log(String paramString, Object... paramArrayOfObject)
    {
        StringBuilder localStringBuilder = new StringBuilder(paramString);
        if ((paramArrayOfObject != null) && (paramArrayOfObject.length > 0))
        {
            localStringBuilder.append(":");
            for (int i = 0; i < paramArrayOfObject.length; i++)
            {
                localStringBuilder.append(i == 0 ? " " : ", ");
                Object localObject = paramArrayOfObject[i];
                if (localObject instanceof byte[])
                    appendHex(localStringBuilder, (byte[])localObject);
                else
                    localStringBuilder.append(localObject);
            }
        }
        write(localStringBuilder.toString());
    }

    /**
     * The value in decimal and hex.
     */
    public final void logInt(String paramString, int paramInt)
    {
        write(paramString + ": " + paramInt + " (0x" + Integer.toHexString(paramInt) + ")");
    }

    private static void appendHex(StringBuilder paramStringBuilder, byte[] paramArrayOfByte)
    {
        paramStringBuilder.append('[');
        for (int i = 0; i < paramArrayOfByte.length; i++)
        {
            if (i > 0)
                paramStringBuilder.append(' ');
            paramStringBuilder.append(String.format("%02X", paramArrayOfByte[i] & 0xFF));
        }
        paramStringBuilder.append(']');
    }

    private synchronized void write(String paramString)
    {
        if ((this.mode & 1) != 0)
            Log.d(TAG, paramString);
        if (((this.mode & 2) == 0) || (this.path == null) || (this.path.isEmpty()))
            return;
        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + paramString + "\n";
        File localFile = new File(this.path);
        boolean bool = (this.maxSize <= 0) || (localFile.length() + str.length() <= this.maxSize);
        try (FileWriter localFileWriter = new FileWriter(localFile, bool))
        {
            localFileWriter.write(str);
        }
        catch (IOException localIOException)
        {
            Log.e(TAG, "log file: " + localIOException.getMessage());
        }
    }
}
