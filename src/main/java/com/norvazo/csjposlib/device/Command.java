package com.norvazo.csjposlib.device;

/**
 * One command handed to a port's dispatcher by BaseDevice.sendCommand.
 */
public final class Command
{
    private final CommandBytes bytes;

    public Command(CommandBytes paramCommandBytes)
    {
        this.bytes = paramCommandBytes;
    }

    public final byte[] getBytes()
    {
        return this.bytes.toByteArray();
    }
}
