package com.norvazo.csjposlib.device;

/**
 * Holds the command a port is to send next. A new command replaces one not yet taken; null clears
 * it.
 */
public final class CommandQueue
{
    private Command command = null;

    public final synchronized void setCommand(Command paramCommand)
    {
        this.command = paramCommand;
    }

    /**
     * Returns the pending command and clears it; null when none is pending.
     */
    public final synchronized Command takeCommand()
    {
        Command localCommand = this.command;
        this.command = null;
        return localCommand;
    }
}
