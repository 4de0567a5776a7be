package com.norvazo.csjposlib.device;

/**
 * One command handed to a port's dispatcher by BaseDevice.sendCommand.
 */
public final class Command
{
    private final CommandBytes bytes;

    public Command(CommandBytes commandBytes)
    {
        this.bytes = commandBytes;
    }

    public final byte[] getBytes()
    {
        return this.bytes.toByteArray();
    }
}
