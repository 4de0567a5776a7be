/*
 * Checked exception carrying an integer error code, with the message JPOS Exception= followed by
 * the code.
 */
package com.norvazo.csjposlib.device;

public final class JposException extends Exception
{
    private int errorCode = 0;

    public JposException(int code)
    {
        this(code, "JPOS Exception=" + Integer.toString(code));
    }

    private JposException(int code, String message)
    {
        super(message);
        this.errorCode = code;
    }

    /**
     * The code text goes through Integer.parseInt, so non-numeric text throws
     * NumberFormatException instead.
     */
    public JposException(String codeText)
    {
        this(Integer.parseInt(codeText), "JPOS Exception=" + codeText);
    }

    public final int getErrorCode()
    {
        return this.errorCode;
    }
}
