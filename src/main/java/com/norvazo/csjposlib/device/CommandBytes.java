package com.norvazo.csjposlib.device;

/**
 * A copy of the bytes of one command.
 */
public final class CommandBytes
{
    private final byte[] bytes;

    public CommandBytes(byte[] commandData)
    {
        this.bytes = (commandData != null) ? commandData.clone() : new byte[0];
    }

    public final byte[] toByteArray()
    {
        return this.bytes.clone();
    }
}
