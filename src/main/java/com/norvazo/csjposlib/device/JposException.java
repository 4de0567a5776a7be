package com.norvazo.csjposlib.device;

/**
 * Carries a numeric code; the message is "JPOS Exception=" plus that code.
 */
public final class JposException extends Exception
{
    private int errorCode = 0;

    public JposException(int paramInt)
    {
        this(paramInt, "JPOS Exception=" + Integer.toString(paramInt));
    }

    private JposException(int paramInt, String paramString)
    {
        super(paramString);
        this.errorCode = paramInt;
    }

    /**
     * The string must parse as an int, or NumberFormatException is thrown.
     */
    public JposException(String paramString)
    {
        this(Integer.parseInt(paramString), "JPOS Exception=" + paramString);
    }

    public final int getErrorCode()
    {
        return this.errorCode;
    }
}
